/*
 * Stores itself in a static field when the process starts, so code without a context can reach the
 * application.
 */
package com.mivorio.dev856639.app987009;

import android.app.Application;

/**
 * The application class named in the manifest. It keeps the running instance for code that has
 * no context of its own, such as FileAssetProvider's error text.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        // Null until onCreate below has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
