/*
 * Keeps the Fabric object's current activity pointed at whichever activity was most recently
 * created, started or resumed, once registered with an ActivityLifecycleManager.
 */
package io.fabric.sdk.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Forwards created, started and resumed events along with their activity. Paused, stopped,
 * saved-state and destroyed events are ignored.
 */
class CurrentActivityCallbacks extends ActivityLifecycleManager.Callbacks {

  final Fabric fabric;

  CurrentActivityCallbacks(Fabric fabric) {
    super();
    this.fabric = fabric;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
    fabric.setCurrentActivity(activity);
  }

  @Override
  public void onActivityStarted(Activity activity) {
    fabric.setCurrentActivity(activity);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    fabric.setCurrentActivity(activity);
  }

}
