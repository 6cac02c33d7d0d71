/*
 * Logger that writes to android.util.Log behind an adjustable threshold. Each two-argument level
 * method passes a null throwable to its three-argument form, which asks isLoggable with that level
 * before writing; log() does the same through Log.println unless forced.
 */
package io.fabric.sdk.android;

import android.util.Log;

/**
 * Priorities follow android.util.Log: verbose, debug, info, warn, error.
 */
public class DefaultLogger implements Logger {

  private int logLevel;

  public DefaultLogger() {
    // The default threshold of Log.INFO hides verbose and debug output.
    logLevel = Log.INFO;
  }

  public DefaultLogger(int level) {
    this.logLevel = level;
  }

  @Override
  public void w(String tag, String text) {
    w(tag, text, null);
  }

  @Override
  public void w(String tag, String text, Throwable throwable) {
    if (isLoggable(tag, Log.WARN)) {
      Log.w(tag, text, throwable);
    }
  }

  @Override
  public void e(String tag, String text) {
    e(tag, text, null);
  }

  @Override
  public void e(String tag, String text, Throwable throwable) {
    if (isLoggable(tag, Log.ERROR)) {
      Log.e(tag, text, throwable);
    }
  }

  @Override
  public void v(String tag, String text) {
    v(tag, text, null);
  }

  @Override
  public void v(String tag, String text, Throwable throwable) {
    if (isLoggable(tag, Log.VERBOSE)) {
      Log.v(tag, text, throwable);
    }
  }

  @Override
  public void d(String tag, String text) {
    d(tag, text, null);
  }

  @Override
  public void d(String tag, String text, Throwable throwable) {
    if (isLoggable(tag, Log.DEBUG)) {
      Log.d(tag, text, throwable);
    }
  }

  @Override
  public void i(String tag, String text) {
    i(tag, text, null);
  }

  @Override
  public void i(String tag, String text, Throwable throwable) {
    if (isLoggable(tag, Log.INFO)) {
      Log.i(tag, text, throwable);
    }
  }

  @Override
  public void log(int priority, String tag, String text) {
    log(priority, tag, text, false);
  }

  @Override
  public void log(int priority, String tag, String text, boolean forceLog) {
    // forceLog skips the threshold check.
    if (forceLog || isLoggable(tag, priority)) {
      // Log.println takes no throwable, so this path writes only the text.
      Log.println(priority, tag, text);
    }
  }

  @Override
  public boolean isLoggable(String tag, int priority) {
    // A message passes when it is at or above the threshold, or when Log.isLoggable enables that
    // tag at that priority.
    return logLevel <= priority || Log.isLoggable(tag, priority);
  }

  @Override
  public int getLogLevel() {
    return logLevel;
  }

  @Override
  public void setLogLevel(int logLevel) {
    // Takes effect on the next call and is not range-checked; a level above Log.ASSERT (7) lets
    // through only tags enabled per priority and forced log() calls.
    this.logLevel = logLevel;
  }
}
