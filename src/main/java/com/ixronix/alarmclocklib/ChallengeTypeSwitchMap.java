/*
 * Maps each ChallengeType ordinal to a fixed case number (addition 1, equation 2, memory 3) and is
 * filled once, when the class is first used. Each slot is set in its own try, so a constant
 * missing at run time leaves only its own slot at the default 0.
 */
package com.ixronix.alarmclocklib;

class ChallengeTypeSwitchMap
{
    static final int[] $SwitchMap$com$mcc$alarmclocklib$AppSettings$ChallengeType;

    static
    {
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

    }

}
