/*
 * A dialog click listener whose onClick takes no action; it keeps the Callbacks reference passed
 * to it.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

	final Callbacks owner;
	NoOpClickListener(Callbacks owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
	}

}
