/*
 * Chooses among the platform's ways of setting a wallpaper: handing a photo to set-as apps, or
 * opening the system wallpaper screen as a fallback when the device has a wallpaper service.
 */
package tortalio.tutan.apps17;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * The platform's ways of setting a wallpaper.
 */
public class WallpaperHelper {
    // From Gingerbread on, a photo is handed to the apps that take ACTION_ATTACH_DATA ("set as")
    public static boolean isSetAsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    // The system's own wallpaper screen is there wherever the platform runs a wallpaper service
    public static boolean hasFallback() {
        return !Capabilities.isWallpaperDisabled();
    }

    public static void openFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
