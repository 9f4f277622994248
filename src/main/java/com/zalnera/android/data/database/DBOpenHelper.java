/*
 * Opens the single SQLite file that every database helper shares and leaves the schema work to
 * them. On first creation, and again when the version rises, it calls each helper's static
 * onCreate or onUpgrade in a fixed order. getInstance keeps one instance per process.
 */
package com.zalnera.android.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The library's one database: each helper creates and upgrades its own tables in it.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "zalnera_data.db";
	/** At least 609: the widget tables came with 605 and the sync table changed with 609. */
	private static final int DATABASE_VERSION = 609;

	private static DBOpenHelper instance;

	private DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DBOpenHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is used so that the long-lived singleton keeps no activity
			// alive.
			instance = new DBOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		UUIDDatabaseHelper.onCreate(db);
		SearchDatabaseHelper.onCreate(db);
		WidgetDatabaseHelper.onCreate(db);
		SyncDatabaseHelper.onCreate(db);
		DACDatabaseHelper.onCreate(db);
		HistoryDatabaseHelper.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		UUIDDatabaseHelper.onUpgrade(db, oldVersion, newVersion);
		SearchDatabaseHelper.onUpgrade(db, oldVersion, newVersion);
		WidgetDatabaseHelper.onUpgrade(db, oldVersion, newVersion);
		SyncDatabaseHelper.onUpgrade(db, oldVersion, newVersion);
		DACDatabaseHelper.onUpgrade(db, oldVersion, newVersion);
		HistoryDatabaseHelper.onUpgrade(db, oldVersion, newVersion);
	}
}
