/*
 * Applies a pull-forward amount from the minute picker to the next scheduled alarm. The amount is
 * stored negated as the temporary offset, so 15 minutes becomes "-15". The alarm is then
 * rescheduled, the list refreshed, and a toast shown if the amount is not zero.
 */
package com.ixronix.alarmclocklib;

class PullForwardCallback implements MinutePickerDialog.OffsetCallback
{
   final SkipMenuListener owner;

   PullForwardCallback(SkipMenuListener owner)
   {
      this.owner = owner;
   }

   @Override
   public boolean apply(AlarmState.AlarmKind type, int minuteOffset)
   {
      PersistentLog.log(">AlarmS #" + AlarmScheduler.nextAlarmIndex + " offset=" + minuteOffset);
      AlarmUtils.alarmDb.alarmSettings[AlarmScheduler.nextAlarmIndex].setString(AppSettings.AlarmField.tempOffset.ordinal(), String.valueOf(-minuteOffset));

      AlarmUtils.alarmRegistry.rescheduleAlarm(-1);
      ((ActivityHome) owner.owner.owner.getActivity()).notifyAlarmsAdapterChanged();

      if (minuteOffset != 0)
      {
         AlarmUtils.showToast(owner.owner.owner.getActivity(), owner.owner.owner.getActivity().getString(R.string.clock_pulled_forward), false, true);
      }

      return false;
   }
}
