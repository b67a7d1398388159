/*
 * Robolectric tests of the gallery index screen, reached the way a user would reach it:
 * HomeActivity is set up, its first row is clicked, and the activity it started is built. The
 * tests cover background thumbnail decoding into the grid, the delayed ad load keeping ads hidden,
 * a tap opening the viewer at its position, and the long-press menu. The menu tests cover sharing,
 * the storage permission with and without a rationale, wallpaper export under unique names with a
 * MediaStore row, and the success toast shown only after this screen set the wallpaper.
 */
package com.mivorio.dev518376.app530765;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Gallery73109Test {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Expected RGB values of the three thumbnails in grid order. Each one is compared byte by byte
     * with its cell's centre pixel.
     */
    private static final int[] COLORS = {0xE53935, 0x43A047, 0x1E88E5};

    private Application app;
    private Gallery73109 gallery;
    private RecyclerView grid;
    private MediaStoreRows mediaStore;

    @Before
    public void openFromHome() {
        app = RuntimeEnvironment.getApplication();
        // Registered before any activity starts, so the paths list holds every insert the screens
        // make.
        mediaStore = MediaStoreRows.register();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Row 0 of HomeActivity's list is Gallery73109, so this click queues that start. The
        // queued intent then builds the screen under test.
        shadowOf((android.widget.ListView) home.findViewById(R.id.sections)).performItemClick(0);
        gallery = Robolectric.buildActivity(Gallery73109.class, shadowOf(home).getNextStartedActivity()).setup().get();
        grid = (RecyclerView) gallery.findViewById(R.id.recycler);
    }

    /**
     * This works only for positions whose holder is laid out, since
     * findViewHolderForAdapterPosition returns null otherwise.
     */
    private View cell(int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The cell fills the menu as a real long press would, through its own context-menu setup.
     */
    private ContextMenuBuilder longPress(int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        cell(position).createContextMenu(menu);
        return menu;
    }

    /**
     * Matches an item by its shown title. It throws when no item matches, so a call also asserts
     * that the item exists.
     */
    private MenuItem item(ContextMenuBuilder menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no item " + title);
    }

    @Test
    public void gridShowsEachThumbnailInItsCell() throws Exception {
        assertTrue(grid instanceof DetachingRecyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Thumbnails are decoded off the main thread and posted back, so the test waits until all
        // three cells hold a drawable.
        TestWait.until(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < 3; i++) {
                    if (((ImageView) cell(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            }
        });
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = (ImageView) cell(i).findViewById(R.id.thumbnail);
            Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            // The bitmap is 96 px wide, so (48, 48) is its centre pixel.
            assertEquals(96, bitmap.getWidth());
            int pixel = bitmap.getPixel(48, 48);
            // Shifts 0, 8 and 16 take the low, middle and high byte of both values, and each byte
            // must match within 4, which leaves room for JPEG rounding.
            for (int shift = 0; shift < 24; shift += 8) {
                assertEquals((COLORS[i] >> shift) & 0xFF, (pixel >> shift) & 0xFF, 4);
            }
            // A null tag shows the main-thread step of the load has run, since ThumbnailLoadTask
            // clears the tag after setting the drawable.
            assertNull(thumbnail.getTag());
        }
        View ads = gallery.findViewById(R.id.contentAdLayout);
        assertEquals(View.GONE, ads.getVisibility());
        // The layout is forced visible so the test can show that the delayed ad load hides it
        // again.
        ads.setVisibility(View.VISIBLE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the delayed ad load asks again
        assertEquals(View.GONE, ads.getVisibility());
    }

    @Test
    public void tapOpensViewerAtThatPosition() {
        // The -1 default below makes a missing index_position extra fail the check instead of
        // matching 0.
        cell(2).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery73109_Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressMenuSharesThePhotoThroughTheAssetProvider() {
        ContextMenuBuilder menu = longPress(1);
        assertEquals("Photo", menu.getHeaderTitle().toString());
        // Called only to assert that the wallpaper item is present.
        item(menu, "Set as wallpaper");
        gallery.onContextItemSelected(item(menu, "Share"));

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // Position 1's asset is exposed through the app's asset provider authority with its asset
        // path appended.
        assertEquals(Uri.parse("content://com.mivorio.dev518376.app530765.provider.FileAssetProvider/Gallery73109/gallery_0/photo_green.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperAsksForStorageThenExportsUnderUniqueNamesAndOffersSetAs() {
        MenuItem wallpaper = item(longPress(0), "Set as wallpaper");
        gallery.onContextItemSelected(wallpaper);
        // The first wallpaper request has no storage permission yet, so it ends in a permission
        // request with code 2.
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(STORAGE, request.requestedPermissions[0]);
        // The started activity is consumed here so it isn't mistaken below for the chooser or for
        // evidence of a denial.
        shadowOf(gallery).getNextStartedActivity(); // the system's permission screen

        // denied: nothing happens
        gallery.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        // After a denial, no chooser is started.
        assertNull(shadowOf(gallery).getNextStartedActivity());

        shadowOf(app).grantPermissions(STORAGE);
        // With the permission granted, the same result code resumes the export that was held back.
        gallery.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Hawaii Wallpapers");
        assertTrue(new File(folder, "wallpaper.jpg").length() > 0);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The first row inserted into the MediaStore gets id 1, and ACTION_ATTACH_DATA points at
        // that row.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), attach.getData());
        assertEquals(new File(folder, "wallpaper.jpg").getAbsolutePath(), mediaStore.paths.get(0));
        // The third log under the Analytics tag records the action and the asset path of position
        // 0.
        assertEquals("Photo / Set picture as / Gallery73109/gallery_0/photo_red.jpg",
                ShadowLog.getLogsForTag("Analytics").get(2).msg);

        // once granted, the next one goes straight on, under the next free name
        gallery.onContextItemSelected(wallpaper);
        // wallpaper.jpg already exists, so this export takes the next free name, wallpaper1.jpg.
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
        assertNotNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void rationaleDialogAsksAgainOnlyFromItsPositiveButton() {
        // When the rationale flag is on, a dialog is shown first and no permission request is made
        // until its positive button is pressed.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        gallery.onContextItemSelected(item(longPress(0), "Set as wallpaper"));
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only dismisses the dialog. Idling the looper lets any queued click
        // work run before the check.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        gallery.onContextItemSelected(item(longPress(0), "Set as wallpaper"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Only the positive button leads to the request, still with code 2.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void successToastOnlyAfterThisScreenSetTheWallpaper() {
        // This wallpaper change was not caused by the screen, so no toast may appear.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());

        // no app takes the set-as chooser and none offers a picker: the photo is set directly
        shadowOf(app).grantPermissions(STORAGE);
        // With activity checking on, Robolectric throws ActivityNotFoundException for intents that
        // no activity resolves, which sends the action down the path that sets the wallpaper
        // directly.
        shadowOf(app).checkActivities(true);
        gallery.onContextItemSelected(item(longPress(0), "Set as wallpaper"));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A second change after the success toast shows nothing, so one set earns exactly one
        // toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowToast.shownToastCount() > 0);
    }
}
