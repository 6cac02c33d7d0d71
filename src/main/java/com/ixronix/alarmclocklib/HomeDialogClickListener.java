package com.ixronix.alarmclocklib;

import android.content.DialogInterface;

class HomeDialogClickListener implements DialogInterface.OnClickListener {
    final SkipMenuListener host;

    HomeDialogClickListener(SkipMenuListener testHost) {
        host = testHost;
    }

    /**
     * The cast is unchecked, so the fragment's getActivity() must return an ActivityHome here.
     */
    @Override
    public void onClick(DialogInterface dialog, int item) {
        ((ActivityHome)host.owner.owner.getActivity()).notifyAlarmsAdapterChanged();
    }
}
