package com.ixronix.alarmclocklib;

class RefreshListener implements Callbacks.Listener {

	final PurchaseHandler presenter;
	RefreshListener(PurchaseHandler presenter_) {
		presenter = presenter_;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResult(String id) {
		// Any result, whatever its id, refreshes the owner three levels up.
		presenter.owner.owner.owner.refresh();
	}

}
