/*
 * Shows a yes/no dialog whose message is two context strings joined by ResourceIds.storeName with
 * a space on each side. Both buttons share one OpenMarketListener, which acts only on yes.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

class RatingHappyClickListener implements View.OnClickListener {

	final PopupManager owner;
	final Activity activity;

	RatingHappyClickListener(PopupManager owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		OpenMarketListener marketListener = new OpenMarketListener(this);
		new AlertDialog.Builder(activity)
			.setMessage(owner.context.getString(R.string.ad_ask_for_rating_happy_prompt_user) +
				" " + ResourceIds.storeName + " " +
				owner.context.getString(R.string.ad_ask_for_rating_happy_prompt_user_end))
			.setPositiveButton(owner.context.getString(android.R.string.yes), marketListener)
			.setNegativeButton(owner.context.getString(android.R.string.no), marketListener)
			.show();
	}
}
