/*
 * Counts kit start-ups down on a latch sized to the number of kits and reports to the Fabric
 * object's own callback: success once, after the last kit, and each failure at once.
 */
package io.fabric.sdk.android;

import java.util.concurrent.CountDownLatch;

class KitsInitializationCallback implements InitializationCallback {

  final Fabric fabric;
  final int kitCount;
  final CountDownLatch kitInitializedLatch;

  KitsInitializationCallback(Fabric fabric, int kitCount) {
    this.fabric = fabric;
    this.kitCount = kitCount;
    // kitCount must not be negative, or CountDownLatch throws. With zero, the first success fires
    // at once.
    kitInitializedLatch = new CountDownLatch(kitCount);
  }

  // Reports success once every kit has finished.
  @Override
  public void success(Object result) {
    kitInitializedLatch.countDown();
    // Only the call that flips the flag reports, when two finish together.
    if (kitInitializedLatch.getCount() == 0 && fabric.initialized.compareAndSet(false, true)) {
      fabric.initializationCallback.success(fabric);
    }
  }

  @Override
  public void failure(Exception exception) {
    // A failure leaves the latch and the initialized flag alone, so it does not stop a later
    // success report.
    fabric.initializationCallback.failure(exception);
  }
}
