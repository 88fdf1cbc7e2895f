/*
 * Shows trashed WhatsApp media in two swipeable tabs, images then videos, with a banner ad on
 * screen and an interstitial ad on leaving. onCreate calls the superclass first, which receives
 * this layout id and this activity as ad callback through getLayoutId and getCallback. It then
 * loads the banner and builds the tabs. The TabLayout and ViewPager are linked both ways so that
 * swiping and tapping stay in step.
 */
package com.lorsaria.mediajunkcleaner.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.adapter.MediaPagerAdapter;
import com.lorsaria.mediajunkcleaner.interfaces.AdsListener;
import com.lorsaria.mediajunkcleaner.utils.AdManager;

public class WhatsTrashActivity extends AdConsentActivity implements AdsListener {
    /**
     * Holds this activity itself, set in onCreate and passed to the ad manager and the pager
     * adapter.
     */
    Context context;
    MediaPagerAdapter adapter;

    @BindView(R.id.tlMain)
    TabLayout tlTrash;
    @BindView(R.id.vpMAin)
    ViewPager vpMain;
    @BindView(R.id.tvHeaderTitle)
    TextView tvHeaderTitle;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;

    @Override
    protected AdsListener getCallback() {
        return this;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_trash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;

        AdManager.showBannerAd(rlAds, context);
        setUpTabs();
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested before the default back handling finishes the activity.
        AdManager.showInterstitialAd(context);
        super.onBackPressed();
    }

    private void setUpTabs() {
        // The interstitial is prepared here at creation and again from onNetworkAvailable.
        AdManager.initInterstitialAd(this);
        tvHeaderTitle.setText(R.string.trash_header);

        tlTrash.addTab(tlTrash.newTab().setText(R.string.image));
        tlTrash.addTab(tlTrash.newTab().setText(R.string.video));
        tlTrash.setTabGravity(TabLayout.GRAVITY_FILL);
        // The tab count, 2, is read after both tabs are added. Both paths append WhatsApp media
        // folders to the external storage root, and the video path comes before the image path in
        // the argument order.
        adapter = new MediaPagerAdapter(getSupportFragmentManager(), tlTrash.getTabCount(), context, Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Video/", Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images/", 0);
        vpMain.setAdapter(adapter);
        // Page swipes move the tab indicator here, and the listener below moves the pager when a
        // tab is tapped.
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
        AdManager.initInterstitialAd(this);
    }
}
