/*
 * Keeps the user's favourite videos in a single SQLite table with one row per video, keyed by its
 * id. addFavouriteStatus inserts a row with the favourite flag set, and checkFavourite looks for
 * that row. getAllFavouriteStatus reads every row but returns only those whose downloaded file is
 * still on external storage, deleting the rest as it goes. Raising the schema version drops the
 * table, so every saved favourite is lost.
 */
package com.raldefen.romanticvideostatus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.raldefen.romanticvideostatus.model.ModelVideoList;

import java.io.File;
import java.util.ArrayList;

public class Database extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 8;

    // Database Name
    private static final String DATABASE_NAME = "PandeVideoStatus";
    // Bookmark table name
    private static final String TABLE_BOOKMARK = "bookmark";

    /**
     * Used as the INTEGER PRIMARY KEY, so each video id can appear at most once in the table.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";


    private static final String KEY_IMAGE_URL = "imgurl";
    private static final String KEY_VIDEO_URL = "videourl";
    private static final String KEY_TAG = "tag";
    private static final String KEY_DOWNLOAD = "downloads";
    private static final String KEY_VIEW = "view";
    private static final String KEY_SHARE = "share";
    private static final String KEY_STATUS = "status";
    private static final String KEY_DATE_TIME = "datetime";

    private static final String KEY_IS_FAVOURITE = "is_fav";


    // Bookmark table create statement
    private static final String CREATE_TABLE_BOOKMARK = "CREATE TABLE " + TABLE_BOOKMARK
            + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_NAME + " TEXT,"
            + KEY_IMAGE_URL + " TEXT,"
            + KEY_VIDEO_URL + " TEXT,"
            + KEY_TAG + " TEXT,"
            + KEY_DOWNLOAD + " TEXT,"
            + KEY_VIEW + " TEXT,"
            + KEY_SHARE + " TEXT,"
            + KEY_STATUS + " TEXT,"
            + KEY_DATE_TIME + " TEXT,"
            + KEY_IS_FAVOURITE + " TEXT" + ")";

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, and again from onUpgrade after the
        // drop.
        db.execSQL(CREATE_TABLE_BOOKMARK);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKMARK);

        // create new tables
        onCreate(db);
    }

    /**
     * Copies each model field into the column of the same meaning; the id column has INTEGER
     * affinity, so a numeric id string is stored as an integer. SQLiteDatabase.insert returns -1
     * instead of throwing when the id already exists, which leaves the earlier row unchanged.
     */
    public void addFavouriteStatus(ModelVideoList videoList) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, videoList.getId());
        values.put(KEY_NAME, videoList.getName());
        values.put(KEY_IMAGE_URL, videoList.getImgurl());
        values.put(KEY_VIDEO_URL, videoList.getVideourl());
        values.put(KEY_TAG, videoList.getTag());
        values.put(KEY_DOWNLOAD, videoList.getDownloads());
        values.put(KEY_VIEW, videoList.getView());
        values.put(KEY_SHARE, videoList.getShare());
        values.put(KEY_STATUS, videoList.getStatus());
        values.put(KEY_DATE_TIME, videoList.getDatetime());
        // Stored as the text "1"; checkFavourite's is_fav=1 still matches, because SQLite applies
        // the column's TEXT affinity to the literal before comparing.
        values.put(KEY_IS_FAVOURITE, "1");

        // Inserting Row
        db.insert(TABLE_BOOKMARK, null, values);

        db.close(); // Closing database connection
    }

    /* getting all favourite videos; entries whose downloaded file is gone are deleted */
    public synchronized ArrayList<ModelVideoList> getAllFavouriteStatus(Context context) {
        ArrayList<ModelVideoList> playlist = new ArrayList<ModelVideoList>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_BOOKMARK;

        // A writable handle is needed because rows whose file is missing are deleted inside the
        // loop.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                ModelVideoList video = new ModelVideoList();
                video.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                video.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                video.setImgurl(cursor.getString(cursor.getColumnIndex(KEY_IMAGE_URL)));
                video.setVideourl(cursor.getString(cursor.getColumnIndex(KEY_VIDEO_URL)));
                video.setTag(cursor.getString(cursor.getColumnIndex(KEY_TAG)));
                video.setDownloads(cursor.getString(cursor.getColumnIndex(KEY_DOWNLOAD)));
                video.setView(cursor.getString(cursor.getColumnIndex(KEY_VIEW)));
                video.setShare(cursor.getString(cursor.getColumnIndex(KEY_SHARE)));
                video.setStatus(cursor.getString(cursor.getColumnIndex(KEY_STATUS)));
                video.setDatetime(cursor.getString(cursor.getColumnIndex(KEY_DATE_TIME)));
                // Example: a videourl ending in "videos/clip.mp4" gives fileName "clip.mp4" and
                // the extension ".mp4", so the file checked is Video/VideoStatus/<name>.mp4 under
                // the external storage root.
                String fileName = getfilename(video.getVideourl());
                File file2 = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/" + video.getName() + fileName.substring(fileName.lastIndexOf(".")));
                // A missing file removes the favourite for good, so after this call the table and
                // the returned list hold the same videos.
                if (file2.exists()) {
                    playlist.add(video);
                    // The same scan request is issued in both branches, with no MIME types and no
                    // completion callback.
                    MediaScannerConnection.scanFile(context, new String[]{"123"}, null, null);
                } else {
                    deleteFavouriteStatus(video.getId());
                    MediaScannerConnection.scanFile(context, new String[]{"123"}, null, null);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();


        // return favourite list
        return playlist;
    }


    /**
     * Takes a readable handle first and returns false for a null id without running any query;
     * otherwise it needs a row with both the given id and the favourite flag.
     */
    public Boolean checkFavourite(String id) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        if (id == null) {
            return false;
        }
        String selectQuery = "SELECT  * FROM " + TABLE_BOOKMARK + " where " + KEY_ID
                + "=? and " + KEY_IS_FAVOURITE + "=1";

        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{id});
        // Any row at all counts as a favourite; the cursor is closed on both paths before
        // returning.
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }


    // Deleting single bookmark
    public void deleteFavouriteStatus(String id) {
        // Shares the helper's writable connection with getAllFavouriteStatus, which calls this
        // while its cursor is still open. A null id is turned into the text "null" by
        // String.valueOf.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_BOOKMARK, KEY_ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Returns the text after the last "/", for example "clip.mp4" for "videos/clip.mp4". A url
     * with no slash is returned whole, because lastIndexOf gives -1. A url of four characters or
     * fewer gives "".
     */
    String getfilename(String url) {
        if (url.length() > 4) {
            try {
                return url.substring(url.lastIndexOf("/") + 1);
            } catch (Exception e) {
            }
        }
        return "";
    }

}
