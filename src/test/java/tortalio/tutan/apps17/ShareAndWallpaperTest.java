/*
 * Parameterized Robolectric tests that share and set as wallpaper the photo at position 1 of each
 * gallery, once from the gallery's index screen and once from its photo screen. screens() gives
 * two rows per gallery id, and the constructor turns each id into the asset path of the second
 * entry in that gallery's "photo_files" array. Each test calls open(), triggers an action through
 * the options or context menu, and then checks the intent the activity started. The wallpaper
 * tests grant storage on the shadow application before opening the screen; the permission test
 * first leaves it ungranted.
 */
package tortalio.tutan.apps17;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Share and set as wallpaper, on photo 1 of each index and each photo screen.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ShareAndWallpaperTest {

    /**
     * Used both to grant storage and to check the exact array the screen requests.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * "{0}" names each run after its screen name, so for an id x the runs are Galleryx and
     * Galleryx_Content.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        List<Object[]> screens = new ArrayList<>();
        for (String id : Galleries.IDS) {
            // Each row is screen name, gallery id, and whether the screen is a photo screen; only
            // the _Content screen is one.
            screens.add(new Object[]{"Gallery" + id, id, false});
            screens.add(new Object[]{"Gallery" + id + "_Content", id, true});
        }
        return screens;
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final String screenName;
    private final String photo;
    private final boolean photoScreen;

    public ShareAndWallpaperTest(String screenName, String id, boolean photoScreen) {
        this.screenName = screenName;
        // Index 1 matches the index_position extra and the adapter position used in photoView, so
        // the array needs at least two entries.
        this.photo = Galleries.assetPath(id, Galleries.array(id, "photo_files")[1]);
        this.photoScreen = photoScreen;
    }

    private Activity open() {
        Class<? extends Activity> screen = Galleries.screen(screenName);
        Intent intent = new Intent(app, screen).putExtra("index_position", 1);
        Galleries.holdLoads();
        // setup() runs the activity through create, start, resume and visible, so menus and views
        // exist before idle() runs.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        Galleries.idle();
        return activity;
    }

    // The photo of a photo screen, or the cell of photo 1 in an index
    private View photoView(Activity screen) {
        if (photoScreen) {
            return Galleries.page(screen, 1).findViewById(R.id.photo);
        }
        // findViewHolderForAdapterPosition gives null when position 1 has no bound holder, and
        // that would throw here.
        return ((RecyclerView) screen.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(1).itemView;
    }

    private void share(Activity screen) {
        if (photoScreen) {
            shadowOf(screen).clickMenuItem(R.id.share);
        } else {
            // Index cells share through their context menu, taking item 3, while setAsWallpaper
            // takes item 1 on the same menu.
            Galleries.pickFromContextMenu(screen, photoView(screen), 3);
        }
    }

    // From the context menu; the photo screens' options menu in the permission test
    private void setAsWallpaper(Activity screen) {
        Galleries.pickFromContextMenu(screen, photoView(screen), 1);
    }

    private static Intent chosen(Activity screen) {
        // getNextStartedActivity removes the intent it returns, so repeated calls each check a
        // separate start.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Gives the target intent wrapped in the chooser, which the tests check instead of the
        // chooser itself.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void assertAttachData(Activity screen) {
        Intent setAs = chosen(screen);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        // The saved copy is offered through a content URI, not a file URI.
        assertEquals("content", setAs.getData().getScheme());
    }

    private byte[] photoBytes() throws Exception {
        return Galleries.bytes(app.getAssets().open(photo));
    }

    @Test
    public void shareStreamsThePhotoThroughTheAppsProvider() throws Exception {
        Activity screen = open();

        share(screen);

        Intent send = chosen(screen);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The expected URI is the provider authority followed by the photo's asset path.
        assertEquals(Uri.parse("content://tortalio.tutan.apps17.provider.FileAssetProvider/" + photo), stream);
        // Reading the URI through the content resolver checks that the provider streams the same
        // bytes as the asset.
        assertArrayEquals(photoBytes(), Galleries.bytes(app.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void setAsWallpaperSavesACopyEachTimeAndOffersIt() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Activity screen = open();

        setAsWallpaper(screen);
        assertAttachData(screen);
        setAsWallpaper(screen);
        assertAttachData(screen);

        // Both saves must land in a single folder under Pictures, the first as wallpaper.jpg and
        // the second as wallpaper1.jpg.
        File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, folders.length);
        assertArrayEquals(photoBytes(), Galleries.bytes(new FileInputStream(new File(folders[0], "wallpaper.jpg"))));
        assertArrayEquals(photoBytes(), Galleries.bytes(new FileInputStream(new File(folders[0], "wallpaper1.jpg"))));
    }

    @Test
    public void setAsWallpaperAsksForStorageFirst() {
        Activity screen = open();
        ShadowActivity shadow = shadowOf(screen);
        // Photo screens also offer the action in their options menu, while index screens only have
        // the context menu.
        Runnable setAsWallpaper = photoScreen
                ? () -> shadow.clickMenuItem(R.id.set_as_wallpaper) : () -> setAsWallpaper(screen);

        setAsWallpaper.run();
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        assertArrayEquals(new String[]{STORAGE}, asked.requestedPermissions);

        // Once refused, the platform says to explain first: the dialog's positive button asks again
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        setAsWallpaper.run();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // The same request object shows that no new request was made while the rationale dialog is
        // up.
        assertSame(asked, shadow.getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the button click run before the new request is checked.
        Galleries.idle();
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(STORAGE);
        // Calls the result callback directly to act as the user's grant, after which the chooser
        // must appear.
        screen.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertAttachData(screen);
    }

    @Test
    public void withNoAppForTheChooserTheSystemWallpaperScreenOpens() {
        shadowOf(app).grantPermissions(STORAGE);
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, and only the picker registered below resolves anything.
        shadowOf(app).checkActivities(true);
        ComponentName picker = new ComponentName("android", "WallpaperPicker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // Implicit startActivity matches only filters with CATEGORY_DEFAULT, so the picker needs
        // it to resolve.
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
        Activity screen = open();

        setAsWallpaper(screen);

        // The first started activity must be the wallpaper screen itself, not a chooser.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_SET_WALLPAPER, started.getAction());
    }
}
