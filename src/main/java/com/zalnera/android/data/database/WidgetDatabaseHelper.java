/*
 * Stores the widget's channel list and a cache of downloaded image bytes in two SQLite tables,
 * reached through one shared instance that borrows its database from DBOpenHelper. Channel rows
 * are written with insert(ChannelInfo) and read back a page at a time by query, which looks up
 * each row's slot image in the image table. Image reads refresh a row's last_date timestamp, and
 * image writes evict the row with the oldest last_date once the cache reaches its limit, so the
 * cache behaves as least-recently-used. The static onCreate, onUpgrade and dropTable calls take
 * the database from the open helper and manage both tables' schema.
 */
package com.zalnera.android.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalnera.android.data.model.ChannelInfo;
import com.zalnera.android.data.model.ChannelInfoEx;
import com.zalnera.android.util.LogUtils;

import java.util.ArrayList;

/**
* @ClassName: WidgetDatabaseHelper
* @Description: 数据访问类
*/

public class WidgetDatabaseHelper {

    /**
     * Holds one row per channel; the rows have no ordering column, so query pages through them in
     * whatever order SQLite returns them.
     */
    private static final String TABLE_CHANNEL_INFO = "widget_channel_info";
    /**
     * Image cache keyed by url, with last_date in milliseconds driving eviction in insert(String,
     * byte[]).
     */
    private static final String TABLE_IMAGE = "widget_image";

    private static final String COLUMN_VID = "vid";
    private static final String COLUMN_PLAYCODE = "playCode";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_CATALOG = "catalog";
    private static final String COLUMN_DIRECTOR = "director";
    private static final String COLUMN_ACT = "act";
    private static final String COLUMN_YEAR = "year";
    private static final String COLUMN_AREA = "area";
    private static final String COLUMN_IMGURL = "imgurl";
    private static final String COLUMN_SLOTURL = "sloturl";
    private static final String COLUMN_STATE = "state";
    private static final String COLUMN_MARK = "mark";
    private static final String COLUMN_DURATION = "duration";

    private static final String COLUMN_IMAGE_URL = "url";
    private static final String COLUMN_IMAGE_DATA = "data";
    private static final String COLUMN_IMAGE_DATE = "last_date";

    /**
     * Created once by getInstance and kept for the life of the process.
     */
    private static WidgetDatabaseHelper instance;
    private DBOpenHelper dbOpenHelper;
    private Context mContext;

    /**
     * Row count at which insert(String, byte[]) deletes the oldest image; after an insert that
     * brings the table to 50 rows, one is removed, leaving 49.
     */
    private final static int IMAGE_MAX_COUNT = 50;

    private WidgetDatabaseHelper(Context context) {
        mContext = context;
        dbOpenHelper = DBOpenHelper.getInstance(mContext);
    }

    /**
     * Synchronized so concurrent first calls build a single instance; the context passed on the
     * first call is kept and later contexts are ignored.
     */
    public synchronized static WidgetDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WidgetDatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Empties only the channel table and returns the number of rows deleted; cached images stay.
     */
    public int clear() {
        SQLiteDatabase mDb = dbOpenHelper.getWritableDatabase();
        return mDb.delete(TABLE_CHANNEL_INFO, null, null);
    }

    /**
     * Returns null for a null or empty url or when no row matches. On a hit it also calls
     * updateDate, so every read counts as a use and moves the image away from eviction.
     */
    public byte[] queryImage(String url) {

        if (TextUtils.isEmpty(url))
            return null;
        byte[] data = null;
        SQLiteDatabase mDb = dbOpenHelper.getWritableDatabase();
        Cursor mCursor = mDb.query(TABLE_IMAGE, null, COLUMN_IMAGE_URL + "=?",
                new String[] {url}, null, null, null);
        try {
            if (mCursor != null && mCursor.moveToFirst()) {
                int column_data = mCursor.getColumnIndexOrThrow(COLUMN_IMAGE_DATA);
                data = mCursor.getBlob(column_data);
                updateDate(url);
            }
        } finally {
            if (mCursor != null)
                mCursor.close();
        }
        return data;
    }

    public int updateDate(String url) {
        SQLiteDatabase mDb = dbOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_IMAGE_DATE, System.currentTimeMillis());
        // Returns the number of rows changed, which is 0 when the url is not cached.
        return mDb.update(TABLE_IMAGE, contentValues, COLUMN_IMAGE_URL + "=?",
                new String[] {url});
    }

    /**
     * Updates the row if the url is already cached, otherwise inserts a new one; both paths stamp
     * last_date with the current time.
     */
    public void insert(String url, byte[] data) {

        SQLiteDatabase mDb = dbOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_IMAGE_URL, url);
        contentValues.put(COLUMN_IMAGE_DATA, data);
        contentValues.put(COLUMN_IMAGE_DATE, System.currentTimeMillis());
        // This lookup is only an existence check, but through queryImage it also writes a new
        // last_date before the update below.
        byte[] imageData = queryImage(url);
        if (imageData != null) {
            mDb.update(TABLE_IMAGE, contentValues, COLUMN_IMAGE_URL + "=?", new String[] {
                    url
            });
        } else {
            mDb.insert(TABLE_IMAGE, null, contentValues);
        }

        // Once the cache is full, remove the least recently used image
        Cursor cursor = mDb.query(TABLE_IMAGE, null, null, null, null, null, COLUMN_IMAGE_DATE);
        long key = 0;
        try {
            if (cursor != null) {
                // Only one row is removed per insert, so a table already far over the limit
                // shrinks by one row each call rather than dropping straight to the cap.
                if (cursor.getCount() >= IMAGE_MAX_COUNT) {
                    if (cursor.moveToFirst()) {
                        key = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                        mDb.delete(TABLE_IMAGE, "_id=?", new String[] {
                                String.valueOf(key)
                        });
                    }
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the insert. Fields other than those put here
     * stay NULL in the row.
     */
    public long insert(ChannelInfo info) {
        SQLiteDatabase mDb = dbOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_VID, info.getVid());
        contentValues.put(COLUMN_TITLE, info.getTitle());
        contentValues.put(COLUMN_MARK, info.getMark());
        contentValues.put(COLUMN_DURATION, info.getDuration());
        contentValues.put(COLUMN_PLAYCODE, info.getPlayCode());
        // The imgurl column prefers the slot URL: a slot URL of "a.jpg" is stored as imgurl, while
        // "   " trims to length 0, so the regular image URL is stored instead.
        contentValues.put(COLUMN_IMGURL, info.getSloturl().trim().length() > 0 ? info.getSloturl()
                : info.getImgurl());
        contentValues.put(COLUMN_SLOTURL, info.getSloturl());
        return mDb.insert(TABLE_CHANNEL_INFO, null, contentValues);
    }

    /**
     * Inserts one row per item with no transaction, so a failure partway leaves the earlier rows
     * in place.
     */
    public void insert(ArrayList<ChannelInfo> list) {
        if (list == null || list.isEmpty())
            return;

        for (ChannelInfo info : list) {
            insert(info);
        }

    }

    /**
     * Pages are 1-based: page 2 with max 5 gives cur 5 and total 10, so rows 5 to 9 are read. The
     * loop stops early when moveToPosition fails past the last row, which gives an empty list for
     * a page beyond the data. Null is returned only when the cursor itself is null.
     */
    public ArrayList<ChannelInfoEx> query(int page, int max) {

        SQLiteDatabase mDb = dbOpenHelper.getWritableDatabase();
        Cursor mCursor = mDb.query(TABLE_CHANNEL_INFO, null, null, null, null, null, null);
        try {
            int column_vid = 0;
            int column_title = 0;
            int column_duration = 0;
            int column_mark = 0;
            int column_playcode = 0;
            int column_sloturl = 0;
            if (mCursor != null) {
                column_vid = mCursor.getColumnIndexOrThrow(COLUMN_VID);
                column_title = mCursor.getColumnIndexOrThrow(COLUMN_TITLE);
                column_duration = mCursor.getColumnIndexOrThrow(COLUMN_DURATION);
                column_mark = mCursor.getColumnIndexOrThrow(COLUMN_MARK);
                column_playcode = mCursor.getColumnIndexOrThrow(COLUMN_PLAYCODE);
                column_sloturl = mCursor.getColumnIndexOrThrow(COLUMN_SLOTURL);
                int cur = (page - 1) * max;
                int total = (page) * max;
                ArrayList<ChannelInfoEx> list = new ArrayList<ChannelInfoEx>();
                while (cur < total && mCursor.moveToPosition(cur)) {
                    ChannelInfoEx info = new ChannelInfoEx();
                    int vid = mCursor.getInt(column_vid);
                    String title = mCursor.getString(column_title);
                    float duration = mCursor.getFloat(column_duration);
                    double mark = mCursor.getDouble(column_mark);
                    String playcode = mCursor.getString(column_playcode);
                    ChannelInfo channelInfo = new ChannelInfo();
                    channelInfo.setVid(vid);
                    channelInfo.setTitle(title);
                    channelInfo.setDuration(duration);
                    channelInfo.setMark(mark);
                    channelInfo.setPlayCode(playcode);
                    info.channelInfo = channelInfo;
                    String sloturl = mCursor.getString(column_sloturl);
                    // Each row costs one extra image query, and through queryImage that lookup
                    // refreshes the image's last_date, so images shown in the widget stay in the
                    // cache. An empty slot URL yields a null slotImage.
                    byte[] image = queryImage(sloturl);
                    info.slotImage = image;
                    list.add(info);
                    cur++;
                }
                return list;
            }
        } finally {
            if (mCursor != null)
                mCursor.close();
        }
        return null;

    }

    /*
     * Called when the database is created for the first time. This is where the
     * creation of tables and the initial population of the tables should happen.
     * @param db The database.
     */
    public static void onCreate(SQLiteDatabase db) {
        // Same table creation as in onUpgrade, so fresh installs and upgrades end with identical
        // schemas.
        createTable(db);
    }

    /*
     * Called when the database needs to be upgraded. Creates the widget tables
     * when upgrading from a version before 605.
     * @param db The database.
     * @param oldV Initial database version.
     * @param newV Current database version.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        if (oldV < 605) {
            createTable(db);
        }
    }

    /**
     * Both statements use IF NOT EXISTS, so running this against existing tables leaves them and
     * their data untouched. An SQLException is logged and swallowed, so callers cannot tell
     * whether the tables were created.
     */
    private static void createTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CHANNEL_INFO + " (" + "_id"
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "vid" + " INTEGER, " + "playCode"
                    + " TEXT, " + "title" + " TEXT, " + "type" + " TEXT, " + "catalog" + " TEXT, "
                    + "director" + " TEXT, " + "act" + " TEXT, " + "year" + " TEXT, " + "area"
                    + " TEXT, " + "imgurl" + " TEXT, " + "sloturl" + " TEXT, " + "state"
                    + " INTEGER, " + "mark" + " INTEGER, " + "duration" + " INTEGER " + ");");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_IMAGE + " (" + "_id"
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "url" + " TEXT, " + "data" + " TEXT, "
                    + "last_date" + " INTEGER " + ");");
        } catch (SQLException ex) {
            LogUtils.error("couldn't create table in downloads database");
            ex.printStackTrace();
        }
    }

    /*
     * Drops the widget tables.
     */
    public static void dropTable(SQLiteDatabase db) {
        // If dropping the first table throws, the second is not attempted, because both statements
        // share one try block.
        try {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHANNEL_INFO);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMAGE);
        } catch (SQLException ex) {
            LogUtils.error("couldn't drop table in downloads database");
        }
    }
}
