/*
 * Shows the app's bundled photos as a thumbnail grid and lets the user open one, set it as
 * wallpaper, or share it. onCreate sizes the thumbnails from the display and hands them to
 * PhotoGridAdapter. Its view holders send taps to onItemClick and build a context menu whose group
 * id picks the action and whose item id carries the adapter position. The wallpaper action may
 * first wait for the storage-write permission, holding the index in selectedIndex until
 * onRequestPermissionsResult calls setAsWallpaper. wallpaperPending links a direct
 * WallpaperManager write to the receiver that confirms it, which is registered in onCreate and
 * unregistered in onDestroy.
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
 * Acts as its own ItemClickListener, so grid taps from the adapter come back to onItemClick on
 * this activity.
 */
public class Gallery205278 extends MivorioActivity implements ItemClickListener {
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoGridAdapter adapter;

    private int lastPosition = -1;
    /**
     * Set to true just before a direct WallpaperManager write and cleared on failure or when the
     * change broadcast arrives, so the success toast appears only for wallpapers set from this
     * screen.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Index chosen in the context menu, kept so it survives the asynchronous permission request
     * and is read back in onRequestPermissionsResult.
     */
    private int selectedIndex;
    /**
     * Static so the static nested PhotoViewHolder, which holds no activity reference, can read the
     * same switches when it builds the context menu.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private static boolean shareEnabled = true;

    /**
     * Stays 0 until onCreate derives the tile size and column count from the display.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout; 0 and any other value select a single-column list.
     */
    private int layoutStyle = 1;

    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

    /**
     * Set to 2 before the rationale dialog so the dialog's OK handler requests with the code that
     * onRequestPermissionsResult handles.
     */
    int permissionRequestCode;

    private Uri exportPhoto(int index, boolean wallpaper) {
        String assetPath = this.getAssetPath(index);
        Uri uri = null;
        if ((assetPath != null) && (assetPath != "") && ((uri = Uri.parse(assetPath)) != null)) {
            String fileName;
            String fileSuffix;
            File dir = null;
            fileName = uri.getLastPathSegment();
            // The suffix keeps the dot, e.g. "beach.png" gives ".png".
            fileSuffix = fileName.substring(fileName.lastIndexOf("."));

            // A wallpaper export is always named "wallpaper" plus the original suffix, so repeated
            // exports become wallpaper.png, wallpaper1.png and so on through uniqueFileUri.
            if (wallpaper) {
                if ((fileName == null) || ("".equals(fileName))) {
                    fileSuffix = ".jpg";
                    fileName = "wallpaper";
                } else {
                    fileSuffix = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                }
            } else {
                if ((fileName == null) || ("".equals(fileName))) {
                    fileSuffix = ".jpg";
                    fileName = "image";
                }
            }

            // getExternalStoragePublicDirectory exists only from API 8, so older devices build the
            // same Pictures subfolder path by hand from the storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "تسريحات شعر للعروس 2019");
            } else {
                dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "تسريحات شعر للعروس 2019");
            }

            // Creates the folder and any missing parents on the first export.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String tmpFileUri = null;
            if (dir != null) {
                tmpFileUri = Gallery205278.uniqueFileUri(dir.getAbsolutePath(), fileName, fileSuffix);
            }

            // dir and uri are reset so that from here on they describe the target file rather than
            // the folder and the asset; if no target URI was built they stay null and null is
            // returned.
            dir = null;
            uri = null;
            if (tmpFileUri != null) {
                uri = Uri.parse(tmpFileUri);
                if (uri != null) {
                    dir = new File(uri.getPath());
                }
            }

            // On a copy failure the partial file is deleted and the user told. The target URI is
            // returned either way.
            if (dir != null) {
                try {
                    // AssetManager.openFd works only on assets stored uncompressed in the package;
                    // for a compressed asset it throws an IOException, which lands in the catch
                    // below.
                    AssetFileDescriptor srcFileDescriptor = getResources().getAssets().openFd(assetPath);
                    Gallery205278.copyStream(srcFileDescriptor, dir);

                    // Indexing the new file lets setAsWallpaper find it by its DATA path in
                    // MediaStore.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    sendBroadcast(mediaScanIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    dir.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        return uri;
    }

    private static String uniqueFileUri(String path, String filename, String suffix) {
        File file = null;
        String fileName = filename + suffix;
        int count = 0;
        file = new File(path, fileName);
        while (file.exists()) {
            count++;
            fileName = filename + count + suffix;
            file = new File(path, fileName);
        }
        return "file://" + path + File.separator + fileName;
    }

    /**
     * Copies the asset into destFile in 8 KB chunks. Any IOException is logged and rethrown so
     * exportPhoto can delete the partial file and warn the user.
     */
    private static void copyStream(AssetFileDescriptor srcFileDescriptor, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(srcFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of stream, and only length bytes are written because the last
            // chunk is usually shorter than the buffer.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing in finally releases both streams on success and on failure; an exception
            // thrown here replaces any exception from the copy.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns the asset path for index, or the empty literal when that entry of the photo_files
     * array is empty. An index outside the array throws ArrayIndexOutOfBoundsException. The grid
     * shows thumbnails from photo_index_files and passes positions straight here, so the two
     * arrays are matched by position.
     */
    private String getAssetPath(int index) {
        String assetPath = "";

        String[] photoFiles = getResources().getStringArray(
                R.array.Gallery205278_photo_files);
        if (!"".equals(photoFiles[index])) {
            assetPath = "Gallery205278/gallery_987009_856639_205278/" + photoFiles[index];
        }

        return assetPath;
    }

    /**
     * Takes one of two routes. On Gingerbread and later, or when WallpaperHelper asks for it, it
     * exports the photo, resolves a MediaStore content URI and offers an attach-data chooser.
     * Otherwise it writes the asset bytes straight to WallpaperManager.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.useSetAsChooser())) {
                if (wallpaperEnabled) {
                    String assetPath = this.getAssetPath(index);
                    Uri tmpPhotoUri = null;
                    File photoFile = null;

                    if (assetPath != "") {
                        // wallpaperEnabled is true inside this branch, so the export uses the
                        // "wallpaper" file name.
                        tmpPhotoUri = exportPhoto(index, wallpaperEnabled);

                        photoFile = new File(tmpPhotoUri.getPath());

                        String absoluteFilePath = photoFile.getAbsolutePath();

                        // Looks up the MediaStore row whose DATA column equals the exported file's
                        // absolute path, because the chooser is handed a content URI rather than
                        // the file URI.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{absoluteFilePath}, null);

                        // A match becomes an id-based content URI, e.g. row id 42 gives
                        // EXTERNAL_CONTENT_URI followed by "/42".
                        if ((cursor != null) && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            tmpPhotoUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String
                                            .valueOf(id));
                        } else if (photoFile.exists()) {
                            // The scan may not have finished yet, so a row pointing at the
                            // existing file is inserted directly and its URI used.
                            ContentValues values = new ContentValues();

                            values.put(MediaStore.Images.Media.DATA, absoluteFilePath);

                            tmpPhotoUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            // With no MediaStore URI and no file on disk, nothing is offered to
                            // the user.
                            tmpPhotoUri = null;
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (tmpPhotoUri != null) {
                            // ACTION_ATTACH_DATA with an image type lets the user pick any app
                            // that accepts an image, including wallpaper setters. The type is sent
                            // both in the intent and as a "mimeType" extra.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(tmpPhotoUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grant flags let the chosen app open the MediaStore URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooser = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            this.getActivityTitleForAnalytics();

                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // When no activity can take the chooser, WallpaperHelper's
                                // fallback is preferred; only without one is the original asset
                                // written directly.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                // Set before setStream because the wallpaper-changed
                                                // broadcast can arrive once the write is done; an
                                                // IOException clears it again so no false success
                                                // toast follows.
                                                wallpaperPending = true;
                                                InputStream wallpaperStream = getResources()
                                                        .getAssets().open(assetPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(
                                                            wallpaperStream);
                                                } finally {
                                                    // The finally block closes the asset stream whether
                                                    // or not setStream succeeds.
                                                    wallpaperStream.close();
                                                }

                                                this.getActivityTitleForAnalytics();
                                            } catch (IOException e2) {
                                                wallpaperPending = false;
                                                Toast.makeText(this,
                                                        R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e3) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Before Gingerbread, without the chooser option, the asset is written straight to
                // WallpaperManager with no export or permission use.
                String assetPath = this.getAssetPath(index);
                if (assetPath != "") {
                    wallpaperPending = true;
                    InputStream wallpaperStream = null;
                    try {
                        wallpaperStream = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(wallpaperStream);
                        } finally {
                            wallpaperStream.close();
                        }
                        this.getActivityTitleForAnalytics();
                    } catch (IOException e2) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Receives ACTION_WALLPAPER_CHANGED, registered in onCreate. It shows the success toast only
     * while wallpaperPending is set, then clears the flag, so wallpaper changes made by other apps
     * stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((wallpaperPending)) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery205278_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed label reported for analytics, unlike the translated title from
        // getActivityTitleForAnalytics.
        return "Photo Index";
    }

    int themeResource = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity instance.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, filter);

        // -1 marks the theme as not yet resolved.
        if (themeResource == -1) {
            themeResource = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery205278_activity_title);

        this.recyclerView = findViewById(R.id.recycler);

        if (this.recyclerView != null) {

            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // A tile starts at a third of the shorter side. The column count is rounded up so
            // tiles cover the width, then the tile size is recomputed to fit. E.g. 1080x1920: 360,
            // 3 columns, 360. In landscape 1920x1080: 360, 1920/360 = 5 < 5.33 so 6 columns, tile
            // 1920/6 = 320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < ((double) display.getWidth() / thumbnailSize)) {
                columnCount++;
            }
            this.thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            // layoutStyle is initialised to 1 and not changed in this class, so the grid case is
            // the one taken here.
            switch (layoutStyle) {
                case 1:
                    layoutManager = new GridLayoutManager(this,columnCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity is passed as the click listener, so taps reach onItemClick.
            adapter = new PhotoGridAdapter(this, thumbnailSize, this);
            if (layoutStyle == 1) {
                // Spacing between tiles is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this,4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Loads the banner into contentAdLayout; onDelayedAdLoad loads it again later.
        AdBanner.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Balances the registration in onCreate; the receiver is tied to this activity instance
        // and must not outlive it.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The group id picks the action (1 wallpaper, 3 share, matching onCreateContextMenu) and
        // the item id carries the adapter position of the pressed tile.
        int groupId = item.getGroupId();
        int index = item.getItemId();
        // getAdapterPosition returns RecyclerView.NO_POSITION for a holder that is no longer
        // bound. Such items are passed on to super unhandled.
        if (index != RecyclerView.NO_POSITION) {
            switch (groupId) {
                case 1:
                    if (wallpaperEnabled) {
                        // The code and index are stored first because the dialog listener and the
                        // permission result both run later and read these fields.
                        this.permissionRequestCode = 2;
                        this.selectedIndex = index;
                        // Exporting writes into public external storage, so the write permission
                        // must be granted before setAsWallpaper runs.
                        if (!(PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                            // After an earlier denial a rationale is shown first; only OK goes on
                            // to request the permission, and Cancel leaves the wallpaper unset.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery205278.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                (new android.support.v7.app.AlertDialog.Builder(this))
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, onClickListener)
                                        .setNegativeButton(android.R.string.cancel, onClickListener)
                                        .create().show();
                            } else {
                                // The literal 2 is the same code the dialog path stores in
                                // permissionRequestCode.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            this.setAsWallpaper(index);
                        }
                    }
                    break;
                case 2:
                    // No menu item is added with group 2, so this case only consumes the event.
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;

                        if (shareEnabled) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/jpeg");

                            String assetPath = this.getAssetPath(index);
                            if (assetPath != "") {
                                // The share URI points at the asset through the app's provider
                                // authority with the asset path appended, so sharing copies
                                // nothing to storage and asks for no permission.
                                Uri assetUri = Uri.parse("content://com.mivorio.dev856639.app987009.provider.FileAssetProvider/" + assetPath);
                                share.putExtra(Intent.EXTRA_STREAM, assetUri);

                                shareIntent = Intent
                                        .createChooser(
                                                share,
                                                getString(R.string.share_using));
                            }
                        }
                        // shareIntent stays null when the index has no asset path, and then
                        // nothing starts.
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            // Returning true marks the menu item as handled.
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String permissions[],
            int[] grantResults) {
        switch (requestCode) {
            // Runs the wallpaper action for the index stored before the request, and only if the
            // first result is a grant.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setAsWallpaper(selectedIndex);
                }
            }
            break;
            default:
                // Request codes this activity did not issue go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdBanner.load(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * Static nested adapter with no activity reference: it reads thumbnail file names from the
     * photo_index_files array and shows them through the shared ImageCache, sizing each tile with
     * thumbSize.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {
        Resources resources;
        String[] photoFiles;
        int fileArrayId = R.array.Gallery205278_photo_index_files;
        private final LayoutInflater inflater;
        private ItemClickListener clickListener;
        private int thumbSize;

        private ImageCache imageCache = null;

        public PhotoGridAdapter(Context context, int thumbSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);

            this.imageCache = ImageCache.getInstance(context);

            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(fileArrayId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // One tile per entry of photo_index_files.
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if ((photoViewHolder != null) && (photoViewHolder.thumbnail != null)) {
                // The tag records which path the view is waiting for; when the cache returns a
                // drawable at once, it is shown and the tag cleared, otherwise loading is left to
                // task with the tag still set.
                String path = "Gallery205278/gallery_987009_856639_205278/" + this.photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, path);
                photoViewHolder.thumbnail.setTag(path);

                BitmapDrawable bitmap = this.imageCache.loadDrawable(path, task);
                if (bitmap != null) {
                    photoViewHolder.thumbnail.setImageDrawable(bitmap);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflating against parent with attachToRoot false gives the row the parent's layout
            // params while leaving attachment to RecyclerView.
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            PhotoViewHolder holder = new PhotoViewHolder(view, this.thumbSize, clickListener);
            return holder;
        }

        /**
         * Holds one tile's thumbnail and forwards plain clicks and long-press menus for it, using
         * the holder's current adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private ItemClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int size, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // The long-press menu is hooked up only when at least one of its actions is
                // enabled.
                if ((wallpaperEnabled || shareEnabled)) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Forces the thumbnail into a square of the tile size computed in onCreate.
                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                    this.thumbnail.setLayoutParams(layoutParams);
                }
            }


            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // The current adapter position is passed on unchanged as the index.
                    final int position = this.getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each menu item's id, and onContextItemSelected reads it
                // back with getItemId.
                final int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)

                {
                    // Group 1 is handled as the wallpaper case in onContextItemSelected.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled)

                {
                    // Group 3 is handled as the share case in onContextItemSelected.
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }

            }

        }

    }

    /**
     * Opens the detail screen, looked up by class name, at the tapped index, passed as the
     * "index_position" extra. If the class cannot be found the exception is swallowed and the tap
     * does nothing.
     */
    @Override
    public final void onItemClick(int index) {
        try {
            Class intentActivity = Class.forName("com.mivorio.dev856639.app987009.Gallery205278_Content");
            Intent i = new Intent(Gallery205278.this, intentActivity);

            // CLEAR_TOP reuses an existing instance of the detail screen in the task, finishing
            // the activities above it.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", index);

            Navigator.start(Gallery205278.this, i);

        } catch (ClassNotFoundException e) {

        }
    }

    /**
     * The class names come from the activity_000_classes string array; isParentReachable relies on
     * the navigation helper for parent handling.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
