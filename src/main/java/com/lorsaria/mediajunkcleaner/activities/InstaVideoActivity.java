/*
 * Shows the videos stored in the database's Insta video table as a three-column grid, lets the
 * user tick or relabel them, and moves ticked ones into a trash folder. When the intent's video
 * extra is not "video", a background service is started to fill the table, and a broadcast
 * receiver re-reads the table on each notice. Each notice updates the grid, a progress bar and an
 * "n / total" counter until the row count reaches the expected total. Selection callbacks from the
 * adapter change tags in the database and reload videoList, and each reload is sorted by
 * tagComparator before it reaches the adapter. Deleting runs on an AsyncTask that pauses the
 * receiver, copies each ticked file to the trash path and drops its row, then reloads the list and
 * the junk count, which is saved in preferences and returned as the result on Back.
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
import com.lorsaria.mediajunkcleaner.service.InstaVedioFileProcessService;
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

public class InstaVideoActivity extends AdConsentActivity implements AdsListener {

    @BindView(R.id.ivVideoAnimated)
    GifImageView ivVideoAnimated;
    @BindView(R.id.btnVideoProceed)
    Button btnVideoProceed;
    @BindView(R.id.rvVideo)
    RecyclerView rvVideo;
    @BindView(R.id.pbImage)
    RoundCornerProgressBar pbImage;
    @BindView(R.id.ivVideoImage)
    ImageView ivVideoImage;
    Context context;
    @BindView(R.id.pbVideoLoading)
    ProgressBar pbVideoLoading;
    @BindView(R.id.tvSelectedItemVideo)
    TextView tvSelectedItemVideo;
    @BindView(R.id.ivMessage)
    TextView ivMessage;
    @BindView(R.id.tvStaticstic)
    TextView tvStaticstic;
    /**
     * Expected number of videos, from the videoCount extra (0 when absent); it is the progress
     * bar's maximum and the count at which scanning is treated as done.
     */
    int totalVideoCount;
    AppPref appPref;
    DBHelper dbHelper;
    Resources resources;
    /**
     * Created only when loadVideos starts the scan service and stays null otherwise, which is why
     * the receiver checks it before dismissing.
     */
    Dialog loadingDialog;
    private BaseAdapetrVideo adapter;
    private ArrayList<VideoModel> videoList = new ArrayList<>();
    /**
     * Set once the first ignore-confirmation dialog has been shown, so later unticks in
     * onVideoCheckChanged act at once without asking again.
     */
    private boolean dialogShown;
    /**
     * Replaced by the video extra in onCreate; any value other than "video" (case ignored) turns
     * on the scan service, the loading dialog and the refresh receiver.
     */
    private String videoType = "";
    /**
     * junkCount mirrors the last countJunk result; checkedCount rises and falls as ignored-tag
     * items are ticked and unticked, and is reset to 0 after a delete. proceedVideo opens its
     * dialog if either is non-zero.
     */
    int junkCount = 0, checkedCount = 0;
    /**
     * Orders by tag text in reverse, since tag2 is compared to tag1. Example: for "ignored"
     * against "junkList", "junkList".compareTo("ignored") is positive, so junkList items come
     * first and ignored ones follow. Tags must be non-null.
     */
    public static Comparator<VideoModel> tagComparator = (o1, o2) -> {
        String tag1 = o1.getTagValue();
        String tag2 = o2.getTagValue();
        return tag2.compareTo(tag1);
    };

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
        dbHelper = DBHelper.getInstance(this);
        appPref = AppPref.getInstance(this);
        // Both extras are read once here; loadVideos and the lifecycle methods then branch on
        // videoType.
        videoType = getIntent().getStringExtra("video");
        totalVideoCount = getIntent().getIntExtra("videoCount", 0);
        resources = getResources();

        loadVideos();
    }

    private void loadVideos() {
        AdManager.initInterstitialAd(this);
        Log.e("init: ", String.valueOf(totalVideoCount));
        // The service is started and the loading dialog shown only in Insta mode and only if no
        // instance is already running, so reopening the screen mid-scan does not start a second
        // one.
        if (!videoType.equalsIgnoreCase("video") && !isServiceRunning(InstaVedioFileProcessService.class)) {
            startService(new Intent(this, InstaVedioFileProcessService.class));
            loadingDialog = new Dialog(context);
            loadingDialog.setContentView(R.layout.loading_view);
            // Closable with Back but not by outside taps; the receiver also dismisses it on each
            // broadcast.
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            loadingDialog.getWindow().setWindowAnimations(R.style.DialogTheme);
            // Five seconds after the loading dialog closes, check whether the scan is still well behind
            loadingDialog.setOnDismissListener(dialogInterface -> new CountDownTimer(5000, 5000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    // Example: totalVideoCount 20 with 16 rows stored leaves a gap of 4, so
                    // onProcessingDelayed runs; with 18 rows the gap of 2 does not trigger it.
                    if (tvStaticstic != null && totalVideoCount - dbHelper.getAllVideoDetailForInsta().size() >= 3) {
                        onProcessingDelayed();
                    }
                }
            }.start());
            GifImageView gifView = loadingDialog.findViewById(R.id.ivImageGif);
            try {
                gifView.setImageDrawable(new GifDrawable(resources, R.drawable.gif_video));
            } catch (IOException e) {
                e.printStackTrace();
            }
            loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            loadingDialog.show();
        }
        ivVideoAnimated.setVisibility(View.GONE);
        ivVideoImage.setVisibility(View.VISIBLE);
        // The grid starts with whatever the table already holds, even while the scan is still
        // adding rows; the receiver fills in the rest.
        videoList = dbHelper.getAllVideoDetailForInsta();
        if (videoList.size() == 0) {
            ivMessage.setVisibility(View.VISIBLE);
        } else {
            ivMessage.setVisibility(View.GONE);
        }
        Collections.sort(videoList, tagComparator);
        setUpList();
    }

    private void setUpList() {
        // Three columns; the same manager is also handed to the adapter after it is attached.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        rvVideo.setLayoutManager(manager);
        adapter = new VideoAdapter(videoList, selectionListener);
        rvVideo.setAdapter(adapter);
        adapter.setGridLayoutManager(manager);
        adapter.notifyDataChanged();
        // countJunk runs here so the selected-items label and the saved preference match the first
        // list shown.
        countJunk();
    }

    public void animateProgress(RoundCornerProgressBar roundCornerProgressBar, float newValue, int oldPos) {

        // oldPos is the previous row count and newValue the new one. For example, 4 to 6 sweeps
        // the bar over 100 ms, and each frame calls setProgress.
        final ValueAnimator animator = ValueAnimator.ofFloat(oldPos, newValue);
        animator.setDuration(100);
        animator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            roundCornerProgressBar.setProgress(progress);
        });
        animator.start();
    }

    @OnClick(R.id.btnVideoProceed)
    public void proceedVideo() {
        // The trash folder is created up front; moveFile also creates it if needed.
        File fileDir = new File(AppConstants.instaVideoTrashPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        // Example: two junkList items give junkCount 2, so the dialog opens; with no junkList tags
        // and no ticked ignored items, only the toast appears.
        if (junkCount > 0 || checkedCount != 0) {
            Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.item_not_blurred_dialog_view);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
            TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
            TextView tvTrashText = dialog.findViewById(R.id.tvTrashText);
            Button btDialogCancel = dialog.findViewById(R.id.btnDialogCancel);
            Button btnDialogOk = dialog.findViewById(R.id.btnDialogOk);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvDialogText.setText(R.string.delete_text_dialog_video);
            tvTrashText.setText(R.string.trash_text_video);
            btnDialogOk.setText(R.string.dialog_ok);
            btnDialogOk.setOnClickListener(v -> {
                // Deletion starts before the dialog closes; DeleteVideosTask acts on whatever is
                // ticked in videoList at that moment.
                new DeleteVideosTask().execute();
                dialog.dismiss();
            });
            btDialogCancel.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        } else {
            Toast.makeText(context, R.string.selection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adapter callbacks. Positions are indices into videoList, so they rely on the adapter holding
     * the same sorted list that was passed through setVideos.
     */
    VideoAdapter.VideoActionListener selectionListener = new VideoAdapter.VideoActionListener() {
        @Override
        public void onVideoCheckChanged(boolean isChecked, int position, String path, File file, String tag) {
            // Recomputed after every change below: true only if no item tagged ignored is left
            // unticked. The result is then sent to the adapter.
            boolean allIgnoredTagsChecked = true;
            if (!isChecked) {
                // Only the first untick shows the confirmation; its OK button applies the same
                // relabelling as the else branch below.
                if (!dialogShown) {
                    Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.item_not_blurred_dialog_view);
                    dialog.setCancelable(false);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                    TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
                    TextView tvTrashText = dialog.findViewById(R.id.tvTrashText);
                    Button btDialogCancel = dialog.findViewById(R.id.btnDialogCancel);
                    Button btnDialogOk = dialog.findViewById(R.id.btnDialogOk);
                    ImageView ivDialogImage = dialog.findViewById(R.id.ivDialogImage);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tvDialogText.setText(R.string.ignore_dialog_text_video);
                    tvTrashText.setVisibility(View.GONE);
                    ivDialogImage.setImageResource(R.drawable.ic_video_delete_dialog);
                    btnDialogOk.setOnClickListener(v -> {
                        boolean allIgnoredChecked = true;
                        if (!isChecked) {
                            // An item not yet ignored is relabelled "ignored" in the database, and
                            // the whole list is reloaded and re-sorted, so it moves into the
                            // ignored group instead of being deleted.
                            if (!videoList.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                                videoList.get(position).setDeleted(true);
                                dbHelper.updateVideoInsta(videoList.get(position).getId(), "ignored");
                                videoList = dbHelper.getAllVideoDetailForInsta();
                                Collections.sort(videoList, tagComparator);
                                adapter.setVideos(videoList);

                            } else if (videoList.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                                videoList.get(position).setChecked(false);
                                checkedCount--;
                            }
                            // Example: with three ignored items of which two are ticked,
                            // allIgnoredChecked ends false, so the adapter shows the group as not
                            // fully ticked.
                            for (VideoModel model : videoList) {
                                if (model.getTagValue().equalsIgnoreCase("ignored") && !model.isChecked()) {
                                    allIgnoredChecked = false;
                                }
                            }

                            adapter.setIgnoredChecked(allIgnoredChecked);
                            dialog.dismiss();
                        } else {
                            if (videoList.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                                videoList.get(position).setChecked(true);
                                checkedCount++;
                            }
                            for (VideoModel model : videoList) {
                                if (model.getTagValue().equalsIgnoreCase("ignored") && !model.isChecked()) {
                                    allIgnoredChecked = false;
                                }
                            }

                            adapter.setIgnoredChecked(allIgnoredChecked);
                            dialog.dismiss();
                        }

                    });
                    btDialogCancel.setOnClickListener(v -> dialog.dismiss());
                    dialog.show();
                    // Set even if the user cancels, so the next untick skips the dialog.
                    dialogShown = true;
                } else {
                    // Same rules as the dialog's OK handler, applied without asking.
                    if (!isChecked) {
                        if (!videoList.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                            videoList.get(position).setDeleted(true);
                            dbHelper.updateVideoInsta(videoList.get(position).getId(), "ignored");
                            videoList = dbHelper.getAllVideoDetailForInsta();
                            Collections.sort(videoList, tagComparator);
                            adapter.setVideos(videoList);
                        } else if (videoList.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                            videoList.get(position).setChecked(false);
                            checkedCount--;
                        }
                        for (VideoModel model : videoList) {
                            if (model.getTagValue().equalsIgnoreCase("ignored") && !model.isChecked()) {
                                allIgnoredTagsChecked = false;
                            }
                        }

                        adapter.setIgnoredChecked(allIgnoredTagsChecked);

                    } else {
                        if (videoList.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                            videoList.get(position).setChecked(true);
                            checkedCount++;
                        }
                        for (VideoModel model : videoList) {
                            if (model.getTagValue().equalsIgnoreCase("ignored") && !model.isChecked()) {
                                allIgnoredTagsChecked = false;
                            }
                        }

                        adapter.setIgnoredChecked(allIgnoredTagsChecked);
                    }
                }
            } else {
                // Ticking only counts for items already tagged ignored; a tick on any other tag
                // changes neither the model nor checkedCount here.
                if (videoList.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                    videoList.get(position).setChecked(true);
                    checkedCount++;
                }
                for (VideoModel model : videoList) {
                    if (model.getTagValue().equalsIgnoreCase("ignored") && !model.isChecked()) {
                        allIgnoredTagsChecked = false;
                    }
                }

                adapter.setIgnoredChecked(allIgnoredTagsChecked);
            }
        }


        @Override
        public void onVideoIgnoreChanged(boolean isChecked, int position, String path, File file, String tag) {
            // Unticking a whole tag group asks first; ticking it applies at once in the else
            // branch.
            if (!isChecked) {
                Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.item_not_blurred_dialog_view);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
                TextView tvTrashText = dialog.findViewById(R.id.tvTrashText);
                Button btDialogCancel = dialog.findViewById(R.id.btnDialogCancel);
                Button btnDialogOk = dialog.findViewById(R.id.btnDialogOk);
                ImageView ivDialogImage = dialog.findViewById(R.id.ivDialogImage);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tvDialogText.setText(R.string.ignore_dialog_text_video);
                tvTrashText.setText(R.string.trash_text_video);
                ivDialogImage.setImageResource(R.drawable.ic_video_delete_dialog);
                btnDialogOk.setOnClickListener(v -> {
                    if (tag.equalsIgnoreCase("ignored")) {
                        adapter.setIgnoredChecked(isChecked);

                    }
                    if (!isChecked) {
                        // Every item with the group's tag is relabelled "ignored" and the list
                        // reloaded. Reassigning videoList inside the loop does not disturb it,
                        // because the for-each keeps the iterator of the list it began with.
                        for (VideoModel model : videoList) {
                            if (tag.equalsIgnoreCase(model.getTagValue())) {
                                model.setChecked(isChecked);
                                dbHelper.updateVideoInsta(model.getId(), "ignored");
                                videoList = dbHelper.getAllVideoDetailForInsta();
                                Collections.sort(videoList, tagComparator);
                                adapter.setVideos(videoList);
                            }
                        }
                        dialog.dismiss();
                    } else {
                        for (VideoModel model : videoList) {
                            if (tag.equalsIgnoreCase(model.getTagValue())) {
                                model.setChecked(isChecked);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        dialog.dismiss();
                    }
                });
                btDialogCancel.setOnClickListener(v -> dialog.dismiss());
                dialog.show();
            } else {
                // For the ignored group, the adapter's group check state is set to match before
                // each member is ticked.
                if (tag.equalsIgnoreCase("ignored")) {
                    adapter.setIgnoredChecked(isChecked);

                }
                // Every item with the tag gets the same check state, and notifyDataSetChanged
                // redraws the grid.
                for (VideoModel model : videoList) {
                    if (tag.equalsIgnoreCase(model.getTagValue())) {
                        model.setChecked(isChecked);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onVideoClicked(int position, String path, File file, String tag) {
        }
    };

    @Override
    protected void onResume() {
        // The receiver is only used in Insta mode; the flag keeps it from being registered twice.
        if (!videoType.equalsIgnoreCase("video") && !receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("file.broadcast.junkCleaner.video.insta");
            registerReceiver(refreshReceiver, filter);
            receiverRegistered = true;
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // While the screen is paused, broadcasts are not received here; the next broadcast after
        // onResume re-reads the whole table, so no rows are lost from the list.
        if (!videoType.equalsIgnoreCase("video") && receiverRegistered) {
            unregisterReceiver(refreshReceiver);
            receiverRegistered = false;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Guarded by the flag, since unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        if (receiverRegistered) {
            unregisterReceiver(refreshReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Tracks whether the refresh receiver is registered. onResume, onPause, onDestroy and
     * DeleteVideosTask each check it before registering or unregistering.
     */
    private boolean receiverRegistered;
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The previous size is kept so the progress bar animates from the old count to the new
            // one.
            int listSize = videoList.size();

            videoList = dbHelper.getAllVideoDetailForInsta();
            if (adapter != null) {
                // A broadcast means the scan has produced rows, so the loading dialog is closed.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ivVideoAnimated.setVisibility(View.VISIBLE);
                ivVideoImage.setVisibility(View.GONE);

                pbImage.setVisibility(View.VISIBLE);
                pbImage.setMax(totalVideoCount);
                // Example: totalVideoCount 10 with 6 rows shows "6 / 10", and the bar animates
                // from the old count, say 4, up to 6.
                tvStaticstic.setText(videoList.size() + " / " + totalVideoCount);
                animateProgress(pbImage, videoList.size(), listSize);

                ivVideoImage.setVisibility(View.GONE);
                try {
                    GifDrawable gifDrawable = new GifDrawable(resources, R.drawable.gif_video);
                    ivVideoAnimated.setImageDrawable(gifDrawable);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Collections.sort(videoList, tagComparator);
                adapter.setVideos(videoList);
                adapter.notifyDataChanged();
                // Once the row count equals the expected total, scanning is treated as done, and
                // the animation, counter and bar are hidden.
                if (totalVideoCount == videoList.size()) {
                    ivVideoAnimated.setVisibility(View.GONE);
                    ivVideoImage.setVisibility(View.VISIBLE);
                    tvStaticstic.setVisibility(View.GONE);
                    pbImage.setVisibility(View.GONE);
                }
                countJunk();
            }
            // Repeated outside the adapter block so the finished state is also applied when
            // adapter is null.
            if (totalVideoCount == videoList.size()) {
                ivVideoAnimated.setVisibility(View.GONE);
                ivVideoImage.setVisibility(View.VISIBLE);
                tvStaticstic.setVisibility(View.GONE);
                pbImage.setVisibility(View.GONE);
            }

            if (videoList.size() == 0) {
                ivMessage.setVisibility(View.VISIBLE);
            } else {
                ivMessage.setVisibility(View.GONE);
            }
        }
    };

    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the class name of each running service with the given class; Integer.MAX_VALUE
        // asks for every entry rather than a capped number.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops ticked models from the given list, then replaces videoList with a fresh sorted read in
     * which rows of moved files are already gone. checkedCount restarts at 0 to match the reloaded
     * list.
     */
    private void removeCheckedItems(ArrayList<VideoModel> mediaModels) {
        for (Iterator<VideoModel> iterator = mediaModels.iterator(); iterator.hasNext(); ) {
            VideoModel mediaModel = iterator.next();
            if (mediaModel.isChecked()) {
                iterator.remove();
            }
        }
        videoList = dbHelper.getAllVideoDetailForInsta();
        Collections.sort(videoList, tagComparator);
        adapter.setVideos(videoList);
        checkedCount = 0;
        countJunk();
    }

    /**
     * Runs the delete off the main thread; onPreExecute and onPostExecute touch views on the main
     * thread.
     */
    class DeleteVideosTask extends AsyncTask<String, Boolean, String> {
        @Override
        protected String doInBackground(String... strings) {
            return deleteCheckedVideos(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            updateAfterDelete(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbVideoLoading.setVisibility(View.VISIBLE);
            // The receiver is unregistered for the duration so a refresh cannot replace videoList
            // while deleteCheckedVideos walks it in the background.
            if (!videoType.equalsIgnoreCase("video") && receiverRegistered) {
                unregisterReceiver(refreshReceiver);
                receiverRegistered = false;
            }
        }

        /**
         * The string arguments are not used. A row is deleted only when moveFile returns true, so
         * a failed move leaves the entry in the table.
         */
        protected String deleteCheckedVideos(String... strings) {
            if (videoList.size() != 0) {
                for (VideoModel model : videoList) {
                    if (model.isChecked()) {
                        // Marked deleted before the move is tried, so the flag is set even if the
                        // move fails.
                        model.setDeleted(true);
                        if (moveFile(model.getPath(), model.getName(), AppConstants.instaVideoTrashPath)) {
                            dbHelper.deleteVideoInsta(String.valueOf(model.getId()));
                        }
                    }
                }
            }
            return null;
        }

        protected void updateAfterDelete(String s) {
            // The null check on this bound view skips both the list refresh and the receiver
            // re-registration when the view is absent.
            if (pbVideoLoading != null) {
                pbVideoLoading.setVisibility(View.GONE);
                if (adapter != null) {
                    removeCheckedItems(videoList);
                }
                // Re-registers the receiver that onPreExecute removed.
                if (!videoType.equalsIgnoreCase("video") && !receiverRegistered) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("file.broadcast.junkCleaner.video.insta");
                    registerReceiver(refreshReceiver, filter);
                    receiverRegistered = true;
                }
            }

            if (videoList.size() == 0) {
                ivMessage.setVisibility(View.VISIBLE);
            } else {
                ivMessage.setVisibility(View.GONE);
            }

            countJunk();
        }
    }

    public void countJunk() {
        // A local count shadows the field and is copied into it at the end. Example: tags
        // junkList, ignored, junkList give 2.
        int junkCount = 0;
        for (VideoModel model : videoList) {
            if (model.getTagValue().equalsIgnoreCase("junkList")) {
                junkCount++;
            }
        }
        Log.e("countJunk: ", String.valueOf(junkCount));
        // Stored so onBackPressed can return the latest count.
        appPref.setValue("junkedCountVideoInsta", junkCount);
        tvSelectedItemVideo.setText(String.valueOf(junkCount) + " JUNK ITEMS SELECTED");
        this.junkCount = junkCount;
    }

    /**
     * Moves a file by copying it in 1 KB chunks, deleting the source and asking the media scanner
     * to rescan the old path. The target is outputPath + inputFile by plain concatenation, so
     * outputPath must end with a path separator for the file to land inside the folder.
     */
    public boolean moveFile(String inputPath, String inputFile, String outputPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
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
            out.flush();
            out.close();
            // The source is deleted only after the copy is flushed and closed; if copying throws,
            // the source stays in place.
            new File(inputPath).delete();

            // Rescanning the old path lets the media store see that the file is gone.
            MediaScannerConnection.scanFile(context, new String[]{inputPath}, null, null);
            return true;
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            // Closes the streams again in case an exception skipped the closes above.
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
        // Defaults to 0 when no count was saved; the value is sent back with result code 100.
        int junkedCount = appPref.getValue("junkedCountVideoInsta", 0);
        Intent intent = new Intent();
        intent.putExtra("Junked", junkedCount);
        setResult(100, intent);
        // An interstitial is shown before super.onBackPressed finishes the activity.
        AdManager.showInterstitialAd(context);
        super.onBackPressed();
    }

    @Override
    public void onNetworkAvailable() {
        // Sets up the interstitial ad again when the network returns, as loadVideos did at start.
        AdManager.initInterstitialAd(this);
    }
}
