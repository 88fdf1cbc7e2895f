/*
 * Scans the WhatsApp media folder on external storage for video-like files, classifies three early
 * frames of each with a Caffe model, and stores a tagged record of each file through DBHelper.
 * onStartCommand loads the model and starts ProcessFilesTask, whose background scanDirectory walks
 * the folders recursively. For each matching file, extractFrameTags writes the frames to temp
 * files and turns the model's class indexes into hashtags from imageTags. A broadcast goes out
 * after each stored file; when the walk returns, a notification is posted and the service stops
 * itself. caffeMobile must be loaded before the scan starts, and the model, the list and the
 * counter serve one run.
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
import com.lorsaria.mediajunkcleaner.utils.logging.AnalyticsLogger;
import com.sh1r0.caffe_android_lib.CaffeMobile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class WhatsVedioFileProcessService extends Service {
    /**
     * Every matching file found in this run, in scan order, appended from the background scan.
     */
    private ArrayList<VideoModel> videoModels = new ArrayList<VideoModel>();
    AppPref appPref;
    DBHelper dbHelper;
    /**
     * Files stored so far in this run; it rises after each database insert, is logged, and is
     * never reset.
     */
    int processedCount=0;
    private CaffeMobile caffeMobile;

    /**
     * Maps the model's first output index to a tag, so index 12 gives "#people". The 24 entries
     * hold only 15 distinct labels, and any index used must be below 24.
     */
    static final String[] imageTags = {"religious", "cartoons", "religious", "outdoors", "religious", "interior", "vehicles", "religious", "logos", "meme", "religious", "quotes", "people", "screenshots", "notes", "flowers", "religious", "buildings", "religious", "wishes", "comicstrip", "people", "people", "religious"};

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound: no binder is offered to clients.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("onCreate: ", "tag1");
        appPref=AppPref.getInstance(getApplicationContext());

    }

    static {
        // Runs once, when the class is initialized, so the native Caffe code is in place before
        // any CaffeMobile is created; a missing library fails the class's initialization.
        System.loadLibrary("caffe");
        System.loadLibrary("caffe_jni");
    }
    /**
     * Folder holding the network description and the weights that loadModel reads; both paths are
     * fixed under external storage.
     */
    private String libDir = Environment.getExternalStorageDirectory()+"/WhatsAppJunkCleaner/Lib";
    private String prototxtPath = libDir+"/deploy.prototxt";
    private String modelPath = libDir+"/bvlc_reference_caffenet.caffemodel";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("onStartCommand: " , "tag2");
        // one model and one scan per run of the service: a start while its scan runs adds nothing
        if (caffeMobile != null) return super.onStartCommand(intent, flags, startId);
        // Threads and model files are set up on the main thread before the scan task is queued,
        // because extractFrameTags calls predictImage on this instance.
        caffeMobile = new CaffeMobile();
        caffeMobile.setNumThreads(4);
        caffeMobile.loadModel(prototxtPath, modelPath);

        // It must be set before the task starts, since scanDirectory inserts through it.
        dbHelper=DBHelper.getInstance(getApplicationContext());

        // The scan runs off the main thread; this call returns at once.
        new ProcessFilesTask().execute();
        return super.onStartCommand(intent, flags, startId);
    }

    class ProcessFilesTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... path) {
            // Root of the walk; every readable subfolder under it is visited.
            File fpath = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/");
            scanDirectory(fpath);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after the whole walk, including every insert, has returned.
            onScanFinished(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onScanFinished(String result) {
            // The notification is posted before stopSelf ends the service; a later start creates a
            // new instance with a fresh model.
            showCompletionNotification();
            stopSelf();
        }
    }
    private void broadcastProgress(){
        // Carries only the action, no extras, so receivers learn that one more file was stored but
        // not which one; it is sent from the scan's background thread.
        Intent i = new Intent();
        Log.e("broadcastProgress: ", "hello");
        i.setAction("file.broadcast.junkCleaner.video.whats");
        sendBroadcast(i);
    }

    private void scanDirectory(File directory) {
        Log.d("Directory: ", directory.getAbsolutePath() + "\n");
        // Null when the path is not a readable folder, which ends this branch of the walk quietly.
        File[] fList = directory.listFiles();

        if(fList != null) {
            if(fList.length == 0)
                return;
            Log.e("Logs",""+fList.length);
            for (File file : fList) {
                if(file!=null) {
                    if (file.isDirectory()) {
                        // Depth-first: a subfolder is finished before the next entry of this
                        // folder is looked at.
                        scanDirectory(file);
                        Log.d("directory: ", String.valueOf(file));
                    } else {
                        // Empty files are skipped and get no record.
                        if (file.exists() && file.length() != 0) {
                            // A file matches when one of the six suffixes appears anywhere in its
                            // absolute path, so "clip.mp4.bak" matches too, and .gif files are
                            // handled like videos.
                            if (file.getAbsolutePath().contains(".mp4") || file.getAbsolutePath().contains(".3gp") ||
                                    file.getAbsolutePath().contains(".mkv") || file.getAbsolutePath().contains(".avi") ||
                                    file.getAbsolutePath().contains(".webm") || file.getAbsolutePath().contains(".gif")) {
                                VideoModel videoModel = new VideoModel();
                                videoModel.setPath(file.getPath());
                                videoModel.setChecked(false);
                                videoModel.setDeleted(false);
                                // These stay null when the retriever fails, so such a file still
                                // gets a record, with an empty tag.
                                Bitmap image5 = null;
                                Bitmap image1 = null;
                                Bitmap image7 = null;
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                //use one of overloaded setDataSource() functions to set your data source
                                try {
                                    retriever.setDataSource(file.getAbsolutePath());
                                    // Times are in microseconds, so these are the frames nearest 5
                                    // ms, 1 ms and 7 ms, passed on as the first, second and third
                                    // frame.
                                    image5 = retriever.getFrameAtTime(5000, MediaMetadataRetriever.OPTION_CLOSEST);
                                    image1 = retriever.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST);
                                    image7 = retriever.getFrameAtTime(7000, MediaMetadataRetriever.OPTION_CLOSEST);
                                } catch (Exception ex) {
                                    Log.i("MyDebugCode", "MediaMetadataRetriever got exception:" + ex);
                                } finally {
                                    try {
                                        // Released in finally so the retriever's native resources
                                        // are freed even when setDataSource throws.
                                        retriever.release();
                                    } catch (IOException ex) {
                                        Log.i("MyDebugCode", "MediaMetadataRetriever got exception:" + ex);
                                    }
                                }
                                Log.d("File: ", file.getAbsolutePath() + "\n");
                                videoModel.setName(file.getName());
                                videoModel.setTrashPath(AppConstants.whatsVideoTrashPath);
                                videoModel.setSize(file.length());
                                videoModel.setScore("score");
                                // The titles are the temp file names, so each call overwrites the
                                // same three files.
                                videoModel.setTag(extractFrameTags(image5, image1, image7, "Vid-1.jpg", "Vid-2.jpg", "Vid-3"));
                                // no frame classified (unreadable file, or no temp folder for the frames): not called junk
                                if (!TextUtils.isEmpty(videoModel.getTag()) && !videoModel.getTag().contains("#people")) {
                                    // Example: "#meme #quotes #meme" is junk, while "#meme
                                    // #people" is ignored, because one "#people" frame keeps the
                                    // whole file out.
                                    videoModel.setTagValue("junkList");
                                } else {
                                    videoModel.setTagValue("ignored");
                                }
                                videoModel.setVideoDuration("duration");
                                // Order matters for listeners: the row is inserted before the
                                // count rises and the broadcast goes out, so a receiver that reads
                                // the database sees this file.
                                videoModels.add(videoModel);
                                dbHelper.insertVideoWhats(videoModel);
                                processedCount++;
                                broadcastProgress();
                            }
                        }
                        Log.e("scanDirectory: ", String.valueOf(processedCount));
                    }
                }
            }
        }

    }

    /**
     * Writes each non-null frame to its temp file, runs predictImage on that file, and joins the
     * tags in frame order; for example, indexes 8, 12 and 9 give "#logos #people #meme". Returns
     * null when the temp folder can't be made, and "" when no frame is classified or a stream
     * fails to open.
     */
    private String extractFrameTags(final Bitmap image5, final Bitmap image1, final Bitmap image7, String
            title1, String title2, String title3) {
        String outputString = null;

        File fileVid1 = prepareTempFile(title1);
        File fileVid2 = prepareTempFile(title2);
        File fileVid3 = prepareTempFile(title3);

        if(fileVid1 == null) return outputString;

        outputString = "";
        try (FileOutputStream fos1 = new FileOutputStream(fileVid1);
             FileOutputStream fos2 = new FileOutputStream(fileVid2);
             FileOutputStream fos3 = new FileOutputStream(fileVid3)) {

            AnalyticsLogger.log("fos", String.valueOf(fos1));

            // a frame of a file the retriever can't read (or too short a clip) is null: tag the others
            if (image5 != null) image5.compress(Bitmap.CompressFormat.PNG, 90, fos1);
            if (image1 != null) image1.compress(Bitmap.CompressFormat.PNG, 90, fos2);
            if (image7 != null) image7.compress(Bitmap.CompressFormat.PNG, 90, fos3);

            // The model reads the written file by its path, so the frame is compressed into its
            // stream first; output[0] is the index into imageTags.
            int[] output1 = image5 == null ? null : caffeMobile.predictImage(String.valueOf(fileVid1));
            int[] output2 = image1 == null ? null : caffeMobile.predictImage(String.valueOf(fileVid2));
            int[] output3 = image7 == null ? null : caffeMobile.predictImage(String.valueOf(fileVid3));
            // trim drops the trailing space, so one or two classified frames leave no dangling
            // separator.
            outputString = ((output1 == null ? "" : "#"+imageTags[output1[0]]+" ")
                    +(output2 == null ? "" : "#"+imageTags[output2[0]]+" ")
                    +(output3 == null ? "" : "#"+imageTags[output3[0]])).trim();

        } catch (FileNotFoundException e) {
            Log.d("File not found: ", e.getMessage());
        } catch (IOException e) {
            Log.d("Error accessing file: ", e.getMessage());
        }

        Log.e("extractFrameTags: ",outputString);

        return outputString;
    }

    private File prepareTempFile(String title) {

        // One folder is shared by every frame file. An existing folder is deleted first, and if
        // the delete does not remove it, the folder is reused as is.
        File tempDir = new File(Environment.getExternalStorageDirectory() + "/WhatsAppJunkCleaner/Trash/.Temp");
        if (tempDir.exists())
            tempDir.delete();
        if (!tempDir.exists()) {
            if (!tempDir.mkdirs()) {
                // Null tells extractFrameTags to skip tagging for this file.
                return null;
            }
        }
        return new File(tempDir.getPath() + File.separator + title);
    }

    /**
     * Displays a notification informing the user that the video processing has been completed.
     */
    public void showCompletionNotification() {

        Notification notification = null;
        NotificationManager notificationManager;
        Intent notificationIntent = new Intent(this, MainOptionActivity.class);
        // NEW_TASK together with CLEAR_TASK opens MainOptionActivity as the only activity of its
        // task.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The current time, cast to int, gives each notification's PendingIntent a fresh request
        // code.
        int requestID = (int) System.currentTimeMillis();
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(this, requestID, notificationIntent, 0);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText("We have successfully processed all your Whatsapp Video files! Tap to CLEAN.").setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(notificationPendingIntent).setSound(alarmSound)
                    .build();
        }
        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Auto-cancel removes the notification once it is tapped, and id 0 makes each run replace
        // the last one.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(0, notification);
    }
}
