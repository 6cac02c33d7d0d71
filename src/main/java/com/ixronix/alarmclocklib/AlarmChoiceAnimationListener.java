package com.ixronix.alarmclocklib;

import android.animation.Animator;

// Creates the chosen alarm and closes the new-alarm chooser once the selection animation ends.
class AlarmChoiceAnimationListener implements Animator.AnimatorListener
{
    /**
     * Held so the end callback can reach the chooser activity through the click listener.
     */
    final AlarmSelectClickListener parent;
    final int choice;

    AlarmChoiceAnimationListener(AlarmSelectClickListener listener, int index)
    {
        parent = listener;
        choice = index;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        // The end callback may arrive more than once; choiceHandled is set below, so only the first
        // arrival creates an alarm.
        if (!parent.activity.choiceHandled)
        {
            // A result of -1 means no slot was free; that case shows the too-many-alarms dialog
            // instead.
            int index = AlarmUtils.insertNewAlarm(choice, parent.activity);

            if (index > -1)
            {
                // Map entry 0 holds the map size, so the entry for slot index sits at index + 1.
                int selectedIndex = AlarmUtils.alarmDb.alarmMapSettings.getInt(index + 1);
                // FIRST_INDEX is 0, so this reads the stored map size.
                int max = Integer.valueOf(AlarmUtils.alarmDb.alarmMapSettings.getValue(AppSettings.FIRST_INDEX));

                PersistentLog.log("new alarm " + index + " mapped to " + selectedIndex);

                AlarmUtils.usageStats.setShownCount(PopupManager.PopupKey.alarmMaxUsedCount, max);

                AlarmsFragment.selectedPosition = index;
                ActivityNewAlarm.transitionSuppressed = true;
                parent.activity.startActivity(AlarmUtils.createTimePickerIntent(parent.activity, selectedIndex));
                parent.activity.finish();
            }
            else
            {
                // The chooser stays open under the dialog; its dismissal closes it.
                ActivityNewAlarm.transitionSuppressed = true;
                AlarmUtils.showTooManyAlarmsDialog(parent.activity, new FinishActivityTask(this));
            }
        }

        parent.activity.choiceHandled = true;
    }

    @Override
    public void onAnimationCancel(Animator animation)
    {

    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {

    }

    @Override
    public void onAnimationStart(Animator animation)
    {

    }

}
