// Stand-in for a Fabric SDK internal (io.fabric.sdk.android), which no registry here serves: the
// ActivityLifecycleCallbacks that ActivityLifecycleManager.ActivityLifecycleCallbacksWrapper
// registers with the Application for an ActivityLifecycleManager.Callbacks.
package io.fabric.sdk.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Passes every activity lifecycle event on to an ActivityLifecycleManager.Callbacks.
 */
class ForwardingLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final ActivityLifecycleManager.Callbacks callbacks;

    /** wrapper is the one that registers this; forwarding needs only the callbacks. */
    ForwardingLifecycleCallbacks(ActivityLifecycleManager.ActivityLifecycleCallbacksWrapper wrapper,
            ActivityLifecycleManager.Callbacks callbacks) {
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
