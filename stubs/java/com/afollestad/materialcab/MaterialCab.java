// Stand-in for material-cab 0.1.x (not served here): a contextual action bar. start() puts an androidx
// Toolbar in place of the ViewStub (or into the ViewGroup) with the given id, coloured with the theme's
// colorPrimary, with the menu and a close icon; item clicks and closing are reported to the Callback.
package com.afollestad.materialcab;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class MaterialCab {
    public interface Callback {
        boolean onCabCreated(MaterialCab cab, Menu menu);

        boolean onCabItemClicked(MenuItem item);

        boolean onCabFinished(MaterialCab cab);
    }

    private final AppCompatActivity activity;
    private final int attacherId;
    private int menuRes, closeRes;
    private CharSequence title;
    private Toolbar toolbar;
    private Callback callback;
    private boolean active;

    public MaterialCab(AppCompatActivity activity, int attacherId) {
        this.activity = activity;
        this.attacherId = attacherId;
    }

    /** The app never calls saveState, so a Bundle never holds a CAB to bring back. */
    public static MaterialCab restoreState(Bundle state, AppCompatActivity activity, Callback callback) {
        return null;
    }

    public MaterialCab setMenu(int menuRes) {
        this.menuRes = menuRes;
        return this;
    }

    public MaterialCab setCloseDrawableRes(int drawableRes) {
        closeRes = drawableRes;
        return this;
    }

    public MaterialCab setTitleRes(int titleRes, Object... formatArgs) {
        title = activity.getString(titleRes, formatArgs);
        if (toolbar != null) toolbar.setTitle(title);
        return this;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public boolean isActive() {
        return active;
    }

    public MaterialCab start(Callback callback) {
        this.callback = callback;
        toolbar = attach();
        toolbar.getMenu().clear();
        if (menuRes != 0) toolbar.inflateMenu(menuRes);
        if (closeRes != 0) toolbar.setNavigationIcon(closeRes);
        else toolbar.setNavigationIcon(null);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setOnMenuItemClickListener(item -> this.callback.onCabItemClicked(item));
        toolbar.setTitle(title);
        TypedArray a = activity.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorPrimary});
        if (a.hasValue(0)) toolbar.setBackgroundColor(a.getColor(0, 0));
        a.recycle();
        active = callback.onCabCreated(this, toolbar.getMenu());
        toolbar.setVisibility(active ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Back to no title, menu or close icon; a later start() shows only what is set again. */
    public MaterialCab reset() {
        menuRes = 0;
        closeRes = 0;
        title = null;
        return this;
    }

    /** Reported while still active, so the callback sees the CAB it is closing. */
    public void finish() {
        if (toolbar != null) toolbar.setVisibility(View.GONE);
        if (callback != null) callback.onCabFinished(this);
        active = false;
    }

    // The stub is replaced by a Toolbar keeping its id, so a later MaterialCab with the same id reuses it.
    private Toolbar attach() {
        View v = activity.findViewById(attacherId);
        if (v instanceof Toolbar) return (Toolbar) v;
        Toolbar bar = new Toolbar(activity);
        if (v instanceof ViewStub) {
            ViewGroup parent = (ViewGroup) v.getParent();
            int index = parent.indexOfChild(v);
            parent.removeViewInLayout(v);
            bar.setId(attacherId);
            parent.addView(bar, index, v.getLayoutParams());
        } else {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++)
                if (group.getChildAt(i) instanceof Toolbar) return (Toolbar) group.getChildAt(i);
            group.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return bar;
    }
}
