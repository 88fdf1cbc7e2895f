/*
 * Runs the splash screen and then moves the user on to MainOptionActivity. startSplash shows the
 * version, builds and loads an interstitial when the consent flag is stored, and starts a
 * countdown. The countdown finishing, the ad loading, or a 3 s delay after the ad fails each call
 * checkPermissionsAndProceed. That method either opens the main screen or asks for storage
 * permissions. The permission result and the return from settings lead back through
 * onPermissionGranted, and the navigated flag lets only the first of these triggers navigate.
 */
package com.lorsaria.mediajunkcleaner.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.TextView;

import butterknife.BindView;

import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.interfaces.AdsListener;
import com.lorsaria.mediajunkcleaner.datalayers.storage.AppPref;
import com.lorsaria.mediajunkcleaner.utils.PermissionUtils;
import com.lorsaria.mediajunkcleaner.utils.NetworkUtils;
import com.lorsaria.mediajunkcleaner.utils.logging.AnalyticsLogger;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * getCallback hands this activity to AdConsentActivity as its AdsListener, which is how
 * onNetworkAvailable is reached.
 */
public class SplashActivity extends AdConsentActivity implements AdsListener {

    @BindView(R.id.tvAppVersion)
    TextView tvAppVersion;

    /**
     * Set before the launch, so later calls from the timer, the ad listener or the permission path
     * do nothing.
     */
    private boolean navigated = false;
    private InterstitialAd interstitialAd;
    private CountDownTimer timer;
    /**
     * Filled in by pickSplashDelay, which sets either 3000 or 15000 ms, before the countdown is
     * built.
     */
    private int delayMillis;
    /**
     * Created with the activity on its thread; onDestroy clears whatever it still has queued.
     */
    private Handler handler = new Handler();

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected AdsListener getCallback() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches end in startSplash unless the inner return runs, and that needs no stored
        // consent and adsRemoved false.
        if (NetworkUtils.isNetworkAvailable(SplashActivity.this)) {
            if (!AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
                AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false);
                // Ads are treated as removed whatever the stored value is
                boolean adsRemoved = true;
                if (!adsRemoved) {
                    return;
                }
            }
            startSplash();
        } else {
            startSplash();
        }
    }

    /**
     * Shows the version, prepares the interstitial and starts the splash timer
     */
    private void startSplash() {
        // With no bound version view nothing starts: no ad, no timer, no navigation.
        if (tvAppVersion != null) {
            showAppVersion();
            setUpInterstitialAd();
            // Must follow setUpInterstitialAd, since loadAdRequest does nothing while
            // interstitialAd is null.
            loadAdRequest();
            // Must run before the timer is built, because the countdown length is read from
            // delayMillis at construction.
            pickSplashDelay();
            // onTick is empty, so the 1000 ms interval has no effect; with delayMillis 3000,
            // onFinish fires after about 3 s.
            timer = new CountDownTimer(delayMillis, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    checkPermissionsAndProceed();
                }
            }.start();
        }
    }

    /**
     * Picks how long the splash screen waits before moving on
     */
    private void pickSplashDelay() {
        AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false);
        // Ads are treated as removed whatever the stored value is
        boolean adsRemoved = true;
        if (adsRemoved) {
            delayMillis = 3000;
        } else {
            delayMillis = 15000;
        }
        // No network forces 3000 ms whatever was chosen above.
        if (!NetworkUtils.isNetworkAvailable(SplashActivity.this))
            delayMillis = 3000;
    }

    private void setUpInterstitialAd() {
        // Without the stored consent flag interstitialAd stays null, and the countdown alone moves
        // the screen on.
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    // The countdown is dropped and replaced by a fixed 3 s wait, so the splash
                    // ends about 3 s after the failure rather than when the countdown would have
                    // ended.
                    cancelTimer();
                    handler.postDelayed(() -> {
                        cancelTimer();
                        checkPermissionsAndProceed();
                    }, 3000);
                }

                @Override
                public void onAdLoaded() {
                    // Cancelling first keeps onFinish from calling checkPermissionsAndProceed a
                    // second time.
                    cancelTimer();
                    checkPermissionsAndProceed();
                }
            });
        }
    }

    /**
     * Opens the main screen once and shows the interstitial if it has loaded
     */
    private void openMainScreen() {
        if (!navigated) {
            navigated = true;
            Intent intentMain = new Intent(SplashActivity.this, MainOptionActivity.class);
            launchActivity(intentMain);
            // The main screen is launched first; the interstitial is shown only if it has already
            // loaded, otherwise it is skipped.
            if (interstitialAd != null)
                if (interstitialAd.isLoaded())
                    interstitialAd.show();
            finish();
        }
    }


    /**
     * Nulling the field makes repeated calls harmless.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        cancelTimer();
        // A null token removes every pending callback, including the delayed proceed from
        // onAdFailedToLoad, so nothing navigates after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Shows the app version on the splash screen
     */
    private void showAppVersion() {
        // The label is the string resource followed directly by the literal "1.0.1".
        tvAppVersion.setText(getString(R.string.app_version).concat("1.0.1"));
    }

    /**
     * Method in which we load our ad request
     */
    private void loadAdRequest() {
        if (null != interstitialAd) {
            Bundle extras = null;
            // When this stored flag is true, the request carries an AdMobAdapter extras bundle
            // with "npa" set to "1" and an analytics event is logged. Otherwise a plain request is
            // built, and both kinds add the same test device.
            boolean isConsent = AppPref.getInstance(hostContext).getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false);
            AdRequest request;
            if (isConsent) {
                extras = new Bundle();
                extras.putString("npa", "1");
                request = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();
                AnalyticsLogger.log("Non personalize", "Non personalize");
            } else {
                request = new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();
            }
            interstitialAd.loadAd(request);
        }
    }

    /**
     * Moves on when the permissions are granted, otherwise asks for them
     */
    private void checkPermissionsAndProceed() {
        // An empty permission array skips the check and opens the main screen directly.
        if (storagePermissions.length > 0) {
            if (PermissionUtils.hasPermissions(this, storagePermissions)) {
                openMainScreen();
            } else {
                // Any open permission dialog is dismissed before the system request is made.
                PermissionUtils.hidePermissionDialog();
                requestStoragePermissions();
            }
        } else
            openMainScreen();
    }

    /**
     * Handles the result of the permission request
     */
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            List<String> grantedPermissions = new ArrayList<>();
            // permissions[i] and grantResults[i] describe the same permission, so the index pairs
            // them.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissions.add(permissions[i]);
                }
            }
            // Every result must be granted. With two results and one denied, 1 != 2 and the dialog
            // is shown; an empty result array also shows it.
            if (grantResults.length > 0 && grantedPermissions.size() == grantResults.length) {
                onPermissionGranted();
            } else {
                showPermissionDialog(requestCode, getString(R.string.contact_permission_msg), getString(R.string.allow_read_phone_state_permission_text_2));
            }
        }
    }

    /**
     * Used to validate the on activity result for storage permission result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from settings with the same request code re-reads the real permission state
        // instead of trusting resultCode.
        if (requestCode == permissionRequestCode) {
            if (PermissionUtils.hasPermissions(this, storagePermissions)) {
                onPermissionGranted();
            } else {
                showPermissionDialog(requestCode, getString(R.string.contact_permission_msg), getString(R.string.allow_read_phone_state_permission_text_2));
            }
        }
    }

    private void onPermissionGranted() {
        openMainScreen();
    }

    /**
     * A dialog to show permissions settings
     */
    private void showPermissionDialog(int requestCode, String permissionText1, String permissionText2) {
        PermissionUtils.hidePermissionDialog();
        // In the first listener, no rationale means a repeated request would not show, so app
        // settings are opened with requestCode and onActivityResult picks up the return. Otherwise
        // the permissions are requested again.
        PermissionUtils.showPermissionDialog(this, permissionText1, permissionText2, view1 -> {
            if (!PermissionUtils.shouldShowRationale(this, storagePermissions))
                NetworkUtils.openAppSettings(this, requestCode);
            else
                PermissionUtils.requestPermissions(this, storagePermissions, requestCode);
        }, view12 -> {
            // This second listener goes on to the main screen without checking the permissions
            // again.
            onPermissionGranted();
        });
    }

    @Override
    public void onNetworkAvailable() {
        // Runs the splash sequence again; the navigated flag still limits navigation to once.
        startSplash();
    }
}
