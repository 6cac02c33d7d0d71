/*
 * Puts the alarm list into copy mode for the clicked alarm. It clears the stored expanded-alarm
 * number, logs and counts the copy, selects the row with its button panel expanded, clears focus
 * and redraws the list.
 */
package com.ixronix.alarmclocklib;

class CopyAlarmRunnable implements Runnable {
    final ExpandClickListener item;

    CopyAlarmRunnable(ExpandClickListener item) {
        this.item = item;
    }

    @Override
    public void run() {
        AlarmUtils.alarmDb.generalSettings.setString(AppSettings.GeneralField.alarmNumExpanded.ordinal(), "-1");
        PersistentLog.log(">alarm " + item.item.alarmIndex + " copied");
        AlarmUtils.usageStats.incrementCount(PopupManager.PopupKey.alarmCopyCount);
        item.owner.action = AlarmListAdapter.ItemAction.copy;
        item.owner.state = AlarmListAdapter.PanelState.expandButtons;
        item.owner.selectedPosition = item.item.rowIndex;
        item.owner.focusedRow = -1;
        item.owner.notifyDataSetChanged();
    }
}
