/*
 * Maps VODMovieUrl objects to rows of the VODMOVIE_URL table and back: an auto-assigned long key,
 * one nullable text url and six NOT NULL integers, among them a playback progress and its total.
 * bindValues fills the base DAO's insert and update statements at one-based positions, and
 * readEntity reads the same columns at zero-based offsets. updateKeyAfterInsert stores the new key
 * on the entity, so all three must keep the column order of createTable.
 */
package com.h3vod.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.models.vod.datas.VODMovieUrl;

/**
 * DAO for table "VODMOVIE_URL": what greenDAO's generator makes for the entity VODMovieUrl.
 */
public class VODMovieUrlDao extends AbstractDao<VODMovieUrl, Long> {

    public static final String TABLENAME = "VODMOVIE_URL";

    /**
     * Properties of entity VODMovieUrl.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        /**
         * createTable adds no index or uniqueness constraint on these integer columns, so several
         * rows may share the same values.
         */
        public final static Property UrlIndex = new Property(2, int.class, "urlIndex", false, "URL_INDEX");
        public final static Property Mid = new Property(3, int.class, "mid", false, "MID");
        public final static Property Kid = new Property(4, int.class, "kid", false, "KID");
        public final static Property Pid = new Property(5, int.class, "pid", false, "PID");
        public final static Property PlayProgress = new Property(6, int.class, "playProgress", false, "PLAY_PROGRESS");
        public final static Property PlayTotalProgress = new Property(7, int.class, "playTotalProgress", false, "PLAY_TOTAL_PROGRESS");
    }

    public VODMovieUrlDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VODMOVIE_URL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"URL_INDEX\" INTEGER NOT NULL," + // 2: urlIndex
                "\"MID\" INTEGER NOT NULL," + // 3: mid
                "\"KID\" INTEGER NOT NULL," + // 4: kid
                "\"PID\" INTEGER NOT NULL," + // 5: pid
                "\"PLAY_PROGRESS\" INTEGER NOT NULL," + // 6: playProgress
                "\"PLAY_TOTAL_PROGRESS\" INTEGER NOT NULL);"); // 7: playTotalProgress
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VODMOVIE_URL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VODMovieUrl entity) {
        // Clears earlier bindings from the reused statement; a null id or url is then stored as
        // NULL, and a NULL _id makes SQLite assign the row id on insert.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        // The six int getters go to positions 3 through 8, each ordinal plus one, e.g.
        // PlayTotalProgress, ordinal 7, at position 8.
        stmt.bindLong(3, entity.getUrlIndex());
        stmt.bindLong(4, entity.getMid());
        stmt.bindLong(5, entity.getKid());
        stmt.bindLong(6, entity.getPid());
        stmt.bindLong(7, entity.getPlayProgress());
        stmt.bindLong(8, entity.getPlayTotalProgress());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VODMovieUrl entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id reads as null rather than a number; offset is where this entity's columns
        // begin in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VODMovieUrl readEntity(Cursor cursor, int offset) {
        VODMovieUrl entity = new VODMovieUrl();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VODMovieUrl entity, int offset) {
        // Only _id and URL are checked for NULL; the integer columns are NOT NULL and read
        // directly with getInt.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrlIndex(cursor.getInt(offset + 2));
        entity.setMid(cursor.getInt(offset + 3));
        entity.setKid(cursor.getInt(offset + 4));
        entity.setPid(cursor.getInt(offset + 5));
        // Progress and total are read back exactly as stored; nothing here relates the two.
        entity.setPlayProgress(cursor.getInt(offset + 6));
        entity.setPlayTotalProgress(cursor.getInt(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(VODMovieUrl entity, long rowId) {
        // Stores the assigned row id on the entity so the same object can later be updated or
        // deleted.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VODMovieUrl entity) {
        // A null entity yields a null key, while hasKey needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VODMovieUrl entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the base DAO to refresh an existing entity object in place from a row.
        return true;
    }

}
