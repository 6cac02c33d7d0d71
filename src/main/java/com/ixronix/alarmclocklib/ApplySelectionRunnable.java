/*
 * Applies a chosen option: it shows the option's text in the row label, stores the index under the
 * owner's settingId, then runs the same slide-in as AnimateItemRunnable.
 */
package com.ixronix.alarmclocklib;

/** Writes the selection and triggers the animation. */
class ApplySelectionRunnable implements Runnable {

	final ItemClickListener3 holder;
	final int index;

	ApplySelectionRunnable(ItemClickListener3 holder, int index) {
		this.holder = holder;
		this.index = index;
	}

	@Override
	public void run() {

		// An index outside options leaves the label unchanged, but that index is still stored
		// below.
		for (int idx = 0; idx < holder.owner.options.length; ++idx) {
			if (idx == index)
				holder.label.setText(holder.owner.options[idx]);
		}

		holder.owner.store.setInt(holder.owner.settingId, index);

		if (holder.owner.showBar) {
			holder.owner.slideInFromAbove(holder.container, holder.detailsLayout, holder.icon);
		} else {
			holder.owner.slideInFromAbove(holder.container, holder.detailsLayout, null);
		}
	}
}
