// Stand-in for a Fabric SDK internal (io.fabric.sdk.android), which no registry here serves: the
// logger interface that d implements.
package io.fabric.sdk.android;

/**
 * A logger with a priority threshold. Priorities are android.util.Log's.
 */
public interface p {

    /** Warning. */
    void a(String tag, String text);

    void a(String tag, String text, Throwable throwable);

    /** Error. */
    void b(String tag, String text);

    void b(String tag, String text, Throwable throwable);

    /** Verbose. */
    void c(String tag, String text);

    void c(String tag, String text, Throwable throwable);

    /** Debug. */
    void d(String tag, String text);

    void d(String tag, String text, Throwable throwable);

    /** Info. */
    void e(String tag, String text);

    void e(String tag, String text, Throwable throwable);

    /** Logs at the given priority. */
    void a(int priority, String tag, String text);

    /** Logs at the given priority; forceLog logs even below the threshold. */
    void a(int priority, String tag, String text, boolean forceLog);

    /** Whether a message of this tag and priority is logged. */
    boolean a(String tag, int priority);

    /** The threshold priority. */
    int a();

    /** Sets the threshold priority. */
    void a(int priority);
}
