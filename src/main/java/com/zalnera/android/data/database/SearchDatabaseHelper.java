/*
 * Keeps a capped search history of keyword and time rows in one SQLite table, reached through a
 * single shared instance that uses DBOpenHelper's database. Adding a keyword first deletes any row
 * with that keyword, then deletes the rows with the smallest time if 20 or more rows remain, then
 * inserts the new row, so each keyword is stored at most once. Reading returns every row, reversed
 * from the order the query yields them. The static onCreate, onUpgrade, createTable and dropTable
 * hooks set up the table; onUpgrade leaves it unchanged.
 */
package com.zalnera.android.data.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnera.android.util.LogUtils;

import java.util.ArrayList;

public class SearchDatabaseHelper {
    /** 最大数据存储量 */
    private static final int MAX_DATA_COUNT = 20;
    // 保存搜索关键词TABLE
    private static final String TABLE_SEARCH = "SearchRecord";
    // 关键词字段
    private static final String COLUME_SEARCH_KEYWORD = "keyword";
    // 搜索时间字段
    private static final String COLUME_SEARCH_TIME = "searchtime";

    private static SearchDatabaseHelper instance;
    private static DBOpenHelper dbOpenHelper; // Database open/upgrade helper

    /**
     * Helper单例模式
     */
    private SearchDatabaseHelper(Context context) {
        // The open helper goes into a static field, so it is set when the first instance is built
        // and shared from then on.
        dbOpenHelper = DBOpenHelper.getInstance(context);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the context from the
     * first call is the one kept, and later contexts are ignored.
     */
    public static synchronized SearchDatabaseHelper getInstance(Context context) {
        if (instance == null)
            instance = new SearchDatabaseHelper(context);
        return instance;
    }

    // 关闭Helper，目前只记录日志
    public void close() {
        LogUtils.verbose("close");
    }

    /***************************************************************************
     * 搜索关键词数据操作
     **************************************************************************/

    /**
     * 移除最后更新时间的关键词
     *
     * @return 是否成功
     */
    public boolean removeLastModifyed() {
        // Deletes every row that carries the smallest search time, and returns false only if a
        // query or delete throws.
        Cursor cursor = null;
        boolean success = true;
        SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
        try {
            // The subquery yields the minimum time; when the table is empty it yields NULL, "=
            // NULL" matches nothing, the loop does not run and the method still returns true.
            String selectOldestSql = "select " + COLUME_SEARCH_KEYWORD + " from " + TABLE_SEARCH + " where " + COLUME_SEARCH_TIME + " = (select min(searchtime) from " + TABLE_SEARCH + ")";
            cursor = sqLiteDatabase.rawQuery(selectOldestSql, null);
            while (cursor.moveToNext()) {
                final String keyword = cursor.getString(cursor.getColumnIndex(COLUME_SEARCH_KEYWORD));
                // Deletes by keyword rather than by time, so every row with that keyword goes; for
                // rows (a, 100), (b, 100), (c, 300), both a and b are removed.
                final String sql = "delete from " + TABLE_SEARCH + " where " + COLUME_SEARCH_KEYWORD + " = ?";
                sqLiteDatabase.execSQL(sql, new Object[] { keyword });
            }
        } catch (Exception e) {
            success = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return success;
    }

    /**
     * Counts rows by querying the keyword column and reading the cursor's row count; any failure
     * is swallowed and returns 0, which addToSearchRecord treats as being below the cap.
     */
    public int getSearchRecordCount() {
        Cursor cursor = null;
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        int count = 0;
        try {
            String[] colums = { COLUME_SEARCH_KEYWORD };
            cursor = db.query(TABLE_SEARCH, colums, null, null, null, null, null);
            count = cursor.getCount();
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 添加一条搜索记录
     *
     * @param keyWord 搜索词
     * @param time 搜索时间
     */
    public void addToSearchRecord(String keyWord, long time) throws Exception {
        // A null keyword makes the call do nothing.
        if (keyWord != null) {
            // Removing the old row first means searching an existing keyword again only moves it
            // to the new time and does not count toward the cap.
            removeFromSearchRecord(keyWord);

            // Example: 20 rows and a new keyword, so the oldest row is deleted and the insert
            // brings the table back to 20; with 5 rows nothing is removed.
            if (getSearchRecordCount() >= MAX_DATA_COUNT) {
                removeLastModifyed();
            }

            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

            final String sqlStr = "insert into " + TABLE_SEARCH + " (" + COLUME_SEARCH_KEYWORD + "," + COLUME_SEARCH_TIME + " ) values ( ?, ?)";

            // The time is bound as text, but the column's declared type "long" gives it NUMERIC
            // affinity in SQLite, so it is stored as a number and min(searchtime) compares
            // numerically.
            db.execSQL(sqlStr, new String[] { keyWord, Long.toString(time) });
        }
    }

    /**
     * Plain mutable holder for one history row, as built by getSearchRecord.
     */
    public static class SearchData {

        private String keyword;
        private long time;

        public SearchData(String keyword, long time) {
            this.keyword = keyword;
            this.time = time;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
        }

    }

    /**
     * 获得所有的搜索历史
     *
     * @return 搜索历史列表
     */
    public ArrayList<SearchData> getSearchRecord() {

        // Returns an empty list, not null, when there are no rows or the query fails.
        ArrayList<SearchData> searchrecord = new ArrayList<SearchData>();

        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        String sql = "select * from " + TABLE_SEARCH;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            // Each row is inserted at index 0, so the list reverses the cursor order; with no
            // ORDER BY, rows returned as a, b, c become c, b, a.
            while (cursor.moveToNext()) {
                // 取出历史记录
                String keyword = cursor.getString(cursor.getColumnIndex(COLUME_SEARCH_KEYWORD));
                long time = cursor.getLong(cursor.getColumnIndex(COLUME_SEARCH_TIME));
                SearchData searchData = new SearchData(keyword, time);
                // 增加历史记录
                // 要求:最新的搜索在列表的最前面
                searchrecord.add(0, searchData);
            }
        } catch (Exception e) {
            // A failure part-way returns the rows read so far.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return searchrecord;
    }

    /**
     * 删除所有的搜索历史
     *
     * @return true/false
     */
    public boolean removeAllSearchRecord() {
        // Returns true only if the delete statement ran without throwing.
        boolean flag = false;
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        String sql = "delete from " + TABLE_SEARCH;
        try {
            db.execSQL(sql);
            flag = true;
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 删除一条具体的搜索历史
     *
     * @param keyword
     *            具体的关键词
     * @return 是否成功
     */
    public boolean removeFromSearchRecord(String keyword) {
        // Deletes every row with this keyword and returns true even when no row matched; false
        // only if the statement throws.
        boolean flag = false;
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        String sql = "delete from " + TABLE_SEARCH + " where " + COLUME_SEARCH_KEYWORD + " = ?";
        try {
            db.execSQL(sql, new Object[] { keyword });
            flag = true;
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /***************************************************************************
     * TABLE TO BE CREATED WHEN THE DATABASE IS CREATED
     **************************************************************************/
    public static void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * Upgrades keep the table and its rows as they are.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
    }

    /***************************************************************************
     * TABLE CREATE & DROP SQL
     **************************************************************************/
    private static void createTable(SQLiteDatabase db) {
        final StringBuilder sqlBuilder = new StringBuilder();
        // IF NOT EXISTS makes repeated calls harmless; the table has no key or unique constraint,
        // so one row per keyword holds only through addToSearchRecord.
        sqlBuilder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_SEARCH).append("(").append(COLUME_SEARCH_KEYWORD).append(" varchar").append(",").append(COLUME_SEARCH_TIME).append(" long").append(")");
        db.execSQL(sqlBuilder.toString());
    }

    /**
     * DROP TABLE SQL
     */
    public static void dropTable(SQLiteDatabase db) {
        final StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("DROP TABLE IF EXISTS ").append(TABLE_SEARCH);
        db.execSQL(sqlBuilder.toString());
    }
}
