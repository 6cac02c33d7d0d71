/*
 * Holds three lookup tables that turn an enum ordinal into a small case number: OnOffSystem off,
 * on and system map to 1–3, AlarmColor blue, green, orange, purple and red to 1–5, and
 * ConsentStatus UNKNOWN, NON_PERSONALIZED and PERSONALIZED to 1–3. Each table has one slot per
 * constant of its enum and is filled once, in the static initializer. A slot for any constant not
 * listed stays 0.
 */
package com.ixronix.alarmclocklib;

import com.google.ads.consent.ConsentStatus;

// Lookup tables mapping enum ordinals to switch case indexes
class SwitchMapHolder {
    /**
     * This table is allocated at its declaration and the other two inside the static block; all
     * three exist before the block finishes.
     */
    static final int[] $SwitchMap$com$mcc$alarmclocklib$AppSettings$OnOffSystem = new int[AppSettings.OnOffSystem.values().length];
    static final int[] $SwitchMap$com$mcc$alarmclocklib$AppSettings$AlarmColor;
    static final int[] $SwitchMap$com$google$ads$consent$ConsentStatus;

    static {
        // Each assignment sits in its own try, so a constant missing at run time
        // (NoSuchFieldError) leaves only its slot at 0 and the other slots are still filled.
        try {
            $SwitchMap$com$mcc$alarmclocklib$AppSettings$OnOffSystem[AppSettings.OnOffSystem.off.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mcc$alarmclocklib$AppSettings$OnOffSystem[AppSettings.OnOffSystem.on.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mcc$alarmclocklib$AppSettings$OnOffSystem[AppSettings.OnOffSystem.system.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mcc$alarmclocklib$AppSettings$AlarmColor = new int[AppSettings.AlarmColor.values().length];
        try {
            // Case numbers follow this listing order, not the enum's declared order: blue's slot
            // gets 1 whatever blue's ordinal is.
            $SwitchMap$com$mcc$alarmclocklib$AppSettings$AlarmColor[AppSettings.AlarmColor.blue.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mcc$alarmclocklib$AppSettings$AlarmColor[AppSettings.AlarmColor.green.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mcc$alarmclocklib$AppSettings$AlarmColor[AppSettings.AlarmColor.orange.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mcc$alarmclocklib$AppSettings$AlarmColor[AppSettings.AlarmColor.purple.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mcc$alarmclocklib$AppSettings$AlarmColor[AppSettings.AlarmColor.red.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$google$ads$consent$ConsentStatus = new int[ConsentStatus.values().length];
        try {
            $SwitchMap$com$google$ads$consent$ConsentStatus[ConsentStatus.UNKNOWN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$ads$consent$ConsentStatus[ConsentStatus.NON_PERSONALIZED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$ads$consent$ConsentStatus[ConsentStatus.PERSONALIZED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
