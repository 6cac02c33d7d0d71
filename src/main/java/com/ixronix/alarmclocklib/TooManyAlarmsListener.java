/*
 * Dialog button listener that only logs that the user tried to create more alarms than allowed.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;

final class TooManyAlarmsListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PersistentLog.log("User attempted to create too many alarms");
    }
}
