/*
 * Refreshes a tone list adapter each time a watched key changes; the loaded callback does nothing.
 */
package com.ixronix.alarmclocklib;

class AdapterRefreshListener implements Callbacks.Listener {
	final ToneListAdapter adapter;
	AdapterRefreshListener( ToneListAdapter adapter ) { this.adapter = adapter; }
	@Override public void onChanged( String key ) { adapter.notifyDataSetChanged(); }
	@Override public void onLoaded() { }
}
