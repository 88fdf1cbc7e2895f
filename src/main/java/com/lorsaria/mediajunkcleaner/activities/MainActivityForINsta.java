/*
 * Drives the Instagram home screen of the cleaner: it shows ads, reads the stored junk counts for
 * images and videos, and opens the image, video and trash screens. A tap on an image or video tile
 * checks the database first. If nothing is stored, a dialog offers a scan. Each scan is an
 * AsyncTask that resets a shared counter on the UI thread, walks a folder in the background, and
 * then opens the matching viewer or shows a snackbar. Viewers are started with request code 100,
 * so onActivityResult rereads both counts when one returns. Granting the storage permission starts
 * an image scan, copies the bundled assets and starts the intro timer.
 */
package com.lorsaria.mediajunkcleaner.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.interfaces.AdsListener;
import com.lorsaria.mediajunkcleaner.datalayers.storage.AppPref;
import com.lorsaria.mediajunkcleaner.datalayers.storage.database.DBHelper;
import com.lorsaria.mediajunkcleaner.utils.AdManager;
import com.lorsaria.mediajunkcleaner.utils.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivityForINsta extends AdConsentActivity implements AdsListener {

    /**
     * Set to true just before this class starts another screen; onBackPressed reads it to decide
     * whether to show the interstitial.
     */
    boolean isNavigating;
    Context context;
    DBHelper dbHelper;

    AppPref appPref;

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

    /**
     * Runs for 3000 ms with a 2000 ms tick, and onTick is empty, so only onFinish matters. About
     * three seconds after the start it shows the home view and rereads both counts. It is started
     * only from onRequestPermissionsResult.
     */
    CountDownTimer introTimer = new CountDownTimer(3000L, 2000L) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            llHomeScreenView.setVisibility(View.VISIBLE);
            updateImageJunkCount();
            updateVideoJunkCount();
        }
    };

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
        setUpScreen();
    }

    /**
     * appPref must be assigned before refreshJunkCounts, because both update methods read from it.
     */
    private void setUpScreen() {
        AdManager.showBannerAd(rlAds, context);
        AdManager.initInterstitialAd(this);
        dbHelper = DBHelper.getInstance(context);
        appPref = AppPref.getInstance(context);
        refreshJunkCounts();
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown only when the user leaves without having navigated from this
        // screen.
        if (!isNavigating) {
            AdManager.showInterstitialAd(context);
        }
        super.onBackPressed();
    }

    @OnClick(R.id.llTrash)
    public void openTrash() {
        isNavigating = true;
        Intent intent = new Intent(MainActivityForINsta.this, InstaTrashActivity.class);
        startActivity(intent);

    }

    @OnClick(R.id.llReviewImage)
    public void reviewImages() {
        // The 0 is a type value that the task hands back unchanged; the task's result does not
        // depend on it.
        new ImageScanTask().execute(0);
    }


    @OnClick(R.id.llImage)
    public void getImages() {
        // If the database already holds Instagram images, the viewer opens straight away with
        // imageCount 0 and the "image" marker. If the list is empty, the user is offered a scan
        // instead.
        if (dbHelper.getAllImageDetailForInsta().size() != 0) {
            isNavigating = true;
            startActivityForResult(new Intent(this, InstaImageActivity.class).putExtra("image", "image").putExtra("imageCount", 0), 100);
        } else {
            showImageReviewDialog();
        }

    }

    @OnClick(R.id.llVideo)
    public void getVideos() {
        // Same as getImages, with the video list, InstaVideoActivity and request code 100.
        if (dbHelper.getAllVideoDetailForInsta().size() != 0) {
            isNavigating = true;
            startActivityForResult(new Intent(this, InstaVideoActivity.class).putExtra("video", "video").putExtra("videoCount", 0), 100);
        } else {
            showVideoReviewDialog();
        }
    }

    @OnClick(R.id.llReviewVideo)
    public void reviewVideos() {
        new VideoScanTask().execute(1);
    }

    private void refreshJunkCounts() {
        updateImageJunkCount();
        updateVideoJunkCount();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, so an empty array, as from a cancelled request,
        // does nothing. On a grant the flag is stored as the string "true" and a background image
        // scan starts. The asset copy then runs on the main thread, and the intro timer starts
        // last.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                appPref.setValue("isPermission", "true");
                new ImageScanTask().execute(0);
                copyAssetsToStorage();
                introTimer.start();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code refreshes the counts, a cancelled return included, so the badges follow
        // whatever the viewer changed.
        if (requestCode == 100) {
            updateImageJunkCount();
            updateVideoJunkCount();
        }
    }

    // Copies every asset file into WhatsAppJunkCleaner/Lib on external storage.
    private void copyAssetsToStorage() {
        AssetManager assetManager = getAssets();
        File outDir = new File(Environment.getExternalStorageDirectory() + "/WhatsAppJunkCleaner/Lib");
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        // If listing fails, files stays null and the loop is skipped, so no directory listing
        // means nothing is copied.
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        if (files != null) for (String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            File outFile = null;
            // Each asset has its own try block, so a failure on one is logged and the loop moves
            // on to the next asset.
            try {
                in = assetManager.open(filename);
                outFile = new File(outDir, filename);
                out = new FileOutputStream(outFile);
                copyStream(in, out);
            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            } finally {
                // The two streams are closed separately in finally, so a failed close on one still
                // lets the other close. Errors from close are ignored.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
            }
        }
    }

    /**
     * Writes only the bytes each read returned and stops at -1. For example, a 2500-byte asset
     * might arrive as 1024, 1024 and 452 bytes. The streams are not closed here; the caller closes
     * them.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    // Shows the stored count of junk videos.
    private void updateVideoJunkCount() {
        // The default of 0 makes a missing key behave like a zero count, which hides the badge.
        int junkedCount = appPref.getValue("junkedCountVideoInsta", 0);

        if (junkedCount != 0) {

            tvMainJunkedCountVideos.setVisibility(View.VISIBLE);
            tvMainJunkedCountVideos.setText(String.valueOf(junkedCount));
            tvVideoJunkStatus.setText(R.string.junk_video);
        } else {
            tvMainJunkedCountVideos.setVisibility(View.GONE);
            tvVideoJunkStatus.setText(R.string.noJunk_video);
        }

    }

    private void updateImageJunkCount() {
        // Reads the image count from its own key, "junkedCountInsta", with the same zero rule as
        // the video count.
        int junkedCount = appPref.getValue("junkedCountInsta", 0);

        if (junkedCount != 0) {
            tvMainJunkedCount.setVisibility(View.VISIBLE);
            tvMainJunkedCount.setText(String.valueOf(junkedCount));
            tvImage.setText(R.string.junk);
        } else {

            tvMainJunkedCount.setVisibility(View.GONE);
            tvImage.setText(R.string.noJunk);
        }

    }

    // Offers to review videos when none are stored yet.
    public void showVideoReviewDialog() {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.item_not_blurred_dialog_view);
        // The dialog cannot be cancelled, so only its two buttons close it.
        dialog.setCancelable(false);
        // The window is styled after setContentView, on the dialog's own window: a transparent
        // background, the dialog animation and full width.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
        TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
        TextView tvTrashText = dialog.findViewById(R.id.tvTrashText);
        Button btnDialogCancel = dialog.findViewById(R.id.btnDialogCancel);
        Button btnDialogOK = dialog.findViewById(R.id.btnDialogOk);
        ImageView ivDialogImage = dialog.findViewById(R.id.ivDialogImage);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        tvDialogText.setText(R.string.review_videos);
        tvTrashText.setVisibility(View.GONE);
        ivDialogImage.setImageResource(R.drawable.ic_video_delete_dialog);
        btnDialogOK.setText(R.string.btnreview);
        // The scan is asynchronous, so the dialog is dismissed at once, and the scan result
        // arrives later through onPostExecute.
        btnDialogOK.setOnClickListener(v -> {
            new VideoScanTask().execute(1);
            dialog.dismiss();
        });
        btnDialogCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public void onNetworkAvailable() {
        // Repeats the ad setup from setUpScreen when the base class reports that the network is
        // available.
        AdManager.showBannerAd(rlAds, context);
        AdManager.initInterstitialAd(this);
    }

    // Offers to review images when none are stored yet.
    public void showImageReviewDialog() {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.item_not_blurred_dialog_view);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
        TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
        TextView tvTrashText = dialog.findViewById(R.id.tvTrashText);
        Button btnDialogCancel = dialog.findViewById(R.id.btnDialogCancel);
        Button btnDialogOK = dialog.findViewById(R.id.btnDialogOk);
        ImageView ivDialogImage = dialog.findViewById(R.id.ivDialogImage);
        ivDialogImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_dialog_image_trash));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvDialogText.setText(R.string.review_image);
        tvTrashText.setVisibility(View.GONE);
        btnDialogOK.setText(R.string.btnreview);
        // OK starts an image scan with type 0 and then dismisses; Cancel only dismisses.
        btnDialogOK.setOnClickListener(v -> {
            new ImageScanTask().execute(0);
            dialog.dismiss();
        });
        btnDialogCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Counts the files in the Instagram pictures folder off the UI thread, then opens the image
     * viewer or shows a snackbar.
     */
    class ImageScanTask extends AsyncTask<Integer, Void, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {

            return scanImages(params);
        }

        @Override
        protected void onPostExecute(Integer type) {
            showImageScanResult(type);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared imageCount is reset on the UI thread before the background work starts,
            // so a second scan does not add to the first one's total.
            imageCount = 0;

        }

        protected Integer scanImages(Integer... params) {
            String image = AppConstants.instagramPicturesPath;
            File f = new File(image);
            countMediaFiles(f);
            // Returns the caller's type unchanged; the real outcome is whatever imageCount holds
            // after countMediaFiles.
            return params[0];
        }

        protected void showImageScanResult(Integer type) {

                // The passed type is not used; only imageCount decides. Here the "image" extra is
                // an empty string, while getImages sends "image", so the two ways of opening the
                // viewer differ in that extra.
                if (imageCount != 0) {
                    isNavigating = true;
                    startActivityForResult(new Intent(MainActivityForINsta.this, InstaImageActivity.class).putExtra("image", "").putExtra("imageCount", imageCount), 100);
                } else  {
                    showSnackbarNoAction(llHomeScreenView, getString(R.string.message_image));
                }
        }
    }

    /**
     * The video counterpart of ImageScanTask: it resets videoCount, counts files in the folder
     * below, then opens the video viewer or shows a snackbar.
     */
    class VideoScanTask extends AsyncTask<Integer, Void, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {

            return scanVideos(params);
        }

        @Override
        protected void onPostExecute(Integer type) {
            showVideoScanResult(type);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            videoCount = 0;
        }

        protected Integer scanVideos(Integer... params) {
            // The folder path is built from the external storage root plus "/Movies/Instagram/",
            // not from an AppConstants value.
            File f = new File(Environment.getExternalStorageDirectory() + "/Movies/Instagram/");
            countMediaFiles(f);
            return params[0];
        }

        protected void showVideoScanResult(Integer type) {

                // As in the image task, only videoCount decides. A non-zero count is sent as the
                // "videoCount" extra with an empty "video" marker.
                if (videoCount != 0) {
                    isNavigating = true;
                    startActivityForResult(new Intent(MainActivityForINsta.this, InstaVideoActivity.class).putExtra("video", "").putExtra("videoCount", videoCount), 100);
                } else  {
                    showSnackbarNoAction(llHomeScreenView, getString(R.string.message_Vidio));
                }
        }
    }

}
