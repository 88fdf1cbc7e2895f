/*
 * Classifies every video under the camera folder by sampling frames and tagging them with a Caffe
 * model. onStartCommand loads the model and runs VideoScanTask, whose background step walks
 * DCIM/Camera recursively through scanDirectory. For each video file, three frames are pulled with
 * MediaMetadataRetriever. buildFrameTags saves them to a temp folder, predicts each one and joins
 * the labels, and that tag string decides whether the video is junk or ignored. Each video is then
 * inserted into the database and announced by a broadcast. When the walk ends, the task posts a
 * completion notification on the main thread and stops the service.
 */
package com.lorsaria.mediajunkcleaner.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.activities.MainOptionActivity;
import com.lorsaria.mediajunkcleaner.datalayers.model.VideoModel;
import com.lorsaria.mediajunkcleaner.datalayers.storage.AppPref;
import com.lorsaria.mediajunkcleaner.datalayers.storage.database.DBHelper;
import com.lorsaria.mediajunkcleaner.utils.AppConstants;
import com.sh1r0.caffe_android_lib.CaffeMobile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GalleryVedioFileProcessService extends Service {

    private ArrayList<VideoModel> videoModels = new ArrayList<VideoModel>();
    private String libDir = Environment.getExternalStorageDirectory() + "/WhatsAppJunkCleaner/Lib";
    private String deployPrototxtPath = libDir + "/deploy.prototxt";
    /**
     * These are the same model files the image scan loads.
     */
    private String modelPath = libDir + "/bvlc_reference_caffenet.caffemodel";
    private CaffeMobile caffeMobile;
    /**
     * Counts the videos handled in this run; it is used only for logging.
     */
    int processedCount = 0;
    DBHelper dbHelper;
    AppPref appPref;

    static {
        // The native libraries must be loaded before any CaffeMobile call.
        System.loadLibrary("caffe");
        System.loadLibrary("caffe_jni");
    }

    /**
     * The label index equals the model's output[0]. Only "people" marks a video as one to keep.
     */
    static final String[] categoryLabels = {"religious", "cartoons", "religious", "outdoors", "religious",
            "interior", "vehicles", "religious", "logos", "meme", "religious", "quotes", "people",
            "screenshots", "notes", "flowers", "religious", "buildings", "religious",
            "wishes", "comicstrip", "people", "people", "religious"};

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("onCreate: ", "tag1");
        appPref = AppPref.getInstance(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("onStartCommand: ", "tag2");
        // one model and one scan per run of the service: a start while its scan runs adds nothing
        if (caffeMobile != null) return super.onStartCommand(intent, flags, startId);
        caffeMobile = new CaffeMobile();
        caffeMobile.setNumThreads(4);

        caffeMobile.loadModel(deployPrototxtPath, modelPath);
        dbHelper = DBHelper.getInstance(getApplicationContext());
        // A String[] passed to the raw execute becomes the params array itself, so the cast in
        // doInBackground succeeds.
        new VideoScanTask().execute(new String[0]);
        return super.onStartCommand(intent, flags, startId);

    }

    class VideoScanTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return scanCameraFolder((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread; the result is always null.
            finish((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String scanCameraFolder(String... arg) {
            File videoCameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/");
            scanDirectory(videoCameraDir);
            return null;
        }

        protected void finish(String result) {
            showCompletionNotification();
            // Once stopped, the next start creates a new instance that loads the model again.
            stopSelf();
        }


    }

    private void scanDirectory(File directory) {

        Log.d("Directory: ", directory.getAbsolutePath() + "\n");
        File listFile[] = directory.listFiles();
        // listFiles returns null for an unreadable path, so such folders are skipped.
        if (listFile != null && listFile.length != 0) {
            Log.e("Logs", "" + listFile.length);
            for (File child : listFile) {
                if (child == null)
                    continue;
                if (child.isDirectory()) {
                    scanDirectory(child);
                    Log.d("directory: ", String.valueOf(child));
                } else {
                    if (child.exists() && child.length() != 0) {
                        // Extensions match anywhere in the full path and are case-sensitive. GIF
                        // files are treated as videos here.
                        if (child.getAbsolutePath().contains(".mp4") || child.getAbsolutePath().contains(".3gp") || child.getAbsolutePath().contains(".mkv") || child.getAbsolutePath().contains(".avi") || child.getAbsolutePath().contains(".webm") || child.getAbsolutePath().contains(".gif")) {
                            VideoModel videoModel = new VideoModel();
                            videoModel.setPath(child.getPath());
                            videoModel.setChecked(false);
                            videoModel.setDeleted(false);
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            Bitmap frame1 = null;
                            Bitmap frame2 = null;
                            Bitmap frame3 = null;
                            try {
                                //use one of overloaded setDataSource() functions to set your data source
                                retriever.setDataSource(child.getAbsolutePath());
                                // Times are in microseconds: these are the frames nearest 7 s, 1 s
                                // and 15 s. If setDataSource or an earlier grab throws, the
                                // remaining frames stay null.
                                frame1 = retriever.getFrameAtTime(7000000, MediaMetadataRetriever.OPTION_CLOSEST);
                                frame2 = retriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST);
                                frame3 = retriever.getFrameAtTime(15000000, MediaMetadataRetriever.OPTION_CLOSEST);
                            } catch (Exception ex) {
                                Log.i("MyDebugCode", "MediaMetadataRetriever got exception:" + ex);
                            } finally {
                                try {
                                    // release runs even when setDataSource failed, freeing the
                                    // retriever before the next file.
                                    retriever.release();
                                } catch (IOException ex) {
                                    Log.i("MyDebugCode", "MediaMetadataRetriever got exception:" + ex);
                                }
                            }
                            Log.d("File: ", child.getAbsolutePath() + "\n");
                            videoModel.setName(child.getName());
                            videoModel.setTrashPath(AppConstants.galleryVideoTrashPath);
                            videoModel.setSize(child.length());
                            videoModel.setScore("score");
                            videoModel.setTag(buildFrameTags(frame1, frame2, frame3, "Vid-1.jpg", "Vid-2.jpg", "Vid-3"));
                            // no frame classified (unreadable file, or no temp folder for the frames): not called junk
                            if (!TextUtils.isEmpty(videoModel.getTag()) && !videoModel.getTag().contains("#people")) {
                                // "#meme #outdoors #quotes" has no "#people" and becomes junkList.
                                // "#meme #people" is ignored, because one people frame is enough.
                                videoModel.setTagValue("junkList");
                            } else {
                                videoModel.setTagValue("ignored");
                            }
                            videoModel.setVideoDuration("duration");
                            videoModels.add(videoModel);
                            dbHelper.insertVideoGel(videoModel);
                            processedCount++;
                            // Unlike the image scan, a broadcast goes out after every video, and
                            // finish sends none.
                            sendVideoBroadcast();
                        }
                    }
                    Log.e("scanDirectory: ", String.valueOf(processedCount));
                }
            }
        }

    }

    public void showCompletionNotification() {

        Intent notificationIntent = new Intent(this, MainOptionActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The main screen opens in a new, cleared task.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Using the current time as the request code keeps each PendingIntent distinct; the cast
        // truncates it to an int.
        PendingIntent intent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), notificationIntent, 0);
        Notification notification = null;

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText("We have successfully processed all your Gallery Video files! Tap to CLEAN.")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(intent)
                    .setSound(notificationSound)
                    .build();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Shares id 0 with the image scan, so one completion notice replaces the other.
        notificationManager.notify(0, notification);
    }

    private void sendVideoBroadcast() {
        Intent intent = new Intent();
        Log.e("sendVideoBroadcast: ", "hello");
        // Listeners filter on this action string; the intent carries no extras.
        intent.setAction("file.broadcast.junkCleaner.video.gallery");
        sendBroadcast(intent);
    }

    /**
     * Writes each non-null frame to its temp file, runs the model on that file and joins the
     * labels as "#label" words. With frames 1 and 3 labelled meme and quotes, the parts "#meme "
     * and "#quotes" join to "#meme #quotes". Frame 1 alone gives "#meme " trimmed to "#meme", and
     * no frames give "". Returns null when the temp folder is unavailable, and "" when a file
     * cannot be opened.
     */
    private String buildFrameTags(Bitmap frame1, Bitmap frame2, Bitmap frame3, String fName1, String fName2, String fName3) {
        File image1 = tempFileFor(fName1);
        File image2 = tempFileFor(fName2);
        File image3 = tempFileFor(fName3);
        if (image1 == null) return null;
        String result = "";
        // The three streams close automatically, in reverse order, when the block ends.
        try (FileOutputStream fileOutputStream = new FileOutputStream(image1);
             FileOutputStream fileOutputStream2 = new FileOutputStream(image2);
             FileOutputStream fileOutputStream3 = new FileOutputStream(image3)) {
            // a frame past the video's end, or of a file the retriever can't read, is null: tag the others
            if (frame1 != null) frame1.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            if (frame2 != null) frame2.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream2);
            if (frame3 != null) frame3.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream3);
            // predictImage reads the frame back from disk by its path.
            int[] output1 = frame1 == null ? null : caffeMobile.predictImage(String.valueOf(image1));
            int[] output2 = frame2 == null ? null : caffeMobile.predictImage(String.valueOf(image2));
            int[] output3 = frame3 == null ? null : caffeMobile.predictImage(String.valueOf(image3));
            result = ((output1 == null ? "" : "#" + categoryLabels[output1[0]] + " ")
                    + (output2 == null ? "" : "#" + categoryLabels[output2[0]] + " ")
                    + (output3 == null ? "" : "#" + categoryLabels[output3[0]])).trim();
        } catch (FileNotFoundException e) {
            Log.d("File not found: ", e.getMessage());
        } catch (IOException e) {
            Log.d("Error accessing file: ", e.getMessage());
        }
        Log.e("buildFrameTags: ", result);
        return result;
    }

    /**
     * Returns a named frame file in the temp folder, or null when the folder cannot be created.
     */
    private File tempFileFor(String fName) {
        //Temporary folder for extracted video frames
        File tempDir = new File(Environment.getExternalStorageDirectory() + "/WhatsAppJunkCleaner/Trash/.Temp");
        if (tempDir.exists()) {
            // delete removes only an empty directory. While frames remain, the folder is reused,
            // and each video overwrites the earlier frames under the same fixed names.
            tempDir.delete();
        }
        if (!tempDir.exists() && !tempDir.mkdirs()) {
            return null;
        }
        return new File(tempDir.getPath() + File.separator + fName);
    }
}
