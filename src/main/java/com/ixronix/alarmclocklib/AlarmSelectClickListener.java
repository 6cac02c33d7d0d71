/*
 * Starts the new-alarm chooser's exit animation when a choice row is tapped: the title, unchosen
 * rows and icon fade while the extra row grows and fades.
 */
package com.ixronix.alarmclocklib;

import android.view.View;
import android.view.animation.AccelerateInterpolator;

class AlarmSelectClickListener implements View.OnClickListener
{
    final ActivityNewAlarm activity;

    AlarmSelectClickListener(ActivityNewAlarm activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        // The tag must hold an Integer row index, 0 to 2. It picks which item row stays visible
        // and which choice the listener acts on.
        int index = (Integer) view.getTag();
        AlarmChoiceAnimationListener listener = new AlarmChoiceAnimationListener(this, index);

        activity.titleView.animate().alpha(0).setDuration(45).start();

        for (int a = 0; a < 3; a++)
        {
            if (a != index)
            {
                activity.itemRows[a].animate().alpha(0).setDuration(150).start();
            }
        }

        // Only this animation carries the listener, so the choice is acted on when it ends, about
        // 525 ms after the tap (75 ms delay plus 450 ms).
        activity.extraRow.animate().scaleX(3).scaleY(3).alpha(0).setStartDelay(75)
                .setDuration(450).setInterpolator(new AccelerateInterpolator()).setListener(listener).start();

        activity.iconView.animate().alpha(0).setStartDelay(225).setDuration(225).start();
    }
}
