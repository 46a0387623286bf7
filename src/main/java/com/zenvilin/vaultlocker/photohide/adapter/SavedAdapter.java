/*
 * Displays a grid of image files. Each bind reads one file and decodes it on a background task,
 * then loads the bytes into the row with Glide, while the selection marks are drawn at once by the
 * shared SelectableAdapter logic. Each holder records which file it was last bound to, so a decode
 * result that arrives after the row has been recycled is dropped. Clicks and selection counts go
 * to the Listener passed in.
 */
package com.zenvilin.vaultlocker.photohide.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.bumptech.glide.Glide;
import com.zenvilin.vaultlocker.photohide.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of hidden images. Each item is a Base64 .bin file, decoded off the UI thread and shown with
 * Glide. Selection comes from SelectableAdapter.
 */
public class SavedAdapter extends SelectableAdapter<SavedAdapter.ViewHolder> {

    /**
     * Positions index straight into this list, which is kept as given rather than copied, so
     * whoever changes it must also notify the adapter.
     */
    private final ArrayList<File> items;

    public SavedAdapter(Context context, ArrayList<File> items, Listener callback) {
        super(context, callback);
        this.items = items;
    }

    public File getItemfile(int position) {
        return items.get(position);
    }

    /**
     * Hands back the live selection list itself, so any change the caller makes to it changes the
     * adapter's selection too.
     */
    public List<Integer> getSelectedIndices() {
        return selectedIndices;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_image, parent, false);
        return new ViewHolder(view, callback);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final File file = items.get(position);
        // This is the value onPostExecute compares against to tell whether the row still shows
        // this file.
        holder.bound = file;
        // Clears the old picture at once, so a recycled row is not left showing the previous item
        // while the new file decodes.
        holder.image.setImageDrawable(null);
        new AsyncTask<Void, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Void... voids) {
                byte[] fileBite = FileIOUtils.readFile2BytesByMap(file);
                try {
                    // If decoding throws, the raw file bytes are returned instead, so Glide still
                    // receives the file as it was read.
                    return EncodeUtils.base64Decode(fileBite);
                } catch (Exception e) {
                    return fileBite;
                }
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                // The row may have been recycled for another item meanwhile.
                if (holder.bound == file && ActivityUtils.isActivityAlive(context))
                    Glide.with(context).load(bytes).into(holder.image);
            }
        }.execute();

        // Drawn synchronously from the selection list, so the check mark is correct even before
        // the picture arrives.
        showSelection(holder, holder.image, position);
    }

    class ViewHolder extends SelectableAdapter.Holder {
        private final ImageView image;
        File bound;

        ViewHolder(View itemView, Listener callback) {
            super(itemView, callback);
            image = itemView.findViewById(R.id.image_card);
        }
    }
}
