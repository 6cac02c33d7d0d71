package com.ixronix.alarmclocklib;

/**
 * Attaches the click forwarder to the popup's frame when the runnable is run.
 */
class ButtonSetupTask implements Runnable {

    final PopupPreDrawListener owner;

    ButtonSetupTask(PopupPreDrawListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dialog.backgroundFrame.setOnClickListener(new ClickForwarder2(this));
    }
}
