/*
 * Lists the snapshot files in INTRUDER_PATH as a grid. The user can open them in a gallery, delete
 * all of them, or grant the camera permission that turns alerts on. loadIntruders rebuilds the
 * static fileArrayList and a new adapter, and it runs on create and after a delete; the gallery
 * and the delete loop both read that same list. The inherited tinyDB flag "ALERTS" decides whether
 * the enable banner is shown.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.zenvilin.vaultlocker.photohide.App;
import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.adapter.AutoFitGridLayoutManager;
import com.zenvilin.vaultlocker.photohide.adapter.SavedAdapter;
import com.zenvilin.vaultlocker.photohide.darkmodeswitch.DarkModeUtils;
import com.zenvilin.vaultlocker.photohide.mygallery.galleryColor;
import com.zenvilin.vaultlocker.photohide.mygallery.myGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Photos HiddenCam took of intruders (INTRUDER_PATH/*.bin, Base64 JPEGs), newest first. Offers to
 * turn the alerts on when they are off.
 */
public class IntruderAlertPhotos extends BaseActivity implements SavedAdapter.Listener {

    /**
     * Replaced wholesale by each load. The SavedAdapter and the gallery both receive this list, so
     * the click indices refer to it.
     */
    public static ArrayList<File> fileArrayList = new ArrayList<>();
    DarkModeUtils nightModeUtils;
    RecyclerView intruder_recycler;
    View enableLayout, noIntruder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before setContentView so the layout inflates with the night or
        // light style.
        nightModeUtils = new DarkModeUtils(this);
        if (nightModeUtils.isNightModeEnabled()) {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Night);
        } else {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Light);
        }
        setContentView(R.layout.activity_intruder_photos);
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.intruderfiles);
        toolbar.setNavigationIcon(nightModeUtils.isNightModeEnabled() ? R.drawable.ic_arrow_back_white : R.drawable.ic_arrow_back_black);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        intruder_recycler = findViewById(R.id.intruder_recycler);
        noIntruder = findViewById(R.id.noPhotosFound);
        enableLayout = findViewById(R.id.enable_intruder_layout);
        // The column width is a third of the screen width. For a 1080 px screen and an unpadded
        // 1080 px recycler, AutoFitGridLayoutManager computes round(1080 / 360) = 3 columns.
        intruder_recycler.setLayoutManager(new AutoFitGridLayoutManager(this, ScreenUtils.getScreenWidth() / 3));
        findViewById(R.id.enable).setOnClickListener(view -> enableAlerts());
        // The banner stays visible while "ALERTS" is false; enableAlerts hides it once the
        // permission is granted.
        enableLayout.setVisibility(tinyDB.getBoolean("ALERTS") ? View.GONE : View.VISIBLE);
        loadIntruders();
    }

    void loadIntruders() {
        // Keeps only ".bin" names and sorts by name in reverse, e.g. "b.bin" before "a.bin". Only
        // names are compared, not modification times.
        List<File> files = FileUtils.listFilesInDirWithFilter(App.INTRUDER_PATH,
                f -> f.getName().endsWith(".bin"), (f1, f2) -> f2.getName().compareTo(f1.getName()));
        fileArrayList = new ArrayList<>(files);
        intruder_recycler.setAdapter(new SavedAdapter(this, fileArrayList, this));
        // Also shows the empty state after a delete-all, because that delete reloads through this
        // method.
        noIntruder.setVisibility(fileArrayList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void enableAlerts() {
        XXPermissions.with(this)
                .permission(Permission.CAMERA)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // The flag is stored only when every requested permission was granted; a
                        // partial grant changes nothing.
                        if (all) {
                            tinyDB.putBoolean("ALERTS", true);
                            enableLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // When "never" is true the system will show no further dialog, so the user
                        // is sent to the app's permission settings instead.
                        if (never) {
                            ToastUtils.showShort(R.string.auth_denied_permanent);
                            XXPermissions.startPermissionActivity(IntruderAlertPhotos.this, permissions);
                        } else {
                            ToastUtils.showShort(R.string.failed_permission);
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.intruders_menu, menu);
        Drawable drawable = menu.findItem(R.id.menu_delete).getIcon();
        if (drawable != null) {
            // mutate gives this icon its own state, so the tint does not spread to other uses of
            // the same drawable resource.
            drawable.mutate();
            drawable.setColorFilter(nightModeUtils.isNightModeEnabled() ? Color.WHITE : Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_delete) {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AppFont.ttf");
            new MaterialDialog.Builder(this)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Deletes the files in the list from the last load, not a fresh
                            // listing; loadIntruders then re-lists the folder and refreshes the
                            // grid and the empty state.
                            for (File file : fileArrayList) {
                                FileUtils.delete(file);
                            }
                            loadIntruders();
                        }
                    })
                    .title(R.string.clearIntruder)
                    .content(R.string.clearIntruderSub)
                    .positiveText(R.string.btn_ok)
                    .negativeText(R.string.md_sk_negative)
                    .theme(Theme.LIGHT)
                    .typeface(typeface, typeface)
                    .contentGravity(GravityEnum.START)
                    .titleGravity(GravityEnum.START)
                    .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                    .show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(int index) {
        boolean night = nightModeUtils.isNightModeEnabled();
        // The index from SavedAdapter matches fileArrayList, since the adapter was built from that
        // same list.
        myGallery.with(this, fileArrayList)
                .setGalleryBackgroundColor(night ? galleryColor.BLACK : galleryColor.WHITE)
                .setSelectedImgPosition(index)
                .setTitle(getString(R.string.intruderfiles))
                .setToolbarColorResId(night ? 1 : 0)
                .setToolbarTitleColor(night ? galleryColor.WHITE : galleryColor.BLACK)
                .show();
    }

    /**
     * Long presses and selection changes are ignored, so the grid has no multi-select here.
     */
    @Override
    public void onLongClick(int index) {
    }

    @Override
    public void onSelectionChanged(int count) {
    }
}
