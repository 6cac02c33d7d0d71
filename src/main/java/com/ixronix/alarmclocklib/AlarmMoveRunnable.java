/*
 * Runnable that completes a pending move or insert in the alarm list once the adapter's buttons
 * have shrunk, then reloads the adapter rows from the stored alarm ids.
 */
package com.ixronix.alarmclocklib;

class AlarmMoveRunnable implements Runnable {
    final AlarmListAdapter adapter;

    AlarmMoveRunnable(AlarmListAdapter owner) {
        adapter = owner;
    }

    public void run() {
        // It acts only in the shrinkButtons state and leaves that state at once, so running the
        // same runnable a second time does nothing.
        if (adapter.state == AlarmListAdapter.PanelState.shrinkButtons) {
            adapter.state = AlarmListAdapter.PanelState.expandNewAlarm;

            if (adapter.action == AlarmListAdapter.ItemAction.move) {
                // Moving down from selectedPosition 2 with pendingRow 5 calls moveAlarm(2, 5),
                // drops pendingRow to 4 and logs 5. Moving up from 7 with pendingRow 3 calls
                // moveAlarm(7, 4).
                if (adapter.selectedPosition < adapter.pendingRow + 1) {
                    AlarmUtils.moveAlarm(adapter.selectedPosition, adapter.pendingRow, adapter.fragment.getActivity());
                    adapter.pendingRow--;
                    PersistentLog.log("move alarm from" + adapter.selectedPosition + " to " + (adapter.pendingRow + 1));
                } else {
                    AlarmUtils.moveAlarm(adapter.selectedPosition, adapter.pendingRow + 1, adapter.fragment.getActivity());
                    PersistentLog.log("move alarm from" + adapter.selectedPosition + " to " + adapter.pendingRow);
                }
            } else {
                AlarmUtils.addAlarm(adapter.selectedPosition, adapter.pendingRow + 1, adapter.fragment.getActivity());
            }


            adapter.clear();
            adapter.addAll(AlarmsFragment.getAlarmIds());
            adapter.notifyDataSetChanged();
        }
    }
};
