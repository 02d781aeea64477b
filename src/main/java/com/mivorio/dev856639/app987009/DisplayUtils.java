/*
 * Two screen queries read from the context's resources: the size class and the width in pixels.
 */
package com.mivorio.dev856639.app987009;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Facts about the screen.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    /**
     * True when the screen's size class is large or extra large.
     */
    public static boolean isLargeScreen(Context context) {
        final int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The masked values run small, normal, large, xlarge, so this keeps large and xlarge; an
        // undefined size, zero, counts as not large.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
