/*
 * Lets the user choose an audio source for an alarm tone or a pre-alarm tone and saves the chosen
 * track or shuffle choice into a tone settings record. onCreate builds one AudioPlayer per source,
 * inflates one row per player into whichever scroller the layout orientation selects, and
 * highlights the first row. Row, song and category clicks go to listener objects built with this
 * activity, and those clicks lead into updateSelection, showSongList, showCategoryList,
 * hideListThen and the save methods. At most one of the song and category adapters is active at a
 * time, and hideListThen and onPause use that to pick which list to slide or stop. A save writes
 * the choice to alarmStore and then slides the panels off and finishes, but when the activity is
 * opened without extras there is no record, so a save shows the market dialog instead.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixronix.alarmclocklib.AppSettings.AudioType;
import com.ixronix.alarmclocklib.AppSettings.ToneField;
import com.ixronix.alarmclocklib.AppSettings.ToneSettings;

public class ActivityPickerAudio extends Activity {


    /** Bundle key to tell what list context to open with. */
    public static String PICKER_TYPE_KEY = "AUDIO_PICKER_TYPE";

    /** Bundle key to tell which tone alarm to open with. */
    public static String AUDIO_NUMBER_KEY = "AUDIO_NUMBER";

    /** An enum of picker contexts. */
    public enum PickerType {
        /**
         * Declaration order matters, because onCreate turns the extra's ordinal back into a
         * constant with values().
         */
        alarm,
        preAlarm
    }

    /**
     * One player per source row. Its index matches the parallel view arrays and the tag set on
     * each row.
     */
    AudioPlayer[] pickers;
    FrameLayout fadeLayout;
    ListView songList;
    ListView categoryList;
    TextView titleText;
    LinearLayout categoryPanel;
    FrameLayout[] itemFrames;
    LinearLayout[] itemRows;
    ImageView[] itemIcons;
    TextView[] itemTitles;
    TextView[] itemSubtitles;

    /**
     * Stays null when onCreate gets no extras, and then both save methods show the market dialog
     * instead of writing.
     */
    ToneSettings alarmStore = null;
    /**
     * Index into pickers of the highlighted source, which every save, list and back-press path
     * reads.
     */
    int selectedIndex = 0;
    /**
     * Read in onRequestPermissionsResult to decide whether a grant should open a list, and cleared
     * in onDestroy.
     */
    boolean waitingPermission = false;
    /**
     * showSongList and showCategoryList each null the other adapter, so a non-null categoryAdapter
     * means the category panel is the active list.
     */
    ToneListAdapter songAdapter = null;
    AudioListAdapter categoryAdapter = null;
    LinearLayout itemContainer;
    /**
     * onCreate sets only one of the two scrollers, according to the shade orientation. animateAway
     * and the pre-draw hookup test horizontalScroll for null to choose between them.
     */
    HorizontalScrollView horizontalScroll = null;
    ScrollView verticalScroll = null;

    View.OnClickListener itemClickListener;
    View.OnClickListener songClickListener;
    View.OnClickListener categoryClickListener;

    /**
     * The listeners are built before onCreate and each keeps a reference to this activity.
     */
    public ActivityPickerAudio() {
        super();
        itemClickListener = new PickerAudioClickListener(this);
        songClickListener = new PickerClickListener(this);
        categoryClickListener = new AudioPickerClickListener(this);
    }


    /**
     * Highlights one source row and redraws every row. Each row gets the selected or normal
     * background, icon and text colours, its title, and a subtitle that is hidden when the player
     * has none. For example, with 5 players and selection 2, only row 2 is drawn as selected.
     * Every row is re-tagged with its index so the shared click listener can tell which row was
     * pressed.
     */
    void updateSelection(int selection) {
        // Pauses the previously selected player before the index changes. Passing the current
        // index, as onBackPressed does, just pauses that player.
        pickers[selectedIndex].pause();
        int i;
        selectedIndex = selection;
        for(i=0;i<pickers.length;++i) {
            itemRows[i].setTag(i);
            if(i == selectedIndex) {
                itemRows[i].setBackgroundResource(ResourceIds.selectedRowBackground);
                itemRows[i].setOnClickListener(itemClickListener);
                itemIcons[i].setImageResource(pickers[i].getIconRes(true));
                itemTitles[i].setTextColor(getResources().getColor(ResourceIds.selectedTextColor));
                itemSubtitles[i].setTextColor(getResources().getColor(ResourceIds.selectedTextColor));
            }
            else {
                itemRows[i].setBackgroundResource(ResourceIds.rowBackground);
                itemRows[i].setOnClickListener(itemClickListener);
                itemIcons[i].setImageResource(pickers[i].getIconRes(false));
                itemTitles[i].setTextColor(getResources().getColor(ResourceIds.textColor));
                itemSubtitles[i].setTextColor(getResources().getColor(ResourceIds.textColor));
            }
            itemTitles[i].setText(pickers[i].getSourceTitle());
            if(pickers[i].getSourceSubtitle() == null)
                itemSubtitles[i].setVisibility(View.GONE);
            else {
                itemSubtitles[i].setVisibility(View.VISIBLE);
                itemSubtitles[i].setText(pickers[i].getSourceSubtitle());
            }
        }
    }

    /**
     * Slides the song list up if no category adapter is active, otherwise the category panel. The
     * 410 ms post runs the refresh just after the 400 ms slide ends, passing category on to
     * RefreshRunnable.
     */
    void hideListThen(final String category) {
        if(categoryAdapter == null)
            songList.animate().translationY(-songList.getHeight()).setDuration(400).start();
        else
            categoryPanel.animate().translationY(-categoryPanel.getHeight()).setDuration(400).start();
        fadeLayout.postDelayed(new RefreshRunnable(this, category), 410);
    }

    /**
     * option is a position in the selected player's list, and the player turns it into the stored
     * file and display name. A null artist is stored as an empty category. nextIndex and nextSeek
     * are reset to "0" on every new choice.
     */
    void saveItemChoice(int option, View v) {
        if(alarmStore != null) {
            alarmStore.setString(ToneField.file.ordinal(),
                    pickers[selectedIndex].getTrackName(option));

            alarmStore.setString(ToneField.audioName.ordinal(),
                    pickers[selectedIndex].getListItemName(option));
            if(pickers[selectedIndex].getArtist() == null) {
                alarmStore.setString(ToneField.audioCatagory.ordinal(), "");
            }
            else {
                alarmStore.setString(ToneField.audioCatagory.ordinal(), pickers[selectedIndex].getArtist());
            }

            alarmStore.setInt(ToneField.audioType.ordinal(), pickers[selectedIndex].getType().ordinal());
            alarmStore.setString(ToneField.nextIndex.ordinal(), "0");
            alarmStore.setString(ToneField.nextSeek.ordinal(), "0");
            animateAway(v);
        }
        else {
            showMarketDialog(false);
        }
    }

    /**
     * Slides the source scroller off to the right, or downward in the vertical layout, while v
     * moves up by the song list's height. Finishing is posted at 405 ms so it runs just after the
     * 400 ms animations.
     */
    void animateAway(View v) {
        if(horizontalScroll != null)
            horizontalScroll.animate().translationX(horizontalScroll.getWidth()).setDuration(400).
                setInterpolator(new DecelerateInterpolator(1.3f)).start();
        else
            verticalScroll.animate().translationY(verticalScroll.getHeight()).setDuration(400).
                setInterpolator(new DecelerateInterpolator(1.3f)).start();
        v.animate().translationY(-songList.getHeight()).setDuration(400).start();
        songList.postDelayed(new ActivityFinisher(this), 405);
    }

    /**
     * Stores an empty file. The name is the shuffle string, a space, then the source title or,
     * when the player has one, its artist, and that artist is also stored as the category.
     */
    void saveShuffleChoice(View v) {
        if(alarmStore != null) {
            alarmStore.setString(ToneField.file.ordinal(), "");
            if(pickers[selectedIndex].getArtist() == null) {
                alarmStore.setString(ToneField.audioName.ordinal(),
                        getString(R.string.shuffle)+" "+pickers[selectedIndex].getSourceTitle());
                alarmStore.setString(ToneField.audioCatagory.ordinal(), "");
            }
            else {
                alarmStore.setString(ToneField.audioName.ordinal(),
                        getString(R.string.shuffle)+" "+pickers[selectedIndex].getArtist());
                alarmStore.setString(ToneField.audioCatagory.ordinal(), pickers[selectedIndex].getArtist());
            }
            alarmStore.setInt(ToneField.audioType.ordinal(), pickers[selectedIndex].getType().ordinal());
            alarmStore.setString(ToneField.nextIndex.ordinal(), "0");
            alarmStore.setString(ToneField.nextSeek.ordinal(), "0");
            animateAway(v);
        }
        else {
            showMarketDialog(false);
        }
    }

    /**
     * true gives the instructions text, used when opened without extras, and false gives the
     * wrong-press text, used when a save has no record. The single OK button uses NoOpDialogClick.
     */
    private void showMarketDialog(boolean showInstructions) {
        String message;
        if(showInstructions)
            message = getString(R.string.tool_tones_market_instructions);
        else
            message = getString(R.string.tool_tones_market_wrong_press);
        AlertDialog marketDialog = new AlertDialog.Builder(this).create();
        marketDialog.setMessage(message);
        marketDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new NoOpDialogClick(this));
        marketDialog.show();
    }

    /**
     * The slide-in first places the panel one panel-height above its resting spot, then animates
     * it to 0. Nulling songAdapter switches which list hideListThen and onPause treat as active.
     * categoryName may be null when this is called from the permission callback, and it also
     * becomes the title text.
     */
    void showCategoryList(boolean doAnimation, String categoryName) {
        if(doAnimation) {
            categoryPanel.setVisibility(View.VISIBLE);
            categoryPanel.setTranslationY(-categoryPanel.getHeight());
            categoryPanel.animate().translationY(0).setDuration(400).start();
        }
        songAdapter = null;
        songList.setVisibility(View.GONE);
        categoryAdapter = new AudioListAdapter(this, pickers[selectedIndex], categoryName, categoryClickListener);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setScrollY(0);
        titleText.setText(categoryName);
    }

    /**
     * Mirrors showCategoryList but leaves the title text unchanged and builds the adapter only
     * from the selected player.
     */
    void showSongList(boolean doAnimation) {
        if(doAnimation) {
            songList.setVisibility(View.VISIBLE);
            songList.setTranslationY(-songList.getHeight());
            songList.animate().translationY(0).setDuration(400).start();
        }
        categoryAdapter = null;
        categoryPanel.setVisibility(View.GONE);
        songAdapter = new ToneListAdapter(this, pickers[selectedIndex], songClickListener);
        songList.setAdapter(songAdapter);
        songList.setScrollY(0);
    }

    @Override
    public void onBackPressed() {
        // A null artist means the top level is showing, so back leaves the activity. Otherwise it
        // pauses and redraws the rows, then slides the list away and refreshes with no category.
        if(pickers[selectedIndex].getArtist() == null)
            super.onBackPressed();
        else {
            updateSelection(selectedIndex);
            hideListThen(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        if(extras != null) {
            // A PickerType ordinal out of range makes values() throw an
            // ArrayIndexOutOfBoundsException.
            PickerType pane = PickerType.values()[extras.getInt(PICKER_TYPE_KEY)];
            switch(pane) {
                case alarm:
                    // The alarm context offers eight sources. The pre-alarm context below drops
                    // the three alarm sets and keeps five.
                    pickers = new AudioPlayer[]{
                            AudioPlayer.create(this, AudioType.alarm),
                            AudioPlayer.create(this, AudioType.alarmPurchased1),
                            AudioPlayer.create(this, AudioType.alarmPurchased2),
                            AudioPlayer.create(this, AudioType.ambient),
                            AudioPlayer.create(this, AudioType.ambientPurchased),
                            AudioPlayer.create(this, AudioType.song),
                            AudioPlayer.create(this, AudioType.artist),
                            AudioPlayer.create(this, AudioType.album)
                    };
                    // Both contexts index the same toneSettings array, and only the index
                    // conversion differs.
                    alarmStore = AlarmUtils.alarmDb.toneSettings[
                            AlarmUtils.alarmDb.toAlarmIndex(extras.getInt(AUDIO_NUMBER_KEY))];
                    break;
                case preAlarm:
                    pickers = new AudioPlayer[]{
                            AudioPlayer.create(this, AudioType.ambient),
                            AudioPlayer.create(this, AudioType.ambientPurchased),
                            AudioPlayer.create(this, AudioType.song),
                            AudioPlayer.create(this, AudioType.artist),
                            AudioPlayer.create(this, AudioType.album)
                    };
                    alarmStore = AlarmUtils.alarmDb.toneSettings[
                            AlarmUtils.alarmDb.toToneIndex(extras.getInt(AUDIO_NUMBER_KEY))];
                    break;
            }
        }
        else {
            // With no extras only the three purchased sources are listed, alarmStore stays null,
            // and the instructions dialog opens.
            pickers = new AudioPlayer[]{
                    AudioPlayer.create(this, AudioType.alarmPurchased1),
                    AudioPlayer.create(this, AudioType.alarmPurchased2),
                    AudioPlayer.create(this, AudioType.ambientPurchased)};
            showMarketDialog(true);
        }

        setContentView(ResourceIds.pickerAudioLayout);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        songList = (ListView)findViewById(ResourceIds.pickerAudioSongList);
        categoryList = (ListView)findViewById(ResourceIds.pickerAudioCategoryList);
        titleText = (TextView)findViewById(ResourceIds.pickerAudioTitle);
        categoryPanel = (LinearLayout)findViewById(ResourceIds.pickerAudioCategoryPanel);
        // The view arrays are sized to pickers before the row loop fills them by index.
        itemFrames = new FrameLayout[pickers.length];
        itemRows = new LinearLayout[pickers.length];
        itemIcons = new ImageView[pickers.length];
        itemTitles = new TextView[pickers.length];
        itemSubtitles = new TextView[pickers.length];
        fadeLayout = (FrameLayout)findViewById(ResourceIds.pickerAudioFadeLayout);

        LinearLayout shadeLayout = (LinearLayout)findViewById(ResourceIds.pickerAudioShade);
        // A vertical shade uses the horizontal scroller and hides the vertical one, and a
        // horizontal shade does the reverse.
        if(shadeLayout.getOrientation() == LinearLayout.VERTICAL) {
            horizontalScroll = (HorizontalScrollView)findViewById(ResourceIds.pickerAudioHorizontalScroll);
            ((ScrollView)findViewById(ResourceIds.pickerAudioVerticalScroll)).setVisibility(View.GONE);
            itemContainer = (LinearLayout) findViewById(ResourceIds.pickerAudioHorizontalContainer);
        }
        else {
            verticalScroll = (ScrollView)findViewById(ResourceIds.pickerAudioVerticalScroll);
            ((HorizontalScrollView)findViewById(ResourceIds.pickerAudioHorizontalScroll)).setVisibility(View.GONE);
            itemContainer = (LinearLayout) findViewById(ResourceIds.pickerAudioVerticalContainer);
        }

        int i;
        for(i=0;i<pickers.length;++i) {
            // Each row is inflated without a parent and added to the container at the end of the
            // loop.
            itemFrames[i] = (FrameLayout) getLayoutInflater().inflate(ResourceIds.pickerAudioItemLayout, null);
            itemFrames[i].setTag(i);
            itemRows[i] = (LinearLayout) itemFrames[i].findViewById(ResourceIds.pickerAudioItemRow);
            itemIcons[i] = (ImageView) itemFrames[i].findViewById(ResourceIds.pickerAudioItemIcon);
            itemTitles[i] = (TextView) itemFrames[i].findViewById(ResourceIds.pickerAudioItemTitle);
            itemSubtitles[i] = (TextView) itemFrames[i].findViewById(ResourceIds.pickerAudioItemSubtitle);
            itemContainer.addView(itemFrames[i]);
        }

        // selectedIndex is already 0, so this pauses player 0 and styles every row for the first
        // time.
        updateSelection(0);

        // preset final UI values so pre-draw listener animation works
        categoryPanel.setVisibility(View.INVISIBLE);
        songList.setVisibility(View.INVISIBLE);

        // animate main panel fade in
        fadeLayout.setAlpha(0.f);
        // The panel stays transparent, then fades in over 400 ms after a 400 ms delay.
        fadeLayout.animate().alpha(1).setStartDelay(400).setDuration(400).start();

        ViewTreeObserver observer;
        if(horizontalScroll != null)
            observer = horizontalScroll.getViewTreeObserver();
        else
            observer = verticalScroll.getViewTreeObserver();
        // The pre-draw listener is attached to whichever scroller was kept visible.
        observer.addOnPreDrawListener(new AudioPickerPreDrawListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        waitingPermission = false;
        int i;
        // Every player is paused when the activity is destroyed.
        for(i=0;i<pickers.length;++i) {
            pickers[i].pause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the active list's adapter is non-null, so at most one of these stops playback.
        if(songAdapter != null) {
            songAdapter.stopPlayback();
        }
        if(categoryAdapter != null) {
            categoryAdapter.stopPlayback();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the billing helper in settingsStore.
        AlarmUtils.settingsStore.billing.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        // Only request code 808 is handled. A first grant result of GRANTED opens a list only
        // while waitingPermission is set: the song list when the player has no track path,
        // otherwise the category list with no name.
        if (requestCode == 808) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PersistentLog.log("external storage permission granted!");
                if(waitingPermission) {
                    if(pickers[selectedIndex].getTrackPath() == null)
                        showSongList(true);
                    else
                        showCategoryList(true, null);
                }
            }
        }
    }
}
