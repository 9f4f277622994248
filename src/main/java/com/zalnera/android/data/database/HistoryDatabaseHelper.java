/*
 * Keeps the local play history in table history_played of the shared database. addToHistoryRecord
 * replaces any row with the same play code by a fresh row stamped with the current time. Every
 * read goes through query, which orders rows by modify time, newest first, and maps each one to a
 * HistoryData. The lookups by channel vid, play code or video vid return the first match, which is
 * the newest. getHistoryRecordGroupByVid collapses the list to one record per channel. The
 * instance is a process singleton, and of its methods only addToHistoryRecord is synchronized.
 */
package com.zalnera.android.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zalnera.android.data.model.HistoryData;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Local play history (table history_played): one row per play code, newest first.
 */
public class HistoryDatabaseHelper {

	private static final String TABLE_PLAYED = "history_played";
	private static final String COLUMN_VID = "vid"; // the channel's vid
	private static final String COLUMN_TITLE = "title";
	private static final String COLUMN_VIDEO_VID = "video_vid";
	private static final String COLUMN_VIDEO_TITLE = "video_title";
	private static final String COLUMN_PLAYCODE = "play_code";
	private static final String COLUMN_PLAY_POSITION = "play_position";
	private static final String COLUMN_MODIFY_TIME = "modify_time";
	private static final String COLUMN_VIDEO_URL = "video_url";
	private static final String COLUMN_VIDEO_INDEX = "video_index";
	private static final String COLUMN_IS_DOWNLOAD = "is_download";
	/**
	 * Every query sorts by this, so index 0 of any result is the most recent play.
	 */
	private static final String ORDER = COLUMN_MODIFY_TIME + " DESC";

	private static HistoryDatabaseHelper instance;
	private static DBOpenHelper dbOpenHelper; // Database open/upgrade helper

	private HistoryDatabaseHelper(Context context) {
		dbOpenHelper = DBOpenHelper.getInstance(context);
	}

	public static synchronized HistoryDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new HistoryDatabaseHelper(context);
		}
		return instance;
	}

	/** The helper of table history_played, once getInstance has run. */
	public static HistoryDatabaseHelper getHistoryTablePlayed() {
		// Returns null until getInstance(Context) has been called once.
		return instance;
	}

	/** Stores the record as the newest one of its play code. */
	public synchronized void addToHistoryRecord(HistoryData data) throws Exception {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// The time is also set on the caller's object, so after the call data.modifyTime equals
		// the stored value.
		data.setModifyTime(System.currentTimeMillis());
		ContentValues values = new ContentValues();
		values.put(COLUMN_VID, data.channelInfo.getVid());
		values.put(COLUMN_TITLE, data.channelInfo.getTitle());
		values.put(COLUMN_VIDEO_VID, data.videoInfo.getVid());
		values.put(COLUMN_VIDEO_TITLE, data.videoInfo.getTitle());
		values.put(COLUMN_PLAYCODE, data.videoInfo.getPlayCode());
		values.put(COLUMN_PLAY_POSITION, data.playPosition);
		values.put(COLUMN_MODIFY_TIME, data.modifyTime);
		values.put(COLUMN_VIDEO_URL, data.videoURL);
		values.put(COLUMN_VIDEO_INDEX, data.videoIndex);
		// SQLite has no boolean type; 1 is stored for true, and query reads only 1 back as true.
		values.put(COLUMN_IS_DOWNLOAD, data.isDownload ? 1 : 0);
		// Deleting before inserting keeps one row per play code. Playing code X again gives it a
		// new _ID and the current time, so it sorts first.
		db.delete(TABLE_PLAYED, COLUMN_PLAYCODE + "=?", new String[] { data.videoInfo.getPlayCode() });
		db.insert(TABLE_PLAYED, null, values);
	}

	/** The newest record of each channel. */
	public ArrayList<HistoryData> getHistoryRecordGroupByVid() {
		// A LinkedHashMap keeps first-insertion order, and the rows arrive newest first, so the
		// first row seen for each vid is the one kept. The result is then ordered by each
		// channel's latest play. For example, rows (vid 5, t=30), (vid 7, t=20), (vid 5, t=10)
		// give [vid 5 at t=30, vid 7 at t=20].
		LinkedHashMap<Integer, HistoryData> byVid = new LinkedHashMap<Integer, HistoryData>();
		for (HistoryData data : query(null, null)) {
			if (!byVid.containsKey(data.channelInfo.getVid())) {
				byVid.put(data.channelInfo.getVid(), data);
			}
		}
		return new ArrayList<HistoryData>(byVid.values());
	}

	public ArrayList<HistoryData> getHistoryRecords(Integer vid) {
		// A null vid becomes the text "null", which matches no INTEGER vid, so the list comes back
		// empty.
		return query(COLUMN_VID + "=?", String.valueOf(vid));
	}

	public ArrayList<HistoryData> getHistoryRecords(String playCode) {
		return query(COLUMN_PLAYCODE + "=?", playCode);
	}

	public HistoryData getHistoryRecord(Integer vid) {
		// The newest record of that channel, or null when it has none.
		return first(getHistoryRecords(vid));
	}

	public HistoryData getHistoryRecord(String playCode) {
		return first(getHistoryRecords(playCode));
	}

	public HistoryData getHistoryRecordByVideoID(int videoVid) {
		// The newest record whose video vid equals videoVid, or null when none matches.
		return first(query(COLUMN_VIDEO_VID + "=?", String.valueOf(videoVid)));
	}

	public boolean removeFromHistoryRecord(Integer vid) {
		// Removes every record of the channel, one per play code; true when at least one row went.
		return delete(COLUMN_VID + "=?", new String[] { String.valueOf(vid) });
	}

	public boolean removeFromHistoryRecord(HistoryData data) {
		// Matches on play code alone, so it removes the single row that addToHistoryRecord keeps
		// for that code.
		return delete(COLUMN_PLAYCODE + "=?", new String[] { data.videoInfo.getPlayCode() });
	}

	public boolean removeChannelFromHistoryRecord(int vid) {
		return removeFromHistoryRecord(Integer.valueOf(vid));
	}

	public boolean removeAllHistoryRecord() {
		// A null where clause deletes every row; true only when the table was not already empty.
		return delete(null, null);
	}

	/** Removes the record with the oldest modify time. */
	public boolean removeLastModifyed() {
		// Every row sharing the minimum modify time is removed, so two records stamped in the same
		// millisecond go together. On an empty table min() is NULL, nothing matches, and the
		// result is false.
		return delete(COLUMN_MODIFY_TIME + "=(SELECT min(" + COLUMN_MODIFY_TIME + ") FROM "
				+ TABLE_PLAYED + ")", null);
	}

	private boolean delete(String where, String[] args) {
		// delete returns the number of rows removed, and any positive count is reported as true.
		return dbOpenHelper.getWritableDatabase().delete(TABLE_PLAYED, where, args) > 0;
	}

	private static HistoryData first(ArrayList<HistoryData> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	private ArrayList<HistoryData> query(String where, String arg) {
		ArrayList<HistoryData> list = new ArrayList<HistoryData>();
		// Null columns selects every column, so each one is looked up by name below rather than by
		// position. A null arg means the query binds no arguments.
		Cursor cursor = dbOpenHelper.getWritableDatabase().query(TABLE_PLAYED, null, where,
				arg == null ? null : new String[] { arg }, null, null, ORDER);
		try {
			while (cursor.moveToNext()) {
				HistoryData data = new HistoryData();
				// These write into data.channelInfo and data.videoInfo directly, so a new
				// HistoryData has to come with both already created.
				data.channelInfo.setVid(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_VID)));
				data.channelInfo.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE)));
				data.videoInfo.setVid(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_VIDEO_VID)));
				data.videoInfo.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VIDEO_TITLE)));
				data.videoInfo.setPlayCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PLAYCODE)));
				data.playPosition = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_PLAY_POSITION));
				data.modifyTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_MODIFY_TIME));
				data.videoURL = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VIDEO_URL));
				data.videoIndex = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_VIDEO_INDEX));
				// Any stored value other than 1 reads as false.
				data.isDownload = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_IS_DOWNLOAD)) == 1;
				list.add(data);
			}
		} finally {
			// Closed in finally, so a failed column lookup still releases the cursor.
			cursor.close();
		}
		return list;
	}

	/***************************************************************************
	 * TABLE TO BE CREATED WHEN THE DATABASE IS CREATED
	 **************************************************************************/
	public static void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
		// Only creates the table when it is missing, so a column later added to createTable would
		// not reach a table that already exists.
		createTable(db);
	}

	private static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PLAYED + " (" + BaseColumns._ID
				+ " integer primary key autoincrement, " + COLUMN_VID + " INTEGER, " + COLUMN_TITLE
				+ " TEXT, " + COLUMN_VIDEO_VID + " INTEGER, " + COLUMN_VIDEO_TITLE + " TEXT, "
				+ COLUMN_PLAYCODE + " TEXT, " + COLUMN_PLAY_POSITION + " INTEGER, " + COLUMN_MODIFY_TIME
				+ " INTEGER, " + COLUMN_VIDEO_URL + " TEXT, " + COLUMN_VIDEO_INDEX + " INTEGER, "
				+ COLUMN_IS_DOWNLOAD + " INTEGER)");
	}
}
