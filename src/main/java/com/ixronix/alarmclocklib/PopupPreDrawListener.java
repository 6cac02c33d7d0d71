/*
 * Starts a popup's entry animation on its first pre-draw. The content fades to 0.6 after a 225 ms
 * delay, and the frame shrinks from 3x to 1x while fading in.
 */
package com.ixronix.alarmclocklib;

import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

class PopupPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final PopupDialog dialog;
	// ---------- constructor --------
	PopupPreDrawListener( PopupDialog dialog ) {
		this.dialog = dialog;
	}
	// ---------- listener --------
	public boolean onPreDraw() {
		// Removed first, so the animation runs only once.
		dialog.contentView.getViewTreeObserver().removeOnPreDrawListener( this );
		int width = dialog.contentView.getWidth();
		int height = dialog.contentView.getHeight();
		// At zero size it lets the frame draw and gives up; since the listener is already removed,
		// no entry animation runs.
		if(( width ==0 ) || ( height == 0 )) {
			PersistentLog.log( "Error in DialogPopup, need to use ViewTreeObserver" );
			return true;
		}
		dialog.contentView.setAlpha( 0f );
		dialog.contentView.animate().alpha( 0.6f ).setDuration( 900 ).setStartDelay( 225 )
				.start();
		dialog.backgroundFrame.setScaleX( 3f );
		dialog.backgroundFrame.setScaleY( 3f );
		dialog.backgroundFrame.setAlpha( 0.25f );
		dialog.backgroundFrame.animate().scaleX( 1f ).scaleY( 1f ).alpha( 1f ).setDuration( 450 )
				.setInterpolator( new DecelerateInterpolator())
				.start();
		if(( dialog.popupData.positiveClick != null ) || ( dialog.popupData.negativeClick != null )) {
			;
		} else {
			dialog.backgroundFrame.postDelayed( new ButtonSetupTask( this ), 1000 );
		}
		// Returning false cancels this frame, so the next one draws with the starting alpha and
		// scale already set.
		return false;
	}
}
