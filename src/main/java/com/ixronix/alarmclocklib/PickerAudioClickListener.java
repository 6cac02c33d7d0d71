/*
 * Needs the row tag to be an Integer. The order matters: hideListThen with null shows the top list
 * of whatever source updateSelection has just made current.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

/**
 * A tap on a source row: selects that source (the row's tag is its index in pickers) and replaces
 * the open list with the source's top list.
 */
class PickerAudioClickListener implements View.OnClickListener {
    final ActivityPickerAudio activity;

    PickerAudioClickListener(ActivityPickerAudio activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.updateSelection((Integer) v.getTag());
        activity.hideListThen(null);
    }
}
