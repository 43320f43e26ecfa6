/*
 * Maps VODKind objects to rows of the VODKIND table and back: one auto-assigned long key, ten
 * integer columns that may never be NULL and one nullable text name. The Properties ordinals, the
 * column order in createTable, the bind positions in bindValues and the cursor offsets in
 * readEntity all follow one sequence, so a new column must go at the same place in all four. The
 * base DAO calls bindValues to fill its insert and update statements, updateKeyAfterInsert after
 * an insert, and readEntity for each row a query returns.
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

import com.models.vod.datas.VODKind;

/**
 * DAO for table "VODKIND": what greenDAO's generator makes for the entity VODKind.
 */
public class VODKindDao extends AbstractDao<VODKind, Long> {

    public static final String TABLENAME = "VODKIND";

    /**
     * Properties of entity VODKind.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key; its column _id is declared INTEGER
         * PRIMARY KEY, so SQLite uses it as the row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pid = new Property(1, int.class, "pid", false, "PID");
        public final static Property Kid = new Property(2, int.class, "kid", false, "KID");
        public final static Property UiPageTotalNum = new Property(3, int.class, "uiPageTotalNum", false, "UI_PAGE_TOTAL_NUM");
        public final static Property CachePageTotalNum = new Property(4, int.class, "cachePageTotalNum", false, "CACHE_PAGE_TOTAL_NUM");
        public final static Property UiPageIndex = new Property(5, int.class, "uiPageIndex", false, "UI_PAGE_INDEX");
        public final static Property CachePageIndex = new Property(6, int.class, "cachePageIndex", false, "CACHE_PAGE_INDEX");
        public final static Property TotalMovieNum = new Property(7, int.class, "totalMovieNum", false, "TOTAL_MOVIE_NUM");
        public final static Property CachePageMod = new Property(8, int.class, "cachePageMod", false, "CACHE_PAGE_MOD");
        public final static Property Sort = new Property(9, int.class, "sort", false, "SORT");
        public final static Property HotNum = new Property(10, int.class, "hotNum", false, "HOT_NUM");
        public final static Property Name = new Property(11, String.class, "name", false, "NAME");
    }

    public VODKindDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the statement fails when the table already exists, so only the
        // true form may be run on a database that might already have it.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VODKIND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"PID\" INTEGER NOT NULL," + // 1: pid
                "\"KID\" INTEGER NOT NULL," + // 2: kid
                "\"UI_PAGE_TOTAL_NUM\" INTEGER NOT NULL," + // 3: uiPageTotalNum
                "\"CACHE_PAGE_TOTAL_NUM\" INTEGER NOT NULL," + // 4: cachePageTotalNum
                "\"UI_PAGE_INDEX\" INTEGER NOT NULL," + // 5: uiPageIndex
                "\"CACHE_PAGE_INDEX\" INTEGER NOT NULL," + // 6: cachePageIndex
                "\"TOTAL_MOVIE_NUM\" INTEGER NOT NULL," + // 7: totalMovieNum
                "\"CACHE_PAGE_MOD\" INTEGER NOT NULL," + // 8: cachePageMod
                "\"SORT\" INTEGER NOT NULL," + // 9: sort
                "\"HOT_NUM\" INTEGER NOT NULL," + // 10: hotNum
                "\"NAME\" TEXT);"); // 11: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VODKIND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VODKind entity) {
        // The compiled statement is reused between entities, so earlier bindings are cleared
        // first; any position left unbound below is then written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite picks a new row id on insert. Bind positions are
        // one-based while ordinals are zero-based: ordinal n goes to position n + 1, e.g. Name,
        // ordinal 11, goes to 12.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPid());
        stmt.bindLong(3, entity.getKid());
        stmt.bindLong(4, entity.getUiPageTotalNum());
        stmt.bindLong(5, entity.getCachePageTotalNum());
        stmt.bindLong(6, entity.getUiPageIndex());
        stmt.bindLong(7, entity.getCachePageIndex());
        stmt.bindLong(8, entity.getTotalMovieNum());
        stmt.bindLong(9, entity.getCachePageMod());
        stmt.bindLong(10, entity.getSort());
        stmt.bindLong(11, entity.getHotNum());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(12, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VODKind entity) {
        // Wraps the raw Android statement so both statement types share the one binding routine
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; the key is checked for
        // NULL so a missing key reads as null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VODKind readEntity(Cursor cursor, int offset) {
        VODKind entity = new VODKind();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VODKind entity, int offset) {
        // Only the id and the name are checked for NULL; the integer columns are read directly
        // because the table declares them NOT NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.getInt(offset + 1));
        entity.setKid(cursor.getInt(offset + 2));
        entity.setUiPageTotalNum(cursor.getInt(offset + 3));
        entity.setCachePageTotalNum(cursor.getInt(offset + 4));
        entity.setUiPageIndex(cursor.getInt(offset + 5));
        entity.setCachePageIndex(cursor.getInt(offset + 6));
        entity.setTotalMovieNum(cursor.getInt(offset + 7));
        entity.setCachePageMod(cursor.getInt(offset + 8));
        entity.setSort(cursor.getInt(offset + 9));
        entity.setHotNum(cursor.getInt(offset + 10));
        entity.setName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }

    @Override
    protected final Long updateKeyAfterInsert(VODKind entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later updates and deletes of the
        // same object find its row; with an INTEGER PRIMARY KEY the row id is the _id value.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VODKind entity) {
        // A null entity yields a null key here, while hasKey below calls getId directly and so
        // needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VODKind entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base DAO overwrite the fields of an existing entity object through the
        // three-argument readEntity instead of only building new objects.
        return true;
    }

}
