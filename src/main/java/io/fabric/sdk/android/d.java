package io.fabric.sdk.android;

import android.util.Log;

/**
 * Priorities follow android.util.Log: 2 verbose, 3 debug, 4 info, 5 warn, 6 error. The methods a,
 * b, c, d and e log at warn, error, verbose, debug and info.
 */
public class d implements p {

  private int a;

  public d() {
    // The default threshold of 4 (Log.INFO) hides verbose and debug output.
    a = 4;
  }

  public d(int level) {
    this.a = level;
  }

  @Override
  public void a(String tag, String text) {
    a(tag, text, null);
  }

  @Override
  public void a(String tag, String text, Throwable throwable) {
    if (a(tag, 5)) {
      Log.w(tag, text, throwable);
    }
  }

  @Override
  public void b(String tag, String text) {
    b(tag, text, null);
  }

  @Override
  public void b(String tag, String text, Throwable throwable) {
    if (a(tag, 6)) {
      Log.e(tag, text, throwable);
    }
  }

  @Override
  public void c(String tag, String text) {
    c(tag, text, null);
  }

  @Override
  public void c(String tag, String text, Throwable throwable) {
    if (a(tag, 2)) {
      Log.v(tag, text, throwable);
    }
  }

  @Override
  public void d(String tag, String text) {
    d(tag, text, null);
  }

  @Override
  public void d(String tag, String text, Throwable throwable) {
    if (a(tag, 3)) {
      Log.d(tag, text, throwable);
    }
  }

  @Override
  public void e(String tag, String text) {
    e(tag, text, null);
  }

  @Override
  public void e(String tag, String text, Throwable throwable) {
    if (a(tag, 4)) {
      Log.i(tag, text, throwable);
    }
  }

  @Override
  public void a(int priority, String tag, String text) {
    a(priority, tag, text, false);
  }

  @Override
  public void a(int priority, String tag, String text, boolean forceLog) {
    // forceLog skips the threshold check.
    if (forceLog || a(tag, priority)) {
      Log.println(priority, tag, text);
    }
  }

  @Override
  public boolean a(String tag, int priority) {
    // A message passes when it is at or above the threshold, or when Log.isLoggable enables that
    // tag at that priority.
    return a <= priority || Log.isLoggable(tag, priority);
  }

  @Override
  public int a() {
    return a;
  }

  @Override
  public void a(int i) {
    this.a = i;
  }
}
