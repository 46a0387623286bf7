// Stand-in for andrognito PinLockView (not served here): a row of 4 dots, as many filled as digits typed.
package com.andrognito.pinlockview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorDots extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    private int filled;

    /**
     * Unlike the library, which takes dot size, spacing, drawables and indicator type from layout
     * attributes, this stub ignores them and always draws 4 circles of 14dp, 30dp apart.
     */
    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        paint.setColor(a.getColor(0, Color.GRAY));
        a.recycle();
        paint.setStrokeWidth(2 * dp);
    }

    void setFilled(int count) {
        filled = count;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (PinLockView.PIN_LENGTH * 30 * dp), widthMeasureSpec),
                resolveSize((int) (24 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = 30 * dp, x = (getWidth() - step * (PinLockView.PIN_LENGTH - 1)) / 2f, y = getHeight() / 2f;
        for (int i = 0; i < PinLockView.PIN_LENGTH; i++) {
            paint.setStyle(i < filled ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * step, y, 7 * dp, paint);
        }
    }
}
