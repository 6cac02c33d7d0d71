/*
 * Replays the slide-in of an option row's details, passing the row icon only when the owning
 * adapter's showBar is set.
 */
package com.ixronix.alarmclocklib;

/** Triggers the expansion/collapse animation. */
class AnimateItemRunnable implements Runnable {

	final ItemClickListener3 holder;

	AnimateItemRunnable(ItemClickListener3 holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		if (holder.owner.showBar) {
			holder.owner.slideInFromAbove(holder.container, holder.detailsLayout, holder.icon);
		} else {
			holder.owner.slideInFromAbove(holder.container, holder.detailsLayout, null);
		}
	}
}
