/*
 * Reads the activity's manifest entry for its theme resource id.
 */
package com.mivorio.dev856639.app987009;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Finds the theme resource an activity runs with: its own from the manifest, else the
 * application's.
 */
public final class ThemeResolver {
    private ThemeResolver() {
    }

    public static int resolve(Activity activity) {
        try {
            // getThemeResource already returns the application theme when the activity sets none.
            // The catch covers a component that the package manager cannot find.
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return activity.getApplicationInfo().theme;
        }
    }
}
