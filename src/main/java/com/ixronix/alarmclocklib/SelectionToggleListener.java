/*
 * A tap on the row that is already selected clears the selection and stops playback; a tap on
 * another row selects and plays it. Either way the list is redrawn, and the tag must hold the row
 * position as an Integer.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

// Toggles the selected row of the song list.
class SelectionToggleListener implements View.OnClickListener
{
    final AudioListAdapter adapter;

    SelectionToggleListener(AudioListAdapter owner)
    {
        this.adapter = owner;
    }

    @Override
    public void onClick(View view)
    {
        int position = (Integer) view.getTag();

        if (adapter.selectedIndex == position)
        {
            adapter.selectedIndex = AudioPlayer.NO_INDEX;
            adapter.stopPlayback();
        }
        else
        {
            adapter.selectedIndex = position;
            adapter.playItem(position);
        }
        adapter.notifyDataSetChanged();
    }
}
