/*
 * Shows a trash screen with Image and Video tabs whose pages come from a MediaPagerAdapter, with
 * banner and interstitial ads attached. onCreate loads the ads, then setUpTabs builds the tabs and
 * links them to the ViewPager in both directions. The base activity gets the layout and ad
 * listener through getLayoutId and getCallback, and onNetworkAvailable repeats the ad setup.
 */
package com.lorsaria.mediajunkcleaner.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.interfaces.AdsListener;
import com.lorsaria.mediajunkcleaner.adapter.MediaPagerAdapter;
import com.lorsaria.mediajunkcleaner.utils.AdManager;
import com.lorsaria.mediajunkcleaner.utils.AppConstants;

public class GelTrashActivity extends AdConsentActivity implements AdsListener {

    @BindView(R.id.tlMain)
    TabLayout tlTrash;
    @BindView(R.id.vpMAin)
    ViewPager vpMain;
    @BindView(R.id.tvHeaderTitle)
    TextView tvHeaderTitle;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    Context context;
    MediaPagerAdapter pagerAdapter;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_trash;
    }

    @Override
    protected AdsListener getCallback() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field so onBackPressed and onNetworkAvailable can reuse it after onCreate
        // returns.
        context = this;
        AdManager.showBannerAd(rlAds,context);
        AdManager.initInterstitialAd(this);

        setUpTabs();
    }

    @Override
    public void onBackPressed() {
        // Triggered before the default back handling finishes the activity.
        AdManager.showInterstitialAd(context);
        super.onBackPressed();
    }

    private void setUpTabs() {
        tvHeaderTitle.setText(R.string.trash_header);
        tlTrash.addTab(tlTrash.newTab().setText(R.string.image));
        tlTrash.addTab(tlTrash.newTab().setText(R.string.video));

        tlTrash.setTabGravity(TabLayout.GRAVITY_FILL);

        // Tabs are added first so getTabCount returns 2, the page count handed to the adapter;
        // creating the adapter earlier would pass 0.
        pagerAdapter = new MediaPagerAdapter(getSupportFragmentManager(), tlTrash.getTabCount(), context,
                AppConstants.cameraPath, AppConstants.cameraPath, 2);
        vpMain.setAdapter(pagerAdapter);
        // Swiping moves the selected tab here, and the tab listener below moves the page on tap,
        // so both indices stay equal.
        vpMain.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlTrash));

        tlTrash.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vpMain.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onNetworkAvailable() {

        AdManager.showBannerAd(rlAds,context);
        AdManager.initInterstitialAd(this);
    }
}
