package at.grabner.circleprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/* Stand-in for CircleProgressView (at.grabner.circleprogress, not served here).
 * The app uses it as a View type only (AudioAdapter finds it by id and sets no value), so it is a
 * plain View that lays out like any other. */
public class CircleProgressView extends View {
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
