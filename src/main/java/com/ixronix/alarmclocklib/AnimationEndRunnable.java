/*
 * Clears the owning ChallengeView's phase to 0, then runs that view's nextRoundRunnable and logs
 * that the animation ended.
 */
package com.ixronix.alarmclocklib;

class AnimationEndRunnable implements Runnable {
    final ChallengeView owner;

    AnimationEndRunnable(ChallengeView dialog){
        owner = dialog;
    }

    @Override
    public void run() {
        owner.phase = 0;
        owner.nextRoundRunnable.run();
        PersistentLog.log("animation end ");
    }
}
