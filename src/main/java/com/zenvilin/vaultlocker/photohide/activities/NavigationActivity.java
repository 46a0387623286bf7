/*
 * Home screen with a side drawer and tiles that open the vault screens for photos, videos, audio,
 * documents, intruder photos and app locking. Before opening any of these screens, the tile or
 * menu handler asks XXPermissions for all-files storage access and camera access. The target
 * screen opens only when every requested permission is granted. onCreate picks the theme, inflates
 * the layout, binds the views, builds the in-house ad list and shows a random entry. On Android 11
 * and later without all-files access, it also shows a settings prompt. onResume picks a new random
 * ad each time. onNavigationItemSelected sends drawer items to the same handlers as the tiles.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zenvilin.vaultlocker.photohide.App;
import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.darkmodeswitch.DarkModeUtils;
import com.zenvilin.vaultlocker.photohide.model.InHouseAdModel;
import com.google.android.material.navigation.NavigationView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

public class NavigationActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Public so that onOptionsItemSelected and onPostCreate can reach the toggle that onCreate
     * builds. Those callbacks assume onCreate has already set it.
     */
    public ActionBarDrawerToggle mActionBarDrawerToggle;
    DrawerLayout drawerLayout;
    Toolbar toolbar;
    DarkModeUtils nightModeUtils;
    @BindView(R.id.photo)
    ImageView photo;
    @BindView(R.id.video)
    ImageView video;
    @BindView(R.id.moreapps)
    ImageView moreapps;
    @BindView(R.id.rateus)
    ImageView rateus;
    @BindView(R.id.ad)
    ViewGroup ad;
    @BindView(R.id.ad_title)
    TextView ad_title;
    @BindView(R.id.ad_icon)
    ImageView ad_icon;
    @BindView(R.id.nav_ad)
    ViewGroup navAd;
    /**
     * Market id of the ad on show. setCurrentAd writes it and nav_evolvo_ad reads it.
     */
    String ad_link;
    LottieAnimationView lottieDiamondAd;
    /**
     * Holds three entries, rebuilt by setEvolvoads. setCurrentAd picks from it at random, and
     * onCreate checks entry 0 to decide whether navAd is shown.
     */
    ArrayList<InHouseAdModel> evolvoads;

    /**
     * When all is false, only some permissions were granted, so a toast appears and ImagesSaved
     * does not open. When the denial is permanent, the permission settings page for the denied
     * list opens. Otherwise only a failure toast is shown.
     */
    @OnClick(R.id.nav_photos)
    void nav_photos() {
        XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .permission(Permission.CAMERA)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            ToastUtils.showShort(R.string.some_permission_obtained);
                            return;
                        }
                        ActivityUtils.startActivity(ImagesSaved.class);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            ToastUtils.showShort(R.string.auth_denied_permanent);
                            XXPermissions.startPermissionActivity(NavigationActivity.this, permissions);
                        } else {
                            ToastUtils.showShort(R.string.failed_permission);
                        }
                    }
                });
    }

    /**
     * Uses the same storage-and-camera flow as nav_photos, but opens VideoSaved.
     */
    @OnClick(R.id.nav_videos)
    void nav_videos() {
        XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .permission(Permission.CAMERA)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            ToastUtils.showShort(R.string.some_permission_obtained);
                            return;
                        }
                        ActivityUtils.startActivity(VideoSaved.class);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            ToastUtils.showShort(R.string.auth_denied_permanent);
                            XXPermissions.startPermissionActivity(NavigationActivity.this, permissions);
                        } else {
                            ToastUtils.showShort(R.string.failed_permission);
                        }
                    }
                });
    }

    /**
     * Bound to the nav_moreApps id, yet it opens AppLockerSelectActivity after the same two
     * permissions are granted.
     */
    @OnClick(R.id.nav_moreApps)
    void nav_lockApps() {
        XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .permission(Permission.CAMERA)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            ToastUtils.showShort(R.string.some_permission_obtained);
                            return;
                        }
                        ActivityUtils.startActivity(AppLockerSelectActivity.class);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            ToastUtils.showShort(R.string.auth_denied_permanent);
                            XXPermissions.startPermissionActivity(NavigationActivity.this, permissions);
                        } else {
                            ToastUtils.showShort(R.string.failed_permission);
                        }
                    }
                });
    }

    @OnClick(R.id.nav_rateus)
    void nav_rateus() {
        // Adds this app's package name to the market link prefix from resources, giving the store
        // page for the app itself.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rateus_market_link) + getApplicationContext().getPackageName())));
    }

    /**
     * Uses the same permission flow as nav_photos, then opens IntruderAlertPhotos.
     */
    @OnClick(R.id.nav_intruders)
    void nav_intruder() {
        XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .permission(Permission.CAMERA)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            ToastUtils.showShort(R.string.some_permission_obtained);
                            return;
                        }
                        ActivityUtils.startActivity(IntruderAlertPhotos.class);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            ToastUtils.showShort(R.string.auth_denied_permanent);
                            XXPermissions.startPermissionActivity(NavigationActivity.this, permissions);
                        } else {
                            ToastUtils.showShort(R.string.failed_permission);
                        }
                    }
                });
    }

    /**
     * Uses the same permission flow as nav_photos, then opens AudioSaved.
     */
    @OnClick(R.id.nav_audio)
    void nav_audio() {
        XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .permission(Permission.CAMERA)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            ToastUtils.showShort(R.string.some_permission_obtained);
                            return;
                        }
                        ActivityUtils.startActivity(AudioSaved.class);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            ToastUtils.showShort(R.string.auth_denied_permanent);
                            XXPermissions.startPermissionActivity(NavigationActivity.this, permissions);
                        } else {
                            ToastUtils.showShort(R.string.failed_permission);
                        }
                    }
                });
    }

    /**
     * Uses the same permission flow as nav_photos, then opens DocumentsSaved.
     */
    @OnClick(R.id.nav_documents)
    void nav_document() {
        XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .permission(Permission.CAMERA)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            ToastUtils.showShort(R.string.some_permission_obtained);
                            return;
                        }
                        ActivityUtils.startActivity(DocumentsSaved.class);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            ToastUtils.showShort(R.string.auth_denied_permanent);
                            XXPermissions.startPermissionActivity(NavigationActivity.this, permissions);
                        } else {
                            ToastUtils.showShort(R.string.failed_permission);
                        }
                    }
                });
    }

    @OnClick(R.id.ad)
    void nav_ad() {
        // Shows the interstitial only when it is loaded and App.isAdTimeExceeds allows it for the
        // "ad_counter" key. Otherwise the tap does nothing.
        if (mInterstitialAd != null && App.isAdTimeExceeds("ad_counter")) {
            mInterstitialAd.show(this);
        }
    }

    void nav_evolvo_ad() {
        // Builds the store link as the same market prefix plus the ad_link of the entry
        // setCurrentAd last chose. For example, if the prefix is P and ad_link is X, the link is
        // PX.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rateus_market_link) + ad_link)));
    }

    @OnClick(R.id.nav_settings)
    void nav_settings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets a transparent status bar from a color in the material intro screen library's
        // resources. This happens before any theme or layout work.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, io.github.dreierf.materialintroscreen.R.color.transparent));
        nightModeUtils = new DarkModeUtils(this);
        // The theme is chosen before setContentView, the order needed for a theme to affect the
        // views it inflates.
        if (nightModeUtils.isNightModeEnabled()) {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Night);
        } else {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Light);
        }
        setContentView(R.layout.activity_navigation);
        // super.onCreate runs only after the layout is set, so the base activity's onCreate
        // already sees the inflated views.
        super.onCreate(savedInstanceState);
        // Binding must come before setCurrentAd, because that method writes ad_title and ad_icon.
        // Without it those fields are still null.
        ButterKnife.bind(this);
        setEvolvoads();
        setCurrentAd();
        // Whether navAd is shown depends on entry 0's link, not on the randomly chosen ad. An
        // empty link hides the row.
        if (!evolvoads.get(0).getAd_link().isEmpty())
            navAd.setVisibility(View.VISIBLE);
        else
            navAd.setVisibility(View.GONE);
        // A tap opens whatever ad setCurrentAd chose last, which can change on every resume.
        navAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nav_evolvo_ad();
            }
        });
        toolbar = findViewById(R.id.nav_toolbar);
        setSupportActionBar(toolbar);
        Animation scaleAnim = AnimationUtils.loadAnimation(this, R.anim.scale);
        ad.startAnimation(scaleAnim);
        // Nothing happens below Android 11 or when all-files access is already granted. Otherwise
        // a non-cancelable dialog leads to the settings page, and its negative action does
        // nothing.
        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                || Environment.isExternalStorageManager()) {
        } else {
            // The dialog's title and content use this asset font.
            Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
            new MaterialDialog.Builder(this)
                    .onPositive((dialog, which) -> {
                        // First tries this app's own all-files-access page. If that
                        // launch throws, it falls back to the general all-files-access screen with
                        // no package.
                        try {
                            Uri uri = Uri.parse("package:" + getPackageName());
                            startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri));
                        } catch (Exception ex) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                            startActivity(intent);
                        }
                    })
                    .onNegative((dialog, which) -> {
                    })
                    .title(R.string.permission_needed)
                    .content(R.string.permission_content, true)
                    .positiveText(R.string.goto_settings)
                    .theme(Theme.LIGHT)
                    .typeface(typeface, typeface)
                    .contentGravity(GravityEnum.START)
                    .titleGravity(GravityEnum.START)
                    .cancelable(false)
                    .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                    .show();
        }
        drawerLayout = findViewById(R.id.drawerLayout);
        // The toggle listens to the drawer so that the toolbar icon tracks open and close.
        // syncState matches the icon to the drawer's current state.
        mActionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(mActionBarDrawerToggle);
        mActionBarDrawerToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Sets the drawer arrow color from the night-mode flag read at the start of onCreate.
        if (this.nightModeUtils.isNightModeEnabled()) {
            mActionBarDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.colorPrimary));
        } else {
            mActionBarDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.colorPrimaryNight));
        }
    }

    /**
     * Builds a new list of three entries on each call, replacing any earlier one. Entry order
     * matters because onCreate checks entry 0.
     */
    void setEvolvoads() {
        evolvoads = new ArrayList<>();
        evolvoads.add(new InHouseAdModel("Ultimate Drift", getString(R.string.inhouse_ad_1), R.drawable.ad_car));
        evolvoads.add(new InHouseAdModel("Zombie Madness", getString(R.string.inhouse_ad_2), R.drawable.ad_zombie));
        evolvoads.add(new InHouseAdModel("Vid Pro HD", getString(R.string.inhouse_ad_3), R.drawable.ad_vid));
    }

    /**
     * Takes a fresh random index in the range 0 to size minus 1, so with three entries it is 0, 1
     * or 2. An empty list would make nextInt throw. The bound title and icon views are updated,
     * and ad_link is stored for the navAd click.
     */
    void setCurrentAd() {
        int size = evolvoads.size();
        Random random = new Random();
        int index = random.nextInt(size);
        InHouseAdModel inHouseAdModel = evolvoads.get(index);
        ad_title.setText(inHouseAdModel.getAd_title());
        ad_icon.setImageResource(inHouseAdModel.getAd_icon());
        ad_link = inHouseAdModel.getAd_link();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so the ad first seen comes from this call, not the
        // one in onCreate.
        setCurrentAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle handle the home/hamburger item first. It opens or closes the drawer and
        // consumes the event.
        if (mActionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Queries daily usage stats for the window from now minus 1,000,000 ms to now, about 16.7
     * minutes. For example, at time T the window is T minus 1,000,000 to T.
     */
    public String getForegroundApp() {
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) this.getSystemService(Context.USAGE_STATS_SERVICE);
        long time = System.currentTimeMillis();
        List<UsageStats> appList = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);
        if (appList != null && appList.size() > 0) {
            SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
            for (UsageStats usageStats : appList) {
                // Keys by last-used time so the TreeMap's last key is the most recent app. When
                // two entries share a timestamp, the later one in the list replaces the earlier.
                mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
            }
            if (!mySortedMap.isEmpty()) {
                return mySortedMap.get(mySortedMap.lastKey()).getPackageName();
            }
        }
        // Returns the literal string "NULL", not null, when the query gives nothing.
        return "NULL";
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs again after state restore so the icon matches a drawer that was open before
        // recreation.
        mActionBarDrawerToggle.syncState();
    }

    /**
     * Drawer items reuse the tile handlers, so they go through the same permission flow. The
     * privacy item opens the URL from resources. Any other id just closes the drawer. Returning
     * true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_photos) {
            nav_photos();
        } else if (id == R.id.menu_videos) {
            nav_videos();
        } else if (id == R.id.menu_lock) {
            nav_lockApps();
        } else if (id == R.id.menu_audio) {
            nav_audio();
        } else if (id == R.id.menu_document) {
            nav_document();
        } else if (id == R.id.menu_intruder) {
            nav_intruder();
        } else if (id == R.id.menu_rate) {
            nav_rateus();
        } else if (id == R.id.menu_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.menu_privacy) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))));
        }

        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }
}
