// Stand-in for the AdMob mediation adapter (com.google.ads.mediation.admob), which no registry
// here serves. The app only names its class, as the key of the network extras in an ad request.
package com.google.ads.mediation.admob;

/**
 * The AdMob network's adapter; its class keys the AdMob extras ("npa") of an AdRequest.
 */
public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
