/*
 * Abstract base for handlers driven by a list of string items. The constructor stores the context,
 * items and listener in package-visible fields. Subclasses supply starting from an owner activity,
 * resetting, readiness, per-item labels, support checks and activity-result handling.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public abstract class AbstractActionHandler {
  Context context;
  ArrayList<String> items;
  Callbacks.Listener listener;
  /**
   * Assigns the three arguments as given, with no copy or null check, so the items list is the
   * caller's own list.
   */
  public AbstractActionHandler(Context context, ArrayList<String> items, Callbacks.Listener listener) {
    this.context = context;
    this.items = items;
    this.listener = listener;

  }



  abstract public void start(String activityResultListener, Activity owner,
                             Callbacks.Listener listener2);
  abstract public void reset();

  abstract public boolean onActivityResult(int billingResultListener2, int resultCode, Intent dataIntent);

  abstract public boolean isReady();

  abstract public String getLabel(String listItem);

  abstract  public boolean isSupported(String currentSKU);
}
