/*
 * Shows one gallery's photos in a swipeable pager, one page per entry in the gallery's photo-file
 * string array, with options to toggle captions, share the current photo and set it as wallpaper.
 * PhotoPagerAdapter builds a PhotoViewerFragment for each position and keeps weak references to
 * live fragments, so page-change callbacks and the caption toggle can reach them through
 * updateFragmentState. captionState is the shared caption flag: it is saved and restored across
 * recreation, handed to each new fragment, and pushed to existing ones. Setting a wallpaper first
 * checks storage write permission under request code 2, then either streams the asset into
 * WallpaperManager or copies it to Pictures, finds or inserts its MediaStore row and offers a "set
 * as" chooser. wallpaperPending links a direct wallpaper set to WallpaperChangedReceiver, which
 * shows the success toast and clears the flag.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

public class Gallery205279_Content
        extends MivorioActivity implements ViewPager.OnPageChangeListener
{

    /**
     * Created once in the static initializer and shared by every instance; here it is read only by
     * isParentReachable.
     */
    private static MivorioActivity.NavigationHelper helper;
    /**
     * Created in onCreate. onOptionsItemSelected also reads its fragmentRefs map directly.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set to 2 just before each permission request; the rationale dialog's listener reads it when
     * the user confirms.
     */
    private int permissionRequestCode;
    int selectedIndex;
    /**
     * When true, onCreate opens the pager at the "index_position" intent extra.
     */
    private boolean useIntentIndex;
    /**
     * Fixed when the activity is constructed. It gates the wallpaper menu entries and
     * setAsWallpaper.
     */
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    private boolean captionsEnabled;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives only as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * True only between a direct WallpaperManager.setStream call and the next wallpaper-changed
     * broadcast, or until that set fails.
     */
    private boolean wallpaperPending;
    /**
     * Current caption visibility for every page. onCreate overwrites this initial value from the
     * saved bundle or from captionsEnabled.
     */
    private boolean captionState;
    /**
     * Stays null until onCreate.
     */
    private ImageCache imageCache;

    public Gallery205279_Content()
    {
        selectedIndex = -1;
        useIntentIndex = true;
        wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
        shareEnabled = true;
        captionsEnabled = true;
        wallpaperReceiver = new WallpaperChangedReceiver();
        wallpaperPending = false;
        captionState = captionsEnabled;
        imageCache = null;
    }

    /**
     * Copies the asset photo at position into a fixed subfolder of Pictures under a name not yet
     * taken. With forWallpaper true, the base name becomes "wallpaper" and the original extension
     * is kept. Returns null when position has no photo path, and returns the target Uri even when
     * the copy throws; the partial file is then deleted and the failure shown, so the caller
     * offers nothing.
     */
    private Uri copyImageToPictures(int position, boolean forWallpaper)
    {
        // Blank when position is out of range or its array entry is empty; that case ends in the
        // final return null.
        String assetPath = getPhotoPath(position);
        File file = null;
        if (assetPath != "")
        {
            Uri uri = Uri.parse(assetPath);
            if (uri != null)
            {
                String name = uri.getLastPathSegment();
                // The extension keeps its dot: "rose.png" gives ".png".
                String extension = name.substring(name.lastIndexOf("."));
                if (forWallpaper)
                {
                    if (name != null && !"".equals(name))
                    {
                        extension = name.substring(name.lastIndexOf("."));
                        // "rose.png" becomes base "wallpaper" with ".png", so the copy is
                        // wallpaper.png, or wallpaper1.png if that name is taken.
                        name = "wallpaper";
                    } else
                    {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else
                if (name == null || "".equals(name))
                {
                    name = "image";
                    extension = ".jpg";
                }
                File directory;
                // FROYO is API 8. Older builds assemble the same Pictures path from the storage
                // root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "تسريحات شعر للعروس 2019");
                } else
                {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "تسريحات شعر للعروس 2019");
                }
                if (!directory.exists())
                {
                    // Creates the subfolder and any missing parents before the first copy into it.
                    directory.mkdirs();
                }
                String path = directory.getAbsolutePath();
                if (path != null)
                {
                    path = uniqueFileUri(path, name, extension);
                }
                Uri fileUri;
                if (path != null)
                {
                    fileUri = Uri.parse(path);
                    if (fileUri != null)
                    {
                        // getPath drops the scheme and leaves the absolute file path the copy
                        // writes to.
                        file = new File(fileUri.getPath());
                    }
                } else
                {
                    fileUri = null;
                }
                if (file != null)
                {
                    try
                    {
                        // Any failure opening the asset descriptor or copying its bytes lands in
                        // the catch below.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), file);
                        // Asks the media scanner to index the new file so it appears in MediaStore
                        // and gallery apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                        return fileUri;
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // Removes whatever part of the file was written before the failure.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return fileUri;
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file)
        throws IOException
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try
        {
            // Bytes are copied 8 KB at a time until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            int length;
            while ((length = inputStream.read(buffer)) != -1)
            {
                outputStream.write(buffer, 0, length);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Rethrown after logging so copyImageToPictures can delete the partial file and show
            // its toast.
            throw e;
        }
        finally
        {
            try
            {
                // The input is closed first, then the output; closing the buffered output also
                // flushes its last bytes to the file.
                if (inputStream != null)
                {
                    inputStream.close();
                }
                if (outputStream != null)
                {
                    outputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns a chooser that shares the photo at position, or null when sharing is off or the
     * position has no photo.
     */
    private Intent createShareIntent(int position)
    {
        if (shareEnabled)
        {
            Intent intent;
            if (shareEnabled)
            {
                intent = new Intent(Intent.ACTION_SEND);
                // Every photo is declared as JPEG, whatever its file extension.
                intent.setType("image/jpeg");
                String assetPath = getPhotoPath(position);
                if (assetPath != "")
                {
                    // The stream is a content URI made of the provider authority plus the asset
                    // path, so the receiving app reads the asset through that provider and no copy
                    // is made.
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev856639.app987009.provider.FileAssetProvider/" + assetPath));
                } else
                {
                    intent = null;
                }
            } else
            {
                intent = null;
            }
            if (intent != null)
            {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return null;
    }

    private String getPhotoPath(int position)
    {
        // The same array sets the adapter's page count and file names, so positions here match
        // pager pages.
        String photoFiles[] = getResources().getStringArray(R.array.Gallery205279_photo_files);
        if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position]))
        {
            // The result is a path relative to the assets root, usable with AssetManager.open and
            // openFd.
            return "Gallery205279/gallery_987009_856639_205279/" + photoFiles[position];
        }
        return "";
    }

    // Returns a file:// URI for name + extension in the directory, numbering the name until it is unused.
    private static String uniqueFileUri(String directory, String baseName, String extension)
    {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        // Counting starts at 1: if image.jpg and image1.jpg exist, the loop stops at image2.jpg.
        int i = 0;
        while (file.exists())
        {
            i++;
            fileName = baseName + i + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int pixels)
    {
        // Applies the current caption state to the page at position and to the page after it.
        // updateFragmentState ignores an index past the last page.
        updateFragmentState(position, captionState, false);
        updateFragmentState(position + 1, captionState, false);
    }

    @Override
    public final void onPageSelected(int position)
    {
        // Clears the pager's stored currentPageView before captions are applied to the newly
        // selected page.
        pager.currentPageView = null;
        updateFragmentState(position, captionState, false);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery205279_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId()
    {
        int overridesId = super.getDetailOverridesResId();
        // Maps both unpinned detail styles to their pinned versions; any other style from the
        // parent is used unchanged.
        if (overridesId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (overridesId == R.style.DetailOverrides_UnpinnedNoImage)
        {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return overridesId;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // Class names of the activities this detail screen may treat as parents.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        return helper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int position = pager.getCurrentItem();
        if (position != -1)
        {
            // Group ids match those given in onCreateContextMenu: 1 sets the wallpaper and 3
            // shares. Group 2 is consumed without doing anything, and unknown groups go to the
            // parent.
            switch (item.getGroupId())
            {
            case 1:
                if (wallpaperEnabled)
                {
                    checkStoragePermissionAndSet();
                }
                break;

            case 2:
                break;

            case 3:
                if (shareEnabled)
                {
                    Intent intent = createShareIntent(position);
                    if (intent != null)
                    {
                        startActivity(intent);
                    }
                }
                break;

            default:
                return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery205279_activity_title);
        if (bundle != null)
        {
            // Restores the toggled state after recreation, defaulting to shown when the key is
            // absent.
            captionState = bundle.getBoolean("CaptionState", true);
        } else
        {
            captionState = captionsEnabled;
        }
        // Must be assigned before the adapter exists, because getItem passes imageCache to
        // each new page.
        imageCache = ImageCache.getInstance(this);
        // The receiver is registered before any wallpaper can be set from this screen, so the
        // success toast cannot be missed.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // The gap between pages is 16 dp. At density 2.0 that is 32 px.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // From here on, page scrolls and selections push captionState into the visible pages.
        pager.setOnPageChangeListener(this);
        if (useIntentIndex)
        {
            Bundle extras = getIntent().getExtras();
            int position;
            if (extras != null)
            {
                // -1 means no starting page was given, so the pager stays on page 0.
                position = extras.getInt("index_position", -1);
            } else
            {
                position = -1;
            }
            if (position != -1)
            {
                // false jumps straight to the page without a scroll animation.
                pager.setCurrentItem(position, false);
            }
        }
        // Loads the banner into the layout's ad container. onDelayedAdLoad loads it again.
        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdUnitIds.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled)
        {
            // The group id, not the item id, identifies the action in onContextItemSelected.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled)
        {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The inflated menu holds the caption and wallpaper items; each is removed when its
        // feature is off.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null)
        {
            if (!captionsEnabled)
            {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // The share item is added in code, so it exists only when sharing is enabled.
        if (shareEnabled)
        {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null)
            {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null)
                {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdUnitIds.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the receiver must not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        // Wallpaper and share go through the switch below; the caption toggle runs after it.
        if (itemId != R.id.captions)
        {
            switch (itemId)
            {
            case R.id.set_as_wallpaper:
                checkStoragePermissionAndSet();
                return true;

            case R.id.share:
                // The item exists only when sharing is enabled, so this shares the current page's
                // photo.
                startActivity(createShareIntent(pager.getCurrentItem()));
                return true;

            default:
                return super.onOptionsItemSelected(item);
            }
        }
        // Toggle captions on the current page, then on every other live page.
        captionState = !captionState;
        int currentItem = pager.getCurrentItem();
        // Only the visible page gets scrollText true; the others are updated silently below.
        updateFragmentState(currentItem, captionState, true);
        for (int k = 0; k < pagerAdapter.getCount(); k++)
        {
            Fragment fragment = null;
            // A fragment whose reference was cleared or collected is skipped. It picks up
            // captionState from getItem when it is recreated.
            WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(k);
            if (fragmentRef != null)
            {
                fragment = fragmentRef.get();
            }
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)fragment;
            if (k != currentItem && photoViewerFragment != null)
            {
                photoViewerFragment.setCaptionState(captionState, false);
            }
        }
        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int grantResults[])
    {
        // Only request code 2 is handled here. A denial, or an empty result from a cancelled
        // request, does nothing.
        if (requestCode != 2)
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            // Reaches the same wallpaper path as an already-granted permission, for the page shown
            // now.
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle)
    {
        if (bundle != null)
        {
            // Reads the same key as onCreate, before super restores the view hierarchy.
            captionState = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        if (bundle != null)
        {
            // Written under the key read back in onCreate and onRestoreInstanceState.
            bundle.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // The layout must provide the pager and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_main);
    }

    /**
     * Indices outside the adapter's range are ignored. instantiateItem returns the existing
     * fragment for position or creates one, and both flags are passed on unchanged.
     */
    private void updateFragmentState(int position, boolean showCaptions, boolean scrollText)
    {
        if (position >= 0 && position < pagerAdapter.getCount())
        {
            // instantiateItem also updates the adapter's weak-reference map for this position.
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
            if (fragment != null)
            {
                fragment.setCaptionState(showCaptions, scrollText);
            }
        }
    }

    private void checkStoragePermissionAndSet()
    {
        // Must match the code onRequestPermissionsResult handles, or a grant would not set the
        // wallpaper.
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // The rationale dialog appears only when the system reports it should, which is
            // typically after an earlier denial.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // Only the positive button requests the permission.
                        if (which != DialogInterface.BUTTON_POSITIVE)
                        {
                            return;
                        }
                        ActivityCompat.requestPermissions(Gallery205279_Content.this, new String[] {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, permissionRequestCode);
                    }
                };
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            } else
            {
                // No rationale needed, so the system permission prompt is shown at once with code
                // 2.
                ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 2);
                return;
            }
        } else
        {
            // Permission is already held, so the current page is set right away.
            setAsWallpaper(pager.getCurrentItem());
            return;
        }
    }

    private void setAsWallpaper(int position)
    {
        if (wallpaperEnabled)
        {
            // Below API 9 (GINGERBREAD), unless the helper asks for the chooser, the asset is
            // streamed straight into the wallpaper. Every other case copies the file and offers a
            // "set as" chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useSetAsChooser())
            {
                String assetPath = getPhotoPath(position);
                if (assetPath != "")
                {
                    try
                    {
                        // The flag is raised before setStream so the resulting WALLPAPER_CHANGED
                        // broadcast produces the success toast.
                        wallpaperPending = true;
                        // AssetManager.open reads the asset by path relative to the assets root.
                        InputStream inputStream = getResources().getAssets().open(assetPath);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        }
                        finally
                        {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                        return;
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            if (wallpaperEnabled)
            {
                String assetPath = getPhotoPath(position);
                if (assetPath != "")
                {
                    // wallpaperEnabled is true on this path, so the copy is named "wallpaper" plus
                    // the original extension.
                    Uri uri = copyImageToPictures(position, wallpaperEnabled);
                    File file = new File(uri.getPath());
                    String filePath = file.getAbsolutePath();
                    // Looks up the copied file's MediaStore row by its absolute path in the _data
                    // column.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                        "_id"
                    }, "_data=? ", new String[] {
                        filePath
                    }, null);
                    Uri contentUri;
                    if (cursor != null && cursor.moveToFirst())
                    {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else
                    if (file.exists())
                    {
                        // No row exists yet, for example before the scanner has run, so one is
                        // inserted for the file that now exists.
                        ContentValues values = new ContentValues();
                        values.put("_data", filePath);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else
                    {
                        contentUri = null;
                    }
                    if (cursor != null)
                    {
                        // Closed on every branch, whether or not a row was found.
                        cursor.close();
                    }
                    if (contentUri != null)
                    {
                        // ATTACH_DATA is the system "set as" action; apps that handle it can take
                        // the image as wallpaper or contact photo.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Lets the receiving app open the MediaStore Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // Starts the chosen app in a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try
                        {
                            startActivity(chooser);
                            return;
                        }
                        catch (ActivityNotFoundException notFound)
                        {
                            // With no app to handle the chooser, the helper's fallback is tried
                            // first, then a direct wallpaper set from the asset.
                            if (WallpaperHelper.hasFallback())
                            {
                                WallpaperHelper.showFallback(this);
                                return;
                            }
                            try
                            {
                                if (assetPath != "")
                                {
                                    try
                                    {
                                        // Raised before setStream so the broadcast that follows
                                        // shows the success toast.
                                        wallpaperPending = true;
                                        InputStream inputStream = getResources().getAssets().open(assetPath);
                                        try
                                        {
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                        }
                                        finally
                                        {
                                            inputStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                        return;
                                    }
                                    catch (IOException e)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                return;
                            }
                            catch (NullPointerException ignored)
                            {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    static 
    {
        // Runs once when the class loads, before any instance uses helper.
        helper = new MivorioActivity.NavigationHelper();
    }

    /**
     * Inner class, so it reads and clears the activity's wallpaperPending flag.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver
    {

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Wallpaper changes this screen did not start leave the flag false and show nothing.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

        private WallpaperChangedReceiver()
        {
        }

    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {

        /**
         * Keyed by page position. Weak references let destroyed fragments be collected while live
         * ones stay reachable.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null)
            {
                // The reference is cleared but the map entry stays; readers get null and skip it.
                fragmentRef.clear();
            }
        }

        @Override
        public final int getCount()
        {
            // Re-read from resources on every call, so the count always equals the photo-file
            // array length.
            return getResources().getStringArray(R.array.Gallery205279_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position)
        {
            Resources resources = getResources();
            if (resources != null)
            {
                String files[] = resources.getStringArray(R.array.Gallery205279_photo_files);
                String titles[] = resources.getStringArray(R.array.Gallery205279_photo_titles);
                // Titles and captions are parallel arrays indexed like files; each must be at
                // least as long as files.
                String captions[] = resources.getStringArray(R.array.Gallery205279_photo_captions);
                if (files != null && titles != null && captions != null)
                {
                    // The new fragment takes the caption state current at creation time and the
                    // activity's shared image cache.
                    return PhotoViewerFragment.newInstance("Gallery205279/gallery_987009_856639_205279/" + files[position], titles[position], captions[position], captionState, imageCache);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            // The parent returns the fragment already held for position or creates one through
            // getItem.
            Object object = super.instantiateItem(container, position);
            if (object != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment)object;
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null)
                {
                    fragmentRef.clear();
                }
                // Replaces any older reference so the map points at the fragment now shown for
                // this position.
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }
    }

}
