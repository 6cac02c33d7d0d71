/*
 * Handles a click by storing the black widget theme in the general settings, then asks the
 * ActivityClockConfig owner to redraw its preview so the change is visible right away.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

/**
 * Switches the widget theme to black.
 */
class WidgetThemeClickListener implements View.OnClickListener{
	final ActivityClockConfig owner;

	WidgetThemeClickListener(ActivityClockConfig owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		AppSettings.GeneralSettings general = AlarmUtils.alarmDb.generalSettings;
		general.setInt(
				AppSettings.GeneralField.widgetTheme.ordinal(),
				AppSettings.WidgetTheme.black.ordinal());
		owner.updatePreview();
	}
}
