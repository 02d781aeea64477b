/*
 * Exercises the grids and the image cache handshake. Every gallery's three thumbnails come from
 * the cache and open the matching pager, a cached photo skips the task, and a task whose view was
 * retagged leaves that view alone.
 */
package com.mivorio.dev856639.app987009;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The gallery grids: a thumbnail per photo, loaded through the image cache, and a tap opens the
 * pager at that photo.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryGridTest {
    /**
     * The same per-process instance the screens fill, since getInstance only ever creates one.
     */
    private final ImageCache cache = ImageCache.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void eachGalleryShowsItsPhotosAndATapOpensThePagerAtThatPhoto() {
        for (int g = 0; g < 4; g++) {
            final MivorioActivity gallery = Screens.gallery(g);
            final RecyclerView grid = Screens.grid(gallery);
            // Each gallery is expected to show three thumbnails.
            assertEquals(3, grid.getChildCount());
            for (int p = 0; p < 3; p++) {
                final ImageView thumbnail = (ImageView) grid.getChildAt(p).findViewById(R.id.thumbnail);
                // Loaded: the cache holds the photo and hands it over without a task.
                assertSame(cache.loadDrawable(Screens.assetPath(g, p), null), thumbnail.getDrawable());
                // A cleared tag means the photo was applied, either by the task or straight from
                // the cache.
                assertNull(thumbnail.getTag());
                grid.getChildAt(p).performClick();
                final Intent open = Screens.nextStarted(gallery);
                assertEquals(Screens.PAGERS.get(g).getName(), open.getComponent().getClassName());
                // The pager learns which photo to show from the index_position extra.
                assertEquals(p, open.getIntExtra("index_position", -1));
            }
        }
    }

    @Test
    public void aCachedPhotoComesBackWithoutStartingTheTask() {
        final String path = Screens.assetPath(0, 0);
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Tasks run inline, so the first load has cached the photo once the looper is idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        cache.loadDrawable(path, new ImageLoadTask(view, path));
        Screens.idle();
        final ImageLoadTask second = new ImageLoadTask(view, path);
        assertNotNull(cache.loadDrawable(path, second));
        // PENDING shows that executeOnExecutor was never called on the second task.
        assertEquals(AsyncTask.Status.PENDING, second.getStatus());
    }

    @Test
    public void aViewReboundMeanwhileKeepsItsNewPhoto() {
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        final ImageLoadTask task = new ImageLoadTask(view, Screens.assetPath(1, 2));
        // Acts out a rebind: the view now waits for a different photo than the one the task
        // decodes.
        view.setTag(Screens.assetPath(1, 0));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        task.execute(cache);
        Screens.idle();
        // The decoded photo went into the cache but not onto the view, and the newer tag is
        // untouched.
        assertNull(view.getDrawable());
        assertEquals(Screens.assetPath(1, 0), view.getTag());
    }
}
