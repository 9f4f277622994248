/*
 * Keeps upload records in one SQLite table behind an app-wide singleton that opens a single
 * writable connection at construction and reuses it for every call. Writers turn an UploadInfo, or
 * a single column value, into ContentValues and run insert, update or delete inside their own
 * transaction, keyed by the _id column or by state. Readers run raw SELECT queries filtered by
 * user name, walk the cursor and copy each column back into a fresh UploadInfo, parsing
 * text-stored numbers into longs. The inner helper creates the table when the file is new, so the
 * column constants and its CREATE statement must stay in step.
 */
package com.zalnera.liveplatform.core.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalnera.liveplatform.core.upload.model.UploadInfo;
import com.zalnera.liveplatform.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers reach the instance only through getInstance, since the constructor is private; every
 * method works on the same mDatabase and none of them reopens it.
 */
public class UploadDataBaseManager {
    static final String TAG = UploadDataBaseManager.class.getSimpleName();

    /**
     * The writers, the readers and the CREATE statement in UploadDataHelper all share these table
     * and column names; the table is built only in onCreate, so an existing database file keeps
     * the columns it was created with.
     */
    public static final String TABLE_UPLOAD = "table_upload";
    public static final String FIELD_FID = "fid";
    public static final String FIELD_LOCAL_PATH = "local_path";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_START_TIME = "start_time";
    public static final String FIELD_UPDATE_TIME = "update_time";
    public static final String FIELD_SIZE = "size";
    public static final String FIELD_SERVER_PATH = "server_path";
    public static final String FIELD_STATE = "state";
    public static final String FIELD_PROGRESS = "progress";
    public static final String FIELD_SHOW_ORDER = "show_order";
    public static final String FIELD_PPFEATURE = "ppfeature";
    public static final String FIELD_USER_NAME = "user_name";
    public static final String FIELD_INTRO = "intro";
    public static final String FIELD_CREATE_PROGRAM = "create_program";
    public static final String FIELD_CID = "cid";
    public static final String FIELD_PLAYENCODE = "playencode";
    public static final String FIELD_COVER_URL = "cover_url";
    public static final String FIELD_SCREENSHOT_URL = "screenshot_url";
    public static final String FIELD_CATEGORY_ID = "category_id";

    /**
     * Opens or creates upload.db; the constructor fetches its writable database once.
     */
    private UploadDataHelper mDataHelper;
    /**
     * Single writable connection shared by every query and transaction; nothing reopens it after
     * close().
     */
    private SQLiteDatabase mDatabase;

    /**
     * Built lazily; the helper keeps the Context from the first getInstance call.
     */
    private static UploadDataBaseManager mInstance;

    /**
     * Creates the manager on the first call and returns that same object afterwards, so the
     * context argument of later calls is not used.
     */
    public static UploadDataBaseManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UploadDataBaseManager(context);
        }
        return mInstance;
    }

    /**
     * Opening the writable database here creates upload.db and runs onCreate on first use, so
     * construction does disk work on the calling thread.
     */
    private UploadDataBaseManager(Context context) {
        mDataHelper = new UploadDataHelper(context);
        mDatabase = mDataHelper.getWritableDatabase();
    }

    /**
     * Reports whether any row has the record's _id by selecting only that column and checking that
     * the cursor has a first row; the user name plays no part in the match.
     */
    private boolean exist(UploadInfo data) {
        Cursor cursor = null;
        try {
            // The id is bound as a string; SQLite applies the INTEGER affinity of _id to it before
            // comparing, so "7" matches the stored key 7.
            cursor = mDatabase.query(TABLE_UPLOAD, new String[] {
                    "_id",
            }, "_id=?", new String[] {
                    String.valueOf(data.getId()),
            }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            } else {
                return false;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Ignores null, otherwise picks update or insert by _id through exist. The insert path writes
     * no _id, so SQLite assigns a new key and this code never writes it back to the record: a
     * record with id 7 and no row 7 is stored under the next autoincrement value while still
     * holding 7.
     */
    public void updateOrInsertUpload(UploadInfo data) {
        if (data == null) {
            return;
        }
        if (exist(data)) {
            updateUpload(data);
        } else {
            insertUpload(data);
        }
    }

    /**
     * Writes every model field except _id into one new row inside its own transaction. Columns
     * declared NOT NULL in onCreate (local path, name, size, state, show order, progress, user
     * name, intro) need values; SQLiteDatabase.insert reports a rejected row by returning -1
     * rather than throwing, so the transaction still commits with nothing added.
     */
    public void insertUpload(UploadInfo data) {
        mDatabase.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(FIELD_FID, data.getFid());
            values.put(FIELD_LOCAL_PATH, data.getLocalPath());
            values.put(FIELD_NAME, data.getName());
            values.put(FIELD_PPFEATURE, data.getPpfeature());
            values.put(FIELD_PROGRESS, data.getProgress());
            values.put(FIELD_SERVER_PATH, data.getServerPath());
            values.put(FIELD_SHOW_ORDER, data.getOrder());
            values.put(FIELD_SIZE, data.getSize());
            values.put(FIELD_START_TIME, data.getStart_time());
            values.put(FIELD_STATE, data.getState());
            values.put(FIELD_UPDATE_TIME, data.getUpdate_time());
            values.put(FIELD_USER_NAME, data.getUserName());
            values.put(FIELD_INTRO, data.getIntro());
            values.put(FIELD_CREATE_PROGRAM, data.getIsCreateProgram());
            values.put(FIELD_CID, data.getCid());
            values.put(FIELD_PLAYENCODE, data.getPlayencode());
            values.put(FIELD_COVER_URL, data.getCover_url());
            values.put(FIELD_SCREENSHOT_URL, data.getScreenshot_url());
            values.put(FIELD_CATEGORY_ID, data.getCategoryId());
            mDatabase.insert(TABLE_UPLOAD, null, values);
            // Marking success before endTransaction is what commits; if a put or the insert throws
            // first, endTransaction rolls the work back.
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Batch form of insertUpload in which all rows share one transaction, so they are committed
     * together in a single write, and an exception from any element, such as a null entry, rolls
     * back the rows already inserted. An empty list commits an empty transaction, and a null list
     * throws inside the try.
     */
    public void insertUploads(List<UploadInfo> datas) {
        mDatabase.beginTransaction();
        try {
            for (UploadInfo data : datas) {
                ContentValues values = new ContentValues();
                values.put(FIELD_FID, data.getFid());
                values.put(FIELD_LOCAL_PATH, data.getLocalPath());
                values.put(FIELD_NAME, data.getName());
                values.put(FIELD_PPFEATURE, data.getPpfeature());
                values.put(FIELD_PROGRESS, data.getProgress());
                values.put(FIELD_SERVER_PATH, data.getServerPath());
                values.put(FIELD_SHOW_ORDER, data.getOrder());
                values.put(FIELD_SIZE, data.getSize());
                values.put(FIELD_START_TIME, data.getStart_time());
                values.put(FIELD_STATE, data.getState());
                values.put(FIELD_UPDATE_TIME, data.getUpdate_time());
                values.put(FIELD_USER_NAME, data.getUserName());
                values.put(FIELD_INTRO, data.getIntro());
                values.put(FIELD_CREATE_PROGRAM, data.getIsCreateProgram());
                values.put(FIELD_CID, data.getCid());
                values.put(FIELD_PLAYENCODE, data.getPlayencode());
                values.put(FIELD_COVER_URL, data.getCover_url());
                values.put(FIELD_SCREENSHOT_URL, data.getScreenshot_url());
                values.put(FIELD_CATEGORY_ID, data.getCategoryId());
                mDatabase.insert(TABLE_UPLOAD, null, values);
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Overwrites every stored column except _id with the record's values, matching the row by _id
     * only; if no row has that id, nothing changes. Unlike insert, update throws when a NOT NULL
     * column receives null, and the transaction is then rolled back.
     */
    public void updateUpload(UploadInfo data) {
        mDatabase.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(FIELD_FID, data.getFid());
            values.put(FIELD_LOCAL_PATH, data.getLocalPath());
            values.put(FIELD_NAME, data.getName());
            values.put(FIELD_PPFEATURE, data.getPpfeature());
            values.put(FIELD_PROGRESS, data.getProgress());
            values.put(FIELD_SERVER_PATH, data.getServerPath());
            values.put(FIELD_SHOW_ORDER, data.getOrder());
            values.put(FIELD_SIZE, data.getSize());
            values.put(FIELD_START_TIME, data.getStart_time());
            values.put(FIELD_STATE, data.getState());
            values.put(FIELD_UPDATE_TIME, data.getUpdate_time());
            values.put(FIELD_USER_NAME, data.getUserName());
            values.put(FIELD_INTRO, data.getIntro());
            values.put(FIELD_CREATE_PROGRAM, data.getIsCreateProgram());
            values.put(FIELD_CID, data.getCid());
            values.put(FIELD_PLAYENCODE, data.getPlayencode());
            values.put(FIELD_COVER_URL, data.getCover_url());
            values.put(FIELD_SCREENSHOT_URL, data.getScreenshot_url());
            values.put(FIELD_CATEGORY_ID, data.getCategoryId());
            mDatabase.update(TABLE_UPLOAD, values, "_id=?", new String[] {
                String.valueOf(data.getId()),
            });
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Changes only the state column of one row, leaving progress and the other columns as stored;
     * an unknown id updates nothing.
     */
    public void updateUploadState(long id, int state) {
        mDatabase.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(FIELD_STATE, state);
            mDatabase.update(TABLE_UPLOAD, values, "_id=?", new String[] {
                String.valueOf(id),
            });
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Touches rows of all users, because the filter is on state alone; rows in any other state
     * keep theirs.
     */
    public void updateUploadingToPause() {
        mDatabase.beginTransaction();
        try {
            // state 1 (uploading) becomes state 0 (paused)
            ContentValues values = new ContentValues();
            values.put(FIELD_STATE, UploadInfo.STATE_PAUSE);
            mDatabase.update(TABLE_UPLOAD, values, "state=?", new String[] {
                String.valueOf(UploadInfo.STATE_UPLOADING),
            });
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Updates four columns together (the create-program flag, play encode, cover URL and
     * screenshot URL) for the row with the record's _id; every other column keeps its stored
     * value.
     */
    public void updateIsCreateProgram(UploadInfo data) {
        mDatabase.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(FIELD_CREATE_PROGRAM, data.getIsCreateProgram());
            values.put(FIELD_PLAYENCODE, data.getPlayencode());
            values.put(FIELD_COVER_URL, data.getCover_url());
            values.put(FIELD_SCREENSHOT_URL, data.getScreenshot_url());
            mDatabase.update(TABLE_UPLOAD, values, "_id=?", new String[] {
                String.valueOf(data.getId()),
            });
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Stores the progress value exactly as given for one row; this method checks no range, so
     * callers decide its scale.
     */
    public void updateUploadProgress(long id, int progress) {
        mDatabase.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(FIELD_PROGRESS, progress);
            mDatabase.update(TABLE_UPLOAD, values, "_id=?", new String[] {
                String.valueOf(id),
            });
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Stores the cid for one row; a null cid clears the column, which the schema allows because
     * cid has no NOT NULL constraint.
     */
    public void updateUploadCid(long id, String cid) {
        mDatabase.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(FIELD_CID, cid);
            mDatabase.update(TABLE_UPLOAD, values, "_id=?", new String[] {
                    String.valueOf(id),
            });
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Deletes by the record's _id alone; a null record throws before any transaction starts.
     */
    public void deleteUpload(UploadInfo data) {
        deleteUploadById(data.getId());
    }

    /**
     * Removes at most one row, since _id is the primary key; an unknown id deletes nothing and
     * still commits.
     */
    public void deleteUploadById(long id) {
        mDatabase.beginTransaction();
        try {
            mDatabase.delete(TABLE_UPLOAD, "_id=?", new String[] {
                String.valueOf(id),
            });
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Deletes the rows in the given state for all users, as the WHERE clause has no user_name
     * filter.
     */
    public void deleteUploadByState(int state) {
        mDatabase.beginTransaction();
        try {
            mDatabase.delete(TABLE_UPLOAD, "state=?", new String[] {
                String.valueOf(state),
            });
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Returns the row that matches both the _id and the user name, copied into a new UploadInfo.
     * When nothing matches, the loop body never runs and the caller gets an unfilled UploadInfo
     * rather than null, so a miss shows only in its field values. This reader does not copy
     * category_id.
     */
    public UploadInfo searchUploadById(long id, String name) {
        UploadInfo info = new UploadInfo();
        Cursor cursor = null;
        try {
            cursor = mDatabase.rawQuery(
                    "SELECT * FROM " + TABLE_UPLOAD
                            + " WHERE _id=? and user_name=?", new String[] {
                            String.valueOf(id), name
                    });
            if (cursor != null) {
                // moveToFirst together with the break at the end reads at most one row; without
                // the break the loop would keep returning to the same first row.
                while (cursor.moveToFirst()) {
                    info.setFid(cursor.getString(cursor
                            .getColumnIndex(FIELD_FID)));
                    info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    info.setLocalPath(cursor.getString(cursor
                            .getColumnIndex(FIELD_LOCAL_PATH)));
                    info.setName(cursor.getString(cursor
                            .getColumnIndex(FIELD_NAME)));
                    info.setOrder(cursor.getInt(cursor
                            .getColumnIndex(FIELD_SHOW_ORDER)));
                    info.setPpfeature(cursor.getString(cursor
                            .getColumnIndex(FIELD_PPFEATURE)));
                    info.setProgress(cursor.getInt(cursor
                            .getColumnIndex(FIELD_PROGRESS)));
                    info.setServerPath(cursor.getString(cursor
                            .getColumnIndex(FIELD_SERVER_PATH)));
                    // size is a TEXT NOT NULL column, so it comes back as a string and is parsed
                    // into a long.
                    info.setSize(Long.parseLong(cursor.getString(cursor
                            .getColumnIndex(FIELD_SIZE))));
                    String start_time = cursor.getString(cursor
                            .getColumnIndex(FIELD_START_TIME));
                    
					// Both timestamps are TEXT columns that may hold null; a null or empty value
					// is skipped, so the model keeps whatever time it was constructed with.
					if (!StringUtil.isNullOrEmpty(start_time))
						info.setStart_time(Long.parseLong(start_time));

                    info.setState(cursor.getInt(cursor
                            .getColumnIndex(FIELD_STATE)));
                    String update_time = cursor.getString(cursor
                            .getColumnIndex(FIELD_UPDATE_TIME));
                    if (!StringUtil.isNullOrEmpty(update_time))
						info.setUpdate_time(Long.parseLong(update_time));

                    info.setUserName(cursor.getString(cursor
                            .getColumnIndex(FIELD_USER_NAME)));

                    info.setIntro(cursor.getString(cursor
                            .getColumnIndex(FIELD_INTRO)));
                    info.setIsCreateProgram(cursor.getInt(cursor
                            .getColumnIndex(FIELD_CREATE_PROGRAM)));
                    info.setCid(cursor.getString(cursor
                            .getColumnIndex(FIELD_CID)));
                    info.setPlayencode(cursor.getString(cursor
                            .getColumnIndex(FIELD_PLAYENCODE)));
                    info.setCover_url(cursor.getString(cursor
                            .getColumnIndex(FIELD_COVER_URL)));
                    info.setScreenshot_url(cursor.getString(cursor
                            .getColumnIndex(FIELD_SCREENSHOT_URL)));
                    break;
                }
            }
        } finally {
            cursor.close();
        }
        return info;
    }

    /**
     * Returns the user's rows whose state equals any of the given values, sorted by state
     * ascending; rows that share a state come back in no order the query fixes. For example,
     * states {2, 3} build "... WHERE user_name=? and (state=?  or state=?) order by state asc"
     * with the arguments [name, "2", "3"].
     */
    public List<UploadInfo> searchUploadByState(String name, int states[]) {
        List<UploadInfo> infos = new ArrayList<UploadInfo>();
        Cursor cursor = null;
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("SELECT * FROM " + TABLE_UPLOAD)
                    .append(" WHERE user_name=? and (state=? ");
            // The first state already sits inside the opening parenthesis, so the loop starts at 1
            // and adds one OR term for each remaining state.
            for (int i = 1; i < states.length; i++) {
                sqlBuilder.append(" or state=?");
            }
            sqlBuilder.append(") order by state asc");
            // first argument is the user name, the rest are the states
            String states_str[] = new String[states.length + 1];
            states_str[0] = name;
            // Slot i of the argument array holds states[i - 1], shifting each state one place
            // right of the name.
            for (int i = 1; i < states_str.length; i++) {
                states_str[i] = String.valueOf(states[i - 1]);
            }

            // The name and states travel as bound arguments, so no value is spliced into the SQL
            // text.
            cursor = mDatabase.rawQuery(sqlBuilder.toString(), states_str);

            if (cursor != null) {
                // On a fresh cursor moveToNext lands on the first row, so each row is visited
                // once; no match gives an empty list.
                while (cursor.moveToNext()) {
                    UploadInfo info = new UploadInfo();
                    info.setFid(cursor.getString(cursor
                            .getColumnIndex(FIELD_FID)));
                    info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    info.setLocalPath(cursor.getString(cursor
                            .getColumnIndex(FIELD_LOCAL_PATH)));
                    info.setName(cursor.getString(cursor
                            .getColumnIndex(FIELD_NAME)));
                    info.setOrder(cursor.getInt(cursor
                            .getColumnIndex(FIELD_SHOW_ORDER)));
                    info.setPpfeature(cursor.getString(cursor
                            .getColumnIndex(FIELD_PPFEATURE)));
                    info.setProgress(cursor.getInt(cursor
                            .getColumnIndex(FIELD_PROGRESS)));
                    info.setServerPath(cursor.getString(cursor
                            .getColumnIndex(FIELD_SERVER_PATH)));
                    info.setSize(Long.parseLong(cursor.getString(cursor
                            .getColumnIndex(FIELD_SIZE))));
                    String start_time = cursor.getString(cursor
                            .getColumnIndex(FIELD_START_TIME));
                    if (!StringUtil.isNullOrEmpty(start_time))
                        info.setStart_time(Long.parseLong(start_time));

                    info.setState(cursor.getInt(cursor
                            .getColumnIndex(FIELD_STATE)));
                    String update_time = cursor.getString(cursor
                            .getColumnIndex(FIELD_UPDATE_TIME));
                    if (!StringUtil.isNullOrEmpty(update_time))
                        info.setUpdate_time(Long.parseLong(update_time));

                    info.setUserName(cursor.getString(cursor
                            .getColumnIndex(FIELD_USER_NAME)));

                    info.setIntro(cursor.getString(cursor
                            .getColumnIndex(FIELD_INTRO)));
                    info.setIsCreateProgram(cursor.getInt(cursor
                            .getColumnIndex(FIELD_CREATE_PROGRAM)));
                    info.setCid(cursor.getString(cursor
                            .getColumnIndex(FIELD_CID)));
                    info.setPlayencode(cursor.getString(cursor
                            .getColumnIndex(FIELD_PLAYENCODE)));
                    info.setCover_url(cursor.getString(cursor
                            .getColumnIndex(FIELD_COVER_URL)));
                    info.setScreenshot_url(cursor.getString(cursor
                            .getColumnIndex(FIELD_SCREENSHOT_URL)));
                    // category_id is not read here, so the returned records leave it unset.
                    infos.add(info);
                }
            }
        } finally {
            cursor.close();
        }
        return infos;
    }

    /**
     * Lists every record of the user, newest start_time first; of the four readers, only this one
     * also copies category_id.
     */
    public List<UploadInfo> searchAllUploads(String name) {
        List<UploadInfo> infos = new ArrayList<UploadInfo>();
        Cursor cursor = null;
        try {
            cursor = mDatabase
                    .rawQuery("SELECT * FROM " + TABLE_UPLOAD
                            + " WHERE user_name=? order by start_time desc",
                            new String[] {
                                name
                            });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    UploadInfo info = new UploadInfo();
                    info.setFid(cursor.getString(cursor
                            .getColumnIndex(FIELD_FID)));
                    info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    info.setLocalPath(cursor.getString(cursor
                            .getColumnIndex(FIELD_LOCAL_PATH)));
                    info.setName(cursor.getString(cursor
                            .getColumnIndex(FIELD_NAME)));
                    info.setOrder(cursor.getInt(cursor
                            .getColumnIndex(FIELD_SHOW_ORDER)));
                    info.setPpfeature(cursor.getString(cursor
                            .getColumnIndex(FIELD_PPFEATURE)));
                    info.setProgress(cursor.getInt(cursor
                            .getColumnIndex(FIELD_PROGRESS)));
                    info.setServerPath(cursor.getString(cursor
                            .getColumnIndex(FIELD_SERVER_PATH)));
                    info.setSize(Long.parseLong(cursor.getString(cursor
                            .getColumnIndex(FIELD_SIZE))));
                    String start_time = cursor.getString(cursor
                            .getColumnIndex(FIELD_START_TIME));
                    if (!StringUtil.isNullOrEmpty(start_time))
                        info.setStart_time(Long.parseLong(start_time));

                    info.setState(cursor.getInt(cursor
                            .getColumnIndex(FIELD_STATE)));
                    String update_time = cursor.getString(cursor
                            .getColumnIndex(FIELD_UPDATE_TIME));
                    if (!StringUtil.isNullOrEmpty(update_time))
                        info.setUpdate_time(Long.parseLong(update_time));

                    info.setUserName(cursor.getString(cursor
                            .getColumnIndex(FIELD_USER_NAME)));

                    info.setIntro(cursor.getString(cursor
                            .getColumnIndex(FIELD_INTRO)));
                    info.setIsCreateProgram(cursor.getInt(cursor
                            .getColumnIndex(FIELD_CREATE_PROGRAM)));
                    info.setCid(cursor.getString(cursor
                            .getColumnIndex(FIELD_CID)));
                    info.setPlayencode(cursor.getString(cursor
                            .getColumnIndex(FIELD_PLAYENCODE)));
                    info.setCover_url(cursor.getString(cursor
                            .getColumnIndex(FIELD_COVER_URL)));
                    info.setScreenshot_url(cursor.getString(cursor
                            .getColumnIndex(FIELD_SCREENSHOT_URL)));
                    // category_id is a nullable INTEGER column read with getInt.
                    info.setCategoryId(cursor.getInt(cursor
                            .getColumnIndex(FIELD_CATEGORY_ID)));
                    
                    infos.add(info);
                }
            }
        } finally {
            cursor.close();
        }
        return infos;
    }

    /**
     * Lists the user's records in any state other than the success state; with no ORDER BY, the
     * query fixes no row order.
     */
    public List<UploadInfo> searchAllUploadsButSuccess(String name) {
        List<UploadInfo> infos = new ArrayList<UploadInfo>();
        Cursor cursor = null;
        try {
            // state 4 marks a finished upload
            cursor = mDatabase
                    .rawQuery("SELECT * FROM " + TABLE_UPLOAD
                            + " WHERE user_name=? and state<>?",
                            new String[] { name,
                                    String.valueOf(UploadInfo.STATE_UPLOAD_SUCCESS) });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    UploadInfo info = new UploadInfo();
                    info.setFid(cursor.getString(cursor
                            .getColumnIndex(FIELD_FID)));
                    info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    info.setLocalPath(cursor.getString(cursor
                            .getColumnIndex(FIELD_LOCAL_PATH)));
                    info.setName(cursor.getString(cursor
                            .getColumnIndex(FIELD_NAME)));
                    info.setOrder(cursor.getInt(cursor
                            .getColumnIndex(FIELD_SHOW_ORDER)));
                    info.setPpfeature(cursor.getString(cursor
                            .getColumnIndex(FIELD_PPFEATURE)));
                    info.setProgress(cursor.getInt(cursor
                            .getColumnIndex(FIELD_PROGRESS)));
                    info.setServerPath(cursor.getString(cursor
                            .getColumnIndex(FIELD_SERVER_PATH)));
                    info.setSize(Long.parseLong(cursor.getString(cursor
                            .getColumnIndex(FIELD_SIZE))));
                    String start_time = cursor.getString(cursor
                            .getColumnIndex(FIELD_START_TIME));
                    if (!StringUtil.isNullOrEmpty(start_time))
                        info.setStart_time(Long.parseLong(start_time));

                    info.setState(cursor.getInt(cursor
                            .getColumnIndex(FIELD_STATE)));
                    String update_time = cursor.getString(cursor
                            .getColumnIndex(FIELD_UPDATE_TIME));
                    if (!StringUtil.isNullOrEmpty(update_time))
                        info.setUpdate_time(Long.parseLong(update_time));

                    info.setUserName(cursor.getString(cursor
                            .getColumnIndex(FIELD_USER_NAME)));
                    info.setIntro(cursor.getString(cursor
                            .getColumnIndex(FIELD_INTRO)));
                    info.setIsCreateProgram(cursor.getInt(cursor
                            .getColumnIndex(FIELD_CREATE_PROGRAM)));
                    info.setCid(cursor.getString(cursor
                            .getColumnIndex(FIELD_CID)));
                    info.setPlayencode(cursor.getString(cursor
                            .getColumnIndex(FIELD_PLAYENCODE)));
                    info.setCover_url(cursor.getString(cursor
                            .getColumnIndex(FIELD_COVER_URL)));
                    info.setScreenshot_url(cursor.getString(cursor
                            .getColumnIndex(FIELD_SCREENSHOT_URL)));

                    infos.add(info);
                }
            }
        } finally {
            cursor.close();
        }
        return infos;
    }

    /**
     * Empties the whole table for every user through raw SQL; AUTOINCREMENT keeps its highest-used
     * _id in sqlite_sequence, which this DELETE does not reset, so later inserts keep numbering
     * upward.
     */
    public void clearUpload() {
        mDatabase.beginTransaction();
        try {
            mDatabase.execSQL("DELETE FROM " + TABLE_UPLOAD);
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Closes the shared connection while the singleton still holds it, so no other method of this
     * instance should run after this call.
     */
    public void close() {
        mDatabase.close();
    }

    /**
     * Non-static inner helper that names the file and schema version; SQLiteOpenHelper calls
     * onCreate only when upload.db does not exist yet.
     */
    class UploadDataHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "upload.db";
        /**
         * A schema change reaches an existing file only if this number is raised, since
         * SQLiteOpenHelper compares it with the version stored in the file.
         */
        private static final int DATABASE_VERSION = 1;

        public UploadDataHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Fills the table name and twenty column names, in order, into the %s slots, so each
            // argument must line up with the type that follows its slot: _id is the autoincrement
            // key, local_path, name, size, user_name and intro are NOT NULL TEXT, and state,
            // show_order and progress are NOT NULL INTEGER. The timestamps and size are TEXT,
            // which is why the readers parse them back into longs.
            db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT, %s TEXT, %s TEXT NOT NULL, %s TEXT, %s INTEGER NOT NULL, %s INTEGER NOT NULL, %s TEXT, %s TEXT, %s INTEGER NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER)",
                    TABLE_UPLOAD, "_id", FIELD_LOCAL_PATH, FIELD_NAME, FIELD_START_TIME, FIELD_UPDATE_TIME, FIELD_SIZE,
                    FIELD_SERVER_PATH, FIELD_STATE, FIELD_SHOW_ORDER, FIELD_PPFEATURE, FIELD_FID, FIELD_PROGRESS,
                    FIELD_USER_NAME, FIELD_INTRO, FIELD_CREATE_PROGRAM, FIELD_CID, FIELD_PLAYENCODE, FIELD_COVER_URL,
                    FIELD_SCREENSHOT_URL, FIELD_CATEGORY_ID));
        }

        /**
         * Empty: at version 1 there is no older schema for SQLiteOpenHelper to upgrade from.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }
}
