/*
 * Base dialog for challenges. It shows over the lock screen and turns the screen on. Subclasses
 * call finish to report a result once to the optional listener and close the dialog.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

public abstract class ChallengeDialog extends Dialog {
	Activity activity;
	ResultListener resultListener;
	boolean finished=false;
	AppSettings.ChallengeLength challengeLength;
	AppSettings.ChallengeDifficulty challengeLevel;
	public ChallengeDialog(
			Activity activity, ResultListener resultListener,
			AppSettings.ChallengeLength challengeLength,
			AppSettings.ChallengeDifficulty challengeLevel
	) {
		super( activity, ResourceIds.challengeDialogTheme );
		PersistentLog.logAt( "========= starting challenge...", PersistentLog.NO_ID);
		this.activity = activity;
		this.resultListener = resultListener;
		this.challengeLength = challengeLength;
		this.challengeLevel = challengeLevel;
		// These flags let the dialog appear and wake the device while it is locked.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
		);
	}
	public void finish( boolean result ) {
		// The finished flag turns repeat calls into no-ops, so the listener hears only the first
		// result.
		if( finished ) { return; }
		finished = true;
		if( resultListener != null ) { resultListener.onResult( result ); }
		// A failed dismiss is logged and swallowed, so finish does not throw from it.
		try {
			dismiss();
		} catch( Exception e ) {
			PersistentLog.log( "avoided DialogChallenge.exit error by using a hack" );
		}
	}
	// =========== helper classes ===========
	public interface ResultListener { public void onResult( boolean result ); }
}
