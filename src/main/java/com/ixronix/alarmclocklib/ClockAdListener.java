/*
 * Reacts to AdMob load events for an AlarmActivityHelper by reading and rewriting the helper's
 * shared adState field. A failed load while the state is admobLoaded or admobShown moves the state
 * to doNotShow and picks a house ad through chooseHouseAd(true). Only the admobShown case also
 * calls showAd, so the house ad replaces an ad slot that is already on screen.
 */
package com.ixronix.alarmclocklib;

import com.google.android.gms.ads.AdListener;

class ClockAdListener extends AdListener {
    final AlarmActivityHelper controller;

    ClockAdListener(AlarmActivityHelper adController) {
        controller = adController;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        PersistentLog.log("ad failed " + errorCode + " from " + controller.adState.toString());
        if (controller.adState == AlarmActivityHelper.AdState.admobLoaded) {
            controller.adState = AlarmActivityHelper.AdState.doNotShow;
            controller.chooseHouseAd(true);
        } else if (controller.adState == AlarmActivityHelper.AdState.admobShown) {
            controller.adState = AlarmActivityHelper.AdState.doNotShow;
            controller.chooseHouseAd(true);
            controller.showAd();
        }
    }

    @Override
    public void onAdLoaded() {
        // adView.pause() is skipped while the AdMob ad is in the shown state.
        if (controller.adView != null && controller.adState != AlarmActivityHelper.AdState.admobShown) {
            controller.adView.pause();
        }
    }
}
