/*
 * Dialog click handler that turns the mute setting on and refreshes the owner's adapter so the
 * list shows it. It then shows the mute-on toast using the adapter fragment's activity.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;

class MuteOnClickListener implements DialogInterface.OnClickListener {
    final MuteClickListener owner;

    MuteOnClickListener(MuteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AlarmUtils.alarmDb.generalSettings.setInt(AppSettings.GeneralField.muteOn.ordinal(), AppSettings.OnOff.on.ordinal());
        owner.adapter.notifyDataSetChanged();
        AlarmUtils.showToast(owner.adapter.fragment.getActivity(), owner.adapter.fragment.getActivity().getString(R.string.mute_on), false, true);
    }
}
