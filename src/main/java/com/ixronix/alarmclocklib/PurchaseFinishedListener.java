package com.ixronix.alarmclocklib;

class PurchaseFinishedListener implements com.example.android.trivialdrivesample.util.h.c {
	final GooglePlayBilling owner;
	final String sku;
	final Callbacks.Listener listener;

	PurchaseFinishedListener(GooglePlayBilling owner, String sku, Callbacks.Listener listener) {
		this.owner = owner;
		this.sku = sku;
		this.listener = listener;
	}

	@Override
	public void a(com.example.android.trivialdrivesample.util.i result, com.example.android.trivialdrivesample.util.k purchase) {
		// quit if billing is not initialized
		if (owner.initialized == false) {
			return;
		}

		// error in billing operation?
		if (result.c()) {
			PersistentLog.log("purchase for " + sku.toLowerCase() + " failed");
			return;
		}

		// no purchase returned
		if (purchase == null) {
			return;
		}

		// purchase failed for some reason?
		if (purchase.f() != 0) {
			return;
		}

		String orderId = purchase.i();

		// The listener receives the sku; the order id is not passed on.
		listener.onChanged(sku);
	}
}
