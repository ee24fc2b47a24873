/*
 * Checks the toolbar and Up behaviour of each gallery's index and photo screen. Both screens must
 * show the gallery title with the Up arrow. Up from the index must start Activity000 and finish,
 * while Up from the photo screen must only finish. The photo screen must also use the pinned
 * detail style, with no action bar overlay.
 */
package tortalio.tutan.apps17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class NavigationTest {

    @Parameters(name = "Gallery{0}")
    public static List<Object[]> galleries() {
        return Galleries.ids();
    }

    private final String id;

    public NavigationTest(String id) {
        this.id = id;
    }

    private void assertToolbar(AndromoActivity screen) {
        assertEquals(Galleries.title(id), ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        // AndromoActivity sets this flag from isParentReachable, so seeing it also shows that a
        // parent was found.
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void upFromTheIndexOpensTheStart() {
        AndromoActivity index = Galleries.openFromTheStart(id);
        assertToolbar(index);

        shadowOf(index).clickMenuItem(android.R.id.home);

        assertEquals(Activity000.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        assertTrue(index.isFinishing());
    }

    @Test
    public void thePhotoScreenIsPinnedAndGoesUpBackToItsIndex() {
        AndromoActivity index = Galleries.openFromTheStart(id);
        ((RecyclerView) index.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        AndromoActivity photos = (AndromoActivity) Galleries.follow(index);
        assertToolbar(photos);
        assertEquals(R.style.DetailOverrides_PinnedNoImage, photos.getDetailOverridesResId());
        TypedValue overlay = new TypedValue();
        photos.getTheme().resolveAttribute(R.attr.windowActionBarOverlay, overlay, true);
        // A value of zero means windowActionBarOverlay resolves to false, so the content sits
        // below the toolbar rather than under it.
        assertEquals(0, overlay.data);

        shadowOf(photos).clickMenuItem(android.R.id.home);

        // A detail screen goes back by finishing, so no new screen is started.
        assertNull(shadowOf(photos).getNextStartedActivity());
        assertTrue(photos.isFinishing());
    }
}
