/*
 * Robolectric tests of the photo viewer, started the way the gallery index starts it. tapped()
 * builds the index, calls onItemClick and returns an unstarted controller for the intent it
 * produced, so each test chooses setup() or setup(state). The tests cover the opening page and its
 * loaded photo, the options menu and detail theme, sharing a copied file through the app's
 * provider, the wallpaper permission flow from both the menu and the photo's long press, and
 * caption visibility across save, restore and swiping.
 */
package com.mivorio.dev518376.app530765;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Gallery73109_ContentTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Application app;
    private MediaStoreRows mediaStore;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registered before any viewer starts, so paths.get(0) is the first export.
        mediaStore = MediaStoreRows.register();
    }

    /** The viewer as a tap on that thumbnail of the index screen starts it. */
    private ActivityController<Gallery73109_Content> tapped(int position) {
        Gallery73109 index = Robolectric.buildActivity(Gallery73109.class).setup().get();
        index.onItemClick(position);
        // The controller is returned unstarted so the caller can decide whether to pass saved
        // state to setup.
        return Robolectric.buildActivity(Gallery73109_Content.class, shadowOf(index).getNextStartedActivity());
    }

    private static View page(Gallery73109_Content viewer, int position) {
        // Gives the fragment the adapter holds for that position, and the test inspects its view.
        return ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.pager, position)).getView();
    }

    @Test
    public void pagerOpensOnTheTappedPhotoAndShowsIt() throws Exception {
        final Gallery73109_Content viewer = tapped(1).setup().get();
        assertEquals(3, viewer.pagerAdapter.getCount());
        // The tapped position becomes the pager's current item.
        assertEquals(1, viewer.pager.getCurrentItem());
        View page = page(viewer, 1);
        assertEquals("Green", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A plain green photo", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        // Captions start hidden when no saved state says otherwise.
        assertEquals(View.GONE, page.findViewById(R.id.caption_panel).getVisibility());
        final ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // Glide loads asynchronously, so the test waits for a drawable before reading it.
        TestWait.until(new Callable<Boolean>() {
            public Boolean call() {
                return photo.getDrawable() != null;
            }
        });
        Drawable shown = photo.getDrawable();
        assertEquals(240, shown.getIntrinsicWidth());

        // Without the index_position extra, the viewer opens on page 0.
        assertEquals(0, Robolectric.buildActivity(Gallery73109_Content.class).setup().get().pager.getCurrentItem());
    }

    @Test
    public void optionsMenuOffersShareAndWallpaperButNoCaptions() {
        Gallery73109_Content viewer = tapped(0).setup().get();
        Menu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        // The options menu has no captions toggle.
        assertNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share).getIcon());
        // The viewer overrides the base class's UnpinnedNoImage style with PinnedNoImage.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getDetailOverridesResId());
        TypedValue primary = new TypedValue();
        viewer.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        // colorPrimary resolves to toolbar_detail because the base class applies the override
        // style before super.onCreate.
        assertEquals(viewer.getResources().getColor(R.color.toolbar_detail), primary.data);
    }

    @Test
    public void shareSendsACopyThroughTheFileProvider() throws Exception {
        Gallery73109_Content viewer = tapped(2).setup().get();
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // Read permission on the URI must be granted so the receiving app can open the stream.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev518376.app530765.provider", stream.getAuthority());
        // The URI's last segment names the copy inside the viewer's files directory.
        File copy = new File(viewer.getFilesDir(), stream.getLastPathSegment());
        // Position 2 shows photo_blue.jpg, and the copy must be exactly as long as that asset.
        assertEquals(viewer.getAssets().openFd("Gallery73109/gallery_0/photo_blue.jpg").getLength(), copy.length());
    }

    @Test
    public void wallpaperFromMenuAsksForStorageAndFromLongPressGoesOn() {
        Gallery73109_Content viewer = tapped(1).setup().get();
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        // Request code 2 is the same one the index screen uses for the wallpaper action.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        // This takes the permission screen's start so the check below can see that a denial starts
        // nothing.
        shadowOf(viewer).getNextStartedActivity(); // the system's permission screen
        viewer.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(viewer).getNextStartedActivity());

        shadowOf(app).grantPermissions(STORAGE);
        viewer.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Hawaii Wallpapers");
        // The granted result exports the photo as wallpaper.jpg and records its path in the
        // MediaStore.
        assertEquals(new File(folder, "wallpaper.jpg").getAbsolutePath(), mediaStore.paths.get(0));
        Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent points at the first media row, id 1.
        assertEquals("content://media/external/images/media/1", attach.getData().toString());

        ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
        // The photo view is registered for a context menu, so building its menu acts like a long
        // press on the page.
        page(viewer, 1).findViewById(R.id.photo).createContextMenu(menu);
        assertEquals("Photo", menu.getHeaderTitle().toString());
        // Items come in this order: Set as wallpaper at index 0, then Share.
        assertEquals("Share", menu.getItem(1).getTitle().toString());
        MenuItem wallpaper = menu.getItem(0);
        assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
        viewer.onContextItemSelected(wallpaper);
        // The permission is already held, so the long-press action exports at once, under the next
        // free name.
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
    }

    @Test
    public void captionStateIsSavedRestoredAndKeptInStepWhileSwiping() {
        Bundle state = new Bundle();
        tapped(0).setup().saveInstanceState(state);
        // true is the default for a missing key, so the check fails if the viewer saved no caption
        // state.
        assertFalse(state.getBoolean("CaptionState", true));

        state.putBoolean("CaptionState", true);
        Gallery73109_Content restored = tapped(0).setup(state).get();
        // Halfway between pages 0 and 1, both pages must already show their captions.
        restored.onPageScrolled(0, 0.5f, 100);
        assertEquals(View.VISIBLE, page(restored, 0).findViewById(R.id.caption_panel).getVisibility());
        assertEquals(View.VISIBLE, page(restored, 1).findViewById(R.id.caption_panel).getVisibility());
        // Jumping without smooth scrolling still has to apply the caption state to the newly
        // selected page.
        restored.pager.setCurrentItem(2, false);
        assertEquals(View.VISIBLE, page(restored, 2).findViewById(R.id.caption_panel).getVisibility());
    }
}
