/*
 * Cancels the dialog whose button was pressed, whatever the button, so any cancel listener set on
 * that dialog runs as well.
 */
package com.ixronix.alarmclocklib;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

/** Cancels the group dialog. */
class CancelDialogListener implements DialogInterface.OnClickListener {

	final GroupPickerClickListener owner;

	CancelDialogListener(GroupPickerClickListener owner) {
		this.owner = owner;
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
