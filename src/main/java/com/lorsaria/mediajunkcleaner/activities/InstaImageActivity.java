/*
 * Shows image records from the local database in a three-column grid sorted by tag, lets the user
 * keep or discard them, and moves the discarded ones into a trash folder. When the launching
 * intent's "image" extra is anything other than "image", it also starts
 * InstaImageFileProcessService and listens for its broadcasts. On each broadcast it reloads the
 * database and animates a progress bar toward the expected total from the "imageCount" extra.
 * Records whose tag is not "zzzPeople" count as junk; unchecking one retags it as "zzzPeople", and
 * checking a "zzzPeople" record marks it for deletion. Deletion runs on an AsyncTask that pauses
 * the receiver, copies each checked file into the trash folder as a JPEG, deletes its row and file
 * only when that copy succeeded, then reloads and recounts.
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
import com.lorsaria.mediajunkcleaner.service.InstaImageFileProcessService;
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
 * Receives ad callbacks through AdsListener: getCallback hands this instance to AdConsentActivity,
 * and onNetworkAvailable re-initialises the interstitial ad.
 */
public class InstaImageActivity extends AdConsentActivity implements AdsListener {
    /**
     * Number of records whose tag is not "zzzPeople", set only by countJunk; the proceed button
     * treats a non-zero value as something to delete.
     */
    int selectedJunkCount = 0;
    @BindView(R.id.btnImageProceed)
    Button btnImageProceed;
    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.ivMessage)
    TextView ivMessage;
    @BindView(R.id.pbImageLoading)
    ProgressBar pbImageLoading;
    @BindView(R.id.rvImage)
    RecyclerView rvImage;
    /**
     * Number of "zzzPeople" records the user has checked for deletion, raised and lowered by the
     * adapter callbacks and reset to zero after a deletion pass.
     */
    int checkedCount = 0;
    Dialog loadingDialog;
    private ImageAdapter imageAdapter;
    /**
     * Set after the first confirmation dialog from onImageCheckChanged, so later unchecks in the
     * same activity instance apply at once without asking.
     */
    private boolean dialogShown;
    DBHelper dbHelper;
    AppPref appPref;
    Context context;
    private String imageSource;
    /**
     * Working copy of the database records; it is replaced, reloaded and re-sorted after every
     * retag, broadcast and deletion, then handed back to the adapter with setImages.
     */
    private ArrayList<ImageModel> imageList = new ArrayList<>();
    @BindView(R.id.tvSelectedItem)
    TextView tvSelectedItem;
    Resources resources;
    /**
     * Expected final record count from the "imageCount" extra, or 0 if it is absent; it is the
     * progress bar maximum and the count at which processing is treated as finished.
     */
    int totalImageCount;
    /**
     * Orders records by String.compareTo on their tags, which is case-sensitive and compares
     * character codes, so records sharing a tag end up next to each other in the grid.
     */
    public static Comparator<ImageModel> tagComparator = (m1, m2) -> m1.getTag().compareTo(m2.getTag());

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_image;
    }


    @Override
    protected AdsListener getCallback() {
        return this;
    }

    @BindView(R.id.tvStaticstic)
    TextView tvStaticstic;
    @BindView(R.id.ivImageAnimated)
    GifImageView ivImageAnimated;

    @BindView(R.id.pbImage)
    RoundCornerProgressBar pbImage;

    /**
     * Fields are filled before loadImages because it reads imageSource, totalImageCount, dbHelper
     * and resources; imageSource is also dereferenced in onResume and onPause, so the launching
     * intent is expected to carry the "image" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        dbHelper = DBHelper.getInstance(context);
        appPref = AppPref.getInstance(context);
        imageSource = getIntent().getStringExtra("image");
        resources = getResources();
        totalImageCount = getIntent().getIntExtra("imageCount", 0);
        loadImages();
    }

    /**
     * Walks the running-service list from ActivityManager and matches on the fully qualified class
     * name, so a second launch does not start the processing service and loading dialog again
     * while the service is still running.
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

        AdManager.initInterstitialAd(this);
        Log.e("init: ", String.valueOf(totalImageCount));
        // For any source other than "image", ignoring case, background processing starts, but only
        // when the service is not already running; otherwise the screen just shows what the
        // database already holds.
        if (!imageSource.equalsIgnoreCase("image")) {
            if (!isServiceRunning(InstaImageFileProcessService.class)) {
                Intent serviceIntent = new Intent(this, InstaImageFileProcessService.class);
                startService(serviceIntent);
                // Full-screen loading dialog stays up until the first broadcast from the service
                // dismisses it; back can close it, but touching outside cannot.
                loadingDialog = new Dialog(context);
                loadingDialog.setContentView(R.layout.loading_view);
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                loadingDialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                // Each time the loading dialog goes away, a single five-second timer starts; its
                // tick interval equals its length, so only onFinish does any work.
                loadingDialog.setOnDismissListener(dialogInterface -> {
                    new CountDownTimer(5000, 5000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            if (tvStaticstic != null) {
                                // Calls onProcessingDelayed when at least 50 expected records are
                                // still missing from the database: with imageCount 200 and 120
                                // rows stored, 200 - 120 = 80 triggers it, while 160 rows (40
                                // missing) does not.
                                if (totalImageCount - dbHelper.getAllImageDetailForInsta().size() >= 50) {
                                    onProcessingDelayed();
                                }
                            }
                        }
                    }.start();
                });
                // A GIF load failure only logs the stack trace; the dialog is still shown, without
                // the animation.
                GifImageView gifImageView = loadingDialog.findViewById(R.id.ivImageGif);
                try {
                    gifImageView.setImageDrawable(new GifDrawable(resources, R.drawable.gif_image));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                loadingDialog.show();
            }
        }
        // Initial state shows the static header image and hides the animated progress, which the
        // receiver turns on once broadcasts arrive.
        ivImageAnimated.setVisibility(View.GONE);
        pbImage.setVisibility(View.GONE);
        ivImage.setVisibility(View.VISIBLE);
        // The database is read whether or not the service was started, so records from an earlier
        // run appear at once; the empty-state message shows only when there are none.
        imageList = dbHelper.getAllImageDetailForInsta();
        if (imageList.size() == 0) {
            ivMessage.setVisibility(View.VISIBLE);
        } else {
            ivMessage.setVisibility(View.GONE);
        }
        Collections.sort(imageList, tagComparator);
        setUpList();
    }

    /**
     * Grid has three columns; the adapter is also given the layout manager, and countJunk runs
     * here so the junk label is correct before any broadcast arrives.
     */
    private void setUpList() {
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        rvImage.setLayoutManager(layoutManager);
        imageAdapter = new ImageAdapter(imageList, adapterListener);
        rvImage.setAdapter(imageAdapter);
        imageAdapter.setGridLayoutManager(layoutManager);
        imageAdapter.notifyDataChanged();
        countJunk();
    }

    @OnClick(R.id.btnImageProceed)
    public void btnProceedToTrash() {
        // Trash folder is created first, even if nothing ends up deleted, because backupImage
        // writes into it without checking.
        File file = new File(AppConstants.instaImageTrashPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Confirmation appears when there are junk-tagged records or checked "zzzPeople" records;
        // with both counts at zero only a toast appears. The deletion pass itself removes only
        // records whose checked flag is set.
        if (selectedJunkCount != 0 || checkedCount != 0) {
            Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.item_not_blurred_dialog_view);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setWindowAnimations(R.style.DialogTheme);

            TextView tvDeleteInfo = dialog.findViewById(R.id.tvDialogText);
            TextView btnDialogCancel = dialog.findViewById(R.id.btnDialogCancel);
            TextView btnDialogOk = dialog.findViewById(R.id.btnDialogOk);
            btnDialogOk.setText(R.string.dialog_ok);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            tvDeleteInfo.setText(R.string.delete_text_dialog);

            btnDialogOk.setOnClickListener(view -> {
                // The empty array only satisfies the varargs signature; deleteCheckedFiles never
                // reads its parameters.
                new DeleteImagesTask().execute(new String[0]);
                dialog.dismiss();
            });
            btnDialogCancel.setOnClickListener(view -> {
                dialog.dismiss();
            });
            dialog.show();
        } else {
            showToast(getString(R.string.itemSelection), true);
        }
    }

    @Override
    public void onNetworkAvailable() {
        AdManager.initInterstitialAd(this);
    }


    /**
     * Adapter callbacks pass a grid position that indexes imageList directly, which relies on the
     * adapter showing the same sorted list the activity holds.
     */
    ImageAdapter.ImageActionListener adapterListener = new ImageAdapter.ImageActionListener() {
        @Override
        public void onImageCheckChanged(boolean isChecked, final int position, String imagePath, File file, String tag) {
            // Unchecking a non-"zzzPeople" record retags it as "zzzPeople" in the database;
            // unchecking a "zzzPeople" record only clears its checked flag and lowers
            // checkedCount. Checking a "zzzPeople" record sets the flag and raises checkedCount.
            if (!isChecked) {
                // The first uncheck goes through a confirmation whose text differs for "zzzPeople"
                // records; Cancel leaves the data untouched.
                if (!dialogShown) {
                    Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.item_not_blurred_dialog_view);
                    dialog.setCancelable(false);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().setWindowAnimations(R.style.DialogTheme);

                    TextView tvDeleteInfo = dialog.findViewById(R.id.tvDialogText);
                    TextView btnDialogCancel = dialog.findViewById(R.id.btnDialogCancel);
                    TextView btnDialogOk = dialog.findViewById(R.id.btnDialogOk);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (imageList.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                        tvDeleteInfo.setText(R.string.ignore_dialog_text);
                    } else {
                        tvDeleteInfo.setText(R.string.delete_text_dialog);
                    }
                    btnDialogOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolean checkAll = true;
                            // Retagging needs a full reload and re-sort because the record's tag,
                            // and with it its place in the grid, changes, so the old position no
                            // longer points at it.
                            if (!imageList.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                                imageList.get(position).setDeleted(true);
                                dbHelper.updateImageInsta(imageList.get(position).getId(), "zzzPeople");
                                imageList = dbHelper.getAllImageDetailForInsta();
                                Collections.sort(imageList, tagComparator);
                                imageAdapter.setImages(imageList);
                            } else {
                                if (imageList.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                                    imageList.get(position).setChecked(false);
                                    checkedCount--;
                                }
                            }
                            // After any change, the adapter's select-all state for the "zzzPeople"
                            // group is true only when every record with that tag is checked; an
                            // empty group also gives true.
                            for (ImageModel m : imageList) {
                                if (m.getTag().equalsIgnoreCase("zzzPeople") && !m.isChecked()) {
                                    checkAll = false;
                                }
                            }

                            imageAdapter.setIgnoredChecked(checkAll);
                            dialog.dismiss();
                        }
                    });
                    btnDialogCancel.setOnClickListener(view -> {
                        dialog.dismiss();
                    });
                    dialog.show();
                    // Set when the dialog is shown, not when OK is pressed, so a cancelled first
                    // dialog still stops later ones from appearing.
                    dialogShown = true;
                } else {
                    // Same retag-or-uncheck steps as the dialog's OK handler, applied without
                    // confirmation.
                    if (!isChecked) {
                        if (!imageList.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                            imageList.get(position).setDeleted(true);
                            dbHelper.updateImageInsta(imageList.get(position).getId(), "zzzPeople");
                            imageList = dbHelper.getAllImageDetailForInsta();
                            Collections.sort(imageList, tagComparator);
                            imageAdapter.setImages(imageList);
                        } else {
                            if (imageList.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                                imageList.get(position).setChecked(false);
                                checkedCount--;
                            }
                        }
                        boolean checkAll = true;
                        for (ImageModel m : imageList) {
                            if (m.getTag().equalsIgnoreCase("zzzPeople") && !m.isChecked()) {
                                checkAll = false;
                            }
                        }

                        imageAdapter.setIgnoredChecked(checkAll);
                    } else {
                        if (imageList.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                            imageList.get(position).setChecked(true);
                            checkedCount++;
                        }
                        boolean checkAll = true;
                        for (ImageModel m : imageList) {
                            if (m.getTag().equalsIgnoreCase("zzzPeople") && !m.isChecked()) {
                                checkAll = false;
                            }
                        }
                        imageAdapter.setIgnoredChecked(checkAll);
                    }
                }
            } else {
                // Checking only changes "zzzPeople" records; for other tags the flag is left as it
                // is, but the group state is still recomputed.
                if (imageList.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                    imageList.get(position).setChecked(true);
                    checkedCount++;
                }
                boolean checkAll = true;
                for (ImageModel m : imageList) {
                    if (m.getTag().equalsIgnoreCase("zzzPeople") && !m.isChecked()) {
                        checkAll = false;
                    }
                }
                imageAdapter.setIgnoredChecked(checkAll);
            }
        }


        // Group-level toggle: deselecting asks for confirmation first, while selecting applies at
        // once.
        @Override
        public void onImageIgnoreChanged(boolean isSelected, final int position, String imagePath, File file, String tag) {
            if (!isSelected) {
                Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.item_not_blurred_dialog_view);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setWindowAnimations(R.style.DialogTheme);

                TextView tvDeleteInfo = dialog.findViewById(R.id.tvDialogText);
                TextView btnDialogCancel = dialog.findViewById(R.id.btnDialogCancel);
                TextView btnDialogOk = dialog.findViewById(R.id.btnDialogOk);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tvDeleteInfo.setText(R.string.ignore_dialog_text);
                btnDialogOk.setOnClickListener(view -> {
                    // The "zzzPeople" group header mirrors the new state.
                    if (tag.equalsIgnoreCase("zzzPeople")) {
                        imageAdapter.setIgnoredChecked(isSelected);
                    }
                    if (!isSelected) {
                        // Every record with the toggled tag is unchecked and retagged as
                        // "zzzPeople", with a reload and re-sort after each one; the for-each
                        // keeps walking the list it started with, because reassigning the field
                        // does not affect its iterator.
                        for (ImageModel m : imageList) {
                            if (tag.equalsIgnoreCase(m.getTag())) {
                                m.setChecked(isSelected);
                                dbHelper.updateImageInsta(m.getId(), "zzzPeople");
                                imageList = dbHelper.getAllImageDetailForInsta();
                                Collections.sort(imageList, tagComparator);
                                imageAdapter.setImages(imageList);
                            }
                        }
                        dialog.dismiss();
                    }
                });
                // Cancel dismisses the dialog and asks the adapter to refresh, with no record
                // changed.
                btnDialogCancel.setOnClickListener(view -> {
                    dialog.dismiss();
                    imageAdapter.notifyDataChanged();
                });
                dialog.show();
            } else {
                // Selecting sets the checked flag on every record with that tag, marking them all
                // for the next deletion pass; checkedCount is not changed on this path.
                if (tag.equalsIgnoreCase("zzzPeople")) {
                    imageAdapter.setIgnoredChecked(isSelected);
                }
                for (ImageModel m : imageList) {
                    if (tag.equalsIgnoreCase(m.getTag())) {
                        m.setChecked(isSelected);
                        imageAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onImageClicked(int pos, String imagePath, File file, String tag) {

        }
    };

    /**
     * Tracks whether imageReceiver is registered, so onResume, onPause, onDestroy and
     * DeleteImagesTask never register it twice or unregister it while it is not registered.
     */
    private boolean receiverRegistered;
    /**
     * Each broadcast from the processing service triggers a full database reload; the progress
     * shown is derived from the row count, not from anything in the intent.
     */
    private BroadcastReceiver imageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Size before the reload is the animation's start: 40 rows before and 60 after
            // animates the bar from 40 to 60 out of totalImageCount.
            int prevList = imageList.size();
            imageList = dbHelper.getAllImageDetailForInsta();
            // UI updates need the adapter built by setUpList; loadImages builds it in onCreate,
            // before onResume registers the receiver.
            if (imageAdapter != null) {
                // The first broadcast closes the loading dialog, which also starts its five-second
                // delay check.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                ivImageAnimated.setVisibility(View.VISIBLE);
                pbImage.setVisibility(View.VISIBLE);
                pbImage.setMax(totalImageCount);
                ivImage.setVisibility(View.GONE);
                tvStaticstic.setText(imageList.size() + " / " + totalImageCount);
                animateProgress(pbImage, imageList.size(), prevList);
                try {
                    GifDrawable gifFromResource = new GifDrawable(resources, R.drawable.gif_image);
                    ivImageAnimated.setImageDrawable(gifFromResource);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Collections.sort(imageList, tagComparator);
                imageAdapter.setImages(imageList);
                imageAdapter.notifyDataChanged();
                // Reaching exactly totalImageCount rows counts as finished and switches back to
                // the static image; a count that overshoots or never reaches the total keeps the
                // progress visible.
                if (totalImageCount == imageList.size()) {
                    ivImageAnimated.setVisibility(View.GONE);
                    pbImage.setVisibility(View.GONE);
                    tvStaticstic.setVisibility(View.GONE);
                    ivImage.setVisibility(View.VISIBLE);
                }
                countJunk();
            }
            // The finished check repeats outside the adapter guard, and the empty-state message is
            // updated in both cases.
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
     * Counts records whose tag is not "zzzPeople", whatever their checked state: tags a, b and
     * zzzPeople give 2. The value is saved as "junkedCountInsta" for onBackPressed, shown on the
     * label and kept in selectedJunkCount.
     */
    public void countJunk() {
        int finalSelectedCount = 0;
        for (ImageModel model : imageList) {
            if (!model.getTag().equalsIgnoreCase("zzzPeople")) {
                finalSelectedCount = finalSelectedCount + 1;
            }
        }
        Log.e("countJunk: ", String.valueOf(finalSelectedCount));
        appPref.setValue("junkedCountInsta", finalSelectedCount);
        tvSelectedItem.setText(String.valueOf(finalSelectedCount) + " " + "JUNK ITEMS SELECTED");
        selectedJunkCount = finalSelectedCount;
    }

    @Override
    protected void onResume() {
        // The receiver is used only for service-driven sources, and the flag prevents a double
        // registration when refreshAfterDelete has already registered it.
        if (!imageSource.equalsIgnoreCase("image")) {
            IntentFilter imageIntentFilter = new IntentFilter();
            imageIntentFilter.addAction("file.broadcast.junkCleaner.image.insta");
            if (!receiverRegistered) {
                registerReceiver(imageReceiver, imageIntentFilter);
                receiverRegistered = true;
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // While paused, broadcasts are not received, but the next one after resuming reloads
        // everything from the database anyway.
        if (!imageSource.equalsIgnoreCase("image")) {
            if (receiverRegistered) {
                unregisterReceiver(imageReceiver);
                receiverRegistered = false;
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Checks only the flag, not imageSource, so any receiver still registered is released.
        if (receiverRegistered) {
            unregisterReceiver(imageReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Deletion pass: onPreExecute shows the spinner and pauses the receiver on the UI thread,
     * deleteCheckedFiles runs on a worker thread, and refreshAfterDelete runs back on the UI
     * thread.
     */
    class DeleteImagesTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return deleteCheckedFiles(params);
        }

        @Override
        protected void onPostExecute(String result) {
            refreshAfterDelete(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbImageLoading.setVisibility(View.VISIBLE);
            // Pausing the receiver keeps broadcasts from replacing imageList with a fresh database
            // copy while the worker is walking and marking it.
            if (!imageSource.equalsIgnoreCase("image")) {
                if (receiverRegistered) {
                    unregisterReceiver(imageReceiver);
                    receiverRegistered = false;
                }
            }
        }

        /**
         * Each checked record is flagged deleted, then its row and file are removed only if
         * backupImage reports success, so a record whose copy failed stays in the database. It
         * always returns null, which only flows to onPostExecute.
         */
        protected String deleteCheckedFiles(String... params) {

            if (imageList.size() != 0) {
                for (ImageModel model : imageList) {
                    if (model.isChecked()) {
                        model.setDeleted(true);
                        if (backupImage(model.getPath())) {
                            dbHelper.deleteImageInsta(String.valueOf(model.getId()));
                            deleteImageFile(model.getPath());
                        }
                    }
                }
            }
            return null;
        }

        /**
         * The pbImageLoading null check guards the list rebuild and receiver restart; the
         * empty-state message and junk count are updated either way.
         */
        protected void refreshAfterDelete(String result) {
            if (pbImageLoading != null) {
                pbImageLoading.setVisibility(View.GONE);
                if (imageAdapter != null) {
                    // Checked records are dropped and the list is reloaded from the database,
                    // which still holds any record whose backup failed.
                    removeCheckedItems(imageList);
                }
                // The receiver is resumed only after the list has been rebuilt.
                if (!imageSource.equalsIgnoreCase("image")) {
                    IntentFilter imageIntentFilter = new IntentFilter();
                    imageIntentFilter.addAction("file.broadcast.junkCleaner.image.insta");
                    if (!receiverRegistered) {
                        registerReceiver(imageReceiver, imageIntentFilter);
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


    /**
     * Returns true when the trash copy was written or the source file is already missing, and
     * false when it exists but cannot be decoded, compressed or written. A path to a non-image
     * file decodes to null and returns false, so its row and file are kept.
     */
    private boolean backupImage(String path) {
        // Re-encode the image as JPEG into the trash folder before it is deleted
        Bitmap bmp = BitmapFactory.decodeFile(path);
        File currentFile = new File(path);
        // The copy keeps the source file name even though its content is always JPEG, and it
        // replaces any earlier trash file of the same name.
        File checkTrash = new File(AppConstants.instaImageTrashPath, currentFile.getName());
        try {
            if (currentFile.exists() && bmp != null) {
                try (FileOutputStream out = new FileOutputStream(checkTrash)) {
                    // Quality 100 is the highest JPEG setting; try-with-resources closes the
                    // stream after the flush.
                    boolean written = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    return written;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // a picture already gone has nothing to keep: only its row is dropped
        return !currentFile.exists();
    }

    /**
     * The delete result is not checked; the media scanner is then asked to rescan the path so the
     * system media index can reflect the removed file.
     */
    private void deleteImageFile(String path) {
        File fileDir = new File(path);
        if (fileDir.exists()) {
            fileDir.delete();
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }

    /**
     * Removal from the passed list is followed by a reload from the database, so the adapter ends
     * up showing stored rows rather than the filtered list; checkedCount is then reset to zero.
     */
    private void removeCheckedItems(ArrayList<ImageModel> imageModels) {
        Iterator<ImageModel> itr = imageModels.iterator();
        while (itr.hasNext()) {
            ImageModel selected = itr.next();
            if (selected.isChecked()) {
                itr.remove();
            }
        }
        imageList = dbHelper.getAllImageDetailForInsta();
        Collections.sort(imageList, tagComparator);
        imageAdapter.setImages(imageList);
        checkedCount = 0;
        countJunk();
    }

    @Override
    public void onBackPressed() {
        // Returns the last count stored by countJunk, under result code 100 and extra "Junked";
        // the interstitial is requested before the activity finishes.
        int finalSelectedCount = appPref.getValue("junkedCountInsta", 0);
        Intent intent = new Intent();
        intent.putExtra("Junked", finalSelectedCount);
        setResult(100, intent);
        AdManager.showInterstitialAd(this);
        super.onBackPressed();
    }

    /**
     * Animates from startProgress to endProgress over one second; the receiver sets the bar's
     * maximum to totalImageCount before calling this.
     */
    public void animateProgress(final RoundCornerProgressBar progressBar, float endProgress, int startProgress) {
        ValueAnimator progressAnimator = ValueAnimator.ofFloat(startProgress, endProgress);
        progressAnimator.setDuration(1000);
        progressAnimator.addUpdateListener(animation -> {
            float progressValue = (float) animation.getAnimatedValue();
            progressBar.setProgress(progressValue);
        });
        progressAnimator.start();
    }
}
