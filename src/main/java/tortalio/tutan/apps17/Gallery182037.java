/*
 * Shows the photos named in a string-array resource as a grid of square thumbnails read from the
 * app's assets. Tapping a thumbnail opens a detail activity, and a long press offers sharing the
 * photo or setting it as the wallpaper. onCreate sizes the cells from the display, attaches a
 * PhotoAdapter to the RecyclerView and registers a wallpaper-changed receiver, which onDestroy
 * unregisters. Context menu items carry the adapter position as their id, and
 * onContextItemSelected sends them to sharing or, once the storage permission is held, to
 * setWallpaper. The wallpaperPending flag links a direct WallpaperManager set to the receiver's
 * success toast.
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
import java.io.OutputStream;

/**
 * Activity for displaying the photo index
 */
@SuppressWarnings("StatementWithEmptyBody")
public class Gallery182037 extends AndromoActivity implements ItemClickListener {

    /**
     * Request code of the pending storage permission request.
     */
    int permissionRequestCode;

    /**
     * Context menu group for setting the wallpaper.
     */
    private static final int MENU_GROUP_WALLPAPER = 1;

    /**
     * Request code for the storage permission needed to save the wallpaper.
     */
    private static final int REQUEST_CODE_SAVE_FILE = 2;

    /**
     * Context menu group for sharing the photo.
     */
    private static final int MENU_GROUP_SHARE = 3;

    /**
     * Whether photos can be shared
     */
    private static boolean canShare = true;

    /**
     * Whether photos can be set as the wallpaper
     */
    private static boolean canSetWallpaper = !Capabilities.isWallpaperDisabled();

    /**
     * Layout type of the photo index, read from the app's settings.
     */
    int displayMode = -1;

    /**
     * Position of the photo chosen to be set as the wallpaper
     */
    private int selectedItemId;

    /**
     * Current selection index
     */
    @SuppressWarnings("FieldCanBeLocal")
    private int selectedIndex = -1;

    /**
     * Helper boolean to see if we're waiting for wallpaper set notification
     */
    private boolean wallpaperPending = false;

    /**
     * Utility object for changing between parent activities.
     */
    private static NavigationHelper navigationHelper = new NavigationHelper();

    /**
     * Receiver to check if wallpaper is set successfully.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();

    /**
     * The type of layout used, Grid or List
     */
    private int layoutType = 1;

    /**
     * Item size for the grid
     */
    private int itemSize = 0;

    /**
     * Number of columns in the grid view
     */
    private int spanCount = 0;

    /**
     * The main layout manager
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * The list showing the photos
     */
    protected RecyclerView recyclerView;

    /**
     * Adapter for holding the photos
     */
    PhotoAdapter photoAdapter;

    /**
     * Copies the file to storage so that we can set it as the system wallpaper.
     *
     * @param imageIndex Index of the image to copy
     * @param isWallpaper Whether this is for a wallpaper save task
     * @return Uri of the copied file
     */
    private Uri copyImageToStorage(int imageIndex, boolean isWallpaper) {

        // photoAssetPath gives either the gallery asset folder plus the entry's file name, or the
        // empty literal when the array entry is blank.
        String filePath = photoAssetPath(imageIndex);

        Uri imageUri = null;
        File imageFile = null;
        if(filePath != "") {
            Uri assetUri = Uri.parse(filePath);

            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its dot: for "sunset.png" this gives ".png".
                String extension = fileName.substring(fileName.lastIndexOf("."));

                // Wallpaper copies always take the name "wallpaper" with the source extension, so
                // repeated saves become wallpaper.png, wallpaper1.png and so on through
                // uniqueFilePath. Other copies keep the asset's own file name.
                if(isWallpaper) {
                    if(fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if(fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                // Where the file should go
                File folder;
                // From FROYO on, the public Pictures directory comes from the platform API. Older
                // releases build a Pictures path from the storage root by hand, with the same
                // fixed subfolder name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Chevrolet Corvette Wallpapers");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator + "Chevrolet Corvette Wallpapers");
                }

                // If folder does not exists
                if (!folder.exists()){
                    // A failed mkdirs shows up later as a FileNotFoundException from
                    // FileOutputStream, which is an IOException handled by the catch below.
                    folder.mkdirs();
                }

                // Get the folder path
                String folderPath = folder.getAbsolutePath();

                // If there is no failure
                if (folderPath != null){

                    // Get a unique file path (with suffix)
                    String filePathResult = uniqueFilePath(folderPath, fileName, extension);

                    if (filePathResult != null){
                        imageUri = Uri.parse(filePathResult);
                        if (imageUri != null) {
                            imageFile = new File(imageUri.getPath());
                        }
                    }
                }

                if(imageFile != null) {
                    try {
                        // The bytes come from the asset path, not from imageUri. On IOException
                        // the error is logged, the partial file deleted and null returned.
                        copyAsset(getResources().getAssets().openFd(filePath), imageFile);
                        // Tell the media scanner about the new file so that it is
                        // immediately available to the user.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));

                    } catch (IOException e) {
                        e.printStackTrace();
                        // Deleting the partly written file stops a later save from finding it and
                        // moving on to the next numeric suffix.
                        imageFile.delete();
                        imageUri = null;
                    }
                }
            }
        }

        // This is null when the asset path is empty, no target file could be worked out or the
        // copy failed.
        return imageUri;
    }

    /**
     * Returns a unique file path
     */
    private static String uniqueFilePath(String folderPath, String fileName, String extension) {

        // Tries name, name1, name2 and so on until no file exists. With photo.jpg and photo1.jpg
        // already present, the result ends in photo2.jpg.
        int suffix = 0;

        String imagePath = fileName + extension;
        File imageFile = new File(folderPath, imagePath);

        while(imageFile.exists()) {
            suffix++;
            imagePath = fileName + suffix + extension;
            imageFile = new File(folderPath, imagePath);
        }

        return "file://" + folderPath + File.separator + imagePath;
    }

    /**
     * Data buffer for the io stream
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Method for copying files using io streams
     * @param sourceAsset Source file
     * @param dest Destination file
     * @throws IOException
     */
    private static void copyAsset(AssetFileDescriptor sourceAsset, File dest) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        // Copies in 8192-byte chunks. read returns -1 only at end of stream, and each write uses
        // the count actually read, so the final short chunk is written without padding.
        byte [] data = new byte[BUFFER_SIZE];
        int length;

        try {
            input = new BufferedInputStream(sourceAsset.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(dest));

            while ((length = input.read(data)) != -1) {
                output.write(data, 0, length);
            }
        } catch (IOException e) {
            // The exception is logged and rethrown so copyImageToStorage can delete the target
            // file and return null.
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output flushes its last bytes to the file, so an error while
            // closing is rethrown as well instead of being swallowed.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns the full asset folder path for the index position
     * @param i Image index value of the arrays resource item
     * @return Path of the asset file
     */
    private String photoAssetPath(int i) {
        String filePath = "";

        // Index i is an adapter position counted over the thumbnail index array. This lookup uses
        // the photo_files array, so the two arrays are matched by position.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery182037_photo_files);
        if(!"".equals(photoFiles[i])) {
            // For the entry "a.jpg" the result is the gallery asset folder followed by "/a.jpg", a
            // path relative to the assets root.
            filePath = "Gallery182037/gallery_881245_182190_182037/" + photoFiles[i];
        }
        return filePath;
    }

    /**
     * Sets the photo as the wallpaper
     * @param i Photo index
     */
    @SuppressWarnings({"StringEquality", "ThrowablePrintedToSystemOut"})
    private void setWallpaper(int i) {

        // canSetWallpaper is fixed when the class loads, from Capabilities. When it is false, this
        // method does nothing at all.
        if(canSetWallpaper) {
            // Older devices set the wallpaper directly
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isSetAsSupported()) {

                // On devices below GINGERBREAD, when WallpaperHelper reports no "set as" support,
                // the asset stream goes straight to WallpaperManager without any copy to storage.
                String filePath = photoAssetPath(i);

                if(filePath != "") {
                    try (InputStream inputStream = getResources().getAssets().open(filePath)) {
                        // The flag is raised before setStream so the ACTION_WALLPAPER_CHANGED
                        // broadcast that setStream causes can show the success toast. It is
                        // cleared again if opening or setting fails.
                        wallpaperPending = true;
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(inputStream);

                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Otherwise the photo is copied to public storage, given a MediaStore content URI
                // and offered to other apps through a "set as" chooser.
                if(canSetWallpaper) {

                    String filePath = photoAssetPath(i);

                    if(filePath != "") {
                        // canSetWallpaper is true here, so the copy is named wallpaper with the
                        // source extension. A null result, from a blank path or a failed copy,
                        // ends the method with a failure toast.
                        Uri imageUri = copyImageToStorage(i, canSetWallpaper);
                        if (imageUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }

                        File image = new File(imageUri.getPath());
                        String wallpaperPath = image.getAbsolutePath();
                        // Looks for an existing MediaStore row whose DATA column equals the copied
                        // file's absolute path, so the copy can be addressed by its content URI.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{wallpaperPath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            // The result is EXTERNAL_CONTENT_URI followed by "/<id>".
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (image.exists()) {
                            // When the file exists but no row was found, a row is inserted with
                            // just its path, so a content URI is available without waiting for the
                            // media scan. If the insert returns null, no chooser is shown.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, wallpaperPath);
                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    values);
                        } else {
                            imageUri = null;
                        }
                        // The cursor is closed on every branch once the id has been read.
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (imageUri != null) {
                            // ACTION_ATTACH_DATA with an image type asks other apps to use the
                            // image, for example as a wallpaper. The mimeType extra repeats the
                            // type for receivers that read it from there.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");

                            // The read and write grants let the chosen app open the MediaStore
                            // URI. The chooser also gets NEW_TASK before it is started.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            // When no activity handles the chooser, WallpaperHelper's fallback is
                            // used if it has one. Otherwise the asset is streamed into
                            // WallpaperManager as on the older-device path, including the pending
                            // flag.
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                if(WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.openFallback(this);
                                } else {
                                    try {

                                        if (filePath != "") {

                                            try (InputStream inputStream = getResources().getAssets().open(filePath)) {
                                                wallpaperPending = true;
                                                WallpaperManager manager = WallpaperManager.getInstance(this);
                                                manager.setStream(inputStream);

                                                getActivityTitleForAnalytics();
                                            } catch (IOException ex) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException x) {
                                        // Ignored
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings({"EmptyCatchBlock", "ThrowablePrintedToSystemOut"})
    @Override
    public final void onItemClick(int position) {
        try {
            // The detail activity is looked up by name at run time. If that class cannot be found,
            // the tap is ignored.
            Class targetClass = Class.forName("tortalio.tutan.apps17.Gallery182037_Content");

            // Start new activity
            Intent intent = new Intent(this, targetClass);
            // CLEAR_TOP closes any activities above an existing instance of the detail screen
            // instead of adding another. index_position tells it which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        }
        catch(ClassNotFoundException e) {
            // Not available
        }
    }

    /**
     * PhotoAdapter class to handle image loading.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * @see ItemClickListener
         */
        private ItemClickListener clickListener;

        /**
         * Inflater for loading view layouts
         */
        private final LayoutInflater inflater;

        /**
         * Cache of loaded images
         */
        private ImageCache imageCache = null;

        /**
         * Resources
         */
        Resources resources;

        /**
         * Photos content
         */
        int photoIndexResId = R.array.Gallery182037_photo_index_files;
        /**
         * Entries of the thumbnail index array. Their count is the item count, and each position
         * is also the index the activity later uses for the photo array.
         */
        String [] photoFiles;

        /**
         * Item size (pixels)
         */
        @SuppressWarnings("FieldCanBeLocal")
        private int itemSize;

        public PhotoAdapter(Context context, int itemSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();

            // The array is read once here, so the list size is fixed for the adapter's lifetime.
            photoFiles = resources.getStringArray(photoIndexResId);

            this.itemSize = itemSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if(thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // The path is set as the view's tag before the cache lookup. On a cache hit the
                // drawable is shown at once and the tag is cleared. On a miss, getDrawable
                // receives the ImageLoadTask, the tag stays set to the path and the view keeps
                // whatever it showed before.
                String path = "Gallery182037/gallery_881245_182190_182037/" + photoFiles[position];
                ImageLoadTask imageLoadTask = new ImageLoadTask(thumbnailHolder.thumbnail, path);
                thumbnailHolder.thumbnail.setTag(path);
                BitmapDrawable bitmapDrawable = imageCache.getDrawable(path, imageLoadTask);
                if(bitmapDrawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Every row is inflated from the same grid entry layout whatever the viewType is, and
            // each holder gets the adapter's item size and click listener.
            return new ThumbnailHolder(
                    inflater.inflate(R.layout.index_grid_entry, parent, false),
                    itemSize, clickListener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View v, int itemSize, ItemClickListener clickListener) {
                super(v);

                this.clickListener = clickListener;

                v.setOnClickListener(this);

                // The long-press menu is only attached when at least one of the two actions,
                // wallpaper or share, is enabled.
                if(canSetWallpaper || canShare) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = v.findViewById(R.id.thumbnail);

                // Makes the cell square, with width and height both equal to the itemSize worked
                // out in onCreate.
                if(thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while the adapter is changing. It
                    // is passed on to the listener unchanged.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
                // The adapter position becomes the menu item id and the group id marks the action.
                // onContextItemSelected reads both back.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(canSetWallpaper) {
                    menu.add(MENU_GROUP_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if(canShare) {
                    menu.add(MENU_GROUP_SHARE, position, 0, R.string.photo_context_menu_share);
                }
            }

        }

    }

    /**
     * Wallpaper change notification receiver
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only a change made while the flag is set shows the toast. Changes made through the
            // chooser path, which never sets the flag, show nothing.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The item id holds the adapter position stored in onCreateContextMenu.
        int position = item.getItemId();

        if (position != RecyclerView.NO_POSITION) {

            int command = item.getGroupId();
            switch (command) {
                case MENU_GROUP_SHARE: {
                    if(canShare) {
                        Intent intent = null;
                        if (canShare) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            // Sharing copies nothing to storage. The stream extra is a content URI
                            // under the FileAssetProvider authority with the asset path appended,
                            // so the receiving app reads the file through that provider.
                            String filePath = photoAssetPath(position);

                            if(filePath != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://tortalio.tutan.apps17.provider.FileAssetProvider/" + filePath));
                                intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }

                        if(intent != null) {
                            startActivity(intent);
                            return true;
                        }
                    }
                    break;
                }
                case MENU_GROUP_WALLPAPER: {
                    if (canSetWallpaper) {

                        // The position is kept in a field because the permission result arrives
                        // later, in onRequestPermissionsResult, which needs it to set the
                        // wallpaper.
                        permissionRequestCode = REQUEST_CODE_SAVE_FILE;
                        selectedItemId = position;

                        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(
                                this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale should be shown, a dialog explains the request
                            // first and only its OK button asks for the permission. Cancel leaves
                            // the wallpaper unset.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                String alertText = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery182037.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode
                                                );
                                                break;
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                AlertDialog alertDialog = builder.setMessage(alertText).setPositiveButton(android.R.string.ok, alertListener)
                                        .setNegativeButton(android.R.string.cancel, alertListener).create();
                                alertDialog.show();

                                return true;
                            } else {
                                ActivityCompat.requestPermissions(Gallery182037.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_SAVE_FILE
                                );
                                return true;
                            }
                        } else {
                            // The permission is already held, so the wallpaper is set at once.
                            setWallpaper(selectedItemId);
                            return true;
                        }
                    }

                    break;
                }
                // Group id 2 is consumed without any action, and the method returns true.
                case 2:
                    break;
                // Any other group goes to the superclass unchanged.
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }

        // Items without a valid position are left to the superclass.
        return super.onContextItemSelected(item);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /*
     * FIND PARENT ACTIVITY
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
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
    public void onCreate(Bundle savedInstanceState) {

        // Always call the superclass so it can save the view hierarchy state
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver listens for the whole
        // life of the activity.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        // -1 marks the display mode as not yet read.
        if(displayMode == -1) {
            // Read once per instance, from the app's settings.
            displayMode = AppUtil.getLayoutType(this);
        }

        setToolbarTitle(R.string.Gallery182037_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if(recyclerView != null) {
            // Calculate ideal span length (width) for each cell
            WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int refHeight = display.getHeight();
            int refWidth = display.getWidth();
            // Example for a 1080x1920 display: itemSize = min(360, 640) = 360, and spanCount =
            // 1080/360 = 3 with no remainder, so no column is added. For a 1000x1800 display:
            // itemSize = 333 and spanCount = 3, but 1000/333.0 is about 3.003, so spanCount
            // becomes 4.
            itemSize = Math.min(refWidth / 3, refHeight / 3);
            spanCount = refWidth / itemSize;
            // Rounds the column count up whenever the width is not an exact multiple of the first
            // cell size, so the cells shrink to fill the row.
            if(spanCount < (double) refWidth / itemSize) {
                spanCount++;
            }

            // Recomputes the cell size from the final column count. In the 1000-pixel example this
            // gives 1000/4 = 250 pixels.
            itemSize = refWidth / spanCount;

            recyclerView.setHasFixedSize(true);

            // layoutType starts at 1, so the grid manager with spanCount columns is chosen.
            switch(layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);

            photoAdapter = new PhotoAdapter(this, itemSize, this);

            if(layoutType == 1) {
                // Spacing between cells is added only for the grid layout.
                RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(itemDecoration);
            }

            recyclerView.setAdapter(photoAdapter);
        }

        // Loads an ad into the content ad layout. onDelayedAdLoad repeats this with the same
        // layout.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    /*
     * ACTIVITY TITLE FOR ANALYTICS
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        // The same string resource also titles the toolbar in onCreate.
        return getString(R.string.Gallery182037_activity_title);
    }

    /*
     * ACTIVITY TYPE FOR ANALYTICS
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setContentView() {
        // Sets the content view
        setContentView(R.layout.photo_index_main);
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

        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Looks the ad layout up again and reloads the ad into it, as onCreate does.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_SAVE_FILE: {
                // An empty grantResults array means the request was interrupted. Only a grant sets
                // the wallpaper, for the position saved in onContextItemSelected.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, set the chosen wallpaper
                    setWallpaper(selectedItemId);
                }
            }
            break;
            default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
