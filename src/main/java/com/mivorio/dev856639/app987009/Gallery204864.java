/*
 * Shows a grid of photo thumbnails bundled in the app's assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. Asset names come
 * from string-array resources. The adapter loads thumbnails through an image cache, and each view
 * holder sends taps back to onItemClick and builds the context menu that onContextItemSelected
 * decodes. Setting a wallpaper may first wait for a storage permission result, then copies the
 * asset to a public Pictures folder, registers it with the media store and offers a system
 * chooser, setting the wallpaper directly when no chooser exists. wallpaperPending is raised
 * before a direct set and cleared by a receiver, registered in onCreate and unregistered in
 * onDestroy, which shows a success toast.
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

public class Gallery204864 extends MivorioActivity implements ItemClickListener {

	PhotoAdapter adapter;
	/**
	 * Set to 2 before a wallpaper permission request; the rationale dialog passes it to
	 * requestPermissions, and onRequestPermissionsResult matches on 2.
	 */
	int permissionRequestCode;
	/**
	 * -1 means not yet resolved; onCreate resolves it only while it still holds -1.
	 */
	int themeResource = -1;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Adapter position of the photo awaiting wallpaper, kept across the asynchronous permission
	 * request so the result callback can finish the job.
	 */
	private int pendingItemId;

	private Uri buildPhotoUri(int which, boolean forWallpaper) {
		Uri result = null;
		String photoPath = getPhotoPath(which);
		File file = null;
		if (photoPath != "") {
			Uri uri = Uri.parse(photoPath);
			if (uri != null) {
				String filename;
				String extension;

				String photoPathLastSegment = uri.getLastPathSegment();
				int startOfExtension = photoPathLastSegment.lastIndexOf(".");
				// The extension keeps its dot, so "rose.png" gives ".png".
				extension = photoPathLastSegment.substring(startOfExtension);
				filename = photoPathLastSegment;

				if (forWallpaper) {
					if (filename != null && !"".equals(filename)) {
						int startOfExtension2 = filename.lastIndexOf(".");
						extension = filename.substring(startOfExtension2);
						filename = "wallpaper";
					} else {
						filename = "wallpaper";
						extension = ".jpg";
					}
				} else {
					if (filename == null || "".equals(filename)) {
						filename = "image";
						extension = ".jpg";
					}
				}

				File dir = null;

				// The public Pictures directory lookup only exists from API 8, so older devices
				// get the same path built under the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					dir = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES),
							File.separator +
							"تسريحات شعر للعروس 2019");
				} else {
					// public Pictures directory is not available, build the path by hand
					dir = new File(Environment.getExternalStorageDirectory() +
							File.separator +
							"Pictures" +
							File.separator + "تسريحات شعر للعروس 2019");
				}

				// Creates the album folder and any missing parents on first use.
				if (dir.exists() == false) {
					dir.mkdirs();
				}
				String uniqueUrl;
				String dirUrl = dir.getAbsolutePath();
				if (dirUrl != null) {
					uniqueUrl = uniqueFileUrl(dirUrl, filename, extension);
				} else {
					uniqueUrl = null;
				}
				if (uniqueUrl != null) {
					result = Uri.parse(uniqueUrl);
					if (result != null) {
						file = new File(result.getPath());
					}
				}
				if (file != null) {
					try {
						AssetManager am = getResources().getAssets();
						// openFd works only on assets stored uncompressed in the package;
						// otherwise it throws an IOException subclass, caught below.
						AssetFileDescriptor afd = am.openFd(photoPath);
						copyAssetToFile(afd, file);

						// Asks the media scanner to index the copy so gallery apps and the
						// MediaStore lookup in setAsWallpaper can find it.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								result);
						sendBroadcast(intent);

					} catch (IOException e) {
						e.printStackTrace();
						// No partial copy is offered; the user is told.
						file.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return result;
	}

	private static String uniqueFileUrl(String dirUrl, String prefix, String extension) {
		String uniquePostfix = "";
		int uniqueCounter = 0;

		String filename = prefix + extension;
		File file = new File(dirUrl, filename);

		while (file.exists()) {
			uniquePostfix = String.valueOf(++uniqueCounter);
			filename = prefix + uniquePostfix + extension;
			file = new File(dirUrl, filename);
		}

		return "file://" + dirUrl + File.separator + filename;
	}

		/**
		 * Streams the asset into outFile in 8 KB chunks and rethrows any IOException so the caller
		 * can delete the incomplete file.
		 */
		private static void copyAssetToFile(AssetFileDescriptor afd, File outFile) throws IOException {
			InputStream is = null;
			OutputStream os = null;
			try {
				int i;
				byte[] buffer = new byte[8192];
				is = new BufferedInputStream(afd.createInputStream());
				os = new BufferedOutputStream(new FileOutputStream(outFile));
				// read returns -1 at the end; only i bytes are written because the last chunk is
				// usually shorter than the buffer.
				while ((i = is.read(buffer)) != -1) {
					os.write(buffer, 0, i);
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (os != null) {
						// Closing the buffered output stream flushes its remaining bytes, so the
						// file is incomplete until this runs.
						os.close();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
					throw ex;
				}
			}
		}

	/**
	 * Grid column count and square thumbnail edge in pixels, both computed from the display in
	 * onCreate; layoutType 1 selects the grid and 0 a plain list.
	 */
	private int columnCount = 0;
	private int layoutType = 1;
	private int thumbnailSize = 0;

	/**
	 * True only while a wallpaper set started by this activity is waiting for the system's
	 * wallpaper-changed broadcast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Static, so it is evaluated once when the class loads and is also readable by the static
	 * nested view holder.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private static boolean shareEnabled = true;
	private int lastIndex = -1;


	private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	// method used for locating images using the string array
	private String getPhotoPath(int i) {
		// Maps a position to its asset path through the photo_files array; an empty entry yields
		// "", which every caller treats as no photo.
		String[] photoFiles = getResources().getStringArray(R.array.Gallery204864_photo_files);
		if (!"".equals(photoFiles[i])) {
			return "Gallery204864/gallery_987009_856639_204864/" + photoFiles[i];
		}
		return "";
	}

	/**
	 * On API 9 and later, or when WallpaperHelper allows a chooser, it copies the asset, finds or
	 * creates a MediaStore row for the copy and offers an attach-data chooser. Otherwise it
	 * streams the asset straight into WallpaperManager.
	 */
	private void setAsWallpaper(int i) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useSetAsChooser()) {
				if (wallpaperEnabled) {
					String photoPath = getPhotoPath(i);
					if (photoPath != "") {
						Uri wallpaperUri = buildPhotoUri(i, wallpaperEnabled);
						Uri permanentUri = null;

						File container = new File(wallpaperUri.getPath());
						InputStream is;
						String filePath = container.getAbsolutePath();

						// Looks for an existing MediaStore row whose file path equals the copy's
						// path, so its id can be reused.
						Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.ImageColumns._ID},
								MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{filePath},
								null);

						if (c != null && c.moveToFirst()) {
							int idColumn = c.getColumnIndex(MediaStore.Images.ImageColumns._ID);
							int id = c.getInt(idColumn);

							permanentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(id));
						} else {
							// The scanner broadcast is asynchronous, so the row may not exist yet;
							// a minimal row holding just the path is inserted instead.
							if (container.exists()) {
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.ImageColumns.DATA, filePath);
								permanentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										values);
							}
						}
						if (c != null) {
							c.close();
						}

						if (permanentUri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(permanentUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// The receiving app gets temporary access to the content Uri through
							// these grant flags.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();

							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException ex1) {
								// Reached when no activity can handle the chooser.
								if (WallpaperHelper.hasFallback()) {
									// Let the WallpaperHelper show its chooser
									WallpaperHelper.showFallback(this);
								} else {
									// Fall back - try to set the wallpaper directly
									try {
										// first see if the photo-files has an entry at this
										// matching (save) location
										if (photoPath != "") {
											// Raised before setStream so the wallpaper-changed
											// broadcast it causes produces the success toast.
											wallpaperPending = true;
											AssetManager am = getResources().getAssets();
											is = am.open(photoPath);
											WallpaperManager wpm = WallpaperManager.getInstance(this);
											try {
												wpm.setStream(is);
											} finally {
												is.close();
											}

											getActivityTitleForAnalytics();
										}
									} catch (IOException ex) {
										// Cleared on failure so a later unrelated wallpaper change
										// does not show a success toast.
										wallpaperPending = false;

										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									} catch (NullPointerException ex2) {
										// ignored
									}
								}
							}
						}
					}
				}
			} else // before API 9 without chooser support
			{
				// Set the wallpaper directly on pre API 9 devices
				// without chooser support
				String file = getPhotoPath(i);
				// Direct path for devices below API 9 without chooser support; the same
				// pending-flag protocol applies.
				if (file != "") {
					try {
						// start listening for wallpaper changed
						wallpaperPending = true;

						AssetManager am = getResources().getAssets();
						InputStream is = am.open(file);

						WallpaperManager wpm = WallpaperManager.getInstance(this);
						try {
							wpm.setStream(is);
						} finally {
							is.close();
						}

						getActivityTitleForAnalytics();
					} catch (IOException ex) {
						// stop listening for wallpaper changed
						wallpaperPending = false;

						// show error toast here
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();

					}
				}
			}
		}
	}

	@Override
	public final void onItemClick(int position) {
		Intent intent;
		try {
			Class<?> c = Class.forName("com.mivorio.dev856639.app987009.Gallery204864_Content");

			intent = new Intent(this, c);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);

			Navigator.start(this, intent);

		} catch (ClassNotFoundException e) {
			// content activity not available
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery204864_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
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
		return navigationHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the adapter position and the group id picks the action: 1 wallpaper,
		// 2 consumed with no action, 3 share. Any other group goes to the superclass.
		boolean handled = false;

		int idx = item.getItemId();
		// NO_POSITION (-1) appears when the holder had no adapter position as its menu was built.
		if (idx != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
			case 1:
				// Wallpaper
				if (wallpaperEnabled) {
					permissionRequestCode = 2;	// Wallpaper request
					pendingItemId = idx;

					// Without storage permission it requests it and returns true;
					// onRequestPermissionsResult later calls setAsWallpaper with pendingItemId.
					// With permission it sets the wallpaper at once.
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Show an explanation to the user *asynchronously* -- don't block
							// this thread waiting for the user's response! After the user
							// sees the explanation, try again to request the permission.
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Only the positive button requests permission; cancel just
									// closes the dialog, abandoning the wallpaper request.
									switch (which) {
									// positive button: request the permission
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery204864.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												permissionRequestCode);
										break;
									}
								}
							};
							(new android.support.v7.app.AlertDialog.Builder(this))
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, permissionListener)
							.setNegativeButton(android.R.string.cancel, permissionListener)
							.create().show();


						} else {
							// No explanation needed, we can request the permission.

							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2);
						}
						return true;
					} else {
						setAsWallpaper(pendingItemId);
						handled = true;
					}
				} else {
					// With wallpaper disabled the event is still consumed so it does not reach the
					// superclass.
					handled = true;
				}
				break;
			case 2:
				handled = true;
				break;
			case 3:
				// Share
				if (shareEnabled) {
					Intent shareIntent = null;
					if (shareEnabled) {
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						// The shared stream is a content Uri under the app's asset provider
						// authority followed by the asset path, so no file copy is needed.
						String filename = getPhotoPath(idx);
						if (filename != "") {
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
									"content://com.mivorio.dev856639.app987009.provider.FileAssetProvider/"
									+ filename));
							shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						} else {
							shareIntent = null;
						}
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				handled = true;
				break;
			}
		}
		return handled ? true : super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with unregisterReceiver in onDestroy, so the receiver lives for the whole
		// activity lifetime.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		if (themeResource == -1) {
			themeResource = ThemeResolver.resolve(this);
		}

		setToolbarTitle(R.string.Gallery204864_activity_title);

		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {
			// work out preferred number of columns

			Display display = ((WindowManager)
					getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// Starts from a third of the shorter screen side, rounds the column count up, then
			// spreads the width evenly. For a 1920x1080 landscape display: min(640, 360) = 360,
			// 1920 / 360 = 5 but the exact ratio is 5.33, so 6 columns of 1920 / 6 = 320 pixels.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			columnCount = display.getWidth() / thumbnailSize;
			double x = (double) display.getWidth() / thumbnailSize;
			// Rounding up leaves no unused strip and keeps each tile no wider than the first
			// estimate.
			if (columnCount < x) {
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;

			// improve performance if you know that changes
			// in content do not change the layout size
			// of the RecyclerView
			recyclerView.setHasFixedSize(true);

			// choose the layout manager
			switch (layoutType) {
			case 0: // normal list
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1: // grid
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}

			recyclerView.setLayoutManager(layoutManager);

			// specify an adapter
			adapter = new PhotoAdapter(this, thumbnailSize, this);

			// Spacing decoration is added only for the grid layout.
			if (layoutType == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}

			recyclerView.setAdapter(adapter);
		}
		// onDelayedAdLoad repeats this load into the same container.
		AdBanner.load(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdBanner.load(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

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
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// Only code 2, the wallpaper request, is handled here; any other code goes to the
		// superclass.
		case 2: {	// Wallpaper request
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// permission was granted
				setAsWallpaper(pendingItemId);
			}
			return;
		}

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
	protected void setContentView() {
		// onCreate looks up R.id.recycler and R.id.contentAdLayout in this layout and skips the
		// grid setup when the recycler is absent.
		setContentView(R.layout.photo_index_main);
	}

	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Wallpaper changes not started by this activity leave the flag false and show
			// nothing.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * One item per entry in the photo_index_files array. Context-menu item ids are positions in
	 * this list, and the activity resolves them through photo_files, so both arrays are read by
	 * the same position.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private ImageCache imageLoader = null;
		private int thumbSize;

		int photoFilesArrayId = R.array.Gallery204864_photo_index_files;

		public PhotoAdapter(Context context, int thumbSize, ItemClickListener listener) {
			this.inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);
			this.thumbSize = thumbSize;
			this.clickListener = listener;
		}

		Resources resources;
		String[] photoFiles;
		private ItemClickListener clickListener;

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder vh = (PhotoViewHolder) holder;

			if (vh != null) {
				if (vh.thumbnail != null) {
					// The view is tagged with the filename before loading. When loadDrawable
					// returns a drawable it is shown at once and the tag cleared; when it returns
					// null the view keeps the tag and the task is left with the cache.
					String thumbFilename = "Gallery204864/gallery_987009_856639_204864/" + photoFiles[position];

					ImageLoadTask task = new ImageLoadTask(vh.thumbnail, thumbFilename);
					vh.thumbnail.setTag(thumbFilename);
					BitmapDrawable drawable = imageLoader.loadDrawable(thumbFilename, task);
					if (drawable != null) {
						vh.thumbnail.setImageDrawable(drawable);
						vh.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
				int viewType) {
			// create a new view
			View v = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.index_grid_entry, viewGroup, false);

			// Every holder gets the same square thumbnail size and the activity as click listener.
			PhotoViewHolder vh = new PhotoViewHolder(v, thumbSize, clickListener);

			return vh;
		}

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder
		implements View.OnClickListener, View.OnCreateContextMenuListener {
			private ItemClickListener clickListener;
			ImageView thumbnail = null;

			public PhotoViewHolder(View v, int thumbnailSize, ItemClickListener listener) {
				super(v);
				clickListener = listener;
				v.setOnClickListener(this);
				// The context menu is only registered when at least one of its actions is enabled.
				if (wallpaperEnabled || shareEnabled) {
					v.setOnCreateContextMenuListener(this);
				}
				thumbnail = v.findViewById(R.id.thumbnail);

				if (thumbnail != null) {
					// adjust layout
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
							thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View view) {
				if (clickListener != null) {
					// The position may be NO_POSITION if the holder is being removed; it is passed
					// on unchanged.
					int position = getAdapterPosition();
					clickListener.onItemClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes each menu item's id, and the group ids 1 and 3 are the ones
				// onContextItemSelected switches on.
				int idx = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// group 1: wallpaper
					menu.add(1, idx, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					// group 3: share
					menu.add(3, idx, 0, R.string.photo_context_menu_share);
				}
			}

		}
	}


}
