/*
 * Builds a plain-text email bug report with a random report number, the app and device versions
 * and the instructions string, and opens it through a chooser from the owner's activity. It then
 * logs the number and dismisses the progress dialog it was given.
 */
package com.ixronix.alarmclocklib;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;

class BugReportSender implements Runnable {
  final ActivitySettingsGeneral.BugReportListener owner;
  final ProgressDialog progressDialog;

  BugReportSender(ActivitySettingsGeneral.BugReportListener owner,
                  ProgressDialog progressDialog) {
    this.owner = owner;
    this.progressDialog = progressDialog;
  }

  @Override public void run() {
    // Math.random() is in [0, 1), so the number ranges from 0 to 9999; for example, 0.4271 gives
    // 4271.
    int bugReportNumber = (int) (Math.random() * 10000);

    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
          new String[] {ResourceIds.supportEmail, ""});
    emailIntent
          .putExtra(android.content.Intent.EXTRA_SUBJECT,
                ResourceIds.appName + " Bug Report #" + String.valueOf(bugReportNumber));
    emailIntent.putExtra(
          android.content.Intent.EXTRA_TEXT,
          owner.activity.getString(R.string.gen_s_bug_report_instructions)
                + "\n\n" + "Android:" + Build.VERSION.RELEASE + " App:" + ResourceIds.appVersion
                + " Model:" + Build.MANUFACTURER + " " + Build.MODEL + " \n\n");
    emailIntent.setType("text/plain");
    owner.activity.startActivity(Intent.createChooser(emailIntent,
          owner.activity.getString(R.string.send_email)));

    PersistentLog.log("user sent bug report #" + String.valueOf(bugReportNumber));
    // Only the first two characters of the number reach the error log: 4271 becomes "4271xx", is
    // cut to "42" and is logged as #42XX. The padding keeps short numbers working, so 7 gives
    // "7x".
    PersistentLog.logError("user sent bug report starting with #"
          + (String.valueOf(bugReportNumber) + "xx").substring(0, 2) + "XX", -1);
    AlarmUtils.dismissSafely(progressDialog);
  }
}
