/*
 * Lazily created singleton. init records whether web lookups are allowed and opens the cache
 * manager. translation then builds its map in two passes. The first pass queries the cache for
 * each non-empty line with one reused query. The second sends the missing lines, joined by sep, in
 * a single web request and pairs the reply's pieces with them by position, saving each pair to the
 * cache.
 */
package com.googletranslationer.db;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.googletranslationer.db.cls.TranslationDBMgr;
import com.googletranslationer.db.datas.TranslationEntry;
import com.googletranslationer.net.WebTranslator;

import org.greenrobot.greendao.query.Query;

import java.util.Map;

/**
 * Translates texts line by line: each line is looked up in the translation cache first, and only
 * the lines it lacks go to the web translation service; their results are cached.
 */
public class GoogleTranslationer {
    private static GoogleTranslationer ins;
    private boolean inited;
    private boolean useWeb;

    public static synchronized GoogleTranslationer Ins() {
        if (ins == null) {
            ins = new GoogleTranslationer();
        }
        return ins;
    }

    /**
     * Opens the cache. useWeb lets lines missing from the cache go to the web service.
     */
    public void init(Context context, boolean useWeb, boolean reset) {
        this.useWeb = useWeb;
        TranslationDBMgr.Ins();
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    /**
     * Returns a map from each line of text (split on sep) to its translation into dstLang, or null
     * when nothing could be translated.
     */
    public Map<String, String> translation(String text, String srcLang, String dstLang, String sep) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(dstLang)) {
            return null;
        }
        ArrayMap<String, String> result = new ArrayMap<>();
        // Built once with a placeholder text; each line sets parameter 0 before unique().
        Query<TranslationEntry> query = TranslationDBMgr.Ins().getTranslationEntryQuery("", dstLang);
        StringBuilder missing = new StringBuilder();
        for (String line : text.split(sep)) {
            // Empty pieces and lines already found are skipped.
            if (line.isEmpty() || result.containsKey(line)) {
                continue;
            }
            query.setParameter(0, line);
            TranslationEntry entry = query.unique();
            if (entry != null) {
                result.put(line, entry.getTranslationText());
            } else {
                // sep is appended literally but used as a regular expression by split. For
                // example, the missing lines a and b with sep "\n" build "a\nb\n".
                missing.append(line).append(sep);
            }
        }
        if (useWeb && missing.length() > 0) {
            String[] src = missing.toString().split(sep);
            // Limit -1 keeps trailing empty pieces so the positions line up. Extra pieces on
            // either side are dropped by the loop bound.
            String[] dst = WebTranslator.translate(missing.toString(), srcLang, dstLang, sep).split(sep, -1);
            for (int i = 0; i < src.length && i < dst.length; i++) {
                result.put(src[i], dst[i]);
                TranslationDBMgr.Ins().saveTranslation(src[i], dstLang, dst[i]);
            }
        }
        // An empty map becomes null, for example when every line misses the cache and the web is
        // off.
        return result.isEmpty() ? null : result;
    }
}
