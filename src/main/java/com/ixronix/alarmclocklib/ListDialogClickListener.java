/*
 * Dialog button listener whose click takes no action for any button. It only holds the
 * DeleteAlarmClickListener given to its constructor.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;

class ListDialogClickListener implements DialogInterface.OnClickListener
{
    final DeleteAlarmClickListener holder;

    ListDialogClickListener(DeleteAlarmClickListener deleteAlarmClickListener)
    {
        this.holder = deleteAlarmClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
    }
}
