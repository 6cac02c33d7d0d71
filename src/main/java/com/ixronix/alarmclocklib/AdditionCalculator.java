/*
 * Math quiz dialog limited to addition. It passes the activity, listener, length and difficulty
 * unchanged to MathQuizDialog with the addition operator.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;

public class AdditionCalculator extends MathQuizDialog {
    public AdditionCalculator(Activity parentActivity, ChallengeDialog.ResultListener listener,
                              AppSettings.ChallengeLength length, AppSettings.ChallengeDifficulty difficulty) {
        super(parentActivity, listener, length, difficulty, MathQuizDialog.Operator.addition);
    }
}
