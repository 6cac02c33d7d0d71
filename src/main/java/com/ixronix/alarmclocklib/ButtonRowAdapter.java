/*
 * Builds a settings row whose value is picked from a row of icon buttons. The stored index for
 * settingId chooses the icon shown in the row, and each icon in iconResIds becomes one option
 * button. getView inflates the layout matching the row's place in its group and applies the
 * current visibility animation state. It then wires the reveal and option click listeners, which
 * share one ShowHideRunnable built for this row's two layouts.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ButtonRowAdapter extends SettingsItem {
    public interface RowActionListener {
        boolean onRowAction(Activity activity, PairPreferences store, int settingId, ArrayAdapter<?> adapter, int position);
    }
    // extra values such as list of icon resource ids
    int[] iconResIds;
    RowActionListener listener;

    ButtonRowAdapter(final RowActionListener listener, Activity activity, PairPreferences store, String title, int settingId, int indexKey,
                     int[] iconResIds, Position position) {
        // The item count handed to the base class is the number of icons, so each icon is one
        // selectable value.
        super(activity, store, title, SettingsItem.ItemKind.action, settingId, indexKey, iconResIds.length, position);
        this.iconResIds = iconResIds;
        this.listener = listener;
    }

    @Override
    public View getView(LayoutInflater li, View row, ViewGroup parent) {
        // The row is inflated fresh on every call rather than reused, so the layout always matches
        // this item's position.
        switch (position) {
            case top:
                row = li.inflate(ResourceIds.rowTop, parent, false);
                break;
            case middle:
                row = li.inflate(ResourceIds.rowMiddle, parent, false);
                break;
            case bottom:
                row = li.inflate(ResourceIds.rowBottom, parent, false);
                break;
            // Any other position keeps the row view that was passed in.
            default:
                break;
        }

        final LinearLayout collapsedLayout = (LinearLayout) row.findViewById(ResourceIds.primaryLayout);
        final LinearLayout expandedLayout = (LinearLayout) row.findViewById(ResourceIds.secondaryLayout);
        ShowHideRunnable delayedAnimationTask = new ShowHideRunnable(this, expandedLayout, collapsedLayout);

        // In every state except hidden, the primary layout is removed from the layout pass; the
        // frame then fades in, fades out or stays as it is.
        switch (visibility) {
            case view:
                collapsedLayout.setVisibility(View.GONE);
                break;
            case hidden:
                hide((FrameLayout) row.findViewById(ResourceIds.frame));
                break;
            case showing:
                collapsedLayout.setVisibility(View.GONE);
                fadeIn((FrameLayout) row.findViewById(ResourceIds.frame));
                break;
            case hiding:
                collapsedLayout.setVisibility(View.GONE);
                fadeOut((FrameLayout) row.findViewById(ResourceIds.frame));
                break;
        }

        ((TextView)row.findViewById(ResourceIds.titleText)).setText(title);

        ImageView iconView = (ImageView)row.findViewById(ResourceIds.iconView);
        // The stored index must lie in 0 to iconResIds.length - 1, or the lookup throws; with 3
        // icons, the valid stored values are 0, 1 and 2.
        iconView.setImageResource(iconResIds[store.getIndex(settingId)]);
        expandedLayout.setOnClickListener(new RevealClickListener(this, collapsedLayout,
                expandedLayout, delayedAnimationTask));

        // The layout offers exactly six option slots, so icons past the sixth get no button.
        ImageView[] buttonIconViews = new ImageView[] {
                (ImageView)row.findViewById(ResourceIds.option1),
                (ImageView)row.findViewById(ResourceIds.option2),
                (ImageView)row.findViewById(ResourceIds.option3),
                (ImageView)row.findViewById(ResourceIds.option4),
                (ImageView)row.findViewById(ResourceIds.option5),
                (ImageView)row.findViewById(ResourceIds.option6)};
        for (int i = 0; i < buttonIconViews.length; i++) {
            if (i < iconResIds.length) {
                // Each button is tagged with its option index, so a click can tell which choice
                // was made.
                buttonIconViews[i].setTag(i);
                buttonIconViews[i].setImageResource(iconResIds[i]);
                final ImageOptionClickListener buttonClickListener = new ImageOptionClickListener(this, iconView, expandedLayout, delayedAnimationTask, collapsedLayout);
                buttonIconViews[i].setOnClickListener(buttonClickListener);
            }
            else {
                // Unused slots are removed from the layout; with 4 icons, slots 4 and 5 are gone
                // and the row shows four buttons.
                buttonIconViews[i].setVisibility(View.GONE);
            }
        }
        return row;
    }
}
