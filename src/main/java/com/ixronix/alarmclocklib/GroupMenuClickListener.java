package com.ixronix.alarmclocklib;

import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

/**
 * Opens the group popup menu on the row's image. Item clicks go to a listener built from this one,
 * so it carries the position and label.
 */
class GroupMenuClickListener implements View.OnClickListener {
	final AlarmListAdapter owner;
	final ImageView anchor;
	final int position;
	final String label;

	GroupMenuClickListener(AlarmListAdapter owner, ImageView anchor, int position, String label) {
		this.owner = owner;
		this.anchor = anchor;
		this.position = position;
		this.label = label;
	}

	@Override
	public void onClick(View view) {
		PopupMenu popup = new PopupMenu(owner.fragment.getActivity(), anchor);
		MenuInflater inflater = popup.getMenuInflater();
		popup.setOnMenuItemClickListener(new GroupMenuItemClickListener(this));
		inflater.inflate(R.menu.group_menu, popup.getMenu());
		popup.show();
	}
}
