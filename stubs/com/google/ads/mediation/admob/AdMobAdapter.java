/*
 * Stand-in for Google Mobile Ads' AdMob mediation adapter (an ad service; not served by any
 * registry): the app names this class as the key of its "npa" (non-personalised ads) extras.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
