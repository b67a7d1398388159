/*
 * Robolectric tests for several separate parts: the asset content provider, the Glide setup's
 * decode format, ClearingTarget with RequestHolder, the colour-matrix image target, the grid that
 * drops its adapter, FlagUtils, the audio receiver's static flag, and SparseObjectPool. The pool
 * tests share CountingPool, which counts created and recycled elements so each test can tell a
 * fresh element from a reused or recycled one.
 */
package com.mivorio.dev518376.app530765;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /**
     * Everything after the authority is an asset path, so PHOTO names a shipped file and MISSING
     * one that does not exist.
     */
    private static final String PROVIDER = "content://com.mivorio.dev518376.app530765.provider.FileAssetProvider/";
    private static final Uri PHOTO = Uri.parse(PROVIDER + "Gallery73109/gallery_0/photo_red.jpg");
    private static final Uri MISSING = Uri.parse(PROVIDER + "Gallery73109/gallery_0/none.jpg");

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void assetProviderDescribesAndOpensShippedPhotos() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        // The expected size is read from the asset itself, so the test holds whatever the JPEG
        // weighs.
        long length = app.getAssets().openFd("Gallery73109/gallery_0/photo_red.jpg").getLength();
        Cursor row = resolver.query(PHOTO, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertArrayEquals(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "mime_type", "_data"}, row.getColumnNames());
        assertEquals("photo_red.jpg", row.getString(0));
        assertEquals(length, row.getLong(1));
        assertEquals("image/jpeg", row.getString(2));
        // For an absent asset the query still returns a cursor, but with three columns instead of
        // four.
        assertEquals(3, resolver.query(MISSING, null, null, null, null).getColumnCount());
        assertEquals("image/jpeg", resolver.getType(PHOTO));
        assertEquals(length, resolver.openAssetFileDescriptor(PHOTO, "r").getLength());
        assertEquals(length, resolver.openTypedAssetFileDescriptor(PHOTO, "image/*", null).getLength());
        try {
            resolver.openAssetFileDescriptor(MISSING, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The exception text is checked exactly, including the full uri.
            assertEquals("Unable to open file " + MISSING, e.getMessage());
        }
    }

    @Test
    public void glideModuleFromTheManifestDecodesToArgb8888() throws Exception {
        final Bitmap[] loaded = new Bitmap[1];
        Glide.with(app).load(Uri.parse("file:///android_asset/Gallery73109/gallery_0/photo_red.jpg")).asBitmap()
                .into(new SimpleTarget<Bitmap>(24, 32) {
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        loaded[0] = bitmap;
                    }
                });
        // Glide decodes on a background thread and posts the result to the main looper, so
        // TestWait idles that looper until the callback has stored the bitmap.
        TestWait.until(new Callable<Boolean>() {
            public Boolean call() {
                return loaded[0] != null;
            }
        });
        // Glide 3 decodes to RGB_565 by default, so ARGB_8888 shows that the configured module
        // took effect.
        assertEquals(Bitmap.Config.ARGB_8888, loaded[0].getConfig());
    }

    @Test
    public void clearingTargetKeepsItsRequestInTheHolder() {
        RequestHolder holder = new RequestHolder();
        ClearingTarget<GlideDrawable> target = new ClearingTarget<>(holder);
        // into() hands the new request to the target, which is expected to store it in the holder.
        Glide.with(app).load(PHOTO).override(10, 10).into(target);
        Request request = holder.getRequest();
        assertNotNull(request);
        // Clearing cancels the request and nulls the target's request, and the holder must reflect
        // that.
        Glide.clear(target);
        assertNull(holder.getRequest());
        assertTrue(request.isCancelled());

        final int[] size = new int[2];
        try {
            // The array starts at zero, so the later assertion proves the callback received
            // Integer.MIN_VALUE for both sides before IllegalArgumentException was thrown.
            target.getSize(new SizeReadyCallback() {
                public void onSizeReady(int width, int height) {
                    size[0] = width;
                    size[1] = height;
                }
            });
            fail();
        } catch (IllegalArgumentException expected) {
            assertArrayEquals(new int[] {Integer.MIN_VALUE, Integer.MIN_VALUE}, size);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colorMatrixTargetFiltersWhatItShows() {
        ImageView view = new ImageView(app);
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        ColorMatrixDrawableTarget target = new ColorMatrixDrawableTarget(view, grey);
        ColorDrawable plain = new ColorDrawable(Color.RED);
        // Given a plain drawable, the target applies the matrix as a colour filter.
        target.setDrawable(plain);
        assertNotNull(plain.getColorFilter());

        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        GlideBitmapDrawable photo = new GlideBitmapDrawable(app.getResources(), red);
        target.onResourceReady(photo, null);
        assertEquals(photo, view.getDrawable());
        // Rows of the 4x5 matrix give R, G, B, A; only the blue row has a constant 255 and the
        // alpha row copies alpha, so opaque red (255,0,0,255) becomes (0,0,255,255), which is
        // Color.BLUE.
        ColorMatrix blueOnly = new ColorMatrix(new float[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 255, 0, 0, 0, 1, 0});
        // A new matrix must be applied to the drawable already on screen, not only to later ones.
        target.setColorMatrix(blueOnly);
        assertEquals(Color.BLUE, drawn(view));
    }

    /**
     * Renders the view's current drawable into a fresh 4x4 bitmap and reads an inner pixel;
     * setBounds is needed because a drawable with empty bounds draws nothing.
     */
    private static int drawn(ImageView view) {
        Bitmap canvasBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        view.getDrawable().setBounds(0, 0, 4, 4);
        view.getDrawable().draw(new Canvas(canvasBitmap));
        return canvasBitmap.getPixel(1, 1);
    }

    @Test
    public void indexGridDropsItsAdapterWhenItLeavesTheWindow() {
        ActivityController<Gallery73109> controller = Robolectric.buildActivity(Gallery73109.class).setup();
        DetachingRecyclerView grid = (DetachingRecyclerView) controller.get().findViewById(R.id.recycler);
        assertNotNull(grid.getAdapter());
        // Destroying the activity detaches the grid from its window, and the grid is expected to
        // clear its adapter then.
        controller.pause().stop().destroy();
        assertNull(grid.getAdapter());
    }

    @Test
    public void flagBitThree() {
        // Only bit three, value 8, matters: 8 and 0xF have it, while 7 (binary 111) does not.
        assertTrue(FlagUtils.isFlagSet(8));
        assertTrue(FlagUtils.isFlagSet(0xF));
        assertFalse(FlagUtils.isFlagSet(7));
    }

    @Test
    public void pausedBroadcastConsumesCapturePending() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // capturePending is static, so the test sets it itself rather than relying on its state
        // after other tests.
        InterstitialHelperBase.capturePending = true;
        receiver.onReceive(app, new Intent("").putExtra("", "Playing"));
        assertTrue(InterstitialHelperBase.capturePending);
        // Only the Paused state clears the flag; Playing leaves it set.
        receiver.onReceive(app, new Intent("").putExtra("", "Paused"));
        assertFalse(InterstitialHelperBase.capturePending);
    }

    /** Counts what the pool creates and recycles. */
    static final class CountingPool extends SparseObjectPool<Object> {
        /**
         * Incremented by the hooks below, so tests can tell a fresh creation from a reuse.
         */
        int created;
        int recycled;

        CountingPool() {
            this(32);
        }

        CountingPool(int minSize) {
            super(16, minSize);
        }

        protected Object[] newArray(int size) {
            return new Object[size];
        }

        protected Object createElement() {
            created++;
            return new Object();
        }

        protected void recycleElement(Object element) {
            recycled++;
        }
    }

    @Test
    public void poolArrayModeCreatesEachIndexOnceAndGrowsByStride() {
        CountingPool pool = new CountingPool();
        pool.ensureCapacity(10, 20);
        // In this mode each index keeps its own element: index 5 twice creates one, and index 19 a
        // second, giving two.
        pool.getElement(5);
        pool.getElement(5);
        pool.getElement(19);
        assertEquals(2, pool.created);
        pool.ensureCapacity(33, 20);   // 48 entries: an index past the old 20 now fits
        // Index 47 is new, so created rises to 3, while index 5 keeps its element through the
        // growth and nothing is recycled.
        pool.getElement(47);
        pool.getElement(5);
        assertEquals(3, pool.created);
        assertEquals(0, pool.recycled);
    }

    @Test
    public void poolSlotModeRecyclesReusedSlotsAndKeepsIdsThroughGrowth() {
        // The test comments place an id at id modulo the slot count, so with 16 slots id 21 shares
        // slot 5 with id 5.
        CountingPool pool = new CountingPool();
        pool.ensureCapacity(4, 100);    // 16 slots
        pool.getElement(3);
        pool.getElement(5);
        pool.getElement(21);            // slot 5 again: recycled, not created
        assertEquals(2, pool.created);
        assertEquals(1, pool.recycled);
        // Asking again for the id that now holds the slot reuses it, so recycled stays at 1.
        pool.getElement(21);
        assertEquals(1, pool.recycled);

        pool.ensureCapacity(20, 100);   // 32 slots: id 21 moves to slot 21
        // After growth ids 21 and 3 keep their elements, so neither counter moves.
        pool.getElement(21);
        pool.getElement(3);
        assertEquals(2, pool.created);
        assertEquals(1, pool.recycled);
        pool.getElement(5);             // slot 5 is free now
        assertEquals(3, pool.created);
    }

    @Test
    public void poolSlotTableSmallerThanTheRequestKeepsIdsBySlot() {
        CountingPool pool = new CountingPool(0);
        pool.ensureCapacity(4, 8);      // 16 slots, more than the 8 asked for
        // Id 20 is created once and then reused from its slot.
        pool.getElement(20);
        pool.getElement(20);
        assertEquals(1, pool.created);
        pool.ensureCapacity(17, 8);     // 32 slots: id 20 stays live
        assertEquals(0, pool.recycled);
    }

    @Test
    public void poolGrowthRecyclesAnIdThatLosesItsSlot() {
        CountingPool pool = new CountingPool();
        pool.ensureCapacity(20, 100);   // 20 slots
        pool.getElement(1);
        pool.getElement(33);            // slot 13
        pool.ensureCapacity(21, 100);   // 32 slots: both ids want slot 1
        // Growth keeps one of the two colliding ids and recycles the other, so recycled is 1 and
        // creations stay at 2.
        assertEquals(2, pool.created);
        assertEquals(1, pool.recycled);
    }
}
