/*
 * Starts the purchase of the section's productId through the shared settings store. The
 * DialogCallback it passes clears the host's ads when the store reports a change.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener
{
    final AlarmActivityHelper host;
    final ClockFace section;

    ConfirmClickListener(AlarmActivityHelper host, ClockFace section)
    {
        this.host = host;
        this.section = section;
    }

    @Override
    public void onClick(View view)
    {
        AlarmUtils.settingsStore.purchase(this.host.activity, this.section.productId, new DialogCallback(this));
    }

}
