/*
 * Keeps a vault of encrypted videos and shows them as a thumbnail grid. Picked videos are
 * encrypted into App.VIDEO_PATH, and a Base64 thumbnail with the same base name is written into
 * App.VIDEOTHUMB_PATH. A finished thumbnail write, a move or a delete leads on to
 * startRefreshTask, which runs FetchingAsyncImages with this activity as delegate. Its
 * AsyncTaskResponse callbacks create the folders, rebuild the static thumbBytes, videoPaths and
 * thumbPaths lists from disk, and bind a new adapter. A long click starts selection mode, whose
 * contextual bar collects files and, after a confirmation dialog, decrypts them into DCIM or
 * deletes each video together with its thumbnail.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.content.Intent;
import android.graphics.Bitmap;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.afollestad.materialcab.MaterialCab;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenvilin.vaultlocker.photohide.App;
import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.adapter.AutoFitGridLayoutManager;
import com.zenvilin.vaultlocker.photohide.adapter.VideoAdapter;
import com.zenvilin.vaultlocker.photohide.asynctasks.AsyncTaskResponse;
import com.zenvilin.vaultlocker.photohide.asynctasks.FetchingAsyncImages;
import com.zenvilin.vaultlocker.photohide.darkmodeswitch.DarkModeUtils;
import com.zenvilin.vaultlocker.photohide.encryption.EncryptionAndPlay;
import com.zenvilin.vaultlocker.photohide.utils.SmallDB;
import com.lassi.data.media.MiMedia;
import com.lassi.domain.media.LassiOption;
import com.lassi.domain.media.MediaType;
import com.lassi.presentation.builder.Lassi;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as delegate for FetchingAsyncImages, click listener for VideoAdapter and callback for the
 * MaterialCab selection bar, so all three flows meet in this object's fields.
 */
public class VideoSaved extends BaseActivity implements AsyncTaskResponse, VideoAdapter.Listener, MaterialCab.Callback {

    /**
     * Registered in onCreate and launched by importPhotos; the picker's result arrives in the
     * callback set up there.
     */
    ActivityResultLauncher<Intent> mStartForResult;
    /**
     * Selection bar; null while nothing is selected, created on the first selection and set back
     * to null when the count reaches zero. onCreate restores it from the saved state.
     */
    private MaterialCab cab;

    @BindView(R.id.convert)
    Button convert;

    @BindView(R.id.image_recycler)
    DragSelectRecyclerView image_recycler;

    @BindView(R.id.loading_layout)
    View loadingView;

    @BindView(R.id.noPhotosFound)
    View noPhotosFound;
    VideoAdapter saved_imageAdapter;
    Toolbar toolbar;

    /**
     * Vault video files of the pending move or delete batch, filled by onCabItemClicked in the
     * order of the adapter's selected indices; moveToGallery trims it to the files that copied.
     */
    ArrayList<File> selectedImagePaths = new ArrayList<>();
    /**
     * Thumbnail bytes of the same batch, index for index with selectedImagePaths.
     */
    ArrayList<byte[]> selectedImageBytes = new ArrayList<>();
    /**
     * Static, so one list is shared by every instance of this activity. processOnGoing replaces it
     * with a new list on each refresh, so an adapter built earlier still holds the old list
     * object; processFinish therefore creates a fresh adapter.
     */
    public static ArrayList<byte[]> thumbBytes = new ArrayList<>();
    /**
     * Replaced by the .mp4 listing of App.VIDEO_PATH on each refresh; between refreshes the import
     * callback appends the picked source files to it.
     */
    public static List<File> videoPaths = new ArrayList<>();
    /**
     * Thumbnail .bin files from the last refresh; processOnGoing also appends the placeholder
     * files it creates.
     */
    public static List<File> thumbPaths = new ArrayList<>();
    EncryptionAndPlay encryptAndPlay;
    /**
     * True from a long click until the selection count falls to zero; while true, a tap toggles
     * selection instead of opening the player.
     */
    boolean isSelectionMode = false;
    SmallDB tinyDB;
    DarkModeUtils nightModeUtils;


    /**
     * Opens the Lassi gallery picker for up to ten videos in a three-column grid, with the
     * background colour of the current mode; only the night-mode branch disables cropping. It
     * needs mStartForResult, so it can only run after onCreate has registered it.
     */
    @OnClick(R.id.importPhotos)
    void importPhotos() {
        if (nightModeUtils.isNightModeEnabled()) {

            Intent intent = new Lassi(this)
                    .with(LassiOption.GALLERY)
                    .setMaxCount(10)
                    .setGridSize(3)
                    .setMediaType(MediaType.VIDEO)
                    .disableCrop()
                    .setPlaceHolder(R.drawable.noimage)
                    .setErrorDrawable(R.drawable.noimage)
                    .setSelectionDrawable(R.drawable.select_circle)
                    .setGalleryBackgroundColor(R.color.colorPrimaryDarkNight)
                    .build();

            mStartForResult.launch(intent);
        } else {
            Intent intent = new Lassi(this)
                    .with(LassiOption.GALLERY)
                    .setMaxCount(10)
                    .setGridSize(3)
                    .setMediaType(MediaType.VIDEO)
                    .setPlaceHolder(R.drawable.noimage)
                    .setErrorDrawable(R.drawable.noimage)
                    .setSelectionDrawable(R.drawable.select_circle)
                    .setGalleryBackgroundColor(R.color.colorPrimaryDark)
                    .build();

            mStartForResult.launch(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Picks the theme from the night-mode setting before any view is inflated.
        nightModeUtils = new DarkModeUtils(this);
        if (nightModeUtils.isNightModeEnabled()) {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Night);
        } else {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Light);
        }
        encryptAndPlay = new EncryptionAndPlay(this);
        // ButterKnife binding and the toolbar lookup below both need this layout to be set first.
        setContentView(R.layout.activity_video_show_case);

        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
        tinyDB = new SmallDB(this);
        toolbar = findViewById(R.id.showcase_toolbar);
        setToolbar();

        // Loads the vault list in the background while the grid is set up below.
        FetchingAsyncImages asyncTask = new FetchingAsyncImages(this);
        asyncTask.delegate = this;
        asyncTask.execute();

        cab = MaterialCab.restoreState(savedInstanceState, this, this);
        // Passes a third of the screen width, 360 px on a 1080 px wide screen.
        AutoFitGridLayoutManager mLayoutManager = new AutoFitGridLayoutManager(this, ScreenUtils.getScreenWidth() / 3);
        image_recycler.setLayoutManager(mLayoutManager);
        // Starts on the current static thumbBytes, which may still hold an earlier instance's list
        // until the first refresh finishes.
        saved_imageAdapter = new VideoAdapter(VideoSaved.this, thumbBytes, this);
        image_recycler.setAdapter(saved_imageAdapter);
        // The registration sits in onCreate because Activity Result API launchers must be
        // registered before the activity is started.
        mStartForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // A cancelled picker returns another result code and changes nothing.
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    // Each MiMedia gives one picked video's path; the loop handles them in picker
                    // order.
                    ArrayList<MiMedia> mediaList = (ArrayList<MiMedia>) data.getSerializableExtra("selected_media");
                    for (int i = 0; i < mediaList.size(); i++) {

                        String filePath = mediaList.get(i).getPath();
                        File currentPathFile = FileUtils.getFileByPath(filePath);

                        // thumbnail and encrypted video share the same name; the index keeps it unique within a millisecond
                        String imgThumb = System.currentTimeMillis() + "_" + i;
                        // Glide decodes a video frame into a bitmap asynchronously, so the
                        // thumbnail is written later, in onResourceReady, not in this loop.
                        Glide.with(VideoSaved.this)
                                .asBitmap()
                                .load(filePath)
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                        // The bitmap is converted to bytes and encoded on the main
                                        // thread; only the file write is moved off it.
                                        byte[] encodedThumb = EncodeUtils.base64Encode(ConvertUtils.bitmap2Bytes(resource));
                                        // The thumbnail is stored only Base64-encoded, not
                                        // encrypted. processOnGoing reverses this with
                                        // base64Decode, so both sides must use the same encoding.
                                        // The write runs on the serial executor, so it never
                                        // overlaps a refresh writing the placeholder into this file.
                                        AsyncTask.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                FileIOUtils.writeFileFromBytesByStream(App.VIDEOTHUMB_PATH + "/" + imgThumb + ".bin", encodedThumb);
                                            }
                                        });
                                        // Each ready thumbnail reloads the whole list, so ten
                                        // picked videos lead to up to ten refreshes.
                                        startRefreshTask();

                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });

                        // Adds the picked source file, not the encrypted copy; the next refresh
                        // replaces the whole list with the vault's .mp4 files.
                        videoPaths.add(currentPathFile);
                        // Same base name as the thumbnail, e.g. <millis>_0.mp4 next to
                        // <millis>_0.bin, which is how processOnGoing and DeletePermanent find a
                        // video's thumbnail.
                        String encryptedVideoPath = App.VIDEO_PATH + "/" + imgThumb + ".mp4";
                        encryptAndPlay.encryptVideo(filePath, encryptedVideoPath);
                        notifyChanges(i);


                    }
                    // At most one interstitial per import, and only when App.isAdTimeExceeds
                    // allows it for the ad_counter key.
                    if (mInterstitialAd != null) {
                        if (App.isAdTimeExceeds("ad_counter")) {

                            mInterstitialAd.show(VideoSaved.this);
                        }


                    }
                }
            }

        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.showcase_menu, menu);
        if (nightModeUtils.isNightModeEnabled()) {

            // Tints the first three menu icons, so showcase_menu must hold at least three items or
            // getItem throws. mutate keeps the tint from reaching other users of the same
            // drawable.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();
        if (id == R.id.menu_settings) {
            Intent intent = new Intent(VideoSaved.this, SettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.menu_intruder) {
            Intent intent = new Intent(VideoSaved.this, IntruderAlertPhotos.class);
            startActivity(intent);
        } else if (id == R.id.menu_import) {

            // Same picker as the import button.
            importPhotos();
        }
        return super.onOptionsItemSelected(item);

    }

    void setToolbar() {
        setSupportActionBar(toolbar);
        // White arrow in night mode, black otherwise, matching the menu icon tint.
        if (nightModeUtils.isNightModeEnabled()) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Compares the current adapter's item count with the freshly built thumbBytes to choose one of
     * four outcomes. In every outcome the loading view is hidden, which also ends the spinner
     * shown by moveToGallery and DeletePermanent. Adapter swaps are posted to the main looper so
     * they run on the UI thread whatever thread calls this.
     */
    @Override
    public void processFinish(String output) {


        // Counts differ and the list is not empty, e.g. 2 shown and 3 on disk: bind a new adapter
        // and hide the empty view.
        if (saved_imageAdapter.getItemCount() != thumbBytes.size() && thumbBytes.size() != 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    saved_imageAdapter = new VideoAdapter(VideoSaved.this, thumbBytes, VideoSaved.this);

                    image_recycler.setAdapter(saved_imageAdapter);
                    noPhotosFound.setVisibility(View.GONE);
                }
            });
            loadingView.setVisibility(View.GONE);
        } else if (saved_imageAdapter.getItemCount() == thumbBytes.size() && thumbBytes.size() == 0) {

            // Nothing shown and nothing on disk: no adapter is needed, only the empty view.
            loadingView.setVisibility(View.GONE);
            noPhotosFound.setVisibility(View.VISIBLE);
        } else if (saved_imageAdapter.getItemCount() != thumbBytes.size() && thumbBytes.size() == 0) {


            // The list has emptied, e.g. after the last 2 videos were deleted: bind an empty
            // adapter so the old items disappear, then show the empty view.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    saved_imageAdapter = new VideoAdapter(VideoSaved.this, thumbBytes, VideoSaved.this);
                    image_recycler.setAdapter(saved_imageAdapter);
                }
            });
            loadingView.setVisibility(View.GONE);
            noPhotosFound.setVisibility(View.VISIBLE);
        } else {
            // Same non-zero count: the adapter is still rebuilt, because thumbBytes is a new list
            // object and its contents may differ, e.g. one video deleted and one imported.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    saved_imageAdapter = new VideoAdapter(VideoSaved.this, thumbBytes, VideoSaved.this);
                    image_recycler.setAdapter(saved_imageAdapter);
                }
            });
            loadingView.setVisibility(View.GONE);
            noPhotosFound.setVisibility(View.GONE);
        }
    }

    @Override
    public void processStarted() {
        // Ensures both vault folders exist before processOnGoing lists them; existing folders are
        // left as they are.
        FileUtils.createOrExistsDir(App.VIDEO_PATH);
        FileUtils.createOrExistsDir(App.VIDEOTHUMB_PATH);
        // .nomedia is the Android convention that tells the media scanner to skip this folder,
        // keeping the encrypted .mp4 files out of gallery apps.
        FileUtils.createOrExistsFile(App.VIDEO_PATH + "/.nomedia");

    }

    @Override
    public void processOnGoing() {
        // Only .mp4 files are listed, which also leaves out the .nomedia marker.
        List<File> listOfVideos = FileUtils.listFilesInDirWithFilter(App.VIDEO_PATH, new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().endsWith(".mp4");
            }
        });

        List<File> listOfThumbs = FileUtils.listFilesInDirWithFilter(App.VIDEOTHUMB_PATH, new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().endsWith(".bin");
            }
        });
        // A new list rather than clear(), so the list object the current adapter holds stays
        // unchanged until processFinish swaps adapters.
        thumbBytes = new ArrayList<>();
        videoPaths = listOfVideos;
        thumbPaths = listOfThumbs;

        long startTime = System.nanoTime();
        // With equal counts, each .bin is read by its video's base name, e.g. <millis>_2.mp4 reads
        // <millis>_2.bin, and then Base64-decoded back to image bytes.
        if (videoPaths.size() == thumbPaths.size()) {
            for (int i = 0; i < videoPaths.size(); i++) {
                String file = App.VIDEOTHUMB_PATH + "/" + FileUtils.getFileNameNoExtension(videoPaths.get(i)) + ".bin";
                thumbBytes.add(EncodeUtils.base64Decode(FileIOUtils.readFile2BytesByMap(file)));
                notifyChanges(i);
            }
        } else {

            // Counts differ, e.g. 5 videos but 4 thumbnails while an import's thumbnail is still
            // pending. Each video without a .bin gets the nopreview drawable as a PNG, which is
            // kept in memory and written to the expected path.
            for (int i = 0; i < videoPaths.size(); i++) {
                String file = App.VIDEOTHUMB_PATH + "/" + FileUtils.getFileNameNoExtension(videoPaths.get(i)) + ".bin";
                // Checked per video, so thumbnails that exist are read exactly as in the branch
                // above.
                if (!FileUtils.isFileExists(file)) {

                    // no thumbnail yet: store the placeholder image instead
                    FileUtils.createOrExistsFile(file);

                    Drawable drawable = ContextCompat.getDrawable(VideoSaved.this, R.drawable.nopreview);
                    byte[] placeholderBytes = ConvertUtils.drawable2Bytes(drawable, Bitmap.CompressFormat.PNG, 100);

                    thumbBytes.add(placeholderBytes);
                    thumbPaths.add(FileUtils.getFileByPath(file));
                    // Written Base64-encoded like real thumbnails, so the next refresh decodes it
                    // the same way.
                    FileIOUtils.writeFileFromBytesByStream(file, EncodeUtils.base64Encode(placeholderBytes));

                    notifyChanges(i);
                } else {

                    thumbBytes.add(EncodeUtils.base64Decode(FileIOUtils.readFile2BytesByMap(file)));
                    notifyChanges(i);
                }
            }
        }


        long endTime = System.nanoTime();
        // Nanoseconds to milliseconds, e.g. 25,000,000 ns gives 25 ms; the value is only logged.
        long timeTaken = (endTime - startTime) / 1000000;
        Log.e("__", "Elapsed time in milliseconds: " + timeTaken);
    }

    /**
     * position is not used; every call redraws the whole grid on the UI thread, which makes this
     * callable from background threads.
     */
    public void notifyChanges(final int position) {
        VideoSaved.this.runOnUiThread(new Runnable() {
            public void run() {
                // The adapter shows its list anew, so items keep appearing while thumbBytes fills.
                saved_imageAdapter.notifyDataSetChanged();
            }
        });
    }


    public void progressUpdate(int progress) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Builds a new FetchingAsyncImages each time and sets this activity as delegate before
     * execute, so the callbacks reach it.
     */
    void startRefreshTask() {

        // onCabItemClicked starts both lists anew for each action; they are reset here too. A
        // refresh ends any pending move or delete batch.
        selectedImagePaths = new ArrayList<>();
        selectedImageBytes = new ArrayList<>();
        FetchingAsyncImages asyncTask = new FetchingAsyncImages(this);
        asyncTask.delegate = this;
        asyncTask.execute();

    }


    @Override
    public void onClick(int index) {

        if (!isSelectionMode) {
            if (mInterstitialAd != null) {
                if (App.isAdTimeExceeds("ad_counter")) {

                    mInterstitialAd.show(this);
                }

            }

            Intent intent = new Intent(this, videoPlayerAcitivty.class);
            intent.putExtra("position", index);
            startActivity(intent);

        } else {
            saved_imageAdapter.toggleSelected(index);
        }
    }

    @Override
    public void onLongClick(int index) {
        // A long click both enters selection mode and selects the item, so the taps that follow
        // toggle items.
        isSelectionMode = true;
        saved_imageAdapter.toggleSelected(index);
    }

    @Override
    public void onSelectionChanged(int count) {
        // Creates the bar on the first selected item, with the menu and close icon of the current
        // theme, then shows the count in the title. When the count falls to zero, the bar is
        // finished and cleared and selection mode ends.
        if (count > 0) {
            if (cab == null) {
                if (nightModeUtils.isNightModeEnabled()) {
                    cab = new MaterialCab(this, R.id.cab_stub)
                            .setMenu(R.menu.cab_dark)
                            .setCloseDrawableRes(R.drawable.ic_cross)
                            .start(this);
                    cab.getToolbar().setTitleTextColor(Color.WHITE);
                } else {

                    cab = new MaterialCab(this, R.id.cab_stub)
                            .setMenu(R.menu.cab)
                            .setCloseDrawableRes(R.drawable.ic_cross_dark)
                            .start(this);
                    cab.getToolbar().setTitleTextColor(Color.BLACK);
                }
            }
            cab.setTitleRes(R.string.cab_title_x, count);
        } else if (cab != null && cab.isActive()) {
            cab.reset().finish();
            cab = null;
            isSelectionMode = false;
        }
    }

    @Override
    public boolean onCabCreated(MaterialCab materialCab, Menu menu) {
        // The contextual bar takes the place of the action bar; onCabFinished brings it back.
        getSupportActionBar().hide();
        return true;
    }

    @Override
    public boolean onCabItemClicked(MenuItem item) {
        // The lists are rebuilt for each action, so an earlier cancelled dialog leaves nothing
        // behind.
        selectedImagePaths = new ArrayList<>();
        selectedImageBytes = new ArrayList<>();
        if (item.getItemId() == R.id.moveToGallery) {
            // Files and bytes are read from the adapter now, before the dialog's confirm clears
            // the selection.
            Integer[] selectedIndices = saved_imageAdapter.getSelectedIndices();
            for (Integer idx : selectedIndices) {
                selectedImagePaths.add(saved_imageAdapter.getItemfile(idx));
                selectedImageBytes.add(saved_imageAdapter.getItembytes(idx));
            }
            showDialog();

        } else if (item.getItemId() == R.id.delete) {
            Integer[] selectedIndices = saved_imageAdapter.getSelectedIndices();
            for (Integer idx : selectedIndices) {
                selectedImagePaths.add(saved_imageAdapter.getItemfile(idx));
                selectedImageBytes.add(saved_imageAdapter.getItembytes(idx));
            }
            showDialogDelete();


        }
        // Returning true marks every item click as handled.
        return true;
    }

    @Override
    public boolean onCabFinished(MaterialCab materialCab) {
        // The dialogs also call this directly after confirmation, to clear the selection and
        // restore the action bar.
        saved_imageAdapter.clearSelected();
        getSupportActionBar().show();

        return true;
    }

    /**
     * Asks before copying the selection out of the vault. OK clears the selection and calls
     * moveToGallery, which still has the collected lists; cancel keeps the selection.
     */
    void showDialog() {
        // Loads the app font from assets each time the dialog opens and uses it for both typeface
        // slots.
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");

        new MaterialDialog.Builder(this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (mInterstitialAd != null) {
                            if (App.isAdTimeExceeds("ad_counter")) {

                                mInterstitialAd.show(VideoSaved.this);
                            }

                        }
                        onCabFinished(cab);
                        moveToGallery();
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
     * Same flow as showDialog, but OK deletes the selected videos and their thumbnails through
     * DeletePermanent.
     */
    void showDialogDelete() {
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");

        new MaterialDialog.Builder(this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {


                        if (mInterstitialAd != null) {
                            if (App.isAdTimeExceeds("ad_counter")) {

                                mInterstitialAd.show(VideoSaved.this);
                            }

                        }
                        onCabFinished(cab);
                        DeletePermanent();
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
     * Shown after a move, holding only the files that copied. OK deletes their vault copies;
     * cancel keeps them and just reloads the list. Here the ad check runs after the delete has
     * started.
     */
    void showDialogDeleteFromG() {
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");

        new MaterialDialog.Builder(this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        onCabFinished(cab);
                        DeletePermanent();

                        if (mInterstitialAd != null) {
                            if (App.isAdTimeExceeds("ad_counter")) {

                                mInterstitialAd.show(VideoSaved.this);
                            }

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
     * Decrypts each selected vault video in the background into DCIM/<app name>/<video folder> on
     * external storage, then hands the copied ones to showDialogDeleteFromG. With an empty
     * selection it only logs, and the loading view is not touched.
     */
    void moveToGallery() {

        File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DCIM + "/" + getString(R.string.app_name) + "/" + getString(R.string.video));

        FileUtils.createOrExistsDir(file);

        if (selectedImagePaths.size() != 0) {
            final ArrayList<File> failed = new ArrayList<>();

            new AsyncTask<Void, Void, String>() {

                @Override
                protected void onPreExecute() {
                    loadingView.setVisibility(View.VISIBLE);

                }

                @Override
                protected String doInBackground(Void... params) {
                    for (int i = 0; i < selectedImagePaths.size(); i++) {
                        // Each output name is the current time in milliseconds and the index, so
                        // files moved within one millisecond stay apart.
                        String imgThumb = System.currentTimeMillis() + "_" + i;
                        File sdCardFile = new File(file, imgThumb + ".mp4");
                        String mPicturePath = sdCardFile.toString();

                        FileUtils.createOrExistsDir(file);
                        try {
                            // A failed copy is recorded in failed, and the loop goes on with the
                            // next video.
                            encryptAndPlay.downloadAndDecrypt(selectedImagePaths.get(i).getAbsolutePath(), mPicturePath);

                        } catch (Exception e) {
                            e.printStackTrace();
                            failed.add(selectedImagePaths.get(i));
                        }

                        // tell the media scanner about the new file so it shows up in the gallery
                        MediaScannerConnection.scanFile(VideoSaved.this, new String[]{mPicturePath}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.i("ExternalStorage", "Scanned " + path + ":");
                                        Log.i("ExternalStorage", "-> uri=" + uri);
                                    }


                                });
                    }


                    return null;
                }

                protected void onPostExecute(String s) {

                    // Example: 3 selected and 1 fails, so the list keeps 2, the toast says
                    // error_oops, and the delete dialog covers only the 2 copied vault files.
                    selectedImagePaths.removeAll(failed);
                    ToastUtils.showShort(failed.isEmpty() ? R.string.data_moved : R.string.error_oops);

                    // After copying, the user decides whether the vault copies of the copied videos
                    // are deleted or kept; if none was copied, the list is reloaded.
                    if (selectedImagePaths.isEmpty()) {
                        startRefreshTask();
                    } else {
                        showDialogDeleteFromG();
                    }

                }
            }.execute();

        } else {
            LogUtils.e(selectedImageBytes.size() + "");
        }

    }


    /**
     * Deletes each selected vault video and the .bin of the same base name in the background, then
     * reloads the list; processFinish hides the loading view shown here. An exception on one file
     * is logged, and the rest are still deleted. With an empty selection nothing happens.
     */
    void DeletePermanent() {
        if (selectedImagePaths.size() != 0) {
            new AsyncTask<Void, Void, String>() {

                @Override
                protected void onPreExecute() {
                    loadingView.setVisibility(View.VISIBLE);

                }

                @Override
                protected String doInBackground(Void... params) {

                    for (int i = 0; i < selectedImagePaths.size(); i++) {

                        try {
                            Log.e("del", i + "");
                            FileUtils.delete(selectedImagePaths.get(i));
                            // The thumbnail path comes from the video name, e.g. <millis>_0.mp4
                            // gives <millis>_0.bin, the same pairing that processOnGoing uses.
                            FileUtils.delete(App.VIDEOTHUMB_PATH + "/" + FileUtils.getFileNameNoExtension(selectedImagePaths.get(i)) + ".bin");
                        } catch (Exception e) {
                            Log.e("del", e.toString());
                        }

                    }
                    return null;
                }

                protected void onPostExecute(String s) {
                    startRefreshTask();
                }
            }.execute();
        }

    }
}
