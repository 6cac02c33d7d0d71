/*
 * Builds one row of a settings list that shows a title, the stored value followed by a suffix, and
 * an optional horizontal bar sized by the stored integer relative to total. The row's position
 * picks the top, middle or bottom layout, and the visibility state fades or hides its two-column
 * section. A tap goes to ItemClickListener2, which is given this item. The ItemClickHandler
 * interface leaves the tap's effect to the caller, which receives the activity, store, setting id
 * and adapter.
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

class ActionListItem extends SettingsItem {
    /**
     * Tap callback, given the activity, store, setting id and the list adapter together.
     */
    public interface ItemClickHandler {
        void onItemClick(Activity activity, PairPreferences store,
                int settingId, ArrayAdapter<?> adapter);
    }
    ItemClickHandler handler;
    String suffix;
    int total; // If total is zero, progress is not shown

    ActionListItem(ItemClickHandler handler, Activity activity,
            PairPreferences store, String title, int groupId, int settingId,
            String sfx, int total, Position position) {
        super(activity, store, title, ItemKind.action, groupId, settingId, 0, position);
        this.handler = handler;
        this.suffix = sfx;
        this.total = total;
        // In a right-to-left layout the total is forced to zero, so getView hides the bar, which
        // grows from a left-edge pivot.
        if (AlarmUtils.isRtl())
            this.total = 0;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        // For the top, middle and bottom positions a fresh layout is always inflated, so
        // convertView is kept only when position is none of these.
        View rowView = convertView;
        switch (position) {
            case top:
                rowView = inflater.inflate(ResourceIds.list_item_toplevel, parent, false);
                break;
            case middle:
                rowView = inflater.inflate(ResourceIds.list_item_midlevel, parent, false);
                break;
            case bottom:
                rowView = inflater.inflate(ResourceIds.list_item_bottomlevel, parent, false);
                break;
            default:
                break;
        }

        // The three-column section is always hidden; this item uses only the two-column section.
        hide((LinearLayout) rowView.findViewById(ResourceIds.three_column_row_layout));
        // Any visibility state other than these three leaves the two-column section as inflated.
        switch (visibility) {
            case hiding:
                fadeOut((FrameLayout) rowView.findViewById(ResourceIds.two_column_row_layout));
                break;
            case hidden:
                hide((FrameLayout) rowView.findViewById(ResourceIds.two_column_row_layout));
                break;
            case showing:
                fadeIn((FrameLayout) rowView.findViewById(ResourceIds.two_column_row_layout));
                break;
            default:
                break;
        }

        ImageView progressView = (ImageView) rowView.findViewById(ResourceIds.popup_progress);
        // Example: stored 30 and total 60 give a fraction of 0.5 and scaleX 0.05 + 0.45 = 0.50;
        // stored 0 gives 0.05, so the bar never vanishes, and stored equal to total gives 0.95.
        // value is a float, so the division keeps its fraction.
        if (total > 0) {
            float value = store.getInt(settingId);
            float fraction = value / total;
            // With the pivot at x = 0 the bar shrinks toward its left edge rather than its centre.
            progressView.setPivotX(0);
            progressView.setScaleX(0.05f + fraction * 0.90f); // Scale to 5% minimum size
        } else {
            progressView.setVisibility(View.GONE);
        }
        
        TextView textView = (TextView) rowView.findViewById(ResourceIds.two_column_first_text);
        textView.setText(title);
        // With a null store the second text shows only the suffix.
        String displayValue = store == null ? "" : store.getValue(settingId);
        TextView secondTextView = (TextView) rowView.findViewById(ResourceIds.two_column_second_text);
        secondTextView.setText(displayValue + suffix);

        ((LinearLayout) rowView.findViewById(ResourceIds.two_column_row)).
                setOnClickListener(new ItemClickListener2(this));
        
        return rowView;
    }
}
