/*
 * Builds a settings row for a choice among a fixed list of strings. The row shows a title, the
 * current value, an optional bar whose width follows the chosen index, and a strip with one button
 * per option. Tapping the row goes to ToggleClickListener2 and each option button goes to
 * ItemClickListener3. Both share one LayoutToggleRunnable over the same toggle, strip and bar
 * views. The index stored in store for settingId picks both the shown value and the bar width.
 */
package com.ixronix.alarmclocklib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class OptionRowAdapter extends SettingsItem {
    String[] options;
    OptionChangeListener listener;
    boolean showBar;

    @SuppressLint("NewApi")
    OptionRowAdapter(OptionChangeListener listener, Activity activity, PairPreferences settings, String title, int helpId, int fieldId, String[] options, boolean showBar, Position position) {
        super(activity, settings, title, ItemKind.action, helpId, fieldId, options.length, position);
        this.options = options;
        this.showBar = showBar;
        this.listener = listener;

        // Right-to-left layouts never show the bar, whatever showBar was passed.
        if (AlarmUtils.isRtl()) {
            this.showBar = false;
        }
    }

    @Override
    public View getView(LayoutInflater layoutInflater, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A fresh row is inflated for each of the three position cases, so convertView is only
        // reused when position matches none of them.
        switch (position) {
            case top:
                rowView = layoutInflater.inflate(ResourceIds.layoutOptionRowTop, parent, false);
                break;
            case middle:
                rowView = layoutInflater.inflate(ResourceIds.layoutOptionRowMiddle, parent, false);
                break;
            case bottom:
                rowView = layoutInflater.inflate(ResourceIds.layoutOptionRowBottom, parent, false);
                break;
            default:
                break;
        }

        final LinearLayout target = (LinearLayout) rowView.findViewById(ResourceIds.optionValueList);
        final LinearLayout toggle = (LinearLayout) rowView.findViewById(ResourceIds.optionToggle);
        toggle.setBackgroundResource(android.R.color.transparent);

        final ImageView icon = (ImageView) rowView.findViewById(ResourceIds.optionBar);

        if (showBar) {
            // The fraction is index/(count-1). With 5 options and index 1 it is 0.25, and the
            // scale becomes 0.25*0.9+0.05 = 0.275. The first option gives 0.05 and the last gives
            // 0.95.
            float scaleX = (((float) store.getIndex(settingId)) / ((float) (options.length - 1)));
            // Pivot at the left edge so the scaled bar stays anchored to the row's start.
            icon.setPivotX(0);
            icon.setScaleX(scaleX * 0.9f + 0.05f);
        } else {
            icon.setVisibility(View.GONE);
        }

        LayoutToggleRunnable adjustLayout = new LayoutToggleRunnable(this, toggle, target, icon);

        // The view, hiding and showing states collapse the option strip. Hiding and showing also
        // fade the frame out or in, and hidden hides the whole frame without touching the strip.
        switch (visibility) {
            default:
                break;
            case view:
                target.setVisibility(LinearLayout.GONE);
                break;
            case hidden:
                hide((FrameLayout) rowView.findViewById(ResourceIds.optionFrame));
                break;
            case hiding:
                target.setVisibility(LinearLayout.GONE);
                fadeOut((FrameLayout) rowView.findViewById(ResourceIds.optionFrame));
                break;
            case showing:
                target.setVisibility(LinearLayout.GONE);
                fadeIn((FrameLayout) rowView.findViewById(ResourceIds.optionFrame));
                break;
        }

        TextView titleText = (TextView) rowView.findViewById(ResourceIds.optionTitle);

        titleText.setText(title);

        final TextView valueText = (TextView) rowView.findViewById(ResourceIds.optionValue);
        // The stored index must be within 0..options.length-1, or this lookup throws.
        valueText.setText(options[store.getIndex(settingId)]);
        toggle.setOnClickListener(new ToggleClickListener2(this, target, toggle, icon, adjustLayout));

        // One TextView per option, each tagged with its option index i.
        TextView valueSelections[] = new TextView[options.length];

        for (int i = 0; i < valueSelections.length; i++) {
            // Inflated with no parent, so layout params are set here. A weight of 1 on each splits
            // the strip evenly among the options.
            valueSelections[i] = (TextView) layoutInflater.inflate(ResourceIds.layoutOptionValueItem, null, false);
            valueSelections[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            valueSelections[i].setTag(i);
            valueSelections[i].setText(options[i]);

            valueSelections[i].setOnClickListener(new ItemClickListener3(this, toggle, adjustLayout, valueText, target, icon));

            target.addView(valueSelections[i]);
        }

        return rowView;
    }

    /**
     * Receives a chosen option together with runnables for completion and cancelling, plus the
     * settings, key, adapter and row position involved.
     */
    public interface OptionChangeListener {
        void onOptionSelected(Runnable onDone, Runnable onCancel, Activity activity, PairPreferences settings, int key, ArrayAdapter<?> adapter, int position);
    }

}
