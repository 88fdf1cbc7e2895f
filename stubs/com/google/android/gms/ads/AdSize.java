/*
 * Stand-in for Google Mobile Ads (an ad service; not served by any registry): the banner size the
 * app asks for.
 */
package com.google.android.gms.ads;

public class AdSize {

    /** Full screen width, height chosen by the screen. */
    public static final AdSize SMART_BANNER = new AdSize();

    /**
     * Unlike the library's, this size holds no width or height.
     */
    private AdSize() {
    }
}
