/*
 * Classifies every video file under one fixed external-storage folder by running a Caffe image
 * model on three still frames, and records each video in the database. A start command loads the
 * model once and launches ProcessVideosTask, whose background thread walks the tree through
 * scanDirectory. For each video, MediaMetadataRetriever pulls the frames. analyzeFrames then
 * writes them to temp files from getTempFile, classifies them and joins their labels into a
 * hashtag string. That string decides whether the video is listed as junk or as ignored. A
 * progress broadcast follows every stored video, and when the walk returns the main thread posts a
 * notification and stops the service.
 */
package com.lorsaria.mediajunkcleaner.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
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

public class InstaVedioFileProcessService extends Service {
    static {
        // Loaded once at class initialisation, before onStartCommand creates a CaffeMobile; caffe
        // is loaded ahead of caffe_jni.
        System.loadLibrary("caffe");
        System.loadLibrary("caffe_jni");
    }

    AppPref appPref;
    /**
     * The same 24-entry table the image services use. The first element of predictImage's result
     * indexes it, once per classified frame.
     */
    static final String[] tagNames = {"religious", "cartoons", "religious", "outdoors", "religious",
            "interior", "vehicles", "religious", "logos", "meme", "religious", "quotes", "people",
            "screenshots", "notes", "flowers", "religious", "buildings",
            "religious", "wishes", "comicstrip", "people", "people", "religious"};
    DBHelper dbHelper;
    private CaffeMobile caffeMobile;
    /**
     * Gathers each stored VideoModel of this instance in scan order.
     */
    private ArrayList<VideoModel> videoModels = new ArrayList<>();

    int processedCount = 0;

    /**
     * The model files are only read from here. Nothing in this service creates them, so they must
     * exist before the first start.
     */
    private String libDir = Environment.getExternalStorageDirectory() + "/WhatsAppJunkCleaner/Lib";
    private String protoPath = libDir + "/deploy.prototxt";
    private String modelPath = libDir + "/bvlc_reference_caffenet.caffemodel";


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("onCreate: ", "tag1");
        appPref=AppPref.getInstance(getApplicationContext());
    }

    /**
     * The task is started only after loadModel has returned, so every predictImage call in the
     * walk runs against a loaded model.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("onStartCommand: ", "tag2");
        // one model and one scan per run of the service: a start while its scan runs adds nothing
        if (caffeMobile != null) return super.onStartCommand(intent, flags, startId);
        caffeMobile = new CaffeMobile();
        caffeMobile.setNumThreads(4);
        caffeMobile.loadModel(protoPath, modelPath);
        dbHelper = DBHelper.getInstance(getApplicationContext());
        new ProcessVideosTask().execute(new String[0]);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Recursive depth-first walk. A null or empty listing, such as a missing folder, ends the
     * branch silently.
     */
    private void scanDirectory(File directory) {
        Log.d("Directory: ", directory.getAbsolutePath() + "\n");

        // Get all the files from a directory.
        File[] fList = directory.listFiles();
        if (fList != null && fList.length != 0) {
            Log.e("Logs", "" + fList.length);
            for (File file : fList) {
                if (file != null) {
                    if (file.isDirectory()) {
                        scanDirectory(file);
                        Log.d("directory: ", String.valueOf(file));
                    } else {
                        // Zero-length files are skipped. The type test is a case-sensitive
                        // substring match on the whole path, and .gif files go through the same
                        // frame extraction as videos.
                        if (file.exists() && file.length() != 0) {
                            if ((file.getAbsolutePath().contains(".mp4") ||
                                    file.getAbsolutePath().contains(".3gp") ||
                                    file.getAbsolutePath().contains(".mkv") ||
                                    file.getAbsolutePath().contains(".avi") ||
                                    file.getAbsolutePath().contains(".webm") ||
                                    file.getAbsolutePath().contains(".gif"))) {

                                VideoModel videoModel = new VideoModel();
                                videoModel.setPath(file.getPath());
                                videoModel.setChecked(false);
                                videoModel.setDeleted(false);

                                // Any frame stays null when setDataSource or a fetch throws. The
                                // catch only logs, so an unreadable video is still stored, just
                                // with no labels.
                                Bitmap thumb1 = null, thumb2 = null, thumb3 = null;
                                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                try {
                                    mmr.setDataSource(file.getAbsolutePath());
                                    // 00:00:07 >    7000000
                                    thumb1 = mmr.getFrameAtTime(7000000, MediaMetadataRetriever.OPTION_CLOSEST); //unit in microsecond
                                    //     00:00:01 >    1000000
                                    thumb2 = mmr.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST); //unit in microsecond
                                    //       00:00:15 >     15000000
                                    thumb3 = mmr.getFrameAtTime(15000000, MediaMetadataRetriever.OPTION_CLOSEST); //unit in microsecond
                                } catch (Exception ex) {
                                    Log.i("MyDebugCode", "MediaMetadataRetriever got exception:" + ex);
                                } finally {
                                    // release runs whether or not extraction failed, freeing the
                                    // retriever before the next file is opened; its IOException is
                                    // only logged.
                                    try {
                                        mmr.release();
                                    } catch (IOException ex) {
                                        Log.i("MyDebugCode", "MediaMetadataRetriever got exception:" + ex);
                                    }
                                }

                                Log.d("File: ", file.getAbsolutePath() + "\n");
                                videoModel.setName(file.getName());
                                videoModel.setTrashPath(AppConstants.instaVideoTrashPath);
                                videoModel.setSize(file.length());
                                videoModel.setScore("score");
                                // The frames are passed in fetch order. The tag comes back as a
                                // space-separated list such as "#meme #quotes", or null when there
                                // is no temp folder.
                                videoModel.setTag(analyzeFrames(thumb1, thumb2, thumb3, "Vid-1.jpg", "Vid-2.jpg", "Vid-3"));
                                // no frame classified (unreadable file, or no temp folder for the frames): not called junk
                                if (!TextUtils.isEmpty(videoModel.getTag()) && !videoModel.getTag().contains("#people")) {
                                    // A single people frame is enough to ignore the whole video:
                                    // "#meme #people #quotes" is ignored, while "#meme #quotes"
                                    // goes to the junk list.
                                    videoModel.setTagValue("junkList");
                                } else {
                                    videoModel.setTagValue("ignored");
                                }
                                videoModel.setVideoDuration("duration");
                                videoModels.add(videoModel);
                                dbHelper.insertVideoInsta(videoModel);
                                // Progress is broadcast after every stored video rather than after
                                // every fifth.
                                processedCount++;
                                sendProgressBroadcast();
                            }

                        }
                        Log.e("scanDirectory: ", String.valueOf(processedCount));
                    }
                }
            }
        }
    }

    /**
     * The notification opens MainOptionActivity in a cleared new task. The time-based request code
     * gives each call its own PendingIntent.
     */
    public void notifyCompletion() {
        Intent notificationIntent = new Intent(this, MainOptionActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent intent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), notificationIntent, 0);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notification = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText("We have successfully processed all your Instagram Video files! Tap to CLEAN.")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(intent)
                    .setSound(alarmSound)
                    .build();
        }
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Auto-cancel removes the notification once it is tapped, and the fixed id 0 makes a later
        // notify with id 0 replace it.
        notificationManager.notify(0 /* ID of notification */, notification);

    }

    /**
     * The walk runs in doInBackground on a worker thread. onPostExecute runs on the main thread
     * after the walk has finished.
     */
    class ProcessVideosTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return scanInstagramFolder((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            finishProcessing((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Walks one fixed folder under external storage. The null it returns is passed to
         * finishProcessing and ignored there.
         */
        protected String scanInstagramFolder(String... params) {
            File directory = new File(Environment.getExternalStorageDirectory() + "/Movies/Instagram/");
            scanDirectory(directory);
            return null;
        }

        /**
         * No final progress broadcast is sent, since one already followed the last stored video.
         * The notification goes out before stopSelf ends the instance.
         */
        protected void finishProcessing(String result) {
            notifyCompletion();
            stopSelf();
        }
    }

    /**
     * Only the action is set, so each broadcast signals one more stored video without saying which
     * one.
     */
    private void sendProgressBroadcast() {
        Intent intent = new Intent();
        Log.e("sendProgressBroadcast: ", "hello");
        intent.setAction("file.broadcast.junkCleaner.video.insta");
        sendBroadcast(intent);
    }

    /**
     * Each non-null frame is saved as a PNG into its temp file and then classified by that file's
     * path. Labels are joined in thumb1, thumb2, thumb3 order. With first elements 9 for thumb1
     * and 11 for thumb3 and thumb2 null, the result is "#meme #quotes". The result is null when
     * the first temp file can't be had, and stays empty if opening or writing a stream throws.
     */
    private String analyzeFrames(Bitmap thumb1, Bitmap thumb2, Bitmap thumb3, String vid1, String vid2, String vid3) {

        File file1 = getTempFile(vid1);
        File file2 = getTempFile(vid2);
        File file3 = getTempFile(vid3);

        String result = "";
        if (file1 != null) {

            // Opening a stream truncates the earlier contents, so the same temp files serve every
            // video. All three streams close when the block exits, however it exits.
            try (FileOutputStream fos1 = new FileOutputStream(file1);
                 FileOutputStream fos2 = new FileOutputStream(file2);
                 FileOutputStream fos3 = new FileOutputStream(file3)) {

                // a frame past the video's end, or of a file the retriever can't read, is null: tag the others
                if (thumb1 != null) thumb1.compress(Bitmap.CompressFormat.PNG, 90, fos1);
                if (thumb2 != null) thumb2.compress(Bitmap.CompressFormat.PNG, 90, fos2);
                if (thumb3 != null) thumb3.compress(Bitmap.CompressFormat.PNG, 90, fos3);

                int[] result1 = thumb1 == null ? null : caffeMobile.predictImage(String.valueOf(file1));
                int[] result2 = thumb2 == null ? null : caffeMobile.predictImage(String.valueOf(file2));
                int[] result3 = thumb3 == null ? null : caffeMobile.predictImage(String.valueOf(file3));

                // Missing frames add nothing, and trim removes the trailing space left when thumb3
                // gives no label, so "#meme " becomes "#meme".
                result = ((result1 == null ? "" : "#" + tagNames[result1[0]] + " ")
                        + (result2 == null ? "" : "#" + tagNames[result2[0]] + " ")
                        + (result3 == null ? "" : "#" + tagNames[result3[0]])).trim();
            } catch (FileNotFoundException e) {

                Log.d("File not found: ", e.getMessage());
            } catch (IOException e) {
                Log.d("Error accessing file: ", e.getMessage());
            }

            Log.e("analyzeFrames: ", result);
        } else {
            result = null;
        }
        return result;
    }


    /**
     * Returns a path inside a hidden temp folder under the trash folder, creating the folder if
     * needed, and returns null only when mkdirs fails. File.delete fails on a non-empty folder, so
     * an existing folder is removed and recreated only when it is empty; otherwise it is kept as
     * is.
     */
    private File getTempFile(String name) {
        File imageDir = new File(Environment.getExternalStorageDirectory() + "/WhatsAppJunkCleaner/Trash/.Temp");
        if (imageDir.exists()) {
            imageDir.delete();
        }
        if (!imageDir.exists()) {
            if (!imageDir.mkdirs()) {
                return null;
            }
        }
        return new File(imageDir.getPath() + File.separator + name);
    }

}
