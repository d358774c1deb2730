package com.mivorio.dev903914.app1050273;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** Starts the screen that Android's launcher starts for this package. */
    static Gallery223373 launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Class<? extends Gallery223373> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Gallery223373.class);
        Gallery223373 gallery = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    /** Runs the main looper until the view shows a decoded photo or five seconds pass. */
    static Bitmap awaitPhoto(ImageView view) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!(view.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no photo shown", view.getDrawable());
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void launcherShowsTitledGridOfDecodedPhotos() throws Exception {
        Gallery223373 gallery = launch();
        assertEquals(gallery.getString(R.string.Gallery223373_activity_title),
                gallery.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, gallery.findViewById(R.id.contentAdLayout).getVisibility());

        RecyclerView grid = gallery.findViewById(R.id.recycler);
        String[] photos = gallery.getResources().getStringArray(R.array.Gallery223373_photo_index_files);
        assertEquals(photos.length, grid.getChildCount());
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (int i = 0; i < photos.length; i++) {
            Bitmap bitmap = awaitPhoto((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail));
            System.out.println(photos[i] + " " + bitmap.getWidth() + "x" + bitmap.getHeight() + " " + Integer.toHexString(bitmap.getPixel(10, 10)));
        }
    }
}
