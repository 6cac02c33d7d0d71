/*
 * Lets code receive application-wide activity lifecycle events by subclassing Callbacks,
 * overriding only the events it needs, and passing it to registerCallbacks. Each registration is
 * wrapped in a ForwardingLifecycleCallbacks and registered with the Application, and the helper
 * keeps every such wrapper in a set so resetCallbacks can unregister them all together. The helper
 * exists only on API 14 and above; without it both calls do nothing.
 */
package io.fabric.sdk.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class ActivityLifecycleManager {

  private final Application application;
  /**
   * Null below API 14; both public methods test it before use.
   */
  private ActivityLifecycleCallbacksWrapper callbacksWrapper;

  public ActivityLifecycleManager(Context context) {
    // The application context must be an Application, or this cast throws a ClassCastException.
    this.application = (Application) context.getApplicationContext();
    // Below API 14 no helper exists, so registering returns false and unregistering does nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      callbacksWrapper = new ActivityLifecycleCallbacksWrapper(application);
    }
  }

  /**
   * Returns true only when the callbacks were registered with the application.
   */
  public boolean registerCallbacks(Callbacks callbacks) {
    return callbacksWrapper != null && callbacksWrapper.registerLifecycleCallbacks(callbacks);
  }

  public void resetCallbacks() {
    if (callbacksWrapper != null) {
      callbacksWrapper.unregisterAllCallbacks();
    }
  }

  /**
   * Its API-14 framework calls are reached only through an instance, and the manager builds one
   * only on API 14 or above.
   */
  static class ActivityLifecycleCallbacksWrapper {

    private final Application application;
    /**
     * Keeps every wrapper it registered so that all of them can be unregistered later.
     */
    private final Set<Application.ActivityLifecycleCallbacks> registeredCallbacks = new HashSet<>();

    ActivityLifecycleCallbacksWrapper(Application application) {
      this.application = application;
    }

    @TargetApi(14)
    private boolean registerLifecycleCallbacks(Callbacks callbacks) {
      if (application != null) {
        // A new wrapper is made on each call, so registering the same callbacks twice registers
        // two listeners.
        Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ForwardingLifecycleCallbacks(this, callbacks);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // The wrapper, not the Callbacks object, goes into the set, since it is what
        // unregisterActivityLifecycleCallbacks needs.
        registeredCallbacks.add(lifecycleCallbacks);
        return true;
      } else {
        return false;
      }
    }

    @TargetApi(14)
    private void unregisterAllCallbacks() {
      for (Application.ActivityLifecycleCallbacks lifecycleCallbacks : registeredCallbacks) {
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
      }
    }
  }

  /**
   * Every hook is a no-op, so subclasses override only the events they need.
   */
  public abstract static class Callbacks {
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
  }
}
