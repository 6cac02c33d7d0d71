// Stand-in for the Google Mobile Ads SDK's AdRequest (com.google.android.gms.ads), which no
// registry here serves. The request is never sent, so the builder keeps nothing.
package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * What an AdView is asked to load.
 */
public class AdRequest {

    private AdRequest() {
    }

    /** Builds an AdRequest. */
    public static class Builder {

        /** Marks a device, by its hashed id, as a test device. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        /** Same as addTestDevice (the name the home screen calls). */
        public Builder b(String deviceId) {
            return addTestDevice(deviceId);
        }

        /** Adds extras for one ad network's adapter (e.g. "npa"="1" for non-personalised ads). */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            // Discarded here, whereas the SDK's request would carry these extras, such as "npa",
            // to the adapter.
            return this;
        }

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }

        /** Same as build (the name the home screen calls). */
        public AdRequest a() {
            return build();
        }
    }
}
