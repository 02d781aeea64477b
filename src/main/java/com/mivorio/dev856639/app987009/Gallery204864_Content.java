/*
 * Shows a swipeable gallery of photos bundled as app assets, one fragment per page, with captions,
 * sharing and a set-as-wallpaper action. The pager adapter builds each page from three parallel
 * string-array resources (file names, titles, captions) and keeps weak references to live pages.
 * The activity uses those references to push its single caption-visibility flag to every page when
 * the flag is toggled, and again as pages scroll into view. Setting a wallpaper passes a
 * storage-permission check first. The photo is then either streamed straight into
 * WallpaperManager, or copied into public Pictures storage, registered with MediaStore and offered
 * through a chooser. A receiver registered in onCreate and unregistered in onDestroy confirms a
 * pending direct wallpaper change with a toast.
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
import android.content.res.AssetManager;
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
import android.support.v4.view.ViewPager;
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

/**
 * Acts as its own page-change listener, so the caption state follows both the selected page and
 * the page being dragged into view.
 */
public class Gallery204864_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	// We'll use a fragment to host each photo page
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count comes from the file-name array alone. getItem indexes the title and
			// caption arrays by the same position, so both must have at least this many entries.
			return getResources().getStringArray(R.array.Gallery204864_photo_files).length;
		}

		@Override
		public Fragment getItem(int i) {
			final Resources resources = getResources();
			if (resources != null) {
				final String[] assetNames = resources.getStringArray(R.array.Gallery204864_photo_files);
				final String[] titles = resources.getStringArray(R.array.Gallery204864_photo_titles);
				final String[] captions = resources.getStringArray(R.array.Gallery204864_photo_captions);
				if (assetNames != null && titles != null && captions != null) {
					// Position 2, for example, takes the third entry of each array, plus the
					// current caption flag and the shared image cache. imageCache must therefore
					// be set before the pager creates any page.
					return PhotoViewerFragment.newInstance("Gallery204864/gallery_987009_856639_204864/" + assetNames[i], titles[i], captions[i], captionsVisible, imageCache);
				}
			}
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			// Pages are keyed by position. After the superclass drops a page, its weak reference
			// is cleared but the map entry stays, so later lookups get null for destroyed pages.
			WeakReference<Fragment> reference = fragments.get(position);

			// And release our reference to it
			if (reference != null) {
				reference.clear();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentStatePagerAdapter returns the fragment it already holds for this position,
			// or creates one through getItem. That is why updateFragmentState can call this as a
			// lookup without building duplicates.
			final Object item = super.instantiateItem(container, position);
			if (item != null) {
				final PhotoViewerFragment fragment = (PhotoViewerFragment)item;
				// Any older reference for this position is cleared and replaced, so the map keeps
				// at most one entry per position, pointing at the latest fragment.
				WeakReference<Fragment> reference = fragments.get(position);
				if (reference != null) {
					reference.clear();
				}
				fragments.put(position, new WeakReference<Fragment>(fragment));
			}
			return item;
		}

		/**
		 * Weak references let destroyed fragments be collected while onOptionsItemSelected can
		 * still reach every page that is alive.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();
	}

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	int currentIndex = -1;
	/**
	 * When true, onCreate jumps to the page index passed by the launching intent.
	 */
	private boolean restorePosition = true;
	/**
	 * Gates the wallpaper entries in both menus and the work in setAsWallpaper. It is false on
	 * devices DeviceCapabilities reports as unsupported.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	/**
	 * Caption visibility used when there is no saved state. When it is false, the captions toggle
	 * is also removed from the options menu.
	 */
	private boolean captionsDefault = true;

	private static final int REQUEST_WRITE_EXTERNAL_PERMISSION_SET_WALLPAPER = 2;
	/**
	 * Set before any rationale dialog, so that dialog's OK button requests the permission with the
	 * code onRequestPermissionsResult matches.
	 */
	private int permissionRequestCode;

	/**
	 * Static, so one helper serves every instance of this activity.
	 */
	private static MivorioActivity.NavigationHelper activityHelper = new MivorioActivity.NavigationHelper();

	@Override
	protected boolean isParentReachable() {
		return Gallery204864_Content.activityHelper.isParentReachable(this, "material");
	}

	@Override
	protected int getDetailOverridesResId() {
		// Switch unpinned styles to their pinned variants
		int detailStyleOverrides = super.getDetailOverridesResId();
		// The pager screen needs a pinned detail style. Each unpinned variant, with or without a
		// background image, is swapped for its pinned counterpart, and any other style passes
		// through unchanged.
		if (detailStyleOverrides == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			detailStyleOverrides = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (detailStyleOverrides == R.style.DetailOverrides_UnpinnedNoImage) {
			detailStyleOverrides = R.style.DetailOverrides_PinnedNoImage;
		}
		return detailStyleOverrides;
	}

	@Override
	public void onPageScrollStateChanged(int i) {
		// Nothing to do here
	}

	@Override
	public void onPageScrolled(int i, float v, int pixels) {
		// Update the caption state of the current and the next page
		updateFragmentState(i, captionsVisible, false);
		updateFragmentState(i + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int i) {
		// Clears the pager's cached view of the old page before the new page's caption state is
		// applied.
		pager.currentPageView = null;
		updateFragmentState(i, captionsVisible, false);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery204864_activity_title);

		// Saved state takes priority over the default. A saved bundle without the key yields true,
		// not captionsDefault.
		captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean(captionsStateKey, true) : captionsDefault;

		// Must be set before the adapter builds any page, because getItem passes this cache to
		// every fragment.
		imageCache = ImageCache.getInstance(this);

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// The receiver only acts while wallpaperPending is set. The registration here is paired
		// with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, intentFilter);

		// Set up the pager widget with the adapter
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// Leaves a 16 dp gap between pages, converted to pixels for the screen density; at density
		// 2.0 that is 32 px.
		pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		// Show the specified item if required
		if (restorePosition) {
			final Bundle data = getIntent().getExtras();
			// Missing extras or a missing "index_position" both give -1, which leaves the pager on
			// its first page. A valid index is shown directly, without a scroll animation.
			int position = (data != null) ? data.getInt("index_position", -1) : -1;
			if (position != -1) {
				pager.setCurrentItem(position, false);
			}
		}

		// The layout must contain contentAdLayout; the banner is loaded again from
		// onDelayedAdLoad.
		AdBanner.load(this, findViewById(R.id.contentAdLayout), AdUnitIds.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
		super.onCreateContextMenu(contextMenu, view, contextMenuInfo);

		// The group id carries the action: group 1 sets the wallpaper and group 3 shares. Every
		// item uses id 0, so onContextItemSelected switches on the group.
		contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			// Features that are turned off lose their inflated menu items, so
			// onOptionsItemSelected never sees them.
			if (!captionsDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			// Share is added in code under R.id.share, so it routes through onOptionsItemSelected
			// like the inflated items. It is shown as an action with its own icon.
			MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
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
	public boolean onContextItemSelected(final MenuItem item) {
		final int photoIndex = pager.getCurrentItem();
		if (photoIndex == -1) {
			return super.onContextItemSelected(item);
		}
		switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					// If storage permission is already granted, the wallpaper is set at once.
					// Otherwise it is set later from onRequestPermissionsResult.
					requestWallpaperPermission();
				}
				return true;
			case 2:
				return true;
			case 3:
				if (shareEnabled) {
					// Share to an app that can process the photos (SEND/image/jpeg)
					final Intent shareIntent = createShareIntent(photoIndex);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * On devices older than Gingerbread where WallpaperHelper does not ask for a chooser, the
	 * asset stream is written directly through WallpaperManager. Otherwise the photo is exported
	 * to public storage, looked up or inserted in MediaStore, and offered to apps through an
	 * ATTACH_DATA chooser.
	 */
	private void setAsWallpaper(final int photoIndex) {

		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useSetAsChooser()) {
				String assetName = getPhotoAssetPath(photoIndex);
				if (assetName != "") {
					try {
						// The flag is raised before setStream, so the WALLPAPER_CHANGED broadcast
						// that follows shows the success toast. On an IOException the flag is
						// reset and a failure toast is shown instead.
						wallpaperPending = true;
						final InputStream stream = getResources().getAssets().open(assetName);
						WallpaperManager wm = WallpaperManager.getInstance(this);
						try {
							wm.setStream(stream);
						} finally {
							// The stream is closed in finally whether setStream succeeds or
							// throws.
							stream.close();
						}

						getActivityTitleForAnalytics();

					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				// Returning here keeps the direct path from also exporting the file and opening
				// the chooser.
				return;
			}

			if (wallpaperEnabled) {
				String assetName = getPhotoAssetPath(photoIndex);
				if (assetName != "") {

					Uri imageUri = exportPhotoToGallery(photoIndex, wallpaperEnabled);
					File file = new File(imageUri.getPath());
					String filePath = file.getAbsolutePath();
					Uri contentUri = null;
					// An existing MediaStore row is found by matching its DATA column to the file
					// path. Its id is then appended to the images URI; id 42, for example, gives
					// the images/media/42 content Uri.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.Media._ID },
							MediaStore.Images.Media.DATA + "=? ",
							new String[] { filePath }, null);
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor
								.getColumnIndex(MediaStore.MediaColumns._ID));
						contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
					} else {
						// If the row is not there yet, because the scan requested during export
						// may still be running, a row holding only the file path is inserted,
						// provided the copy exists.
						if (file.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
					}
					if (cursor != null) {
						cursor.close();
					}

					// Without a content Uri there is nothing to hand to other apps, and the method
					// ends without feedback.
					if (contentUri != null) {
						final Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						setWallpaperIntent.setDataAndType(contentUri, "image/*");
						setWallpaperIntent.putExtra("mimeType", "image/*");
						// The grant flags let the app chosen by the user open the MediaStore Uri.
						setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						final Intent chooser = Intent.createChooser(setWallpaperIntent, getString(R.string.set_as_chooser_title));
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						getActivityTitleForAnalytics();

						try {
							startActivity(chooser);
						} catch (ActivityNotFoundException e) {
							// When no app handles ATTACH_DATA, WallpaperHelper's fallback is shown
							// if it has one. Otherwise the asset is streamed directly into
							// WallpaperManager, as on the pre-Gingerbread path.
							if (WallpaperHelper.hasFallback()) {
								WallpaperHelper.showFallback(this);
							} else {
								try {
									if (assetName != "") {
										try {
											wallpaperPending = true;
											final InputStream stream = getResources().getAssets().open(assetName);

											WallpaperManager wm = WallpaperManager.getInstance(this);

											try {
												wm.setStream(stream);
											} finally {
												stream.close();
											}

											getActivityTitleForAnalytics();

										} catch (IOException e2) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException e2) {

								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * WRITE_EXTERNAL_STORAGE is checked because the chooser path writes the photo to public
	 * storage. If the system asks for a rationale, a dialog explains it and only OK makes the
	 * request; otherwise the request is made straight away.
	 */
	private void requestWallpaperPermission() {
		permissionRequestCode = REQUEST_WRITE_EXTERNAL_PERMISSION_SET_WALLPAPER;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String permissionDialogMessage = getString(R.string.file_save_permission_request);
				final DialogInterface.OnClickListener permissionListener =
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int buttonId) {
								switch (buttonId) {
									// Negative just closes, positive asks for the permission.
									case DialogInterface.BUTTON_NEGATIVE:
										break;
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery204864_Content.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												permissionRequestCode);
										break;
								}
							}
						};
				new android.support.v7.app.AlertDialog.Builder(this)
						.setMessage(permissionDialogMessage)
						.setPositiveButton(android.R.string.ok, permissionListener)
						.setNegativeButton(android.R.string.cancel, permissionListener)
						.create()
						.show();
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						REQUEST_WRITE_EXTERNAL_PERMISSION_SET_WALLPAPER);
			}
			return;
		}
		setAsWallpaper(pager.getCurrentItem());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case REQUEST_WRITE_EXTERNAL_PERMISSION_SET_WALLPAPER: {
				// An empty result array or a denial does nothing. On a grant, the page index is
				// read again, so whichever page is showing at that moment becomes the wallpaper.
				if (grantResults.length > 0 &&
						grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pager.getCurrentItem());
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	/**
	 * Returns "" for an index outside the array or an empty file-name entry. Otherwise it prefixes
	 * the gallery folder, so an entry "a.jpg" becomes
	 * "Gallery204864/gallery_987009_856639_204864/a.jpg".
	 */
	private String getPhotoAssetPath(final int photoIndex) {
		final Resources resources = getResources();
		final String[] assetNames = resources.getStringArray(R.array.Gallery204864_photo_files);
		if ((photoIndex < 0) || (photoIndex >= assetNames.length) || "".equals(assetNames[photoIndex])) {
			return "";
		}
		return "Gallery204864/gallery_987009_856639_204864/" + assetNames[photoIndex];
	}

	private Uri exportPhotoToGallery(final int photoIndex, final boolean isWallpaper) {
		File backupFile = null;
		Uri imageUri = null;

		final String assetName = getPhotoAssetPath(photoIndex);
		if (assetName != "") {
			// The asset path is parsed only to take its last segment, the file name.
			imageUri = Uri.parse(assetName);
			if (imageUri != null) {
			String  imageUrlFileName = imageUri.getLastPathSegment();
			// The extension keeps its dot, so "a.png" gives ".png". The name must contain a dot,
			// because substring is given lastIndexOf's result.
			String  imageUrlFileType = imageUrlFileName.substring(imageUrlFileName.lastIndexOf("."));

			// Get the base name and extension
			String baseName = null;
			String extension = null;
			if (isWallpaper) {
				// Wallpaper exports are named "wallpaper" plus the photo's own extension, for
				// example "wallpaper.png".
				baseName = "wallpaper";
				extension = ".jpg";
				if (imageUrlFileName != null && !"".equals(imageUrlFileName)) {
					extension = imageUrlFileName.substring(imageUrlFileName.lastIndexOf("."));
				}
			} else {
				baseName = "image";
				extension = ".jpg";
				if (imageUrlFileName != null && !"".equals(imageUrlFileName)) {
					baseName = imageUrlFileName;
					extension = imageUrlFileType;
				}
			}
			File dir;

			// getExternalStoragePublicDirectory needs Froyo, so older devices build the same
			// Pictures subfolder by hand under the external storage root.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "تسريحات شعر للعروس 2019");
			} else {
				dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "تسريحات شعر للعروس 2019");
			}

			if (!dir.exists()) {
				dir.mkdirs();
			}
			final String pathName = dir.getAbsolutePath();

			String outputFileUrl = null;
			if (pathName != null) {
				// Picks a file name not yet used in the folder, so earlier exports are not
				// overwritten.
				outputFileUrl = buildUniqueFileUrl(pathName, baseName, extension);
			}


			if (outputFileUrl != null) {
				imageUri = Uri.parse(outputFileUrl);
				if (imageUri != null) {
					backupFile = new File(imageUri.getPath());
				}
			} else {
				imageUri = null;
			}

			if (backupFile != null) {
				try {
					// Copy the file, write permission should have been granted
					final AssetManager assets = getResources().getAssets();
					// openFd needs the asset to be stored uncompressed in the package; otherwise
					// it throws IOException, which the catch below handles.
					final AssetFileDescriptor afd = assets.openFd(assetName);
					copyAssetToFile(afd, backupFile);

					// Requests a media scan so the copy shows up in gallery apps. setAsWallpaper
					// inserts the row itself if the scan has not finished.
					final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
					sendBroadcast(mediaScanIntent);

				} catch (IOException ex) {
					ex.printStackTrace();
					// No partial copy is offered; the user is told.
					backupFile.delete();
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
			}
		}
		return imageUri;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save UI state changes to the savedInstanceState.
		super.onSaveInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			// The key written here is read back in both onCreate and onRestoreInstanceState.
			savedInstanceState.putBoolean(captionsStateKey, captionsVisible);
		}
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.set_as_wallpaper:
				requestWallpaperPermission();
				return true;
			case R.id.share:
				// Shares whichever page is currently shown.
				startActivity(createShareIntent(pager.getCurrentItem()));
				// always consume this option (disabled ones will be removed)
				return true;
			case R.id.captions:
				// The visible page is updated with scrollText true, and every other live page from
				// the weak-reference map is updated without scrolling. Pages not alive get the new
				// flag from getItem when they are recreated.
				captionsVisible = !captionsVisible;
				final int position = pager.getCurrentItem();
				updateFragmentState(position, captionsVisible, true);
				for (int i=0 ; i<pagerAdapter.getCount() ; i++) {
					PhotoViewerFragment fragment = null;
					WeakReference<Fragment> reference = pagerAdapter.fragments.get(i);
					if (reference != null) {
						fragment = (PhotoViewerFragment) reference.get();
					}
					if (i != position && fragment != null) {
						fragment.setCaptionState(captionsVisible, false);
					}
				}
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restore UI state from the savedInstanceState.
		if (savedInstanceState != null) {
			// Uses the same default of true as onCreate when the key is absent.
			captionsVisible = savedInstanceState.getBoolean(captionsStateKey, true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	private static final String captionsStateKey = "CaptionState";

	/**
	 * Positions outside 0 to count - 1 are ignored. The fragment comes through instantiateItem,
	 * which returns the page already held for that position and also refreshes its weak-reference
	 * entry.
	 */
	private void updateFragmentState(final int position, final boolean showCaptions, final boolean scrollText) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			final PhotoViewerFragment currentFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
			if (currentFragment != null) {
				currentFragment.setCaptionState(showCaptions, scrollText);
			}
		}
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. The streams are closed in finally, which
	 * flushes the buffered output. Any IOException is logged and rethrown, so exportPhotoToGallery
	 * can delete the partial copy.
	 */
	private static void copyAssetToFile(AssetFileDescriptor source, File destination) throws IOException {
		InputStream sourceIs = null;
		OutputStream destinationOs = null;
		try {
			final byte[] buffer = new byte[8192];
			int n;

			sourceIs = new BufferedInputStream(source.createInputStream());
			destinationOs = new BufferedOutputStream(new FileOutputStream(destination));

			while ((n = sourceIs.read(buffer)) != -1) {
				destinationOs.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (sourceIs != null) {
					sourceIs.close();
				}
				if (destinationOs != null) {
					destinationOs.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private static String buildUniqueFileUrl(final String dirPath, final String basename, final String extension) {
		String fileName = basename + extension;
		File f = new File(dirPath, fileName);
		int i = 0;
		while (f.exists()) {
			i++;
			fileName = basename + i + extension;
			f = new File(dirPath, fileName);
		}
		return "file://" + dirPath +  File.separator + fileName;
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
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		// Loads the same content banner as onCreate, once the superclass has run its delayed-load
		// step.
		AdBanner.load(this, findViewById(R.id.contentAdLayout), AdUnitIds.CONTENT);
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Java runs field initializers in declaration order, so captionsDefault is already true when
	 * this field copies it.
	 */
	private boolean captionsVisible = captionsDefault;

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery204864_activity_title);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void setContentView() {
		// This layout must provide the pager and contentAdLayout ids that onCreate looks up.
		setContentView(R.layout.photo_main);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate; the same receiver instance is used for
		// both.
		unregisterReceiver(wallpaperReceiver);
	}

	/**
	 * Builds an image/jpeg SEND intent whose stream is a content Uri made of the app's
	 * asset-provider authority plus the asset path, wrapped in a chooser. Returns null when
	 * sharing is off or the index has no asset.
	 */
	private Intent createShareIntent(final int index) {
		if (shareEnabled) {
			Intent intShare = null;
			if (shareEnabled) {
				intShare = new Intent(android.content.Intent.ACTION_SEND);
				intShare.setType("image/jpeg");
				final String assetName = getPhotoAssetPath(index);
				if (assetName != "") {
					intShare.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev856639.app987009.provider.FileAssetProvider/" +  assetName));
				} else {
					intShare = null;
				}
			}
			if (intShare != null) {
				return Intent.createChooser(intShare, getString(R.string.share_using));
			}
		}
		return null;
	}

	/**
	 * Raised just before a direct WallpaperManager write and cleared after the success toast or on
	 * failure. The chooser path never raises it.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Assigned in onCreate and shared by every photo page.
	 */
	private ImageCache imageCache = null;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Wallpaper changes this screen did not start through WallpaperManager leave the flag
			// false and produce no toast.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
