/*
 * Handles consent form events for the owning AlarmsFragment. It logs a closed form's status and
 * stores it as a backup setting, logs load errors, and in a() calls c() on the owner's
 * consentForm. b() does nothing.
 */
package com.ixronix.alarmclocklib;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

class GdprConsentFormListener extends ConsentFormListener {
    final AlarmsFragment owner;

    GdprConsentFormListener(AlarmsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        // Each of the three statuses handled is saved as the matching ConsentChoice ordinal in the
        // gdprConsentBackup general setting. userPrefersAdFree is not read.
        PersistentLog.log("gdpr consent changed to " + consentStatus.toString());
        switch (consentStatus) {
            case PERSONALIZED:
                AlarmUtils.alarmDb.generalSettings.setInt(AppSettings.GeneralField.gdprConsentBackup.ordinal(), AppSettings.ConsentChoice.personalized.ordinal());
                break;
            case NON_PERSONALIZED:
                AlarmUtils.alarmDb.generalSettings.setInt(AppSettings.GeneralField.gdprConsentBackup.ordinal(), AppSettings.ConsentChoice.nonPersonalized.ordinal());
                break;
            case UNKNOWN:
                AlarmUtils.alarmDb.generalSettings.setInt(AppSettings.GeneralField.gdprConsentBackup.ordinal(), AppSettings.ConsentChoice.unknown.ordinal());
                break;
        }
    }

    @Override
    public void a() {
        owner.consentForm.c();
    }

    @Override
    public void b() {
    }

    @Override
    public void onConsentFormError(String msg) {
        PersistentLog.log("ERROR loading consent form: " + msg);
    }
}
