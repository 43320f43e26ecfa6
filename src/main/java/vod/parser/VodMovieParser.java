/*
 * Turns one page of a movie-list JSON response into VODMovie objects and stores them. It also
 * updates the kind's paging counters when the reported total changes or in search mode. Callers
 * read the results from the movies and fromCache fields, which each parseMovies call resets first.
 * parseTotalCount reads only the total and leaves those fields alone.
 */
package vod.parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.android.super7.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.googletranslationer.db.cls.TranslationDBMgr;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;

import app.cache.AppDbHolder;

import com.rendara.utils.JsonHelper;

import ui.ViewUtils;

import java.util.ArrayList;

public final class VodMovieParser
{
    public JsonParser parser = new JsonParser();
    /**
     * Stays null when the input is empty; otherwise it holds the movies parsed by the last call,
     * which may be fewer than the JSON list when entries fail.
     */
    public ArrayList<VODMovie> movies;
    /**
     * Becomes true only when the total shrank and the kind's cache page index was at or past the
     * new last cache page.
     */
    public boolean fromCache;

    public final void parseMovies(final Context context, final String json, final VODKind kind, boolean searchMode)
    {
        movies = null;
        fromCache = false;
        if( TextUtils.isEmpty(json) )
            return;

        final JsonObject obj = parser.parse(json).getAsJsonObject();
        if( obj == null )
            return;

        AppDbHolder appDbHolder = AppDbHolder.getInstance();

        JsonObject dat = JsonHelper.getAsObject(obj, "data");
        JsonArray list = dat == null ? null : JsonHelper.getAsArray(dat, "list");
        int amount = list == null ? 0 : list.size();
        MLog.d("c", String.format("VODMovieParser parse %d movies", amount));

        int totalCount = JsonHelper.getAsInt(dat, "totalCount", 0);

        int val = kind.getTotalMovieNum();
        // movies per cache page and per ui page
        final int npp = kind.getKid() == -1 ? 96 : 144;
        final int num = kind.getKid() == -1 ? 8 : 12;
        // Paging is recomputed only when the total differs from the stored one, or in search mode.
        // For example, totalCount 300 with 144 per page gives 3 cache pages with a remainder of
        // 12, and with 12 per UI page gives 25 UI pages.
        if( val != totalCount || searchMode )
        {
            int numCachePages = totalCount / npp;
            int op = totalCount % npp;
            int nmCachePageMod = op;
            numCachePages = op != 0 ? numCachePages + 1 : numCachePages;

            int numUiPages = totalCount / num;
            op = totalCount % num;
            numUiPages = op != 0 ? numUiPages + 1 : numUiPages;

            // An empty result or search mode resets the UI page index to -1 and the cache page
            // index to 1.
            if( totalCount == 0 || searchMode )
            {
                kind.setUiPageIndex(-1);
                kind.setCachePageIndex(1);
            }
            else if( totalCount < val )
            {
                // When the total shrank below the current cache position, both indexes are clamped
                // to the new last page. With 25 UI pages the UI index becomes 24, and with a
                // single UI page it becomes -1.
                if( kind.getCachePageIndex() >= numCachePages )
                {
                    kind.setUiPageIndex(numUiPages > 1 ? numUiPages - 1 : -1);
                    kind.setCachePageIndex(numCachePages);

                    fromCache = true;
                }
            }

            kind.setCachePageMod(nmCachePageMod);
            kind.setCachePageTotalNum(numCachePages);
            kind.setUiPageTotalNum(numUiPages);
            kind.setTotalMovieNum(totalCount);

            // The kind's new counters are persisted before any movie row is inserted.
            appDbHolder.updateKind(kind);
            appDbHolder.detachKinds();
        }

        int kid = kind.getKid();
        int pid = kind.getPid();

        ArrayList<StringBuilder> sKeys = new ArrayList<>(0);
        StringBuilder sb = new StringBuilder();

        ArrayList<StringBuilder> tKeys = new ArrayList<>(0);
        StringBuilder tb = new StringBuilder();

        TranslationDBMgr.Ins().getTranslationEntryQuery("", "");

        ViewUtils.getLanguage(context);

        movies = new ArrayList<>(amount);
        new SparseIntArray();
        VODMovie movie;
        // Server host used to turn relative image paths into absolute URLs.
        final String host = context.getString(R.string.cr_vod_host, context.getString(R.string.server_url));
        for(int i = 0; i < amount; ++i)
        {
            try
            {
                if( sb.length() >= 1500 )
                {
                    sKeys.add(sb);
                    sb = new StringBuilder();
                }
                if( tb.length() >= 1500 )
                {
                    tKeys.add(tb);
                    tb = new StringBuilder();
                }

                JsonObject mov = (JsonObject) list.get(i);
                movie = new VODMovie();

                final String title = JsonHelper.getAsString(mov, "title");

                movie.setTitle(title);
                int id = JsonHelper.getAsInt(mov, "id", 0);
                movie.setMid(id);

                String img = JsonHelper.getAsString(mov, "img");
                if( !TextUtils.isEmpty(img) )
                {
                    // Paths not starting with "http" get the host prepended, so both http and
                    // https URLs are kept as they are. An empty image stays empty.
                    if( !img.startsWith("http") )
                    {
                        img = String.format("%s%s", host, img);
                    }
                }
                movie.setImg(img);
                movie.setKid(kid);
                movie.setPid(pid);
                // A play position of -1 is stored for every newly parsed movie.
                movie.setPlayPos(-1);
                movies.add(movie);

                MLog.d("c", movie.toString());
            }
            catch (Exception e) { }
        }

        if( amount > 0 )
        {
            ArrayList<VODMovie> toSave = movies;
            try
            {
                // The whole batch goes in one transaction. If that fails, each movie is inserted
                // on its own and individual failures are ignored, so every row that can be stored
                // still is.
                appDbHolder.vodDataDb.session.getVODMovieDao().insertInTx(toSave);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // fall back to inserting one by one
                int size = toSave.size();
                for(int i = 0; i < size; ++i)
                {
                    VODMovie m = toSave.get(i);
                    MLog.d("a", "insertVodMovies " + m);
                    try
                    {
                        appDbHolder.vodDataDb.session.getVODMovieDao().insert(m);
                    }
                    catch (Exception ignore) { }
                }
            }
            appDbHolder.detachDataMovies();
            appDbHolder.detachDataMovies();
        }
    }

    /**
     * Returns "data.totalCount", or 0 for empty input or when the field is missing.
     */
    public final int parseTotalCount(final String json)
    {
        if( TextUtils.isEmpty(json) )
            return 0;

        final JsonObject obj = parser.parse(json).getAsJsonObject();
        if( obj == null )
            return 0;

        JsonObject dat = JsonHelper.getAsObject(obj, "data");
        return JsonHelper.getAsInt(dat, "totalCount", 0);
    }
}
