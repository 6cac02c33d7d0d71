/*
 * Handles a click on one option of an expanded settings row; the clicked view's tag holds the
 * option index. Any pending collapseRunnable is dropped first. With no listener on the adapter,
 * the choice is applied at once. Otherwise the apply and animate runnables, along with the
 * adapter's context, go to onOptionSelected, and nothing is applied here.
 */
package com.ixronix.alarmclocklib;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ItemClickListener3 implements View.OnClickListener {

	final OptionRowAdapter owner;
	final LinearLayout container;
	final Runnable collapseRunnable;
	final TextView label;
	final LinearLayout detailsLayout;
	final ImageView icon;

	ItemClickListener3(OptionRowAdapter owner, LinearLayout container,
			Runnable collapseRunnable, TextView label, LinearLayout detailsLayout,
			ImageView icon) {
		this.owner = owner;
		this.container = container;
		this.collapseRunnable = collapseRunnable;
		this.label = label;
		this.detailsLayout = detailsLayout;
		this.icon = icon;
	}

	@Override
	public void onClick(View view) {
		// The tag must be a non-null Integer, or the cast and unboxing throw.
		int tag = (Integer) view.getTag();
		// Drops a still-pending collapseRunnable before handling the new choice.
		container.removeCallbacks(collapseRunnable);
		Runnable applyRunnable = new ApplySelectionRunnable(this, tag);
		Runnable clickRunnable = new AnimateItemRunnable(this);
		if (owner.listener == null) {
			applyRunnable.run();
		} else {
			owner.listener.onOptionSelected(applyRunnable, clickRunnable, owner.activity, owner.store, owner.settingId, owner.adapter, tag);
		}
	}
}


//vim: ts=4:sw=4
