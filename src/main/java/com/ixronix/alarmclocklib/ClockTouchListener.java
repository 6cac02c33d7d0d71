/*
 * Turns touches on the clock view into edits of the alarm hour, alarm minute, pre-alarm offset and
 * snooze limit, and into mode, AM/PM and highlight changes, all stored on the shared
 * ActivityPickerTimeCircle. Each event is hit-tested and converted to a dial angle. While a
 * gesture is running, the item pressed first stays latched. The event then goes through four steps
 * in order: value edits, focus on press, mode changes on release, and clearing on release or
 * cancel. Finally the display is redrawn and the item is saved as pressedItem for the next event.
 */
package com.ixronix.alarmclocklib;

import android.view.MotionEvent;
import android.view.View;

class ClockTouchListener implements View.OnTouchListener {
    final ActivityPickerTimeCircle circle;

    ClockTouchListener(ActivityPickerTimeCircle circle) {
        this.circle = circle;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Hit-test result for this point only; during a gesture the latch below may replace it.
        AlarmState.ClockItem    item     = circle.clockView.hitTest(event.getX(), event.getY());
        // Always computed, but only the hour and minute branches use it.
        float  angle    = circle.clockView.angleFromPoint(event.getX(), event.getY());
        boolean   pressed = false;

        // started is set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL, so on move and
        // release events the item saved from the previous event decides what is edited.
        if (circle.started == true) { // some clock item was pressed
            switch (circle.pressedItem) {
                // A gesture that began on no item stays on none and never picks up an item when
                // the finger moves over one.
                case none:
                    item = circle.pressedItem;
                    break;
                // Hour and minute stay latched for the whole drag, so the finger can leave the
                // ring and keep turning the value.
                case hour:
                case minute:
                    item = circle.pressedItem;
                    break;
                // These items act like buttons: on release they fire only if the finger is still
                // over the same item, otherwise the item becomes none and the release branch does
                // nothing.
                case am:
                case pm:
                case leftMode:
                case middleMode:
                case rightMode:
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (item != circle.pressedItem) {
                            item = AlarmState.ClockItem.none;
                        }
                    } else {
                        // While the finger is still down, the pressed button keeps its item so its
                        // highlight stays.
                        item = circle.pressedItem;
                    }
                    break;
            }
        }

        switch (item) {
            case hour: // set the hour
                // Hours can be edited only in the alarm kind; in other kinds a touch on the hour
                // still gets focus below but changes no value.
                if (circle.editState.kind != AlarmState.AlarmKind.alarm) { break; }

                // The angle is rounded to the nearest hour mark, for example 100 degrees with 30
                // degrees per hour rounds 3.33 to 3.
                int h =  Math.round(angle / circle.degreesPerHour);

                // The 24-hour dial value is stored as a 12-hour alarmHour plus ampm: 0 or 24 gives
                // 12 am, 12 gives 12 pm, 13 to 23 gives h-12 pm, and 1 to 11 gives h am, so 13
                // becomes 1 pm.
                if (AlarmUtils.is24HourMode(circle) == true) {
                    if (h == 24 || h == 0) {
                        circle.alarmHour = 12;
                        circle.ampm = AlarmState.AmPm.am;
                    } else if (h == 12) {
                        circle.alarmHour = 12;
                        circle.ampm = AlarmState.AmPm.pm;
                    } else if (h > 12) {
                        circle.alarmHour = h - 12;
                        circle.ampm = AlarmState.AmPm.pm;
                    } else {
                        circle.alarmHour = h;
                        circle.ampm = AlarmState.AmPm.am;
                    }
                } else {
                    // The top of a 12-hour dial can round to 12 or to 0; it is folded to 0 so the
                    // crossing checks below only need to test 0.
                    if (h == 12) { h = 0; }

                    // toggle AM/PM when the hour crosses 12 in either direction
                    if (circle.alarmHour == 11 && h == 0) {
                        circle.ampm = circle.ampm == AlarmState.AmPm.am ? AlarmState.AmPm.pm : AlarmState.AmPm.am;
                    }
                    if (circle.alarmHour == 12 && h == 11) {
                        circle.ampm = circle.ampm == AlarmState.AmPm.am ? AlarmState.AmPm.pm : AlarmState.AmPm.am;
                    }

                    // alarmHour briefly holds 0 here and is stored as 12 on the next lines.
                    circle.alarmHour = h;
                    if (circle.alarmHour == 0) {
                        circle.alarmHour = 12; // 12-hour clock shows 12 instead of 0
                    }
                }
                break;

            case minute: // set the minute
                // Rounds to the nearest minute mark; 60 means the top of the dial and wraps to 0.
                int m =  Math.round(angle / circle.degreesPerMinute);
                if (m == 60) { m = 0; }

                switch (circle.editState.kind) {
                    case alarm:
                        // A jump from below 15 to above 45 is read as a backward drag across the
                        // hour: 12:05 dragged to 55 becomes 11:55, and AM/PM flips because 11 was
                        // reached from 12.
                        if (m > 45 && circle.alarmMinute < 15) {
                            circle.alarmHour -= 1;
                            if (circle.alarmHour == 0) { circle.alarmHour = 12; }

                            if (circle.alarmHour == 11) {
                                circle.ampm = circle.ampm == AlarmState.AmPm.am ? AlarmState.AmPm.pm : AlarmState.AmPm.am;
                            }
                        }

                        // A forward drag across the hour: 11:50 dragged to 02 becomes 12:02 with
                        // AM/PM flipped, and 12 wraps to 1 through 13 without a flip.
                        if (m < 15 && circle.alarmMinute > 45) {
                            circle.alarmHour += 1;
                            if (circle.alarmHour == 13) { circle.alarmHour = 1; }

                            if (circle.alarmHour == 12) {
                                circle.ampm = circle.ampm == AlarmState.AmPm.am ? AlarmState.AmPm.pm : AlarmState.AmPm.am;
                            }
                        }

                        circle.alarmMinute = m;
                        break;

                    case preAlarm: // set the offset of preAlarm
                        // The offset counts backward from the alarm minute around the dial and
                        // stays in 0..59: with the alarm at :10, a touch at 5 gives 5 and a touch
                        // at 50 gives 60-50+10 = 20.
                        if (m <= circle.alarmMinute) {
                            circle.preAlarmOffset  = circle.alarmMinute - m;
                        } else {
                            circle.preAlarmOffset  = 60 - m + circle.alarmMinute;
                        }
                        break;

                    case snoozeLimit: // set the offset of the snoozeLimit
                        // The limit counts forward from the alarm minute: with the alarm at :50, a
                        // touch at 10 gives 60-50+10 = 20, and a touch at 55 gives 5.
                        if (m >= circle.alarmMinute) {
                            circle.snoozeLimit  = m - circle.alarmMinute;
                        } else {
                            circle.snoozeLimit  = 60 - circle.alarmMinute + m;
                        }
                        break;
                }
                break;
        }

        // Set focus on the correct clock if a touch was detected in any of the clock modes. If a touch ended or cancelled clear the focus.
        // Only a press on the hour or the minute counts as pressed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Starts the latch used by the following move and release events.
            circle.started = true;

            switch (item) {
                case none:
                    break;

                case hour:      // set focus on the hour
                    // Only hour and minute presses set pressed, which is passed to updateDisplay.
                    circle.editState.unit = AlarmState.FieldKind.hour;
                    pressed = true;
                    break;

                case minute:    // set focus on the minute
                    // Which field the minute ring focuses depends on the kind being edited.
                    switch (circle.editState.kind) {
                        case alarm:       circle.editState.unit = AlarmState.FieldKind.minute;     break;
                        case preAlarm:    circle.editState.unit = AlarmState.FieldKind.preAlarm;   break;
                        case snoozeLimit: circle.editState.unit = AlarmState.FieldKind.snoozeLimit; break;
                    }
                    pressed = true;
                    break;

                // The secondary fields only mark a held button; the release and cancel step below
                // clears them.
                case leftMode:
                    circle.editState.secondaryKind = AlarmState.AlarmKind.preAlarm;
                    break;

                case middleMode:
                    circle.editState.secondaryKind = AlarmState.AlarmKind.alarm;
                    break;

                case rightMode:
                    circle.editState.secondaryKind = AlarmState.AlarmKind.snoozeLimit;
                    break;

                case am:
                    circle.editState.secondaryAmPm = AlarmState.AmPm.am;
                    break;

                case pm:
                    circle.editState.secondaryAmPm = AlarmState.AmPm.pm;
                    break;
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Mode changes apply only on release. The pre-alarm and snooze-limit kinds hide the
            // header, the first digit view and the arrow buttons, and the alarm kind shows them
            // again; rightButton is changed only when leftButton exists.
            switch (item) { // set the clock mode
                case leftMode:
                    if (circle.leftButton != null) {  circle.leftButton.setVisibility(View.GONE);  circle.rightButton.setVisibility(View.GONE); }
                    circle.headerText.setVisibility(View.GONE);
                    circle.digitViews[0].setVisibility(View.GONE);
                    circle.editState.kind                = AlarmState.AlarmKind.preAlarm;
                    break;

                case middleMode:
                    if (circle.leftButton != null) {  circle.leftButton.setVisibility(View.VISIBLE);  circle.rightButton.setVisibility(View.VISIBLE); }
                    circle.headerText.setVisibility(View.VISIBLE);
                    circle.digitViews[0].setVisibility(View.VISIBLE);
                    circle.editState.kind                = AlarmState.AlarmKind.alarm;
                    break;

                case rightMode:
                    if (circle.leftButton != null) {  circle.leftButton.setVisibility(View.GONE);  circle.rightButton.setVisibility(View.GONE); }
                    circle.headerText.setVisibility(View.GONE);
                    circle.digitViews[0].setVisibility(View.GONE);
                    circle.editState.kind                = AlarmState.AlarmKind.snoozeLimit;
                    break;

                case am:
                    // In 24-hour mode AM/PM taps are ignored, because choosing the hour already
                    // sets ampm.
                    if (AlarmUtils.is24HourMode(circle) == false) {
                        circle.ampm = AlarmState.AmPm.am;
                    }
                    break;

                case pm:
                    if (AlarmUtils.is24HourMode(circle) == false) {
                        circle.ampm = AlarmState.AmPm.pm;
                    }
                    break;
            }
        }

        // The end of a gesture drops the latch and every highlight.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            circle.started = false;
            circle.editState.secondaryKind = AlarmState.AlarmKind.none;
            circle.editState.secondaryAmPm = AlarmState.AmPm.none;
            circle.editState.unit = AlarmState.FieldKind.none;
       }

        // Redraws first, then saves the item; the next event's latch step reads pressedItem.
        circle.updateDisplay(true, pressed);
        circle.pressedItem = item;
        // Every event is consumed, so the move and release events that follow a press keep coming
        // to this listener.
        return (true);
   }
}
