/*
 * Shows a swipeable photo gallery whose images are bundled assets listed in string-array
 * resources, and lets the user toggle captions, share the current photo or set it as wallpaper. A
 * fragment state pager adapter builds one viewer fragment per array entry and keeps weak
 * references to the fragments it has instantiated, so the caption toggle can reach pages already
 * created. A wallpaper request first passes a write-storage permission check. It then either
 * streams the asset straight to the wallpaper manager, or copies it to the public pictures folder,
 * registers it with the media store and offers it through an attach-data chooser. A receiver
 * registered in onCreate and unregistered in onDestroy shows a success toast when the wallpaper
 * changes while a request is pending, and caption visibility survives recreation through the saved
 * instance state.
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

public class Gallery204865_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Static, so one helper is shared by every instance of this activity; only isParentReachable
	 * uses it.
	 */
	private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

	/**
	 * Set just before a permission request and read again when the rationale dialog's OK button is
	 * clicked, so the same code reaches onRequestPermissionsResult.
	 */
	private int permissionRequestCode;

	/**
	 * Request code that onRequestPermissionsResult matches before it sets the wallpaper; any other
	 * code goes to the superclass.
	 */
	private static final int PERMISSION_REQUEST_WRITE_STORAGE_WALLPAPER = 2;


	/**
	 * PagerAdapter used to group manage the multiple photo images
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Maps page position to the fragment last instantiated there. destroyItem clears the
		 * reference but leaves the entry, so a lookup may return a reference whose get() is null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs =
				new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count is the length of the files array. The titles and captions arrays are
			// indexed by the same position in getItem, so they need at least as many entries.
			Resources r = getResources();
			String[] files = r.getStringArray(R.array.Gallery204865_photo_files);
			return files.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Stays null if resources or any of the three arrays are unavailable.
			PhotoViewerFragment result = null;
			Resources r = getResources();
			if (r != null) {
				String[] files = r.getStringArray(R.array.Gallery204865_photo_files);
				String[] titles = r.getStringArray(R.array.Gallery204865_photo_titles);
				String[] captions = r.getStringArray(R.array.Gallery204865_photo_captions);
				if (files != null && titles != null && captions != null) {
					// Asset-relative path built with the same prefix as getPhotoPath, so viewer,
					// share and wallpaper all refer to the same asset.
					String photoPath = "Gallery204865/gallery_987009_856639_204865/" + files[position];
					result = PhotoViewerFragment.newInstance(photoPath,
							titles[position], captions[position], captionState, imageCache);
				}
			}
			return result;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment already held for this position or else creates
			// one through getItem; setFragmentState relies on this to reach the live fragment. The
			// cast assumes every page is a PhotoViewerFragment.
			Object obj = super.instantiateItem(container, position);
			if (obj != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
				// Any earlier reference is cleared before the new one replaces it, so no stale
				// fragment stays reachable through the map.
				WeakReference<Fragment> oldRef = fragmentRefs.get(position);
				if (oldRef != null) {
					oldRef.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Clearing the reference makes the caption loop in onOptionsItemSelected skip this
			// destroyed page.
			WeakReference<Fragment> oldRef = fragmentRefs.get(position);
			if (oldRef != null) {
				oldRef.clear();
			}
		}
	}

	/* Whether to initialize pager to position set by the Intent passed to the activity */
	private boolean useIntentIndex = true;

	/**
	 * Evaluated once per instance; when false, the wallpaper options item is removed and no
	 * wallpaper context item is added.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsDefault = true;

	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The toast appears only while a request from this screen is pending, so wallpaper
			// changes made elsewhere stay silent. Resetting the flag limits it to one toast per
			// request.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	private boolean wallpaperPending = false;
	PhotoPagerAdapter adapter;
	/**
	 * Field initializers run in textual order, so captionsDefault (true) is already set here;
	 * onCreate overwrites this from the saved state.
	 */
	private boolean captionState = captionsDefault;
	PhotoViewPager pager;

	private ImageCache imageCache = null;

	int pendingPosition = -1;

	/**
	 * Copies the asset at the given position into a subfolder of the public pictures directory
	 * under a name that is not yet taken, and returns its file URI. Returns null when the position
	 * has no asset path. For a wallpaper and an asset named "beach.jpg", the target is
	 * "wallpaper.jpg", or "wallpaper1.jpg" if that file exists.
	 */
	private Uri exportPhoto(int position, boolean forWallpaper) {
		Uri result = null;
		String assetRelPath = getPhotoPath(position);
		if (assetRelPath != "") {
			Uri imageUri = Uri.parse(assetRelPath);
			if (imageUri != null) {
				String filename = imageUri.getLastPathSegment();
				String fileTitle;
				// Extension includes the dot: "beach.jpg" gives ".jpg".
				String fileExtension = filename.substring(filename.lastIndexOf("."));
				if (forWallpaper) {
					if (filename == null || "".equals(filename)) {
						fileTitle = "wallpaper";
						fileExtension = ".jpg";
					} else {
						fileTitle = "wallpaper";
						fileExtension = filename.substring(filename.lastIndexOf("."));
					}
				} else {
					if (filename == null || "".equals(filename)) {
						fileTitle = "image";
						fileExtension = ".jpg";
					} else {
						fileTitle = filename;
					}
				}

				File destDir, externalDir;

				// be backwards compatible - Build API 8's
				// getExternalStoragePublicDirectory()
				// system method is not available pre API 8
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					// Subfolder with a fixed name directly under the Pictures directory.
					externalDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					destDir = new File(externalDir, File.separator + "\u062a\u0633\u0631\u064a\u062d\u0627\u062a \u0634\u0639\u0631 \u0644\u0644\u0639\u0631\u0648\u0633 2019");
				} else {
					destDir = new File(
							Environment.getExternalStorageDirectory() +
									File.separator +  Environment.DIRECTORY_PICTURES + File.separator + "\u062a\u0633\u0631\u064a\u062d\u0627\u062a \u0634\u0639\u0631 \u0644\u0644\u0639\u0631\u0648\u0633 2019");
				}
				// Missing parent directories are created before the name search so the copy has
				// somewhere to go.
				if (!destDir.exists()) {
					// create the output directory
					destDir.mkdirs();
				}
				String saveDirPath = destDir.getAbsolutePath();
				String storedFileUri = null;
				if (saveDirPath != null) {
					storedFileUri = uniqueFileUri(saveDirPath, fileTitle, fileExtension);
				}
				Uri externalStorageUri = null;
				File externalStorageFile = null;
				if (storedFileUri != null) {
					externalStorageUri = Uri.parse(storedFileUri);
					if (externalStorageUri != null) {
						externalStorageFile = new File(externalStorageUri.getPath());
					}
				}
				if (externalStorageFile != null) {
					AssetFileDescriptor afd = null;
					try {
						// openFd throws FileNotFoundException, an IOException, for an asset that
						// is stored compressed in the package; that case lands in the catch below.
						afd = getResources().getAssets().openFd(assetRelPath);
						copyAsset(afd, externalStorageFile);
						// Asks the media scanner to index the new file so gallery apps and the
						// media-store lookup in setAsWallpaper can see it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, externalStorageUri));
						result = externalStorageUri;
					} catch (IOException e) {
						e.printStackTrace();
						// No partial copy is offered; the user is told.
						externalStorageFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						// The URI is returned here too. setAsWallpaper then finds no media-store
						// row for it and, because the file was deleted, inserts none, so no
						// chooser opens.
						result = externalStorageUri;
					}
				}
			}
		}
		return result;
	}

	private static String uniqueFileUri(String directory, String filename, String extension) {
		int uniquifier = 0;
		String fileName = filename + extension;
		File f = new File(directory, fileName);

		while (f.exists()) {
			uniquifier++;
			fileName = filename + uniquifier + extension;
			f = new File(directory, fileName);
		}
		String fileUrl = "file://" + directory + File.separator + fileName;
		return fileUrl;
	}

	/**
	 * Sets the wallpaper at once if write-storage access is held. Otherwise it asks for it, after
	 * an explanatory dialog when the system says a rationale should be shown; the grant continues
	 * in onRequestPermissionsResult.
	 */
	private void requestSetWallpaperPermission(){
		int writeExternalPermission;
		permissionRequestCode = PERMISSION_REQUEST_WRITE_STORAGE_WALLPAPER;
		writeExternalPermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (writeExternalPermission != PackageManager.PERMISSION_GRANTED) {
			// Permission has not been granted or denied.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String alertMessage = getString(R.string.file_save_permission_request);

				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only OK issues the request; Cancel or dismissal leaves the wallpaper
						// unchanged with no further prompt.
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery204865_Content.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
							default:
								break;
						}
					}
				};
				new android.support.v7.app.AlertDialog.Builder(this).
						setMessage(alertMessage).
						setPositiveButton(android.R.string.ok, listener).
						setNegativeButton(android.R.string.cancel, listener).
						create().
						show();
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						permissionRequestCode);
			}
		} else {
			// Permission has been granted, or was granted at app install time.
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * Pushes the caption state to the fragment at a position. Positions outside 0 to count-1 are
	 * ignored, which lets onPageScrolled pass position + 1 on the last page. The restore flag is
	 * passed straight through to the fragment.
	 */
	private void setFragmentState(int fragmentPosition, boolean captionState, boolean restore) {
		if (fragmentPosition >= 0 && fragmentPosition < adapter.getCount()) {
			// Returns the fragment the adapter already holds for the position, or creates one
			// through getItem.
			PhotoViewerFragment fragment = (PhotoViewerFragment)adapter.instantiateItem(pager, fragmentPosition);
			if (fragment != null) {
				fragment.setCaptionState(captionState, restore);
			}
		}
	}

	/**
	 * Copies the descriptor's stream to the destination file in 8 KiB chunks. Read, write and
	 * close failures are printed and rethrown to the caller.
	 */
	private static void copyAsset(AssetFileDescriptor source, File destination) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8 * 1024];
			int read;
			in = new BufferedInputStream(source.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destination));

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
				if (out != null) {
					// Closing the buffered output flushes its last bytes to the file, so a failure
					// here also propagates.
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Returns null when sharing is off or the position has no asset. Otherwise it returns a
	 * chooser around an ACTION_SEND intent typed image/jpeg.
	 */
	private Intent createShareIntent(int position) {
		Intent result = null;
		if (shareEnabled) {
			if (shareEnabled) {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("image/jpeg");
				String imagePath = getPhotoPath(position);
				if (imagePath != "") {
					// Content URI made of this provider authority followed by the asset-relative
					// path, so no file is exported for sharing.
					Uri shareUri = Uri.parse("content://com.mivorio.dev856639.app987009.provider.FileAssetProvider/" + imagePath);
					i.putExtra(Intent.EXTRA_STREAM, shareUri);
					result = i;
				}
			}
		}
		if (result != null) {
			result = Intent.createChooser(result,
					getString(R.string.share_using));
		}
		return result;

	}

	/**
	 * Returns "" for a position outside the files array or an empty entry. Otherwise it returns
	 * the prefix plus the entry: for files[0] = "a.jpg", the result is the gallery folder path
	 * ending in "/a.jpg".
	 */
	private String getPhotoPath(int position) {
		String result = "";
		Resources r = getResources();
		String[] files = r.getStringArray(R.array.Gallery204865_photo_files);
		if (position >= 0 && position < files.length && !"".equals(files[position])) {
			result = "Gallery204865/gallery_987009_856639_204865/" + files[position];
		}
		return result;
	}
	/**
	 * Two routes: below Gingerbread, unless the helper asks for a chooser, the asset is streamed
	 * straight to the wallpaper manager. Otherwise it is exported, given a media-store content URI
	 * and offered to other apps through an attach-data chooser.
	 */
	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useSetAsChooser()) {
				String assetPath = getPhotoPath(position);
				if (assetPath != "") {
					try {
						// Set before setStream so the wallpaper-changed broadcast finds it true
						// and shows the success toast.
						wallpaperPending = true;
						InputStream imgStream = getResources().getAssets().open(assetPath);
						try {
							WallpaperManager.getInstance(this).setStream(imgStream);
						} finally {
							imgStream.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				// Ends the method so the chooser route below is not also taken.
				return;
			}
			if (wallpaperEnabled) {
				String assetPath = getPhotoPath(position);
				if (assetPath != "") {
					// wallpaperEnabled is true here, so the exported file is named "wallpaper"
					// plus the asset's extension.
					Uri imageUri = exportPhoto(position, wallpaperEnabled);
					File f = new File(imageUri.getPath());
					String path = f.getAbsolutePath();
					// Looks up an existing media-store row whose DATA column equals the exported
					// file's absolute path.
					Cursor cursor = getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.Images.Media._ID},
							MediaStore.Images.Media.DATA + "=? ",
							new String[]{path}, null);
					Uri contentUri = null;
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(
								cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						contentUri = Uri.withAppendedPath(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								String.valueOf(id));
					} else if (f.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, path);
						contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								values);
					}
					if (cursor != null) {
						cursor.close();
					}
					if (contentUri != null) {
						Intent intent;
						Intent chooserIntent;

						// ATTACH_DATA lets the user choose an app to use the image, for example as
						// wallpaper. The grant flags give that app access to the content URI.
						intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(contentUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						// Added because the chooser is started with a flag for its own task.
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							startActivity(chooserIntent);
						} catch (ActivityNotFoundException notFound) {
							// With no app to handle the chooser, the helper's fallback is shown if
							// it has one; otherwise the asset is streamed directly, as in the
							// early route.
							if (WallpaperHelper.hasFallback()) {
								WallpaperHelper.showFallback(this);
							} else {
								try {
									if (assetPath != "") {
										try {
											wallpaperPending = true;
											InputStream imgStream = getResources().getAssets().open(assetPath);
											try {
												WallpaperManager.getInstance(this).setStream(imgStream);
											} finally {
												imgStream.close();
											}
											getActivityTitleForAnalytics();
										} catch (IOException e) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException e) {
									// give up
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected int getDetailOverridesResId() {
		// Swaps the two unpinned detail styles for their pinned versions and leaves every other
		// style unchanged.
		int result = super.getDetailOverridesResId();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }
		return result;
	}

	@Override
	protected boolean isDetailActivity() { return true; }

	@Override
	protected boolean getHandleCustomWindowColor() { return false; }

	@Override
	public String[] getParentClassNamesArray() {
		// Class names this activity treats as its parents, read from a shared resource array.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery204865_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}
	@Override
	protected boolean isParentReachable() {
		// Delegates to the shared static helper with the "material" argument.
		return navigationHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() { return true; }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		boolean result = false;
		int position = pager.getCurrentItem();
		if (position != -1) {
			Intent shareIntent = null;
			switch (menuItem.getGroupId()) {
				case 1:
					// WallpaperEnabled
					if (wallpaperEnabled) {
						requestSetWallpaperPermission();
					}
					result = true;
					break;
				case 2:
					result = true;
					break;
				case 3:
					// ShareEnabled
					if (shareEnabled) {
						shareIntent = createShareIntent(position);
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					result = true;
					break;
				default:
					break;
			}
			if (!result) {
				// pass-through
				result = super.onContextItemSelected(menuItem);
			}
		} else {
			// pass-through
			result = super.onContextItemSelected(menuItem);
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		int photoIndex;
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery204865_activity_title);

		if (savedInstanceState != null) {
			// Defaults to showing captions when the bundle lacks the key.
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionState = captionsDefault;
		}
		imageCache = ImageCache.getInstance(this);
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// Converts 16 dp to pixels for the gap between pages; at a density of 2.0 this gives 32
		// px.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				16, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		if (useIntentIndex) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				// Opens on the page given by the "index_position" extra, without animation. -1,
				// the default when the extra is missing, keeps the first page.
				photoIndex = bundle.getInt("index_position", -1);
				if (photoIndex != -1) {
					pager.setCurrentItem(photoIndex, false);
				}
			}
		}

		// Show Ads if applicable
		AdBanner.load(this, findViewById(R.id.contentAdLayout),
				AdUnitIds.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		int menuGroup = 1;
		int menuId = 0;
		if (wallpaperEnabled) {
			menu.add(menuGroup, menuId, 0, R.string.photo_context_menu_wallpaper);
			menuId++;
		}
		if (shareEnabled) {
			menuGroup = 3;
			menuId = 0;
			menu.add(menuGroup, menuId, 0, R.string.photo_context_menu_share);
			menuId++;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsDefault) {
			    // removing 'captions' custom setting code
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			MenuItem shareItem = menu.add(Menu.NONE,  R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		// Loads the banner again into the same layout once the superclass signals a delayed ad
		// load.
		super.onDelayedAdLoad();
		// Show Ads if applicable
		AdBanner.load(this, findViewById(R.id.contentAdLayout),
				AdUnitIds.CONTENT);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		switch (id) {
		case R.id.set_as_wallpaper:
			requestSetWallpaperPermission();
			break;
		case R.id.captions:
			captionState = !captionState;
			int currentPosition = pager.getCurrentItem();
			setFragmentState(currentPosition, captionState, true);
			// Pages with no live fragment are skipped; getItem passes the current captionState
			// when they are created later.
			for (int i=0; i < adapter.getCount(); i++) {
				PhotoViewerFragment f = null;
				WeakReference<Fragment> ref = adapter.fragmentRefs.get(i);
				if (ref != null) {
					f = (PhotoViewerFragment)ref.get();
				}
				if (f != null) {
					if (i != currentPosition) {
						f.setCaptionState(captionState, false);
					}
				}

			}
			break;
		case R.id.share:
			Intent shareIntent = createShareIntent(pager.getCurrentItem());
			startActivity(shareIntent);
			break;
		default:
			// pass-through
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Updates both the page being dragged from and the one coming in, so the neighbour already
		// shows the right caption state. The bounds check in setFragmentState absorbs position + 1
		// past the end.
		setFragmentState(position, captionState, false);
		setFragmentState(position + 1, captionState, false);
	}

	@Override
	public void onPageSelected(int position) {
		// Clears the pager's cached page view whenever a different page becomes selected.
		pager.currentPageView = null;
		setFragmentState(position, captionState, false);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the wallpaper request code is handled here, and only a first result of granted
		// continues; a denial does nothing further.
		switch(requestCode) {
			case PERMISSION_REQUEST_WRITE_STORAGE_WALLPAPER:
				if (grantResults.length > 0
							 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// The permission was granted. Set the wallpaper now.
					int currentPosition = pager.getCurrentItem();
					setAsWallpaper(currentPosition);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restored before the superclass call, so the caption state is already in place while the
		// superclass restores state.
		if (savedInstanceState != null) {
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same "CaptionState" key that onCreate and onRestoreInstanceState read
		// back.
		if (outState != null) {
			outState.putBoolean("CaptionState", captionState);
		}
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
		// onCreate looks up R.id.pager and R.id.contentAdLayout after super.onCreate, so this
		// layout has to provide both ids.
		setContentView(R.layout.photo_main);
	}
}
