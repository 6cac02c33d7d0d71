/*
 * Reads the alarm's current on flag and logs and counts the switch. It then stores the flipped
 * state through the adapter, resets the alarm from now and asks the registry to reschedule.
 */
package com.ixronix.alarmclocklib;

import android.view.View;
import android.widget.TextView;

/**
 * The on/off switch of an alarm row. Switching either way also drops the alarm's temporary state
 * (pushed back, pulled forward or skipped) and starts it afresh from now; the row's label for that
 * state fades out.
 */
class AlarmToggleClickListener implements View.OnClickListener {
    final AlarmListAdapter adapter;
    final int alarmIndex;
    final View hideTarget;
    final AlarmListAdapter.RowHolder holder;

    AlarmToggleClickListener(AlarmListAdapter adapter, int alarmIndex, TextView pushedLabel, AlarmListAdapter.RowHolder holder) {
        this.adapter = adapter;
        this.alarmIndex = alarmIndex;
        this.hideTarget = pushedLabel;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // True when the stored state is off, so it names the state being switched to.
        boolean on = AppSettings.OnOff.values()[AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.onOff.ordinal())] == AppSettings.OnOff.off;
        PersistentLog.log(">alarm " + alarmIndex + (on ? " on" : " off"));
        AlarmUtils.usageStats.incrementCount(PopupManager.PopupKey.alarmOnOffCount);

        // Stores the new state and animates the switch, icon and text colours.
        adapter.applyToggleState(holder, on, alarmIndex, true);
        // Runs after the new state is stored and before the registry reschedules, so no occurrence
        // earlier than now counts as open once the alarm is on.
        AlarmUtils.alarmRegistry.alarms[alarmIndex].reschedule(System.currentTimeMillis());

        if (hideTarget.getVisibility() == View.VISIBLE) {
            // Fades over 500 ms, and only when the label is showing.
            hideTarget.animate().alpha(0f).setDuration(500).setListener(new HideAfterAnimationListener2(this)).start();
        }

        AlarmUtils.alarmRegistry.rescheduleAlarm(-1);
    }
}
