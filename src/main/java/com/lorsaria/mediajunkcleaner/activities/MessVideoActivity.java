/*
 * Lists message videos from the database in a three-column grid, lets the user pick junk or
 * ignored entries, and moves the chosen files into a trash folder. When the launch extra is not
 * "video", it starts a background processing service, shows a loading dialog and listens for a
 * broadcast. Each broadcast reloads the rows from DBHelper, re-sorts them by tag and advances a
 * progress bar toward the expected total. The adapter reports selections through
 * selectionListener, which flips flags on the shared videoList and keeps checkedCount in step,
 * while countJunk recomputes junkCount. Proceed confirms and then runs DeleteVideosTask, which
 * reloads the list and refreshes the counts; pressing back returns the stored junk count.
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
import com.lorsaria.mediajunkcleaner.service.MessageVedioFileProcessService;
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

public class MessVideoActivity extends AdConsentActivity implements AdsListener {

    /**
     * Sorts by tag value in descending, case-sensitive order, because the arguments are swapped in
     * compareTo. For example, "junkList" sorts before "ignored" because 'j' is greater than 'i',
     * so every junk entry comes first. Each tag must be non-null, since compareTo is called on it.
     */
    public static Comparator<VideoModel> tagComparator = (o1, o2) -> {
        String tag1 = o1.getTagValue();
        String tag2 = o2.getTagValue();
        return tag2.compareTo(tag1);
    };
    @BindView(R.id.rvVideo)
    RecyclerView rvVideo;
    @BindView(R.id.btnVideoProceed)
    Button btnVideoProceed;
    @BindView(R.id.ivVideoAnimated)
    GifImageView ivVideoAnimated;
    @BindView(R.id.pbVideoLoading)
    ProgressBar pbVideoLoading;
    @BindView(R.id.ivVideoImage)
    ImageView ivVideoImage;
    @BindView(R.id.pbImage)
    RoundCornerProgressBar pbImage;
    @BindView(R.id.tvStaticstic)
    TextView tvStaticstic;
    @BindView(R.id.tvSelectedItemVideo)
    TextView tvSelectedItemVideo;
    @BindView(R.id.ivMessage)
    TextView ivMessage;
    /**
     * Expected number of videos, taken from the launching intent. It is the progress bar maximum
     * and the target that hides the progress views once the loaded row count reaches it.
     */
    int totalVideoCount;
    Resources resources;
    Dialog loadingDialog;
    Context context;
    AppPref appPref;
    DBHelper dbHelper;
    private BaseAdapetrVideo adapter;
    private ArrayList<VideoModel> videoList = new ArrayList<>();
    /**
     * Launch mode from the "video" extra. Any value other than "video" (case-insensitive) turns on
     * the service, the loading dialog and the broadcast receiver.
     */
    private String source = "";
    /**
     * Number of rows tagged "junkList", as computed by countJunk. Together with checkedCount, it
     * decides whether Proceed opens the delete dialog.
     */
    int junkCount = 0;
    /**
     * Set after the first uncheck confirmation dialog is shown. Later unchecks in this activity
     * instance then apply at once, even if that first dialog was cancelled.
     */
    private boolean dialogShown;
    /**
     * Number of "ignored" rows the user has checked. It goes up and down in selectionListener and
     * is reset to zero after a delete.
     */
    int checkedCount = 0;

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
        // getStringExtra returns null when the extra is absent; the later equalsIgnoreCase calls
        // on source rely on the launcher always sending it.
        source = getIntent().getStringExtra("video");
        // Defaults to 0 when the extra is missing. The progress bar maximum and the completion
        // check then compare against zero.
        totalVideoCount = getIntent().getIntExtra("videoCount", 0);
        resources = getResources();

        loadVideos();

    }

    private void loadVideos() {

        AdManager.initInterstitialAd(this);

        Log.e("init: ", String.valueOf(totalVideoCount));

        // In "video" mode the rows are assumed to be ready, so no service, dialog or receiver is
        // used.
        if (!source.equalsIgnoreCase("video")) {

            // Starts the service and shows the dialog only when the service is not already
            // running. Reopening the screen during a scan therefore only attaches the receiver in
            // onResume.
            if (!isServiceRunning(MessageVedioFileProcessService.class)) {
                startService(new Intent(MessVideoActivity.this, MessageVedioFileProcessService.class));

                loadingDialog = new Dialog(context);
                loadingDialog.setContentView(R.layout.loading_view);
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                loadingDialog.getWindow().setWindowAnimations(R.style.DialogTheme);

                // After the dialog closes, whether by a broadcast or the user, it waits 5 seconds
                // and checks again. If at least 3 videos are still missing, it calls
                // onProcessingDelayed. For example, a total of 10 with 6 rows loaded gives 4,
                // which triggers the call; 8 rows gives 2, which does not.
                loadingDialog.setOnDismissListener(dialogInterface -> new CountDownTimer(5000, 5000) {
                    public void onTick(long millisUntilFinished) {
                        // not used
                    }

                    public void onFinish() {
                        // Skips the check when the bound view is null, so nothing runs against the
                        // screen's views in that case.
                        if (tvStaticstic != null) {

                            // This runs a full database query on the main thread when the timer
                            // finishes.
                            if (totalVideoCount - dbHelper.getAllVideoDetailForMess().size() >= 3) {
                                onProcessingDelayed();
                            }

                        }
                    }
                }.start());

                GifImageView ivImageGif = loadingDialog.findViewById(R.id.ivImageGif);

                // If the GIF resource cannot be decoded, the error is only printed and the dialog
                // shows with an empty image.
                try {
                    GifDrawable gifFromResource = new GifDrawable(this.resources, R.drawable.gif_video);
                    ivImageGif.setImageDrawable(gifFromResource);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                loadingDialog.show();
            }

        }

        // Shows the static image first; the receiver switches to the animated GIF once progress
        // broadcasts arrive.
        ivVideoAnimated.setVisibility(View.GONE);
        ivVideoImage.setVisibility(View.VISIBLE);

        // Replaces videoList with whatever the database holds right now. During a scan this may be
        // only part of totalVideoCount.
        videoList = dbHelper.getAllVideoDetailForMess();
        if (videoList.size() == 0) {
            ivMessage.setVisibility(View.VISIBLE);
        } else {
            ivMessage.setVisibility(View.GONE);
        }

        Collections.sort(videoList, tagComparator);
        // setUpList also calls countJunk, so junkCount and the label match the initial list before
        // any user action.
        setUpList();

    }

    private void setUpList() {
        // Three columns per row. The adapter also receives the layout manager, so it can work with
        // the grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);

        rvVideo.setLayoutManager(layoutManager);
        // The adapter is built over the current videoList. Later reloads swap in new lists through
        // setVideos, not by building a new adapter.
        adapter = new VideoAdapter(videoList, selectionListener);
        rvVideo.setAdapter(adapter);
        adapter.setGridLayoutManager(layoutManager);
        adapter.notifyDataChanged();

        countJunk();

    }

    /**
     * Animates the bar from size up to animateValue over 100 ms. The receiver passes the row
     * counts from before and after a reload, so the bar moves from 4 to 7, for example, rather
     * than jumping.
     */
    public void animateProgress(RoundCornerProgressBar pb, final float animateValue, int size) {
        ValueAnimator animator = ValueAnimator.ofFloat(size, animateValue);
        animator.setDuration(100);
        animator.addUpdateListener(animation -> pb.setProgress((float) animation.getAnimatedValue()));
        animator.start();
    }

    @OnClick(R.id.btnVideoProceed)
    public void proceedVideo() {
        // Creates the trash directory up front, even when the selection check below then only
        // shows a toast.
        File file = new File(AppConstants.messageVideoTrashPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Proceeds when at least one junk row exists or at least one ignored row is checked. With
        // no junk rows and nothing checked, it only shows the selection toast.
        if (junkCount <= 0 && checkedCount == 0) {
            Toast.makeText(MessVideoActivity.this, R.string.selection, Toast.LENGTH_SHORT).show();
        } else {

            Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.item_not_blurred_dialog_view);

            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setWindowAnimations(R.style.DialogTheme);

            TextView tvText = dialog.findViewById(R.id.tvDialogText);
            TextView tvTrashText = dialog.findViewById(R.id.tvTrashText);
            Button btnNo = dialog.findViewById(R.id.btnDialogCancel);
            Button btnOk = dialog.findViewById(R.id.btnDialogOk);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvText.setText(R.string.delete_text_dialog_video);
            tvTrashText.setText(R.string.trash_text_video);
            btnOk.setText(R.string.dialog_ok);
            // The delete runs only after the user confirms. The task moves files on a background
            // thread and refreshes the grid when it finishes.
            btnOk.setOnClickListener(view1 -> {

                new DeleteVideosTask().execute();
                dialog.dismiss();
            });

            btnNo.setOnClickListener(view12 -> dialog.dismiss());
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        // The flag prevents registering twice. In "video" mode the receiver is never registered.
        if (!source.equalsIgnoreCase("video") && !receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("file.broadcast.junkCleaner.video.message");
            registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The flag keeps this from unregistering a receiver that is not registered, which would
        // make Android throw IllegalArgumentException.
        if (!source.equalsIgnoreCase("video") && receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Checks only the flag, not source, so a registration still left at this point is removed
        // whatever the mode.
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Matches running services by fully qualified class name against the ActivityManager list.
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
     * True while the receiver is registered. onResume, onPause, onDestroy and DeleteVideosTask all
     * read and update it, so each register has one unregister.
     */
    private boolean receiverRegistered;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Keeps the size before the reload, so the progress animation starts from the previous
            // count.
            int updatedCount = videoList.size();
            videoList = dbHelper.getAllVideoDetailForMess();

            if (adapter != null) {

                // The first progress broadcast closes the loading dialog, which also starts its
                // 5-second delayed check.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ivVideoAnimated.setVisibility(View.VISIBLE);
                ivVideoImage.setVisibility(View.GONE);
                pbImage.setVisibility(View.VISIBLE);
                pbImage.setMax(totalVideoCount);
                // Shows loaded over expected, for example "7 / 10".
                tvStaticstic.setText(videoList.size() + " / " + totalVideoCount);
                animateProgress(pbImage, videoList.size(), updatedCount);

                try {
                    GifDrawable gifFromResource = new GifDrawable(resources, R.drawable.gif_video);
                    ivVideoAnimated.setImageDrawable(gifFromResource);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Sorts again after every reload, so junk entries stay grouped first as new rows
                // arrive.
                Collections.sort(videoList, tagComparator);
                adapter.setVideos(videoList);
                adapter.notifyDataChanged();

                // Once every expected video is loaded, it hides the progress views and returns to
                // the static image.
                if (totalVideoCount == videoList.size()) {

                    ivVideoAnimated.setVisibility(View.GONE);
                    ivVideoImage.setVisibility(View.VISIBLE);
                    tvStaticstic.setVisibility(View.GONE);
                    pbImage.setVisibility(View.GONE);
                }

                // Recounts junk after each reload, so the label and junkCount follow the growing
                // list.
                countJunk();
            }

            // Repeats the completion check outside the adapter branch, so the progress views are
            // hidden even when the adapter is null.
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

    /**
     * Receives adapter events and updates the checked flags on videoList. After each change, it
     * tells the adapter whether every "ignored" row is now checked.
     */
    VideoAdapter.VideoActionListener selectionListener = new VideoAdapter.VideoActionListener() {
        @Override
        public void onVideoClicked(int position, String path, File file, String tag) {
        }

        @Override
        public void onVideoCheckChanged(boolean check, int position, String path, File file, String tag) {

            // Only rows tagged "ignored" are checked and counted here; checking other rows changes
            // nothing in videoList.
            if (check) {
                if (videoList.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                    videoList.get(position).setChecked(true);
                    checkedCount++;
                }

                // Stays true unless some "ignored" row is unchecked. With no ignored rows at all,
                // the adapter is told they are all checked.
                boolean checked = true;
                for (VideoModel fm : videoList) {
                    if (fm.getTagValue().equalsIgnoreCase("ignored")) {
                        if (!fm.isChecked()) {
                            checked = false;
                        }
                    }
                }
                adapter.setIgnoredChecked(checked);


            } else {
                // The first uncheck asks for confirmation; later unchecks skip the dialog and run
                // the same logic directly.
                if (!dialogShown) {
                    Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.item_not_blurred_dialog_view);

                    dialog.setCancelable(false);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().setWindowAnimations(R.style.DialogTheme);

                    TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
                    TextView tvTrash = dialog.findViewById(R.id.tvTrashText);
                    Button btnDialogCancel = dialog.findViewById(R.id.btnDialogCancel);
                    Button btnDialogOk = dialog.findViewById(R.id.btnDialogOk);
                    ImageView ivImage = dialog.findViewById(R.id.ivDialogImage);

                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tvDialogText.setText(R.string.ignore_dialog_text_video);
                    tvTrash.setVisibility(View.GONE);
                    ivImage.setImageResource(R.drawable.ic_video_delete_dialog);
                    btnDialogOk.setOnClickListener(view1 -> {
                        if (!check) {

                            // Unchecking a row that is not yet ignored changes its tag to
                            // "ignored" in the database. It then reloads and re-sorts, so the row
                            // moves into the ignored group. An already ignored row is only
                            // unchecked and removed from checkedCount.
                            if (!videoList.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                                videoList.get(position).setDeleted(true);
                                dbHelper.updateVideoMess(videoList.get(position).getId(), "ignored");
                                videoList = dbHelper.getAllVideoDetailForMess();
                                Collections.sort(videoList, tagComparator);
                                adapter.setVideos(videoList);
                            } else {
                                if (videoList.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                                    videoList.get(position).setChecked(false);
                                    checkedCount -= 1;
                                }
                            }

                            boolean checked = true;
                            for (VideoModel fm : videoList) {
                                if (fm.getTagValue().equalsIgnoreCase("ignored")) {
                                    if (!fm.isChecked()) {
                                        checked = false;
                                    }
                                }
                            }
                            adapter.setIgnoredChecked(checked);
                            dialog.dismiss();
                        } else {
                            boolean checked = true;
                            if (videoList.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                                videoList.get(position).setChecked(true);
                                checkedCount += 1;
                            }

                            for (VideoModel fm : videoList) {
                                if (fm.getTagValue().equalsIgnoreCase("ignored")) {
                                    if (!fm.isChecked()) {
                                        checked = false;
                                    }
                                }
                            }
                            adapter.setIgnoredChecked(checked);
                            dialog.dismiss();

                        }

                    });
                    btnDialogCancel.setOnClickListener(view12 -> dialog.dismiss());
                    dialog.show();
                    // Set right after showing the dialog, so even a cancelled first dialog turns
                    // off confirmation for later unchecks.
                    dialogShown = true;

                } else {
                    if (!check) {
                        // Same branch as in the confirmed dialog. The position is read before the
                        // reload, so it still indexes the list the adapter reported from.
                        if (!videoList.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                            videoList.get(position).setDeleted(true);
                            dbHelper.updateVideoMess(videoList.get(position).getId(), "ignored");
                            videoList = dbHelper.getAllVideoDetailForMess();
                            Collections.sort(videoList, tagComparator);
                            adapter.setVideos(videoList);
                        } else {
                            if (videoList.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                                videoList.get(position).setChecked(false);
                                checkedCount -= 1;
                            }
                        }
                        boolean checked = true;
                        for (VideoModel fm : videoList) {
                            if (fm.getTagValue().equalsIgnoreCase("ignored")) {
                                if (!fm.isChecked()) {
                                    checked = false;
                                }
                            }
                        }
                        adapter.setIgnoredChecked(checked);

                    } else {
                        if (videoList.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                            videoList.get(position).setChecked(true);
                            checkedCount += 1;
                        }
                        boolean checked = true;
                        for (VideoModel fm : videoList) {
                            if (fm.getTagValue().equalsIgnoreCase("ignored")) {
                                if (!fm.isChecked()) {
                                    checked = false;
                                }
                            }
                        }
                        adapter.setIgnoredChecked(checked);
                    }
                }
            }
        }

        @Override
        public void onVideoIgnoreChanged(boolean check, int position, String path, File file, String tag) {
            if (check) {
                if (tag.equalsIgnoreCase("ignored")) {
                    // When the group is "ignored", the adapter's all-ignored-checked state is
                    // updated as well.
                    adapter.setIgnoredChecked(check);
                }
                for (VideoModel video : videoList) {

                    if (tag.equalsIgnoreCase(video.getTagValue())) {
                        video.setChecked(check);
                        // Notifies the adapter once for each matching row, not once after the
                        // loop.
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {

                Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.item_not_blurred_dialog_view);

                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setWindowAnimations(R.style.DialogTheme);

                TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
                TextView tvTrash = dialog.findViewById(R.id.tvTrashText);
                Button btnDialogCancel = dialog.findViewById(R.id.btnDialogCancel);
                Button btnDialogOk = dialog.findViewById(R.id.btnDialogOk);
                ImageView ivImage = dialog.findViewById(R.id.ivDialogImage);

                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tvDialogText.setText(R.string.ignore_dialog_text_video);
                // Unlike the single-row dialog, this keeps the trash text visible.
                tvTrash.setText(R.string.trash_text_video);
                ivImage.setImageResource(R.drawable.ic_video_delete_dialog);
                btnDialogOk.setOnClickListener(view1 -> {

                    if (tag.equalsIgnoreCase("ignored")) {
                        adapter.setIgnoredChecked(check);
                    }
                    // Inside this listener check is always false, because the dialog only opens
                    // from the unchecked branch.
                    if (!check) {
                        // The enhanced for keeps walking the list it started with, even though
                        // videoList is reassigned inside it. Each matching row gets its own tag
                        // update to "ignored" and its own full reload and re-sort.
                        for (VideoModel video : videoList) {

                            if (tag.equalsIgnoreCase(video.getTagValue())) {
                                video.setChecked(check);
                                dbHelper.updateVideoMess(video.getId(), "ignored");
                                videoList = dbHelper.getAllVideoDetailForMess();
                                Collections.sort(videoList, tagComparator);
                                adapter.setVideos(videoList);
                            }
                        }
                        dialog.dismiss();
                    } else {

                        for (VideoModel video : videoList) {

                            if (tag.equalsIgnoreCase(video.getTagValue())) {
                                video.setChecked(check);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        dialog.dismiss();
                    }

                });
                btnDialogCancel.setOnClickListener(view12 -> dialog.dismiss());
                dialog.show();
            }
        }
    };

    /**
     * Copies inputPath to outputPath followed directly by inputFile, so outputPath must end with a
     * path separator. It then deletes the source and rescans its path, so the media store drops
     * the old entry. Returns true after a full copy; on any exception it logs the error and falls
     * through to the final existence check.
     */
    public boolean moveFile(String inputPath, String inputFile, String outputPath) {

        InputStream in = null;
        OutputStream out = null;
        try {
            //create output directory if it doesn't exist
            File file = new File(outputPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath + inputFile);

            // Copies in 1 KB chunks. read returns -1 at end of stream, which ends the loop; write
            // uses only the bytes actually read.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            out.flush();
            out.close();

            // delete the original file
            new File(inputPath).delete();
            // Scans the now-missing source path, so the media index removes its record.
            MediaScannerConnection.scanFile(context, new String[]{inputPath}, null, null);
            return true;
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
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
        // Reads the junk count that countJunk last stored, not the live list.
        int count = appPref.getValue("junkedCountVideoMessage", 0);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Junked", count);
        // Result code 100 carries the junk count in the "Junked" extra back to the caller.
        setResult(100, returnIntent);

        AdManager.showInterstitialAd(context);
        super.onBackPressed();
    }

    /**
     * Deletes checked videos off the main thread. It pauses broadcast reloads for the whole run
     * and turns them back on when it finishes.
     */
    class DeleteVideosTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbVideoLoading.setVisibility(View.VISIBLE);
            // Unregisters the receiver so broadcast reloads do not replace videoList and the grid
            // while the background loop works on them.
            if (!source.equalsIgnoreCase("video") && receiverRegistered) {
                unregisterReceiver(receiver);
                receiverRegistered = false;
            }

        }

        @Override
        protected String doInBackground(String... strings) {
            // The string arguments are passed along but not used, and the result is always null.
            return deleteCheckedVideos(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            onDeleteFinished(result);
        }


        protected String deleteCheckedVideos(String... params) {
            // Runs on the background thread. The rows marked as checked decide which files move.
            if (videoList.size() != 0) {
                for (VideoModel fileModel : videoList) {
                    if (fileModel.isChecked()) {
                        fileModel.setDeleted(true);
                        // The database row is removed only when moveFile reports success, which
                        // includes a source that was already gone. A failed copy whose source
                        // still exists keeps its row.
                        if (moveFile(fileModel.getPath(), fileModel.getName(), AppConstants.messageVideoTrashPath)) {
                            dbHelper.deleteVideoMess(String.valueOf(fileModel.getId()));
                        }
                    }
                }
            }


            return null;
        }


        protected void onDeleteFinished(String data) {

            // A null progress view skips the list refresh and the receiver re-registration, but
            // the empty message and countJunk below still run.
            if (pbVideoLoading != null) {
                pbVideoLoading.setVisibility(View.GONE);

                if (adapter != null) {
                    removeCheckedVideos(videoList);
                }
                // Restores the broadcast registration removed in onPreExecute.
                if (!source.equalsIgnoreCase("video") && !receiverRegistered) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("file.broadcast.junkCleaner.video.message");
                    registerReceiver(receiver, filter);
                    receiverRegistered = true;
                }

            }

            // Shows the empty message once no rows are left.
            if (videoList.size() == 0) {
                ivMessage.setVisibility(View.VISIBLE);
            } else {
                ivMessage.setVisibility(View.GONE);
            }


            countJunk();


        }


    }

    /**
     * Removes checked rows from the given list, then replaces videoList with a fresh, sorted
     * database load. The grid therefore shows only the rows the database still holds, and
     * checkedCount goes back to zero.
     */
    private void removeCheckedVideos(ArrayList<VideoModel> list) {
        Iterator<VideoModel> iterator = list.iterator();
        while (iterator.hasNext()) {
            VideoModel fileModel = iterator.next();
            if (fileModel.isChecked()) {
                iterator.remove();
            }
        }
        videoList = dbHelper.getAllVideoDetailForMess();
        Collections.sort(videoList, tagComparator);
        adapter.setVideos(videoList);
        checkedCount = 0;
        countJunk();
    }

    /**
     * Counts rows tagged "junkList" (case-insensitive) and stores the count in preferences for
     * onBackPressed. It also sets the label and junkCount, which gates Proceed. For example, tags
     * junkList, junkList, ignored give 2 and "2 JUNK ITEMS SELECTED".
     */
    public void countJunk() {
        int count = 0;
        for (VideoModel vm : videoList) {

            if (vm.getTagValue().equalsIgnoreCase("junkList")) {
                count += 1;
            }

            Log.e("countJunk: ", String.valueOf(count));
        }
        appPref.setValue("junkedCountVideoMessage", count);
        tvSelectedItemVideo.setText(count + " JUNK ITEMS SELECTED" );
        junkCount = count;
    }

    @Override
    public void onNetworkAvailable() {
        AdManager.initInterstitialAd(context);
    }
}
