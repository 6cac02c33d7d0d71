/*
 * Settings row that shows a title over a colored background and, when the row has a backing store,
 * an on/off toggle caption. getView reads the on/off index stored for settingId, picks the caption
 * and the background through colorResource, and hands taps to ToggleClickListener. Without a store
 * the background always uses the chosen color, the caption is hidden and no tap handler is set.
 * setColor changes the color only for the next getView.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

class ColorRowView extends SettingsItem
{
    public interface ColorSelectionListener
    {
        void onSelect(Runnable runnable, Activity activity, PairPreferences preferences, int index, ArrayAdapter<?> arrayAdapter, boolean enabled);
    }

    /**
     * Set to -1 in the constructor and never changed, since it is final.
     */
    public final int selectedIndex;
    AppSettings.AlarmColor color;
    ColorSelectionListener listener;
    Typeface typeface;

    ColorRowView(ColorSelectionListener colorSelectionListener, Activity activity, PairPreferences pairPreferences, String titleText, int itemId, int itemIndex, AppSettings.AlarmColor alarmColor)
    {
        super(activity, pairPreferences, titleText, ItemKind.header, itemId, itemIndex, 0, Position.middle);
        this.selectedIndex = -1;
        this.listener = colorSelectionListener;
        this.color = alarmColor;
        // The italic light font is loaded from the app assets once per row and is applied to the
        // title on every getView.
        this.typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/robotolightitalic.ttf");
    }

    /**
     * Maps the color to a background resource. Disabled rows, and any color without a case, give
     * backgroundOff; for example, enabled blue gives backgroundBlue.
     */
    int colorResource(boolean enabled)
    {
        if (!enabled)
        {
            return ResourceIds.backgroundOff;
        }
        switch (this.color)
        {
            case orange:
                return ResourceIds.backgroundOrange;
            case blue:
                return ResourceIds.backgroundBlue;
            case purple:
                return ResourceIds.backgroundPurple;
            case green:
                return ResourceIds.backgroundGreen;
            case red:
                return ResourceIds.backgroundRed;
            default:
                return ResourceIds.backgroundOff;
        }
    }

    @Override
    public View getView(LayoutInflater layoutInflater, View view, ViewGroup viewGroup)
    {
        // A fresh view is inflated on every call, and the passed-in view is never reused.
        View inflate = layoutInflater.inflate(ResourceIds.colorRowLayout, viewGroup, false);
        TextView textView = (TextView) inflate.findViewById(ResourceIds.colorRowToggleText);
        ((TextView) inflate.findViewById(ResourceIds.colorRowTitle)).setText(this.title);
        ((TextView) inflate.findViewById(ResourceIds.colorRowTitle)).setTypeface(this.typeface);
        ((FrameLayout) inflate.findViewById(ResourceIds.colorRowFrame)).setOnClickListener(null);
        // Taps are handled by this background layout, not by the frame, whose handler is cleared
        // just above.
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(ResourceIds.colorRowBackground);
        if (this.store != null)
        {
            // The stored index must be a valid OnOff ordinal, or the values() lookup throws
            // ArrayIndexOutOfBoundsException. The caption offers the opposite action, so when the
            // setting is on it reads turn off.
            if (AppSettings.OnOff.values()[this.store.getIndex(this.settingId)] == AppSettings.OnOff.on)
            {
                textView.setText(this.activity.getString(R.string.settings_turn_off));
                linearLayout.setBackgroundResource(colorResource(true));
            }
            else
            {
                textView.setText(this.activity.getString(R.string.settings_turn_on));
                linearLayout.setBackgroundResource(colorResource(false));
            }
        }
        else
        {
            linearLayout.setBackgroundResource(colorResource(true));
        }
        // Without a store, the caption is set to GONE and taps on the background do nothing.
        if (this.store == null)
        {
            textView.setVisibility(View.GONE);
        }
        else
        {
            linearLayout.setOnClickListener(new ToggleClickListener(this, textView, linearLayout));
        }
        return inflate;
    }

    public void setColor(AppSettings.AlarmColor alarmColor)
    {
        this.color = alarmColor;
    }
}
