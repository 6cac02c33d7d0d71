/*
 * Opens the per-alarm settings screen for this row's alarm. It writes a log line, increments the
 * usage counter kept for popups, and starts ActivitySettingsAlarm with the row's alarm index in
 * the intent under MAPPED_NUM_KEY.
 */
package com.ixronix.alarmclocklib;

import android.content.Intent;
import android.view.View;

class OpenSettingsClickListener implements View.OnClickListener {
    final AlarmListAdapter.RowHolder item;
    final AlarmListAdapter adapter;

    OpenSettingsClickListener(AlarmListAdapter adapter, AlarmListAdapter.RowHolder item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        PersistentLog.log(">alarm " + item.alarmIndex + " settings edited");
        AlarmUtils.usageStats.incrementCount(PopupManager.PopupKey.alarmSetSettingsCount);
        Intent intent = new Intent(adapter.fragment.getActivity(), ActivitySettingsAlarm.class);
        intent.putExtra(ActivitySettingsAlarm.MAPPED_NUM_KEY, item.alarmIndex);
        adapter.fragment.getActivity().startActivity(intent);
    }
}
