/*
 * Provides a SQLite database that ships prebuilt as an app asset instead of being built in code.
 * createDataBase checks whether the file already exists in the app's database directory and, only
 * when it is missing, copies the asset byte for byte into place. onCreate and onUpgrade do
 * nothing, so the schema and contents come entirely from that copied file. The string constants
 * hold the table and column names that go with it.
 */
package com.lorsaria.mediajunkcleaner.datalayers.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Helper extends SQLiteOpenHelper {

    /**
     * The same name is used for both the asset and the on-device file, so the asset must carry
     * exactly this name.
     */
    static final String DB_NAME = "JunkCleaner.sqlite";
    static final int DB_VERSION = 1;
    static final String VIDEO_TABLENAME = "VideoTable";
    static final String IMAGE_TABLENAME = "ImageTable";
    Context context;
    String tlbVideo = new String();
    String tlbImage = new String();

    private static final String IMAGEID = "iageId";
    private static final String IMAGEANALIZE = "imageAnalize";
    private static final String IMAGTAG = "imageTag";
    private static final String IAGEHIT = "imageHit";
    private static final String IAGETYPE = "imageType";
    private static final String IAGELASTMODIFIEDDATE = "iamageLastModifiedDate";
    private static final String IAGEFILESIZE = "imageFileSize";
    private static final String IAGEACTIONSTATUS = "imageActionStatus";
    private static final String IAGETRASHPATH = "imageTrashPath";
    private static final String IMAGPATH = "imagePath";


    private static final String VIDEOPATH = "videoPath";
    private static final String VIDEORESPONCESTATUS = "videoResponceStatus";
    private static final String VIDEOACTIONSTATUS = "videoActionStatus";
    private static final String VIDEODURATION = "videoDuration";
    private static final String VIDEOTRASHPATH = "videotrashPath";
    private static final String VIDEOFILESIZE = "videoFileSize";
    private static final String VIDEOTAG = "videoTag";
    private static final String VIDEOID = "videoId";
    private static final String VIDEOSCORE = "videoScore";
    private static final String IMAGERESTORESTATUS = "imageRestoreStatus";
    private String dbPath;
    private SQLiteDatabase db;

    public Helper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
        // Keeps the directory with a trailing slash, so dbPath + DB_NAME gives the full file path,
        // e.g. "<databases dir>/" + "JunkCleaner.sqlite".
        dbPath = context.getDatabasePath(DB_NAME).getParent() + "/";

    }

    /**
     * Copy database from assets folder to default db path (/data/data/...)
     */
    public void createDataBase() throws IOException {
        // Copies only when no file exists, so data already on the device is never overwritten by a
        // later call.
        boolean dbExist = checkDatabase();
        if (!dbExist) {
            // Opening through the helper makes sure the database directory and an empty file exist
            // before FileOutputStream writes there; the copy then overwrites that empty file.
            this.getReadableDatabase();
            try {
                copyDatabase();
            } catch (IOException e) {
                // The IOException is rethrown as an unchecked Error, so a caller that catches
                // IOException will not catch it.
                throw new Error("Error copying database");
            }
        }
    }

    private boolean checkDatabase() {
        File dbFile = new File(dbPath + DB_NAME);
        return dbFile.exists();
    }

    private void copyDatabase() throws IOException {
        InputStream mInput = context.getAssets().open(DB_NAME);
        String outFileName = dbPath + DB_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);
        // Copies in 1024-byte chunks until read returns -1. A 2500-byte asset, for example, is
        // written as 1024, 1024 and 452 bytes.
        byte[] buffer = new byte[1024];
        int length;
        while ((length = mInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        mInput.close();
    }

    private void setPath() {
        // Opens the copied file read-only into the db field, so writes through this handle fail.
        db = SQLiteDatabase.openDatabase(dbPath + DB_NAME, null,
                SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Left empty because the tables come from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }


    /**
     * Left empty, so raising DB_VERSION runs no migration here, and createDataBase will not recopy
     * because the file already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
