/*
 * Runs the Messenger cleanup home screen: it shows the stored junk counts for images and videos,
 * opens the review and trash screens, and serves banner and interstitial ads. Tapping an image or
 * video tile opens its screen at once when DBHelper already holds entries. Otherwise a dialog
 * offers a background scan, which resets a shared counter, walks a folder with countMediaFiles on
 * a worker thread, and then opens the review screen with that count on the main thread. Every
 * review launch uses request code 100, and its return refreshes both counts from AppPref. Granting
 * storage permission starts an image scan, copies the assets out and schedules a delayed recount.
 */
package com.lorsaria.mediajunkcleaner.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivityForMessage extends AdConsentActivity implements AdsListener {

    /**
     * Hands this activity to the base class as the AdsListener, so ad callbacks such as
     * onNetworkAvailable arrive here.
     */
    @Override
    protected AdsListener getCallback() {
        return this;
    }

    /**
     * Preference store that holds the junk counters and receives the isPermission flag once
     * storage access is granted.
     */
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

    @BindView(R.id.tvVideoJunkStatus)
    TextView tvVideoJunkStatus;
    @BindView(R.id.tvMainJunkedCountVideos)
    TextView tvMainJunkedCountVideos;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    Context context;
    /**
     * Set whenever a review screen is launched; while it is set, onBackPressed skips the
     * interstitial ad.
     */
    boolean launchingActivity;
    DBHelper dbHelper;


    // Refreshes the junk counts shortly after storage permission is granted.
    CountDownTimer refreshTimer = new CountDownTimer(3000, 2000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            updateImageJunkCount();
            updateVideoJunkCount();
        }
    };

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field because the dialogs and ad calls below all take it; it is the activity
        // itself.
        context = this;

        AdManager.showBannerAd(rlAds, this.context);

        dbHelper = DBHelper.getInstance(this.context);
        appPref = AppPref.getInstance(context);
        // This also fills both count labels from AppPref, so the stored totals show as soon as the
        // screen opens.
        initializeAds();
    }

    private void initializeAds() {
        AdManager.initInterstitialAd(this);
        refreshJunkCounts();
    }

    @Override
    public void onBackPressed() {
        // The interstitial is skipped once any review screen has been launched from here; the back
        // press goes through either way.
        if (!launchingActivity) {
            AdManager.showInterstitialAd(context);
        }
        super.onBackPressed();
    }

    @OnClick(R.id.llTrash)
    public void openTrash() {

        Intent intent = new Intent(this, MessTrashActivity.class);
        startActivity(intent);


    }

    @OnClick(R.id.llReviewImage)
    public void reviewImages() {
        new ImageJunkScanTask().execute(1);

    }

    @OnClick(R.id.llImage)
    public void getImages() {

        // A non-empty list of stored images opens the review screen directly, with the image extra
        // "image" and a count of 0. An empty list asks the user to run a scan instead.
        if (dbHelper.getAllImageDetailForMess().size() != 0) {
            launchingActivity = true;
            startActivityForResult(new Intent(this
                    , MessImageActivity.class).putExtra("image", "image").putExtra("imageCount", 0), 100);
        } else {
            showImageReviewDialog();
        }

    }

    @OnClick(R.id.llVideo)
    public void getVideos() {

        // Same choice as getImages, made on the stored video list with the "video" and
        // "videoCount" extras.
        if (dbHelper.getAllVideoDetailForMess().size() != 0) {
            launchingActivity = true;
            startActivityForResult(new Intent(this,
                            MessVideoActivity.class)
                            .putExtra("video", "video")
                            .putExtra("videoCount", 0),
                    100);
        } else {
            showVideoReviewDialog();
        }
    }

    @OnClick(R.id.llReviewVideo)
    public void reviewVideos() {
        new VideoJunkScanTask().execute(0);
    }

    private void refreshJunkCounts() {
        updateImageJunkCount();
        updateVideoJunkCount();
    }

    // Counts the Messenger pictures in the background, then opens the image review screen.
    class ImageJunkScanTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the shared counter on the main thread before the scan, so a repeat scan does
            // not add onto the previous total.
            imageCount = 0;
        }

        @Override
        protected Integer doInBackground(Integer... params) {

            // Only the folder walk runs off the main thread; onPostExecute reads imageCount
            // afterwards on the main thread.
            File picturePathMessage = new File(AppConstants.messengerPicturesPath);
            countMediaFiles(picturePathMessage);


            return params[0];
        }

        @Override
        protected void onPostExecute(Integer result) {
            launchingActivity = true;
            // A nonzero imageCount opens the review screen with the image extra "" and the scanned
            // count, so 12 pictures found gives an imageCount extra of 12. Zero shows a snackbar
            // on the home layout instead.
            if (imageCount != 0) {
                startActivityForResult(new Intent(MainActivityForMessage.this
                        , MessImageActivity.class).putExtra("image", "").putExtra("imageCount", imageCount), 100);
            } else {
                showSnackbarNoAction(llHomeScreenView, getString(R.string.message_image));
            }
        }

    }

    // Counts the Messenger videos in the background, then opens the video review screen.
    class VideoJunkScanTask extends AsyncTask<Integer, Integer, Integer> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            videoCount = 0;
        }

        @Override
        protected Integer doInBackground(Integer... params) {

            // The video scan walks Movies/Messenger under external storage; this path is built
            // here from Environment rather than taken from AppConstants.
            File videoPath = new File(Environment.getExternalStorageDirectory() + "/Movies/Messenger/");
            countMediaFiles(videoPath);

            return params[0];
        }

        @Override
        protected void onPostExecute(Integer result) {
            launchingActivity = true;
            // Same outcome rule as the image task: a nonzero videoCount launches the video review
            // screen with that count, and zero shows a snackbar.
            if (videoCount != 0) {
                startActivityForResult(new Intent(MainActivityForMessage.this
                        , MessVideoActivity.class).putExtra("video", "").putExtra("videoCount", videoCount), 100);
            } else {
                showSnackbarNoAction(llHomeScreenView, getString(R.string.message_Vidio));
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, so the request counts as granted when the first
        // permission listed is granted.
        if (requestCode == permissionRequestCode
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Stored as the string "true", not as a boolean.
            appPref.setValue("isPermission", "true");
            // The scan runs in the background while the asset copy below runs on the main thread;
            // the timer then recounts after about three seconds.
            new ImageJunkScanTask().execute(1);

            copyAssetsToStorage();
            refreshTimer.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four review launches use request code 100. The counts are refreshed whatever
        // resultCode comes back, since only AppPref is read.
        if (requestCode == 100) {
            updateImageJunkCount();
            updateVideoJunkCount();
        }
    }

    /**
     * Copies every file in the assets root into the Lib folder on external storage.
     */

    private void copyAssetsToStorage() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        // The target folder is created, with any missing parents, before copying.
        File folder = new File(Environment.getExternalStorageDirectory() + "/WhatsAppJunkCleaner/Lib");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        try {
            // If listing the assets root fails, files stays null and nothing is copied.
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        // Each file is copied on its own: an IOException is logged with the file name and the loop
        // moves to the next one. A file of the same name is overwritten, because FileOutputStream
        // truncates it.
        if (files != null) for (String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(filename);
                File outFile = new File(folder, filename);
                out = new FileOutputStream(outFile);
                copyStream(in, out);
            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            } finally {
                // Both streams are closed in finally, even after a failed copy; errors while
                // closing are ignored.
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
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes read, so a
     * 2500-byte asset goes out as 1024, 1024 and 452 bytes. The caller closes both streams.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private void updateVideoJunkCount() {
        // A missing key falls back to 0, which hides the badge and shows the no-junk text. Any
        // other value, such as 7, puts "7" in the badge and shows the junk text.
        int junkedVideoCount = appPref.getValue("junkedCountVideoMessage", 0);

        if (junkedVideoCount != 0) {
            tvMainJunkedCountVideos.setVisibility(View.VISIBLE);
            tvMainJunkedCountVideos.setText(String.valueOf(junkedVideoCount));
            tvVideoJunkStatus.setText(R.string.junk_video);
        } else {
            tvMainJunkedCountVideos.setVisibility(View.GONE);
            tvVideoJunkStatus.setText(R.string.noJunk_video);
        }
    }

    private void updateImageJunkCount() {
        // Same rule as the video count, read from the junkedCountMessage key for images.
        int junkedImageCount = appPref.getValue("junkedCountMessage", 0);

        if (junkedImageCount != 0) {
            tvMainJunkedCount.setVisibility(View.VISIBLE);
            tvMainJunkedCount.setText(String.valueOf(junkedImageCount));
            tvImage.setText(R.string.junk);
        } else {
            tvMainJunkedCount.setVisibility(View.GONE);
            tvImage.setText(R.string.noJunk);
        }
    }


    /**
     * Shown when no stored videos exist; setCancelable(false) means only the two buttons can close
     * it.
     */
    public void showVideoReviewDialog() {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.item_not_blurred_dialog_view);
        dialog.setCancelable(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.DialogTheme);

        TextView tvText = dialog.findViewById(R.id.tvDialogText);
        TextView tvTrash = dialog.findViewById(R.id.tvTrashText);
        Button btnNO = dialog.findViewById(R.id.btnDialogCancel);
        Button btnYES = dialog.findViewById(R.id.btnDialogOk);

        ImageView ivDialogImage = dialog.findViewById(R.id.ivDialogImage);


        // Called after setContentView, this stretches the dialog to screen width with a height
        // that fits its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        tvText.setText(R.string.review_videos);
        tvTrash.setVisibility(View.GONE);
        ivDialogImage.setImageResource(R.drawable.ic_video_delete_dialog);
        btnYES.setText(R.string.btnreview);
        btnYES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the video scan, whose result either opens the review screen or shows a
                // snackbar; the dialog closes at once without waiting.
                new VideoJunkScanTask().execute(1);
                dialog.dismiss();
            }
        });

        btnNO.setOnClickListener((View v) -> {
            dialog.dismiss();
        });
        dialog.show();


    }

    @Override
    public void onNetworkAvailable() {
        AdManager.showBannerAd(rlAds, context);
        AdManager.initInterstitialAd(this);

    }

    /**
     * Image version of showVideoReviewDialog: it uses the same layout and behaviour, with the
     * image text and trash icon.
     */
    public void showImageReviewDialog() {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.item_not_blurred_dialog_view);
        dialog.setCancelable(false);


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.DialogTheme);

        TextView tvText = dialog.findViewById(R.id.tvDialogText);
        TextView tvTrash = dialog.findViewById(R.id.tvTrashText);
        Button btnNO = dialog.findViewById(R.id.btnDialogCancel);

        Button btnYES = dialog.findViewById(R.id.btnDialogOk);
        ImageView ivDialogImage = dialog.findViewById(R.id.ivDialogImage);
        ivDialogImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_dialog_image_trash));


        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        tvText.setText(R.string.review_image);
        tvTrash.setVisibility(View.GONE);

        btnYES.setText(R.string.btnreview);
        btnYES.setOnClickListener((View v) -> {
            // Starts the image scan; the dialog closes before the scan finishes.
            new ImageJunkScanTask().execute(0);
            dialog.dismiss();
        });

        btnNO.setOnClickListener((View v) -> {
            dialog.dismiss();
        });


        dialog.show();
    }
}
