// Stand-in for the Google consent SDK's ConsentForm (com.google.ads.consent), which no registry
// here serves. It has no form to show and makes no choice for the user: loading reports loaded,
// and showing reports opened and then closed without consent (UNKNOWN, no ad-free wish).
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/**
 * The form that asks the user about personalised ads. Callbacks come on the main thread, after
 * the call that causes them has returned.
 */
public class ConsentForm {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    /** Loads the form; the listener hears a() (loaded). */
    public void b() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a();
                }
            }
        });
    }

    /** Shows the form; the listener hears b() (opened), then that it closed without consent. */
    public void c() {
        // This posts even if b() never ran, whereas the SDK's form reports an error through
        // onConsentFormError when shown before it has loaded.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.b();
                    listener.onConsentFormClosed(ConsentStatus.UNKNOWN, Boolean.FALSE);
                }
            }
        });
    }

    /** Builds a ConsentForm. */
    public static class Builder {

        private ConsentFormListener listener;

        /** The form for this context, linking to the app's privacy policy. */
        public Builder(Context context, URL privacyPolicyUrl) {
        }

        public Builder a(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** Offers one of the form's ad options. There is no form, so it changes nothing. */
        public Builder d() {
            return this;
        }

        /** Offers the other of the form's ad options. There is no form, so it changes nothing. */
        public Builder c() {
            return this;
        }

        public ConsentForm a() {
            return new ConsentForm(listener);
        }
    }
}
