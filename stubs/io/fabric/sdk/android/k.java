// Stand-in for a Fabric SDK internal (io.fabric.sdk.android), which no registry here serves: the
// initialization callback that f implements and that g holds as l.
package io.fabric.sdk.android;

/**
 * Hears how Fabric's start went.
 */
interface k {

    /** Start-up finished; result is what finished (f passes the g that started). */
    void a(Object result);

    /** Start-up failed. */
    void a(Exception exception);
}
