package io.fabric.sdk.android;

import java.util.concurrent.CountDownLatch;

class f implements k {

  final g c;
  final int b;
  final CountDownLatch a;

  f(g fabric, int kitCount) {
    this.c = fabric;
    b = kitCount;
    // kitCount must not be negative, or CountDownLatch throws. With zero, the first success fires
    // at once.
    a = new CountDownLatch(b);
  }

  // Reports success once every kit has finished.
  @Override
  public void a(Object result) {
    a.countDown();
    // Only the call that flips the flag reports, when two finish together.
    if (a.getCount() == 0 && c.q.compareAndSet(false, true)) {
      c.l.a(c);
    }
  }

  @Override
  public void a(Exception exception) {
    c.l.a(exception);
  }
}
