/*
 * Dialog button listener that does nothing on any click. It only keeps the DisplayModeHandler
 * passed to its constructor.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;

class SettingsDialogClickListener implements DialogInterface.OnClickListener
{
    final ActivitySettingsAlarm.DisplayModeHandler holder;

    SettingsDialogClickListener(ActivitySettingsAlarm.DisplayModeHandler settingsDialogHandler)
    {
        this.holder = settingsDialogHandler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
    }
}
