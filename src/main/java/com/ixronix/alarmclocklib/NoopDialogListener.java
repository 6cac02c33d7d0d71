/*
 * Dialog click listener that takes no action; it keeps the MyAppClickListener passed to its
 * constructor.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;

class NoopDialogListener implements DialogInterface.OnClickListener {
    final MyAppClickListener clickListener;

    NoopDialogListener(MyAppClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
