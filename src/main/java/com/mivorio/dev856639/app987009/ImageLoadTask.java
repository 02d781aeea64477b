/*
 * Works in two halves. doInBackground opens and decodes the asset, stores the drawable through the
 * cache passed to execute, and returns it. onPostExecute, on the main thread, applies the drawable
 * only if the view's tag still matches. Assets and resources are taken from the view when the task
 * is made.
 */
package com.mivorio.dev856639.app987009;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset photo off the main thread, caches it, and shows it on the view only while the
 * view's tag still names that asset: a recycled view that was rebound meanwhile keeps its newer
 * photo.
 */
public class ImageLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;
    private final AssetManager assets;
    private final Resources resources;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        this.assets = imageView.getContext().getAssets();
        this.resources = imageView.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(ImageCache... cache) {
        try {
            final InputStream stream = assets.open(assetPath);
            final Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(stream);
            } finally {
                // Closed in finally so that a failed decode does not leave the asset stream open.
                stream.close();
            }
            if (bitmap == null) {
                // An undecodable file yields null: nothing is cached and the view is left alone.
                return null;
            }
            final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // Cached here, on the background thread, so the photo is kept even when its view has
            // moved on.
            cache[0].put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag ends the handshake, so no later task for this path changes the
            // view.
            imageView.setTag(null);
        }
    }
}
