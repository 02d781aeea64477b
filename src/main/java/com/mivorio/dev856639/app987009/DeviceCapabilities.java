/*
 * Asks WallpaperManager, through the application instance, whether a wallpaper can be set, and
 * runs each check only on the API level that introduced it.
 */
package com.mivorio.dev856639.app987009;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What this device lets the app do.
 */
public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /**
     * True when the system says this app cannot set a wallpaper: the device has none (API 23) or
     * a policy forbids setting it (API 24).
     */
    public static boolean isWallpaperUnsupported() {
        final WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // Below API 23 both checks are skipped and the answer is false, meaning supported.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported())
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed());
    }
}
