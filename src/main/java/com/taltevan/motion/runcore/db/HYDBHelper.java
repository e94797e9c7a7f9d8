/*
 * Stores running-workout records in a local SQLite database and converts them to and from the
 * HYMotion, HYMotionPathPoint, HYMotionKM and HYMotionMin model objects. One parent table holds
 * each motion. Three child tables hold its path points, per-kilometre splits and per-minute rows,
 * and each is tied to the parent's motion_id with ON DELETE CASCADE, which onOpen enables for
 * writable connections by switching foreign keys on. getInstance hands out one shared helper, and
 * reConn swaps it for a fresh one. Inserts write on the calling thread and copy the generated key
 * back into the model, while updates run on a newly started thread; a motion therefore has to be
 * inserted before its child rows so they carry its id.
 */
package com.taltevan.motion.runcore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltevan.motion.runcore.model.HYMotion;
import com.taltevan.motion.runcore.model.HYMotionKM;
import com.taltevan.motion.runcore.model.HYMotionMin;
import com.taltevan.motion.runcore.model.HYMotionPathPoint;
import com.taltevan.motion.runcore.model.HYMotionTypeEnum;

import java.util.ArrayList;
import java.util.List;

import unnamed.CursorReader;

public class HYDBHelper extends SQLiteOpenHelper {

    /**
     * motion_uuid is UNIQUE ON CONFLICT REPLACE, so inserting a motion whose uuid is already
     * stored removes the old row and keeps the new one under a fresh motion_id instead of failing.
     * The column is spelled moiton_type here and in every query and ContentValues key below, so
     * all of them have to change together.
     */
    private static final String CREATE_SPC_Motion =
            "CREATE TABLE IF NOT EXISTS SPC_Motion (" +
                    "     motion_id            INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "     motion_uuid          STRING  UNIQUE ON CONFLICT REPLACE NOT NULL," +
                    "     motion_serverid      INTEGER," +
                    "     moiton_type          INT," +
                    "     motion_distance      DOUBLE  DEFAULT (0)," +
                    "     motion_ava_speed     DOUBLE  DEFAULT (0)," +
                    "     motion_max_speed     DOUBLE  DEFAULT (0)," +
                    "     motion_min_speed     DOUBLE  DEFAULT (0)," +
                    "     motion_climbing      DOUBLE  DEFAULT (0)," +
                    "     motion_calorie       INTEGER DEFAULT (0)," +
                    "     motion_starttime     DOUBLE  DEFAULT (0)," +
                    "     motion_stoptime      DOUBLE  DEFAULT (0)," +
                    "     motion_duration      DOUBLE  DEFAULT (0)," +
                    "     motion_manual_stoped INT     DEFAULT (0)," +
                    "     motion_upload_status INT     DEFAULT (0)," +
                    "     motion_state         INT     DEFAULT (0)," +
                    "     motion_step      INT  DEFAULT (0)," +
                    "     start_photo          STRING," +
                    "     opt1                 STRING," +
                    "     opt2                 STRING" +
                    " );";
    private static final String DROP_SPC_Motion = "DROP TABLE IF EXISTS SPC_Motion;";

    /**
     * motion_id references SPC_Motion with ON DELETE CASCADE: while foreign keys are on, a point
     * whose motion_id names no existing motion is rejected, and deleting a motion removes its
     * points with it.
     */
    private static final String CREATE_SPC_MotionPathPoint =
            "CREATE TABLE IF NOT EXISTS SPC_MotionPathPoint (" +
                    "     motion_id           INTEGER REFERENCES SPC_Motion (motion_id) ON DELETE CASCADE," +
                    "     point_id            INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "     point_loc_provider  STRING," +
                    "     point_loc_accuracy  DOUBLE  DEFAULT (0)," +
                    "     point_lat           DOUBLE," +
                    "     point_lon           DOUBLE," +
                    "     point_altitude      DOUBLE  DEFAULT (0)," +
                    "     point_speed         DOUBLE  DEFAULT (0)," +
                    "     point_first         INT     DEFAULT (0)," +
                    "     point_time          DOUBLE  DEFAULT (0)," +
                    "     point_steps         INT     DEFAULT (0)," +
                    "     point_motion_status INT     DEFAULT (0)," +
                    "     opt1                STRING," +
                    "     opt2                STRING" +
                    " );";
    private static final String DROP_SPC_MotionPathPoint = "DROP TABLE IF EXISTS SPC_MotionPathPoint;";

    /**
     * km_id carries ON CONFLICT REPLACE, so an insert that supplies an existing km_id overwrites
     * that row; the inserts in this class leave km_id out and let AUTOINCREMENT choose it.
     */
    private static final String CREATE_SPC_MotionKM =
            "CREATE TABLE  IF NOT EXISTS SPC_MotionKM (" +
                    "     motion_id       INTEGER REFERENCES SPC_Motion (motion_id) ON DELETE CASCADE," +
                    "     km_id           INTEGER PRIMARY KEY ON CONFLICT REPLACE AUTOINCREMENT," +
                    "     km_num          INT     DEFAULT (0)," +
                    "     km_time         DOUBLE  DEFAULT (0)," +
                    "     km_duration     DOUBLE  DEFAULT (0)," +
                    "     km_sum_duration DOUBLE  DEFAULT (0)," +
                    "     km_lat          DOUBLE," +
                    "     km_lon          DOUBLE," +
                    "     opt1            STRING," +
                    "     opt2            STRING" +
                    " );";
    private static final String DROP_SPC_MotionKM = "DROP TABLE IF EXISTS SPC_MotionKM;";

    /**
     * The UNIQUE (motion_id, min_num) ON CONFLICT REPLACE clause keeps one row per minute of each
     * motion. Inserting minute 3 for motion 5 a second time deletes the first row and stores the
     * new one with a new min_id.
     */
    private static final String CREATE_SPC_MotionMin =
            "CREATE TABLE  IF NOT EXISTS SPC_MotionMin (" +
                    "     motion_id        INTEGER REFERENCES SPC_Motion (motion_id) ON DELETE CASCADE," +
                    "     min_id           INTEGER PRIMARY KEY ON CONFLICT REPLACE AUTOINCREMENT," +
                    "     min_num          INT," +
                    "     min_time         DOUBLE  DEFAULT (0)," +
                    "     min_ava_altitude DOUBLE  DEFAULT (0)," +
                    "     min_step_num     INT     DEFAULT (0)," +
                    "     min_sum_step_num INT     DEFAULT (0)," +
                    "     min_step_long    DOUBLE  DEFAULT (0)," +
                    "     min_ava_speed DOUBLE  DEFAULT (0)," +
                    "     min_distance DOUBLE  DEFAULT (0)," +
                    "     opt1             STRING," +
                    "     opt2             STRING," +
                    "     UNIQUE (" +
                    "         motion_id," +
                    "         min_num" +
                    "     ) ON CONFLICT REPLACE" +
                    " );";
    private static final String DROP_SPC_MotionMin = "DROP TABLE IF EXISTS SPC_MotionMin;";

    private static final String DATABASE_NAME = "hirun_store.db";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and onUpgrade
     * discards every stored table.
     */
    private static final int DATABASE_VERSION = 7;

    /**
     * Shared helper returned by getInstance and replaced by reConn; both methods are static
     * synchronized, so they lock on the class while reading or writing it.
     */
    private static HYDBHelper mInstance;
    private Context mContext;

    /**
     * Projection for every SPC_Motion query. opt1 and opt2 are left out, so they never reach the
     * model. A field added to getSPMotion(Cursor) also has to be listed here, because that method
     * reads only from the cursor these queries build.
     */
    private String[] motion_tbl_colums = {"motion_id", "motion_uuid",
            "motion_serverid", "moiton_type", "motion_distance", "motion_ava_speed",
            "motion_max_speed", "motion_min_speed", "motion_climbing", "motion_calorie",
            "motion_starttime", "motion_stoptime", "motion_duration",
            "motion_manual_stoped", "motion_upload_status", "motion_state", "motion_step", "start_photo"
    };

    /**
     * Projection for path-point queries; it matches the columns that getSPMotionPathPoint(Cursor)
     * reads and leaves out opt1 and opt2.
     */
    private String[] motionpathpoint_tbl_colums = {"motion_id", "point_id",
            "point_loc_provider", "point_loc_accuracy", "point_lat", "point_lon",
            "point_altitude", "point_speed", "point_first", "point_time",
            "point_steps", "point_motion_status"};

    /**
     * Projection for split queries, matching what getSPMotionKM(Cursor) reads.
     */
    private String[] motionkm_tbl_colums = {"motion_id", "km_id", "km_num", "km_time",
            "km_duration", "km_sum_duration", "km_lat", "km_lon"};

    /**
     * Projection for minute-row queries, matching what getSPMotionMin(Cursor) reads.
     */
    private String[] motionmin_tbl_colums = {"motion_id",
            "min_id", "min_num", "min_time", "min_ava_altitude",
            "min_step_num", "min_sum_step_num", "min_step_long", "min_ava_speed", "min_distance"};

    /**
     * Private, so instances come only from getInstance or reConn, and both pass the application
     * context rather than the caller's own context.
     */
    private HYDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Creates the helper lazily on the first call. Later calls ignore their context argument and
     * return the same object until reConn replaces it.
     */
    public static synchronized HYDBHelper getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new HYDBHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Replaces the shared instance unconditionally, closing the previous helper's database first.
     * Callers that kept a reference to the old helper reopen it on their next call.
     */
    public static synchronized HYDBHelper reConn(Context context) {
        if (mInstance != null) {
            mInstance.close();
        }
        // The new helper opens no connection until its first getReadableDatabase or
        // getWritableDatabase call.
        mInstance = new HYDBHelper(context.getApplicationContext());
        return mInstance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("PRAGMA foreign_keys=ON;");

        // The parent table is created before the three tables whose motion_id references it.
        db.execSQL(CREATE_SPC_Motion);
        db.execSQL(CREATE_SPC_MotionPathPoint);
        db.execSQL(CREATE_SPC_MotionKM);
        db.execSQL(CREATE_SPC_MotionMin);
    }

    /**
     * Runs when the stored version is below DATABASE_VERSION and rebuilds the schema from scratch.
     * All four tables are dropped and onCreate recreates them empty, so every saved motion, point,
     * split and minute row is lost on any version bump, whatever oldVersion was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DROP_SPC_Motion);
        db.execSQL(DROP_SPC_MotionPathPoint);
        db.execSQL(DROP_SPC_MotionKM);
        db.execSQL(DROP_SPC_MotionMin);
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (db.isReadOnly()) {
            // nothing
        } else {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /****************************************************************************************
     * SPC_Motion  START
     */
    public void insertSPMotion(final HYMotion item) {
        // A null item is ignored. Every column except motion_id and the opt fields is written from
        // the model. The generated motion_id is copied back only when insert returns a positive
        // row id; on failure insert returns -1 and the item keeps its previous id.
        if (null == item) {
            return;
        }
        // The insert runs on the calling thread (run(), not start()), so item.motion_id is set
        // before this method returns and an update or child row that follows uses it.
        new Thread() {
            @Override
            public void run() {
                super.run();
                SQLiteDatabase db = getWritableDatabase();
                ContentValues initialValues = new ContentValues();
                initialValues.put("motion_uuid",
                        (item.motion_uuid));
                initialValues.put("motion_serverid", (item.motion_serverid));
                initialValues.put("moiton_type", (item.moiton_type));
                initialValues.put("motion_distance", (item.motion_distance));
                initialValues.put("motion_ava_speed", (item.motion_ava_speed));
                initialValues.put("motion_max_speed", (item.motion_max_speed));
                initialValues.put("motion_min_speed", (item.motion_min_speed));
                initialValues.put("motion_climbing", (item.motion_climbing));
                initialValues.put("motion_calorie",
                        (item.motion_calorie));
                initialValues.put("motion_starttime", (item.motion_starttime));
                initialValues.put("motion_stoptime", (item.motion_stoptime));
                initialValues.put("motion_duration", (item.motion_duration));
                initialValues.put("motion_manual_stoped", (item.motion_manual_stoped));
                initialValues.put("motion_upload_status", (item.motion_upload_status));
                initialValues.put("motion_state", (item.motion_state));
                initialValues.put("motion_step", (item.motion_step));
                initialValues.put("start_photo", (item.start_photo));

                long insertId = db.insert("SPC_Motion", null, initialValues);
                if (insertId > 0) {
                    item.motion_id = insertId;
                }
            }
        }.run();
    }

    public synchronized void updateSPMotion(final HYMotion item) {
        if (null == item) {
            return;
        }
        // The write runs on a newly started thread, so this method returns before the row changes,
        // and a read made straight after may still see the old values. The method's synchronized
        // lock is held only while that thread is launched, not during the update.
        new Thread() {
            @Override
            public void run() {
                super.run();

                SQLiteDatabase db = getWritableDatabase();
                ContentValues initialValues = new ContentValues();
                initialValues.put("motion_uuid",
                        (item.motion_uuid));
                initialValues.put("motion_serverid", (item.motion_serverid));
                initialValues.put("moiton_type", (item.moiton_type));
                initialValues.put("motion_distance", (item.motion_distance));
                initialValues.put("motion_ava_speed", (item.motion_ava_speed));
                initialValues.put("motion_max_speed", (item.motion_max_speed));
                initialValues.put("motion_min_speed", (item.motion_min_speed));
                initialValues.put("motion_climbing", (item.motion_climbing));
                initialValues.put("motion_calorie",
                        (item.motion_calorie));
                initialValues.put("motion_starttime", (item.motion_starttime));
                initialValues.put("motion_stoptime", (item.motion_stoptime));
                initialValues.put("motion_duration", (item.motion_duration));
                initialValues.put("motion_manual_stoped", (item.motion_manual_stoped));
                initialValues.put("motion_upload_status", (item.motion_upload_status));
                initialValues.put("motion_state", (item.motion_state));
                initialValues.put("motion_step", (item.motion_step));
                initialValues.put("start_photo", (item.start_photo));

                // Matches on the item's current motion_id, which the insert has already set.
                String[] args = {String.valueOf(item.motion_id)};

                // If no row has this motion_id, for example because the earlier insert failed,
                // update changes nothing and raises no error.
                db.update("SPC_Motion", initialValues, "motion_id =  ?",
                        args);
            }
        }.start();

    }

    private HYMotion getSPMotion(Cursor c) {
        if (null == c)
            return null;
        // Built as Motion_RUN_OUT, then given the stored moiton_type.
        HYMotion record = new HYMotion(HYMotionTypeEnum.Motion_RUN_OUT);
        record.moiton_type = CursorReader.getInt(c, "moiton_type");
        record.motion_id = CursorReader.getLong(c, "motion_id");
        record.motion_uuid = CursorReader.getStringOrEmpty(c, "motion_uuid");
        record.motion_serverid = CursorReader.getLong(c, "motion_serverid");
        record.motion_distance = CursorReader.getDouble(c, "motion_distance");
        record.motion_ava_speed = CursorReader.getDouble(c, "motion_ava_speed");
        record.motion_max_speed = CursorReader.getDouble(c, "motion_max_speed");
        record.motion_min_speed = CursorReader.getDouble(c, "motion_min_speed");
        record.motion_climbing = CursorReader.getDouble(c, "motion_climbing");
        record.motion_calorie = CursorReader.getInt(c, "motion_calorie");
        // The time and duration columns are declared DOUBLE in the schema but are read back
        // through getLong.
        record.motion_starttime = CursorReader.getLong(c, "motion_starttime");
        record.motion_stoptime = CursorReader.getLong(c, "motion_stoptime");
        record.motion_duration = CursorReader.getLong(c, "motion_duration");
        record.motion_manual_stoped = CursorReader.getInt(c, "motion_manual_stoped");
        record.motion_upload_status = CursorReader.getInt(c, "motion_upload_status");
        record.motion_state = CursorReader.getInt(c, "motion_state");
        record.motion_step = CursorReader.getInt(c, "motion_step");
        record.start_photo = CursorReader.getString(c, "start_photo");

        return record;
    }

    /**
     * Looks up one motion by primary key. It returns null when no row matches or the query gives
     * no cursor, and it closes the cursor before returning.
     */
    public HYMotion getSPMotion(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] args = {String.valueOf(id)};
        Cursor c = db.query("SPC_Motion", motion_tbl_colums,
                "motion_id =  ?", args, null, null, null);
        if (c == null) {
            return null;
        }
        HYMotion ms = null;
        if (c.moveToFirst()) {
            ms = getSPMotion(c);
        }
        c.close();
        return ms;
    }

    /**
     * Same as the id lookup but keyed on motion_uuid; the UNIQUE constraint lets this match at
     * most one row.
     */
    public HYMotion getSPMotion(String uuid) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] args = {uuid};
        Cursor c = db.query("SPC_Motion", motion_tbl_colums,
                "motion_uuid =  ?", args, null, null, null);
        if (c == null) {
            return null;
        }
        HYMotion ms = null;
        if (c.moveToFirst()) {
            ms = getSPMotion(c);
        }
        c.close();
        return ms;
    }

    /**
     * Returns one motion whose motion_manual_stoped is 0. No ordering is requested, so when
     * several such rows exist the query does not fix which one comes first.
     */
    public HYMotion getSPMotionUnFinished() {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] args = {String.valueOf(0)};
        Cursor c = db.query("SPC_Motion", motion_tbl_colums,
                "motion_manual_stoped =  ?", args, null, null, null);
        if (c == null) {
            return null;
        }
        HYMotion ms = null;
        if (c.moveToFirst()) {
            ms = getSPMotion(c);
        }
        c.close();
        return ms;
    }

    /**
     * Among motions with motion_manual_stoped equal to 1, takes the one with the largest
     * motion_id. AUTOINCREMENT ids only grow, so this is the most recently inserted of them: for
     * ids 4, 9 and 7 it returns row 9.
     */
    public HYMotion getSPMotionLastFinished() {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] args = {String.valueOf(1)};
        Cursor c = db.query("SPC_Motion", motion_tbl_colums,
                "motion_manual_stoped =  ?", args, null, null, "motion_id DESC");
        if (c == null) {
            return null;
        }
        HYMotion ms = null;
        if (c.moveToFirst()) {
            ms = getSPMotion(c);
        }
        c.close();
        return ms;
    }

    /**
     * Returns only the motions whose motion_manual_stoped is 0, in no requested order. The list is
     * empty when none match, and the method returns null only when the query gives no cursor.
     */
    public List<HYMotion> getSPMotionsAll() {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] args = {String.valueOf(0)};
        Cursor c = db.query("SPC_Motion", motion_tbl_colums,
                "motion_manual_stoped =  ?", args, null, null, null);
        if (c == null) {
            return null;
        }

        List<HYMotion> list = new ArrayList<HYMotion>();
        while (c.moveToNext()) {
            HYMotion item = getSPMotion(c);
            if (null != item)
                list.add(item);
        }
        c.close();

        return list;
    }

    /**
     * The where clause "1" is true for every row, so all motions are deleted, and with foreign
     * keys on their points, splits and minute rows go with them through the cascades. The method
     * returns true even when the table was already empty.
     */
    public boolean deleteSPMotions() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("SPC_Motion", "1", null);

        return true;
    }

    public boolean deleteSPMotion(HYMotion ms) {
        // ms must not be null, because its motion_id is read directly.
        return deleteSPMotion(ms.motion_id);
    }

    public boolean deleteSPMotion(long id) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(id)};
        // Returns true only when a row with this id existed and was removed; while foreign keys
        // are on, its child rows are deleted by the cascade.
        return db.delete("SPC_Motion", "motion_id =  ?", args) > 0;
    }


    public boolean deleteSPMotion(String uuid) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {uuid};
        // Deletes by uuid with the same cascade and the same true-only-if-removed result as the id
        // variant.
        return db.delete("SPC_Motion", "motion_uuid =  ?", args) > 0;
    }

    /**
     * SPC_Motion  END
     */


    /****************************************************************************************
     * SPC_MotionPathPoint  START
     */
    public int getSPMotionPoinstCount(long motion_id) {
        // Counts one motion's path points with a raw query. The id is written into the SQL as a
        // quoted literal, and the INTEGER affinity of motion_id makes SQLite compare '5' as the
        // number 5. count(*) always yields exactly one row, so moveToFirst succeeds and getInt(0)
        // reads the total, which is 0 for a motion with no points.
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select count(*) from SPC_MotionPathPoint where motion_id='" + motion_id + "'";

        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    public void insertSPMotionPoint(final HYMotionPathPoint item) {
        // Call this only after the parent motion has its motion_id. With foreign keys on, a point
        // whose motion_id names no SPC_Motion row is rejected, insert returns -1, and point_id
        // stays unchanged.
        if (null == item) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                SQLiteDatabase db = getWritableDatabase();
                ContentValues initialValues = new ContentValues();
                initialValues.put("motion_id", item.motion_id);
                initialValues.put("point_loc_provider",
                        (item.point_loc_provider));
                initialValues.put("point_loc_accuracy",
                        (item.point_loc_accuracy));
                initialValues.put("point_lat", (item.point_lat));
                initialValues.put("point_lon", (item.point_lon));
                initialValues.put("point_altitude", (item.point_altitude));
                initialValues.put("point_speed", (item.point_speed));
                initialValues.put("point_first", (item.point_first));

                initialValues.put("point_time", (item.point_time));
                initialValues.put("point_steps", (item.point_steps));
                initialValues.put("point_motion_status",
                        (item.point_motion_status));

                // point_id is left out, so AUTOINCREMENT assigns it. It is copied back to the item
                // only on success, before this method returns (run(), not start()).
                long insertId = db.insert("SPC_MotionPathPoint", null,
                        initialValues);
                if (insertId > 0) {
                    item.point_id = insertId;
                }
            }
        }.run();
    }

    public void updateSPMotionPoint(final HYMotionPathPoint item) {
        if (null == item) {
            return;
        }
        // Like updateSPMotion, the write runs on a started background thread and the method
        // returns before it completes. The row is found by point_id, so the item must come from
        // insertSPMotionPoint or a read. motion_id is rewritten too, which can move a point to
        // another motion.
        new Thread() {
            @Override
            public void run() {
                super.run();
                SQLiteDatabase db = getWritableDatabase();
                ContentValues initialValues = new ContentValues();
                initialValues.put("motion_id", item.motion_id);
                initialValues.put("point_loc_provider",
                        (item.point_loc_provider));
                initialValues.put("point_loc_accuracy",
                        (item.point_loc_accuracy));
                initialValues.put("point_lat", (item.point_lat));
                initialValues.put("point_lon", (item.point_lon));
                initialValues.put("point_altitude", (item.point_altitude));
                initialValues.put("point_speed", (item.point_speed));
                initialValues.put("point_first", (item.point_first));

                initialValues.put("point_time", (item.point_time));
                initialValues.put("point_steps", (item.point_steps));
                initialValues.put("point_motion_status",
                        (item.point_motion_status));

                String[] args = {String.valueOf(item.point_id)};
                db.update("SPC_MotionPathPoint", initialValues,
                        "point_id =  ?", args);
            }
        }.start();
    }

    private HYMotionPathPoint getSPMotionPathPoint(Cursor c) {
        if (null == c)
            return null;
        // The record is built with the argument 0, and every projected column is then copied onto
        // it, overwriting whatever the constructor set for those fields.
        HYMotionPathPoint record = new HYMotionPathPoint(0);

        record.motion_id = CursorReader.getLong(c, "motion_id");
        record.point_id = CursorReader.getLong(c, "point_id");
        record.point_loc_provider = CursorReader.getString(c, "point_loc_provider");
        record.point_loc_accuracy = CursorReader.getDouble(c, "point_loc_accuracy");
        record.point_lat = CursorReader.getDouble(c, "point_lat");
        record.point_lon = CursorReader.getDouble(c, "point_lon");
        record.point_altitude = CursorReader.getDouble(c, "point_altitude");
        record.point_speed = CursorReader.getDouble(c, "point_speed");
        record.point_first = CursorReader.getInt(c, "point_first");

        record.point_time = CursorReader.getLong(c, "point_time");
        // point_steps and point_motion_status are declared INT but are read through getLong.
        record.point_steps = CursorReader.getLong(c, "point_steps");
        record.point_motion_status = CursorReader.getLong(c, "point_motion_status");

        return record;
    }

    /**
     * Fetches a single point by its own point_id and returns null when it is absent.
     */
    public HYMotionPathPoint getSPMotionPathPoint(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] args = {String.valueOf(id)};
        Cursor c = db.query("SPC_MotionPathPoint",
                motionpathpoint_tbl_colums, "point_id =  ?", args,
                null, null, null);
        if (c == null) {
            return null;
        }
        HYMotionPathPoint ms = null;
        if (c.moveToFirst()) {
            ms = getSPMotionPathPoint(c);
        }
        c.close();
        return ms;
    }

    public List<HYMotionPathPoint> getSPMotionPath(HYMotion item) {
        // item must not be null; only its motion_id is used.
        return getSPMotionPath(item.motion_id);
    }

    /**
     * Returns every stored point of one motion. No ORDER BY is given, so the order is whatever
     * SQLite returns. The list is empty when the motion has no points.
     */
    public List<HYMotionPathPoint> getSPMotionPath(long motion_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] args = {String.valueOf(motion_id)};
        Cursor c = db.query("SPC_MotionPathPoint",
                motionpathpoint_tbl_colums, "motion_id =  ?", args,
                null, null, null);
        if (c == null) {
            return null;
        }
        List<HYMotionPathPoint> list = new ArrayList<HYMotionPathPoint>();
        while (c.moveToNext()) {
            HYMotionPathPoint item = getSPMotionPathPoint(c);
            if (null != item)
                list.add(item);
        }
        c.close();

        return list;
    }


    public boolean deleteSPMotionPoint(HYMotionPathPoint item) {
        // item must not be null; the row is matched by its point_id.
        return deleteSPMotionPoint(item.point_id);
    }

    public boolean deleteSPMotionPoint(long point_id) {
        SQLiteDatabase db = getWritableDatabase();

        String[] args = {String.valueOf(point_id)};
        return db
                .delete("SPC_MotionPathPoint", "point_id =  ?", args) > 0;
    }

    public boolean deleteSPMotionPoints(HYMotion item) {
        return deleteSPMotionPoints(item.motion_id);
    }

    public boolean deleteSPMotionPoints(long motion_id) {
        SQLiteDatabase db = getWritableDatabase();

        String[] args = {String.valueOf(motion_id)};
        // Removes all points of one motion and leaves the motion row itself in place. Returns
        // false when the motion had no points.
        return db.delete("SPC_MotionPathPoint", "motion_id =  ?", args) > 0;
    }

    /**
     * SPC_MotionPathPoint  END
     */

    /****************************************************************************************
     * SPC_MotionKM  START
     */

    public int getSPMotionKmsCount(long motion_id) {
        // Same raw count pattern as the path-point count, applied to SPC_MotionKM; the result is 0
        // for a motion with no splits.
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select count(*) from SPC_MotionKM where motion_id='" + motion_id + "'";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    public void insertSPMotionKM(final HYMotionKM item) {
        // As with points, the parent motion must already exist. km_id is generated and copied back
        // only when insert returns a positive row id.
        if (null == item) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                SQLiteDatabase db = getWritableDatabase();
                ContentValues initialValues = new ContentValues();
                initialValues.put("motion_id", item.motion_id);
                initialValues.put("km_num", (item.km_num));
                initialValues.put("km_time", (item.km_time));
                initialValues.put("km_duration",
                        (item.km_duration));
                initialValues.put("km_sum_duration",
                        (item.km_sum_duration));
                initialValues.put("km_lat", (item.km_lat));
                initialValues.put("km_lon", (item.km_lon));

                long insertId = db.insert("SPC_MotionKM", null,
                        initialValues);
                if (insertId > 0) {
                    item.km_id = insertId;
                }
            }
        }.run();
    }

    public void updateSPMotionKM(final HYMotionKM item) {
        if (null == item) {
            return;
        }
        // Runs asynchronously on a started thread, like the other updates, so the row may still
        // hold old values when this method returns.
        new Thread() {
            @Override
            public void run() {
                super.run();
                SQLiteDatabase db = getWritableDatabase();
                ContentValues initialValues = new ContentValues();
                initialValues.put("motion_id", item.motion_id);
                initialValues.put("km_num", (item.km_num));
                initialValues.put("km_time", (item.km_time));
                initialValues.put("km_duration",
                        (item.km_duration));
                initialValues.put("km_sum_duration",
                        (item.km_sum_duration));
                initialValues.put("km_lat", (item.km_lat));
                initialValues.put("km_lon", (item.km_lon));

                // Keyed on km_id, which the insert set before it returned.
                String[] args = {String.valueOf(item.km_id)};
                db.update("SPC_MotionKM", initialValues,
                        "km_id =  ?", args);
            }
        }.start();
    }

    private HYMotionKM getSPMotionKM(Cursor c) {
        if (null == c)
            return null;
        // km_time, km_duration and km_sum_duration are stored as DOUBLE and read back through
        // getLong.
        HYMotionKM record = new HYMotionKM(0);
        record.motion_id = CursorReader.getLong(c, "motion_id");
        record.km_id = CursorReader.getLong(c, "km_id");
        record.km_num = CursorReader.getInt(c, "km_num");
        record.km_time = CursorReader.getLong(c, "km_time");
        record.km_duration = CursorReader.getLong(c, "km_duration");
        record.km_sum_duration = CursorReader.getLong(c, "km_sum_duration");
        record.km_lat = CursorReader.getDouble(c, "km_lat");
        record.km_lon = CursorReader.getDouble(c, "km_lon");
        return record;
    }

    /**
     * Finds the split with the given km_num for one motion. Nothing makes (motion_id, km_num)
     * unique, so if duplicates exist the first row the query returns is used.
     */
    public HYMotionKM getSPMotionKM(long motion_id, int km) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] args = {String.valueOf(motion_id), String.valueOf(km)};
        Cursor c = db.query("SPC_MotionKM",
                motionkm_tbl_colums, "motion_id=? and km_num =  ?",
                args, null, null, null);
        if (c == null) {
            return null;
        }
        HYMotionKM ms = null;
        if (c.moveToFirst()) {
            ms = getSPMotionKM(c);
        }
        c.close();
        return ms;
    }

    /**
     * Returns the split just before km: it keeps this motion's rows with km_num below km and takes
     * the highest. With splits 1, 2 and 3 stored and km = 3 the result is split 2; with km = 1 no
     * row qualifies and null is returned.
     */
    public HYMotionKM getLastSPMotionKM(long motion_id, int km) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] args = {String.valueOf(motion_id), String.valueOf(km)};
        Cursor c = db.query("SPC_MotionKM",
                motionkm_tbl_colums, "motion_id=? and km_num <? ",
                args, null, null, "km_num desc");
        if (c == null) {
            return null;
        }
        HYMotionKM ms = null;
        if (c.moveToFirst()) {
            ms = getSPMotionKM(c);
        }
        c.close();
        return ms;
    }

    public List<HYMotionKM> getSPMotionKMs(HYMotion item) {
        // item must not be null; only its motion_id is used.
        return getSPMotionKMs(item.motion_id);
    }

    /**
     * Returns all splits of one motion with no ORDER BY; the list is empty when there are none.
     */
    public List<HYMotionKM> getSPMotionKMs(long motion_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] args = {String.valueOf(motion_id)};
        Cursor c = db.query("SPC_MotionKM",
                motionkm_tbl_colums, "motion_id =  ?", args, null,
                null, null);
        if (c == null) {
            return null;
        }
        List<HYMotionKM> list = new ArrayList<HYMotionKM>();
        while (c.moveToNext()) {
            HYMotionKM item = getSPMotionKM(c);
            if (null != item)
                list.add(item);
        }
        c.close();

        return list;
    }


    public boolean deleteSPMotionKM(HYMotionKM item) {
        // item must not be null; the split is matched by km_id.
        return deleteSPMotionKM(item.km_id);
    }

    public boolean deleteSPMotionKM(long km_id) {
        SQLiteDatabase db = getWritableDatabase();

        String[] args = {String.valueOf(km_id)};
        return db.delete("SPC_MotionKM", "km_id =  ?", args) > 0;
    }

    public boolean deleteSPMotionKms(HYMotion item) {
        return deleteSPMotionKms(item.motion_id);
    }

    public boolean deleteSPMotionKms(long motion_id) {
        SQLiteDatabase db = getWritableDatabase();

        String[] args = {String.valueOf(motion_id)};
        // Removes every split of one motion and leaves the motion row in place.
        return db.delete("SPC_MotionKM", "motion_id =  ?", args) > 0;
    }


    /**
     * SPC_MotionKM  END
     */

    /****************************************************************************************
     * SPC_MotionMin  START
     */

    public int getSPMotionMinsCount(long motion_id) {
        // Same raw count pattern, applied to SPC_MotionMin for one motion.
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select count(*) from SPC_MotionMin where motion_id='" + motion_id + "'";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    public void insertSPMotionMin(final HYMotionMin item) {
        // The parent motion must exist first. Because (motion_id, min_num) is UNIQUE ON CONFLICT
        // REPLACE, inserting a minute that is already stored replaces that row instead of failing,
        // and the item receives the replacement's new min_id.
        if (null == item) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                SQLiteDatabase db = getWritableDatabase();
                ContentValues initialValues = new ContentValues();
                initialValues.put("motion_id", item.motion_id);
                initialValues.put("min_num", (item.min_num));
                initialValues.put("min_time", (item.min_time));
                initialValues.put("min_ava_altitude",
                        (item.min_ava_altitude));
                initialValues.put("min_step_num",
                        (item.min_step_num));
                initialValues.put("min_sum_step_num",
                        (item.min_sum_step_num));
                initialValues.put("min_step_long", (item.min_step_long));
                initialValues.put("min_ava_speed", (item.min_ava_speed));
                initialValues.put("min_distance", (item.min_distance));

                long insertId = db.insert("SPC_MotionMin", null,
                        initialValues);
                if (insertId > 0) {
                    item.min_id = insertId;
                }
            }
        }.run();
    }

    public void updateSPMotionMin(final HYMotionMin item) {
        if (null == item) {
            return;
        }
        // Asynchronous like the other updates. If min_num is changed to a value the same motion
        // already uses, the REPLACE clause on the unique pair deletes that other row so this one
        // can take the number.
        new Thread() {
            @Override
            public void run() {
                super.run();

                SQLiteDatabase db = getWritableDatabase();
                ContentValues initialValues = new ContentValues();
                initialValues.put("motion_id", item.motion_id);
                initialValues.put("min_num", (item.min_num));
                initialValues.put("min_time", (item.min_time));
                initialValues.put("min_ava_altitude",
                        (item.min_ava_altitude));
                initialValues.put("min_step_num",
                        (item.min_step_num));
                initialValues.put("min_sum_step_num",
                        (item.min_sum_step_num));
                initialValues.put("min_step_long", (item.min_step_long));
                initialValues.put("min_ava_speed", (item.min_ava_speed));

                initialValues.put("min_distance", (item.min_distance));

                String[] args = {String.valueOf(item.min_id)};

                db.update("SPC_MotionMin", initialValues,
                        "min_id =  ?", args);
            }
        }.start();

    }

    private HYMotionMin getSPMotionMin(Cursor c) {
        if (null == c)
            return null;
        HYMotionMin record = new HYMotionMin(0);
        record.motion_id = CursorReader.getLong(c, "motion_id");
        record.min_id = CursorReader.getLong(c, "min_id");
        // min_num is read as an int, while the two step counts are read through getLong.
        record.min_num = CursorReader.getInt(c, "min_num");
        record.min_time = CursorReader.getLong(c, "min_time");
        record.min_ava_altitude = CursorReader.getDouble(c, "min_ava_altitude");
        record.min_step_num = CursorReader.getLong(c, "min_step_num");
        record.min_sum_step_num = CursorReader.getLong(c, "min_sum_step_num");
        record.min_step_long = CursorReader.getDouble(c, "min_step_long");
        record.min_ava_speed = CursorReader.getDouble(c, "min_ava_speed");

        record.min_distance = CursorReader.getDouble(c, "min_distance");
        return record;
    }

    /**
     * Matches min_num alone, across all motions, and returns the first matching row; null when no
     * row has that minute number.
     */
    public HYMotionMin getSPMotionMin(int min) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] args = {String.valueOf(min)};
        Cursor c = db.query("SPC_MotionMin",
                motionmin_tbl_colums, "min_num =  ?", args, null, null, null);
        if (c == null) {
            return null;
        }
        HYMotionMin ms = null;
        if (c.moveToFirst()) {
            ms = getSPMotionMin(c);
        }
        c.close();
        return ms;
    }

    public List<HYMotionMin> getSPMotionMins(HYMotion item) {
        return getSPMotionMins(item.motion_id);
    }

    public List<HYMotionMin> getSPMotionMins(long motion_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] args = {String.valueOf(motion_id)};
        Cursor c = db.query("SPC_MotionMin",
                motionmin_tbl_colums, "motion_id =  ?", args, null, null,
                null);
        if (c == null) {
            return null;
        }
        // A motion with no minute rows yields an empty list; null comes back only when the cursor
        // is missing or already closed.
        List<HYMotionMin> list = new ArrayList<HYMotionMin>();
        if (c.isClosed()) {
            return null;
        }
        while (!c.isClosed() && c.moveToNext()) {
            HYMotionMin item = getSPMotionMin(c);
            if (null != item)
                list.add(item);
        }
        c.close();

        return list;
    }

    /**
     * Deletes this item's motion's row for its minute number; other motions keep theirs.
     */
    public boolean deleteSPMotionMin(HYMotionMin item) {
        SQLiteDatabase db = getWritableDatabase();
        // item must not be null; both its motion_id and min_num select the row.
        String[] args = {String.valueOf(item.motion_id), String.valueOf(item.min_num)};
        return db.delete("SPC_MotionMin", "motion_id = ? and min_num = ?", args) > 0;
    }

    public boolean deleteSPMotionMin(int min_num) {
        SQLiteDatabase db = getWritableDatabase();

        String[] args = {String.valueOf(min_num)};
        // Removes the row with this min_num from every motion that has one, and returns true if at
        // least one row was deleted.
        return db.delete("SPC_MotionMin", "min_num =  ?", args) > 0;
    }

    public boolean deleteSPMotionMins(HYMotion item) {
        return deleteSPMotionMins(item.motion_id);
    }

    public boolean deleteSPMotionMins(long motion_id) {
        SQLiteDatabase db = getWritableDatabase();

        String[] args = {String.valueOf(motion_id)};
        // Clears every minute row of one motion and leaves the motion row in place.
        return db.delete("SPC_MotionMin", "motion_id =  ?", args) > 0;
    }

    /**
     * SPC_MotionMin  END
     */

}
