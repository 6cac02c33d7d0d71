/*
 * Checks PersistentLog through Robolectric's captured logcat. Each logged line reaches the
 * "Crashlytics" tag, logError reports once per error id, and init replays the stored ring under
 * "alarmClockLog" with a "LAST:" prefix. The captured log is shared by every call in a test, so
 * each check filters by tag and text instead of counting all lines.
 */
package com.ixronix.alarmclocklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 24: PersistentLog keeps its ring of lines and hands each line to the crash-report sink the
 * app's start set (CrashlyticsLogger over the Crashlytics stand-in, which writes to logcat).
 */
@RunWith(RobolectricTestRunner.class)
public class PersistentLogTest {

	private static List<String> logcat(String tag) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Appends the throwable's message after " / ", so an exception report reads as "logged
			// exception / tone missing".
			lines.add(item.msg + (item.throwable == null ? "" : " / " + item.throwable.getMessage()));
		}
		return lines;
	}

	@Test
	public void logLineReachesTheCrashReportSink() {
		PersistentLog.log("alarm #3 set");

		List<String> sink = logcat("Crashlytics");
		// The check is endsWith because the line carries something in front of the logged text.
		assertTrue(sink.get(sink.size() - 1).endsWith(" alarm #3 set"));
	}

	@Test
	public void errorIsReportedAsAnExceptionOncePerId() {
		PersistentLog.logError("tone missing", PersistentLog.ERROR_ID_20);
		// The second call with the same id must not produce a second exception report.
		PersistentLog.logError("tone missing", PersistentLog.ERROR_ID_20);

		int reports = 0;
		for (String line : logcat("Crashlytics")) {
			if (line.equals("logged exception / tone missing")) {
				reports++;
			}
		}
		assertEquals(1, reports);
	}

	@Test
	public void ringKeepsTheLastFiftyLinesAndReplaysThemOldestFirstOnTheNextStart() {
		for (int i = 1; i <= 60; i++) {
			PersistentLog.log("line " + i);
		}

		// Clearing first leaves only what init's replay writes.
		ShadowLog.clear();
		PersistentLog.init(RuntimeEnvironment.getApplication());

		List<String> replayed = new ArrayList<>();
		for (String line : logcat("alarmClockLog")) {
			if (line.startsWith("LAST:") && line.contains(" line ")) {
				// Cuts from the "line" after the prefix, so each entry reads "line N".
				replayed.add(line.substring(line.indexOf(" line ") + 1));
			}
		}
		assertEquals(50, replayed.size());
		assertEquals("line 11", replayed.get(0));
		assertEquals("line 60", replayed.get(49));
	}
}
