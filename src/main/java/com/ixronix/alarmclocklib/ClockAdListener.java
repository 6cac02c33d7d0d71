package com.ixronix.alarmclocklib;

import com.google.android.gms.ads.AdListener;

/**
 * Switches to a house ad when an AdMob load fails.
 */
class ClockAdListener extends AdListener {
    final AdController controller;

    ClockAdListener(AdController adController) {
        controller = adController;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        PersistentLog.log("ad failed " + errorCode + " from " + controller.adState.toString());
        // Only failures in the loaded or shown state switch to a house ad. A shown one is replaced
        // on screen at once, and other states only log.
        if (controller.adState == AdController.AdState.admobLoaded) {
            controller.adState = AdController.AdState.doNotShow;
            controller.chooseHouseAd(true);
        } else if (controller.adState == AdController.AdState.admobShown) {
            controller.adState = AdController.AdState.doNotShow;
            controller.chooseHouseAd(true);
            controller.showAd();
        }
    }

    @Override
    public void e() {
        // adView.c() is skipped while the AdMob ad is in the shown state.
        if (controller.adView != null && controller.adState != AdController.AdState.admobShown) {
            controller.adView.c();
        }
    }
}
