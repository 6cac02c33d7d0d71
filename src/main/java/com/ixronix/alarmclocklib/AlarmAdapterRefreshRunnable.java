/*
 * Runnable that asks the adapter to start shrinking its buttons and redraws the list only when
 * that call returns true.
 */
package com.ixronix.alarmclocklib;

class AlarmAdapterRefreshRunnable implements Runnable {
    final AlarmListAdapter adapter;

    AlarmAdapterRefreshRunnable(AlarmListAdapter owner) {
        adapter = owner;
    }

    public void run() {
        if (adapter.startShrinkingButtons()) {
            adapter.notifyDataSetChanged();
        }
    }
};
