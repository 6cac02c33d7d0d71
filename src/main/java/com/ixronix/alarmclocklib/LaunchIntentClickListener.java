/*
 * Opens the time picker for this row's alarm when clicked, using the list fragment's activity to
 * start it, then calls ActivityHome.suppressTransition once the picker activity has been started.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class LaunchIntentClickListener implements View.OnClickListener {
    final AlarmListAdapter.RowHolder item;
    final AlarmListAdapter adapter;

    LaunchIntentClickListener(AlarmListAdapter adapter, AlarmListAdapter.RowHolder item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.getActivity().startActivity(AlarmUtils.createTimePickerIntent(adapter.fragment.getActivity(), item.alarmIndex));
        ActivityHome.suppressTransition();
    }
}
