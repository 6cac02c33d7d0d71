/*
 * Acts on a picker row click by the tag the list adapter set. -1 saves the shuffle choice, -2
 * reapplies the current selection and hides the list, and any other value saves that track index.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class AudioPickerClickListener implements View.OnClickListener
{
   final ActivityPickerAudio picker;

   AudioPickerClickListener(ActivityPickerAudio picker)
   {
      this.picker = picker;
   }

   @Override
   public void onClick(View view)
   {
      int position = (Integer) view.getTag();
      if (position == -1)
      {
         picker.saveShuffleChoice(picker.categoryPanel);
      }
      else if (position == -2)
      {
         picker.updateSelection(picker.selectedIndex);
         picker.hideListThen(null);
      }
      else
      {
         picker.saveItemChoice(position, picker.categoryPanel);
      }
   }
}
