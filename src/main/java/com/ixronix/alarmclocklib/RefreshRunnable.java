/*
 * The activity and the category are captured when the runnable is posted, but run reads the source
 * through selectedIndex only when it executes, so a selection changed in between applies.
 */
package com.ixronix.alarmclocklib;

/**
 * Posted by hideListThen once the open list has slid away: shows the next list of the selected
 * source. A null action opens the source's top list, the same choice the pre-draw listener makes;
 * otherwise the action is the category (artist or album) whose tracks are listed.
 */
class RefreshRunnable implements Runnable {
    final ActivityPickerAudio activity;
    final String category;

    RefreshRunnable(ActivityPickerAudio activity, String category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public void run() {
        if (category == null) {
            // A source with no track path opens its flat song list; a source with a path opens its
            // category list with a null category.
            if (activity.pickers[activity.selectedIndex].getTrackPath() == null)
                activity.showSongList(true);
            else
                activity.showCategoryList(true, null);
        }
        else {
            activity.showCategoryList(true, category);
        }
    }
}
