/*
 * Tests the photo menu's wallpaper item end to end. The item asks for write-storage permission
 * with request code 2, or first shows a rationale dialog. Once permission is granted, it copies
 * the asset into the Pictures wallpaper folder, tells the media scanner, inserts a MediaStore row
 * and offers an ATTACH_DATA chooser. When nothing can handle that chooser, the photo goes to
 * WallpaperManager instead. setUp puts LegacyMediaStore in MediaStore's place before each test so
 * that inserted paths can be matched back to the attach URI's row id.
 */
package com.mivorio.dev903914.app1050273;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * MediaStore as a device shows it to this app (target SDK 28, legacy storage): a row keeps the
     * DATA path that it was inserted with. Robolectric's own MediaStore refuses DATA on insert.
     */
    static class LegacyMediaStore extends ContentProvider {
        /**
         * A path's index plus one is its row id.
         */
        final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
            // Only the first selection argument is read, taken as the file path: a known path
            // gives one row, and an unknown one gives an empty cursor.
            if (paths.contains(args[0])) {
                cursor.addRow(new Object[] {paths.indexOf(args[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The first insert returns id 1, which matches what query gives for index 0.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final LegacyMediaStore mediaStore = new LegacyMediaStore();
    private final String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        // Registering under MediaStore.AUTHORITY sends the app's MediaStore calls to this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
    }

    private File saved(String name) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Snow Winter Wallpaper"), name);
    }

    private void grant(Gallery223373 gallery) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Code 2 must match the app's own request code, which is asserted in the first test.
        gallery.onRequestPermissionsResult(2, storage, new int[] {PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void wallpaperItemAfterGrantSavesPhotoAndOffersSetAs() throws Exception {
        Gallery223373 gallery = GalleryTest.launch();
        GalleryTest.chooseFromMenu(gallery, 2, R.string.photo_context_menu_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(storage, request.requestedPermissions);
        // Nothing is saved until permission is granted.
        assertFalse(saved("wallpaper.jpg").exists());
        // Anything started before the grant is dropped, so the next started activity is the
        // chooser the grant produces.
        shadowOf(gallery).clearNextStartedActivities();

        grant(gallery);
        File file = saved("wallpaper.jpg");
        String name = gallery.getResources().getStringArray(R.array.Gallery223373_photo_files)[2];
        assertArrayEquals(ProvidersTest.read(gallery.getAssets().open("Gallery223373/gallery_0/" + name)),
                Files.readAllBytes(file.toPath()));
        // The first broadcast must be the scan of the saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(file.getPath(), scan.getData().getPath());

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(gallery.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Turning the row id back into a list index, so id 1 becomes paths[0], proves the attach
        // URI names the row for the saved file.
        assertEquals(file.getPath(), mediaStore.paths.get((int) ContentUris.parseId(attach.getData()) - 1));

        // Once granted, the item saves at once, beside the first copy.
        GalleryTest.chooseFromMenu(gallery, 2, R.string.photo_context_menu_wallpaper);
        assertTrue(saved("wallpaper1.jpg").exists());
        attach = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(saved("wallpaper1.jpg").getPath(), mediaStore.paths.get((int) ContentUris.parseId(attach.getData()) - 1));
    }

    @Test
    public void rationaleDialogRequestsPermissionFromPositiveButton() throws Exception {
        Gallery223373 gallery = GalleryTest.launch();
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        GalleryTest.chooseFromMenu(gallery, 0, R.string.photo_context_menu_wallpaper);
        // With a rationale due, the app must not ask for permission until the dialog is confirmed.
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        // This dialog is the support-library AlertDialog, unlike the platform one used for the
        // context menu.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(gallery.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutSetAsHandlerPhotoGoesToWallpaperManager() throws Exception {
        Gallery223373 gallery = GalleryTest.launch();
        GalleryTest.chooseFromMenu(gallery, 1, R.string.photo_context_menu_wallpaper);
        // Now startActivity throws for an intent no activity handles, which forces the
        // WallpaperManager path during the grant.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grant(gallery);

        // The system wallpaper's centre pixel must match photo 1's asset.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(GalleryTest.assetColour(1), wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2));
        // No toast yet: the success message waits for the wallpaper-changed broadcast.
        assertNull(ShadowToast.getLatestToast());
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // The app's receiver runs on the main looper, so the toast appears only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
