package com.ixronix.alarmclocklib;

import android.content.Intent;
import android.view.View;

/**
 * Starts ActivitySettingsGeneral, using fragment.getActivity() both to build the intent and to launch it.
 */
class OpenGeneralSettingsListener implements View.OnClickListener {
    final AlarmListAdapter listAdapter;

    OpenGeneralSettingsListener(AlarmListAdapter listAdapter) {
        this.listAdapter = listAdapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(listAdapter.fragment.getActivity(), ActivitySettingsGeneral.class);
        listAdapter.fragment.getActivity().startActivity(intent);
    }
}
