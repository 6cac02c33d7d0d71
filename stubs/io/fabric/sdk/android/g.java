// Stand-in for a Fabric SDK internal (io.fabric.sdk.android), which no registry here serves: the
// Fabric object that e tells the current activity and f reports a finished start to. Nothing in
// the app makes one.
package io.fabric.sdk.android;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fabric's state: whether it has started, who hears about the start, and the current activity.
 */
class g {

    /** Set once every kit has started. */
    final AtomicBoolean q = new AtomicBoolean(false);

    /** Hears the end of the start. */
    final k l;

    private WeakReference<Activity> currentActivity;

    g(k initializationCallback) {
        this.l = initializationCallback;
    }

    /** Remembers the activity now in front, without keeping it alive. */
    void a(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }
}
