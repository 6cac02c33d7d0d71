package com.ixronix.alarmclocklib;

/**
 * Turns on every general cache entry named by the purchased id, then passes the result on.
 */
class PurchaseCacheListener implements Callbacks.Listener {

	final Callbacks owner;
	final Callbacks.Listener delegate;
	PurchaseCacheListener(Callbacks owner_, Callbacks.Listener delegate_) {
		owner = owner_;
		delegate = delegate_;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResult(String id) {
		for(int i = 0; i < owner.generalCache.count; ++i) {
			// The match ignores case, and every matching entry is set, not only the first.
			if (owner.generalCache.getName(i).toLowerCase().equals(id.toLowerCase())) {
				owner.generalCache.setInt(i, AppSettings.OnOff.on.ordinal());
				PersistentLog.log("purchased cache set to on: " + id.toLowerCase());
			}
		}
		// The delegate is called even when no cache entry matched.
		delegate.onResult(id);
	}

}
