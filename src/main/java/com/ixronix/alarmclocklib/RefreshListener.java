/*
 * A Callbacks listener whose load and change callbacks are both empty, so neither event has any
 * effect.
 */
package com.ixronix.alarmclocklib;

class RefreshListener implements Callbacks.Listener {

	final Callbacks presenter;
	RefreshListener(Callbacks presenter_) {
		presenter = presenter_;
	}

	@Override
	public void onLoaded() {
	}

	@Override
	public void onChanged(String id) {
	}

}
