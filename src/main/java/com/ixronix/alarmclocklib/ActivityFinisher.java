/*
 * Runnable that, when run, finishes the ActivityPickerAudio it was built with.
 */
package com.ixronix.alarmclocklib;

class ActivityFinisher implements Runnable {
    final ActivityPickerAudio activity;

    ActivityFinisher(ActivityPickerAudio activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
