/*
 * Dismisses the popup dialog when the animation it listens to ends; animateDismiss uses it for the
 * closing animation. The other callbacks do nothing.
 */
package com.ixronix.alarmclocklib;

import android.animation.Animator;

class DialogDismissAnimatorListener implements Animator.AnimatorListener {
	final PopupDialog dialog;
	// ---------- constructor ---------------
	DialogDismissAnimatorListener( PopupDialog dialog ) {
		this.dialog = dialog;
	}
	// ---------- listeners ---------------
	public void onAnimationCancel( Animator animation ) { }
	public void onAnimationRepeat( Animator animation ) { }
	public void onAnimationStart( Animator animation ) { }
	public void onAnimationEnd( Animator animation ) {
		dialog.dismiss();
	}
}
