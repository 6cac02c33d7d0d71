/*
 * Click handler for ClockFragment. When the next scheduled slot is the timer slot, it opens
 * ActivityTimer. Otherwise it shows the skip menu as a popup anchored on changeAlarmButton, with
 * menu choices handled by SkipMenuListener.
 */
package com.ixronix.alarmclocklib;

import android.content.Intent;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

class SkipClickListener implements View.OnClickListener {
    final ClockFragment owner;

    SkipClickListener(ClockFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // nextAlarmIndex holds a slot ordinal, so it is compared with the timer slot's ordinal.
        if(AlarmScheduler.nextAlarmIndex == AlarmScheduler.SlotType.timer.ordinal()) {
            Intent intent = new Intent(owner.getActivity(), ActivityTimer.class);
            owner.getActivity().startActivity(intent);
        }
        else {
            PopupMenu popup = new PopupMenu(owner.getActivity(), owner.changeAlarmButton);
            MenuInflater inflater = popup.getMenuInflater();
            popup.setOnMenuItemClickListener(new SkipMenuListener(this));
            inflater.inflate(R.menu.skip_menu, popup.getMenu());
            popup.show();
        }
    }
}
