/*
 * Serves the app's bundled assets to other apps through content URIs, for reading only. The URI
 * path without its leading slash is used as the asset name. openAssetFile and openTypedAssetFile
 * return a descriptor from the AssetManager set up in onCreate. query reports the name, the type
 * and, when it can be read, the byte length as a single row. getType and query report image/jpeg
 * for every URI, and insert, update and delete change nothing.
 */
package com.mivorio.dev903914.app1050273;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        // Cached once here; every open and query below reads assets through this field.
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath();
        // A path of "/" or none has no asset name. Requiring more than one character leaves at
        // least one after the slash, e.g. "/Gallery223373/gallery_0/a.jpg" opens the asset
        // "Gallery223373/gallery_0/a.jpg".
        if (path != null && path.length() > 1) {
            try {
                // openFd works only for assets stored uncompressed in the package; any IOException
                // falls through to the FileNotFoundException below.
                return assetManager.openFd(path.substring(1));
            } catch (IOException e) { }
        }
        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String path = uri.getPath();
        if (path != null && path.length() > 1) {
            try {
                return assetManager.openFd(path.substring(1));
            } catch (IOException e) { }
        }
        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    private static String buildErrorMessage(Uri uri) {
        // The message is built from a string resource with the URI filled in, taken from the
        // application instance rather than this provider's context.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays 0 when the asset cannot be opened, and 0 is then treated as size unknown.
        long fileSize = 0;
        String path = uri.getPath();
        if (path != null && path.length() > 1) {
            try {
                AssetFileDescriptor descriptor = assetManager.openFd(path.substring(1));
                if (descriptor != null) {
                    fileSize = descriptor.getLength();
                    try {
                        // Only the length was needed, so the descriptor is closed at once; a
                        // failure to close is ignored.
                        descriptor.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e) {
            }
        }
        // When the length is unknown, the SIZE column is left out, so callers get three columns
        // instead of a size of 0. The projection argument is not consulted.
        MatrixCursor cursor = new MatrixCursor(
                fileSize == 0
                        ? new String[] { MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA }
                        : new String[] { MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA });
        if (fileSize == 0) {
            // The last path segment serves as both the display name and the DATA value, e.g.
            // "a.jpg" for ".../gallery_0/a.jpg".
            cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
        } else {
            cursor.addRow(new Object[] { uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment() });
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
