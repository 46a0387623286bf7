/*
 * Keeps a list of audio files hidden inside the app's storage folder: each imported clip is saved
 * base64-encoded as a .bin file under App.AUDIO_PATH, and the screen decodes them back for
 * playback, export or deletion. Loading goes through FetchingAsyncImages, which calls back into
 * processStarted, processOnGoing and processFinish on this activity as its delegate. The two
 * static lists bytesArrayList and imagesArrayListPaths are shared state: they are kept parallel,
 * so index n in both refers to the same stored file, and the adapter and playback both depend on
 * that pairing. Selection mode, the contextual action bar and the confirm dialogs collect the
 * chosen files into selectedImagePaths before the move or delete tasks run, and both tasks end by
 * reloading the list.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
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
import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.blankj.utilcode.util.ToastUtils;
import com.zenvilin.vaultlocker.photohide.App;
import com.zenvilin.vaultlocker.photohide.FileIO.myFileIO;
import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.adapter.AudioAdapter;
import com.zenvilin.vaultlocker.photohide.asynctasks.AsyncTaskResponse;
import com.zenvilin.vaultlocker.photohide.asynctasks.FetchingAsyncImages;
import com.zenvilin.vaultlocker.photohide.audiodialog.AudioPlayerDialog;
import com.zenvilin.vaultlocker.photohide.darkmodeswitch.DarkModeUtils;
import com.lassi.data.media.MiMedia;
import com.lassi.domain.media.LassiOption;
import com.lassi.domain.media.MediaType;
import com.lassi.presentation.builder.Lassi;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the loader's delegate, the adapter's click and selection listener, and the contextual
 * action bar's callback, so all three report into this one activity.
 */
public class AudioSaved extends BaseActivity implements AsyncTaskResponse, AudioAdapter.Listener, MaterialCab.Callback {
    /**
     * Vault file for each loaded entry, kept in the same order as bytesArrayList; playByteArray
     * reads the title from here using the adapter index.
     */
    public static List<File> imagesArrayListPaths = new ArrayList<>();
    /**
     * Decoded audio bytes for each vault file, the data the adapter shows; it is static, so it
     * outlives this activity instance and is replaced with a new list on every reload.
     */
    public static ArrayList<byte[]> bytesArrayList = new ArrayList<>();
    /**
     * Static flag that, when set by other code, makes the next onResume clear it and reload the
     * list once.
     */
    public static boolean isGalleryback = false;
    public static boolean isAudioPicking = false;
    public AudioPlayerDialog audioPlaybackDialog;
    AudioAdapter audio_cardAdapter;
    @BindView(R.id.image_recycler)
    DragSelectRecyclerView image_recycler;
    @BindView(R.id.noPhotosFound)
    View noPhotosFound;
    @BindView(R.id.loading_layout)
    View loadingView;
    Toolbar toolbar;
    @BindView(R.id.convert)
    Button convert;
    DarkModeUtils nightModeUtils;
    /**
     * Files picked in selection mode, filled by onCabItemClicked and consumed by moveToGallery and
     * DeletePermanent.
     */
    ArrayList<File> selectedImagePaths = new ArrayList<>();
    ArrayList<byte[]> selectedImageBytes = new ArrayList<>();
    /**
     * Registered in onCreate; importPhotos launches the picker through it, so the launcher must be
     * registered before the import button can be used.
     */
    ActivityResultLauncher<Intent> mStartForResult;
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * True after a long click; while set, a tap toggles selection instead of playing the clip.
     */
    boolean isSelectionMode = false;
    private MaterialCab cab;

    /**
     * Opens the media picker for audio only, with at most 15 picks in a 3-column grid; the night
     * branch also disables cropping and uses the dark background colour, and the chosen items come
     * back to the callback registered in onCreate.
     */
    @OnClick(R.id.convert)
    void importPhotos() {
        if (nightModeUtils.isNightModeEnabled()) {
            Intent intent = new Lassi(AudioSaved.this)
                    .with(LassiOption.GALLERY)
                    .setMaxCount(15)
                    .setGridSize(3)
                    .setMediaType(MediaType.AUDIO)
                    .disableCrop()
                    .setPlaceHolder(R.drawable.image_background_loading)
                    .setErrorDrawable(R.drawable.image_background_loading)
                    .setSelectionDrawable(R.drawable.tick_white)
                    .setGalleryBackgroundColor(R.color.colorPrimaryDarkNight)
                    .build();

            mStartForResult.launch(intent);
        } else {

            Intent intent = new Lassi(AudioSaved.this)
                    .with(LassiOption.GALLERY)
                    .setMaxCount(15)
                    .setGridSize(3)
                    .setMediaType(MediaType.AUDIO)
                    .setPlaceHolder(R.drawable.image_background_loading)
                    .setErrorDrawable(R.drawable.image_background_loading)
                    .setSelectionDrawable(R.drawable.tick_white)
                    .setGalleryBackgroundColor(R.color.colorPrimaryDark)
                    .build();
            mStartForResult.launch(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be chosen before the layout is inflated, so the night-mode check runs
        // first.
        nightModeUtils = new DarkModeUtils(this);
        if (nightModeUtils.isNightModeEnabled())
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Night);
        else nightModeUtils.setAppTheme(R.style.AppTheme_Base_Light);

        setContentView(R.layout.activity_audio_show_case);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        toolbar = findViewById(R.id.showcase_toolbar);
        setToolbar();

        // Starts the first load of the vault; this activity receives the loader's callbacks
        // through the delegate field.
        FetchingAsyncImages asyncTaskRunner = new FetchingAsyncImages(AudioSaved.this);
        asyncTaskRunner.delegate = AudioSaved.this;
        asyncTaskRunner.execute();

        // Rebuilds the contextual action bar if one was active before a configuration change,
        // otherwise cab stays null until something is selected.
        cab = MaterialCab.restoreState(savedInstanceState, this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AudioSaved.this);
        image_recycler.setLayoutManager(layoutManager);
        // Starts with the current contents of the static list; processFinish swaps in a new
        // adapter once loading has rebuilt that list.
        audio_cardAdapter = new AudioAdapter(AudioSaved.this, bytesArrayList, this);
        image_recycler.setAdapter(audio_cardAdapter);
        mStartForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new
                ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        //Here we are getting result back once user select the images it will return to
                        //this method. ActivityResult class return result code and intent.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            //From this method, you can get the selected MiMedia from the intent.
                            ArrayList<MiMedia> miMediaArrayList = (ArrayList<MiMedia>) result.getData().
                                    getSerializableExtra("selected_media");
                            // An empty pick does nothing; otherwise the files are copied in the
                            // background while the loading view is shown.
                            if (!miMediaArrayList.isEmpty()) {
                                new AsyncTask<Void, Void, String>() {
                                    // Picks that could not be read or written; they are removed
                                    // before the delete-from-phone prompt so only files that
                                    // actually reached the vault are offered for deletion.
                                    ArrayList<MiMedia> failed = new ArrayList<>();

                                    @Override
                                    protected void onPreExecute() {
                                        loadingView.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    protected String doInBackground(Void... voids) {
                                        // Each pick is read, base64-encoded and written as a .bin
                                        // file; for example a pick named song.mp3 becomes song.bin
                                        // in the audio folder, or, if song.bin already exists and
                                        // this is pick 2, song_ followed by the current
                                        // milliseconds and _2.bin, where the index keeps names
                                        // apart when two picks land in the same millisecond.
                                        for (int i = 0; i < miMediaArrayList.size(); i++) {
                                            try {
                                                File file = FileUtils.getFileByPath(miMediaArrayList.get(i).getPath());
                                                final byte[] bytes = FileIOUtils.readFile2BytesByMap(file);

//                                                进行了base 64 给进行编码
                                                byte[] encode = EncodeUtils.base64Encode(bytes);
                                                String stem = App.AUDIO_PATH + "/" + FileUtils.getFileNameNoExtension(file);
                                                // a namesake already in the vault keeps its file; this one gets the time too
                                                final String name = FileUtils.isFileExists(stem + ".bin") ? stem + "_" + System.currentTimeMillis() + "_" + i + ".bin" : stem + ".bin";
                                                // A null read or a failed write marks the pick as
                                                // failed and skips adding it to the lists.
                                                if (bytes == null || !FileIOUtils.writeFileFromBytesByStream(name, encode)) {
                                                    failed.add(miMediaArrayList.get(i));
                                                    continue;
                                                }
                                                // Both lists are changed in one runnable on the UI
                                                // thread so they stay the same length and in the
                                                // same order.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        bytesArrayList.add(bytes);
                                                        imagesArrayListPaths.add(new File(name));
                                                    }
                                                });
                                                notifyChanges(i);
                                            } catch (Exception e) {
                                                Log.e("err", "lightAlbum" + e.toString());
                                                failed.add(miMediaArrayList.get(i));
                                            }
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(String from) {
                                        // Runs on the UI thread after every pick was tried; the
                                        // interstitial is shown only when an ad is loaded and the
                                        // shared counter says enough time has passed.
                                        if (mInterstitialAd != null && App.isAdTimeExceeds("ad_counter")) {
                                            mInterstitialAd.show(AudioSaved.this);
                                        }
                                        miMediaArrayList.removeAll(failed);
                                        // Asks whether the original copies on the phone should now
                                        // be removed; both answers lead to a reload of the vault.
                                        confirmDeletingFromPhone(miMediaArrayList);
                                    }

                                }.execute();

                            }
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.showcase_menu, menu);
        // Tints the first three menu icons white in night mode and black otherwise, so the menu
        // resource needs at least three items; mutate keeps the tint from changing the same
        // drawable where it is used elsewhere.
        if (nightModeUtils.isNightModeEnabled())
            for (int i = 0; i < 3; i++) {
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                }
            }
        else
            for (int i = 0; i < 3; i++) {
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                }
            }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Routes the three menu entries to settings, intruder photos or the import picker, then
        // lets the base class handle the item too.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_settings) {
            startActivity(new Intent(AudioSaved.this, SettingsActivity.class));

        } else if (id == R.id.menu_intruder) {
            startActivity(new Intent(AudioSaved.this, IntruderAlertPhotos.class));

        } else if (id == R.id.menu_import) {
            importPhotos();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes the picks that were stored successfully; the positive button removes each original
     * through the media store, logging any failure and going on with the rest, then shows the
     * count and reloads, while the negative button only reloads.
     */
    void confirmDeletingFromPhone(ArrayList<MiMedia> result) {
        // The count shown in the title and toast is the size of the list passed in.
        String totalFiles = String.valueOf(result.size());
        Typeface typeface_content = Typeface.createFromAsset(getAssets(), "fonts/AppFont.ttf");

        new MaterialDialog.Builder(this)
                .onPositive((dialog, which) -> {
                    for (int i = 0; i < result.size(); i++) {
                        try {
                            File file = FileUtils.getFileByPath(result.get(i).getPath());
                            if (file != null)
                                myFileIO.deleteFileFromMediaStore(getContentResolver(), file);
                        } catch (Exception e) {
                            Log.e("err", "lightAlbum" + e.toString());
                        }
                    }
                    if (mInterstitialAd != null && App.isAdTimeExceeds("ad_counter")) {
                        mInterstitialAd.show(AudioSaved.this);
                    }
                    ToastUtils.showShort(totalFiles + " Files deleted successfully");
                    startRefreshTask();
                })
                .onNegative((dialog, which) -> {
                    startRefreshTask();
                })
                .title("Delete " + totalFiles + " Files from phone permanently?")
                .content("You can confirm your files are moved to Vault and then delete from phone later")
                .positiveText("Delete Permanently")
                .negativeText("Later")
                .theme(Theme.LIGHT)
                .typeface(typeface_content, typeface_content)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                .show();
    }

    /**
     * Chooses how to finish a load by comparing the adapter's count with the new list size. For
     * example adapter 3 and list 5 rebuilds the adapter and hides the empty view; 0 and 0 only
     * shows the empty view; 4 and 0 rebuilds the adapter and shows the empty view; equal non-zero
     * sizes such as 5 and 5 rebuild and hide both overlays.
     */
    @Override
    public void processFinish(String output) {
        // A new adapter is built because processOnGoing replaced bytesArrayList with a new list
        // object, and the old adapter was built over the list that existed earlier.
        if (audio_cardAdapter.getItemCount() != bytesArrayList.size() && bytesArrayList.size() != 0) {
            // Adapter changes are posted to the main looper so the RecyclerView is only touched on
            // the UI thread.
            new Handler(Looper.getMainLooper()).post(new
                                                             Runnable() {
                                                                 @Override
                                                                 public void run() {
                                                                     audio_cardAdapter = new AudioAdapter(AudioSaved.this, bytesArrayList, AudioSaved.this);
                                                                     image_recycler.setAdapter(audio_cardAdapter);
                                                                     noPhotosFound.setVisibility(View.GONE);
                                                                 }
                                                             });
            loadingView.setVisibility(View.GONE);
        } else if (audio_cardAdapter.getItemCount() == bytesArrayList.size() && bytesArrayList.size() == 0) {
            loadingView.setVisibility(View.GONE);
            noPhotosFound.setVisibility(View.VISIBLE);
        } else if (audio_cardAdapter.getItemCount() != bytesArrayList.size() && bytesArrayList.size() == 0) {
            new Handler(Looper.getMainLooper()).post(new
                                                             Runnable() {
                                                                 @Override
                                                                 public void run() {
                                                                     audio_cardAdapter = new AudioAdapter(AudioSaved.this, bytesArrayList, AudioSaved.this);
                                                                     image_recycler.setAdapter(audio_cardAdapter);
                                                                 }
                                                             });
            loadingView.setVisibility(View.GONE);
            noPhotosFound.setVisibility(View.VISIBLE);
        } else {
            new Handler(Looper.getMainLooper()).post(new
                                                             Runnable() {
                                                                 @Override
                                                                 public void run() {
                                                                     audio_cardAdapter = new AudioAdapter(AudioSaved.this, bytesArrayList, AudioSaved.this);
                                                                     image_recycler.setAdapter(audio_cardAdapter);
                                                                 }
                                                             });
            loadingView.setVisibility(View.GONE);
            noPhotosFound.setVisibility(View.GONE);
        }
    }

    @Override
    public void progressUpdate(int progress) {
    }

    @Override
    public void processStarted() {
        // Makes sure the audio folder exists before the listing in processOnGoing reads it.
        FileUtils.createOrExistsDir(App.AUDIO_PATH);
    }

    /**
     * Lists every .bin file in the audio folder, clears the shared lists, then decodes each file
     * and appends it. Its list changes go through runOnUiThread, which runs them in the order they
     * are posted, so the reset happens before any add. A file that fails to read or decode is
     * skipped and the rest still load.
     */
    @Override
    public void processOnGoing() {

        // Only names ending in .bin are vault entries, so other files in the folder are ignored.
        final List<File> imagePaths = FileUtils.listFilesInDirWithFilter(App.AUDIO_PATH, new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().endsWith(".bin");
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imagesArrayListPaths = new ArrayList<>();
                bytesArrayList = new ArrayList<>();
            }
        });
        // Times the whole decode loop; the nanosecond difference divided by 1,000,000 gives
        // milliseconds, so 2,500,000,000 ns is logged as 2500.
        long startTime = System.nanoTime();
        try {
            for (int i = 0; i < imagePaths.size(); i++) {
                try {
                    final File path = imagePaths.get(i);
                    byte[] input = FileIOUtils.readFile2BytesByMap(path);
                    final byte[] decoded = EncodeUtils.base64Decode(input);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imagesArrayListPaths.add(path);
                            bytesArrayList.add(decoded);
                        }
                    });
                    notifyChanges(i);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            Log.e("WTF", "" + e);
        }
        long elapsedTime = System.nanoTime() - startTime;
        Log.e("__", "Elapsed time in milliseconds: "
                + elapsedTime / 1000000);
    }

    /**
     * Refreshes the whole adapter on the UI thread after each added item, so rows appear while
     * loading is still in progress.
     */
    public void notifyChanges(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                audio_cardAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        // The flag is cleared before reloading so that one return triggers only one refresh.
        if (isGalleryback) {
            isGalleryback = false;
            startRefreshTask();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the player held by this screen when the activity is destroyed.
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Shows the loading view, drops the current paths and selections, and starts a new load
     * through the same delegate callbacks as onCreate.
     */
    void startRefreshTask() {
        loadingView.setVisibility(View.VISIBLE);
        imagesArrayListPaths = new ArrayList<>();
        selectedImagePaths = new ArrayList<>();
        selectedImageBytes = new ArrayList<>();
        FetchingAsyncImages asyncTaskRunner = new FetchingAsyncImages(AudioSaved.this);
        asyncTaskRunner.delegate = AudioSaved.this;
        asyncTaskRunner.execute();
    }

    /**
     * Installs the toolbar as the action bar with a back arrow matching the theme; tapping it acts
     * like the back button.
     */
    void setToolbar() {
        setSupportActionBar(toolbar);
        if (nightModeUtils.isNightModeEnabled())
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        else
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Outside selection mode a tap may show an interstitial and then plays the clip at that index;
     * inside selection mode it toggles that row.
     */
    @Override
    public void onClick(int index) {
        if (!isSelectionMode) {
            if (mInterstitialAd != null && App.isAdTimeExceeds("ad_counter")) {
                mInterstitialAd.show(AudioSaved.this);
            }

            playByteArray(bytesArrayList.get(index), index);
        } else
            audio_cardAdapter.toggleSelected(index);
    }

    /**
     * Writes the decoded bytes to one fixed temp.mp3, replacing the previous one each time, and
     * opens the player dialog on it with the vault file's name minus its extension as the title.
     * Any IOException shows an error toast instead of the dialog.
     */
    private void playByteArray(byte[] mediaBytes, int index) {
        try {
            String path = App.TEMP_PATH + "/temp.mp3";
            FileUtils.createFileByDeleteOldFile(path);
            File mp3 = FileUtils.getFileByPath(path);
            // Asks for the temp file to be deleted when the virtual machine exits.
            mp3.deleteOnExit();

            try (FileOutputStream fos = new FileOutputStream(mp3)) {
                fos.write(mediaBytes);
            }

            // Relies on imagesArrayListPaths having the same order as bytesArrayList, so the title
            // belongs to the clip being played.
            audioPlaybackDialog = new AudioPlayerDialog(AudioSaved.this, mp3.getAbsolutePath(), FileUtils.getFileNameNoExtension(imagesArrayListPaths.get(index)));
            audioPlaybackDialog.show();
        } catch (IOException ex) {
            ex.printStackTrace();
            ToastUtils.showShort(R.string.error_oops);
        }
    }

    /**
     * A long click enters selection mode and selects the row, which in turn reports the new count
     * to onSelectionChanged.
     */
    @Override
    public void onLongClick(int index) {
        isSelectionMode = true;
        audio_cardAdapter.toggleSelected(index);
    }

    /**
     * For any count above zero the action bar is created once, themed for night or day, and its
     * title shows the count; at zero an active bar is finished, cleared and selection mode ends.
     */
    @Override
    public void onSelectionChanged(int count) {
        //Show CAB according to selection count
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
        } else {
            //Hide CAB when nothing is selected
            if (cab != null && cab.isActive()) {
                cab.reset().finish();
                cab = null;
                isSelectionMode = false;
            }
        }
    }

    @Override
    public boolean onCabCreated(MaterialCab materialCab, Menu menu) {
        // Hides the normal action bar while the contextual bar is showing; onCabFinished shows it
        // again.
        getSupportActionBar().hide();
        return true;
    }

    /**
     * Both actions first gather the selected files and their bytes from the adapter into fresh
     * lists, then ask for confirmation in the matching dialog.
     */
    @Override
    public boolean onCabItemClicked(MenuItem item) {
        selectedImagePaths = new ArrayList<>();
        selectedImageBytes = new ArrayList<>();

        if (item.getItemId() == (R.id.moveToGallery)) {

            for (Integer i : audio_cardAdapter.getSelectedIndices()) {
                selectedImagePaths.add(audio_cardAdapter.getItemfile(i));
                selectedImageBytes.add(audio_cardAdapter.getItembytes(i));
            }
            showDialog();

        } else if (item.getItemId() == (R.id.delete)) {

            for (Integer i : audio_cardAdapter.getSelectedIndices()) {
                selectedImagePaths.add(audio_cardAdapter.getItemfile(i));
                selectedImageBytes.add(audio_cardAdapter.getItembytes(i));
            }
            showDialogDelete();
        }
        return true;
    }

    @Override
    public boolean onCabFinished(MaterialCab materialCab) {

        // Clears the adapter's selection and restores the normal action bar; the dialogs also call
        // this directly before starting their task.
        audio_cardAdapter.clearSelected();
        getSupportActionBar().show();
        return true;
    }

    /**
     * Confirms moving the selection out of the vault; on OK the selection UI is closed before the
     * copy starts, which is safe because selectedImagePaths was filled earlier in
     * onCabItemClicked.
     */
    void showDialog() {

        Typeface typeface_content = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");

        new MaterialDialog.Builder(AudioSaved.this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        onCabFinished(cab);
                        moveToGallery();
                        if (mInterstitialAd != null && App.isAdTimeExceeds("ad_counter")) {
                            mInterstitialAd.show(AudioSaved.this);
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
                .positiveText("Ok")
                .negativeText("Cancel")
                .theme(Theme.LIGHT)
                .typeface(typeface_content, typeface_content)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                .show();
    }

    /**
     * Confirms deleting the selected vault files; OK closes the selection UI and runs
     * DeletePermanent, Cancel leaves everything as it is.
     */
    void showDialogDelete() {
        Typeface typeface_content = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");

        new MaterialDialog.Builder(AudioSaved.this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        onCabFinished(cab);
                        DeletePermanent();

                        if (mInterstitialAd != null && App.isAdTimeExceeds("ad_counter")) {
                            mInterstitialAd.show(AudioSaved.this);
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
                .positiveText("Ok")
                .negativeText("Cancel")
                .theme(Theme.LIGHT)
                .typeface(typeface_content, typeface_content)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                .show();
    }

    /**
     * Shown after a move to ask whether the vault copies should be removed too; OK deletes them
     * and reloads, Cancel only reloads.
     */
    void showDialogDeleteFromG() {
        Typeface typeface_content = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");

        new MaterialDialog.Builder(AudioSaved.this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        onCabFinished(cab);
                        DeletePermanent();
                        if (mInterstitialAd != null && App.isAdTimeExceeds("ad_counter")) {
                            mInterstitialAd.show(AudioSaved.this);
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
                .positiveText("Ok")
                .negativeText("Cancel")
                .theme(Theme.LIGHT)
                .typeface(typeface_content, typeface_content)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                .show();
    }

    /**
     * Copies each selected vault file out as a playable mp3 in a folder under DCIM named from the
     * app name and the audio string. With nothing selected it only logs the byte list size.
     */
    void moveToGallery() {
        String path = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DCIM + "/" + getString(R.string.app_name) + "/" + getString(R.string.audio);
        FileUtils.createOrExistsDir(path);
        if (selectedImagePaths.size() != 0) {

            // The copy runs off the UI thread with the loading view shown; when done it shows a
            // toast and asks whether to delete the vault copies.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    loadingView.setVisibility(View.VISIBLE);
                }

                @Override
                protected String doInBackground(Void... voids) {

                    for (int i = 0; i < selectedImagePaths.size(); i++) {

                        // index keeps names unique when several files are written in the same millisecond
                        String s = path + '/' + System.currentTimeMillis() + "_" + i + ".mp3";
                        FileUtils.createOrExistsDir(path);
                        // Reads the .bin file and reverses the base64 step so the written mp3
                        // contains the original audio bytes.
                        byte[] audioBytes = FileIOUtils.readFile2BytesByMap(selectedImagePaths.get(i).getAbsolutePath());
                        byte[] decoded = EncodeUtils.base64Decode(audioBytes);
                        FileIOUtils.writeFileFromBytesByStream(s, decoded);
                        // Asks the media scanner to index the new file so it shows up in media
                        // apps; the callback only logs the path and URI.
                        MediaScannerConnection.scanFile(AudioSaved.this, new String[]{s}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.i("ExternalStorage", "Scanned " + path + ":");
                                        Log.i("ExternalStorage", "-> uri=" + uri);
                                    }
                                });

                        // Save the File to gallery
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String from) {
                    ToastUtils.showShort("Data Moved to Gallery successfully");
                    showDialogDeleteFromG();
                }

            }.execute();


        } else {
            LogUtils.e("" + selectedImageBytes.size());
        }
    }

    /**
     * Deletes each selected vault file in the background, logging and skipping any file that
     * throws, then reloads the list; with nothing selected it does nothing.
     */
    void DeletePermanent() {
        if (selectedImagePaths.size() != 0) {

            new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    loadingView.setVisibility(View.VISIBLE);
                }

                @Override
                protected String doInBackground(Void... voids) {
                    for (int i = 0; i < selectedImagePaths.size(); i++) {

                        try {
                            Log.e("del", i + "");
                            FileUtils.delete(selectedImagePaths.get(i));
                        } catch (Exception e) {
                            Log.e("del", e.toString());
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String from) {
                    // The reload rebuilds both shared lists from the folder, so deleted entries
                    // drop out of the view.
                    startRefreshTask();
                }

            }.execute();


        }
    }
}
