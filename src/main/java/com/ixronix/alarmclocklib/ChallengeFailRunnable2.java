package com.ixronix.alarmclocklib;

import android.app.Activity;

class ChallengeFailRunnable2 implements Runnable
{
    final ChallengeView host;

    ChallengeFailRunnable2(ChallengeView host)
    {
        this.host = host;
    }

    @Override
    public void run()
    {
        // Shows the failure toast, clears acceptingTaps, runs flipBackRunnable at once, and restarts
        // the round after the same 1200 ms delay used after a won round.
        final Activity ac = host.activity;
        AlarmUtils.showToast(ac, ac.getString(R.string.challenge_fail), false, false);
        host.acceptingTaps = false;
        host.flipBackRunnable.run();
        this.host.board.postDelayed(host.nextRoundRunnable, 1200);
    }
}
