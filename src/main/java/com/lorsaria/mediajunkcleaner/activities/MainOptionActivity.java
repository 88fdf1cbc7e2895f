/*
 * Start screen that routes to each media source's main screen. onCreate loads ads, starts
 * TrashService, and shows either a first-time view with a start button or the source list, chosen
 * by a stored hint flag. The start button sets that flag, so later launches go straight to the
 * list. The settings and app-center icons open the app's settings and a dialog.
 */
package com.lorsaria.mediajunkcleaner.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.datalayers.storage.AppPref;
import com.lorsaria.mediajunkcleaner.interfaces.AdsListener;
import com.lorsaria.mediajunkcleaner.service.TrashService;
import com.lorsaria.mediajunkcleaner.utils.AdManager;
import com.lorsaria.mediajunkcleaner.utils.DialogUtils;
import com.lorsaria.mediajunkcleaner.utils.NetworkUtils;

/**
 * The hub: one row per media source, each opening that source's main screen
 */
public class MainOptionActivity extends AdConsentActivity implements AdsListener {

    // Hint kept once the user has left the first-time view
    private static final String SCAN_STARTED_HINT = "scanStarted";

    @BindView(R.id.llWhatsapp)
    LinearLayout llWhatsapp;
    @BindView(R.id.llInsta)
    LinearLayout llInsta;
    @BindView(R.id.llGallery)
    LinearLayout llGallery;
    @BindView(R.id.llMessenger)
    LinearLayout llMessenger;
    @BindView(R.id.btnStartScan)
    Button btnStartScan;
    @BindView(R.id.llFirstTimeView)
    LinearLayout llFirstTimeView;
    @BindView(R.id.llSecondTime)
    RelativeLayout llSecondTime;
    @BindView(R.id.ivSetting)
    ImageView ivSetting;
    @BindView(R.id.ivAppCenter)
    ImageView ivAppCenter;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;

    AppPref appPref;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_main_option;
    }

    @Override
    protected AdsListener getCallback() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPref = AppPref.getInstance(this);
        AdManager.showBannerAd(rlAds, this);
        AdManager.initInterstitialAd(this);
        // Runs on every onCreate; if the service is already running, startService only delivers
        // another start command to it.
        startService(new Intent(this, TrashService.class));
        // The default of false means a fresh install sees the first-time view.
        showOptions(appPref.getHintValue(SCAN_STARTED_HINT, false));
    }

    private void showOptions(boolean scanStarted) {
        llFirstTimeView.setVisibility(scanStarted ? View.GONE : View.VISIBLE);
        llSecondTime.setVisibility(scanStarted ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.btnStartScan)
    public void onViewClicked() {
        // Saved before the view is switched, so the choice survives later launches.
        appPref.setHintValue(SCAN_STARTED_HINT, true);
        showOptions(true);
    }

    @OnClick({R.id.llWhatsapp, R.id.llInsta, R.id.llGallery, R.id.llMessenger, R.id.ivSetting, R.id.ivAppCenter})
    public void onViewClicked(View view) {
        // One handler for six ids; any other id matches no case and does nothing.
        switch (view.getId()) {
            case R.id.llWhatsapp:
                launchActivity(new Intent(this, MainActivityForWhats.class));
                break;
            case R.id.llInsta:
                launchActivity(new Intent(this, MainActivityForINsta.class));
                break;
            case R.id.llGallery:
                launchActivity(new Intent(this, MainActivityForGallery.class));
                break;
            case R.id.llMessenger:
                launchActivity(new Intent(this, MainActivityForMessage.class));
                break;
            case R.id.ivSetting:
                // Passes the base class's request code, 101.
                NetworkUtils.openAppSettings(this, permissionRequestCode);
                break;
            case R.id.ivAppCenter:
                DialogUtils.showAppCenterDialog(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the source screens, this one shows the interstitial on every back press.
        AdManager.showInterstitialAd(this);
        super.onBackPressed();
    }

    @Override
    public void onNetworkAvailable() {
        AdManager.showBannerAd(rlAds, this);
        AdManager.initInterstitialAd(this);
    }
}
