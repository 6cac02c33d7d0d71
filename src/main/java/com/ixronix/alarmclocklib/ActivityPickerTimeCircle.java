/*
 * Edits one alarm's time, pre-alarm offset and snooze limit on a circular clock view, and writes
 * them back when the activity pauses. onCreate reads the alarm's fields from AlarmUtils.alarmDb at
 * the index given in the extras and wires touch, minute buttons and confirm to listener objects
 * that share this activity's fields. updateDisplay turns alarmHour, alarmMinute, ampm,
 * preAlarmOffset and snoozeLimit into digit text and into the angle values of editState, then
 * passes editState to clockView. AnimatedHandEvaluator reuses updateAngles with a fraction so the
 * hands can sweep in from zero. saveAlarm batches the field writes, commits once and reschedules.
 */
package com.ixronix.alarmclocklib;

import android.animation.FloatEvaluator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronix.alarmclocklib.AppSettings.AlarmField;
import com.ixronix.alarmclocklib.AppSettings.AmPm;
import com.ixronix.alarmclocklib.AppSettings.OnOff;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Activity to edit an alarm clock. */
@SuppressLint("SimpleDateFormat")
public class ActivityPickerTimeCircle extends Activity {

    /** Key for an integer bundle extra containing which alarm number to load. */
    public static String ALARM_NUM_KEY = "AlarmNum";

    /**
     * Redrawn from editState on every updateDisplay call and on every animation frame.
     */
    ViewCircleBase clockView;
    TextView headerText;
    LinearLayout pickerPanel;
    LinearLayout secondaryPanel;
    ImageView clockIcon;
    ImageButton leftButton;
    ImageButton rightButton;
    TextView confirmText;
    /**
     * Kept on a 12-hour scale together with ampm. The conversions treat 12 am as hour 0 and 12 pm
     * as hour 12.
     */
    int alarmHour;
    int alarmMinute;
    AlarmState.AmPm ampm;
    /**
     * Minutes before the alarm, where 0 means pre-alarm is disabled. snoozeLimit below is minutes
     * after the alarm, where 0 means snooze is disabled.
     */
    int preAlarmOffset;
    int snoozeLimit;
    AlarmState editState;
    AlarmState.ClockItem pressedItem;
    int alarmIndex;
    /**
     * The defaults give 30 degrees per hour. onCreate and onResume recompute both values for
     * 24-hour mode, giving 15 degrees per hour.
     */
    int clocksHours = 12;
    float degreesPerHour = 360.f/clocksHours;
    /**
     * 6 degrees per minute.
     */
    float degreesPerMinute = 360.f/60.f;
    /**
     * Entries 0 to 3 hold the four digits and entry 4 holds the suffix, either am/pm or the
     * minutes label.
     */
    TextView[] digitViews = new TextView[5];
    boolean started = false;

    /** Evaluator of animation transition between clock positions. */
    class AnimatedHandEvaluator extends FloatEvaluator {
        /**
         * Each animation frame sets every angle to fraction times its final value and redraws
         * without touching the label or the digits.
         */
        @Override
        public Float evaluate(float fraction, Number startValue, Number endValue) {
            Float retVal = super.evaluate(fraction, startValue, endValue);
            updateAngles(retVal);
            clockView.updateSelection(editState, false, false);
            return retVal;
        }
    }


    /** Transform angles to panel state. */
    private void updateAngles(float completion) {
        // In 24-hour mode, 12 am becomes 0 and pm hours other than 12 gain 12. For example, 3 pm
        // gives 15, which at 15 degrees per hour is 225 degrees. The pre-alarm angle wraps below
        // zero: minute 5 with offset 10 gives -60, then 300 degrees. The snooze angle wraps at
        // 360: minute 55 with limit 10 gives 390, then 30 degrees.
        int displayHour = alarmHour;
        if(AlarmUtils.is24HourMode(this)) {
            if (ampm == AlarmState.AmPm.am && alarmHour == 12)
                displayHour = 0;
            else if (ampm == AlarmState.AmPm.pm && alarmHour != 12)
                displayHour = alarmHour + 12;
        }
        // convert pre alarm minutes to angle
        float preAlarmAngle = ((float)(alarmMinute - preAlarmOffset))*degreesPerMinute;
        if(preAlarmAngle < 0)
            preAlarmAngle += 360.f;
        // convert snooze minutes to angle
        float snoozeAngle = ((float)(alarmMinute + snoozeLimit))*degreesPerMinute;
        if(snoozeAngle >= 360)
            snoozeAngle -= 360.f;

        // In 12-hour mode hour 12 equals clocksHours and is drawn at 0 degrees rather than 360.
        // Every angle is scaled by completion so that 1 gives the final position.
        editState.values[AlarmState.FieldKind.hour.ordinal()] = (displayHour!=clocksHours?
                displayHour*degreesPerHour*completion:0.f);
        editState.values[AlarmState.FieldKind.minute.ordinal()] = alarmMinute*degreesPerMinute*completion;
        editState.values[AlarmState.FieldKind.preAlarm.ordinal()] = preAlarmAngle*completion;
        editState.values[AlarmState.FieldKind.snoozeLimit.ordinal()] = snoozeAngle*completion;
    }

    /** Transform panel state to actual user settings. */
    public void updateDisplay(boolean updateLabel, boolean updateDigits) {
        // Maps logical digit positions 0 to 3 onto digit views, and the RTL branches below reorder
        // them.
        int[] digitReverseOrder = {0,1,2,3};
        // Uses today's date with the alarm's time, only to format the pre-alarm and snooze times.
        Calendar currentCal = Calendar.getInstance();
        currentCal.set(Calendar.MINUTE, alarmMinute);
        // Builds a 24-hour value: 12 am becomes 0, 12 pm stays 12, and other pm hours gain 12, so
        // 7 pm becomes 19.
        if(ampm == AlarmState.AmPm.am) {
            if(alarmHour == 12)
                currentCal.set(Calendar.HOUR_OF_DAY, 0);
            else
                currentCal.set(Calendar.HOUR_OF_DAY, alarmHour);
        }
        else {
            if(alarmHour == 12)
                currentCal.set(Calendar.HOUR_OF_DAY, alarmHour);
            else
                currentCal.set(Calendar.HOUR_OF_DAY, alarmHour + 12);
        }
        SimpleDateFormat timeFormat;
        if(AlarmUtils.is24HourMode(this))
            timeFormat = new SimpleDateFormat("HH:mm");
        else
            timeFormat = new SimpleDateFormat("h:mm");

        switch(editState.kind)
        {
            case preAlarm:
                if(AlarmUtils.isRtl()) {
                    digitReverseOrder[2] = 3;
                    digitReverseOrder[3] = 2;
                }
                // A zero offset blanks all five views and leaves the title as it was.
                if(preAlarmOffset == 0) {
                    for(int i=0;i<digitViews.length;++i) {
                        digitViews[i].setText("");
                    }
                }
                else {
                    digitViews[1].setText("-");
                    // For example, an offset of 15 shows "-", "1", "5" and the minutes label, and
                    // with a 7:05 alarm the title becomes 6:50. An offset under 10 leaves the tens
                    // view blank.
                    if(preAlarmOffset >= 10) {
                        digitViews[digitReverseOrder[2]].setText(String.format("%d",preAlarmOffset/10));
                    }
                    else {
                        digitViews[digitReverseOrder[2]].setText("");
                    }
                    digitViews[digitReverseOrder[3]].setText(String.format("%d",preAlarmOffset%10));
                    // Calendar arithmetic handles crossing an hour or day boundary.
                    currentCal.add(Calendar.MINUTE, -preAlarmOffset);
                    editState.title = timeFormat.format(currentCal.getTime());
                    digitViews[4].setText(" "+getResources().getQuantityString(R.plurals.x_minutes_suffix,preAlarmOffset,preAlarmOffset));
                }
                break;
            case snoozeLimit:
                if(AlarmUtils.isRtl()) {
                    digitReverseOrder[2] = 3;
                    digitReverseOrder[3] = 2;
                }
                if(snoozeLimit == 0) {
                    for(int i=0;i<digitViews.length;++i) {
                        digitViews[i].setText("");
                    }
                }
                else {
                    // Same layout as the pre-alarm case but with "+", and the time plus the limit
                    // goes into the subtitle rather than the title.
                    digitViews[1].setText("+");
                    if(snoozeLimit >= 10) {
                        digitViews[digitReverseOrder[2]].setText(String.format("%d",snoozeLimit/10));
                    }
                    else {
                        digitViews[digitReverseOrder[2]].setText("");
                    }
                    digitViews[digitReverseOrder[3]].setText(String.format("%d",snoozeLimit%10));
                    currentCal.add(Calendar.MINUTE, snoozeLimit);
                    editState.subtitle = timeFormat.format(currentCal.getTime());
                    digitViews[4].setText(" "+getResources().getQuantityString(R.plurals.x_minutes_suffix,snoozeLimit,snoozeLimit));
                }
                break;
            case alarm:
                // RTL reverses all four digit positions for the time.
                if(AlarmUtils.isRtl()) {
                    digitReverseOrder[0] = 3;
                    digitReverseOrder[1] = 2;
                    digitReverseOrder[2] = 1;
                    digitReverseOrder[3] = 0;
                }
                int displayHour = alarmHour;
                if(AlarmUtils.is24HourMode(this)) {
                    if (ampm == AlarmState.AmPm.am && alarmHour == 12)
                        displayHour = 0;
                    else if (ampm == AlarmState.AmPm.pm && alarmHour != 12)
                        displayHour = alarmHour + 12;
                }
                // Hours under 10 get a leading 0 in 24-hour mode and a blank in 12-hour mode. So
                // 9:05 am in 12-hour mode shows blank, 9, 0, 5 and the lowercase am symbol.
                if(displayHour >= 10) {
                    digitViews[digitReverseOrder[0]].setText(String.format("%d",displayHour/10));
                }
                else if(AlarmUtils.is24HourMode(this))
                    digitViews[digitReverseOrder[0]].setText(String.format("%d",0));
                else
                    digitViews[digitReverseOrder[0]].setText("");
                digitViews[digitReverseOrder[1]].setText(String.format("%d",displayHour%10));

                if(alarmMinute >= 10) {
                    digitViews[digitReverseOrder[2]].setText(String.format("%d",alarmMinute/10));
                }
                else
                    digitViews[digitReverseOrder[2]].setText(String.format("%d",0));
                digitViews[digitReverseOrder[3]].setText(String.format("%d",alarmMinute%10));

                if(AlarmUtils.is24HourMode(this)) {
                    digitViews[4].setText("");
                }
                else {
                    // The am/pm strings come from the default locale's DateFormatSymbols and are
                    // lowercased with the default locale.
                    DateFormatSymbols amPmSymbols = new DateFormatSymbols();
                    switch(ampm) {
                        case am:
                            digitViews[4].setText(amPmSymbols.getAmPmStrings()[0].toLowerCase(Locale.getDefault()));
                            break;
                        case pm:
                            digitViews[4].setText(amPmSymbols.getAmPmStrings()[1].toLowerCase(Locale.getDefault()));
                            break;
                    }
                }
                break;
        }

        // Applies the full angles, copies ampm into editState, then lets the caller choose whether
        // the label and digits refresh.
        updateAngles(1.f);
        editState.amPm = this.ampm;
        clockView.updateSelection(editState, updateLabel, updateDigits);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes RESULT_OK on only for request 13, and other results are ignored.
        if(requestCode == 13 && resultCode == RESULT_OK) {
            PersistentLog.log("TIME PICKER GOT RESULT");
            setResult(RESULT_OK, null);
        }
    }

    /** Save changes to alarm. */
    private void saveAlarm() {
        PersistentLog.log(">alarm "+alarmIndex+" time to:"+alarmHour+":"+alarmMinute+ampm.name()+
                " offset:"+preAlarmOffset+" snooze limit:"+snoozeLimit);

        // The reset prompt check runs before any field is written.
        AlarmUtils.showResetPromptIfNeeded(this, alarmIndex);
        // The NoCommit setters batch every field write so that the single commit below stores them
        // together.
        AlarmUtils.alarmDb.alarmSettings[alarmIndex].setStringNoCommit(AlarmField.hour.ordinal(), String.valueOf(alarmHour));
        AlarmUtils.alarmDb.alarmSettings[alarmIndex].setStringNoCommit(AlarmField.minute.ordinal(), String.valueOf(alarmMinute));
        if(ampm == AlarmState.AmPm.am)
            AlarmUtils.alarmDb.alarmSettings[alarmIndex].setIntNoCommit(AlarmField.amPm.ordinal(), AmPm.am.ordinal());
        else
            AlarmUtils.alarmDb.alarmSettings[alarmIndex].setIntNoCommit(AlarmField.amPm.ordinal(), AmPm.pm.ordinal());

        // A zero offset only switches pre-alarm off and leaves the stored offset unchanged. Snooze
        // below follows the same rule.
        if(preAlarmOffset == 0)
            AlarmUtils.alarmDb.alarmSettings[alarmIndex].setIntNoCommit(AlarmField.preAlarmEnabled.ordinal(), OnOff.off.ordinal());
        else {
            AlarmUtils.alarmDb.alarmSettings[alarmIndex].setStringNoCommit(AlarmField.preAlarmOffset.ordinal(), String.valueOf(preAlarmOffset));
            AlarmUtils.alarmDb.alarmSettings[alarmIndex].setIntNoCommit(AlarmField.preAlarmEnabled.ordinal(), OnOff.on.ordinal());
        }

        if(snoozeLimit == 0)
            AlarmUtils.alarmDb.alarmSettings[alarmIndex].setIntNoCommit(AlarmField.snoozeEnabled.ordinal(), OnOff.off.ordinal());
        else {
            AlarmUtils.alarmDb.alarmSettings[alarmIndex].setStringNoCommit(AlarmField.snoozeLimit.ordinal(), String.valueOf(snoozeLimit));
            AlarmUtils.alarmDb.alarmSettings[alarmIndex].setIntNoCommit(AlarmField.snoozeEnabled.ordinal(), OnOff.on.ordinal());
        }

        AlarmUtils.alarmDb.alarmSettings[alarmIndex].commit();

        // After committing, this alarm is rescheduled from the current time, then the registry's
        // rescheduleAlarm is called with -1.
        AlarmUtils.alarmRegistry.findAlarmById(alarmIndex).reschedule(System.currentTimeMillis());
        AlarmUtils.alarmRegistry.rescheduleAlarm(-1);

        // Records this alarm as the selected one for AlarmsFragment and reports RESULT_OK.
        AlarmsFragment.selectedAlarmId = alarmIndex;
        setResult(RESULT_OK, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 24-hour mode gives the clock 24 hour positions, otherwise 12.
        clocksHours = AlarmUtils.is24HourMode(this)? 24:12;
        degreesPerHour = 360.f / clocksHours;
        Typeface clockLabelFont = Typeface.createFromAsset(getAssets(), "fonts/robotolightitalic.ttf");
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // A missing alarm key makes getInt return 0.
            alarmIndex = extras.getInt(ActivityPickerTimeCircle.ALARM_NUM_KEY);
            // Hour and minute are stored as strings, and Integer.valueOf throws
            // NumberFormatException on non-numeric text.
            alarmHour = Integer.valueOf(AlarmUtils.alarmDb.alarmSettings[alarmIndex].getValue(AlarmField.hour.ordinal()));
            alarmMinute = Integer.valueOf(AlarmUtils.alarmDb.alarmSettings[alarmIndex].getValue(AlarmField.minute.ordinal()));
            // A disabled pre-alarm or snooze is loaded as 0, which the display and saveAlarm treat
            // as off.
            if(AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AlarmField.preAlarmEnabled.ordinal()) == OnOff.on.ordinal())
                preAlarmOffset = AlarmUtils.alarmDb.alarmSettings[alarmIndex].getInt(AlarmField.preAlarmOffset.ordinal());
            else
                preAlarmOffset = 0;
            if(AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AlarmField.snoozeEnabled.ordinal()) == OnOff.on.ordinal())
                snoozeLimit = AlarmUtils.alarmDb.alarmSettings[alarmIndex].getInt(AlarmField.snoozeLimit.ordinal());
            else
                snoozeLimit = 0;

            // amPm is stored as an index into AppSettings.AmPm and is converted here to
            // AlarmState's enum.
            if(AmPm.values()[AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AlarmField.amPm.ordinal())] == AmPm.am)
                ampm = AlarmState.AmPm.am;
            else
                ampm = AlarmState.AmPm.pm;

            setContentView(ResourceIds.pickerTimeLayout);
            // The first four digit views come from the id array and the fifth is the suffix, all
            // using the same font.
            for(int i=0;i<4;++i) {
                digitViews[i] = (TextView) findViewById(ResourceIds.pickerTimeDigits[i]);
                digitViews[i].setTypeface(clockLabelFont);
            }
            digitViews[4] = (TextView)findViewById(ResourceIds.pickerTimeSuffix);
            digitViews[4].setTypeface(clockLabelFont);
            headerText = (TextView)findViewById(ResourceIds.pickerTimeHeader);
            headerText.setTypeface(clockLabelFont);
            clockIcon = (ImageView)findViewById(ResourceIds.pickerTimeIcon);
            pickerPanel = (LinearLayout)findViewById(ResourceIds.pickerTimePanel);
            secondaryPanel = (LinearLayout)findViewById(ResourceIds.pickerTimeSecondaryPanel);
            clockView = (ViewCircleBase)findViewById(ResourceIds.pickerTimeCircle);
            // editState must exist before updateDisplay, which writes into it and hands it to
            // clockView.
            editState = new AlarmState();
            updateDisplay(false, false);
            clockView.setOnTouchListener(new ClockTouchListener(this));
            LinearLayout checkboxLayout = (LinearLayout)findViewById(ResourceIds.pickerTimeDays);
            // The day layout is tagged -1 before setupDayButtons configures its buttons.
            checkboxLayout.setTag(-1);
            AlarmUtils.setupDayButtons(this, alarmIndex, ResourceIds.pickerTimeDays);
            leftButton = (ImageButton)findViewById(ResourceIds.pickerTimeLeftButton);
            rightButton = (ImageButton)findViewById(ResourceIds.pickerTimeRightButton);
            // The minute buttons may be missing from a layout, hence the null check. In RTL the
            // left button increments and the right one decrements.
            if(leftButton != null) {
                MinuteDecrementListener decrementListener = new MinuteDecrementListener(this);
                MinuteIncrementListener incrementListener = new MinuteIncrementListener(this);
                if (AlarmUtils.isRtl()) {
                    leftButton.setOnClickListener(incrementListener);
                    rightButton.setOnClickListener(decrementListener);
                }
                else {
                    leftButton.setOnClickListener(decrementListener);
                    rightButton.setOnClickListener(incrementListener);
                }
            }
            confirmText = (TextView)findViewById(ResourceIds.pickerTimeConfirm);
            confirmText.setOnClickListener(new FinishClickListener(this));

            // animation on first run only
            if(savedInstanceState == null)
                clockView.getViewTreeObserver().addOnPreDrawListener(new PickerPreDrawListener(this));
        }
        else {
            // Without extras nothing is loaded or laid out, so the activity finishes and logs an
            // error.
            finish();
            PersistentLog.logError("time picker circle was started without AlarmNum extra", 5);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume so that the hour angles follow the current 24-hour setting.
        clocksHours = AlarmUtils.is24HourMode(this)? 24:12;
        degreesPerHour = 360.f / clocksHours;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Changes are saved each time the activity pauses, which includes when it finishes.
        saveAlarm();
    }
}
