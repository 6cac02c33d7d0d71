package com.ixronix.alarmclocklib;

import android.view.View;

/**
 * Routes every click to the popup's animateDismiss through the setup task's listener.
 */
class ClickForwarder2 implements View.OnClickListener {

    final ButtonSetupTask owner;

    ClickForwarder2(ButtonSetupTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.owner.dialog.animateDismiss();
    }
}
