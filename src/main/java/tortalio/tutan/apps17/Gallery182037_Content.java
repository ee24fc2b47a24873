/*
 * Shows a swipeable viewer for a fixed list of bundled photo assets named in resource arrays, and
 * lets the user toggle captions, share the current photo or set it as wallpaper. onCreate connects
 * a PhotoViewPager to a PhotoPagerAdapter, which builds one PhotoViewerFragment per asset entry,
 * and the page-change callbacks push the shared captionsVisible flag into the visible fragments.
 * Wallpaper requests from either menu go through a storage-permission check. setAsWallpaper then
 * either streams the asset into WallpaperManager or saves a copy with saveToPictures and hands a
 * media store URI to a chooser. A receiver registered in onCreate and unregistered in onDestroy
 * shows a success toast when the system reports a wallpaper change while wallpaperSetPending is
 * set.
 */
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
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

public class Gallery182037_Content extends AndromoActivity
        implements ViewPager.OnPageChangeListener {

    /**
     * Both are created in onCreate, and every menu, page and permission callback dereferences
     * them, so those callbacks rely on onCreate having run first.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager photoPager;
    /**
     * Static, so one helper is shared by every instance of this activity; it is read only by
     * isParentReachable.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the page given by the launching intent's
     * "index_position" extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Fixed when the activity is constructed; it decides whether wallpaper menu entries are added
     * and whether setAsWallpaper does anything.
     */
    private boolean wallpaperEnabled = !Capabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Starting caption visibility for a fresh launch; when false, onCreateOptionsMenu also removes
     * the captions toggle.
     */
    private boolean captionsDefault = true;

    /**
     * One receiver object per activity instance, so the exact object registered in onCreate can be
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true only just before a direct WallpaperManager.setStream call and cleared by the
     * receiver, so the success toast appears once for that set and not for wallpaper changes made
     * by other apps or by the chooser path.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Caption state shared by all pages; it is saved and restored under the "CaptionState" key and
     * read by getItem for new pages.
     */
    private boolean captionsVisible = captionsDefault;

    /**
     * Obtained in onCreate and passed into every fragment, so all pages share one cache.
     */
    private ImageCache imageCache = null;



    private Uri saveToPictures(int index, boolean isWallpaper) {
        String photoAssetPath = getPhotoAssetPath(index);
        File file = null;
        // An empty path means the index is out of range or its array entry is blank, so nothing is
        // saved.
        if (photoAssetPath != "") {
            String filename;
            String fileExt;
            Uri assetUri = Uri.parse(photoAssetPath);
            if (assetUri != null) {
                filename = assetUri.getLastPathSegment();
                // The extension is taken from the last dot onward, for example ".png" from
                // "car.png".
                fileExt = filename.substring(filename.lastIndexOf("."));

                // For a wallpaper the base name becomes "wallpaper" and the extension is kept, so
                // "car.png" is saved as wallpaper.png, or as wallpaper1.png if that name is taken.
                if (isWallpaper) {
                    if (filename != null && ! "".equals(filename)) {
                        fileExt = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else if (filename == null || "".equals(filename)) {
                    filename = "image";
                    fileExt = ".jpg";
                }
                final File targetDir;

                // getExternalStoragePublicDirectory exists from API 8; older devices build the
                // same Pictures path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Chevrolet Corvette Wallpapers");
                } else {
                    File picturesFolder = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures");
                    targetDir = new File(picturesFolder, File.separator
                            + "Chevrolet Corvette Wallpapers");
                }

                // The mkdirs result is not checked. If the folder is still missing, opening the
                // output stream below throws an IOException, and the method deletes the file and
                // returns null.
                if (!targetDir.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    targetDir.mkdirs();
                }

                String targetDirPath = targetDir.getAbsolutePath();
                String targetFileUrl = null;

                if (targetDirPath != null) {
                    // Picks a name that does not yet exist, so earlier saves are never
                    // overwritten.
                    targetFileUrl = buildUniqueFileUrl(targetDirPath, filename, fileExt);
                }

                Uri targetFileUri = null;
                if (targetFileUrl != null) {
                    targetFileUri = Uri.parse(targetFileUrl);
                    if (targetFileUri != null) {
                        file = new File(targetFileUri.getPath());
                    }
                }

                if (file != null) {

                    try {
                        // openFd works only for assets stored uncompressed in the package. A
                        // compressed asset makes it throw, which ends in the catch below and a
                        // null result.
                        copyAssetToFile(getResources().getAssets().openFd(photoAssetPath), file);
                        // The scan broadcast asks the media scanner to index the new file. The
                        // scan is asynchronous, so setAsWallpaper inserts a media store row itself
                        // when its lookup finds none.
                        Intent scanIntent =
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetFileUri);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy is not offered: the partial file goes and null is returned.
                        file.delete();
                        return null;
                    }
                    return targetFileUri;
                }

                // Reached only when no File was built, which happens only when no URI was built,
                // so this returns null.
                return targetFileUri;
            }
        }
        return null;
    }

    /**
     * Uses incrementing values appended to the filename until a unique filename
     * is found.
     *
     * @param baseFileDirectory directory of the file
     * @param baseFileName      name of file without extension
     * @param suffix            extension (e.g. ".jpg")
     * @return file URL with a unique filename
     */
    private static String buildUniqueFileUrl(String baseFileDirectory,
                                             String baseFileName, String suffix) {
        String fileName;
        boolean exists;
        fileName = baseFileName + suffix;
        File existenceCheck = new File(baseFileDirectory, fileName);
        exists = existenceCheck.exists();
        int count = 0;
        // count is incremented before it is used, so numbering starts at 1: with wallpaper.jpg and
        // wallpaper1.jpg already present, the loop stops at wallpaper2.jpg.
        while (exists) {
            count++;
            fileName = baseFileName + count + suffix;
            existenceCheck = new File(baseFileDirectory, fileName);
            exists = existenceCheck.exists();
        }
        return "file://" + baseFileDirectory + File.separator + fileName;
    }

    /**
     * Request code matched by case 2 in onRequestPermissionsResult.
     */
    private int storagePermissionRequestCode;

    /**
     * Sets the wallpaper at once if WRITE_EXTERNAL_STORAGE is already granted. Otherwise it
     * requests the permission, first showing a rationale dialog when the platform asks for one. On
     * a grant, onRequestPermissionsResult continues with the page that is current when the result
     * arrives, not when the request was made.
     */
    private void checkPermissionThenSetWallpaper() {
        storagePermissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission not available
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String explanation = getString(R.string.file_save_permission_request);
                final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button sends the permission request; cancel leaves the
                        // wallpaper unchanged and asks again on the next attempt.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery182037_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        storagePermissionRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                // Nothing
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                AlertDialog dialog = builder.setMessage(explanation)
                        .setPositiveButton(android.R.string.ok, clickListener)
                        .setNegativeButton(android.R.string.cancel, clickListener)
                        .create()
                        ;
                dialog.show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // Permission already held, so no request round trip is needed.
            setAsWallpaper(photoPager.getCurrentItem());
        }
    }

    /**
     * The range check drops positions beyond the last page, such as position + 1 from
     * onPageScrolled on the final page. instantiateItem returns the adapter's fragment for the
     * position and also records it in fragmentRefs.
     */
    private void updateCaptionState(int position, boolean captionsVisible, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(
                    photoPager, position);
            if (frag != null) {
                frag.setCaptionsVisible(captionsVisible, animate);
            }
        }
    }

    /**
     * ACTION_WALLPAPER_CHANGED arrives for any wallpaper change; the pending flag limits the toast
     * to a direct set made from this screen.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * One page per entry in the photo files array. The titles and captions arrays are read with
     * the same index, so each must have at least as many entries as the files array, or getItem
     * throws for the extra positions.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references, so this map does not keep destroyed fragments alive; the caption toggle
         * walks it to update pages that still exist.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared but the map entry stays, so later lookups get null from
            // get() and skip that position.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public int getCount() {
            // Reads the resource array on every call; the page count is the length of the files
            // array.
            return getResources()
                    .getStringArray(R.array.Gallery182037_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            Resources resources = getResources();
            if (resources != null) {
                String[] photoAssetFiles =
                        resources.getStringArray(R.array.Gallery182037_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery182037_photo_titles);
                String[] photoCaptions =
                        resources.getStringArray(R.array.Gallery182037_photo_captions);

                if (photoAssetFiles != null && photoTitles != null && photoCaptions != null) {
                    // The same folder prefix as in getPhotoAssetPath, so the displayed page and
                    // the saved or shared file refer to the same asset.
                    String photoFile = "Gallery182037/gallery_881245_182190_182037/" +
                            photoAssetFiles[position];
                    String photoTitle = photoTitles[position];
                    String photoCaption = photoCaptions[position];

                    // New fragments take the current caption state, so pages created after a
                    // toggle already match it.
                    fragment = PhotoViewerFragment.newInstance(photoFile, photoTitle, photoCaption, captionsVisible,
                            imageCache);
                }
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment already held for this position or builds one through
            // getItem; any older reference is cleared and replaced so the map points at the live
            // fragment.
            Object o = super.instantiateItem(container, position);
            if (null != o) {
                PhotoViewerFragment frag = (PhotoViewerFragment) o;
                WeakReference<Fragment> fragRef = fragmentRefs.get(position);
                if (fragRef != null) {
                    fragRef.clear();
                }
                fragRef = new WeakReference<Fragment>(frag);
                fragmentRefs.put(position, fragRef);
            }
            return o;
        }

    }

    /**
     * Streams the asset into dest in 8 KB chunks. Errors are logged and rethrown so saveToPictures
     * can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File dest)
            throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            final byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(fd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(dest));

            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the output stream also flushes the BufferedOutputStream; without it, the
            // last buffered bytes would never reach the file.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns a chooser around an ACTION_SEND intent whose stream is this app's file provider URI
     * followed by the asset path. It returns null when sharing is off or the index has no asset.
     * The MIME type is declared as image/jpeg for every photo.
     */
    private Intent createShareIntent(int index) {
        Intent shareIntent = null;
        if (shareEnabled) {
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");

                String photoAssetPath = getPhotoAssetPath(index);
                if (photoAssetPath != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://tortalio.tutan.apps17.provider.FileAssetProvider/" +
                                    photoAssetPath));
                } else {
                    shareIntent = null;
                }
            }
        }
        if (shareIntent != null) {
            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return shareIntent;
    }

    /**
     * Maps a page index to its asset path, for example "a.jpg" at index 0 becomes the gallery
     * folder prefix plus "a.jpg". It returns "" for an out-of-range index such as -1 or for a
     * blank entry, and callers test for that value.
     */
    private String getPhotoAssetPath(int index) {
        String photoAssetPath = "";
        String[] photoAssetFiles =
                getResources().getStringArray(R.array.Gallery182037_photo_files);
        if (index >= 0 && index < photoAssetFiles.length) {
            String photoAssetFile = photoAssetFiles[index];
            if (!"".equals(photoAssetFile)) {
                photoAssetPath = "Gallery182037/gallery_881245_182190_182037/" + photoAssetFile;
            }
        }
        return photoAssetPath;
    }

    /**
     * Two ways to set the wallpaper. Below API 9, and only when WallpaperHelper.isSetAsSupported()
     * is false, the asset is streamed straight into WallpaperManager. Otherwise a copy is saved,
     * given a media store row, and offered through an ACTION_ATTACH_DATA chooser so another app
     * applies it.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            // The direct-stream branch applies only below API 9 and only when set-as is
            // unsupported; every other case takes the save-and-chooser branch.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isSetAsSupported()) {
                String photoAssetPath = getPhotoAssetPath(index);
                if (photoAssetPath != "") {
                    try (InputStream bitmapStream =
                                getResources().getAssets().open(photoAssetPath)) {
                        // Set before setStream so that the wallpaper-changed broadcast that
                        // follows finds the flag and shows the success toast.
                        wallpaperSetPending = true;
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(bitmapStream);
                        getActivityTitleForAnalytics();
                    } catch (IOException ioe) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                String photoAssetPath = getPhotoAssetPath(index);
                if (photoAssetPath != "") {
                    // Save the file and use an intent to set it as the wallpaper.
                    Uri initialSaveWallpaperUri = saveToPictures(index, wallpaperEnabled);
                    if (initialSaveWallpaperUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    Uri wallpaperUri = null;
                    File wallpaperFile = new File(initialSaveWallpaperUri.getPath());
                    String wallpaperAbsolutePath = wallpaperFile.getAbsolutePath();
                    // Look up the saved file in the media store
                    ContentResolver cr = getContentResolver();
                    // Looks up an existing media store row whose DATA column equals the saved
                    // file's absolute path.
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{wallpaperAbsolutePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // A row already exists, so its content URI is built from the row id, for
                        // example the images URI plus "/42".
                        int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(imageId));
                    } else if (wallpaperFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, wallpaperAbsolutePath);
                        wallpaperUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (wallpaperUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(wallpaperUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let whichever app is chosen open the media store URI.
                        intent.addFlags(
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chooser in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // No app handles ACTION_ATTACH_DATA. The code opens WallpaperHelper's
                            // fallback screen if there is one; otherwise it streams the asset into
                            // WallpaperManager as the first branch does.
                            boolean navigatedToWallpapers = false;
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.openFallback(this);
                                navigatedToWallpapers = true;
                            }
                            // No fallback available, so set the wallpaper directly
                            if (!navigatedToWallpapers) {
                                try {
                                    String fallbackAssetPath = getPhotoAssetPath(index);
                                    if (fallbackAssetPath != "") {
                                        try (InputStream bitmapStream =
                                                    getResources().getAssets().open(fallbackAssetPath)) {
                                            wallpaperSetPending = true;
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            wallpaperManager.setStream(bitmapStream);
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioe) {
                                            wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    // Ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // ViewPager.OnPageChangeListener methods
    @Override
    public final void onPageScrolled(int position, float positionOffset, int offsetPixels) {
        // Apply the caption state to the current and the next page
        updateCaptionState(position, captionsVisible, false);
        // While a swipe is in progress both the current and the next page are visible, so both
        // receive the caption state without animation.
        updateCaptionState(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        photoPager.activeView = null;
        // A newly selected page may have been built before the last toggle, so the current state
        // is applied to it again.
        updateCaptionState(position, captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery182037_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    // Detail screens use the pinned variants of the style overrides
    @Override
    protected int getDetailOverridesResId() {
        // Only the two unpinned variants are mapped to their pinned counterparts; any other style
        // is returned unchanged.
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage
                ? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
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
        // Group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3 shares.
        // Group 2 is consumed without action, and any other group goes to the superclass.
        int index = photoPager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkPermissionThenSetWallpaper();
                    }
                    break;
                case 2:
                    // Do nothing
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(index);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery182037_activity_title);

        // Restore caption state of the first image on startup
        if (savedInstanceState != null) {
            // The key defaults to true when it is missing from the saved state.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }

        imageCache = ImageCache.getInstance(this);

        IntentFilter filter =
                new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        final int pageMarginDp = 16;
        final float scale = this.getResources().getDisplayMetrics().density;
        photoPager = findViewById(R.id.pager);
        // The 16 dp gap is converted to pixels, for example density 2.0 gives a 32 px margin.
        photoPager.setPageMargin((int) (pageMarginDp * scale));
        photoPager.setAdapter(pagerAdapter);
        // The listener is attached before the jump below, so onPageSelected runs when that jump
        // changes the page.
        photoPager.setOnPageChangeListener(this);

        // If we are given a starting index, then restore to that page.
        if (useIntentIndex) {
            Intent startingIntent = getIntent();
            Bundle bundleExtras = startingIntent.getExtras();
            int position = -1;
            if (bundleExtras != null) {
                // -1 means no starting page was given and the pager stays on the first page;
                // ViewPager clamps any other value to the range of existing pages.
                position = bundleExtras.getInt("index_position", -1);
            }
            if (position != -1) {
                photoPager.setCurrentItem(position, false);
            }
        }

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),
                AdConfig.AdPlacements.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The group ids chosen here must match the cases in onContextItemSelected.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        // Hide some menu options based on configuration
        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // The share item is added in code under R.id.share, so onOptionsItemSelected handles
            // it; it is added only when sharing is enabled.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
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
        // Loads into the same container and placement as onCreate.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),
                AdConfig.AdPlacements.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // Only the current page animates the change. Other pages still alive are updated
                // through their weak references, and pages not yet created take the new state in
                // getItem.
                captionsVisible = !captionsVisible;
                // Update the current page first and then the others
                int position = photoPager.getCurrentItem();
                updateCaptionState(position, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragRef != null) {
                        fragment = fragRef.get();
                    }
                    PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
                    if (i != position && frag != null) {
                        frag.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                checkPermissionThenSetWallpaper();
                return true;
            case R.id.share:
                // This item exists only when sharing is enabled, so shareEnabled needs no further
                // check here.
                int index = photoPager.getCurrentItem();
                Intent shareIntent = createShareIntent(index);
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // Code 2 comes from checkPermissionThenSetWallpaper; a denial or a cancelled request
            // leaves the wallpaper unchanged.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(photoPager.getCurrentItem());
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        if (inState != null) {
            // Defaults to true when the key is missing; this is the same key that
            // onSaveInstanceState writes.
            captionsVisible = inState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(inState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Read back by onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsVisible);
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
        // The layout must contain R.id.pager and R.id.contentAdLayout, which onCreate looks up.
        setContentView(R.layout.photo_main);
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from a resource array rather than code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // The reachability check is delegated to the shared static helper with the "material"
        // argument.
        return navigationHelper.isParentReachable(this, "material");
    }

}
