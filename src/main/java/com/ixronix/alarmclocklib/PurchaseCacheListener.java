/*
 * Runs on purchase change events and updates the owner's general cache and each of its item caches
 * in place. Names are compared case-insensitively. A load event does nothing and is not forwarded.
 */
package com.ixronix.alarmclocklib;

/**
 * Turns on every cache entry named by the purchased id, then passes the result on.
 */
class PurchaseCacheListener implements Callbacks.Listener {

	final Callbacks owner;
	final Callbacks.Listener delegate;
	PurchaseCacheListener(Callbacks owner_, Callbacks.Listener delegate_) {
		owner = owner_;
		delegate = delegate_;
	}

	@Override
	public void onLoaded() {
	}

	@Override
	public void onChanged(String id) {
		// Every matching index is set, not just the first; for example, id "Pro" matches a name
		// "pro". Only general cache matches are logged.
		for(int i = 0; i < owner.generalCache.count; ++i) {
			if (owner.generalCache.getName(i).toLowerCase().equals(id.toLowerCase())) {
				owner.generalCache.setInt(i, AppSettings.OnOff.on.ordinal());
				PersistentLog.log("purchased cache set to on: " + id.toLowerCase());
			}
		}
		for (PairPreferences cache : owner.itemCaches) {
			for (int i = 0; i < cache.count; ++i) {
				if (cache.getName(i).toLowerCase().equals(id.toLowerCase())) {
					cache.setInt(i, AppSettings.OnOff.on.ordinal());
				}
			}
		}
		// The delegate is optional; it runs after all caches are updated.
		if (delegate != null) delegate.onChanged(id);
	}

}
