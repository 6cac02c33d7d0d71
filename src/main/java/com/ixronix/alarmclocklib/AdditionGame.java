/*
 * A math quiz dialog that hands the caller's result listener, length and difficulty to
 * MathQuizDialog, fixing its operator to multiplication.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;

public class AdditionGame extends MathQuizDialog {

	public AdditionGame(Activity context, ChallengeDialog.ResultListener resultListener_, AppSettings.ChallengeLength length_, AppSettings.ChallengeDifficulty difficulty_) {
		super(context, resultListener_, length_, difficulty_, MathQuizDialog.Operator.multiplication);
	}

}
