/*
 * Reads the source through activity.pickers[selectedIndex], so selectedIndex must already name the
 * source whose list is open. Grouped rows go on through hideListThen with the category name; plain
 * rows go through saveItemChoice together with the tapped view.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

/**
 * A tap on a row of the song list; the row's tag is its track index. In a grouped list (artists
 * or albums) the row is a category and its tracks are listed next; otherwise the track is stored.
 */
class PickerClickListener implements View.OnClickListener {
    final ActivityPickerAudio activity;

    PickerClickListener(ActivityPickerAudio activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        AudioPlayer picker = activity.pickers[activity.selectedIndex];
        if (picker.isGrouped()) {
            // A grouped list has no title column, so this reads the artist or album name.
            activity.hideListThen(picker.getListItemName(index));
        }
        else {
            activity.saveItemChoice(index, v);
        }
    }
}
