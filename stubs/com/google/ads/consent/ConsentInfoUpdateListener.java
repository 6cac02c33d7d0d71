// Stand-in for the Google consent SDK's ConsentInfoUpdateListener (com.google.ads.consent), which
// no registry here serves.
package com.google.ads.consent;

/**
 * Hears the result of ConsentInformation.requestConsentInfoUpdate.
 */
public interface ConsentInfoUpdateListener {

    /** The update is done; consentStatus is the user's stored answer. */
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    /** The update could not be made. */
    void onFailedToUpdateConsentInfo(String errorDescription);
}
