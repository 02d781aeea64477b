/*
 * Shows the bundled photo assets as a grid of square thumbnails, opens a detail activity for a
 * tapped photo, and offers a long-press menu to set a photo as wallpaper or to share it.
 * PhotoAdapter turns names from a string array into asset paths and loads them through ImageCache,
 * while each ThumbnailHolder forwards taps and menu entries that carry the adapter position as the
 * menu item id. For wallpaper, onContextItemSelected checks the storage write permission and keeps
 * the position in pendingItemId, so onRequestPermissionsResult can resume after the user answers.
 * setAsWallpaper then either streams the asset straight to WallpaperManager or copies it into
 * public Pictures, registers it with the media store and offers an attach-data chooser. A receiver
 * registered in onCreate and unregistered in onDestroy shows a toast for a wallpaper change only
 * while wallpaperPending is set.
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
import android.provider.BaseColumns;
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

public class Gallery205279 extends MivorioActivity implements ItemClickListener {

	/**
	 * Set to 2 before a wallpaper permission request; the dialog listener passes it along, so the
	 * answer reaches case 2 in onRequestPermissionsResult.
	 */
	int permissionRequestCode;
	/**
	 * Static so that the static nested ThumbnailHolder can read it when deciding which context
	 * menu entries to add.
	 */
	static private boolean shareEnabled = true;
	/**
	 * Computed once when the class loads; it gates the wallpaper menu entry, the context menu
	 * listener and all of setAsWallpaper.
	 */
	static private boolean wallpaperEnabled
			= !DeviceCapabilities.isWallpaperUnsupported();


    /**
     * Shared by every instance; isParentReachable asks it whether the parent screen can be
     * reached.
     */
    private final static MivorioActivity.NavigationHelper
            parentHelper = new MivorioActivity.NavigationHelper();

    //----------------------------------------------------------------------------

    private static final String EXTRA_KEY_INDEX = "index_position";

    //----------------------------------------------------------------------------

    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 marks the theme as not yet resolved; onCreate resolves it only in that case.
     */
    int themeResource = -1;
    private int previewIndex = -1;
    /**
     * Raised just before this activity changes the wallpaper and lowered on failure or after the
     * toast, so changes made by other apps show no message.
     */
    private boolean wallpaperPending = false;
    /**
     * One final instance, so that unregisterReceiver in onDestroy removes exactly the object that
     * onCreate registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Shows a confirmation once a wallpaper change requested by this activity arrives.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // ACTION_WALLPAPER_CHANGED also arrives for changes this activity did not start; the
            // flag filters those out.
            if (wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                // Cleared so that a single request produces at most one toast.
                wallpaperPending = false;
            }
        }
    }

    protected RecyclerView recyclerView;

    PhotoAdapter adapter;

    /**
     * Stays 0 until onCreate derives it from the display size.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with columnCount columns; 0 and any other value select a single-column
     * list.
     */
    private int layoutType = 1;
    /**
     * Keeps the chosen position while the permission dialog or system request is open, since the
     * menu item itself is gone by then.
     */
    private int pendingItemId;


    /**
     * Sets the photo at position as wallpaper. On old releases it streams the asset directly;
     * otherwise it exports a copy, resolves a media-store content URI for it and lets the user
     * pick an app through an ACTION_ATTACH_DATA chooser, with a direct stream as the last
     * fallback.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // Releases before Gingerbread take the direct route unless WallpaperHelper asks for
            // the chooser instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                    && !WallpaperHelper.useSetAsChooser()) {
                // set the asset directly through the wallpaper manager
                final String fileUrl = getAssetPath(position);
                // A position whose array entry is empty has no asset path, so nothing is done for
                // it.
                if (fileUrl != "") {
                    try {
                        // Raised before setStream so that the change broadcast that follows is
                        // credited to this request.
                        wallpaperPending = true;
                        InputStream input
                                = getResources().getAssets().open(fileUrl);

                        try {
                            WallpaperManager.getInstance(this).setStream(input);
                        } finally {
                            // Closes the asset stream whether or not setStream throws.
                            input.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ioex) {
                        wallpaperPending = false;
                        Toast.makeText(
                                this,
                                R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
                // Returns so that the export and chooser route below does not also run.
                return;
            }
            if (wallpaperEnabled) {
                final String fileUrl = getAssetPath(position);
                if (fileUrl != "") {
                    final Uri uri = exportPhotoToPictures(position, wallpaperEnabled);

                    File photoFile = new File(uri.getPath());
                    final String photoFilePath = photoFile.getAbsolutePath();
                    Uri photoUri;

                    // Looks for an existing media-store row whose DATA column equals the absolute
                    // path of the copy, so that its id can form a content URI.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { BaseColumns._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] {
                                    photoFilePath
                            }, null);

                    // A row was found: its id is appended to the images URI, so id 42 becomes the
                    // external images URI followed by "/42".
                    if (cursor != null && cursor.moveToFirst()) {
                        final int photoId = cursor.getInt(cursor
                                .getColumnIndex(BaseColumns._ID));
                        photoUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + photoId);
                    } else if (photoFile.exists()) {
                        ContentValues values = new ContentValues();

                        values.put(MediaStore.Images.Media.DATA, photoFilePath);
                        photoUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        // No row and no file, for example after a failed copy that deleted its
                        // target; the chooser is then skipped.
                        photoUri = null;
                    }
                    // Closed after the id has been read, on every branch.
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (photoUri != null) {
                        // ACTION_ATTACH_DATA asks the user which app should use the image, such as
                        // a wallpaper picker.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        // Tell the receiving app that the user wants data displayed as an
                        // image:
                        intent.setDataAndType(photoUri, "image/*");
                        // Also tell the receiving app which MIME type the data originally
                        // uses:
                        intent.putExtra("mimeType", "image/*");
                        // grant read and write access to the receiving app
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(
                                intent, getString(R.string.set_as_chooser_title));

                        // NEW_TASK starts the chosen app in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            // Throws ActivityNotFoundException when no app accepts the intent; the
                            // catch below falls back first to the helper and otherwise to a direct
                            // stream.
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                try {
                                    if (fileUrl != "") {
                                        try {
                                            // Same direct route as for old releases, so the
                                            // receiver can still confirm success.
                                            wallpaperPending = true;
                                            InputStream input = getResources().getAssets().open(
                                                    fileUrl);

                                            try {
                                                WallpaperManager.getInstance(this).setStream(input);
                                            } finally {
                                                input.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioex) {
                                            wallpaperPending = false;
                                            Toast.makeText(this,
                                                    R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ex) {
                                    // ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private Uri exportPhotoToPictures(int position, boolean asWallpaper) {
        Uri targetUri = null;
        File targetFile = null;
        final String fileUrl = getAssetPath(position);
        if (fileUrl != "") {
            // The relative asset path is parsed only so that its last segment yields the file
            // name.
            Uri sourceUri = Uri.parse(fileUrl);

            if (sourceUri != null) {
                // we need to find the file name
                String fileName = sourceUri.getLastPathSegment();
                // The extension keeps its dot, so "rose.jpg" gives ".jpg".
                String fileExtension
                        = fileName.substring(fileName.lastIndexOf("."));

                // Wallpaper copies drop the source name and keep only its extension; ".jpg" is
                // used when there is no name.
                if (asWallpaper) {
                    final String wallpaperStub = "wallpaper";
                    if (fileName != null && !"".equals(fileName)) {
                        fileExtension
                                = fileName.substring(fileName.lastIndexOf("."));
                        fileName = wallpaperStub;
                    } else {
                        fileExtension = ".jpg";
                        fileName = wallpaperStub;
                    }
                } else {
                    // Non-wallpaper exports keep the source name; "image.jpg" is used when the
                    // name is missing or empty.
                    if (fileName == null || "".equals(fileName)) {
                        fileExtension = ".jpg";
                        fileName = "image";
                    }
                }

                // first find the picture storage directory
                File externalFile;
                // From Froyo on, the public Pictures directory comes from the platform API; older
                // builds build the same path under the external storage root. Both append the same
                // fixed subfolder name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    externalFile = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES)
                                    + File.separator +
                                    "تسريحات شعر للعروس 2019");
                } else {
                    externalFile = new File(
                            Environment.getExternalStorageDirectory() +
                                    File.separator +
                                    "Pictures" +
                                    File.separator +
                                    "تسريحات شعر للعروس 2019");
                }
                // Creates the subfolder and any missing parents before the free-name search needs
                // it.
                if (!externalFile.exists()) {
                    // need to create the directory here
                    externalFile.mkdirs();
                }
                String externalDir = externalFile.getAbsolutePath();
                if (externalDir != null) {
                    String targetUriStr = uniqueFileUrl(
                            externalDir,
                            fileName,
                            fileExtension);
                    if (targetUriStr != null) {
                        targetUri = Uri.parse(targetUriStr);
                        if (targetUri != null) {
                            targetFile = new File(targetUri.getPath());
                        }
                    }
                }
                if (targetFile != null) {
                    try {
                        // Copies from the asset's file descriptor, then the scan broadcast asks
                        // for the new file to be indexed; setAsWallpaper also inserts a row itself
                        // when its query finds none.
                        copyAssetToFile(
                                getResources().getAssets().openFd(fileUrl),
                                targetFile);
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                targetUri));
                    } catch (IOException e) {
                        // The partly written copy is deleted but targetUri is still returned, so
                        // setAsWallpaper finds no row and no file and skips the chooser.
                        e.printStackTrace();
                        // No partial copy is offered; the user is told.
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return targetUri;
    }

    private static String uniqueFileUrl(
            String fileDir,
            String fileName,
            String fileExtension) {
        String uniqueFileName = fileName + fileExtension;
        int counter = 0;
        File file = new File(fileDir, uniqueFileName);
        while (file.exists()) {
            counter++;
            uniqueFileName = fileName + counter + fileExtension;
            file = new File(fileDir, uniqueFileName);
        }
        return "file://" + fileDir + File.separator + uniqueFileName;
    }

    /**
     * Copies the whole asset into destFile through buffered streams in 8 KB chunks. I/O errors are
     * logged and rethrown to the caller, and both streams are closed in finally, the input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor source, File destFile)
            throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            int len;
            byte[] buf = new byte[8192];
            // read returns -1 at the end; only len bytes are written, because the last chunk is
            // usually shorter than the buffer.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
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
     * Maps a grid position to the full-size asset path under the gallery folder, using the
     * photo_files array. An empty entry gives an empty result. The adapter takes thumbnails from
     * photo_index_files at the same position, so both arrays have to line up; a position outside
     * photo_files throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int position) {
        final String[] photos = this.getResources().
                getStringArray(R.array.Gallery205279_photo_files);
        String retVal = "";
        if (!"".equals(photos[position])) {
            retVal = "Gallery205279" + "/"
                    + "gallery_987009_856639_205279"
                    + "/"
                    + photos[position];
        }
        return retVal;
    }

    @Override
    public final void onItemClick(int position) {
        // The detail activity is looked up by name; when the class cannot be found, the tap does
        // nothing.
        try {
            final Class<?> activityClass = Class.forName(
                    "com.mivorio.dev856639.app987009.Gallery205279_Content");
            Intent intent = new Intent(this, activityClass);
            // CLEAR_TOP reuses an instance already in the back stack and removes the activities
            // above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // pass in the index to the index content activity
            intent.putExtra(EXTRA_KEY_INDEX, position);
            Navigator.start(this, intent);
        } catch (ClassNotFoundException e) {

        } // try
    } // onItemClick

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label for analytics.
        return ("Photo Index"); } // end getActivityTypeForAnalytics

    @Override
    protected String getActivityTitleForAnalytics() {
        // Uses the same title string that onCreate puts in the toolbar.
        return(getString(R.string.Gallery205279_activity_title));
    }
    @Override
    protected boolean getHandleCustomWindowColor() {
        return (false);
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    @Override
    protected boolean isParentReachable() {
        // Answered by the shared helper, using the "material" style name.
        return(parentHelper.isParentReachable(this, "material"));
    }
    @Override
    protected boolean isToolbarEnabled() { return(true); } // toolbar is enabled!

    @Override
    public String[] getParentClassNamesArray()
    {
        // The parent activity class names come from a resource array, not from code.
        return(getResources().getStringArray(R.array.activity_000_classes));
    } // get parent class names array
    @Override
    protected boolean isDetailActivity() {
        // an index activity is not a detail activity
        return(false);
    } // isDetailActivity
    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    } // setContentView
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views looked up below exist only after the superclass has run its creation steps.
        super.onCreate(savedInstanceState);

        // listen for wallpaper changes
        final IntentFilter filter = new IntentFilter(
                android.content.Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the activity's whole life and paired with unregisterReceiver in
        // onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        if (themeResource == -1) {
            // Resolved once and kept for later use.
            themeResource = ThemeResolver.resolve(this);
        }
        this.setToolbarTitle(R.string.Gallery205279_activity_title);

        recyclerView = this.findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) this.getSystemService(WINDOW_SERVICE))
                    .getDefaultDisplay();
            // A third of the shorter screen side is the starting tile size. On a 1080x1920 screen:
            // min(360, 640) = 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // I want a thumbnail size that is an n-multiple of the screen width
            double pxWidth = display.getWidth();
            // Truncated column count; for 1080 / 360 this is exactly 3.
            columnCount = (int) (pxWidth / thumbnailSize); // round values as needed.
            double exactColumnCount = pxWidth / thumbnailSize;

            // Rounds up when the width is not an exact multiple, so tiles fill the row. In
            // landscape 1920x1080: size 360, 1920/360 = 5.33, 5 becomes 6.
            if (columnCount < exactColumnCount)
                columnCount++;

            // The size is recomputed from the final column count, so the tiles cover the width:
            // 1920 / 6 = 320 px, or 1080 / 3 = 360 px in portrait.
            thumbnailSize = display.getWidth() / columnCount;

            // Item changes do not alter the RecyclerView's own size, so it can skip some layout
            // passes.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0: // as a linear layout
                    layoutManager = new LinearLayoutManager(this); // linear layout
                    break;

                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The adapter receives the final tile size, and this activity becomes the click
            // listener for every holder.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutType == 1) {
                final float spacingDp = 4f;
                // Spacing of 4 dp between cells is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, spacingDp));
            }
            recyclerView.setAdapter(adapter);
        }
        // Loads the banner into contentAdLayout; onDelayedAdLoad repeats the same call.
        AdBanner.load(this,
                findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdBanner.load(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * Destroy the activity
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; leaving it out would leak the receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    /* Creates the menu items */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return(super.onCreateOptionsMenu(menu));
    }

    /* Handles item selections */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return(super.onOptionsItemSelected(item));
    }

    @Override
    protected void onPause() {
        super.onPause();
    } // end pause the activity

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
    public void onRequestPermissionsResult(
            int requestCode,
            String permissions[], int[] grantResults) {
        // Code 2 is used by both request paths, so both arrive here.
        switch (requestCode) {
            case 2: {
                // The result arrays are empty when the request is interrupted, so the length is
                // checked before the index.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the action the user chose before the permission prompt.
                    this.setAsWallpaper(pendingItemId);
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Handles the photo context menu: set as wallpaper or share.
     *
     * @param item
     * @return
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // the item id holds the position of the photo
        int indexPosition = item.getItemId();
        // NO_POSITION (-1) is what getAdapterPosition gives while the holder is not bound, so such
        // entries fall through to the superclass.
        if (indexPosition != RecyclerView.NO_POSITION) {
            // Group ids match those that onCreateContextMenu adds: 1 for wallpaper and 3 for
            // share. Group 2 is consumed without any action.
            switch (item.getGroupId()) {
                case 1: // set as wallpaper

                    if (wallpaperEnabled) {
                        // Kept in fields because the permission result or the dialog answer comes
                        // back later on another callback.
                        permissionRequestCode = 2;
                        pendingItemId = indexPosition;

                        // Writing the exported copy to public Pictures needs the storage write
                        // permission.
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(
                                this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                // One listener serves both buttons; only the positive one requests
                                // the permission, and cancel just dismisses the dialog.
                                final DialogInterface.OnClickListener listener
                                        = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // request the permission and let the activity
                                        // handle the result
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery205279.this,
                                                        new
                                                                String[]{
                                                                Manifest.permission
                                                                        .WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                    new android.support.v7.app.AlertDialog.Builder(this)
                                            .setMessage(getString(
                                                    R.string.file_save_permission_request))
                                            .setPositiveButton(android.R.string.ok, listener)
                                            .setNegativeButton(android.R.string.cancel, listener)
                                            .create()
                                            .show();

                                // the explanation is shown asynchronously; the permission
                                // is requested once the user confirms
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(Gallery205279.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // Permission already held, so the wallpaper is set at once.
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    return (true); // consume the event
                case 2:
                    return (true); // consume the event
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            // the asset path is served through the asset file provider

                            final String photoPath = getAssetPath(indexPosition);
                            if (photoPath != "") {
                                shareIntent.putExtra(
                                        android.content.Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev856639.app987009.provider.FileAssetProvider/"
                                                + photoPath));
                                // Wraps the send intent in a chooser titled with the share string.
                                shareIntent = Intent.createChooser(shareIntent,
                                        getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return (true);
                        }
                    }
                    // The event is consumed even when nothing could be shared.
                    return (true);
                default:
                    return (super.onContextItemSelected(item));
            }
        }
        return (super.onContextItemSelected(item));
    } // onContextItemSelected

    /**
     * Photo adapter for automatic thumbnail loading onto the RecyclerView
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Thumbnails use their own index file array; full-size exports use photo_files at the same
         * position.
         */
        int photoFilesArrayId = R.array.Gallery205279_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private final LayoutInflater inflater;
        private int thumbSize;
        /**
         * Shared cache instance for the context; it returns a ready drawable or leaves the loading
         * to the given task.
         */
        private ImageCache imageCache = null;
        private ItemClickListener listener;


        /**
         * Constructor for photo adaptor
         *
         * @param context
         */
        public PhotoAdapter(Context context, int thumbnailSize,
                            ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            thumbSize = thumbnailSize;
            listener = clickListener;
        }

        /**
         * Get count
         */
        @Override
        public final int getItemCount() {
            // The count comes from the thumbnail array, so it sets which positions exist for
            // clicks and menus.
            return (photoFiles.length);
        } // getItemCount

        /**
         * This method is the main one where the thumbnail comes into existence!
         *
         * @param viewHolder
         * @param position
         */

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Every holder comes from onCreateViewHolder, so the cast holds.
            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            if (holder != null) {
                if (holder.thumbnail != null) {
                    final String imageUrl = "Gallery205279" + "/"
                            + "gallery_987009_856639_205279"
                            + "/"
                            + photoFiles[position];

                    // A new task is built on each bind; the cache uses it only when it has no
                    // drawable for this URL.
                    final ImageLoadTask imageTask = new ImageLoadTask(holder.thumbnail, imageUrl);

                    // The tag marks the view as waiting for this URL; it is cleared below when a
                    // cached drawable is applied at once.
                    holder.thumbnail.setTag(imageUrl);
                    // use the cached drawable if there is one, otherwise the task loads it

                    final BitmapDrawable drawable = imageCache.loadDrawable(
                            imageUrl,
                            imageTask);

                    if (drawable != null) {
                        holder.thumbnail.setImageDrawable(drawable);
                        holder.thumbnail.setTag(null);
                    }
                }
            }
        } // onBindViewHolder

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent,
                int viewType) {
            // Inflates one grid cell without attaching it; RecyclerView attaches it itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same tile size and click listener.
            return new ThumbnailHolder(view, thumbSize, listener);
        }

        /**
         * Thumbnail holder links to the assigned view
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener,
                View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            /**
             * Constructor called back
             *
             * @param itemView
             * @param thumbSize
             */
            public ThumbnailHolder(View itemView,
                                   int thumbSize,
                                   ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;

                // Taps are always handled; the context menu is enabled only when at least one of
                // its actions is available.
                itemView.setOnClickListener(this);
                if (wallpaperEnabled
                        || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes the thumbnail a square of thumbSize pixels on each side.
                    thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // The position is read at click time, so it reflects any moves since binding.
                    int itemPosition = getAdapterPosition();
                    clickListener.onItemClick(itemPosition);
                }
            }

            /**
             * Emit a context menu for the following items:
             * <p>
             * * set as wallpaper
             * * share
             *
             * @param menu
             * @param view
             * @param info
             */

            @Override
            public final void onCreateContextMenu(
                    ContextMenu menu,
                    View view,
                    ContextMenu.ContextMenuInfo info) {

                // The position is passed as the menu item id, and onContextItemSelected reads it
                // back with getItemId.
                int photoIndex = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // Group 1 is routed to the wallpaper branch of onContextItemSelected.
                    menu.add(1, photoIndex, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    // Group 3 is routed to the share branch.
                    menu.add(3, photoIndex, 0, R.string.photo_context_menu_share);
                }
            }
        } // end ThumbnailHolder

    } // end class PhotoAdapter

}
