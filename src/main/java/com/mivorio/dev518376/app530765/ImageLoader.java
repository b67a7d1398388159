package com.mivorio.dev518376.app530765;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps decoded thumbnails in memory and runs the loads of those it lacks on a background thread.
 */
public final class ImageLoader {

    private static ImageLoader instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final LruCache<String, BitmapDrawable> cache;

    private ImageLoader(int cacheBytes) {
        cache = new LruCache<String, BitmapDrawable>(cacheBytes) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            // An eighth of the memory the system gives this app.
            int memoryClassMb = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            instance = new ImageLoader(memoryClassMb * 1024 * 1024 / 8);
        }
        return instance;
    }

    /** The cached drawable, or null once the task that loads it has been handed to the background thread. */
    public BitmapDrawable getDrawable(String assetPath, ThumbnailLoadTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            executor.execute(task);
        }
        return drawable;
    }

    void putDrawable(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
