/*
 * Advances the host challenge's firstPick by one, then runs its flashRunnable straight away.
 */
package com.ixronix.alarmclocklib;

class AdvanceRunnable implements Runnable {
    final FlipStepRunnable host;

    AdvanceRunnable(FlipStepRunnable host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.challenge.firstPick++;
        host.challenge.flashRunnable.run();
    }
}
