/*
 * A full-screen viewer that pages through photos bundled as app assets and listed in a
 * string-array resource, and lets the user set the current photo as wallpaper or share it.
 * PhotoPagerAdapter builds one PhotoViewerFragment per array entry. Page callbacks and the
 * captions menu item push the shared captionState flag into the live fragments. Wallpaper requests
 * first pass a storage-permission check. They then either stream the asset straight into
 * WallpaperManager or copy it to public storage, resolve a MediaStore URI and open an attach-data
 * chooser. A broadcast receiver registered in onCreate and unregistered in onDestroy toasts
 * success while a request is pending.
 */
package com.mivorio.dev856639.app987009;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev856639.app987009.ads.AdUnitIds;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery205278_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Request code used by both permission-request paths in checkAndSetWallpaper and matched in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_GROUP_ANY_STORAGE = 2;
    /**
     * Joined in front of each file name from the photo_files array to form an asset path, so
     * "a.jpg" becomes "Gallery205278/gallery_987009_856639_205278/a.jpg"; resolvePhotoPath and the
     * adapter's getItem both rely on it.
     */
    private static final String PHOTO_PATH_PREFIX = "Gallery205278/gallery_987009_856639_205278/";
    /**
     * Base name for copies exported for wallpaper use; uniqueFileUri adds a counter when the name
     * is taken, e.g. wallpaper1.jpg.
     */
    private static final String WALLPAPER_FILE_NAME = "wallpaper";
    /**
     * Static, so every instance of this activity shares one helper; only isParentReachable reads
     * it.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    int selectedIndex = -1;

    /**
     * Copied into the rationale dialog's permission request, and set on every call to
     * checkAndSetWallpaper.
     */
    private int permissionRequestCode;
    /**
     * While true, onCreate moves the pager to the page given by the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Evaluated once per instance; when false, both menus omit the wallpaper entry and
     * applyWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Gates the share entries in both menus and the intent built by createShareIntent.
     */
    private boolean shareEnabled = true;
    /**
     * Start value for captionState on a fresh launch; when false the captions item is also removed
     * from the options menu.
     */
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a wallpaper is written so WallpaperSetReceiver can tell this request apart
     * from other wallpaper changes; cleared on failure or after the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Caption visibility shared by all pages: it is toggled by the captions item, saved under
     * "CaptionState", and passed to every fragment the adapter creates.
     */
    private boolean captionState = captionsDefault;
    /**
     * Fetched in onCreate and handed to every PhotoViewerFragment, so all pages share one cache.
     */
    private ImageCache imageCache = null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * With the write permission already granted, it applies the wallpaper for the current page at
     * once. Otherwise it asks for the permission, first showing a rationale dialog when the
     * platform reports one is due. After a grant, onRequestPermissionsResult applies the page
     * current at that moment, which may differ if the user paged meanwhile.
     */
    private void checkAndSetWallpaper() {
        permissionRequestCode = PERMISSION_REQUEST_GROUP_ANY_STORAGE;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String message = getString(R.string.file_save_permission_request);
                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        // Only the positive button leads to a permission request; Cancel closes
                        // the dialog and no wallpaper is applied.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery205278_Content.this, new String[]{Manifest
                                        .permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest
                        .permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_GROUP_ANY_STORAGE);
            }
        } else {
            applyWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_GROUP_ANY_STORAGE:
                // An empty result array, which comes from an interrupted request, or a denial
                // leaves the wallpaper unchanged with no message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pager.getCurrentItem()); // Apply wallpaper
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent intent;
        // Context entries are told apart by group id, matching onCreateContextMenu: group 1 is
        // wallpaper and group 3 is share.
        int currentItem = pager.getCurrentItem();
        if (currentItem == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    checkAndSetWallpaper();
                }
                return true;
            // Group 2 is not added by onCreateContextMenu, but a selection carrying it is still
            // consumed.
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    intent = createShareIntent(currentItem);
                    // createShareIntent returns null when sharing is off or the photo path is
                    // empty, and then nothing is launched.
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int initialPosition;
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery205278_activity_title);

        // A saved state wins over captionsDefault; a bundle without the key gives true.
        if (savedInstanceState != null) {
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionState = captionsDefault;
        }

        imageCache = ImageCache.getInstance(this);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; registering twice or not unregistering
        // would leak or crash, so keep both in step.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // 16dp gap between pages converted to pixels for this screen, e.g. 32 px at density 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(adapter);

        // Routes page selection and scrolling into onPageSelected and onPageScrolled, which keep
        // fragment captions in step with captionState.
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            // -1 marks a missing extra; in that case the pager stays on its first page.
            initialPosition = -1;
            if (extras != null) {
                initialPosition = extras.getInt("index_position", -1);
            }

            if (initialPosition != -1) {
                // Jumps without animation so the chosen photo shows at once.
                pager.setCurrentItem(initialPosition, false);
            }
        }

        LinearLayout adBannerContainer = findViewById(R.id.contentAdLayout);
        // onDelayedAdLoad loads a banner into the same container again.
        AdBanner.load(this, adBannerContainer, AdUnitIds.CONTENT);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout adBannerContainer = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adBannerContainer, AdUnitIds.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Item id and order are 0 for both entries, so onContextItemSelected relies on the
            // group ids 1 and 3 alone.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // The inflated menu resource holds captions and wallpaper items, which are removed here
        // according to the flags.
        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code rather than from the menu resource, always shown as
            // an action with a share icon.
            item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        switch (item.getItemId()) {
            case R.id.captions:
                // The current page gets the new state with scrollText set to true; the other live
                // pages below get it with false.
                captionState = !captionState;
                int currentItem= this.pager.getCurrentItem();
                updatePhotoFragment(currentItem, captionState, true);

                // Update the captions of the other pages
                for (int i = 0; i < adapter.getCount(); i++) {
                    Fragment fragment = null;
                    // Only pages the adapter has instantiated have an entry. Cleared references
                    // yield null and are skipped. Those pages take captionState from getItem when
                    // rebuilt.
                    WeakReference<Fragment> fragmentRef = adapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        fragment = fragmentRef.get();
                    }
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                    if (i != currentItem && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionState(captionState, false);
                    }
                }

                return true;

            case R.id.set_as_wallpaper:
                // Goes through the same permission check as the context menu, but without testing
                // wallpaperEnabled first; the menu item is removed when that flag is false.
                checkAndSetWallpaper();

                return true;

            case R.id.share:
                intent = createShareIntent(pager.getCurrentItem());
                startActivity(intent);

                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * There are two routes. Before Gingerbread, unless WallpaperHelper asks for the chooser, the
     * asset bytes go straight into WallpaperManager. Otherwise the photo is exported to public
     * storage, a MediaStore content URI is looked up or inserted, and an ACTION_ATTACH_DATA
     * chooser lets another app set it. If no app can take that chooser, the WallpaperHelper
     * fallback runs, or failing that the direct write.
     */
    private void applyWallpaper(int index) {
        Intent chooser;
        String photoPath;
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                    !WallpaperHelper.useSetAsChooser()) {
                // Set the wallpaper directly from the asset
                photoPath = resolvePhotoPath(index);
                if (photoPath != "") {
                    try {
                        // Set before setStream, so the wallpaper-changed broadcast this write
                        // triggers finds the flag up and shows the success toast.
                        wallpaperPending = true;
                        InputStream istr =
                                getResources().getAssets().open(photoPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(istr);
                        } finally {
                            istr.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared so that a later wallpaper change made elsewhere does not show
                        // the success toast.
                        wallpaperPending = false;
                        Toast toast =
                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                        Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
                return;
            }
            if (wallpaperEnabled) {
                photoPath = resolvePhotoPath(index);
                if (photoPath != "") {
                    // Writes a copy named after WALLPAPER_FILE_NAME into public Pictures storage
                    // and returns its file URI.
                    Uri uri = exportPhoto(index, wallpaperEnabled);
                    String path = (new File(uri.getPath())).getAbsolutePath();
                    Uri contentUri = null;
                    // Determine the uri to the media store content
                    ContentResolver resolver = getContentResolver();
                    // Finds the MediaStore row whose _data column equals the exported file's
                    // absolute path; an _id of 42 yields EXTERNAL_CONTENT_URI with "/42" appended.
                    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{"_id"}, "_data=? ", new String[]{path}, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    } else {
                        // When no row exists yet, for instance because the scanner broadcast from
                        // exportPhoto has not been handled, a row holding only the path is
                        // inserted. If the file is missing too, contentUri stays null and no
                        // chooser is shown.
                        File file = new File(path);

                        if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, path);

                            contentUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    values);
                        }
                    }
                    // Closed whichever branch ran, since both branches only need the cursor before
                    // this point.
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (contentUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Lets the chosen app read and write the content URI without holding
                        // storage permission itself.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException ignored) {
                            // The fallback order is: WallpaperHelper's own fallback if it has one,
                            // otherwise the same direct asset write as the pre-Gingerbread route.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);

                                return;
                            }

                            try {
                                if (photoPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream istr =
                                                getResources().getAssets().open(photoPath);
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        try {
                                            wm.setStream(istr);
                                        } finally {
                                            istr.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast toast =
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                            } catch (NullPointerException ignored1) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the share chooser. It sends image/jpeg with EXTRA_STREAM
     * pointing at FileAssetProvider plus the asset path. Index 0 holding "a.jpg" gives
     * ...FileAssetProvider/Gallery205278/gallery_987009_856639_205278/a.jpg. It returns null when
     * sharing is off or the path is empty.
     */
    private Intent createShareIntent(int index)
    {
        Intent shareIntent = null;
        if (shareEnabled) {
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");

                String photoPath = resolvePhotoPath(index);
                if (photoPath != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://com.mivorio.dev856639.app987009.provider.FileAssetProvider/" +
                                    photoPath));
                } else {
                    shareIntent = null;
                }
            }

            if (shareIntent != null) {
                // Wrapped in a chooser titled share_using, so the user picks the target app each
                // time.
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return shareIntent;
    }

    /**
     * Reads the photo_files array on each call. It returns "" for an index outside 0 to length-1
     * or an empty entry; with three entries, index 3 or -1 gives "". Every caller treats "" as
     * nothing to act on.
     */
    private String resolvePhotoPath(int index) {
        String[] photo_files = getResources().getStringArray(R.array.Gallery205278_photo_files);
        if (index < 0 || index >= photo_files.length || "".equals(photo_files[index])) {
            return "";
        }

        String filename = photo_files[index];
        return PHOTO_PATH_PREFIX + filename;
    }

    /**
     * Copies the asset for index into a folder under public Pictures storage and returns the
     * copy's file URI. It returns null when the path is empty or no destination was built.
     * Wallpaper copies take the base name "wallpaper" with the asset's extension, so "a.jpg"
     * becomes wallpaper.jpg, then wallpaper1.jpg on the next export; other copies keep the asset's
     * own name. On a copy failure the URI is still returned even though the file was deleted.
     */
    private Uri exportPhoto(int index, boolean  forWallpaper) {
        Uri out = null;
        File destination = null;

        String path = resolvePhotoPath(index);
        if (path != "") {
            Uri uri = Uri.parse(path);
            if (uri != null) {
                String lastSegment = uri.getLastPathSegment();
                // The extension keeps its dot, e.g. ".jpg" from "a.jpg".
                String extension = lastSegment.substring(lastSegment.lastIndexOf("."));

                String filename = lastSegment;
                if (forWallpaper) {
                    if (lastSegment != null && !"".equals(lastSegment)) {
                        extension = lastSegment.substring(lastSegment.lastIndexOf("."));
                        filename = WALLPAPER_FILE_NAME;
                    } else {
                        filename = WALLPAPER_FILE_NAME;
                        extension = ".jpg";
                    }
                } else if (lastSegment == null || "".equals(lastSegment)) {
                    filename = "image";
                    extension = ".jpg";
                }

                File destinationDir;
                // FROYO and later use the platform's public Pictures directory; older builds
                // assemble the same Pictures path under the storage root by hand, and both append
                // the same folder name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destinationDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator +
                                    "\u062a\u0633\u0631\u064a\u062d\u0627\u062a \u0634\u0639\u0631 \u0644\u0644\u0639\u0631\u0648\u0633 2019");
                } else {
                    destinationDir = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator +
                            "\u062a\u0633\u0631\u064a\u062d\u0627\u062a \u0634\u0639\u0631 \u0644\u0644\u0639\u0631\u0648\u0633 2019");
                }

                if (!destinationDir.exists()) {
                    // Creates the folder and any missing parents on first export.
                    destinationDir.mkdirs();
                }

                String destinationDirectory = destinationDir.getAbsolutePath();
                String src = null;
                if (destinationDirectory != null) {
                    src = uniqueFileUri(destinationDirectory, filename, extension);
                }
                if (src != null)

                {
                    out = Uri.parse(src);
                    if (out != null) {
                        destination = new File(out.getPath());
                    }
                }
                if (destination != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package;
                        // otherwise it throws an IOException, which lands in the catch below.
                        copyStream(getResources().getAssets().openFd(path), destination);
                        // Asks the media scanner to index the new file, which lets applyWallpaper
                        // later find its MediaStore row.
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                out));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No partial copy is offered; the user is told.
                        destination.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return out;
    }

    /**
     * Copies through an 8 KB buffer until read returns -1, then closes the input and then the
     * output in finally. Errors are printed and rethrown so that exportPhoto can delete the
     * partial file and show its toast.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File destination) throws IOException {
        OutputStream out = null;
        InputStream in = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));
            int read;
            while ((read = in.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    private static String uniqueFileUri(String destinationDirectory, String originalFileName, String extension) {
        String fileName = originalFileName + extension;
        File fCheckExists = new File(destinationDirectory, fileName);

        for (int i = 1; fCheckExists.exists(); ++i) {
            fileName = originalFileName + i + extension;
            fCheckExists = new File(destinationDirectory, fileName);
        }

        return "file://" + destinationDirectory + File.separator + fileName;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Uses the same "CaptionState" key that onCreate and onRestoreInstanceState read back.
            savedInstanceState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Read before the superclass restore call, with true as the default when the key is
            // absent.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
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
    protected void setContentView() {
        // This layout must contain R.id.pager and R.id.contentAdLayout, which onCreate looks up.
        setContentView(R.layout.photo_main);
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageSelected(int position) {

        pager.currentPageView = null;
        // Re-applies captionState to the newly selected page without scrolling its text.
        updatePhotoFragment(position, captionState, false);
    }

    @Override
    public final void onPageScrolled(int position, float v, int pixels) {
        // During a swipe the page at position and the next one can both be visible, so both get
        // the state. On the last page, position + 1 equals getCount and updatePhotoFragment's
        // range check drops it.
        updatePhotoFragment(position, captionState, false);
        updatePhotoFragment(position + 1, captionState, false);
    }

    private void updatePhotoFragment(int position, boolean state, boolean scrollText) {
        // Is it within range and have we got a fragment?
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }

        // instantiateItem returns the fragment already held for this position or builds one
        // through getItem, and it also records the weak reference.
        PhotoViewerFragment viewerFragment = (PhotoViewerFragment)adapter.instantiateItem(pager, position);

        if (viewerFragment != null) {
            viewerFragment.setCaptionState(state, scrollText);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery205278_activity_title);
    }

    @Override
    protected int getDetailOverridesResId() {
        int overridesId = super.getDetailOverridesResId();

        // Each unpinned detail style is swapped for its pinned counterpart; any other id is
        // returned unchanged.
        if (overridesId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overridesId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (overridesId == R.style.DetailOverrides_UnpinnedNoImage) {
            overridesId = R.style.DetailOverrides_PinnedNoImage;
        }

        return overridesId;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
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
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Toasts only while wallpaperPending is set, then clears it, so later wallpaper changes made
     * elsewhere stay silent.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG);
                toast.show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Serves one PhotoViewerFragment per photo_files entry. fragmentRefs keeps weak references by
     * position: instantiateItem fills it, destroyItem clears it, and the captions toggle reads it
     * to reach pages that are still alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs =
                new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared but the map entry stays, so later lookups get null from it
            // rather than a destroyed fragment.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final int getCount() {
            // Re-reads the array on every call, so the page count always matches the resource.
            return getResources().getStringArray(R.array.Gallery205278_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources res = getResources();
            if (res != null) {
                String[] assetPaths = res.getStringArray(R.array.Gallery205278_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery205278_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery205278_photo_captions);
                if (assetPaths != null && photoTitles != null && photoCaptions != null) {
                    // The same position indexes all three arrays, so titles and captions must have
                    // at least as many entries as photo_files, in the same order.
                    return PhotoViewerFragment.newInstance(PHOTO_PATH_PREFIX + assetPaths[position], photoTitles[position], photoCaptions[position], captionState, imageCache);
                }
            }

            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)super.instantiateItem(container, position);
            if (photoViewerFragment != null) {
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                // Any older reference for this slot is cleared before it is replaced, so
                // fragmentRefs holds at most one entry per position.
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }

            return photoViewerFragment;
        }
    }
}
