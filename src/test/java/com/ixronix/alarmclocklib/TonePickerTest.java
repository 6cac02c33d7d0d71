/*
 * Drives the audio picker through the alarm settings screen, then checks what each tap writes into
 * the alarm's tone entry in AlarmUtils.alarmDb. setUp inserts a fresh alarm and records its slot;
 * openPickerFromSettings passes that slot to the settings screen, and alarmTone reads the result
 * back. FakeMediaStore answers media queries in the tests that register it under the "media"
 * authority. The helpers find rows that are on screen and advance the main looper, since source
 * changes and closing run from posted or delayed work. tearDown and the finally blocks call
 * j.setOwned with false so ownership set by one test does not carry into the next.
 */
package com.ixronix.alarmclocklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.j;
import com.ixronix.alarmclocklib.AppSettings.AudioType;
import com.ixronix.alarmclocklib.AppSettings.ToneField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 15 (tone picker) with its part of job 22 (tone packs and single tones), from the app's own
 * start: a new alarm made as the new-alarm screen makes it, its settings screen's tone row opens
 * the picker, and the picker's own rows and buttons are clicked.
 */
@RunWith(RobolectricTestRunner.class)
public class TonePickerTest {

	/**
	 * The application of the current Robolectric environment, set again before every test.
	 */
	private Application app;
	/**
	 * The alarm's mapped number, sent as MAPPED_NUM_KEY and turned into a tone index by
	 * toAlarmIndex or toToneIndex.
	 */
	private int slot;

	/**
	 * The phone's music as MediaStore lists it: the external volume holds three songs, the
	 * internal volume none. Answers the picker's queries on audio/media (optionally for one artist
	 * or album, bound to "?"), audio/artists and audio/albums with the projected columns.
	 */
	public static class FakeMediaStore extends ContentProvider {
		/**
		 * Sort order decides the expected rows. By title it is Coffee, Daybreak, Sunrise; by
		 * artist, Aurora Band then Bean Trio; by album, Kitchen then Morning.
		 */
		static final String[][] SONGS = {
				// title, file, artist, album
				{ "Sunrise", "/storage/emulated/0/Music/sunrise.mp3", "Aurora Band", "Morning" },
				{ "Daybreak", "/storage/emulated/0/Music/daybreak.mp3", "Aurora Band", "Morning" },
				{ "Coffee", "/storage/emulated/0/Music/coffee.mp3", "Bean Trio", "Kitchen" } };

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
				String sortOrder) {
			// For a URI such as .../external/audio/artists the segments are external, audio,
			// artists. Index 0 is the volume and index 2 is the table.
			List<String> segments = uri.getPathSegments();
			MatrixCursor cursor = new MatrixCursor(projection);
			// Any volume other than external, such as the internal one, gets an empty cursor that
			// still carries the projected columns.
			if (!"external".equals(segments.get(0))) {
				return cursor;
			}
			List<String[]> songs = new ArrayList<>();
			for (String[] song : SONGS) {
				// Null selectionArgs keeps every song. Otherwise the selection text picks whether
				// the first argument is compared with the artist or the album, so non-null
				// arguments need a non-null selection.
				boolean match = selectionArgs == null
						|| (selection.contains("artist=?") && song[2].equals(selectionArgs[0]))
						|| (selection.contains("album=?") && song[3].equals(selectionArgs[0]));
				if (match) {
					songs.add(song);
				}
			}
			// Sorted by the requested column: title, artist or album.
			int key = "artist".equals(sortOrder) ? 2 : "album".equals(sortOrder) ? 3 : 0;
			songs.sort((a, b) -> a[key].compareTo(b[key]));
			// Remembers each artist or album already emitted so that grouped tables give one row
			// per group.
			List<String> groups = new ArrayList<>();
			String table = segments.get(2);
			for (String[] song : songs) {
				// Only the artists and albums tables group their rows. Any other table, such as
				// media, gets a null group and one row per song.
				String group = table.equals("artists") ? song[2] : table.equals("albums") ? song[3] : null;
				// Example: artists sorted by artist gives Aurora Band, Aurora Band, Bean Trio, and
				// the second Aurora Band is skipped, leaving two rows.
				if (group != null && groups.contains(group)) {
					continue;
				}
				// Null is added too, so for songs the list still grows by one per row and keeps
				// _id counting.
				groups.add(group);
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					switch (projection[i]) {
					// The _id is the count of groups so far, so emitted rows are numbered 1, 2, 3
					// in output order.
					case "_id": row[i] = groups.size(); break;
					// Everything after the last slash, e.g. "/storage/emulated/0/Music/coffee.mp3"
					// becomes "coffee.mp3".
					case "_display_name": row[i] = song[1].substring(song[1].lastIndexOf('/') + 1); break;
					case "_data": row[i] = song[1]; break;
					case "title": row[i] = song[0]; break;
					case "artist": row[i] = song[2]; break;
					case "album": row[i] = song[3]; break;
					// Columns the fake does not know come back as null, not as an error.
					default: row[i] = null; break;
					}
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Every tone and song "file" is a one-second sound to Robolectric's MediaPlayer.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// insertNewAlarm returns a position; the slot is read from alarmMapSettings one entry
		// after it.
		int position = AlarmUtils.insertNewAlarm(1, app);
		slot = AlarmUtils.alarmDb.alarmMapSettings.getInt(position + 1);
		// Runs whatever the insert posted to the main looper before any screen is built.
		idle();
	}

	@After
	public void tearDown() {
		// Each WidgetType name is lowercased before the call, e.g. allTonesLoud becomes
		// "alltonesloud", the key seen in the purchase log.
		for (Callbacks.WidgetType type : Callbacks.WidgetType.values()) {
			j.setOwned(type.name().toLowerCase(), false);
		}
	}

	private static void idle() {
		// Runs only tasks already due; it does not move the clock, so delayed posts stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idleFor(long millis) {
		// Moves the looper clock forward, so delayed animations and delayed finishes run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The alarm's own tone entry, the one the picker edits. */
	private AppSettings.ToneSettings alarmTone() {
		// toAlarmIndex picks the alarm tone. The pre-alarm tone sits at toToneIndex for the same
		// slot.
		return AlarmUtils.alarmDb.toneSettings[AlarmUtils.alarmDb.toAlarmIndex(slot)];
	}

	/**
	 * Opens the alarm's settings screen and taps its row titled titleRes (a tone row); the picker
	 * is started with the intent that row sends.
	 */
	private ActivityController<ActivityPickerAudio> openPickerFromSettings(int titleRes) {
		Intent settings = new Intent(app, ActivitySettingsAlarm.class).putExtra(ActivitySettingsAlarm.MAPPED_NUM_KEY, slot);
		ActivitySettingsAlarm settingsScreen = Robolectric.buildActivity(ActivitySettingsAlarm.class, settings).setup().get();
		idle();
		ListView list = settingsScreen.settingsList;
		SettingsItem[] items = ((ItemArrayAdapter) list.getAdapter()).items;
		int position = 0;
		// Searches the adapter by title. If no row has that title, the index runs past the array
		// and throws, so the test fails.
		while (!app.getString(titleRes).equals(items[position].title)) {
			position++;
		}
		// ListView only keeps visible rows as children, so the row is scrolled into view before
		// row() looks it up.
		list.setSelection(position);
		View toneRow = row(list, position);
		assertEquals(app.getString(titleRes),
				((TextView) toneRow.findViewById(ResourceIds.two_column_first_text)).getText().toString());
		// The click goes to the row's two_column_row view, not to the text, since that view is
		// what the assertions show starts the picker.
		toneRow.findViewById(ResourceIds.two_column_row).performClick();
		// The settings screen only records the start intent; the picker is then built from it by
		// hand so its extras arrive as the row sent them.
		Intent started = shadowOf(settingsScreen).getNextStartedActivity();
		assertNotNull("the tone row opens the picker", started);
		assertEquals(ActivityPickerAudio.class.getName(), started.getComponent().getClassName());
		ActivityController<ActivityPickerAudio> picker = Robolectric.buildActivity(ActivityPickerAudio.class, started).setup();
		// 1200 ms covers the picker's delayed startup work, so its first list is filled before
		// tests read it.
		idleFor(1200);
		return picker;
	}

	/** The picker as the alarm's tone row opens it. */
	private ActivityController<ActivityPickerAudio> openPickerFromSettings() {
		return openPickerFromSettings(R.string.s_tone_tone);
	}

	/** The row at position of a list on screen. */
	private static View row(ListView list, int position) {
		// Idles first so layout and any posted list refresh are done before children are read.
		idle();
		// The child index is relative to the first visible position, e.g. position 3 with first
		// visible 1 is child 2.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("row " + position + " is on screen", row);
		return row;
	}

	private static TextView name(ListView list, int position) {
		return (TextView) row(list, position).findViewById(ResourceIds.textToneName);
	}

	private static ImageView previewButton(ListView list, int position) {
		return (ImageView) row(list, position).findViewById(ResourceIds.imageSelected);
	}

	/** Taps a source in the picker's strip and waits for its list to slide in. */
	private static void chooseSource(ActivityPickerAudio picker, int index) {
		picker.itemRows[index].performClick();
		// One second of looper time lets the new source's list slide in and bind.
		idleFor(1000);
	}

	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Matches a substring anywhere in any tag's messages; entries with a null message are
			// skipped.
			if (item.msg != null && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	// ---------- the jobs, one test each ----------

	@Test
	public void pickingBuiltInToneStoresItInTheAlarmsToneSettings() {
		ActivityPickerAudio picker = openPickerFromSettings().get();
		// The alarm picker lists eight sources; the fourth is the pre-alarm sounds.
		assertEquals(8, picker.itemContainer.getChildCount());
		assertEquals(app.getString(R.string.audio_ambient), picker.itemTitles[3].getText().toString());
		chooseSource(picker, 3);

		ListView list = picker.songList;
		// Row 0 of a source list is a header with the source's own title, so tones start at row 1.
		assertEquals(app.getString(R.string.audio_ambient), name(list, 0).getText().toString());
		TextView pad = name(list, 2);
		assertEquals("Pad", pad.getText().toString());
		pad.performClick();

		// A built-in tone stores its resource name as the file, its shown name, and the source's
		// AudioType ordinal.
		assertEquals("ambient_pad", alarmTone().getValue(ToneField.file.ordinal()));
		assertEquals("Pad", alarmTone().getValue(ToneField.audioName.ordinal()));
		assertEquals(AudioType.ambient.ordinal(), alarmTone().getIndex(ToneField.audioType.ordinal()));
		// Closing happens after a delay, so half a second of looper time passes before isFinishing
		// is checked.
		idleFor(500);
		assertTrue("the picker closes after the choice", picker.isFinishing());
	}

	@Test
	public void previewPlaysAndStops() {
		ActivityPickerAudio picker = openPickerFromSettings().get();
		// pickers[0] is the source selected when the picker opens, so row 2 here is the second
		// alarm tone.
		AudioResourcePlayer tones = (AudioResourcePlayer) picker.pickers[0];
		ListView list = picker.songList;

		previewButton(list, 2).performClick();
		idle();
		assertNotNull(tones.player);
		assertTrue("the second alarm tone plays", tones.player.isPlaying());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(tones.player).getState());
		// Only the playing row shows the stop icon; the others keep play, checked through each
		// drawable's source resource id.
		assertEquals(ResourceIds.iconStop, shadowOf(previewButton(list, 2).getDrawable()).getCreatedFromResId());
		assertEquals(ResourceIds.iconPlay, shadowOf(previewButton(list, 1).getDrawable()).getCreatedFromResId());

		previewButton(list, 2).performClick();
		idle();
		// Tapping the playing row again stops it and clears player to null, not just pauses it.
		assertNull("a second tap stops the preview", tones.player);
		assertEquals(ResourceIds.iconPlay, shadowOf(previewButton(list, 2).getDrawable()).getCreatedFromResId());
		assertFalse(picker.isFinishing());
	}

	@Test
	public void songsOfThePhoneAreListedAndPickingOneStoresItsPath() {
		Robolectric.setupContentProvider(FakeMediaStore.class, "media");
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		ActivityPickerAudio picker = openPickerFromSettings().get();
		assertEquals(app.getString(R.string.audio_music), picker.itemTitles[5].getText().toString());
		assertEquals(app.getString(R.string.audio_music_all), picker.itemSubtitles[5].getText().toString());
		chooseSource(picker, 5);

		ListView list = picker.songList;
		// Four rows: the "all music" header plus the three external songs, in the title order the
		// fake sorts by.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(app.getString(R.string.audio_music_all), name(list, 0).getText().toString());
		assertEquals("Coffee", name(list, 1).getText().toString());
		assertEquals("Daybreak", name(list, 2).getText().toString());
		assertEquals("Sunrise", name(list, 3).getText().toString());
		name(list, 3).performClick();

		// A song stores its full file path, unlike built-in tones, which store a resource name.
		assertEquals("/storage/emulated/0/Music/sunrise.mp3", alarmTone().getValue(ToneField.file.ordinal()));
		assertEquals("Sunrise", alarmTone().getValue(ToneField.audioName.ordinal()));
		assertEquals(AudioType.song.ordinal(), alarmTone().getIndex(ToneField.audioType.ordinal()));
	}

	@Test
	public void tonePackStaysLockedAndItsBuyButtonEndsUnpaid() {
		ActivityPickerAudio picker = openPickerFromSettings().get();
		// The second source is the loud pack, sold as allTonesLoud.
		chooseSource(picker, 1);
		ListView list = picker.songList;
		TextView buyPack = name(list, 0);
		assertEquals(app.getString(R.string.tone_list_buy_pack, app.getString(R.string.audio_alarm_purchased1)),
				buyPack.getText().toString());
		assertEquals(app.getString(R.string.tone_list_locked, "Siren"), name(list, 1).getText().toString());
		// Captured so the test can show that neither failed purchase changes the alarm's tone.
		String before = alarmTone().getValue(ToneField.file.ordinal());

		buyPack.performClick();
		idle();
		// Both purchases end only in the log line; the key is the lowercased pack name or the
		// tone's own file name.
		assertTrue("the purchase flow ran and ended unpaid", logged("purchase for alltonesloud failed"));
		assertFalse(AlarmUtils.settingsStore.isPurchased(Callbacks.WidgetType.allTonesLoud, true));
		// No dialog means the store was reached and refused, rather than reported as unavailable.
		assertNull("no store-unavailable dialog", ShadowDialog.getLatestDialog());
		assertEquals(app.getString(R.string.tone_list_locked, "Siren"), name(list, 1).getText().toString());
		assertEquals(before, alarmTone().getValue(ToneField.file.ordinal()));
		assertFalse(picker.isFinishing());

		// A single locked tone is bought on its own; that flow ends unpaid too.
		name(list, 1).performClick();
		idle();
		assertTrue(logged("purchase for loud_siren failed"));
		assertFalse(AlarmUtils.settingsStore.isPurchased("loud_siren", true));
		assertEquals(before, alarmTone().getValue(ToneField.file.ordinal()));
	}

	// ---------- the rules and branches the jobs rest on ----------

	/** The "shuffle all" row of an artist's tracks stores the shuffle choice (the mended slip). */
	@Test
	public void shuffleAllOfAnArtistStoresTheShuffleChoice() {
		Robolectric.setupContentProvider(FakeMediaStore.class, "media");
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		ActivityPickerAudio picker = openPickerFromSettings().get();
		chooseSource(picker, 6);
		ListView artists = picker.songList;
		// Three rows: the header plus the two artists, since the fake gives one row per artist.
		assertEquals(3, artists.getAdapter().getCount());
		assertEquals(app.getString(R.string.audio_music_artist), name(artists, 0).getText().toString());
		TextView aurora = name(artists, 1);
		assertEquals("Aurora Band", aurora.getText().toString());
		aurora.performClick();
		idleFor(1000);

		// An artist's tracks open in a second list on categoryPanel, titled with the artist.
		ListView tracks = picker.categoryList;
		assertEquals(View.VISIBLE, picker.categoryPanel.getVisibility());
		assertEquals("Aurora Band", picker.titleText.getText().toString());
		assertEquals(app.getString(R.string.audio_back_to_artists), name(tracks, 0).getText().toString());
		assertEquals(app.getString(R.string.audio_shuffle_all), name(tracks, 1).getText().toString());
		// Only Aurora Band's two songs, selected by artist=?, sorted by title.
		assertEquals("Daybreak", name(tracks, 2).getText().toString());
		assertEquals("Sunrise", name(tracks, 3).getText().toString());
		name(tracks, 1).performClick();

		// Shuffle stores an empty file, a name made of the shuffle string, a space and the artist,
		// and the artist as category.
		assertEquals("", alarmTone().getValue(ToneField.file.ordinal()));
		assertEquals(app.getString(R.string.shuffle) + " Aurora Band", alarmTone().getValue(ToneField.audioName.ordinal()));
		assertEquals("Aurora Band", alarmTone().getValue(ToneField.audioCatagory.ordinal()));
		assertEquals(AudioType.artist.ordinal(), alarmTone().getIndex(ToneField.audioType.ordinal()));
		idleFor(500);
		assertTrue(picker.isFinishing());
	}

	/** An album's track is stored with its path and the album as its category; back returns. */
	@Test
	public void albumTrackIsStoredWithItsAlbumAndBackReturnsToTheAlbums() {
		Robolectric.setupContentProvider(FakeMediaStore.class, "media");
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		ActivityPickerAudio picker = openPickerFromSettings().get();
		chooseSource(picker, 7);
		// Albums are sorted by album, so Kitchen is row 1 and Morning row 2.
		assertEquals("Kitchen", name(picker.songList, 1).getText().toString());
		assertEquals("Morning", name(picker.songList, 2).getText().toString());
		name(picker.songList, 2).performClick();
		idleFor(1000);

		ListView tracks = picker.categoryList;
		assertEquals(app.getString(R.string.audio_back_to_albums), name(tracks, 0).getText().toString());
		name(tracks, 0).performClick();
		idleFor(1000);
		// The back row hides categoryPanel and shows the album list again, unchanged.
		assertEquals(View.GONE, picker.categoryPanel.getVisibility());
		assertEquals("Kitchen", name(picker.songList, 1).getText().toString());

		name(picker.songList, 1).performClick();
		idleFor(1000);
		assertEquals("Coffee", name(picker.categoryList, 2).getText().toString());
		name(picker.categoryList, 2).performClick();
		// An album track stores its path with the album as category and the album AudioType.
		assertEquals("/storage/emulated/0/Music/coffee.mp3", alarmTone().getValue(ToneField.file.ordinal()));
		assertEquals("Coffee", alarmTone().getValue(ToneField.audioName.ordinal()));
		assertEquals("Kitchen", alarmTone().getValue(ToneField.audioCatagory.ordinal()));
		assertEquals(AudioType.album.ordinal(), alarmTone().getIndex(ToneField.audioType.ordinal()));
	}

	/**
	 * Without the storage permission the song list holds only the phone's own (internal) music and
	 * the picker asks for the permission; once granted, the list is read again with the songs.
	 */
	@Test
	public void songListAsksForStoragePermissionAndReloadsWhenGranted() {
		Robolectric.setupContentProvider(FakeMediaStore.class, "media");
		ActivityPickerAudio picker = openPickerFromSettings().get();
		chooseSource(picker, 5);
		// Without the permission only the internal volume is read; the fake returns nothing there,
		// so just the header remains.
		assertEquals(1, picker.songList.getAdapter().getCount());
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);
		// The picker asks under request code 808, and the result is sent back with the same code.
		assertEquals(808, shadowOf(picker).getLastRequestedPermission().requestCode);

		// Granted first, so the picker's permission check passes when the result arrives.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// Robolectric does not deliver the dialog's answer, so the result callback is called
		// directly.
		picker.onRequestPermissionsResult(808, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		idleFor(1000);
		// After the reload the external songs are listed: header plus three.
		assertEquals(4, picker.songList.getAdapter().getCount());
		assertEquals("Coffee", name(picker.songList, 1).getText().toString());
	}

	/** Leaving the picker stops a playing preview. */
	@Test
	public void leavingThePickerStopsThePreview() {
		ActivityController<ActivityPickerAudio> controller = openPickerFromSettings();
		ActivityPickerAudio picker = controller.get();
		previewButton(picker.songList, 1).performClick();
		idle();
		AudioResourcePlayer tones = (AudioResourcePlayer) picker.pickers[0];
		assertTrue(tones.player.isPlaying());
		// Pausing is enough to stop the preview: the player is cleared at the pause step, before
		// the activity stops.
		controller.pause();
		assertNull(tones.player);
	}

	/** A pack the user owns unlocks its tones, which are then chosen, not bought. */
	@Test
	public void ownedPackUnlocksItsTones() {
		// No finally is used here; tearDown's loop passes false for every lowercased WidgetType
		// name.
		j.setOwned("alltoneswakehappy", true);
		ActivityPickerAudio picker = openPickerFromSettings().get();
		chooseSource(picker, 2);
		ListView list = picker.songList;
		// With the pack owned, row 0 shows the plain pack title instead of a buy-pack label.
		assertEquals(app.getString(R.string.audio_alarm_purchased2), name(list, 0).getText().toString());
		assertEquals("Rise", name(list, 2).getText().toString());
		name(list, 2).performClick();
		assertEquals("happy_rise", alarmTone().getValue(ToneField.file.ordinal()));
		assertEquals(AudioType.alarmPurchased2.ordinal(), alarmTone().getIndex(ToneField.audioType.ordinal()));
	}

	/** A single owned tone is unlocked on its own; the rest of its pack stays locked. */
	@Test
	public void ownedSingleToneIsUnlockedAlone() {
		j.setOwned("nature_wind", true);
		// The finally block runs even when an assertion fails; "nature_wind" is undone here, not
		// in tearDown.
		try {
			ActivityPickerAudio picker = openPickerFromSettings().get();
			chooseSource(picker, 4);
			ListView list = picker.songList;
			// Rain in the same pack is still labelled locked, while Wind shows its plain name.
			assertEquals(app.getString(R.string.tone_list_locked, "Rain"), name(list, 1).getText().toString());
			assertEquals("Wind", name(list, 2).getText().toString());
			name(list, 2).performClick();
			assertEquals("nature_wind", alarmTone().getValue(ToneField.file.ordinal()));
		} finally {
			j.setOwned("nature_wind", false);
		}
	}

	/**
	 * Opened from the tools list (no extras) the picker shows only the packs, explains itself, and
	 * a tap on an owned tone stores nothing.
	 */
	@Test
	public void pickerFromToolsListOnlySellsTones() {
		// Set before the picker is built so every pack tone is unlocked; even so, a tap must store
		// nothing.
		j.setOwned("everything", true);
		try {
			// An intent with no extras opens the picker in the tools-list mode.
			ActivityPickerAudio picker = Robolectric.buildActivity(ActivityPickerAudio.class,
					new Intent(app, ActivityPickerAudio.class)).setup().get();
			idleFor(1200);
			assertEquals(app.getString(R.string.tool_tones_market_instructions),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// Only three sources are offered here, starting with the first purchased pack.
			assertEquals(3, picker.itemContainer.getChildCount());
			assertEquals(app.getString(R.string.audio_alarm_purchased1), picker.itemTitles[0].getText().toString());
			String before = alarmTone().getValue(ToneField.file.ordinal());
			// Tapping an owned tone only shows the wrong-press dialog; the stored tone is
			// unchanged.
			name(picker.songList, 1).performClick();
			assertEquals(app.getString(R.string.tool_tones_market_wrong_press),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertEquals(before, alarmTone().getValue(ToneField.file.ordinal()));
			idleFor(500);
			// Unlike a real choice, nothing closes the picker, even after the delay.
			assertFalse(picker.isFinishing());
		} finally {
			j.setOwned("everything", false);
		}
	}

	/**
	 * The pre-alarm tone row opens the picker on the quiet sources only, and the choice goes to
	 * the alarm's pre-alarm tone entry, not its alarm tone.
	 */
	@Test
	public void preAlarmToneRowEditsThePreAlarmTone() {
		// The wake-up template has the pre-alarm on.
		int position = AlarmUtils.insertNewAlarm(0, app);
		// Replaces the slot made in setUp with this new alarm's slot.
		slot = AlarmUtils.alarmDb.alarmMapSettings.getInt(position + 1);
		// Kept to show that choosing a pre-alarm tone leaves the alarm tone alone.
		String alarmFile = alarmTone().getValue(ToneField.file.ordinal());
		ActivityPickerAudio picker = openPickerFromSettings(R.string.s_pre_alarm_tone).get();
		// The pre-alarm picker offers five sources, with ambient first and music third.
		assertEquals(5, picker.itemContainer.getChildCount());
		assertEquals(app.getString(R.string.audio_ambient), picker.itemTitles[0].getText().toString());
		assertEquals(app.getString(R.string.audio_music), picker.itemTitles[2].getText().toString());

		// Row 3 of the ambient list is the soft noise tone, stored at toToneIndex for this slot.
		name(picker.songList, 3).performClick();
		AppSettings.ToneSettings preAlarmTone = AlarmUtils.alarmDb.toneSettings[AlarmUtils.alarmDb.toToneIndex(slot)];
		assertEquals("ambient_noise", preAlarmTone.getValue(ToneField.file.ordinal()));
		assertEquals("Soft noise", preAlarmTone.getValue(ToneField.audioName.ordinal()));
		assertEquals(alarmFile, alarmTone().getValue(ToneField.file.ordinal()));
	}

	/** In landscape the sources sit in the vertical strip beside the lists. */
	@Test
	@Config(qualifiers = "land")
	public void landscapeUsesTheVerticalStrip() {
		ActivityPickerAudio picker = openPickerFromSettings().get();
		// The landscape layout has no horizontal strip; the eight sources are children of the
		// vertical container.
		assertNull(picker.horizontalScroll);
		assertNotNull(picker.verticalScroll);
		assertEquals(8, ((ViewGroup) picker.findViewById(ResourceIds.pickerAudioVerticalContainer)).getChildCount());
		chooseSource(picker, 3);
		name(picker.songList, 1).performClick();
		assertEquals("ambient_hum", alarmTone().getValue(ToneField.file.ordinal()));
	}
}
