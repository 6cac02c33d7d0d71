/*
 * When its dialog is dismissed, this removes the challenge view's pending auto-dismiss callback
 * from the board.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;
import android.widget.LinearLayout;

class HideOnDismissListener implements DialogInterface.OnDismissListener {
    final ChallengeView challengeView;

    HideOnDismissListener(ChallengeView challengeView) {
        this.challengeView = challengeView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LinearLayout board = challengeView.board;
        // Skipped when the challenge view has no board, since there is no view to remove a
        // callback from.
        if (board != null) {
            board.removeCallbacks(challengeView.autoDismissRunnable);
        }
    }
}
