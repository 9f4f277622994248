/*
 * Stores DAC report URLs in table dac of the shared database, one row each. getDAC returns them
 * with their row ids, so a caller can remove each one by id once it has been sent. The instance is
 * a process singleton whose methods are synchronized. The table itself is made by the static
 * onCreate and onUpgrade hooks that DBOpenHelper calls.
 */
package com.zalnera.android.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;

/**
 * DAC reports that could not be sent, kept until a later send succeeds.
 */
public class DACDatabaseHelper {

	private static final String TABLE_DAC = "dac";
	private static final String COLUMN_MSG = "msg";

	private static DACDatabaseHelper instance;
	/**
	 * Static, and assigned only by the single constructor call, so the context of the first
	 * getInstance is the one used.
	 */
	private static DBOpenHelper dbOpenHelper; // Database open/upgrade helper

	public static class DACDataBaseItem {
		public String msg; // the report's URL
		public int index; // its row id
	}

	private DACDatabaseHelper(Context context) {
		dbOpenHelper = DBOpenHelper.getInstance(context);
	}

	public static synchronized DACDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DACDatabaseHelper(context);
		}
		return instance;
	}

	public synchronized void addDAC(String url) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_MSG, url);
		dbOpenHelper.getWritableDatabase().insert(TABLE_DAC, null, values);
	}

	public synchronized ArrayList<DACDataBaseItem> getDAC() {
		ArrayList<DACDataBaseItem> items = new ArrayList<DACDataBaseItem>();
		// Sorted by _ID, which autoincrements, so the items come back in insertion order.
		Cursor cursor = dbOpenHelper.getWritableDatabase().query(TABLE_DAC,
				new String[] { BaseColumns._ID, COLUMN_MSG }, null, null, null, null, BaseColumns._ID);
		try {
			while (cursor.moveToNext()) {
				DACDataBaseItem item = new DACDataBaseItem();
				item.index = cursor.getInt(0);
				item.msg = cursor.getString(1);
				items.add(item);
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	/**
	 * An id with no row deletes nothing and raises no error.
	 */
	public synchronized void removeDAC(int index) {
		dbOpenHelper.getWritableDatabase().delete(TABLE_DAC, BaseColumns._ID + "=?",
				new String[] { String.valueOf(index) });
	}

	/***************************************************************************
	 * TABLE TO BE CREATED WHEN THE DATABASE IS CREATED
	 **************************************************************************/
	public static void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
		// Only adds the table when it is missing; an existing table and its rows are kept whatever
		// the versions.
		createTable(db);
	}

	private static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DAC + " (" + BaseColumns._ID
				+ " integer primary key autoincrement, " + COLUMN_MSG + " TEXT)");
	}
}
