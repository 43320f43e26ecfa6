/*
 * Maps VODMovie objects to rows of the VODMOVIE table and back. A row holds an auto-assigned long
 * key, four NOT NULL integer columns, three nullable text columns, two flags stored as integers
 * and a long visit time. Column order, Properties ordinals, bind positions (ordinal plus one) and
 * cursor offsets all follow one sequence, so a column must be added at the same place in each. The
 * base DAO binds entities through bindValues for inserts and updates, stores the new key with
 * updateKeyAfterInsert and builds entities from query rows with readEntity.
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

import com.models.vod.datas.VODMovie;

/**
 * DAO for table "VODMOVIE": what greenDAO's generator makes for the entity VODMovie.
 */
public class VODMovieDao extends AbstractDao<VODMovie, Long> {

    public static final String TABLENAME = "VODMOVIE";

    /**
     * Properties of entity VODMovie.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Mid, Kid and Pid are plain integer columns; createTable declares no foreign key on them,
         * so nothing in this table ties them to other rows.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, int.class, "mid", false, "MID");
        public final static Property Kid = new Property(2, int.class, "kid", false, "KID");
        public final static Property Pid = new Property(3, int.class, "pid", false, "PID");
        public final static Property PlayPos = new Property(4, int.class, "playPos", false, "PLAY_POS");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Img = new Property(6, String.class, "img", false, "IMG");
        public final static Property Subtitles = new Property(7, String.class, "subtitles", false, "SUBTITLES");
        public final static Property IsFav = new Property(8, boolean.class, "isFav", false, "IS_FAV");
        public final static Property IsHistory = new Property(9, boolean.class, "isHistory", false, "IS_HISTORY");
        public final static Property LastVisitTimeStamp = new Property(10, long.class, "lastVisitTimeStamp", false, "LAST_VISIT_TIME_STAMP");
    }

    public VODMovieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The two flag columns are declared INTEGER because SQLite has no boolean type.
        db.execSQL("CREATE TABLE " + constraint + "\"VODMOVIE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"MID\" INTEGER NOT NULL," + // 1: mid
                "\"KID\" INTEGER NOT NULL," + // 2: kid
                "\"PID\" INTEGER NOT NULL," + // 3: pid
                "\"PLAY_POS\" INTEGER NOT NULL," + // 4: playPos
                "\"TITLE\" TEXT," + // 5: title
                "\"IMG\" TEXT," + // 6: img
                "\"SUBTITLES\" TEXT," + // 7: subtitles
                "\"IS_FAV\" INTEGER NOT NULL," + // 8: isFav
                "\"IS_HISTORY\" INTEGER NOT NULL," + // 9: isHistory
                "\"LAST_VISIT_TIME_STAMP\" INTEGER NOT NULL);"); // 10: lastVisitTimeStamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VODMOVIE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VODMovie entity) {
        // Cleared first because the statement is reused; each nullable text left unbound below is
        // then stored as NULL, and a null id lets SQLite assign the row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMid());
        stmt.bindLong(3, entity.getKid());
        stmt.bindLong(4, entity.getPid());
        stmt.bindLong(5, entity.getPlayPos());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(7, img);
        }

        String subtitles = entity.getSubtitles();
        if (subtitles != null) {
            stmt.bindString(8, subtitles);
        }
        // Flags are written as exactly 1 or 0; for example isFav true goes to position 9 as 1.
        stmt.bindLong(9, entity.getIsFav() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsHistory() ? 1L: 0L);
        stmt.bindLong(11, entity.getLastVisitTimeStamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VODMovie entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VODMovie readEntity(Cursor cursor, int offset) {
        VODMovie entity = new VODMovie();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VODMovie entity, int offset) {
        // Nullable text columns are checked with isNull so they come back as null; NOT NULL
        // columns are read directly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.getInt(offset + 1));
        entity.setKid(cursor.getInt(offset + 2));
        entity.setPid(cursor.getInt(offset + 3));
        entity.setPlayPos(cursor.getInt(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSubtitles(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Any nonzero stored flag reads as true, so a row holding 2 in IS_FAV still yields isFav
        // true.
        entity.setIsFav(cursor.getShort(offset + 8) != 0);
        entity.setIsHistory(cursor.getShort(offset + 9) != 0);
        // Read with getLong, the same width it is bound with, so the full timestamp survives the
        // round trip.
        entity.setLastVisitTimeStamp(cursor.getLong(offset + 10));
     }

    @Override
    protected final Long updateKeyAfterInsert(VODMovie entity, long rowId) {
        // Writes SQLite's row id into the entity after an insert, so the same object can later be
        // updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VODMovie entity) {
        // A null entity yields a null key here, whereas hasKey needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VODMovie entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the base DAO to refresh an existing entity object in place from a row.
        return true;
    }

}
