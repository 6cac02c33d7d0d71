/*
 * Setup-finished callback: after logging, it stops when result.d() is false or owner.billingHelper
 * is null, and otherwise passes true, the owner's items and listener2 to billingHelper.a.
 */
package com.ixronix.alarmclocklib;

class BillingSetupListener implements com.example.android.trivialdrivesample.util.h.d {
  final GooglePlayBilling owner;

  BillingSetupListener(GooglePlayBilling owner) {
    this.owner = owner;
  }

  @Override public void a(com.example.android.trivialdrivesample.util.i result) {
    PersistentLog.log("Google Play in app billing setup finished");

    if (!result.d()) {
      PersistentLog.log("Error: Google Play IAB Start Error");
      return;
    }
    if (owner.billingHelper == null) return;

    owner.billingHelper.a(true, owner.items, owner.listener2);
  }
}
