/*
 * Keeps decoded photos in an LruCache and hands misses to an ImageLoadTask, which decodes and
 * calls put from a background thread. A caller gets either the drawable at once, or null together
 * with a started task.
 */
package com.mivorio.dev856639.app987009;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * One per process: a memory cache of decoded asset photos, keyed by asset path and bounded to an
 * eighth of the heap.
 */
public final class ImageCache {
    private static ImageCache instance;

    /**
     * Capacity and sizeOf are both in bytes. With a 256 MiB heap the cap is 32 MiB, which holds
     * about 11 photos of 1000 by 750 ARGB_8888 at 3,000,000 bytes each.
     */
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache() {
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached drawable, or starts the task to decode it in the background and returns
     * null; the task then puts it in this cache and shows it.
     */
    public BitmapDrawable loadDrawable(String assetPath, ImageLoadTask task) {
        final BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            // A task can run only once, so every call needs a fresh one; a second miss for the
            // same path starts a second decode.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}
