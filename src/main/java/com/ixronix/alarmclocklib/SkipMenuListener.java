/*
 * Handles the skip, pull-forward and push-back entries of a popup menu for the next scheduled
 * alarm. It first rebuilds the alarm's time of day from its stored 12-hour hour, minute and AM/PM.
 * It then shows a confirmation dialog for a skip, or opens a minute picker whose callback writes
 * the temporary offset. An action is refused with an explanatory dialog when a conflicting change
 * is in place: a temporary offset blocks skipping, and a disable time in the future blocks moving.
 */
package com.ixronix.alarmclocklib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MenuItem;
import android.widget.PopupMenu;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class SkipMenuListener implements PopupMenu.OnMenuItemClickListener
{
   final SkipClickListener owner;

   SkipMenuListener(SkipClickListener owner)
   {
      this.owner = owner;
   }

   @Override
   public boolean onMenuItemClick(MenuItem item)
   {
      // With no next alarm, the click is consumed and nothing else happens.
      if (AlarmScheduler.nextAlarmIndex < 0) { return true; }

      // analyze alarm time
      int hour = AlarmUtils.alarmDb.alarmSettings[AlarmScheduler.nextAlarmIndex].getInt(AppSettings.AlarmField.hour.ordinal());
      int minute = AlarmUtils.alarmDb.alarmSettings[AlarmScheduler.nextAlarmIndex].getInt(AppSettings.AlarmField.minute.ordinal());
      AppSettings.AmPm amPm = AppSettings.AmPm.values()[AlarmUtils.alarmDb.alarmSettings[AlarmScheduler.nextAlarmIndex].getIndex(AppSettings.AlarmField.amPm.ordinal())];

      // Starts from the current moment and sets only hour and minute, so the date, seconds and
      // milliseconds stay those of now.
      Calendar cal = Calendar.getInstance();
      cal.set(Calendar.MINUTE, minute);
      // Converts 12-hour to 24-hour time: 12 am becomes 0, 7 am stays 7, 12 pm stays 12 and 7 pm
      // becomes 19. Any value other than am takes the pm branch.
      if (amPm == AppSettings.AmPm.am)
      {
         if (hour == 12)
         {
            cal.set(Calendar.HOUR_OF_DAY, 0);
         }
         else
         {
            cal.set(Calendar.HOUR_OF_DAY, hour);
         }
      }
      else
      {
         if (hour == 12)
         {
            cal.set(Calendar.HOUR_OF_DAY, hour);
         }
         else
         {
            cal.set(Calendar.HOUR_OF_DAY, hour + 12);
         }
      }

      // A dialog that is still open is dismissed before a new one can be stored in pendingMinutePickerDialog.
      if (ActivityHome.pendingMinutePickerDialog != null) { AlarmUtils.dismissSafely(ActivityHome.pendingMinutePickerDialog); }

      // handle temporary offset features
      int offset;
      // The sign gives the direction: the pull-forward callback stores negative minutes and the
      // push-back callback positive ones.
      offset = AlarmUtils.alarmDb.alarmSettings[AlarmScheduler.nextAlarmIndex].getInt(AppSettings.AlarmField.tempOffset.ordinal());

      // skip option
      if (item.getItemId() == R.id.action_skip)
      {
         if (AlarmUtils.alarmRegistry.findAlarmById(AlarmScheduler.nextAlarmIndex).getTempOffset() != 0)
         {
            AlertDialog dialog = new AlertDialog.Builder(owner.owner.getActivity()).create();
            dialog.setTitle(owner.owner.getString(R.string.clock_dialog_remove_temp_offset_title));
            dialog.setMessage(owner.owner.getString(R.string.clock_dialog_remove_temp_offset));
            dialog.setButton(Dialog.BUTTON_POSITIVE, owner.owner.getString(android.R.string.ok), new HomeDialogClickListener(this));
            dialog.show();
         }
         else
         {
            // The time in the confirmation follows the device's 24-hour setting, for example 19:05
            // versus 7:05 PM.
            SimpleDateFormat format;
            if (AlarmUtils.is24HourMode(owner.owner.getActivity()))
            {
               format = new SimpleDateFormat("HH:mm");
            }
            else
            {
               format = new SimpleDateFormat("h:mm a");
            }

            AlertDialog dialog = new AlertDialog.Builder(owner.owner.getActivity()).create();
            dialog.setMessage(String.format(owner.owner.getString(R.string.clock_dialog_confirm_skip), format.format(cal.getTime())));
            dialog.setButton(Dialog.BUTTON_POSITIVE, owner.owner.getString(android.R.string.yes), new SkipAlarmDialogListener(this));
            dialog.setButton(Dialog.BUTTON_NEGATIVE, owner.owner.getString(android.R.string.no), new NoOpDialogListener(this));
            dialog.show();
         }
         return true;
      }
      // pull forward and push back options
      else if (item.getItemId() == R.id.action_pull_forward || item.getItemId() == R.id.action_push_back)
      {
         if (AlarmUtils.alarmRegistry.findAlarmById(AlarmScheduler.nextAlarmIndex).getLastDisableTime() > System.currentTimeMillis())
         {
            AlertDialog dialog = new AlertDialog.Builder(owner.owner.getActivity()).create();
            dialog.setTitle(owner.owner.getString(R.string.clock_dialog_remove_skip_title));
            dialog.setMessage(owner.owner.getString(R.string.clock_dialog_remove_skip));
            dialog.setButton(Dialog.BUTTON_POSITIVE, owner.owner.getString(android.R.string.ok), new HomeDialogClickListener(this));
            dialog.show();
         }
         else
         {
            if (item.getItemId() == R.id.action_pull_forward)
            {
               // Only an offset in the matching direction seeds the picker. With a stored offset
               // of -10, pull forward opens at 10 and push back at 0.
               ActivityHome.pendingMinutePickerDialog = new MinutePickerDialog(owner.owner.getActivity(), AlarmState.AlarmKind.pullForward, new PullForwardCallback(this),
                     minute, (offset < 0 ? -offset : 0), cal.getTimeInMillis());
            }
            else // pushBack
            {
               ActivityHome.pendingMinutePickerDialog = new MinutePickerDialog(owner.owner.getActivity(), AlarmState.AlarmKind.pushBack, new PushBackCallback(this),
                     minute, (offset > 0 ? offset : 0), cal.getTimeInMillis());
            }
            ActivityHome.pendingMinutePickerDialog.show();
         }
         return true;
      }
      // Other menu items are not handled here.
      return false;
   }
}
