/*
 * Checks the settings pairs that AlarmUtils.alarmDb holds. A value written to an alarm slot
 * survives a new AppSettings built from the application, and each pair refuses the accessor of the
 * other pair type.
 */
package com.ixronix.alarmclocklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings pairs that every job reads and writes, as the app's start builds them. */
@RunWith(RobolectricTestRunner.class)
public class PairPreferencesTest {
	/**
	 * The scheduler's first alarm index is used as the slot, so the slot exists in alarmSettings.
	 */
	private final int slot = AlarmScheduler.firstIndex;

	@Test
	public void optionPairStoresItsChoiceAndReadsItBackAfterARestart() {
		AlarmUtils.alarmDb.alarmSettings[slot].setInt(AppSettings.AlarmField.amPm.ordinal(), AppSettings.AmPm.pm.ordinal());
		AlarmUtils.alarmDb.alarmSettings[slot].setString(AppSettings.AlarmField.name.ordinal(), "Gym");

		// A fresh AppSettings reads back from storage, so these asserts prove the values were
		// persisted and not just held in memory.
		AppSettings reloaded = new AppSettings(RuntimeEnvironment.getApplication());
		assertEquals(AppSettings.AmPm.pm.ordinal(), reloaded.alarmSettings[slot].getIndex(AppSettings.AlarmField.amPm.ordinal()));
		assertEquals("Gym", reloaded.alarmSettings[slot].getValue(AppSettings.AlarmField.name.ordinal()));
	}

	@Test
	public void accessorOfTheWrongPairTypeIsRefused() {
		PairPreferences alarm = AlarmUtils.alarmDb.alarmSettings[slot];
		// amPm is an option pair read with getIndex, and name is a string pair read with getValue.
		// Crossing them in either direction, for setters or getters, throws
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> alarm.setInt(AppSettings.AlarmField.name.ordinal(), 1));
		assertThrows(IllegalArgumentException.class, () -> alarm.setString(AppSettings.AlarmField.amPm.ordinal(), "pm"));
		assertThrows(IllegalArgumentException.class, () -> alarm.getIndex(AppSettings.AlarmField.name.ordinal()));
		assertThrows(IllegalArgumentException.class, () -> alarm.getInt(AppSettings.AlarmField.amPm.ordinal()));
	}
}
