/*
 * Robolectric tests run the images vault grid, the photo viewer and the intruder photo list
 * against real files in the shadow external storage. setUp grants all-files access and the camera,
 * and registers a MediaStore provider whose every call returns null or 0, so media-store calls
 * from the screens find a provider. put writes vault and intruder files as Base64 text and
 * shared-storage files as raw bytes, each with its own last byte. Sets of contents therefore show
 * which image ended up where. fromHome and next build each screen from the intent the previous one
 * started, and item lays out a RecyclerView so its rows exist.
 */
package com.zenvilin.vaultlocker.photohide;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.zenvilin.vaultlocker.photohide.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.*;
import com.zenvilin.vaultlocker.photohide.activities.*;
import com.zenvilin.vaultlocker.photohide.mygallery.myGalleryActivity;
import com.zenvilin.vaultlocker.photohide.utils.MyLifecycleHandler;
import com.zenvilin.vaultlocker.photohide.utils.SmallDB;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

/**
 * J8 images vault, J9 photo viewer, J13 intruder photos. The screens read Robolectric's clock, which stands
 * still while the background thread works: files written in one go share a millisecond, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zenvilin.vaultlocker.photohide.activities")
public class ImagesVaultTest {
    /**
     * Base for every test image; put appends one byte so each copy is distinct.
     */
    static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", 0);
    /**
     * Root of the shadow external storage, set in setUp, under which the source pictures and the
     * gallery folder live.
     */
    File ext;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(MyLifecycleHandler.class, "visible", 0); // no screen of an earlier test counts
        ShadowEnvironment.addExternalDir("sdcard"); // read by Environment.isExternalStorageManager()
        ext = Environment.getExternalStorageDirectory();
        // Granted up front so no screen stops at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() { // a media store
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    @Test
    public void imagesVaultImportsListsSelectsDeletesAndMovesToGallery() throws Exception {
        File a = new File(ext, "Pictures/a.png"), b = new File(ext, "DCIM/Camera/b.png"), c = new File(ext, "Pictures/c.png");
        // The Base64 texts put returns, the same form the vault stores, so they compare directly
        // with vault().
        Set<String> picked = new HashSet<>(Arrays.asList(put(a, 1), put(b, 2), put(c, 3)));
        ActivityController<ImagesSaved> screen = fromHome(R.id.nav_photos, ImagesSaved.class);
        ImagesSaved vault = screen.get();
        View empty = vault.findViewById(R.id.noPhotosFound);
        assertEquals(VISIBLE, empty.getVisibility());
        // pick comes from UserSteps and is given the controller, the empty view as the import
        // trigger, and the count 3.
        pick(screen, R.id.noPhotosFound, 3);
        press(DialogAction.POSITIVE); // del_permanent
        // After the permanent-delete answer the vault holds exactly the three images, and the
        // originals are gone.
        assertEquals(picked, vault());
        assertFalse(a.exists() || b.exists() || c.exists());

        File d = new File(ext, "Pictures/d.png");
        put(d, 4);
        RecyclerView grid = vault.findViewById(R.id.image_recycler);
        item(grid, 2); // the grid is on screen while the import runs
        // The floating button imports one more file, d.
        pick(screen, R.id.fab, 1);
        item(grid, 3); // and shows the vault's new file before the question is answered
        // Before the question is answered, the static path list already matches what is in the
        // vault folder.
        assertEquals(vault(), texts(ImagesSaved.imagesArrayListPaths.toArray(new File[0])));
        press(DialogAction.NEGATIVE); // md_later
        // Answering "later" keeps the original d in place.
        assertTrue(d.exists());
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(GONE, empty.getVisibility());

        // The long press starts a selection with row 0, and the tap adds row 3.
        item(grid, 0).performLongClick();
        tap(item(grid, 3));
        Toolbar cab = vault.findViewById(R.id.cab_stub);
        cab.getMenu().performIdentifierAction(R.id.moveToGallery, 0);
        press(DialogAction.NEGATIVE); // cancelled: the next action takes only what is ticked then
        // After the cancel, row 3 is unticked and row 1 ticked, so rows 0 and 1 are selected,
        // hence "2 selected".
        tap(item(grid, 3));
        tap(item(grid, 1));
        assertEquals("2 selected", cab.getTitle().toString());
        // Contents of rows 2 and 3 are read before deleting, so survivors are compared by content
        // and not by position.
        Set<String> kept = texts(ImagesSaved.imagesArrayListPaths.subList(2, 4).toArray(new File[0]));
        cab.getMenu().performIdentifierAction(R.id.delete, 0);
        press(DialogAction.POSITIVE);
        assertEquals(kept, vault());
        assertEquals(2, grid.getAdapter().getItemCount());

        item(grid, 1).performLongClick(); // the bar's close icon ends the selection: a tap then opens the viewer
        // Every ImageButton child of the toolbar is clicked; the close icon is among them.
        for (int i = 0; i < cab.getChildCount(); i++) if (cab.getChildAt(i) instanceof ImageButton) tap(cab.getChildAt(i));
        tap(item(grid, 1));
        // With the selection ended, the tap opens the viewer instead of ticking a row.
        assertEquals(myGalleryActivity.class.getName(), shadowOf(vault).getNextStartedActivity().getComponent().getClassName());

        item(grid, 0).performLongClick(); // both moved in one millisecond
        tap(item(grid, 1));
        cab.getMenu().performIdentifierAction(R.id.moveToGallery, 0);
        press(DialogAction.POSITIVE); // move
        press(DialogAction.POSITIVE); // and delete from the vault
        // gallery() re-encodes the raw bytes it finds, so a match means each moved file was
        // decoded back from the vault's Base64 text.
        assertEquals(kept, gallery());
        assertEquals(0, new File(App.IMG_PATH).list().length);
    }

    @Test
    public void viewerPagesVaultImagesAndDeletesOrMovesTheShownOne() throws Exception {
        // .bin files written straight into IMG_PATH are read as vault images without an import.
        put(new File(App.IMG_PATH, "1.bin"), 1);
        put(new File(App.IMG_PATH, "2.bin"), 2);
        ActivityController<ImagesSaved> vault = Robolectric.buildActivity(ImagesSaved.class).setup();
        idle();
        RecyclerView grid = vault.get().findViewById(R.id.image_recycler);
        // A click on row 1 starts the viewer.
        item(grid, 1).performClick();
        // Paused as the platform would pause it when the viewer covers it; the resume at the end
        // reloads the list.
        vault.pause();
        myGalleryActivity viewer = next(myGalleryActivity.class).get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        // The viewer opens on the clicked position.
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> pager.getChildCount() == 2 // both pages show their decoded image
                && ((ImageView) pager.getChildAt(0).findViewById(R.id.item_img)).getDrawable() != null
                && ((ImageView) pager.getChildAt(1).findViewById(R.id.item_img)).getDrawable() != null);
        // A tap on the first thumbnail in the strip moves the pager to page 0. The title counts
        // from 1, so it reads "1/2".
        tap(item(viewer.findViewById(R.id.imagesHorizontalList), 0).findViewById(R.id.iv));
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1/2", ((Toolbar) viewer.findViewById(R.id.ztoolbar)).getTitle().toString());

        // Both paths are taken from the static list before anything is deleted; index 0 is the
        // page shown.
        File shown = ImagesSaved.imagesArrayListPaths.get(0), other = ImagesSaved.imagesArrayListPaths.get(1);
        Set<String> otherImage = texts(other);
        // Delete removes only the shown file. The move then sends the remaining one to the gallery
        // and leaves the pager empty.
        tap(viewer, R.id.deletePhoto);
        assertFalse(shown.exists());
        assertTrue(other.exists());
        tap(viewer, R.id.moveToGallery);
        assertFalse(other.exists());
        assertEquals(otherImage, gallery());
        assertEquals(0, pager.getAdapter().getCount());

        // On resume the vault reloads its list, which is now empty.
        vault.resume();
        idle();
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void intruderPhotosListOpenTheViewerEnableAlertsAndClear() throws Exception {
        // Numeric .bin names, the form assertPhoto in OnboardingTest expects of taken photos.
        put(new File(App.INTRUDER_PATH, "100.bin"), 1);
        put(new File(App.INTRUDER_PATH, "200.bin"), 2);
        IntruderAlertPhotos intruders = fromHome(R.id.nav_intruders, IntruderAlertPhotos.class).get();
        View enable = intruders.findViewById(R.id.enable_intruder_layout);
        // The enable panel shows while ALERTS is off; tapping enable stores the flag and hides the
        // panel.
        assertEquals(VISIBLE, enable.getVisibility());
        tap(intruders, R.id.enable);
        assertTrue(new SmallDB(intruders).getBoolean("ALERTS"));
        assertEquals(GONE, enable.getVisibility());

        RecyclerView grid = intruders.findViewById(R.id.intruder_recycler);
        assertEquals(2, grid.getAdapter().getItemCount());
        item(grid, 1).performClick();
        myGalleryActivity viewer = next(myGalleryActivity.class).get();
        // For intruder photos the viewer hides move and delete and opens on the clicked position.
        assertEquals(GONE, viewer.findViewById(R.id.moveToGallery).getVisibility());
        assertEquals(GONE, viewer.findViewById(R.id.deletePhoto).getVisibility());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());

        // The menu delete, confirmed, removes every intruder file and shows the empty view.
        shadowOf(intruders).clickMenuItem(R.id.menu_delete);
        press(DialogAction.POSITIVE);
        assertEquals(0, new File(App.INTRUDER_PATH).listFiles().length);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(VISIBLE, intruders.findViewById(R.id.noPhotosFound).getVisibility());

        // Each vault screen's intruder menu item must start IntruderAlertPhotos. Started intents
        // are read through intruders' shadow, which returns the same app-wide queue.
        for (Class<? extends Activity> v : Arrays.asList(ImagesSaved.class, VideoSaved.class, AudioSaved.class, DocumentsSaved.class)) {
            shadowOf(Robolectric.buildActivity(v).setup().get()).clickMenuItem(R.id.menu_intruder);
            assertEquals(IntruderAlertPhotos.class.getName(), shadowOf(intruders).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Taps a drawer entry on a fresh home and returns the screen it started.
     */
    static <T extends Activity> ActivityController<T> fromHome(int navId, Class<T> screen) {
        tap(Robolectric.buildActivity(NavigationActivity.class).setup().get(), navId);
        return next(screen);
    }

    /**
     * Idles before popping so posted starts have happened, and checks the class. It builds the
     * screen from that exact intent so its extras arrive, then idles again for work posted during
     * create.
     */
    static <T extends Activity> ActivityController<T> next(Class<T> screen) {
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        ActivityController<T> activity = Robolectric.buildActivity(screen, started).setup();
        idle();
        return activity;
    }

    static View item(RecyclerView list, int position) {
        // An exact 1080×1920 measure and layout makes the RecyclerView bind view holders. Without
        // a layout, findViewHolderForAdapterPosition finds none, and rows that fall off the
        // laid-out area stay null.
        list.measure(View.MeasureSpec.EXACTLY | 1080, View.MeasureSpec.EXACTLY | 1920);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Writes a distinct PNG (Base64 in a .bin), returns its Base64 text. */
    static String put(File file, int n) throws Exception {
        // copyOf adds a zero byte, which is then set to n, so put(…, 1) and put(…, 2) differ only
        // in that last byte.
        byte[] bytes = Arrays.copyOf(PNG, PNG.length + 1);
        bytes[PNG.length] = (byte) n;
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), file.getName().endsWith(".bin") ? Base64.encode(bytes, Base64.NO_WRAP) : bytes);
        // NO_WRAP gives the same single-line form as the .bin content, so the returned text equals
        // a vault file's text.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    static Set<String> texts(File... files) throws Exception {
        Set<String> set = new HashSet<>();
        // Each file's whole content as a string; identical files collapse into one entry.
        for (File f : files) set.add(new String(Files.readAllBytes(f.toPath())));
        return set;
    }

    static Set<String> vault() throws Exception {
        // Contents of every file in the vault folder.
        return texts(new File(App.IMG_PATH).listFiles());
    }

    Set<String> gallery() throws Exception {
        Set<String> set = new HashSet<>();
        // Gallery files hold raw bytes, so they are re-encoded to Base64 to compare with put's
        // return values.
        for (File f : new File(ext, "DCIM/Vault Locker/Images").listFiles())
            set.add(Base64.encodeToString(Files.readAllBytes(f.toPath()), Base64.NO_WRAP));
        return set;
    }
}
