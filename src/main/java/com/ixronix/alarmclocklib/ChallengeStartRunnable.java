/*
 * Runnable that starts a new quiz question. It draws two random operands, resets the typed answer,
 * restarts the cursor blink and fades in the question text.
 */
package com.ixronix.alarmclocklib;

class ChallengeStartRunnable implements Runnable {
    final MathQuizDialog challenge;

    ChallengeStartRunnable(MathQuizDialog owner) {
        challenge = owner;
    }

    public void run() {
        // Each operand is uniform over min to max inclusive: with min 3 and max 7, the expression
        // spans [3, 8) and the int cast truncates it to 3 through 7.
        challenge.firstOperand = (int) (Math.random() * (challenge.maxFirst - challenge.minFirst + 1) + challenge.minFirst);
        challenge.secondOperand = (int) (Math.random() * (challenge.maxSecond - challenge.minSecond + 1) + challenge.minSecond);
        challenge.cursorIndex = 0;
        challenge.lastDigitIndex = -1;

        for (int ii = 0; ii < challenge.answer.length; ii++) {
            challenge.answer[ii] = -1;
        }

        challenge.questionOpen = challenge.acceptingInput = true;
        challenge.highlightOn = false;
        // Any pending blink is removed before posting, so repeated starts do not queue a second
        // copy.
        challenge.panel.removeCallbacks(challenge.blinkRunnable);
        challenge.panel.postDelayed(challenge.blinkRunnable, 500);

        // Operators other than multiplication and addition leave the previous title text in place.
        switch (challenge.operator) {
            case multiplication:
                challenge.titleLabel.setText(String.format(" %1$d X %2$d =", challenge.firstOperand, challenge.secondOperand));
                break;
            case addition:
                challenge.titleLabel.setText(String.format(" %1$d + %2$d =", challenge.firstOperand, challenge.secondOperand));
                break;
        }

        challenge.titleLabel.animate().alpha(1).setDuration(500).start();
    }
}
