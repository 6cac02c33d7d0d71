/*
 * Dialog button listener for ActivityClockConfig whose click handler does nothing. It stores the
 * activity but never reads it.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {

    final ActivityClockConfig activity;

    CancelListener(ActivityClockConfig activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
