package io.fabric.sdk.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class b_2 {

  private final Application a;
  private a_2 b;

  public b_2(Context context) {
    // The application context must be an Application, or this cast throws a ClassCastException.
    this.a = (Application) context.getApplicationContext();
    // Below API 14 no helper exists, so registering returns false and unregistering does nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      b = new a_2(a);
    }
  }

  /**
   * Returns true only when the callbacks were registered with the application.
   */
  public boolean a(b_3 callbacks) {
    return b != null && b.a(callbacks);
  }

  public void a() {
    if (b != null) {
      b.a();
    }
  }

  static class a_2 {

    private final Application b;
    /**
     * Keeps every wrapper it registered so that all of them can be unregistered later.
     */
    private final Set<Application.ActivityLifecycleCallbacks> a = new HashSet<>();

    a_2(Application application) {
      this.b = application;
    }

    @TargetApi(14)
    private boolean a(b_3 callbacks) {
      if (b != null) {
        // A new wrapper is made on each call, so registering the same callbacks twice registers
        // two listeners.
        Application.ActivityLifecycleCallbacks lifecycleCallbacks = new io.fabric.sdk.android.a_2(this, callbacks);
        b.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        a.add(lifecycleCallbacks);
        return true;
      } else {
        return false;
      }
    }

    @TargetApi(14)
    private void a() {
      for (Application.ActivityLifecycleCallbacks lifecycleCallbacks : a) {
        b.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
      }
    }
  }

  /**
   * Every hook is a no-op, so subclasses override only the events they need.
   */
  public abstract static class b_3 {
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
