/*
 * Dialog click listener for the audio credits owner; its onClick has an empty body.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;

class SettingsDialogClickListener2 implements DialogInterface.OnClickListener {
  final ActivitySettingsGeneral.AudioCreditsListener owner;

  SettingsDialogClickListener2(ActivitySettingsGeneral.AudioCreditsListener owner) {
    this.owner = owner;
  }

  @Override public void onClick(DialogInterface dialog, int which) {

  }
}
