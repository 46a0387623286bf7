/*
 * Shows the vault's image files (the ".bin" files under App.IMG_PATH) in a drag-select grid,
 * imports photos picked from the device gallery by base64-encoding them into that folder, and
 * exports or deletes selected vault files. A FetchingAsyncImages task drives loading through three
 * callbacks: processStarted makes sure the folder exists, processOnGoing rebuilds the static
 * imagesArrayListPaths from the folder listing, and processFinish attaches a fresh SavedAdapter
 * and switches the loading and empty views. Imports, exports and deletes each run on an AsyncTask
 * and end in startRefreshTask, which resets the lists and reruns that fetch. Taps and long presses
 * from the adapter drive isSelectionMode and a MaterialCab whose menu fills selectedImagePaths
 * before a confirmation dialog acts on it.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.afollestad.materialcab.MaterialCab;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zenvilin.vaultlocker.photohide.App;
import com.zenvilin.vaultlocker.photohide.FileIO.myFileIO;
import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.adapter.AutoFitGridLayoutManager;
import com.zenvilin.vaultlocker.photohide.adapter.SavedAdapter;
import com.zenvilin.vaultlocker.photohide.asynctasks.AsyncTaskResponse;
import com.zenvilin.vaultlocker.photohide.asynctasks.FetchingAsyncImages;
import com.zenvilin.vaultlocker.photohide.darkmodeswitch.DarkModeUtils;
import com.zenvilin.vaultlocker.photohide.mygallery.galleryColor;
import com.zenvilin.vaultlocker.photohide.mygallery.myGallery;
import com.lassi.data.media.MiMedia;
import com.lassi.domain.media.LassiOption;
import com.lassi.domain.media.MediaType;
import com.lassi.presentation.builder.Lassi;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class ImagesSaved extends BaseActivity implements AsyncTaskResponse, SavedAdapter.Listener, MaterialCab.Callback {

    ActivityResultLauncher<Intent> mStartForResult;
    /**
     * Holds the vault files shown in the grid. processOnGoing and startRefreshTask replace the
     * reference instead of mutating it, so an adapter built on the earlier list keeps showing that
     * list until processFinish builds a new adapter. Being static, it also outlives this activity
     * instance and is reachable as ImagesSaved.imagesArrayListPaths.
     */
    public static ArrayList<File> imagesArrayListPaths = new ArrayList<>();
    /**
     * Snapshot of the files chosen in the contextual bar. onCabItemClicked rebuilds it, then
     * moveToGallery or DeletePermanent consume it. startRefreshTask resets it to an empty list.
     */
    ArrayList<File> selectedImagePaths = new ArrayList<>();
    ArrayList<byte[]> selectedImageBytes = new ArrayList<>();
    SavedAdapter saved_imageAdapter;
    @BindView(R.id.image_recycler)
    DragSelectRecyclerView image_recycler;
    @BindView(R.id.convert)
    Button convert;
    @BindView(R.id.loading_layout)
    View loadingView;
    @BindView(R.id.noPhotosFound)
    View noPhotosFound;
    private MaterialCab cab;
    DarkModeUtils nightModeUtils;
    Toolbar toolbar;
    /**
     * Decides what a tap does: false opens the full-screen viewer, true toggles selection. A long
     * press sets it, and onSelectionChanged clears it when the count drops to zero.
     */
    boolean isSelectionMode = false;
    /**
     * When set, onResume reloads the vault and clears the flag, so the reload happens once per
     * return.
     */
    public static boolean isGalleryback = false;


    /**
     * Opens the Lassi picker for up to 30 images in a 3-column grid. Its result arrives through
     * mStartForResult, which onCreate registers, so this must not run before onCreate. The night
     * branch also disables cropping and uses the night background colour; otherwise both builders
     * are the same.
     */
    @OnClick(R.id.fab)
    void importPhotos() {
        if (nightModeUtils.isNightModeEnabled()) {
            Intent intent = new Lassi(this)
                    .with(LassiOption.GALLERY)
                    .setMaxCount(30)
                    .setGridSize(3)
                    .setMediaType(MediaType.IMAGE)
                    .disableCrop()
                    .setPlaceHolder(R.drawable.ic_lock_white)
                    .setErrorDrawable(R.drawable.ic_lock_white)
                    .setSelectionDrawable(R.drawable.hidebutton)
                    .setGalleryBackgroundColor(R.color.colorPrimaryDarkNight)
                    .build();
            mStartForResult.launch(intent);


        } else {

            Intent intent = new Lassi(this)
                    .with(LassiOption.GALLERY)
                    .setMaxCount(30)
                    .setGridSize(3)
                    .setMediaType(MediaType.IMAGE)
                    .setPlaceHolder(R.drawable.ic_lock_white)
                    .setErrorDrawable(R.drawable.ic_lock_white)
                    .setSelectionDrawable(R.drawable.hidebutton)
                    .setGalleryBackgroundColor(R.color.colorPrimaryDark)
                    .build();
            mStartForResult.launch(intent);


        }
    }

    /**
     * Applies the night or light theme before the layout is inflated, so the inflated views pick
     * up that theme's attributes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        nightModeUtils = new DarkModeUtils(ImagesSaved.this);
        if (nightModeUtils.isNightModeEnabled()) {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Night);

        } else {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Light);
        }
        setContentView(R.layout.activity_show_case);
        super.onCreate(savedInstanceState);
        // Binding has to follow setContentView, because the @BindView fields are looked up in the
        // inflated layout and image_recycler is used a few lines below.
        ButterKnife.bind(this);
        toolbar = findViewById(R.id.showcase_toolbar);
        setToolbar();

        // Starts the asynchronous load before the adapter exists. The adapter below is built on
        // the list reference that exists at this moment, and processOnGoing later replaces that
        // list, which is why processFinish builds a second adapter.
        final FetchingAsyncImages fetchingAsyncImages = new FetchingAsyncImages(this);
        fetchingAsyncImages.delegate = ImagesSaved.this;
        fetchingAsyncImages.execute();

        //restore temporary selections after orientation change
        this.cab = MaterialCab.restoreState(savedInstanceState, this, this);

        // Asks for columns one third of the screen width wide, so a 1080 px wide screen gets 360
        // px cells, which is about three per row.
        AutoFitGridLayoutManager mLayoutManager = new AutoFitGridLayoutManager(this, ScreenUtils.getScreenWidth() / 3);

        image_recycler.setLayoutManager(mLayoutManager);
        saved_imageAdapter = new SavedAdapter(ImagesSaved.this, imagesArrayListPaths, this);
        image_recycler.setAdapter(saved_imageAdapter);


        // The androidx result API needs this registration to happen while the activity is being
        // created, before it is started, so it lives in onCreate rather than in importPhotos.
        mStartForResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {

                        // Cancelled or failed picks are ignored. On success the picker's selection
                        // comes back in the "selected_media" extra as a list of MiMedia.
                        if (result.getResultCode()== Activity.RESULT_OK) {
                            ArrayList<MiMedia> lightAlbum = (ArrayList<MiMedia>) result.getData().getSerializableExtra("selected_media");
                            // An empty selection does nothing: no background task, no delete
                            // prompt and no refresh.
                            if (!lightAlbum.isEmpty()) {
                                // Collects the picks that could not be copied, so that
                                // onPostExecute can leave them out of the offer to delete the
                                // originals from the phone.
                                final ArrayList<MiMedia> failed = new ArrayList<>();
                                AsyncTask<Void, Void, String> startLocking = new AsyncTask<Void, Void, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        loadingView.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    protected String doInBackground(Void... voids) {
                                        // Each picked file is read whole into memory,
                                        // base64-encoded and written as a new ".bin" file in the
                                        // vault folder. Items are handled one after another on the
                                        // background thread.
                                        for (int i = 0; i < lightAlbum.size(); i++) {
                                            try {
                                                File aSharedFile = FileUtils.getFileByPath(lightAlbum.get(i).getPath());
                                                byte[] fileBytes = FileIOUtils.readFile2BytesByMap(aSharedFile);
                                                // The name is the current millisecond count, then
                                                // "_", then the loop index, then ".bin" (for example
                                                // <millis>_2.bin). The index keeps names apart when
                                                // two iterations fall in the same millisecond, and
                                                // the ".bin" ending matches the filter in
                                                // processOnGoing, so the file shows up on the next
                                                // reload.
                                                final File vaultFile = new File(App.IMG_PATH + "/" + System.currentTimeMillis() + "_" + i + ".bin");


                                                byte[] encryptedBytes = EncodeUtils.base64Encode(fileBytes);
                                                // A failed read (null bytes) or a failed write puts
                                                // the item in failed and moves on to the next pick
                                                // without touching the grid.
                                                if (fileBytes == null || !FileIOUtils.writeFileFromBytesByStream(vaultFile, encryptedBytes)) {
                                                    failed.add(lightAlbum.get(i));
                                                    continue;
                                                }
                                                // The shared list is changed on the UI thread, where
                                                // the adapter reads it, so new thumbnails appear
                                                // while the import is still running. notifyChanges
                                                // refreshes the whole data set whatever position it
                                                // is given.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        imagesArrayListPaths.add(vaultFile);
                                                        notifyChanges(imagesArrayListPaths.size() - 1);
                                                    }
                                                });

                                            } catch (Exception e) {
                                                failed.add(lightAlbum.get(i));
                                                Log.e("err", "lightAlbum" + e.toString());
                                            }

                                        }

                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(String s) {

                                        // Only the picks that were copied successfully are offered
                                        // for deletion from the phone. For example, if 5 are
                                        // picked and 1 fails, the prompt counts 4.
                                        lightAlbum.removeAll(failed);
                                        confirmDeletingFromPhone(lightAlbum);


                                        // An interstitial is shown only when one is loaded and
                                        // App.isAdTimeExceeds reports that the "ad_counter"
                                        // interval has passed. The same check guards every other
                                        // ad call below.
                                        if (mInterstitialAd != null && App.isAdTimeExceeds("ad_counter")) {
                                            mInterstitialAd.show(ImagesSaved.this);
                                        }
                                    }
                                };
                                startLocking.execute();
                            }

                        }
                    }

                }


        );
    }

    /**
     * Tints the icons of the first three menu items white in night mode and black otherwise, so
     * the showcase_menu resource must contain at least three items or getItem throws. mutate()
     * gives each drawable its own state, so the colour filter does not spread to other users of
     * the same icon resource.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.showcase_menu, menu);
        if (nightModeUtils.isNightModeEnabled()) {
            for (int i = 0; i < 3; i++) {
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                }
            }

        } else {
            for (int i = 0; i < 3; i++) {
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);

    }

    //For MenuItem's Click Listners
    @Override

    public boolean onOptionsItemSelected(final MenuItem item) {


        // Handles settings, intruder photos and import, which reuses the same picker flow as the
        // floating button. Every item, handled or not, still passes to the superclass.
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_settings) {

            startActivity(new Intent(ImagesSaved.this, SettingsActivity.class));
        } else if (itemId == R.id.menu_intruder) {
            Intent newintent = new Intent(this, IntruderAlertPhotos.class);
            startActivity(newintent);

        } else if (itemId == R.id.menu_import) {
            importPhotos();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Chooses the final view state by comparing the current adapter's count with the freshly
     * loaded list. In the first branch (adapter shows 0 items, list has 5) a new adapter is
     * attached and the empty view hidden. If both are 0, only the empty view is shown. If the
     * adapter still shows old items but the list is empty, an empty adapter is attached and the
     * empty view shown. If the counts are equal and non-zero, the adapter is still rebuilt and
     * both overlays are hidden.
     */
    @Override
    public void processFinish(String output) {
        if (saved_imageAdapter.getItemCount() != imagesArrayListPaths.size() && imagesArrayListPaths.size() != 0) {

                    // Adapter swaps are posted to the main looper, while the loading and empty
                    // views change straight away in this call.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            saved_imageAdapter = new SavedAdapter(ImagesSaved.this, imagesArrayListPaths, ImagesSaved.this);
                            image_recycler.setAdapter(saved_imageAdapter);
                            noPhotosFound.setVisibility(View.GONE);
                        }
                    });
            loadingView.setVisibility(View.GONE);

        } else if (saved_imageAdapter.getItemCount() == imagesArrayListPaths.size() && imagesArrayListPaths.size() == 0) {
            loadingView.setVisibility(View.GONE);
            noPhotosFound.setVisibility(View.VISIBLE);
        } else if (saved_imageAdapter.getItemCount() != imagesArrayListPaths.size() && imagesArrayListPaths.size() == 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    saved_imageAdapter = new SavedAdapter(ImagesSaved.this, imagesArrayListPaths, ImagesSaved.this);
                    image_recycler.setAdapter(saved_imageAdapter);

                }
            });
            loadingView.setVisibility(View.GONE);
            noPhotosFound.setVisibility(View.VISIBLE);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    saved_imageAdapter = new SavedAdapter(ImagesSaved.this, imagesArrayListPaths, ImagesSaved.this);
                    image_recycler.setAdapter(saved_imageAdapter);

                }
            });
            loadingView.setVisibility(View.GONE);
            noPhotosFound.setVisibility(View.GONE);
        }

    }

    @Override
    public void processStarted() {

        // Creates the vault folder if it is missing, so that the listing in processOnGoing has a
        // directory to read on first use.
        FileUtils.createOrExistsDir(App.IMG_PATH);


    }

    @Override
    public void processOnGoing() {
        // Only files ending in ".bin" count as vault images. This is the same suffix the import
        // writes, so any other files in the folder never reach the grid.
        List<File> mFiles = FileUtils.listFilesInDirWithFilter(App.IMG_PATH, new FileFilter() {
            @Override
            public boolean accept(File f) {
                return f.getName().endsWith(".bin");
            }
        });
        // A new list object is assigned instead of filling the old one. The grid keeps its
        // previous adapter until processFinish replaces it.
        imagesArrayListPaths = new ArrayList<>(mFiles);

        long startTime = System.nanoTime();

        long endTime = System.nanoTime();
        long durationInNanoseconds = (endTime - startTime);
        long durationInMilliseconds = (durationInNanoseconds / 1000000);
        Log.e("__", "Elapsed time in milliseconds: " + durationInMilliseconds);

    }

    @Override
    public void progressUpdate(int value) {

    }

    /**
     * Posts a full data-set refresh to the UI thread, so callers on any thread can use it. The
     * position argument does not narrow the refresh.
     */
    public void notifyChanges(final int position) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                saved_imageAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void onResume() {
        // Reload the vault contents when coming back from the gallery viewer
        if (isGalleryback) {
            isGalleryback = false;
            startRefreshTask();
        }

        super.onResume();
    }

    /**
     * Shows the loading view and starts a new fetch over fresh, empty lists. The grid keeps
     * showing its old adapter until processFinish attaches one built on the reloaded list. Every
     * import, export and delete path ends here.
     */
    void startRefreshTask() {
        loadingView.setVisibility(View.VISIBLE);
        imagesArrayListPaths = new ArrayList<>();
        selectedImagePaths = new ArrayList<>();
        selectedImageBytes = new ArrayList<>();

        final FetchingAsyncImages fetchingAsyncImages = new FetchingAsyncImages(this);
        fetchingAsyncImages.delegate = ImagesSaved.this;
        fetchingAsyncImages.execute();
    }

    /**
     * Asks whether the originals of the just-imported photos should be removed from the phone. The
     * title embeds the count: with 3 items, "3" sits between the yourphotos and permanently
     * strings. Both buttons end in startRefreshTask, so the grid reloads from disk whichever is
     * chosen.
     */
    void confirmDeletingFromPhone(final ArrayList<MiMedia> result) {
        final String title = String.valueOf(result.size());
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Each original is removed through myFileIO.deleteFileFromMediaStore. A
                        // path that resolves to null is skipped, and an exception on one item is
                        // logged without stopping the others.
                        for (int i = 0; i < result.size(); i++) {
                            try {
                                final File aSharedFile = FileUtils.getFileByPath(result.get(i).getPath());

                                if (aSharedFile != null) {
                                    myFileIO.deleteFileFromMediaStore(getContentResolver(), aSharedFile);
                                }


                            } catch (Exception e) {
                                Log.e("err", "lightAlbum" + e.toString());
                            }
                        }
                        if (mInterstitialAd != null && App.isAdTimeExceeds("ad_counter")) {
                            mInterstitialAd.show(ImagesSaved.this);
                        }

                        // The toast reports the number of imported items, not how many deletions
                        // succeeded.
                        ToastUtils.showShort(title + getString(R.string.photos_moved));

                        startRefreshTask();

                    }


                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startRefreshTask();
                    }
                })

                .title(getString(R.string.yourphotos) + title + getString(R.string.permanently))
                .content(R.string.md_vault_note)
                .positiveText(R.string.del_permanent)
                .negativeText(R.string.md_later)
                .theme(Theme.LIGHT)
                .typeface(typeface, typeface)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)


                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)

                .show();
    }

    /**
     * Installs the toolbar as the action bar, picks a white or black back arrow to match the
     * theme, and routes the arrow to the normal back behaviour.
     */
    void setToolbar() {
        setSupportActionBar(toolbar);

        if (nightModeUtils.isNightModeEnabled()) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);

        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Outside selection mode, opens myGallery over the whole vault list, starting at the tapped
     * index, in colours matching the theme. Inside selection mode, the tap only toggles that item.
     */
    @Override
    public void onClick(int index) {

        if (!isSelectionMode) {

            if(new DarkModeUtils(this).isNightModeEnabled()){
                myGallery.with(this, imagesArrayListPaths)
                        .setGalleryBackgroundColor(galleryColor.BLACK)
                        .setSelectedImgPosition(index)
                        .setTitle(getString(R.string.gallery))
                        .setToolbarColorResId(1)
                        .setToolbarTitleColor(galleryColor.WHITE)
                        .show();


            }else{

                myGallery.with(this, imagesArrayListPaths)
                        .setGalleryBackgroundColor(galleryColor.WHITE)
                        .setSelectedImgPosition(index)
                        .setTitle(getString(R.string.gallery))
                        .setToolbarColorResId(0)
                        .setToolbarTitleColor(galleryColor.BLACK)
                        .show();


            }


            if (mInterstitialAd != null && App.isAdTimeExceeds("ad_counter")) {
                mInterstitialAd.show(this);
            }


        } else {
            saved_imageAdapter.toggleSelected(index);
        }
    }

    /**
     * A long press is the only way into selection mode. It also selects the pressed item at once.
     */
    @Override
    public void onLongClick(final int index) {
        isSelectionMode = true;
        saved_imageAdapter.toggleSelected(index);
    }

    /**
     * A count above zero creates the contextual bar once per selection session, with a dark or
     * light menu, close icon and title colour. Every call then rewrites its title, so 4 selected
     * items give cab_title_x formatted with 4. A count of zero closes an active bar, drops the
     * reference and leaves selection mode, so the next long press builds a new bar.
     */
    @Override
    public void onSelectionChanged(final int count) {
        if (count > 0) {
            // The bar may already exist here, either from an earlier call in this session or from
            // MaterialCab.restoreState in onCreate.
            if (this.cab == null) {


                if (nightModeUtils.isNightModeEnabled()) {
                    this.cab = new MaterialCab(this, R.id.cab_stub)
                            .setMenu(R.menu.cab_dark)
                            .setCloseDrawableRes(R.drawable.ic_cross)
                            .start(this);

                    this.cab.getToolbar().setTitleTextColor(Color.WHITE);

                } else {
                    this.cab = new MaterialCab(this, R.id.cab_stub)
                            .setMenu(R.menu.cab)
                            .setCloseDrawableRes(R.drawable.ic_cross_dark)
                            .start(this);
                    this.cab.getToolbar().setTitleTextColor(Color.BLACK);

                }


            }

            this.cab.setTitleRes(R.string.cab_title_x, count);

        } else if (this.cab != null && this.cab.isActive()) {

            this.cab.reset().finish();
            this.cab = null;
            isSelectionMode = false;
        }
    }


    @Override
    public boolean onCabCreated(MaterialCab materialCab, Menu menu) {
        // Hides the regular action bar so the contextual bar takes its place. onCabFinished shows
        // it again.
        getSupportActionBar().hide();

        return true;
    }

    @Override
    public boolean onCabItemClicked(final MenuItem menuItem) {
        // The selection is copied from the adapter's selected indices into a fresh list on every
        // click. The dialogs act on this copy, so clearing the adapter's selection afterwards does
        // not change what gets moved or deleted.
        selectedImagePaths = new ArrayList<>();
        if (menuItem.getItemId() == R.id.moveToGallery) {


            for (Integer idx : saved_imageAdapter.getSelectedIndices()) {


                selectedImagePaths.add(saved_imageAdapter.getItemfile(idx));

            }
            showDialog();

        } else if (menuItem.getItemId() == R.id.delete) {

            for (Integer idx : saved_imageAdapter.getSelectedIndices()) {


                selectedImagePaths.add(saved_imageAdapter.getItemfile(idx));

            }
            showDialogDelete();

        }

        return true;
    }

    @Override
    public boolean onCabFinished(final MaterialCab materialCab) {
        saved_imageAdapter.clearSelected();
        getSupportActionBar().show();

        return true;
    }

    /**
     * Confirms exporting the selected items to the public pictures folder. On OK, the selection
     * highlight is cleared and the action bar restored before the export starts. Cancel only
     * closes the dialog, so the selection and contextual bar stay as they were.
     */
    void showDialog() {
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(this)

                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        onCabFinished(cab);
                        moveToGallery();

                        if (mInterstitialAd != null && App.isAdTimeExceeds("ad_counter")) {
                            mInterstitialAd.show(ImagesSaved.this);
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
                .positiveText(R.string.btn_ok)
                .negativeText(R.string.md_sk_negative)
                .theme(Theme.LIGHT)
                .typeface(typeface, typeface)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)


                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)

                .show();

    }

    /**
     * Confirms permanent deletion of the selected vault files. On OK, the selection highlight is
     * cleared before the delete starts, and cancel leaves everything unchanged.
     */
    void showDialogDelete() {
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(this)

                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        onCabFinished(cab);

                        DeletePermanent();

                        if (mInterstitialAd != null && App.isAdTimeExceeds("ad_counter")) {
                            mInterstitialAd.show(ImagesSaved.this);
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
                .positiveText(R.string.btn_ok)
                .negativeText(R.string.md_sk_negative)
                .theme(Theme.LIGHT)
                .typeface(typeface, typeface)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)


                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)

                .show();

    }

    /**
     * Shown after an export that wrote at least one file, offering to delete the vault copies of
     * the exported items. Declining still reloads the grid, which also hides the loading view the
     * export left visible. Accepting deletes the files, and DeletePermanent then reloads.
     */
    void showDialogDeleteFromG() {
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(this)

                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        onCabFinished(cab);

                        DeletePermanent();

                        if (mInterstitialAd != null && App.isAdTimeExceeds("ad_counter")) {
                            mInterstitialAd.show(ImagesSaved.this);
                        }

                    }


                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startRefreshTask();
                    }
                })

                .title(R.string.confirmdelete)
                .content(R.string.confirmdeletesubtitlefromvault, true)
                .positiveText(R.string.btn_ok)
                .negativeText(R.string.md_sk_negative)
                .theme(Theme.LIGHT)
                .typeface(typeface, typeface)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)


                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)

                .show();

    }

    /**
     * Writes each selected vault file back out as a normal image under DCIM/<app_name>/<images> on
     * external storage. Each one is base64-decoded and named <millis>_<index>.jpg. onPostExecute
     * keeps in selectedImagePaths only the files that were written, so the follow-up delete offer
     * covers just those.
     */
    void moveToGallery() {

        final String folderName = Environment.getExternalStorageDirectory().toString() + "/" +
                Environment.DIRECTORY_DCIM + "/" + getString(R.string.app_name) + "/" + getString(R.string.images);
        FileUtils.createOrExistsDir(folderName);
        if (selectedImagePaths.size() != 0) {
            final ArrayList<File> failed = new ArrayList<>();
            AsyncTask<Void, Void, String> startLocking = new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    loadingView.setVisibility(View.VISIBLE);
                }

                @Override
                protected String doInBackground(Void... voids) {
                    for (int i = 0; i < selectedImagePaths.size(); i++) {

                        final String imagePathWithFileName = folderName + "/" + System.currentTimeMillis() + "_" + i + ".jpg";

                        FileUtils.createOrExistsDir(folderName);
                        if (!FileIOUtils.writeFileFromBytesByStream(imagePathWithFileName, EncodeUtils.base64Decode(FileIOUtils.readFile2BytesByMap(selectedImagePaths.get(i))))) {
                            failed.add(selectedImagePaths.get(i));
                        }
                        // Asks the media scanner to index the target path so gallery apps can list
                        // the exported image. The completion listener only logs the path and the
                        // resulting uri.
                        MediaScannerConnection.scanFile(ImagesSaved.this, new String[]{imagePathWithFileName}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.i("ExternalStorage", "Scanned " + path + ":");
                                        Log.i("ExternalStorage", "-> uri=" + uri);
                                    }
                                });
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    selectedImagePaths.removeAll(failed);
                    // Any single failure switches the toast from data_moved to error_oops, even
                    // when other items were exported.
                    ToastUtils.showShort(getString(failed.isEmpty() ? R.string.data_moved : R.string.error_oops));
                    // If every item failed, nothing is left to delete, so the grid just reloads.
                    // Otherwise the user is asked whether to remove the vault copies.
                    if (selectedImagePaths.isEmpty()) {
                        startRefreshTask();
                    } else {
                        showDialogDeleteFromG();
                    }

                }
            };
            startLocking.execute();

        } else {
            LogUtils.e("" + selectedImageBytes.size());
        }

    }

    /**
     * Deletes each selected vault file on a background thread, then reloads the grid. An exception
     * on one file is logged and the loop goes on. With an empty selection nothing runs and no
     * refresh happens.
     */
    void DeletePermanent() {

        if (selectedImagePaths.size() != 0) {


            AsyncTask<Void, Void, String> startLocking = new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    loadingView.setVisibility(View.VISIBLE);
                }

                @Override
                protected String doInBackground(Void... voids) {

                    for (int i = 0; i < selectedImagePaths.size(); i++) {

                        try {

                            final File file = selectedImagePaths.get(i);
                            Log.e("del", i + "");
                            FileUtils.delete(file);
                        } catch (Exception e) {
                            Log.e("del", e.toString());
                        }

                    }


                    return null;
                }

                @Override
                protected void onPostExecute(String s) {

                    startRefreshTask();

                }
            };
            startLocking.execute();


        }


    }

}
