/*
 * Closes the owning alarm dialog when the keyboard sends a search or done action, or when Enter is
 * pressed down; any other editor action is left unhandled.
 */
package com.ixronix.alarmclocklib;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorDismissListener implements TextView.OnEditorActionListener {
	final AlarmDialog owner;

	EditorDismissListener(AlarmDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {	// user pressed done button
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
		|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			owner.dismiss();
			return true;

		}

		// Returning false lets the text view apply its default handling.
		return false;	// pass it on
	}
}
