/*
 * On click, asks the settings store for the all-tones-nature item through the adapter's activity,
 * passing the listener to be notified.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class ToneNatureClickListener implements View.OnClickListener {
	final ToneListAdapter adapter;
	final Callbacks.Listener listener;
	ToneNatureClickListener( ToneListAdapter adapter, Callbacks.Listener listener ) {
		this.adapter = adapter;
		this.listener = listener;
	}
	public void onClick(View view) {
		AlarmUtils.settingsStore.requestItem( adapter.activity, Callbacks.WidgetType.allTonesNature, listener );
	}
}
