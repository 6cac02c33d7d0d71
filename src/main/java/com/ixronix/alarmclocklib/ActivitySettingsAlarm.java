/*
 * Builds and runs the settings screen for one saved alarm, chosen by the integer extra stored
 * under MAPPED_NUM_KEY. onCreate reads that alarm's settings, its main and pre-alarm tone entries
 * and its color from AlarmUtils.alarmDb. It wraps each of 31 rows in a SettingsEntry with a type
 * tag, drops the timer-tagged rows when the index is below AlarmScheduler.firstIndex, and hands
 * the rest to an ItemArrayAdapter on the ListView. The inner handler classes handle rows that need
 * a dialog, a warning, another activity or a game test, and they share the static alarmDialog and
 * timePickerDialog fields, which onPause dismisses. onPause also reschedules the alarm, while
 * onResume and a successful onActivityResult refresh the list.
 */
package com.ixronix.alarmclocklib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Activity for changing the settings of a saved alarm
 */
public class ActivitySettingsAlarm extends Activity {

    /**
     * Each row receives its section as one of these ordinals, so inserting or reordering constants
     * changes the number every row built in onCreate is given.
     */
    public enum SettingsCategory {
        untitled,
        appearance,
        tone,
        vibration,
        preAlarm,
        snooze,
        game,
        advanced
    }

    // state of the settings screen
    int alarmIndex;
    /**
     * Shows the rows; onCreate gives it its adapter and its scroll listener once.
     */
    ListView settingsList;
    View emptyView;
    /**
     * Adapter over the rows that survive the isTimerSlot filter; it is null until onCreate sets
     * it, which is why onResume and onActivityResult check for null before calling
     * notifyDataSetChanged.
     */
    ItemArrayAdapter adapter;
    ValueAnimator fadeAnimator;
    ValueAnimator pulseAnimator;
    int firstVisiblePosition = 0;
    int lastVisiblePosition = 0;
    /**
     * -1 means no saved scroll position, so onCreate leaves the list where it is; any other value
     * is passed with mainScrollTop to setSelectionFromTop.
     */
    int mainScrollIndex = -1;
    int mainScrollTop = 0;

    /**
     * Static, so it is shared by all instances of this activity; the name row handler dismisses
     * any earlier dialog before it makes a new one, and onPause dismisses and clears it.
     */
    public static AlarmDialog alarmDialog;

    /**
     * Set just before the audio picker activity is started and cleared in onResume; onPause reads
     * it in between to turn off the window transition while the picker opens.
     */
    static boolean audioPickerOpen;
    /**
     * onActivityResult refreshes the list only for this request code together with RESULT_OK.
     */
    static final int alarmRequestCode = 13;

    /**
     * Intent extra names; onCreate reads only MAPPED_NUM_KEY, and it uses that value as the alarm
     * index for every lookup on this screen.
     */
    static final String SETTINGS_TYPE_KEY = "SETTINGS_TYPE";
    static final String MAPPED_NUM_KEY = "MAPPED_NUM";
    static final String SCROLL_INDEX_KEY = "SCROLL_INDEX";

    /**
     * Only rows tagged with exactly this string are dropped when isTimerSlot is true. The test uses
     * equals.
     */
    final String regularItemType = "SettingsItemRegular";
    /**
     * Rows tagged with this string are the ones left out of the list when isTimerSlot is true. The
     * test uses equals, so any string with the same text matches. Four rows carry it: name, group,
     * icon and view size.
     */
    final String timerItemType = "SettingsItemTimer";

    // value to track minute picker dialog
    public static MinutePickerDialog timePickerDialog;


    // when preferences window is created
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Activity requires the super call before the layout is set and views are looked up.
        super.onCreate(savedInstanceState);

        // set layout
        setContentView(ResourceIds.activitySettingsAlarm);

        // set title typeface
        TextView preferencesTitle = (TextView) findViewById(ResourceIds.settingsTitle);
        // The font is loaded from the app's assets on every onCreate; Typeface.createFromAsset
        // throws if the asset path cannot be found.
        Typeface robotoLight = Typeface.createFromAsset(ActivitySettingsAlarm.this.getAssets(), "fonts/robotolightitalic.ttf");
        preferencesTitle.setTypeface(robotoLight);

        // set up handlers for checkmark
        TextView okButton = (TextView) findViewById(ResourceIds.settingsOk);
        // Clicks on the check mark go to FinishClickListener2, which is given this activity.
        okButton.setOnClickListener(new FinishClickListener2(this));

        // initialize preferences list
        settingsList = (ListView) findViewById(ResourceIds.settingsList);

        // load extras from intent
        Bundle extras = getIntent().getExtras();

        // load alarm number value from intent
        alarmIndex = extras.getInt(MAPPED_NUM_KEY);

        // fetch preferences and tone values for selected alarm
        AppSettings.AlarmSettings alarm = AlarmUtils.alarmDb.alarmSettings[alarmIndex];
        // The main tone and the pre-alarm tone are separate entries of toneSettings, found through
        // toAlarmIndex and toToneIndex. Rows 3 to 5 edit the first entry, and rows 13, 14 and 16
        // edit the second.
        AppSettings.ToneSettings tone = AlarmUtils.alarmDb.toneSettings[AlarmUtils.alarmDb.toAlarmIndex(alarmIndex)];
        AppSettings.ToneSettings preAlarmTone = AlarmUtils.alarmDb.toneSettings[AlarmUtils.alarmDb.toToneIndex(alarmIndex)];
        // The color is stored as an index into AlarmColor.values(). The same value is passed to
        // every ColorRowView below, so the section toggles and both headers start with one shared
        // color.
        AppSettings.AlarmColor color = AppSettings.AlarmColor.values()[AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.color.ordinal())];

        // Indices below AlarmScheduler.firstIndex count as timer slots. This has two effects: rows
        // tagged timerItemType are left out, and the color row (10) takes the bottom position
        // because the view size row (11), which normally closes the appearance group, is dropped.
        boolean isTimerSlot = alarmIndex < AlarmScheduler.firstIndex;

        // initialize array of alarm settings to be filled below
        SettingsEntry[] settings = new SettingsEntry[31];


        // alarm name
        settings[0] = new SettingsEntry(
                new ActionListItem(new AlarmListDialogHandler(), ActivitySettingsAlarm.this,
                        alarm,
                        getString(R.string.s_name),
                        SettingsCategory.untitled.ordinal(),
                        AppSettings.AlarmField.name.ordinal(),
                        "", 0, SettingsItem.Position.top),
                timerItemType);

        // group choice
        settings[1] = new SettingsEntry(
                new OptionRowAdapter(new GroupSelectionHandler(), ActivitySettingsAlarm.this,
                        alarm,
                        getString(R.string.s_group),
                        SettingsCategory.untitled.ordinal(),
                        AppSettings.AlarmField.group.ordinal(),
                        AlarmUtils.alarmDb.generalSettings.getGroupNames(), false, SettingsItem.Position.bottom),
                timerItemType);


        // TONE

        // alarm tone enabled
        settings[2] = new SettingsEntry(
                new ColorRowView(new VibePatternHandler(), ActivitySettingsAlarm.this,
                        alarm,
                        getString(R.string.s_tone),
                        SettingsCategory.tone.ordinal(),
                        AppSettings.AlarmField.alarmEnabled.ordinal(),
                        color),
                regularItemType);

        // tone choice
        settings[3] = new SettingsEntry(
                new ActionListItem(new AlarmToneHandler(), ActivitySettingsAlarm.this,
                        tone,
                        getString(R.string.s_tone_tone),
                        SettingsCategory.tone.ordinal(),
                        AppSettings.ToneField.audioName.ordinal(),
                        "", 0, SettingsItem.Position.middle),
                regularItemType);

        // volume choice
        settings[4] = new SettingsEntry(
                new OptionRowAdapter(null, ActivitySettingsAlarm.this,
                        tone,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                                getString(R.string.s_tone_volume_api23) :
                                getString(R.string.s_tone_volume),
                        SettingsCategory.tone.ordinal(),
                        AppSettings.ToneField.volume.ordinal(),
                        new String[]{getString(R.string.s_volume_very_low), String.format("%d", 2), String.format("%d", 3),
                                String.format("%d", 4), String.format("%d", 5), String.format("%d", 6),
                                String.format("%d", 7), String.format("%d", 8), getString(R.string.s_volume_full)}, true, SettingsItem.Position.middle),
                regularItemType);

        // fade in length choice
        settings[5] = new SettingsEntry(
                new OptionRowAdapter(null, ActivitySettingsAlarm.this,
                        tone,
                        getString(R.string.s_tone_fade_in),
                        SettingsCategory.tone.ordinal(),
                        AppSettings.ToneField.fade.ordinal(),
                        new String[]{String.format("%d", 0) + " " + getString(R.string.s_x_seconds_abbreviation), String.format("%d", 3) + " " + getString(R.string.s_x_seconds_abbreviation),
                                String.format("%d", 10) + " " + getString(R.string.s_x_seconds_abbreviation), String.format("%d", 30) + " " + getString(R.string.s_x_seconds_abbreviation),
                                String.format("%d", 1) + " " + getString(R.string.s_x_minutes_abbreviation)}, true, SettingsItem.Position.bottom),
                regularItemType);


        // VIBRATION

        // vibration enabled
        settings[6] = new SettingsEntry(
                new ColorRowView(new VibrationConfirmHandler(), ActivitySettingsAlarm.this,
                        alarm,
                        getString(R.string.s_vibe_vibration),
                        SettingsCategory.vibration.ordinal(),
                        AppSettings.AlarmField.alarmVibeEnabled.ordinal(),
                        color),
                regularItemType);

        // vibration pulse choice
        settings[7] = new SettingsEntry(
                new ButtonRowAdapter(null, ActivitySettingsAlarm.this,
                        alarm,
                        getString(R.string.s_vibe_pattern),
                        SettingsCategory.vibration.ordinal(),
                        AppSettings.AlarmField.alarmVibePulse.ordinal(),
                        new int[]{ResourceIds.vibePatternIcon1, ResourceIds.vibePatternIcon2, ResourceIds.vibePatternIcon3, ResourceIds.vibePatternIcon4}, SettingsItem.Position.bottom),
                regularItemType);


        // APPEARANCE

        // appearance header
        settings[8] = new SettingsEntry(
                new ColorRowView(null, ActivitySettingsAlarm.this,
                        null,
                        getString(R.string.s_app),
                        SettingsCategory.appearance.ordinal(),
                        0, color),
                regularItemType);

        // app graphic choice
        settings[9] = new SettingsEntry(
                new ButtonRowAdapter(null, ActivitySettingsAlarm.this,
                        alarm,
                        getString(R.string.s_app_icon),
                        SettingsCategory.appearance.ordinal(),
                        AppSettings.AlarmField.graphic.ordinal(),
                        new int[]{ResourceIds.alarmIcon1, ResourceIds.alarmIcon2, ResourceIds.alarmIcon3, ResourceIds.alarmIcon4, ResourceIds.alarmIcon5, ResourceIds.alarmIcon6}, SettingsItem.Position.middle),
                timerItemType);

        // app color choice
        settings[10] = new SettingsEntry(
                new ButtonRowAdapter(new ColorChangeHandler(), ActivitySettingsAlarm.this,
                        alarm,
                        getString(R.string.s_app_color),
                        SettingsCategory.appearance.ordinal(),
                        AppSettings.AlarmField.color.ordinal(),
                        new int[]{ResourceIds.alarmColorIcon1, ResourceIds.alarmColorIcon2, ResourceIds.alarmColorIcon3, ResourceIds.alarmColorIcon4, ResourceIds.alarmColorIcon5},
                        isTimerSlot ? SettingsItem.Position.bottom : SettingsItem.Position.middle),
                regularItemType);

        // app view size choice
        settings[11] = new SettingsEntry(
                new OptionRowAdapter(null, ActivitySettingsAlarm.this,
                        alarm,
                        getString(R.string.s_app_view_size),
                        SettingsCategory.appearance.ordinal(),
                        AppSettings.AlarmField.viewSize.ordinal(),
                        new String[]{getString(R.string.s_app_view_size_compact),
                                getString(R.string.s_app_view_size_normal),
                                getString(R.string.s_app_view_size_x_large)}, false, SettingsItem.Position.bottom),
                timerItemType);


        // PRE-ALARM

        // pre-alarm option
        settings[12] = new SettingsEntry(
                new ColorRowView(new PreAlarmToggleHandler(), ActivitySettingsAlarm.this,
                        alarm,
                        getString(R.string.s_pre_alarm),
                        SettingsCategory.preAlarm.ordinal(),
                        AppSettings.AlarmField.preAlarmEnabled.ordinal(),
                        color),
                regularItemType);

        // tone choice
        settings[13] = new SettingsEntry(
                new ActionListItem(new PreAlarmToneHandler(), ActivitySettingsAlarm.this,
                        preAlarmTone,
                        getString(R.string.s_pre_alarm_tone),
                        SettingsCategory.preAlarm.ordinal(),
                        AppSettings.ToneField.audioName.ordinal(),
                        "", 0, SettingsItem.Position.middle),
                regularItemType);

        // volume choice
        settings[14] = new SettingsEntry(
                new OptionRowAdapter(null, ActivitySettingsAlarm.this,
                        preAlarmTone,
                        getString(R.string.s_pre_alarm_volume),
                        SettingsCategory.preAlarm.ordinal(),
                        AppSettings.ToneField.volume.ordinal(),
                        new String[]{getString(R.string.s_volume_very_low), String.format("%d", 2), String.format("%d", 3),
                                String.format("%d", 4), String.format("%d", 5), String.format("%d", 6),
                                String.format("%d", 7), String.format("%d", 8), getString(R.string.s_volume_full)}, true, SettingsItem.Position.middle),
                regularItemType);

        // offset choice
        settings[15] = new SettingsEntry(
                new ActionListItem(new PreAlarmOffsetHandler(), ActivitySettingsAlarm.this,
                        alarm,
                        getString(R.string.s_pre_alarm_offset),
                        SettingsCategory.preAlarm.ordinal(),
                        AppSettings.AlarmField.preAlarmOffset.ordinal(),
                        getString(R.string.s_x_minutes_abbreviation), 59, SettingsItem.Position.middle),
                regularItemType);


        // fade in length choice
        settings[16] = new SettingsEntry(
                new OptionRowAdapter(null, ActivitySettingsAlarm.this,
                        preAlarmTone,
                        getString(R.string.s_pre_alarm_fade_in),
                        SettingsCategory.preAlarm.ordinal(),
                        AppSettings.ToneField.fade.ordinal(),
                        new String[]{String.format("%d", 0) + " " + getString(R.string.s_x_seconds_abbreviation), String.format("%d", 3) + " " + getString(R.string.s_x_seconds_abbreviation),
                                String.format("%d", 10) + " " + getString(R.string.s_x_seconds_abbreviation), String.format("%d", 30) + " " + getString(R.string.s_x_seconds_abbreviation),
                                String.format("%d", 1) + " " + getString(R.string.s_x_minutes_abbreviation), String.format("%d", 3) + " " + getString(R.string.s_x_minutes_abbreviation),
                                String.format("%d", 5) + " " + getString(R.string.s_x_minutes_abbreviation)}, true, SettingsItem.Position.bottom),
                regularItemType);


        // SNOOZE

        // snooze enabled
        settings[17] = new SettingsEntry(
                new ColorRowView(null, ActivitySettingsAlarm.this,
                        alarm,
                        getString(R.string.s_snooze),
                        SettingsCategory.snooze.ordinal(),
                        AppSettings.AlarmField.snoozeEnabled.ordinal(),
                        color),
                regularItemType);

        // snooze flip enabled
        settings[18] = new SettingsEntry(
                new OptionRowAdapter(null, ActivitySettingsAlarm.this,
                        alarm,
                        getString(R.string.s_snooze_flip),
                        SettingsCategory.snooze.ordinal(),
                        AppSettings.AlarmField.snoozeFlip.ordinal(),
                        new String[]{getString(R.string.s_enabled),
                                getString(R.string.s_disabled)}, false, SettingsItem.Position.middle),
                regularItemType);

        // snooze limit choice
        settings[19] = new SettingsEntry(
                new ActionListItem(new SnoozeLimitHandler(), ActivitySettingsAlarm.this,
                        alarm,
                        getString(R.string.s_snooze_limit),
                        SettingsCategory.snooze.ordinal(),
                        AppSettings.AlarmField.snoozeLimit.ordinal(),
                        getString(R.string.s_x_minutes_abbreviation), 59, SettingsItem.Position.middle),
                regularItemType);

        // snooze can change option
        settings[20] = new SettingsEntry(
                new OptionRowAdapter(null, ActivitySettingsAlarm.this,
                        alarm,
                        getString(R.string.s_snooze_change),
                        SettingsCategory.snooze.ordinal(),
                        AppSettings.AlarmField.snoozeAllowChangeDuring.ordinal(),
                        new String[]{getString(R.string.s_yes),
                                getString(R.string.s_no)}, false, SettingsItem.Position.middle),
                regularItemType);

        // snooze time choice
        settings[21] = new SettingsEntry(
                new OptionRowAdapter(null, ActivitySettingsAlarm.this,
                        alarm,
                        getString(R.string.s_snooze_time),
                        SettingsCategory.snooze.ordinal(),
                        AppSettings.AlarmField.snoozeDuration.ordinal(),
                        new String[]{String.format("%d", 1) + " " + getString(R.string.s_x_minutes_abbreviation),
                                String.format("%d", 3) + " " + getString(R.string.s_x_minutes_abbreviation),
                                String.format("%d", 5) + " " + getString(R.string.s_x_minutes_abbreviation),
                                String.format("%d", 8) + " " + getString(R.string.s_x_minutes_abbreviation),
                                String.format("%d", 10) + " " + getString(R.string.s_x_minutes_abbreviation),
                                String.format("%d", 12) + " " + getString(R.string.s_x_minutes_abbreviation),
                                String.format("%d", 15) + " " + getString(R.string.s_x_minutes_abbreviation),
                                String.format("%d", 30) + " " + getString(R.string.s_x_minutes_abbreviation)}, true, SettingsItem.Position.middle),
                regularItemType);

        // snooze tone choice
        settings[22] = new SettingsEntry(
                new OptionRowAdapter(null, ActivitySettingsAlarm.this,
                        alarm,
                        getString(R.string.s_snooze_tone),
                        SettingsCategory.snooze.ordinal(),
                        AppSettings.AlarmField.snoozePreAlarm.ordinal(),
                        new String[]{getString(R.string.s_yes),
                                getString(R.string.s_no)}, false, SettingsItem.Position.bottom),
                regularItemType);


        // GAME

        // game enabled
        settings[23] = new SettingsEntry(
                new ColorRowView(null, ActivitySettingsAlarm.this,
                        alarm,
                        getString(R.string.s_game),
                        SettingsCategory.game.ordinal(),
                        AppSettings.AlarmField.challengeEnabled.ordinal(),
                        color),
                regularItemType);


        // game test
        settings[24] = new SettingsEntry(
                new ActionListItem(new GameTestHandler(), ActivitySettingsAlarm.this,
                        null,
                        getString(R.string.s_game_test),
                        SettingsCategory.game.ordinal(),
                        0,
                        "", 0, SettingsItem.Position.middle),
                regularItemType);


        // game type
        settings[25] = new SettingsEntry(
                new OptionRowAdapter(null, ActivitySettingsAlarm.this,
                        alarm,
                        getString(R.string.s_game_type),
                        SettingsCategory.game.ordinal(),
                        AppSettings.AlarmField.challengeType.ordinal(),
                        new String[]{getString(R.string.s_game_type_memory),
                                getString(R.string.s_game_type_addition),
                                getString(R.string.s_game_type_equation)}, false, SettingsItem.Position.middle),
                regularItemType);


        // game difficulty
        settings[26] = new SettingsEntry(
                new OptionRowAdapter(null, ActivitySettingsAlarm.this,
                        alarm,
                        getString(R.string.s_game_diff),
                        SettingsCategory.game.ordinal(),
                        AppSettings.AlarmField.challengeDiff.ordinal(),
                        new String[]{getString(R.string.s_game_diff_1),
                                getString(R.string.s_game_diff_2),
                                getString(R.string.s_game_diff_3),
                                getString(R.string.s_game_diff_4)}, true, SettingsItem.Position.middle),
                regularItemType);


        // game length
        settings[27] = new SettingsEntry(
                new OptionRowAdapter(null, ActivitySettingsAlarm.this,
                        alarm,
                        getString(R.string.s_game_length),
                        SettingsCategory.game.ordinal(),
                        AppSettings.AlarmField.challengeLength.ordinal(),
                        new String[]{getString(R.string.s_game_length_1),
                                getString(R.string.s_game_length_2),
                                getString(R.string.s_game_length_3)}, true, SettingsItem.Position.bottom),
                regularItemType);


        // ADVANCED

        // advanced header
        settings[28] = new SettingsEntry(
                new ColorRowView(null, ActivitySettingsAlarm.this,
                        null,
                        getString(R.string.s_advanced),
                        SettingsCategory.advanced.ordinal(),
                        0, color),
                regularItemType);

        // max duration choice
        settings[29] = new SettingsEntry(
                new OptionRowAdapter(new DurationHandler(), ActivitySettingsAlarm.this,
                        alarm,
                        getString(R.string.s_advanced_duration),
                        SettingsCategory.advanced.ordinal(),
                        AppSettings.AlarmField.alarmDuration.ordinal(),
                        new String[]{String.format("%d", 10) + " " + getString(R.string.s_x_minutes_abbreviation),
                                String.format("%d", 30) + " " + getString(R.string.s_x_minutes_abbreviation),
                                String.format("%d", 1) + " " + getString(R.string.s_x_hours_abbreviation),
                                getString(R.string.s_no_limit)}, true, SettingsItem.Position.middle),
                regularItemType);

        // display choice
        settings[30] = new SettingsEntry(
                new OptionRowAdapter(new DisplayModeHandler(), ActivitySettingsAlarm.this,
                        alarm,
                        getString(R.string.s_advanced_display),
                        SettingsCategory.advanced.ordinal(),
                        AppSettings.AlarmField.alertDisplay.ordinal(),
                        new String[]{getString(R.string.s_advanced_display_on),
                                getString(R.string.s_advanced_display_off)}, false, SettingsItem.Position.bottom),
                regularItemType);


        // Rows are stored at fixed indices 0 to 30, which fill the 31-slot array, so adding a row
        // means resizing the array; an empty slot would throw a NullPointerException at itemType
        // in the loops below. Rows built with a null handler get no extra handling here. The two
        // header rows (8 and 28) pass null settings and field 0, and they sit above their groups
        // of middle and bottom rows.
        SettingsEntry[] regularSettings;
        SettingsItem[] settingsItems;

        // when isTimerSlot is set, leave the timer rows out of the list
        if (isTimerSlot) {

            // determine size of section to be removed
            int blankCount = 0;
            // The first pass counts the tagged rows so the result array can be sized exactly. With
            // the rows above, four match (indices 0, 1, 9 and 11), so 31 - 4 = 27 rows remain.
            for (int i = 0; i < settings.length; i++)
                if (settings[i].itemType.equals(timerItemType))
                    blankCount++;

            regularSettings = new SettingsEntry[settings.length - blankCount];

            // fill truncated list
            int j = 0;
            // The second pass copies the untagged rows in table order; j counts the slots written
            // and ends equal to regularSettings.length.
            for (int i = 0; i < settings.length; i++)
                if (!settings[i].itemType.equals(timerItemType)) {
                    regularSettings[j++] = settings[i];
                }

            // Only the SettingsItem goes to the adapter; the tag is used for nothing but this
            // filter.
            settingsItems = new SettingsItem[regularSettings.length];
            for (int i = 0; i < regularSettings.length; i++)
                settingsItems[i] = regularSettings[i].item;
        } else {
            // For alarm slots all 31 rows are shown, in table order.
            settingsItems = new SettingsItem[settings.length];

            for (int i = 0; i < settings.length; i++)
                settingsItems[i] = settings[i].item;
        }

        // The adapter is built from whichever array the branch above produced, so row positions in
        // the list shift by four after the group row when the timer rows are removed.
        adapter = new ItemArrayAdapter(ActivitySettingsAlarm.this, settingsItems);
        settingsList.setAdapter(adapter);

        // Index 0 moves the list only when it is not already at the top, so no jump happens when
        // nothing would change; any other saved index is always applied with its top offset.
        if (mainScrollIndex != -1) {
            if (mainScrollIndex == 0) {
                if (settingsList.getFirstVisiblePosition() != 0)
                    settingsList.setSelectionFromTop(mainScrollIndex, mainScrollTop);
            } else {
                settingsList.setSelectionFromTop(mainScrollIndex, mainScrollTop);
            }
        }

        // ScrollRangeListener is given this activity.
        settingsList.setOnScrollListener(new ScrollRangeListener(this));

        // The title shows the alarm's name field, shortened by setTitleText.
        setTitleText(AlarmUtils.alarmDb.alarmSettings[alarmIndex].getValue(AppSettings.AlarmField.name.ordinal()));
    }

    /**
     * Names longer than 22 characters are cut to their first 21 characters plus "...". For
     * example, a 30-character name becomes 24 characters, while a name of exactly 22 characters is
     * shown unchanged.
     */
    final void setTitleText(String preferencesTitleText) {

        if (preferencesTitleText.length() > 22)
            preferencesTitleText = preferencesTitleText.substring(0, 21) + "...";

        // fetch preferences title textview
        TextView titleText = (TextView) findViewById(ResourceIds.settingsTitle);

        // set title text
        titleText.setText(preferencesTitleText);
    }


    // when activity closes return from picker activity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The billing helper gets the first look at every result. When it returns true, the result
        // counts as handled and the switch is skipped.
        if (!AlarmUtils.settingsStore.billing.onActivityResult(requestCode, resultCode, data))

            switch (requestCode) {

                // on a successful result, refresh list
                case alarmRequestCode:


                    // Any other result code leaves the list as it is; other request codes fall
                    // through the switch without a matching case.
                    if (resultCode == Activity.RESULT_OK)
                        if (adapter != null)
                            adapter.notifyDataSetChanged();

                    break;
            }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
    }


    @Override
    public void onPause() {

        super.onPause();

        // The assignment inside the argument stores alarmIndex in AlarmsFragment.selectedAlarmId,
        // and the same value is passed to the reset prompt check.
        AlarmUtils.showResetPromptIfNeeded(ActivitySettingsAlarm.this, AlarmsFragment.selectedAlarmId = alarmIndex);

        // alarmIndex is passed as the id to findAlarmById, and that alarm is rescheduled relative
        // to the current time on every pause, so edits made on this screen reach the scheduler
        // before rescheduleAlarm(-1) runs.
        AlarmUtils.alarmRegistry.findAlarmById(alarmIndex).reschedule(System.currentTimeMillis());

        AlarmUtils.alarmRegistry.rescheduleAlarm(-1);

        // dismiss dialog if previously shown
        if (alarmDialog != null) {
            // Dismissing and then clearing the static field means no later handler or pause acts
            // on a dialog that belonged to this window.
            AlarmUtils.dismissSafely(alarmDialog);
            alarmDialog = null;
        }

        // dismiss time picker dialog if open
        if (timePickerDialog != null) {
            // The time picker is cleared in the same way, because the offset and snooze limit
            // handlers keep it in a static field as well.
            AlarmUtils.dismissSafely(timePickerDialog);
            timePickerDialog = null;
        }

        // Passing 0 for both animations turns off the transition when the pause was caused by
        // starting the audio picker.
        if (audioPickerOpen)
            overridePendingTransition(0, 0);
    }


    // when resuming
    @Override
    public void onResume() {

        super.onResume();

        // The flag is reset on every resume, whether or not the picker was the reason for the
        // pause.
        audioPickerOpen = false;

        // Redraws the rows so values changed while this screen was paused, such as a tone chosen
        // in the audio picker, are shown.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Only the default state is saved; when the activity is recreated, onCreate reads
        // alarmIndex from the launching intent again and the scroll fields start from their
        // initial values.
        super.onSaveInstanceState(outState);
    }


    // toggle listener for toggle rows
    class PreAlarmToggleHandler implements ColorRowView.ColorSelectionListener {

        /**
         * The pre-alarm toggle needs no checks, so the change passed in as runnable is applied at
         * once.
         */
        @Override
        public void onSelect(Runnable runnable, Activity activity, PairPreferences pairs, int resourceIndex, ArrayAdapter<?> adapter, boolean checked) {

            runnable.run();
        }
    }


    // Listener for pre alarm offset
    class PreAlarmOffsetHandler implements ActionListItem.ItemClickHandler {
        final ActivitySettingsAlarm owner = ActivitySettingsAlarm.this;

        /**
         * Opens a minute picker for the pre-alarm offset, seeded with the alarm's own time so the
         * dialog can relate the offset to it.
         */
        @Override
        public void onItemClick(Activity activity, PairPreferences pairs, int resourceIndex, ArrayAdapter<?> adapter) {

            // set time in dialog to current alarm time
            Calendar currTime = Calendar.getInstance();

            // fetch alarm time
            int hour = AlarmUtils.alarmDb.alarmSettings[alarmIndex].getInt(AppSettings.AlarmField.hour.ordinal());
            // The hour is stored on a 12-hour clock with a separate AM/PM index into
            // AmPm.values().
            int minute = AlarmUtils.alarmDb.alarmSettings[alarmIndex].getInt(AppSettings.AlarmField.minute.ordinal());
            AppSettings.AmPm amPm = AppSettings.AmPm.values()[AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.amPm.ordinal())];


            // update time in dialog alarm time
            currTime.set(Calendar.MINUTE, minute);
            // Converts the stored time to a 24-hour value: 12 AM gives 0, other AM hours stay as
            // they are, 12 PM stays 12, and other PM hours add 12, so 7 PM gives 19. The date,
            // seconds and milliseconds keep the current values from Calendar.getInstance().
            if (amPm == AppSettings.AmPm.am)
                if (hour == 12)
                    currTime.set(Calendar.HOUR_OF_DAY, 0);
                else
                    currTime.set(Calendar.HOUR_OF_DAY, hour);
            else if (hour == 12)
                currTime.set(Calendar.HOUR_OF_DAY, hour);
            else
                currTime.set(Calendar.HOUR_OF_DAY, hour + 12);


            // start new minute/time picker
            if (timePickerDialog != null)
                AlarmUtils.dismissSafely(timePickerDialog);


            // The dialog gets the alarm's minute and the stored offset, or 0 when pre-alarm is
            // off, plus the converted time in milliseconds. Its result goes to
            // PreAlarmChoiceListener together with the row adapter. Any picker still open was
            // dismissed just above, so only one is kept in the static field.
            timePickerDialog = new MinutePickerDialog(activity,
                    AlarmState.AlarmKind.preAlarm,
                    new PreAlarmChoiceListener(this, adapter),
                    AlarmUtils.alarmDb.alarmSettings[alarmIndex].getInt(AppSettings.AlarmField.minute.ordinal()),
                    AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.preAlarmEnabled.ordinal()) == AppSettings.OnOff.on.ordinal() ?
                            AlarmUtils.alarmDb.alarmSettings[alarmIndex].getInt(AppSettings.AlarmField.preAlarmOffset.ordinal()) : 0,
                    currTime.getTimeInMillis()
            );

            timePickerDialog.show();
        }
    }


    // Listener for snooze limit
    class SnoozeLimitHandler implements ActionListItem.ItemClickHandler {
        final ActivitySettingsAlarm owner = ActivitySettingsAlarm.this;

        /**
         * Same flow as the pre-alarm offset handler, but for the snooze limit row.
         */
        @Override
        public void onItemClick(Activity activity, PairPreferences pairs, int resourceIndex, ArrayAdapter<?> adapter) {

            // set time in dialog to current alarm time
            Calendar currTime = Calendar.getInstance();

            // fetch alarm time
            int hour = AlarmUtils.alarmDb.alarmSettings[alarmIndex].getInt(AppSettings.AlarmField.hour.ordinal());
            int minute = AlarmUtils.alarmDb.alarmSettings[alarmIndex].getInt(AppSettings.AlarmField.minute.ordinal());
            AppSettings.AmPm amPm = AppSettings.AmPm.values()[AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.amPm.ordinal())];


            // update time in dialog alarm time
            currTime.set(Calendar.MINUTE, minute);
            // The same 12-hour to 24-hour conversion is used: 12 AM gives 0, 12 PM gives 12, and
            // other PM hours add 12, for example 3 PM gives 15.
            if (amPm == AppSettings.AmPm.am)
                if (hour == 12)
                    currTime.set(Calendar.HOUR_OF_DAY, 0);
                else
                    currTime.set(Calendar.HOUR_OF_DAY, hour);
            else if (hour == 12)
                currTime.set(Calendar.HOUR_OF_DAY, hour);
            else
                currTime.set(Calendar.HOUR_OF_DAY, hour + 12);


            // start new minute/time picker
            if (timePickerDialog != null)
                AlarmUtils.dismissSafely(timePickerDialog);


            // The snooze limit is seeded only when snooze is on, otherwise with 0, and the choice
            // is returned through SnoozeChoiceListener.
            timePickerDialog = new MinutePickerDialog(activity,
                    AlarmState.AlarmKind.snoozeLimit,
                    new SnoozeChoiceListener(this, adapter),
                    AlarmUtils.alarmDb.alarmSettings[alarmIndex].getInt(AppSettings.AlarmField.minute.ordinal()),
                    AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.snoozeEnabled.ordinal()) == AppSettings.OnOff.on.ordinal() ?
                            AlarmUtils.alarmDb.alarmSettings[alarmIndex].getInt(AppSettings.AlarmField.snoozeLimit.ordinal()) : 0,
                    currTime.getTimeInMillis()
            );

            timePickerDialog.show();
        }
    }


    // Listener for when user selects pre-alarm tone
    class PreAlarmToneHandler implements ActionListItem.ItemClickHandler {

        /**
         * Opens the audio picker for the pre-alarm tone of this alarm; the list is refreshed in
         * onResume when the picker returns.
         */
        @Override
        public void onItemClick(Activity activity, PairPreferences pairs, int resourceIndex, ArrayAdapter<?> adapter) {

            // Set before startActivity so that the onPause this call triggers already sees it.
            audioPickerOpen = true;
            // The picker receives the picker type as an ordinal of PickerType and the alarm index
            // under AUDIO_NUMBER_KEY.
            startActivity(new Intent(activity, ActivityPickerAudio.class)
                    .putExtra(ActivityPickerAudio.PICKER_TYPE_KEY, ActivityPickerAudio.PickerType.preAlarm.ordinal())
                    .putExtra(ActivityPickerAudio.AUDIO_NUMBER_KEY, ActivitySettingsAlarm.this.alarmIndex));
        }
    }


    // Listener for when user selects alarm tone, starts audio picker activity
    class AlarmToneHandler implements ActionListItem.ItemClickHandler {

        @Override
        public void onItemClick(Activity activity, PairPreferences pairs, int resourceIndex, ArrayAdapter<?> adapter) {

            audioPickerOpen = true;
            // Same as the pre-alarm tone handler but with PickerType.alarm, so the main tone entry
            // is the one being edited.
            startActivity(new Intent(activity, ActivityPickerAudio.class)
                    .putExtra(ActivityPickerAudio.PICKER_TYPE_KEY, ActivityPickerAudio.PickerType.alarm.ordinal())
                    .putExtra(ActivityPickerAudio.AUDIO_NUMBER_KEY, ActivitySettingsAlarm.this.alarmIndex));
        }
    }


    // warns before turning vibration off while the alarm tone is off
    class VibrationConfirmHandler implements ColorRowView.ColorSelectionListener {
        final ActivitySettingsAlarm owner = ActivitySettingsAlarm.this;

        /**
         * Turning vibration on, or turning it off while the alarm tone is on, applies immediately;
         * only turning it off while the tone is off shows the warning.
         */
        @Override
        public void onSelect(Runnable runnable, Activity activity, PairPreferences pairs, int resourceIndex, ArrayAdapter<?> adapter, boolean checked) {

            boolean applyNow = true;
            if (!checked) // if turning off, warn if alarm disabled
                if (AppSettings.OnOff.values()[pairs.getIndex(AppSettings.AlarmField.alarmEnabled.ordinal())] == AppSettings.OnOff.off) {
                    // In this case the change is not applied here; runnable is handed to the
                    // dialog's listener instead.
                    applyNow = false;

                    // setup dialog to warn that the alarm would be silent
                    AlertDialog vibrationDialog = new AlertDialog.Builder(activity).create();
                    vibrationDialog.setTitle(activity.getString(R.string.dialog_invalid_setting));
                    vibrationDialog.setMessage(activity.getString(R.string.dialog_vibration_off_or_silence));
                    // The positive button carries the platform's cancel label and a listener that
                    // is not given runnable; the negative button's ToneResetClickListener is given
                    // the settings, adapter and runnable.
                    vibrationDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(android.R.string.cancel), new AlarmSettingsNoopListener(this));
                    vibrationDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.dialog_silence_cancel), new ToneResetClickListener(this, pairs, adapter, runnable));
                    // Not cancelable, so the back key cannot close the dialog and one of the two
                    // buttons has to be chosen.
                    vibrationDialog.setCancelable(false);
                    vibrationDialog.show();
                }

            // Reached with applyNow still true whenever no warning was shown.
            if (applyNow)
                runnable.run();
        }
    }


    // warns before turning the alarm tone off while vibration is off or sleep is allowed
    class VibePatternHandler implements ColorRowView.ColorSelectionListener {
        final ActivitySettingsAlarm owner = ActivitySettingsAlarm.this, activity = ActivitySettingsAlarm.this;

        @Override
        public void onSelect(Runnable runnable, Activity activity, PairPreferences pairs, int resourceIndex, ArrayAdapter<?> adapter, boolean checked) {

            boolean applyNow = true;
            // Only turning the tone off is checked; turning it on always applies at once.
            if (!checked) { // if turning off, warn if alarm would be silent

                DialogInterface.OnClickListener buttonListener = null;
                String message = null;

                // Vibration and the alert display mode are read from the edited settings, each as
                // an index into its enum's values().
                AppSettings.OnOff vibration = AppSettings.OnOff.values()[pairs.getIndex(AppSettings.AlarmField.alarmVibeEnabled.ordinal())];

                AppSettings.AlertDisplay alertDisplay = AppSettings.AlertDisplay.values()[pairs.getIndex(AppSettings.AlarmField.alertDisplay.ordinal())];
                // The cases are checked in this order, so when vibration is off and sleep is
                // allowed, only the combined message is shown, with VibrationEnableListener. Sleep
                // allowed alone uses AdvancedDisplayListener, and vibration off alone uses
                // VibeDialogClickListener.
                if (vibration == AppSettings.OnOff.off && alertDisplay == AppSettings.AlertDisplay.allowSleep) {
                    message = activity.getString(R.string.dialog_allow_sleep_and_vibration_off_or_silence);
                    buttonListener = new VibrationEnableListener(this, pairs, adapter, runnable);
                } else if (alertDisplay == AppSettings.AlertDisplay.allowSleep) {
                    message = activity.getString(R.string.dialog_allow_sleep_or_silence);
                    buttonListener = new AdvancedDisplayListener(this, pairs, adapter, runnable);
                } else if (vibration == AppSettings.OnOff.off) {
                    message = activity.getString(R.string.dialog_vibration_off_or_silence);
                    buttonListener = new VibeDialogClickListener(this, pairs, adapter, runnable);
                }

                // message stays null when vibration is on and sleep is not allowed; then no dialog
                // is shown and the change is applied below.
                if (message != null) {

                    applyNow = false;

                    // setup dialog to warn that the alarm would be silent
                    AlertDialog vibrationDialog = new AlertDialog.Builder(activity).create();
                    vibrationDialog.setTitle(activity.getString(R.string.dialog_invalid_setting));
                    vibrationDialog.setMessage(message);
                    // The confirm button's listener is the one chosen above and carries runnable;
                    // the cancel button's listener does not.
                    vibrationDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.dialog_tone_off_ok), buttonListener);
                    vibrationDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.dialog_tone_off_cancel), new SettingsNoopListener(this));
                    // Not cancelable, so the back key cannot close the dialog and one of the two
                    // buttons has to be chosen.
                    vibrationDialog.setCancelable(false);
                    vibrationDialog.show();
                }
            }

            if (applyNow)
                runnable.run();
        }
    }


    // starts a test run of the chosen game
    class GameTestHandler implements ActionListItem.ItemClickHandler {

        /**
         * Starts a trial of the game type stored for this alarm, using its stored length and
         * difficulty.
         */
        @Override
        public void onItemClick(Activity activity, PairPreferences pairs, int resourceIndex, ArrayAdapter<?> adapter) {

            // Each stored index is read from the settings by alarmIndex and turned into its enum
            // through values().
            AppSettings.ChallengeType type = AppSettings.ChallengeType.values()[AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.challengeType.ordinal())];
            AppSettings.ChallengeLength length = AppSettings.ChallengeLength.values()[AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.challengeLength.ordinal())];
            AppSettings.ChallengeDifficulty diff = AppSettings.ChallengeDifficulty.values()[AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.challengeDiff.ordinal())];

            // Each type opens its own class, always with null as the second argument: equation
            // opens AdditionGame, addition opens AdditionCalculator, and memory opens
            // ChallengeView. A type with no case here opens nothing.
            switch (type) {

                case equation:
                    new AdditionGame(activity, null, length, diff).show();
                    break;

                case addition:
                    new AdditionCalculator(activity, null, length, diff).show();
                    break;

                case memory:
                    new ChallengeView(activity, null, length, diff).show();
                    break;
            }
        }
    }


    // Listener for button to launch the name picker dialog
    class AlarmListDialogHandler implements ActionListItem.ItemClickHandler {
        final ActivitySettingsAlarm activity = ActivitySettingsAlarm.this;

        @Override
        public void onItemClick(Activity activity, PairPreferences pairs, int resourceIndex, ArrayAdapter<?> adapter) {

            // Any earlier name dialog is dismissed before the static field is replaced.
            if (alarmDialog != null)
                AlarmUtils.dismissSafely(alarmDialog);

            // The dialog starts from the current value at resourceIndex, and its result is passed
            // to InputCallback together with the settings, the index and the adapter.
            alarmDialog = new AlarmDialog(activity, pairs.getValue(resourceIndex), AlarmDialog.ListType.alarms,
                    new InputCallback(this, pairs, resourceIndex, adapter)
            );

            alarmDialog.show();
        }
    }


    // stores the chosen group
    class GroupSelectionHandler implements OptionRowAdapter.OptionChangeListener {

        /**
         * Calls AlarmUtils.reorderAlarm with the settings, the field, this alarm's index and the
         * chosen option before the change runnable runs.
         */
        @Override
        public void onOptionSelected(Runnable runnable, Runnable altRun, Activity activity, PairPreferences pairs, int resourceIndex, ArrayAdapter<?> adapter, int optionIndex) {

            AlarmUtils.reorderAlarm(pairs, resourceIndex, alarmIndex, optionIndex);

            runnable.run();
        }
    }


    // max duration choice needs no extra handling
    class DurationHandler implements OptionRowAdapter.OptionChangeListener {

        @Override
        public void onOptionSelected(Runnable runnable, Runnable altRun, Activity activity, PairPreferences pairs, int resourceIndex, ArrayAdapter<?> adapter, int optionIndex) {

            // Applies the chosen duration at once.
            runnable.run();
        }
    }


    // warns when allowing sleep while the alarm tone is off
    class DisplayModeHandler implements OptionRowAdapter.OptionChangeListener {

        @Override
        public void onOptionSelected(Runnable runnable, Runnable altRun, Activity activity, PairPreferences pairs, int resourceIndex, ArrayAdapter<?> adapter, int optionIndex) {

            // Tone on/off is read as an index into OnOff.values().
            AppSettings.OnOff enabled = AppSettings.OnOff.values()[pairs.getIndex(AppSettings.AlarmField.alarmEnabled.ordinal())];

            // warn user to enable tone if trying
            if (optionIndex == AppSettings.AlertDisplay.allowSleep.ordinal() &&
                    enabled == AppSettings.OnOff.off) {

                final AlertDialog dialog = new AlertDialog.Builder(ActivitySettingsAlarm.this).create();
                dialog.setTitle(getString(R.string.dialog_invalid_setting));
                dialog.setMessage(getString(R.string.dialog_allow_dim_no_alarm_tone));
                // The only button is OK, handled by SettingsDialogClickListener; unlike the
                // vibration warnings, this dialog stays cancelable.
                dialog.setButton(AlertDialog.BUTTON_POSITIVE,
                        getString(android.R.string.ok),
                        new SettingsDialogClickListener(this));
                dialog.show();

                // altRun runs straight after show(), without waiting for the dialog to be closed.
                altRun.run();
            } else
                runnable.run();

        }
    }


    // class to handle updating alarm color in all views/child rows
    class ColorChangeHandler implements ButtonRowAdapter.RowActionListener {

        /**
         * Recolors the rows after the color option changes.
         */
        @Override
        public boolean onRowAction(Activity activity, PairPreferences pairs, int resourceIndex, ArrayAdapter<?> adapter, int optionIndex) {

            // optionIndex is used directly as an index into AlarmColor.values(), so the row's five
            // icons follow the enum order.
            AppSettings.AlarmColor color = AppSettings.AlarmColor.values()[optionIndex];
            // Walks every item the adapter holds; only ColorRowView items are changed.
            for (int i = 0; i < ((ItemArrayAdapter) adapter).items.length; i++) {
                SettingsItem item = ((ItemArrayAdapter) adapter).items[i];
                if (item instanceof ColorRowView)
                    ((ColorRowView) item.children[i]).setColor(color);
            }

            // One notify after the loop redraws all rows at once.
            adapter.notifyDataSetChanged();

            // Always returns false.
            return false;
        }
    }


    // pairs a settings row with its item type
    class SettingsEntry {

        /**
         * The row shown in the list.
         */
        SettingsItem item;
        /**
         * The tag that onCreate compares with timerItemType to decide whether the row stays for
         * timer slots.
         */
        String itemType;

        /**
         * Pairs a row with the tag the isTimerSlot filter tests.
         */
        SettingsEntry(SettingsItem item, String itemType) {
            this.item = item;
            this.itemType = itemType;
        }
    }

}
