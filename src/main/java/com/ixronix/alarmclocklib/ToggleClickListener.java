/*
 * Handles a tap on an on/off settings row; the flip itself is done by a ToggleStateRunnable.
 * Without an owner listener it runs at once. Otherwise the listener gets the runnable, the row's
 * context and the target state.
 */
package com.ixronix.alarmclocklib;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class ToggleClickListener implements View.OnClickListener {

    final ColorRowView owner;
    final TextView label;
    final LinearLayout container;

    ToggleClickListener(ColorRowView owner, TextView label, LinearLayout container) {
        this.owner = owner;
        this.label = label;
        this.container = container;
    }

    @Override
    public void onClick(View view) {
        Runnable delayedTask = new ToggleStateRunnable(this);
        if (owner.listener == null) {
            delayedTask.run();
        } else {
            AppSettings.OnOff[] values = AppSettings.OnOff.values();
            // The target state is the opposite of the stored state: on gives off, and any other
            // stored value gives on.
            boolean turnOn = values[owner.store.getIndex(owner.settingId)] != AppSettings.OnOff.on;
            owner.listener.onSelect(delayedTask, owner.activity, owner.store, owner.settingId, owner.adapter, turnOn);
        }
    }
}
