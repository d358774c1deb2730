/*
 * Decodes one asset into a drawable on the thread pool, stores it in ImageCache, then sets it on
 * the view on the main thread. The view's tag is the handshake: callers set it to the asset path
 * before starting the task, and onPostExecute shows the result only if the tag still matches, then
 * clears it. Any failure to open or decode ends as null, so nothing is cached and the view is left
 * as it was.
 */
package com.mivorio.dev903914.app1050273;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread and caches it. The view shows it only while its tag still
 * names this asset, so a recycled view never shows an old photo.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;
    private final Resources resources;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        // Resources are read now, on the calling thread, for use in doInBackground.
        this.resources = imageView.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream stream = resources.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            // A stream BitmapFactory cannot decode gives null, and such a result is never cached.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // The cache is filled even when the view no longer wants this photo, so a later
            // request for the path still hits.
            ImageCache.getInstance(imageView.getContext()).addImage(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            // A missing asset lands here and is treated the same as an undecodable one.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // The drawable may have been decoded while the view was rebound to another path; then the
        // tag differs and the view is skipped.
        if (drawable != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
