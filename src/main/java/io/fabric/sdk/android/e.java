package io.fabric.sdk.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Forwards created, started and resumed events along with their activity. Paused, stopped,
 * saved-state and destroyed events are ignored.
 */
class e extends b_2.b_3 {

  final g a;

  e(g fabric) {
    super();
    this.a = fabric;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
    a.a(activity);
  }

  @Override
  public void onActivityStarted(Activity activity) {
    a.a(activity);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    a.a(activity);
  }

}
