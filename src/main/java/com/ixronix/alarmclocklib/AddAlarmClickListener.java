/*
 * Opens the new-alarm screen from the alarms fragment's activity, after flagging the home
 * transition as suppressed and counting the add in usage stats.
 */
package com.ixronix.alarmclocklib;

import android.content.Intent;
import android.view.View;

class AddAlarmClickListener implements View.OnClickListener {
	final AlarmsFragment provider;
	AddAlarmClickListener( AlarmsFragment provider ) { this.provider = provider; }
	public void onClick(View v) {
		ActivityHome.transitionSuppressed = true;
		AlarmUtils.usageStats.incrementCount( PopupManager.PopupKey.alarmAddNewCount);
		Intent intent = new Intent( provider.getActivity(), ActivityNewAlarm.class );
		provider.getActivity().startActivity( intent );
	}
}
