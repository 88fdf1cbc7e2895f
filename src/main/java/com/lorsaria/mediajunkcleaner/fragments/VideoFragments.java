/*
 * Trash tab that lists one source's trashed videos and lets the user delete them or restore them
 * to a folder. The fragment arguments supply the source number and restore folder. onViewCreated
 * picks the trash folder, and LoadVideosTask walks it off the main thread into the videos list and
 * then installs the adapter. Selection lives in each VideoModel's checked flag plus selectedCount,
 * which the per-item and select-all listeners keep in step. Delete and restore both go through a
 * confirmation dialog and then DeleteVideosTask, after which checked items leave the list and the
 * empty view shows once nothing remains.
 */
package com.lorsaria.mediajunkcleaner.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.adapter.AdapterVideoTrash;
import com.lorsaria.mediajunkcleaner.datalayers.model.VideoModel;
import com.lorsaria.mediajunkcleaner.utils.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Trash tab for videos: lists the source's trashed videos, deletes them for good or restores them
 */
public class VideoFragments extends Fragment {

    /**
     * Filled by LoadVideosTask, trimmed by removeChecked and passed to the adapter; the listeners
     * and both tasks read it.
     */
    public ArrayList<VideoModel> videos = new ArrayList<>();

    Context context;
    @BindView(R.id.rvImgFrgBlurred)
    RecyclerView rvImgFrgBlurred;
    @BindView(R.id.pbImgFrgMain)
    ProgressBar pbImgFrgMain;
    @BindView(R.id.tvImgFrgBlurredNoData)
    TextView tvImgFrgBlurredNoData;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnRestore)
    Button btnRestore;
    @BindView(R.id.btnProceed)
    Button btnProceed;
    @BindView(R.id.cbSelectAll)
    CheckBox cbSelectAll;
    @BindView(R.id.tvSelectAll)
    TextView tvSelectAll;
    @BindView(R.id.tvSelectCount)
    TextView tvSelectCount;
    AdapterVideoTrash adapter;

    /**
     * Number of checked items, kept equal to the count of set flags; for example, 3 of 5 checked
     * gives 3.
     */
    int selectedCount = 0;
    int mediaType;
    String restorePath = "";
    /**
     * Trash folder chosen from mediaType in onViewCreated.
     */
    String folderPath = "";

    CompoundButton.OnCheckedChangeListener selectAllListener = (compoundButton, isChecked) -> {
        for (VideoModel model : videos) {
            model.setChecked(isChecked);
        }
        // Keeps the count matched to the flags: ticking select-all over 5 items gives 5, and
        // unticking it gives 0.
        selectedCount = isChecked ? videos.size() : 0;
        showSelectedCount();
        adapter.notifyDataSetChanged();
    };

    AdapterVideoTrash.VideoTrashListener trashListener = new AdapterVideoTrash.VideoTrashListener() {
        @Override
        public void onVideoChecked(boolean isChecked, int position, String path, File file, String type) {
            // Detach the select-all listener so updating the checkbox does not re-check every item
            cbSelectAll.setOnCheckedChangeListener(null);
            videos.get(position).setChecked(isChecked);
            // Example: with 2 of 4 checked, checking one more gives 3; select-all is ticked only
            // when the count reaches 4.
            selectedCount += isChecked ? 1 : -1;
            showSelectedCount();
            cbSelectAll.setChecked(selectedCount == videos.size());
            // Reattached so that a later direct tap on select-all still applies to every item.
            cbSelectAll.setOnCheckedChangeListener(selectAllListener);
        }

        @Override
        public void onVideoClicked(int position, String path, File file, String type) {

        }
    };

    /**
     * No-argument constructor used when the system recreates the fragment; the values then come
     * back from the saved arguments.
     */
    public VideoFragments() {
    }

    @SuppressLint("ValidFragment")
    public VideoFragments(Context context, String restorePath, int mediaType) {
        // The values go into the arguments Bundle, which onCreateView reads back; the context
        // parameter is not stored.
        Bundle args = new Bundle();
        args.putString("restorePath", restorePath);
        args.putInt("mediaType", mediaType);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        restorePath = getArguments().getString("restorePath");
        mediaType = getArguments().getInt("mediaType");
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Values 0 to 3 pick one of the four trash folder constants; any other value leaves
        // folderPath empty.
        if (mediaType == 0) {
            folderPath = AppConstants.whatsVideoTrashPath;
        } else if (mediaType == 1) {
            folderPath = AppConstants.instaVideoTrashPath;
        } else if (mediaType == 2) {
            folderPath = AppConstants.galleryVideoTrashPath;
        } else if (mediaType == 3) {
            folderPath = AppConstants.messageVideoTrashPath;
        }

        rvImgFrgBlurred.setLayoutManager(new GridLayoutManager(context, 3));
        new LoadVideosTask().execute();
        // Attached after the load starts; onPreExecute has already hidden select-all until
        // showVideos runs.
        cbSelectAll.setOnCheckedChangeListener(selectAllListener);
    }

    private void showSelectedCount() {
        if (selectedCount > 0) {
            tvSelectCount.setVisibility(View.VISIBLE);
            tvSelectCount.setText("( " + String.valueOf(selectedCount) + " )");
        } else {
            // Brings a negative count back to 0.
            selectedCount = 0;
            tvSelectCount.setVisibility(View.GONE);
        }
    }

    private void loadVideos(File folder) {
        File[] listFiles = folder.listFiles();
        if (listFiles == null) {
            return;
        }
        for (File file : listFiles) {
            String path = file.getAbsolutePath();
            if (file.isDirectory()) {
                loadVideos(file);
            } else if (path.contains(".mp4") || path.contains(".3gp") || path.contains(".mkv")
                    || path.contains(".avi") || path.contains(".webm") || path.contains(".gif")) {
                VideoModel videoModel = new VideoModel();
                videoModel.setFile(file);
                videoModel.setChecked(false);
                videoModel.setPath(file.getPath());
                videoModel.setName(file.getName());
                videos.add(videoModel);
            }
        }
    }

    // Shows the list, or the "no data" view once nothing is left
    private void showVideos() {
        // With no videos, every control is hidden and the no-data text is shown.
        boolean empty = videos.size() == 0;
        rvImgFrgBlurred.setVisibility(empty ? View.GONE : View.VISIBLE);
        tvImgFrgBlurredNoData.setVisibility(empty ? View.VISIBLE : View.GONE);
        btnProceed.setVisibility(empty ? View.GONE : View.VISIBLE);
        btnRestore.setVisibility(empty ? View.GONE : View.VISIBLE);
        cbSelectAll.setVisibility(empty ? View.GONE : View.VISIBLE);
        tvSelectAll.setVisibility(empty ? View.GONE : View.VISIBLE);
        tvTitle.setVisibility(empty ? View.GONE : View.VISIBLE);
        showSelectedCount();
    }

    private void removeChecked() {
        // Iterator.remove is used because removing inside a for-each loop would throw
        // ConcurrentModificationException.
        for (Iterator<VideoModel> it = videos.iterator(); it.hasNext(); ) {
            if (it.next().isChecked())
                it.remove();
        }
        selectedCount = 0;
        // Detached while unticking, so selectAllListener does not run on the already-trimmed list.
        cbSelectAll.setOnCheckedChangeListener(null);
        cbSelectAll.setChecked(false);
        cbSelectAll.setOnCheckedChangeListener(selectAllListener);
        // The trimmed list goes to the adapter before the view state is redrawn.
        adapter.setVideos(videos);
        showVideos();
    }

    @OnClick(R.id.btnProceed)
    public void deleteVideo() {
        showConfirmDialog(R.string.delete_text, () -> new DeleteVideosTask().execute(false));
    }

    @OnClick(R.id.btnRestore)
    public void restoreVideo() {
        showConfirmDialog(R.string.restore_text_video, () -> new DeleteVideosTask().execute(true));
    }

    private void showConfirmDialog(int textId, Runnable onConfirm) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.item_not_blurred_dialog_view);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.DialogTheme);

        TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
        Button btnDialogCancel = dialog.findViewById(R.id.btnDialogCancel);
        Button btnDialogOk = dialog.findViewById(R.id.btnDialogOk);
        ImageView ivDialogImage = dialog.findViewById(R.id.ivDialogImage);
        TextView tvTrashText = dialog.findViewById(R.id.tvTrashText);

        tvDialogText.setText(textId);
        ivDialogImage.setImageResource(R.drawable.ic_video_delete_dialog);
        tvTrashText.setVisibility(View.GONE);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnDialogOk.setOnClickListener(view -> {
            onConfirm.run();
            dialog.dismiss();
        });
        // Cancelling also clears every selection, not just the dialog.
        btnDialogCancel.setOnClickListener(view -> {
            for (VideoModel video : videos) {
                video.setChecked(false);
            }
            selectedCount = 0;
            showSelectedCount();
            // The listener is still attached, so if select-all was ticked, unticking it runs
            // selectAllListener, which unchecks all again and sets the count to 0.
            cbSelectAll.setChecked(false);
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        });
        dialog.show();
    }

    // Copies a trashed video back to the folder it came from; tells whether the copy was written
    private boolean restoreVideoFile(VideoModel video) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(video.getPath());
            // Written under the item's own file name in restorePath; FileOutputStream replaces any
            // file of that name already there.
            out = new FileOutputStream(new File(restorePath, video.getName()));
            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1 KB chunks until read returns -1 at end of file.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
            MediaScannerConnection.scanFile(context, new String[]{restorePath + video.getName()}, null, null);
            return true;
        } catch (IOException e) {
            Log.e("restoreVideoFile", String.valueOf(e));
            return false;
        } finally {
            // Closes the streams again so that an exception partway through the copy still
            // releases them; closing an already closed file stream has no effect.
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                Log.e("restoreVideoFile", String.valueOf(e));
            }
        }
    }

    // Deletes the checked videos from the trash, restoring each one first when asked to;
    // one that can't be restored stays in the trash, unchecked
    class DeleteVideosTask extends AsyncTask<Boolean, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbImgFrgMain.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Boolean... restore) {
            for (VideoModel video : videos) {
                if (video.isChecked()) {
                    // When restoring, a failed copy unchecks the item and skips the delete, so
                    // removeChecked keeps it in the list; when deleting, restore[0] is false and
                    // no copy is made.
                    if (restore[0] && !restoreVideoFile(video)) {
                        video.setChecked(false);
                        continue;
                    }
                    new File(video.getPath()).delete();
                    // Rescans the deleted path so the media store drops its entry for the file.
                    MediaScannerConnection.scanFile(context, new String[]{video.getPath()}, null, null);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pbImgFrgMain != null) {
                pbImgFrgMain.setVisibility(View.GONE);
                // Runs after every file operation has finished, so the removal matches what was
                // done on disk.
                removeChecked();
            }
        }
    }

    class LoadVideosTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            cbSelectAll.setVisibility(View.GONE);
            pbImgFrgMain.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Cleared first so that loading again does not duplicate items.
            videos.clear();
            loadVideos(new File(folderPath));
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (pbImgFrgMain != null) {
                pbImgFrgMain.setVisibility(View.GONE);
                tvTitle.setText(R.string.video);
                btnProceed.setText(R.string.delete);
                btnRestore.setText(R.string.restore);
                // The adapter is created only here, after loading; the listeners that call
                // adapter.notifyDataSetChanged depend on it existing.
                adapter = new AdapterVideoTrash(context, videos, "trash", trashListener);
                rvImgFrgBlurred.setAdapter(adapter);
                showVideos();
            }
        }
    }
}
