/*
 * Shows the images returned by DBHelper.getAllImageDetailForMess in a three-column grid sorted by
 * tag, lets the user check, ignore or confirm each one, and moves checked images into the trash
 * folder before deleting the originals. When the "image" extra is anything other than "image", it
 * starts MessageImageFileProcessService if that is not already running and shows a loading dialog.
 * In that mode it also listens for "file.broadcast.junkCleaner.image.message", reloading the list
 * and animating a progress bar toward the "imageCount" extra on each broadcast. The images field
 * is shared state: the selection listener, the receiver, the delete task and countJunk all read or
 * replace it. countJunk keeps junkCount and the "junkedCountMessage" preference in step with it,
 * and onBackPressed returns that preference to the caller.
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
import com.lorsaria.mediajunkcleaner.service.MessageImageFileProcessService;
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

public class MessImageActivity extends AdConsentActivity implements AdsListener {
    /**
     * Orders images with String.compareTo on their tags, which is case-sensitive, so tags that
     * differ only in case do not sort next to each other.
     */
    public static Comparator<ImageModel> tagComparator = (fileOne, fileTwo) -> fileOne.getTag().compareTo(fileTwo.getTag());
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
    private ImageAdapter adapter;
    private ArrayList<ImageModel> images = new ArrayList<>();
    /**
     * Set once the first uncheck-confirmation dialog has been shown, whether it was confirmed or
     * cancelled; after that, unchecks in onImageCheckChanged apply at once without asking, and
     * nothing here resets it.
     */
    private boolean dialogShown;
    DBHelper dbHelper;
    Context context;
    Dialog loadingDialog;
    Resources resources;
    /**
     * Expected total from the "imageCount" extra (0 when absent); used as the progress bar maximum
     * and as the finish condition when the loaded list size reaches it.
     */
    int totalImageCount;
    int junkCount = 0;
    /**
     * Running count of "zzzPeople" images checked through the listener; reset to 0 after a
     * deletion. Together with junkCount it decides whether the proceed button opens the delete
     * dialog.
     */
    int checkedCount = 0;
    AppPref appPref;
    /**
     * Value of the "image" extra; when it equals "image" (ignoring case), the service, the loading
     * dialog and the broadcast receiver are all skipped.
     */
    private String source;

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
        context = MessImageActivity.this;
        dbHelper = DBHelper.getInstance(context);
        appPref = AppPref.getInstance(context);
        source = (getIntent().getStringExtra("image"));
        resources = getResources();
        totalImageCount = getIntent().getIntExtra("imageCount", 0);
        // Runs last because it reads source, resources, totalImageCount and dbHelper, which are
        // all set just above.
        loadImages();

    }

    /**
     * Matches on the fully qualified class name against every running service that ActivityManager
     * reports; Integer.MAX_VALUE asks for the whole list.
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

        // The scan is started only when it is not already running, so reopening this screen
        // mid-scan neither starts a second run nor shows another loading dialog.
        if (!source.equalsIgnoreCase("image")) {
            if (!isServiceRunning(MessageImageFileProcessService.class)) {
                startService(new Intent(MessImageActivity.this, MessageImageFileProcessService.class));
                loadingDialog = new Dialog(context);
                loadingDialog.setContentView(R.layout.loading_view);
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                loadingDialog.getWindow().setWindowAnimations(R.style.DialogTheme);

                // When the loading dialog closes (on the first broadcast or a user cancel), waits
                // 5 seconds once. If at least 50 images are still missing from the database,
                // onProcessingDelayed is called. Example: a total of 200 with 120 rows gives 80 ≥
                // 50, so it fires. Because the tick interval equals the duration, onFinish is the
                // only step that does work.
                loadingDialog.setOnDismissListener(dialog -> {
                    new CountDownTimer(5000, 5000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // ButterKnife's unbind sets this field to null, so the check skips the
                            // database read once the views are gone.
                            if (tvStaticstic != null) {
                                if (totalImageCount - dbHelper.getAllImageDetailForMess().size() >= 50) {
                                    onProcessingDelayed();
                                }
                            }
                        }
                    }.start();

                });

                GifImageView ivImageGif = loadingDialog.findViewById(R.id.ivImageGif);
                // If the GIF fails to load, the error is only logged and the dialog still shows,
                // without the animation.
                try {
                    GifDrawable gifFromResource = new GifDrawable(resources, R.drawable.gif_image);
                    ivImageGif.setImageDrawable(gifFromResource);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                loadingDialog.show();
            }
        }

        // Starts in the static state. The animated GIF and progress bar stay hidden until a
        // broadcast turns them on.
        ivImageAnimated.setVisibility(View.GONE);
        pbImage.setVisibility(View.GONE);
        ivImage.setVisibility(View.VISIBLE);
        // Reads the rows already stored. An empty result shows the empty-state message instead of
        // the grid.
        images = dbHelper.getAllImageDetailForMess();
        if (images.size() == 0) {
            ivMessage.setVisibility(View.VISIBLE);
        } else {
            ivMessage.setVisibility(View.GONE);
        }
        Collections.sort(images, tagComparator);
        setUpList();
    }

    private void setUpList() {
        // The adapter receives the same layout manager that the RecyclerView uses, then countJunk
        // updates the counter for the list that was just loaded.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        rvImage.setLayoutManager(gridLayoutManager);
        adapter = new ImageAdapter(images, selectionListener);
        rvImage.setAdapter(adapter);
        adapter.setGridLayoutManager(gridLayoutManager);
        adapter.notifyDataChanged();
        countJunk();
    }

    @OnClick(R.id.btnImageProceed)
    public void btnProceedToTrash() {

        // The trash folder is created before any confirmation, so it already exists when
        // saveToTrash writes into it.
        File file = new File(AppConstants.messageImageTrashPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The prompt is blocked only when both counters are zero. junkCount counts every image not
        // tagged "zzzPeople", whether or not it is checked, so any such image lets the delete
        // dialog open.
        if (junkCount == 0 && checkedCount == 0) {
            showToast("No item selected, please select the iteml", true);
        } else {
            Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.item_not_blurred_dialog_view);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
            TextView textView = dialog.findViewById(R.id.tvDialogText);
            Button btnCancel = dialog.findViewById(R.id.btnDialogCancel);
            Button btnOk = dialog.findViewById(R.id.btnDialogOk);
            btnOk.setText(R.string.dialog_ok);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setText(R.string.delete_text_dialog);
            // Deletion acts on whichever images have isChecked true when the task runs.
            btnOk.setOnClickListener(view1 -> {
                new DeleteImagesTask().execute();
                dialog.dismiss();
            });
            btnCancel.setOnClickListener(view -> {
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    @Override
    public void onNetworkAvailable() {
        // Prepares the interstitial ad again once the network is back.
        AdManager.initInterstitialAd(this);
    }

    /**
     * Created as a field initialiser and handed to ImageAdapter in setUpList. Click events are
     * ignored; check and ignore events change the models, the database and the counters.
     */
    ImageAdapter.ImageActionListener selectionListener = new ImageAdapter.ImageActionListener() {
        @Override
        public void onImageClicked(int position, String path, File file, String tag) {
        }

        @Override
        public void onImageCheckChanged(boolean isChecked, int position, String imagePath, File file, String tag) {
            // Checking changes state only for "zzzPeople" images. For any other tag, no model is
            // marked here and checkedCount is unchanged.
            if (isChecked) {
                if (images.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                    images.get(position).setChecked(true);
                    checkedCount++;
                }

                // allChecked ends true only when every "zzzPeople" image is checked, including the
                // case where there are none, and the adapter receives that result.
                boolean allChecked = true;

                for (ImageModel imageModel : images) {
                    if (imageModel.getTag().equalsIgnoreCase("zzzPeople")) {
                        if (!imageModel.isChecked()) {
                            allChecked = false;
                        }
                    }
                }
                adapter.setIgnoredChecked(allChecked);
            } else {
                // The first uncheck asks for confirmation, with wording chosen by the tapped
                // image's tag.
                if (!dialogShown) {
                    Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.item_not_blurred_dialog_view);
                    dialog.setCancelable(false);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                    TextView textView = dialog.findViewById(R.id.tvDialogText);
                    Button btnCancel = dialog.findViewById(R.id.btnDialogCancel);
                    Button btnOk = dialog.findViewById(R.id.btnDialogOk);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    if (images.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                        textView.setText(R.string.ignore_dialog_text);
                    } else {
                        textView.setText(R.string.delete_text_dialog);
                    }

                    btnOk.setOnClickListener(view -> {
                        // For an image not tagged "zzzPeople", OK retags its row to "zzzPeople"
                        // and reloads and re-sorts the whole list, so the image moves into that
                        // group. For a "zzzPeople" image, OK only clears its check and decrements
                        // checkedCount.
                        if (!images.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                            images.get(position).setDeleted(true);
                            dbHelper.updateImageMess(images.get(position).getId(), "zzzPeople");
                            images = dbHelper.getAllImageDetailForMess();
                            Collections.sort(images, tagComparator);
                            adapter.setImages(images);
                        } else {
                            if (images.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                                images.get(position).setChecked(false);
                                checkedCount--;
                            }
                        }
                        boolean allChecked = true;
                        for (ImageModel imageModel : images) {
                            if (imageModel.getTag().equalsIgnoreCase("zzzPeople")) {
                                if (!imageModel.isChecked()) {
                                    allChecked = false;
                                }
                            }
                        }
                        adapter.setIgnoredChecked(allChecked);
                        dialog.dismiss();
                    });

                    btnCancel.setOnClickListener(view -> {
                        dialog.dismiss();
                    });
                    dialog.show();
                    // Set when the dialog is shown, before the user answers, so Cancel also counts
                    // as having been asked.
                    dialogShown = true;
                } else {
                    if (!isChecked) {
                        // Same effect as the OK branch above, applied with no prompt.
                        if (!images.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                            images.get(position).setDeleted(true);
                            dbHelper.updateImageMess(images.get(position).getId(), "zzzPeople");
                            images = dbHelper.getAllImageDetailForMess();
                            Collections.sort(images, tagComparator);
                            adapter.setImages(images);
                        } else {
                            if (images.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
                                images.get(position).setChecked(false);
                                checkedCount--;
                            }
                        }
                        boolean allChecked = true;
                        for (ImageModel imageModel : images) {
                            if (imageModel.getTag().equalsIgnoreCase("zzzPeople")) {
                                if (!imageModel.isChecked()) {
                                    allChecked = false;
                                }
                            }
                        }
                        adapter.setIgnoredChecked(allChecked);
                    }
                }


            }


        }


        @Override
        public void onImageIgnoreChanged(boolean isChecked, int position, String imagePath, File file, String tag) {

            // Unchecking the ignore control asks first; checking it applies at once to every image
            // with the same tag.
            if (!isChecked) {
                Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.item_not_blurred_dialog_view);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                TextView textView = dialog.findViewById(R.id.tvDialogText);
                Button btnCancel = dialog.findViewById(R.id.btnDialogCancel);
                Button btnOk = dialog.findViewById(R.id.btnDialogOk);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setText(R.string.ignore_dialog_text);

                btnOk.setOnClickListener(view -> {
                    if (tag.equalsIgnoreCase("zzzPeople")) {
                        adapter.setIgnoredChecked(isChecked);
                    }

                    // Each image whose tag matches the tapped tag is unchecked and retagged to
                    // "zzzPeople" in the database, with a full reload, sort and adapter update
                    // after each match.
                    if (!isChecked) {
                        // iterates the list as it was before the reloads below
                        for (ImageModel imageModel : images) {
                            if (tag.equalsIgnoreCase(imageModel.getTag())) {
                                imageModel.setChecked(isChecked);
                                dbHelper.updateImageMess(imageModel.getId(), "zzzPeople");
                                images = dbHelper.getAllImageDetailForMess();
                                Collections.sort(images, tagComparator);
                                adapter.setImages(images);
                            }
                        }
                        dialog.dismiss();
                    }

                });
                // Cancel leaves the models unchanged and asks the adapter to refresh.
                btnCancel.setOnClickListener(view -> {
                    dialog.dismiss();
                    adapter.notifyDataChanged();
                });
                dialog.show();
            } else {
                if (tag.equalsIgnoreCase("zzzPeople")) {
                    adapter.setIgnoredChecked(isChecked);
                }

                // Marks every image that shares the tapped tag, notifying the adapter after each
                // match.
                for (int i = 0; i < images.size(); i++) {
                    ImageModel imageModel = images.get(i);
                    if (tag.equalsIgnoreCase(imageModel.getTag())) {
                        imageModel.setChecked(isChecked);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Copies checked images to trash and deletes them off the UI thread. onPreExecute and
     * onPostExecute run on the UI thread. The receiver is unregistered for the duration, so no
     * broadcast replaces images between the start and the end of the deletion, and it is
     * registered again afterwards.
     */
    class DeleteImagesTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbImageLoading.setVisibility(View.VISIBLE);
            if (!source.equalsIgnoreCase("image")) {
                if (receiverRegistered) {
                    unregisterReceiver(receiver);
                    receiverRegistered = false;
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return deleteCheckedImages(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onImagesDeleted(result);
        }

        /**
         * For each checked image, the copy to trash comes first. Only when saveToTrash returns
         * true are the database row and the original file removed, so a failed copy leaves both in
         * place. Always returns null.
         */
        protected String deleteCheckedImages(String... params) {
            if (images.size() != 0) {
                for (ImageModel image : images) {
                    if (image.isChecked()) {
                        image.setDeleted(true);
                        if (saveToTrash(image.getPath())) {
                            dbHelper.deleteImageMess(String.valueOf(image.getId()));
                            deleteImageFile(image.getPath());
                        }
                    }
                }
            }
            return null;
        }

        /**
         * A null pbImageLoading means the view bindings were cleared. In that case the list
         * pruning and the receiver re-registration are skipped.
         */
        protected void onImagesDeleted(String result) {
            if (pbImageLoading != null) {
                pbImageLoading.setVisibility(View.GONE);
                if (adapter != null) {
                    removeCheckedImages(images);
                }
                if (!source.equalsIgnoreCase("image")) {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("file.broadcast.junkCleaner.image.message");
                    if (!receiverRegistered) {
                        registerReceiver(receiver, intentFilter);
                        receiverRegistered = true;
                    }
                }
            }

            if (images.size() == 0) {
                ivMessage.setVisibility(View.VISIBLE);
            } else {
                ivMessage.setVisibility(View.GONE);
            }

            countJunk();
        }
    }

    /**
     * Counts images whose tag is not "zzzPeople" (ignoring case) and stores the count in junkCount
     * and in the "junkedCountMessage" preference. Example: 10 images with 4 tagged "zzzPeople"
     * gives "6 JUNK ITEMS SELECTED".
     */
    public void countJunk() {
        int junkedCount = 0;
        for (ImageModel image : this.images) {
            if (!image.getTag().equalsIgnoreCase("zzzPeople")) {
                junkedCount++;
            }
        }

        Log.e("countJunk: ", String.valueOf(junkedCount));
        appPref.setValue("junkedCountMessage", junkedCount);
        tvSelectedItem.setText(String.valueOf(junkedCount) + " JUNK ITEMS SELECTED");
        junkCount = junkedCount;


    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * every register and unregister goes through this flag.
     */
    private boolean receiverRegistered;
    /**
     * Each broadcast reloads the full list from the database. The old size is kept first so the
     * bar can animate from it. Example: going from 40 to 55 rows with a total of 200 shows "55 /
     * 200" and moves the bar from 40 to 55 over one second. When the size reaches the total, the
     * static image returns.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int imageSize = images.size();
            images = dbHelper.getAllImageDetailForMess();

            if (adapter != null) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ivImageAnimated.setVisibility(View.VISIBLE);
                pbImage.setVisibility(View.VISIBLE);
                pbImage.setMax(totalImageCount);
                ivImage.setVisibility(View.GONE);
                tvStaticstic.setText(images.size() + " / " + totalImageCount);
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

                if (totalImageCount == images.size()) {
                    ivImageAnimated.setVisibility(View.GONE);
                    pbImage.setVisibility(View.GONE);
                    ivImage.setVisibility(View.VISIBLE);
                }

                countJunk();

            }

            // Repeats the finish check so that it also applies when the adapter has not been
            // created yet.
            if (totalImageCount == images.size()) {
                ivImageAnimated.setVisibility(View.GONE);
                ivImage.setVisibility(View.VISIBLE);
                pbImage.setVisibility(View.GONE);
            }

            if (images.size() == 0) {
                ivMessage.setVisibility(View.VISIBLE);
            } else {
                ivMessage.setVisibility(View.GONE);
            }

        }
    };

    /**
     * The arguments are end then start. The bar is fed float values from start to end over 1000
     * ms.
     */
    public void animateProgress(RoundCornerProgressBar progressBar, float endProgress, int startProgress) {
        ValueAnimator animator = ValueAnimator.ofFloat(startProgress, endProgress);
        animator.setDuration(1000);
        animator.addUpdateListener(valueAnimator -> {

            float animatedValue = (float) valueAnimator.getAnimatedValue();
            progressBar.setProgress(animatedValue);

        });
        animator.start();
    }

    @Override
    protected void onResume() {
        // Broadcasts are handled only while this screen is in the foreground. Any missed while
        // paused cost nothing, because the next one reloads the whole list from the database.
        if (!source.equalsIgnoreCase("image")) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("file.broadcast.junkCleaner.image.message");
            if (!receiverRegistered) {
                registerReceiver(receiver, intentFilter);
                receiverRegistered = true;
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (!source.equalsIgnoreCase("image")) {
            if (receiverRegistered) {
                unregisterReceiver(receiver);
                receiverRegistered = false;
            }
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Covers the case where the activity is destroyed while the receiver is still registered.
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }


    /**
     * Decodes the image and re-encodes it as JPEG at quality 100 into the trash folder under the
     * same file name. An existing file there with that name is overwritten, and a non-JPEG source
     * keeps its old name but holds JPEG data. When the source exists and decodes, the result of
     * compress is returned. When it exists but cannot be decoded or written, the method returns
     * false.
     */
    private boolean saveToTrash(String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        File selectedImageFile = new File(imagePath);
        File file = new File(AppConstants.messageImageTrashPath, selectedImageFile.getName());
        FileOutputStream fos = null;
        try {
            if (selectedImageFile.exists() && bitmap != null) {
                fos = new FileOutputStream(file);
                boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                return written;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // a picture already gone has nothing to keep: only its row is dropped
        return !selectedImageFile.exists();
    }

    /**
     * After the delete, the path is scanned so the media store can drop its entry for the file.
     */
    private void deleteImageFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }

    /**
     * Prunes checked items from the list it is given, then replaces the field with a fresh, sorted
     * database read and resets checkedCount before recounting.
     */
    private void removeCheckedImages(ArrayList<ImageModel> images) {
        for (Iterator<ImageModel> iterator = images.iterator(); iterator.hasNext(); ) {
            ImageModel image = iterator.next();
            if (image.isChecked()) {
                iterator.remove();
            }
        }
        this.images = dbHelper.getAllImageDetailForMess();
        Collections.sort(this.images, tagComparator);
        this.adapter.setImages(this.images);
        checkedCount = 0;
        countJunk();
    }

    @Override
    public void onBackPressed() {
        // Returns the last stored junk count as "Junked" with result code 100, then shows the
        // interstitial ad before closing.
        int junkedCount = appPref.getValue("junkedCountMessage", 0);
        Intent rsltIntent = new Intent();
        rsltIntent.putExtra("Junked", junkedCount);
        setResult(100, rsltIntent);
        AdManager.showInterstitialAd(context);
        super.onBackPressed();
    }
}
