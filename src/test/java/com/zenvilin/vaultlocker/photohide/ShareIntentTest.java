/*
 * Sends real ACTION_SEND and ACTION_SEND_MULTIPLE intents to ShareIntentActivity, after checking
 * the manifest routes them there. It then reads back what landed in the vault folders and which
 * Material dialog titles were shown. setUp registers the platform's Files and Downloads document
 * providers and runs AsyncTasks inline, so document Uris resolve and the import finishes within
 * share. The first test covers four MIME kinds at one and three items with mixed Uri sources; the
 * second covers Uris that lead to no readable file. stored turns the vault's Base64 or encrypted
 * files back into plain strings for comparison.
 */
package com.zenvilin.vaultlocker.photohide;

import static com.zenvilin.vaultlocker.photohide.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.zenvilin.vaultlocker.photohide.activities.ShareIntentActivity;
import com.zenvilin.vaultlocker.photohide.encryption.EncryptionAndPlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** J14: another app shares images, videos, audio and PDFs into the vault. */
@RunWith(RobolectricTestRunner.class)
public class ShareIntentTest {
    private static final String FILES = "com.android.externalstorage.documents";
    private static final String DOWNLOADS = "com.android.providers.downloads.documents";
    private final Application app = RuntimeEnvironment.getApplication();
    private final File sdcard = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        // Runs each AsyncTask on the calling thread, so work the activity starts is done before
        // the test's checks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The platform's Files and Downloads providers as the device declares them, so their document Uris count as documents.
        for (String[] provider : new String[][]{{FILES, "ExternalStorageProvider"}, {DOWNLOADS, "DownloadStorageProvider"}}) {
            ProviderInfo files = new ProviderInfo();
            files.authority = provider[0];
            // The package is the authority minus ".documents":
            // com.android.externalstorage.documents gives com.android.externalstorage, and the
            // class name com.android.externalstorage.ExternalStorageProvider.
            files.packageName = provider[0].replace(".documents", "");
            files.name = files.packageName + "." + provider[1];
            shadowOf(app.getPackageManager()).addOrUpdateProvider(files);
            shadowOf(app.getPackageManager()).addIntentFilterForProvider(
                    new ComponentName(files.packageName, files.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        }
    }

    @Test
    public void sharedItemsAreStoredInTheirVaultFoldersAndOriginalsDeleted() throws Exception {
        // Each row is MIME type, file extension and the vault folder that kind must end up in.
        String[][] kinds = {{"image/jpeg", "jpg", App.IMG_PATH}, {"video/mp4", "mp4", App.VIDEO_PATH},
                {"audio/mpeg", "mp3", App.AUDIO_PATH}, {"application/pdf", "pdf", App.DOCUMENT_PATH}};
        for (String[] kind : kinds) {
            // One item goes out as ACTION_SEND and three as ACTION_SEND_MULTIPLE, as share
            // decides.
            for (int count : new int[]{1, 3}) {
                List<File> originals = new ArrayList<>();
                // Starts from what the folder already holds, since earlier rounds leave their
                // imports there; this round's contents are added below.
                List<String> expected = new ArrayList<>(stored(kind[2]));
                ArrayList<Uri> uris = new ArrayList<>();
                // For one item, (0 + 1) is odd, so it goes as a Files document Uri. For three,
                // item 0 is a Files Uri, item 1 a file Uri (1 + 3 is even) and item 2 a Downloads
                // raw: Uri, so the multiple share mixes all three sources.
                for (int i = 0; i < count; i++) {
                    File f = new File(sdcard, "Download/" + count + "_" + i + "." + kind[1]);
                    // Each original's content is unique, for example "video/mp4 3 1", so the
                    // sorted decoded contents show exactly which files arrived.
                    FileIOUtils.writeFileFromString(f, kind[0] + " " + count + " " + i);
                    // Videos also need metadata and a frame in the shadow retriever, because the
                    // vault makes a thumbnail for each stored video.
                    if (kind[1].equals("mp4")) videoFrame(f.getPath());
                    originals.add(f);
                    expected.add(kind[0] + " " + count + " " + i);
                    // file Uris from the gallery, document Uris from the Files app and from Downloads
                    uris.add(i == 2 ? DocumentsContract.buildDocumentUri(DOWNLOADS, "raw:" + f.getPath()) : (i + count) % 2 == 0 ? Uri.fromFile(f)
                            : DocumentsContract.buildDocumentUri(FILES, "primary:Download/" + f.getName()));
                }
                share(kind[0], uris);

                // stored returns a sorted list, so expected is sorted the same way before the
                // comparison.
                Collections.sort(expected);
                assertEquals(kind[0] + " x" + count, expected, stored(kind[2]));
                // The count leads each title: with three items the first title is "3" directly
                // followed by imported_to_vault, and the second puts it between delete and
                // permanently.
                assertTrue(titles().contains(count + app.getString(R.string.imported_to_vault)));
                assertTrue(titles().contains(app.getString(R.string.delete) + " " + count + app.getString(R.string.permanently)));
                // Confirming the delete offer, the dialog shown last, must remove every original
                // whatever kind of Uri it came through.
                press(DialogAction.POSITIVE);
                for (File f : originals) assertFalse(f.getPath(), f.exists());
            }
        }
    }

    @Test
    public void uriWithoutFileShowsErrorAndStoresNothing() {
        // MediaStore has no rows for them: the content resolver finds no file.
        share("image/png", new ArrayList<>(Arrays.asList(Uri.parse("content://media/external/images/media/77"))));
        assertTrue(titles().contains(app.getString(R.string.error_oops)));
        share("application/pdf", new ArrayList<>(Arrays.asList(Uri.parse("content://media/external/file/78"),
                Uri.parse("content://media/external/file/79"))));
        // share resets ShadowDialog first, so titles holds only this share's dialogs; the error
        // must be the only one, with no import or delete offer.
        assertEquals(Arrays.asList(app.getString(R.string.error_oops)), titles());
        // A photo on an SD card this device lacks: its namesake on the phone is neither read nor offered for deletion.
        File photo = new File(sdcard, "DCIM/x.jpg");
        FileIOUtils.writeFileFromString(photo, "x");
        // The volume id before the colon is not primary, while the path after it matches the file
        // just written on the phone's storage.
        Uri onCard = DocumentsContract.buildDocumentUri(FILES, "0A1B-2C3D:DCIM/x.jpg");
        share("image/jpeg", new ArrayList<>(Arrays.asList(onCard)));
        assertEquals(Arrays.asList(app.getString(R.string.error_oops)), titles());
        // Neither folder gained a file from the png, the two pdfs or the card photo.
        assertEquals(0, new File(App.IMG_PATH).list().length + new File(App.DOCUMENT_PATH).list().length);
        // Even when mixed with a readable file Uri, the unreadable item must leave the error as
        // the only dialog shown.
        share("image/jpeg", new ArrayList<>(Arrays.asList(Uri.fromFile(photo), onCard)));
        assertEquals(Arrays.asList(app.getString(R.string.error_oops)), titles());
    }

    private void share(String type, ArrayList<Uri> uris) {
        // One Uri goes as ACTION_SEND with a single EXTRA_STREAM, several as ACTION_SEND_MULTIPLE
        // with a list, as sending apps do.
        Intent send = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE).setType(type);
        if (uris.size() == 1) send.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        else send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // as another app sends it: the manifest's filters must route it here
        ResolveInfo to = app.getPackageManager().resolveActivity(send, 0);
        // Fails if the manifest's filters send this action and type to another activity or to
        // none.
        assertEquals(ShareIntentActivity.class.getName(), to.activityInfo.name);
        ShadowDialog.reset();
        // setup takes the activity through create, start and resume; idle then drains what that
        // started.
        Robolectric.buildActivity(ShareIntentActivity.class, send).setup();
        idle();
    }

    // What Robolectric's media retriever reports for the video: its size, length and middle frame.
    private static void videoFrame(String path) {
        // Entries are keyed by the file's path, so each video gets its own; the 64 by 48 bitmap
        // below matches the reported size.
        ShadowMediaMetadataRetriever.addMetadata(path, 18, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, 19, "48");
        ShadowMediaMetadataRetriever.addMetadata(path, 9, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1_000_000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
    }

    // The plain contents of a vault folder: Base64 files decoded, videos decrypted (each with its thumbnail).
    private List<String> stored(String dir) throws Exception {
        List<String> out = new ArrayList<>();
        // listFiles returns no set order, so the result is sorted before returning.
        for (File f : new File(dir).listFiles()) {
            // Dot files such as .nomedia are not stored items.
            if (f.getName().startsWith(".")) continue;
            if (dir.equals(App.VIDEO_PATH)) {
                // A video v.mp4 has its Base64 thumbnail at v.bin in the thumbnail folder, and it
                // must decode to a bitmap.
                String stem = f.getName().replace(".mp4", "");
                byte[] thumb = EncodeUtils.base64Decode(FileIOUtils.readFile2BytesByStream(App.VIDEOTHUMB_PATH + "/" + stem + ".bin"));
                assertNotNull(f.getName(), BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
                // Every video is decrypted into the same scratch file, overwritten each time, then
                // read as text.
                File plain = new File(sdcard, "plain");
                new EncryptionAndPlay(app).downloadAndDecrypt(f.getPath(), plain.getPath());
                out.add(FileIOUtils.readFile2String(plain));
            } else {
                // Documents must keep their .pdf extension; every non-video folder holds Base64 of
                // the plain bytes.
                if (dir.equals(App.DOCUMENT_PATH)) assertTrue(f.getName().endsWith(".pdf"));
                out.add(new String(EncodeUtils.base64Decode(FileIOUtils.readFile2BytesByStream(f))));
            }
        }
        Collections.sort(out);
        return out;
    }

    private static List<String> titles() {
        List<String> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) out.add(String.valueOf(((MaterialDialog) d).getTitleView().getText()));
        return out;
    }
}
