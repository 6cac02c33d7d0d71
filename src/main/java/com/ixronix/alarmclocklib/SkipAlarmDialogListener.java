/*
 * Works on the scheduler's static nextAlarmIndex and nextAlarmMillis, so these must still describe
 * the alarm the prompt was raised for. The steps run in order: disable, reschedule, redraw the
 * home list, then toast, all reaching the fragment's activity through owner.owner.owner.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;

/**
 * The Yes button of the skip confirmation: the next alarm's coming occurrence is handled in
 * advance, so it stays silent and the alarm counts as skipped until that time has passed.
 */
class SkipAlarmDialogListener implements DialogInterface.OnClickListener {
    final SkipMenuListener owner;

    SkipAlarmDialogListener(SkipMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PersistentLog.log(">AlarmS #" + AlarmScheduler.nextAlarmIndex + " skipped");
        // Disabled up to the occurrence itself: the next search starts after it.
        AlarmUtils.alarmRegistry.findAlarmById(AlarmScheduler.nextAlarmIndex).disableAlarm(AlarmScheduler.nextAlarmMillis);

        AlarmUtils.alarmRegistry.rescheduleAlarm(-1);
        ((ActivityHome) owner.owner.owner.getActivity()).notifyAlarmsAdapterChanged();
        AlarmUtils.showToast(owner.owner.owner.getActivity(), owner.owner.owner.getActivity().getString(R.string.alarm_skipped), false, true);
    }
}
