// Stand-in for the Google Mobile Ads SDK's AdSize (com.google.android.gms.ads), which no
// registry here serves. Only the two banner sizes the app names.
package com.google.android.gms.ads;

/**
 * The size of a banner ad. No ad loads here, so a size changes nothing.
 */
public final class AdSize {

    /** The home screen's banner size. */
    public static final AdSize c = new AdSize();

    /** The alarm screen's banner size: full screen width. */
    public static final AdSize SMART_BANNER = new AdSize();

    /**
     * Unlike the SDK's AdSize, these sizes carry no width or height.
     */
    private AdSize() {
    }
}
