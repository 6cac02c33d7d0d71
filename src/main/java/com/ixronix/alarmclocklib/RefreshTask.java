/*
 * TimerTask for AlarmAudioPlayer that hands each tick to the owner's handler as a new
 * AnimationTick. It first removes the earlier one if it is still waiting.
 */
package com.ixronix.alarmclocklib;

import java.util.TimerTask;

class RefreshTask extends TimerTask {

    final AlarmAudioPlayer owner;

    RefreshTask(AlarmAudioPlayer owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // Removing the old runnable before posting stops ticks from building up in the handler
        // when the timer fires faster than they run.
        if (owner.pendingRunnable != null) {
            owner.handler.removeCallbacks(owner.pendingRunnable);
        }
        owner.pendingRunnable = new AnimationTick(this);
        owner.handler.post(owner.pendingRunnable);
    }
}
