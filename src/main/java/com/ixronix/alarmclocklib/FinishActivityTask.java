/*
 * Runnable that, when run, finishes the activity held by its owner's parent.
 */
package com.ixronix.alarmclocklib;

class FinishActivityTask implements Runnable {
    final AlarmChoiceAnimationListener owner;

    FinishActivityTask(AlarmChoiceAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.parent.activity.finish();

    }
}
