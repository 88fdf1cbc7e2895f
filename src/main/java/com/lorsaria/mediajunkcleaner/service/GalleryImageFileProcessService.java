/*
 * Classifies every image under the camera folder with a Caffe model and records each one in the
 * database. onStartCommand loads the model and starts ImageScanTask, whose background step walks
 * DCIM/Camera recursively through scanDirectory. Each .png, .jpg or .jpeg file is predicted,
 * tagged by its top category and inserted, with a progress broadcast after every fifth image. When
 * the walk ends, the task's finish step sends a last broadcast, posts a completion notification
 * and stops the service. The model, the counters and the database helper are fields shared by the
 * walk and these callbacks.
 */
package com.lorsaria.mediajunkcleaner.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.activities.MainOptionActivity;
import com.lorsaria.mediajunkcleaner.datalayers.model.ImageModel;
import com.lorsaria.mediajunkcleaner.datalayers.storage.AppPref;
import com.lorsaria.mediajunkcleaner.datalayers.storage.database.DBHelper;
import com.sh1r0.caffe_android_lib.CaffeMobile;

import java.io.File;
import java.util.ArrayList;

public class GalleryImageFileProcessService extends Service {

    private ArrayList<ImageModel> imageModels = new ArrayList<ImageModel>();
    private CaffeMobile caffeMobile;
    /**
     * loadModel reads both the prototxt and the caffemodel from this folder on external storage.
     */
    private String libDir = Environment.getExternalStorageDirectory() + "/WhatsAppJunkCleaner/Lib";
    private String deployPrototxtPath = libDir + "/deploy.prototxt";
    private String modelPath = libDir + "/bvlc_reference_caffenet.caffemodel";
    DBHelper dbHelper;
    /**
     * Counts the images classified in this run; it paces the progress broadcasts.
     */
    int processedCount = 0;
    int junkedCount;
    int ignoredCount;
    AppPref appPref;

    static {
        // The native libraries must be loaded before any CaffeMobile call, so they load once, when
        // the class is initialised.
        System.loadLibrary("caffe");
        System.loadLibrary("caffe_jni");
    }

    /**
     * Indexed by the class number the model returns in output[0]. Indexes 12, 21 and 22 are
     * "people", the only label that is kept rather than counted as junk.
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
        new ImageScanTask().execute(new String[0]);
        return super.onStartCommand(intent, flags, startId);
    }

    class ImageScanTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return scanCameraFolder((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread after the scan; result is always null.
            finish((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String scanCameraFolder(String... arg) {
            File imageCameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/");
            scanDirectory(imageCameraDir);

            return null;
        }
        protected void finish(String result) {
            sendImageBroadcast();
            showCompletionNotification();
            // Once stopped, the next start creates a new instance that loads the model and scans
            // again.
            stopSelf();
        }
    }

    private void sendImageBroadcast() {
        Intent intent = new Intent();
        intent.setAction("file.broadcast.junkCleaner.image.gallery");
        sendBroadcast(intent);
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
                    try {
                        // Empty files are skipped before the costly prediction.
                        if (child.exists() && child.length() != 0) {
                            // The test matches anywhere in the full path, so "a.jpg.bak" also
                            // counts. It is case-sensitive, so "A.JPG" does not.
                            if (child.getAbsolutePath().contains(".png") || child.getAbsolutePath().contains(".jpg") || child.getAbsolutePath().contains(".jpeg")) {

                                int[] output = caffeMobile.predictImage(child.getAbsolutePath());
                                Log.d("File: ", child.getAbsolutePath() + "\n");
                                ImageModel imageModel = new ImageModel();
                                imageModel.setPath(child.getPath());
                                imageModel.setSize(child.length());
                                imageModel.setChecked(false);
                                imageModel.setName(child.getName());
                                imageModel.setDeleted(false);

                                // output[0] = 21 gives "people": the image is tagged "zzzPeople"
                                // and counted as ignored. output[0] = 9 gives "meme", which counts
                                // as junk.
                                if (categoryLabels[output[0]].equalsIgnoreCase("people")) {
                                    imageModel.setTag("zzzPeople");
                                    ignoredCount++;
                                    Log.e("ignoredCount: ", String.valueOf(ignoredCount));
                                } else {
                                    imageModel.setTag(categoryLabels[output[0]]);
                                    junkedCount++;
                                    // The running junk total is written to preferences after each
                                    // junk image, so readers see progress during the scan.
                                    appPref.setValue("junkedCountGel", junkedCount);
                                    Log.e("junkedCount: ", String.valueOf(junkedCount));
                                }
                                imageModel.setTrashPath(Environment.getExternalStorageDirectory() + "/WhatsAppJunkCleaner/Trash/Images");
                                imageModel.setType("type");
                                imageModel.setHit("false");
                                imageModel.setLstModifiedDate("modifiedDate");
                                imageModel.setAnalyze("Analize");
                                imageModels.add(imageModel);
                                dbHelper.insertImageGel(imageModel);
                                processedCount++;
                                // Fires at the 5th, 10th and 15th image and so on. A remainder of
                                // one to four images is reported by the final broadcast in finish.
                                if (processedCount != 0 && processedCount % 5 == 0) {
                                    sendImageBroadcast();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // A failure on one file is logged, and the walk goes on with the next
                        // file.
                        Log.e("File not processed: ", child.getAbsolutePath(), ex);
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
                    .setContentText("We have successfully processed all your Gallery Image files! Tap to CLEAN.")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(intent)
                    .setSound(notificationSound)
                    .build();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Both scan services post under id 0, so a later completion notice replaces an earlier
        // one.
        notificationManager.notify(0, notification);
    }
}
