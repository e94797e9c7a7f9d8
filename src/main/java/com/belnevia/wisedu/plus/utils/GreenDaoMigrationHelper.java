/*
 * Moves greenDAO tables to a new schema without losing rows. migrate copies each existing table
 * into a temporary table, drops and recreates the table through the DAO's static dropTable and
 * createTable, then restoreData copies back the columns that both the old and new tables have and
 * drops the copy. One shared instance is kept, and every getInstance call replaces its callback.
 * That callback hears once, after all tables, on success, or once on the first exception.
 */
package com.belnevia.wisedu.plus.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the rows of greenDAO tables across a schema change: each table is copied to a temporary
 * table, dropped and created anew by its DAO, and the columns both versions share are copied back.
 */
public class GreenDaoMigrationHelper {

    private static final String TEMP_SUFFIX = "_TEMP";

    /**
     * A single shared instance; the callback of the latest getInstance call is the one that is
     * notified.
     */
    private static GreenDaoMigrationHelper instance;

    private UpdateCallBack callBack;

    public interface UpdateCallBack {
        void onSuccess();

        void onFail(String msg);
    }

    public static synchronized GreenDaoMigrationHelper getInstance(UpdateCallBack callBack) {
        if (instance == null) {
            instance = new GreenDaoMigrationHelper();
        }
        // Overwritten on every call, so a migrate still running reports to the callback set last.
        instance.callBack = callBack;
        return instance;
    }

    @SafeVarargs
    public final void migrate(SQLiteDatabase sqliteDatabase, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database db = new StandardDatabase(sqliteDatabase);
        try {
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                // DaoConfig reads the DAO's table name, so each table is addressed by its real
                // name.
                String table = new DaoConfig(db, daoClass).tablename;
                boolean existed = tableExists(db, table);
                if (existed) {
                    // Removes any copy left from an earlier run, since CREATE ... AS SELECT fails
                    // if the table already exists.
                    db.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP_SUFFIX + "\"");
                    db.execSQL("CREATE TEMPORARY TABLE \"" + table + TEMP_SUFFIX + "\" AS SELECT * FROM \"" + table + "\"");
                }
                // The generated DAOs declare static dropTable and createTable methods, so they are
                // called by reflection with a null receiver; true means "if exists" for drop, and
                // false means not "if not exists" for create.
                daoClass.getDeclaredMethod("dropTable", Database.class, boolean.class).invoke(null, db, true);
                daoClass.getDeclaredMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
                // A table that did not exist before has no copy, so it is only created.
                if (existed) {
                    restoreData(db, table);
                }
            }
            if (callBack != null) {
                callBack.onSuccess();
            }
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onFail(e.toString());
            }
        }
    }

    /**
     * Example: the old table has _id, NAME, AGE and the new one has _id, NAME, EMAIL; this runs
     * INSERT INTO "T" ("_id","NAME") SELECT "_id","NAME" FROM "T_TEMP". AGE is lost, and EMAIL
     * takes the new table's default.
     */
    private void restoreData(Database db, String table) {
        String tempTable = table + TEMP_SUFFIX;
        List<String> newColumns = getColumns(db, table);
        List<String> shared = new ArrayList<>();
        for (String column : getColumns(db, tempTable)) {
            if (newColumns.contains(column)) {
                shared.add("\"" + column + "\"");
            }
        }
        // With no shared columns, no INSERT is run and the new table stays empty, but the copy is
        // still dropped.
        if (!shared.isEmpty()) {
            String columns = TextUtils.join(",", shared);
            db.execSQL("INSERT INTO \"" + table + "\" (" + columns + ") SELECT " + columns + " FROM \"" + tempTable + "\"");
        }
        db.execSQL("DROP TABLE \"" + tempTable + "\"");
    }

    private boolean tableExists(Database db, String table) {
        // The table name is bound as a query argument, and a count above 0 means it exists.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private List<String> getColumns(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}
