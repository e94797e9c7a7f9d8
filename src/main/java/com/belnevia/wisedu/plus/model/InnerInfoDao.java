/*
 * Maps InnerInfo entities to rows of the INNER_INFO table for greenDAO. Properties fixes the
 * column order (0 _id, 1 USER_ID, 2 NAME, 3 IMG). bindValues writes an entity into a statement
 * using 1-based indexes, and readEntity and readKey read a cursor row starting at an offset. After
 * an insert, updateKeyAfterInsert copies the SQLite row id into the entity, so the object and its
 * row share a key.
 */
package com.belnevia.wisedu.plus.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INNER_INFO", written in the form greenDAO's generator gives.
 */
public class InnerInfoDao extends AbstractDao<InnerInfo, Long> {

    public static final String TABLENAME = "INNER_INFO";

    /**
     * Properties of entity InnerInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must match the column order used by bindValues (ordinal + 1) and by readEntity
         * (offset + ordinal); change one and the others must follow.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Img = new Property(3, String.class, "img", false, "IMG");
    }

    public InnerInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with no id gets one from
        // SQLite; the other columns are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"INNER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" TEXT," +
                "\"NAME\" TEXT," +
                "\"IMG\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INNER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InnerInfo entity) {
        // clearBindings runs first because the statement is reused. A null field is then left
        // unbound, which SQLite reads as NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound so SQLite assigns the key; a non-null id is written as the
            // key.
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(4, img);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; keep the
     * two in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, InnerInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(4, img);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public InnerInfo readEntity(Cursor cursor, int offset) {
        InnerInfo entity = new InnerInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InnerInfo entity, int offset) {
        // offset lets a joined query read this entity after another's columns; for example, offset
        // 4 reads _id from cursor column 4 and IMG from column 7.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(InnerInfo entity, long rowId) {
        // For example, an entity inserted with a null id that lands in row 7 leaves entity.getId()
        // equal to 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InnerInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InnerInfo entity) {
        // Only a non-null id counts as a key; a fresh InnerInfo() has none.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO update existing rows by their key.
        return true;
    }
}
