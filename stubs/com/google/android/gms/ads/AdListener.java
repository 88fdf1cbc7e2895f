/*
 * Stand-in for Google Mobile Ads (an ad service; not served by any registry). Written from the
 * app's callers (AdManager, SplashActivity): the callbacks an ad view or interstitial reports to.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
