package com.ixronix.alarmclocklib;

class PollTaskRunnable implements Runnable {
    final AlarmActivityHelper host;

    PollTaskRunnable(AlarmActivityHelper host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Each run disables disableView for one second.
        host.disableView.disableFor(1000L);
    }
}
