/*
 * Shows an array of settings items as a list, handing each row's view to the item at that
 * position. The backing list holds only the indices 0 to n-1. Visibility is updated across all
 * items before any view is built.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.Arrays;

public class ItemArrayAdapter extends ArrayAdapter<Integer>
{
   Activity activity;
   public SettingsItem[] items;

   public ItemArrayAdapter(Activity activity, SettingsItem[] items)
   {
      super(activity, ResourceIds.layoutRowSetting);
      this.activity = activity;
      this.items = items;

      SettingsItem.updateVisibility(items, this);

      Integer list[] = new Integer[items.length];
      for (int i = 0; i < items.length; i++)
      {
         list[i] = i;
      }
      this.addAll(Arrays.asList(list));
   }

   /**
    * Taken from the item array, so the count does not depend on the added indices.
    */
   @Override
   public int getCount() { return items.length; }

   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      return items[position].getView(inflater, convertView, parent);
   }
}
