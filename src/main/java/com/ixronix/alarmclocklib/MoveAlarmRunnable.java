/*
 * Puts the alarm list into move mode for the row held by the DeleteAlarmClickListener. It clears
 * the stored expanded alarm number to -1, logs the move, sets the adapter state and redraws.
 */
package com.ixronix.alarmclocklib;

class MoveAlarmRunnable implements Runnable
{
    final DeleteAlarmClickListener holder;

    MoveAlarmRunnable(DeleteAlarmClickListener deleteAlarmClickListener)
    {
        this.holder = deleteAlarmClickListener;
    }

    @Override
    public void run()
    {
        AlarmUtils.alarmDb.generalSettings.setString(AppSettings.GeneralField.alarmNumExpanded.ordinal(), "-1");
        PersistentLog.log(">alarm " + this.holder.item.alarmIndex + " moved");

        AlarmListAdapter al = this.holder.owner;
        al.action = AlarmListAdapter.ItemAction.move;
        al.state = AlarmListAdapter.PanelState.expandButtons;
        al.focusedRow = al.selectedPosition = this.holder.item.rowIndex;
        // Called last, so that the rows rebind with all of the new state at once.
        this.holder.owner.notifyDataSetChanged();
    }
}
