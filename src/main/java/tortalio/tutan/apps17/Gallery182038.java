/*
 * Shows a gallery of photos bundled as app assets, opens a detail screen for a tapped photo, and
 * offers set-as-wallpaper and share from a long-press menu. The adapter turns each entry of a
 * string-array resource into an asset path and asks the shared image cache for a thumbnail. The
 * context menu encodes the adapter position as the item id and the action as the group id, which
 * onContextItemSelected decodes. For a wallpaper, the position is stored across the
 * storage-permission request, and the asset is copied into public Pictures and registered with
 * MediaStore. Its content Uri is then handed to a "set as" chooser, and WallpaperManager is the
 * fallback. The wallpaperPending flag links that direct path to the receiver that toasts success.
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

public class Gallery182038 extends AndromoActivity implements ItemClickListener {
    /**
     * Static so the nested PhotoHolder can read it when deciding whether to attach a context menu
     * and which entries to add.
     */
    private static boolean wallpaperEnabled = !Capabilities.isWallpaperDisabled();
    /**
     * Not reassigned anywhere in this class, so the share entry and share branch are always
     * active.
     */
    private static boolean shareEnabled = true;
    private static NavigationHelper navigationHelper = new NavigationHelper();
    GalleryAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means the layout type has not been read yet; onCreate fills it in.
     */
    int displayMode = -1;
    private int selectedIndex = -1;
    /**
     * Set just before the activity writes the wallpaper itself; the receiver clears it after its
     * success toast, and a failed write clears it too.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Both are derived from the display size in onCreate; the thumbnail size is later passed to
     * the adapter.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutType = 1; // 0 is a linear LayoutManager, 1 is a grid LayoutManager
    /**
     * Read by the rationale dialog's listener, which runs later, so the code must be stored before
     * the dialog is shown.
     */
    int pendingRequestCode;
    /**
     * The adapter position chosen in the context menu, kept so the permission callback can finish
     * the wallpaper request for the same photo.
     */
    private int pendingItemId;

    /**
     * Sent with the permission request and matched in onRequestPermissionsResult to resume the
     * wallpaper flow.
     */
    private static final int REQUEST_CODE_WALLPAPER = 2;


    /**
     * Returns the activity title for analytics
     * @return the activity title as a String
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery182038_activity_title);
    }

    /**
     * Returns the content type for analytics
     * @return the activity type as a String
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Copy an asset to the Pictures directory
     * @param index - the index of the current asset
     * @param forWallpaper - true if the copy should be named as a wallpaper
     * @return the Uri of the copied file
     */
    private Uri copyAssetToPictures(int index, boolean forWallpaper) {
        Uri copyUri = null;
        // The path is empty when the resource entry for this index is blank, and then nothing is
        // copied and null is returned.
        String assetUri = getPhotoAssetPath(index);
        if (assetUri != "") {
            Uri photoUri = Uri.parse(assetUri);
            if (photoUri != null) {
                // The last segment of the asset path is the bare file name, for example
                // "photo.png" from a path ending in ".../photo.png".
                String baseName = photoUri.getLastPathSegment();
                // The extension keeps its leading dot, so "photo.png" gives ".png".
                String ext = baseName.substring(baseName.lastIndexOf("."));
                if (forWallpaper) {
                    if ((baseName == null) || "".equals(baseName)) {
                        baseName = "wallpaper";
                        ext = ".jpg";
                    }
                    else {
                        // Wallpaper copies keep the original extension but take a fixed base name,
                        // so "photo.png" becomes "wallpaper.png", or "wallpaper1.png" and so on
                        // once uniqueFileUri finds that name taken.
                        ext = baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    }
                }
                else {
                    if ((baseName == null) || "".equals(baseName)) {
                        baseName = "image";
                        ext = ".jpg";
                    }
                }
                File picturesDir;
                // Get the directory for the user's public pictures directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // Copies go into an app-named subfolder of the public Pictures directory; the
                    // older branch builds the same location by hand under external storage.
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Chevrolet Corvette" +
                            " Wallpapers");
                }
                else {
                    picturesDir = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" + File.separator + "Chevrolet Corvette" +
                            " Wallpapers");
                }
                // make sure the directory exists
                if (!picturesDir.exists()) picturesDir.mkdirs();
                String filePath = picturesDir.getAbsolutePath();
                if (filePath != null) filePath = uniqueFileUri(filePath, baseName, ext);
                File exported = null;
                if (filePath != null) copyUri = Uri.parse(filePath);
                if (copyUri != null) exported = new File(copyUri.getPath());
                if (exported != null) {

                    // Copy the file, and then add it to the Media Scanner
                    try {
                        AssetFileDescriptor assetFd = getResources().getAssets()
                                .openFd(assetUri);
                        copyStream(assetFd, exported);
                        // The scan broadcast lets media apps pick up the new file; the MediaStore
                        // lookup in setAsWallpaper depends on that row or inserts its own.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                copyUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy is not offered: the partial file goes and null is returned.
                        exported.delete();
                        copyUri = null;
                    }
                }
            }
        }
        return copyUri;
    }

    /**
     * Generate a unique file name
     * @param dirFileUri - the dir to save to
     * @param baseName - the base name to use
     * @param ext - the extension to use
     * @return a full file Uri String
     */
    private static String uniqueFileUri(String dirFileUri, String baseName, String ext) {
        // Tries the plain name first, then appends 1, 2, 3 and so on. If "wallpaper.jpg" and
        // "wallpaper1.jpg" exist, the loop stops at "wallpaper2.jpg". Existence is only checked
        // here, not reserved, so the caller must write the file soon after.
        String fileName = baseName + ext;
        int index = 0;
        File test = new File(dirFileUri, fileName);
        while (test.exists()) {
            index = index + 1;
            fileName = baseName + index + ext;
            test = new File(dirFileUri, fileName);
        }
        return "file://" + dirFileUri + File.separator + fileName;
    }

    /**
     * Copy the contents of an asset to a file
     *
     * @param asset - the asset to copy from
     * @param dst - File to copy to
     * @throws IOException - if the copy operation failed
     */
    private static void copyStream(AssetFileDescriptor asset, File dst) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            // 8 KB chunks; read returns -1 at end of stream, and only the n bytes actually read
            // are written, since the last chunk is usually partial.
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // The exception is logged and rethrown so copyAssetToPictures can delete the partial
            // file and report failure.
            e.printStackTrace();
            throw e;
        } finally {
            try {
                // Both streams are closed in finally whether or not the copy succeeded; a close
                // failure is also rethrown.
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Get the photo asset path for the specified index
     * @return the relative file path
     */
    private String getPhotoAssetPath(int index) {
        String assetPath = "";
        // The index must lie within the resource array, since it is used directly as an array
        // subscript.
        String[] photoAssets = getResources().getStringArray(R.array.Gallery182038_photo_files);
        // A blank entry yields an empty path, which callers treat as "no photo here".
        if (!"".equals(photoAssets[index])) {
            // The asset path is the gallery folder, then its fixed subfolder, then the file name
            // from the array.
            assetPath = "Gallery182038" + File.separator
                    + "gallery_881245_182190_182038" + File.separator + photoAssets[index];
        }
        return assetPath;
    }

    /**
     * Get the parent activity class names
     * @return an array containing the parent class name Strings
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Set the activity content from a layout resource
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Is this a detail activity
     * @return true if detail content is handled, false otherwise
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Whether this activity handles a custom window color
     * @return false, the window color is not handled here
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Open a specific photo position within this photo index
     * @param position the index of the photo
     */
    @Override
    public final void onItemClick(int position) {
        // The detail activity is looked up by name at runtime, so if that class cannot be loaded
        // the tap does nothing.
        String className = "tortalio.tutan.apps17.Gallery182038_Content";
        Class<?> activityClass;
        try {
            activityClass = Class.forName(className);
            Intent intent = new Intent(this, activityClass);
            // CLEAR_TOP reuses an existing detail instance in the task and drops activities above
            // it rather than stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads this extra to know which photo to show; the value is the
            // adapter position as passed by PhotoHolder.
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // the detail activity is not available
        }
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
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Allow super to set the content view, etc.
        super.onCreate(savedInstanceState);

        // Register broadcast listeners
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole activity lifetime and unregistered in onDestroy, so the two
        // calls must stay paired.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // -1 marks "not yet computed", so the display mode is read only once per instance.
        if (displayMode == -1) displayMode = AppUtil.getLayoutType(this);

        // Set title for this activity
        setToolbarTitle(R.string.Gallery182038_activity_title);

        // Recycler
        recyclerView = findViewById(R.id.recycler);
        if(recyclerView != null) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // Thumbnails start at a third of the smaller screen dimension, then columns are
            // rounded up and the size is recomputed to fill the width. For 1080x1920: min(360,
            // 640) = 360, 1080/360 = 3 columns with no remainder, so the size stays 360. For
            // 1000x1800: 333, 1000/333 = 3 but 3 < 3.003, so 4 columns and a size of 1000/4 = 250.
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth()/thumbnailSize;
            if(columnCount < (double)display.getWidth()/thumbnailSize) columnCount++;
            thumbnailSize = display.getWidth()/columnCount;
            recyclerView.setHasFixedSize(true);
            // layoutType is fixed at 1 here, so a grid is used; any value other than 0 or 1 falls
            // through default into the linear case.
            switch(layoutType) {
                default:
                case 0: layoutManager = new LinearLayoutManager(this); break;
                case 1: layoutManager = new GridLayoutManager(this, columnCount); break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new GalleryAdapter(this, thumbnailSize, this);
            // The spacing decoration is only added for the grid layout.
            if(layoutType == 1) {
                // Results in 4dp tiles
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }
            recyclerView.setAdapter(adapter);
        }

        // Load ads, if enabled in this activity
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Load ads, if enabled in this activity
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister receivers
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position that PhotoHolder put into the menu, and the
        // group id selects the action: 1 is wallpaper, 3 is share, 2 is consumed without action.
        final int position = item.getItemId();
        // NO_POSITION appears when the holder was not bound to an item when the menu was built,
        // and such items fall through to the superclass.
        if(position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Both values are saved first because the permission result arrives later
                        // in a separate callback.
                        pendingRequestCode = REQUEST_CODE_WALLPAPER;
                        pendingItemId = position;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale should be shown, a dialog explains the request
                            // first. Both buttons share one listener, and only the positive button
                            // goes on to request the permission.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String rationales = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int button) {
                                        switch (button) {
                                            default:
                                                return;
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery182038.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingRequestCode);
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(rationales)
                                        .setPositiveButton(android.R.string.ok, okListener)
                                        .setNegativeButton(android.R.string.cancel, okListener)
                                        .create()
                                        .show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_WALLPAPER);
                            }
                            // The menu event is consumed now; setAsWallpaper runs later from
                            // onRequestPermissionsResult if the permission is granted.
                            return true;
                        }
                        // Permission is already granted, so the wallpaper is set straight away.
                        setAsWallpaper(pendingItemId);
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    // Share the photo
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if(shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            // The MIME type is fixed as JPEG whatever the asset's extension.
                            shareIntent.setType("image/jpeg");
                            String assetUri = getPhotoAssetPath(position);
                            if (assetUri != "") {
                                // The shared stream is a content Uri whose path is the asset path
                                // after the provider authority, so the receiving app reads the
                                // asset through that provider rather than a file.
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://tortalio.tutan.apps17.provider.FileAssetProvider/" + assetUri));
                                // Wrapping in a chooser lets the user pick the target app each
                                // time.
                                shareIntent = Intent.createChooser(shareIntent,
                                        getString(R.string.share_using));
                            } else shareIntent = null;
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    return true;
                default:
                    break;
            }
        }
        // Unrecognised groups and NO_POSITION items are passed to the superclass.
        return super.onContextItemSelected(item);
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_WALLPAPER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position stored before the request, since the callback does not
                    // carry it.
                    setAsWallpaper(pendingItemId);
                }
                break;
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
    protected void onPause() {
        super.onPause();
    }

    /**
     * Attempt to set the specified photo as the wallpaper
     * @param index - the index of the photo to set as wallpaper
     */
    private void setAsWallpaper(int index) {
        InputStream inputStreamAsset = null;
        if (wallpaperEnabled) {
            // When this holds, the chooser path is taken and the method returns at its end in
            // every case; the direct WallpaperManager write below runs only when it does not hold.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
                    WallpaperHelper.isSetAsSupported()) {
                if (wallpaperEnabled) {
                    String assetUri = getPhotoAssetPath(index);
                    if (assetUri != "") {
                        // wallpaperEnabled is true inside this branch, so the copy is always named
                        // as a wallpaper file.
                        Uri imageUri = copyAssetToPictures(index, wallpaperEnabled);
                        if (imageUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        Uri contentUri = null;
                        File imageFile = new File(imageUri.getPath());
                        String imagePath = imageFile.getAbsolutePath();
                        // Looks for an existing MediaStore row whose DATA column equals the copied
                        // file's absolute path; the scan started during the copy may not have
                        // finished yet.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{imagePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            // The row id is appended to the images collection Uri, for example id
                            // 42 gives that collection Uri followed by "/42".
                            contentUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (imageFile.exists()) {
                            // With no row found but the file present, a row with just the file
                            // path is inserted and its Uri used.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);

                            contentUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // Closed after both branches, since the cursor may exist even when
                        // moveToFirst found nothing.
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (contentUri != null) {
                            // ATTACH_DATA asks another app to use the image, typically as
                            // wallpaper or contact photo; the grant flags let that app open the
                            // content Uri.
                            Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            setAsIntent.setDataAndType(contentUri, "image/*");
                            setAsIntent.putExtra("mimeType", "image/*");
                            setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent intent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK starts the chooser in its own task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(intent);
                                return;
                            } catch (ActivityNotFoundException e) {
                                // With no app able to handle the request, a helper-provided
                                // fallback is preferred; only without one does the activity write
                                // the wallpaper itself.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.openFallback(this);
                                    return;
                                }
                                // No suitable app exists, attempt to set the wallpaper ourselves
                                try {
                                    if (assetUri != "") {
                                        try {
                                            // Set before the write so the receiver, triggered by
                                            // the system's wallpaper-changed broadcast, can show
                                            // the success toast.
                                            wallpaperPending = true;
                                            inputStreamAsset = getResources().getAssets().open(assetUri);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(inputStreamAsset);
                                            } finally {
                                                // The asset stream is closed whether or not
                                                // setStream throws.
                                                inputStreamAsset.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioe) {
                                            // Cleared so an unrelated wallpaper change later does
                                            // not produce a success toast.
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    // ignored
                                }
                            }
                        }
                    }
                }
                return;
            }
            // If set wallpaper is not available, attempt to set the wallpaper ourselves
            try {
                // Same direct write as the fallback above: open the asset, pass it to
                // WallpaperManager, and mark the change as pending.
                String assetUri = getPhotoAssetPath(index);
                if (assetUri != "") {
                    wallpaperPending = true;
                    inputStreamAsset = getResources().getAssets().open(assetUri);
                    try {
                        WallpaperManager.getInstance(this).setStream(inputStreamAsset);
                    } finally {
                        inputStreamAsset.close();
                    }
                    getActivityTitleForAnalytics();
                }
            } catch (IOException ioe) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    //////////////////////////////////////////////////////////////////
    // A simple RecyclerView adapter                                //
    /////////////////////////////////////////////////////////////////
    public static final class GalleryAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        /**
         * One entry per thumbnail; its length is the item count, and the same positions are used
         * to index the full photo array in getPhotoAssetPath.
         */
        String[] photoFiles;
        private int thumbnailSize;

        // A reference to the ImageCache..
        private ImageCache imageCache = null;
        private ItemClickListener listener = null;
        int photoIndexResId = R.array.Gallery182038_photo_index_files;
        Resources resources;

        /**
         * Create a new recycler view adapter
         *
         * @param context - the context
         * @param thumbSize - the thumbnail size
         * @param clickListener - the item click listener
         */
        public GalleryAdapter(Context context, int thumbSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            // One cache instance is shared, so thumbnails loaded once are reused across rebinds.
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexResId);
            thumbnailSize = thumbSize;
            listener = clickListener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry,
                            parent, false);
            // Each holder sizes its thumbnail square to the size computed in onCreate.
            return new PhotoHolder(view, thumbnailSize, listener);
        }

        /**
         * Bind the thumbnail for the given position
         * @param holder the holder
         * @param index the position of this holder
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
            // Load image from resource if available
            BitmapDrawable drawable = null;
            PhotoHolder viewHolder = (PhotoHolder) holder;
            if (viewHolder != null) {
                if (viewHolder.thumbnail != null) {
                    // Built the same way as getPhotoAssetPath, but from the thumbnail index array.
                    String assetFilePath = "Gallery182038" + File.separator +
                            "gallery_881245_182190_182038" + File.separator + photoFiles[index];
                    ImageLoadTask loadTask = new ImageLoadTask(viewHolder.thumbnail, assetFilePath);
                    // The tag records which asset path this view is waiting for; it is cleared
                    // when a cached drawable is applied at once.
                    viewHolder.thumbnail.setTag(assetFilePath);
                    // A non-null result is shown immediately; on null the view keeps its tag, and
                    // the load task holds the view and path.
                    drawable = imageCache.getDrawable(assetFilePath, loadTask);

                    if (drawable != null) {
                        viewHolder.thumbnail.setImageDrawable(drawable);
                        viewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * A simple view holder with a thumbnail view reference
         *
         */
        public static final class PhotoHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener listener;

            public PhotoHolder(View view, int thumbnailSize, ItemClickListener clickListener) {

                super(view);
                // Keep track of the item click listener
                listener = clickListener;
                view.setOnClickListener(this);
                // A context menu is attached only when at least one of its actions is enabled.
                if (wallpaperEnabled || shareEnabled) view.setOnCreateContextMenuListener(this);

                // Set thumbnail size
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square layout params of the computed size make every grid cell the same
                    // size.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // The position may be NO_POSITION if the holder is unbound; it is passed on as
                    // is.
                    final int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {

                // Determine which menu items should be displayed and add them to the menu
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled)
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                if(shareEnabled)
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
            }
        }
    }

    /**
     * Broadcast receiver for listening for wallpaper changed results
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The broadcast fires for any wallpaper change; the toast appears only after this
            // activity wrote the wallpaper itself, since the chooser path never sets the flag.
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
