/*
 * Handles a dialog button click by dismissing the dialog that reported it, and does nothing else.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final AppListDialogTask owner;

	DismissClickListener(AppListDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
