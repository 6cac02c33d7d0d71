/*
 * Lookup tables that turn enum constants into fixed small case numbers. There is one table per
 * enum, indexed by ordinal and filled once, when the class is first used. Code that switches on a
 * table entry, instead of on the constant itself, keeps the same case numbers when constants are
 * reordered, because each slot is set from the constant's current ordinal. Each assignment sits in
 * its own try, so a constant missing at run time raises NoSuchFieldError only for that slot. That
 * slot then keeps its default 0 while the other slots are still filled.
 */
package com.ixronix.alarmclocklib;

class SwitchMaps
{
    /**
     * Unlike the other tables, this one is allocated in its field initializer, which runs before
     * the static block because static initializers run in textual order. Its numbering runs from
     * doNotShow 1 through admobShown 5.
     */
    static final int[] $SwitchMap$com$mcc$alarmclocklib$AlarmActivityHelper$AdState = new int[AlarmActivityHelper.AdState.values().length];
    static final int[] $SwitchMap$com$mcc$alarmclocklib$AppSettings$ChallengeType;
    static final int[] $SwitchMap$com$mcc$alarmclocklib$AlarmStatus$Type;
    static final int[] $SwitchMap$com$mcc$alarmclocklib$AppSettings$AdConsent;
    static final int[] $SwitchMap$com$mcc$alarmclocklib$AppSettings$AlarmColor;

    static
    {
        try
        {
            $SwitchMap$com$mcc$alarmclocklib$AlarmActivityHelper$AdState[AlarmActivityHelper.AdState.doNotShow.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored)
        {
            ;
        }

        try
        {
            $SwitchMap$com$mcc$alarmclocklib$AlarmActivityHelper$AdState[AlarmActivityHelper.AdState.houseLoaded.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored)
        {
            ;
        }

        try
        {
            $SwitchMap$com$mcc$alarmclocklib$AlarmActivityHelper$AdState[AlarmActivityHelper.AdState.admobLoaded.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored)
        {
            ;
        }

        try
        {
            $SwitchMap$com$mcc$alarmclocklib$AlarmActivityHelper$AdState[AlarmActivityHelper.AdState.houseShown.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored)
        {
            ;
        }

        try
        {
            $SwitchMap$com$mcc$alarmclocklib$AlarmActivityHelper$AdState[AlarmActivityHelper.AdState.admobShown.ordinal()] = 5;
        }
        catch (NoSuchFieldError ignored)
        {
            ;
        }

        // Uses the same numbering as ChallengeTypeSwitchMap: addition 1, equation 2, memory 3. If
        // memory were declared first, slot 0 would hold 3.
        $SwitchMap$com$mcc$alarmclocklib$AppSettings$ChallengeType = new int[AppSettings.ChallengeType.values().length];

        try
        {
            $SwitchMap$com$mcc$alarmclocklib$AppSettings$ChallengeType[AppSettings.ChallengeType.addition.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored)
        {
            ;
        }

        try
        {
            $SwitchMap$com$mcc$alarmclocklib$AppSettings$ChallengeType[AppSettings.ChallengeType.equation.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored)
        {
            ;
        }

        try
        {
            $SwitchMap$com$mcc$alarmclocklib$AppSettings$ChallengeType[AppSettings.ChallengeType.memory.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored)
        {
            ;
        }

        // Although the field is named for AlarmStatus$Type, it is sized and filled from
        // AlarmScheduler.AlarmState: alarm 1, none 2, preAlarm 3, preAlarmSnooze 4 and snooze 5.
        $SwitchMap$com$mcc$alarmclocklib$AlarmStatus$Type = new int[AlarmScheduler.AlarmState.values().length];

        try
        {
            $SwitchMap$com$mcc$alarmclocklib$AlarmStatus$Type[AlarmScheduler.AlarmState.alarm.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored)
        {
            ;
        }

        try
        {
            $SwitchMap$com$mcc$alarmclocklib$AlarmStatus$Type[AlarmScheduler.AlarmState.none.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored)
        {
            ;
        }

        try
        {
            $SwitchMap$com$mcc$alarmclocklib$AlarmStatus$Type[AlarmScheduler.AlarmState.preAlarm.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored)
        {
            ;
        }

        try
        {
            $SwitchMap$com$mcc$alarmclocklib$AlarmStatus$Type[AlarmScheduler.AlarmState.preAlarmSnooze.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored)
        {
            ;
        }

        try
        {
            $SwitchMap$com$mcc$alarmclocklib$AlarmStatus$Type[AlarmScheduler.AlarmState.snooze.ordinal()] = 5;
        }
        catch (NoSuchFieldError ignored)
        {
            ;
        }

        // The AdConsent-named table is built from AppSettings.ConsentChoice: personalized 1,
        // notEurope 2, nonPersonalized 3, unknown 4. Any other ConsentChoice constant keeps slot
        // value 0, which is outside the numbers 1 to 4 used here.
        $SwitchMap$com$mcc$alarmclocklib$AppSettings$AdConsent = new int[AppSettings.ConsentChoice.values().length];

        try
        {
            $SwitchMap$com$mcc$alarmclocklib$AppSettings$AdConsent[AppSettings.ConsentChoice.personalized.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored)
        {
            ;
        }

        try
        {
            $SwitchMap$com$mcc$alarmclocklib$AppSettings$AdConsent[AppSettings.ConsentChoice.notEurope.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored)
        {
            ;
        }

        try
        {
            $SwitchMap$com$mcc$alarmclocklib$AppSettings$AdConsent[AppSettings.ConsentChoice.nonPersonalized.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored)
        {
            ;
        }

        try
        {
            $SwitchMap$com$mcc$alarmclocklib$AppSettings$AdConsent[AppSettings.ConsentChoice.unknown.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored)
        {
            ;
        }

        // AlarmColor cases use alphabetical numbering, blue 1 through red 5, which is independent
        // of declaration order.
        $SwitchMap$com$mcc$alarmclocklib$AppSettings$AlarmColor = new int[AppSettings.AlarmColor.values().length];

        try
        {
            $SwitchMap$com$mcc$alarmclocklib$AppSettings$AlarmColor[AppSettings.AlarmColor.blue.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored)
        {
            ;
        }

        try
        {
            $SwitchMap$com$mcc$alarmclocklib$AppSettings$AlarmColor[AppSettings.AlarmColor.green.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored)
        {
            ;
        }

        try
        {
            $SwitchMap$com$mcc$alarmclocklib$AppSettings$AlarmColor[AppSettings.AlarmColor.orange.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored)
        {
            ;
        }

        try
        {
            $SwitchMap$com$mcc$alarmclocklib$AppSettings$AlarmColor[AppSettings.AlarmColor.purple.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored)
        {
            ;
        }

        try
        {
            $SwitchMap$com$mcc$alarmclocklib$AppSettings$AlarmColor[AppSettings.AlarmColor.red.ordinal()] = 5;
        }
        catch (NoSuchFieldError ignored)
        {
            ;
        }

    }
}
