/*
 * Finishes removing an alarm row after its shrink animation, but only while the adapter is still
 * in the shrinkOldAlarm state; otherwise it does nothing. It resets the action and state, stores
 * "-1" as the expanded alarm number, deletes the focused alarm, and reloads the adapter from
 * AlarmsFragment.getAlarmIds. Deleting before the reload keeps that alarm out of the new list.
 */
package com.ixronix.alarmclocklib;

class ShrinkRunnable implements Runnable {
    final AlarmListAdapter adapter;

    ShrinkRunnable(AlarmListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if(adapter.state == AlarmListAdapter.PanelState.shrinkOldAlarm) {
            adapter.action = AlarmListAdapter.ItemAction.none;
            adapter.state = AlarmListAdapter.PanelState.none;
            AlarmUtils.alarmDb.generalSettings.setString(AppSettings.GeneralField.alarmNumExpanded.ordinal(), "-1");
            AlarmUtils.deleteAlarm(adapter.focusedRow);
            adapter.clear();
            adapter.addAll(AlarmsFragment.getAlarmIds());
            adapter.notifyDataSetChanged();
        }
    }
}
