package com.ixronix.alarmclocklib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Click handler that needs more than one alarm; otherwise shows an error dialog.
 */
class DeleteAlarmClickListener implements View.OnClickListener {

	final AlarmListAdapter owner;
	final AlarmListAdapter.RowHolder item;

	DeleteAlarmClickListener(AlarmListAdapter owner, AlarmListAdapter.RowHolder item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(View v) {

		// Continues only when the value at index 0 of alarmMapSettings exceeds 1. At 1 or less the
		// err_move_one dialog is shown and nothing changes.
		if (AlarmUtils.alarmDb.alarmMapSettings.getInt(0) > 1) {
			// more than one alarm
			owner.updateExpansion(item, false, -1, true,
				new MoveAlarmRunnable(this));

		} else {
			// only one alarm — show error dialog
			AlertDialog alertDialog = new AlertDialog.Builder(
				owner.fragment.getActivity()).create();
			alertDialog.setTitle(
				owner.fragment.getString(R.string.err_general));
			alertDialog.setMessage(
				owner.fragment.getString(R.string.err_move_one));
			// OK gets a ListDialogClickListener bound to this listener.
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				owner.fragment.getString(android.R.string.ok),
				new ListDialogClickListener(this));
			alertDialog.show();
		}
	}
}
