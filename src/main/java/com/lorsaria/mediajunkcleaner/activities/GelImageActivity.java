/*
 * Shows the gallery images stored in the database as a three-column grid sorted by tag, and lets
 * the user move the checked ones into a trash folder. Unless the "image" extra equals "image", it
 * starts GalleryImageFileProcessService if that service is not already running and shows a loading
 * dialog. It also listens for the gallery broadcast. Each broadcast reloads the list from the
 * database, moves the progress bar toward totalCount and recounts junk. Deletion runs on a
 * background task, with the receiver unregistered, and copies each checked image into the trash as
 * JPEG before dropping its row and file. The adapter's check and ignore callbacks retag images as
 * zzzPeople in the database and keep checkedCount and the adapter's ignored flag in step.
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

import butterknife.BindView;
import butterknife.OnClick;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.interfaces.AdsListener;
import com.lorsaria.mediajunkcleaner.adapter.ImageAdapter;
import com.lorsaria.mediajunkcleaner.datalayers.model.ImageModel;
import com.lorsaria.mediajunkcleaner.datalayers.storage.AppPref;
import com.lorsaria.mediajunkcleaner.datalayers.storage.database.DBHelper;
import com.lorsaria.mediajunkcleaner.service.GalleryImageFileProcessService;
import com.lorsaria.mediajunkcleaner.utils.AdManager;
import com.lorsaria.mediajunkcleaner.utils.AppConstants;
import com.lorsaria.mediajunkcleaner.utils.DialogUtils;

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
 * Implements AdsListener so that onNetworkAvailable can set up the interstitial ad again once a
 * connection appears.
 */
public class GelImageActivity extends AdConsentActivity implements AdsListener {

    Context context;
    @BindView(R.id.rvImage)
    RecyclerView rvImage;
    @BindView(R.id.btnImageProceed)
    Button btnImageProceed;
    @BindView(R.id.tvSelectedItem)
    TextView tvSelectedItem;
    @BindView(R.id.ivImageAnimated)
    GifImageView ivImageAnimated;
    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.ivMessage)
    TextView ivMessage;
    @BindView(R.id.tvStaticstic)
    TextView tvStaticstic;
    @BindView(R.id.pbImage)
    RoundCornerProgressBar pbImage;
    @BindView(R.id.pbImageLoading)
    ProgressBar pbImageLoading;
    DBHelper dbHelper;
    private AppPref appPref;
    /**
     * Orders by tag with case-sensitive String.compareTo, so images with the same tag sit next to
     * each other. Every reload from the database is sorted with it before it reaches the adapter,
     * because adapter positions index this sorted list.
     */
    public static Comparator<ImageModel> tagComparator = (o1, o2) -> o1.getTag().compareTo(o2.getTag());
    /**
     * Replaced by a fresh database list on each reload, so code that still holds the earlier
     * reference keeps working on the earlier list.
     */
    private ArrayList<ImageModel> images = new ArrayList<>();
    /**
     * Value of the "image" extra. Unless it equals "image" (ignoring case), the service, the
     * loading dialog and the broadcast receiver are all used.
     */
    private String imageMode;
    /**
     * Number of images whose tag is not zzzPeople, as set by countJunk. Together with checkedCount
     * it decides whether a delete request runs at all.
     */
    private int junkCount = 0;
    private ImageAdapter adapter;
    private Dialog loadingDialog;
    private Resources resources;
    /**
     * Expected image total from the "imageCount" extra, or 0 if the extra is absent. It is the
     * progress bar's maximum, and the database list reaching it marks processing as finished.
     */
    private int totalCount;
    /**
     * Number of zzzPeople images the user has checked. It goes up and down in onImageCheckChanged
     * and is reset to 0 after each deletion.
     */
    private int checkedCount = 0;
    /**
     * Becomes true once the first uncheck confirmation dialog is shown, so later unchecks apply
     * without asking.
     */
    private boolean dialogShown;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_image;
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
        imageMode = getIntent().getStringExtra("image");
        resources = getResources();
        totalCount = getIntent().getIntExtra("imageCount", 0);
        loadImages();
    }

    /**
     * Compares each running service's class name with the given class. loadImages uses it so that
     * reopening the screen during a scan neither starts the service again nor shows a second
     * loading dialog.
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

    private void loadImages() {
        AdManager.initInterstitialAd(GelImageActivity.this);
        Log.e("init: ", String.valueOf(totalCount));
        if (!imageMode.equalsIgnoreCase("image") && !isServiceRunning(GalleryImageFileProcessService.class)) {
            Intent intent = new Intent(this, GalleryImageFileProcessService.class);
            startService(intent);
            loadingDialog = new Dialog(context);
            loadingDialog.setContentView(R.layout.loading_view);
            // Back dismisses the dialog but a touch outside does not, and either way the dismiss
            // listener below starts the delay check.
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            //noinspection ConstantConditions
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingDialog.getWindow().setWindowAnimations(R.style.DialogTheme);
            // Fires once after 5 seconds; the interval equals the duration, so onTick has nothing
            // to do. Example: with totalCount 300 and 240 rows the lag is 60, which is at least
            // 50, so onProcessingDelayed runs; with 270 rows the lag is 30 and nothing happens.
            loadingDialog.setOnDismissListener(dialog -> new CountDownTimer(5000, 5000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // The view fields are nulled when the binding is cleared, and this check skips
                    // the lag test in that case.
                    if (tvStaticstic != null) {
                        if (totalCount - dbHelper.getAllImageDetailForGel().size() >= 50) {
                            onProcessingDelayed();
                        }
                    }
                }
            }.start());
            GifImageView imageView = loadingDialog.findViewById(R.id.ivImageGif);
            try {
                GifDrawable gifFromResource = new GifDrawable(resources, R.drawable.gif_image);
                imageView.setImageDrawable(gifFromResource);
            } catch (IOException e) {
                e.printStackTrace();
            }
            //noinspection ConstantConditions
            loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            loadingDialog.show();
        }

        // Starts in the static state; the animated progress views stay hidden until the first
        // broadcast arrives.
        ivImageAnimated.setVisibility(View.GONE);
        pbImage.setVisibility(View.GONE);
        ivImage.setVisibility(View.VISIBLE);

        // Shows whatever the database already holds, which may be only part of the set while the
        // service is still working.
        images = dbHelper.getAllImageDetailForGel();
        //noinspection Duplicates
        if (images.size() == 0) {
            ivMessage.setVisibility(View.VISIBLE);
        } else {
            ivMessage.setVisibility(View.GONE);
        }
        Collections.sort(images, tagComparator);
        setUpList();
    }

    private void setUpList() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        rvImage.setLayoutManager(gridLayoutManager);
        adapter = new ImageAdapter(images, itemListener);

        rvImage.setAdapter(adapter);
        // The adapter gets the same layout manager that the RecyclerView uses.
        adapter.setGridLayoutManager(gridLayoutManager);
        adapter.notifyDataChanged();
        // Runs after the adapter is set, so the selected-items label matches the list just loaded.
        countJunk();
    }

    @OnClick(R.id.btnImageProceed)
    public void btnProceedToTrash() {
        // Creates the trash folder before any copy, because copyToTrash writes straight into it.
        File mediaStorageDir = new File(AppConstants.galleryImageTrashPath);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        DialogUtils.showMessageDialog(context, getString(R.string.delete_text_dialog), view -> {
            // Deletion starts if any non-zzzPeople image exists or any zzzPeople image is checked,
            // and otherwise a toast asks for a selection. Either way, only models whose isChecked
            // is true are deleted.
            if (junkCount != 0 || checkedCount != 0) {
                new DeleteImagesTask().execute();
            } else {
                showToast(getString(R.string.itemSelection), true);
            }
        });
    }

    /**
     * Runs in three stages: onPreExecute on the UI thread shows the spinner and unregisters the
     * receiver, doInBackground copies and deletes, and onPostExecute refreshes the list and
     * registers the receiver again.
     */
    class DeleteImagesTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbImageLoading.setVisibility(View.VISIBLE);
            if (!imageMode.equalsIgnoreCase("image")) {
                // With the receiver removed, broadcasts cannot reload images from the database
                // while the background loop walks it. The flag keeps a second unregister from
                // throwing IllegalArgumentException.
                if (receiverRegistered) {
                    unregisterReceiver(receiver);
                    receiverRegistered = false;
                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            return deleteCheckedImages(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            finishDeletion(result);
        }

        /**
         * For each checked image, the row and the file are removed only when copyToTrash returns
         * true; the model is marked deleted before the copy is tried.
         */
        protected String deleteCheckedImages(String... strings) {
            if (images.size() != 0) {
                for (ImageModel image : images) {
                    if (image.isChecked()) {
                        image.setDeleted(true);
                        if (copyToTrash(image.getPath())) {
                            dbHelper.deleteImageGel(String.valueOf(image.getId()));
                            deleteImageFile(image.getPath());
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Back on the UI thread it hides the spinner, drops checked models and reloads from the
         * database, then restores the receiver that onPreExecute removed.
         */
        protected void finishDeletion(String result) {
            if (pbImageLoading != null) {
                pbImageLoading.setVisibility(View.GONE);
                if (adapter != null) {
                    removeCheckedImages(images);
                }

                if (!imageMode.equalsIgnoreCase("image")) {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("file.broadcast.junkCleaner.image.gallery");
                    // Checking the flag first keeps the receiver from being registered twice if
                    // onResume already did it.
                    if (!receiverRegistered) {
                        registerReceiver(receiver, intentFilter);
                        receiverRegistered = true;
                    }
                }
            }
            //noinspection Duplicates
            if (images.size() == 0) {
                ivMessage.setVisibility(View.VISIBLE);
            } else {
                ivMessage.setVisibility(View.GONE);
            }
            countJunk();
        }
    }

    @Override
    public void onNetworkAvailable() {
        AdManager.initInterstitialAd(GelImageActivity.this);
    }

    /**
     * Counts images whose tag is not zzzPeople, ignoring case. For example, tags a, ZZZPEOPLE and
     * b give 2. The result is saved under "junkedCountGel" for onBackPressed and mirrored into
     * junkCount.
     */
    public void countJunk() {
        int junkedCount = 0;
        for (ImageModel image : images) {
            if (!image.getTag().equalsIgnoreCase("zzzPeople")) {
                junkedCount++;
            }
        }
        Log.e("countJunk: ", String.valueOf(junkedCount));
        appPref.setValue("junkedCountGel", junkedCount);
        tvSelectedItem.setText(String.valueOf(junkedCount) + " JUNK ITEMS SELECTED");
        junkCount = junkedCount;
    }

    /**
     * Animates the bar from fromProgress to lastValue over one second. For example, a broadcast
     * that grows the list from 10 to 25 slides the bar from 10 to 25 out of a maximum of
     * totalCount.
     */
    public void animateProgress(final RoundCornerProgressBar progressBar, float lastValue, int fromProgress) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromProgress, lastValue);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener((valueAnimator1) -> progressBar.setProgress((float) valueAnimator1.getAnimatedValue()));

        valueAnimator.start();
    }

    @Override
    protected void onResume() {
        // Registration follows the visible lifetime: it is made here and removed in onPause, so
        // broadcasts sent while the screen is paused are not received.
        if (!imageMode.equalsIgnoreCase("image")) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("file.broadcast.junkCleaner.image.gallery");
            if (!receiverRegistered) {
                registerReceiver(receiver, intentFilter);
                receiverRegistered = true;
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (!imageMode.equalsIgnoreCase("image")) {
            if (receiverRegistered) {
                unregisterReceiver(receiver);
                receiverRegistered = false;
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters whatever the mode is, because the flag alone shows whether a registration is
        // live.
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * True while the receiver is registered. Every register and unregister call checks it so that
     * neither happens twice.
     */
    private boolean receiverRegistered;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The old size is kept so the progress animation starts where the previous broadcast
            // left it.
            int imageSize = images.size();
            images = dbHelper.getAllImageDetailForGel();
            // adapter is assigned only in setUpList, which onCreate runs before onResume registers
            // this receiver.
            if (adapter != null) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ivImageAnimated.setVisibility(View.VISIBLE);
                pbImage.setVisibility(View.VISIBLE);
                pbImage.setMax(totalCount);
                ivImage.setVisibility(View.GONE);
                // Shows progress such as "120 / 300".
                tvStaticstic.setText(
                        images.size() + " / "
                                + totalCount);
                animateProgress(pbImage, images.size(), imageSize);
                try {
                    GifDrawable gifFromResource = new GifDrawable(resources, R.drawable.gif_image);
                    ivImageAnimated.setImageDrawable(gifFromResource);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Collections.sort(images, tagComparator);
                adapter.setImages(images);
                adapter.notifyDataChanged();
                // Once the database holds totalCount images, processing counts as complete and the
                // static icon replaces the progress views.
                if (totalCount == images.size()) {
                    ivImageAnimated.setVisibility(View.GONE);
                    pbImage.setVisibility(View.GONE);
                    ivImage.setVisibility(View.VISIBLE);
                    tvStaticstic.setVisibility(View.GONE);
                }
                countJunk();
            }

            // Repeated outside the adapter check so that completion hides the progress views even
            // when adapter is null.
            if (totalCount == images.size()) {
                ivImageAnimated.setVisibility(View.GONE);
                tvStaticstic.setVisibility(View.GONE);
                ivImage.setVisibility(View.VISIBLE);
                pbImage.setVisibility(View.GONE);
            }

            //noinspection Duplicates
            if (images.size() == 0) {
                ivMessage.setVisibility(View.VISIBLE);
            } else {
                ivMessage.setVisibility(View.GONE);
            }
        }
    };

    // Re-encodes the image as JPEG into the trash folder before the original is deleted.
    private boolean copyToTrash(String srcPath) {
        // A file that cannot be decoded is never copied, and if it still exists the method returns
        // false, so the caller keeps both its row and its file.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        File sourceLocation = new File(srcPath);
        File targetLocation = new File(AppConstants.galleryImageTrashPath, sourceLocation.getName());
        try {
            if (sourceLocation.exists() && bitmap != null) {
                try (FileOutputStream fileOutputStream = new FileOutputStream(targetLocation)) {
                    // Uses quality 100. A false result from compress is returned as is, which
                    // skips the delete.
                    boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    return written;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // a picture already gone has nothing to keep: only its row is dropped
        return !sourceLocation.exists();
    }

    /**
     * A missing file is skipped entirely. Otherwise the file is deleted and the media scanner
     * rescans the path so the media index drops it.
     */
    private void deleteImageFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }

    /**
     * Drops checked models from the list passed in, then replaces images with a freshly sorted
     * database list, so the grid shows only rows that survived deletion. checkedCount returns to 0
     * to match the new list.
     */
    private void removeCheckedImages(ArrayList<ImageModel> list) {
        for (Iterator<ImageModel> iterator = list.iterator(); iterator.hasNext(); ) {
            ImageModel imageModel = iterator.next();
            if (imageModel.isChecked()) {
                iterator.remove();
            }
        }
        images = dbHelper.getAllImageDetailForGel();
        Collections.sort(images, tagComparator);
        adapter.setImages(images);
        checkedCount = 0;
        countJunk();
    }

    /**
     * Adapter callbacks. position indexes the current images list, which is why each reload is
     * re-sorted with tagComparator before it goes to the adapter.
     */
    ImageAdapter.ImageActionListener itemListener = new ImageAdapter.ImageActionListener() {

        @Override
        public void onImageClicked(int position, String path, File file, String tag) {

        }

        // Unchecking a non-zzzPeople image retags it zzzPeople in the database and reloads the
        // list. Unchecking a zzzPeople image only clears its check and decrements checkedCount.
        // Checking changes only zzzPeople images, each adding one to checkedCount.
        @Override
        public void onImageCheckChanged(boolean isChecked, int position, String path, File file, String tag) {
            if (!isChecked) {
                // Only the first uncheck asks for confirmation. dialogShown is set as soon as the
                // dialog shows, so even after Cancel the next uncheck applies directly.
                if (!dialogShown) {
                    Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.item_not_blurred_dialog_view);
                    dialog.setCancelable(false);
                    //noinspection ConstantConditions
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                    TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
                    Button btnCancel = dialog.findViewById(R.id.btnDialogCancel);
                    Button btnOk = dialog.findViewById(R.id.btnDialogOk);

                    //noinspection ConstantConditions
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (images.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                        tvDialogText.setText(R.string.ignore_dialog_text);
                    } else {
                        tvDialogText.setText(R.string.delete_text_dialog);
                    }
                    btnOk.setOnClickListener(v -> {
                        boolean isIgnoredCheckedOkay = true;
                        if (!images.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                            images.get(position).setDeleted(true);
                            // Retagging moves the image into the zzzPeople group, which countJunk
                            // leaves out.
                            dbHelper.updateImageGel(images.get(position).getId(), "zzzPeople");
                            images = dbHelper.getAllImageDetailForGel();
                            Collections.sort(images, tagComparator);
                            adapter.setImages(images);
                        } else if (images.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                            images.get(position).setChecked(isChecked);
                            checkedCount = checkedCount - 1;
                        }

                        // The flag stays true only if every zzzPeople image is checked. For
                        // example, A checked and B unchecked gives false, and no zzzPeople images
                        // at all gives true.
                        for (ImageModel image : images) {
                            //noinspection Duplicates
                            if (image.getTag().equalsIgnoreCase("zzzPeople") && !image.isChecked()) {
                                isIgnoredCheckedOkay = false;
                            }
                        }
                        adapter.setIgnoredChecked(isIgnoredCheckedOkay);
                        dialog.dismiss();
                    });
                    btnCancel.setOnClickListener(v -> dialog.dismiss());
                    dialog.show();
                    dialogShown = true;
                } else {
                    if (!isChecked) {
                        if (!images.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                            images.get(position).setDeleted(true);
                            dbHelper.updateImageGel(images.get(position).getId(), "zzzPeople");
                            images = dbHelper.getAllImageDetailForGel();
                            Collections.sort(images, tagComparator);
                            adapter.setImages(images);
                        } else if (images.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                            images.get(position).setChecked(isChecked);
                            checkedCount = checkedCount - 1;
                        }
                        boolean isIgnoredCheckedOkay = true;
                        for (ImageModel image : images) {
                            //noinspection Duplicates
                            if (image.getTag().equalsIgnoreCase("zzzPeople") && !image.isChecked()) {
                                isIgnoredCheckedOkay = false;
                            }
                        }
                        adapter.setIgnoredChecked(isIgnoredCheckedOkay);

                    } else {
                        if (images.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                            images.get(position).setChecked(true);
                            checkedCount = checkedCount + 1;
                        }
                        boolean isIgnoredCheckedOkay = true;
                        for (ImageModel image : images) {
                            //noinspection Duplicates
                            if (image.getTag().equalsIgnoreCase("zzzPeople") && !image.isChecked()) {
                                isIgnoredCheckedOkay = false;
                            }
                        }
                        adapter.setIgnoredChecked(isIgnoredCheckedOkay);
                    }
                }
            } else {
                // Checking a non-zzzPeople image changes no model here; only zzzPeople checks are
                // counted.
                if (images.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                    images.get(position).setChecked(isChecked);
                    checkedCount = checkedCount + 1;
                }
                boolean isIgnoredCheckedOkay = true;
                for (ImageModel image : images) {
                    //noinspection Duplicates
                    if (image.getTag().equalsIgnoreCase("zzzPeople") && !image.isChecked()) {
                        isIgnoredCheckedOkay = false;
                    }
                }
                adapter.setIgnoredChecked(isIgnoredCheckedOkay);
            }
        }

        // Group toggle for all images that share the given tag. Turning it off asks first, and OK
        // unchecks each matching image and retags it zzzPeople in the database. Turning it on
        // checks each matching image without a dialog.
        @Override
        public void onImageIgnoreChanged(boolean isChecked, int position, String path, File file, String tag) {
            if (!isChecked) {
                Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.item_not_blurred_dialog_view);
                dialog.setCancelable(false);
                //noinspection ConstantConditions
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
                Button btnCancel = dialog.findViewById(R.id.btnDialogCancel);
                Button btnOk = dialog.findViewById(R.id.btnDialogOk);

                //noinspection ConstantConditions
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tvDialogText.setText(R.string.ignore_dialog_text);
                btnOk.setOnClickListener(v -> {
                    // Only the zzzPeople group toggle drives the adapter's ignored flag.
                    if (tag.equalsIgnoreCase("zzzPeople")) {
                        adapter.setIgnoredChecked(isChecked);
                    }
                    if (!isChecked) {
                        for (ImageModel image : images) {
                            if (tag.equalsIgnoreCase(image.getTag())) {
                                image.setChecked(isChecked);
                                dbHelper.updateImageGel(image.getId(), "zzzPeople");
                                // Reassigning images does not disturb this loop, because the
                                // for-each keeps the iterator of the list it started with.
                                images = dbHelper.getAllImageDetailForGel();
                                Collections.sort(images, tagComparator);
                                adapter.setImages(images);
                            }
                        }
                        dialog.dismiss();
                    }
                });
                btnCancel.setOnClickListener(v -> {
                    // Refreshes the grid from the unchanged models, since nothing was updated.
                    dialog.dismiss();
                    adapter.notifyDataChanged();
                });
                dialog.show();
            } else {
                if (tag.equalsIgnoreCase("zzzPeople")) {
                    adapter.setIgnoredChecked(isChecked);
                }
                for (ImageModel image : images) {
                    if (tag.equalsIgnoreCase(image.getTag())) {
                        image.setChecked(isChecked);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Returns the junk count that countJunk last saved under "junkedCountGel", with result
        // code 100, and shows the interstitial before the screen finishes.
        int junkItems = appPref.getValue("junkedCountGel", 0);
        Intent intent = new Intent();
        intent.putExtra("Junked", junkItems);
        setResult(100, intent);
        AdManager.showInterstitialAd(GelImageActivity.this);
        super.onBackPressed();
    }
}
