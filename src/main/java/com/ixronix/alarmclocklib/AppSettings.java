/*
 * Builds the app's settings model over one private SharedPreferences file and one editor shared by
 * every group: ALARM_SLOT_COUNT alarm groups, TONE_SLOT_COUNT tone groups, one general group and
 * one alarm map. Each group is a PairPreferences with a prefix and an array of PrefPair entries,
 * where an enum ordinal is the array index. Each entry has a key name and a default, which is
 * either a plain string or an option array with a default ordinal. toAlarmIndex and toToneIndex
 * give each alarm index two adjacent tone slots.
 */
package com.ixronix.alarmclocklib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's stored settings: general, per-alarm, per-tone
 * and the alarm map, all backed by one SharedPreferences file.
 */
public class AppSettings
{
    /**
     * Length of the run of previous-alarm-name entries in the general group; with the current
     * GeneralField list they fill entries 12 to 26.
     */
    public static final int MAX_PREVIOUS_ALARM_NAMES = 15;
    public static final int MAX_PREVIOUS_GROUP_NAMES = 15;
    public static final int GROUP_NAME_COUNT = 5;
    /**
     * Default of every alarm-map entry after the size entry.
     */
    public static final int UNSET_INDEX = -1;
    /**
     * Index of the map-size entry in AlarmMapSettings; the new-alarm flow reads the stored size
     * through this index.
     */
    public static final int FIRST_INDEX = 0;
    /**
     * Position of the fixed resource-string entry at the head of the list returned by
     * getGroupNames.
     */
    public static final int DEFAULT_INDEX = 0;

    public static final String MAP_SIZE_KEY = "MAP_SIZE";

    /**
     * Added to AlarmScheduler.firstIndex to give ALARM_SLOT_COUNT.
     */
    static final int DEFAULT_ALARM_COUNT = 40;
    static final String NOT_SET_VALUE = "<<NOT YET SET>>";
    /**
     * Default name of every alarm slot.
     */
    static final String NEVER_USED_NAME = "alarm<<neverbeenused>>";

    // Two tone settings per alarm slot, plus two more.
    static final int ALARM_SLOT_COUNT = AlarmScheduler.firstIndex + DEFAULT_ALARM_COUNT;
    static final int TONE_SLOT_COUNT = (ALARM_SLOT_COUNT * 2) + 2;

    /**
     * Each option array lists its enum's names in declaration order, because defaults are given as
     * enum ordinals next to the array. For example, OnOff.off.ordinal() is 1 and ON_OFF_OPTIONS[1]
     * is "off". Reordering an enum without its array, or the reverse, breaks that match.
     */
    public static final String[] ON_OFF_OPTIONS = new String[]
            {OnOff.on.name(), OnOff.off.name()};
    private static final String[] ON_OFF_SYSTEM_OPTIONS = new String[]
            {OnOffSystem.on.name(), OnOffSystem.off.name(), OnOffSystem.system.name()};
    private static final String[] YES_NO_OPTIONS = new String[]
            {YesNo.yes.name(), YesNo.no.name()};
    private static final String[] AM_PM_OPTIONS = new String[]
            {AmPm.am.name(), AmPm.pm.name()};
    private static final String[] COLOR_OPTIONS = new String[]
            {AlarmColor.orange.name(), AlarmColor.blue.name(), AlarmColor.purple.name(),
                    AlarmColor.green.name(), AlarmColor.red.name()};
    private static final String[] GRAPHIC_OPTIONS = new String[]
            {AlarmGraphic.basicAlarmClock.name(), AlarmGraphic.work.name(), AlarmGraphic.school.name(),
                    AlarmGraphic.party.name(), AlarmGraphic.veryImportant.name(), AlarmGraphic.lazyDay.name()};
    private static final String[] ALARM_KIND_OPTIONS = new String[]
            {AlarmKind.countDown.name(), AlarmKind.weekly.name()};
    private static final String[] DURATION_OPTIONS = new String[]
            {DurationLimit.min10.name(), DurationLimit.min30.name(), DurationLimit.hr1.name(),
                    DurationLimit.noLimit.name()};
    private static final String[] PULSE_OPTIONS = new String[]
            {PulseStyle.longPulse.name(), PulseStyle.shortPulse.name(), PulseStyle.full.name(), PulseStyle.varied.name()};
    private static final String[] ALERT_DISPLAY_OPTIONS = new String[]
            {AlertDisplay.keepOn.name(), AlertDisplay.allowSleep.name()};
    private static final String[] SNOOZE_DURATION_OPTIONS = new String[]
            {SnoozeDuration.min1.name(), SnoozeDuration.min3.name(), SnoozeDuration.min5.name(),
                    SnoozeDuration.min8.name(), SnoozeDuration.min10.name(), SnoozeDuration.min12.name(),
                    SnoozeDuration.min15.name(), SnoozeDuration.min30.name()};
    private static final String[] CHALLENGE_TYPE_OPTIONS = new String[]
            {ChallengeType.memory.name(), ChallengeType.addition.name(), ChallengeType.equation.name()};
    private static final String[] CHALLENGE_DIFF_OPTIONS = new String[]
            {ChallengeDifficulty.diff1.name(), ChallengeDifficulty.diff2.name(), ChallengeDifficulty.diff3.name(),
                    ChallengeDifficulty.diff4.name()};
    private static final String[] CHALLENGE_LENGTH_OPTIONS = new String[]
            {ChallengeLength.len1.name(), ChallengeLength.len2.name(), ChallengeLength.len3.name()};
    private static final String[] VIEW_SIZE_OPTIONS = new String[]
            {ViewSize.compact.name(), ViewSize.normal.name(), ViewSize.extrLarge.name()};

    /**
     * Five fixed group options with no backing enum, as many as GROUP_NAME_COUNT. The alarm
     * default is index 0, the empty string.
     */
    private static final String[] GROUP_OPTIONS = new String[]
            {"", "Work", "School", "Group A", "Group B"};

    /**
     * For N alarm slots, toAlarmIndex and toToneIndex reach tone indices 0 to 2N - 1, so 2N and 2N
     * + 1 are the last two of the 2N + 2 toneSettings entries.
     */
    public static final int GROUP_BASE_INDEX = (ALARM_SLOT_COUNT * 2);
    public static final int GROUP_END_INDEX = (ALARM_SLOT_COUNT * 2) + 1;

    /**
     * Filled in the constructor; entry i is built with key i, so its prefix is "Tone Settings i".
     */
    public ToneSettings[] toneSettings = new ToneSettings[TONE_SLOT_COUNT];

    /**
     * Entry i is built with key i, so its prefix is "Alarm Settings i".
     */
    public AlarmSettings[] alarmSettings = new AlarmSettings[ALARM_SLOT_COUNT];
    public GeneralSettings generalSettings;
    public AlarmMapSettings alarmMapSettings;

    Context context;
    public SharedPreferences preferences;
    /**
     * Every group is handed this same editor, so edits made through different groups gather in one
     * pending change set.
     */
    SharedPreferences.Editor editor;

    /**
     * context is set before any group is built because GeneralSettings reads it through this outer
     * instance for its default app title and group names.
     */
    AppSettings(Context c)
    {
        context = c;
        // Every group reads and writes its keys in this one app-private file.
        preferences = c.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        editor = preferences.edit();
        for (int i = 0; i < ALARM_SLOT_COUNT; i++)
        {
            alarmSettings[i] = new AlarmSettings(preferences, editor, i);
        }
        for (int i = 0; i < TONE_SLOT_COUNT; i++)
        {
            toneSettings[i] = new ToneSettings(preferences, editor, i);
        }
        generalSettings = new GeneralSettings(preferences, editor);
        alarmMapSettings = new AlarmMapSettings(preferences, editor);
    }

    /**
     * Maps i to 2i; with toToneIndex giving 2i + 1 the two never overlap, e.g. i = 3 gives 6 and
     * 7. Callers keep i within 0 to ALARM_SLOT_COUNT - 1 so both results stay inside toneSettings.
     */
    public int toAlarmIndex(int index)
    {
        return index * 2;
    }

    public int toToneIndex(int index)
    {
        return (index * 2) + 1;
    }

    /**
     * Ordinals index AlarmSettings.pairs and count is values().length, so each constant needs a
     * PrefPair in the AlarmSettings constructor or its array entry stays null.
     */
    public enum AlarmField
    {
        onOff,

        name,

        // Names from COLOR_OPTIONS.
        color,

        // Names from GRAPHIC_OPTIONS.
        graphic,

        type,

        hour,

        minute,

        amPm,

        days,

        alarmEnabled,

        alarmDuration,

        alarmVibeEnabled,

        // Names from PULSE_OPTIONS.
        alarmVibePulse,

        // Names from ALERT_DISPLAY_OPTIONS.
        alertDisplay,

        // Off by default.
        preAlarmEnabled,

        preAlarmOffset,

        // On by default.
        snoozeEnabled,

        // On by default.
        snoozeFlip,

        snoozeLimit,

        // On by default.
        snoozeAllowChangeDuring,

        snoozeDuration,

        // Off by default.
        snoozePreAlarm,

        // Off by default.
        challengeEnabled,

        challengeType,

        challengeDiff,

        challengeLength,

        group,

        lastDisableTime,

        snoozeExpireTime,

        ringingStartedTime,

        snoozedCount,

        tempOffset,

        viewSize,

        countDownToTimeMillis
    }

    public enum ViewSize
    {
        compact,
        normal,
        extrLarge
    }

    public enum ChallengeLength
    {
        len1,
        len2,
        len3
    }

    public enum ChallengeDifficulty
    {
        diff1,
        diff2,
        diff3,
        diff4
    }

    public enum ChallengeType
    {
        memory,
        addition,
        equation
    }

    public enum SnoozeDuration
    {

        min1,
        min3,
        min5,
        min8,
        min10,
        min12,
        min15,
        min30
    }

    public enum AlertDisplay
    {
        keepOn,
        allowSleep
    }

    public enum PulseStyle
    {
        longPulse,
        shortPulse,
        full,
        varied
    }

    public enum DurationLimit
    {
        min10,
        min30,
        hr1,
        noLimit
    }

    public enum AlarmKind
    {
        countDown,
        weekly
    }

    public enum AlarmGraphic
    {
        basicAlarmClock,
        work,
        school,
        party,
        veryImportant,
        lazyDay
    }

    public enum AlarmColor
    {
        orange,
        blue,
        purple,
        green,
        red
    }

    public enum AmPm
    {
        am,
        pm
    }

    public enum YesNo
    {
        yes,
        no
    }

    // Tri-state option: on, off or follow the system.
    public enum OnOffSystem
    {
        on,
        off,
        system
    }

    public enum OnOff
    {
        on,
        off
    }

    /**
     * Per-slot alarm group; it sets the inherited prefs, editor, prefix, count and pairs members
     * directly.
     */
    public class AlarmSettings extends PairPreferences
    {
        AlarmSettings(SharedPreferences p, SharedPreferences.Editor e, int key)
        {


            prefs = p;
            editor = e;

            // The slot number tells the groups apart, e.g. key 3 gives "Alarm Settings 3".
            prefix = "Alarm Settings " + Integer.toString(key);

            count = AlarmField.values().length;
            pairs = new PrefPair[count];

            // Populate alarm setting keys and default values
            pairs[AlarmField.onOff.ordinal()] = new PrefPair(AlarmField.onOff.name(),
                    ON_OFF_OPTIONS, OnOff.on.ordinal());

            // Every slot starts with NEVER_USED_NAME.
            pairs[AlarmField.name.ordinal()] = new PrefPair(AlarmField.name.name(), NEVER_USED_NAME);
            pairs[AlarmField.color.ordinal()] = new PrefPair(AlarmField.color.name(),
                    COLOR_OPTIONS, AlarmColor.orange.ordinal());
            pairs[AlarmField.graphic.ordinal()] = new PrefPair(AlarmField.graphic.name(),
                    GRAPHIC_OPTIONS, AlarmGraphic.basicAlarmClock.ordinal());
            pairs[AlarmField.type.ordinal()] = new PrefPair(AlarmField.type.name(),
                    ALARM_KIND_OPTIONS, AlarmKind.weekly.ordinal());
            // Hour and minute defaults are plain strings, "7" and "00", with no option list, so
            // nothing here limits their range.
            pairs[AlarmField.hour.ordinal()] = new PrefPair(AlarmField.hour.name(), "7");

            pairs[AlarmField.minute.ordinal()] = new PrefPair(AlarmField.minute.name(), "00");

            pairs[AlarmField.amPm.ordinal()] = new PrefPair(AlarmField.amPm.name(),
                    AM_PM_OPTIONS, AmPm.am.ordinal());
            pairs[AlarmField.days.ordinal()] = new PrefPair(AlarmField.days.name(), ".XXXXX.");

            pairs[AlarmField.alarmEnabled.ordinal()] = new PrefPair(AlarmField.alarmEnabled.name(),
                    ON_OFF_OPTIONS, OnOff.on.ordinal());
            // min30 is ordinal 1, so the default names DURATION_OPTIONS[1].
            pairs[AlarmField.alarmDuration.ordinal()] = new PrefPair(AlarmField.alarmDuration.name(),
                    DURATION_OPTIONS, DurationLimit.min30.ordinal());

            // Off by default.
            pairs[AlarmField.alarmVibeEnabled.ordinal()] = new PrefPair(AlarmField.alarmVibeEnabled.name(),
                    ON_OFF_OPTIONS, OnOff.off.ordinal());

            pairs[AlarmField.alarmVibePulse.ordinal()] = new PrefPair(AlarmField.alarmVibePulse.name(),
                    PULSE_OPTIONS, PulseStyle.longPulse.ordinal());
            pairs[AlarmField.alertDisplay.ordinal()] = new PrefPair(AlarmField.alertDisplay.name(),
                    ALERT_DISPLAY_OPTIONS, AlertDisplay.keepOn.ordinal());

            // off by default
            pairs[AlarmField.preAlarmEnabled.ordinal()] = new PrefPair(AlarmField.preAlarmEnabled.name(),
                    ON_OFF_OPTIONS, OnOff.off.ordinal());

            // Plain numeric string, like snoozeLimit's default of 15; no option list constrains
            // either.
            pairs[AlarmField.preAlarmOffset.ordinal()] = new PrefPair(AlarmField.preAlarmOffset.name(),
                    String.valueOf(5));

            // on by default
            pairs[AlarmField.snoozeEnabled.ordinal()] = new PrefPair(AlarmField.snoozeEnabled.name(),
                    ON_OFF_OPTIONS, OnOff.on.ordinal());
            // on by default
            pairs[AlarmField.snoozeFlip.ordinal()] = new PrefPair(AlarmField.snoozeFlip.name(),
                    ON_OFF_OPTIONS, OnOff.on.ordinal());

            pairs[AlarmField.snoozeLimit.ordinal()] = new PrefPair(AlarmField.snoozeLimit.name(),
                    String.valueOf(15));

            // allow change by default on
            pairs[AlarmField.snoozeAllowChangeDuring.ordinal()] = new PrefPair(AlarmField.snoozeAllowChangeDuring.name(),
                    ON_OFF_OPTIONS, OnOff.on.ordinal());

            // default to 10 mins
            pairs[AlarmField.snoozeDuration.ordinal()] = new PrefPair(AlarmField.snoozeDuration.name(),
                    SNOOZE_DURATION_OPTIONS, SnoozeDuration.min10.ordinal());

            // off by default
            pairs[AlarmField.snoozePreAlarm.ordinal()] = new PrefPair(AlarmField.snoozePreAlarm.name(),
                    ON_OFF_OPTIONS, OnOff.off.ordinal());

            // challenge off by default
            pairs[AlarmField.challengeEnabled.ordinal()] = new PrefPair(AlarmField.challengeEnabled.name(),
                    ON_OFF_OPTIONS, OnOff.off.ordinal());

            // memory game first
            pairs[AlarmField.challengeType.ordinal()] = new PrefPair(AlarmField.challengeType.name(),
                    CHALLENGE_TYPE_OPTIONS, ChallengeType.memory.ordinal());

            // diff2 is ordinal 1, so the default is the second of the four difficulties.
            pairs[AlarmField.challengeDiff.ordinal()] = new PrefPair(AlarmField.challengeDiff.name(),
                    CHALLENGE_DIFF_OPTIONS, ChallengeDifficulty.diff2.ordinal());

            pairs[AlarmField.challengeLength.ordinal()] = new PrefPair(AlarmField.challengeLength.name(),
                    CHALLENGE_LENGTH_OPTIONS, ChallengeLength.len1.ordinal());

            // group options.
            pairs[AlarmField.group.ordinal()] = new PrefPair(AlarmField.group.name(),
                    GROUP_OPTIONS, 0);

            // Time and counter fields all default to the string "0": this one, snoozeExpireTime,
            // ringingStartedTime, snoozedCount, tempOffset and countDownToTimeMillis.
            pairs[AlarmField.lastDisableTime.ordinal()] = new PrefPair(AlarmField.lastDisableTime.name(),
                    "0");

            pairs[AlarmField.snoozeExpireTime.ordinal()] = new PrefPair(AlarmField.snoozeExpireTime.name(),
                    "0");


            pairs[AlarmField.ringingStartedTime.ordinal()] = new PrefPair(AlarmField.ringingStartedTime.name(),
                    "0");

            pairs[AlarmField.snoozedCount.ordinal()] = new PrefPair(AlarmField.snoozedCount.name(),
                    "0");

            pairs[AlarmField.tempOffset.ordinal()] = new PrefPair(AlarmField.tempOffset.name(),
                    "0");


            // normal is ordinal 1, the middle of VIEW_SIZE_OPTIONS.
            pairs[AlarmField.viewSize.ordinal()] = new PrefPair(AlarmField.viewSize.name(),
                    VIEW_SIZE_OPTIONS, ViewSize.normal.ordinal());

            pairs[AlarmField.countDownToTimeMillis.ordinal()] = new PrefPair(AlarmField.countDownToTimeMillis.name(), String.valueOf(0));
        }
    }

    /**
     * Ordinals index ToneSettings.pairs; as with AlarmField, each constant needs a PrefPair in the
     * ToneSettings constructor.
     */
    public enum ToneField
    {

        volume,

        file,

        audioName,

        audioType,

        audioCatagory,

        nextIndex,

        nextSeek,

        fade
    }

    /**
     * General group whose pairs array holds one entry per single-value GeneralField, then three
     * runs: previous alarm names, previous group names and group names. The three start fields
     * record where each run begins.
     */
    public class GeneralSettings extends PairPreferences
    {
        int previousAlarmNamesStart;
        int previousGroupNamesStart;
        int groupNamesStart;

        GeneralSettings(SharedPreferences p, SharedPreferences.Editor e)
        {

            prefs = p;
            editor = e;

            prefix = "General Settings";

            // Each of the three list fields shares its own enum slot with the first entry of its
            // run, so each run adds its length minus one. That gives 14 + 14 here and
            // GROUP_NAME_COUNT - 1 = 4 below, for 15 + 28 + 4 = 47 entries.
            int compressionCount = MAX_PREVIOUS_ALARM_NAMES - 1;
            compressionCount += (MAX_PREVIOUS_GROUP_NAMES - 1);


            count = GeneralField.values().length + compressionCount + GROUP_NAME_COUNT - 1;
            pairs = new PrefPair[count];
            pairs[GeneralField.settingsVersion.ordinal()] = new PrefPair(GeneralField.settingsVersion.name(), "1");
            pairs[GeneralField.muteOn.ordinal()] = new PrefPair(GeneralField.muteOn.name(),
                    ON_OFF_OPTIONS, OnOff.off.ordinal());
            pairs[GeneralField.showIconInStatusBar.ordinal()] = new PrefPair(GeneralField.showIconInStatusBar.name(),
                    YES_NO_OPTIONS, YesNo.no.ordinal());
            pairs[GeneralField.myAppPackageName.ordinal()] = new PrefPair(GeneralField.myAppPackageName.name(),
                    NOT_SET_VALUE);
            // The default title comes from a string resource, so the outer context must already be
            // set.
            pairs[GeneralField.myAppTitle.ordinal()] = new PrefPair(GeneralField.myAppTitle.name(),
                    context.getString(R.string.alarm_my_app));

            pairs[GeneralField.clockTheme.ordinal()] = new PrefPair(GeneralField.clockTheme.name(), String.valueOf(0));
            pairs[GeneralField.time24Hour.ordinal()] = new PrefPair(GeneralField.time24Hour.name(),
                    ON_OFF_SYSTEM_OPTIONS, OnOffSystem.system.ordinal());
            pairs[GeneralField.startWeekOnSunday.ordinal()] = new PrefPair(GeneralField.startWeekOnSunday.name(),
                    ON_OFF_SYSTEM_OPTIONS, OnOffSystem.system.ordinal());
            pairs[GeneralField.alarmNumExpanded.ordinal()] = new PrefPair(GeneralField.alarmNumExpanded.name(),
                    "-1");

            pairs[GeneralField.widgetTheme.ordinal()] = new PrefPair(GeneralField.widgetTheme.name(),
                    WIDGET_THEME_OPTIONS, WidgetTheme.whiteOnBlack.ordinal());

            pairs[GeneralField.gdprConsentBackup.ordinal()] = new PrefPair(GeneralField.gdprConsentBackup.name(),
                    CONSENT_OPTIONS, ConsentChoice.unknown.ordinal());

            pairs[GeneralField.lastAlarmBroadcastMillis.ordinal()] = new PrefPair(GeneralField.lastAlarmBroadcastMillis.name(),
                    String.valueOf(-1));
            // lastAlarmBroadcastMillis has ordinal 11, so this run starts at 12, the ordinal of
            // previousAlarmNames, and fills 12 to 26.
            previousAlarmNamesStart = GeneralField.lastAlarmBroadcastMillis.ordinal() + 1;
            for (int c = previousAlarmNamesStart; c < previousAlarmNamesStart + MAX_PREVIOUS_ALARM_NAMES; c++)
            {
                // Keys use the absolute array index, "previousAlarmNames12" to
                // "previousAlarmNames26", so adding or moving a GeneralField before this point
                // changes these key names.
                pairs[c] = new PrefPair(GeneralField.previousAlarmNames.name() + c, "");
            }

            // Starts at 27 and fills 27 to 41, with keys "previousGroupNames27" onward.
            previousGroupNamesStart = previousAlarmNamesStart + MAX_PREVIOUS_ALARM_NAMES;
            for (int c = previousGroupNamesStart; c < previousGroupNamesStart + MAX_PREVIOUS_GROUP_NAMES; c++)
            {
                pairs[c] = new PrefPair(GeneralField.previousGroupNames.name() + c, "");
            }

            // Starts at 42; the five group-name entries fill 42 to 46, the last index of the
            // 47-entry array.
            groupNamesStart = previousGroupNamesStart + MAX_PREVIOUS_GROUP_NAMES;

            // Entry c takes element c - groupNamesStart of the provider's names, e.g. entry 44
            // takes element 2; the provider is called once per entry.
            for (int c = groupNamesStart; c < groupNamesStart + GROUP_NAME_COUNT; c++)
            {
                // getDefaultGroupNames(context) must return at least GROUP_NAME_COUNT entries.
                pairs[c] = new PrefPair(GeneralField.groupNames.name() + c,
                        ResourceIds.audioProvider.getDefaultGroupNames(context)[c - groupNamesStart]);
            }
        }

        /**
         * index counts from the start of the group-name run and must stay within 0 to
         * GROUP_NAME_COUNT - 1. Index 0 writes entry 42, which getGroupNames never reads, and
         * index 4 writes entry 46.
         */
        public void setGroupName(int index, String name)
        {
            setString(groupNamesStart + index, name);
        }

        /**
         * Returns GROUP_NAME_COUNT names: the resource string at DEFAULT_INDEX, then the stored
         * values of entries groupNamesStart + 1 to groupNamesStart + 4.
         */
        public String[] getGroupNames()
        {

            // First option is always "None"
            String[] names = new String[GROUP_NAME_COUNT];
            names[DEFAULT_INDEX] = context.getString(R.string.s_group_none);

            for (int c = 1; c < GROUP_NAME_COUNT; c++)
            {
                names[c] = getValue(groupNamesStart + c);
            }
            return names;
        }

        /**
         * Both values lie past every tone index that toAlarmIndex and toToneIndex give for valid
         * alarm slots.
         */
        public int getGroupBaseIndex()
        {
            return GROUP_BASE_INDEX;
        }

        public int getGroupEndIndex()
        {
            return GROUP_END_INDEX;
        }
    }

    /**
     * The three runs in GeneralSettings start right after lastAlarmBroadcastMillis, so it must
     * stay the last single-value constant. A constant added after it would have its slot
     * overwritten by the first run.
     */
    public enum GeneralField
    {
        settingsVersion,
        muteOn,

        showIconInStatusBar,

        myAppPackageName,

        myAppTitle,

        clockTheme,

        time24Hour,

        startWeekOnSunday,

        alarmNumExpanded,

        widgetTheme,

        gdprConsentBackup,

        lastAlarmBroadcastMillis,

        previousAlarmNames,

        previousGroupNames,

        groupNames

    }

    public enum ConsentChoice
    {
        personalized,
        nonPersonalized,
        unknown,
        notEurope
    }

    public enum WidgetTheme
    {
        whiteOnBlack,
        white,
        blackOnWhite,
        black
    }

    /**
     * Nine levels with full last; tone volume defaults to full, ordinal 8 of VOLUME_OPTIONS.
     */
    public enum VolumeLevel
    {
        veryLow,

        v2,
        v3,
        v4,
        v5,
        v6,
        v7,
        v8,
        full
    }

    /**
     * Tone fade defaults to instant, ordinal 0 of FADE_OPTIONS.
     */
    public enum FadeTime
    {
        instant,
        sec3,
        sec10,
        sec30,
        min1,
        min3,
        min5
    }

    /**
     * Per-slot tone group built like AlarmSettings, with "Tone Settings " plus the slot number as
     * prefix and one entry per ToneField.
     */
    public class ToneSettings extends PairPreferences
    {
        ToneSettings(SharedPreferences p, SharedPreferences.Editor e, int key)
        {


            prefs = p;
            editor = e;

            prefix = "Tone Settings " + Integer.toString(key);

            count = ToneField.values().length;

            pairs = new PrefPair[count];

            pairs[ToneField.volume.ordinal()] = new PrefPair(
                    ToneField.volume.name(), VOLUME_OPTIONS, VolumeLevel.full.ordinal());
            // file defaults to the empty string; nextIndex and nextSeek default to "0".
            pairs[ToneField.file.ordinal()] = new PrefPair(ToneField.file.name(), "");

            pairs[ToneField.audioName.ordinal()] = new PrefPair(ToneField.audioName.name(),
                    "<XXX PUT SOMETHING HERE FROM AUDIOPICKER>");

            pairs[ToneField.audioType.ordinal()] = new PrefPair(ToneField.audioType.name(),
                    AUDIO_TYPE_OPTIONS, AudioType.alarm.ordinal());
            pairs[ToneField.audioCatagory.ordinal()] = new PrefPair(ToneField.audioCatagory.name(),
                    "XXX PUT SOMETHING HERE FROM AUDIOPICKER");

            pairs[ToneField.nextIndex.ordinal()] = new PrefPair(ToneField.nextIndex.name(), "0");

            pairs[ToneField.nextSeek.ordinal()] = new PrefPair(ToneField.nextSeek.name(), "0");

            pairs[ToneField.fade.ordinal()] = new PrefPair(ToneField.fade.name(),
                    FADE_OPTIONS, FadeTime.instant.ordinal());


        }
    }

    /**
     * Tone audio type defaults to alarm, ordinal 0 of AUDIO_TYPE_OPTIONS.
     */
    public enum AudioType
    {
        alarm,
        alarmPurchased1,
        alarmPurchased2,

        ambient,
        ambientPurchased,

        song,
        artist,
        album
    }

    /**
     * These static arrays are set when the class is initialized, before any settings group is
     * constructed, so the groups can use them although they are declared later.
     */
    private static String[] VOLUME_OPTIONS = new String[]
            {VolumeLevel.veryLow.name(), VolumeLevel.v2.name(), VolumeLevel.v3.name(),
                    VolumeLevel.v4.name(), VolumeLevel.v5.name(), VolumeLevel.v6.name(),
                    VolumeLevel.v7.name(), VolumeLevel.v8.name(), VolumeLevel.full.name()};
    private static String[] FADE_OPTIONS = new String[]{FadeTime.instant.name(),
            FadeTime.sec3.name(), FadeTime.sec10.name(),
            FadeTime.sec30.name(), FadeTime.min1.name(),
            FadeTime.min3.name(), FadeTime.min5.name()
    };
    private static String[] AUDIO_TYPE_OPTIONS = new String[]{
            AudioType.alarm.name(), AudioType.alarmPurchased1.name(),
            AudioType.alarmPurchased2.name(), AudioType.ambient.name(),
            AudioType.ambientPurchased.name(), AudioType.song.name(),
            AudioType.artist.name(), AudioType.album.name()};

    private static String[] WIDGET_THEME_OPTIONS = new String[]
            {WidgetTheme.whiteOnBlack.name(), WidgetTheme.white.name(),
                    WidgetTheme.blackOnWhite.name(), WidgetTheme.black.name()};

    private static String[] CONSENT_OPTIONS = new String[]
            {ConsentChoice.personalized.name(), ConsentChoice.nonPersonalized.name(),
                    ConsentChoice.unknown.name(), ConsentChoice.notEurope.name()};


    /**
     * Alarm slot i lives at pairs index i + 1 under key "i", so callers add one to a slot number,
     * as the new-alarm flow does with getInt(index + 1).
     */
    public class AlarmMapSettings extends PairPreferences
    {
        // Entry 0 holds the map size, followed by one entry per alarm slot.
        AlarmMapSettings(SharedPreferences p, SharedPreferences.Editor e)
        {

            prefs = p;
            editor = e;
            prefix = "Alarm Map Settings";

            // One size entry plus one entry per alarm slot.
            count = ALARM_SLOT_COUNT + 1;
            pairs = new PrefPair[count];
            pairs[0] = new PrefPair(MAP_SIZE_KEY, String.valueOf(0));

            for (int a = 1; a < count; a++)
            {
                // Key is a - 1, e.g. entry 1 has key "0"; each entry starts as UNSET_INDEX, "-1".
                pairs[a] = new PrefPair(String.valueOf(a - 1), String.valueOf(UNSET_INDEX));
            }
        }
    }
}
