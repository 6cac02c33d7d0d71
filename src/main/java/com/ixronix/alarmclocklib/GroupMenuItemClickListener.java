/*
 * Handles the group popup menu. The on and off items record the requested state in
 * AlarmListAdapter.pendingGroupState, switch every mapped alarm of owner.groupId to it, commit,
 * refresh the list and reschedule. The rename item opens a name dialog whose GroupRenameListener
 * stores the new name, and any other item is left unhandled.
 */
package com.ixronix.alarmclocklib;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.ixronix.alarmclocklib.AppSettings.AlarmField;
import com.ixronix.alarmclocklib.AppSettings.OnOff;

class GroupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
  final GroupMenuClickListener owner;

  GroupMenuItemClickListener(GroupMenuClickListener owner) {
    this.owner = owner;
  }

  @Override public boolean onMenuItemClick(MenuItem item) {
    if (item.getItemId() == R.id.action_group_on) {
      PersistentLog.log(">group " + owner.groupId + " on");
      // The static flag carries this choice to the loop below.
      AlarmListAdapter.pendingGroupState = true;
    } else if (item.getItemId() == R.id.action_group_off) {
      PersistentLog.log(">group " + owner.groupId + " off");
      AlarmListAdapter.pendingGroupState = false;
    } else if (item.getItemId() == R.id.action_group_rename) {
      // Only one rename dialog is kept in pendingNamePickerDialog, so any earlier one is dismissed first.
      if (ActivityHome.pendingNamePickerDialog != null) {
        AlarmUtils.dismissSafely(ActivityHome.pendingNamePickerDialog);
      }
      ActivityHome.pendingNamePickerDialog = new AlarmDialog(owner.owner.fragment.getActivity(),
            owner.groupName, AlarmDialog.ListType.groups, new GroupRenameListener(this));
      ActivityHome.pendingNamePickerDialog.show();
      // Renaming returns here, so it skips the on/off loop and the rescheduling.
      return true;
    } else {
      // Returning false reports the item as not handled by this listener.
      return false;
    }

    // Switch all alarms of this group on or off
    AlarmUtils.usageStats.incrementCount(PopupManager.PopupKey.groupOnOffClickedCount);
    // Value 0 of alarmMapSettings holds the count, and values 1 to count hold alarm ids; for
    // example, a count of "3" reads values 1, 2 and 3.
    int alarms = Integer.valueOf(AlarmUtils.alarmDb.alarmMapSettings.getValue(0));
    for (int i = 0; i < alarms; i++) {
      int alarmId = Integer.valueOf(AlarmUtils.alarmDb.alarmMapSettings.getValue(i + 1));
      int alarmGroup = AlarmUtils.alarmDb.alarmSettings[alarmId].getIndex(AlarmField.group.ordinal());
      if (alarmGroup == owner.groupId) {
        if (AlarmListAdapter.pendingGroupState)
          AlarmUtils.alarmDb.alarmSettings[alarmId].setIntNoCommit(AlarmField.onOff.ordinal(), OnOff.on.ordinal());
        else
          AlarmUtils.alarmDb.alarmSettings[alarmId].setIntNoCommit(AlarmField.onOff.ordinal(), OnOff.off.ordinal());
      }
    }
    AlarmUtils.alarmDb.generalSettings.commit();
    // The group id is stored before notifyDataSetChanged, so it is already set when the list
    // rebinds.
    AlarmListAdapter.pendingGroupId = owner.groupId;
    owner.owner.notifyDataSetChanged();

    // Reschedule with the new on/off states
    AlarmUtils.alarmRegistry.rescheduleAlarm(-1);
    return true;
  }
}
