/*
 * Robolectric tests for the audio and documents vaults. Plain files are written under external
 * storage and imported through the picker. Each stored .bin file must hold the Base64 of the
 * original content. The tests then cover play or open, move to gallery, cancelled and confirmed
 * deletes, and a re-import that includes a missing file and a namesake. setUp makes every media
 * player report 125000 ms and records each player created. It also replaces the media provider.
 * The row and title helpers run the main looper first so the adapter's pending updates are shown.
 */
package com.zenvilin.vaultlocker.photohide;

import static com.zenvilin.vaultlocker.photohide.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lassi.data.media.MiMedia;
import com.zenvilin.vaultlocker.photohide.activities.AudioSaved;
import com.zenvilin.vaultlocker.photohide.activities.DocumentsSaved;
import com.zenvilin.vaultlocker.photohide.utils.MyLifecycleHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

/** J11 (audio vault) and J12 (documents vault), driven from the empty vault screen through the picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp", instrumentedPackages = "com.zenvilin.vaultlocker.photohide.activities") // room for every row; the screens read Robolectric's still clock
public class AudioDocumentsTest {
    /**
     * The create listener fills this list, so its last entry is the player behind the newest
     * dialog.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private final File ext = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(MyLifecycleHandler.class, "visible", 0); // static count left by other tests
        // With a duration of 125000 ms, the end label reads 02:05, that is 125 s or 2 min 5 s.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(125_000, 0));
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
        // Robolectric's FakeMediaProvider refuses deletes by selection on a collection (a device's MediaStore takes them)
        ShadowContentResolver.registerProviderInternal("media", null);
    }

    @Test
    public void audioVault() throws Exception {
        File a = put("Music/song one.mp3", "one"), b = put("Music/song two.wav", "two");
        ActivityController<AudioSaved> c = Robolectric.buildActivity(AudioSaved.class).setup();
        AudioSaved act = c.get();
        pick(c, R.id.noPhotosFound, 2);
        // The base name is kept and the extension is replaced by .bin, so "song one.mp3" becomes
        // "song one.bin".
        assertEquals(set("song one.bin", "song two.bin"), set(new File(App.AUDIO_PATH).list()));
        assertEquals("one", decoded(new File(App.AUDIO_PATH, "song one.bin")));
        press(DialogAction.POSITIVE); // delete the originals
        assertFalse(a.exists() || b.exists());
        RecyclerView rv = act.findViewById(R.id.image_recycler);
        // Titles drop the .bin suffix. Row order is not fixed, so sets are compared.
        assertEquals(set("song one", "song two"), set(title(rv, 0), title(rv, 1)));

        row(rv, 0).performClick();
        // A tap writes the decoded audio to temp.mp3. For a title of "song one", the expected
        // content is "one".
        assertEquals(title(rv, 0).replace("song ", ""), text(new File(App.TEMP_PATH, "temp.mp3")));
        MediaPlayer mp = players.get(players.size() - 1);
        View d = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        TextView play = d.findViewById(R.id.playButton), pos = d.findViewById(R.id.timerStartView);
        assertEquals("02:05", ((TextView) d.findViewById(R.id.timerEndView)).getText().toString());
        // After 2100 ms of playback, the position label shows whole seconds: 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("00:02 Pause STARTED", pos.getText() + " " + play.getText() + " " + shadowOf(mp).getState());
        play.performClick();
        assertEquals("Resume PAUSED", play.getText() + " " + shadowOf(mp).getState());
        play.performClick();
        assertEquals("Pause STARTED", play.getText() + " " + shadowOf(mp).getState());
        d.findViewById(R.id.stopButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Stop rewinds to position 0 and leaves the player PAUSED, so the button offers Play
        // again.
        assertEquals("00:00 Play PAUSED 0", pos.getText() + " " + play.getText() + " " + shadowOf(mp).getState() + " " + mp.getCurrentPosition());
        c.pause().stop(); // the app leaves the screen while the player shows: it stays unlocked
        assertFalse(act.isFinishing());
        c.restart().resume();
        d.findViewById(R.id.cancelButton).performClick();
        // Cancelling the dialog releases the player, which moves it to END.
        assertEquals(State.END, shadowOf(mp).getState());

        row(rv, 0).performLongClick();
        row(rv, 1).performClick();
        cab(act, R.id.moveToGallery);
        press(DialogAction.POSITIVE);
        press(DialogAction.NEGATIVE); // keep them in the vault too
        Set<String> out = new HashSet<>();
        // Files moved to the gallery hold plain content, not Base64.
        for (File f : new File(ext, "DCIM/Vault Locker/Audio").listFiles()) out.add(text(f));
        assertEquals(set("one", "two"), out);

        row(rv, 1).performLongClick();
        cab(act, R.id.delete);
        press(DialogAction.NEGATIVE); // cancelled, then unticked: the next delete takes only row 0
        row(rv, 1).performClick();
        row(rv, 0).performLongClick();
        // The title is read before the delete, because row 1 is the row that survives.
        String kept = title(rv, 1);
        cab(act, R.id.delete);
        press(DialogAction.POSITIVE);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(set(kept + ".bin"), set(new File(App.AUDIO_PATH).list()));

        picked(act, put("Music/song three.mp3", "three"), new File(ext, "Music/gone.mp3")); // gone before it is read
        assertEquals(2, rv.getAdapter().getItemCount()); // the filled list takes the stored one
        press(DialogAction.POSITIVE); // only the stored file is offered and deleted
        assertEquals(set(kept + ".bin", "song three.bin"), set(new File(App.AUDIO_PATH).list()));
        picked(act, put("Download/" + kept + ".ogg", "again")); // a namesake from another folder
        press(DialogAction.POSITIVE);
        // The namesake gets its own file, so kept.bin still holds the first content. For example,
        // "song two" decodes to "two", not "again".
        assertEquals(3, new File(App.AUDIO_PATH).list().length);
        assertEquals(kept.replace("song ", ""), decoded(new File(App.AUDIO_PATH, kept + ".bin")));
    }

    /** Hands the vault the picker's answer for these files, one of which may be gone by then. */
    private static void picked(Activity act, File... files) {
        // Opens the import menu and answers the picker intent it started with RESULT_OK and a
        // "selected_media" list. The dialog title must start "Delete 1 ", because one of the paths
        // may not exist.
        shadowOf(act).clickMenuItem(R.id.menu_import);
        ArrayList<MiMedia> media = new ArrayList<>();
        for (File f : files) media.add(new MiMedia(f.getPath()));
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("selected_media", media));
        idle();
        assertTrue(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString().startsWith("Delete 1 "));
    }

    @Test
    public void documentsVault() throws Exception {
        Set<String> originals = new HashSet<>();
        // Each file holds "content of " plus its own name, so decoded content identifies its
        // source.
        for (String n : new String[]{"a.pdf", "b.pdf", "c.doc", "d.xls", "e.ppt", "f.txt"})
            originals.add(text(put("Documents/" + n, "content of " + n)));
        ActivityController<DocumentsSaved> c = Robolectric.buildActivity(DocumentsSaved.class).setup();
        DocumentsSaved act = c.get();
        pick(c, R.id.noPhotosFound, 6);
        press(DialogAction.NEGATIVE); // keep the originals
        Set<String> stored = new HashSet<>();
        for (File f : new File(App.DOCUMENT_PATH).listFiles())
            if (stored.add(decoded(f))) assertTrue(decoded(f).endsWith("." + extOf(f.getName()))); // keeps its extension
        assertEquals(originals, stored); // none lost
        RecyclerView rv = act.findViewById(R.id.image_recycler);
        assertEquals(6, rv.getAdapter().getItemCount());
        // Maps each extension to a row index; for the two PDFs, the later row wins, so both are
        // also kept in pdfs.
        Map<String, Integer> at = new HashMap<>();
        List<Integer> pdfs = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            String e = extOf(title(rv, i));
            at.put(e, i);
            if (e.equals("pdf")) pdfs.add(i);
        }
        ImageView icon = row(rv, pdfs.get(0)).findViewById(R.id.icon); // a row shows its type's icon
        assertEquals(R.drawable.pdf, shadowOf(icon.getDrawable()).getCreatedFromResId());

        for (String e : new String[]{"pdf", "txt"}) {
            row(rv, at.get(e)).performClick();
            Intent view = shadowOf(act).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(new File(App.TEMP_PATH, "temp." + e), new File(view.getData().getPath()));
            assertEquals(e.equals("pdf") ? "application/pdf" : "text/plain", view.getType());
            assertEquals(1, new File(App.TEMP_PATH).list().length); // the earlier copy is gone
        }
        assertEquals("content of f.txt", text(new File(App.TEMP_PATH, "temp.txt")));
        shadowOf(act.getApplication()).checkActivities(true); // no app here opens a PDF: the tap must not crash
        row(rv, pdfs.get(0)).performClick();
        shadowOf(act.getApplication()).checkActivities(false);

        row(rv, pdfs.get(0)).performLongClick(); // both PDFs moved in one millisecond
        row(rv, pdfs.get(1)).performClick();
        cab(act, R.id.moveToGallery);
        press(DialogAction.POSITIVE);
        press(DialogAction.NEGATIVE);
        Set<String> out = new HashSet<>();
        // Each entry joins content and extension, for example "content of a.pdf" plus ".pdf".
        for (File f : new File(ext, "DCIM/Vault Locker/Documents").listFiles()) out.add(text(f) + "." + extOf(f.getName()));
        assertEquals(set("content of a.pdf.pdf", "content of b.pdf.pdf"), out);

        row(rv, at.get("txt")).performLongClick();
        cab(act, R.id.delete);
        press(DialogAction.NEGATIVE); // cancelled, then unticked: the next delete takes only the xls
        row(rv, at.get("txt")).performClick();
        row(rv, at.get("xls")).performLongClick();
        cab(act, R.id.delete);
        press(DialogAction.POSITIVE);
        assertEquals(5, rv.getAdapter().getItemCount());
        for (File f : new File(App.DOCUMENT_PATH).listFiles()) assertNotEquals("xls", extOf(f.getName()));

        // The count goes from 5 to 6, because only g.pdf exists to be stored.
        picked(act, put("Documents/g.pdf", "content of g.pdf"), new File(ext, "Documents/gone.pdf"));
        assertEquals(6, rv.getAdapter().getItemCount());
        Files.write(new File(App.DOCUMENT_PATH, "9_9.pdf").toPath(), "x".getBytes()); // damaged: left out of the list
        press(DialogAction.NEGATIVE);
        for (int i = 0; i < 6; i++) { // each row still opens its own document
            row(rv, i).performClick();
            String t = title(rv, i);
            // extOf(t) finds the stored file named t plus "." plus an extension. The decoded
            // content of that file must equal the temp copy the tap opened.
            assertEquals(decoded(new File(App.DOCUMENT_PATH, t + "." + extOf(t))), text(new File(shadowOf(act).getNextStartedActivity().getData().getPath())));
        }
    }

    /**
     * Runs a contextual-toolbar action and asserts it was handled, then lets the resulting work
     * run.
     */
    private static void cab(Activity act, int item) {
        assertTrue(((Toolbar) act.findViewById(R.id.cab_stub)).getMenu().performIdentifierAction(item, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that has no laid-out holder.
     */
    private static View row(RecyclerView rv, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String title(RecyclerView rv, int i) {
        return ((TextView) row(rv, i).findViewById(R.id.title)).getText().toString();
    }

    /** Extension of a file name, or of the stored document a row title names. */
    private static String extOf(String name) {
        // A row title matches the stored file that starts with title plus ".", so "x" with "x.pdf"
        // stored gives "pdf". A name that matches nothing keeps its own extension.
        for (String f : new File(App.DOCUMENT_PATH).list()) if (f.startsWith(name + ".")) name = f;
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private File put(String path, String content) throws Exception {
        File f = new File(ext, path);
        f.getParentFile().mkdirs();
        // Parent directories are created first, and the written File is returned.
        return Files.write(f.toPath(), content.getBytes()).toFile();
    }

    private static String text(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    private static String decoded(File f) throws Exception {
        // This mirrors how the vault stores files: Base64 with DEFAULT flags, turned back into the
        // plain content.
        return new String(Base64.decode(Files.readAllBytes(f.toPath()), Base64.DEFAULT));
    }

    private static Set<String> set(String... s) {
        return new HashSet<>(Arrays.asList(s));
    }
}
