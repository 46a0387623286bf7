/*
 * Lists the installed apps that are not flagged as system apps and lets the user mark each one as
 * locked; the choice is stored through DBHelper by package name. A switch, saved in SmallDB under
 * "applock", starts or stops currentAppService. onCreate sets the theme, binds the views, fills
 * list through getOtherApps and passes that list to AppLockerAdapter, whose Listener callbacks
 * (onClick, onLongClick, onSelectionChanged) come back here. Any change of the switch first
 * requires usage-stats data and overlay permission; if either is missing, a dialog sends the user
 * to system settings or turns the switch back off. While rows are selected, a MaterialCab bar
 * offers move and delete actions on files taken from the adapter, each confirmed by a dialog.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.afollestad.materialcab.MaterialCab;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.zenvilin.vaultlocker.photohide.App;
import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.adapter.AppLockerAdapter;
import com.zenvilin.vaultlocker.photohide.applockerutils.UtilsStats;
import com.zenvilin.vaultlocker.photohide.darkmodeswitch.DarkModeUtils;
import com.zenvilin.vaultlocker.photohide.db.DBHelper;
import com.zenvilin.vaultlocker.photohide.services.currentAppService;
import com.zenvilin.vaultlocker.photohide.utils.SmallDB;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppLockerSelectActivity extends BaseActivity implements AppLockerAdapter.Listener, MaterialCab.Callback {
    public static List<File> imagesArrayListPaths = new ArrayList<>();
    AppLockerAdapter applock_Adapter;
    @BindView(R.id.applock_switch)
    SwitchCompat applock_switch;
    /**
     * Contextual action bar for multi-selection. It is null while no selection is active, and
     * onCreate restores it from the saved state.
     */
    private MaterialCab cab;
    DarkModeUtils nightModeUtils;
    SmallDB tinyDB;
    /**
     * onCabItemClicked fills this from the adapter's selected indices; each menu action appends to
     * it.
     */
    ArrayList<File> selectedImagePaths = new ArrayList<>();
    /**
     * moveToGallery and DeletePermanent read this at the same index as selectedImagePaths.
     */
    ArrayList<byte[]> selectedImageBytes = new ArrayList<>();
    DBHelper databaseHelper;
    Toolbar toolbar;
    @BindView(R.id.image_recycler)
    DragSelectRecyclerView image_recycler;
    @BindView(R.id.convert)
    Button convert;
    boolean isSelectionMode = false;
    @BindView(R.id.loading_layout)
    View loadingView;
    @BindView(R.id.noPhotosFound)
    View noPhotosFound;
    int clickCount = 0;
    PackageManager pm;
    /**
     * Apps that are not system apps, filled by getOtherApps. The same list object is passed to
     * every AppLockerAdapter built here, and toggleAppLock indexes it with the adapter's row
     * indices.
     */
    List<ApplicationInfo> list = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The light or night style is picked before setContentView, so the layout is inflated with
        // that theme.
        nightModeUtils = new DarkModeUtils(this);
        if (nightModeUtils.isNightModeEnabled()) {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Night);
        } else {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Light);
        }
        setContentView(R.layout.activity_applock_selection);
        super.onCreate(savedInstanceState);

        // Binding must follow setContentView because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        toolbar = findViewById(R.id.showcase_toolbar);

        setToolbar();

        cab = MaterialCab.restoreState(savedInstanceState, this, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        databaseHelper = new DBHelper(AppLockerSelectActivity.this);
        pm = getPackageManager();
        // Must run before the adapter is built below, because it fills list.
        getOtherApps();
        tinyDB = new SmallDB(this);

        // The first run stores false, so getBoolean always reads a saved value.
        if (!tinyDB.isKeyExist("applock")) {
            tinyDB.putBoolean("applock", false);
        }
        applock_switch.setChecked(tinyDB.getBoolean("applock"));

        // If the saved flag is off, any running monitor service is stopped at launch.
        if (!applock_switch.isChecked()) {
            stopService(new Intent(getBaseContext(), currentAppService.class));
        }

        image_recycler.setLayoutManager(linearLayoutManager);
        applock_Adapter = new AppLockerAdapter(this, list, this);
        image_recycler.setAdapter(applock_Adapter);

        // The listener is attached after setChecked above, so restoring the saved state does not
        // call switchChanged.
        applock_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The interstitial is shown only when one is loaded and App.isAdTimeExceeds
                // reports that the "ad_counter" interval has passed; switchChanged runs in either
                // case.
                if (mInterstitialAd != null) {
                    if (App.isAdTimeExceeds("ad_counter")) {
                        mInterstitialAd.show(AppLockerSelectActivity.this);
                    }
                }
                switchChanged(b);
            }
        });

    }

    /**
     * Sends the user to the system overlay-permission screen for this package. Choosing "Later"
     * unchecks the switch.
     */
    void showOverlayDialog() {
        Typeface tyface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(AppLockerSelectActivity.this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 0);


                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        applock_switch.setChecked(false);
                    }
                })
                .title("Accept OverLay Access Permission")
                .content("We need this permission for App Locker")
                .positiveText("Grant Access").negativeText("Later")
                .theme(Theme.LIGHT)
                .typeface(tyface, tyface)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                .show();

    }

    /**
     * Opens the system usage-access settings. Choosing "Later" unchecks the switch.
     */
    void showUsageDialog() {
        Typeface tyface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(AppLockerSelectActivity.this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);

                        startActivity(intent);

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        applock_switch.setChecked(false);
                    }
                })
                .title("Accept Usage Access Permission")
                .content("We need this permission for App Locker")
                .positiveText("Grant Access").negativeText("Later")
                .theme(Theme.LIGHT)
                .typeface(tyface, tyface)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                .show();

    }

    /**
     * Both permission checks run before the on/off branch, for both directions. If a check fails,
     * the method returns without touching SmallDB or the service. For example, when no usage stats
     * are returned, only the usage dialog appears and "applock" keeps its old value.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    void switchChanged(boolean isChecked) {

        // An empty usage-stats list is taken to mean that usage access has not been granted.
        if (UtilsStats.getUsageStatsList(this).isEmpty()) {
            showUsageDialog();
            return;
        }

        // Settings.canDrawOverlays exists only from API 23, so the version check comes first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            showOverlayDialog();
            return;
        }

        if (isChecked) {

            tinyDB.putBoolean("applock", true);

            // Redraws every row after the flag changes.
            applock_Adapter.notifyDataSetChanged();
            // From Android 8, a service started to run in the foreground must be started with
            // startForegroundService, and that service must then call startForeground within the
            // system's time limit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    public void run() {
                        startForegroundService(new Intent(getBaseContext(), currentAppService.class));
                    }
                });
            } else {

                startService(new Intent(getBaseContext(), currentAppService.class));

            }
        } else {
            tinyDB.putBoolean("applock", false);

            applock_Adapter.notifyDataSetChanged();

            // Turning the switch off stops the service directly; nothing else is needed.
            stopService(new Intent(getBaseContext(), currentAppService.class));


        }


    }

    // System apps are set aside; only user-installed apps are listed.
    public void getOtherApps() {
        // Appends to list and does not clear it first, so a second call would add every app again.
        // The FLAG_SYSTEM bit is masked out of the flags to decide which list an app goes to; list
        // keeps the PackageManager's order.
        List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        List<ApplicationInfo> other = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo info : packages) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                other.add(info);
            } else {
                list.add(info);
            }
        }

    }

    /**
     * Installs the toolbar as the action bar and picks a white or black back arrow to match the
     * theme; tapping the arrow acts like the back key.
     */
    void setToolbar() {

        setSupportActionBar(toolbar);

        if (nightModeUtils.isNightModeEnabled()) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        } else
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Posts to the UI thread. It reports every row from position to the end as removed, then one
     * row inserted at position. For example, position 3 with list.size() 10 reports 10 rows
     * removed starting at 3, then one inserted at 3.
     */
    public void notifyChanges(int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applock_Adapter.notifyItemRangeRemoved(position, list.size());
                applock_Adapter.notifyItemInserted(position);

            }
        });


    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Adapter row tap; index is the row's position in list.
     */
    @Override
    public void onClick(int index) {

        if (mInterstitialAd != null) {
            if (App.isAdTimeExceeds("ad_counter")) {
                mInterstitialAd.show(AppLockerSelectActivity.this);
            }
        }
        toggleAppLock(index);
    }

    /**
     * toggleSelected returns the row's new state: true locks the package in DBHelper, false
     * unlocks it. The whole list is then redrawn on the UI thread.
     */
    void toggleAppLock(int index) {
        if (applock_Adapter.toggleSelected(index)) {
            databaseHelper.lockApp(list.get(index).packageName);
        } else {
            databaseHelper.unlockApp(list.get(index).packageName);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applock_Adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * A long press only sets isSelectionMode; the selection bar itself is driven by
     * onSelectionChanged.
     */
    @Override
    public void onLongClick(int index) {
        isSelectionMode = true;


    }

    /**
     * The first positive count creates the bar, with its menu, close icon and title colour
     * matching the theme. Later counts only update the title. A count of 0 finishes the bar, drops
     * it to null and leaves selection mode.
     */
    @Override
    public void onSelectionChanged(int count) {
        if (count > 0) {
            if (cab == null) {
                if (nightModeUtils.isNightModeEnabled()) {
                    cab = new MaterialCab(AppLockerSelectActivity.this, R.id.cab_stub)
                            .setMenu(R.menu.cab_dark)
                            .setCloseDrawableRes(R.drawable.ic_cross)
                            .start(this);

                    cab.getToolbar().setTitleTextColor(Color.WHITE);
                } else {
                    cab = new MaterialCab(AppLockerSelectActivity.this, R.id.cab_stub)
                            .setMenu(R.menu.cab)
                            .setCloseDrawableRes(R.drawable.ic_cross_dark)
                            .start(this);

                    cab.getToolbar().setTitleTextColor(Color.BLACK);

                }
            }
            // The count is formatted into cab_title_x; for example, 3 selected rows puts 3 into
            // that string.
            cab.setTitleRes(R.string.cab_title_x, count);
        } else {
            if (cab != null && cab.isActive()) {
                cab.reset().finish();
                cab = null;
                isSelectionMode = false;
            }
        }
    }


    @Override
    public boolean onCabCreated(MaterialCab materialCab, Menu menu) {
        // The normal action bar is hidden while the contextual bar is shown; onCabFinished shows
        // it again.
        getSupportActionBar().hide();
        return true;
    }

    /**
     * Both actions only gather the selected files and ask for confirmation. The file work happens
     * only when the dialog's positive button is pressed.
     */
    @Override
    public boolean onCabItemClicked(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.moveToGallery) {

            for (Integer i : applock_Adapter.getSelectedIndices()) {

                selectedImagePaths.add(applock_Adapter.getItemfile(i));

            }
            showDialog();


        } else if (menuItem.getItemId() == R.id.delete) {

            for (Integer i : applock_Adapter.getSelectedIndices()) {

                selectedImagePaths.add(applock_Adapter.getItemfile(i));
            }
            showDialogDelete();

        }
        return true;
    }


    @Override
    public boolean onCabFinished(MaterialCab materialCab) {
        // Clears the adapter's selection and brings back the normal action bar.
        applock_Adapter.clearSelected();
        getSupportActionBar().show();
        return true;
    }

    /**
     * "Ok" first clears the selection through onCabFinished, then moves the files, then may show
     * an interstitial. "Cancel" does nothing, and the gathered paths stay in selectedImagePaths.
     */
    void showDialog() {
        Typeface tyface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(AppLockerSelectActivity.this)


                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        onCabFinished(cab);
                        moveToGallery();
                        if (mInterstitialAd != null) {
                            if (App.isAdTimeExceeds("ad_counter")) {
                                mInterstitialAd.show(AppLockerSelectActivity.this);
                            }
                        }

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .title(R.string.confirmmoving)
                .content(R.string.confirmmovingsubtitle, true)
                .positiveText("Ok").negativeText("Cancel")
                .theme(Theme.LIGHT)
                .typeface(tyface, tyface)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                .show();

    }

    /**
     * Same flow as showDialog, but "Ok" runs DeletePermanent.
     */
    void showDialogDelete() {
        Typeface tyface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(AppLockerSelectActivity.this)


                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        onCabFinished(cab);
                        DeletePermanent();
                        if (mInterstitialAd != null) {
                            if (App.isAdTimeExceeds("ad_counter")) {
                                mInterstitialAd.show(AppLockerSelectActivity.this);
                            }
                        }


                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .title(R.string.confirmdelete)
                .content(R.string.confirmdeletesubtitle, true)
                .positiveText("Ok").negativeText("Cancel")
                .theme(Theme.LIGHT)
                .typeface(tyface, tyface)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                .show();

    }

    /**
     * The destination is external storage, then DCIM, then app_name, then images, for example
     * <root>/DCIM/<app_name>/<images>/<millis>.jpg. The folder is created if it is missing.
     */
    void moveToGallery() {

        String DestFolder = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DCIM + "/" + getString(R.string.app_name) + "/" + getString(R.string.images);

        FileUtils.createOrExistsDir(DestFolder);

        // The loop is bounded by selectedImageBytes.size(): byte array i is written to a new file
        // named by the current time in milliseconds, and then the file at selectedImagePaths index
        // i is deleted.
        if (selectedImageBytes.size() != 0) {
            for (int i = 0; i < selectedImageBytes.size(); i++) {
                FileIOUtils.writeFileFromBytesByStream(DestFolder + "/" + System.currentTimeMillis() + ".jpg", selectedImageBytes.get(i));
                FileUtils.delete(selectedImagePaths.get(i));
                list.remove(selectedImageBytes.get(i));

            }
            // A new adapter is attached over the updated list, instead of notifying the old one.
            applock_Adapter = new AppLockerAdapter(this, list, this);
            image_recycler.setAdapter(applock_Adapter);
        }

    }

    /**
     * Deletes each gathered file, bounded by selectedImagePaths.size(), then attaches a new
     * adapter over list.
     */
    void DeletePermanent() {

        if (selectedImagePaths.size() != 0) {
            for (int i = 0; i < selectedImagePaths.size(); i++) {
                FileUtils.delete(selectedImagePaths.get(i));
                list.remove(selectedImageBytes.get(i));


            }
            applock_Adapter = new AppLockerAdapter(this, list, this);
            image_recycler.setAdapter(applock_Adapter);
        }

    }

}
