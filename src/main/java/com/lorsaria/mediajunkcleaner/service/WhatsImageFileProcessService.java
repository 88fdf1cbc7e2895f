/*
 * Scans the WhatsApp media folder in a background task and classifies each non-empty png, jpg or
 * jpeg file directly with a Caffe model. Each file is stored as an ImageModel through DBHelper.
 * Images whose label is "people" get the tag "zzzPeople" and are counted as ignored; the others
 * get their label and raise a junk count kept in AppPref. A broadcast goes out after every fifth
 * stored image and again at the end, then a notification is posted and the service stops.
 */
package com.lorsaria.mediajunkcleaner.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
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

public class WhatsImageFileProcessService extends Service {

    /**
     * Non-null once loaded; onStartCommand uses it to skip a second start during a scan.
     */
    private CaffeMobile caffeModel;
    private ArrayList<ImageModel> imageList = new ArrayList<>();


    private String modelDir = Environment.getExternalStorageDirectory() + "/WhatsAppJunkCleaner/Lib";
    private String prototxtPath = modelDir + "/deploy.prototxt";
    private String caffemodelPath = modelDir + "/bvlc_reference_caffenet.caffemodel";

    DBHelper dbHelper;
    AppPref appPref;
    int processedCount=0;
    /**
     * Both counters start at zero in each instance. ignoredCount is only logged, while junkedCount
     * is written to AppPref after every increment, so the pref ends holding this run's total.
     */
    int ignoredCount;
    int junkedCount;


    /**
     * Indexed by the first value predictImage returns. Indexes 12, 21 and 22 read "people". An
     * index above 23 throws, and the per-file catch in scanDirectory absorbs it.
     */
    static final String[] categoryLabels = { "religious","cartoons","religious", "outdoors","religious", "interior",
            "vehicles", "religious", "logos","meme","religious","quotes","people","screenshots","notes","flowers",
            "religious", "buildings","religious","wishes", "comicstrip" ,"people","people","religious", };

    static {
        System.loadLibrary("caffe");
        System.loadLibrary("caffe_jni");
    }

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
        caffeModel = new CaffeMobile();
        caffeModel.setNumThreads(4);

        // Loads on the main thread before the task starts, so the worker never sees an unloaded
        // model.
        caffeModel.loadModel(prototxtPath, caffemodelPath);
        dbHelper=DBHelper.getInstance(getApplicationContext());
        new ImageScanTask().execute();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * scanFiles runs on a worker thread and finishScan on the main thread; the String parameters
     * and result are unused.
     */
    class ImageScanTask extends AsyncTask<String, Void, String> {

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

        protected String scanFiles(String... values) {
            // A missing folder yields no entries, and the finish broadcast and notification still
            // run.
            File dir = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/");
            scanDirectory(dir); // Calling recursive method.
            return null;
        }

        /**
         * This broadcast covers images stored after the last multiple of five.
         */
        protected void finishScan(String result) {
            broadcastUpdate();
            showNotification();
            stopSelf();
        }
    }

    private void broadcastUpdate() {
        Intent intent = new Intent();
        Log.e("broadcastUpdate: ","hello" );
        intent.setAction("file.broadcast.junkCleaner.image.whats");
        sendBroadcast(intent);
    }

    /**
     * Depth-first walk that skips empty or unreadable folders.
     */
    private void scanDirectory(File directory) {

        Log.d("Directory: ", directory.getAbsolutePath() + "\n");
            File[] listFiles = directory.listFiles();
            if (listFiles != null && listFiles.length != 0) {
                Log.e("Logs",""+listFiles.length);
                for (File file : listFiles) {
                    if (file != null) {
                        if (file.isDirectory()) {
                            // Calls same method again.
                            scanDirectory(file);
                            Log.d("directory: ", String.valueOf(file));
                        } else {
                            // The try is per file, so a failed prediction or insert is logged and
                            // the walk continues with the next entry.
                            try {
                                if (file.exists()) {
                                    if (file.length() != 0 ) {
                                        // Extensions are matched anywhere in the path, not only at
                                        // its end.
                                        if (file.getAbsolutePath().contains(".png") || file.getAbsolutePath().contains(".jpg") || file.getAbsolutePath().contains(".jpeg")) {
                                            // Unlike the video scan, the image is classified
                                            // straight from its own path with no temp copy.
                                            int[] top = caffeModel.predictImage(file.getAbsolutePath());
                                            Log.d("File: ", file.getAbsolutePath() + "\n");
                                            ImageModel image=new ImageModel();
                                            image.setPath(file.getPath());
                                            image.setSize(file.length());
                                            image.setChecked(false);
                                            image.setName(file.getName());
                                            image.setDeleted(false);
                                            // equalsIgnoreCase compares against the label text, so
                                            // all three "people" indexes take this branch.
                                            if(categoryLabels[top[0]].equalsIgnoreCase("people"))
                                            {
                                                image.setTag("zzzPeople");
                                                ignoredCount ++;
                                                Log.e("ignoredCount: ", String.valueOf(ignoredCount));
                                            }
                                            else {
                                                image.setTag(categoryLabels[top[0]]);
                                                junkedCount++;
                                                appPref.setValue("junkedCountWhats", junkedCount);
                                                Log.e("junkedCount: ", String.valueOf(junkedCount));
                                            }

                                            // The trash path is built here from the storage root
                                            // rather than read from AppConstants.
                                            image.setTrashPath(Environment.getExternalStorageDirectory() + "/WhatsAppJunkCleaner/Trash/Images");
                                            // The fields set here and in the next three lines get
                                            // fixed literals; none is computed from the file.
                                            image.setType("type");
                                            image.setHit("false");
                                            image.setLstModifiedDate("modifiedDate");
                                            image.setAnalyze("Analize");

                                            imageList.add(image);
                                            dbHelper.insertImageWhats(image);
                                            processedCount++;
                                            // With 12 images, broadcasts go out after the 5th and
                                            // 10th; the last two are announced by finishScan.
                                            if (processedCount%5==0 && processedCount!=0)
                                            {
                                                broadcastUpdate();
                                            }
                                        }
                                    }
                                }
                                  } catch (Exception e){
                                    Log.e("File not processed: ", file.getAbsolutePath(), e);
                                }
                            Log.e("scanDirectory: ", String.valueOf(processedCount));
                        }
                    }
                }
            }
    }

    /**
     * Uses notification id 0, the same id as the other services, so it replaces whichever of their
     * notifications is showing.
     */
    public void showNotification() {
        Intent notificationIntent = new Intent(this, MainOptionActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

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
                    .setContentText("We have successfully processed all your Whatsapp Image files! Tap to CLEAN.")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pi)
                    .setSound(someSound)
                    .build();

        }

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        nm.notify(0, notification);
    }
}
