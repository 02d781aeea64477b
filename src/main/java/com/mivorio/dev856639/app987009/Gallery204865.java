/*
 * Shows the bundled asset photos as a grid of square thumbnails, opens a detail screen when one is
 * tapped, and offers set-as-wallpaper and share from a long-press menu. onCreate sizes the cells
 * from the display and wires PhotoAdapter, whose view holders report taps to onItemClick and build
 * context menus whose group id (1 wallpaper, 3 share) and item id (adapter position) are decoded
 * in onContextItemSelected. Setting a wallpaper needs storage write permission, so the position is
 * saved in selectedPosition before asking and onRequestPermissionsResult resumes with
 * setAsWallpaper. setAsWallpaper either streams the asset straight into WallpaperManager or
 * exports a copy, resolves a media store uri and offers an attach-data chooser; direct writes set
 * wallpaperPending, which WallpaperReceiver clears with a success toast when the system reports
 * the change.
 */
package com.mivorio.dev856639.app987009;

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

public class Gallery204865 extends MivorioActivity implements ItemClickListener {
    /**
     * Static so the static PhotoViewHolder can read these flags too; together they decide which
     * context menu entries exist and which menu actions run.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once, when the class is loaded, from DeviceCapabilities; when false no wallpaper
     * entry is added and every wallpaper path is skipped.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

    private static MivorioActivity.NavigationHelper mivorioHelper = new MivorioActivity.NavigationHelper();

    /**
     * Final so the instance registered in onCreate is the same one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    PhotoAdapter adapter;

    /**
     * Set to 2 before the rationale dialog is shown; the dialog listener reads it when the user
     * accepts, and onRequestPermissionsResult only acts on code 2.
     */
    int permissionRequestCode;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Adapter position waiting for permission; read again by onRequestPermissionsResult once the
     * grant arrives.
     */
    private int selectedPosition;
    /**
     * -1 means not yet resolved; onCreate resolves it only in that case.
     */
    int themeResource = -1;
    private int selectedIndex = -1;
    /**
     * True only while a direct WallpaperManager write is awaiting the system broadcast, so the
     * chooser path never triggers the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Cell edge in pixels and grid column count, both derived from the display in onCreate.
     */
    private int itemSize = 0;
    private int spanCount = 0;

    // 0 = list, 1 = grid
    private int layoutType = 1;

    /*
     * Copies the asset at the given index into the public pictures folder
     * and returns the file uri of the copy.
     */
    private Uri exportPhoto(int index, boolean wallpaper) {
        // A blank entry in the photo array yields "", in which case nothing is copied and null is
        // returned.
        String sourceFileName = getPhotoPath(index);
        String targetPath = "";
        String baseName = "image";
        String extension = ".jpg";
        Uri uri = null;
        File targetPathDirectory = null;
        if (sourceFileName != "") {
            Uri sourceUri = Uri.parse(sourceFileName);
            if (sourceUri != null) {
                String fileNameWithExtension = sourceUri.getLastPathSegment();
                // Extension is taken from the last dot of the asset's file name, e.g. "rose.png"
                // gives ".png".
                extension = fileNameWithExtension.substring(fileNameWithExtension
                        .lastIndexOf("."));
                // Wallpaper copies always start from the base name "wallpaper", so repeated
                // exports become wallpaper.png, wallpaper1.png, wallpaper2.png and so on through
                // uniqueFileUri.
                if (wallpaper) {
                    baseName = "wallpaper";
                    if (fileNameWithExtension != null
                            && !("").equals(fileNameWithExtension)) {
                        extension = fileNameWithExtension
                                .substring(fileNameWithExtension
                                        .lastIndexOf("."));
                    } else {
                        extension = ".jpg";
                    }
                } else {
                    if (fileNameWithExtension != null
                            && !("").equals(fileNameWithExtension)) {
                        // Here the whole file name, extension included, becomes the base name and
                        // uniqueFileUri appends the extension again, e.g. "rose.png" is saved as
                        // "rose.png.png".
                        baseName = fileNameWithExtension;
                    } else {
                        extension = ".jpg";
                    }
                }
                // API 8 and later ask for the public pictures directory; older builds compose
                // external storage plus "Pictures". Both end in the same fixed album folder name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetPathDirectory = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator
                                    + "تسريحات شعر للعروس 2019");
                } else {
                    targetPathDirectory = new File(
                            Environment.getExternalStorageDirectory()
                                    + File.separator
                                    + "Pictures"
                                    + File.separator
                                    + "تسريحات شعر للعروس 2019");
                }
                // mkdirs also creates missing parents; its result is not checked, and a failure
                // only shows later when the copy throws.
                if (!targetPathDirectory.exists()) {
                    targetPathDirectory.mkdirs();
                }
                targetPath = targetPathDirectory.getAbsolutePath();
                if (targetPath != null) {
                    targetPath = uniqueFileUri(targetPath, baseName, extension);
                }
                if (targetPath != null) {
                    uri = Uri.parse(targetPath);
                    File targetFile = null;
                    if (uri != null) {
                        targetFile = new File(uri.getPath());
                    }
                    if (targetFile != null) {
                        try {
                            AssetFileDescriptor assetFileDescriptor = getResources()
                                    .getAssets().openFd(sourceFileName);
                            // After a successful copy the media scanner is asked to index the new
                            // file, so galleries and the media store lookup in setAsWallpaper can
                            // find it.
                            copyAsset(assetFileDescriptor, targetFile);
                            sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                            // No partial copy is offered; the user is told.
                            targetFile.delete();
                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }

        // On a failed copy uri still holds the deleted target's file uri; setAsWallpaper then
        // finds neither a media row nor the file and shows nothing.
        return uri;
    }

    private static String uniqueFileUri(String directory, String baseName,
                                        String extension) {
        File tempFile = null;
        int extra = 0;
        String fileName = baseName + extension;
        String fileUri;
        tempFile = new File(directory, fileName);
        while (tempFile.exists()) {
            fileName = baseName + ++extra + extension;
            tempFile = new File(directory, fileName);
        }
        fileUri = "file://" + directory + File.separator + fileName;
        return fileUri;
    }

    /**
     * Streams the asset into targetFile in 8 KB chunks until read returns -1; any IOException is
     * printed and rethrown so the caller can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor,
                                  File targetFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // Buffer size only affects speed; each read may return fewer bytes, and only length
            // bytes are written.
            byte[] buffer = new byte[8192];
            int length;
            boolean complete = false;
            inputStream = new BufferedInputStream(
                    assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(
                    targetFile));
            while (!complete) {
                length = inputStream.read(buffer);
                if (length == -1) {
                    complete = true;
                    break;
                } else {
                    outputStream.write(buffer, 0, length);
                }
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
            throw ioException;
        } finally {
            // Closing the BufferedOutputStream flushes its last buffered bytes, so the copy is
            // complete only after this close succeeds.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
                throw ioException;
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Title and type strings reported to the analytics layer of MivorioActivity.
        return getString(R.string.Gallery204865_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Maps an index in the full-size photo array to an asset path under the gallery folder; the
     * index must be within the array, and a blank entry gives "". Callers pass adapter positions
     * from the thumbnail array, so both arrays are read by the same index.
     */
    private String getPhotoPath(int index) {
        final String[] photoFiles = getResources().getStringArray(
                R.array.Gallery204865_photo_files);
        final String photosDirectory = "Gallery204865/gallery_987009_856639_204865/";
        if (!"".equals(photoFiles[index])) {
            return (photosDirectory + photoFiles[index]);
        }
        return "";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared NavigationHelper, passing the "material" key.
        return mivorioHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Menu items carry the adapter position as item id and the action as group id, both set by
     * PhotoViewHolder.onCreateContextMenu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = item.getItemId();
        // NO_POSITION (-1) comes through when the holder had no adapter position while the menu
        // was built; such items go to the superclass.
        if (index != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                // Wallpaper: with permission already granted it runs at once; otherwise a
                // rationale dialog or a direct request is shown, and the grant is handled in
                // onRequestPermissionsResult.
                case 1:
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        selectedPosition = index;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                // Only the positive button requests the permission; cancel leaves
                                // selectedPosition set but starts nothing.
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialogInterface,
                                            int choice) {
                                        switch (choice) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat
                                                        .requestPermissions(
                                                                Gallery204865.this,
                                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                            default:
                                                break;
                                        }
                                        return;
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener).create().show();
                                return true;
                            } else {
                                // Literal 2 matches permissionRequestCode and the case in
                                // onRequestPermissionsResult.
                                ActivityCompat
                                        .requestPermissions(
                                                this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                2);
                                return true;
                            }
                        } else {
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    // Share: sends the asset through the app's own content provider authority,
                    // wrapped in a chooser; a blank path leaves intent null and nothing starts,
                    // yet the item still counts as handled.
                    if (shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String imageFilePath = getPhotoPath(index);
                            if (imageFilePath != "") {
                                // The stream uri is the provider authority followed by the asset
                                // path from getPhotoPath, so the receiving app reads the asset
                                // through that provider instead of a copied file.
                                intent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev856639.app987009.provider.FileAssetProvider/"
                                                + imageFilePath));
                                intent = Intent.createChooser(
                                        intent,
                                        getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                            return true;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            // Groups 1 to 3 are reported as handled even when their flag is off or nothing was
            // started.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(
                Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before any wallpaper action can start, so the broadcast from a direct write
        // is not missed; onDestroy unregisters it.
        registerReceiver(wallpaperReceiver, filter);
        if (themeResource == -1) {
            themeResource = ThemeResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery204865_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            // Cell edge starts at a third of the smaller display side, the column count is rounded
            // up to cover the width, and the edge is then shrunk to fill it exactly. Landscape
            // 1920x1080: min(640, 360) = 360, 1920/360 = 5, 5 < 5.33 so 6 columns, 1920/6 = 320 px
            // cells. Portrait 1080x1920: 360, exactly 3 columns, 360 px cells.
            itemSize = Math.min(display.getWidth() / 3,
                    display.getHeight() / 3);
            spanCount = display.getWidth() / itemSize;
            if (spanCount < (double) display.getWidth() / itemSize) {
                spanCount += 1;
            }
            itemSize = display.getWidth() / spanCount;
            // Every cell has the same fixed size, so item changes never resize the RecyclerView
            // itself.
            recyclerView.setHasFixedSize(true);

            // layoutType is always 1 here, so the grid branch with spanCount columns is taken.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, itemSize, this);
            // Spacing decoration is added only for the grid layout.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(
                        this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Also called again from onDelayedAdLoad, with the same content ad layout.
        AdBanner.load(this,
                findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBanner.load(this,
                findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] results) {
        // Code 2 resumes the pending wallpaper at selectedPosition; denial, or an empty results
        // array from a cancelled request, does nothing.
        switch (requestCode) {
            case 2:
                if (results.length > 0
                        && results[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        results);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public final void onItemClick(int position) {
        Intent intent = null;
        try {
            Class<?> c = Class
                    .forName("com.mivorio.dev856639.app987009.Gallery204865_Content");
            intent = new Intent(this, c);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    private void setAsWallpaper(int index) {
        // Two paths: a direct WallpaperManager write on pre-Gingerbread builds unless
        // WallpaperHelper asks for the chooser, otherwise an exported copy offered through an
        // attach-data chooser.
        if (wallpaperEnabled) {
            // Old devices set the wallpaper directly instead of using a chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                    && !WallpaperHelper.useSetAsChooser()) {
                String imageFilePath = getPhotoPath(index);
                if (imageFilePath != "") {
                    try {
                        // Set before the write so WallpaperReceiver shows the success toast when
                        // the system broadcast arrives; reset on failure so a later unrelated
                        // change shows nothing.
                        wallpaperPending = true;
                        InputStream inputStream = getResources()
                                .getAssets().open(imageFilePath);
                        WallpaperManager manager = WallpaperManager
                                .getInstance(this);
                        try {
                            manager.setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this,
                                R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
                // Returns so the chooser path below does not also run.
                return;
            }
            if (wallpaperEnabled) {
                String imageFilePath = getPhotoPath(index);
                Uri uri = null;
                if (imageFilePath != "") {
                    // Chooser apps get a media store uri rather than an asset, so the photo is
                    // first copied into the public pictures folder.
                    uri = exportPhoto(index, wallpaperEnabled);
                    File imageFile = new File(uri.getPath());
                    String imagePathString = imageFile.getAbsolutePath();
                    // Looks up an existing media row by absolute file path; a hit gives a uri such
                    // as .../images/media/<id>.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.MediaColumns._ID},
                            MediaStore.MediaColumns.DATA + "=? ",
                            new String[]{imagePathString}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int position = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                        int id = cursor.getInt(position);
                        uri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    } else if (imageFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA,
                                imagePathString);
                        uri = getContentResolver()
                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        values);
                    } else {
                        uri = null;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (uri != null) {
                        // ATTACH_DATA lets the user pick any app that accepts images for set-as;
                        // the grant flags let that app open the media uri.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        intent = Intent
                                .createChooser(
                                        intent,
                                        getString(R.string.set_as_chooser_title));
                        // NEW_TASK is added to the chooser intent before it is started.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException activityNotFoundException) {
                            // With no handler for the chooser, WallpaperHelper's fallback is shown
                            // if it has one; otherwise the asset is streamed into WallpaperManager
                            // as on old devices.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                try {
                                    if (imageFilePath != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream inputStream = getResources()
                                                    .getAssets()
                                                    .open(imageFilePath);
                                            WallpaperManager manager = WallpaperManager
                                                    .getInstance(this);
                                            try {
                                                manager.setStream(inputStream);
                                            } finally {
                                                inputStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e) {
                                            wallpaperPending = false;
                                            Toast.makeText(
                                                    this,
                                                    R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException nullPointerException) {

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void setContentView() {
        // Layout expected to contain the recycler and contentAdLayout views looked up in onCreate.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Adapter over the thumbnail file array; each bind asks ImageCache for a drawable and hands it
     * an ImageLoadTask for the view.
     */
    public static final
    class PhotoAdapter extends RecyclerView.Adapter
    {
        private ImageCache imageLoader = null;
        private final LayoutInflater inflater;
        /**
         * Thumbnail array, distinct from the full-size array read by getPhotoPath; positions in
         * the two are used interchangeably.
         */
        int photoFilesRes = R.array.Gallery204865_photo_index_files;
        Resources resources;
        String[] photoFiles;

        private int thumbnailSize;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            // loads the images
            imageLoader = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesRes);

            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // Item count is the thumbnail array length, blank entries included.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if (photoViewHolder != null) {
                if (photoViewHolder.thumbnail != null) {
                    // Same asset folder as getPhotoPath, but with thumbnail file names.
                    String imageUrl = "Gallery204865/gallery_987009_856639_204865/"
                            + photoFiles[position];

                    ImageLoadTask imageLoadTask = new ImageLoadTask(
                            photoViewHolder.thumbnail, imageUrl);
                    // Tag records the url this view is now bound to; a recycled view gets a new
                    // tag on every bind.
                    photoViewHolder.thumbnail.setTag(imageUrl);

                    BitmapDrawable thumbnail = imageLoader.loadDrawable(
                            imageUrl, imageLoadTask);
                    // A non-null result is shown at once and the tag cleared; null leaves the view
                    // to the ImageLoadTask given to loadDrawable.
                    if (thumbnail != null) {
                        photoViewHolder.thumbnail.setImageDrawable(thumbnail);
                        photoViewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
            // Every view type inflates index_grid_entry; sizing is applied in the holder.
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.index_grid_entry, parent, false);
            PhotoViewHolder photoViewHolder = new PhotoViewHolder(view,
                    thumbnailSize, clickListener);
            return photoViewHolder;
        }

        /**
         * Static nested class, which is why the activity's wallpaper and share flags are static.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            private ItemClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View view,
                                   int thumbnailSize,
                                   ItemClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // The long-press menu is attached only when at least one action is enabled.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes the thumbnail a square of thumbnailSize on each side, e.g. 320x320 in
                    // the landscape example from onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                            thumbnailSize,
                            thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while an item is being removed;
                    // it is passed on unchanged.
                    int index = getAdapterPosition();
                    clickListener.onItemClick(index);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group id selects the action and item id carries the position;
                    // onContextItemSelected decodes both.
                    menu.add(1, index, 0,
                            R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, index, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Inner class so it can read and clear wallpaperPending; wallpaper changes made elsewhere, or
     * through the chooser path, arrive with the flag false and show no toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
