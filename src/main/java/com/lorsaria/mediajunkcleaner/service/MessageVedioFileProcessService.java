/*
 * Scans the Messenger movies folder on external storage and tags each video it finds by
 * classifying three of its frames with a Caffe model. The service is started, not bound.
 * onStartCommand loads the model and hands the work to VideoScanTask, whose background step walks
 * the folder tree depth-first through scanDirectory. Each matching file becomes a VideoModel that
 * is stored through DBHelper and announced by a broadcast. Frames are written to temporary PNG
 * files because predictImage takes a path. When the walk ends, the task posts a notification and
 * stops the service.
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

public class MessageVedioFileProcessService extends Service {

    /**
     * Set on the first start and never cleared, so it doubles as the flag tested at the top of
     * onStartCommand.
     */
    private CaffeMobile caffeModel;
    private ArrayList<VideoModel> videoList = new ArrayList<>();
    /**
     * Both model files are read from this fixed folder under the external storage root; loadModel
     * needs the two paths below.
     */
    private String modelDir = Environment.getExternalStorageDirectory() + "/WhatsAppJunkCleaner/Lib";
    private String prototxtPath = modelDir + "/deploy.prototxt";
    private String caffemodelPath = modelDir + "/bvlc_reference_caffenet.caffemodel";


    /**
     * Indexed by the first entry the model returns, and the result is written into tags as "#"
     * plus the label. There are 24 entries with repeats: indexes 12, 21 and 22 all read "people",
     * so several classes map to the one label that keeps a video out of the junk list.
     */
    static final String[] categoryLabels = { "religious","cartoons","religious", "outdoors","religious", "interior",
            "vehicles", "religious", "logos","meme","religious","quotes","people","screenshots","notes","flowers",
            "religious", "buildings","religious","wishes", "comicstrip" ,"people","people","religious", };

        AppPref appPref;
        /**
         * Counts videos stored in this service instance; it is only logged.
         */
        int processedCount=0;
        DBHelper dbHelper;

    static {
        System.loadLibrary("caffe");
        System.loadLibrary("caffe_jni");
    }

    /**
     * Returning null makes this a started-only service.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("onCreate: ","tag1" );
        appPref = AppPref.getInstance(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
            Log.e("onStartCommand: ","tag2" );
        // one model and one scan per run of the service: a start while its scan runs adds nothing
        if (caffeModel != null) return super.onStartCommand(intent, flags, startId);
         // Runs on the main thread, so the start call blocks until both model files are loaded.
         caffeModel = new CaffeMobile();
         caffeModel.setNumThreads(4);
         caffeModel.loadModel(prototxtPath, caffemodelPath);
         // Assigned before the task starts, because scanDirectory inserts through it on the worker
         // thread.
         dbHelper=DBHelper.getInstance(getApplicationContext());
         new VideoScanTask().execute();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * doInBackground runs scanFiles on a worker thread, and onPostExecute runs finishScan on the
     * main thread. No parameters are passed, and the result is always null.
     */
    class VideoScanTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... values) {
            return scanFiles(values);
        }

        @Override
        protected void onPostExecute(String result) {
            finishScan(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        //scan files
        protected String scanFiles(String... values) {

            // If this folder is missing, listFiles returns null, nothing is stored, and the finish
            // notification is still shown.
            File dir = new File(Environment.getExternalStorageDirectory() + "/Movies/Messenger/");
            scanDirectory(dir); // Calling recursive method.
            return null;
        }

        //finish scan file
        protected void finishScan(String result) {
            showNotification();
            // After this, a new start creates a fresh instance whose caffeModel is null, so the
            // model is loaded and a full scan runs again.
            stopSelf();
        }
    }

    /**
     * Depth-first walk. A directory that is empty or cannot be listed is skipped silently, and
     * each file is handled where it is met.
     */
    private void scanDirectory(File directory) {

            Log.d("Directory: ", directory.getAbsolutePath() + "\n");

        File[] listFiles = directory.listFiles();

        if (listFiles != null && listFiles.length != 0) {
                Log.e("Logs", "" + listFiles.length);
            for (File file : listFiles) {

                if (file != null) {

                    if (file.isDirectory()) {

                            scanDirectory(file); // Calls same method again.
                            Log.d("directory: ", String.valueOf(file));

                    } else {
                        if (file.exists()) {
                            if (file.length() != 0 )
                            {

                                // The extension is looked for anywhere in the absolute path, so a
                                // name such as "clip.mp4.part" matches as well.
                                if(file.getAbsolutePath().contains(".mp4")  || file.getAbsolutePath().contains(".3gp")  || file.getAbsolutePath().contains(".mkv")   || file.getAbsolutePath().contains(".avi") || file.getAbsolutePath().contains(".webm")  || file.getAbsolutePath().contains(".gif")){
                                    VideoModel videoModel = new VideoModel();
                                    videoModel.setPath(file.getPath());
                                    videoModel.setChecked(false);
                                    videoModel.setDeleted(false);

                                    // Frames at 7s, 1s and 15s are classified to tag the video
                                    Bitmap vid1=null;
                                    Bitmap vid2=null;
                                    Bitmap vid3=null;
                                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                    try {
                                        mmr.setDataSource(file.getAbsolutePath());
                                        // Times are in microseconds: 7*1000000 is 7 seconds.
                                        // OPTION_CLOSEST asks for the frame nearest that time
                                        // rather than the nearest sync frame.
                                        vid1 = mmr.getFrameAtTime(7*1000000, MediaMetadataRetriever.OPTION_CLOSEST);

                                        vid2 = mmr.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST);

                                        vid3 = mmr.getFrameAtTime(15*1000000, MediaMetadataRetriever.OPTION_CLOSEST);


                                    } catch (Exception ex) {
                                        Log.i("MyDebugCode", "MediaMetadataRetriever got exception:" + ex);
                                    } finally {
                                        try {
                                            // Runs in finally so the retriever is released even
                                            // when setDataSource throws. The catch is needed
                                            // because release is declared to throw IOException.
                                            mmr.release();
                                        } catch (IOException ex) {
                                            Log.i("MyDebugCode", "MediaMetadataRetriever got exception:" + ex);
                                        }
                                    }

                                    Log.d("File: ", file.getAbsolutePath() + "\n");
                                    videoModel.setName(file.getName());

                                    videoModel.setTrashPath(AppConstants.messageVideoTrashPath);
                                    videoModel.setSize(file.length());

                                    // A fixed literal is stored here; no score is computed.
                                    videoModel.setScore("score");

                                    // The tag joins one label per readable frame. If the frames
                                    // classify as indexes 9, 12 and 15, the tag is "#meme #people
                                    // #flowers" and the video is ignored.
                                    videoModel.setTag(classifyFrames(vid1, vid2, vid3,"Vid-1.jpg","Vid-2.jpg","Vid-3"));

                                    // no frame classified (unreadable file, or no temp folder for the frames): not called junk
                                    if(!TextUtils.isEmpty(videoModel.getTag()) && !videoModel.getTag().contains("#people"))
                                    {
                                            // Example: "#meme #quotes" lands here, while "" or
                                            // null goes to the else branch.
                                            videoModel.setTagValue("junkList");

                                    }
                                    else {
                                            videoModel.setTagValue("ignored");
                                    }


                                    videoModel.setVideoDuration("duration");


                                    // The list only accumulates; the database row inserted next is
                                    // what outlives the service.
                                    videoList.add(videoModel);
                                    dbHelper.insertVideoMess(videoModel);
                                      processedCount++;
                                     // Sent once per stored video, so listeners see each new row
                                     // as it arrives.
                                     broadcastUpdate();
                                }
                            }

                        }
                        Log.e("scanDirectory: ", String.valueOf(processedCount));
                    }
                }
            }
        }
    }

    /**
     * Opens MainOptionActivity in a cleared new task. Notification id 0 is also used by the other
     * services' notifications, so each new one replaces the one shown before it.
     */
    public void showNotification() {
        Intent notificationIntent = new Intent(this, MainOptionActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The int cast truncates the time; the code only needs a request code that differs between
        // calls.
        int notificationCode = (int) System.currentTimeMillis();

        PendingIntent pi = PendingIntent.getActivity(
                this,
                notificationCode,
                notificationIntent,
                0);

        Uri someSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText("We have successfully processed all your Messenger Video files! Tap to CLEAN.")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pi)
                    .setSound(someSound)
                    .build();

        }

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        nm.notify(0, notification);
    }

    /**
     * Carries no extras; it only signals that rows were added.
     */
    private void broadcastUpdate() {

        Intent intent = new Intent();
        Log.e("broadcastUpdate: ","hello" );
        intent.setAction("file.broadcast.junkCleaner.video.message");
        sendBroadcast(intent);
    }

    /**
     * Returns null if the first temp file cannot be made. Otherwise it returns the trimmed,
     * space-joined "#label" for each non-null frame, which is "" when every frame is null or a
     * stream fails to open.
     */
    private String classifyFrames(Bitmap vid1, Bitmap vid2, Bitmap vid3,String imgName1,String imgName2,String imgName3)
    {
        File file1,file2,file3;
        String tag=null;
        file1 = createTempFile(imgName1);
        file2 = createTempFile(imgName2);
        file3 =createTempFile(imgName3);
        // Only the first temp file is tested; all three live in the same folder.
        if(file1==null){
            tag = null;
        }
        else{
            tag = "";
            // Opening each stream creates or truncates its file, so frames from the previous video
            // are overwritten. Try-with-resources closes all three.
            try (FileOutputStream fos1 = new FileOutputStream(file1);
                 FileOutputStream fos2 = new FileOutputStream(file2);
                 FileOutputStream fos3 = new FileOutputStream(file3)) {
                // a frame past the video's end, or of a file the retriever can't read, is null: tag the others
                if (vid1 != null) vid1.compress(Bitmap.CompressFormat.PNG, 90, fos1);
                if (vid2 != null) vid2.compress(Bitmap.CompressFormat.PNG, 90, fos2);
                if (vid3 != null) vid3.compress(Bitmap.CompressFormat.PNG, 90, fos3);
                // predictImage reads the image back from its path; only the first element of the
                // returned array is used, as an index into categoryLabels.
                int[] top1 = vid1 == null ? null : caffeModel.predictImage(String.valueOf(file1));
                int[] top2 = vid2 == null ? null : caffeModel.predictImage(String.valueOf(file2));
                int[] top3 = vid3 == null ? null : caffeModel.predictImage(String.valueOf(file3));
                // With top1[0]=3 and top3[0]=11 and no second frame, the result is "#outdoors
                // #quotes".
                tag = ((top1 == null ? "" : "#"+categoryLabels[top1[0]]+" ")
                        +(top2 == null ? "" : "#"+categoryLabels[top2[0]]+" ")
                        +(top3 == null ? "" : "#"+categoryLabels[top3[0]])).trim();
            } catch (FileNotFoundException e) {

                Log.d("File not found: ", e.getMessage());
            } catch (IOException e) {

                Log.d("Error accessing file: ", e.getMessage());
            }
            Log.e("classifyFrames: ", tag);
        }
        return tag;
    }
    /**
     * Returns a File in the Temp folder, or null only when the folder is missing and mkdirs fails.
     */
    private File createTempFile(String imgName) {


        File dir = new File(Environment.getExternalStorageDirectory() + "/WhatsAppJunkCleaner/Trash/Temp");
        boolean success;
        if(dir.exists()){
            // The delete result is overwritten on the next line. A non-empty folder is not removed
            // by delete and is reused as is; an empty one is removed and then recreated by mkdirs
            // below.
            success=dir.delete();
        }
        success = true;
        if (!dir.exists()) {
            success = dir.mkdirs();
        }
        if (success){
            return new File(dir.getPath() + File.separator + imgName);
        }
        else{
            return null;
        }

    }
}
