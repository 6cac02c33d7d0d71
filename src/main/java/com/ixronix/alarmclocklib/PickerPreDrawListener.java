/*
 * One-shot pre-draw hook that plays the entrance animation of ActivityPickerTimeCircle once its
 * clock view has a size. It removes itself first, so it runs at most once. With a nonzero width
 * and height, it fades in the picker panel and the icon over 625 ms and slides the clock view up
 * from its own height over 500 ms. The secondary panel slides up after a 750 ms delay, and
 * PickerAnimationStarter is posted at 250 ms.
 */
package com.ixronix.alarmclocklib;

import android.view.ViewTreeObserver;

class PickerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ActivityPickerTimeCircle picker;

    PickerPreDrawListener(ActivityPickerTimeCircle circle) {
        picker = circle;
    }

    @Override
    public boolean onPreDraw() {
        picker.clockView.getViewTreeObserver().removeOnPreDrawListener(this);
        int fullWidth = picker.clockView.getWidth();
        int fullHeight = picker.clockView.getHeight();
        // If either size is zero, the hook logs an error and returns true, so the frame draws
        // without animating. Because the listener is already removed, it does not retry.
        if (fullWidth != 0 && fullHeight != 0) {
            picker.pickerPanel.setAlpha(0);
            picker.clockIcon.setAlpha(0f);
            picker.clockIcon.animate()
                    .alpha(1)
                    .setDuration((int) (500 * 1.25))
                    .start();
            picker.clockView.setTranslationY(fullHeight);
            picker.clockView.animate()
                    .translationY(0)
                    .setDuration(500)
                    .start();
            picker.pickerPanel.animate()
                    .alpha(1)
                    .setDuration((int) (500 * 1.25))
                    .start();
            picker.secondaryPanel.setTranslationY(picker.secondaryPanel.getHeight());
            picker.secondaryPanel.animate()
                    .translationY(0)
                    .setDuration(500)
                    .setStartDelay((int) (500 * 1.5))
                    .start();
            picker.clockView.postDelayed(new PickerAnimationStarter(PickerPreDrawListener.this), 500 / 2);
            // Returning false skips this frame, so the first frame drawn already uses the starting
            // offsets and alpha.
            return false;
        }
        PersistentLog.logError("In TimePickerCircle.onResume runnable, need to use ViewTreeObserver", PersistentLog.ERROR_ID_22);
        return true;
    }
}
