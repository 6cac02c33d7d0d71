/*
 * getView branches on position. The header row either sells the source's pack or names the list,
 * and each track row gets its name, a preview icon and a click listener chosen by ownership.
 * Ownership is asked of the settings store every time a row is bound, so any redraw after a
 * purchase shows the new state.
 */
package com.ixronix.alarmclocklib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The song list of the audio picker: the top list of a source. Position 0 is a header and every
 * later position is a track, so track index = position - 1. Tracks of a purchasable source that
 * are not owned (on their own, through their pack or through the bundle) are bought instead of
 * chosen when tapped; they can still be previewed. Preview and its play/stop icon work as in
 * AudioListAdapter.
 */
public class ToneListAdapter extends AudioListAdapter
{
   /**
    * Kept in a typed field for getType, track names and titles, in addition to being passed to the
    * base class.
    */
   final AudioPlayer player;

   public ToneListAdapter(ActivityPickerAudio activity, AudioPlayer player, View.OnClickListener rowClickListener)
   {
      super(activity, player, null, rowClickListener);
      this.player = player;
   }

   /**
    * The pack that unlocks every track of the source, or null when the source is free. The packs
    * follow the order of the purchasable sources.
    */
   Callbacks.WidgetType getPack()
   {
      // Sources other than the three purchasable types fall to default and count as free.
      switch (player.getType())
      {
         case alarmPurchased1:
            return Callbacks.WidgetType.allTonesLoud;
         case alarmPurchased2:
            return Callbacks.WidgetType.allTonesWakeHappy;
         case ambientPurchased:
            return Callbacks.WidgetType.allTonesNature;
         default:
            return null;
      }
   }

   boolean isOwned(int track)
   {
      Callbacks.WidgetType pack = getPack();
      // Evaluated in short-circuit order: a free source never queries the store; otherwise the
      // pack is checked, then the single track by its name, e.g. an unowned pack with a bought
      // track still counts as owned.
      return pack == null || AlarmUtils.settingsStore.isPurchased(pack, true)
            || AlarmUtils.settingsStore.isPurchased(player.getTrackName(track), true);
   }

   @Override
   public int getCount()
   {
      // One header row comes before the tracks, e.g. 5 tracks give a count of 6.
      return itemCount + 1;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      View view = convertView;
      // Rows are reused; the branches below set the typeface, text, tag, icon visibility and click
      // listeners each time, so a recycled header or track row shows none of its previous values.
      if (view == null) { view = inflater.inflate(ResourceIds.layoutRowTone, parent, false); }

      TextView textView = (TextView) view.findViewById(ResourceIds.textToneName);
      ImageView imageView = (ImageView) view.findViewById(ResourceIds.imageSelected);

      if (position == 0)
      {
         Callbacks.WidgetType pack = getPack();
         textView.setTypeface(boldItalicFace);
         imageView.setVisibility(View.INVISIBLE);
         imageView.setOnClickListener(null);
         // -1 is the header's tag, one below the first track index, 0.
         textView.setTag(-1);
         if (pack != null && !AlarmUtils.settingsStore.isPurchased(pack, true))
         {
            // The header offers the whole pack; a purchase redraws the list.
            textView.setText(activity.getString(R.string.tone_list_buy_pack, player.getSourceTitle()));
            // Each pack has its own click listener; default covers allTonesNature, the only other
            // value getPack returns.
            switch (pack)
            {
               case allTonesLoud:
                  textView.setOnClickListener(new ToneLoudClickListener(this, new AdapterRefreshListener(this)));
                  break;
               case allTonesWakeHappy:
                  textView.setOnClickListener(new ToneWakeHappyClickListener(this, new AdapterRefreshListener(this)));
                  break;
               default:
                  textView.setOnClickListener(new ToneNatureClickListener(this, new AdapterRefreshListener(this)));
                  break;
            }
         }
         else
         {
            // Music sources name their list (all songs, artists or albums); the tones name their
            // source.
            textView.setText(player.getSourceSubtitle() != null ? player.getSourceSubtitle() : player.getSourceTitle());
            // Replaces any purchase listener left on a recycled header row.
            textView.setOnClickListener(new EmptyClickListener(this));
         }
         return view;
      }

      // E.g. position 3 binds track 2.
      int track = position - 1;
      textView.setTypeface(lightItalicFace);
      textView.setTag(track);
      if (player.isGrouped())
      {
         // A grouped list shows artists or albums, which cannot be previewed.
         imageView.setVisibility(View.INVISIBLE);
         imageView.setOnClickListener(null);
      }
      else
      {
         imageView.setVisibility(View.VISIBLE);
         imageView.setTag(track);
         imageView.setOnClickListener(itemClickListener);
         // The track equal to selectedIndex shows the stop icon; all other tracks show play.
         imageView.setImageResource(track == selectedIndex ? ResourceIds.iconStop : ResourceIds.iconPlay);
      }
      if (isOwned(track))
      {
         textView.setText(player.getListItemName(track));
         textView.setOnClickListener(rowClickListener);
      }
      else
      {
         // The track name is wrapped in the locked-row string.
         textView.setText(activity.getString(R.string.tone_list_locked, player.getListItemName(track)));
         // Locked rows pass their list position, not the track index, to their listener.
         textView.setOnClickListener(new PreviousButtonClickListener(this, position));
      }
      return view;
   }
}
