/*
 * Runs a Caffe model over every picture file under one fixed external-storage folder and stores
 * each result in the database. The start command loads the model once and launches
 * ProcessMessageImagesTask. Its background thread walks the tree through scanDirectory and turns
 * each image into an ImageModel tagged from tagNames, saved with insertImageMess. Progress is
 * broadcast after every fifth saved image. Once the walk returns, the main thread broadcasts once
 * more, notifies the user and stops the service.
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

public class MessageImageFileProcessService extends Service {
    static {
        // Both native libraries load when the class is initialised, ahead of any CaffeMobile
        // creation; caffe comes before caffe_jni.
        System.loadLibrary("caffe");
        System.loadLibrary("caffe_jni");
    }

    /**
     * Totals for this instance only, starting at zero. The junk total is written to preferences
     * after each increment, and the ignored total only goes to the log.
     */
    int junkedCount, ignoredCount;
    AppPref appPref;
    /**
     * Looked up with the first element of predictImage's result. Its 24 entries repeat several
     * labels, so many indices map to one tag.
     */
    static final String[] tagNames = {"religious", "cartoons", "religious", "outdoors", "religious",
            "interior", "vehicles", "religious", "logos", "meme", "religious", "quotes", "people", "screenshots",
            "notes", "flowers", "religious", "buildings", "religious", "wishes",
            "comicstrip", "people", "people", "religious"};
    DBHelper dbHelper;
    private CaffeMobile caffeMobile;
    private ArrayList<ImageModel> imageModels = new ArrayList<>();
    int processedCount = 0;
    /**
     * Read-only model location on external storage. Both files must be there before the service is
     * started.
     */
    private String libDir = Environment.getExternalStorageDirectory() + "/WhatsAppJunkCleaner/Lib";
    private String protoPath = libDir + "/deploy.prototxt";
    private String modelPath = libDir + "/bvlc_reference_caffenet.caffemodel";

    /**
     * No binder is returned, so clients can only start this service.
     */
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
     * The model is fully loaded before the task starts, so the walk never classifies with an
     * unloaded model. The default start mode is returned.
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
        // The empty array becomes doInBackground's arguments, and the folder scan ignores them.
        new ProcessMessageImagesTask().execute(new String[0]);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The broadcast has no extras, so listeners learn only that more images were saved.
     */
    private void sendProgressBroadcast() {
        Intent intent = new Intent();
        Log.e("sendProgressBroadcast: ", "hello");
        intent.setAction("file.broadcast.junkCleaner.image.message");
        sendBroadcast(intent);
    }

    /**
     * Scans subfolders recursively as they appear in listFiles order. A null listing, from a
     * missing or unreadable folder, and an empty listing are both skipped.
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
                        try {
                            // Empty files are never classified. The match on .png, .jpg or .jpeg
                            // is case-sensitive and may occur anywhere in the absolute path.
                            if (file.exists() && file.length() != 0) {
                                if ((file.getAbsolutePath().contains(".png") ||
                                        file.getAbsolutePath().contains(".jpg") ||
                                        file.getAbsolutePath().contains(".jpeg"))) {

                                    // If classification or the insert throws, the catch below logs
                                    // it and the walk moves to the next file without counting this
                                    // one.
                                    int[] result = caffeMobile.predictImage(file.getAbsolutePath());
                                    Log.d("File: ", file.getAbsolutePath() + "\n");
                                    ImageModel imageModel = new ImageModel();
                                    imageModel.setPath(file.getPath());
                                    imageModel.setSize(file.length());
                                    imageModel.setChecked(false);
                                    imageModel.setName(file.getName());
                                    imageModel.setDeleted(false);
                                    // People images are stored under the tag zzzPeople and counted
                                    // as ignored. Any other label is stored directly, counted as
                                    // junk and saved under junkedCountMessage.
                                    if (tagNames[result[0]].equalsIgnoreCase("people")) {
                                        imageModel.setTag("zzzPeople");
                                        ignoredCount++;
                                        Log.e("ignoredCount: ",String.valueOf(ignoredCount));

                                    } else {
                                        imageModel.setTag(tagNames[result[0]]);
                                        junkedCount++;
                                        appPref.setValue("junkedCountMessage",junkedCount);
                                        Log.e("junkedCount: ",String.valueOf(junkedCount));

                                    }
                                    imageModel.setTrashPath(Environment.getExternalStorageDirectory() + "/WhatsAppJunkCleaner/Trash/Images");
                                    imageModel.setType("type");
                                    imageModel.setHit("false");
                                    imageModel.setLstModifiedDate("modifiedDate");
                                    imageModel.setAnalyze("Analize");
                                    imageModels.add(imageModel);
                                    dbHelper.insertImageMess(imageModel);

                                    // Example with 7 saved images: one broadcast goes out at the
                                    // 5th, and finishProcessing sends the one covering the 6th and
                                    // 7th.
                                    processedCount++;
                                    if (processedCount != 0) {
                                        if (processedCount % 5 == 0) {
                                            sendProgressBroadcast();
                                        }
                                    }
                                }
                            }
                        } catch (Exception exception) {
                            Log.e("File not processed: ", file.getAbsolutePath(), exception);
                        }
                        Log.e("scanDirectory: ", String.valueOf(processedCount));

                    }
                }

            }
        }
    }

    /**
     * A tap opens MainOptionActivity in a cleared new task. The current time, cast to int, gives
     * each PendingIntent its own request code.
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
                    .setContentText("We have successfully processed all your Messenger Image files! Tap to CLEAN.")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(intent)
                    .setSound(alarmSound)
                    .build();
        }
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The notification clears itself when tapped, and its fixed id 0 means a later notify with
        // id 0 replaces it.
        notificationManager.notify(0 /* ID of notification */, notification);

    }

    /**
     * doInBackground holds the whole walk off the main thread. onPostExecute follows on the main
     * thread once it has returned.
     */
    class ProcessMessageImagesTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return scanMessengerFolder((String[]) objects);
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
         * Walks one fixed folder under external storage and returns null, which finishProcessing
         * does not use.
         */
        protected String scanMessengerFolder(String... params) {
            File directory = new File(Environment.getExternalStorageDirectory() + "/Pictures/Messenger/");
            scanDirectory(directory);
            return null;
        }

        /**
         * The final broadcast and the notification both precede stopSelf. A later start builds a
         * new instance with reset counters.
         */
        protected void finishProcessing(String result) {
            sendProgressBroadcast();
            notifyCompletion();
            stopSelf();
        }
    }



}
