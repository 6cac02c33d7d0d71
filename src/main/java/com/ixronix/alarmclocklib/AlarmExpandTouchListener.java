/*
 * Handles press and release on a row's touch area. The press dims the drag icon and claims the
 * gesture. The release restores the icon and, unless the gesture was cancelled, writes the new
 * open index to the general settings before asking the adapter to animate the change.
 */
package com.ixronix.alarmclocklib;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * A tap on a row's touch area opens its action panel, or closes it if it is the open one. Only one
 * alarm is open at a time: its index is kept in GeneralField.alarmNumExpanded ("-1" for none), and
 * opening a row closes the previously open one.
 */
class AlarmExpandTouchListener implements View.OnTouchListener {
    final AlarmListAdapter adapter;
    final ImageView dragIcon;
    final int alarmIndex;
    final AlarmListAdapter.RowHolder holder;

    AlarmExpandTouchListener(AlarmListAdapter adapter, ImageView dragIcon, int alarmIndex, AlarmListAdapter.RowHolder holder) {
        this.adapter = adapter;
        this.dragIcon = dragIcon;
        this.alarmIndex = alarmIndex;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Dims the icon while pressed. Returning true on down delivers the later up or cancel.
            dragIcon.setAlpha(0.5f);
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragIcon.setAlpha(1.0f);
        }
        // A cancel (e.g. the list took over to scroll) changes nothing.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Read before it is overwritten below, so the row that was open is still known.
            int expanded = AlarmUtils.alarmDb.generalSettings.getInt(AppSettings.GeneralField.alarmNumExpanded.ordinal());
            if (expanded == alarmIndex) {
                AlarmUtils.alarmDb.generalSettings.setString(AppSettings.GeneralField.alarmNumExpanded.ordinal(), "-1");
                adapter.updateExpansion(holder, false, -1, true, null);
            } else {
                AlarmUtils.alarmDb.generalSettings.setIntAsString(AppSettings.GeneralField.alarmNumExpanded.ordinal(), alarmIndex);
                // Passes the previously open index, or -1 when none was open, together with the
                // request to open this row.
                adapter.updateExpansion(holder, true, expanded, true, null);
            }
            return true;
        }
        // Moves are not consumed.
        return false;
    }
}
