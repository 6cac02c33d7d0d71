/*
 * Static, process-wide log. logAt prefixes each line with a timestamp, and write then sends it to
 * logcat under alarmClockLog, forwards it to AlarmUtils.messageSink, stores it in a rotating set
 * of SharedPreferences slots, and appends it to the file writer when one is set. Every entry point
 * locks on the class, so lines from different threads do not interleave. Lines are persisted only
 * after init, because until then prefs is null. logError also reports the first occurrence of each
 * error id as an exception.
 */
package com.ixronix.alarmclocklib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PersistentLog
{
	/**
	 * When false, write returns at once, so nothing reaches logcat, the sink or storage. logAt
	 * still updates lastTag.
	 */
	static public boolean enabled = true;

	/**
	 * Counts written lines modulo MAX_LINES, so after 175 writes it is back at 0.
	 */
	static public  int  lineCount;
	static public final int MAX_LINES = 175;
	static public boolean initialized = false;
	static private LogPreferences prefs = null;

	static private File logFile = null;
	static private FileOutputStream fileStream = null;
	static private OutputStreamWriter fileWriter = null;

	static public final int	NO_ID = -1;
	static public final int ERROR_ID_1 = 1;
	static public final int ERROR_ID_2 = 2;
	static public final int ERROR_ID_3 = 3;
	static public final int ERROR_ID_4 = 4;
	static public final int ERROR_ID_5 = 5;
	static public final int ERROR_ID_6 = 6;
	static public final int ERROR_ID_7 = 7;
	static public final int ERROR_ID_8 = 8;
	static public final int ERROR_ID_9 = 9;
	static public final int ERROR_ID_10 = 10;
	static public final int ERROR_ID_11 = 11;
	static public final int ERROR_ID_20 = 20;
	static public final int ERROR_ID_21 = 21;
	static public final int ERROR_ID_22 = 22;
	/**
	 * Holds the error ids already reported through messageSink. A NO_ID error is never found, so
	 * -1 is appended again on every such call.
	 */
	static public List<Integer>  recentCodes  = new ArrayList<Integer>();

	static public  void reset()
	{
		synchronized (PersistentLog.class)
		{
			lineCount = 0;
			initialized = true;
		}
	}

	public PersistentLog()
	{
	}

	static public void init(Context context)
	{
		synchronized (PersistentLog.class)
		{
			// The editor is created once here and handed to LogPreferences together with the
			// app-private preferences.
			SharedPreferences sharedPreferences = context.getSharedPreferences("PersistentLogFile", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sharedPreferences.edit();
			prefs = new LogPreferences(sharedPreferences, edit);
		}
	}

	static public synchronized void ignoreLog(String item)
	{
	}

	static public synchronized void ignoreLogAt(String item, long timeInMs)
	{
	}

	static public synchronized void log(String item)
	{
		// NO_ID also serves as the no-extra-time marker for logAt, because both values are -1.
		logAt(item, NO_ID);
	}

	static public void logAt(String item, long timeInMillis)
	{
		synchronized (PersistentLog.class)
		{
			// lastTag keeps the raw text without the timestamp.
			lastTag = item;
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat fm = new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS", Locale.US);

			calendar.setTimeInMillis(System.currentTimeMillis());

			// NO_ID means no extra time. Any other value appends that time, in the same
			// yy-MM-dd HH:mm:ss.SSS format, after the text.
			if (timeInMillis == NO_ID)
				write(fm.format(calendar.getTime()) + " " + item, true);
			else
			{
				Calendar calendarAt = Calendar.getInstance();

				calendarAt.setTimeInMillis(timeInMillis);

				write(fm.format(calendar.getTime()) + " " + item + " " + fm.format(calendarAt.getTime()), true);
			}
		}
	}

	/**
	 * The first error with a given id is reported through messageSink, and later errors with that
	 * id are only logged. With NO_ID the search is skipped, so every call is reported.
	 */
	static public void logError(String item, int id)
	{
		synchronized (PersistentLog.class)
		{
			boolean found = false;

			if (id != NO_ID)
			{
				// A linear scan; found stays true once any entry matches.
				for (int i = 0; i < recentCodes.size(); ++i)
				{
					if (recentCodes.get(i) == id)
						found = true;
				}
			}

			if (found)
			{
				PersistentLog.logAt("ERROR: " + item, NO_ID);
			}
			else
			{
				recentCodes.add(id);
				PersistentLog.logAt("ERROR: " + item, PersistentLog.NO_ID);
				AlarmUtils.messageSink.onException(new Exception(item));
			}
		}
	}

	static public String lastTag = "";

	static public void write(String v, boolean persist)
	{
		synchronized (PersistentLog.class)
		{
			if (!enabled)
				return;

			// The first write, if reset has not been called explicitly, starts lineCount at 0.
			if (!initialized)
				reset();

			Log.i("alarmClockLog", v);

			// messageSink must be set before the first write, because it is called without a null
			// check.
			AlarmUtils.messageSink.onMessage(v);

			if (persist && prefs != null)
			{
				// slot LINE_COUNT holds the index of the last written line; lines rotate over the
				// slots before it
				int lastLogLine = prefs.getInt(LogPreferences.LINE_COUNT);
				++lastLogLine;

				// For example, a stored last index of LINE_COUNT - 1 steps to LINE_COUNT and wraps
				// to 0, so slot 0 is overwritten next.
				if (lastLogLine >= LogPreferences.LINE_COUNT)
					lastLogLine = 0;

				prefs.setString(lastLogLine, v);
				prefs.setString(LogPreferences.LINE_COUNT, String.valueOf(lastLogLine));
			}

			if (fileWriter != null)
			{
				try
				{
					fileWriter.append(v + "\n");
					fileWriter.flush();
				}
				catch (Exception ex)
				{
					// A failed append drops the writer, so later writes skip the file instead of
					// failing again.
					fileStream = null;
					fileWriter = null;
				}
			}

			++lineCount;
			if (lineCount == MAX_LINES)
				lineCount = 0;
		}
	}
}
