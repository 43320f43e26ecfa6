/*
 * Maps the TitleData entity to the TITLE_DATA table and back. A column's place is the same in four
 * spots: its Property ordinal, its position in CREATE TABLE, its cursor offset in readEntity and
 * its bind index, which is always one higher. Writes go through bindValues, which leaves null
 * objects as SQL NULL and always writes the primitive fields. Reads fill an entity from a cursor
 * starting at a given offset. After an insert, the SQLite row id becomes the entity's id.
 */
package com.melmeria.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.melmeria.db.datas.TitleData;

/**
 * DAO for table "TITLE_DATA": what greenDAO's generator makes for the entity TitleData.
 */
public class TitleDataDao extends AbstractDao<TitleData, Long> {

    /**
     * The unquoted table name; the SQL below writes it in double quotes.
     */
    public static final String TABLENAME = "TITLE_DATA";

    /**
     * Properties of entity TitleData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only primary-key property. Its column is named "_id", not ID like the
         * others.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SrcText = new Property(1, String.class, "srcText", false, "SRC_TEXT");
        public final static Property ChsText = new Property(2, String.class, "chsText", false, "CHS_TEXT");
        public final static Property PinYin = new Property(3, String.class, "pinYin", false, "PIN_YIN");
        public final static Property PinYinNoSpace = new Property(4, String.class, "pinYinNoSpace", false, "PIN_YIN_NO_SPACE");
        public final static Property Letter = new Property(5, String.class, "letter", false, "LETTER");
        public final static Property TextType = new Property(6, String.class, "textType", false, "TEXT_TYPE");
        /**
         * pinYinNum, secore, isCategory and mid are primitives, so their columns are NOT NULL and
         * they are bound and read without a null check.
         */
        public final static Property PinYinNum = new Property(7, int.class, "pinYinNum", false, "PIN_YIN_NUM");
        public final static Property Secore = new Property(8, float.class, "secore", false, "SECORE");
        public final static Property Pid = new Property(9, String.class, "pid", false, "PID");
        public final static Property Cid = new Property(10, String.class, "cid", false, "CID");
        public final static Property Year = new Property(11, String.class, "year", false, "YEAR");
        public final static Property Language = new Property(12, String.class, "language", false, "LANGUAGE");
        public final static Property Director = new Property(13, String.class, "director", false, "DIRECTOR");
        public final static Property Actor = new Property(14, String.class, "actor", false, "ACTOR");
        public final static Property Area = new Property(15, String.class, "area", false, "AREA");
        public final static Property Img = new Property(16, String.class, "img", false, "IMG");
        public final static Property IsCategory = new Property(17, boolean.class, "isCategory", false, "IS_CATEGORY");
        public final static Property Mid = new Property(18, int.class, "mid", false, "MID");
        public final static Property Timestamp = new Property(19, String.class, "timestamp", false, "TIMESTAMP");
        public final static Property ShowName = new Property(20, String.class, "showName", false, "SHOW_NAME");
    }

    /**
     * The session is passed to the superclass with the config; DaoSession builds this DAO over its
     * own cloned config.
     */
    public TitleDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement is a no-op on a database that already has the table,
        // instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Property ordinals. readEntity reads column n at offset
        // + n, and bindValues binds it at n + 1.
        db.execSQL("CREATE TABLE " + constraint + "\"TITLE_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"SRC_TEXT\" TEXT," + // 1: srcText
                "\"CHS_TEXT\" TEXT," + // 2: chsText
                "\"PIN_YIN\" TEXT," + // 3: pinYin
                "\"PIN_YIN_NO_SPACE\" TEXT," + // 4: pinYinNoSpace
                "\"LETTER\" TEXT," + // 5: letter
                "\"TEXT_TYPE\" TEXT," + // 6: textType
                "\"PIN_YIN_NUM\" INTEGER NOT NULL," + // 7: pinYinNum
                "\"SECORE\" REAL NOT NULL," + // 8: secore
                "\"PID\" TEXT," + // 9: pid
                "\"CID\" TEXT," + // 10: cid
                "\"YEAR\" TEXT," + // 11: year
                "\"LANGUAGE\" TEXT," + // 12: language
                "\"DIRECTOR\" TEXT," + // 13: director
                "\"ACTOR\" TEXT," + // 14: actor
                "\"AREA\" TEXT," + // 15: area
                "\"IMG\" TEXT," + // 16: img
                "\"IS_CATEGORY\" INTEGER NOT NULL," + // 17: isCategory
                "\"MID\" INTEGER NOT NULL," + // 18: mid
                "\"TIMESTAMP\" TEXT," + // 19: timestamp
                "\"SHOW_NAME\" TEXT);"); // 20: showName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails in SQLite instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TITLE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TitleData entity) {
        // The statement may be reused from an earlier entity. Clearing it first makes every field
        // skipped below bind as NULL rather than keep the old value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, and for an INTEGER PRIMARY KEY column SQLite then
        // picks the row id itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String srcText = entity.getSrcText();
        if (srcText != null) {
            stmt.bindString(2, srcText);
        }

        String chsText = entity.getChsText();
        if (chsText != null) {
            stmt.bindString(3, chsText);
        }

        String pinYin = entity.getPinYin();
        if (pinYin != null) {
            stmt.bindString(4, pinYin);
        }

        String pinYinNoSpace = entity.getPinYinNoSpace();
        if (pinYinNoSpace != null) {
            stmt.bindString(5, pinYinNoSpace);
        }

        String letter = entity.getLetter();
        if (letter != null) {
            stmt.bindString(6, letter);
        }

        String textType = entity.getTextType();
        if (textType != null) {
            stmt.bindString(7, textType);
        }
        // Binding is 1-based while ordinals are 0-based. pinYinNum is ordinal 7, so it binds at 8,
        // and secore (ordinal 8) binds at 9 as a double.
        stmt.bindLong(8, entity.getPinYinNum());
        stmt.bindDouble(9, entity.getSecore());

        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(10, pid);
        }

        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(11, cid);
        }

        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(12, year);
        }

        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(13, language);
        }

        String director = entity.getDirector();
        if (director != null) {
            stmt.bindString(14, director);
        }

        String actor = entity.getActor();
        if (actor != null) {
            stmt.bindString(15, actor);
        }

        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(16, area);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(17, img);
        }
        // The boolean is stored as 1 or 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(18, entity.getIsCategory() ? 1L: 0L);
        stmt.bindLong(19, entity.getMid());

        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(20, timestamp);
        }

        String showName = entity.getShowName();
        if (showName != null) {
            stmt.bindString(21, showName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TitleData entity) {
        // The raw Android statement is wrapped so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, so it is read at offset + 0. A NULL there
        // gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TitleData readEntity(Cursor cursor, int offset) {
        TitleData entity = new TitleData();
        // Creates a blank entity, then fills every field through the three-argument overload.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TitleData entity, int offset) {
        // The offset lets the entity's columns start partway into a wider cursor. With offset 5,
        // for example, srcText is read from column 6.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSrcText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChsText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPinYin(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPinYinNoSpace(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLetter(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTextType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Primitive columns are NOT NULL, so there is no isNull check. getInt and getFloat fill
        // pinYinNum and secore directly.
        entity.setPinYinNum(cursor.getInt(offset + 7));
        entity.setSecore(cursor.getFloat(offset + 8));
        entity.setPid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setYear(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLanguage(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDirector(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setActor(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setArea(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setImg(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // Read as a short and compared with 0, mirroring the 1L/0L written by bindValues.
        entity.setIsCategory(cursor.getShort(offset + 17) != 0);
        entity.setMid(cursor.getInt(offset + 18));
        entity.setTimestamp(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setShowName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }

    @Override
    protected final Long updateKeyAfterInsert(TitleData entity, long rowId) {
        // Since _id is an INTEGER PRIMARY KEY, the row id SQLite returns from the insert is the
        // key. It is written back to the entity and returned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TitleData entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TitleData entity) {
        // An entity with no id yet counts as not stored, so greenDAO inserts it rather than
        // treating it as an existing row.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the DAO write changes back to stored TitleData rows.
        return true;
    }

}
