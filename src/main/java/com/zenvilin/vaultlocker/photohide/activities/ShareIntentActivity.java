/*
 * Receives files shared from other apps and saves base64-encoded copies of them into the app's own
 * storage folders under App's paths. For videos it saves a thumbnail and passes the video to
 * EncryptionAndPlay instead. onCreate picks a handler from the intent action and MIME prefix. A
 * single item is resolved and processed on the main thread. For a multiple share, the handler
 * stores the Uri list in one field, and LongOperation processes it in the background. Every
 * processing method reports failure only through the shared isError flag. After a run that flag
 * selects either the error dialog, or the success dialog followed by a prompt to delete the
 * originals. Every path comes from getFilePath, which rejects any location inside the app's own
 * data directory.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zenvilin.vaultlocker.photohide.App;
import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.encryption.EncryptionAndPlay;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class ShareIntentActivity extends Activity {
    /**
     * Created in onCreate before any handler runs; videoProcessing calls it, so it must exist
     * before any video is handled.
     */
    EncryptionAndPlay encryptAndPlay;
    /**
     * onCreate calls only one handler per launch, so at most one of these four lists is set;
     * LongOperation tests them to decide which loop to run and which dialogs to show.
     */
    ArrayList<Uri> videoUris = null;
    ArrayList<Uri> imageUris = null;
    ArrayList<Uri> audioUris = null;
    ArrayList<Uri> documentUris = null;
    /**
     * Only ever set to true, never reset, so one failed item makes the whole batch report an error
     * even if the other items were written.
     */
    boolean isError = false;
    int index = 0; // keeps names unique when several files are written in the same millisecond


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, so these two calls cannot be
        // swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_share_intent);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        encryptAndPlay = new EncryptionAndPlay(this);
        // Only image, video, audio and PDF types are dispatched; a missing type or any other type
        // leaves the layout shown with nothing processed.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendImage(intent); // Handle single image being sent
            } else if (type.startsWith("video/")) {
                handleSendVideo(intent); // Handle single video being sent
            } else if (type.startsWith("audio/")) {
                handleSendAudio(intent); // Handle single audio being sent
            } else if (type.startsWith("application/pdf")) {
                handleSendDoc(intent); // Handle single doc being sent
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendMultipleImages(intent); // Handle multiple images being sent
            } else if (type.startsWith("video/")) {
                handleSendMultipleVideos(intent); // Handle multiple videos being sent
            } else if (type.startsWith("audio/")) {
                handleSendMultipleAudio(intent); // Handle multiple audio being sent
            } else if (type.startsWith("application/pdf")) {
                handleSendMultipleDoc(intent); // Handle multiple pdf being sent
            }
        }
    }

    void handleSendImage(Intent intent) {
        // EXTRA_STREAM carries the single shared Uri; when it is absent the method returns without
        // showing any dialog.
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            String path = null;
            // A URISyntaxException returns silently, while a null path (unresolvable Uri or a
            // location inside app data) shows the error dialog.
            try {
                path = getFilePath(this, imageUri);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return;
            }
            if (path == null) {
                showDialogError();
                return;
            }

            // readFile2BytesByMap yields null when the file cannot be read; that null is caught by
            // the temp == null test in the next condition.
            byte[] temp = FileIOUtils.readFile2BytesByMap(FileUtils.getFileByPath(path));

            byte[] encryptedData = EncodeUtils.base64Encode(temp);
            // The name is just the current millisecond, e.g. 12345.bin; no index suffix is added
            // because only one file is written on this path.
            if (temp == null || !FileIOUtils.writeFileFromBytesByStream(App.IMG_PATH + "/" + "" + System.currentTimeMillis() + ".bin", encryptedData)) {
                showDialogError();
                return;
            }
            // The success dialog and the delete prompt are shown together; pressing OK on the
            // success dialog finishes the activity whether or not the delete prompt was answered.
            showDialogShare(1);
            ArrayList<Uri> deleteList = new ArrayList<>();
            deleteList.add(imageUri);
            confirmDeletingMediaFromPhone(deleteList);

        }
    }


    void handleSendMultipleImages(Intent intent) {
        // The work runs off the main thread; LongOperation's onPreExecute shows the progress view
        // first.
        imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        new LongOperation().execute();
    }

    void handleSendVideo(Intent intent) {
        Uri videoUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (videoUri != null) {
            String path = null;
            try {
                path = getFilePath(this, videoUri);
                // Appending "" turns a null path into the text "null", so the log call still
                // receives a message.
                Log.e("PATH__", path + "");
            } catch (URISyntaxException e) {
                // On this exception path stays null, so the else branch below shows the error
                // dialog instead of returning silently.
                e.printStackTrace();
            }
            if (path != null) {
                // videoProcessing returns nothing and signals failure only through isError, so the
                // flag must be checked right after it.
                videoProcessing(path);
                if (isError) {
                    showDialogError();
                    return;
                }
                showDialogShare(1);
                ArrayList<Uri> deleteList = new ArrayList<>();
                deleteList.add(videoUri);
                // Images and videos go to confirmDeletingMediaFromPhone, which deletes in a
                // background task; audio and documents use confirmDeletingFileFromPhone, which
                // deletes on the main thread.
                confirmDeletingMediaFromPhone(deleteList);
            } else {
                showDialogError();
            }
        }
    }

    void handleSendMultipleVideos(Intent intent) {
        videoUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        new LongOperation().execute();
    }


    void handleSendAudio(Intent intent) {
        Uri audioUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (audioUri != null) {
            String path = null;
            try {
                path = getFilePath(this, audioUri);
                Log.e("PATH__", path + "");
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if (path != null) {
                // Same flow as the video handler, with audioProcessing writing a base64 copy
                // instead.
                audioProcessing(path);
                if (isError) {
                    showDialogError();
                    return;
                }
                showDialogShare(1);
                ArrayList<Uri> deleteList = new ArrayList<>();
                deleteList.add(audioUri);
                // Audio originals use the dialog that deletes directly inside the click callback.
                confirmDeletingFileFromPhone(deleteList);
            } else {
                showDialogError();
            }
        }
    }

    void handleSendMultipleAudio(Intent intent) {
        audioUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        new LongOperation().execute();
    }


    void handleSendDoc(Intent intent) {
        Uri documentUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (documentUri != null) {
            String path = null;
            try {
                path = getFilePath(this, documentUri);
                Log.e("PATH__", path + "");
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if (path != null) {
                // Same flow again; docProcessing keeps the source file's extension on the stored
                // copy.
                docProcessing(path);
                if (isError) {
                    showDialogError();
                    return;
                }
                showDialogShare(1);
                ArrayList<Uri> deleteList = new ArrayList<>();
                deleteList.add(documentUri);
                confirmDeletingFileFromPhone(deleteList);
            } else {
                showDialogError();
            }
        }
    }


    void handleSendMultipleDoc(Intent intent) {
        documentUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        new LongOperation().execute();
    }

    /**
     * Writes a base64-encoded PNG thumbnail to VIDEOTHUMB_PATH, then passes the source path and an
     * output path in VIDEO_PATH to encryptVideo. Both names share one millisecond base, so
     * thumbnail 12345.bin pairs with video 12345.mp4. A failed thumbnail write sets isError but
     * does not stop the video step. Any exception from encoding or encryptVideo also sets isError.
     */
    void videoProcessing(String path) {
        File videoFile = FileUtils.getFileByPath(path);

        // Taken once and reused for both outputs, so the thumbnail and the video always carry the
        // same base name.
        String filename = "" + System.currentTimeMillis();

        Bitmap bMap = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(),
                MediaStore.Video.Thumbnails.MINI_KIND);

        // Quality 100 is passed for PNG, which is a lossless format.
        byte[] temp = ConvertUtils.bitmap2Bytes(bMap, Bitmap.CompressFormat.PNG, 100);
        byte[] thumbData = null;
        try {
            thumbData = EncodeUtils.base64Encode(temp);
            if (!FileIOUtils.writeFileFromBytesByStream(App.VIDEOTHUMB_PATH + "/" + filename + ".bin", thumbData)) {
                isError = true;
            }
            String outputPath = App.VIDEO_PATH + "/" + filename + ".mp4";
            encryptAndPlay.encryptVideo(path, outputPath);
        } catch (Exception e) {
            isError = true;
        }

    }

    /**
     * Batch version of the single-image save. The name gets an _index suffix, e.g. 12345_0.bin
     * then 12345_1.bin, so two images written in the same millisecond do not overwrite each other.
     */
    void imageProcessing(String path) {
        File file = FileUtils.getFileByPath(path);
        byte[] temp = FileIOUtils.readFile2BytesByMap(file);

        byte[] encryptedData = null;
        try {
            encryptedData = EncodeUtils.base64Encode(temp);
            // index++ appends the current value and then increments it; the field is never reset,
            // so suffixes keep growing for the life of the activity.
            if (temp == null || !FileIOUtils.writeFileFromBytesByStream(App.IMG_PATH + "/" + "" + System.currentTimeMillis() + "_" + index++ + ".bin", encryptedData)) {
                isError = true;
            }

        } catch (Exception e) {
            isError = true;
        }

    }

    /**
     * Stores a base64 copy under DOCUMENT_PATH and keeps the source extension. For example, a.pdf
     * written at millisecond 12345 with index 2 becomes 12345_2.pdf, even though the content is
     * base64 text.
     */
    void docProcessing(String path) {
        File file = FileUtils.getFileByPath(path);

        byte[] encryptedData = null;
        try {
            // The read sits inside the try here, so a failure while reading also ends in isError
            // rather than escaping the method.
            byte[] temp = FileIOUtils.readFile2BytesByMap(file);
            encryptedData = EncodeUtils.base64Encode(temp);
            if (temp == null || !FileIOUtils.writeFileFromBytesByStream(App.DOCUMENT_PATH + "/" + "" + System.currentTimeMillis() + "_" + index++ + "." + FileUtils.getFileExtension(path), encryptedData)) {
                isError = true;
            }
        } catch (Exception e) {
            isError = true;
        }


    }

    /**
     * Same pattern as imageProcessing but writes to AUDIO_PATH; it is the only processing method
     * that also prints the stack trace on failure.
     */
    void audioProcessing(String path) {
        File file = FileUtils.getFileByPath(path);
        byte[] temp = FileIOUtils.readFile2BytesByMap(file);

        byte[] encryptedData = null;
        try {
            encryptedData = EncodeUtils.base64Encode(temp);
            if (temp == null || !FileIOUtils.writeFileFromBytesByStream(App.AUDIO_PATH + "/" + "" + System.currentTimeMillis() + "_" + index++ + ".bin", encryptedData)) {
                isError = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isError = true;
        }


    }


    /**
     * The title is the count concatenated with the imported_to_vault string, e.g. 3 followed by
     * that text. autoDismiss is false, so the positive callback dismisses the dialog itself and
     * then finishes the activity. Any exception while loading the font or building the dialog is
     * swallowed; the files already written stay in place.
     */
    void showDialogShare(int imported) {
        try {
            final Typeface externalFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
            new MaterialDialog.Builder(this)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .title(imported + getString(R.string.imported_to_vault))
                    .positiveText(R.string.btn_ok)
                    .theme(Theme.LIGHT)
                    .autoDismiss(false)
                    .typeface(externalFont, externalFont)
                    .titleGravity(GravityEnum.START)
                    .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                    .show();
        } catch (Exception e) {
            //
        }

    }

    /**
     * Has no try/catch, unlike showDialogShare, so a font or dialog failure here propagates to the
     * caller. With autoDismiss off, OK only calls finish and leaves the activity.
     */
    void showDialogError() {
        final Typeface externalFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                    }
                })
                .title(R.string.error_oops)
                .content(R.string.corrupt_path)
                .positiveText(R.string.btn_ok)
                .theme(Theme.LIGHT)
                .autoDismiss(false)
                .typeface(externalFont, externalFont)
                .titleGravity(GravityEnum.START)
                .contentGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                .show();
    }


    /**
     * Returns the path unchanged unless its canonical form equals the app's dataDir or lies
     * beneath it. Canonicalising resolves ".." segments and symlinks before the comparison.
     * Appending the separator stops a sibling such as dataDir + "2/x" from matching the prefix. A
     * null input or an IOException during canonicalisation returns null.
     */
    private static String outsideAppData(Context context, String path) {
        if (path == null) {
            return null;
        }
        try {
            String base = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if (target.equals(base) || target.startsWith(base + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return path;
    }

    /**
     * Resolves a Uri in two stages. Document Uris are rewritten first: external storage becomes a
     * direct path, downloads become a public_downloads content Uri, and media becomes a MediaStore
     * collection plus an _id selection. Content Uris are then queried for the _data column, and
     * file Uris use their own path. Every returned value passes through outsideAppData, so null
     * means either unresolved or rejected.
     */
    public static String getFilePath(Context context, Uri uri) throws URISyntaxException {
        String selection = null;
        String[] selectionArgs = null;
        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // A document id such as "primary:DCIM/a.jpg" maps to the external storage
                // directory plus "DCIM/a.jpg". Any other volume id, e.g. "ABCD-1234:x.mp3", maps
                // to /storage/ABCD-1234/x.mp3.
                final String[] split = docId.split(":");
                final String root = "primary".equalsIgnoreCase(split[0]) ? Environment.getExternalStorageDirectory().getPath() : "/storage/" + split[0];
                return outsideAppData(context, root + "/" + split[1]);
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // Non-numeric ids are accepted only with a "raw:" prefix, whose remainder is used
                // as the path; any other non-numeric id returns null.
                if (!TextUtils.isDigitsOnly(id)) {
                    return id.startsWith("raw:") ? outsideAppData(context, id.substring(4)) : null;
                }
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                // The part before the colon picks the collection and the part after becomes the
                // _id argument. For example, "image:57" queries the Images collection with _id=57.
                // Any other type keeps the document Uri but still receives the same selection.
                final String type = split[0];
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    Log.e("IS_SDK", uri + "");
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    Log.e("IS_SDK", uri + "");
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    Log.e("IS_SDK", uri + "");
                }
                selection = "_id=?";
                selectionArgs = new String[]{
                        split[1]
                };
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // This is a reference comparison, true only when the media branch above assigned this
            // exact Video constant; both branches run the same _data query.
            if (uri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI) {
                Log.e("IS_CONTENT", uri + "");
                String[] projection = {"_data"};
                Cursor cursor = null;
                try {
                    // If the query returns null or lacks _data, the exception is swallowed by the
                    // empty catch and the method falls through to return null.
                    cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                    int column_index = cursor.getColumnIndexOrThrow("_data");
                    // Only the first row is used; an empty cursor falls through to return null.
                    if (cursor.moveToFirst()) {
                        return outsideAppData(context, cursor.getString(column_index));
                    }
                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                Log.e("IS_CONTENT", uri + "");
                String[] projection = {"_data"};
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                    int column_index = cursor.getColumnIndexOrThrow("_data");
                    if (cursor.moveToFirst()) {
                        // Same lookup as the branch above, for every other content Uri.
                        return outsideAppData(context, cursor.getString(column_index));
                    }
                } catch (Exception e) {

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            Log.e("IS_FILE", uri + "");
            // File Uris skip any query; their path component is checked directly.
            return outsideAppData(context, uri.getPath());
        }

        // Reached for other schemes, or when a content query yields no row.
        return null;
    }

    /**
     * Same two-stage resolution as getFilePath, but with a single content-query block and no
     * special case for the Video collection.
     */
    public static String getVideoFilePath(Context context, Uri uri) throws URISyntaxException {
        String selection = null;
        String[] selectionArgs = null;
        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String root = "primary".equalsIgnoreCase(split[0]) ? Environment.getExternalStorageDirectory().getPath() : "/storage/" + split[0];
                return outsideAppData(context, root + "/" + split[1]);
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                if (!TextUtils.isDigitsOnly(id)) {
                    return id.startsWith("raw:") ? outsideAppData(context, id.substring(4)) : null;
                }
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    Log.e("IS_SDK", uri + "");
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    Log.e("IS_SDK", uri + "");
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    Log.e("IS_SDK", uri + "");
                }
                selection = "_id=?";
                selectionArgs = new String[]{
                        split[1]
                };
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Log.e("IS_CONTENT", uri + "");
            String[] projection = {"_data"};
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return outsideAppData(context, cursor.getString(column_index));
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            Log.e("IS_FILE", uri + "");
            return outsideAppData(context, uri.getPath());
        }

        return null;
    }

    /**
     * Authority of the system external-storage documents provider; a match means the document id
     * encodes a volume and a relative path.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Authority of the system downloads documents provider, whose ids are either numeric or
     * "raw:"-prefixed paths.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Authority of the system media documents provider, whose ids take the form "type:id".
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Asks before deleting the originals; the title shows how many Uris were passed. Each path is
     * resolved again at delete time, so a Uri that no longer resolves is skipped and not counted.
     * The toast reports only the deletions that succeeded. The negative button does nothing beyond
     * the dialog's default dismissal.
     */
    void confirmDeletingMediaFromPhone(ArrayList<Uri> result) {
        String totalFiles = String.valueOf(result.size());
        final Typeface externalFont = Typeface.createFromAsset(getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // A shared video is encrypted by a task queued on AsyncTask's serial executor; the
                        // originals are deleted after it there, so none goes before it has been read.
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                int deleted = 0;
                                // For batches, result is the same field list LongOperation
                                // processed, so the originals deleted are the very items that were
                                // imported.
                                for (int i = 0; i < result.size(); i++) {
                                    try {
                                        String path = null;

                                        try {
                                            path = getFilePath(ShareIntentActivity.this, result.get(i));
                                        } catch (URISyntaxException e) {
                                            e.printStackTrace();
                                        }
                                        // FileUtils.delete reports whether the delete succeeded;
                                        // only a true result increments the count.
                                        if (path != null && FileUtils.delete(path)) {
                                            deleted++;
                                        }
                                    } catch (Exception e) {
                                        Log.e("err", "lightAlbum" + e.toString());
                                    }
                                }
                                ToastUtils.showShort("" + deleted + " Files deleted successfully");
                            }
                        });


                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                })
                .title(getString(R.string.delete) + " " + totalFiles + getString(R.string.permanently))
                .content(R.string.md_vault_note)
                .positiveText(R.string.del_permanent)
                .negativeText(R.string.md_later)
                .theme(Theme.LIGHT)
                .typeface(externalFont, externalFont)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                .show();
    }

    /**
     * Same prompt as confirmDeletingMediaFromPhone, but the loop runs directly inside the click
     * callback on the main thread rather than in a background task.
     */
    void confirmDeletingFileFromPhone(ArrayList<Uri> result) {
        String totalFiles = String.valueOf(result.size());
        final Typeface externalFont = Typeface.createFromAsset(getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        int deleted = 0;
                        for (int i = 0; i < result.size(); i++) {
                            try {
                                String path = null;

                                try {
                                    path = getFilePath(ShareIntentActivity.this, result.get(i));
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                                // Only resolved paths whose deletion succeeds are counted in the
                                // toast.
                                if (path != null && FileUtils.delete(path)) {
                                    deleted++;
                                }
                            } catch (Exception e) {
                                Log.e("err", "lightAlbum" + e.toString());
                            }
                        }
                        ToastUtils.showShort("" + deleted + "2131952076");


                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                })
                .title(getString(R.string.delete) + " " + totalFiles + getString(R.string.permanently))
                .content(R.string.md_vault_note)
                .positiveText(R.string.del_permanent)
                .negativeText(R.string.md_later)
                .theme(Theme.LIGHT)
                .typeface(externalFont, externalFont)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                .show();
    }

    /**
     * doInBackground resolves and processes every Uri in whichever list is set, off the main
     * thread. onPostExecute then runs on the main thread to hide the progress view and show the
     * dialogs. The video block stands on its own, while the audio, image and document blocks are
     * chained with else-if. Because only one list is set per launch, exactly one block does work.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            if (videoUris != null) {
                for (int i = 0; i < videoUris.size(); i++) {
                    String path = null;
                    try {
                        path = getFilePath(ShareIntentActivity.this, videoUris.get(i));
                        Log.e("PATH__", path + "");
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    // An unresolved path only marks isError; the loop goes on, so the remaining
                    // items are still processed and written.
                    if (path != null) {
                        videoProcessing(path);
                    } else {
                        isError = true;
                    }
                }
            }
            if (audioUris != null) {
                for (int i = 0; i < audioUris.size(); i++) {
                    String path = null;
                    try {
                        path = getFilePath(ShareIntentActivity.this, audioUris.get(i));
                        Log.e("PATH__", path + "");
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    if (path != null) {
                        audioProcessing(path);
                    } else {
                        isError = true;
                    }
                }
            } else if (imageUris != null) {
                for (int i = 0; i < imageUris.size(); i++) {
                    String path = null;
                    try {
                        path = getFilePath(ShareIntentActivity.this, imageUris.get(i));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    if (path != null) {
                        imageProcessing(path);
                    } else {
                        isError = true;
                    }
                }
            } else if (documentUris != null) {
                for (int i = 0; i < documentUris.size(); i++) {
                    String path = null;
                    try {
                        path = getFilePath(ShareIntentActivity.this, documentUris.get(i));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    if (path != null) {
                        docProcessing(path);
                    } else {
                        isError = true;
                    }
                }

            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            // Hidden before any dialog is shown, so the spinner does not stay behind the result
            // dialog.
            findViewById(R.id.progress).setVisibility(View.GONE);
            if (videoUris != null) {
                if (isError) {
                    showDialogError();

                } else {
                    // Reached only when no item failed, so the list size equals the number of
                    // files written.
                    showDialogShare(videoUris.size());
                    confirmDeletingMediaFromPhone(videoUris);
                }
            }
            if (audioUris != null) {
                if (isError) {
                    showDialogError();

                } else {
                    showDialogShare(audioUris.size());
                    // Audio and documents go to the main-thread delete prompt; images and videos
                    // go to the background one.
                    confirmDeletingFileFromPhone(audioUris);
                }
            } else if (imageUris != null) {
                if (isError) {
                    showDialogError();

                } else {
                    showDialogShare(imageUris.size());
                    confirmDeletingMediaFromPhone(imageUris);
                }

            } else if(documentUris!=null){
                if (isError) {
                    showDialogError();

                } else {
                    showDialogShare(documentUris.size());
                    confirmDeletingFileFromPhone(documentUris);
                }
            }

        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the spinner is visible for the
            // whole batch.
            findViewById(R.id.progress).setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }
}
