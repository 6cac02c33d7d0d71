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
      // A negative index means there is no upcoming alarm, so the click is consumed with no
      // action.
      if (AlarmScheduler.nextAlarmIndex < 0) { return true; }

      // analyze alarm time
      int hour = AlarmUtils.alarmDb.bases[AlarmScheduler.nextAlarmIndex].getField(AppSettings.AlarmField.hour.ordinal());
      int minute = AlarmUtils.alarmDb.bases[AlarmScheduler.nextAlarmIndex].getField(AppSettings.AlarmField.minute.ordinal());
      AppSettings.AmPm amPm = AppSettings.AmPm.values()[AlarmUtils.alarmDb.bases[AlarmScheduler.nextAlarmIndex].getChoice(AppSettings.AlarmField.amPm.ordinal())];

      // The calendar keeps today's date and the current seconds. Only the hour and minute are
      // replaced.
      Calendar cal = Calendar.getInstance();
      cal.set(Calendar.MINUTE, minute);
      // The 12-hour time is converted to 24-hour: 12 am becomes 0, 12 pm stays 12, and other pm
      // hours add 12, e.g. 7 pm becomes 19. Any value other than am takes the pm path.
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

      // A dialog that is still open is dismissed before a new one can be stored in pendingTaskG.
      if (ActivityHome.pendingTaskG != null) { AlarmUtils.dismissSafely(ActivityHome.pendingTaskG); }

      // handle temporary offset features
      int offset;
      offset = AlarmUtils.alarmDb.bases[AlarmScheduler.nextAlarmIndex].getField(AppSettings.AlarmField.tempOffset.ordinal());

      // skip option
      if (item.getItemId() == R.id.action_skip)
      {
         // While a temporary offset is set, skipping is not offered. The dialog asks for the
         // offset to be removed first.
         if (AlarmUtils.alarmRegistry.findAlarmById(AlarmScheduler.nextAlarmIndex).getTempOffset() != 0)
         {
            AlertDialog dialog = new AlertDialog.Builder(owner.owner.e()).create();
            dialog.setTitle(owner.owner.a(R.string.clock_dialog_remove_temp_offset_title));
            dialog.setMessage(owner.owner.a(R.string.clock_dialog_remove_temp_offset));
            dialog.setButton(Dialog.BUTTON_POSITIVE, owner.owner.a(android.R.string.ok), new HomeDialogClickListener(this));
            dialog.show();
         }
         else
         {
            SimpleDateFormat format;
            // The alarm time in the confirmation follows the device's 24-hour setting.
            if (AlarmUtils.is24HourMode(owner.owner.e()))
            {
               format = new SimpleDateFormat("HH:mm");
            }
            else
            {
               format = new SimpleDateFormat("h:mm a");
            }

            AlertDialog dialog = new AlertDialog.Builder(owner.owner.e()).create();
            dialog.setMessage(String.format(owner.owner.a(R.string.clock_dialog_confirm_skip), format.format(cal.getTime())));
            dialog.setButton(Dialog.BUTTON_POSITIVE, owner.owner.a(android.R.string.yes), new SkipAlarmDialogListener(this));
            dialog.setButton(Dialog.BUTTON_NEGATIVE, owner.owner.a(android.R.string.no), new NoOpDialogListener(this));
            dialog.show();
         }
         return true;
      }
      // pull forward and push back options
      else if (item.getItemId() == R.id.action_pull_forward || item.getItemId() == R.id.action_push_back)
      {
         // A disabled time in the future means a skip is active, and that blocks pulling forward
         // or pushing back.
         if (AlarmUtils.alarmRegistry.findAlarmById(AlarmScheduler.nextAlarmIndex).getDisabledTime2() > System.currentTimeMillis())
         {
            AlertDialog dialog = new AlertDialog.Builder(owner.owner.e()).create();
            dialog.setTitle(owner.owner.a(R.string.clock_dialog_remove_skip_title));
            dialog.setMessage(owner.owner.a(R.string.clock_dialog_remove_skip));
            dialog.setButton(Dialog.BUTTON_POSITIVE, owner.owner.a(android.R.string.ok), new HomeReturnDialogListener(this));
            dialog.show();
         }
         else
         {
            if (item.getItemId() == R.id.action_pull_forward)
            {
               // The picker starts at the current offset in the same direction. For example, an
               // offset of -20 opens pull-forward at 20 and push-back at 0.
               ActivityHome.pendingTaskG = new TimePickerDialog(owner.owner.e(), AlarmState.AlarmKind.pullForward, new PullForwardCallback(this),
                     minute, (offset < 0 ? -offset : 0), cal.getTimeInMillis());
            }
            else // pushBack
            {
               ActivityHome.pendingTaskG = new TimePickerDialog(owner.owner.e(), AlarmState.AlarmKind.pushBack, new PushBackCallback(this),
                     minute, (offset > 0 ? offset : 0), cal.getTimeInMillis());
            }
            ActivityHome.pendingTaskG.show();
         }
         return true;
      }
      // Other menu items are left unhandled.
      return false;
   }
}
