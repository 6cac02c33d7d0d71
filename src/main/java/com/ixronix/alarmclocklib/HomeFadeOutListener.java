/*
 * Hides the home screen's bottom ad with GONE when the fade-out animation ends, so the ad no
 * longer takes layout space. The other callbacks do nothing.
 */
package com.ixronix.alarmclocklib;

import android.animation.Animator;
import android.view.View;

class HomeFadeOutListener implements Animator.AnimatorListener {
	final ActivityHome home;
	HomeFadeOutListener( ActivityHome home ) { this.home = home; }
	public void onAnimationCancel(Animator animation) { }
	public void onAnimationRepeat(Animator animation) { }
	public void onAnimationStart(Animator animation) { }
	public void onAnimationEnd(Animator animation) {
		home.bottomAd.setVisibility( View.GONE );
	}
}
