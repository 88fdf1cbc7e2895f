/*
 * Shows the videos stored in a local database as a three-column grid, lets the user choose which
 * ones go to a trash folder, and reports the junk count back when the screen closes. When the
 * "video" extra is anything other than "video", the screen starts a scanning service if it is not
 * already running and shows a loading dialog. refreshReceiver then rereads the table on each
 * broadcast and moves a progress bar toward the expected total. Check callbacks from the adapter
 * update checked flags, checkedCount and database tags. proceedVideo runs DeleteVideosTask, which
 * pauses the receiver, moves the checked files off the UI thread, then reloads the grid.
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
import android.view.WindowManager;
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
import com.lorsaria.mediajunkcleaner.service.WhatsVedioFileProcessService;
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
 * The layout and the ad callback reach the base class through getLayoutId and getCallback, and
 * this activity is its own AdsListener.
 */
public class WhatsVideoActivity extends AdConsentActivity implements AdsListener {

    /**
     * Empty-state message, shown after each reload that leaves videos empty.
     */
    @BindView(R.id.ivMessage)
    TextView ivMessage;

    @BindView(R.id.rvVideo)
    RecyclerView rvVideo;
    @BindView(R.id.ivVideoAnimated)
    GifImageView ivVideoAnimated;
    @BindView(R.id.ivVideoImage)
    ImageView ivVideoImage;
    Context context;
    @BindView(R.id.pbVideoLoading)
    ProgressBar pbVideoLoading;
    @BindView(R.id.btnVideoProceed)
    Button btnVideoProceed;
    @BindView(R.id.tvSelectedItemVideo)
    TextView tvSelectedItemVideo;
    DBHelper dbHelper;
    @BindView(R.id.tvStaticstic)
    TextView tvStaticstic;
    @BindView(R.id.pbImage)
    RoundCornerProgressBar pbImage;
    AppPref appPref;
    /**
     * Expected number of videos, read from the "videoCount" extra (0 when absent); it is the
     * progress bar maximum and the signal that scanning has finished.
     */
    int totalVideoCount;
    Resources resources;
    Dialog loadingDialog;
    private BaseAdapetrVideo adapter;
    /**
     * Replaced by a fresh database read, sorted with videoComparator, after most changes; the
     * adapter receives each new list through setVideos, so the two must be kept in step.
     */
    private ArrayList<VideoModel> videos = new ArrayList<>();
    /**
     * Makes the ignore confirmation in onVideoCheckChanged appear once per activity instance; it
     * is set when the dialog is shown, so pressing Cancel still suppresses later dialogs.
     */
    private boolean dialogShown;
    /**
     * Any value other than "video" (case ignored) turns on the scan service, the loading dialog
     * and the refresh broadcast receiver.
     */
    private String videoType = "";

    /**
     * Number of items tagged "junkList", as recomputed by countJunk; together with checkedCount it
     * decides whether proceedVideo opens the delete dialog.
     */
    int selectedJunkCount = 0;
    /**
     * Running count of ignored items the user has checked; the check callbacks raise and lower it,
     * and removeCheckedVideos resets it to zero after a delete.
     */
    int checkedCount = 0;

    /* ******************************************************************************************************/
    /* ********************************  Sorting of data according to string *********************************/
    /* ****************************************************************************************************/

    public static Comparator<VideoModel> videoComparator = (s1, s2) -> {

        // Sorts by tag in descending order with case-sensitive String.compareTo, so a "junkList"
        // item comes before an "ignored" one because 'j' follows 'i'; items with equal tags keep
        // their relative order because Collections.sort is stable.
        String videoTag1 = s1.getTagValue();
        String videoTag2 = s2.getTagValue();

        //descending order
        return videoTag2.compareTo(videoTag1);

    };

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected AdsListener getCallback() {
        // Makes this activity the receiver of ad events such as onNetworkAvailable.
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        dbHelper = DBHelper.getInstance(context);
        appPref = AppPref.getInstance(context);
        // Both extras are read before loadVideos, because loadVideos branches on videoType and
        // logs totalVideoCount.
        videoType = getIntent().getStringExtra("video");
        totalVideoCount = getIntent().getIntExtra("videoCount", 0);

        resources = getResources();
        // loadVideos touches the views and builds the adapter, so it runs after super.onCreate and
        // after the fields above are set.
        loadVideos();
    }

    /* ****************************************************************************************************/
    /* *************************  fatch all or latest data according to video type via broadcast  *********/
    /* ****************************************************************************************************/
    private boolean receiverRegistered;
    /**
     * Handles progress broadcasts from the scanning service while the activity is registered. Each
     * broadcast rereads the whole table and animates the bar from the old list size to the new
     * one. Once the count reaches totalVideoCount, the animated GIF is swapped for the static
     * image. Example: with a total of 10, going from 4 to 7 rows shows "7 / 10" and animates from
     * 4 to 7.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The size is taken before the reload so the animation starts where the bar last
            // stood.
            int oldPos = videos.size();
            videos = dbHelper.getAllVideoDetailForWhats();
            Log.e("recever", "recever");

            if (adapter != null) {
                // The first broadcast closes the loading dialog, and its dismiss listener then
                // starts the delay check set up in loadVideos.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ivVideoAnimated.setVisibility(View.VISIBLE);
                pbImage.setVisibility(View.VISIBLE);
                pbImage.setMax(totalVideoCount);
                tvStaticstic.setText(videos.size() + " / " + totalVideoCount);
                animateProgress(pbImage, videos.size(), oldPos);
                ivVideoImage.setVisibility(View.GONE);
                try {
                    // A new GifDrawable is decoded on every broadcast; if decoding fails, only the
                    // stack trace is printed and the previous image stays.
                    GifDrawable gifDrawable = new GifDrawable(resources, R.drawable.gif_video);
                    ivVideoAnimated.setImageDrawable(gifDrawable);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Sorting before setVideos keeps refreshed data in the same order the grid used at
                // startup.
                Collections.sort(videos, videoComparator);
                adapter.setVideos(videos);
                adapter.notifyDataChanged();
                if (totalVideoCount == videos.size()) {
                    ivVideoAnimated.setVisibility(View.GONE);
                    tvStaticstic.setVisibility(View.GONE);
                    pbImage.setVisibility(View.GONE);
                    ivVideoImage.setVisibility(View.VISIBLE);
                }
                countJunk();
            }
            // Repeated outside the adapter check so the finished look is applied even before the
            // adapter exists.
            if (totalVideoCount == videos.size()) {
                pbImage.setVisibility(View.GONE);
                ivVideoAnimated.setVisibility(View.GONE);
                ivVideoImage.setVisibility(View.VISIBLE);
            }
            // The empty-state message follows the reloaded list, whether or not the adapter was
            // updated.
            if (videos.size() == 0) {
                ivMessage.setVisibility(View.VISIBLE);
            } else {
                ivMessage.setVisibility(View.GONE);
            }

        }

    };

    /**
     * Prepares the interstitial used later by onBackPressed, optionally starts scanning, and then
     * fills the grid from rows the database already holds, so results of an earlier scan appear at
     * once.
     */
    private void loadVideos() {
        AdManager.initInterstitialAd(this);

        Log.e("init: ", String.valueOf(totalVideoCount));

        /* ******   start the scan service and show loading if it is not running yet  ********/
        if (!videoType.equalsIgnoreCase("video")) {


            // Skipping this when the service already runs avoids a second start and a second
            // loading dialog when the screen is opened again.
            if (!isServiceRunning(WhatsVedioFileProcessService.class)) {
                Intent intent = new Intent(context, WhatsVedioFileProcessService.class);
                startService(intent);
                loadingDialog = new Dialog(context);
                loadingDialog.setContentView(R.layout.loading_view);
                loadingDialog.setCancelable(true);
                // Back can close the dialog but a touch outside cannot; either way the dismiss
                // listener below runs.
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                loadingDialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                // Five seconds after the dialog closes, if tvStaticstic is non-null and at least
                // three expected videos are still missing from the database, onProcessingDelayed
                // is called. Example: a total of 20 with 16 rows gives 4, which triggers it; 18
                // rows gives 2, which does not.
                loadingDialog.setOnDismissListener(dialog -> new CountDownTimer(5000, 5000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        if (tvStaticstic != null) {
                            if (totalVideoCount - dbHelper.getAllVideoDetailForWhats().size() >= 3) {
                                onProcessingDelayed();
                            }
                        }
                    }
                }.start());
                GifImageView ivImageGif = loadingDialog.findViewById(R.id.ivImageGif);
                try {
                    ivImageGif.setImageDrawable(new GifDrawable(resources, R.drawable.gif_video));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // -1 is MATCH_PARENT, so the dialog covers the whole screen.
                loadingDialog.getWindow().setLayout(-1, -1);
                loadingDialog.show();
            }

        }
        // The screen starts in the finished look; the first broadcast switches it to the GIF and
        // the progress bar.
        ivVideoAnimated.setVisibility(View.GONE);
        pbImage.setVisibility(View.GONE);
        ivVideoImage.setVisibility(View.VISIBLE);

        /* ******   showing message in empty condition   ********/
        videos = dbHelper.getAllVideoDetailForWhats();
        // The empty state is decided from the database read before the grid is built.
        if (videos.size() == 0) {
            ivMessage.setVisibility(View.VISIBLE);
        } else {
            ivMessage.setVisibility(View.GONE);
        }
        Collections.sort(videos, videoComparator);

        /* ******   set up the video grid *************/
        setUpList();

    }


    private void setUpList() {
        // The same GridLayoutManager goes to both the RecyclerView and the adapter.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        rvVideo.setLayoutManager(layoutManager);

        adapter = new VideoAdapter(videos, adapterListener);
        rvVideo.setAdapter(adapter);
        adapter.setGridLayoutManager(layoutManager);
        adapter.notifyDataChanged();
        // countJunk runs after binding so the junk label matches the list just shown.
        countJunk();
    }


        /**
         * Receives item and group events from the grid. Positions index into videos, which is
         * replaced after database updates, so each handler calls videos.get(position) again
         * instead of keeping an item reference.
         */
        VideoAdapter.VideoActionListener adapterListener = new VideoAdapter.VideoActionListener() {
            @Override
            public void onVideoClicked(int position, String path, File file, String tag) {

            }

            @Override
            public void onVideoCheckChanged(boolean isChecked, int position, String path, File file, String tag) {
                // Unchecking is the path that can move an item into the ignored group; checking
                // only counts ignored items into checkedCount.
                if (!isChecked) {
                    if (!dialogShown) {
                        // The first uncheck asks for confirmation; later unchecks skip the dialog
                        // and run the same steps directly in the else branch below.
                        final Dialog dialog = new Dialog(context);
                        dialog.setContentView(R.layout.item_not_blurred_dialog_view);
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                        TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
                        TextView tvTrashText = dialog.findViewById(R.id.tvTrashText);
                        Button btnDialogCancel = dialog.findViewById(R.id.btnDialogCancel);
                        Button btnDialogOk = dialog.findViewById(R.id.btnDialogOk);
                        ImageView ivDialogImage = dialog.findViewById(R.id.ivDialogImage);
                        dialog.getWindow().setLayout(-1, -2);
                        tvDialogText.setText(R.string.ignore_dialog_text_video);
                        tvTrashText.setVisibility(View.GONE);
                        ivDialogImage.setImageResource(R.drawable.ic_video_delete_dialog);
                        btnDialogOk.setOnClickListener(view -> {

                            if (!isChecked) {
                                // A non-ignored item is retagged "ignored" in the database, and
                                // the list is reloaded and resorted so the item moves into the
                                // ignored group; an item that is already ignored is only
                                // unchecked, and checkedCount is lowered.
                                if (!videos.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                                    videos.get(position).setDeleted(true);
                                    dbHelper.updateVideoWhats(videos.get(position).getId(), "ignored");
                                    videos = dbHelper.getAllVideoDetailForWhats();
                                    Collections.sort(videos, videoComparator);
                                    adapter.setVideos(videos);
                                } else {
                                    if (videos.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                                        videos.get(position).setChecked(false);
                                        checkedCount--;
                                    }
                                }

                                // The group toggle shows as checked only when every ignored item
                                // is checked; with no ignored items the flag stays true.
                                boolean allItemsChecked = true;
                                for (VideoModel item : videos) {
                                    if (item.getTagValue().equalsIgnoreCase("ignored") && !item.isChecked()) {
                                        allItemsChecked = false;
                                    }
                                }
                                adapter.setIgnoredChecked(allItemsChecked);
                                dialog.dismiss();
                            } else {
                                if (videos.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                                    videos.get(position).setChecked(true);
                                    checkedCount++;
                                }
                                boolean allItemsChecked = true;
                                for (VideoModel item : videos) {
                                    if (item.getTagValue().equalsIgnoreCase("ignored") && !item.isChecked()) {
                                        allItemsChecked = false;
                                    }
                                }
                                adapter.setIgnoredChecked(allItemsChecked);
                                dialog.dismiss();

                            }
                        });
                        // Cancel closes the dialog without touching the model or the database.
                        btnDialogCancel.setOnClickListener(view -> dialog.dismiss());
                        dialog.show();
                        dialogShown = true;
                    } else {
                        if (!isChecked) {
                            if (!videos.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                                videos.get(position).setDeleted(true);
                                dbHelper.updateVideoWhats(videos.get(position).getId(), "ignored");
                                videos = dbHelper.getAllVideoDetailForWhats();
                                Collections.sort(videos, videoComparator);
                                adapter.setVideos(videos);
                            } else {
                                if (videos.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                                    videos.get(position).setChecked(false);
                                    checkedCount--;
                                }
                            }

                            boolean allItemsChecked = true;
                            for (VideoModel item : videos) {
                                if (item.getTagValue().equalsIgnoreCase("ignored") && !item.isChecked()) {
                                    allItemsChecked = false;
                                }
                            }
                            adapter.setIgnoredChecked(allItemsChecked);
                        } else {
                            if (videos.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                                videos.get(position).setChecked(true);
                                checkedCount++;
                            }
                            boolean allItemsChecked = true;
                            for (VideoModel item : videos) {
                                if (item.getTagValue().equalsIgnoreCase("ignored") && !item.isChecked()) {
                                    allItemsChecked = false;
                                }
                            }
                            adapter.setIgnoredChecked(allItemsChecked);
                        }
                    }
                } else {
                    // Only ignored items change checkedCount; checking an item with any other tag
                    // leaves the count as it was.
                    if (videos.get(position).getTagValue().equalsIgnoreCase("ignored")) {
                        videos.get(position).setChecked(true);
                        checkedCount++;
                    }
                    boolean allItemsChecked = true;
                    for (VideoModel item : videos) {
                        if (item.getTagValue().equalsIgnoreCase("ignored") && !item.isChecked()) {
                            allItemsChecked = false;
                        }
                    }
                    adapter.setIgnoredChecked(allItemsChecked);
                }
            }

            // Handles the toggle for a whole tag group. Unchecking asks for confirmation and then
            // retags every item with that tag as "ignored". Checking marks all of them as checked
            // at once, without touching checkedCount or the database.
            @Override
            public void onVideoIgnoreChanged(boolean isChecked, int position, String path, File file, String tag) {

                if (!isChecked) {
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.item_not_blurred_dialog_view);
                    dialog.setCancelable(false);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                    TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
                    TextView tvTrashText = dialog.findViewById(R.id.tvTrashText);
                    Button btnDialogCancel = dialog.findViewById(R.id.btnDialogCancel);
                    Button btnDialogOk = dialog.findViewById(R.id.btnDialogOk);
                    ImageView ivDialogImage = dialog.findViewById(R.id.ivDialogImage);
                    dialog.getWindow().setLayout(-1, -2);
                    tvDialogText.setText(R.string.ignore_dialog_text_video);
                    tvTrashText.setText(R.string.trash_text_video);
                    ivDialogImage.setImageResource(R.drawable.ic_video_delete_dialog);
                    btnDialogOk.setOnClickListener(view -> {
                        // The adapter's ignored toggle is updated only when the group being
                        // changed is the ignored group.
                        if (tag.equalsIgnoreCase("ignored")) {
                            adapter.setIgnoredChecked(isChecked);
                        }
                        if (!isChecked) {
                            // The loop keeps walking the list it started with even though videos
                            // is reassigned inside it, because the for-each iterator holds the old
                            // list; each match updates the database and triggers its own reload.
                            for (VideoModel item : videos) {
                                if (tag.equalsIgnoreCase(item.getTagValue())) {
                                    item.setChecked(isChecked);
                                    dbHelper.updateVideoWhats(item.getId(), "ignored");
                                    videos = dbHelper.getAllVideoDetailForWhats();
                                    Collections.sort(videos, videoComparator);
                                    adapter.setVideos(videos);
                                }
                            }
                            dialog.dismiss();
                        } else {
                            for (VideoModel item : videos) {
                                if (tag.equalsIgnoreCase(item.getTagValue())) {
                                    item.setChecked(isChecked);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            dialog.dismiss();
                        }
                    });
                    btnDialogCancel.setOnClickListener(view -> {
                        // Redrawing lets the grid show the unchanged model again after the tap.
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    });
                    dialog.show();
                } else {
                    if (tag.equalsIgnoreCase("ignored")) {
                        adapter.setIgnoredChecked(isChecked);
                    }
                    // Checking needs no confirmation and changes only the in-memory flags of the
                    // matching items.
                    for (VideoModel item : videos) {
                        if (tag.equalsIgnoreCase(item.getTagValue())) {
                            item.setChecked(isChecked);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };


    /* ******************************************************************************************************/
    /* **************************************  Increase value in progress bar static  ************************/
    /* ****************************************************************************************************/

    public void animateProgress(RoundCornerProgressBar progressBar, float newValue, int oldPos) {
        // Animates the bar from oldPos to newValue over 100 ms, and the bar keeps the last
        // animated value. Example: oldPos 4 and newValue 7 passes through the values between 4 and
        // 7 and ends at 7.
        ValueAnimator anim = ValueAnimator.ofFloat(oldPos, newValue);
        anim.setDuration(100);
        anim.addUpdateListener(animation -> progressBar.setProgress((Float) animation.getAnimatedValue()));
        anim.start();
    }


    /* ******************************************************************************************************/
    /* ********************************  Click on button for trash file ************************************/
    /* ****************************************************************************************************/

    @OnClick(R.id.btnVideoProceed)
    public void proceedVideo() {
        // The trash folder is created first, so it exists even if the user cancels; moveFile also
        // creates it when it is missing.
        File direct = new File(AppConstants.whatsVideoTrashPath);
        if (!direct.exists()) {
            direct.mkdirs();
        }
        // The dialog opens when there are junk-tagged items or checkedCount is nonzero; otherwise
        // only a toast appears. Example: no junk items and 2 checked ignored items still opens the
        // dialog.
        if (selectedJunkCount > 0 || checkedCount != 0) {
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.item_not_blurred_dialog_view);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
            TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
            TextView tvTrashText = dialog.findViewById(R.id.tvTrashText);
            Button btnDialogCancel = dialog.findViewById(R.id.btnDialogCancel);
            Button btnDialogOk = dialog.findViewById(R.id.btnDialogOk);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            tvDialogText.setText(R.string.delete_text_dialog_video);
            tvTrashText.setText(R.string.trash_text_video);
            btnDialogOk.setText(R.string.dialog_ok);

            btnDialogOk.setOnClickListener(v -> {
                // An AsyncTask instance can run only once, so each confirmation creates a new one.
                DeleteVideosTask deleteVideosTask = new DeleteVideosTask();
                deleteVideosTask.execute();
                dialog.dismiss();
            });

            btnDialogCancel.setOnClickListener(v -> {
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            });

            dialog.show();
        } else {
            Toast.makeText(context, R.string.selection, Toast.LENGTH_SHORT).show();
        }
    }

    //Delete task
    class DeleteVideosTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbVideoLoading.setVisibility(View.VISIBLE);
            // The receiver is unregistered during the delete so a broadcast cannot replace videos
            // while doInBackground walks it; onDeleteFinished registers it again.
            if (!videoType.equalsIgnoreCase("video") && receiverRegistered) {
                unregisterReceiver(refreshReceiver);
                receiverRegistered = false;
            }

        }

        /**
         * Runs off the UI thread and moves each checked video to the trash folder; a database row
         * is removed only when moveFile returns true, so a failed move leaves the row in place.
         */
        @Override
        protected String doInBackground(String... strings) {
            if (videos.size() != 0) {
                for (VideoModel video : videos) {
                    if (video.isChecked()) {
                        video.setDeleted(true);
                        if (moveFile(video.getPath(), video.getName(), AppConstants.whatsVideoTrashPath)) {
                            dbHelper.deleteVideoWhats(String.valueOf(video.getId()));
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            onDeleteFinished(s);
        }

        /**
         * When pbVideoLoading is null, the grid refresh and receiver registration are skipped, but
         * the empty message and the junk count are still updated.
         */
        protected void onDeleteFinished(String str) {
            if (pbVideoLoading != null) {
                pbVideoLoading.setVisibility(View.GONE);
                if (adapter != null) {
                    // removeCheckedVideos reloads from the database, which no longer holds rows
                    // for the moved videos.
                    removeCheckedVideos(videos);
                }
                if (!videoType.equalsIgnoreCase("video") && !receiverRegistered) {
                    IntentFilter mIntentFilter = new IntentFilter();
                    mIntentFilter.addAction("file.broadcast.junkCleaner.video.whats");
                    registerReceiver(refreshReceiver, mIntentFilter);
                    receiverRegistered = true;
                }
            }
            if (videos.size() == 0) {
                ivMessage.setVisibility(View.VISIBLE);
            } else {
                ivMessage.setVisibility(View.GONE);
            }
            countJunk();
        }
    }


    @Override
    protected void onResume() {
        // receiverRegistered tracks registration because unregistering a receiver that is not
        // registered throws IllegalArgumentException, and DeleteVideosTask can change the
        // registration at any time.
        if (!videoType.equalsIgnoreCase("video") && !receiverRegistered) {
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("file.broadcast.junkCleaner.video.whats");
            registerReceiver(refreshReceiver, mIntentFilter);
            receiverRegistered = true;
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Broadcasts are handled only while the activity is in the foreground; because each
        // broadcast triggers a full reread, the next one after resuming brings in everything
        // missed.
        if (!videoType.equalsIgnoreCase("video") && receiverRegistered) {
            unregisterReceiver(refreshReceiver);
            receiverRegistered = false;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters whatever the videoType, which covers a receiver that onDeleteFinished
        // registered again after onPause.
        if (receiverRegistered) {
            unregisterReceiver(refreshReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }


    /**
     * Matches the service by its fully qualified class name among the services listed by
     * ActivityManager.getRunningServices; on newer Android versions that list holds only the
     * caller's own services, which include this app's scan service.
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
     * Drops checked entries from the given list, then replaces videos with a fresh sorted read
     * anyway, so the database decides what remains; checkedCount is reset to zero and the junk
     * label recomputed.
     */
    private void removeCheckedVideos(ArrayList<VideoModel> selectedMediaList) {
        Iterator<VideoModel> iterator = selectedMediaList.iterator();
        while (iterator.hasNext()) {
            VideoModel video = iterator.next();
            if (video.isChecked()) {
                // Remove the current element from the iterator and the list.
                iterator.remove();
            }
        }
        videos = dbHelper.getAllVideoDetailForWhats();
        Collections.sort(videos, videoComparator);
        adapter.setVideos(videos);
        checkedCount = 0;
        countJunk();
    }


    //count junk items, store the count and show it as selected
    public void countJunk() {
        // Counts items tagged "junkList" (case ignored), checked or not, saves the count under
        // "junkedCountVideoWhats" for onBackPressed, and shows it. Example: 5 videos with 3 tagged
        // "junkList" show "3 JUNK ITEMS SELECTED".
        int junkedCountVideoWhats = 0;
        for (VideoModel item : videos) {
            if (item.getTagValue().equalsIgnoreCase("junkList")) {
                junkedCountVideoWhats++;
            }
        }
        appPref.setValue("junkedCountVideoWhats", junkedCountVideoWhats);
        tvSelectedItemVideo.setText(String.valueOf(junkedCountVideoWhats) + " JUNK ITEMS SELECTED");
        selectedJunkCount = junkedCountVideoWhats;

    }


    //move file to another folder
    public boolean moveFile(String inputPath, String inputFile, String outputPath) {

        // Copies inputPath to outputPath + inputFile in 1 KB chunks, deletes the source and asks
        // the media scanner to rescan the old path. outputPath is joined to the name with no
        // separator added, so it must end with one. Any exception is logged and the method falls
        // through to the final existence check; for example, a source removed beforehand throws
        // FileNotFoundException and the method still returns true.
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

            // Scanning the old path lets the media store notice that the file is gone.
            MediaScannerConnection.scanFile(context, new String[]{inputPath}, null, null);
            return true;
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            // The streams are closed again here to cover the failure paths; closing a file stream
            // that is already closed has no effect.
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

    /**
     * Sends the count saved by countJunk back to the caller with result code 100 and the "Junked"
     * extra, shows the interstitial, and finishes without calling super.
     */
    @Override
    public void onBackPressed() {
        int junkedCount = appPref.getValue("junkedCountVideoWhats", 0);

        Intent intent = new Intent();
        intent.putExtra("Junked", junkedCount);
        setResult(100, intent);
        AdManager.showInterstitialAd(context);
        finish();
    }

    /**
     * Builds the interstitial again once the network is back, so an ad can be ready for
     * onBackPressed.
     */
    @Override
    public void onNetworkAvailable() {
        AdManager.initInterstitialAd(context);
    }
}
