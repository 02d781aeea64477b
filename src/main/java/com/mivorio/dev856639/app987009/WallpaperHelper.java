/*
 * Checks, through the application's package manager, whether any activity handles a
 * wallpaper-related intent, and starts the system picker. Call hasFallback before showFallback.
 */
package com.mivorio.dev856639.app987009;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Ways of setting a wallpaper other than the direct WallpaperManager call.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * Asked only below API 9: whether an app takes an image through the "set as" (ATTACH_DATA)
     * chooser.
     */
    public static boolean useSetAsChooser() {
        return hasActivityFor(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * Whether the system has a wallpaper picker (ACTION_SET_WALLPAPER).
     */
    public static boolean hasFallback() {
        return hasActivityFor(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Opens the wallpaper picker; called when the "set as" chooser itself could not start.
     */
    public static void showFallback(Activity activity) {
        // startActivity throws ActivityNotFoundException when nothing handles the intent, which
        // hasFallback checks in advance.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean hasActivityFor(Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which
        // implicit startActivity calls require, so a true result means a start can succeed.
        return !MivorioApplication.getInstance().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
