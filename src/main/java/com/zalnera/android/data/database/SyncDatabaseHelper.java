/*
 * Stores synced entries such as "Recent" and "Favorites" per user in the sync table, and one etag,
 * server time and boot time per user and type in sync_etag, through a single shared instance using
 * DBOpenHelper's database. Writes not marked as from sync set dirty=1 and delete by setting
 * deleted=1; writes from sync set dirty=0 and delete rows outright, and the read helpers except
 * getRecentById2 skip deleted rows. Any insert or update by insertOrUpdate, and any delete that
 * only sets deleted=1, sends the ACTION_REFRESH broadcast with the user and then calls sync(),
 * which does nothing. insertOrUpdate keeps each user and type at 30 live rows and overwrites only
 * when the incoming modify time is not older.
 */
package com.zalnera.android.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zalnera.android.data.model.ChannelInfo;
import com.zalnera.android.data.model.SyncItem;
import com.zalnera.android.data.model.SyncRoot;
import com.zalnera.android.data.model.Video;
import com.zalnera.android.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步数据存储
 */
public class SyncDatabaseHelper {
	// table
	public static final String TABLE_SYNC = "sync";
	/**
	 * Meant to hold one row per user and type; insertEtag enforces this by looking up before
	 * inserting.
	 */
	private static final String TABLE_SYNC_ETAG = "sync_etag";
	
	// entry columns
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_UUID = "uuid";
	public static final String COLUMN_DEVICE = "device";
	public static final String COLUMN_DEVICE_HESTORY = "device_hestory";
	public static final String COLUMN_CL_ID = "cl_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_POS = "pos";
	public static final String COLUMN_MODIFY_TIME = "modify_time";
	public static final String COLUMN_MODE = "mode";
	public static final String COLUMN_SUB_NAME = "sub_name";
	public static final String COLUMN_SUB_ID = "sub_id";
	public static final String COLUMN_PROPERTY = "property";
	public static final String COLUMN_DIRTY = "dirty";
	public static final String COLUMN_DELETED = "deleted";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_USER = "user";
	public static final String COLUMN_VIDEO_TYPE = "video_type";
	public static final String COLUMN_DURATION = "duration";
	public static final String COLUMN_BT = "bt";
	public static final String COLUMN_PIC_INFO = "pic_info";
	
	// for etag
	private static final String COLUMN_ETAG = "etag";
	private static final String COLUMN_SERVER_TIME = "server_time";
	private static final String COLUMN_BOOT_TIME = "boot_time";

	public static final String EXTRA_USER = "user";
	public static final String ACTION_REFRESH = "com.zalnera.androidtv.ACTION_SYNC_OK";
	private static final String ACTION_SYNC_ADAPTER = "com.zalnera.androidtv.ui.SyncAdapterService";
	
	/** 每类最大数据存储量 */
	private static final int MAX_COUNT = 30;
	
	private static SyncDatabaseHelper instance;
	private static DBOpenHelper dbOpenHelper; // Database open/upgrade helper
	/**
	 * Kept for the life of the shared instance and used only to send refresh broadcasts.
	 */
	private Context context;
	

	private SyncDatabaseHelper(Context context) {
		// Static field set by whichever context builds the first instance.
		dbOpenHelper = DBOpenHelper.getInstance(context);
		this.context = context;
	}

	/**
	 * Synchronized so only one instance is built; the first caller's context is kept.
	 */
	public static synchronized SyncDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SyncDatabaseHelper(context);
		}
		return instance;
	}
	
	/**
	 * Builds a display name for a video within a channel, or null when either argument is null.
	 */
	public static final String getSubName(ChannelInfo channelInfo, Video video){
		String subName = null;
		if(channelInfo != null && video != null){
			// For channel types "2" and "3", a numeric title becomes the channel title, a fixed
			// first character, the number and a fixed last character; e.g. channel "X", title "5"
			// gives "X", that character, "5", that character.
			if ("2".equals(channelInfo.getType())
					|| "3".equals(channelInfo.getType())) {
				// 直接查点播
				try {
					int episode = Integer.parseInt(video.getTitle());
					return channelInfo.getTitle()
							+ ("\u7b2c" + episode + "\u96c6");
				} catch (Exception e) {
					// A non-numeric title, e.g. "Finale", is logged and falls through to the
					// general rule below.
					LogUtils.error(e.toString());
				}
			}
			// Equal titles give just the channel title; otherwise both are joined without a
			// separator, e.g. "X" and "Finale" give "XFinale".
			subName = video.getTitle().equals(channelInfo.getTitle()) ? channelInfo
					.getTitle() : (channelInfo.getTitle() + video.getTitle());
		}
		return subName;
	}
    
    // etag
	/**
	 * 缓存etag
	 * @param syncRoot
	 */
	public synchronized void insertEtag(SyncRoot syncRoot){
		// getEtag is used only to test whether a row exists; synchronized so the lookup and the
		// following insert or update happen together.
		SyncRoot localSyncRoot = getEtag(syncRoot.user, syncRoot.type);

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_USER, syncRoot.user);
        values.put(COLUMN_TYPE, syncRoot.type);
        values.put(COLUMN_ETAG, syncRoot.etag);
        values.put(COLUMN_SERVER_TIME, syncRoot.serverTime);
        values.put(COLUMN_BOOT_TIME, syncRoot.bootTime);

        if(localSyncRoot == null){
        	db.insert(TABLE_SYNC_ETAG, null, values);
        } else {
        	// Updates the existing row for this user and type instead of adding a second one.
        	db.update(TABLE_SYNC_ETAG, values, COLUMN_USER
					+ "=? AND " + COLUMN_TYPE + "=?", new String[] {
					syncRoot.user, syncRoot.type });
        }
	}
	
	/**
	 * Returns the first matching row's etag, server time and boot time, or null when none match;
	 * the user and type fields of the result are not filled in.
	 */
	public SyncRoot getEtag(String user, String type) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query(TABLE_SYNC_ETAG, null, COLUMN_USER
				+ "=? AND " + COLUMN_TYPE + "=?", new String[] { user, type },
				null, null, null);
		if (cursor != null) {
			try {
				int colEtag = cursor.getColumnIndexOrThrow(COLUMN_ETAG);
				int colServerTime = cursor
						.getColumnIndexOrThrow(COLUMN_SERVER_TIME);
				int colBootTime = cursor.getColumnIndexOrThrow(COLUMN_BOOT_TIME);
				while (cursor.moveToNext()) {
					SyncRoot root = new SyncRoot();
					root.etag = cursor.getString(colEtag);
					root.serverTime = cursor.getLong(colServerTime);
					root.bootTime = cursor.getLong(colBootTime);
					return root;
				}
			} finally {
				// The finally block also runs on the early return inside the loop, so the cursor
				// is closed on every path.
				cursor.close();
			}
		}
		return null;
	}
	
    /**
     * 数据插入数据库
     * @param syncItem
     * @param fromSync
     */
    public synchronized void insertOrUpdate(SyncItem syncItem, boolean fromSync){
    	// Synchronized; the eviction loop, insert and update all run under the same lock as delete
    	// and insertEtag.
    	SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, syncItem.type);
        values.put(COLUMN_UUID, syncItem.uuid);
        values.put(COLUMN_DEVICE, syncItem.device);
        values.put(COLUMN_DEVICE_HESTORY, syncItem.deviceHistory);
        values.put(COLUMN_ID, syncItem.id);
        values.put(COLUMN_CL_ID, syncItem.clId);
        values.put(COLUMN_NAME, syncItem.name);
        values.put(COLUMN_SUB_NAME, syncItem.subName);
        values.put(COLUMN_SUB_ID, syncItem.subId);
        values.put(COLUMN_POS, syncItem.pos);
        values.put(COLUMN_MODIFY_TIME, syncItem.modifyTime);
        values.put(COLUMN_PROPERTY, syncItem.property);
        values.put(COLUMN_VIDEO_TYPE, syncItem.videoType);
        values.put(COLUMN_MODE, syncItem.mode);
        // Rows from sync are stored as clean (0), local changes as dirty (1).
        values.put(COLUMN_DIRTY, (fromSync ? 0 : 1));
        values.put(COLUMN_DELETED, 0);
        values.put(COLUMN_USER, syncItem.user);
        values.put(COLUMN_PIC_INFO, syncItem.picInfo);
        
    	// 判断是否存在，存在或不存在
    	SyncItem old = null;
    	// Looks for a live row with the same user, type and id; a soft-deleted row with that id is
    	// not matched, so a new row is inserted beside it.
    	List<SyncItem> matches = query(COLUMN_USER + "=? AND "
				+ COLUMN_TYPE + "=? AND " + COLUMN_ID + "=? AND " + COLUMN_DELETED + "=0", 
				new String[] { syncItem.user, syncItem.type, syncItem.id },
				null, null);
    	if(matches != null && !matches.isEmpty()){
    		old = matches.get(0);
    	}
    	
    	if (old == null) {
			// 判断指定类别的数量
			int count = getCount(syncItem.user, syncItem.type);
			// Eviction loop: while 30 or more live rows exist, the row with the smallest modify
			// time is removed; e.g. 30 live rows, one removed, count 29, loop ends and the insert
			// brings it back to 30.
			while (count >= MAX_COUNT) {
				List<SyncItem> items = getOldest(syncItem.user, syncItem.type);
				if (!items.isEmpty()) {
					SyncItem item = items.get(0);
					// Without a user the oldest row is deleted outright; with a user it is only
					// marked deleted, which still lowers the live count because getCount skips
					// deleted rows.
					if (TextUtils.isEmpty(syncItem.user)) {
						// 用户为空时，直接删除数据
						delete(item, true);
					} else {
						// 做删除标记
						delete(item, false);
					}
				}
				count = getCount(syncItem.user, syncItem.type);
			}

			// On insert the duration is always written, even 0.
			values.put(COLUMN_DURATION, syncItem.duration);
            long newId = db.insert(TABLE_SYNC, null, values);
            // insert returns -1 on failure, so the broadcast is sent only when a row was added.
            if(newId >= 0){
				refresh(syncItem.user);
				sync();
			}
		} else {
			// An incoming duration of 0 or less keeps the stored duration.
			if (syncItem.duration > 0) {
				values.put(COLUMN_DURATION, syncItem.duration);
			}
			int num = 0;
			
			try {
				// Guarded by modify time: stored 2000 and incoming 1500 updates nothing, while
				// incoming 2000 or later overwrites; errors are printed and leave num at 0, so no
				// broadcast.
				num = db.update(
						TABLE_SYNC,
						values,
						"_id=? AND " + COLUMN_MODIFY_TIME + " <=?",
						new String[] { old._id,
								syncItem.modifyTime + "" });
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(num > 0){
				refresh(syncItem.user);
				sync();
			}
		}
    }
    
    /**
     * @param syncItem
     */
    public synchronized int delete(SyncItem syncItem, boolean fromSync){
    	// With fromSync the rows with this uuid are removed and nothing is broadcast; otherwise
    	// they are marked deleted and a broadcast goes out if any changed. Returns the number of
    	// rows affected.
    	SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        
    	int result = 0;
    	if(fromSync){
    		result = db.delete(TABLE_SYNC, "uuid=?", new String[]{syncItem.uuid});
    	} else {
    		ContentValues values = new ContentValues();
    		values.put(COLUMN_DELETED, 1);
    		
    		result = db.update(TABLE_SYNC, values, "uuid=?", new String[]{syncItem.uuid});
    		
    		if(result > 0){
    			refresh(syncItem.user);

    			sync();
    		}
    	}
    	return result;
    }
    
    /**
     * Same pattern for every "Recent" row of the user; the update also counts rows already marked
     * deleted, so a broadcast can follow even when none were live.
     */
    public synchronized int clearRecent(String user, boolean fromSync){
    	SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
    	
    	int result = 0;
    	if(fromSync){
    		result = db.delete(TABLE_SYNC, COLUMN_USER + "=? AND " + COLUMN_TYPE + "=?", new String[]{user, "Recent"});
    	} else {
    		ContentValues values = new ContentValues();
    		values.put(COLUMN_DELETED, 1);
    		
    		result = db.update(TABLE_SYNC, values, COLUMN_USER + "=? AND " + COLUMN_TYPE + "=?", new String[]{user, "Recent"});
    		
    		if(result > 0){
    			refresh(user);

    			sync();
    		}
    	}
    	return result;
    }
    
    /**
     * Returns the first live "Recent" row with this id, or null.
     */
    public SyncItem getRecentById(String user, String id) {
		List<SyncItem> entrysSyncItems = query(COLUMN_USER + "=? AND " + COLUMN_TYPE
				+ "=? AND " + COLUMN_ID + "=? AND " + COLUMN_DELETED + "=0",
				new String[] { user, "Recent", id }, null, null);
		if(entrysSyncItems != null && !entrysSyncItems.isEmpty()){
			return entrysSyncItems.get(0);
		} else {
			return null;
		}
    }
    
    /**
     * Unlike getRecentById, this also matches rows marked deleted.
     */
    public SyncItem getRecentById2(String user, String id) {
		List<SyncItem> list = query(COLUMN_USER + "=? AND "
				+ COLUMN_TYPE + "=? AND " + COLUMN_ID + "=? ",
				new String[] { user, "Recent", id }, null, null);
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		} else {
			return null;
		}
	}
    
    /**
     * 获取指定数据库中最老一条数据
     * @return
     */
    public List<SyncItem> getOldest(String user, String type){
		// Ascending modify time with limit "1" gives a list of at most one row, the oldest live
		// one.
		return query(COLUMN_USER + "=? AND " + COLUMN_TYPE + "=? AND "
				+ COLUMN_DELETED + "=0", new String[] { user, type },
				COLUMN_MODIFY_TIME, "1");
    }
    
    /**
     * 获取最近播放
     * @return
     */
	public List<SyncItem> getRecent(String user) {
    	// 暂时去掉直播
    	return query(COLUMN_USER + "=? AND " + COLUMN_TYPE + "=? AND " + COLUMN_DELETED + "=0 AND " + COLUMN_VIDEO_TYPE + "=3",
				new String[]{user, "Recent"},
				COLUMN_MODIFY_TIME + " DESC",
				null);
    }
    
    /**
     * 获取收藏
     * @return
     */
    public List<SyncItem> getFavorites(String user){
    	// Live favorites of the user, newest modify time first.
    	return query(COLUMN_USER + "=? AND " + COLUMN_TYPE + "=? AND " + COLUMN_DELETED + "=0",
				new String[]{user, "Favorites"},
				COLUMN_MODIFY_TIME + " DESC",
				null);
    }
    
    /**
     * 数据库查询
     * @return
     */
    public List<SyncItem> query(String selection, String[] selectionArgs,
			String orderBy, String limit) {
    	
    	// Shared reader for all listing methods: selects every column of the sync table with the
    	// given filter, order and limit, and returns an empty list when nothing matches.
    	List<SyncItem> entrysSyncItems = new ArrayList<SyncItem>();

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query(TABLE_SYNC, null, selection, selectionArgs,
				null, null, orderBy, limit);

		try {
			if (cursor != null) {
				// getColumnIndexOrThrow throws if a column is missing, so a table built without
				// these columns fails here rather than returning partial items; the cursor is
				// still closed.
				int colId = cursor
						.getColumnIndexOrThrow(BaseColumns._ID);
				int colUUID = cursor.getColumnIndexOrThrow(COLUMN_UUID);
				int colDevice = cursor.getColumnIndexOrThrow(COLUMN_DEVICE);
				int colDeviceHistory = cursor
						.getColumnIndexOrThrow(COLUMN_DEVICE_HESTORY);
				int colVid = cursor.getColumnIndexOrThrow(COLUMN_ID);
				int colClId = cursor.getColumnIndexOrThrow(COLUMN_CL_ID);
				int colName = cursor.getColumnIndexOrThrow(COLUMN_NAME);
				int colSubName = cursor.getColumnIndexOrThrow(COLUMN_SUB_NAME);
				int colSubId = cursor.getColumnIndexOrThrow(COLUMN_SUB_ID);
				int colPos = cursor.getColumnIndexOrThrow(COLUMN_POS);
				int colDuration = cursor.getColumnIndexOrThrow(COLUMN_DURATION);
				int colModifyTime = cursor.getColumnIndexOrThrow(COLUMN_MODIFY_TIME);
				int colProperty = cursor.getColumnIndexOrThrow(COLUMN_PROPERTY);
				int colVideoType = cursor.getColumnIndexOrThrow(COLUMN_VIDEO_TYPE);
				cursor.getColumnIndexOrThrow(COLUMN_BT);
				int colMode = cursor.getColumnIndexOrThrow(COLUMN_MODE);
				int colDirty = cursor.getColumnIndexOrThrow(COLUMN_DIRTY);
				int colDeleted = cursor.getColumnIndexOrThrow(COLUMN_DELETED);
				int colType = cursor.getColumnIndexOrThrow(COLUMN_TYPE);
				int colUser = cursor.getColumnIndexOrThrow(COLUMN_USER);
				int colPicInfo = cursor.getColumnIndexOrThrow(COLUMN_PIC_INFO);

				while (cursor.moveToNext()) {
					SyncItem item = new SyncItem();
					
					item._id = cursor.getString(colId);
					item.uuid = cursor.getString(colUUID);
					item.device = cursor.getString(colDevice);
					item.deviceHistory = cursor.getString(colDeviceHistory);
					item.id = cursor.getString(colVid);
					item.clId = cursor.getString(colClId);
					item.name = cursor.getString(colName);
					item.subName = cursor.getString(colSubName);
					item.subId = cursor.getString(colSubId);
					item.pos = cursor.getInt(colPos);
					item.duration = cursor.getInt(colDuration);
					item.modifyTime = cursor.getLong(colModifyTime);
					item.property = cursor.getInt(colProperty);
					item.videoType = cursor.getString(colVideoType);
					item.mode = cursor.getString(colMode);
					item.dirty = cursor.getInt(colDirty);
					item.deleted = cursor.getInt(colDeleted);
					item.type = cursor.getString(colType);
					item.user = cursor.getString(colUser);
					item.picInfo = cursor.getString(colPicInfo);

					entrysSyncItems.add(item);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return entrysSyncItems;
        
    }
    
    /**
     * Counts live rows for a user and type by reading the row count of a full query.
     */
    private int getCount(String user, String type) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query(TABLE_SYNC, null, COLUMN_USER + "=? AND "
				+ COLUMN_TYPE + "=? AND " + COLUMN_DELETED + "=0",
				new String[] { user, type }, null, null, null);
		int count = 0;
		if (cursor != null) {
			try {
				count = cursor.getCount();
			} finally {
				cursor.close();
			}
		}
		return count;
	}
    
    /** 广播通知刷新本地数据 */
    private void refresh(String user){
    	// Receivers get the affected user under EXTRA_USER.
    	Intent intent = new Intent(ACTION_REFRESH);
    	intent.putExtra(EXTRA_USER, user);
		context.sendBroadcast(intent);
    }
    
    /** 同步入口，当前不做任何操作 */
    private void sync(){
    }
	
	/***************************************************************************
	 * TABLE TO BE CREATED WHEN THE DATABASE IS CREATED
	 **************************************************************************/
	public static void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	/**
	 * Upgrading from a version below 609 drops the sync table and recreates both tables, losing
	 * every sync row; sync_etag already exists and is kept. From 609 on, nothing changes.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		if(oldVer < 609){
			dropTable(db);
			createTable(db);
		}
	}

	/***************************************************************************
	 * TABLE CREATE & DROP SQL
	 **************************************************************************/
	private static void createTable(SQLiteDatabase db) {
		// Create sync saved table sql
		final String createTableSync = "CREATE TABLE IF NOT EXISTS " + TABLE_SYNC + " (" + 
			BaseColumns._ID + " integer primary key autoincrement, " +
			COLUMN_UUID + " TEXT, " + 
			COLUMN_DEVICE + " TEXT, " + 
			COLUMN_DEVICE_HESTORY + " TEXT, " + 
			COLUMN_ID + " TEXT, " + 
			COLUMN_CL_ID + " TEXT, " + 
			COLUMN_NAME + " TEXT, " + 
			COLUMN_SUB_NAME + " TEXT, " + 
			COLUMN_SUB_ID + " TEXT, " + 
			COLUMN_POS + " INTEGER, " + 
			COLUMN_DURATION + " INTEGER, " +
			COLUMN_MODIFY_TIME + " INTEGER, " + 
			COLUMN_PROPERTY + " INTEGER, " + 
			COLUMN_VIDEO_TYPE + " TEXT, " +
			COLUMN_BT + " TEXT, " +
			COLUMN_MODE + " TEXT, " + 
			COLUMN_DIRTY + " INTEGER, " + 
			COLUMN_DELETED + " INTEGER, " +
			COLUMN_USER + " TEXT, " + 
			COLUMN_TYPE + " TEXT, " +
			COLUMN_PIC_INFO + " TEXT " +
			")";
		
		// No unique constraint here; one row per user and type holds only through insertEtag.
		final String createTableSyncEtag = "CREATE TABLE IF NOT EXISTS " + TABLE_SYNC_ETAG + " (" + 
				BaseColumns._ID + " integer primary key autoincrement, " +
				COLUMN_USER + " TEXT, " + 
				COLUMN_TYPE + " TEXT, " + 
				COLUMN_ETAG + " TEXT, " + 
				COLUMN_SERVER_TIME + " INTEGER, " + 
				COLUMN_BOOT_TIME + " INTEGER" + 
				")";

		db.execSQL(createTableSync);
		db.execSQL(createTableSyncEtag);
	}

	/**
	 * DROP TABLE SQL
	 */
	public static void dropTable(SQLiteDatabase db) {
		final StringBuilder sqlBuilder = new StringBuilder();
		// Only the sync table is dropped; sync_etag and its rows remain.
		sqlBuilder.append("DROP TABLE IF EXISTS ").append(TABLE_SYNC);
		db.execSQL(sqlBuilder.toString());
	}
}
