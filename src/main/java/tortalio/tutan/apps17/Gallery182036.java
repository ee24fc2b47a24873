/*
 * Shows the app's bundled photos as a grid of thumbnails and lets the user open, share or set one
 * as wallpaper. onCreate sizes square cells from the display and attaches PhotoAdapter. A tap goes
 * through PhotoViewHolder to onItemClick, which opens the detail screen for that position. A long
 * press builds a context menu whose item id is the position and whose group picks the action. The
 * wallpaper action asks for storage permission first, then setAsWallpaper copies the asset out
 * through getPhotoUri and copyAsset and hands it to a chooser, or sets it directly.
 * wallpaperPending is shared with WallpaperChangeReceiver, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package tortalio.tutan.apps17;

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
import android.support.v7.app.AlertDialog;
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

/**
 * The photo index
 */
public class Gallery182036 extends AndromoActivity implements ItemClickListener {

	/**
	 * Created in onCreate only when the layout contains the recycler view; otherwise it stays
	 * null.
	 */
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Used both as the permission request code and as the case matched in
	 * onRequestPermissionsResult, so both places must keep the same value.
	 */
	private static final int REQUEST_CODE_WALLPAPER = 2;
	/**
	 * Divisor for the smallest cell size, not the final column count; onCreate derives spanCount
	 * from it and the display width.
	 */
	private static final int SPAN_COUNT = 3;
	/**
	 * Static and evaluated once when the class loads; the static nested view holder reads it to
	 * decide whether to offer a context menu at all.
	 */
	private static boolean canSetWallpaper = !Capabilities.isWallpaperDisabled();
	private static boolean canShare = true;
	private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
	/**
	 * Set true just before a direct WallpaperManager call and cleared by the receiver's success
	 * toast or by an IOException, so only changes started here produce the toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Keeps the chosen position across the asynchronous permission request so
	 * onRequestPermissionsResult can resume with the same photo.
	 */
	private int pendingPosition;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	private int itemSize = 0;
	/**
	 * -1 means not yet set; onCreate fills it from AppUtil.
	 */
	int layoutType = -1;
	private int spanCount = 0;
	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value gives a single-column list.
	 */
	private int gridMode = 1;
	private int lastItem = -1;
	/**
	 * Read later by the rationale dialog's positive button, so it must be set before the dialog is
	 * shown.
	 */
	int permissionRequestCode;

	/**
	 * Streams the asset into dst in 8192-byte chunks; an IOException is logged and rethrown so
	 * getPhotoUri can delete the partial copy.
	 */
	private static void copyAsset(AssetFileDescriptor src, File dst) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(src.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dst));
			int bytesRead;
			// read returns -1 at end of stream, and only bytesRead bytes are written because the
			// last chunk is usually shorter than the buffer.
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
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
	 * Indexes the photo_files array by adapter position and prefixes the asset folder; for an
	 * entry "a.jpg" the result is "Gallery182036/gallery_881245_182190_182036/a.jpg". An empty
	 * entry yields "", which callers treat as no photo, and a position outside the array throws.
	 */
	private String getPhotoPath(final int position) {

		String[] photos = getResources().getStringArray(R.array.Gallery182036_photo_files);
		String path = photos[position];
		if (!"".equals(path)) {
			return "Gallery182036/" +
				"gallery_881245_182190_182036" +
				"/" +
				path;
		}
		return "";
	}

	private static String uniqueFilePath(final String path, String name, String extension) {

		String filename = name + extension;
		File file = new File(path, filename);
		int index = 0;
		while (file.exists()) {
			++index;
			filename = name + index + extension;
			file = new File(path, filename);
		}
		return "file://" + path + File.separator + filename;
	}

	/**
	 * Copies the photo's asset into the public pictures folder and returns a file Uri of that
	 * copy, or null when the position has no photo or the copy fails.
	 */
	private Uri getPhotoUri(final int position, boolean wallpaper) {

		String asset = getPhotoPath(position);
		Uri assetUri = null;
		File image = null;
		if (asset != "") {
			assetUri = Uri.parse(asset);

			if (assetUri != null) {
				// The last segment of the asset path is the photo's file name, which supplies the
				// extension for the copy.
				String fileName = assetUri.getLastPathSegment();
				String extension = fileName.substring(fileName.lastIndexOf("."));
				String baseName = fileName;

				// In wallpaper mode the copy is named "wallpaper" plus the original extension, so
				// repeated wallpaper requests give wallpaper.jpg, wallpaper1.jpg and so on.
				if (wallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						extension = fileName.substring(fileName.lastIndexOf("."));
					} else {
						extension = ".jpg";
					}
					baseName = "wallpaper";
				} else {
					if (fileName == null || "".equals(fileName)) {
						baseName = "image";
						extension = ".jpg";
					}
				}
				// Copy into the public pictures directory under a name that is not taken yet
				File dir;
				// API 8 and later ask the platform for the public pictures directory; older builds
				// assemble the same folder under the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					dir = new File(
							Environment.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES
							),
							File.separator + "Chevrolet Corvette Wallpapers"
					);
				} else {
					dir = new File(
							Environment.getExternalStorageDirectory() +
								File.separator +
								"Pictures" +
								File.separator +
								"Chevrolet Corvette Wallpapers"
					);
				}
				//noinspection ResultOfMethodCallIgnored
				if (!dir.exists()) {
					dir.mkdirs();  // Get android.permission.WRITE_EXTERNAL_STORAGE to do this
				}
				String imagePath = dir.getAbsolutePath();
				if (imagePath != null) {
					imagePath = uniqueFilePath(imagePath, baseName, extension);
				}
				if (imagePath != null) {
					assetUri = Uri.parse(imagePath);
					if (assetUri != null) {
						image = new File(assetUri.getPath());
					}
				} else {
					assetUri = null;
				}
				if (image != null) {
					// Retrieve app asset and copy it to the device
					try {
						AssetFileDescriptor src = getResources().getAssets().openFd(asset);
						copyAsset(src, image);
						// Tells the media scanner about the new file so it appears in gallery apps
						// and gets a media store entry.
						sendBroadcast(
								new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, assetUri)
						);
					} catch (IOException e) {
						e.printStackTrace();
						// A failed copy is not offered: the partial file goes and no Uri is returned.
						image.delete();
						assetUri = null;
					}
				}
			}
		} else {
			assetUri = null;
		}
		return assetUri;
	}

	/**
	 * Uses one of two routes. Before Gingerbread, when WallpaperHelper reports no "set as"
	 * support, the asset stream goes straight to WallpaperManager. Otherwise a public copy is
	 * registered in the media store and offered to other apps through an ATTACH_DATA chooser, with
	 * a direct set as the last resort.
	 */
	private void setAsWallpaper(final int position) {
		if (canSetWallpaper) {
			Intent chooser;
			Uri contentUri = null;
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) &&
					!WallpaperHelper.isSetAsSupported()) {
				// Set the wallpaper directly from the app asset
				String resourcePath = getPhotoPath(position);
				if (resourcePath != "") {
					try (InputStream stream =
								getResources().getAssets().open(resourcePath)) {
						// Raised before setStream so the wallpaper-changed broadcast that follows
						// shows the success toast.
						wallpaperPending = true;
						WallpaperManager.getInstance(this).setStream(stream);
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(
								this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG
						).show();
					}
				}
				return;
			}
			if (canSetWallpaper) {
				String resourcePath = getPhotoPath(position);
				if (resourcePath != "") {
					// Passing canSetWallpaper, true on this path, makes the copy use the
					// "wallpaper" base name.
					Uri imageUri = getPhotoUri(position, canSetWallpaper);
					if (imageUri == null) {
						Toast.makeText(
								this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG
						).show();
						return;
					}
					String mimeType = "image/*";
					File image = new File(imageUri.getPath());
					String wallpaperFilePath = image.getAbsolutePath();
					// Look up the local copy in the media store, or add it there
					Cursor wallpaperCursor = getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{
									MediaStore.Images.Media._ID
							},
							MediaStore.Images.Media.DATA + "=? ",
							new String[]{
									wallpaperFilePath
							}, null
					);
					if (wallpaperCursor != null && wallpaperCursor.moveToFirst()) {
						int imageId = wallpaperCursor.getInt(
								wallpaperCursor.getColumnIndex(MediaStore.Images.Media._ID)
						);
						contentUri = Uri.withAppendedPath(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								String.valueOf(imageId)
						);
					} else if (image.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, wallpaperFilePath);
						contentUri = getContentResolver().insert(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
						);
					}
					if (wallpaperCursor != null) {
						wallpaperCursor.close();
					}
					// Without a content Uri nothing is launched and no message is shown.
					if (contentUri != null) {
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(contentUri, mimeType);
						intent.putExtra("mimeType", mimeType);
						// The grants let the app picked in the chooser open the media store Uri.
						intent.addFlags(
							Intent.FLAG_GRANT_READ_URI_PERMISSION |
							Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						);
						chooser = Intent.createChooser(
								intent, getString(R.string.set_as_chooser_title)
						);
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							startActivity(chooser);
						} catch (ActivityNotFoundException e) {
							// When no app can handle the chooser, a helper-provided fallback is
							// preferred over setting the wallpaper directly.
							if (WallpaperHelper.hasFallback()) {
								WallpaperHelper.openFallback(this);
								return;
							}
							try {
								if (resourcePath != "") {
									try (InputStream stream =
												getResources().getAssets().open(resourcePath)) {
										wallpaperPending = true;
										WallpaperManager.getInstance(this).setStream(stream);
										getActivityTitleForAnalytics();
									} catch (IOException e1) {
										wallpaperPending = false;
										Toast.makeText(
												this, R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG
										).show();
									}
								}
							} catch (NullPointerException e1) {
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery182036_activity_title);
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

	/**
	 * The item id carries the adapter position set in onCreateContextMenu, and the group id picks
	 * the action: 1 for wallpaper, 3 for share. Group 2 is consumed with no action, and
	 * NO_POSITION goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		int position = menuItem.getItemId();
		if (position == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(menuItem);
		}
		switch (menuItem.getGroupId()) {
			case 1:
				if (canSetWallpaper) {
					// Stored in fields because the permission answer arrives later in a separate
					// callback.
					permissionRequestCode = REQUEST_CODE_WALLPAPER;
					pendingPosition = position;
					if (ContextCompat.checkSelfPermission(
							this, Manifest.permission.WRITE_EXTERNAL_STORAGE
					) != PackageManager.PERMISSION_GRANTED) {
						// When Android suggests a rationale, a dialog explains it first; only its
						// OK button requests the permission, and Cancel leaves the action dropped.
						if (ActivityCompat.shouldShowRequestPermissionRationale(
								this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(
												Gallery182036.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												permissionRequestCode
											);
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
							ActivityCompat.requestPermissions(
								this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								REQUEST_CODE_WALLPAPER
							);
						}
					} else {
						// Permission is already held, so the wallpaper is set at once.
						setAsWallpaper(pendingPosition);
					}
				}
				return true;
			case 2:
				return true;
			case 3:
				if (canShare) {
					Intent shareIntent = null;
					if (canShare) {
						// Send intent to view the file using a shared app
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/jpeg");

						Uri streamUri = null;
						String resourcePath = getPhotoPath(position);
						if (resourcePath != "") {
							// Shares through the app's own content provider using the asset path,
							// so no copy and no storage permission are needed for sharing.
							streamUri = Uri.parse(
									"content://tortalio.tutan.apps17.provider.FileAssetProvider/" +
										resourcePath
							);
							intent.putExtra(Intent.EXTRA_STREAM, streamUri);
							shareIntent = Intent.createChooser(
									intent, getString(R.string.share_using)
							);
						}
					}
					// An empty photo entry leaves shareIntent null; the menu item is still
					// reported as handled.
					if (shareIntent != null) {
						startActivity(shareIntent);
						return true;

					}
				}
				return true;
		}
		return super.onContextItemSelected(menuItem);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final IntentFilter wallpaperFilter =
			new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so it listens for the whole life of the
		// activity.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		if (layoutType == -1) {
			this.layoutType = AppUtil.getLayoutType(this);
		}
		setToolbarTitle(R.string.Gallery182036_activity_title);

		// The RecyclerView and its content view
		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			// Cell side is the smaller of a third of the width and a third of the height. On
			// 1080x1920 this gives min(360, 640) = 360, three columns and 360 px cells; on
			// 1920x1080 it gives 360, and 1920/360 = 5.33 rounds up to six columns of 320 px.
			itemSize =
				Math.min(
					display.getWidth()/SPAN_COUNT,
					display.getHeight()/SPAN_COUNT
				);
			spanCount = (display.getWidth() / itemSize);
			// Rounds the column count up so cells shrink to fill the width rather than leaving a
			// gap at the edge.
			if (spanCount < (double) display.getWidth() / itemSize) {
				++spanCount;
			}
			// Recomputed from the final column count so the columns span the display width.
			itemSize = display.getWidth() / spanCount;
			// The item size does not depend on the adapter content
			recyclerView.setHasFixedSize(true);

			// Assign the LayoutManager
			switch (gridMode) {
				case 0: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}
				case 1: {
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				}
				default: {
					layoutManager = new LinearLayoutManager(this);
				}
			}
			// Set the LayoutManager to the recycler view
			recyclerView.setLayoutManager(layoutManager);

			// The RecyclerView Adapter
			adapter = new PhotoAdapter(this, itemSize, this);

			// Add item separators
			if (gridMode == 1) {
				// Spacing is added only in grid mode; the list layout gets none.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}

			// Attach the Adapter to the recycler view
			recyclerView.setAdapter(adapter);
		}
		// Loads the ad into the content ad slot; onDelayedAdLoad repeats this when asked to load
		// later.
		AdLoader.loadAd(
				this, findViewById(R.id.contentAdLayout)
		);
	}

	@Override
	public boolean onCreateOptionsMenu(@SuppressWarnings("NullableProblems") Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(
				this, findViewById(R.id.contentAdLayout)
		);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; leaving it registered would leak the receiver
		// with the activity.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(@SuppressWarnings("NullableProblems") final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onItemClick(int position) {
		try {
			Intent intent = new Intent(
					this, Class.forName(
					"tortalio.tutan.apps17.Gallery182036_Content"
			)
			);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(this, intent);
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(
			int requestCode, @SuppressWarnings("NullableProblems") String[] permissions,
			@SuppressWarnings("NullableProblems") int[] grantResults
	) {
		switch (requestCode) {
			case REQUEST_CODE_WALLPAPER: {
				// grantResults is empty when the request is interrupted; only the first entry is
				// checked because a single permission is requested.
				if (grantResults.length > 0 &&
						grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingPosition);
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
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
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Inner class so it can read and clear the activity's wallpaperPending flag; changes made from
	 * outside this screen produce no toast.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
					.show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Binds thumbnails listed in the photo_index_files array, while the wallpaper and share
	 * actions index photo_files with the same position, so both arrays must list the photos in the
	 * same order.
	 */
	public static final class PhotoAdapter
		extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

		private ImageCache imageCache = null;
		int arrayResId = R.array.Gallery182036_photo_index_files;
		String[] photoFiles;
		private final LayoutInflater inflater;
		Resources resources;
		private int itemSize;
		private ItemClickListener clickListener;

		public PhotoAdapter(
			Context context, int itemSize, ItemClickListener clickListener
		) {
			// Initialize with the current context
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);

			// Retrieve the image file names array from the app resources
			resources = context.getResources();
			// Read once at construction, so the item count is fixed for the adapter's life.
			photoFiles = resources.getStringArray(arrayResId);
			this.itemSize = itemSize;
			this.clickListener = clickListener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(
			@SuppressWarnings("NullableProblems") PhotoViewHolder holder,
			int position
		) {
			if (holder != null) {
				if (holder.thumbnail != null) {
					BitmapDrawable cachedImage;
					String filename = photoFiles[position];
					final String thumbnailPath =
							"Gallery182036" +
							"/" +
							"gallery_881245_182190_182036" +
							"/" + filename;
					ImageLoadTask imageLoadTask =
						new ImageLoadTask(holder.thumbnail, thumbnailPath);
					// The path is tagged on the view before the cache lookup; on a cache hit the
					// drawable is set at once and the tag cleared, and on a miss the tag stays
					// with the load task handed to the cache.
					holder.thumbnail.setTag(thumbnailPath);
					cachedImage = imageCache.getDrawable(thumbnailPath, imageLoadTask);
					if (cachedImage != null) {
						holder.thumbnail.setImageDrawable(cachedImage);
						holder.thumbnail.setTag(null);
					}
				}
			}
		}

		@SuppressWarnings("NullableProblems")
		@Override
		public final PhotoViewHolder onCreateViewHolder(
			ViewGroup viewGroup,
			int viewType
		) {
			// Inflate the layout for every item view
			View view =
				LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.index_grid_entry,
                    viewGroup,
					false
				);
			// Each holder receives the cell size and the click listener, so every item gets the
			// same square size.
			return new PhotoViewHolder(view, itemSize, clickListener);
		}

		// The ViewHolder for a recycler view item
		public static final class PhotoViewHolder
				extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail;
			private ItemClickListener clickListener;

			public PhotoViewHolder(View view, int itemSize, ItemClickListener clickListener) {
				super(view);
				thumbnail = null;
				this.clickListener = clickListener;
				view.setOnClickListener(this);
				// The menu listener is attached only when at least one action is enabled, so the
				// long press shows no empty menu.
				if (canSetWallpaper || canShare) {
					view.setOnCreateContextMenuListener(this);
				}
				// Get a reference to the ImageView to change its source/image
				thumbnail = view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Forces the thumbnail into an itemSize by itemSize square inside its item
					// layout.
					thumbnail.setLayoutParams(
						new LinearLayout.LayoutParams(itemSize, itemSize)
					);
				}
			}

			@Override
			public final void onClick(View itemView) {
				// Perform a click in the current view item
				if (clickListener != null) {
					final int position = getAdapterPosition();
					clickListener.onItemClick(position);
					}
				}

			@Override
			public final void onCreateContextMenu(
				@SuppressWarnings("NullableProblems") ContextMenu menu,
				@SuppressWarnings("NullableProblems") View v,
				@SuppressWarnings("NullableProblems") ContextMenu.ContextMenuInfo menuInfo
			) {
				// The position becomes the item id and groups 1 and 3 name the action, matching
				// what onContextItemSelected switches on.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

	}
}
