package com.ixronix.alarmclocklib;

import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

/**
 * Opens the group popup menu on the row's image. Item clicks go to a listener built from this one,
 * so it carries the group id and name.
 */
class GroupMenuClickListener implements View.OnClickListener {
	final AlarmListAdapter owner;
	final ImageView anchor;
	final int groupId;
	final String groupName;

	GroupMenuClickListener(AlarmListAdapter owner, ImageView anchor, int groupId, String groupName) {
		this.owner = owner;
		this.anchor = anchor;
		this.groupId = groupId;
		this.groupName = groupName;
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
