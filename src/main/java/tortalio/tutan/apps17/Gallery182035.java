/*
 * Shows a grid of photos bundled as app assets and lets the user open one, share it or set it as
 * wallpaper. onCreate sizes square cells from the display and attaches PhotoAdapter, whose view
 * holders send taps back to onItemClick and long presses to a context menu whose group ids 1 and 3
 * select wallpaper or share in onContextItemSelected. Wallpaper requests first pass a storage
 * permission check, possibly resumed in onRequestPermissionsResult, then reach applyWallpaper,
 * which either streams the asset to WallpaperManager or exports it to public Pictures storage,
 * registers it with MediaStore and offers an attach-data chooser. wallpaperPending is the state
 * shared with the receiver registered in onCreate: it is set before a direct wallpaper write and
 * cleared, with a success toast, when the wallpaper-changed broadcast arrives.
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
import android.provider.BaseColumns;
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

public class Gallery182035 extends AndromoActivity implements ItemClickListener  {

    /**
     * Static so the static nested PhotoViewHolder can read it when deciding which context menu
     * entries to add.
     */
    private static boolean canShare = true;
    /**
     * Evaluated once, when the class loads; every instance and the static view holder share the
     * result.
     */
    private static boolean canSetWallpaper = !Capabilities.isWallpaperDisabled();
    private static NavigationHelper navigationHelper = new NavigationHelper();

    ///////////////////////////////////////////////////////////////////////////
    // Required
    ///////////////////////////////////////////////////////////////////////////

    // Action bar
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    // Navigation / tabbed UI
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray () {
        // Parent activity class names come from a resource array rather than being hard-coded
        // here.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    // Content view
    @Override
    protected void setContentView(){
        setContentView(R.layout.photo_index_main);
    }

    // Analytics
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery182035_activity_title);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Optional
    ///////////////////////////////////////////////////////////////////////////

    int displayMode = -1;
    /**
     * Created in onCreate only when the layout contains the recycler view, so it stays null
     * otherwise.
     */
    PhotoAdapter photoAdapter;
    private int pendingIndex = -1;
    /**
     * Set true just before a direct WallpaperManager write and reset on failure or by the
     * receiver, so the success toast appears only while such a write is outstanding.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; those two calls must stay paired,
     * since unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Side length in pixels of each square grid cell, derived from the display in onCreate and
     * handed to the adapter.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * Selects the layout manager in onCreate: 1 gives a grid with spacing decoration, 0 or any
     * other value a plain vertical list.
     */
    private int layoutMode = 1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    // Activity's onStart event
    @Override
    protected void onStart(){
        super.onStart();
    }

    // Activity's onStop event
    @Override
    protected void onStop(){
        super.onStop();
    }

    // Activity's onCreate event
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before the view setup so a wallpaper change is caught for the whole life of
        // the activity.
        registerReceiver(wallpaperReceiver, filter);

        // Check preference for display mode
        if (displayMode == -1) {
            displayMode = AppUtil.getLayoutType(this);
        }

        // Toolbar title
        setToolbarTitle(R.string.Gallery182035_activity_title);

        // The layout may lack this view; all grid sizing and adapter setup below is skipped when
        // it is absent.
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {

            // Cell size is the smaller of a third of the width and a third of the height, so a
            // cell never exceeds a third of the short side.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int width = display.getWidth() / 3;
            int height = display.getHeight() / 3;

            itemSize = Math.min(width, height);

            // Integer division may drop a fraction; the check below rounds the column count up
            // instead. Landscape 1920x1080: itemSize = min(640, 360) = 360, 1920 / 360 = 5, 5 <
            // 5.33 so spanCount becomes 6.
            spanCount = display.getWidth() / itemSize;
            if (spanCount < (double) display.getWidth() / itemSize) {
                spanCount++;
            }

            // Recalculate item size based on screen width and span count
            itemSize = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0: layoutManager = new LinearLayoutManager(this); break;
                case 1: layoutManager = new GridLayoutManager(this, spanCount); break;
                default: layoutManager = new LinearLayoutManager(this); break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed as the click listener, so taps on any cell come back to
            // onItemClick.
            photoAdapter = new PhotoAdapter(this, itemSize, this);

            if (layoutMode == 1) {
                // Spacing decoration is added only in grid mode; the list layout has none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(photoAdapter);
        }

        // Loads an ad into the content ad container; onDelayedAdLoad repeats the same call later.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));

    }

    // Create the options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    // Handle Options menu item clicks here
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    // Activity's onDestroy event
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    // Activity's onResume event
    @Override
    protected void onResume() {
        super.onResume();
    }

    // Activity's onPause event
    @Override
    protected void onPause() {
        super.onPause();
    }

    // Activity's onBackPressed event
    @Override
    public void onBackPressed() {
        // Return normally
        super.onBackPressed();
    }

    @Override
    public final void onItemClick(int position) {
        try {
            String className = "Gallery182035_Content";
            // The content activity is looked up by name at run time; if the class does not exist
            // the click does nothing and no error is shown.
            Class<?> clazz = Class.forName("tortalio.tutan.apps17." + className);
            Intent photoIntent = new Intent(this, clazz);
            // CLEAR_TOP reuses an existing instance of the content activity in the task instead of
            // stacking another copy.
            photoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped position is passed under "index_position"; it can be
            // RecyclerView.NO_POSITION (-1) if the click arrived during a layout change.
            photoIntent.putExtra("index_position", position);
            ActivityLauncher.launch(this, photoIntent);
        }
        catch (ClassNotFoundException exception) {
            // No content activity to open
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;

        // The menu item id carries the adapter position that PhotoViewHolder stored when it built
        // the menu; the group id carries the action.
        int position = item.getItemId();

        if (position == RecyclerView.NO_POSITION) {
            result = super.onContextItemSelected(item);
        }
        else
        {
            // Group ids must match those used in PhotoViewHolder.onCreateContextMenu: 1 is
            // wallpaper, 3 is share, and 2 is accepted but does nothing.
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper)
                    {
                        permissionRequestCode = 2;
                        // The position is kept in a field because the permission grant can arrive
                        // later in onRequestPermissionsResult, which needs the same photo.
                        selectedPosition = position;

                        // Writing the exported file to public storage needs
                        // WRITE_EXTERNAL_STORAGE; without it the request is made and the work
                        // resumes only if it is granted.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Show an expanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    // Continue
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button requests the permission; cancel
                                        // closes the dialog and the wallpaper request is dropped.
                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery182035.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);

                                                break;
                                        }
                                    }
                                };

                                // Create the dialog box
                                AlertDialog.Builder dialogBox = new AlertDialog.Builder(this);
                                dialogBox.setMessage(message).setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener);

                                // Show it
                                dialogBox.create().show();
                            } else {

                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }

                        }
                        else
                        {
                            // Permission already held, so the wallpaper is applied at once.
                            applyWallpaper(selectedPosition);
                        }
                    }

                    break;
                case 2:
                    break;
                case 3:
                    if (canShare)
                    {
                        // A null intent means the photo has no path, and nothing is started.
                        Intent shareIntent = generateShareIntent(position);

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        }

        return result;
    }
    int permissionRequestCode;
    private int selectedPosition;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 2 is handled here; any other code goes to the superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Reuses the position saved in onContextItemSelected before the permission
                    // dialog appeared.
                    applyWallpaper(selectedPosition);

                }

                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Builds an ACTION_SEND intent for a JPEG whose stream is a content URI made from the app's
     * asset provider authority plus the asset path, for example the folder prefix followed by
     * "a.jpg", and wraps it in a chooser. Returns null when sharing is off or the photo entry is
     * empty.
     */
    private Intent generateShareIntent(int index) {

        Intent result = null;

        if (canShare) {
            result = new Intent(Intent.ACTION_SEND);
            result.setType("image/jpeg");

            String photoPath = getPhotoPath(index);
            if (photoPath != "") {

                Uri uri = Uri.parse("content://tortalio.tutan.apps17.provider.FileAssetProvider/" + photoPath);

                result.putExtra(Intent.EXTRA_STREAM, uri);

                result = Intent.createChooser(result, getString(R.string.share_using));
            } else {
                result = null;
            }
        }

        return result;
    }

    private Uri exportPhoto(int position, boolean forWallpaper) {

        Uri result = null;

        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            Uri photoUri = Uri.parse(photoPath);

            if (photoUri != null) {

                String fileName = photoUri.getLastPathSegment();
                // Takes everything from the last dot onward, for example "a.jpg" gives ".jpg".
                String extension = fileName.substring(fileName.lastIndexOf("."));


                String baseFileName;
                // For wallpaper the copy is named "wallpaper" plus the asset's extension, so
                // repeated exports become wallpaper.jpg, wallpaper1.jpg and so on.
                if (forWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    }
                    else
                    {
                        extension = ".jpg";
                    }
                    baseFileName = "wallpaper";
                }
                else {
                    baseFileName = fileName;
                    if (fileName == null || "".equals(fileName)) {
                        baseFileName = "image";
                        extension = ".jpg";
                    }
                }

                File file = null;

                // From FROYO on, the public Pictures directory comes from the platform API; older
                // builds assemble the same folder by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Chevrolet Corvette Wallpapers");

                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    String path = dir.getAbsolutePath();
                    if (path != null) {
                        path = uniqueFileUrl(path, baseFileName, extension);
                    }

                    if (path != null) {
                        result = Uri.parse(path);

                        if (result != null) {
                            file = new File(result.getPath());
                        }
                    }
                } else {
                    File dir = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator +
                            "Chevrolet Corvette Wallpapers");

                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    String path = dir.getAbsolutePath();
                    if (path != null) {
                        path = uniqueFileUrl(path, baseFileName, extension);
                    }

                    if (path != null) {
                        result = Uri.parse(path);

                        if (result != null) {
                            file = new File(result.getPath());
                        }
                    }

                }

                if (file != null) {
                    try {
                        // openFd throws an IOException for an asset stored compressed in the
                        // package, which ends up in the catch below.
                        AssetFileDescriptor descr = getResources().getAssets().openFd(photoPath);

                        copyAssetToFile(descr, file);

                        // The scan broadcast asks the media scanner to index the new file;
                        // applyWallpaper later looks the file up in MediaStore by its path.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                        sendBroadcast(scanIntent);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy is not offered: the partial file goes and no URI is returned.
                        file.delete();
                        result = null;
                    }
                }
            }
        }

        return result;
    }

    private static String uniqueFileUrl(String dirUrl, String fileNameBase, String fileNameExt) {
        String result = fileNameBase + fileNameExt;

        File testFile = new File(dirUrl, result);
        int index = 0;

        while (testFile.exists()) {
            result = fileNameBase + ++index + fileNameExt;
            testFile = new File(dirUrl, result);
        }

        return "file://" + dirUrl + File.separator + result;
    }

    /**
     * Streams the asset into the file in 8 KB chunks and closes both streams in finally. Errors
     * are printed and rethrown so exportPhoto can delete the partial file and return null.
     */
    private static void copyAssetToFile(AssetFileDescriptor descr, File file) throws IOException {

        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buf = new byte[8192];
            int len;

            in = new BufferedInputStream(descr.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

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
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Index must lie within the photo_files array, or the array access throws. An empty entry
     * returns "", which every caller takes to mean there is no photo; otherwise the name is
     * prefixed with the gallery's asset folder.
     */
    private String getPhotoPath(int index) {

        String result = "";

        String[] files = getResources().getStringArray(R.array.Gallery182035_photo_files);
        if (!"".equals(files[index])) {
            result =  "Gallery182035/gallery_881245_182190_182035/" + files[index];
        }

        return result;
    }

    /**
     * Takes one of two routes. On builds before GINGERBREAD without set-as support, the asset is
     * streamed straight into WallpaperManager. Otherwise the photo is exported, found in or added
     * to MediaStore, and offered through an attach-data chooser, with a direct write as the last
     * fallback.
     */
    private void applyWallpaper(int index) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isSetAsSupported()) {

                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try (InputStream inputStream = getResources().getAssets().open(photoPath)) {
                        // Set before setStream so the wallpaper-changed broadcast, which may
                        // arrive as a result of the write, finds the flag already true.
                        wallpaperPending = true;

                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(inputStream);

                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        wallpaperPending = false;

                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            } else if (canSetWallpaper) {

                String photoPath = getPhotoPath(index);
                if (photoPath != "") {

                    // canSetWallpaper is true on this branch, so the export uses the "wallpaper"
                    // base name.
                    Uri uri = exportPhoto(index, canSetWallpaper);
                    if (uri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }

                    File pictureFile = new File(uri.getPath());
                    String filePath = pictureFile.getAbsolutePath();

                    // Looks up the MediaStore row whose DATA column equals the exported file's
                    // path; the scan requested during export may not have finished, hence the
                    // insert fallback below.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{BaseColumns._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);

                    Uri contentUri = null;

                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));

                        // The content URI is the images collection URI with the row id appended,
                        // for example id 42 gives the collection URI followed by /42.
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (pictureFile.exists()) {
                        // No row yet but the file exists, so a row is inserted with just its path
                        // to obtain a content URI.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (contentUri != null) {
                        // ATTACH_DATA with an image type lets the user pick which app sets the
                        // picture; the grant flags give that app access to the content URI.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chosen app start in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            getActivityTitleForAnalytics();

                            startActivity(chooserIntent);

                        } catch (ActivityNotFoundException ex) {
                            // Fallback
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.openFallback(this);
                            } else {
                                try {

                                    if (photoPath != "") {
                                        try (InputStream inputStream = getResources().getAssets().open(photoPath)) {
                                            wallpaperPending = true;

                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            wallpaperManager.setStream(inputStream);

                                            getActivityTitleForAnalytics();

                                        } catch (IOException e) {
                                            wallpaperPending = false;

                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ex2) {
                                    // Ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reacts to every wallpaper-changed broadcast but shows the toast only while a direct write
     * from this activity is pending.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent){
            if (wallpaperPending){
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                // Cleared so a later wallpaper change made elsewhere does not show the toast
                // again.
                wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies thumbnails from the photo_index_files array, while clicks and menu actions index
     * photo_files with the same position. Both arrays must therefore list the photos in the same
     * order, and photo_files must be at least as long, since getItemCount counts the index array.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ImageCache imageCache = null;
        String[] photoFiles;

        Resources resources;
        int photoIndexResId = R.array.Gallery182035_photo_index_files;
        private final LayoutInflater inflater;
        private  ItemClickListener listener;

        private int itemSize;

        public PhotoAdapter(Context context, int itemSize, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();

            this.photoFiles = resources.getStringArray(photoIndexResId);

            this.itemSize = itemSize;
            this.listener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            PhotoViewHolder entryHolder = (PhotoViewHolder)holder;
            if (entryHolder != null) {

                if (entryHolder.thumbnail != null) {
                    // The path is the key into the image cache
                    String thumbnailPath = "Gallery182035/gallery_881245_182190_182035/" + photoFiles[position];
                    // The thumbnail's asset path doubles as the cache key and is stored as the
                    // view's tag, marking which image a recycled view is waiting for.
                    ImageLoadTask imageLoadTask = new ImageLoadTask(entryHolder.thumbnail, thumbnailPath);
                    entryHolder.thumbnail.setTag(thumbnailPath);
                    BitmapDrawable cachedDrawable = imageCache.getDrawable(thumbnailPath, imageLoadTask);
                    // A cache hit is shown at once and the tag cleared; on a miss the tag stays
                    // set to the pending path and the load task goes along with the request.
                    if (cachedDrawable != null) {
                        entryHolder.thumbnail.setImageDrawable(cachedDrawable);
                        entryHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Every holder gets the same itemSize, so each thumbnail is square at the size
            // computed in onCreate.
            return new PhotoViewHolder(view, itemSize, listener);
        }

        /**
         * Binds one grid cell: a normal click forwards the adapter position to the listener, and a
         * long press builds a context menu whose item ids carry that position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private  ItemClickListener listener;

            public PhotoViewHolder(View rootView, int itemSize, ItemClickListener clickListener) {
                super(rootView);

                listener = clickListener;

                // Support normal clicks
                rootView.setOnClickListener(this);

                // Context menu
                if (canSetWallpaper || canShare) {
                    // The context menu listener is attached only when at least one of its two
                    // actions is allowed, so a long press shows nothing otherwise.
                    rootView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView)rootView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter's
                    // data is being updated.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(
                    ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // Group 1 routes to the wallpaper branch of onContextItemSelected, and the
                    // position rides along as the item id; changing either side breaks that
                    // routing.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShare) {
                    // Group 3 routes to the share branch of onContextItemSelected.
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

}
