// Stand-in for the Google consent SDK's ConsentStatus (com.google.ads.consent), which no registry
// here serves.
package com.google.ads.consent;

/**
 * The user's answer on personalised ads. UNKNOWN means the user has not chosen.
 */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
