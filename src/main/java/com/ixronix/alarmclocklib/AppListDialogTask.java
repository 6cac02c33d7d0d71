/*
 * Runnable that swaps the owner's progress indicator for an app-picker dialog. It dismisses the
 * progress, wraps the app list and PackageManager in an adapter, and shows a dialog listing those
 * apps with a cancel button.
 */
package com.ixronix.alarmclocklib;

import android.app.AlertDialog;
import android.content.pm.PackageManager;

import java.util.List;

class AppListDialogTask implements Runnable {
    final InstalledAppsLoader owner;
    final List apps;
    final PackageManager packageManager;
    AppListDialogTask(InstalledAppsLoader owner, List apps, PackageManager packageManager) {
        this.owner = owner;
        this.apps = apps;
        this.packageManager = packageManager;
    }
    @Override
    public void run() {
        AlarmUtils.dismissSafely(owner.progress);
        AppListAdapter appListAdapter = new AppListAdapter(owner.listener.activity, this.apps, this.packageManager);
        AlertDialog.Builder dialog = new AlertDialog.Builder(owner.listener.activity);
        // The same adapter instance backs the rows and goes to the pick listener, along with this
        // task.
        dialog.setAdapter(appListAdapter, new MyAppPickListener(this, appListAdapter));
        dialog.setNegativeButton(owner.listener.activity.getString(android.R.string.cancel), new DismissClickListener(this));
        dialog.show();
    }
}
