/*
 * Builds the rows of an audio track picker from a player object: two fixed rows (back and
 * shuffle-all), then one row per track in the category given at construction. Each row's text view
 * is tagged with its row position minus two, so the fixed rows are -2 and -1 and tracks count from
 * 0. Clicks on the text go to the caller's listener. Track rows also show a play/stop icon whose
 * clicks go to a shared toggle listener, and the row equal to selectedIndex shows stop.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class AudioListAdapter extends ArrayAdapter<Integer>
{
   Activity activity;
   Typeface boldItalicFace, lightItalicFace;

   AudioPlayer store;
   View.OnClickListener rowClickListener;
   View.OnClickListener itemClickListener = new SelectionToggleListener(this);
   /**
    * Track index whose icon shows stop. It starts at the player's NO_INDEX, so no row shows stop
    * until this is changed.
    */
   int selectedIndex = AudioPlayer.NO_INDEX;
   int itemCount;

   public AudioListAdapter(Activity activity, AudioPlayer store, String category, View.OnClickListener rowClickListener)
   {
      super(activity, ResourceIds.layoutRowTone);
      this.boldItalicFace = Typeface.createFromAsset(activity.getAssets(), "fonts/robotobolditalic.ttf");
      this.lightItalicFace = Typeface.createFromAsset(activity.getAssets(), "fonts/robotolightitalic.ttf");
      this.activity = activity;
      this.store = store;
      this.rowClickListener = rowClickListener;
      this.itemCount = store.countTracks(category);
   }

   /**
    * position is a track index (the value in an icon's tag), not a list row. The track's name
    * becomes the bookmark before playback starts in loop mode.
    */
   final void playItem(int position)
   {
      store.setBookmark(store.getTrackName(position));
      store.play(new AudioPickerCallback(this), AudioPlayer.PlaybackMode.loop, false, .25f);
   }

   public void stopPlayback()
   {
      store.stop();
   }

   @Override
   public int getCount()
   {
      // The two extra rows are back and shuffle-all, so 5 tracks give 7 rows.
      return itemCount + 2;
   }

   @Override
   @SuppressWarnings(value = {"deprecation"})
   public View getView(int position, View convertView, ViewGroup parent)
   {
      LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      View view = convertView;
      if (view == null) { view = inflater.inflate(ResourceIds.layoutRowTone, parent, false); }

      TextView textView = (TextView) view.findViewById(ResourceIds.textToneName);
      ImageView imageView = (ImageView) view.findViewById(ResourceIds.imageSelected);

      if (position == 0)
      {
         textView.setText(store.getBackLabel());
         textView.setTypeface(boldItalicFace);
         imageView.setVisibility(View.INVISIBLE);
         imageView.setOnClickListener(null);
      }
      else if (position == 1)
      {
         textView.setText(activity.getString(R.string.audio_shuffle_all));
         textView.setTypeface(boldItalicFace);
         imageView.setVisibility(View.INVISIBLE);
         imageView.setOnClickListener(null);
      }
      else
      {
         textView.setText(store.getListItemName(position - 2));
         textView.setTypeface(lightItalicFace);
         imageView.setVisibility(View.VISIBLE);
         imageView.setTag(position - 2);
         imageView.setOnClickListener(itemClickListener);
         if (position - 2 == selectedIndex)
         {
            imageView.setImageResource(ResourceIds.iconStop);
         }
         else
         {
            imageView.setImageResource(ResourceIds.iconPlay);
         }
      }

      // Set on every row, including the fixed ones, so the row listener can tell back (-2) and
      // shuffle (-1) from a track index.
      textView.setTag(position - 2);
      textView.setOnClickListener(rowClickListener);

      return view;
   }
}
