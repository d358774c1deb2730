/*
 * Checks the two content providers the app exposes for sharing files, going through the
 * ContentResolver so that the manifest authorities are exercised too. The asset provider serves
 * files from the assets folder by the URI's path: the tests check its query columns, both
 * file-descriptor routes, its MIME type, its refusal of writes and how it handles a missing asset.
 * The FileProvider authority maps the Pictures wallpaper folder to a content URI.
 */
package com.mivorio.dev903914.app1050273;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    /**
     * The asset path is appended directly as the URI path, such as Gallery223373/gallery_0/
     * followed by a file name.
     */
    private static final String ASSETS = "content://com.mivorio.dev903914.app1050273.provider.FileAssetProvider/";

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    static byte[] read(InputStream in) throws Exception {
        // The stream is closed even if readAllBytes throws.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void assetProviderServesSharedPhoto() throws Exception {
        String path = "Gallery223373/gallery_0/" + context.getResources().getStringArray(R.array.Gallery223373_photo_files)[1];
        Uri uri = Uri.parse(ASSETS + path);
        byte[] asset = read(context.getAssets().open(path));

        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            // The display name is the URI's last segment, which is the file name.
            assertEquals(uri.getLastPathSegment(), row.getString(row.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
            // The size column must equal the asset's real byte count.
            assertEquals(asset.length, row.getLong(row.getColumnIndex(MediaStore.Images.Media.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
            // DATA holds only the file name, not a path on disk.
            assertEquals(uri.getLastPathSegment(), row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA)));
        }
        assertArrayEquals(asset, read(resolver.openAssetFileDescriptor(uri, "r").createInputStream()));
        assertArrayEquals(asset, read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
        assertEquals("image/jpeg", resolver.getType(uri));
        // Writes are refused: insert returns null, and update and delete report 0 rows.
        assertNull(resolver.insert(uri, new ContentValues()));
        assertEquals(0, resolver.update(uri, new ContentValues(), null, null));
        assertEquals(0, resolver.delete(uri, null, null));
    }

    @Test
    public void missingAssetFailsWithMessageAndHasNoSize() throws Exception {
        Uri uri = Uri.parse(ASSETS + "Gallery223373/gallery_0/missing.jpg");
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail("opened a missing asset");
        } catch (FileNotFoundException e) {
            // The exception message is unable_to_open_file formatted with the URI, so it can be
            // shown to the user as it is.
            assertEquals(context.getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            // For a missing asset the size column is left out altogether rather than set to 0,
            // while the name still comes from the path.
            assertEquals(-1, row.getColumnIndex(MediaStore.Images.Media.SIZE));
            assertEquals("missing.jpg", row.getString(row.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
        }
    }

    @Test
    public void fileProviderServesWallpaperFolder() throws Exception {
        // On a device the public Pictures folder lies in external storage; Robolectric splits them.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The folder name must be the one the FileProvider paths map, or getUriForFile would find
        // no matching root.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Snow Winter Wallpaper");
        // mkdirs returns true only when it creates the folder, so the folder must not exist before
        // this test.
        assertTrue(folder.mkdirs());
        File file = new File(folder, "wallpaper.jpg");
        byte[] bytes = {1, 2, 3, 4};
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }

        Uri uri = FileProvider.getUriForFile(context, "com.mivorio.dev903914.app1050273.provider.FileProviderWrapper", file);
        // The folder appears under the path name "wallpapers", with the file name appended.
        assertEquals("content://com.mivorio.dev903914.app1050273.provider.FileProviderWrapper/wallpapers/wallpaper.jpg", uri.toString());
        assertArrayEquals(bytes, read(resolver.openInputStream(uri)));
    }
}
