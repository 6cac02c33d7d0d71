/*
 * Does nothing on click, so the alarm's skip state is left untouched; closing is left to the
 * dialog that owns the button.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;

/**
 * The No button of the skip confirmation: the dialog closes and the alarm stays as it is.
 */
class NoOpDialogListener implements DialogInterface.OnClickListener {
    final SkipMenuListener owner;

    NoOpDialogListener(SkipMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing
    }
}
