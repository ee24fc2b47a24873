/*
 * Starts the app through its launch Intent and checks the start list. The list must show each
 * gallery's title in IDS order, and tapping row i must ask for the Gallery class with the i-th id.
 */
package tortalio.tutan.apps17;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void theStartListsTheGalleriesAndOpensTheChosenOne() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity000 launcher = Robolectric.buildActivity(Activity000.class, start).setup().get();

        ListView list = launcher.getListView();
        assertEquals(Galleries.IDS.length, list.getAdapter().getCount());
        for (int i = 0; i < Galleries.IDS.length; i++) {
            System.out.println("The start lists: " + list.getAdapter().getItem(i));
            assertEquals(Galleries.title(Galleries.IDS[i]), list.getAdapter().getItem(i));
            shadowOf(list).performItemClick(i);
            // getNextStartedActivity takes the Intent off the queue, so each pass of the loop
            // reads only the Intent from its own tap.
            assertEquals("tortalio.tutan.apps17.Gallery" + Galleries.IDS[i],
                    shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
