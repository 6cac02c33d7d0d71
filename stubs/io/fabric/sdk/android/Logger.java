// Stand-in for a Fabric SDK internal (io.fabric.sdk.android), which no registry here serves: the
// logger interface that DefaultLogger implements.
package io.fabric.sdk.android;

/**
 * A logger with a priority threshold. Priorities are android.util.Log's.
 */
public interface Logger {

    /** Warning. */
    void w(String tag, String text);

    void w(String tag, String text, Throwable throwable);

    /** Error. */
    void e(String tag, String text);

    void e(String tag, String text, Throwable throwable);

    /** Verbose. */
    void v(String tag, String text);

    void v(String tag, String text, Throwable throwable);

    /** Debug. */
    void d(String tag, String text);

    void d(String tag, String text, Throwable throwable);

    /** Info. */
    void i(String tag, String text);

    void i(String tag, String text, Throwable throwable);

    /** Logs at the given priority. */
    void log(int priority, String tag, String text);

    /** Logs at the given priority; forceLog logs even below the threshold. */
    void log(int priority, String tag, String text, boolean forceLog);

    /** Whether a message of this tag and priority is logged. */
    boolean isLoggable(String tag, int priority);

    /** The threshold priority. */
    int getLogLevel();

    /** Sets the threshold priority. */
    void setLogLevel(int priority);
}
