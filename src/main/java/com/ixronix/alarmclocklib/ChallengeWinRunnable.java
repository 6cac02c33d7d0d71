/*
 * Keeps a running count of correct answers in solved, which nothing here resets, and compares it
 * with the dialog's lengthSetting on each call. Both branches post follow-up work on the panel:
 * the final branch schedules finishRunnable after 1.5 s, while the other clears the answer cells
 * and the cursor, fades the title and schedules nextQuestionRunnable after 3 s.
 */
package com.ixronix.alarmclocklib;

/**
 * Runs on a correct answer. Counts the solved question; after lengthSetting of them the quiz ends
 * through finishRunnable, otherwise the next question follows 3 s later, as after a wrong answer.
 */
class ChallengeWinRunnable implements Runnable {
    final MathQuizDialog challenge;
    /**
     * Correct answers so far; with a lengthSetting of 3, the third call takes the final branch.
     */
    int solved = 0;

    ChallengeWinRunnable(MathQuizDialog owner) {
        challenge = owner;
    }

    public void run() {
        // Stops the highlight blink and ignores keys until the next question is set.
        challenge.questionOpen = false;
        challenge.acceptingInput = false;
        solved++;

        // Uses >= rather than ==, so a lengthSetting of 0 or less ends the quiz on the first
        // correct answer.
        if (solved >= challenge.lengthSetting) {
            AlarmUtils.showToast(challenge.activity, challenge.activity.getString(R.string.challenge_win_all), false, false);
            challenge.panel.postDelayed(challenge.finishRunnable, 1500);
            return;
        }

        // Progress toast in the form "solved of lengthSetting", as in the memory challenge.
        AlarmUtils.showToast(challenge.activity, challenge.activity.getString(R.string.challenge_win) + " " + solved + " " + challenge.activity.getString(R.string.challenge_win_of) + " " + challenge.lengthSetting, false, false);
        challenge.titleLabel.animate().alpha(0).setDuration(1500).start();

        // The blink has stopped, so a highlight still lit is cleared here.
        for (int ii = 0; ii < challenge.answerViews.length; ii++) {
            challenge.answerViews[ii].setText("");
            challenge.answerViews[ii].setBackgroundResource(android.R.color.transparent);
        }

        // The next question's input starts again at the first answer cell.
        challenge.cursorIndex = 0;
        challenge.panel.postDelayed(challenge.nextQuestionRunnable, 3000);
    }
}
