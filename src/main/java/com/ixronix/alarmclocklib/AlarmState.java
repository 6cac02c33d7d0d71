/*
 * Holds the editable state of one alarm or timer entry: a float per field, the field in focus,
 * primary and secondary kinds and AM/PM markers, an on/off flag, five text labels and a
 * label-visibility flag. The no-argument constructor fills defaults. The copy constructor builds
 * those defaults and then overwrites them through copyFrom. The full constructor stores each
 * argument as given.
 */
package com.ixronix.alarmclocklib;

public class AlarmState
{
   public enum ClockItem
   {
      hour, minute, am, pm, leftMode, middleMode, rightMode, none
   }

   public enum FieldKind
   {
      hour, minute, preAlarm, snoozeLimit, pullForward, pushBack,
      timerHour, timerMinute, timerSecond, none
   }

   public enum AmPm
   {
      am, pm, none
   }

   public enum AlarmKind
   {
      preAlarm, alarm, snoozeLimit, pullForward, pushBack,
      timerHour, timerMinute, timerSecond, none
   }

   /**
    * Sized by the default constructor to the number of FieldKind constants, which is ten.
    */
   public float values[];
   public FieldKind unit;
   public AlarmKind kind;
   public AlarmKind secondaryKind;
   public AmPm amPm, secondaryAmPm;
   public boolean enabled;
   public String title, subtitle, notes, description, tag;
   public boolean showModeLabels;

   public AlarmState()
   {
      values = new float[FieldKind.values().length];
      unit = FieldKind.none;
      kind = AlarmKind.alarm;
      secondaryKind = AlarmKind.none;
      amPm = secondaryAmPm = AmPm.none;
      enabled = true;
      title = subtitle = notes = description = tag = "";
      showModeLabels = true;
   }

   public AlarmState(AlarmState alarmS)
   {
      this();
      this.copyFrom(alarmS);
   }

   public AlarmState(float[] values, FieldKind unit, AlarmKind kind, AlarmKind kind2, AmPm amPm, AmPm amPm2, boolean onOff, String title, String subtitle, String notes, String description, String tag, boolean showModeLabels)
   {
      // The array reference is stored, not copied, so the caller and this object share it.
      this.values = values;
      this.unit = unit;
      this.kind = kind;
      this.secondaryKind = kind2;
      this.amPm = amPm;
      this.secondaryAmPm = amPm2;
      this.enabled = onOff;
      this.title = title;
      this.subtitle = subtitle;
      this.notes = notes;
      this.description = description;
      this.tag = tag;
      this.showModeLabels = showModeLabels;
   }

   public void copyFrom(AlarmState alarmS)
   {
      // Copies element by element into this object's own array, so the two arrays stay separate.
      // The loop runs over this array's length, so the source array must be at least that long.
      for (int i = 0; i < values.length; i++)
      {
         values[i] = alarmS.values[i];
      }
      this.unit = alarmS.unit;
      this.kind = alarmS.kind;
      this.secondaryKind = alarmS.secondaryKind;
      this.amPm = alarmS.amPm;
      this.secondaryAmPm = alarmS.secondaryAmPm;
      this.enabled = alarmS.enabled;
      this.title = alarmS.title;
      this.subtitle = alarmS.subtitle;
      this.notes = alarmS.notes;
      this.description = alarmS.description;
      this.tag = alarmS.tag;
      this.showModeLabels = alarmS.showModeLabels;
   }
}
