// Stand-in for a Fabric SDK internal (io.fabric.sdk.android), which no registry here serves: the
// Fabric object that CurrentActivityCallbacks tells the current activity and
// KitsInitializationCallback reports a finished start to. Nothing in the app makes one.
package io.fabric.sdk.android;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fabric's state: whether it has started, who hears about the start, and the current activity.
 */
class Fabric {

    /** Set once every kit has started. */
    final AtomicBoolean initialized = new AtomicBoolean(false);

    /** Hears the end of the start. */
    final InitializationCallback initializationCallback;

    private WeakReference<Activity> currentActivity;

    /**
     * The real Fabric constructor also takes the context, kits, executor, logger and more; this
     * stub keeps only the callback.
     */
    Fabric(InitializationCallback initializationCallback) {
        this.initializationCallback = initializationCallback;
    }

    /** Remembers the activity now in front, without keeping it alive. */
    void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }
}
