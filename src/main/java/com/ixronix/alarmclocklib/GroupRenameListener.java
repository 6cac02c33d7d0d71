/*
 * Receives the name picked in the group rename dialog, saves a non-empty name for the group, adds
 * it to the recent group names and refreshes the list.
 */
package com.ixronix.alarmclocklib;

class GroupRenameListener implements AlarmDialog.NameSelectedListener {
  final GroupMenuItemClickListener outer;

  GroupRenameListener(GroupMenuItemClickListener owner) {
    outer = owner;
  }

  @Override public void onNameSelected(String name) {
    PersistentLog.log(">group " + outer.owner.groupId  + " renamed to " + name);
    // An empty name is still logged above but changes nothing.
    if (!name.equals("")) {
      AlarmUtils.alarmDb.generalSettings
            .setGroupName(outer.owner.groupId, name);
      AlarmUtils.addRecentName(name, AlarmDialog.ListType.groups);
      outer.owner.owner.notifyDataSetChanged();
    }
  }
}
