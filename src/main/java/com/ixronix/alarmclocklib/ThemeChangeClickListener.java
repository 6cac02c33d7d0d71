/*
 * Moves the clock to the next theme when the clock view is tapped. It reads the stored theme index
 * and takes the old and new background and text colors. It saves the next index, wrapping after
 * the last theme. Both colors animate over 600 ms with ArgbEvaluator through
 * BackgroundColorUpdater and TextColorUpdater. At the same time the clock view slides left by its
 * own width over 200 ms, with a SlideInListener attached that is given that width.
 */
package com.ixronix.alarmclocklib;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

class ThemeChangeClickListener implements View.OnClickListener {
    final ClockFragment fragment;

    ThemeChangeClickListener(ClockFragment clockFragment) {
        fragment = clockFragment;
    }

    @Override
    public void onClick(View v) {
        PersistentLog.log(">theme changed");
        AlarmUtils.usageStats.incrementCount(PopupManager.PopupKey.changedThemesCount);
        int i = AlarmUtils.alarmDb.generalSettings.getInt(AppSettings.GeneralField.clockTheme.ordinal());
        int originalColor = fragment.getResources().getColor(ResourceIds.audioProvider.getThemes(fragment.getActivity())[i].backgroundColor);
        int originalTextColor = fragment.getResources().getColor(ResourceIds.audioProvider.getThemes(fragment.getActivity())[i].textColor);
        // Example: with 4 themes, index 3 wraps to (3 + 1) % 4 = 0.
        i = (i + 1) % ResourceIds.audioProvider.getThemes(fragment.getActivity()).length;
        // The new index is saved before the animations start, so settings already hold it while
        // the colors are still changing.
        AlarmUtils.alarmDb.generalSettings.setIntAsString(AppSettings.GeneralField.clockTheme.ordinal(), i);
        int newColor = fragment.getResources().getColor(ResourceIds.audioProvider.getThemes(fragment.getActivity())[i].backgroundColor);
        int newTextColor = fragment.getResources().getColor(ResourceIds.audioProvider.getThemes(fragment.getActivity())[i].textColor);

        ValueAnimator backgroundAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), originalColor, newColor);
        backgroundAnimator.addUpdateListener(new BackgroundColorUpdater(this));
        backgroundAnimator.setDuration(600L);
        backgroundAnimator.start();

        ValueAnimator textAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), originalTextColor, newTextColor);
        textAnimator.addUpdateListener(new TextColorUpdater(this));
        textAnimator.setDuration(600L);
        textAnimator.start();

        // The slide distance is the view's current width, so a view that has not been laid out yet
        // moves by 0.
        float startX = fragment.clockView.getWidth();
        fragment.clockView.animate()
                .translationX(-startX)
                .setDuration(200)
                .setListener(new SlideInListener(this, startX))
                .start();
    }
}
