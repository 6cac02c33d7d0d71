/*
 * Handles a tap on one option in a ButtonRowAdapter's options panel, where the tapped view's tag
 * is the option index. It shows that option's icon and removes the pending hide runnable from the
 * container. It then lets the adapter's listener handle the choice, or stores the index itself,
 * and calls slideInFromAbove on the container and panel.
 */
package com.ixronix.alarmclocklib;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ImageOptionClickListener implements View.OnClickListener {
    final ButtonRowAdapter owner;
    final ImageView iconView;
    final LinearLayout container;
    final Runnable hideAction;
    final LinearLayout panel;

    ImageOptionClickListener(ButtonRowAdapter adapter, ImageView icon, LinearLayout
            clickContainer, Runnable hideContainer, LinearLayout optionsContainer) {
        owner = adapter;
        iconView = icon;
        container = clickContainer;
        hideAction = hideContainer;
        panel = optionsContainer;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer, because any other type fails this cast.
        int option = (int) v.getTag();
        for (int i = 0; i < owner.iconResIds.length; i++) {
            if(i == option) {
                iconView.setImageResource(owner.iconResIds[i]);
            }
        }
        container.removeCallbacks(hideAction);
        // The index is saved under settingId when no listener is set or when the listener returns
        // false.
        if (owner.listener == null || !owner.listener.onRowAction(owner.activity, owner.store, owner.settingId, owner.adapter, option)) {
            owner.store.setInt(owner.settingId, option);
        }
        owner.slideInFromAbove(container, panel, null);
    }
}
