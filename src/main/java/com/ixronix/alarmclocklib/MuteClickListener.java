/*
 * Toggles the global mute setting from the alarm list. When mute is on, a tap turns it off at
 * once, logs the change, shows a toast and refreshes the list. When mute is off, a tap logs and
 * opens a confirmation dialog; its OK button goes to MuteOnClickListener and its Cancel button to
 * DialogButtonListener, each given this listener.
 */
package com.ixronix.alarmclocklib;

import android.app.AlertDialog;
import android.view.View;

class MuteClickListener implements View.OnClickListener {
    final AlarmListAdapter adapter;

    MuteClickListener(AlarmListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The stored index is looked up in OnOff.values(), so it has to be a valid OnOff ordinal.
        if (AppSettings.OnOff.
                values()[AlarmUtils.alarmDb.generalSettings.getIndex(AppSettings.GeneralField.muteOn.ordinal())] ==
                AppSettings.OnOff.on) {
            PersistentLog.logAt("Mute turned off", PersistentLog.NO_ID);
            AlarmUtils.alarmDb.generalSettings.setInt(AppSettings.GeneralField.muteOn.ordinal(), AppSettings.OnOff.off.ordinal());
            AlarmUtils.showToast(adapter.fragment.getActivity(),
                    adapter.fragment.getActivity().getString(R.string.mute_off),
                    false, true);
            // The list is redrawn only in this branch; in the other branch any change of state is
            // left to the dialog's button listeners.
            adapter.notifyDataSetChanged();
        } else {
            PersistentLog.logAt("Mute turned on", PersistentLog.NO_ID);
            final AlertDialog alertDialog = new AlertDialog.Builder(adapter.fragment.getActivity()).create();
            alertDialog.setTitle(adapter.fragment.getActivity().getString(R.string.mute_title));
            alertDialog.setMessage(adapter.fragment.getActivity().getString(R.string.mute_prompt));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                    adapter.fragment.getActivity().getString(android.R.string.ok),
                    new MuteOnClickListener(this));
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                    adapter.fragment.getActivity().getString(android.R.string.cancel),
                    new DialogButtonListener(this));
            alertDialog.show();
        }
    }
}
