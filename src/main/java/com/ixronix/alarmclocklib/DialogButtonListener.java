/*
 * Dialog button listener that keeps a MuteClickListener reference but takes no action on a button
 * press.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;

class DialogButtonListener implements DialogInterface.OnClickListener
{
    final MuteClickListener owner;

    DialogButtonListener(MuteClickListener o)
    {
        owner = o;
    }

    public void onClick(DialogInterface dialog, int i)
    {

    }
}
