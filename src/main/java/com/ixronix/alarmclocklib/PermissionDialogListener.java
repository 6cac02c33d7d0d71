/*
 * Builds an intent for the system overlay-permission screen with a package: URI naming this app,
 * so that screen opens on this app's entry, and starts it from the fragment. getActivity() is
 * dereferenced, so the fragment must be attached when OK is tapped.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * OK of the overlay permission prompt: opens the system screen where this app may be allowed to
 * draw over other apps, so the alarm screen can come up over them.
 */
class PermissionDialogListener implements DialogInterface.OnClickListener {
    final AlarmsFragment owner;

    PermissionDialogListener(AlarmsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + owner.getActivity().getPackageName()));
        owner.startActivity(intent);
    }
}
