package com.ixronix.alarmclocklib;

/**
 * Attaches the click forwarder to the host's button when the runnable is run.
 */
class ButtonSetupTask implements Runnable {

    final ButtonSetupRunner owner;

    ButtonSetupTask(ButtonSetupRunner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.host.button.setOnClickListener(new ClickForwarder2(this));
    }
}
