package com.ixronix.alarmclocklib;

/**
 * Receives the inventory query result. Only a successful query stores the inventory and sets
 * initialized, and both happen before the listener is notified.
 */
class BillingQueryListener implements com.example.android.trivialdrivesample.util.h.e {
	final GooglePlayBilling owner;

	BillingQueryListener(GooglePlayBilling owner) {
		this.owner = owner;
	}

	@Override
	public void a(com.example.android.trivialdrivesample.util.i result, com.example.android.trivialdrivesample.util.j inventory) {
		// quit if there is no billing helper
		if (owner.billingHelper == null) {
			return;
		}

		PersistentLog.log("Google Play in app billing query complete");

		// is it a failure
		if (result.c()) {
			// On failure the error is only logged, and initialized stays false.
			PersistentLog.log("Google Play in app billing query FAILED, code " + result.b() + ", " + result.a());
			return;
		}

		// update the data and flag we're done
		owner.inventory = inventory;
		owner.initialized = true;
		owner.listener.onLoaded();
	}
}
