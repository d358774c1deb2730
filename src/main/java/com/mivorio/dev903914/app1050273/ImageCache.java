/*
 * Holds decoded photos in a process-wide LruCache limited by bitmap size rather than by count.
 * loadImage returns a hit straight away or starts the caller's ImageLoadTask on the thread pool
 * and returns null. That task calls addImage from its background thread once it has decoded, so
 * later requests for the same path hit.
 */
package com.mivorio.dev903914.app1050273;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/** The app's one memory cache of decoded photos, keyed by asset path. */
public final class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache() {
        // An eighth of the heap, counted in KiB.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // A 1000x800 ARGB_8888 bitmap is 3,200,000 bytes and counts as 3125 KiB; one under
                // 1 KiB counts as 0.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // The context argument is not used to build the cache.
            instance = new ImageCache();
        }
        return instance;
    }

    /** Returns the cached photo, or starts the task in the background and returns null. */
    public BitmapDrawable loadImage(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void addImage(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
