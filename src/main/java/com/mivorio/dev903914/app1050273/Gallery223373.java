/*
 * Shows thumbnails of images bundled as assets under Gallery223373/gallery_0, opens a detail
 * screen on tap, and offers a long-press menu to share an image or set it as wallpaper. Sharing
 * sends a content URI whose path is the asset path, which FileAssetProvider can serve. For
 * wallpaper, the image is either streamed straight to WallpaperManager or copied to public
 * Pictures storage, registered in MediaStore and offered through a "set as" chooser. Storage
 * permission may be requested first, and pendingItemId carries the chosen position to
 * onRequestPermissionsResult. wallpaperPending links a change this screen started to
 * WallpaperReceiver, which shows a toast when the system reports the wallpaper changed.
 */
package com.mivorio.dev903914.app1050273;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery223373 extends MivorioActivity implements ItemClickListener {
    /**
     * Wallpaper actions, including their menu entry, are off when DebugFlags.isDebug() is true.
     * Both flags are static so the nested static holder class can read them.
     */
    private static boolean wallpaperEnabled = !DebugFlags.isDebug();
    private static boolean shareEnabled = true;

    @Override
    protected final boolean isAdSupported() {
        return activityHelper.isSupported(this, "none");
    }

    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

    GalleryAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * Request code of the last permission request, also read by the rationale dialog's OK handler;
     * only 2, the wallpaper request, is ever stored.
     */
    int requestCode;
    /**
     * Grid position remembered across the asynchronous permission request, so the wallpaper can be
     * set once access is granted.
     */
    private int pendingItemId;

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery223373_activity_title);
    }

    @Override
    protected final void applyLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate( Bundle bundle )
    {
        super.onCreate(bundle);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole lifetime of the activity and unregistered in onDestroy; both
        // calls must stay paired or the receiver leaks or the unregister throws.
        registerReceiver(wallpaperReceiver, intentFilter);

        // -1 means not read yet, so the theme index is looked up only once per instance.
        if (themeIndex == -1) {
            themeIndex = ThemeHelper.getThemeIndex(this);
        }

        setActivityTitle(R.string.Gallery223373_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            @SuppressWarnings("deprecation") int screenWidth = display.getWidth();
            //noinspection deprecation,deprecation
            int screenHeight = display.getHeight();

            // Aims for about a third of the shorter side per column, e.g. 1080x1920 gives min(360,
            // 640) = 360, and 1080 / 360 = 3 columns.
            columnWidth = Math.min(screenWidth / 3, screenHeight / 3);
            columnCount = screenWidth / columnWidth;
            // Rounds the count up when the integer division dropped a remainder. For example,
            // width 1000 with a column width of 333 gives 3, but 1000.0 / 333 is about 3.003, so
            // the count becomes 4.
            if (columnCount < (double)screenWidth / columnWidth) {
                columnCount++;
            }
            // Recomputed so the columns fill the screen exactly: 1000 / 4 = 250, while the 1080
            // case stays at 360.
            columnWidth = screenWidth / columnCount;

            recyclerView.setHasFixedSize(true);
            // layoutType is 1 by default, so a grid with columnCount columns is used; any unknown
            // value falls back to a list.
            switch (layoutType) {
            case(0):
                layoutManager = new LinearLayoutManager(this);
                break;
            case(1):
                layoutManager = new GridLayoutManager(this, columnCount);
                break;
            default:
                layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // Thumbnails are square at the final column width, and taps are routed back to this
            // activity through ItemClickListener.
            adapter = new GalleryAdapter(this, columnWidth, this);
            if (layoutType == 1) {
                // Spacing is added only for the grid, so a list layout has no gaps between rows.
                recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        AdBanner.showBanner(Gallery223373.this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        AdBanner.showBanner(Gallery223373.this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position and the group id picks the action, 1 for
        // wallpaper and 3 for share, as built in ThumbnailHolder.onCreateContextMenu.
        int position = item.getItemId();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Both values are stored before any permission branch, so
                        // onRequestPermissionsResult finds the position whichever path asks for
                        // access.
                        requestCode = 2;
                        pendingItemId = position;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Permission is not granted
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String alertTitle = getString(R.string.file_save_permission_request);
                                // Both dialog buttons share this listener, but only the positive
                                // one requests the permission; Cancel just closes the dialog and
                                // nothing else happens.
                                DialogInterface.OnClickListener dialogListener =
                                        new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery223373.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        requestCode);
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setTitle(alertTitle)
                                        .setPositiveButton(android.R.string.ok, dialogListener)
                                        .setNegativeButton(android.R.string.cancel, dialogListener)
                                        .create()
                                        .show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // Permission is already held, so the wallpaper is set immediately with
                            // no callback round trip.
                            setAsWallpaper(position);
                        }
                    }
                    return true;

                case 2: // does nothing
                    return true;

                case 3:
                    if (shareEnabled) {
                        Intent chooser = null;
                        if (shareEnabled) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            // Resolves to an asset path such as "Gallery223373/gallery_0/a.jpg",
                            // or "" when the array entry is empty.
                            String path = getPhotoPath(position);
                            if (path != "") {
                                // The URI path becomes "/" plus the asset path; FileAssetProvider
                                // drops that leading slash to get the asset name back.
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev903914.app1050273.provider.FileAssetProvider/"
                                                .concat(path)));
                                // No chooser is built for an empty path, so in that case nothing
                                // is started.
                                chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }
                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        // A position of -1 means the menu item carries no adapter position, so the item is passed
        // to the superclass unhandled.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2, the wallpaper request, is handled here; the position was saved in
        // pendingItemId before the request was made.
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Runs only if the first result is a grant; a refusal leaves pendingItemId
                    // unused until the next request overwrites it.
                    setAsWallpaper(pendingItemId);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private String getPhotoPath(int position) {
        // Positions come from the adapter, which lists Gallery223373_photo_index_files, so this
        // array must match it entry for entry; a position past its end throws
        // ArrayIndexOutOfBoundsException.
        String[] photoPaths = getResources().getStringArray(R.array.Gallery223373_photo_files);
        // An empty entry gives "", which callers treat as no image; otherwise "a.jpg" becomes
        // "Gallery223373/gallery_0/a.jpg".
        return (photoPaths[position] != "") ? "Gallery223373/gallery_0/" + photoPaths[position] : "";
    }

    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // The direct stream route runs only below API 9, and only when
            // WallpaperHelper.isLegacy() is false; every other case goes through setPhotoAs and a
            // chooser.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isLegacy()) {
                String path = getPhotoPath(position);
                if (path != "") {
                    try {
                        // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast it
                        // triggers shows the success toast. It is reset on failure so a later,
                        // unrelated change does not.
                        wallpaperPending = true;

                        InputStream stream = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            // Closed in finally so the asset stream is released even if setStream
                            // throws.
                            stream.close();
                        }
                    } catch (IOException e1) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setPhotoAs(position);
            }
        }
    }

    private void setPhotoAs(int position) {
        if (wallpaperEnabled) {
            String path = getPhotoPath(position);
            if (path != "") {
                // Copies the asset to a file in public Pictures storage, then looks up or creates
                // a MediaStore row for that file; the chooser gets the MediaStore URI, not the
                // file path.
                Uri uri = createWallpaperFile(position, wallpaperEnabled);
                Uri wallpaperUri = (uri != null) ? getMediaStoreUri(this, new File(uri.getPath())) : null;
                if (wallpaperUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(wallpaperUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Lets the app chosen by the user read and write the MediaStore entry passed
                    // as data.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                    // The chooser is started as a new task, so the chosen app runs outside this
                    // activity's task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // No app handles ACTION_ATTACH_DATA: the WallpaperHelper fallback runs if
                        // one exists, otherwise the asset is streamed directly to WallpaperManager
                        // as in setAsWallpaper.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.applyFallback(this);
                        } else {
                            try {
                                if (path != "") {
                                    try {
                                        wallpaperPending = true;

                                        InputStream stream = getResources().getAssets().open(path);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                return;
                            }
                        }
                    }
                } else {
                    // Reached when the copy failed or MediaStore gave no URI for the copied file.
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Finds the MediaStore image row whose DATA equals the file's absolute path and returns its
     * content URI. If no row exists but the file does, a new row pointing at the file is inserted.
     * When neither exists, null is returned.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        //First attempt to find the entry in the media store
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            //An entry exists so return the URI to it
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        // Closes a cursor that came back with no rows, before the insert path runs.
        if (cursor != null) {
            cursor.close();
        }
        if (file.exists()) {
            //The file exists but an entry doesn't yet exist in the media store so return a URI to a newly created one
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            // insert may itself return null, which setPhotoAs treats as a failure.
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        //No file or entry in the media store so return null
        return null;
    }

    private Uri createWallpaperFile(int position, boolean forWallpaper) {
        String path = getPhotoPath(position);
        if (path == "") {
            return null;
        }

        Uri uri = Uri.parse(path);
        if (uri == null) {
            return null;
        }

        String fileName = uri.getLastPathSegment();
        // The extension keeps its dot, e.g. ".jpg" from "a.jpg".
        String fileExt = fileName.substring(fileName.lastIndexOf("."));
        if (forWallpaper) {
            if (fileName == null || "".equals(fileName)) {
                fileName = "wallpaper";
                fileExt = ".jpg";
            } else {
                fileExt = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        } else {
            if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                fileExt = ".jpg";
            }
        }

        File dir;
        // From API 8 the system public Pictures directory is used; older versions build the same
        // location by hand under external storage.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Snow Winter Wallpaper");
        } else {
            dir = new File(Environment.getExternalStorageDirectory() +
                    File.separator + "Pictures" +
                    File.separator + "Snow Winter Wallpaper");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String unique = dir.getAbsolutePath();
        if (unique != null) {
            unique = uniqueFileName(unique, fileName, fileExt);
        }
        uri = (unique != null) ? Uri.parse(unique) : null;
        File file = null;
        if (uri != null) {
            file = new File(uri.getPath());
        }
        try
        {
            if (file != null) {
                // Opened with openFd, which needs the asset to be stored uncompressed; an
                // IOException here makes the method return null.
                AssetFileDescriptor afd = getResources().getAssets().openFd(path);
                copyAsset(afd, file);
                // Asks the media scanner to index the new file so that other apps can find it.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(scanIntent);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return uri;
    }

    private static String uniqueFileName(String path, String name, String fileExt) {
        String fileName = name + fileExt;
        File file = new File(path, fileName);
        if (file != null) {
            int i = 0;
            while (file.exists()) {
                i++;
                fileName = name + i + fileExt;
                file = new File(path, fileName);
            }
        }
        return "file://" + path + File.separator + fileName;
    }

    /**
     * Streams the asset into the file in 8192-byte chunks. Both streams are closed in finally, and
     * any IOException is printed and rethrown, so createWallpaperFile sees the copy fail.
     */
    private static void copyAsset(AssetFileDescriptor inputAfd, File outputFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try
        {
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(inputAfd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));

            // read returns -1 at end of stream; only the bytes actually read into the buffer are
            // written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    //Receive the result of the wallpaper change
    private boolean wallpaperPending = false;

    /**
     * Shows the success toast only when this activity started the change, then clears the flag so
     * one request gives one toast; wallpaper changes made elsewhere are ignored.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * One receiver per activity instance, so registering in onCreate and unregistering in
     * onDestroy refer to the same object.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    @Override
    public final void openPhoto(int position) {
        try {
            // The detail activity class is looked up by name at run time; if it cannot be found,
            // the tap does nothing.
            Class<?> clazz = Class.forName("com.mivorio.dev903914.app1050273.Gallery223373_Content");
            Intent intent = new Intent(Gallery223373.this, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen receives the tapped adapter position under the key
            // "index_position".
            intent.putExtra("index_position", position);
            ActivityNavigator.launch(Gallery223373.this, intent);
        } catch( ClassNotFoundException e ) { }
    }

    @Override
    protected final boolean isDrawerEnabled() {
        return false;
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    /**
     * -1 marks the theme index as not yet read; onCreate fills it from ThemeHelper.
     */
    int themeIndex = -1;

    private int selectedIndex = -1;

    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 0 selects a list and 1 a grid; the grid is also the only layout that gets spacing.
     */
    private int layoutType = 1;

    /**
     * Binds one thumbnail per entry of Gallery223373_photo_index_files. Each thumbnail is a square
     * ImageView of the width passed in, with its image requested from ImageCache.
     */
    public final static class GalleryAdapter extends RecyclerView.Adapter {
        Resources resources;
        String[] photoPaths;
        int photoFilesRes = R.array.Gallery223373_photo_index_files;
        private final LayoutInflater inflater;

        private int thumbSize;

        private ItemClickListener clickListener;

        private ImageCache imageCache = null;

        public GalleryAdapter(Context context, int thumbSize, ItemClickListener onItemClicked) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoPaths = resources.getStringArray(photoFilesRes);
            this.thumbSize = thumbSize;
            clickListener = onItemClicked;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbHolder = (ThumbnailHolder)holder;
            if (thumbHolder != null && thumbHolder.thumbnail != null) {
                // The view is tagged with the asset path while its image is pending. When
                // loadImage returns a drawable at once, it is set directly and the tag is cleared
                // to null.
                final String assetPath = "Gallery223373/gallery_0/" + photoPaths[position];
                ImageLoadTask task = new ImageLoadTask(thumbHolder.thumbnail, assetPath);
                thumbHolder.thumbnail.setTag(assetPath);
                BitmapDrawable bitmapDrawable = imageCache.loadImage(assetPath, task);
                if (bitmapDrawable != null) {
                    thumbHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            // The item count is the length of the index array, so the context menu actions index
            // the other photo array with positions taken from this one.
            return photoPaths.length;
        }

        /**
         * Sizes its thumbnail to size by size pixels, sends taps to the listener, and attaches a
         * context menu only when wallpaper or share is enabled.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private ItemClickListener listener;

            public ThumbnailHolder(View itemView, int size, ItemClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // LinearLayout.LayoutParams assumes the thumbnail's parent in index_grid_entry
                    // is a LinearLayout.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can be -1 (NO_POSITION) while the adapter is being
                    // updated, and that value is passed to openPhoto unchanged.
                    final int position = getAdapterPosition();
                    listener.openPhoto(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position travels as the menu item id, so a -1 here makes
                // onContextItemSelected skip the action and defer to the superclass.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 marks the wallpaper action and group 3 the share action;
                    // onContextItemSelected switches on these group ids.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
