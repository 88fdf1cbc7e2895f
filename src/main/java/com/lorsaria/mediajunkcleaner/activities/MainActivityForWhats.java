/*
 * Home screen for one media source. It shows the junk image and video counts kept under preference
 * keys, and opens the review, image, video and trash screens. The source-specific parts (folder,
 * target screens, stored counts, preference keys) come from small protected hooks, so a subclass
 * changes source by overriding them. A review tap runs an AsyncTask that counts media under the
 * folder off the main thread, then opens the matching screen with that count or shows a snackbar
 * when none is found. Screens are started for result with request code 100, and returning from one
 * refreshes both counts.
 */
package com.lorsaria.mediajunkcleaner.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.datalayers.storage.AppPref;
import com.lorsaria.mediajunkcleaner.datalayers.storage.database.DBHelper;
import com.lorsaria.mediajunkcleaner.interfaces.AdsListener;
import com.lorsaria.mediajunkcleaner.utils.AdManager;
import com.lorsaria.mediajunkcleaner.utils.AppConstants;

import java.io.File;

/**
 * Acts as its own AdsListener, so the base class's connectivity receiver reloads this screen's
 * ads.
 */
public class MainActivityForWhats extends AdConsentActivity implements AdsListener {

    @BindView(R.id.tvTrashMain)
    TextView tvTrashMain;
    @BindView(R.id.tvImage)
    TextView tvImage;
    @BindView(R.id.llHomeScreenView)
    LinearLayout llHomeScreenView;
    @BindView(R.id.llReviewImage)
    LinearLayout llReviewImage;
    @BindView(R.id.llReviewVideo)
    LinearLayout llReviewVideo;
    @BindView(R.id.llImage)
    LinearLayout llImage;
    @BindView(R.id.llVideo)
    LinearLayout llVideo;
    @BindView(R.id.llTrash)
    LinearLayout llTrash;
    @BindView(R.id.tvMainJunkedCount)
    TextView tvMainJunkedCount;
    @BindView(R.id.tvMainJunkedCountVideos)
    TextView tvMainJunkedCountVideos;
    @BindView(R.id.tvVideoJunkStatus)
    TextView tvVideoJunkStatus;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;

    Context context;
    /**
     * Set whenever this screen opens another; once set, onBackPressed skips the interstitial, and
     * nothing here clears it.
     */
    boolean launchingActivity;
    DBHelper dbHelper;
    AppPref appPref;

    // The source this screen serves; MainActivityForGallery serves the camera folder the same way.
    protected String mediaPath() {
        return AppConstants.whatsAppMediaPath;
    }

    protected Class<?> imageScreen() {
        return WhatsImageActivity.class;
    }

    protected Class<?> videoScreen() {
        return WhatsVideoActivity.class;
    }

    protected Class<?> trashScreen() {
        return WhatsTrashActivity.class;
    }

    /**
     * Counts the database rows already stored for this source; zero decides between opening the
     * list directly and offering a scan.
     */
    protected int storedImageCount() {
        return dbHelper.getAllImageDetailForWhatsapp().size();
    }

    protected int storedVideoCount() {
        return dbHelper.getAllVideoDetailForWhats().size();
    }

    protected String imageJunkKey() {
        return AppPref.JUNKEDCOUNTwhats;
    }

    protected String videoJunkKey() {
        return AppPref.JUNKEDCOUNTVIDEOwhats;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected AdsListener getCallback() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // rlAds is bound inside super.onCreate above, so the ad calls must come after it.
        AdManager.showBannerAd(rlAds, context);
        AdManager.initInterstitialAd(this);
        dbHelper = DBHelper.getInstance(context);
        appPref = AppPref.getInstance(context);
        // The counts are read here and again in onActivityResult, not on every resume.
        updateImageJunkCount();
        updateVideoJunkCount();
    }

    @Override
    public void onBackPressed() {
        if (!launchingActivity) {
            // No interstitial on back once any screen has been launched from here.
            AdManager.showInterstitialAd(context);
        }
        super.onBackPressed();
    }

    @OnClick(R.id.llTrash)
    public void openTrash() {
        launchingActivity = true;
        startActivity(new Intent(this, trashScreen()));
    }

    @OnClick(R.id.llReviewImage)
    public void reviewImages() {
        // The argument is returned by doInBackground, but onPostExecute does not use it.
        new ImageJunkScanTask().execute(0);
    }

    @OnClick(R.id.llImage)
    public void getImages() {
        if (storedImageCount() != 0) {
            launchingActivity = true;
            // With stored results the list opens directly, marked by the "image" extra and an
            // imageCount of 0; the scan path passes an empty marker and the counted total instead.
            startActivityForResult(new Intent(this, imageScreen()).putExtra("image", "image").putExtra("imageCount", 0), 100);
        } else {
            showReviewDialog(R.string.review_image, R.drawable.ic_dialog_image_trash, new ImageJunkScanTask());
        }
    }

    @OnClick(R.id.llVideo)
    public void getVideos() {
        if (storedVideoCount() != 0) {
            launchingActivity = true;
            startActivityForResult(new Intent(this, videoScreen()).putExtra("video", "video").putExtra("videoCount", 0), 100);
        } else {
            showReviewDialog(R.string.review_videos, R.drawable.ic_video_delete_dialog, new VideoJunkScanTask());
        }
    }

    @OnClick(R.id.llReviewVideo)
    public void reviewVideos() {
        new VideoJunkScanTask().execute(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every screen started for result from here uses 100, so each return refreshes both
        // counts.
        if (requestCode == 100) {
            updateImageJunkCount();
            updateVideoJunkCount();
        }
    }

    private void updateImageJunkCount() {
        // 0 is the default when the key was never written; the count view is then hidden and the
        // no-junk text shown.
        int junkedImageCount = appPref.getValue(imageJunkKey(), 0);
        if (junkedImageCount != 0) {
            tvMainJunkedCount.setVisibility(View.VISIBLE);
            tvMainJunkedCount.setText(String.valueOf(junkedImageCount));
            tvImage.setText(R.string.junk);
        } else {
            tvMainJunkedCount.setVisibility(View.GONE);
            tvImage.setText(R.string.noJunk);
        }
    }

    private void updateVideoJunkCount() {
        int junkedVideoCount = appPref.getValue(videoJunkKey(), 0);
        if (junkedVideoCount != 0) {
            tvMainJunkedCountVideos.setVisibility(View.VISIBLE);
            tvMainJunkedCountVideos.setText(String.valueOf(junkedVideoCount));
            tvVideoJunkStatus.setText(R.string.junk_video);
        } else {
            tvMainJunkedCountVideos.setVisibility(View.GONE);
            tvVideoJunkStatus.setText(R.string.noJunk_video);
        }
    }

    // Offers to review the folder when no results are stored yet.
    private void showReviewDialog(int textId, int imageId, AsyncTask<Integer, Integer, Integer> scanTask) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.item_not_blurred_dialog_view);
        // Not cancelable, so it closes only through its two buttons.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.DialogTheme);

        TextView tvText = dialog.findViewById(R.id.tvDialogText);
        TextView tvTrash = dialog.findViewById(R.id.tvTrashText);
        Button btnNO = dialog.findViewById(R.id.btnDialogCancel);
        Button btnYES = dialog.findViewById(R.id.btnDialogOk);
        ImageView ivDialogImage = dialog.findViewById(R.id.ivDialogImage);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        tvText.setText(textId);
        tvTrash.setVisibility(View.GONE);
        ivDialogImage.setImageResource(imageId);
        btnYES.setText(R.string.btnreview);
        btnYES.setOnClickListener((View v) -> {
            // The task comes from the caller, which creates a new one for each dialog, because an
            // AsyncTask can be executed only once.
            scanTask.execute(0);
            dialog.dismiss();
        });
        btnNO.setOnClickListener((View v) -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public void onNetworkAvailable() {
        AdManager.showBannerAd(rlAds, context);
        AdManager.initInterstitialAd(this);
    }

    // Counts the source's images in the background, then opens the image review screen.
    class ImageJunkScanTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reset first because countMediaFiles only adds to the shared counter; without it,
            // totals from earlier scans would pile up.
            imageCount = 0;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            countMediaFiles(new File(mediaPath()));
            return params[0];
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the main thread after the walk. Example: 12 images found opens the image
            // screen with imageCount 12; 0 found shows the snackbar on llHomeScreenView.
            if (imageCount != 0) {
                launchingActivity = true;
                startActivityForResult(new Intent(MainActivityForWhats.this, imageScreen()).putExtra("image", "").putExtra("imageCount", imageCount), 100);
            } else {
                showSnackbarNoAction(llHomeScreenView, getString(R.string.message_image));
            }
        }
    }

    // Counts the source's videos in the background, then opens the video review screen.
    class VideoJunkScanTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reset for the same reason as imageCount: the count only ever adds.
            videoCount = 0;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            countMediaFiles(new File(mediaPath()));
            return params[0];
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Example: 4 videos found opens the video screen with videoCount 4; none found shows
            // the video snackbar.
            if (videoCount != 0) {
                launchingActivity = true;
                startActivityForResult(new Intent(MainActivityForWhats.this, videoScreen()).putExtra("video", "").putExtra("videoCount", videoCount), 100);
            } else {
                showSnackbarNoAction(llHomeScreenView, getString(R.string.message_Vidio));
            }
        }
    }
}
