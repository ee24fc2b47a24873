/*
 * The one place where screens start one another; it only forwards the Intent to startActivity.
 */
package tortalio.tutan.apps17;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens of the app.
 */
public class ActivityLauncher {
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
