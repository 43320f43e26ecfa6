/*
 * Maps VODMovieDetail objects to rows of the VODMOVIE_DETAIL table and back. A row holds an
 * auto-assigned long key, nine nullable text columns, one NOT NULL integer count and two
 * list-of-string fields, each stored in a single text column. The two lists pass through
 * List2StrConverter instances: turned into one string when bound and parsed back when a row is
 * read, so the stored form is whatever that converter produces. As in the other entity DAOs,
 * Properties ordinals, CREATE TABLE order, one-based bind positions and zero-based cursor offsets
 * must stay aligned.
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

import com.models.vod.datas.db.converters.List2StrConverter;

import com.models.vod.datas.VODMovieDetail;

/**
 * DAO for table "VODMOVIE_DETAIL": what greenDAO's generator makes for the entity VODMovieDetail.
 */
public class VODMovieDetailDao extends AbstractDao<VODMovieDetail, Long> {

    public static final String TABLENAME = "VODMOVIE_DETAIL";

    /**
     * Properties of entity VODMovieDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Area = new Property(2, String.class, "area", false, "AREA");
        public final static Property Language = new Property(3, String.class, "language", false, "LANGUAGE");
        public final static Property Year = new Property(4, String.class, "year", false, "YEAR");
        public final static Property Duration = new Property(5, String.class, "duration", false, "DURATION");
        public final static Property Director = new Property(6, String.class, "director", false, "DIRECTOR");
        public final static Property Actor = new Property(7, String.class, "actor", false, "ACTOR");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property ImgUrl = new Property(9, String.class, "imgUrl", false, "IMG_URL");
        public final static Property PlayUrlNum = new Property(10, int.class, "playUrlNum", false, "PLAY_URL_NUM");
        /**
         * PageTitles and Subtitles are typed String here because that is their column type; the
         * entity itself holds them as List<String>.
         */
        public final static Property PageTitles = new Property(11, String.class, "pageTitles", false, "PAGE_TITLES");
        public final static Property Subtitles = new Property(12, String.class, "subtitles", false, "SUBTITLES");
    }

    /**
     * One converter per list field; both are the same class, so the two list columns share one
     * text format.
     */
    private final List2StrConverter pageTitlesConverter = new List2StrConverter();
    private final List2StrConverter subtitlesConverter = new List2StrConverter();

    public VODMovieDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Apart from _id, PLAY_URL_NUM is the only column declared NOT NULL; every text column,
        // the two list columns included, may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"VODMOVIE_DETAIL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"AREA\" TEXT," + // 2: area
                "\"LANGUAGE\" TEXT," + // 3: language
                "\"YEAR\" TEXT," + // 4: year
                "\"DURATION\" TEXT," + // 5: duration
                "\"DIRECTOR\" TEXT," + // 6: director
                "\"ACTOR\" TEXT," + // 7: actor
                "\"CONTENT\" TEXT," + // 8: content
                "\"IMG_URL\" TEXT," + // 9: imgUrl
                "\"PLAY_URL_NUM\" INTEGER NOT NULL," + // 10: playUrlNum
                "\"PAGE_TITLES\" TEXT," + // 11: pageTitles
                "\"SUBTITLES\" TEXT);"); // 12: subtitles
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VODMOVIE_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VODMovieDetail entity) {
        // Clearing matters because the statement is reused: a field that is null now but was set
        // for the previous entity must become NULL, not keep the old text.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves position 1 unbound, so on insert SQLite assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(3, area);
        }

        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(4, language);
        }

        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(5, year);
        }

        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(6, duration);
        }

        String director = entity.getDirector();
        if (director != null) {
            stmt.bindString(7, director);
        }

        String actor = entity.getActor();
        if (actor != null) {
            stmt.bindString(8, actor);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(10, imgUrl);
        }
        // Bound unconditionally to match its NOT NULL column.
        stmt.bindLong(11, entity.getPlayUrlNum());

        // A null list stays unbound and is stored as NULL; any non-null list, empty ones included,
        // goes through the converter, so how an empty list is stored depends on
        // convertToDatabaseValue.
        java.util.List<String> pageTitles = entity.getPageTitles();
        if (pageTitles != null) {
            stmt.bindString(12, pageTitlesConverter.convertToDatabaseValue(pageTitles));
        }

        java.util.List<String> subtitles = entity.getSubtitles();
        if (subtitles != null) {
            stmt.bindString(13, subtitlesConverter.convertToDatabaseValue(subtitles));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VODMovieDetail entity) {
        // Wraps the raw Android statement so both statement types share the binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id rather than a number; offset is where this entity's columns
        // begin in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VODMovieDetail readEntity(Cursor cursor, int offset) {
        VODMovieDetail entity = new VODMovieDetail();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VODMovieDetail entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Every text column is NULL-checked so null fields survive a round trip; e.g. a detail
        // saved with no director comes back with director null.
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArea(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLanguage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setYear(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDuration(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDirector(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setActor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setImgUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPlayUrlNum(cursor.getInt(offset + 10));
        // A NULL list column gives a null list, not an empty one; otherwise the stored text is
        // parsed back, so the list read is whatever convertToEntityProperty builds from
        // convertToDatabaseValue's output.
        entity.setPageTitles(cursor.isNull(offset + 11) ? null : pageTitlesConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        entity.setSubtitles(cursor.isNull(offset + 12) ? null : subtitlesConverter.convertToEntityProperty(cursor.getString(offset + 12)));
     }

    @Override
    protected final Long updateKeyAfterInsert(VODMovieDetail entity, long rowId) {
        // Stores SQLite's row id on the entity after insert so later updates and deletes find the
        // same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VODMovieDetail entity) {
        // Tolerates a null entity, unlike hasKey below, which calls getId directly.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VODMovieDetail entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the base DAO to refresh an existing entity object in place from a row.
        return true;
    }

}
