/*
 * Shows the gallery videos stored in the database as a three-column grid, lets the user tick or
 * ignore them, and moves ticked files into a trash folder. Unless the intent's "video" extra
 * equals "video" (ignoring case), it starts the scanning service when that service is not running,
 * shows a loading dialog and listens for the gallery broadcast. Each broadcast re-reads every row,
 * re-sorts it and animates the progress bar toward the expected total. The shared videos list is
 * replaced with a fresh database read after each change. Deletion runs on a background task that
 * unregisters the receiver while it works and registers it again afterwards.
 */
package com.lorsaria.mediajunkcleaner.activities;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.interfaces.AdsListener;
import com.lorsaria.mediajunkcleaner.adapter.BaseAdapetrVideo;
import com.lorsaria.mediajunkcleaner.adapter.VideoAdapter;
import com.lorsaria.mediajunkcleaner.datalayers.model.VideoModel;
import com.lorsaria.mediajunkcleaner.datalayers.storage.AppPref;
import com.lorsaria.mediajunkcleaner.datalayers.storage.database.DBHelper;
import com.lorsaria.mediajunkcleaner.service.GalleryVedioFileProcessService;
import com.lorsaria.mediajunkcleaner.utils.AdManager;
import com.lorsaria.mediajunkcleaner.utils.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The base class receives the layout through getLayoutId and this activity as its AdsListener
 * through getCallback.
 */
public class GelVideoActivity extends AdConsentActivity implements AdsListener {

    @BindView(R.id.btnVideoProceed)
    Button btnVideoProceed;
    @BindView(R.id.ivMessage)
    TextView ivMessage;
    @BindView(R.id.ivVideoAnimated)
    GifImageView ivVideoAnimated;
    @BindView(R.id.ivVideoImage)
    ImageView ivVideoImage;
    @BindView(R.id.pbImage)
    RoundCornerProgressBar pbImage;
    @BindView(R.id.pbVideoLoading)
    ProgressBar pbVideoLoading;
    @BindView(R.id.rvVideo)
    RecyclerView rvVideo;
    @BindView(R.id.tvSelectedItemVideo)
    TextView tvSelectedItemVideo;
    @BindView(R.id.tvStaticstic)
    TextView tvStaticstic;
    Dialog loadingDialog;
    Context context;
    Resources resources;
    DBHelper dbHelper;
    AppPref appPref;
    /**
     * Expected number of videos, read from the "videoCount" extra (0 if absent). It is the
     * progress bar's maximum and marks the scan as complete once the row count reaches it.
     */
    int totalVideoCount;
    /**
     * Comparator for sorting videos by tag value in descending order
     */
    public static Comparator<VideoModel> videoTagComparator = (p1, p2) -> {
        String p1TagValue = p1.getTagValue();
        String p2TagValue = p2.getTagValue();

        return p2TagValue.compareTo(p1TagValue);
    };
    /**
     * Becomes true the first time the confirm dialog appears in onVideoCheckChanged, whether or
     * not the user confirms. From then on, unchecking an item acts at once without asking, and the
     * flag is never reset here.
     */
    private boolean dialogShown;
    private BaseAdapetrVideo adapter;
    private ArrayList<VideoModel> videos = new ArrayList<>();
    private String source = "";
    /**
     * Number of "junkList" rows, recomputed by countJunk. Together with selectedCount it decides
     * whether proceeding is allowed.
     */
    int junkCount = 0;
    /**
     * Tracks registration so that onResume, onPause, onDestroy and the delete task never register
     * or unregister the receiver twice.
     */
    private boolean receiverRegistered;
    private BroadcastReceiver galleryUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Captured before videos is replaced, so the bar animates from the old row count to
            // the new one.
            int previousSize = videos.size();
            videos = dbHelper.getAllVideoDetailForGel();
            if (adapter != null) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ivVideoAnimated.setVisibility(View.VISIBLE);
                pbImage.setVisibility(View.VISIBLE);
                // Example: with totalVideoCount 40, 10 rows before and 15 after, the label reads
                // "15 / 40" and the bar animates from 10 to 15.
                pbImage.setMax(totalVideoCount);
                tvStaticstic.setText(videos.size() + " / " + totalVideoCount);
                animateProgress(pbImage, videos.size(), previousSize);
                ivVideoImage.setVisibility(View.GONE);
                try {
                    GifDrawable gifFromResource = new GifDrawable(resources, R.drawable.gif_video);
                    ivVideoAnimated.setImageDrawable(gifFromResource);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Collections.sort(videos, videoTagComparator);
                adapter.setVideos(videos);
                adapter.notifyDataChanged();
                // Once the row count reaches the expected total, the scan-progress views give way
                // to the static image.
                if (totalVideoCount == videos.size()) {
                    ivVideoAnimated.setVisibility(View.GONE);
                    ivVideoImage.setVisibility(View.VISIBLE);
                    pbImage.setVisibility(View.GONE);
                    tvStaticstic.setVisibility(View.GONE);
                }
                countJunk();
            }

            // Repeats the completion check outside the adapter guard, so the finished state also
            // applies when no adapter exists yet.
            if (totalVideoCount == videos.size()) {
                ivVideoAnimated.setVisibility(View.GONE);
                ivVideoImage.setVisibility(View.VISIBLE);
                pbImage.setVisibility(View.GONE);
                tvStaticstic.setVisibility(View.GONE);
            }
            if (videos.size() == 0) {
                ivMessage.setVisibility(View.VISIBLE);
            } else {
                ivMessage.setVisibility(View.GONE);
            }
        }
    };
    int selectedCount = 0;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected AdsListener getCallback() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        dbHelper = DBHelper.getInstance(context);

        appPref = AppPref.getInstance(context);
        // Decides between a plain database view ("video") and a run that starts the scan and
        // listens for updates.
        source = getIntent().getStringExtra("video");
        totalVideoCount = getIntent().getIntExtra("videoCount", 0);
        resources = getResources();
        loadVideos();
    }

    private void loadVideos() {
        AdManager.initInterstitialAd(this);
        Log.e("init: ", String.valueOf(totalVideoCount));
        if (!source.equalsIgnoreCase("video")) {
            // Skips starting the service and showing a second loading dialog when a scan is
            // already in progress.
            if (!isServiceRunning(GalleryVedioFileProcessService.class)) {
                startService(new Intent(this, GalleryVedioFileProcessService.class));
                loadingDialog = new Dialog(context);
                loadingDialog.setContentView(R.layout.loading_view);
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                loadingDialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                // Starts a one-shot timer when the dialog closes; only onFinish does anything,
                // about five seconds later.
                loadingDialog.setOnDismissListener(dialogInterface -> {
                    new CountDownTimer(5000, 5000) {

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            if (tvStaticstic != null) {
                                // Calls the inherited onProcessingDelayed when at least 3 expected
                                // videos are still missing. For example, total 20 with 16 rows
                                // gives 4 missing, so it is called; with 18 rows, 2 are missing
                                // and nothing happens.
                                if (totalVideoCount - dbHelper.getAllVideoDetailForGel().size() >= 3) {
                                    onProcessingDelayed();
                                }
                            }
                        }

                    }.start();
                });
                GifImageView ivImageGif = loadingDialog.findViewById(R.id.ivImageGif);
                try {
                    GifDrawable gifFromResource = new GifDrawable(resources, R.drawable.gif_video);
                    ivImageGif.setImageDrawable(gifFromResource);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The loading dialog covers the whole screen, and the setting takes effect before
                // show.
                loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                loadingDialog.show();
            }
        }
        // Starts in the idle state; the receiver switches to the animated GIF and progress bar as
        // broadcasts arrive.
        ivVideoAnimated.setVisibility(View.GONE);
        ivVideoImage.setVisibility(View.VISIBLE);
        // Loads whatever rows already exist, even while a scan is still running; later broadcasts
        // refresh the list.
        videos = dbHelper.getAllVideoDetailForGel();
        if (videos.size() == 0) {
            ivMessage.setVisibility(View.VISIBLE);
        } else {
            ivMessage.setVisibility(View.GONE);
        }
        Collections.sort(videos, videoTagComparator);

        setUpList();
    }

    private void setUpList() {
        GridLayoutManager lLayout = new GridLayoutManager(context, 3);
        rvVideo.setLayoutManager(lLayout);
        // adapterListener is a field initializer, so it is already set before onCreate reaches
        // this line.
        adapter = new VideoAdapter(videos, adapterListener);
        rvVideo.setAdapter(adapter);
        adapter.setGridLayoutManager(lLayout);
        adapter.notifyDataChanged();
        // Runs after the adapter is set so the junk label matches the first list shown.
        countJunk();

    }

    @Override
    protected void onResume() {
        /*Broadcast receiver to update UI on file scanning*/

        if (!source.equalsIgnoreCase("video") && !receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("file.broadcast.junkCleaner.video.gallery");
            registerReceiver(galleryUpdateReceiver, intentFilter);
            receiverRegistered = true;
        }
        super.onResume();
    }

    /**
     * Animates the bar's progress as a float from oldPos to newValue over 100 ms, setting it on
     * every frame. The caller sets the bar's max first so the values fall within range.
     */
    public void animateProgress(RoundCornerProgressBar progressBar, float newValue, int oldPos) {
        ValueAnimator animator = ValueAnimator.ofFloat(oldPos, newValue);
        animator.setDuration(100);
        animator.addUpdateListener(valueAnimator -> {
            progressBar.setProgress((Float) valueAnimator.getAnimatedValue());
        });
        animator.start();
    }

    /**
     * Receives the adapter's callbacks. All of them work on the shared videos list and
     * selectedCount, and may replace videos with a fresh database read.
     */
    VideoAdapter.VideoActionListener adapterListener = new VideoAdapter.VideoActionListener() {
        @Override
        public void onVideoIgnoreChanged(boolean isChecked, int position, String path, File file, String tag) {
            if (!isChecked) {
                Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.item_not_blurred_dialog_view);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                TextView dialogText = dialog.findViewById(R.id.tvDialogText);
                TextView tvTrashText = dialog.findViewById(R.id.tvTrashText);
                Button cancelButton = dialog.findViewById(R.id.btnDialogCancel);
                Button okButton = dialog.findViewById(R.id.btnDialogOk);
                ImageView imgDialog = dialog.findViewById(R.id.ivDialogImage);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogText.setText(R.string.ignore_dialog_text_video);
                tvTrashText.setText(R.string.trash_text_video);
                imgDialog.setImageResource(R.drawable.ic_video_delete_dialog);
                // isChecked is captured from the enclosing call, so the lambda sees the value the
                // dialog was opened with.
                okButton.setOnClickListener(v1 -> {
                    if (!isChecked) {
                        if (tag.equalsIgnoreCase("ignored")) {
                            adapter.setIgnoredChecked(isChecked);
                        }
                        // The for-each keeps iterating the list it started with even though videos
                        // is reassigned inside. Every matching item is therefore updated, and the
                        // field ends up holding the last reload.
                        for (VideoModel video :
                                videos) {
                            if (tag.equalsIgnoreCase(video.getTagValue())) {
                                video.setChecked(isChecked);
                                dbHelper.updateVideoGel(video.getId(), "ignored");
                                videos = dbHelper.getAllVideoDetailForGel();
                                Collections.sort(videos, videoTagComparator);
                                adapter.setVideos(videos);
                            }
                        }
                        dialog.dismiss();
                    } else {
                        for (VideoModel video :
                                videos) {
                            if (tag.equalsIgnoreCase(video.getTagValue())) {
                                video.setChecked(isChecked);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        dialog.dismiss();
                    }
                });
                cancelButton.setOnClickListener(unused -> dialog.dismiss());
                dialog.show();
            } else {
                for (VideoModel video :
                        videos) {
                    if (tag.equalsIgnoreCase(video.getTagValue())) {
                        video.setChecked(isChecked);
                        adapter.notifyDataSetChanged();
                    }
                }
                if (tag.equalsIgnoreCase("ignored")) {
                    adapter.setIgnoredChecked(isChecked);
                }
            }
        }

        @Override
        public void onVideoClicked(int position, String path, File file, String tag) {
        }

        @Override
        public void onVideoCheckChanged(boolean isChecked, int position, String path, File file, String tag) {
            boolean allIgnoredTagsChecked = true;
            if (!isChecked) {
                if (!dialogShown) {
                    Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.item_not_blurred_dialog_view);
                    dialog.setCancelable(false);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                    TextView dialogText = dialog.findViewById(R.id.tvDialogText);
                    TextView tvTrashText = dialog.findViewById(R.id.tvTrashText);
                    Button cancelButton = dialog.findViewById(R.id.btnDialogCancel);
                    Button okButton = dialog.findViewById(R.id.btnDialogOk);
                    ImageView imgDialog = dialog.findViewById(R.id.ivDialogImage);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialogText.setText(R.string.ignore_dialog_text_video);
                    tvTrashText.setVisibility(View.GONE);
                    imgDialog.setImageResource(R.drawable.ic_video_delete_dialog);
                    okButton.setOnClickListener(v1 -> {
                        boolean allIgnoredChecked = true;
                        if (!isChecked) {
                            // position is used directly as an index into videos, so it must refer
                            // to the same ordering the adapter received through setVideos.
                            if (!videos.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                                videos.get(position).setDeleted(true);
                                dbHelper.updateVideoGel(videos.get(position).getId(), "ignored");
                                videos = dbHelper.getAllVideoDetailForGel();
                                Collections.sort(videos, videoTagComparator);
                                adapter.setVideos(videos);
                            } else {
                                if (videos.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                                    videos.get(position).setChecked(false);
                                    selectedCount--;
                                }
                            }
                            for (VideoModel video :
                                    videos) {
                                // Once any ignored video is unchecked, the ternary keeps the
                                // result false; other tags never affect it. Example: tags [ignored
                                // checked, ignored unchecked, junkList unchecked] give false.
                                allIgnoredChecked = video.getTagValue().equalsIgnoreCase("ignored") && !video.isChecked() ? false : allIgnoredChecked;
                            }

                            adapter.setIgnoredChecked(allIgnoredChecked);
                            dialog.dismiss();
                        } else {
                            if (videos.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                                videos.get(position).setChecked(true);
                                selectedCount++;
                            }
                            for (VideoModel video :
                                    videos) {
                                if (video.getTagValue().equalsIgnoreCase("ignored") && !video.isChecked()) {
                                    allIgnoredChecked = false;
                                }
                            }
                            adapter.setIgnoredChecked(allIgnoredChecked);
                            dialog.dismiss();
                        }
                    });
                    cancelButton.setOnClickListener(unused -> dialog.dismiss());
                    dialog.show();
                    // Set on showing rather than on OK, so pressing cancel also suppresses later
                    // dialogs.
                    dialogShown = true;
                } else {
                    if (!isChecked) {
                        if (!videos.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                            videos.get(position).setDeleted(true);
                            dbHelper.updateVideoGel(videos.get(position).getId(), "ignored");
                            videos = dbHelper.getAllVideoDetailForGel();
                            Collections.sort(videos, videoTagComparator);
                            adapter.setVideos(videos);
                        } else {
                            if (videos.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                                videos.get(position).setChecked(false);
                                selectedCount--;
                            }
                        }

                        for (VideoModel video : videos) {
                            allIgnoredTagsChecked = video.getTagValue().equalsIgnoreCase("ignored") && !video.isChecked() ? false : allIgnoredTagsChecked;
                        }
                        adapter.setIgnoredChecked(allIgnoredTagsChecked);

                    } else {
                        if (videos.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                            videos.get(position).setChecked(true);
                            selectedCount++;
                        }
                        for (VideoModel video :
                                videos) {
                            if (video.getTagValue().equalsIgnoreCase("ignored") && !video.isChecked()) {
                                allIgnoredTagsChecked = false;
                            }
                        }
                        adapter.setIgnoredChecked(allIgnoredTagsChecked);
                    }
                }
            } else {
                // Only ignored videos get their flag set and counted here; for other tags this
                // method changes no model state.
                if (videos.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                    videos.get(position).setChecked(true);
                    selectedCount++;
                }
                for (VideoModel video :
                        videos) {
                    if (video.getTagValue().equalsIgnoreCase("ignored") && !video.isChecked()) {
                        allIgnoredTagsChecked = false;
                    }
                }
                adapter.setIgnoredChecked(allIgnoredTagsChecked);
            }
        }
    };

    @OnClick({R.id.btnVideoProceed})
    public void proceedVideo() {
        // The trash folder is created up front, even when the selection check below then stops the
        // action.
        File dir = new File(AppConstants.galleryVideoTrashPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Proceeds if there is any junk or any selected ignored video. For example, junkCount 0
        // with selectedCount 2 still opens the dialog; 0 and 0 shows a toast.
        if (!(junkCount > 0) && !(selectedCount != 0)) {
            Toast.makeText(context, R.string.selection, Toast.LENGTH_SHORT).show();
        } else {
            Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.item_not_blurred_dialog_view);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
            TextView dialogText = dialog.findViewById(R.id.tvDialogText);
            TextView tvTrashText = dialog.findViewById(R.id.tvTrashText);
            Button cancelButton = dialog.findViewById(R.id.btnDialogCancel);
            Button okButton = dialog.findViewById(R.id.btnDialogOk);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogText.setText(R.string.delete_text_dialog_video);
            tvTrashText.setText(R.string.trash_text_video);
            okButton.setText(R.string.dialog_ok);
            okButton.setOnClickListener(v1 -> {
                // The task reads the videos field on a background thread and moves every item
                // whose checked flag is set.
                new DeleteVideosTask().execute();
                dialog.dismiss();

            });
            cancelButton.setOnClickListener(unused -> dialog.dismiss());
            dialog.show();
        }
    }

    @Override
    protected void onPause() {
        // Mirrors onResume: only unregisters what was registered, for the same non-"video" source.
        if (!source.equalsIgnoreCase("video") && receiverRegistered) {
            unregisterReceiver(galleryUpdateReceiver);
            receiverRegistered = false;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters regardless of source; the flag alone prevents unregistering something that
        // is not registered.
        if (receiverRegistered) {
            unregisterReceiver(galleryUpdateReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Matches running services by fully qualified class name. On recent Android versions
     * getRunningServices lists only the caller's own services, which still covers this app's
     * scanner.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops checked items from the given list, then replaces this.videos with a fresh database
     * read. Rows the task deleted disappear, while rows whose move failed remain. selectedCount
     * resets to 0 and the junk count is recomputed.
     */
    private void removeCheckedVideos(ArrayList<VideoModel> videos) {
        Iterator<VideoModel> iterator = videos.iterator();
        while (iterator.hasNext()) {
            VideoModel videoModel = iterator.next();
            if (videoModel.isChecked()) {
                iterator.remove();
            }
        }
        this.videos = dbHelper.getAllVideoDetailForGel();
        Collections.sort(this.videos, videoTagComparator);
        adapter.setVideos(this.videos);
        selectedCount = 0;
        countJunk();
    }

    /**
     * Counts videos tagged "junkList" (ignoring case) and stores the count under
     * "junkedCountVideoGel" for onBackPressed. It also updates the label and junkCount. Example: 3
     * junkList and 2 ignored rows give "3 JUNK ITEMS SELECTED".
     */
    public void countJunk() {
        int count = 0;
        for (VideoModel videoModel :
                videos) {
            if (videoModel.getTagValue().equalsIgnoreCase("junkList")) {
                count++;
            }
            Log.e("countJunk: ", String.valueOf(count));
        }
        appPref.setValue("junkedCountVideoGel", count);
        tvSelectedItemVideo.setText(String.valueOf(count) + " JUNK ITEMS SELECTED");
        junkCount = count;
    }

    //Method to move video file from one directory to another
    public boolean moveFile(String inputPath, String inputFile, String outputPath) {

        // Copies in 1024-byte chunks to outputPath + inputFile. The two strings are joined as-is,
        // so outputPath needs a trailing separator: "/trash/" + "a.mp4" gives "/trash/a.mp4".
        InputStream in = null;
        OutputStream out = null;
        try {

            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath + inputFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();

            // delete the original file
            new File(inputPath).delete();

            // Scans the old path so the media store can drop its entry for the removed file.
            MediaScannerConnection.scanFile(this, new String[]{inputPath}, null, null);
            return true;
        } catch (FileNotFoundException fnfe) {
            Log.e("tag", fnfe.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // NOOP: the copy has already been closed or has failed
            }
        }
        // a video already gone has nothing to keep: only its row is dropped
        return !new File(inputPath).exists();
    }

    @Override
    public void onBackPressed() {

        // Returns the last count countJunk saved, under the key "Junked" with result code 100. The
        // interstitial is requested before super finishes the activity.
        int junkedCount = appPref.getValue("junkedCountVideoGel", 0);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Junked", junkedCount);
        setResult(100, returnIntent);
        AdManager.showInterstitialAd(this);
        super.onBackPressed();
    }

    @Override
    public void onNetworkAvailable() {
        // Reloads the interstitial when the network returns, since onCreate's load may have had no
        // connection.
        AdManager.initInterstitialAd(this);
    }

    /**
     * The inner task reads and writes the activity's fields, such as videos, adapter and the
     * receiver flag.
     */
    class DeleteVideosTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPostExecute(String string) {
            onDeleteFinished(string);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbVideoLoading.setVisibility(View.VISIBLE);

            // Stops gallery broadcasts from reloading and re-sorting the list while files are
            // being moved.
            if (!source.equalsIgnoreCase("video") && receiverRegistered) {
                unregisterReceiver(galleryUpdateReceiver);
                receiverRegistered = false;
            }
        }

        @Override
        protected String doInBackground(String... arg0) {

            if (videos.size() != 0) {

                // Each checked video is flagged deleted and moved. Its database row is deleted
                // only when moveFile returns true, so a failed move keeps the row for the reload
                // in removeCheckedVideos.
                for (VideoModel videoModel : videos) {
                    if (videoModel.isChecked()) {
                        videoModel.setDeleted(true);
                        if (moveFile(videoModel.getPath(), videoModel.getName(), AppConstants.galleryVideoTrashPath)) {
                            dbHelper.deleteVideoGel(String.valueOf(videoModel.getId()));
                        }
                    }
                }

            }
            // onDeleteFinished never reads this result.
            return null;
        }

        protected void onDeleteFinished(String result) {
            // The receiver is registered again only inside this branch, after the list has been
            // rebuilt from the database.
            if (pbVideoLoading != null) {
                pbVideoLoading.setVisibility(View.GONE);
                if (adapter != null) {
                    removeCheckedVideos(videos);
                }
                if (!source.equalsIgnoreCase("video") && !receiverRegistered) {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("file.broadcast.junkCleaner.video.gallery");
                    registerReceiver(galleryUpdateReceiver, intentFilter);
                    receiverRegistered = true;
                }
            }
            // The empty message is updated after the reload so it reflects the rows that remain
            // after deletion.
            if (videos.size() == 0) {
                ivMessage.setVisibility(View.VISIBLE);
            } else {
                ivMessage.setVisibility(View.GONE);
            }
            // Called again here so the junk count and stored value are refreshed even when no
            // adapter exists and removeCheckedVideos was skipped.
            countJunk();

        }
    }


}
