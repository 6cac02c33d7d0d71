// Stand-in for the Google consent SDK's ConsentInformation (com.google.ads.consent), which no
// registry here serves. It makes no choice for the user: the status stays UNKNOWN, since nothing
// in this build records an answer, and updates report that stored status.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The app-wide consent state.
 */
public class ConsentInformation {

    private static ConsentInformation instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Held in memory only, whereas the SDK keeps the status in shared preferences.
     */
    private ConsentStatus status = ConsentStatus.UNKNOWN;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    /**
     * Whether the user is in the EEA or the location is unknown. This stand-in never learns the
     * location, so it is always unknown: true.
     */
    public boolean d() {
        return true;
    }

    /**
     * Fetches the consent state. Nothing is fetched: after this call returns, the listener hears
     * the stored status on the main thread.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        // publisherIds are ignored here; the SDK queries its server with them.
        final ConsentStatus current = status;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(current);
            }
        });
    }

    /** Forgets the user's answer: the status is UNKNOWN again. */
    public void h() {
        status = ConsentStatus.UNKNOWN;
    }
}
