/*
 * Answers questions about the device by reading the system's own resources, not the app's.
 */
package tortalio.tutan.apps17;

import android.content.res.Resources;

/**
 * What the platform the app runs on can do.
 */
public class Capabilities {
    // The platform's own setting: a device built without a wallpaper service has no wallpaper
    public static boolean isWallpaperDisabled() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("config_enableWallpaperService", "bool", "android");
        // If the resource is missing, the id is 0, which counts as enabled.
        return id != 0 && !system.getBoolean(id);
    }
}
