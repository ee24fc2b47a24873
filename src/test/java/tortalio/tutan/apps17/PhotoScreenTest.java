/*
 * Checks each gallery's photo screen, opened directly with the index_position extra. The screen
 * must start at that page, and swiping must show the next photo with its title and caption. The
 * captions menu item must reach every page, including pages built later and pages restored after
 * recreation. open holds the photo loads, so tests run them before comparing drawables.
 */
package tortalio.tutan.apps17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class PhotoScreenTest {

    @Parameters(name = "Gallery{0}")
    public static List<Object[]> galleries() {
        return Galleries.ids();
    }

    private final String id;

    public PhotoScreenTest(String id) {
        this.id = id;
    }

    private ActivityController<? extends Activity> open(int position) {
        Class<? extends Activity> screen = Galleries.screen("Gallery" + id + "_Content");
        // The screen reads its start page from this extra, as it does after a tap in the index.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("index_position", position);
        Galleries.holdLoads();
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static ViewPager pager(Activity screen) {
        return (ViewPager) screen.findViewById(R.id.pager);
    }

    private static int captions(Activity screen, int position) {
        return Galleries.page(screen, position).findViewById(R.id.captions).getVisibility();
    }

    private void assertShows(Activity screen, int position) {
        assertEquals(position, pager(screen).getCurrentItem());
        View page = Galleries.page(screen, position);
        assertEquals(Galleries.array(id, "photo_titles")[position], ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(Galleries.array(id, "photo_captions")[position], ((TextView) page.findViewById(R.id.caption)).getText().toString());
        String photo = Galleries.assetPath(id, Galleries.array(id, "photo_files")[position]);
        // assertSame means the page shows the very drawable that ImageLoadTask stored in the
        // cache.
        assertSame(Galleries.cached(photo), ((ImageView) page.findViewById(R.id.photo)).getDrawable());
    }

    @Test
    public void opensAtTheTappedPhotoAndSwipesToTheNext() {
        Activity screen = open(1).get();
        Galleries.runLoads();
        assertShows(screen, 1);

        pager(screen).setCurrentItem(2);
        // Moving to page 2 can start loads for the pages the pager builds, so those loads are run
        // before the check.
        Galleries.runLoads();
        assertShows(screen, 2);
    }

    @Test
    public void theCaptionsItemHidesTheCaptionsOfEveryPage() {
        Activity screen = open(0).get();
        assertEquals(View.VISIBLE, captions(screen, 0));

        shadowOf(screen).clickMenuItem(R.id.captions);
        Galleries.idle();
        assertEquals(View.GONE, captions(screen, 0));
        // Page 1 already exists as page 0's neighbour, so this checks setCaptionsVisible on a view
        // that is already built.
        assertEquals(View.GONE, captions(screen, 1));

        // The last page is made only now
        pager(screen).setCurrentItem(2);
        Galleries.idle();
        // A page built after the toggle reads the stored argument, so it starts with the captions
        // hidden.
        assertEquals(View.GONE, captions(screen, 2));

        shadowOf(screen).clickMenuItem(R.id.captions);
        Galleries.idle();
        // Showing the captions again must reach both the newest page and a page built before it.
        assertEquals(View.VISIBLE, captions(screen, 2));
        assertEquals(View.VISIBLE, captions(screen, 1));
    }

    @Test
    public void hiddenCaptionsStayHiddenWhenTheScreenIsRecreated() {
        ActivityController<? extends Activity> controller = open(1);
        shadowOf(controller.get()).clickMenuItem(R.id.captions);

        // recreate rebuilds the activity. The pager's restored fragments keep their arguments but
        // lose their ImageCache field, which onCreateView gets again.
        controller.recreate();
        Galleries.idle();

        assertEquals(1, pager(controller.get()).getCurrentItem());
        assertEquals(View.GONE, captions(controller.get(), 1));
        // Page 0 is a neighbour of the restored page 1, so it is rebuilt and checked as well.
        assertEquals(View.GONE, captions(controller.get(), 0));
    }
}
