/*
 * Shows one full-size gallery photo, chosen by the "index_position" extra. The base activity's
 * onCreate sets the layout first, so the photo view exists by the time it is looked up. The photo
 * goes through the shared ImageCache: a cached drawable is shown at once, and otherwise an
 * ImageLoadTask decodes it and sets it later, guarded by the view's tag.
 */
package com.mivorio.dev903914.app1050273;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/** Shows the photo at "index_position" of Gallery223373_photo_files. */
public class Gallery223373_Content extends MivorioActivity {

    @Override
    protected final boolean isAdSupported() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery223373_Content_activity_title);
    }

    @Override
    protected final void applyLayout() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setActivityTitle(R.string.Gallery223373_Content_activity_title);

        // A missing extra means photo 0, and a position past the end of Gallery223373_photo_files
        // throws ArrayIndexOutOfBoundsException on the next line.
        int position = getIntent().getIntExtra("index_position", 0);
        String assetPath = "Gallery223373/gallery_0/"
                + getResources().getStringArray(R.array.Gallery223373_photo_files)[position];
        ImageView photo = findViewById(R.id.photo);
        // The tag must be set before loadImage, because the task only shows its result while the
        // tag still equals this path.
        photo.setTag(assetPath);
        BitmapDrawable bitmapDrawable = ImageCache.getInstance(this).loadImage(assetPath, new ImageLoadTask(photo, assetPath));
        if (bitmapDrawable != null) {
            photo.setImageDrawable(bitmapDrawable);
            // Clearing the tag keeps any task still running for this view from replacing the
            // cached photo.
            photo.setTag(null);
        }
    }

    @Override
    protected final boolean isDrawerEnabled() {
        return false;
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }
}
