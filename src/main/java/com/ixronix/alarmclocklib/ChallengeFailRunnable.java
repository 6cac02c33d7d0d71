/*
 * Runnable that handles a failed quiz answer. It shows the failure toast, fades out the question,
 * clears the typed digits, blocks input and schedules the next question after 3 seconds.
 */
package com.ixronix.alarmclocklib;

class ChallengeFailRunnable implements Runnable {
    final MathQuizDialog challenge;

    ChallengeFailRunnable(MathQuizDialog owner) {
        challenge = owner;
    }

    public void run() {
        String message = challenge.activity.getString(R.string.challenge_fail);

        AlarmUtils.showToast(challenge.activity, message, false, false);
        challenge.titleLabel.animate().alpha(0).setDuration(1500).start();

        for (int ii = 0; ii < challenge.answerViews.length; ii++) {
            challenge.answerViews[ii].setText("");
        }

        challenge.cursorIndex = 0;
        challenge.acceptingInput = false;
        challenge.panel.postDelayed(challenge.nextQuestionRunnable, 3000);
    }
}
