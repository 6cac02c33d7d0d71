// Stand-in for the Google Mobile Ads SDK's AdView (com.google.android.gms.ads), which no registry
// here serves. No ad is ever fetched: loadAd makes the listener hear a failed load, so the app's
// own fallback runs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * A banner ad view. It is a real, empty FrameLayout, so it can be put into layouts.
 */
public class AdView extends FrameLayout {

    private static final String TAG = "AdView";

    /** The error code given to onAdFailedToLoad: there is never an ad to load. */
    private static final int NO_AD = 0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private Runnable pendingFailure;

    public AdView(Context context) {
        super(context);
    }

    /** Sets the banner size. It only matters to a loaded ad, and none loads. */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Asks for an ad. None is loaded: after this call returns, the listener hears on the main
     * thread that the load failed, as it would after a real request.
     */
    public void loadAd(AdRequest adRequest) {
        // Unlike the SDK, which sends a network request and throws if the ad size or ad unit id is
        // unset, this checks nothing and only queues a failure with code 0.
        Log.i(TAG, "no ad for unit " + adUnitId + ": ads are not available in this build");
        mainHandler.removeCallbacks(pendingFailure);
        pendingFailure = new Runnable() {
            @Override
            public void run() {
                pendingFailure = null;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(NO_AD);
                }
            }
        };
        mainHandler.post(pendingFailure);
    }

    /** Destroys the view: a failure not yet reported is dropped, and the listener is let go. */
    public void destroy() {
        mainHandler.removeCallbacks(pendingFailure);
        pendingFailure = null;
        adListener = null;
    }

    /** Pauses the view. Without an ad there is nothing to pause. */
    public void pause() {
    }

    /** Resumes the view after pause(). Without an ad there is nothing to resume. */
    public void resume() {
    }

    /** Same as destroy (the name the home screen calls). */
    public void a() {
        destroy();
    }

    /** Same as pause (the name the home screen calls). */
    public void c() {
        pause();
    }

    /** Same as resume (the name the home screen calls). */
    public void d() {
        resume();
    }
}
