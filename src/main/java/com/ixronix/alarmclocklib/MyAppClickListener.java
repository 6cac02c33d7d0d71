package com.ixronix.alarmclocklib;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

/**
 * Click handler that launches the app whose package name is kept in general settings. On success
 * it clears the helper's alarmMode. Otherwise it shows an alert whose title says either that no
 * app was chosen or that the chosen one can't be started.
 */
class MyAppClickListener implements View.OnClickListener {

	final AlarmActivityHelper owner;

	MyAppClickListener(AlarmActivityHelper adController) {
		owner = adController;
	}
	@Override
	public void onClick(View v) {
		// Becomes true only after startActivity returns without throwing.
		boolean launched = false;
		String errorTitle = owner.activity.getString(R.string.my_app_none_selected_title);
		String packageName = AlarmUtils.alarmDb.generalSettings.getValue(AppSettings.GeneralField.myAppPackageName.ordinal());
		// This value means no app was ever chosen, and the "none selected" title is kept.
		if (!packageName.equals(AppSettings.NOT_SET_VALUE)) {
			Intent nextApp = null;
			PackageManager manager = owner.activity.getPackageManager();
			try {

		        nextApp =
		            manager.getLaunchIntentForPackage(packageName);
		        // getLaunchIntentForPackage returns null when there is no launcher entry, so the
		        // null is turned into an exception and handled by the same catch.
		        if (null == nextApp) {
		            throw new PackageManager.NameNotFoundException();
		        }
		        nextApp.addCategory(Intent.CATEGORY_LAUNCHER);
		        owner.activity.startActivity(nextApp);
		        launched = true;
		        // alarmMode is cleared only after a successful launch.
		        owner.alarmMode = null;
		        
			} catch (Exception e) {
				errorTitle = owner.activity.getString(R.string.my_app_invalid_title);
			}
		}
		if (!launched) {
			AlertDialog alertDialog = new AlertDialog.Builder(owner.activity).create();
			alertDialog.setTitle(errorTitle);
			alertDialog.setMessage(owner.activity.getString(R.string.my_app_invalid));
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, owner.activity.getString(android.R.string.ok), new NoopDialogListener(this));
			alertDialog.show();
		}
	}

}
