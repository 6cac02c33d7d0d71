/*
 * Click handler for the app-picker dialog: it confirms with a toast, stores the picked app's label
 * and package name as the my-app settings, and refreshes the apps list.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.content.DialogInterface;

class MyAppPickListener implements DialogInterface.OnClickListener {
  final AppListDialogTask owner;
  final AppListAdapter app;

  MyAppPickListener(AppListDialogTask owner, AppListAdapter app) {
    this.owner = owner;
    this.app = app;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    Activity activity = owner.owner.listener.activity;
    AlarmUtils.showToast(activity,
          activity.getString(R.string.my_app_selected), false, true);
    // The clicked position which indexes the same adapter row for both label and package, so the
    // two stored values describe one app.
    AlarmUtils.alarmDb.generalSettings
          .setString(AppSettings.GeneralField.myAppTitle.ordinal(), app.getAppLabel(which));
    AlarmUtils.alarmDb.generalSettings
          .setString(AppSettings.GeneralField.myAppPackageName.ordinal(),
                app.getAppPackage(which));
    owner.owner.appsAdapter.notifyDataSetChanged();
  }
}
