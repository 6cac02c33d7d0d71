/*
 * Supplies the alarm library with this app's fixed content through the AudioProvider interface:
 * group names, three new-alarm templates, clock themes, built-in tone tables, the tools list and
 * its store faces. Most methods index parallel static arrays, so every index must exist in each
 * array of its table. configureAlarm reads the tone tables through setTone to give a new alarm its
 * first built-in tones, and getHouseAds filters loadClockFaces by the settings store's purchases.
 * Methods taking a Context build new arrays on every call, while the tone getters without one hand
 * back the shared static rows themselves.
 */
package com.ixronix.alarmclocklifetime;

import android.app.Activity;
import android.content.Context;

import com.ixronix.alarmclocklib.ActivityClockConfig;
import com.ixronix.alarmclocklib.ActivityTimer;
import com.ixronix.alarmclocklib.AlarmUtils;
import com.ixronix.alarmclocklib.AppSettings;
import com.ixronix.alarmclocklib.AppSettings.AlarmField;
import com.ixronix.alarmclocklib.AppSettings.AudioType;
import com.ixronix.alarmclocklib.AppSettings.ToneField;
import com.ixronix.alarmclocklib.AudioProvider;
import com.ixronix.alarmclocklib.Callbacks;
import com.ixronix.alarmclocklib.ClockFace;
import com.ixronix.alarmclocklib.ClockSettings;
import com.ixronix.alarmclocklib.ClockSettings.ClockUnit;
import com.ixronix.alarmclocklib.ClockSettings.FaceStyle;
import com.ixronix.alarmclocklib.ClockSettings.Segment;

import java.util.ArrayList;

/**
 * The app's content for the library, set as ResourceIds.audioProvider at start-up: default group
 * names, new-alarm templates, clock themes, built-in tones (placeholder sounds in res/raw), the
 * tools list with its clock faces, and the house ads of the alarm screen.
 */
public class LifetimeAudioProvider implements AudioProvider {

	// ---------- groups ----------

	@Override
	public String[] getDefaultGroupNames(Context context) {
		// Index 0 is the "no group" entry.
		return new String[] { "", context.getString(R.string.default_group_work),
				context.getString(R.string.default_group_school), context.getString(R.string.default_group_weekend),
				context.getString(R.string.default_group_other) };
	}

	// ---------- new-alarm templates ----------

	static final int TEMPLATE_WAKE = 0;
	/**
	 * TEMPLATE_BASIC has no case in configureAlarm, so a basic alarm gets only the two default
	 * tones and its name.
	 */
	static final int TEMPLATE_BASIC = 1;
	static final int TEMPLATE_HARD = 2;

	/**
	 * TEMPLATE_ICONS, TEMPLATE_TITLES and TEMPLATE_DESCRIPTIONS are parallel and indexed by the
	 * TEMPLATE_ constants; getTemplateCount counts only the titles, so a template added there
	 * without an icon and a description makes getIconRes or getDescriptionRes throw.
	 */
	static final int[] TEMPLATE_ICONS = { R.drawable.new_alarm_template_wake, R.drawable.new_alarm_template_basic,
			R.drawable.new_alarm_template_hard };
	static final int[] TEMPLATE_TITLES = { R.string.template_wake_title, R.string.template_basic_title,
			R.string.template_hard_title };
	static final int[] TEMPLATE_DESCRIPTIONS = { R.string.template_wake_description,
			R.string.template_basic_description, R.string.template_hard_description };

	@Override
	public int getTemplateCount() {
		return TEMPLATE_TITLES.length;
	}

	@Override
	public int getIconRes(int index) {
		// An index outside 0 to getTemplateCount() - 1 throws ArrayIndexOutOfBoundsException; none
		// of the three getters checks the range.
		return TEMPLATE_ICONS[index];
	}

	@Override
	public int getTitleRes(int index) {
		return TEMPLATE_TITLES[index];
	}

	@Override
	public int getDescriptionRes(int index) {
		return TEMPLATE_DESCRIPTIONS[index];
	}

	/**
	 * Every template gets the first built-in alarm tone and the first pre-alarm sound; mode 1 keeps
	 * the alarm's defaults, the others change the fields named below.
	 */
	@Override
	public void configureAlarm(Context context, AppSettings.AlarmSettings alarm, AppSettings.ToneSettings alarmTone,
			AppSettings.ToneSettings otherTone, int mode) {
		// Track 0 of the alarm and ambient rows of the tone tables; these rows must stay
		// non-empty, or setTone throws for every new alarm.
		setTone(context, alarmTone, AudioType.alarm, 0);
		setTone(context, otherTone, AudioType.ambient, 0);
		// A new alarm is named after its template (the slot otherwise keeps its never-used marker).
		alarm.setString(AlarmField.name.ordinal(), context.getString(TEMPLATE_TITLES[mode]));
		// mode has already indexed TEMPLATE_TITLES above, so a value outside 0 to 2 throws before
		// this switch; default is reached only by TEMPLATE_BASIC.
		switch (mode) {
		case TEMPLATE_WAKE:
			alarm.setString(AlarmField.days.ordinal(), ".XXXXX.");
			alarm.setInt(AlarmField.preAlarmEnabled.ordinal(), AppSettings.OnOff.on.ordinal());
			// The pre-alarm offset is stored as text, like snoozeLimit in the hard template.
			alarm.setString(AlarmField.preAlarmOffset.ordinal(), "10");
			alarm.setInt(AlarmField.color.ordinal(), AppSettings.AlarmColor.blue.ordinal());
			alarm.setInt(AlarmField.graphic.ordinal(), AppSettings.AlarmGraphic.work.ordinal());
			// Only alarmTone gets a fade here; otherTone keeps what setTone and its defaults left.
			alarmTone.setInt(ToneField.fade.ordinal(), AppSettings.FadeTime.sec30.ordinal());
			break;
		case TEMPLATE_HARD:
			alarm.setInt(AlarmField.alarmVibeEnabled.ordinal(), AppSettings.OnOff.on.ordinal());
			alarm.setInt(AlarmField.challengeEnabled.ordinal(), AppSettings.OnOff.on.ordinal());
			alarm.setInt(AlarmField.challengeType.ordinal(), AppSettings.ChallengeType.memory.ordinal());
			alarm.setString(AlarmField.snoozeLimit.ordinal(), "3");
			alarm.setInt(AlarmField.color.ordinal(), AppSettings.AlarmColor.red.ordinal());
			alarm.setInt(AlarmField.graphic.ordinal(), AppSettings.AlarmGraphic.veryImportant.ordinal());
			alarmTone.setInt(ToneField.volume.ordinal(), AppSettings.VolumeLevel.full.ordinal());
			alarmTone.setInt(ToneField.fade.ordinal(), AppSettings.FadeTime.instant.ordinal());
			break;
		default:
			break;
		}
	}

	/**
	 * Stores one built-in track as the tone picker does.
	 */
	private void setTone(Context context, AppSettings.ToneSettings tone, AudioType type, int track) {
		// track must be inside the type's row; the three phone-music rows are empty, so any track
		// for those types throws ArrayIndexOutOfBoundsException. The bookmark and the title come
		// from the same index, so TONE_BOOKMARKS and TONE_TITLES must stay aligned.
		tone.setString(ToneField.file.ordinal(), getBookmarks(type)[track]);
		tone.setString(ToneField.audioName.ordinal(), getTitles(context, type)[track]);
		// The category is cleared and nextIndex and nextSeek are reset to "0", so nothing from a
		// tone previously stored in this slot carries over.
		tone.setString(ToneField.audioCatagory.ordinal(), "");
		tone.setInt(ToneField.audioType.ordinal(), type.ordinal());
		tone.setString(ToneField.nextIndex.ordinal(), "0");
		tone.setString(ToneField.nextSeek.ordinal(), "0");
	}

	// ---------- clock themes ----------

	/**
	 * A segment's fill and outline colours of 0 draw none.
	 */
	@Override
	public ClockSettings[] getThemes(Context context) {
		// Three themes: white and black pass 0 as the hand outline, so their hands have none,
		// while grey passes an outline colour. A new GradientRingPainter is built for each theme
		// on every call. White pairs the light button with the dark icon and passes false last;
		// black and grey use the reverse pairing and pass true.
		return new ClockSettings[] {
				new ClockSettings(hands(R.color.clock_theme_white_hand, 0, R.color.clock_theme_white_second),
						R.color.clock_theme_white_second, 0.04f, R.color.clock_theme_white_text, FaceStyle.withAnalog,
						new GradientRingPainter(context, GradientRingPainter.Theme.white),
						R.color.clock_theme_white_text, R.color.clock_theme_white_background,
						R.drawable.clock_theme_button_light, R.drawable.clock_theme_icon_dark, false),
				new ClockSettings(hands(R.color.clock_theme_black_hand, 0, R.color.clock_theme_black_second),
						R.color.clock_theme_black_second, 0.04f, R.color.clock_theme_black_text, FaceStyle.withAnalog,
						new GradientRingPainter(context, GradientRingPainter.Theme.black),
						R.color.clock_theme_black_text, R.color.clock_theme_black_background,
						R.drawable.clock_theme_button_dark, R.drawable.clock_theme_icon_light, true),
				new ClockSettings(hands(R.color.clock_theme_grey_hand, R.color.clock_theme_grey_outline,
						R.color.clock_theme_grey_second), R.color.clock_theme_grey_second, 0.05f,
						R.color.clock_theme_grey_text, FaceStyle.none,
						new GradientRingPainter(context, GradientRingPainter.Theme.grey),
						R.color.clock_theme_grey_text, R.color.clock_theme_grey_background,
						R.drawable.clock_theme_button_dark, R.drawable.clock_theme_icon_light, true) };
	}

	/**
	 * Hour, minute and second hands; values are half-widths and weights distances along the hand,
	 * both in units of the radius.
	 */
	private static Segment[] hands(int fill, int outline, int secondFill) {
		// Worked from the rule above, the hour hand runs from 0.05 behind the centre, 0.04 out on
		// each side up to 0.45, then narrows to a point at 0.52. The second hand has two points of
		// equal width, so it stays 0.008 on each side from -0.15 to 0.85, and it is never
		// outlined.
		return new Segment[] {
				new Segment(ClockUnit.hour, fill, outline, new float[] { 0.04f, 0.04f, 0f },
						new float[] { -0.05f, 0.45f, 0.52f }),
				new Segment(ClockUnit.minute, fill, outline, new float[] { 0.03f, 0.03f, 0f },
						new float[] { -0.05f, 0.70f, 0.78f }),
				new Segment(ClockUnit.second, secondFill, 0, new float[] { 0.008f, 0.008f },
						new float[] { -0.15f, 0.85f }) };
	}

	// ---------- tones ----------

	/**
	 * Per AudioType ordinal; the three phone-music types have no built-in tracks.
	 */
	static final int[][] TONE_FILES = {
			{ R.raw.tone_alarm_beep, R.raw.tone_alarm_bell, R.raw.tone_alarm_buzz },
			{ R.raw.tone_loud_siren, R.raw.tone_loud_horn, R.raw.tone_loud_alert },
			{ R.raw.tone_happy_chime, R.raw.tone_happy_rise, R.raw.tone_happy_bright },
			{ R.raw.tone_ambient_hum, R.raw.tone_ambient_pad, R.raw.tone_ambient_noise },
			{ R.raw.tone_nature_rain, R.raw.tone_nature_wind, R.raw.tone_nature_stream },
			{}, {}, {} };
	/**
	 * Track names; those of the purchasable types are also their product ids.
	 */
	static final String[][] TONE_BOOKMARKS = {
			{ "alarm_beep", "alarm_bell", "alarm_buzz" },
			{ "loud_siren", "loud_horn", "loud_alert" },
			{ "happy_chime", "happy_rise", "happy_bright" },
			{ "ambient_hum", "ambient_pad", "ambient_noise" },
			{ "nature_rain", "nature_wind", "nature_stream" },
			{}, {}, {} };
	/**
	 * TONE_FILES, TONE_BOOKMARKS, TONE_VOLUMES and TONE_TITLES must keep the same shape, eight
	 * rows in AudioType order with the same number of tracks in matching rows, since the getters
	 * index them all by the same ordinal and track. Each per-track value here lies between 0.7 and
	 * 1.
	 */
	static final float[][] TONE_VOLUMES = {
			{ 1f, 1f, 0.9f },
			{ 0.8f, 0.9f, 0.8f },
			{ 1f, 1f, 1f },
			{ 1f, 1f, 0.7f },
			{ 0.9f, 0.9f, 0.8f },
			{}, {}, {} };
	/**
	 * String resource ids, resolved through the passed Context by getTitles on each call.
	 */
	static final int[][] TONE_TITLES = {
			{ R.string.tone_alarm_beep, R.string.tone_alarm_bell, R.string.tone_alarm_buzz },
			{ R.string.tone_loud_siren, R.string.tone_loud_horn, R.string.tone_loud_alert },
			{ R.string.tone_happy_chime, R.string.tone_happy_rise, R.string.tone_happy_bright },
			{ R.string.tone_ambient_hum, R.string.tone_ambient_pad, R.string.tone_ambient_noise },
			{ R.string.tone_nature_rain, R.string.tone_nature_wind, R.string.tone_nature_stream },
			{}, {}, {} };

	@Override
	public int getDefaultToneRes() {
		// The same resource as the first track of the first row of TONE_FILES.
		return R.raw.tone_alarm_beep;
	}

	@Override
	public int[] getResourceIds(AudioType type) {
		// Returns the stored row itself, not a copy, so writing into it changes the table for
		// every later caller; the row is empty for the phone-music types.
		return TONE_FILES[type.ordinal()];
	}

	@Override
	public String[] getBookmarks(AudioType type) {
		return TONE_BOOKMARKS[type.ordinal()];
	}

	@Override
	public float[] getVolumes(AudioType type) {
		return TONE_VOLUMES[type.ordinal()];
	}

	@Override
	public String[] getTitles(Context context, AudioType type) {
		// An empty row yields an empty array, never null.
		int[] ids = TONE_TITLES[type.ordinal()];
		String[] titles = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			titles[i] = context.getString(ids[i]);
		}
		return titles;
	}

	// ---------- tools list and clock faces ----------

	/**
	 * Tools-list kind of an entry that is bought and, once owned, opened.
	 */
	static final String MODULE_TYPE = "module";
	/**
	 * Product id of the countdown timer module.
	 */
	static final String TIMER_PRODUCT = "timer";

	/**
	 * Same order as loadClockFaces: ToolsListFragment lists clock-face indices and ModuleListAdapter
	 * reads this array with them.
	 */
	@Override
	public ToolItem[] getItems(Context context) {
		// One buy label is shared by every entry except the tones entry, which has its own format
		// string.
		String buy = context.getString(R.string.store_item_buy_format);
		// The tones entry carries Callbacks.PURCHASE_TYPE with no product id and no activity; the
		// module entries carry their product id, and only the timer and the widget entries name an
		// activity class.
		return new ToolItem[] {
				new ToolItem(MODULE_TYPE, TIMER_PRODUCT, ActivityTimer.class,
						context.getString(R.string.store_item_timer_title),
						context.getString(R.string.store_item_timer_subtitle), buy),
				new ToolItem(Callbacks.PURCHASE_TYPE, null, null, context.getString(R.string.store_item_tones_title),
						context.getString(R.string.store_item_tones_subtitle),
						context.getString(R.string.store_item_tones_format)),
				new ToolItem(MODULE_TYPE, Callbacks.WidgetType.widget.name(), ActivityClockConfig.class,
						context.getString(R.string.store_item_widget_title),
						context.getString(R.string.store_item_widget_subtitle), buy),
				new ToolItem(MODULE_TYPE, Callbacks.WidgetType.adFree.name(), null,
						context.getString(R.string.store_item_ad_free_title),
						context.getString(R.string.store_item_ad_free_subtitle), buy),
				new ToolItem(MODULE_TYPE, Callbacks.WidgetType.everything.name(), null,
						context.getString(R.string.store_item_everything_title),
						context.getString(R.string.store_item_everything_subtitle), buy) };
	}

	@Override
	public ClockFace[] loadClockFaces(Context context) {
		// Each face repeats the matching getItems entry's product id; the tones face has none and
		// weight 0, the ad-free face weight 0.2 and the rest 0.1.
		String buy = context.getString(R.string.store_item_buy_format);
		return new ClockFace[] {
				new ClockFace(null, TIMER_PRODUCT, R.drawable.store_item_timer,
						context.getString(R.string.store_item_timer_title), buy, TIMER_PRODUCT, 0.1f),
				new ClockFace(null, null, R.drawable.store_item_tones,
						context.getString(R.string.store_item_tones_title),
						context.getString(R.string.store_item_tones_format), null, 0f),
				new ClockFace(Callbacks.WidgetType.widget, Callbacks.WidgetType.widget.name(),
						R.drawable.store_item_widget, context.getString(R.string.store_item_widget_title), buy,
						Callbacks.WidgetType.widget.name(), 0.1f),
				new ClockFace(Callbacks.WidgetType.adFree, Callbacks.WidgetType.adFree.name(),
						R.drawable.store_item_ad_free, context.getString(R.string.store_item_ad_free_title), buy,
						Callbacks.WidgetType.adFree.name(), 0.2f),
				new ClockFace(Callbacks.WidgetType.everything, Callbacks.WidgetType.everything.name(),
						R.drawable.store_item_everything, context.getString(R.string.store_item_everything_title),
						buy, Callbacks.WidgetType.everything.name(), 0.1f) };
	}

	/**
	 * The clock faces with a product the user does not own yet; their weights are the chances of
	 * being shown.
	 */
	@Override
	public ClockFace[] getHouseAds(Activity activity) {
		ArrayList<ClockFace> ads = new ArrayList<>();
		for (ClockFace face : loadClockFaces(activity)) {
			// A face becomes an ad only with a product id, a positive weight and no purchase of
			// that product. Example: with nothing bought the result is timer, widget, ad-free and
			// everything, weights 0.1, 0.1, 0.2 and 0.1; the tones face is always left out.
			if (face.productId != null && face.weight > 0 && !AlarmUtils.settingsStore.isPurchased(face.productId, true)) {
				ads.add(face);
			}
		}
		// When every product is owned the result is an empty array, not null.
		return ads.toArray(new ClockFace[0]);
	}
}
