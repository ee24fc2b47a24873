package tortalio.tutan.apps17;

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
import android.util.DisplayMetrics;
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

/*
    This is the activity that does the actual work of switching images.
*/

public class Gallery182036_Content extends AndromoActivity
                                      implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
    int selectedPosition = -1;

    private boolean useIntentIndex = true;
    /**
     * Always 2 by the time a request is made, so it matches the code that
     * onRequestPermissionsResult checks; if the two differ, a granted result goes to the base
     * class and the wallpaper is never set.
     */
    private int permissionRequestCode;
    private boolean wallpaperEnabled = !Capabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to true only just before a direct WallpaperManager.setStream call, and cleared again on
     * failure. The receiver shows its toast only while this is true, so wallpaper changes made
     * from the chooser or from other apps show no toast.
     */
    private boolean wallpaperSetPending = false;
    private boolean captionsVisible = captionsEnabled;

    private ImageCache imageCache = null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentPosition = pager.getCurrentItem();
        if (currentPosition != -1) {
            // Group ids 1 and 3 must match those used in onCreateContextMenu. Group 2 is consumed
            // without any action.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkPermissionAndSetWallpaper();
                    }
                    break;

                case 2:
                    break;

                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(currentPosition);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery182036_activity_title);

        // If we have a saved photo state, use it, else default
        if (savedInstanceState != null) {
            // When the key is missing, captions default to visible. The key must match the one
            // written in onSaveInstanceState.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            captionsVisible = captionsEnabled;
        }

        // Create our singleton so it can be used in the adapter for loading images
        imageCache = ImageCache.getInstance(this);

        // Register the intent we'll use to track when the user sets the wallpaper
        IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with unregisterReceiver in onDestroy; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

        // imageCache must be assigned before this point, since getItem passes it to every
        // fragment it creates.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);

        // Get a Resources object.
        Resources resources = getResources();

        // Figure out the screen density to know how much padding to allow between photos.
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Apply 16dp around and between the photos.
        int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, metrics);
        // applyDimension returns pixels as a float and the cast truncates; at density 2.0, 16dp
        // gives 32 px.
        pager.setPageMargin(pageMargin);

        // The adapter is attached before setCurrentItem below, so the requested index is applied
        // to its pages.
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // Start on the image index passed in the launching intent.
        if (useIntentIndex) {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            // -1 means no index was passed, and the pager stays on its first page.
            int index = -1;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }

            if (index != -1) {
                // false jumps straight to the page without a scroll animation.
                pager.setCurrentItem(index, false);
            }
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);

        AdLoader.loadAd(this, adLayout, AdConfig.AdPlacements.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // The group id, not the item id, selects the action in onContextItemSelected; every
            // item uses item id 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Create the menu using the XML definition
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Remove the captions-related item if disabled by the developer
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            // If the wallpaper setting ability is disabled by the developer, remove the menu item
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // Add the share option
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            // The item uses R.id.share, so its clicks are handled by the share case in
            // onOptionsItemSelected.
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // Loads into the same layout and placement as onCreate.
        AdLoader.loadAd(this, adLayout, AdConfig.AdPlacements.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case R.id.captions: {
                // Invert the state in response to the menu click.
                captionsVisible = !captionsVisible;

                // Immediately update the current photo viewer's caption state.
                final int currentPos = pager.getCurrentItem();
                // animate is true only for the page the user is looking at; neighbouring
                // pages are updated without it.
                refreshFragment(currentPos, captionsVisible, true);

                // Inform all other fragments of the need to update to make the change
                // immediate for them. This is especially helpful when they are visible
                // to the right and left of the current image.

                for (int index = 0; index < pagerAdapter.getCount(); index++) {
                    // Only fragments still referenced are updated; pages not yet created pick up
                    // captionsVisible when getItem builds them.
                    Fragment fragment = null;
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(index);
                    if (fragmentRef != null) {
                        fragment = fragmentRef.get();
                    }
                    PhotoViewerFragment fragmentAtIndex = (PhotoViewerFragment)fragment;

                    // The current page was already refreshed above with animation, so it is
                    // skipped here.
                    if ((index != currentPos) && (fragmentAtIndex != null)) {
                        fragmentAtIndex.setCaptionsVisible(captionsVisible, false);
                    }
                }

                return true;
            }

            // Set as wallpaper
            case R.id.set_as_wallpaper: {
                checkPermissionAndSetWallpaper();

                return true;
            }

            // Share the photo on the current page
            case R.id.share: {
                int currentPosition = pager.getCurrentItem();
                Intent shareIntent = createShareIntent(currentPosition);

                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Continue setting the wallpaper if the storage permission was granted; other
        // requests are passed to the base class implementation for processing.

        if (requestCode == 2) {
            // An empty result array means the request was interrupted; nothing happens then. The
            // photo used is the page current when the result arrives.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaperFromPhoto(pager.getCurrentItem());
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        if (savedInstanceState != null) {
            // Restored before the superclass call, using the same key and default as onCreate.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is killed and restarted.
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Read back in onCreate and onRestoreInstanceState under the same key.
            savedInstanceState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // Establish the UI from the photo layout resource.
        setContentView(R.layout.photo_main);
    }

    /**
     * Embedded class to receive the intent receipt after setting a new wallpaper via the
     * system methods. When notified, show the "Wallpaper Set Successfully" toast.
     */

    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Runs for every wallpaper change while registered; the toast appears only for a set
            // this activity started directly.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /** Inner class to serve as the ViewPager's data adapter for our photo store */

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by pager position. The references are weak, so the map alone never keeps a
         * destroyed fragment alive.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // The entry stays in the map with a cleared reference; lookups then get null from
            // get() and treat the page as absent.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final int getCount() {
            Resources resources = getResources();
            // The page count comes from the file array alone. The title and caption arrays are
            // indexed by the same position, so they must be at least as long.
            return resources.getStringArray(R.array.Gallery182036_photo_files).length;
        }

        @Override
        public final Fragment getItem(int i) {
            Fragment fragment = null;

            Resources resources = getResources();
            if (resources != null) {
                String[] photoFileList = resources.getStringArray(R.array.Gallery182036_photo_files);
                String[] titleList = resources.getStringArray(R.array.Gallery182036_photo_titles);
                String[] captionList = resources.getStringArray(R.array.Gallery182036_photo_captions);

                if ((photoFileList != null) && (titleList != null) && (captionList != null)) {
                    // This prefix must stay the same as the one in getPhotoPath; sharing and
                    // wallpaper depend on that path resolving to the same asset.
                    String photoFileName = "Gallery182036/gallery_881245_182190_182036/" + photoFileList[i];
                    // A new fragment takes the caption state current at creation time. Pages built
                    // later therefore follow toggles made before they existed.
                    fragment = PhotoViewerFragment.newInstance(photoFileName, titleList[i], captionList[i], captionsVisible, imageCache);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // May return a fragment the FragmentManager already holds instead of a new one. The
            // cast assumes every page is a PhotoViewerFragment.
            Object fragment = super.instantiateItem(container, position);

            if (fragment != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);

                if (fragmentRef != null) {
                    fragmentRef.clear();
                }

                // Replaces any earlier reference for this position, so each position tracks only
                // its latest fragment.
                fragmentRefs.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }

            return fragment;
        }
    }

    // Determine what activities, if any, are reachable.
    public String[] getParentClassNamesArray() {
        Resources resources = this.getResources();
        return resources.getStringArray(R.array.activity_000_classes);
    }

    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery182036_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    protected int getDetailOverridesResId() {
        int overridesResId = super.getDetailOverridesResId();

        // Unpinned detail styles are swapped for their pinned counterparts; any other style passes
        // through unchanged.
        if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }

        return overridesResId;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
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
     * Generate a file path based on an input name and type (extension). If the combination exists,
     * modify the name by appending a sequential integer value until a set of unique items is
     * created.
     */

    private static String uniqueFilePath(String directoryPath, String fileName, String fileNameExt) {
        // For "wallpaper" and ".jpg": if wallpaper.jpg exists, try wallpaper1.jpg, then
        // wallpaper2.jpg, and so on until a name is free. The loop has no upper bound.
        String uniqueName = fileName + fileNameExt;
        File tempFile = new File(directoryPath, uniqueName);

        for (int fileIndex = 0; tempFile.exists(); fileIndex++) {
            // Try to generate a unique name and path. Will keep trying until one is created
            uniqueName = fileName + (fileIndex + 1) + fileNameExt;
            tempFile = new File(directoryPath, uniqueName);
        }

        return "file://" + directoryPath + File.separator + uniqueName;
    }

    /**
     * Checks the storage permission and, once it is granted, sets the current photo as wallpaper.
     */

    private void checkPermissionAndSetWallpaper() {
        // Stored in a field because the rationale dialog's listener reads it later, when the user
        // answers.
        permissionRequestCode = 2;

        // Check the permission needed to save the photo before setting it as wallpaper
        // and wait to receive the response if it has to be requested.

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted so let's ask for it
            boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (shouldProvideRationale) {
                // Provide an additional rationale with the user and re-request if needed without doing anything
                // if they don't respond positively to the rational dialog.

                String rationaleText = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button re-requests the permission; any other button
                        // leaves things as they are.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery182036_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                };

                new AlertDialog.Builder(this).setMessage(rationaleText).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener).create().show();
            }
            else {
                // No rationale is needed, so request the permission directly.

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else {
            // Permission is granted, do what we want to do next.
            setWallpaperFromPhoto(pager.getCurrentItem());
        }
    }

    /**
     * Helper routine to set the caption / title showing state based on a new page to scroll to
     * and the current caption / title visibility settings for all pages.
     */

    private void refreshFragment(final int position, final boolean visible, final boolean animate) {
        // Set the caption to show or hide on the page at the given position, if that
        // position exists.

        if ((position >= 0) && (position < pagerAdapter.getCount())) {
            // Need to get hold of the current pager fragment and perform actions on it.
            // Retrieving the value just using getItem(pos) creates a new fragment.
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);

            // instantiateItem also records the fragment in fragmentRefs, replacing the previous
            // weak reference for this position.
            if (fragment != null) {
                fragment.setCaptionsVisible(visible, animate);
            }
        }
    }

    /**
     * Helper routine to save a photo file from assets to the given file.
     */

    private static void copyAsset(AssetFileDescriptor afd, File dstFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            // Copies in 8 KB chunks; a read returns -1 only at end of stream.
            byte buf[] = new byte[8192];
            int len;
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));

            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            // Rethrown after printing, so callers see the failure and skip the media scanner
            // broadcast.
            throw e;
        }
        finally {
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
     * Helper routine to create a share intent for the provided image index.
     */

    private Intent createShareIntent(int position) {
        // Returns null when sharing is off or the position has no photo; callers must check for
        // null before starting it.
        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = (shareEnabled) ? new Intent(Intent.ACTION_SEND) : null;

            if (shareIntent != null) {
                shareIntent.setType("image/jpeg");
                String assetPath = getPhotoPath(position);
                if (assetPath != "") {
                    // The asset path is appended to the provider's authority, for example
                    // ".../provider.FileAssetProvider/Gallery182036/.../name.jpg".
                    Uri uri = Uri.parse("content://tortalio.tutan.apps17.provider.FileAssetProvider/" + assetPath);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                else {
                    shareIntent = null;
                }
            }
        }

        if (shareIntent != null) {
            // The wrapped chooser lets the user pick the target app each time.
            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
        }

        return shareIntent;
    }

    private Uri saveImageToPictures(int position, boolean forWallpaper) {

        Uri fullPhotoUri = null;
        File saveLocation = null;
        // A relative asset path; an empty result means no photo exists at this position, and null
        // is returned.
        String assetPath = getPhotoPath(position);

        if (assetPath != "") {

            fullPhotoUri = Uri.parse(assetPath);

            if (fullPhotoUri != null) {
                String photoFileName = fullPhotoUri.getLastPathSegment();
                // Every photo file name must contain a '.', because lastIndexOf returns -1
                // otherwise and substring(-1) throws. For example, "sunset.png" gives ".png", with
                // the dot included.
                String photoFileNameExt = photoFileName.substring(photoFileName.lastIndexOf("."));

                String actualFileName;
                String actualFileNameExt;

                // Choose the preferred name depending on whether this is a save or wallpaper set operation.

                if (forWallpaper) {
                    actualFileName = "wallpaper";
                    actualFileNameExt = ".jpg";
                    if ((photoFileName != null) && (!"".equals(photoFileName))) {
                        // Keeps the source extension under the fixed name, so "sunset.png" is
                        // saved as "wallpaper.png", or "wallpaper1.png" if that name is taken.
                        actualFileNameExt = photoFileName.substring(photoFileName.lastIndexOf("."));
                    }
                } else {
                    if ((photoFileName != null) && (!"".equals(photoFileName))) {
                        actualFileName = photoFileName;
                        actualFileNameExt = photoFileNameExt;
                    } else {
                        actualFileName = "image";
                        actualFileNameExt = ".jpg";
                    }
                }

                // Determine where to save the file on the local device storage.
                File galleryFolder;
                // getExternalStoragePublicDirectory exists only from API level 8, hence the manual
                // path below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    galleryFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Chevrolet Corvette Wallpapers");
                }
                else { // For operating systems prior to 2.2
                    galleryFolder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Chevrolet Corvette Wallpapers");
                }

                if (!galleryFolder.exists()) {
                    // No .nomedia file is created here,
                    // so thumbnails will be visible in the default gallery.
                    galleryFolder.mkdirs();
                }

                String imageFilePath = galleryFolder.getAbsolutePath();
                if (imageFilePath != null) {
                    imageFilePath = uniqueFilePath(imageFilePath, actualFileName, actualFileNameExt);
                }

                if (imageFilePath != null) {
                    fullPhotoUri = Uri.parse(imageFilePath);

                    if (fullPhotoUri != null) {
                        // Save off the URI in case it needs to be launched or checked
                        saveLocation = new File(fullPhotoUri.getPath());
                    }
                }
                else {
                    fullPhotoUri = null;
                }

                // Create the file - saveImageToPictures can be used to set a wallpaper
                // as well as to save one off, depending upon the context of the call
                if (saveLocation != null) {
                    AssetFileDescriptor afd = null;

                    try {
                        // AssetManager.openFd works only for assets stored uncompressed; otherwise
                        // it throws, nothing is copied, and null is returned.
                        afd = getResources().getAssets().openFd(assetPath);
                        copyAsset(afd, saveLocation);

                        // Broadcast the save complete message.
                        Intent target = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fullPhotoUri);
                        // Asks the media scanner to index the new file so it shows in the device
                        // gallery.
                        sendBroadcast(target);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy is not offered: the partial file goes.
                        saveLocation.delete();
                        fullPhotoUri = null;
                    }
                }
            }
        }

        // Returned URI is the Uri that is uniquified from the chosen file name,
        // so if a photo with that name already exists on this device, a new photo
        // will be written and the returned Uri points to that exclusive location
        // in the device's photo gallery. Null is returned if there is no photo at
        // the position, the path could not be built or the copy failed.

        return fullPhotoUri;
    }

    /** Returns the asset path of the photo at the given position, or an empty string if there is none. */

    private String getPhotoPath(int position) {
        // Stays empty when position is outside the photo array; callers treat an empty path as no
        // photo.
        String uriString = "";

        Resources resources = getResources();

        // Get a reference to the photo file name array.
        String[] photoArray = resources.getStringArray(R.array.Gallery182036_photo_files);

        // Get the photo path for the position, if one exists
        if ((position >= 0) && (position < photoArray.length)) {
            if (!"".equals(photoArray[position])) {
                uriString = "Gallery182036/gallery_881245_182190_182036/" + photoArray[position];
            }
        }

        return uriString;
    }

    /**
     * Main worker for the wallpaper set method.
     */

    private void setWallpaperFromPhoto(int position) {
        if (wallpaperEnabled) {
            // The direct stream path is used only on API levels below 9 when no chooser is
            // supported. The later chooser path is never reached on these devices, because of the
            // return below.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.isSetAsSupported()) {
                // Set the wallpaper directly from the asset stream on older devices.
                String assetPath = getPhotoPath(position);
                if (assetPath != "") {
                    try (InputStream inputStream = getResources().getAssets().open(assetPath)) {
                        // Set before setStream so that the WALLPAPER_CHANGED broadcast it triggers
                        // finds the flag already true.
                        wallpaperSetPending = true;
                        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
                        myWallpaperManager.setStream(inputStream);
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // Returns whether or not a photo path was found, so these devices never reach the
                // chooser path.
                return;
            }

            if (wallpaperEnabled) {
                // Get the photo at the selected position. If it is retrievable and saveable, add
                // it to the gallery and set it as the wallpaper.

                String assetPath = getPhotoPath(position);
                // saveImageToPictures receives wallpaperEnabled, which is true in this branch, so
                // the copy is stored under the "wallpaper" name.
                if (assetPath != "") {
                    // Retrieve the photo from assets and save it off to the device gallery which
                    // is the source for the photo that will be used as the wallpaper
                    Uri photoUri = saveImageToPictures(position, wallpaperEnabled);
                    if (photoUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File imageFile = new File(photoUri.getPath());
                    String imagePath = imageFile.getAbsolutePath();
                    // Matches on the DATA column, which holds the absolute file path, so imagePath
                    // must be the same absolute path the file was written to.
                    ContentResolver cr = getContentResolver();

                    // Look up the saved file in the media store, or add it if it is missing.

                    Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{imagePath}, null);
                    // The media scanner broadcast sent from saveImageToPictures returns at once,
                    // so the new file may not be indexed yet. When the path lookup finds no row,
                    // one is inserted directly below.
                    Uri uri = null;

                    if ((cur != null) && cur.moveToFirst()) {
                        int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else {
                        // A row is inserted only for a file that is on disk; otherwise uri stays
                        // null and no chooser is started.
                        if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cur != null) {
                        cur.close();
                    }

                    // If we have the URI to the saved photo, give the user choices on what to
                    // do with it to set it as the wallpaper.

                    if (uri != null) {
                        // ATTACH_DATA lets the user pick which installed app applies the image.
                        // The grant flags let that app open the MediaStore content Uri.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                        // Start an activity for the user to pick how to set the wallpaper.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();

                        // If no activity takes the chooser, it falls back first to the system
                        // handler, then to setting the stream directly.
                        try {
                            startActivity(chooserIntent);
                        }
                        catch (ActivityNotFoundException activityNotFound) {
                            // No activity handles the chooser intent.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.openFallback(this);
                            }
                            else {
                                // Fall back to setting the wallpaper directly from the asset stream.
                                try {
                                    String fallbackAssetPath = getPhotoPath(position);
                                    if (fallbackAssetPath != "") {
                                        try (InputStream inputStream = getResources().getAssets().open(fallbackAssetPath)) {
                                            // Same order as the direct path above: the flag is set
                                            // before setStream so the broadcast receiver sees it.
                                            wallpaperSetPending = true;
                                            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
                                            myWallpaperManager.setStream(inputStream);
                                            getActivityTitleForAnalytics();
                                        }
                                        catch (IOException e) {
                                            wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    // Ignored; the wallpaper is simply not set.
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    /**
     * Pager listener called while a page is scrolled.
     *
     * @param position Position index of the first page currently being displayed. Page position+1
     * will be visible if positionOffset is nonzero.
     * @param posOffset Value from 0-1 indicating the offset from the page at position.
     */

    public final void onPageScrolled(int position, float posOffset, int offsetPixels) {
        // Set the caption visibility for pages on either side of the target fragment
        // to handle the right and left scrolling through the pages.

        refreshFragment(position, captionsVisible, false);
        // Covers the second page visible while dragging. On the last page this position equals the
        // count and is ignored by the bounds check in refreshFragment.
        refreshFragment(position + 1, captionsVisible, false);
    }

    @Override
    /**
     * Pager listener called when a new page is selected.
     *
     * @param position Position index of the newly selected page.
     */

    public final void onPageSelected(int position) {
        // Reset the pager's state for the newly selected page.

        pager.activeView = null;

        // Called with animate false, the same as the neighbours during a drag.
        refreshFragment(position, captionsVisible, false);
    }

    @Override
    /**
     * Pager listener for scroll state changes; no action is taken.
     */

    public final void onPageScrollStateChanged(int state) {
    }
}
