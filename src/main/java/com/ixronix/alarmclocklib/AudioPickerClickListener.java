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
      // Tags -1 and -2 mark the two rows ahead of the tracks. Any other value is a track position.
      if (position == -1)
      {
         ActivityPickerAudio.animateAway(picker, picker.categoryPanel);
      }
      else if (position == -2)
      {
         ActivityPickerAudio.updateSelection(picker, picker.selectedIndex);
         picker.hideListThen(null);
      }
      else
      {
         ActivityPickerAudio.saveItemChoice(picker, position, picker.categoryPanel);
      }
   }
}
