/*
 * Drives the gallery screen under Robolectric, started as the launcher would start it, and checks
 * the grid, a tap, sharing and late image loads. The static helpers launch, awaitPhoto,
 * assetColour and chooseFromMenu are also used by Launcher and WallpaperTest, so changing what
 * they do changes those tests too. A photo is judged by its centre pixel, compared with the same
 * asset decoded directly, which shows the right asset reached the view without comparing whole
 * bitmaps. Helpers idle the main looper after acting, because clicks and finished loads post their
 * results there.
 */
package com.mivorio.dev903914.app1050273;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** Starts the screen that Android's launcher starts for this package. */
    static Gallery223373 launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // This finds the activity the manifest marks as the launcher entry, and asSubclass throws
        // ClassCastException unless it is Gallery223373 or a subclass of it.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Class<? extends Gallery223373> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Gallery223373.class);
        // setup() creates, starts, resumes and shows the activity, so the grid is laid out before
        // its children are read.
        Gallery223373 gallery = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    /** Runs the main looper until the view shows a decoded photo or five seconds pass. */
    static Bitmap awaitPhoto(ImageView view) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // The test waits for a BitmapDrawable specifically, and sleeping gives the pool thread
        // time to decode before idle runs onPostExecute.
        while (!(view.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After five seconds the test fails here if nothing was set, and the cast below fails if
        // the drawable is not a BitmapDrawable.
        assertNotNull("no photo shown", view.getDrawable());
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The colour at the centre of a photo of the gallery, as the asset holds it. */
    static int assetColour(int position) throws Exception {
        String name = RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.Gallery223373_photo_files)[position];
        Bitmap bitmap = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets()
                .open("Gallery223373/gallery_0/" + name));
        // A 640x480 asset is sampled at (320, 240).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Long-presses a thumbnail and picks the context menu's item with that title. */
    static AlertDialog chooseFromMenu(Gallery223373 gallery, int position, int title) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // The position is the index of a child that is currently laid out, and only on-screen
        // thumbnails can be pressed this way.
        grid.getChildAt(position).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            MenuItem item = (MenuItem) items.getItem(i);
            // Every menu item's id is the pressed thumbnail's position, which is how the activity
            // knows which photo an item refers to.
            assertEquals(position, item.getItemId());
            if (item.getTitle().toString().equals(gallery.getString(title))) {
                // If no title matches, nothing is clicked and the test only notices later.
                shadowOf(menu).clickOnItem(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    @Test
    public void launcherShowsTitledGridOfDecodedPhotos() throws Exception {
        Gallery223373 gallery = launch();
        assertEquals(gallery.getString(R.string.Gallery223373_activity_title),
                gallery.getSupportActionBar().getTitle().toString());
        // The gallery screen has no ads, so its ad slot must be collapsed.
        assertEquals(View.GONE, gallery.findViewById(R.id.contentAdLayout).getVisibility());

        RecyclerView grid = gallery.findViewById(R.id.recycler);
        int count = gallery.getResources().getStringArray(R.array.Gallery223373_photo_index_files).length;
        // All thumbnails must be laid out at once, which holds for this photo count on the default
        // screen.
        assertEquals(count, grid.getChildCount());
        // 320x470 dp screen: 320 / min(106, 156) rounds up to 4 columns.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (int i = 0; i < count; i++) {
            Bitmap thumbnail = awaitPhoto(grid.getChildAt(i).findViewById(R.id.thumbnail));
            // Thumbnail i is checked against photo_files[i], so the index files and the photo
            // files must list the same photos in the same order.
            assertEquals(assetColour(i), thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2));
        }
    }

    @Test
    public void tapOpensThatPhoto() throws Exception {
        Gallery223373 gallery = launch();
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        grid.getChildAt(2).performClick();

        // The shadow only records the start, so the test builds the photo screen itself from the
        // recorded intent.
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery223373_Content.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("index_position", -1));
        Gallery223373_Content content = Robolectric.buildActivity(Gallery223373_Content.class, open).setup().get();
        Bitmap photo = awaitPhoto(content.findViewById(R.id.photo));
        assertEquals(assetColour(2), photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
    }

    @Test
    public void shareItemOffersThatPhotoByContentUri() throws Exception {
        Gallery223373 gallery = launch();
        AlertDialog menu = chooseFromMenu(gallery, 1, R.string.photo_context_menu_share);
        // The context menu's title is a fixed string, not the photo's name.
        assertEquals(gallery.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(gallery.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        String name = gallery.getResources().getStringArray(R.array.Gallery223373_photo_files)[1];
        // The photo is shared as a URI from the asset provider rather than as a file path;
        // ProvidersTest checks that this URI serves the asset's bytes.
        assertEquals(Uri.parse("content://com.mivorio.dev903914.app1050273.provider.FileAssetProvider/Gallery223373/gallery_0/" + name),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void lateLoadSkipsViewThatNowWaitsForAnotherPhoto() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // A tag naming another photo acts like a view that was rebound while its load was running.
        view.setTag("Gallery223373/gallery_0/other.jpg");
        ImageLoadTask task = new ImageLoadTask(view, "Gallery223373/gallery_0/"
                + view.getResources().getStringArray(R.array.Gallery223373_photo_files)[3]);
        // get() waits for doInBackground, but onPostExecute is posted to the main looper, so the
        // idle on the next line runs it.
        task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The decode succeeds, and only the tag check keeps the photo off the view.
        assertNull(view.getDrawable());
    }
}
