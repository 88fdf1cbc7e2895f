/*
 * Defines the SQLite database for the cleaner, with eight tables: one image table and one video
 * table for each of the sources Whats, Insta, Message and Gallery. Every image table has the same
 * columns, and so does every video table. The constructor opens the database for writing right
 * away, so on first use the framework runs onCreate, which builds all eight tables. The
 * column-name constants are public so that other classes can build queries with them, while the
 * table names are package-private. onUpgrade is empty.
 */
package com.lorsaria.mediajunkcleaner.datalayers.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BaseDBHelper extends SQLiteOpenHelper {

    /**
     * Name of the database file that the framework creates in the app's database directory.
     */
    static final String DB_NAME = "JunkCleaner.sqlite";
    /**
     * Passed to the base class; only a higher number makes the framework call onUpgrade, which
     * does nothing here, so existing tables would keep their old columns.
     */
    static final int DB_VERSION = 1;
    /**
     * Each source has a pair of tables, and the video and image statements for a source differ
     * only in the table name.
     */
    static final String VIDEO_TABLENAME_Whats = "VideoTablewhats";
    static final String IMAGE_TABLENAME_Whats = "ImageTablewhats";
    static final String VIDEO_TABLENAME_Gallery = "VideoTableGal";
    static final String IMAGE_TABLENAME_Gallery = "ImageTableGal";
    static final String VIDEO_TABLENAME_Insta = "VideoTableIns";
    static final String IMAGE_TABLENAME_Insta = "ImageTableIns";
    static final String VIDEO_TABLENAME_Message = "VideoTableMes";
    static final String IMAGE_TABLENAME_Message = "ImageTableMes";


    /**
     * Hold the most recent CREATE statement built in onCreate and are overwritten for each table,
     * so after onCreate they hold the Gallery statements. If the file already existed, onCreate
     * does not run and they stay empty strings.
     */
    public String tlbVideo = new String();
    public String tlbImage = new String();
    /**
     * Writable handle opened once in the constructor and kept for the life of this helper.
     */
    SQLiteDatabase sqLiteDatabase;
    //IMAGEID
    public static final String IMAGEID = "IMAGEId";
    public static final String IMAGEANALIZE = "imageAnalize";
    public static final String IMAGERESTORESTATUS = "imageRestoreStatus";
    public static final String IMAGTAG = "imageTag";
    public static final String IMAGEHIT = "imageHit";
    public static final String IMAGETYPE = "imageType";
    /**
     * The stored column name is this literal string, which does not match the field name, so
     * queries must use the constant rather than retyping the name.
     */
    public static final String IMAGELASTMODIFIEDDATE = "iamageLastModifiedDate";
    public static final String IMAGEFILESIZE = "imageFileSize";
    public static final String IMAGEACTIONSTATUS = "imageActionStatus";
    public static final String IMAGETRASHPATH = "imageTrashPath";
    public static final String IMAGPATH = "imagePath";


    //VIDEOID
    public static final String VIDEOPATH = "videoPath";
    /**
     * Every video column except the id and the two numeric ones is stored as text, so status, tag
     * and duration values are compared as strings in SQL.
     */
    public static final String VIDEORESPONCESTATUS = "videoResponceStatus";
    public static final String VIDEOACTIONSTATUS = "videoActionStatus";
    public static final String VIDEODURATION = "videoDuration";
    public static final String VIDEOTRASHPATH = "videotrashPath";
    public static final String VIDEOFILESIZE = "videoFileSize";
    public static final String VIDEOTAG = "videoTag";
    public static final String VIDEOID = "videoId";
    public static final String VIDEOSCORE = "videoScore";
    public static final String VIDEOTAGVALUE = "videoTagValue";
    public static final String VIDEONAME = "videoName";

    //imagname
    public static final String IMAGNAME = "imageName";


    /**
     * Opens the database at once rather than waiting for first use.
     */
    public BaseDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // If the file does not exist yet, getWritableDatabase creates it and runs onCreate inside
        // a transaction before returning. It can throw SQLiteException if the database cannot be
        // opened for writing.
        sqLiteDatabase = getWritableDatabase();
    }

    //onCreate Create table
    @Override
    public void onCreate(SQLiteDatabase db) {
        // With AUTOINCREMENT, SQLite gives each new row an id larger than any it has used before
        // and never reuses ids after deletes. File size and analyze flag are integer columns,
        // while the date is text.
        tlbImage = "CREATE TABLE " + IMAGE_TABLENAME_Whats + "(" + IMAGEID + " integer primary key  autoincrement," + IMAGERESTORESTATUS + " text," + IMAGEACTIONSTATUS + " text," + IMAGETRASHPATH + " text," + IMAGEFILESIZE + " integer," + IMAGETYPE + " text," + IMAGEHIT + " text," + IMAGELASTMODIFIEDDATE + " text," + IMAGEANALIZE + " integer," + IMAGTAG + " text," + IMAGNAME + " text," + IMAGPATH + " text)";
        // execSQL would throw if the table already existed, but onCreate only runs for a new file.
        db.execSQL(tlbImage);

        tlbVideo = "CREATE TABLE " + VIDEO_TABLENAME_Whats + "(" + VIDEOID + " integer primary key  autoincrement," + VIDEOPATH + " text," + VIDEORESPONCESTATUS + " text," + VIDEOACTIONSTATUS + " text," + VIDEOTRASHPATH + " text," + VIDEOFILESIZE + " integer," + VIDEOSCORE + " integer," + VIDEOTAG + " text," + VIDEOTAGVALUE + " text," + VIDEONAME + " text," + VIDEODURATION + " text)";
        db.execSQL(tlbVideo);

        tlbImage = "CREATE TABLE " + IMAGE_TABLENAME_Insta + "(" + IMAGEID + " integer primary key  autoincrement," + IMAGERESTORESTATUS + " text," + IMAGEACTIONSTATUS + " text," + IMAGETRASHPATH + " text," + IMAGEFILESIZE + " integer," + IMAGETYPE + " text," + IMAGEHIT + " text," + IMAGELASTMODIFIEDDATE + " text," + IMAGEANALIZE + " integer," + IMAGTAG + " text," + IMAGNAME + " text," + IMAGPATH + " text)";
        db.execSQL(tlbImage);

        tlbVideo = "CREATE TABLE " + VIDEO_TABLENAME_Insta + "(" + VIDEOID + " integer primary key  autoincrement," + VIDEOPATH + " text," + VIDEORESPONCESTATUS + " text," + VIDEOACTIONSTATUS + " text," + VIDEOTRASHPATH + " text," + VIDEOFILESIZE + " integer," + VIDEOSCORE + " integer," + VIDEOTAG + " text," + VIDEOTAGVALUE + " text," + VIDEONAME + " text," + VIDEODURATION + " text)";
        db.execSQL(tlbVideo);

        tlbImage = "CREATE TABLE " + IMAGE_TABLENAME_Message + "(" + IMAGEID + " integer primary key  autoincrement," + IMAGERESTORESTATUS + " text," + IMAGEACTIONSTATUS + " text," + IMAGETRASHPATH + " text," + IMAGEFILESIZE + " integer," + IMAGETYPE + " text," + IMAGEHIT + " text," + IMAGELASTMODIFIEDDATE + " text," + IMAGEANALIZE + " integer," + IMAGTAG + " text," + IMAGNAME + " text," + IMAGPATH + " text)";
        db.execSQL(tlbImage);

        tlbVideo = "CREATE TABLE " + VIDEO_TABLENAME_Message + "(" + VIDEOID + " integer primary key  autoincrement," + VIDEOPATH + " text," + VIDEORESPONCESTATUS + " text," + VIDEOACTIONSTATUS + " text," + VIDEOTRASHPATH + " text," + VIDEOFILESIZE + " integer," + VIDEOSCORE + " integer," + VIDEOTAG + " text," + VIDEOTAGVALUE + " text," + VIDEONAME + " text," + VIDEODURATION + " text)";
        db.execSQL(tlbVideo);

        tlbImage = "CREATE TABLE " + IMAGE_TABLENAME_Gallery + "(" + IMAGEID + " integer primary key  autoincrement," + IMAGERESTORESTATUS + " text," + IMAGEACTIONSTATUS + " text," + IMAGETRASHPATH + " text," + IMAGEFILESIZE + " integer," + IMAGETYPE + " text," + IMAGEHIT + " text," + IMAGELASTMODIFIEDDATE + " text," + IMAGEANALIZE + " integer," + IMAGTAG + " text," + IMAGNAME + " text," + IMAGPATH + " text)";
        db.execSQL(tlbImage);

        tlbVideo = "CREATE TABLE " + VIDEO_TABLENAME_Gallery + "(" + VIDEOID + " integer primary key  autoincrement," + VIDEOPATH + " text," + VIDEORESPONCESTATUS + " text," + VIDEOACTIONSTATUS + " text," + VIDEOTRASHPATH + " text," + VIDEOFILESIZE + " integer," + VIDEOSCORE + " integer," + VIDEOTAG + " text," + VIDEOTAGVALUE + " text," + VIDEONAME + " text," + VIDEODURATION + " text)";
        db.execSQL(tlbVideo);
    }

    /**
     * Never called while DB_VERSION stays 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
