/*
 * Log line store kept as a ring of 50 string slots, plus one slot holding the index of the last
 * line written. The constructor replays the stored lines, oldest first, to PersistentLog with a
 * LAST: prefix and skips empty slots.
 */
package com.ixronix.alarmclocklib;

import android.content.SharedPreferences;

public class LogPreferences extends PairPreferences {
    static final int LINE_COUNT = 50, LINE_LIMIT = LINE_COUNT;
    static final String LAST_LINE_KEY = "LAST_LINE";//holds index of last log line in sequence

    LogPreferences(SharedPreferences prefsIn, SharedPreferences.Editor editorIn) {
        int ii, lastLine, curLine;

        prefs = prefsIn;
        editor = editorIn;
        prefix = "Log";
        count = LINE_COUNT + 1;
        pairs = new PrefPair[count];

        for (ii = 0; ii < LINE_COUNT; ii++) {
            pairs[ii] = new PrefPair(String.valueOf(ii), "");
        }

        pairs[LINE_COUNT] = new PrefPair(LAST_LINE_KEY, String.valueOf(-1));

        lastLine = getInt(LINE_COUNT);
        // With a last line of 12, the replay order is slots 13 to 49, then 0 to 12. With the
        // default -1, the first loop covers 0 to 49 and the second runs zero times.
        for (curLine = lastLine + 1; curLine < LINE_COUNT; curLine++) {
            logLine(curLine);
        }

        for (curLine = 0; curLine <= lastLine; curLine++) {
            logLine(curLine);
        }
    }

    private void logLine(int curLine) {
        String val = getValue(curLine);

        if (!val.equals("")) {
            PersistentLog.write("LAST:" + val, false);
        }
    }
}
