/*
 * Handles a name chosen in the alarm name dialog. It stores the name in the target preferences
 * under id, records it as a recent name, shows it as the title and redraws the list.
 */
package com.ixronix.alarmclocklib;

import android.widget.ArrayAdapter;

class InputCallback implements AlarmDialog.NameSelectedListener
{
    final ArrayAdapter adapter;
    final int          id;
    final ActivitySettingsAlarm.AlarmListDialogHandler outer;
    final PairPreferences target;

    InputCallback(ActivitySettingsAlarm.AlarmListDialogHandler outer, PairPreferences table, int id, ArrayAdapter adapter)
    {
        this.outer = outer;
        this.target = table;
        this.id = id;
        this.adapter = adapter;
    }

    @Override
    public void onNameSelected(String selected)
    {
        // selected must not be null. An empty string is still stored, clearing the name, but it is
        // kept out of the recent list.
        this.target.setString(this.id, selected);

        if (!selected.equals(""))
        {
            AlarmUtils.addRecentName(selected, AlarmDialog.ListType.alarms);
        }

        outer.activity.setTitleText(selected);
        this.adapter.notifyDataSetChanged();
    }

}
