/*
 * A list adapter for an add-on screen. Row 0 is always a header. Every other row maps, through the
 * Integer in items, to an entry in the audio provider's array. Each row shows that entry's title,
 * subtitle and price, with fonts chosen by its purchase state from the settings store. launchItem
 * acts on an entry by its kind and purchase state: it opens the audio picker, opens the entry's
 * activity, or starts a purchase. The icon's touch listener is built with the entry index.
 */
package com.ixronix.alarmclocklib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ModuleListAdapter extends ArrayAdapter<Integer> {

	Fragment fragment;
	List<Integer> items;
	/**
	 * Loaded once in the constructor from assets/fonts and reused for every row, so getView never
	 * reloads a font.
	 */
	Typeface italicFont, lightFont, italicLightFont;
	
	public ModuleListAdapter(Fragment fragment_, List<Integer> items_) {
		super(fragment_.getActivity(), ResourceIds.moduleListLayout, items_);
		items = items_;
		fragment = fragment_;
		
		italicLightFont = Typeface.createFromAsset(fragment.getActivity().getAssets(), "fonts/robotolightitalic.ttf");
		italicFont = Typeface.createFromAsset(fragment.getActivity().getAssets(), "fonts/robotoitalic.ttf");
		lightFont = Typeface.createFromAsset(fragment.getActivity().getAssets(), "fonts/robotolight.ttf");
	}
	
	public static boolean showHints = false;
	
	/**
	 * position is used directly as an index into the provider array; it is not looked up through
	 * items as getView does.
	 */
	void launchItem(int position) {
		// Purchase-type entries are checked first, and they always open ActivityPickerAudio with
		// no extras, whatever their purchase state.
		if (ResourceIds.audioProvider.getItems(fragment.getActivity())[position].kind.equals(Callbacks.PURCHASE_TYPE)) {
			final Intent intent = new Intent(fragment.getActivity(), 
					ActivityPickerAudio.class);
			fragment.getActivity().startActivity(intent);
		} else if (AlarmUtils.settingsStore.isPurchased(ResourceIds.audioProvider.getItems(fragment.getActivity())[position].productId, true)) {
			// A purchased entry with no activityClass does nothing.
			if (ResourceIds.audioProvider.getItems(fragment.getActivity())[position].activityClass != null) {
				Intent intent = new Intent(fragment.getActivity(), ResourceIds.audioProvider.getItems(fragment.getActivity())[position].activityClass);
				fragment.getActivity().startActivity(intent);
			}
		} else {
			// An entry that isn't purchased starts the store's purchase flow, with a
			// NotifyOnChangeCallback built on this adapter.
			AlarmUtils.settingsStore.purchase(fragment.getActivity(), ResourceIds.audioProvider.getItems(fragment.getActivity())[position].productId, new NotifyOnChangeCallback(this));
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call inflates a new view.
		LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Position 0 always returns the header, so items.get(0) is never read here.
		if (position == 0) {
			return inflater.inflate(ResourceIds.moduleListHeader, parent, false);
		}
		// For example, with items [x, 4, 2], position 2 shows provider entry 2.
		final int realPosition = items.get(position);
		View rowView = inflater.inflate(ResourceIds.moduleListRow, parent, false);
		rowView.setTag(realPosition);
		TextView title = (TextView) rowView.findViewById(ResourceIds.moduleRowTitle);
		TextView subtitle = (TextView) rowView.findViewById(ResourceIds.moduleRowSubtitle);
		TextView price = (TextView) rowView.findViewById(ResourceIds.moduleRowPrice);
		ImageView icon = (ImageView) rowView.findViewById(ResourceIds.moduleRowIcon);
		title.setText(ResourceIds.audioProvider.getItems(fragment.getActivity())[realPosition].title);
		subtitle.setText(ResourceIds.audioProvider.getItems(fragment.getActivity())[realPosition].subtitle);
		// For a purchase-type row, the price is hidden once the everything bundle is owned;
		// otherwise the format text is shown as it stands, with no String.format.
		if (ResourceIds.audioProvider.getItems(fragment.getActivity())[realPosition].kind.equals(Callbacks.PURCHASE_TYPE)) {
			if (AlarmUtils.settingsStore.isPurchased(Callbacks.WidgetType.everything, true)) {
				price.setVisibility(View.GONE);
			} else {
				price.setText(ResourceIds.audioProvider.getItems(fragment.getActivity())[realPosition].format);
			}
			title.setTypeface(italicFont);
		} else if (AlarmUtils.settingsStore.isPurchased(ResourceIds.audioProvider.getItems(fragment.getActivity())[realPosition].productId, true)) {
			price.setVisibility(View.GONE);
			title.setTypeface(italicFont);
		} else {
			// An entry that isn't owned fills its format with the store price and gets the light
			// italic title.
			String buyFormat = ResourceIds.audioProvider.getItems(fragment.getActivity())[realPosition].format;
			price.setText(String.format(buyFormat, AlarmUtils.settingsStore.getPrice(ResourceIds.audioProvider.getItems(fragment.getActivity())[realPosition].productId)));
			title.setTypeface(italicLightFont);
		}
		// Price and subtitle use the light font on every row that isn't the header.
		price.setTypeface(lightFont);
		subtitle.setTypeface(lightFont);
		icon.setOnTouchListener(new PressHighlightListener(this, icon, realPosition));
		return rowView;
	}
}
