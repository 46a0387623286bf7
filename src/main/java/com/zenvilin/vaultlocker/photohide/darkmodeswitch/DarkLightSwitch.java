/*
 * A custom View that draws a day/night switch in code. A single progress value from 0 to 1 sets
 * the track colour, the knob's position and colour, and the size of the disc that cuts the
 * crescent. Toggling updates isNight and reports it immediately, then animates progress over 400
 * ms and passes each frame to the animation listener. setIsNight instead jumps straight to the end
 * state. With no size imposed, the view measures 64 by 32 dp.
 */
package com.zenvilin.vaultlocker.photohide.darkmodeswitch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Day/night toggle drawn in code: a rounded track with a round knob, a sun on the left by day and
 * a moon on the right by night. A tap flips the state, tells the listener, then slides the knob.
 */
public class DarkLightSwitch extends View {
    private static final int DAY_TRACK = 0xFF81D4FA, NIGHT_TRACK = 0xFF263238;
    private static final int SUN = 0xFFFFC107, MOON = 0xFFECEFF1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final ArgbEvaluator argb = new ArgbEvaluator();
    private DarkLightSwitchListener listener;
    private DarkLightSwitchAnimListener animListener;
    private ValueAnimator animator;
    private boolean isNight;
    private float progress; // 0 = day (knob left), 1 = night (knob right)

    public DarkLightSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DarkLightSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The whole view is the touch target, so a tap anywhere on it toggles the switch.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setListener(DarkLightSwitchListener listener) {
        this.listener = listener;
    }

    public void setAnimListener(DarkLightSwitchAnimListener animListener) {
        this.animListener = animListener;
    }

    /** Shows the state at once, without animation; the listener is told only when notify is set. */
    public void setIsNight(boolean isNight, boolean notify) {
        // Cancels a running slide so its later frames cannot overwrite the progress set here.
        if (animator != null) animator.cancel();
        this.isNight = isNight;
        progress = isNight ? 1f : 0f;
        invalidate();
        if (notify && listener != null) listener.onSwitch(isNight);
    }

    private void toggle() {
        // Taps during a slide are ignored, so isNight and the knob cannot fall out of step.
        if (animator != null && animator.isRunning()) return;
        isNight = !isNight;
        if (listener != null) listener.onSwitch(isNight);
        // Animates from the current progress, which after setIsNight or a finished slide is always
        // 0 or 1.
        animator = ValueAnimator.ofFloat(progress, isNight ? 1f : 0f);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                if (animListener != null) animListener.onAnimValueChanged(progress);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animListener != null) animListener.onAnimStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animListener != null) animListener.onAnimEnd();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 64 by 32 dp default unless the parent's spec fixes or caps it; at
        // density 2 that default is 128 by 64 px.
        setMeasuredDimension(resolveSize((int) (64 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the height, so the rounded corners make both ends of the track semicircles.
        float w = getWidth(), h = getHeight(), r = h / 2f;
        // ArgbEvaluator blends each colour channel, so progress 0.5 gives the midpoint between the
        // day and night track colours.
        int trackColor = (int) argb.evaluate(progress, DAY_TRACK, NIGHT_TRACK);
        paint.setColor(trackColor);
        track.set(0, 0, w, h);
        canvas.drawRoundRect(track, r, r, paint);

        // The knob radius is 80% of r, and its centre moves from r to w minus r. For example, with
        // w 128 and h 64, r is 32, the knob radius is 25.6, and cx goes from 32 to 96, passing 64
        // at progress 0.5.
        float knob = r * 0.8f, cx = r + (w - 2 * r) * progress;
        paint.setColor((int) argb.evaluate(progress, SUN, MOON));
        canvas.drawCircle(cx, r, knob, paint);
        // A track-coloured disc growing over the knob's upper right turns the sun into a crescent.
        if (progress > 0f) {
            paint.setColor(trackColor);
            // At progress 1 with a knob radius of 25.6, the disc has radius 19.2 and its centre
            // sits 11.52 right of and 8.96 above the knob centre.
            canvas.drawCircle(cx + knob * 0.45f, r - knob * 0.35f, knob * 0.75f * progress, paint);
        }
    }
}
