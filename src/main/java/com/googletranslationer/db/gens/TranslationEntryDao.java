/*
 * Maps TranslationEntry to its table for greenDAO's AbstractDao. Properties lists the columns by
 * index, and createTable and dropTable manage the table. bindValues writes an entity into an
 * insert or update statement, readEntity fills one from a cursor row, and the key methods tie the
 * id to the SQLite row id. Column order must match everywhere: 0 id, 1 source text, 2 language, 3
 * translation.
 */
package com.googletranslationer.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.googletranslationer.db.datas.TranslationEntry;

/**
 * DAO for table "TRANSLATION_ENTRY": what greenDAO's generator makes for the entity TranslationEntry.
 */
public class TranslationEntryDao extends AbstractDao<TranslationEntry, Long> {

    public static final String TABLENAME = "TRANSLATION_ENTRY";

    /**
     * Properties of entity TranslationEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal, Java type, field name, primary-key flag and column name; the ordinals are the
         * cursor offsets readEntity uses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SrcText = new Property(1, String.class, "srcText", false, "SRC_TEXT");
        public final static Property DstLang = new Property(2, String.class, "dstLang", false, "DST_LANG");
        public final static Property TranslationText = new Property(3, String.class, "translationText", false, "TRANSLATION_TEXT");
    }

    public TranslationEntryDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSLATION_ENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"SRC_TEXT\" TEXT," + // 1: srcText
                "\"DST_LANG\" TEXT," + // 2: dstLang
                "\"TRANSLATION_TEXT\" TEXT);"); // 3: translationText
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSLATION_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TranslationEntry entity) {
        // Cleared first so that a null field leaves its parameter NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based, so column index i binds at i + 1.
            stmt.bindLong(1, id);
        }

        String srcText = entity.getSrcText();
        if (srcText != null) {
            stmt.bindString(2, srcText);
        }

        String dstLang = entity.getDstLang();
        if (dstLang != null) {
            stmt.bindString(3, dstLang);
        }

        String translationText = entity.getTranslationText();
        if (translationText != null) {
            stmt.bindString(4, translationText);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TranslationEntry entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; a NULL id reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TranslationEntry readEntity(Cursor cursor, int offset) {
        TranslationEntry entity = new TranslationEntry();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TranslationEntry entity, int offset) {
        // Each NULL column becomes null rather than 0 or an empty string.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSrcText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDstLang(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTranslationText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(TranslationEntry entity, long rowId) {
        // Writes the SQLite row id back into the entity after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TranslationEntry entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TranslationEntry entity) {
        // Unlike getKey, this does not accept a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
