// Stand-in for the Google consent SDK's ConsentFormListener (com.google.ads.consent), which no
// registry here serves.
package com.google.ads.consent;

/**
 * Hears what happens to a ConsentForm. Every callback does nothing unless overridden.
 */
public abstract class ConsentFormListener {

    /** The form has loaded and can be shown. */
    public void a() {
    }

    /** The form is on screen. */
    public void b() {
    }

    /** The form was closed; consentStatus is the answer given (UNKNOWN if none). */
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    /** The form could not be loaded or shown. */
    public void onConsentFormError(String errorDescription) {
    }
}
