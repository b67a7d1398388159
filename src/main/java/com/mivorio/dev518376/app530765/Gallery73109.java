/*
 * Shows a grid of photo thumbnails read from packaged assets and lets the user open a photo, set
 * it as wallpaper or share it. onCreate sizes square thumbnails from the display, builds
 * GalleryAdapter over a string-array of file names and registers a receiver for wallpaper-change
 * broadcasts, which onDestroy unregisters. A tap launches a detail activity found by class name. A
 * long press builds a context menu whose item id carries the position and whose group id picks the
 * action. Setting a wallpaper first checks the storage-write permission, keeping the position in
 * pendingPosition until onRequestPermissionsResult, then either streams the asset to
 * WallpaperManager or copies it to the public Pictures folder and offers an attach-data chooser,
 * while sharing sends a content URI for the asset through a chooser.
 */
package com.mivorio.dev518376.app530765;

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

/**
 * The activity is also the adapter's ItemClickListener, so thumbnail taps arrive at onItemClick
 * with the adapter position.
 */
public class Gallery73109 extends MivorioActivity implements ItemClickListener
{
    /** Request code used for the File Save permission request. It is passed on when the permission
     *  is requested again from the rationale dialog. **/
    int permissionRequestCode = 0;
    // position index of picture selected in long-press menu (must be global since used by numerous methods)
    private int pendingPosition;
    /**
     * Computed once when the class loads and shared by all instances; the static holder class
     * reads it to decide whether the wallpaper menu entry exists and whether a context-menu
     * listener is set at all.
     */
    private static boolean canSetWallpaper = !IntentLauncher.isWallpaperUnsupported();
    /**
     * Always true here, so the share entry is always added and the context-menu listener is always
     * set.
     */
    private static boolean canShare = true;

    /**
     * -1 means not yet resolved; onCreate fills it from ThemeResolver only in that case.
     */
    int themeResId = -1;
    protected RecyclerView recyclerView;
    GalleryAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    private int selectedIndex = -1;
    private boolean wallpaperInProgress = false;

    /** whether or not subclass should handle custom window color **/
    @Override
    protected boolean getHandleCustomWindowColor() {return false;};

    /**
     * Both start at 0 and are set in onCreate only when the recycler view is found; thumbSize is
     * then handed to the adapter for square cells.
     */
    private int thumbSize = 0;
    private int columnCount = 0;
    /**
     * Static, so it holds no hidden reference to the activity; it keeps the context's Resources
     * and loader, plus a listener that is the activity.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        private ImageLoader imageLoader = null;
        /**
         * Cells come from this array, while the context-menu actions resolve paths through a
         * separate array in getAssetPath, so both arrays must list the photos in the same order
         * for a position to mean the same photo.
         */
        int arrayResId = R.array.Gallery73109_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] fileNames;
        private int thumbSize;

        @Override
        public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same square size and the same listener, so taps and long
            // presses report positions in this adapter.
            return new ThumbnailViewHolder(view, thumbSize, clickListener);
        }

        @Override
        public int getItemCount() {
            // One cell per name in the array, which is read once in the constructor.
            return fileNames.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailViewHolder holder = (ThumbnailViewHolder) viewHolder;
            if (holder != null && holder.thumbnail != null)
            {
                // Same folder prefix that getAssetPath builds, e.g. a name of 12345.jpg becomes
                // Gallery73109/gallery_0/12345.jpg.
                final String assetPath = assetPrefix + fileNames[position];
                ThumbnailLoadTask loadRunnable = new ThumbnailLoadTask(holder.thumbnail, assetPath);
                // The tag holds the path while the loader has no drawable for it; when getDrawable
                // returns one right away it is shown and the tag is cleared.
                holder.thumbnail.setTag(assetPath);
                BitmapDrawable drawable = imageLoader.getDrawable(assetPath, loadRunnable);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        public GalleryAdapter(Context context, int thumbSize, ItemClickListener clickListener)
        {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            // The name list is read once here; getItemCount and onBindViewHolder both index into
            // it.
            fileNames = resources.getStringArray(arrayResId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        /**
         * Joined to each file name in onBindViewHolder; getAssetPath repeats the same prefix for
         * the menu actions.
         */
        private static final String assetPrefix = "Gallery73109" + "/" + "gallery_0" + "/";
        private ItemClickListener clickListener;

        /**
         * Static nested class, so it reads the outer class's static canSetWallpaper and canShare
         * flags but no activity fields.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is read at click time rather than stored at bind time, so a
                    // recycled holder reports the item it currently shows.
                    final int pos = getAdapterPosition();
                    clickListener.onItemClick(pos);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the item id of each entry and onContextItemSelected reads
                // it back with getItemId; only the group id tells the actions apart, Menu.FIRST
                // for wallpaper and Menu.FIRST + 2 for share.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(Menu.FIRST, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(Menu.FIRST + 2, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }

            public ThumbnailViewHolder(View itemView, int thumbSize, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // With neither action available no listener is set, so a long press opens no menu.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces a square cell of thumbSize pixels on each side, replacing the size
                    // given in the layout file.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

        };
    }

    /**
     * One static helper shared by all instances, used only to decide whether Up navigation can
     * reach a parent.
     */
    private static MivorioActivity.NavigationHelper helper = new MivorioActivity.NavigationHelper();

    /** whether or not subclass should handle custom toolbar **/
    @Override
    protected boolean isToolbarEnabled() {return true; };

    /** whether this activity is a detail activity **/
    @Override
    protected boolean isDetailActivity() {return false;};

    /** whether the parent activity can be reached via Up navigation **/
    @Override
    protected boolean isParentReachable()
    {
        return helper.canReachParent(this, "material");
    }

    /** get names of parent classes for Up navigation **/
    @Override
    public String[] getParentClassNamesArray()
    {
        // Candidate parent classes for Up navigation come from a string-array resource rather than
        // from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /** activity title reported to analytics **/
    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery73109_activity_title);
    }

    /** activity type reported to analytics **/
    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    /**
     * Created with the activity; registered in onCreate and unregistered in onDestroy, so the two
     * calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    // 0 = list, 1 = grid
    private int layoutMode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // listen for wallpaper change (to show a toast)
        IntentFilter wallpaperFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Only WALLPAPER_CHANGED broadcasts reach the receiver, which then decides from
        // wallpaperInProgress whether to react.
        this.registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (themeResId == -1)
            themeResId = ThemeResolver.resolveThemeResId(this);
        setToolbarTitle(R.string.Gallery73109_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // compute proper grid spacing for current display
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Worked example: a 1080x1920 display gives min(360, 640) = 360, so 3 columns with no
            // remainder and thumbSize stays 360; 1920x1080 gives 360, 1920 / 360 = 5 with a
            // remainder, so 6 columns of 1920 / 6 = 320 pixels.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbSize;
            // Integer division drops the remainder, so comparing against the exact quotient
            // detects a partly filled row, e.g. 1920 / 360 is 5 as an int but 5.33 exactly.
            if (columnCount < (double) display.getWidth() / (double) thumbSize)
            {
                // columns don't fill the row - add one more column
                columnCount++;
            }
            // compute max thumbnail size with required number of columns
            thumbSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            // layoutMode is fixed at 1 in its field, so the grid branch runs; the list branches
            // would give a single column.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity passes itself as the click listener, so taps reach onItemClick.
            adapter = new GalleryAdapter(this, thumbSize, this);
            if (layoutMode == 1) {
                // The spacing decoration is added only in grid mode, with 4 as its argument.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4));
            }
            recyclerView.setAdapter(adapter);
        }
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        // The same ad load runs again from onDelayedAdLoad into the same layout.
        AdManager.loadBannerAd(this, layout, AdConfig.AdSettings.contentAdCount);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdManager.loadBannerAd(this, layout, AdConfig.AdSettings.contentAdCount);
    }

    // copy the picture asset to the public Pictures folder and let the media scanner index it
    private Uri exportToPictures(int position, boolean wallpaper) {
        File exportFile = null;
        // uri stays null when the asset path is empty, and that null is what the method returns.
        Uri uri = null;
        String assetPath = getAssetPath(position);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);

            String fileName = assetUri.getLastPathSegment(); // e.g. 12345.jpg
            // The suffix keeps the dot, e.g. 12345.jpg gives .jpg.
            String suffix = fileName.substring(fileName.lastIndexOf("."));
            // In wallpaper mode only the base name is replaced, e.g. 12345.jpg is saved as
            // wallpaper.jpg, or wallpaper1.jpg if that already exists; otherwise the asset's own
            // name is kept.
            if (wallpaper) {
                if (null != fileName && !"".equals(fileName)) {
                    // when setting as wallpaper, name the file "wallpaper" and keep the asset's extension
                    suffix = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                } else {
                    fileName = "wallpaper";
                    suffix = ".jpg";
                }
            } else {
                if (null == fileName || "".equals(fileName)) {
                    fileName = "image";
                    suffix = ".jpg";
                }
            }

            File exportDirectory;
            // getExternalStoragePublicDirectory exists from API 8 on; older releases build the
            // Pictures path from the storage root by hand.
            if (Build.VERSION.SDK_INT >= 8) {
                exportDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Hawaii Wallpapers");
            } else {
                exportDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"  + File.separator + "Hawaii Wallpapers");
            }

            if (!exportDirectory.exists()) {
                // mkdirs also creates any missing parent folders.
                exportDirectory.mkdirs();
            }
            String export = exportDirectory.getAbsolutePath();
            if (export != null) {
                export = uniqueFileName(export, fileName, suffix);
            }

            if (export != null) {
                uri = Uri.parse(export);
                if (uri != null)
                    exportFile = new File(uri.getPath());
            }

            if (exportFile != null) {
                try {
                    // The asset is opened by file descriptor and copied to the new file; an
                    // IOException from opening or copying ends in the catch below.
                    copyAsset(getResources().getAssets().openFd(assetPath), exportFile);
                    // let the media scanner pick up the new file
                    Intent scannerIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
                    sendBroadcast(scannerIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removes the partly written copy so no truncated image is left in the folder.
                    exportFile.delete();
                }
            }
        }
        return uri;
    }

    /**
     * Looks up the image row whose DATA column equals the file's absolute path and returns its
     * content URI, e.g. id 42 gives EXTERNAL_CONTENT_URI/42. If no row exists but the file does, a
     * new row holding only the path is inserted and its URI returned; otherwise the result is
     * null.
     */
    private static Uri findOrInsertMediaUri(Context context,
                                           File imageFile) {
        String path = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {path}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                int id = cursor.getInt(idx);
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            return null;
        } finally {
            // The cursor is closed on every path, including after the returns above.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // use file named "name.ext" in specified path, if already exists, use "name1.ext", "name2.ext" etc.
    // returns the file:// URI string of the first free name
    private static String uniqueFileName(String exportTo, String name, String suffix) {
        // The counter starts at 1, so the first retry for wallpaper.jpg is wallpaper1.jpg, then
        // wallpaper2.jpg, until a name is free.
        String fileName = name + suffix;
        File file = new File(exportTo, fileName);
        if (file.exists()) {
            int i = 0;
            do {
                i++;
                fileName = name + i + suffix;
                file = new File(exportTo, fileName);
            } while (file.exists());
        }
        return "file://" + exportTo + File.separator + fileName;
    }

    /**
     * Copies the whole asset described by afd into dstFile, overwriting it; any IOException is
     * printed and rethrown so the caller can delete the file.
     */
    private static void copyAsset(AssetFileDescriptor afd, File dstFile)  throws IOException  {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));

            // Transfer bytes from in to out
            byte[] buffer = new byte[8192];
            int len;

            // read returns -1 only at end of stream, and each pass writes exactly the len bytes
            // just read, so a short last block is not padded.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch(IOException e) {
            e.printStackTrace();
            throw e;  // rethrow
        } finally {
            // Closing out flushes the buffered output; a failure there is rethrown too, so a copy
            // whose final bytes were not written counts as failed.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;  // rethrow
            }
        }

    }

    /**
     * position must lie within the photo_files array or indexing throws; an empty entry gives an
     * empty path, which each caller tests before use.
     */
    private String getAssetPath(int position) {
        String assetPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery73109_photo_files);
        if (photoFiles[position] != "")
            assetPath = "Gallery73109" + "/" + "gallery_0" + "/" + photoFiles[position];
        return assetPath;
    }

    /**
     * Expects the storage permission to have been handled already by onContextItemSelected or
     * onRequestPermissionsResult.
     */
    private void setAsWallpaper(int position) {
        if (canSetWallpaper) {
            // Below API 9, and only on devices DeviceWallpaperSupport does not flag, the asset is
            // streamed straight into the wallpaper; otherwise the user picks an app through
            // setPictureAs.
            if (android.os.Build.VERSION.SDK_INT < 9 && !DeviceWallpaperSupport.prefersSetPictureAs()) {
                // pre-Gingerbread: set the wallpaper directly
                String assetPath = getAssetPath(position);
                if (assetPath != "") {
                    try {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast that follows
                        // shows the success toast; reset on failure so a later unrelated change
                        // shows nothing.
                        wallpaperInProgress = true;
                        InputStream stream = getResources().getAssets().open(assetPath);
                        WallpaperManager wpManager = WallpaperManager.getInstance(this);
                        try {
                            wpManager.setStream(stream);
                        } finally {
                            // Closed in a finally block so the asset stream is released even when
                            // setStream throws.
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
                        Analytics.logEvent("Photo", "Set as wallpaper");
                    } catch (IOException ex) {
                        wallpaperInProgress = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // use Ginger+ 'Set picture as' functionality
                setPictureAs(position);
            }
        }
    }

    /**
     * Copies the asset into Pictures, maps the copy to a media store content URI, then sends
     * ACTION_ATTACH_DATA through a chooser; nothing is sent if the media store lookup yields null.
     */
    private void setPictureAs(int position) {
        if (canSetWallpaper) {
            String assetPath = getAssetPath(position);
            if (assetPath != "") {
                // canSetWallpaper is true inside this block, so the copy is named wallpaper plus
                // the asset's extension.
                Uri exportUri = exportToPictures(position, canSetWallpaper);
                File exportFile = new File(exportUri.getPath());
                Uri uri = findOrInsertMediaUri(Gallery73109.this, exportFile);
                if (uri != null) {
                    Intent intent;
                    intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    Analytics.logEvent("Photo", "Set picture as", assetPath);
                    Analytics.logEvent("Photo", "Set picture as");
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // Reached only when no app can take the chooser; a device-specific picker
                        // is tried first, then the direct WallpaperManager path used for old
                        // releases.
                        if (DeviceWallpaperSupport.hasOwnWallpaperPicker()) {
                            DeviceWallpaperSupport.openWallpaperPicker(this);
                        } else {
                            // use old wallpaper method
                            try {
                                if (assetPath != "") {
                                    try {
                                        // Same flag handling as in setAsWallpaper, so the receiver
                                        // toasts only after a successful set.
                                        wallpaperInProgress = true;
                                        InputStream stream = getResources().getAssets().open(assetPath);
                                        WallpaperManager wpManager = WallpaperManager.getInstance(this);
                                        try {
                                            wpManager.setStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                        Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
                                        Analytics.logEvent("Photo", "Set as wallpaper");
                                    } catch (IOException ex) {
                                        wallpaperInProgress = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // start the Detail activity via Intent
        try {
            // The detail class name is built at run time from the package and this class name plus
            // _Content; if no such class exists the tap does nothing.
            Class<?> contentClass = Class.forName("com.mivorio.dev518376.app530765" + "." + "Gallery73109" + "_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped position travels in the index_position extra; CLEAR_TOP clears activities
            // above an existing instance of the detail activity in the task.
            intent.putExtra("index_position", position);
            ActivityStarter.start(this, intent);
        } catch (ClassNotFoundException e)
        {
            // unable to find activity class specified - catching here prevents crash
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position set in onCreateContextMenu; -1, RecyclerView's
        // NO_POSITION, skips the switch and goes to the superclass.
        int position = item.getItemId();
        if (position != -1) {
            switch (item.getGroupId()) {
                case Menu.FIRST:
                    if (canSetWallpaper) {
                        // Code 2 matches the case in onRequestPermissionsResult, and the position
                        // is saved because the permission answer arrives in a later callback.
                        permissionRequestCode = 2;
                        pendingPosition = position;
                        // confirm that app has 'File Save' permission granted
                        int permissionCheck = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            boolean shouldShowReason = ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            // shouldShowRequestPermissionRationale is true after the user has
                            // denied once without choosing not to be asked again; Cancel in the
                            // dialog leaves the wallpaper unset.
                            if (shouldShowReason) {
                                // app has already made this request, explain to the user why it is needed
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Yes button clicked, allow to repeat request to ask for permission
                                                ActivityCompat.requestPermissions(Gallery73109.this,
                                                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                //No button clicked
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                                        .setPositiveButton(android.R.string.ok, onClickListener)
                                        .setNegativeButton(android.R.string.cancel, onClickListener)
                                        .create()
                                        .show();
                            } else {
                                // app has not made this request - initial occurrence, ask user for this permission
                                ActivityCompat.requestPermissions(Gallery73109.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // Permission is already held, so the wallpaper is set right away.
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    return true;
                // Group Menu.FIRST + 1 is never added by onCreateContextMenu; such an item would
                // only be consumed.
                case Menu.FIRST + 1:
                    return true;
                case Menu.FIRST + 2:
                    if (canShare) {
                        // A null intent, which comes from an empty asset path, starts nothing.
                        Intent shareIntent = canShare ? getShareIntent(position, canShare) : null;
                        if (shareIntent != null)
                            startActivity(shareIntent);
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Builds an ACTION_SEND for image/jpeg whose EXTRA_STREAM is the provider's content URI
     * followed by the asset path, then wraps it in a chooser; returns null when canShare is false
     * or the path is empty.
     */
    private Intent getShareIntent(int position, boolean shareAllowed) {
        Intent shareIntent = null;

        if (canShare) {
            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            String assetPath = getAssetPath(position);
            if (assetPath != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev518376.app530765.provider.FileAssetProvider/" + assetPath));
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            } else {
                shareIntent = null;
            }
        }

        return shareIntent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void setContentView()
    {
        // Supplies the layout whose recycler and contentAdLayout views onCreate and
        // onDelayedAdLoad look up; without a recycler view the grid setup is skipped.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would stay registered
        // for the destroyed activity.
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the wallpaper request from onContextItemSelected; on grant it resumes with
            // the saved pendingPosition, and on denial or an empty result the action is dropped.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted.
                    setAsWallpaper(pendingPosition);

                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Inner rather than static so it can read and clear the activity's wallpaperInProgress flag;
     * wallpaper changes made elsewhere find the flag false and show nothing.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperInProgress) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared here so one successful set shows exactly one toast.
                wallpaperInProgress = false;
            }
        }
    }
}
