/*
 * Click handler for an alarm row that opens ActivityPickerAudio in alarm mode for that row's
 * alarm, after setting a static flag on ActivityHome.
 */
package com.ixronix.alarmclocklib;

import android.content.Intent;
import android.view.View;

class AudioPickerClickListener2 implements View.OnClickListener {

	final AlarmListAdapter host;
	final AlarmListAdapter.RowHolder item;
	
	AudioPickerClickListener2(AlarmListAdapter host_, AlarmListAdapter.RowHolder item_) {
		host = host_;
		item = item_;
	}
	@Override
	public void onClick(View arg0) {
		// Set before startActivity, so the flag is already true when the picker comes up.
		ActivityHome.transitionSuppressed = true;

//		Call to activity, opening the music picker
		final Intent intent = new Intent(host.fragment.getActivity(), 
				ActivityPickerAudio.class);
		// The picker type is sent as an enum ordinal, so the receiver must map it back with the
		// same enum order.
		intent.putExtra(ActivityPickerAudio.PICKER_TYPE_KEY, ActivityPickerAudio.PickerType.alarm.ordinal());
		// alarmIndex tells the picker which alarm's audio to choose.
		intent.putExtra(ActivityPickerAudio.AUDIO_NUMBER_KEY, item.alarmIndex);
		host.fragment.getActivity().startActivity(intent);
	}

}
