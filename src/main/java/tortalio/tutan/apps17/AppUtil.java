/*
 * Reads settings that are fixed in the app's resources, so changing them means editing a resource,
 * not code.
 */
package tortalio.tutan.apps17;

import android.content.Context;

/**
 * Settings the app ships in its resources.
 */
public class AppUtil {
    // The layout of the photo indexes: 0 is a list, 1 is a grid
    public static int getLayoutType(Context context) {
        return context.getResources().getInteger(R.integer.photo_index_layout_type);
    }
}
