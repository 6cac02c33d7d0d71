/*
 * Runs the supplied action when a dialog is dismissed; a null action is accepted and makes
 * dismissal do nothing here.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;

final class DismissRunnableListener implements DialogInterface.OnDismissListener {
    final Runnable onDismissAction;

    DismissRunnableListener(Runnable onDismissAction) {
        this.onDismissAction = onDismissAction;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (onDismissAction != null) {
            onDismissAction.run();
        }
    }
}
