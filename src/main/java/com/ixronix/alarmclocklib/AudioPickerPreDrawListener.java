/*
 * One-shot pre-draw hook that slides the audio picker's scroll container in from off screen. It
 * then opens either the song list or the category list, depending on whether the selected picker
 * has a track path.
 */
package com.ixronix.alarmclocklib;

import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

class AudioPickerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ActivityPickerAudio activity;

    AudioPickerPreDrawListener(ActivityPickerAudio owner) {
        activity = owner;
    }

    @Override
    public boolean onPreDraw() {
        // Only one container is animated: the horizontal scroll if it is present, otherwise the
        // vertical one, which must then be non-null.
        if (activity.horizontalScroll != null) {
            // The listener removes itself first so that the slide-in starts on a single pre-draw
            // only.
            activity.horizontalScroll.getViewTreeObserver().removeOnPreDrawListener(this);
            // Offsetting the view by its full width starts it just off screen. It then eases back
            // to 0 over 700 ms after a 400 ms delay.
            activity.horizontalScroll.setTranslationX(activity.horizontalScroll.getWidth());
            activity.horizontalScroll.animate().
                    translationX(0).setDuration(700).setStartDelay(400)
                    .setInterpolator(new DecelerateInterpolator(1.3f)).
                    start();
        }
        else {
            activity.verticalScroll.getViewTreeObserver().removeOnPreDrawListener(this);
            activity.verticalScroll.setTranslationY(activity.verticalScroll.getHeight());
            activity.verticalScroll.animate().
                    translationY(0).setDuration(700).setStartDelay(400)
                    .setInterpolator(new DecelerateInterpolator(1.3f)).
                    start();
        }

        if (activity.pickers[activity.selectedIndex].getTrackPath() == null) {
            activity.showSongList(true);
        }
        else {
            activity.showCategoryList(true, null);
        }

        activity.waitingPermission = true;

        // Returning false cancels this drawing pass, so the next pass draws with the offset
        // already applied.
        return false;
    }
};
