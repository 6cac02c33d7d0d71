/*
 * Registered on fadeView's tree observer, it fires before the next frame, sets the start values
 * (alpha 0, container at half scale) and starts two 500 ms animations that end at full alpha and
 * full scale.
 */
package com.ixronix.alarmclocklib;

import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

/**
 * One-time entrance animation of the minute picker, the mirror of dismissWithAnimation: the fade
 * view and the dial container fade in while the container grows from half size.
 */
class PreDrawAnimationListener implements ViewTreeObserver.OnPreDrawListener {
	final MinutePickerDialog dialog;

	PreDrawAnimationListener(MinutePickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onPreDraw() {
		// Removed first so it runs once; returning false skips this frame, so the dialog is not
		// drawn in its final state before the animation starts.
		dialog.fadeView.getViewTreeObserver().removeOnPreDrawListener(this);
		dialog.fadeView.setAlpha(0f);
		dialog.fadeView.animate().alpha(1f).setDuration(500).start();

		dialog.container.setAlpha(0f);
		dialog.container.setScaleX(0.5f);
		dialog.container.setScaleY(0.5f);
		// A DecelerateInterpolator with factor 2 makes the growth fast at first and slow near the
		// end.
		dialog.container.animate().alpha(1f).scaleX(1f).scaleY(1f)
		.setDuration(500)
		.setInterpolator(new DecelerateInterpolator(2.0f)).start();
		return false;
	}
}
