/*
 * Uses the timer's fields as gesture state: pressActive and pressedItem carry the item chosen on
 * ACTION_DOWN through later events, while timerState.kind, unit and secondaryKind steer the
 * display. Each event runs the same steps in order: choose the item, write the ring value into
 * hms, set focus or the label highlight on down, switch the hand on up, clear the press on up or
 * cancel, redraw, then store the item.
 */
package com.ixronix.alarmclocklib;

import android.view.MotionEvent;
import android.view.View;

/**
 * Maps touches on the timer dial to edits of the selected hand (hours, minutes or seconds) and to
 * hand switches by the Hour, Minute and Second labels. The dial is edited only while the timer is
 * stopped (timerState.showModeLabels); every event is consumed.
 */
class TimerTouchListener implements View.OnTouchListener {
    final ActivityTimer timer;

    TimerTouchListener(ActivityTimer timer) {
        this.timer = timer;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A running timer's dial only shows the remaining time.
        if (!timer.timerState.showModeLabels) {
            // Returning true here also skips the dial's own touch handling while the timer runs.
            return true;
        }

        AlarmState.ClockItem item = timer.circleView.hitTest(event.getX(), event.getY());
        float angle = timer.circleView.angleFromPoint(event.getX(), event.getY());
        boolean pressed = false;

        // During a press, the item picked on ACTION_DOWN wins over whatever is under the finger
        // now, so dragging keeps editing the same hand. Labels act on release only if the finger
        // is still over the same label.
        if (timer.pressActive == true) {
            switch (timer.pressedItem) {
                case leftMode:
                case middleMode:
                case rightMode:
                    // E.g. a down on middleMode, a drag off the label and an up elsewhere give
                    // none on release, so the minute hand is not chosen.
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (item != timer.pressedItem) {
                            item = AlarmState.ClockItem.none;
                        }
                    } else {
                        item = timer.pressedItem;
                    }
                    break;
                default:
                    // For ring items and for none alike, the down's choice sticks, so a press that
                    // starts off the dial edits nothing until it is released.
                    item = timer.pressedItem;
                    break;
            }
        }

        switch (item) {
            case hour:
            case minute: // the ring sets the selected hand
                // A kind other than the three timer kinds leaves hms unchanged.
                switch (timer.timerState.kind) {
                    case timerHour:
                        // 15 degrees per hour; rounding near the top gives 24, which wraps to 0.
                        int h = Math.round(angle / timer.degreesPerHour);
                        if (h == 24) { h = 0; }
                        // hms holds hours, minutes and seconds at indexes 0, 1 and 2; e.g. 100
                        // degrees / 15 = 6.67, which rounds to 7 hours.
                        timer.hms[0] = h;
                        break;
                    case timerMinute:
                        // 6 degrees per minute; 60 wraps to 0.
                        int m = Math.round(angle / timer.degreesPerUnit);
                        if (m == 60) { m = 0; }
                        // E.g. 200 degrees / 6 = 33.3, which rounds to 33 minutes.
                        timer.hms[1] = m;
                        break;
                    case timerSecond:
                        // Seconds use the same degrees per step as minutes.
                        int s = Math.round(angle / timer.degreesPerUnit);
                        if (s == 60) { s = 0; }
                        timer.hms[2] = s;
                        break;
                }
                break;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Set on any press, even on none, so later move and up events reuse the item picked
            // here.
            timer.pressActive = true;

            switch (item) {
                case hour:
                case minute: // focus on the selected hand
                    switch (timer.timerState.kind) {
                        case timerHour:   timer.timerState.unit = AlarmState.FieldKind.timerHour;   break;
                        case timerMinute: timer.timerState.unit = AlarmState.FieldKind.timerMinute; break;
                        case timerSecond: timer.timerState.unit = AlarmState.FieldKind.timerSecond; break;
                    }
                    // Passed to updateDisplay as the press flag; only a ring press sets it, so
                    // label presses are redrawn without it.
                    pressed = true;
                    break;

                // The labels are drawn at 123, 90 and 57 degrees: hour, minute, second.
                case leftMode:
                    // secondaryKind marks the label being held, while kind keeps the active hand
                    // until release.
                    timer.timerState.secondaryKind = AlarmState.AlarmKind.timerHour;
                    break;

                case middleMode:
                    timer.timerState.secondaryKind = AlarmState.AlarmKind.timerMinute;
                    break;

                case rightMode:
                    timer.timerState.secondaryKind = AlarmState.AlarmKind.timerSecond;
                    break;
            }
        }

        // The hand changes only on release.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Ring items and none match no case here; their value was already written above.
            switch (item) {
                case leftMode:
                    timer.timerState.kind = AlarmState.AlarmKind.timerHour;
                    break;

                case middleMode:
                    timer.timerState.kind = AlarmState.AlarmKind.timerMinute;
                    break;

                case rightMode:
                    timer.timerState.kind = AlarmState.AlarmKind.timerSecond;
                    break;
            }
        }

        // Ending the gesture clears all press state, so the next ACTION_DOWN picks its item from
        // the touch position.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // kind is kept; only the press markers are reset.
            timer.pressActive = false;
            timer.timerState.secondaryKind = AlarmState.AlarmKind.none;
            timer.timerState.unit = AlarmState.FieldKind.none;
        }

        // Redrawn on every event, including those that changed nothing, before pressedItem is
        // updated.
        timer.updateDisplay(true, pressed);
        // Read back only while pressActive is true, so a value left behind by a release is
        // ignored.
        timer.pressedItem = item;
        // Consuming ACTION_DOWN keeps the move and up events of the gesture coming here.
        return true;
    }
}
