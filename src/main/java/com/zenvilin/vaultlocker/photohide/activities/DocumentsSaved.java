/*
 * Lists the documents kept in App.DOCUMENT_PATH, where each stored file holds Base64 text that is
 * decoded into memory for display. On create, a FetchingAsyncImages task is started with this
 * activity as its delegate; the processStarted, processOnGoing and processFinish callbacks rebuild
 * the static bytesArrayList and imagesArrayListPaths and attach a fresh DocumentsAdapter.
 * Importing goes through a Lassi document picker: the picked files are encoded and written into
 * the folder, and the user is then offered deletion of the originals. A tap opens a decoded
 * temporary copy in an outside viewer. A long press starts a selection with a contextual bar whose
 * actions export decoded copies under DCIM or delete stored files, and both paths end in
 * startRefreshTask to reload.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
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
import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.adapter.DocumentsAdapter;
import com.zenvilin.vaultlocker.photohide.asynctasks.AsyncTaskResponse;
import com.zenvilin.vaultlocker.photohide.asynctasks.FetchingAsyncImages;
import com.zenvilin.vaultlocker.photohide.audiodialog.AudioPlayerDialog;
import com.zenvilin.vaultlocker.photohide.darkmodeswitch.DarkModeUtils;
import com.lassi.data.media.MiMedia;
import com.lassi.domain.media.LassiOption;
import com.lassi.domain.media.MediaType;
import com.lassi.presentation.builder.Lassi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the fetch task's delegate, the adapter's click and selection listener, and the
 * contextual bar's callback, so every UI event and load step comes back to this activity.
 */
public class DocumentsSaved extends BaseActivity implements AsyncTaskResponse, DocumentsAdapter.Listener, MaterialCab.Callback {

    DarkModeUtils nightModeUtils;
    /**
     * Static flag that onResume reads once and clears; when it is set to true before the activity
     * resumes, the list is reloaded from disk.
     */
    public static boolean isGalleryback = false;
    public static boolean isAudioPicking = false;

    Toolbar toolbar;
    @BindView(R.id.image_recycler)
    DragSelectRecyclerView image_recycler;
    /**
     * Snapshot of the selected stored files, filled by onCabItemClicked before a confirm dialog
     * opens and read by moveToGallery and DeletePermanent.
     */
    ArrayList<File> selectedImagePaths = new ArrayList<>();
    ArrayList<byte[]> selectedImageBytes = new ArrayList<>();
    /**
     * Static lists that run in parallel: index i of bytesArrayList holds the decoded content of
     * the file at index i of imagesArrayListPaths. processOnGoing swaps both for new lists, so an
     * adapter built on an older list goes stale until processFinish builds a new one.
     */
    public static ArrayList<byte[]> bytesArrayList = new ArrayList<>();
    public static List<File> imagesArrayListPaths = new ArrayList<>();
    DocumentsAdapter audio_cardAdapter;
    @BindView(R.id.loading_layout)
    View loadingView;
    @BindView(R.id.noPhotosFound)
    View noPhotosFound;
    @BindView(R.id.convert)
    Button convert;

    public AudioPlayerDialog audioPlaybackDialog;
    /**
     * Released in onDestroy.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Decides whether a tap opens a document or toggles its selection; set by a long press and
     * cleared when the selection count drops to zero.
     */
    boolean isSelectionMode = false;
    private MaterialCab cab;
    /**
     * Registered in onCreate; importPhotos launches through it, so importPhotos must not run
     * before onCreate has finished.
     */
    ActivityResultLauncher<Intent> mStartForResult;

    /**
     * Builds a Lassi gallery intent that allows up to 30 documents of the listed extensions, in a
     * 3-column grid. The night branch also disables cropping and uses the dark background colour.
     * The picked items come back in the result callback registered in onCreate.
     */
    @OnClick(R.id.convert)
    void importPhotos() {
        if (nightModeUtils.isNightModeEnabled()) {
            Intent intent = new Lassi(this)
                    .with(LassiOption.GALLERY)
                    .setMaxCount(30)
                    .setGridSize(3)
                    .setMediaType(MediaType.DOC)
                    .setSupportedFileTypes("pdf", "odt", "doc", "docs", "docx", "txt", "ppt", "pptx", "rtf", "xlsx", "xls")
                    .disableCrop()
                    .setPlaceHolder(R.drawable.ic_outline_insert_drive_file_24).setErrorDrawable(R.drawable.ic_outline_insert_drive_file_24)
                    .setSelectionDrawable(R.drawable.non_selection_multi)
                    .setGalleryBackgroundColor(R.color.colorPrimaryDarkNight)
                    .build();
            mStartForResult.launch(intent);
        } else {
            Intent intent = new Lassi(this)
                    .with(LassiOption.GALLERY)
                    .setMaxCount(30)
                    .setGridSize(3)
                    .setMediaType(MediaType.DOC)
                    .setSupportedFileTypes("pdf", "odt", "doc", "docs", "docx", "txt", "ppt", "pptx", "rtf", "xlsx", "xls")
                    .setPlaceHolder(R.drawable.ic_outline_insert_drive_file_24).setErrorDrawable(R.drawable.ic_outline_insert_drive_file_24)
                    .setSelectionDrawable(R.drawable.non_selection_multi)
                    .setGalleryBackgroundColor(R.color.colorPrimaryDark)
                    .build();
            mStartForResult.launch(intent);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before setContentView so that the inflated layout and the toolbar
        // pick up the night or light style.
        nightModeUtils = new DarkModeUtils(this);
        if (nightModeUtils.isNightModeEnabled()) {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Night);
        } else {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Light);
        }
        setContentView(R.layout.activity_document_show_case);
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        toolbar = findViewById(R.id.showcase_toolbar);
        setToolbar();

        // Starts the first disk load; the adapter created below is bound to whatever
        // bytesArrayList holds at that moment and is replaced once processFinish runs.
        FetchingAsyncImages asyncImages = new FetchingAsyncImages(this);
        asyncImages.delegate = this;
        asyncImages.execute();

        // Rebuilds the contextual bar from the saved bundle, if one was active when the activity
        // was last saved.
        cab = MaterialCab.restoreState(savedInstanceState, this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        image_recycler.setLayoutManager(layoutManager);
        audio_cardAdapter = new DocumentsAdapter(this, bytesArrayList, this);
        image_recycler.setAdapter(audio_cardAdapter);
        // AndroidX requires result launchers to be registered before the activity reaches STARTED,
        // which is why this happens inside onCreate rather than in importPhotos.
        mStartForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            // The picker returns its selection as a serializable list under the
                            // "selected_media" extra; an empty list skips the import entirely.
                            final ArrayList<MiMedia> miMediaArrayList = (ArrayList<MiMedia>) result.getData().getSerializableExtra("selected_media");
                            if (!miMediaArrayList.isEmpty()) {
                                new AsyncTask<Void, Void, String>() {
                                    // Collects each item whose read or write failed, so that
                                    // onPostExecute can drop those items before offering to delete
                                    // their originals.
                                    ArrayList<MiMedia> failed = new ArrayList<>();

                                    @Override
                                    protected void onPreExecute() {
                                        loadingView.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    protected String doInBackground(Void... voids) {
                                        for (int i = 0; i < miMediaArrayList.size(); i++) {
                                            try {
                                                // Reads the whole file, Base64-encodes it and writes
                                                // it as DOCUMENT_PATH/<millis>_<i>.<ext>. For
                                                // example, the third picked PDF at time 1700 becomes
                                                // "1700_2.pdf". The index keeps names distinct when
                                                // several items are written within the same
                                                // millisecond.
                                                File file = FileUtils.getFileByPath(miMediaArrayList.get(i).getPath());
                                                final byte[] bytes = FileIOUtils.readFile2BytesByMap(file);
                                                byte[] encoded = EncodeUtils.base64Encode(bytes);
                                                final String name = App.DOCUMENT_PATH + "/" + System.currentTimeMillis() + "_" + i + "." + FileUtils.getFileExtension(miMediaArrayList.get(i).getPath());
                                                // A null read or a failed write counts as a failure;
                                                // the item is recorded and nothing is added to the
                                                // in-memory lists.
                                                if (bytes == null || !FileIOUtils.writeFileFromBytesByStream(name, encoded)) {
                                                    failed.add(miMediaArrayList.get(i));
                                                    continue;
                                                }
                                                // Both lists are changed on the main thread. Because
                                                // notifyChanges also posts to the main thread from
                                                // this same background thread, the refresh runs
                                                // after this add in queue order.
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
                                    protected void onPostExecute(String s) {
                                        // An interstitial is shown only when one is loaded and
                                        // App.isAdTimeExceeds allows it for the "ad_counter" key;
                                        // the same check guards every ad call in this class.
                                        if (mInterstitialAd != null && App.isAdTimeExceeds("ad_counter")) {
                                            mInterstitialAd.show(DocumentsSaved.this);
                                        }
                                        // Only successfully imported items are passed on, so the
                                        // originals of failed imports are never offered for
                                        // deletion.
                                        miMediaArrayList.removeAll(failed);
                                        confirmDeletingFromPhone(miMediaArrayList);
                                    }
                                }.execute();

                            }
                        }
                    }

                });
    }

    /**
     * Asks whether the source files of the imported documents should be removed. The positive
     * button deletes each original by path and skips it if its path gives no file; errors are
     * logged per file. The title shows the count between two string resources. Both buttons end in
     * startRefreshTask, so the newly imported entries appear in the list either way.
     */
    void confirmDeletingFromPhone(final ArrayList<MiMedia> result) {
        final String totalFiles = String.valueOf(result.size());
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(DocumentsSaved.this)

                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        for (int i = 0; i < result.size(); i++) {
                            try {
                                File file = FileUtils.getFileByPath(result.get(i).getPath());
                                if (file != null) {
                                    FileUtils.delete(file);
                                }
                            } catch (Exception e) {
                                Log.e("err", "lightAlbum" + e.toString());
                            }
                        }
                        if (mInterstitialAd != null && App.isAdTimeExceeds("ad_counter")) {
                            mInterstitialAd.show(DocumentsSaved.this);
                        }
                        // The toast reports the number of files passed in, not the number actually
                        // deleted.
                        ToastUtils.showShort(totalFiles + getString(R.string.data_moved_confirm));
                        startRefreshTask();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                startRefreshTask();
            }
        }).title(getString(R.string.delLeftFromPhone) + totalFiles + getString(R.string.delLeftFromPhoneNext)).content(R.string.md_vault_note)
                .positiveText(R.string.del_permanent)
                .negativeText(R.string.md_later).theme(Theme.LIGHT).typeface(typeface, typeface).contentGravity(GravityEnum.START).titleGravity(GravityEnum.START).btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The tint loops index items 0 to 2 directly, so the inflated showcase_menu must contain
        // at least three items, or getItem throws.
        getMenuInflater().inflate(R.menu.showcase_menu, menu);
        if (nightModeUtils.isNightModeEnabled()) {
            for (int i = 0; i < 3; i++) {
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    // mutate gives this icon its own drawable state, so the colour filter does not
                    // spread to other places that share the same drawable resource.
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
        // The nested checks map settings to SettingsActivity, intruder to IntruderAlertPhotos and
        // import to the picker. Any other id is only passed on to super.
        int itemId = item.getItemId();
        if (itemId != R.id.menu_settings) {
            if (itemId != R.id.menu_intruder) {
                if (itemId == R.id.menu_import) {
                    importPhotos();
                }
            } else {
                startActivity(new Intent(this, IntruderAlertPhotos.class));
            }
        } else {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    /*-------------------------------------Async Task---------------------------*/

    @Override
    public void processFinish(String output) {
        // The first case covers a loaded, non-empty list that differs in size from the adapter,
        // for example an adapter with 0 items and a list with 5. A new adapter is attached on the
        // main looper and the empty-state view is hidden.
        if (audio_cardAdapter.getItemCount() != bytesArrayList.size() && bytesArrayList.size() != 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    audio_cardAdapter = new DocumentsAdapter(DocumentsSaved.this, bytesArrayList, DocumentsSaved.this);
                    image_recycler.setAdapter(audio_cardAdapter);
                    noPhotosFound.setVisibility(View.GONE);
                }
            });
            loadingView.setVisibility(View.GONE);
        } else if (audio_cardAdapter.getItemCount() == bytesArrayList.size() && bytesArrayList.size() == 0) {
            // Both sizes are zero, so nothing is loaded: the empty-state view is shown and the
            // adapter is left in place.
            loadingView.setVisibility(View.GONE);
            noPhotosFound.setVisibility(View.VISIBLE);
        } else {
            // The adapter still shows old items but the reload found none, for example 3 against
            // 0. An empty adapter replaces it and the empty-state view is shown.
            if (audio_cardAdapter.getItemCount() != bytesArrayList.size() && bytesArrayList.size() == 0) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        audio_cardAdapter = new DocumentsAdapter(DocumentsSaved.this, bytesArrayList, DocumentsSaved.this);
                        image_recycler.setAdapter(audio_cardAdapter);
                    }
                });
                loadingView.setVisibility(View.GONE);
                noPhotosFound.setVisibility(View.VISIBLE);
            } else {
                // The sizes match and are non-zero. The adapter is still rebuilt, because
                // processOnGoing replaced the list object that the old adapter holds.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        audio_cardAdapter = new DocumentsAdapter(DocumentsSaved.this, bytesArrayList, DocumentsSaved.this);
                        image_recycler.setAdapter(audio_cardAdapter);
                    }
                });
                loadingView.setVisibility(View.GONE);
                noPhotosFound.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void processStarted() {
        // Makes sure the document folder exists before processOnGoing lists it.
        FileUtils.createOrExistsDir(App.DOCUMENT_PATH);
    }

    @Override
    public void processOnGoing() {
        // Lists the stored files, then posts a reset of both static lists to the main thread.
        // Because each later add is posted from this same thread after the reset, the reset always
        // runs before any of the adds.
        final List<File> filesList = FileUtils.listFilesInDir(App.DOCUMENT_PATH);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imagesArrayListPaths = new ArrayList<>();
                bytesArrayList = new ArrayList<>();
            }
        });
        long startTime = System.nanoTime();
        try {
            for (int i = 0; i < filesList.size(); ++i) {
                try {
                    final File file = filesList.get(i);
                    // Each stored file is read whole and Base64-decoded; the file and its decoded
                    // bytes are added together so that the two lists stay index-aligned.
                    byte bytes[] = FileIOUtils.readFile2BytesByMap(file);
                    final byte[] decoded = EncodeUtils.base64Decode(bytes);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imagesArrayListPaths.add(file);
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

        // The nanosecond difference is divided by 1,000,000 to get milliseconds, for example
        // 45,000,000 ns becomes 45 ms.
        long elapsedMillis = (System.nanoTime() - startTime) / 1000000L;
        Log.e("__", "Elapsed time in milliseconds: " + elapsedMillis);

    }

    /**
     * Posts a full data-set change to the adapter on the main thread; the position argument does
     * not narrow the refresh.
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
    public void progressUpdate(int percentage) {

    }


    @Override
    protected void onResume() {
        // The flag is cleared before reloading, so each time it is set it causes only one refresh.
        if (isGalleryback) {
            isGalleryback = false;
            startRefreshTask();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Shows the loader and clears the path list and both selection snapshots, then starts a new
     * fetch. bytesArrayList is not cleared here; processOnGoing replaces it, and processFinish
     * hides the loader again.
     */
    void startRefreshTask() {
        loadingView.setVisibility(View.VISIBLE);
        imagesArrayListPaths = new ArrayList<>();
        selectedImagePaths = new ArrayList<>();
        selectedImageBytes = new ArrayList<>();
        FetchingAsyncImages asyncImages = new FetchingAsyncImages(this);
        asyncImages.delegate = this;
        asyncImages.execute();
    }

    void setToolbar() {
        setSupportActionBar(toolbar);
        // The back arrow colour follows the theme, and tapping it behaves like the system back
        // button.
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

    @Override
    public void onClick(int index) {
        // Outside selection mode, the index is used in both parallel lists: the bytes to open and
        // the stored file whose extension gives the type. Inside selection mode, the tap only
        // toggles that row.
        if (!isSelectionMode) {
            if (mInterstitialAd != null && App.isAdTimeExceeds("ad_counter")) {
                mInterstitialAd.show(DocumentsSaved.this);
            }
            playByteArray(bytesArrayList.get(index), index, FileUtils.getFileExtension(imagesArrayListPaths.get(index)));
        } else {
            audio_cardAdapter.toggleSelected(index);
        }
    }

    private void playByteArray(byte[] data, int index, String ext) {
        try {
            // Empties TEMP_PATH and writes the decoded bytes to temp.<ext>, so only the most
            // recently opened document has a plain copy on disk. The file is also marked for
            // deletion when the VM exits.
            FileUtils.deleteAllInDir(App.TEMP_PATH);
            String tempFile = App.TEMP_PATH + "/temp." + ext;
            FileUtils.createFileByDeleteOldFile(tempFile);
            File tmp = FileUtils.getFileByPath(tempFile);
            tmp.deleteOnExit();
            try (FileOutputStream fos = new FileOutputStream(tmp)) {
                fos.write(data);
            }

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
            Intent share = new Intent(Intent.ACTION_VIEW);
            // The MIME type comes from the stored extension, so a "pdf" file is opened as
            // application/pdf. The activity is started with no history.
            share.setDataAndType(Uri.fromFile(tmp), MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
            share.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(share);
        } catch (IOException | ActivityNotFoundException ex) {
            ex.printStackTrace();
            ToastUtils.showShort(R.string.error_oops);
        }
    }

    @Override
    public void onLongClick(int index) {
        isSelectionMode = true;
        audio_cardAdapter.toggleSelected(index);
    }

    @Override
    public void onSelectionChanged(int count) {
        // The first selection creates the contextual bar once, with a menu and close icon matching
        // the theme; each later change only updates the title count. When the count falls to 0
        // while the bar is active, the bar is reset and finished, the field is nulled and
        // tap-to-open is restored.
        if (count > 0) {
            if (cab == null) {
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
            cab.setTitleRes(R.string.cab_title_x, count);
        } else if (cab != null && cab.isActive()) {
            cab.reset().finish();
            cab = null;
            isSelectionMode = false;
        }
    }

    @Override
    public boolean onCabCreated(MaterialCab cab, Menu menu) {
        // The normal action bar is hidden while the contextual bar is shown, and onCabFinished
        // brings it back.
        getSupportActionBar().hide();
        return true;
    }

    @Override
    public boolean onCabItemClicked(MenuItem item) {
        // The selected files and bytes are copied out before a dialog opens, because the dialog's
        // positive button calls onCabFinished, which clears the adapter's selection. Both actions
        // take the same snapshot and differ only in the dialog they open.
        selectedImagePaths = new ArrayList<>();
        selectedImageBytes = new ArrayList<>();
        if (item.getItemId() == R.id.moveToGallery) {

            for (Integer i : audio_cardAdapter.getSelectedIndices()) {
                selectedImagePaths.add(audio_cardAdapter.getItemfile(i));
                selectedImageBytes.add(audio_cardAdapter.getItembytes(i));
            }
            showDialog();

        } else if (item.getItemId() == R.id.delete) {
            for (Integer i : audio_cardAdapter.getSelectedIndices()) {
                selectedImagePaths.add(audio_cardAdapter.getItemfile(i));
                selectedImageBytes.add(audio_cardAdapter.getItembytes(i));
            }

            showDialogDelete();

        }
        return true;
    }

    @Override
    public boolean onCabFinished(MaterialCab cab) {
        // Also called directly by the dialogs' positive buttons to drop the selection and restore
        // the action bar before the chosen work starts.
        audio_cardAdapter.clearSelected();
        getSupportActionBar().show();
        return true;
    }

    /**
     * Confirms export. OK closes the selection and runs moveToGallery on the snapshot, and cancel
     * leaves the selection as it was.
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
                            mInterstitialAd.show(DocumentsSaved.this);
                        }

                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            }
        }).title(R.string.confirmmoving).content(R.string.confirmmovingsubtitle, true)
                .positiveText(R.string.btn_ok)
                .negativeText(R.string.md_sk_negative)
                .theme(Theme.LIGHT).typeface(typeface, typeface).contentGravity(GravityEnum.START).titleGravity(GravityEnum.START).btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();
    }

    /**
     * Confirms permanent deletion of the snapshot. OK closes the selection and runs
     * DeletePermanent, and cancel does nothing.
     */
    void showDialogDelete() {

        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(DocumentsSaved.this)

                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        onCabFinished(cab);
                        DeletePermanent();
                        if (mInterstitialAd != null && App.isAdTimeExceeds("ad_counter")) {
                            mInterstitialAd.show(DocumentsSaved.this);
                        }

                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            }
        }).title(R.string.confirmdelete).content(R.string.confirmdeletesubtitle, true)
                .positiveText(R.string.btn_ok)
                .negativeText(R.string.md_sk_negative)
                .theme(Theme.LIGHT).typeface(typeface, typeface).contentGravity(GravityEnum.START).titleGravity(GravityEnum.START).btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();
    }


    /**
     * Shown after an export to offer removing the stored copies. Unlike showDialogDelete, cancel
     * also reloads, which clears the loader that moveToGallery left visible.
     */
    void showDialogDeleteFromG() {

        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(DocumentsSaved.this)

                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        onCabFinished(cab);
                        DeletePermanent();
                        if (mInterstitialAd != null && App.isAdTimeExceeds("ad_counter")) {
                            mInterstitialAd.show(DocumentsSaved.this);
                        }

                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                startRefreshTask();
            }
        }).title(R.string.confirmdelete).content(R.string.confirmdeletesubtitlefromvault, true)
                .positiveText(R.string.btn_ok)
                .negativeText(R.string.md_sk_negative)
                .theme(Theme.LIGHT).typeface(typeface, typeface).contentGravity(GravityEnum.START).titleGravity(GravityEnum.START).btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();
    }

    void moveToGallery() {
        final String galleryPath = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DCIM + "/" + getString(R.string.app_name) + "/" + getString(R.string.document);
        FileUtils.createOrExistsDir(galleryPath);
        if (selectedImagePaths.size() != 0) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    loadingView.setVisibility(View.VISIBLE);
                }

                @Override
                protected String doInBackground(Void... voids) {

                    // Each stored file is read, Base64-decoded and written as <millis>_<i>.<ext>
                    // in the export folder. It is then passed to the media scanner so that other
                    // apps can find it.
                    for (int i = 0; i < selectedImagePaths.size(); i++) {
                        String name = galleryPath + "/" + System.currentTimeMillis() + "_" + i + "." + FileUtils.getFileExtension(selectedImagePaths.get(i));
                        FileUtils.createOrExistsDir(galleryPath);
                        FileIOUtils.writeFileFromBytesByStream(name, EncodeUtils.base64Decode(FileIOUtils.readFile2BytesByMap(selectedImagePaths.get(i))));
                        MediaScannerConnection.scanFile(DocumentsSaved.this, new String[]{name},
                                null,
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
                    ToastUtils.showShort(R.string.data_moved);
                    // The loader stays visible here; both buttons of the follow-up dialog lead to
                    // startRefreshTask, which hides it when loading ends.
                    showDialogDeleteFromG();
                }
            }.execute();
        } else {
            // With an empty snapshot nothing is exported, and only the size of the byte snapshot
            // is logged.
            LogUtils.e("" + selectedImageBytes.size());
        }
    }

    /**
     * Deletes each stored file in the snapshot in the background, logging errors per file without
     * stopping the loop, then reloads. With an empty snapshot nothing runs and the loader is not
     * shown.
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
                            Log.e("del", "" + i);
                            FileUtils.delete(selectedImagePaths.get(i));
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
            }.execute();
        }
    }

}
