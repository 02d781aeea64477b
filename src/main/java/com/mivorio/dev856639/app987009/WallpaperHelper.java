package com.mivorio.dev856639.app987009;

import android.app.Activity;
import android.content.Intent;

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

    public static void showFallback(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }

    private static boolean hasActivityFor(Intent intent) {
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
