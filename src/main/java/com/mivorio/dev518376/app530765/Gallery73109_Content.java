/*
 * Shows a gallery of photos bundled as app assets in a swipeable pager, with menu actions to
 * toggle captions, share the current photo and set it as wallpaper. The photo list comes from
 * three parallel string array resources (files, titles, captions), and each page is a
 * PhotoViewerFragment built from one entry of each. The adapter keeps weak references to the
 * fragments it instantiates, so caption changes can reach pages that are still alive but off
 * screen. Setting a wallpaper runs through ensureStoragePermission, which continues either at once
 * or from onRequestPermissionsResult. It then goes to setAsWallpaper, which either streams the
 * asset into WallpaperManager or calls setAsPicture to export it to shared storage and offer a
 * "set as" chooser. A wallpaper-change receiver registered in onCreate shows a success toast only
 * while wallpaperPending is set.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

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

public class Gallery73109_Content extends MivorioActivity implements
		ViewPager.OnPageChangeListener {

	/**
	 * Supplies one PhotoViewerFragment per entry of the photo file array and records each
	 * instantiated page in fragmentCache, so the activity can reach live pages without going
	 * through the pager.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Maps a position to a weak reference to the fragment last instantiated there. Entries are
		 * cleared on destroy but never removed, so a lookup can return a reference whose get() is
		 * null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Clearing the weak reference instead of removing the entry leaves the position key in the
		 * map; readers must check the referent for null.
		 */
		public final void destroyItem(ViewGroup container, int position,
				Object object) {
			super.destroyItem(container, position, object);
			WeakReference<Fragment> fragmentCacheEntry = fragmentCache
					.get(position);
			if (fragmentCacheEntry != null) {
				fragmentCacheEntry.clear();
			}
		}

		/**
		 * The page count follows the photo file array, and getItem indexes the title and caption
		 * arrays by the same position, so all three need at least this many entries.
		 */
		public final int getCount() {
			return getResources().getStringArray(R.array.Gallery73109_photo_files).length;
		}

		/**
		 * Prefixes the file name with the gallery asset folder. captionsShown and viewerHelper are
		 * read only when the fragment is created, so later caption toggles have to be pushed
		 * through setCaptionsVisible.
		 */
		public final Fragment getItem(int position) {
			String[] photoFiles = null, photoTitles = null, photoCaptions = null;
			Resources resources = getResources();
			if (resources != null) {
				photoFiles = resources.getStringArray(R.array.Gallery73109_photo_files);
				photoTitles = resources
						.getStringArray(R.array.Gallery73109_photo_titles);
				photoCaptions = resources
						.getStringArray(R.array.Gallery73109_photo_captions);
			}
			if (photoFiles != null && photoTitles != null
					&& photoCaptions != null) {
				return PhotoViewerFragment.newInstance("Gallery73109/gallery_0/"
						+ photoFiles[position], photoTitles[position],
						photoCaptions[position], captionsShown, viewerHelper);
			} else {
				return null;
			}
		}

		/**
		 * The superclass call returns the existing fragment for the position or creates one
		 * through getItem. The cache entry is then replaced with a fresh weak reference;
		 * refreshFragment also calls this to get a page's fragment.
		 */
		public final Object instantiateItem(ViewGroup container, int position) {
			PhotoViewerFragment fragment = null;
			Object obj = super.instantiateItem(container, position);
			if (obj != null) {
				fragment = (PhotoViewerFragment) obj;
				WeakReference<Fragment> fragmentCacheEntry = fragmentCache
						.get(position);
				if (fragmentCacheEntry != null) {
					fragmentCacheEntry.clear();
				}
				fragmentCache.put(position, new WeakReference<Fragment>(
						fragment));
				return fragment;
			} else {
				return obj;
			}
		}

	}

	final class WallpaperChangedReceiver extends BroadcastReceiver {
		private WallpaperChangedReceiver() {
		}

		/**
		 * ACTION_WALLPAPER_CHANGED arrives for every wallpaper change, so the flag limits the
		 * toast to changes this activity started.
		 */
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				// Clearing the flag limits it to one toast per request, so later wallpaper changes
				// made elsewhere stay silent.
				wallpaperPending = false;
			}
		}

	}

	/**
	 * Shared by all instances of the activity; isParentReachable is its only user here.
	 */
	private static MivorioActivity.NavigationHelper helper = new MivorioActivity.NavigationHelper();
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	int selectedIndex = -1;
	/**
	 * When true, onCreate opens on the position passed in the launching intent's index_position
	 * extra.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Gates the wallpaper menu items and both wallpaper paths. Its final value is set in the
	 * constructor from IntentLauncher.isWallpaperUnsupported.
	 */
	private boolean wallpaperEnabled = false;
	private boolean shareEnabled = true;
	private boolean captionsEnabled = false;
	private final BroadcastReceiver wallpaperChangedReceiver;
	/**
	 * Set to 2 by ensureStoragePermission before the rationale dialog reads it;
	 * onRequestPermissionsResult matches the same literal 2.
	 */
	private int permissionRequestCode;
	/**
	 * Raised just before a stream is handed to WallpaperManager. It is cleared on IOException, or
	 * by the receiver once the change broadcast arrives.
	 */
	private boolean wallpaperPending;
	/**
	 * Caption visibility applied to every page. It starts from captionsEnabled, is restored from
	 * the CaptionState key and is flipped by the captions menu item.
	 */
	private boolean captionsShown;
	private CaptionViewerHelper viewerHelper;

	/**
	 * The field initializers run first and this body then overwrites them. As a result,
	 * wallpaperEnabled is false only when IntentLauncher reports wallpapers unsupported, and
	 * captions start hidden.
	 */
	public Gallery73109_Content() {
		boolean wallpaperSupported = true;
		wallpaperChangedReceiver = new WallpaperChangedReceiver();
		wallpaperPending = false;
		viewerHelper = null;
		if (IntentLauncher.isWallpaperUnsupported()) {
			wallpaperSupported = false;
		}
		wallpaperEnabled = wallpaperSupported;
		shareEnabled = true;
		captionsEnabled = false;
		captionsShown = captionsEnabled;
	}

	private Uri exportPhoto(int position, boolean forWallpaper) {
		String assetPath = getPhotoAssetPath(position);
		String fileUri = null;
		Uri exportUri = null;
		if (assetPath != "") {
			Uri parsedUri = Uri.parse(assetPath);
			if (parsedUri != null) {
				String fileName = parsedUri.getLastPathSegment();
				// The extension runs from the last dot, so beach.jpg gives .jpg and a.b.png gives
				// .png.
				String extension = fileName.substring(fileName.lastIndexOf("."));
				if (forWallpaper) {
					if (fileName == null || "".equals(fileName)) {
						fileName = "wallpaper";
						extension = ".jpg";
					} else {
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
				} else {
					if (fileName == null || "".equals(fileName)) {
						fileName = "image";
						extension = ".jpg";
					}
				}
				File destDirectory;
				// getExternalStoragePublicDirectory exists from API level 8; older devices get the
				// same Pictures subfolder built by hand from the storage root.
				if (Build.VERSION.SDK_INT >= 8) {
					destDirectory = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Hawaii Wallpapers");
				} else {
					destDirectory = new File(
							Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures" + File.separator
							+ "Hawaii Wallpapers");
				}
				// mkdirs also creates missing parent folders. If it fails, opening the output
				// stream in copyAssetToFile throws IOException, which the catch below handles.
				if (!destDirectory.exists()) {
					destDirectory.mkdirs();
				}
				String path = destDirectory.getAbsolutePath();
				if (path != null) {
					fileUri = uniqueFileUri(path, fileName, extension);
				}
				if (fileUri != null) {
					exportUri = Uri.parse(fileUri);
					if (exportUri != null) {
						File file = new File(exportUri.getPath());
						try {
							AssetManager assetManager = getResources()
									.getAssets();
							AssetFileDescriptor photoAsset = assetManager
									.openFd(assetPath);
							// openFd works only for assets stored uncompressed in the APK; a
							// compressed asset makes it throw IOException, which lands in the
							// catch below.
							copyAssetToFile(photoAsset, file);
							// The scan request asks the media store to index the new file.
							Intent imageChangedIntent = new Intent(
									"android.intent.action.MEDIA_SCANNER_SCAN_FILE",
									exportUri);
							sendBroadcast(imageChangedIntent);
						} catch (IOException ioe) {
							ioe.printStackTrace();
							file.delete();
						}
					}
				}
			}
		}
		return exportUri;
	}

	/**
	 * Streams the asset into destination in 8 KB chunks, truncating any existing file. Failures
	 * are logged and rethrown so exportPhoto can delete the file. Both streams are closed in
	 * finally, and a failure while closing is rethrown as well, replacing any exception already in
	 * flight.
	 */
	private static void copyAssetToFile(AssetFileDescriptor photoAsset,
			File destination) throws IOException {
		InputStream input = null;
		OutputStream output = null;

		// Initialize variables to be able to write to file.
		try {
			byte[] buffer = new byte[8 * 1024];
			input = new BufferedInputStream(photoAsset.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(destination));

			int read;
			while ((read = input.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;

		} finally {
			// Must always close the streams.
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}

	/**
	 * Looks up the MediaStore images row whose DATA column equals the file's absolute path and
	 * returns a content URI built from its _ID. If no row matches but the file exists, it inserts
	 * a row holding just that path and returns the result of insert. It returns null when the file
	 * is missing, and the cursor is closed in finally on every path.
	 */
	private static Uri getMediaStoreUri(Context context, File file) {
		String filePath = file.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ", new String[] { filePath },
				null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(cursor
						.getColumnIndex(MediaStore.MediaColumns._ID));
				return Uri.withAppendedPath(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						String.valueOf(id));
			} else {
				if (file.exists()) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, filePath);
					return context.getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				} else {
					return null;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// Appends a counter to the file name until no file with that name exists.
	private static String uniqueFileUri(String parentPath, String fileName,
			String extension) {
		int suffix = 0;
		String currentName = fileName + extension;
		boolean doneSearching = false;
		File imageFile = new File(parentPath, currentName);
		String result = "file://" + parentPath + File.separator + currentName;
		do {
			if (imageFile != null) {
				if (imageFile.exists()) {
					doneSearching = false;
					suffix++;
					currentName = fileName + suffix + extension;
					imageFile = new File(parentPath, currentName);
					result = "file://" + parentPath + File.separator
							+ currentName;
				} else {
					doneSearching = true;
				}
			} else {
				doneSearching = true;
			}
		} while (doneSearching == false);
		return result;
	}

	/**
	 * Entry point for both wallpaper actions. If WRITE_EXTERNAL_STORAGE is already granted, it
	 * sets the current page as wallpaper at once. Otherwise it requests the permission, first
	 * showing a rationale dialog when the platform asks for one, and the work resumes in
	 * onRequestPermissionsResult under request code 2.
	 */
	private void ensureStoragePermission() {
		permissionRequestCode = 2;
		int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String requestMessage = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener alertButtonClickListener = new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog,
							int which) {
						// One listener serves both dialog buttons, so only the positive button
						// leads to a request; cancel just dismisses the dialog.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(
									Gallery73109_Content.this,
									new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
									permissionRequestCode);
						}
					}
				};
				showPermissionRationale(requestMessage, alertButtonClickListener);
			} else {
				ActivityCompat
						.requestPermissions(
								this,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								2);
			}
		} else {
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * Ignores positions outside the adapter's range, then gets the page's fragment through
	 * instantiateItem, which may create it, and applies the caption state. onPageScrolled passes
	 * position + 1, and the upper bound keeps that from indexing past the arrays on the last page.
	 */
	private void refreshFragment(int position, boolean showCaptions,
			boolean showAnimation) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter
					.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionsVisible(showCaptions, showAnimation);
			}
		}
	}

	private void showPermissionRationale(String rationaleMessage,
			DialogInterface.OnClickListener listener) {
		android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(this);
		alertBuilder.setMessage(rationaleMessage);
		alertBuilder.setPositiveButton(android.R.string.ok, listener);
		alertBuilder.setNegativeButton(android.R.string.cancel, listener);
		android.support.v7.app.AlertDialog alertDialog = alertBuilder.create();
		alertDialog.show();
	}

	/**
	 * Copies the asset into the app's private files directory under the current time in
	 * milliseconds plus the asset's extension, e.g. 123456789.jpg. It then exposes the file
	 * through FileProviderWrapper, using the package name plus ".provider" as authority, and adds
	 * a read grant. Returns null when sharing is off, the asset path is empty, or any step throws.
	 */
	private Intent buildShareIntent(int position) {
		Intent shareIntent = null;
		if (shareEnabled) {
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			String file = getPhotoAssetPath(position);
			if (file != "") {
				String extension = file.substring(file.lastIndexOf("."));
				String filename = System.currentTimeMillis() + extension;
				File cache = new File(getFilesDir(), filename);
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					is = getAssets().open(file);
					int size = 0;
					byte[] buffer = new byte[1024];
					fos = new FileOutputStream(cache);
					// A read of -1 at end of stream ends the loop. Both streams are closed before
					// the URI is built, so the file is complete when the receiving app reads it.
					while ((size = is.read(buffer, 0, 1024)) > 0) {
						fos.write(buffer, 0, size);
					}
					fos.close();
					is.close();
					Uri imageUri = FileProviderWrapper.getUriForFile(
							getApplicationContext(), getPackageName()
									+ ".provider", cache);
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				} catch (Exception e) {
					shareIntent = null;
					try {
						if (is != null) {
							is.close();
						}
						if (fos != null) {
							fos.close();
						}
					} catch (IOException ioe) {
					}
				}
			} else {
				shareIntent = null;
			}
		}
		return shareIntent;
	}

	/**
	 * Wraps the share intent in a chooser titled from share_using. It gives null whenever
	 * buildShareIntent does, and callers skip startActivity in that case.
	 */
	private Intent createShareChooser(int position) {
		Intent chooserIntent = null;
		if (shareEnabled) {
			Intent shareIntent = buildShareIntent(position);
			if (shareIntent != null) {
				chooserIntent = Intent.createChooser(shareIntent,
						getString(R.string.share_using));
			}
		}
		return chooserIntent;
	}

	/**
	 * Builds the asset path under the gallery folder for a position, and returns an empty string
	 * for positions outside the file array.
	 */
	private String getPhotoAssetPath(int position) {
		String[] photoFiles = getResources().getStringArray(R.array.Gallery73109_photo_files);
		if (position < 0 || position >= photoFiles.length
				|| photoFiles[position] == "") {
			return "";
		} else {
			return "Gallery73109/gallery_0/" + photoFiles[position];
		}
	}

	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery73109_activity_title);
	}

	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	/**
	 * Maps the two unpinned detail styles from the superclass to their pinned counterparts and
	 * passes any other style through unchanged.
	 */
	protected int getDetailOverridesResId() {
		int overridesId = super.getDetailOverridesResId();
		if (overridesId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			overridesId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else {
			if (overridesId == R.style.DetailOverrides_UnpinnedNoImage) {
				overridesId = R.style.DetailOverrides_PinnedNoImage;
			}
		}
		return overridesId;
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected boolean isDetailActivity() {
		return true;
	}

	protected boolean isParentReachable() {
		// Delegates to the shared NavigationHelper with the "material" key.
		return helper.canReachParent(this, "material");
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	/**
	 * Below API level 9, unless DeviceWallpaperSupport prefers the "set picture as" route, this
	 * streams the asset straight into WallpaperManager and logs two analytics events; every other
	 * case goes to setAsPicture. wallpaperPending is raised before the stream is handed over, so
	 * the change broadcast produces the success toast; on IOException it is reset and a failure
	 * toast is shown.
	 */
	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT < 9 && !DeviceWallpaperSupport.prefersSetPictureAs() ) {
				String intentFile = getPhotoAssetPath(position);
				if (intentFile != "") {
					try {
						wallpaperPending = true;
						InputStream inputStream = getResources().getAssets().open(intentFile);
						WallpaperManager manager = WallpaperManager.getInstance(this);
						try {
							manager.setStream(inputStream);
						} finally {
							// Closing in finally releases the asset stream even when setStream
							// throws.
							inputStream.close();
						}
						getActivityTitleForAnalytics();
						Analytics.logEvent("Photo", "Set as wallpaper", intentFile);
						Analytics.logEvent("Photo", "Set as wallpaper");
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this,
								R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				setAsPicture(position);
			}
		}
	}

	/**
	 * Exports the photo to shared storage, resolves a MediaStore content URI for it and offers an
	 * ACTION_ATTACH_DATA chooser with read and write grants, so the user picks the app that
	 * applies it. If no activity handles the chooser, it falls back to the device's own wallpaper
	 * picker when DeviceWallpaperSupport reports one. Otherwise it uses the same direct
	 * WallpaperManager path as setAsWallpaper.
	 */
	private void setAsPicture(int position) {
		if (wallpaperEnabled) {
			String intentFile = getPhotoAssetPath(position);
			if (intentFile != "") {
				// wallpaperEnabled is true inside this branch, so the export always uses the
				// wallpaper base name.
				Uri exportUri = exportPhoto(position, wallpaperEnabled);
				Uri contentUri = getMediaStoreUri(this, new File(exportUri.getPath()));
				if (contentUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					String targetFormat = "image/*";
					intent.setDataAndType(contentUri, targetFormat);
					intent.putExtra("mimeType", targetFormat);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooserIntent = Intent.createChooser(intent,
							getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					Analytics
							.logEvent("Photo", "Set picture as", intentFile);
					Analytics.logEvent("Photo", "Set picture as");
					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException e) {
						if (DeviceWallpaperSupport.hasOwnWallpaperPicker() ) {
							DeviceWallpaperSupport.openWallpaperPicker(this);
						} else {
							try {
								if (intentFile != "") {
									try {
										wallpaperPending = true;
										InputStream inputStream = getResources().getAssets().open(intentFile);
										WallpaperManager manager = WallpaperManager.getInstance(this);
										try {
											manager.setStream(inputStream);
										} finally {
											inputStream.close();
										}
										getActivityTitleForAnalytics();
										Analytics.logEvent("Photo", "Set as wallpaper", intentFile);
										Analytics.logEvent("Photo", "Set as wallpaper");
									} catch (IOException e1) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) {
							}
						}
					}
				}
			}
		}
	}

	/**
	 * When the activity is recreated, caption state comes from the saved bundle, defaulting to
	 * true if the key is absent; on a fresh start it comes from captionsEnabled. The adapter is
	 * set before setCurrentItem so the intent's index_position can select a page, and -1 means no
	 * starting page was passed.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery73109_activity_title);
		captionsShown = savedInstanceState != null ? savedInstanceState
				.getBoolean("CaptionState", true) : captionsEnabled;
		viewerHelper = CaptionViewerHelper.getInstance(this);
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangedReceiver, intentFilter);
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// The margin is 16dp, for example 48px at density 3.0.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		if (!useIntentIndex) {
			LinearLayout adLayout = findViewById(R.id.contentAdLayout);
			AdManager.loadBannerAd(this, adLayout, AdConfig.AdSettings.contentAdCount);
		} else {
			Bundle extras = getIntent().getExtras();
			int initialPosition = -1;
			if (extras != null) {
				initialPosition = extras.getInt("index_position", -1);
			}
			if (initialPosition != -1) {
				pager.setCurrentItem(initialPosition, false);
			}
			LinearLayout adLayout = findViewById(R.id.contentAdLayout);
			AdManager.loadBannerAd(this, adLayout, AdConfig.AdSettings.contentAdCount);
		}
	}

	/**
	 * Adds the wallpaper and share items only when those features are on. Both items use Menu.NONE
	 * as item id, so the group id is the only thing that tells them apart.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			// Groups Menu.FIRST and Menu.FIRST + 2 are what onContextItemSelected switches on;
			// group Menu.FIRST + 1 has no item.
			menu.add(Menu.FIRST, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(Menu.FIRST + 2, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
		}
	}

	/**
	 * Removes the inflated captions and wallpaper items for disabled features. The share item is
	 * added in code with SHOW_AS_ACTION_ALWAYS so it stays on the toolbar as an icon, and its id
	 * R.id.share is what onOptionsItemSelected matches.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled) {
			MenuItem miShare;
			miShare = menu.add(
					Menu.NONE,
					R.id.share,
					Menu.NONE,
					R.string.options_menu_share);
			if (miShare != null) {
				miShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				miShare
						.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Acts on the pager's current page, and a -1 index falls back to the superclass. Wallpaper
	 * goes through the permission check first; share starts a chooser only when one could be
	 * built.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		boolean processed = true;
		int currentItem = pager.getCurrentItem();
		if (currentItem != -1) {
			switch (item.getGroupId()) {
			case Menu.FIRST:
				if (wallpaperEnabled) {
					ensureStoragePermission();
				}
				break;
			case Menu.FIRST + 1:
				break;
			case Menu.FIRST + 2:
				if (shareEnabled) {
					Intent shareIntent = createShareChooser(currentItem);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			default:
				processed = super.onContextItemSelected(item);
				break;
			}
		} else {
			processed = super.onContextItemSelected(item);
		}
		return processed;
	}

	/**
	 * The captions toggle animates the visible page through refreshFragment and updates every
	 * other cached page without animation. Entries whose fragment was cleared or collected yield
	 * null and are skipped.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = true;
		switch (item.getItemId()) {
		case R.id.captions:
			captionsShown = !captionsShown;
			int currentItem = pager.getCurrentItem();
			refreshFragment(currentItem, captionsShown, true);
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				Fragment cachedFragment = null;
				WeakReference<Fragment> fragmentCacheEntry = pagerAdapter.fragmentCache
						.get(i);
				if (fragmentCacheEntry != null) {
					cachedFragment = fragmentCacheEntry.get();
				}
				PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;
				if (i != currentItem && fragment != null) {
					fragment.setCaptionsVisible(captionsShown, false);
				}
			}
			break;
		case R.id.share:
			Intent shareChooser = createShareChooser(pager.getCurrentItem());
			if (shareChooser != null) {
				startActivity(shareChooser);
			}
			break;
		case R.id.set_as_wallpaper:
			ensureStoragePermission();
			break;
		default:
			processed = super.onOptionsItemSelected(item);
			break;
		}
		return processed;
	}

	public void onPause() {
		super.onPause();
	}

	/**
	 * Request code 2 matches ensureStoragePermission. An empty result, as from a cancelled
	 * request, or a denial does nothing, so the wallpaper action runs only once the permission is
	 * granted.
	 */
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 2:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pager.getCurrentItem());
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			break;
		}
	}

	/**
	 * Uses the same CaptionState key and true default as onCreate, applied before the superclass
	 * restores view state.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	public void onResume() {
		super.onResume();
	}

	/**
	 * Stores caption visibility under the CaptionState key that onCreate and
	 * onRestoreInstanceState read back.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			savedInstanceState.putBoolean("CaptionState", captionsShown);
		}
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}

	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	public final void onPageScrollStateChanged(int state) {
	}

	/**
	 * During a swipe, the page on the left and the one entering from the right both get the
	 * current caption state without animation. position + 1 past the last page is dropped by
	 * refreshFragment's range check.
	 */
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		refreshFragment(position, captionsShown, false);
		refreshFragment(position + 1, captionsShown, false);
	}

	/**
	 * Resets the pager's previousPage reference once a page is selected, then syncs that page's
	 * captions.
	 */
	public final void onPageSelected(int position) {
		pager.previousPage = null;
		refreshFragment(position, captionsShown, false);
	}

	/**
	 * Unregisters the receiver registered in onCreate. Unregistering a receiver that was never
	 * registered throws IllegalArgumentException, so the two calls must stay paired.
	 */
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperChangedReceiver);
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * After the superclass handling, loads the banner into contentAdLayout with the same ad count
	 * that onCreate uses.
	 */
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdManager.loadBannerAd(this, adLayout, AdConfig.AdSettings.contentAdCount);
	}
}
