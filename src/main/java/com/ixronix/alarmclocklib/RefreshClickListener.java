/*
 * Holds the dialog and forwards the click to its dismissWithAnimation, so all closing steps live
 * in the dialog.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

/**
 * The "set to" button of the minute picker: hands the chosen offset to the callback and closes
 * the dialog with its animation.
 */
class RefreshClickListener implements View.OnClickListener {
	final MinutePickerDialog dialog;

	RefreshClickListener(MinutePickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismissWithAnimation();
	}
}
