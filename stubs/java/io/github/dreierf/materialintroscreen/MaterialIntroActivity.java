// Stand-in for material-intro-screen (not served here): pages through the added slides in a ViewPager with a
// Next button (Done on the last slide, which calls onFinish() and closes). Page and button take the slide's colours.
package io.github.dreierf.materialintroscreen;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class MaterialIntroActivity extends AppCompatActivity {
    private static final String PAGER_ID = "materialintro_pager_id";
    private final List<SlideFragment> slides = new ArrayList<>();
    private SlideFragment shown;
    private LinearLayout root;
    private ViewPager pager;
    private Button next;
    private FragmentPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new ViewPager(this);
        // Restored slide fragments look for their pager by id, so a recreated screen keeps the first one.
        int id = savedInstanceState != null ? savedInstanceState.getInt(PAGER_ID) : 0;
        pager.setId(id != 0 ? id : View.generateViewId());
        adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }

            @Override
            public void setPrimaryItem(@NonNull android.view.ViewGroup container, int position, @NonNull Object object) {
                super.setPrimaryItem(container, position, object);
                shown = (SlideFragment) object;
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        next = new Button(this);
        next.setOnClickListener(v -> {
            int position = pager.getCurrentItem();
            // Only this button asks canMoveFurther: a swipe in the pager still goes past the
            // slide, whereas the library also blocks swiping forward from such a slide.
            if (shown != null && !shown.canMoveFurther()) return;
            if (position < slides.size() - 1) {
                pager.setCurrentItem(position + 1);
            } else {
                onFinish();
                finish();
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        int margin = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, margin, margin, margin);
        root.addView(next, lp);
        setContentView(root);
    }

    public void addSlide(SlideFragment slide) {
        slides.add(slide);
        adapter.notifyDataSetChanged();
        showPage(pager.getCurrentItem());
    }

    /** Called when the user presses Done on the last slide, just before the screen closes. */
    public void onFinish() {
    }

    private void showPage(int position) {
        SlideFragment slide = slides.get(position);
        root.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor()));
        int button = ContextCompat.getColor(this, slide.buttonsColor());
        next.setBackgroundTintList(ColorStateList.valueOf(button));
        next.setTextColor(ColorUtils.calculateLuminance(button) > 0.5 ? Color.BLACK : Color.WHITE);
        next.setText(position < slides.size() - 1 ? "Next" : "Done");
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PAGER_ID, pager.getId());
    }
}
