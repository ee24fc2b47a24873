/*
 * Shared test helpers for the four galleries. They find screens and resources by names built from
 * a gallery id, drive the app through Robolectric as a user would, and hold photo loads back so
 * that each test decides when they run. holdLoads must be called before a screen starts; runLoads
 * or run then execute the held loads and idle the main looper.
 */
package tortalio.tutan.apps17;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the tests share: the four galleries, their screens and photos, and the photo loads.
 */
final class Galleries {

    static final String[] IDS = {"182035", "182036", "182037", "182038"};

    /**
     * Shaped for the parameterized runner: one single-element row per gallery id, which is passed
     * to each test's constructor.
     */
    static List<Object[]> ids() {
        List<Object[]> ids = new ArrayList<>();
        for (String id : IDS) {
            ids.add(new Object[]{id});
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> screen(String name) {
        try {
            return (Class<? extends Activity>) Class.forName("tortalio.tutan.apps17." + name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static String title(String id) {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // For 182035 this looks up Gallery182035_activity_title. An unknown name gives id 0, and
        // getString then throws.
        return resources.getString(resources.getIdentifier("Gallery" + id + "_activity_title", "string", "tortalio.tutan.apps17"));
    }

    static String[] array(String id, String name) {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        return resources.getStringArray(resources.getIdentifier("Gallery" + id + "_" + name, "array", "tortalio.tutan.apps17"));
    }

    static String assetPath(String id, String file) {
        // For id 182035 and file a.jpg this gives
        // Gallery182035/gallery_881245_182190_182035/a.jpg.
        return "Gallery" + id + "/gallery_881245_182190_" + id + "/" + file;
    }

    static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    // The index of a gallery, opened from the start as a user does
    static AndromoActivity openFromTheStart(String id) {
        // Held before the start screen is built, so the index's thumbnail loads go into LOADS
        // instead of running.
        holdLoads();
        Activity000 start = Robolectric.buildActivity(Activity000.class).setup().get();
        // The list position is the id's place in IDS, which is the same order Activity000 uses for
        // its galleries.
        shadowOf(start.getListView()).performItemClick(Arrays.asList(IDS).indexOf(id));
        return (AndromoActivity) follow(start);
    }

    // Starts the screen that an activity asked for, as the platform does
    static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // For a class in the app's package, getShortClassName starts with a dot, so substring(1)
        // leaves the simple name that screen() needs. The Intent is passed along so that its
        // extras reach the new screen.
        Activity screen = Robolectric.buildActivity(screen(next.getComponent().getShortClassName().substring(1)), next).setup().get();
        idle();
        return screen;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final List<Runnable> LOADS = new ArrayList<>();

    // Empties the photo cache; the photo loads started from now on wait in the list until run()
    static List<Runnable> holdLoads() {
        try {
            // ImageCache is private and has no clear method, so it is emptied through reflection.
            // Without this, photos cached by an earlier test would be hits, and no load would
            // start.
            Field drawables = ImageCache.class.getDeclaredField("drawables");
            drawables.setAccessible(true);
            ((LruCache<?, ?>) drawables.get(ImageCache.getInstance(RuntimeEnvironment.getApplication()))).evictAll();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        LOADS.clear();
        // Every AsyncTask started from now on is queued here in start order, instead of running on
        // a thread.
        ShadowPausedAsyncTask.overrideExecutor(LOADS::add);
        return LOADS;
    }

    static void runLoads() {
        run(LOADS);
    }

    static void run(List<Runnable> loads) {
        while (!loads.isEmpty()) {
            // Loads are taken from the front, so they run in the list's order. When the list is
            // LOADS, a load that starts another load is run too.
            loads.remove(0).run();
        }
        // Each load's onPostExecute is posted to the main looper, so idling it delivers the
        // drawables to the views.
        idle();
    }

    static Drawable cached(String assetPath) {
        // The photo must already be cached, because a miss would call executeOnExecutor on the
        // null task.
        return ImageCache.getInstance(RuntimeEnvironment.getApplication()).getDrawable(assetPath, null);
    }

    // The view of the pager's page at a position
    static View page(Activity screen, int position) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    // Long-presses a view and picks the entry of its context menu in the given group
    static void pickFromContextMenu(Activity screen, View pressed, int group) {
        ContextMenu menu = new ContextMenuBuilder(screen);
        // Fills the menu the way a long press would, with the entries the screen adds for that
        // view.
        pressed.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getGroupId() == group) {
                screen.onContextItemSelected(item);
                return;
            }
        }
        throw new AssertionError("no context menu entry in group " + group);
    }
}
