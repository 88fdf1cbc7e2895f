/*
 * Gates AdMob interstitial and banner ads behind the stored ADS_CONSENT_SET_KEY flag, so nothing
 * is created, loaded or shown without it. initInterstitialAd must run before showInterstitialAd:
 * it creates the one shared interstitial and starts its first load. Closing the ad reloads it.
 * Both load paths choose a personalized or non-personalized request from
 * SHOW_NON_PERSONALIZE_ADS_KEY.
 */
package com.lorsaria.mediajunkcleaner.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lorsaria.mediajunkcleaner.datalayers.storage.AppPref;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

    /**
     * Stays null until initInterstitialAd runs with consent given; the null checks below depend on
     * that.
     */
    private static InterstitialAd interstitialAd;

    public static void initInterstitialAd(final Context context) {
        if(AppPref.getInstance(context).getValue("ADS_CONSENT_SET_KEY", false)) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    // Reloading on close means the next showInterstitialAd finds a fresh ad, not
                    // the one just shown.
                    loadInterstitialAd(context);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });

            loadInterstitialAd(context);
        }
    }

    private static void loadInterstitialAd(Context context) {
        if(interstitialAd!=null) {
            AdRequest adRequest;

            Bundle extras = new Bundle();
            // The "npa" = "1" extra, passed through AdMobAdapter, asks AdMob for non-personalized
            // ads; it is attached only when that preference is set.
            extras.putString("npa", "1");

            if(AppPref.getInstance(context).getValue("SHOW_NON_PERSONALIZE_ADS_KEY",false)) {
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(
                                AdMobAdapter.class, extras)
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();
            } else {
                adRequest = new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();
            }

            interstitialAd.loadAd(adRequest);
        }
    }

    public static void showInterstitialAd(Context context) {
        if (!AppPref.getInstance(context).getValue("ADS_CONSENT_SET_KEY", false)) {
            return;
        }

        // isLoaded covers the time before the asynchronous load finishes; a call in that window
        // silently does nothing.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Each call adds a new AdView to the container, so two calls on one container stack two
     * banners.
     */
    public static void showBannerAd(final ViewGroup container, Context context) {
        if (!AppPref.getInstance(context).getValue("ADS_CONSENT_SET_KEY", false)) {
            return;
        }

        AdView adView = new AdView(context);
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        container.addView(adView);

        AdRequest adRequest;
        if(AppPref.getInstance(context).getValue("SHOW_NON_PERSONALIZE_ADS_KEY",false)) {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(
                            AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The container is made visible only after a banner loads, so a failed load leaves
                // its visibility unchanged.
                container.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
    }

}
