/*
 * Supplies a device identifier: the telephony device ID when the platform returns one, otherwise a
 * random UUID that is generated once, stored in a one-column SQLite table and read back on later
 * calls. A single shared instance holds the context for the system service lookup and uses
 * DBOpenHelper's database. The static onCreate, onUpgrade and dropTable hooks manage the table,
 * and onUpgrade leaves it unchanged.
 */
package com.zalnera.android.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * UUID持久存储，保证由DeviceId和UUID决定
 */
public class UUIDDatabaseHelper {

	private static UUIDDatabaseHelper instance;
	private static DBOpenHelper dbOpenHelper; // Database open/upgrade helper
	private Context context;
	
	private static final String TABLE_UUID = "uuid";
	private static final String COLUMN_UUID = "uuid";

	private UUIDDatabaseHelper(Context context) {
		// Static field, set by whichever context builds the first instance.
		dbOpenHelper = DBOpenHelper.getInstance(context);
		this.context = context;
	}

	public static synchronized UUIDDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new UUIDDatabaseHelper(context);
		}
		return instance;
	}
	
	/**
	 * Example: no device ID and an empty table, so a new UUID is generated and saved; the next
	 * call reads that stored value back instead of generating another.
	 */
	public String getUUID(){
		String uuid = null;

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        uuid = tm.getDeviceId();
        
        if(uuid == null){
        	SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        	
        	Cursor cursor = db.rawQuery("select " + COLUMN_UUID + " from " + TABLE_UUID, null);
        	try {
	        	// Only the first row returned is read; the query has no ORDER BY.
	        	if(cursor.moveToFirst()){
	        		uuid = cursor.getString(0);
	    		}
        	} finally {
        		cursor.close();
        	}
    		if(uuid == null){
    			uuid = UUID.randomUUID().toString();
    			
    			// Reached only when no stored value was found, so normally one row is written.
    			save(uuid);
    		}
        }
		return uuid;
	}
	
	/**
	 * 保存到数据库
	 */
	public synchronized void save(String data) {
		// Each call appends a new row; existing rows are not replaced.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        
        ContentValues values = new ContentValues();
        values.put(COLUMN_UUID, data);
        
        db.insert(TABLE_UUID, COLUMN_UUID, values);
	}
	
	/***************************************************************************
	 * TABLE TO BE CREATED WHEN THE DATABASE IS CREATED
	 **************************************************************************/
	public static void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
	}

	/***************************************************************************
	 * TABLE CREATE & DROP SQL
	 **************************************************************************/
	private static void createTable(SQLiteDatabase db) {
		// uuid为物理设备ID，表字段为自定义，保持一致，理论上最多只有一条数据
		final StringBuilder sqlBuilder = new StringBuilder();
		// IF NOT EXISTS makes repeated creation harmless; the autoincrement _id is the only key.
		sqlBuilder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_UUID)
				.append(" (").append(BaseColumns._ID)
				.append(" integer primary key autoincrement, ")
				.append(COLUMN_UUID).append(" TEXT")
				.append(");");
		db.execSQL(sqlBuilder.toString());
	}

	/**
	 * DROP TABLE SQL
	 */
	public static void dropTable(SQLiteDatabase db) {
		final StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("DROP TABLE IF EXISTS ").append(TABLE_UUID);
		db.execSQL(sqlBuilder.toString());
	}
}
