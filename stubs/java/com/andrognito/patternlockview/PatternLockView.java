// Stand-in for andrognito PatternLockView (not served here): a 3x3 grid of dots; a touch stroke records the
// dots it crosses, draws them joined (unless in stealth mode) and reports them to the listeners.
package com.andrognito.patternlockview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {
    public static class Dot {
        final int row, column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getId() {
            return row * 3 + column;
        }
    }

    private final Dot[] dots = new Dot[9];
    private final List<Dot> pattern = new ArrayList<>();
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG), pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    private boolean stealth, drawing;
    private float touchX, touchY;

    /**
     * Unlike the library, which reads its own layout attributes such as the dot count and state
     * colours, this stub ignores attrs apart from the theme's colorAccent and always builds a 3x3
     * grid.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 9; i++) dots[i] = new Dot(i / 3, i % 3);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        pathPaint.setColor(a.getColor(0, Color.BLUE));
        a.recycle();
        dotPaint.setColor(Color.GRAY);
        pathPaint.setStrokeWidth(4 * dp);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void setInStealthMode(boolean inStealthMode) {
        stealth = inStealthMode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        drawing = false;
        invalidate();
        for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onCleared();
    }

    private float cx(int column) {
        return getWidth() * (column * 2 + 1) / 6f;
    }

    private float cy(int row) {
        return getHeight() * (row * 2 + 1) / 6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize((int) (280 * dp), widthMeasureSpec), h = resolveSize(w, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                drawing = true;
                for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onStarted();
                hit();
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) hit();
                break;
            case MotionEvent.ACTION_UP:
                if (!drawing) break;
                hit();
                drawing = false;
                if (!pattern.isEmpty())
                    for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onComplete(new ArrayList<>(pattern));
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                break;
        }
        invalidate();
        return true;
    }

    // Adds the dot under the finger; a straight jump over a middle dot (e.g. 0 to 2) adds that dot first.
    private void hit() {
        float radius = Math.min(getWidth(), getHeight()) / 8f;
        for (Dot d : dots) {
            if (pattern.contains(d) || Math.hypot(touchX - cx(d.column), touchY - cy(d.row)) > radius) continue;
            if (!pattern.isEmpty()) {
                Dot last = pattern.get(pattern.size() - 1);
                if ((last.row + d.row) % 2 == 0 && (last.column + d.column) % 2 == 0) {
                    Dot mid = dots[(last.row + d.row) / 2 * 3 + (last.column + d.column) / 2];
                    if (!pattern.contains(mid)) pattern.add(mid);
                }
            }
            pattern.add(d);
            for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onProgress(new ArrayList<>(pattern));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 30f;
        for (Dot d : dots)
            canvas.drawCircle(cx(d.column), cy(d.row), !stealth && pattern.contains(d) ? r * 1.6f : r,
                    !stealth && pattern.contains(d) ? pathPaint : dotPaint);
        if (stealth || pattern.isEmpty()) return;
        for (int i = 1; i < pattern.size(); i++) {
            Dot a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(cx(a.column), cy(a.row), cx(b.column), cy(b.row), pathPaint);
        }
        Dot last = pattern.get(pattern.size() - 1);
        if (drawing) canvas.drawLine(cx(last.column), cy(last.row), touchX, touchY, pathPaint);
    }
}
