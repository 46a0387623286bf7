// Stand-in for Lassi (not served here): lists the files of the asked type found under the shared storage
// (hidden folders skipped), newest first, lets the user tick up to the maximum and returns them with "Done"
// as RESULT_OK + "selected_media" (ArrayList<MiMedia>).
package com.lassi.presentation.picker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lassi.data.media.MiMedia;
import com.lassi.domain.media.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PickerActivity extends AppCompatActivity {
    public static final String EXTRA_MAX = "lassi_max", EXTRA_TYPE = "lassi_type", EXTRA_EXTENSIONS = "lassi_extensions";
    private final List<File> files = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int max = getIntent().getIntExtra(EXTRA_MAX, Integer.MAX_VALUE);
        MediaType type = (MediaType) getIntent().getSerializableExtra(EXTRA_TYPE);
        String[] extensions = getIntent().getStringArrayExtra(EXTRA_EXTENSIONS);
        final List<String> accepted = Arrays.asList(extensions != null ? extensions
                : (type != null ? type : MediaType.IMAGE).extensions);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.isItemChecked(position) && list.getCheckedItemCount() > max) {
                list.setItemChecked(position, false);
                Toast.makeText(this, "Max " + max, Toast.LENGTH_SHORT).show();
            }
        });
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> {
            ArrayList<MiMedia> picked = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < files.size(); i++)
                if (checked.get(i)) picked.add(new MiMedia(files.get(i).getAbsolutePath()));
            setResult(RESULT_OK, new Intent().putExtra("selected_media", picked));
            finish();
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        new Thread(() -> {
            final List<File> found = new ArrayList<>();
            // The files are found by walking folders with File.listFiles, not by querying
            // MediaStore as Lassi does, so any folder the app may not list is skipped without a
            // message.
            scan(Environment.getExternalStorageDirectory(), accepted, found);
            found.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            runOnUiThread(() -> {
                files.addAll(found);
                List<String> names = new ArrayList<>();
                for (File f : files) names.add(f.getName() + "\n" + f.getParent());
                list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
            });
        }).start();
    }

    private static void scan(File dir, List<String> accepted, List<File> found) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.getName().startsWith(".")) continue;
            if (f.isDirectory()) scan(f, accepted, found);
            else {
                int dot = f.getName().lastIndexOf('.');
                if (dot > 0 && accepted.contains(f.getName().substring(dot + 1).toLowerCase(Locale.ROOT))) found.add(f);
            }
        }
    }
}
