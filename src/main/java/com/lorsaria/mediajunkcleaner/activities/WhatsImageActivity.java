/*
 * Shows image rows read from DBHelper in a three-column grid sorted by tag, and moves the checked
 * ones to a trash folder. Rows tagged "zzzPeople" are left out of the junk count; every other tag
 * counts as junk. When the "image" extra is anything other than "image", the activity starts
 * WhatsImageFileProcessService if it is not already running and shows a loading dialog. It also
 * listens for the "file.broadcast.junkCleaner.image.whats" broadcast to reload rows and move the
 * progress bar toward the "imageCount" extra. Unchecking a junk item re-tags its row "zzzPeople".
 * The proceed button runs DeleteImagesTask, and the junk count saved by countJunk is returned to
 * the caller on back press.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import butterknife.BindView;
import butterknife.OnClick;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.interfaces.AdsListener;
import com.lorsaria.mediajunkcleaner.adapter.ImageAdapter;
import com.lorsaria.mediajunkcleaner.datalayers.model.ImageModel;
import com.lorsaria.mediajunkcleaner.datalayers.storage.AppPref;
import com.lorsaria.mediajunkcleaner.datalayers.storage.database.DBHelper;
import com.lorsaria.mediajunkcleaner.service.WhatsImageFileProcessService;
import com.lorsaria.mediajunkcleaner.utils.AdManager;
import com.lorsaria.mediajunkcleaner.utils.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Hands its layout and itself, as the AdsListener, to AdConsentActivity. loadImages reads the
 * bound views right after super.onCreate returns, so the binding must already be done by then.
 */
public class WhatsImageActivity extends AdConsentActivity implements AdsListener {


    // Sorts by tag; the "zzzPeople" tag sorts after the junk categories.
    public static Comparator<ImageModel> byTagComparator = (ImageModel image1, ImageModel image2) -> image1.getTag().compareTo(image2.getTag());
    @BindView(R.id.btnImageProceed)
    Button btnImageProceed;
    @BindView(R.id.rvImage)
    RecyclerView rvImage;
    @BindView(R.id.tvStaticstic)
    TextView tvStaticstic;
    @BindView(R.id.pbImage)
    RoundCornerProgressBar pbImage;
    @BindView(R.id.tvSelectedItem)
    TextView tvSelectedItem;
    @BindView(R.id.pbImageLoading)
    ProgressBar pbImageLoading;
    @BindView(R.id.ivImageAnimated)
    GifImageView ivImageAnimated;
    @BindView(R.id.ivMessage)
    TextView ivMessage;
    @BindView(R.id.ivImage)
    ImageView ivImage;
    /**
     * Holds the activity itself, set in onCreate; it is used for the dialogs, the database helper
     * and the media scan.
     */
    Context appContext;
    DBHelper dbHelper;
    /**
     * Comes from the "imageCount" extra and defaults to 0. It is the progress bar's maximum, the
     * value the reloaded list size is compared against to decide that loading is complete, and
     * part of the delayed-processing check.
     */
    int totalImageCount;
    AppPref appPref;
    Resources resources;
    Dialog loadingDialog;
    /**
     * countJunk recomputes junkCount after every list change. checkedCount only moves when a
     * "zzzPeople" item is checked or unchecked, and it is reset to 0 after a delete. The proceed
     * button refuses to act only when both are zero.
     */
    int junkCount = 0, checkedCount = 0;
    /**
     * Read from the "image" extra. Any value that is not "image" (ignoring case) turns on the
     * service, the loading dialog and the refresh receiver.
     */
    private String imageType;
    /**
     * Set to true once the first single-item confirmation dialog is shown and never cleared in
     * this class, so every later uncheck is applied without asking.
     */
    private boolean dialogShown;
    private ImageAdapter imageAdapter;
    /**
     * Reloads never mutate this list; they replace the field with a fresh list from the database
     * and pass it to the adapter through setImages. The lambdas read the field only when they run.
     */
    private ArrayList<ImageModel> imageList = new ArrayList<>();
    /**
     * Adapter callbacks, wired in setUpList. They keep the models, the database tags and
     * checkedCount in step with what the user toggles.
     */
    ImageAdapter.ImageActionListener itemActionListener = new ImageAdapter.ImageActionListener() {
        // Unchecking a junk item sets its deleted flag, re-tags its row "zzzPeople", then reloads
        // and re-sorts the list so the item moves into that group. Unchecking a "zzzPeople" item
        // only clears its check and decrements checkedCount. Checking one sets the check and
        // increments the count. After each case the adapter's group flag is set to true only when
        // every "zzzPeople" item is checked, which includes the case where there are none.
        @Override
        public void onImageCheckChanged(boolean isChecked, int position, String imagePath, File file, String tag) {
            if (!isChecked) {
                // The confirmation dialog is only shown for the first unchecked item.
                if (!dialogShown) {
                    // The dialog cannot be cancelled, so it closes only through its two buttons.
                    // Cancel leaves the model and the database untouched.
                    final Dialog dialog = new Dialog(appContext);
                    dialog.setContentView(R.layout.item_not_blurred_dialog_view);
                    dialog.setCancelable(false);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                    TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
                    Button btnDialogCancel = dialog.findViewById(R.id.btnDialogCancel);
                    Button btnDialogOK = dialog.findViewById(R.id.btnDialogOk);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Chooses the message from the item's current tag: the ignore text for
                    // "zzzPeople" items and the delete text for junk items.
                    if (imageList.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                        tvDialogText.setText(R.string.ignore_dialog_text);
                    } else {
                        tvDialogText.setText(R.string.delete_text_dialog);
                    }

                    // OK applies the same handling as the no-dialog branch below.
                    btnDialogOK.setOnClickListener(v -> {
                        boolean allChecked = true;
                        if (!imageList.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                            imageList.get(position).setDeleted(true);
                            // The position indexes the list as it was before this reload. After
                            // the reload and sort, that index can hold a different image, so the
                            // position is not read again in this branch.
                            dbHelper.updateImageWhats(imageList.get(position).getId(), "zzzPeople");
                            imageList = dbHelper.getAllImageDetailForWhatsapp();
                            Collections.sort(imageList, byTagComparator);
                            imageAdapter.setImages(imageList);
                        } else if (imageList.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                            imageList.get(position).setChecked(false);
                            checkedCount--;
                        }
                        // Scans the whole list, so a single unchecked "zzzPeople" item is enough
                        // to set allChecked to false.
                        for (ImageModel image : imageList) {
                            if (image.getTag().equalsIgnoreCase("zzzPeople")) {
                                if (!image.isChecked()) {
                                    allChecked = false;
                                }
                            }
                        }
                        imageAdapter.setIgnoredChecked(allChecked);
                        dialog.dismiss();
                    });
                    btnDialogCancel.setOnClickListener(v -> dialog.dismiss());
                    dialog.show();
                    // Set as soon as the dialog is shown, not when OK is pressed, so even a
                    // cancelled first prompt stops all later prompts.
                    dialogShown = true;
                } else {
                    if (!isChecked) {
                        if (!imageList.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                            imageList.get(position).setDeleted(true);
                            dbHelper.updateImageWhats(imageList.get(position).getId(), "zzzPeople");
                            imageList = dbHelper.getAllImageDetailForWhatsapp();
                            Collections.sort(imageList, byTagComparator);
                            imageAdapter.setImages(imageList);
                        } else if (imageList.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                            imageList.get(position).setChecked(false);
                            checkedCount--;
                        }
                        boolean allChecked = true;
                        for (ImageModel item : imageList) {
                            if (item.getTag().equalsIgnoreCase("zzzPeople")) {
                                if (!item.isChecked()) {
                                    allChecked = false;
                                }
                            }
                        }
                        imageAdapter.setIgnoredChecked(allChecked);
                    } else {
                        if (imageList.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                            imageList.get(position).setChecked(true);
                            checkedCount++;
                        }
                        boolean allChecked = true;
                        for (ImageModel item : imageList) {
                            if (item.getTag().equalsIgnoreCase("zzzPeople")) {
                                if (!item.isChecked()) {
                                    allChecked = false;
                                }
                            }
                        }
                        imageAdapter.setIgnoredChecked(allChecked);
                    }
                }
            } else {
                // Checking a junk item changes no model state here. Only "zzzPeople" items update
                // their flag and checkedCount before the group flag is recomputed.
                if (imageList.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                    imageList.get(position).setChecked(true);
                    checkedCount++;
                }
                boolean allChecked = true;
                for (ImageModel item : imageList) {
                    if (item.getTag().equalsIgnoreCase("zzzPeople")) {
                        if (!item.isChecked()) {
                            allChecked = false;
                        }
                    }
                }
                imageAdapter.setIgnoredChecked(allChecked);
            }
        }

        // Toggles every item whose tag equals the given tag, ignoring case. Unchecking asks for
        // confirmation every time. On OK, each matching model is unchecked and its row re-tagged
        // "zzzPeople". The for-each keeps walking the list it started with even though imageList
        // is replaced after each match, so every match in the old list is handled and the database
        // is reloaded once per match. Checking needs no dialog and sets each matching model to
        // checked.
        @Override
        public void onImageIgnoreChanged(boolean isChecked, int position, String imagePath, File file, String tag) {
            if (!isChecked) {
                final Dialog dialog = new Dialog(appContext);
                dialog.setContentView(R.layout.item_not_blurred_dialog_view);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
                Button btnDialogCancel = dialog.findViewById(R.id.btnDialogCancel);
                Button btnDialogOK = dialog.findViewById(R.id.btnDialogOk);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tvDialogText.setText(R.string.ignore_dialog_text);
                btnDialogOK.setOnClickListener(v -> {
                    if (tag.equalsIgnoreCase("zzzPeople")) {
                        // Inside this branch the captured isChecked is always false, so this
                        // clears the adapter's "zzzPeople" group flag.
                        imageAdapter.setIgnoredChecked(isChecked);
                    }
                    if (!isChecked) {
                        for (ImageModel image : imageList) {
                            if (tag.equalsIgnoreCase(image.getTag())) {
                                image.setChecked(isChecked);
                                dbHelper.updateImageWhats(image.getId(), "zzzPeople");
                                imageList = dbHelper.getAllImageDetailForWhatsapp();
                                Collections.sort(imageList, byTagComparator);
                                imageAdapter.setImages(imageList);
                            }
                        }
                        dialog.dismiss();
                    }
                });
                // The adapter redraws from the models, which Cancel left unchanged.
                btnDialogCancel.setOnClickListener(v -> {
                    dialog.dismiss();
                    imageAdapter.notifyDataChanged();
                });
                dialog.show();
            } else {
                if (tag.equalsIgnoreCase("zzzPeople")) {
                    imageAdapter.setIgnoredChecked(isChecked);
                }
                // Only models are updated here; the database tags stay as they are. The grid is
                // refreshed once for every matching item.
                for (ImageModel image : imageList) {
                    if (tag.equalsIgnoreCase(image.getTag())) {
                        image.setChecked(isChecked);
                        imageAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        // Taps on an image are accepted but do nothing.
        @Override
        public void onImageClicked(int position, String imagePath, File file, String tag) {

        }

    };
    /**
     * Guards every register and unregister call, in onResume, onPause, onDestroy and the delete
     * task, so each call happens only while the receiver is in the matching state.
     */
    private boolean receiverRegistered;
    /**
     * Each broadcast reloads every row and animates the bar from the old list size to the new one.
     * For example, with a total of 200, going from 80 to 120 rows animates the bar from 80 to 120
     * and shows "120 / 200". When the size reaches the total, the progress views are hidden and
     * the static image is shown.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int previousSize = imageList.size();
            imageList = dbHelper.getAllImageDetailForWhatsapp();
            if (imageAdapter != null) {
                // Dismissing the loading dialog fires its dismiss listener and so starts the
                // delayed check. Dismissing a dialog that is not showing does nothing, so the
                // check starts once per show.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ivImageAnimated.setVisibility(View.VISIBLE);
                pbImage.setVisibility(View.VISIBLE);
                pbImage.setMax(totalImageCount);
                ivImage.setVisibility(View.GONE);
                tvStaticstic.setText(imageList.size() + " / " + totalImageCount);
                animateProgress(pbImage, imageList.size(), previousSize);
                try {
                    // The animated GIF is rebuilt on every broadcast. If it fails to load, the
                    // error is only logged and the old drawable stays.
                    GifDrawable gifDrawable = new GifDrawable(resources, R.drawable.gif_image);
                    ivImageAnimated.setImageDrawable(gifDrawable);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Collections.sort(imageList, byTagComparator);
                imageAdapter.setImages(imageList);
                imageAdapter.notifyDataChanged();


                if (totalImageCount == imageList.size()) {
                    ivImageAnimated.setVisibility(View.GONE);
                    pbImage.setVisibility(View.GONE);
                    tvStaticstic.setVisibility(View.GONE);
                    ivImage.setVisibility(View.VISIBLE);
                }
                countJunk();
            }
            // Runs even when the adapter does not exist yet, so the completion views are still
            // switched.
            if (totalImageCount == imageList.size()) {
                ivImageAnimated.setVisibility(View.GONE);
                ivImage.setVisibility(View.VISIBLE);
                pbImage.setVisibility(View.GONE);
                tvStaticstic.setVisibility(View.GONE);
            }
            if (imageList.size() == 0) {
                ivMessage.setVisibility(View.VISIBLE);
            } else {
                ivMessage.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Layout id handed to the base activity.
     */
    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_image;
    }

    @Override
    protected AdsListener getCallback() {
        return this;
    }

    /**
     * The extras must be read before loadImages, because loadImages reads both imageType and
     * totalImageCount.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        dbHelper = DBHelper.getInstance(appContext);
        appPref=AppPref.getInstance(appContext);
        imageType = getIntent().getStringExtra("image");
        resources = getResources();
        totalImageCount = getIntent().getIntExtra("imageCount", 0);
        loadImages();
    }

    /**
     * Matches the service by fully qualified class name against the running services the system
     * reports to this app.
     */
    private boolean isServiceRunning(Class<?> aClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (aClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the ad, starts background processing when needed, then fills the grid right away from
     * the rows that already exist. Later rows arrive through refreshReceiver.
     */
    private void loadImages() {
        AdManager.initInterstitialAd(WhatsImageActivity.this);
        Log.e("init: ", String.valueOf(totalImageCount));
        // For the "image" type neither the service nor the loading dialog is used, and the list
        // comes only from the database.
        if (!imageType.equalsIgnoreCase("image")) {
            if (!isServiceRunning(WhatsImageFileProcessService.class)) {
                startService(new Intent(this, WhatsImageFileProcessService.class));
                loadingDialog = new Dialog(appContext);
                loadingDialog.setContentView(R.layout.loading_view);
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                loadingDialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                // The dialog can be cancelled with back, so this listener runs whether a broadcast
                // or the user closed it. Five seconds later it compares the total with the current
                // row count. For example, a total of 300 with 240 rows gives 60, which is at least
                // 50, so onProcessingDelayed is called.
                loadingDialog.setOnDismissListener(dialog -> {
                    // After 5 seconds, check whether at least 50 images are still unprocessed.
                    CountDownTimer timer = new CountDownTimer(5000, 5000) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            if (tvStaticstic != null)
                                if (totalImageCount - (dbHelper.getAllImageDetailForWhatsapp().size()) >= 50) {
                                    onProcessingDelayed();
                                }
                        }
                    };
                    timer.start();
                });
                GifImageView ivImageGif = loadingDialog.findViewById(R.id.ivImageGif);
                try {
                    ivImageGif.setImageDrawable(new GifDrawable(resources, R.drawable.gif_image));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Makes the loading dialog fill the screen, covering the grid while processing
                // starts.
                loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                loadingDialog.show();
            }
        }
        // The progress views start hidden and only appear once the first broadcast arrives.
        ivImageAnimated.setVisibility(View.GONE);
        pbImage.setVisibility(View.GONE);
        ivImage.setVisibility(View.VISIBLE);
        imageList = dbHelper.getAllImageDetailForWhatsapp();
        if (imageList.size() == 0) {
            ivMessage.setVisibility(View.VISIBLE);
        } else {
            ivMessage.setVisibility(View.GONE);
        }
        Collections.sort(imageList, byTagComparator);
        setUpList();
    }

    private void setUpList() {

        // Three columns. The adapter also receives the layout manager after it is attached.
        GridLayoutManager layoutManager = new GridLayoutManager(
                appContext, 3);
        rvImage.setLayoutManager(layoutManager);
        imageAdapter = new ImageAdapter(imageList, itemActionListener);
        rvImage.setAdapter(imageAdapter);
        imageAdapter.setGridLayoutManager(layoutManager);
        imageAdapter.notifyDataChanged();
        // Counts here so the label and the stored junk count match the first list shown.
        countJunk();

    }

    /**
     * Makes sure the trash folder exists before anything is copied into it. Because junkCount
     * counts every non-"zzzPeople" item, the toast appears only when there is no junk and no
     * checked "zzzPeople" item.
     */
    @OnClick({R.id.btnImageProceed})
    public void btnProceedToTrash() {
        File file = new File(AppConstants.whatsImageTrashPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (junkCount == 0 && checkedCount == 0) {
            showToast("No item selected, please select the iteml", true);
        } else {
            final Dialog dialog = new Dialog(appContext);
            dialog.setContentView(R.layout.item_not_blurred_dialog_view);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
            TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
            TextView btnDialogCancel = dialog.findViewById(R.id.btnDialogCancel);
            Button btnDialogOK = dialog.findViewById(R.id.btnDialogOk);
            btnDialogOK.setText(R.string.dialog_ok);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvDialogText.setText(R.string.delete_text_dialog);

            // The task is started and the dialog closed at once. The file work runs on a
            // background thread.
            btnDialogOK.setOnClickListener(v -> {
                new DeleteImagesTask().execute();
                dialog.dismiss();
            });
            btnDialogCancel.setOnClickListener(v -> dialog.dismiss());
            dialog.show();

        }

    }

    /**
     * Loads the interstitial again once the network comes back.
     */
    @Override
    public void onNetworkAvailable() {
        AdManager.initInterstitialAd(this);
    }

    /**
     * Counts non-"zzzPeople" items, ignoring case. For example, the tags junk, junk and zzzPeople
     * give 2. The count is stored under "junkedCountWhats", which onBackPressed reads, and is
     * copied into the field at the end.
     */
    public void countJunk() {
        int junkCount = 0;
        for (ImageModel list : imageList) {
            if (!list.getTag().equalsIgnoreCase("zzzPeople")) {
                junkCount = junkCount + 1;
            }
        }
        Log.e("countJunk: ", String.valueOf(junkCount));
        appPref.setValue("junkedCountWhats", junkCount);
        tvSelectedItem.setText(String.valueOf(junkCount) + " JUNK ITEMS SELECTED");
        this.junkCount = junkCount;
    }

    /**
     * Registers the receiver only for types other than "image", and only if it is not already
     * registered.
     */
    @Override
    protected void onResume() {
        if (!imageType.equalsIgnoreCase("image")) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("file.broadcast.junkCleaner.image.whats");
            if (!receiverRegistered) {
                registerReceiver(refreshReceiver, intentFilter);
                receiverRegistered = true;
            }
        }
        super.onResume();
    }

    /**
     * Unregisters while paused, so broadcasts sent in that time are not received, and the list
     * refreshes on the next broadcast after resume.
     */
    @Override
    protected void onPause() {
        if (!imageType.equalsIgnoreCase("image")) {
            if (receiverRegistered) {
                unregisterReceiver(refreshReceiver);
                receiverRegistered = false;
            }
        }
        super.onPause();
    }

    /**
     * Unregisters for any type. The flag can only be true for types other than "image", since only
     * those register.
     */
    @Override
    protected void onDestroy() {
        if (receiverRegistered) {
            unregisterReceiver(refreshReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * onPreExecute runs on the UI thread and drops the receiver, so no reload runs during the
     * background pass. The background pass backs up and deletes each checked image. onPostExecute
     * prunes the list, reloads it and registers the receiver again.
     */
    class DeleteImagesTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            return deleteCheckedImages(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            onDeleteFinished(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbImageLoading.setVisibility(View.VISIBLE);
            if (!imageType.equalsIgnoreCase("image")) {
                if (receiverRegistered) {
                    unregisterReceiver(refreshReceiver);
                    receiverRegistered = false;
                }
            }
        }

        /**
         * Each checked model is marked deleted, but its row and file are removed only when
         * backupImageCopy returns true. For example, an existing file that cannot be decoded gets
         * no copy, so both the row and the file stay. The parameters are not used, and the result
         * is always null.
         */
        protected String deleteCheckedImages(String... strings) {
            if (imageList.size() != 0) {
                for (ImageModel model : imageList) {
                    if (model.isChecked()) {
                        model.setDeleted(true);
                        if (backupImageCopy(model.getPath())) {
                            dbHelper.deleteImageWhats(String.valueOf(model.getId()));
                            deleteImageFile(model.getPath());
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Pruning only happens if the adapter exists, because removeCheckedItems hands the new
         * list to it.
         */
        protected void onDeleteFinished(String result) {
            if (pbImageLoading != null) {
                pbImageLoading.setVisibility(View.GONE);
                if (imageAdapter != null)
                    removeCheckedItems(imageList);
                if (!imageType.equalsIgnoreCase("image")) {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("file.broadcast.junkCleaner.image.whats");
                    if (!receiverRegistered) {
                        registerReceiver(refreshReceiver, intentFilter);
                        receiverRegistered = true;
                    }
                }
            }
            if (imageList.size() == 0) {
                ivMessage.setVisibility(View.VISIBLE);
            } else {
                ivMessage.setVisibility(View.GONE);
            }
            countJunk();
        }
    }

    // Writes a JPEG copy of the image into the trash folder before it is deleted.
    private boolean backupImageCopy(String path) {
        // decodeFile returns null for a missing or undecodable file, which skips the copy.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        File fileOriginal = new File(path);
        // The copy keeps the original file name, so an earlier copy with the same name in the
        // trash folder is overwritten.
        File fileCopy = new File(AppConstants.whatsImageTrashPath, fileOriginal.getName());
        try {
            // The image is written as JPEG at quality 100 whatever its original format, under its
            // original name.
            if (fileOriginal.exists() && bitmap != null) {
                try (FileOutputStream outputStream = new FileOutputStream(fileCopy)) {
                    boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    // The copy counts as successful only if compress reports that it wrote the
                    // bitmap.
                    return written;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // a picture already gone has nothing to keep: only its row is dropped
        return !fileOriginal.exists();
    }

    /**
     * The result of delete is ignored. The scan lets the media store notice that the path has
     * changed.
     */
    private void deleteImageFile(String path) {
        File fileOriginal = new File(path);
        if (fileOriginal.exists()) {
            fileOriginal.delete();
            // Runs after the file is removed, so the scan finds nothing at this path.
            MediaScannerConnection.scanFile(appContext, new String[]{path}, null, null);
        }
    }

    /**
     * First strips checked models from the given list, then replaces imageList with a fresh
     * database read. Rows whose backup failed are still in the database, so those items come back.
     */
    private void removeCheckedItems(ArrayList<ImageModel> images) {
        for (Iterator<ImageModel> iterator = images.iterator(); iterator.hasNext(); ) {
            ImageModel value = iterator.next();
            if (value.isChecked()) {
                iterator.remove();
            }
        }
        imageList = dbHelper.getAllImageDetailForWhatsapp();
        Collections.sort(imageList, byTagComparator);
        imageAdapter.setImages(imageList);
        // Only the checked "zzzPeople" items were counted, and they are gone after a delete, so
        // the count starts over at zero.
        checkedCount = 0;
        countJunk();
    }

    /**
     * Returns the stored junk count under "Junked" with result code 100, and shows the
     * interstitial before the activity finishes.
     */
    @Override
    public void onBackPressed() {

        int values = appPref.getValue("junkedCountWhats", 0);
        Intent intent = new Intent();
        intent.putExtra("Junked",values);
        setResult(100,intent);
        AdManager.showInterstitialAd(appContext);
        super.onBackPressed();

    }

    /**
     * Animates the bar from initialvalue to progress over one second. For example, going from 80
     * to 120 sets intermediate values such as 100 along the way.
     */
    public void animateProgress(RoundCornerProgressBar pbImage, float progress, int initialvalue) {
        ValueAnimator animator = ValueAnimator.ofFloat(initialvalue, progress);
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> pbImage.setProgress((Float) animation.getAnimatedValue()));
        animator.start();
    }
}
