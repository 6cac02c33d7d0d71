/*
 * Holds two static tables that turn SettingsItem.Visibility and SettingsItem.Position constants
 * into case numbers. Each array is indexed by a constant's ordinal and holds 1 to 4 or 1 to 3,
 * with 0 for any constant not assigned.
 */
package com.ixronix.alarmclocklib;

/**
 * Lookup tables for switch statements on the SlidingPanel enums.
 */
class EnumSwitchMapping {

	/**
	 * Sized from values().length so that every ordinal has a slot; for example, view maps to 4.
	 */
	static final int[] $SwitchMap$com$mcc$alarmclocklib$SlidingPanel$State = new int[SettingsItem.Visibility.values().length];
	static final int[] $SwitchMap$com$mcc$alarmclocklib$SlidingPanel$Position;

	static {
		// Each assignment has its own try, so a NoSuchFieldError for one constant leaves only that
		// slot at 0 and the rest are still filled.
		try {
			$SwitchMap$com$mcc$alarmclocklib$SlidingPanel$State[SettingsItem.Visibility.hiding.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$mcc$alarmclocklib$SlidingPanel$State[SettingsItem.Visibility.showing.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$mcc$alarmclocklib$SlidingPanel$State[SettingsItem.Visibility.hidden.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$mcc$alarmclocklib$SlidingPanel$State[SettingsItem.Visibility.view.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$mcc$alarmclocklib$SlidingPanel$Position = new int[SettingsItem.Position.values().length];
		try {
			$SwitchMap$com$mcc$alarmclocklib$SlidingPanel$Position[SettingsItem.Position.bottom.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$mcc$alarmclocklib$SlidingPanel$Position[SettingsItem.Position.middle.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$mcc$alarmclocklib$SlidingPanel$Position[SettingsItem.Position.top.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
	}
}
