/*
 * Shows a swipeable gallery of photos bundled in the app's assets, one fragment per page, and
 * offers actions to toggle captions, set the current photo as wallpaper and share it. Both the
 * activity and its pager adapter read the photo list from the same string array resource and
 * prefix each entry with the same asset folder. Caption visibility lives in captionsVisible, which
 * survives recreation under "CaptionState" and reaches live fragments through applyCaptionState
 * and the adapter's weak-reference map. Setting a wallpaper checks the storage write permission,
 * copies the asset into the public pictures folder and hands a MediaStore URI to a chooser. The
 * wallpaperPending flag links that action to the wallpaper-changed receiver, which onCreate
 * registers and onDestroy unregisters.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import tortalio.tutan.apps17.AdConfig.AdPlacements;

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
 * Registers itself as the pager's page-change listener so that caption state follows whichever
 * pages are on screen.
 */
public class Gallery182038_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Shared by every instance and used only by isParentReachable.
     */
    private static NavigationHelper navigationHelper = new NavigationHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager photoPager;
    /**
     * Set to 2 before any permission request. onRequestPermissionsResult matches on the literal 2,
     * so both places must change together.
     */
    private int permissionRequestCode;
    int selectedIndex = -1;
    private boolean useIndexExtra = true;
    /**
     * Fixed when the activity is constructed. It decides whether the wallpaper menu and context
     * items exist and whether setPhotoAsWallpaper does anything.
     */
    private boolean wallpaperEnabled = !Capabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Also decides whether the captions menu item is kept in onCreateOptionsMenu.
     */
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Set just before a wallpaper stream is handed to WallpaperManager and cleared on failure or
     * by the receiver, so only wallpapers set from this screen produce the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Only an initial value: onCreate always overwrites it, from saved state if there is any.
     */
    private boolean captionsVisible = this.captionsDefault;
    /**
     * Fetched in onCreate and passed to every fragment the adapter creates.
     */
    private ImageCache imageCache = null;

    /**
     * Copies every byte of the asset descriptor's stream into outDest, 8 KB at a time. Errors are
     * printed and rethrown so the caller can delete the partial file and report failure.
     */
    private static void copyStream(AssetFileDescriptor fd, File outDest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outDest));
            while (true) {
                // read can return fewer than 8192 bytes, so only that count is written. -1 marks
                // the end of the stream.
                int read = in.read(buffer);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The streams are closed in finally so they are released whether or not the copy
            // failed.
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

    // Copies the photo asset into the public pictures folder and asks the media scanner to index it.
    // Null is returned when there is no photo or the copy fails.
    private Uri copyPhotoToPictures(int position, boolean forWallpaper) {
        // Returns "" for a position outside the array or a blank entry, and the check below treats
        // that as no photo.
        String photoPath = getPhotoPath(position);
        File destFile = null;
        if (photoPath != "") {
            Uri photoUri = Uri.parse(photoPath);
            if (photoUri != null) {
                String photoName = photoUri.getLastPathSegment();
                // The extension includes the dot: for "red.png" it is ".png".
                String extension = photoName.substring(photoName.lastIndexOf("."));
                // A wallpaper copy keeps the photo's extension but takes the base name
                // "wallpaper", so "red.png" is saved as wallpaper.png, or as wallpaper1.png if
                // that file already exists.
                if (forWallpaper) {
                    if (photoName != null && !"".equals(photoName)) {
                        extension = photoName.substring(photoName.lastIndexOf("."));
                        photoName = "wallpaper";
                    } else {
                        photoName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (photoName == null || "".equals(photoName)) {
                    photoName = "image";
                    extension = ".jpg";
                }
                File wallpaperDir;
                // From API 8 the platform's public pictures directory is used. Older versions
                // build the same path under the external storage root by hand. Both branches end
                // in the same named subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    wallpaperDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Chevrolet Corvette Wallpapers");
                } else {
                    wallpaperDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Chevrolet Corvette Wallpapers");
                }
                // If the folder cannot be created, the FileOutputStream in copyStream throws, and
                // the copy then fails and returns null.
                if (!wallpaperDir.exists()) {
                    wallpaperDir.mkdirs();
                }
                String dirPath = wallpaperDir.getAbsolutePath();
                String copyUrl = null;
                if (dirPath != null) {
                    copyUrl = buildUniqueFileUrl(dirPath, photoName, extension);
                }
                Uri copyUri;
                if (copyUrl != null) {
                    copyUri = Uri.parse(copyUrl);
                    if (copyUri != null) {
                        destFile = new File(copyUri.getPath());
                    }
                } else {
                    copyUri = null;
                }
                if (destFile != null) {
                    try {
                        // openFd works on the raw asset bytes. An IOException from opening or
                        // copying falls into the catch below.
                        copyStream(getResources().getAssets().openFd(photoPath), destFile);
                        // The scan lets MediaStore index the new file. setPhotoAsWallpaper later
                        // looks the file up by this path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copyUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy is not offered: the partial file goes and null is returned.
                        destFile.delete();
                        return null;
                    }
                }
                return copyUri;
            }
        }
        return null;
    }

    private static String buildUniqueFileUrl(String wallpaperDir, String photoName, String extension) {
        String name = photoName + extension;
        int count = 0;
        File candidateFile = new File(wallpaperDir, name);
        while (candidateFile.exists()) {
            count++;
            name = photoName + count + extension;
            candidateFile = new File(wallpaperDir, name);
        }
        return "file://" + wallpaperDir + File.separator + name;
    }

    private void setWallpaperWithPermission() {
        // Three outcomes follow: already granted, explain first, or request directly. Each request
        // reports back through onRequestPermissionsResult under code 2.
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // With the permission granted, the wallpaper is set straight away without prompting.
            setPhotoAsWallpaper(this.photoPager.getCurrentItem());
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Both dialog buttons share this listener. Only the positive button goes on to request
            // the permission.
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // The field was just set to 2, so this request uses the same code as
                            // the direct request below.
                            ActivityCompat.requestPermissions(Gallery182038_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery182038_Content.this.permissionRequestCode);
                            return;
                        default:
                            return;
                    }
                }
            };
            // The rationale dialog only asks. Nothing is set until the permission result comes
            // back.
            new AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener).create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    // Updates the captions of the current and the next page while scrolling.
    @Override
    public final void onPageScrolled(int position, float positionOffset, int offsetPixels) {
        // position is the page on the left while dragging and position + 1 is the page coming in.
        // applyCaptionState ignores an index past the last page, so scrolling on the final page is
        // harmless.
        applyCaptionState(position, this.captionsVisible, false);
        applyCaptionState(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Once a page is selected, the pager no longer needs activeView.
        this.photoPager.activeView = null;
        // Captions are applied again without animation so that the page that settles matches the
        // current setting.
        applyCaptionState(position, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int moveToIndex;
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery182038_activity_title);
        // After recreation the saved flag wins, defaulting to true if the key is absent. A fresh
        // launch uses captionsDefault.
        this.captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsDefault;
        this.imageCache = ImageCache.getInstance(this);
        // Must stay paired with unregisterReceiver in onDestroy. Unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.photoPager = findViewById(R.id.pager);
        // Pages are spaced 16 dp apart whatever the screen density.
        this.photoPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.photoPager.setAdapter(this.pagerAdapter);
        this.photoPager.setOnPageChangeListener(this);
        // The opening page comes from the "index_position" extra. A missing extra gives -1 and
        // leaves the pager on page 0. Passing false jumps to the page with no scroll animation.
        if (this.useIndexExtra) {
            Bundle intentExtras = getIntent().getExtras();
            if (intentExtras != null) {
                moveToIndex = intentExtras.getInt("index_position", -1);
            } else {
                moveToIndex = -1;
            }
            if (moveToIndex != -1) {
                this.photoPager.setCurrentItem(moveToIndex, false);
            }
        }
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the content ad again into the same layout when the base class signals a delayed ad
        // load.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int position = this.photoPager.getCurrentItem();
        switch (item.getItemId()) {
            case R.id.captions:
                // The current page animates the change. Every other live fragment is updated
                // without animation, and fragments created later read captionsVisible in getItem.
                this.captionsVisible = !this.captionsVisible;
                applyCaptionState(position, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    Fragment existing = null;
                    // A missing entry or a cleared reference gives null, and such positions are
                    // skipped.
                    WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(i);
                    if (reference != null) {
                        existing = reference.get();
                    }
                    PhotoViewerFragment frag = (PhotoViewerFragment) existing;
                    // The current position is skipped because applyCaptionState already updated it
                    // with animation.
                    if (!(i == position || frag == null)) {
                        frag.setCaptionsVisible(this.captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;
            case R.id.share:
                // createShareIntent returns null when the page has no photo, and then nothing is
                // started.
                Intent shareIntent = createShareIntent(position);
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Context items are told apart by group id, 1 for wallpaper and 3 for share, while both
        // use item id 0. onContextItemSelected switches on the group.
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = this.photoPager.getCurrentItem();
        // With no current page, the item goes to the base class.
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        Intent shareIntent;
        switch (item.getGroupId()) {
            case 1:
                if (!this.wallpaperEnabled) {
                    return true;
                }
                setWallpaperWithPermission();
                return true;
            // Group 2 is consumed with no action.
            case 2:
                return true;
            case 3:
                if (!this.shareEnabled) {
                    return true;
                }
                shareIntent = createShareIntent(position);
                if (shareIntent == null) {
                    return true;
                }
                startActivity(shareIntent);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Read back both in onCreate and in onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // captionsVisible is set before the base class restores its state.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Takes one of two routes. Below API 9, without "set as" support, the asset is streamed
     * straight into WallpaperManager. Otherwise the photo is copied to the pictures folder and
     * offered to wallpaper apps through an ACTION_ATTACH_DATA chooser.
     */
    private void setPhotoAsWallpaper(int position) {
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isSetAsSupported()) {
                String photoUrl = getPhotoPath(position);
                if (photoUrl != "") {
                    try (InputStream is = getResources().getAssets().open(photoUrl)) {
                        // Set before setStream so that the change broadcast finds the flag already
                        // raised.
                        this.wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(is);
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (this.wallpaperEnabled) {
                String photoUrl = getPhotoPath(position);
                if (photoUrl != "") {
                    // wallpaperEnabled is true on this path, so the copy is always named
                    // "wallpaper".
                    Uri copiedPhoto = copyPhotoToPictures(position, this.wallpaperEnabled);
                    if (copiedPhoto == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File copiedFile = new File(copiedPhoto.getPath());
                    String filePath = copiedFile.getAbsolutePath();
                    // Looks for a MediaStore row whose DATA column equals the copied file's
                    // absolute path, which exists if the scanner already indexed it.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
                    Uri contentUri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        // Builds a content URI from the row id. For id 42 it is
                        // EXTERNAL_CONTENT_URI with "/42" appended.
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
                    } else if (copiedFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed whichever branch ran.
                    if (cursor != null) {
                        cursor.close();
                    }
                    // If no content URI was found or inserted, the method ends without a toast.
                    if (contentUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        // The type is set both as the intent's MIME type and as a "mimeType"
                        // extra.
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags give the receiving app read and write access to the URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK is added to the chooser intent, not to the wrapped intent.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // Reached when no activity accepts the chooser. The helper's fallback
                            // is preferred, and otherwise the asset is streamed straight into
                            // WallpaperManager.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.openFallback(this);
                            } else {
                                try {
                                    if (photoUrl != "") {
                                        this.wallpaperPending = true;
                                        // try-with-resources closes the asset stream whether or
                                        // not setStream throws.
                                        try (InputStream is = getResources().getAssets().open(photoUrl)) {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        }
                                        getActivityTitleForAnalytics();
                                    }
                                } catch (IOException ioe) {
                                    // The flag is cleared so that a later wallpaper change from
                                    // elsewhere shows no success toast.
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    return;
                                } catch (NullPointerException npe) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem shareItem;
        // The menu resource is inflated first, then items for disabled features are removed.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // Share is added in code rather than from the menu resource, and is shown on the
            // toolbar at all times.
            shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the wallpaper request. A denial, or an empty result, does nothing.
        switch (requestCode) {
            case 2:
                // grantResults can be empty if the request was interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setPhotoAsWallpaper(this.photoPager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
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
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * Returns a path relative to the assets root. An entry "a.jpg" becomes
     * "Gallery182038/gallery_881245_182190_182038/a.jpg". A negative or too-large position, or a
     * blank entry, gives "".
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery182038_photo_files);
        if (position < 0 || position >= photoFiles.length || "".equals(photoFiles[position])) {
            return "";
        }
        return "Gallery182038/gallery_881245_182190_182038/" + photoFiles[position];
    }

    /**
     * Builds an ACTION_SEND intent that points at the photo through the app's FileAssetProvider
     * authority and wraps it in a chooser. Returns null when sharing is off or the page has no
     * photo.
     */
    private Intent createShareIntent(int position) {
        Intent result = null;
        if (this.shareEnabled) {
            Intent shareIntent = null;
            if (this.shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String photoUrl = getPhotoPath(position);
                if (photoUrl != "") {
                    // For entry "a.jpg" the stream URI is the provider prefix followed by the full
                    // asset path from getPhotoPath.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://tortalio.tutan.apps17.provider.FileAssetProvider/" + photoUrl));
                } else {
                    shareIntent = null;
                }
            }
            result = shareIntent;
        }
        if (result != null) {
            return Intent.createChooser(result, getString(R.string.share_using));
        }
        return null;
    }

    @Override
    protected boolean isParentReachable() {
        // The "material" argument is passed to the helper as it stands.
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps the two unpinned detail styles for their pinned versions. Any other id from the
        // base class is returned unchanged.
        int id = super.getDetailOverridesResId();
        switch (id) {
            case R.style.DetailOverrides_UnpinnedNoImage:
                return R.style.DetailOverrides_PinnedNoImage;
            case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
                return R.style.DetailOverrides_PinnedWithBackgroundImage;
            default:
                return id;
        }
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
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Ignores any index outside 0 to getCount() - 1.
     */
    private void applyCaptionState(int index, boolean visible, boolean animate) {
        if (index >= 0 && index < this.pagerAdapter.getCount()) {
            // instantiateItem on a FragmentStatePagerAdapter returns the fragment already attached
            // at that position, or creates one through getItem. The override below also records it
            // in fragmentRefs.
            PhotoViewerFragment frag = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.photoPager, index);
            if (frag != null) {
                frag.setCaptionsVisible(visible, animate);
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery182038_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    // Shows a confirmation once a wallpaper set by this screen has been applied.
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Fires for any wallpaper change. The toast appears only while a change from this
            // screen is pending, and clearing the flag keeps the next change silent.
            if (Gallery182038_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery182038_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * FragmentStatePagerAdapter destroys off-screen fragments and keeps only their saved state.
     * The weak references let the activity reach live fragments without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        // Weak references to the fragments currently created by the adapter, keyed by position.
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays but its reference is cleared, so later lookups get null from
            // get().
            WeakReference<Fragment> reference = fragmentRefs.get(position);
            if (reference != null) {
                reference.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count is the length of the photo files array. The titles and captions
            // arrays are indexed by the same position, so each must be at least that long.
            return Gallery182038_Content.this.getResources()
                    .getStringArray(R.array.Gallery182038_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Gallery182038_Content.this.getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery182038_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery182038_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery182038_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // Each fragment receives the same asset path that getPhotoPath builds, plus
                    // the current caption setting and the shared image cache.
                    return PhotoViewerFragment.newInstance("Gallery182038/gallery_881245_182190_182038/" + photoFiles[position],
                            photoTitles[position], photoCaptions[position], Gallery182038_Content.this.captionsVisible,
                            Gallery182038_Content.this.imageCache);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Any earlier reference for this position is cleared and replaced, so the map holds
            // only the newest fragment for each page.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment) item;
                WeakReference<Fragment> reference = fragmentRefs.get(position);
                if (reference != null) {
                    reference.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }
            return item;
        }
    }
}
