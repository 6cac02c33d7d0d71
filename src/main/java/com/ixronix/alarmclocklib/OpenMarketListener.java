package com.ixronix.alarmclocklib;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenMarketListener implements DialogInterface.OnClickListener {

	final RatingHappyClickListener owner;

	OpenMarketListener(RatingHappyClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button opens the store page for this package. The negative button does
		// nothing beyond the dialog's own close.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Uri marketUri = Uri.parse("market://details?id=" + owner.owner.context.getPackageName());
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			owner.activity.startActivity(marketIntent);
		}
	}
}


//vim: ts=4:sw=4
