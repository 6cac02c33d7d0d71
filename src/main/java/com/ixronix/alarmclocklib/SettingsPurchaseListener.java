/*
 * Registered as the store callback, it ignores onLoaded and acts on every onChanged whatever the
 * productId, checking the ad-free state itself; recreate rebuilds the activity through its normal
 * lifecycle.
 */
package com.ixronix.alarmclocklib;

/**
 * Hears the ad-free purchase started from the general settings. The list is a fixed array, so
 * once the purchase goes through the screen is rebuilt, which leaves out the buy row.
 */
class SettingsPurchaseListener implements Callbacks.Listener {
	final ActivitySettingsGeneral.AdFreeListener owner;

	SettingsPurchaseListener(ActivitySettingsGeneral.AdFreeListener owner) {
		this.owner = owner;
	}

	@Override
	public void onLoaded() {
	}

	@Override
	public void onChanged(String productId) {
		// The row goes only when the purchase made the app ad-free.
		if (AlarmUtils.settingsStore.isAdFree()) {
			owner.activity.recreate();
		}
	}
}
