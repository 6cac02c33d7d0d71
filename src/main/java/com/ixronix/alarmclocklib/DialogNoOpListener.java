/*
 * Dialog button listener whose click does nothing, so a press has only the dialog's own default
 * effect of closing it.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;

class DialogNoOpListener implements DialogInterface.OnClickListener {
    final AlarmListAdapter adapter;

    DialogNoOpListener(AlarmListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing
    }
}
