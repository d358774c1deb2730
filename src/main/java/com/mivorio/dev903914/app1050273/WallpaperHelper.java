/*
 * Holds the wallpaper fallback: checks whether any activity can handle ACTION_SET_WALLPAPER, then
 * opens it. The check goes through the Application's package manager, so it needs the application
 * to have been created.
 */
package com.mivorio.dev903914.app1050273;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {
    /** No legacy wallpaper path is carried in this build. */
    public static boolean isLegacy() {
        return false;
    }

    /** Whether an activity answers ACTION_SET_WALLPAPER. */
    public static boolean hasFallback() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    /** Opens the wallpaper picker. */
    public static void applyFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
