/*
 * The one place through which screens start each other; it calls startActivity on the given
 * activity.
 */
package com.mivorio.dev856639.app987009;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens another screen of the app.
 */
public final class Navigator {
    private Navigator() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
