package com.ixronix.alarmclocklib;

import android.view.View;

/**
 * Forwards a click to the popup's listener, then dismisses the popup.
 */
class ClickForwarder implements View.OnClickListener{
	final PopupDialog owner;
	
	ClickForwarder(PopupDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		View.OnClickListener clickListener = owner.popupData.neutralClick;
		
		// The listener is optional; the popup is dismissed either way.
		if (clickListener != null)
			clickListener.onClick(v);

		owner.animateDismiss();
	}
}
