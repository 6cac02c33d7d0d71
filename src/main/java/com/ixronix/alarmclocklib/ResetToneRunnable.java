/*
 * Works only on adapter fields. While the panel is still in shrinkButtons it sets action and state
 * back to none and asks the list to rebind every row; in any other state it does nothing, so
 * repeated posts change nothing further.
 */
package com.ixronix.alarmclocklib;

/**
 * Ends a move or copy session that was cancelled before a target was chosen: posted by the rows in
 * place of AlarmMoveRunnable while pendingRow is -2.
 */
class ResetToneRunnable implements Runnable {
    final AlarmListAdapter adapter;

    ResetToneRunnable(AlarmListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // Every row posts one; only the first run still finds shrinkButtons and resets the list.
        if (adapter.state == AlarmListAdapter.PanelState.shrinkButtons) {
            adapter.action = AlarmListAdapter.ItemAction.none;
            adapter.state = AlarmListAdapter.PanelState.none;
            adapter.notifyDataSetChanged();
        }
    }
}
