package com.zenvilin.vaultlocker.photohide.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid whose column count follows the RecyclerView's width: as many columns of about
 * columnWidth pixels as fit, at least one. Recomputed whenever the width changes.
 */
public class AutoFitGridLayoutManager extends GridLayoutManager {
    private final int columnWidth;
    private int lastWidth;

    public AutoFitGridLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        this.columnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0 && columnWidth > 0 && width != lastWidth) {
            lastWidth = width;
            setSpanCount(Math.max(1, Math.round((float) width / columnWidth)));
        }
        super.onLayoutChildren(recycler, state);
    }
}
