// Stand-in for a Fabric SDK internal (io.fabric.sdk.android), which no registry here serves: the
// ActivityLifecycleCallbacks that b_2.a_2 registers with the Application for a b_2.b_3.
package io.fabric.sdk.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Passes every activity lifecycle event on to a b_2.b_3.
 */
class a_2 implements Application.ActivityLifecycleCallbacks {

    private final b_2.b_3 callbacks;

    /** helper is the b_2.a_2 that registers this; forwarding needs only the callbacks. */
    a_2(b_2.a_2 helper, b_2.b_3 callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        callbacks.onActivityCreated(activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        callbacks.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        callbacks.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        callbacks.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        callbacks.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        callbacks.onActivitySaveInstanceState(activity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        callbacks.onActivityDestroyed(activity);
    }
}
