/*
 * Shows bundled photo assets in a swipeable pager, one PhotoViewerFragment per page, and lets the
 * user toggle captions, share the current photo or set it as wallpaper. Page content comes from
 * string-array resources; PhotoPagerAdapter builds fragments from them and keeps weak references
 * by position so a caption toggle can reach every live page. Wallpaper requests pass a storage
 * permission check, then either write the asset straight to WallpaperManager or copy it into the
 * public Pictures folder, register it with MediaStore and hand it to a "set as" chooser. The
 * caption flag is shared state: saved under "CaptionState", passed to new fragments and pushed to
 * existing ones.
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
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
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

/**
 * The activity is its own page change listener, so scrolling and page selection refresh caption
 * visibility on the pages involved.
 */
public class Gallery182035_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static and shared by all instances; only isParentReachable uses it.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    /**
     * When true, onCreate jumps to the page named by the "index_position" intent extra.
     */
    private boolean restoreIndexEnabled = true;

    // Interface customization
    private boolean wallpaperEnabled = !Capabilities.isWallpaperDisabled();

    /**
     * Gates the share menu item, the share context entry and createShareIntent itself.
     */
    private boolean shareEnabled = true;

    /**
     * Starting caption state for a fresh launch; when false, onCreateOptionsMenu also removes the
     * captions toggle.
     */
    private boolean captionsDefault = true;

    // Instance variables
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    /**
     * Set true only just before a direct WallpaperManager write, so the receiver toasts for those
     * writes and not for wallpaper changes made by a chooser target; cleared on receipt or on a
     * failed write.
     */
    private boolean wallpaperPending = false;

    /**
     * Current caption state; onCreate and onRestoreInstanceState overwrite this initial value.
     */
    private boolean captionsVisible = captionsDefault;

    /**
     * Always set to 2 before a request; onRequestPermissionsResult matches the literal 2, so both
     * must stay in step.
     */
    private int permissionRequestCode;

    /**
     * Assigned in onCreate; every handler that reads the pager or adapter depends on that having
     * run.
     */
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    int currentPosition = -1;


    /**
     * Obtained in onCreate and handed to every fragment, so all pages share one cache.
     */
    private ImageCache imageCache = null;


    private Uri copyPhotoToPictures(int position, boolean isForWallpaper) {

        String asset = getPhotoAssetPath(position);
if (asset == "") return null;
        Uri src = Uri.parse(asset);
        if (src == null) {
            return null;
        }

        String filename;
        String filenameExt = ".jpg";

        // For an asset path ending in "a.png" this is "a.png", and the next line yields the
        // extension ".png", dot included.
        String srcFile = src.getLastPathSegment();

        filenameExt = srcFile.substring(srcFile.lastIndexOf("."));

        // Then choose a name for the copy
        if (isForWallpaper) {
            // Wallpaper copies are always named "wallpaper" plus the source extension;
            // uniqueFileUri then adds a counter, so earlier copies are kept rather than
            // overwritten.
            if (srcFile != null && !"".equals(srcFile)) {
                filename = "wallpaper";
                filenameExt = srcFile.substring(srcFile.lastIndexOf("."));
            } else {
                filename = "wallpaper";
                filenameExt = ".jpg";
            }

        } else {
            if (srcFile != null && !"".equals(srcFile)) {
                filename = srcFile;
            } else {
                filename = "image";
                filenameExt = ".jpg";
            }
        }

        File picturesDir;
        Uri dst;


        // getExternalStoragePublicDirectory exists only from API 8, hence the hand-built path
        // below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Chevrolet Corvette Wallpapers");
        } else {
            // Fall back on building the path by hand
            picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                    + File.separator + "Chevrolet Corvette Wallpapers");
        }
        // mkdirs also creates missing parents; its result is not checked, so a failure only shows
        // when the copy opens the target file.
        if (!picturesDir.exists()) {
            picturesDir.mkdirs();
        }
        String newFileName = uniqueFileUri(picturesDir.getAbsolutePath(), filename, filenameExt);
        dst = newFileName != null ? Uri.parse(newFileName) : null;
        File dstFile = null;
        if (dst != null) {
            dstFile = new File(dst.getPath());
        }

        if (dstFile != null) {
            try {
                // openFd only works for assets stored uncompressed in the package; otherwise it
                // throws, which lands in the catch below like any failed copy.
                AssetFileDescriptor fd = getResources().getAssets().openFd(asset);
                copyAssetToFile(fd, dstFile);

                // Indexing by the scanner is asynchronous, so setAsWallpaper must cope with the
                // MediaStore row not existing yet.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dst));

            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy is not offered: the partial file goes and null is returned.
                dstFile.delete();
                dst = null;
            }
        }
        return dst;

    }

    private static String uniqueFileUri(String path, String rootFilename, String filenameExt) {
        String fileName = rootFilename + filenameExt;
        File file = new File(path, fileName);
        int counter = 0;
        while (file.exists()) {
            counter++;
            fileName = rootFilename + counter + filenameExt;
            file = new File(path, fileName);
        }
        return "file://" + path + File.separator + fileName;
    }


    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, sets the current page as wallpaper at once;
     * otherwise it only starts a permission request (after a rationale dialog when the system asks
     * for one), and the work resumes in onRequestPermissionsResult.
     */
    private void setWallpaperIfPermitted() {
        permissionRequestCode = 2;
        int hasWriteStoragePermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);

            } else {

                final String message = getString(R.string.file_save_permission_request);

                // One listener serves both buttons; only the positive button requests the
                // permission, so Cancel just dismisses the dialog and no wallpaper is set.
                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int button) {
                        switch (button) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery182035_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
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

            }

            // Returning here keeps setAsWallpaper from running before the permission is granted.
            return;
        }
        setAsWallpaper(pager.getCurrentItem());
    }

    /**
     * Positions outside 0..count-1 are ignored, which lets callers pass position + 1 at the last
     * page. instantiateItem returns the fragment already held for that position or creates one
     * through getItem, and the override below records it in fragmentRefs.
     */
    private void refreshFragmentAt(int position, boolean isVisible,
                                   boolean animate) {
        if (position < 0 || position >= pagerAdapter.getCount()) {
            return;
        }
        PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
        if (photoViewerFragment != null) {
            photoViewerFragment.setCaptionsVisible(isVisible, animate);
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keep this map from holding fragments that the state adapter has dropped;
         * entries are replaced or cleared but never removed, so a lookup can return a reference
         * whose fragment is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final int getCount() {
            // The file array's length alone sets the page count, so the title and caption arrays
            // must be at least as long, as getItem indexes all three by the same position.
            return getResources().getStringArray(
                    R.array.Gallery182035_photo_files
            ).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment fragment = null;
            Resources resources = getResources();

            if (resources != null) {
                String photos[] = resources.getStringArray(R.array.Gallery182035_photo_files);
                String titles[] = resources.getStringArray(R.array.Gallery182035_photo_titles);
                String captions[] = resources.getStringArray(R.array.Gallery182035_photo_captions);
                if (photos != null && titles != null && captions != null) {
                    // The asset folder prefix must match the one in getPhotoAssetPath, or shared
                    // and wallpaper images would differ from the displayed ones.
                    return PhotoViewerFragment.newInstance(
                            "Gallery182035/gallery_881245_182190_182035/"+photos[position],
                            titles[position],
                            captions[position],
                            captionsVisible,
                            imageCache
                    );
                }
            }

            // Reached only when resources or one of the arrays is null; the value is then null.
            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;

                // The previous reference for this position is cleared before the new fragment
                // takes its slot.
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return obj;
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        refreshFragmentAt(position, captionsVisible, false);
        refreshFragmentAt(position + 1, captionsVisible, false);

    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }

    @Override
    public void onPageSelected(int position) {
        // Clears the pager's activeView field before refreshing the newly selected page.
        pager.activeView = null;
        refreshFragmentAt(position, captionsVisible, false);
    }

    /**
     * Streams the asset through an 8 KB buffer; failures are logged and rethrown so
     * copyPhotoToPictures can delete the partial file and return null.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File target) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buf = new byte[8192];
            is = new BufferedInputStream(fd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(target));

            // read returns -1 at end of stream and may fill less than the buffer, so only len
            // bytes are written each time.
            for (int len; (len = is.read(buf)) != -1; ) {
                os.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output flushes its last bytes, so an exception here also means
            // an incomplete file and is rethrown.
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }
    }


    /**
     * Shares through a content Uri on the app's own file asset provider with the asset path
     * appended, so no copy and no storage permission are needed; returns a chooser Intent, or null
     * when sharing is off or the position has no asset.
     */
    private Intent createShareIntent(int position) {
        if (shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The MIME type is fixed to image/jpeg whatever the asset's extension.
            intent.setType("image/jpeg");

           String asset = getPhotoAssetPath(position);
if (asset != "") {
    intent.putExtra(Intent.EXTRA_STREAM,
            Uri.parse("content://tortalio.tutan.apps17.provider.FileAssetProvider/" + asset));
} else {
    return null;
}



            if (intent != null) {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }


        }
        return null;
    }

    /**
     * For position 0 with entry "a.jpg" this returns
     * "Gallery182035/gallery_881245_182190_182035/a.jpg"; an out-of-range position or an empty
     * entry yields "", which every caller tests for.
     */
    private String getPhotoAssetPath(int position) {
        String[] photos = getResources().getStringArray(R.array.Gallery182035_photo_files);
        if (position >= 0 && position < photos.length && !"".equals(photos[position])) {
            return "Gallery182035/gallery_881245_182190_182035/"+photos[position];
        } else {
            return "";
        }

    }

    /**
     * Picks one of two routes: on old platforms without "set as" support it writes the asset
     * straight to WallpaperManager; otherwise it copies the photo to storage, finds or creates its
     * MediaStore row and offers a "set as" chooser.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                !WallpaperHelper.isSetAsSupported()) {
            // On old Android versions, set the wallpaper directly

            String asset = getPhotoAssetPath(position);
            // wallpaperPending is raised before setStream so the change broadcast produces the
            // success toast; try-with-resources closes the asset stream on both outcomes.
            if (asset != "") {
                try (InputStream is = getResources().getAssets().open(asset)) {
                    wallpaperPending = true;
                    WallpaperManager.getInstance(this).setStream(is);
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }

        } else if (wallpaperEnabled) {


            String asset = getPhotoAssetPath(position);
            if (asset != "") {
                // Chooser targets receive a MediaStore content Uri for a real file, which an asset
                // cannot provide, hence the copy.
                Uri photo = copyPhotoToPictures(position, wallpaperEnabled);
                if (photo == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File targetFile = new File(photo.getPath());
                String filePath = targetFile.getAbsolutePath();
                String[] projection = {
                        MediaStore.Images.Media._ID};
                String query = MediaStore.Images.Media.DATA + "=? ";

                // Looks up an existing MediaStore row whose DATA column equals the copy's absolute
                // path.
                Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, query, new String[]{filePath}, null);

                Uri imageUri = null;
                // A row with _ID 42 gives EXTERNAL_CONTENT_URI followed by "/42".
                if (c != null && c.moveToFirst()) {
                    int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
                    imageUri = Uri.withAppendedPath(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                } else if (targetFile.exists()) {
                    // When the scanner has not indexed the copy yet, a row is inserted directly,
                    // but only if the file really exists.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values);
                }
                if (c != null) {
                    c.close();
                }

                if (imageUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app open the content Uri.
                    intent.addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // With no activity able to take the chooser, WallpaperHelper's fallback is
                        // tried first, and the direct WallpaperManager write is the last resort.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.openFallback(this);
                        } else {
                            // No chooser available: set the wallpaper directly from the asset
                            try {
                                if (asset != "") {
                                    try (InputStream is = getResources().getAssets().open(asset)) {
                                        wallpaperPending = true;
                                        WallpaperManager.getInstance(this).setStream(is);
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ex) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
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

    /**
     * Order matters: caption state is settled before the adapter creates fragments, and the
     * starting page is applied only after setAdapter, since the pager needs its adapter to move to
     * a page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the toolbar title from strings.xml

        setToolbarTitle(R.string.Gallery182035_activity_title);


        if (savedInstanceState != null) {
            // Same key that onSaveInstanceState writes; a missing key means captions shown.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }

        imageCache = ImageCache.getInstance(this);

        IntentFilter wallpaperFilter =
                new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the activity's whole lifetime; onDestroy must unregister it.
        registerReceiver(wallpaperChangeReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(
                getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages, e.g. 48 px at a display density of
        // 3.0.
        pager.setPageMargin(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                        getResources().getDisplayMetrics())
        );
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        if (restoreIndexEnabled) {
            int pageIndex = -1;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                pageIndex = bundle.getInt("index_position", -1);
            }
            // -1 means no extra was given, so the pager stays on page 0.
            if (pageIndex != -1) {
                pager.setCurrentItem(pageIndex, false);
            }
        }

        // Load ads
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);

    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Load ads
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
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
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The inflated menu is trimmed to the enabled features, and the share action is added in code
     * with its icon, always shown in the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case R.id.captions:
                captionsVisible = !captionsVisible;
                int currPos = pager.getCurrentItem();
                // Only the current page gets animate = true; other live pages are updated with
                // false.
                refreshFragmentAt(currPos, captionsVisible, true);

                // Walks every position, but only instantiated positions have references; cleared
                // or collected ones yield null and are skipped, and the current page is skipped
                // because it was already updated with animation.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    PhotoViewerFragment pv = (PhotoViewerFragment) fragment;
                    if (i != currPos) {
                        if (pv != null) {
                            pv.setCaptionsVisible(captionsVisible, false);
                        }
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                setWallpaperIfPermitted();
                return true;
            case R.id.share:
                // Shares whichever page is showing when the item is tapped.
                Intent intent = createShareIntent(this.pager.getCurrentItem());
                if (intent != null) {
                    startActivity(intent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Case 2 answers the request made in setWallpaperIfPermitted.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page showing when the grant arrives, not the one showing when
                    // permission was requested.
                    setAsWallpaper(this.pager.getCurrentItem());

                }
                return;
            }

            default:
                // For all other result codes, allow superclasses to handle it
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery182035_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared helper with the "material" key.
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart; any other style id passes
     * through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        // Use the pinned variant of the unpinned detail styles
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage
                ? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Written under the key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Read before calling super, so the flag is current before the base restore runs.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperChangeReceiver);
    }



    /**
     * Entries are told apart by group id, 1 for wallpaper and 3 for share, since both use item id
     * 0.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int currPos = pager.getCurrentItem();
        // A value of -1 means no page, and the item is passed to the base class.
        if (currPos != -1) {
            Intent intent;
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        setWallpaperIfPermitted();
                    }
                    break;
                // No entry in group 2 is added by onCreateContextMenu; a group 2 item is consumed
                // without action.
                case 2:

                    break;
                case 3:
                    if (shareEnabled) {
                        intent = createShareIntent(currPos);
                        if (intent != null) {
                            startActivity(intent);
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
    public void onBackPressed() {
        super.onBackPressed();
    }
}
