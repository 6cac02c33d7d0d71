/*
 * On click, asks the settings store for the all-tones-loud item through the adapter's activity,
 * passing the listener to be notified.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class ToneLoudClickListener implements View.OnClickListener {
	final ToneListAdapter adapter;
	final Callbacks.Listener listener;
	ToneLoudClickListener( ToneListAdapter adapter, Callbacks.Listener listener ) {
		this.adapter = adapter;
		this.listener = listener;
	}
	public void onClick(View view) {
		AlarmUtils.settingsStore.requestItem( adapter.activity, Callbacks.WidgetType.allTonesLoud, listener );
	}
}
