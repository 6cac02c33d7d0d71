// Stand-in for a Fabric SDK internal (io.fabric.sdk.android), which no registry here serves: the
// initialization callback that KitsInitializationCallback implements and that Fabric holds.
package io.fabric.sdk.android;

/**
 * Hears how Fabric's start went.
 */
interface InitializationCallback {

    /**
     * Start-up finished; result is what finished (KitsInitializationCallback passes the Fabric that
     * started).
     */
    void success(Object result);

    /** Start-up failed. */
    void failure(Exception exception);
}
