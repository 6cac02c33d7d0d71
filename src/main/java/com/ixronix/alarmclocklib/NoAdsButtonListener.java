/*
 * Plays two roles in one object. As the click listener it starts the purchase and passes itself as
 * the callback, so the store's later onChanged lands in this same object, which reaches the alarm
 * screen through owner.owner.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

/**
 * Remove-ads hint on the idle alarm screen: starts the ad-free purchase and clears the ads once it
 * is owned.
 */
class NoAdsButtonListener implements View.OnClickListener, Callbacks.Listener {
	final AnimateRevealPreDrawListener owner;

	NoAdsButtonListener(AnimateRevealPreDrawListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		AlarmUtils.settingsStore.purchase(owner.owner.activity, Callbacks.WidgetType.adFree, this);
	}

	@Override
	public void onLoaded() {
	}

	@Override
	public void onChanged(String productId) {
		// Ads go only when the purchase made the app ad-free.
		if (AlarmUtils.settingsStore.isAdFree()) {
			owner.owner.clearAds();
		}
	}
}
