/*
 * Builds a list of installed apps the user can pick, sorted by display name, leaving out this app
 * and system apps that were never updated. It hands the list to an AppListDialogTask on the UI
 * thread, but only while the progress dialog is still showing.
 */
package com.ixronix.alarmclocklib;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class InstalledAppsLoader implements Runnable {
    final ActivitySettingsGeneral.MyAppListener listener;
    final ProgressDialog progress;
    final ArrayAdapter<?> appsAdapter;

    InstalledAppsLoader(ActivitySettingsGeneral.MyAppListener listener, ProgressDialog progress, ArrayAdapter<?> appsAdapter) {
        this.listener = listener;
        this.progress = progress;
        this.appsAdapter = appsAdapter;
    }

    @Override
    public void run() {
        PackageManager pm = listener.activity.getPackageManager();


        /*
         * get a list of installed apps.
         */

        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        List<ApplicationInfo> packages2 = new ArrayList<>();

        for (ApplicationInfo app : packages) {
            boolean isSystemApp = ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
            boolean isTopApp = (app.packageName.equals(listener.activity.getApplicationContext().getPackageName()));
            boolean isUpdatedSysApp = ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);

            // Keeps user apps and updated system apps; drops untouched system apps and this app's
            // own package.
            if (!(isSystemApp && !isUpdatedSysApp) && !isTopApp)
                packages2.add(app);
        }

        Collections.sort(packages2, new ApplicationInfo.DisplayNameComparator(pm));
        // If the progress dialog was dismissed meanwhile, the built list is discarded.
        if (progress.isShowing())
            listener.activity.runOnUiThread(new AppListDialogTask(this, packages2, pm));
    }
}
