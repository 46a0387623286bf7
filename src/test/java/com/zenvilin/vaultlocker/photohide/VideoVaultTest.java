/*
 * Drives the videos vault as a user would. Five plain files in Movies are picked into VideoSaved,
 * checked to be stored encrypted with thumbnails, and played in videoPlayerAcitivty. The player is
 * then switched, rotated and closed; part of the vault is deleted and the rest moved to DCIM. A
 * second test encrypts and decrypts a random file directly, then reads it through the player's
 * data source from an offset. played and indexOf recognise a stored video: decrypted bytes must
 * equal one known original, while raw stored bytes must equal none. VideoSaved.videoPaths, a
 * static list, is read as the grid's order.
 */
package com.zenvilin.vaultlocker.photohide;

import static com.zenvilin.vaultlocker.photohide.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.blankj.utilcode.util.FileIOUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.zenvilin.vaultlocker.photohide.activities.VideoSaved;
import com.zenvilin.vaultlocker.photohide.activities.videoPlayerAcitivty;
import com.zenvilin.vaultlocker.photohide.encryption.EncryptedFileSourceFactory;
import com.zenvilin.vaultlocker.photohide.encryption.EncryptionAndPlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/** J10: the videos vault (VideoSaved) and its player (videoPlayerAcitivty), and the AES/CTR rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zenvilin.vaultlocker.photohide.activities") // the screens read Robolectric's still clock
public class VideoVaultTest {
    /** The bytes a stored video gives from offset on, read in small pieces through the player's own decrypting data source. */
    private static byte[] played(File video, int offset) throws Exception {
        // Takes the cipher, key and IV held in EncryptionAndPlay's static fields at call time, as
        // set by the encryption work earlier in the test.
        DataSource source = new EncryptedFileSourceFactory(EncryptionAndPlay.mCipher, EncryptionAndPlay.mSecretKeySpec,
                EncryptionAndPlay.mIvParameterSpec, new DefaultBandwidthMeter()).createDataSource();
        // LENGTH_UNSET asks for everything from offset to the end; for a 5000-byte file at offset
        // 20 that is 4980 bytes, checked below against what was read.
        long length = source.open(new DataSpec(Uri.fromFile(video), offset, C.LENGTH_UNSET));
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        // A 7-byte buffer rarely lines up with AES's 16-byte blocks: reads from 20 cover 20–26,
        // 27–33 and so on, so decryption must track its position across calls.
        byte[] piece = new byte[7];
        for (int n; (n = source.read(piece, 0, piece.length)) != C.RESULT_END_OF_INPUT; ) read.write(piece, 0, n);
        source.close();
        assertEquals(length, read.size());
        return read.toByteArray();
    }

    /**
     * Returns the index of the first array with equal content, or -1; -1 for a stored file means
     * it holds no original in the clear.
     */
    private static int indexOf(byte[][] all, byte[] b) {
        for (int i = 0; i < all.length; i++) if (Arrays.equals(all[i], b)) return i;
        return -1;
    }

    /**
     * findViewHolderForAdapterPosition finds nothing in a list never laid out, so the list is
     * measured and laid out at 1080 by 1920 first.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void importPlaySelectDeleteAndMoveVideos() throws Exception {
        // Gives shadow MediaPlayers fed from a source keyed "MediaDataSource" a duration of 1000
        // and no preparation delay, so they can prepare.
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("MediaDataSource"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        byte[][] originals = new byte[5][300];
        for (int k = 0; k < 5; k++) {
            // File k holds byte i*(k+1) modulo 256, so v1 starts 0, 2, 4, and the five originals
            // differ from byte 1 on.
            for (int i = 0; i < 300; i++) originals[k][i] = (byte) (i * (k + 1));
            FileIOUtils.writeFileFromBytesByStream(new File(movies, "v" + k + ".mp4"), originals[k]);
        }
        ActivityController<VideoSaved> screen = Robolectric.buildActivity(VideoSaved.class).setup();
        VideoSaved vault = screen.get();
        idle();
        // The picker must list exactly the five Movies files, and all five are ticked.
        pick(screen, R.id.noPhotosFound, 5);

        // every picked video is stored encrypted, with a thumbnail of the same stem, and listed
        RecyclerView grid = vault.findViewById(R.id.image_recycler);
        // Import and thumbnailing finish off the main thread, so the test polls until the grid and
        // the thumbnail folder both hold five.
        waitFor(() -> grid.getAdapter().getItemCount() == 5 && new File(App.VIDEOTHUMB_PATH).list().length == 5);
        assertEquals(5, VideoSaved.videoPaths.size());
        for (File v : VideoSaved.videoPaths) {
            // A thumbnail's name is its video's with .mp4 replaced by .bin.
            assertTrue(new File(App.VIDEOTHUMB_PATH, v.getName().replace(".mp4", ".bin")).exists());
            assertEquals(-1, indexOf(originals, FileIOUtils.readFile2BytesByStream(v)));
        }

        // Tapping grid item 1 must start the player with position 1.
        laidOut(grid).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(vault).getNextStartedActivity();
        assertEquals(1, play.getIntExtra("position", -1));
        videoPlayerAcitivty player = Robolectric.buildActivity(videoPlayerAcitivty.class, play).setup().get();
        idle();
        Object first = player.simpleExoPlayerView.getPlayer();
        assertNotNull(first);
        // kept is remembered so the file can be recognised again after the move to the gallery.
        byte[] kept = played(VideoSaved.videoPaths.get(1), 0);
        assertNotEquals(-1, indexOf(originals, kept));
        RecyclerView strip = player.findViewById(R.id.video_recycler);
        // Tapping item 2's thumbnail in the player's strip switches clips within the same
        // activity.
        laidOut(strip).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv).performClick();
        assertNotSame(first, player.simpleExoPlayerView.getPlayer()); // a new player for the other clip
        byte[] other = played(VideoSaved.videoPaths.get(2), 0);
        assertNotEquals(-1, indexOf(originals, other));
        // The two clips must be different originals.
        assertFalse(Arrays.equals(kept, other));

        player.findViewById(R.id.exo_fullscreen_button).performClick();
        // Fullscreen goes landscape; the first back returns to portrait without finishing, and
        // only the second back finishes.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        player.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());

        // a player screen the system rebuilds (say, for a new theme) stops its player with it
        ActivityController<videoPlayerAcitivty> again = Robolectric.buildActivity(videoPlayerAcitivty.class, play).setup();
        shadowOf(Looper.getMainLooper()).idle();
        SimpleExoPlayer left = again.get().simpleExoPlayerView.getPlayer();
        again.recreate();
        // The clock then moves 300 ms; a player still running would report a later position, so
        // equal positions show recreate stopped it.
        long at = left.getContentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(at, left.getContentPosition());

        // a cancelled move, then 0, 3 and 4 deleted: the two that were played stay
        File[] listed = VideoSaved.videoPaths.toArray(new File[0]);
        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Toolbar cab = vault.findViewById(R.id.cab_stub);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        cab.getMenu().performIdentifierAction(R.id.moveToGallery, 0);
        press(DialogAction.NEGATIVE);
        // Item 1 was selected before the cancelled move, so clicking it again deselects it. The
        // selection becomes 0, 3 and 4, leaving items 1 and 2, the two played.
        for (int i : new int[]{1, 3, 4}) grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        cab.getMenu().performIdentifierAction(R.id.delete, 0);
        press(DialogAction.POSITIVE);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // The survivors keep their earlier order, listed[1] then listed[2].
        assertEquals(Arrays.asList(listed[1], listed[2]), VideoSaved.videoPaths);
        assertEquals(2, new File(App.VIDEOTHUMB_PATH).list().length);

        // move both to the gallery in one go, then accept removing the vault copies
        laidOut(grid).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // The long click on item 0 starts selection and this click adds item 1, selecting both
        // survivors.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        cab.getMenu().performIdentifierAction(R.id.moveToGallery, 0);
        press(DialogAction.POSITIVE);
        press(DialogAction.POSITIVE); // and remove the vault copies
        waitFor(() -> grid.getAdapter().getItemCount() == 0);
        // Moved videos are expected decrypted under DCIM, in a folder named by app_name with a
        // video subfolder.
        File[] out = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/"
                + vault.getString(R.string.app_name) + "/" + vault.getString(R.string.video)).listFiles();
        Set<Integer> moved = new HashSet<>();
        // Each moved file must match kept or other, giving indexes 0 and 1; -1 would mean it
        // stayed encrypted.
        for (File f : out) moved.add(indexOf(new byte[][]{kept, other}, FileIOUtils.readFile2BytesByStream(f)));
        assertEquals(2, out.length);
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), moved);
        // Only the .nomedia marker is left in the video folder.
        assertArrayEquals(new String[]{".nomedia"}, new File(App.VIDEO_PATH).list());
        assertEquals(0, new File(App.VIDEOTHUMB_PATH).list().length);
    }

    @Test
    public void encryptedVideoDecryptsWholeAndFromAnOffset() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        byte[] plain = new byte[5000];
        // A fixed seed gives the same 5000 bytes on every run.
        new Random(7).nextBytes(plain);
        File src = new File(app.getCacheDir(), "clip.mp4"), enc = new File(App.VIDEO_PATH, "1_0.mp4"), dec = new File(app.getCacheDir(), "out.mp4");
        FileIOUtils.writeFileFromBytesByStream(src, plain);
        new EncryptionAndPlay(app).encryptVideo(src.getPath(), enc.getPath()); // DownloadAndEncryptionTasker
        // idle lets the encryption finish before enc is read.
        idle();
        byte[] stored = FileIOUtils.readFile2BytesByStream(enc);
        // CTR mode keeps the length, 5000 bytes in and 5000 out with no padding; differing bytes
        // show the file was encrypted.
        assertEquals(plain.length, stored.length);
        assertFalse(Arrays.equals(plain, stored));

        // a later start reads the stored VideoKey and decrypts it (move to gallery)
        new EncryptionAndPlay(app).downloadAndDecrypt(enc.getPath(), dec.getPath());
        assertArrayEquals(plain, FileIOUtils.readFile2BytesByStream(dec));

        // the player's data source started at byte 20, read across block boundaries
        assertArrayEquals(Arrays.copyOfRange(plain, 20, plain.length), played(enc, 20));
    }
}
