package com.ixronix.alarmclocklib;

class PollTaskRunnable implements Runnable {
    final AlarmActivityHelper host;

    PollTaskRunnable(AlarmActivityHelper host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Each run slides disableView out over one second.
        host.disableView.animateHide(1000L);
    }
}
