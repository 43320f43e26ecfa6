/*
 * Singleton built on the first Ins() call from the app context. The constructor opens the database
 * through a greenDAO open helper and keeps one DAO on the writable handle. Lookups use a
 * single-row query, and saveTranslation reuses it to update the existing row for a text and
 * language or to insert a new one.
 */
package com.googletranslationer.db.cls;

import android.content.Context;

import com.googletranslationer.db.datas.TranslationEntry;
import com.googletranslationer.db.gens.TranslationEntryDao;
import com.utils.AppMain;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;

/**
 * The translation cache: translation.db in the app's databases folder, one row per source text and
 * target language.
 */
public class TranslationDBMgr {
    public static TranslationDBMgr ins;
    private final TranslationEntryDao dao;

    private TranslationDBMgr(Context context) {
        // Version 1 with only onCreate, so the table is made on first open; true skips creation if
        // the table already exists.
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context, "translation.db", 1) {
            @Override
            public void onCreate(Database db) {
                TranslationEntryDao.createTable(db, true);
            }
        };
        dao = new TranslationEntryDao(new DaoConfig(helper.getWritableDb(), TranslationEntryDao.class));
    }

    public static synchronized TranslationDBMgr Ins() {
        if (ins == null) {
            ins = new TranslationDBMgr(AppMain.ctx());
        }
        return ins;
    }

    /**
     * Parameter 0 is the source text and parameter 1 the target language; callers reset both with
     * setParameter before each unique().
     */
    public Query<TranslationEntry> getTranslationEntryQuery(String srcText, String dstLang) {
        // limit(1) keeps unique() from throwing when duplicate rows exist.
        return dao.queryBuilder().where(TranslationEntryDao.Properties.SrcText.eq(srcText),
                TranslationEntryDao.Properties.DstLang.eq(dstLang)).limit(1).build();
    }

    public void saveTranslation(String srcText, String dstLang, String translationText) {
        TranslationEntry entry = getTranslationEntryQuery(srcText, dstLang).unique();
        if (entry == null) {
            // A null id lets the database assign the row id.
            dao.insert(new TranslationEntry(null, srcText, dstLang, translationText));
        } else {
            entry.setTranslationText(translationText);
            dao.update(entry);
        }
    }
}
