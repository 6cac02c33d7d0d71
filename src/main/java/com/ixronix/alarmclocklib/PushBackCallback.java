/*
 * Applies a push-back amount from the minute picker to the next scheduled alarm. Unlike a pull
 * forward, it is stored as a positive temporary offset, so 10 minutes becomes "10". The alarm is
 * then rescheduled, the list refreshed, and a toast shown for a nonzero amount.
 */
package com.ixronix.alarmclocklib;

class PushBackCallback implements MinutePickerDialog.OffsetCallback
{
   final SkipMenuListener owner;

   PushBackCallback(SkipMenuListener owner)
   {
      this.owner = owner;
   }

   @Override
   public boolean apply(AlarmState.AlarmKind type, int minuteOffset)
   {
      PersistentLog.log(">AlarmS #" + AlarmScheduler.nextAlarmIndex + " offset=" + minuteOffset);
      AlarmUtils.alarmDb.alarmSettings[AlarmScheduler.nextAlarmIndex].setString(AppSettings.AlarmField.tempOffset.ordinal(), String.valueOf(minuteOffset));

      AlarmUtils.alarmRegistry.rescheduleAlarm(-1);
      ((ActivityHome) owner.owner.owner.getActivity()).notifyAlarmsAdapterChanged();

      if (minuteOffset != 0)
      {
         AlarmUtils.showToast(owner.owner.owner.getActivity(), owner.owner.owner.getActivity().getString(R.string.clock_pushed_back), false, true);
      }
      return false;
   }
}
