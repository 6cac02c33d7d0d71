/*
 * Opens the home screen from the splash screen and finishes the splash screen so Back does not
 * return to it.
 */
package com.ixronix.alarmclocklib;

import android.content.Intent;

class HomeNavigator implements Runnable {
    final ActivitySplashScreen activity;

    HomeNavigator(ActivitySplashScreen activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, ActivityHome.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
