/*
 * Stores the result of a consent status update. Each known ConsentStatus is mapped to the matching
 * AppSettings.ConsentChoice ordinal and written into the general settings at the gdprConsentBackup
 * slot. Every update, including a null one, is logged.
 */
package com.ixronix.alarmclocklib;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;

final class GdprConsentListener implements ConsentInfoUpdateListener {

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        // A switch on a null enum throws NullPointerException, so a null status skips the store
        // and keeps the choice saved before; only the log line records it.
        if (consentStatus != null) {
            switch (consentStatus) {
                case UNKNOWN:
                    AlarmUtils.alarmDb.generalSettings.setInt(AppSettings.GeneralField.gdprConsentBackup.ordinal(),
                            AppSettings.ConsentChoice.unknown.ordinal());
                    break;
                case NON_PERSONALIZED:
                    AlarmUtils.alarmDb.generalSettings.setInt(AppSettings.GeneralField.gdprConsentBackup.ordinal(),
                            AppSettings.ConsentChoice.nonPersonalized.ordinal());
                    break;
                case PERSONALIZED:
                    AlarmUtils.alarmDb.generalSettings.setInt(AppSettings.GeneralField.gdprConsentBackup.ordinal(),
                            AppSettings.ConsentChoice.personalized.ordinal());
                    break;
            }
        }
        PersistentLog.log("gdpr settings changed to " +
                (consentStatus == null ? "null" : consentStatus.toString()));
    }

    @Override
    public void onFailedToUpdateConsentInfo(String errorDescription) {
        // A failed update is only logged; the stored consent choice stays as it was.
        PersistentLog.log("ERROR: failed to update gdpr consent info");
    }
}
