/*
 * Dismiss listener that removes the MathQuizDialog's pending timeoutRunnable from its panel, so
 * the timeout posted in onCreate does not fire after dismissal; nothing happens if the panel was
 * never set.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;
import android.widget.LinearLayout;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final MathQuizDialog dialog;

    DialogDismissListener(MathQuizDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        LinearLayout panel = dialog.panel;
        if(panel != null)
            panel.removeCallbacks(dialog.timeoutRunnable);
    }
}
