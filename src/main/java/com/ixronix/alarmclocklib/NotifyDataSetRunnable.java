/*
 * Wraps a notifyDataSetChanged call on the alarm list adapter in a Runnable for posting elsewhere.
 */
package com.ixronix.alarmclocklib;

class NotifyDataSetRunnable implements Runnable {
	final AlarmListAdapter adapter;

	NotifyDataSetRunnable(AlarmListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		// Stuff that updates the UI.
		adapter.notifyDataSetChanged();
	}
}
