// Stand-in for Fabric Crashlytics (com.crashlytics.android), which no registry here serves.
// Nothing is sent anywhere: crash reports, log lines and keys go to logcat.
package com.crashlytics.android;

import android.util.Log;

/**
 * Crash reporting to logcat, under the tag "Crashlytics".
 */
public class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    /** Reports a caught exception, with its stack trace. */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "logged exception", throwable);
    }

    /** Adds a line to the crash log. */
    public static void log(String message) {
        Log.i(TAG, message);
    }

    /** Sets a key that later reports carry; a later value for the same key replaces it. */
    public static void setString(String key, String value) {
        // Stores nothing, unlike Crashlytics, which keeps the key for later reports.
        Log.i(TAG, key + " = " + value);
    }
}
