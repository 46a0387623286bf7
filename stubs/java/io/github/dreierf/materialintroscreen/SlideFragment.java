// Stand-in for material-intro-screen (not served here): one intro page; it names its page and button
// colours (colour resource ids) and whether the user may go on from it.
package io.github.dreierf.materialintroscreen;

import androidx.fragment.app.Fragment;

public class SlideFragment extends Fragment {
    public int backgroundColor() {
        return R.color.transparent;
    }

    public int buttonsColor() {
        return android.R.color.darker_gray;
    }

    public boolean canMoveFurther() {
        return true;
    }
}
