// Stand-in for the Google Mobile Ads SDK's AdListener (com.google.android.gms.ads), which no
// registry here serves. Only the callbacks the app overrides; the stand-in AdView only ever
// calls onAdFailedToLoad.
package com.google.android.gms.ads;

/**
 * Hears what happens to an AdView's ad. Every callback does nothing unless overridden.
 */
public abstract class AdListener {

    /** No ad could be loaded; errorCode says why. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** An ad was loaded. Never called here: no ad loads. */
    public void onAdLoaded() {
    }
}
