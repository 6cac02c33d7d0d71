/*
 * Dialog click listener whose onClick does nothing with the click or with the ActivityPickerAudio
 * it holds.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;

class NoOpDialogClick implements DialogInterface.OnClickListener {
    final ActivityPickerAudio activity;

    NoOpDialogClick(ActivityPickerAudio activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
    }

}
