/*
 * OK-button listener for the zero-time warning that StartButtonListener shows. It adds nothing to
 * the alert dialog's default dismissal.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

    final StartButtonListener owner;

    DismissListener(StartButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
