/*
 * Opens a cancelable single-choice dialog listing the group names from the general settings, with
 * checkedIndex preselected. Picks go to GroupSelectListener, and the positive button, labelled
 * cancel, goes to CancelDialogListener.
 */
package com.ixronix.alarmclocklib;

import android.app.AlertDialog;
import android.view.View;

class GroupPickerClickListener implements View.OnClickListener {
    final AlarmListAdapter listAdapter;
    final int checkedIndex;
    final AlarmListAdapter.RowHolder row;

    GroupPickerClickListener(AlarmListAdapter listAdapter, int checkedIndex, AlarmListAdapter.RowHolder row) {
        this.listAdapter = listAdapter;
        this.checkedIndex = checkedIndex;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder groupBuilder = new AlertDialog.Builder(listAdapter.fragment.getActivity());

        groupBuilder.setTitle(listAdapter.fragment.getString(R.string.s_group));
        // Both listeners receive this instance, so they can reach the list adapter and the row
        // holder it keeps.
        groupBuilder.setCancelable(true).setSingleChoiceItems(AlarmUtils.alarmDb.generalSettings.getGroupNames(), checkedIndex, new GroupSelectListener(this)).setPositiveButton(android.R.string.cancel, new CancelDialogListener(this));
        groupBuilder.create().show();
    }
}
