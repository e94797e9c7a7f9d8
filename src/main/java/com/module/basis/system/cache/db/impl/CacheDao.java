/*
 * Owns the SQLite file behind a key/value cache table through one lazily created instance. The
 * helper opens the database on demand, and closeDB may close it at any time.
 */
package com.module.basis.system.cache.db.impl;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.module.basis.util.ui.UIUtils;

/**
 * 本地缓存数据库（key/value 缓存表）
 */
public class CacheDao {

    private static final String DB_NAME = "campus_cache.db";
    private static CacheDao sInstance;
    /**
     * Built with the UIUtils context when the instance is created, so UIUtils.init must have run.
     */
    private final SQLiteOpenHelper mHelper = new SQLiteOpenHelper(UIUtils.getContext(), DB_NAME, null, 1) {
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS cache (cache_key TEXT PRIMARY KEY, cache_value TEXT, update_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops every cached row and rebuilds an empty table.
            db.execSQL("DROP TABLE IF EXISTS cache");
            onCreate(db);
        }
    };

    /**
     * Synchronized so that two threads cannot create two instances.
     */
    public static synchronized CacheDao getInstance() {
        if (sInstance == null) {
            sInstance = new CacheDao();
        }
        return sInstance;
    }

    /**
     * 关闭数据库，下次使用时重新打开
     */
    public synchronized void closeDB() {
        // SQLiteOpenHelper reopens the database on the next getWritableDatabase or
        // getReadableDatabase call.
        mHelper.close();
    }
}
