/*
 * Shows a yes/no prompt built from owner's context. Both buttons go to a single
 * FeedbackEmailClickListener, created on each click with this listener as its owner, which
 * receives the button index.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

class RatingUnhappyClickListener implements View.OnClickListener {

	final PopupManager owner;
	final Activity activity;

	RatingUnhappyClickListener(PopupManager owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FeedbackEmailClickListener mailListener = new FeedbackEmailClickListener(this);
		new AlertDialog.Builder(activity)
			.setMessage(owner.context.getString(R.string.ad_ask_for_rating_unhappy_prompt_user))
			.setPositiveButton(owner.context.getString(android.R.string.yes), mailListener)
			.setNegativeButton(owner.context.getString(android.R.string.no), mailListener)
			.show();
	}
}


//vim: ts=4:sw=4
