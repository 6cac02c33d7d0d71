/*
 * Forwards a click on an ActionListItem row to the item's handler, passing the item's activity,
 * store, settingId and adapter; with no handler set the click is ignored.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class ItemClickListener2 implements View.OnClickListener {
    final ActionListItem item;

    ItemClickListener2(ActionListItem item) { this.item = item; }

    @Override
    public void onClick(View view) {
        if(this.item.handler != null)
            this.item.handler.onItemClick(this.item.activity, this.item.store, this.item.settingId, this.item.adapter);
    }

}
