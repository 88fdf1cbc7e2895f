/*
 * Stores image and video records in four parallel pairs of tables (ImageTableMes/VideoTableMes,
 * ImageTableIns/VideoTableIns, ImageTableGal/VideoTableGal, ImageTablewhats/VideoTablewhats). It
 * maps ImageModel and VideoModel objects to rows and back through one process-wide instance. Each
 * pair gets the same operations: an insert that first tries to update a row found by path, tag
 * updates and deletes keyed on the id column (IMAGEId or videoId), and a read that loads the whole
 * table into a new list. Every method uses the database handle sqLiteDatabase inherited from
 * BaseDBHelper, and the reads also use the inherited query-text fields tlbImage and tlbVideo, so
 * that handle must be usable before any method here runs. The ids set by the read methods are the
 * keys the update and delete methods expect.
 */
package com.lorsaria.mediajunkcleaner.datalayers.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lorsaria.mediajunkcleaner.datalayers.model.ImageModel;
import com.lorsaria.mediajunkcleaner.datalayers.model.VideoModel;

import java.util.ArrayList;

/**
 * The constructor is private, so getInstance is the only way to get an object. Every caller
 * therefore shares one database handle and one set of inherited fields.
 */
public class DBHelper extends BaseDBHelper {

    /**
     * The single shared instance, created on the first getInstance call and never reset in this
     * class.
     */
    private static DBHelper sInstance;

    /**
     * Synchronized so that two threads calling at the same moment cannot both see null and build
     * two instances. Only the context passed on the first call is used; contexts passed on later
     * calls are ignored.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is passed down instead of the caller's own context, so the
            // long-lived singleton does not keep an activity or other short-lived context
            // reachable.
            sInstance = new DBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private DBHelper(Context context) {
        super(context);
    }


    /**
     * Adds an image to ImageTableMes, unless a row with the same path already exists. In that case
     * only that row's imageType is refreshed, and every other column keeps its stored value. For
     * example, saving /p/a.jpg twice with different tags keeps the first tag, because the second
     * call only rewrites imageType. Failures are logged and swallowed, so the caller gets no
     * signal that nothing was saved.
     */
    public void insertImageMess(ImageModel imageModel) {
        // The update and the possible insert run in one transaction, so the path check and the new
        // row commit or roll back together.
        sqLiteDatabase.beginTransaction();

        ContentValues values = new ContentValues();
        try {
            Log.e("imageModel.getPath()", imageModel.getPath());
            // At this point values holds only imageType, so the update below changes just that
            // column of any matching row.
            values.put("imageType", imageModel.getType());
            // update returns the number of rows whose imagePath matched. All of them are changed,
            // so duplicate rows for one path would all get the new type.
            long store = sqLiteDatabase.update("ImageTableMes", values, "imagePath=?", new String[]{imageModel.getPath()});
            // Zero means no stored row has this path, so a full row is built from the model. The
            // same values object is reused: imageType is already in it, and the later put of the
            // same key simply replaces it.
            if (store == 0) {
                // The boolean flags are stored by SQLite as 1 or 0. The read methods turn them
                // back into booleans by comparing with 1.
                values.put("imageRestoreStatus", imageModel.isChecked());
                values.put("imageActionStatus", imageModel.isDeleted());
                values.put("imageTrashPath", imageModel.getTrashPath());
                values.put("imageFileSize", imageModel.getSize());
                values.put("imageType", imageModel.getType());
                values.put("imageHit", imageModel.getHit());
                values.put("iamageLastModifiedDate", imageModel.getLstModifiedDate());
                values.put("imageAnalize", imageModel.getAnalyze());
                values.put("imageTag", imageModel.getTag());
                values.put("imagePath", imageModel.getPath());
                values.put("imageName", imageModel.getName());
                sqLiteDatabase.insert("ImageTableMes", null, values);
            }
            // Reached only when neither the update nor the insert threw. Without this call,
            // endTransaction would roll both back.
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("insertImageMess: ", String.valueOf(e));
            e.printStackTrace();
        } finally {
            // Runs on every path, ending the transaction whether or not it was marked successful,
            // so the handle is never left inside an open transaction.
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Sets imageTag on the ImageTableMes row whose IMAGEId equals id. It runs without a
     * transaction. An id with no row changes nothing, and the updated-row count is discarded.
     */
    public void updateImageMess(int id, String tag) {
        // The id is converted to text and passed as a bound argument, not concatenated into the
        // where clause.
        String[] selectArgs = new String[]{String.valueOf(id)};
        ContentValues values = new ContentValues();
        values.put("imageTag", tag);
        sqLiteDatabase.update("ImageTableMes", values, "IMAGEId=?", selectArgs);
    }


    /**
     * Writes videoTagValue, not videoTag, on the VideoTableMes row with this videoId. The videoTag
     * column, which the read methods load through setTag, stays as it was.
     */
    public void updateVideoMess(int id, String tagValue) {

        String[] selectArgs = new String[]{String.valueOf(id)};
        ContentValues values = new ContentValues();
        values.put("videoTagValue", tagValue);
        sqLiteDatabase.update("VideoTableMes", values, "videoId=?", selectArgs);

    }


    /**
     * Same upsert pattern as the image insert, keyed on videoPath. An existing row only gets a new
     * videoScore; a missing one is inserted with every model field. For example, a second call
     * with the same path and a changed tag value keeps the old videoTagValue and stores only the
     * new score.
     */
    public void insertVideoMess(VideoModel videoModel) {
        sqLiteDatabase.beginTransaction();


        ContentValues values = new ContentValues();
        try {
            // values starts with just videoScore, so the update below rewrites only the score of
            // rows that share this path.
            values.put("videoScore", videoModel.getScore());
            long store = sqLiteDatabase.update("VideoTableMes", values, "videoPath=?", new String[]{videoModel.getPath()});


            // No row had this path. values already holds videoScore, and the later put of the same
            // key replaces it with the same value.
            if (store == 0) {
                values.put("videoPath", videoModel.getPath());
                values.put("videoResponceStatus", videoModel.isChecked());
                values.put("videoActionStatus", videoModel.isDeleted());
                values.put("videotrashPath", videoModel.getTrashPath());
                values.put("videoFileSize", videoModel.getSize());
                values.put("videoScore", videoModel.getScore());
                values.put("videoTag", videoModel.getTag());
                values.put("videoTagValue", videoModel.getTagValue());
                values.put("videoDuration", videoModel.getVideoDuration());
                values.put("videoName", videoModel.getName());
                sqLiteDatabase.insert("VideoTableMes", null, values);


            }
            // Commits the update or insert; if an exception skipped this line, endTransaction
            // below discards the work instead.
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("insertVideoMess: ", String.valueOf(e));
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Removes the ImageTableMes rows whose IMAGEId equals id. Here the id arrives as a String,
     * unlike the int taken by the update methods. An id that matches nothing deletes nothing and
     * raises no error.
     */
    public void deleteImageMess(String id) {
        String whereClause = "IMAGEId=?";
        String[] whereArgs = new String[]{id};
        sqLiteDatabase.delete("ImageTableMes", whereClause, whereArgs);
    }

    /**
     * Deletes from VideoTableMes by videoId, with the id passed as text. A missing id leaves the
     * table unchanged.
     */
    public void deleteVideoMess(String id) {
        String whereClause = "videoId=?";
        String[] whereArgs = new String[]{id};
        sqLiteDatabase.delete("VideoTableMes", whereClause, whereArgs);
    }


    /**
     * Loads every ImageTableMes row into a new ImageModel, in the order SQLite returns them, with
     * no sorting. An empty table gives an empty list, not null. Each id comes from IMAGEId, which
     * is the key the update and delete methods above take.
     */
    public ArrayList<ImageModel> getAllImageDetailForMess() {
        // The query text is first stored in the inherited tlbImage field, which each image read
        // method overwrites with its own table's query.
        tlbImage = "SELECT * FROM ImageTableMes";
        Cursor cursor = sqLiteDatabase.rawQuery(tlbImage, null);
        ArrayList<ImageModel> imageModelArrayList = new ArrayList<ImageModel>();
        // moveToFirst returns false for an empty result, which skips the loop and leaves the list
        // empty.
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ImageModel imageModel = new ImageModel();
                // The flags were stored as 1 or 0, so only 1 becomes true and any other value
                // becomes false.
                imageModel.setChecked(cursor.getInt(cursor.getColumnIndex("imageRestoreStatus")) == 1);
                imageModel.setDeleted(cursor.getInt(cursor.getColumnIndex("imageActionStatus")) == 1);
                // String.valueOf turns a null column into the four-character text "null". So the
                // trash path is never null after loading, while the other text fields can be.
                imageModel.setTrashPath(String.valueOf(cursor.getString(cursor.getColumnIndex("imageTrashPath"))));
                imageModel.setPath(cursor.getString(cursor.getColumnIndex("imagePath")));
                // The size is read as text and parsed to a long, so the column must hold a whole
                // number. The insert methods store getSize() there.
                imageModel.setSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("imageFileSize"))));
                imageModel.setType(cursor.getString(cursor.getColumnIndex("imageType")));
                imageModel.setHit(cursor.getString(cursor.getColumnIndex("imageHit")));
                imageModel.setLstModifiedDate(cursor.getString(cursor.getColumnIndex("iamageLastModifiedDate")));
                imageModel.setAnalyze(cursor.getString(cursor.getColumnIndex("imageAnalize")));
                imageModel.setTag(cursor.getString(cursor.getColumnIndex("imageTag")));

                imageModel.setName(cursor.getString(cursor.getColumnIndex("imageName")));
                // The id column is never written by the insert methods, so this value is whatever
                // the table holds for the row.
                imageModel.setId(cursor.getInt(cursor.getColumnIndex("IMAGEId")));
                imageModelArrayList.add(imageModel);
                // Advancing at the end of each pass lets isAfterLast stop the loop once the last
                // row has been read.
                cursor.moveToNext();
            }
        }
        // The cursor is closed after reading, including when the table was empty.
        if (cursor != null) {
            cursor.close();
        }
        return imageModelArrayList;
    }

    /**
     * Same reading loop as the image version, but for VideoTableMes: each VideoModel is filled
     * from the video columns, with the id taken from videoId.
     */
    public ArrayList<VideoModel> getAllVideoDetailForMess() {


        // Overwrites the inherited tlbVideo field with this table's query, as each video read
        // method does.
        tlbVideo = "SELECT * FROM VideoTableMes";
        Cursor cursor = sqLiteDatabase.rawQuery(tlbVideo, null);
        ArrayList<VideoModel> videoModelArrayList = new ArrayList<VideoModel>();
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                VideoModel videoModel = new VideoModel();
                // videoResponceStatus holds the isChecked value that the insert stored, so
                // comparing it with 1 restores the checked flag.
                videoModel.setChecked(cursor.getInt(cursor.getColumnIndex("videoResponceStatus")) == 1);
                videoModel.setDeleted(cursor.getInt(cursor.getColumnIndex("videoActionStatus")) == 1);
                // As with images, a null trash path is loaded as the text "null" rather than as
                // null.
                videoModel.setTrashPath(String.valueOf(cursor.getString(cursor.getColumnIndex("videotrashPath"))));
                // Parsed from text, so the stored size must be a whole number.
                videoModel.setSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("videoFileSize"))));
                videoModel.setTag(cursor.getString(cursor.getColumnIndex("videoTag")));
                videoModel.setTagValue(cursor.getString(cursor.getColumnIndex("videoTagValue")));
                videoModel.setPath(cursor.getString(cursor.getColumnIndex("videoPath")));
                videoModel.setScore(cursor.getString(cursor.getColumnIndex("videoScore")));

                videoModel.setVideoDuration(cursor.getString(cursor.getColumnIndex("videoDuration")));
                videoModel.setName(cursor.getString(cursor.getColumnIndex("videoName")));
                // videoId is the key that updateVideoMess and deleteVideoMess expect.
                videoModel.setId(cursor.getInt(cursor.getColumnIndex("videoId")));
                videoModelArrayList.add(videoModel);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return videoModelArrayList;
    }


    /**
     * Same path-keyed upsert as insertImageMess, but on ImageTableIns. An existing path only gets
     * imageType rewritten; otherwise a full row is inserted. Any exception rolls back and is only
     * logged.
     */
    public void insertImageInsta(ImageModel imageModel) {
        sqLiteDatabase.beginTransaction();

        ContentValues values = new ContentValues();
        try {
            Log.e("imageModel.getPath()", imageModel.getPath());
            values.put("imageType", imageModel.getType());
            // Returns the number of matched rows; only zero leads to the insert below.
            long store = sqLiteDatabase.update("ImageTableIns", values, "imagePath=?", new String[]{imageModel.getPath()});
            if (store == 0) {
                values.put("imageRestoreStatus", imageModel.isChecked());
                values.put("imageActionStatus", imageModel.isDeleted());
                values.put("imageTrashPath", imageModel.getTrashPath());
                values.put("imageFileSize", imageModel.getSize());
                values.put("imageType", imageModel.getType());
                values.put("imageHit", imageModel.getHit());
                values.put("iamageLastModifiedDate", imageModel.getLstModifiedDate());
                values.put("imageAnalize", imageModel.getAnalyze());
                values.put("imageTag", imageModel.getTag());
                values.put("imagePath", imageModel.getPath());
                values.put("imageName", imageModel.getName());
                sqLiteDatabase.insert("ImageTableIns", null, values);
            }
            // Marks the work for commit; if it is skipped because of an exception, the finally
            // block rolls back.
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("insertImageInsta: ", String.valueOf(e));
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }


    /**
     * Sets imageTag in ImageTableIns by IMAGEId, without a transaction. A missing id is silently
     * ignored.
     */
    public void updateImageInsta(int id, String tag) {
        String[] selectArgs = new String[]{String.valueOf(id)};
        ContentValues values = new ContentValues();
        values.put("imageTag", tag);
        sqLiteDatabase.update("ImageTableIns", values, "IMAGEId=?", selectArgs);
    }

    /**
     * Writes the videoTagValue column of VideoTableIns by videoId, leaving videoTag unchanged.
     */
    public void updateVideoInsta(int id, String tagValue) {

        String[] selectArgs = new String[]{String.valueOf(id)};
        ContentValues values = new ContentValues();
        values.put("videoTagValue", tagValue);
        sqLiteDatabase.update("VideoTableIns", values, "videoId=?", selectArgs);

    }

    /**
     * VideoTableIns version of the video upsert. A known path only gets its score refreshed; an
     * unknown path is inserted in full.
     */
    public void insertVideoInsta(VideoModel videoModel) {
        sqLiteDatabase.beginTransaction();


        ContentValues values = new ContentValues();
        try {
            values.put("videoScore", videoModel.getScore());
            // values holds only videoScore at this point, so a matched row keeps all its other
            // columns.
            long store = sqLiteDatabase.update("VideoTableIns", values, "videoPath=?", new String[]{videoModel.getPath()});

            if (store == 0) {
                values.put("videoPath", videoModel.getPath());
                values.put("videoResponceStatus", videoModel.isChecked());
                values.put("videoActionStatus", videoModel.isDeleted());
                values.put("videotrashPath", videoModel.getTrashPath());
                values.put("videoFileSize", videoModel.getSize());
                values.put("videoScore", videoModel.getScore());
                values.put("videoTag", videoModel.getTag());
                values.put("videoTagValue", videoModel.getTagValue());
                values.put("videoDuration", videoModel.getVideoDuration());
                values.put("videoName", videoModel.getName());
                sqLiteDatabase.insert("VideoTableIns", null, values);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("insertVideoInsta: ", String.valueOf(e));
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Deletes from ImageTableIns by IMAGEId; no matching row means no change.
     */
    public void deleteImageInsta(String id) {
        String whereClause = "IMAGEId=?";
        String[] whereArgs = new String[]{id};
        sqLiteDatabase.delete("ImageTableIns", whereClause, whereArgs);
    }

    /**
     * Deletes from VideoTableIns by videoId; no matching row means no change.
     */
    public void deleteVideoInsta(String id) {
        String whereClause = "videoId=?";
        String[] whereArgs = new String[]{id};
        sqLiteDatabase.delete("VideoTableIns", whereClause, whereArgs);
    }


    /**
     * Reads all of ImageTableIns the same way as the ImageTableMes read. An empty table returns an
     * empty list.
     */
    public ArrayList<ImageModel> getAllImageDetailForInsta() {
        tlbImage = "SELECT * FROM ImageTableIns";
        Cursor cursor = sqLiteDatabase.rawQuery(tlbImage, null);
        ArrayList<ImageModel> imageModelArrayList = new ArrayList<ImageModel>();
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ImageModel imageModel = new ImageModel();
                imageModel.setChecked(cursor.getInt(cursor.getColumnIndex("imageRestoreStatus")) == 1);
                imageModel.setDeleted(cursor.getInt(cursor.getColumnIndex("imageActionStatus")) == 1);
                imageModel.setTrashPath(String.valueOf(cursor.getString(cursor.getColumnIndex("imageTrashPath"))));
                imageModel.setPath(cursor.getString(cursor.getColumnIndex("imagePath")));
                // Parsed from text, so a size column that is not a whole number cannot be loaded.
                imageModel.setSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("imageFileSize"))));
                imageModel.setType(cursor.getString(cursor.getColumnIndex("imageType")));
                imageModel.setHit(cursor.getString(cursor.getColumnIndex("imageHit")));
                imageModel.setLstModifiedDate(cursor.getString(cursor.getColumnIndex("iamageLastModifiedDate")));
                imageModel.setAnalyze(cursor.getString(cursor.getColumnIndex("imageAnalize")));
                imageModel.setTag(cursor.getString(cursor.getColumnIndex("imageTag")));

                imageModel.setName(cursor.getString(cursor.getColumnIndex("imageName")));
                imageModel.setId(cursor.getInt(cursor.getColumnIndex("IMAGEId")));
                imageModelArrayList.add(imageModel);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return imageModelArrayList;
    }

    /**
     * Loads every VideoTableIns row into VideoModel objects, in table order, closing the cursor
     * afterwards.
     */
    public ArrayList<VideoModel> getAllVideoDetailForInsta() {
        tlbVideo = "SELECT * FROM VideoTableIns";
        Cursor cursor = sqLiteDatabase.rawQuery(tlbVideo, null);
        ArrayList<VideoModel> videoModelArrayList = new ArrayList<VideoModel>();
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                VideoModel videoModel = new VideoModel();
                videoModel.setChecked(cursor.getInt(cursor.getColumnIndex("videoResponceStatus")) == 1);
                videoModel.setDeleted(cursor.getInt(cursor.getColumnIndex("videoActionStatus")) == 1);
                videoModel.setTrashPath(String.valueOf(cursor.getString(cursor.getColumnIndex("videotrashPath"))));
                videoModel.setSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("videoFileSize"))));
                videoModel.setTag(cursor.getString(cursor.getColumnIndex("videoTag")));
                videoModel.setTagValue(cursor.getString(cursor.getColumnIndex("videoTagValue")));
                videoModel.setPath(cursor.getString(cursor.getColumnIndex("videoPath")));
                videoModel.setScore(cursor.getString(cursor.getColumnIndex("videoScore")));

                videoModel.setVideoDuration(cursor.getString(cursor.getColumnIndex("videoDuration")));
                videoModel.setName(cursor.getString(cursor.getColumnIndex("videoName")));
                videoModel.setId(cursor.getInt(cursor.getColumnIndex("videoId")));
                videoModelArrayList.add(videoModel);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return videoModelArrayList;
    }


    /**
     * Upsert into ImageTableGal keyed on imagePath. As in the other image inserts, a repeated path
     * changes only imageType, so the flags, tag and size saved by the first call remain.
     */
    public void insertImageGel(ImageModel imageModel) {
        sqLiteDatabase.beginTransaction();

        ContentValues values = new ContentValues();
        try {
            Log.e("imageModel.getPath()", imageModel.getPath());
            values.put("imageType", imageModel.getType());
            // The update sets only imageType; a non-zero result means the path was already stored
            // and nothing is inserted.
            long store = sqLiteDatabase.update("ImageTableGal", values, "imagePath=?", new String[]{imageModel.getPath()});
            if (store == 0) {
                values.put("imageRestoreStatus", imageModel.isChecked());
                values.put("imageActionStatus", imageModel.isDeleted());
                values.put("imageTrashPath", imageModel.getTrashPath());
                values.put("imageFileSize", imageModel.getSize());
                values.put("imageType", imageModel.getType());
                values.put("imageHit", imageModel.getHit());
                values.put("iamageLastModifiedDate", imageModel.getLstModifiedDate());
                values.put("imageAnalize", imageModel.getAnalyze());
                values.put("imageTag", imageModel.getTag());
                values.put("imagePath", imageModel.getPath());
                values.put("imageName", imageModel.getName());
                sqLiteDatabase.insert("ImageTableGal", null, values);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("insertImageGel: ", String.valueOf(e));
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }


    /**
     * Sets imageTag in ImageTableGal by IMAGEId, without a transaction.
     */
    public void updateImageGel(int id, String tag) {
        String[] selectArgs = new String[]{String.valueOf(id)};
        ContentValues values = new ContentValues();
        values.put("imageTag", tag);
        sqLiteDatabase.update("ImageTableGal", values, "IMAGEId=?", selectArgs);
    }


    /**
     * Writes videoTagValue, not videoTag, on the VideoTableGal row with this videoId.
     */
    public void updateVideoGel(int id, String tagValue) {

        String[] selectArgs = new String[]{String.valueOf(id)};
        ContentValues values = new ContentValues();
        values.put("videoTagValue", tagValue);
        sqLiteDatabase.update("VideoTableGal", values, "videoId=?", selectArgs);

    }

    /**
     * VideoTableGal upsert by videoPath. A matched row only gets its videoScore rewritten; a new
     * path is inserted with every field.
     */
    public void insertVideoGel(VideoModel videoModel) {
        sqLiteDatabase.beginTransaction();


        ContentValues values = new ContentValues();
        try {
            values.put("videoScore", videoModel.getScore());
            // The number of rows updated decides whether a new row is inserted: zero means the
            // path is not stored yet.
            long store = sqLiteDatabase.update("VideoTableGal", values, "videoPath=?", new String[]{videoModel.getPath()});
            if (store == 0) {
                values.put("videoPath", videoModel.getPath());
                values.put("videoResponceStatus", videoModel.isChecked());
                values.put("videoActionStatus", videoModel.isDeleted());
                values.put("videotrashPath", videoModel.getTrashPath());
                values.put("videoFileSize", videoModel.getSize());
                values.put("videoScore", videoModel.getScore());
                values.put("videoTag", videoModel.getTag());
                values.put("videoTagValue", videoModel.getTagValue());
                values.put("videoDuration", videoModel.getVideoDuration());
                values.put("videoName", videoModel.getName());
                sqLiteDatabase.insert("VideoTableGal", null, values);


            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("insertVideoGel: ", String.valueOf(e));
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Deletes from ImageTableGal by IMAGEId; an unknown id changes nothing.
     */
    public void deleteImageGel(String id) {
        String whereClause = "IMAGEId=?";
        String[] whereArgs = new String[]{id};
        sqLiteDatabase.delete("ImageTableGal", whereClause, whereArgs);
    }

    /**
     * Deletes from VideoTableGal by videoId; an unknown id changes nothing.
     */
    public void deleteVideoGel(String id) {
        String whereClause = "videoId=?";
        String[] whereArgs = new String[]{id};
        sqLiteDatabase.delete("VideoTableGal", whereClause, whereArgs);
    }


    /**
     * Reads all of ImageTableGal into new ImageModel objects. Flags come back as true only when
     * stored as 1.
     */
    public ArrayList<ImageModel> getAllImageDetailForGel() {
        tlbImage = "SELECT * FROM ImageTableGal";
        Cursor cursor = sqLiteDatabase.rawQuery(tlbImage, null);
        ArrayList<ImageModel> imageModelArrayList = new ArrayList<ImageModel>();
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ImageModel imageModel = new ImageModel();
                imageModel.setChecked(cursor.getInt(cursor.getColumnIndex("imageRestoreStatus")) == 1);
                imageModel.setDeleted(cursor.getInt(cursor.getColumnIndex("imageActionStatus")) == 1);
                imageModel.setTrashPath(String.valueOf(cursor.getString(cursor.getColumnIndex("imageTrashPath"))));
                imageModel.setPath(cursor.getString(cursor.getColumnIndex("imagePath")));
                imageModel.setSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("imageFileSize"))));
                imageModel.setType(cursor.getString(cursor.getColumnIndex("imageType")));
                imageModel.setHit(cursor.getString(cursor.getColumnIndex("imageHit")));
                imageModel.setLstModifiedDate(cursor.getString(cursor.getColumnIndex("iamageLastModifiedDate")));
                imageModel.setAnalyze(cursor.getString(cursor.getColumnIndex("imageAnalize")));
                imageModel.setTag(cursor.getString(cursor.getColumnIndex("imageTag")));
                imageModel.setName(cursor.getString(cursor.getColumnIndex("imageName")));
                imageModel.setId(cursor.getInt(cursor.getColumnIndex("IMAGEId")));
                imageModelArrayList.add(imageModel);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return imageModelArrayList;
    }

    /**
     * Reads all of VideoTableGal into new VideoModel objects, keyed by videoId for the update and
     * delete methods.
     */
    public ArrayList<VideoModel> getAllVideoDetailForGel() {


        tlbVideo = "SELECT * FROM VideoTableGal";
        Cursor cursor = sqLiteDatabase.rawQuery(tlbVideo, null);
        ArrayList<VideoModel> videoModelArrayList = new ArrayList<VideoModel>();
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                VideoModel videoModel = new VideoModel();
                videoModel.setChecked(cursor.getInt(cursor.getColumnIndex("videoResponceStatus")) == 1);
                videoModel.setDeleted(cursor.getInt(cursor.getColumnIndex("videoActionStatus")) == 1);
                videoModel.setTrashPath(String.valueOf(cursor.getString(cursor.getColumnIndex("videotrashPath"))));
                videoModel.setSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("videoFileSize"))));
                videoModel.setTag(cursor.getString(cursor.getColumnIndex("videoTag")));
                videoModel.setTagValue(cursor.getString(cursor.getColumnIndex("videoTagValue")));
                videoModel.setPath(cursor.getString(cursor.getColumnIndex("videoPath")));
                videoModel.setScore(cursor.getString(cursor.getColumnIndex("videoScore")));

                videoModel.setVideoDuration(cursor.getString(cursor.getColumnIndex("videoDuration")));
                videoModel.setName(cursor.getString(cursor.getColumnIndex("videoName")));
                videoModel.setId(cursor.getInt(cursor.getColumnIndex("videoId")));
                videoModelArrayList.add(videoModel);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return videoModelArrayList;
    }


    /**
     * Upsert into ImageTablewhats by imagePath. Unlike the other image inserts, this one puts no
     * imageActionStatus value, so that column of a new row is left to whatever the table supplies,
     * and the read method compares it with 1 as usual.
     */
    public void insertImageWhats(ImageModel imageModel) {
        sqLiteDatabase.beginTransaction();

        ContentValues values = new ContentValues();
        try {
            Log.e("imageModel.getPath()", imageModel.getPath());
            values.put("imageType", imageModel.getType());
            // The update sets only imageType; rows already stored under this path keep their tag,
            // flags and size.
            long store = sqLiteDatabase.update("ImageTablewhats", values, "imagePath=?", new String[]{imageModel.getPath()});
            if (store == 0) {
                values.put("imageRestoreStatus", imageModel.isChecked());
                values.put("imageTrashPath", imageModel.getTrashPath());
                values.put("imageFileSize", imageModel.getSize());
                values.put("imageType", imageModel.getType());
                values.put("imageHit", imageModel.getHit());
                values.put("iamageLastModifiedDate", imageModel.getLstModifiedDate());
                values.put("imageAnalize", imageModel.getAnalyze());
                values.put("imageTag", imageModel.getTag());
                values.put("imagePath", imageModel.getPath());
                values.put("imageName", imageModel.getName());
                sqLiteDatabase.insert("ImageTablewhats", null, values);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("insertImageWhats: ", String.valueOf(e));
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }


    /**
     * Sets imageTag in ImageTablewhats by IMAGEId, without a transaction.
     */
    public void updateImageWhats(int id, String tag) {

        String[] selectArgs = new String[]{String.valueOf(id)};
        ContentValues values = new ContentValues();
        values.put("imageTag", tag);
        sqLiteDatabase.update("ImageTablewhats", values, "IMAGEId=?", selectArgs);

    }

    /**
     * Stores checked in imageRestoreStatus, the column the read method turns back into the model's
     * checked flag, as 1 for true and 0 for false. For example, id 7 with false sets that row to
     * 0, so the next getAllImageDetailForWhatsapp returns it with checked false.
     */
    public void updateImageWhatsChecked(int id, boolean checked) {

        String[] selectArgs = new String[]{String.valueOf(id)};
        ContentValues values = new ContentValues();
        values.put("imageRestoreStatus", checked);
        sqLiteDatabase.update("ImageTablewhats", values, "IMAGEId=?", selectArgs);

    }

    /**
     * Writes videoTagValue on the VideoTablewhats row with this videoId; videoTag is left as it
     * was.
     */
    public void updateVideoWhats(int id, String tagValue) {
        String[] selectArgs = new String[]{String.valueOf(id)};
        ContentValues values = new ContentValues();
        values.put("videoTagValue", tagValue);
        sqLiteDatabase.update("VideoTablewhats", values, "videoId=?", selectArgs);
    }


    /**
     * VideoTablewhats upsert by videoPath. A repeated path only refreshes videoScore, so the tag
     * value, flags and duration from the first call remain.
     */
    public void insertVideoWhats(VideoModel videoModel) {
        sqLiteDatabase.beginTransaction();


        ContentValues values = new ContentValues();
        try {
            values.put("videoScore", videoModel.getScore());
            // values holds only videoScore here; an update count of zero triggers the full insert.
            long store = sqLiteDatabase.update("VideoTablewhats", values, "videoPath=?", new String[]{videoModel.getPath()});
            if (store == 0) {
                values.put("videoPath", videoModel.getPath());
                values.put("videoResponceStatus", videoModel.isChecked());
                values.put("videoActionStatus", videoModel.isDeleted());
                values.put("videotrashPath", videoModel.getTrashPath());
                values.put("videoFileSize", videoModel.getSize());
                values.put("videoScore", videoModel.getScore());
                values.put("videoTag", videoModel.getTag());
                values.put("videoTagValue", videoModel.getTagValue());
                values.put("videoDuration", videoModel.getVideoDuration());
                values.put("videoName", videoModel.getName());
                sqLiteDatabase.insert("VideoTablewhats", null, values);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("insertVideoWhats: ", String.valueOf(e));
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Deletes from ImageTablewhats by IMAGEId; an unknown id changes nothing.
     */
    public void deleteImageWhats(String id) {

        String whereClause = "IMAGEId=?";
        String[] whereArgs = new String[]{id};
        sqLiteDatabase.delete("ImageTablewhats", whereClause, whereArgs);

    }

    /**
     * Deletes from VideoTablewhats by videoId; an unknown id changes nothing.
     */
    public void deleteVideoWhats(String id) {

        String whereClause = "videoId=?";
        String[] whereArgs = new String[]{id};
        sqLiteDatabase.delete("VideoTablewhats", whereClause, whereArgs);
    }


    /**
     * Reads all of ImageTablewhats. Here the checked flag reflects both the insert and any later
     * updateImageWhatsChecked call, since both write imageRestoreStatus.
     */
    public ArrayList<ImageModel> getAllImageDetailForWhatsapp() {
        tlbImage = "SELECT * FROM ImageTablewhats";
        Cursor cursor = sqLiteDatabase.rawQuery(tlbImage, null);
        ArrayList<ImageModel> imageModelArrayList = new ArrayList<ImageModel>();
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ImageModel imageModel = new ImageModel();
                imageModel.setChecked(cursor.getInt(cursor.getColumnIndex("imageRestoreStatus")) == 1);
                imageModel.setDeleted(cursor.getInt(cursor.getColumnIndex("imageActionStatus")) == 1);
                imageModel.setTrashPath(String.valueOf(cursor.getString(cursor.getColumnIndex("imageTrashPath"))));
                imageModel.setPath(cursor.getString(cursor.getColumnIndex("imagePath")));
                imageModel.setSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("imageFileSize"))));
                imageModel.setType(cursor.getString(cursor.getColumnIndex("imageType")));
                imageModel.setHit(cursor.getString(cursor.getColumnIndex("imageHit")));
                imageModel.setLstModifiedDate(cursor.getString(cursor.getColumnIndex("iamageLastModifiedDate")));
                imageModel.setAnalyze(cursor.getString(cursor.getColumnIndex("imageAnalize")));
                imageModel.setTag(cursor.getString(cursor.getColumnIndex("imageTag")));
                imageModel.setName(cursor.getString(cursor.getColumnIndex("imageName")));
                imageModel.setId(cursor.getInt(cursor.getColumnIndex("IMAGEId")));
                imageModelArrayList.add(imageModel);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return imageModelArrayList;
    }

    /**
     * Reads all of VideoTablewhats into VideoModel objects. An empty table gives an empty list,
     * and the cursor is closed in either case.
     */
    public ArrayList<VideoModel> getAllVideoDetailForWhats() {


        tlbVideo = "SELECT * FROM VideoTablewhats";
        Cursor cursor = sqLiteDatabase.rawQuery(tlbVideo, null);
        ArrayList<VideoModel> videoModelArrayList = new ArrayList<VideoModel>();
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                VideoModel videoModel = new VideoModel();
                videoModel.setChecked(cursor.getInt(cursor.getColumnIndex("videoResponceStatus")) == 1);
                videoModel.setDeleted(cursor.getInt(cursor.getColumnIndex("videoActionStatus")) == 1);
                videoModel.setTrashPath(String.valueOf(cursor.getString(cursor.getColumnIndex("videotrashPath"))));
                videoModel.setSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("videoFileSize"))));
                videoModel.setTag(cursor.getString(cursor.getColumnIndex("videoTag")));
                videoModel.setTagValue(cursor.getString(cursor.getColumnIndex("videoTagValue")));
                videoModel.setPath(cursor.getString(cursor.getColumnIndex("videoPath")));
                videoModel.setScore(cursor.getString(cursor.getColumnIndex("videoScore")));

                videoModel.setVideoDuration(cursor.getString(cursor.getColumnIndex("videoDuration")));
                videoModel.setName(cursor.getString(cursor.getColumnIndex("videoName")));
                videoModel.setId(cursor.getInt(cursor.getColumnIndex("videoId")));
                videoModelArrayList.add(videoModel);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return videoModelArrayList;
    }


}
