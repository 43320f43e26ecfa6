/*
 * Turns a movie-detail JSON response into a VODMovieDetail and its play URLs, then stores both
 * through AppDbHolder. The input must hold "data.detail"; otherwise the method returns without
 * writing anything. Six text fields are looked up one by one through a single reused translation
 * query, keyed by source text and UI language. Each lookup falls back to the source text when no
 * entry matches. The play URLs come either from one "url" string or from the "vurl" array. Page
 * titles are built from the URL count before the detail is inserted, ahead of its URLs.
 */
package vod.parser;

import android.content.Context;
import android.text.TextUtils;

import com.android.super7.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.googletranslationer.db.cls.TranslationDBMgr;
import com.googletranslationer.db.datas.TranslationEntry;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.VODMovieUrl;

import org.greenrobot.greendao.query.Query;

import app.cache.AppDbHolder;

import com.rendara.utils.JsonHelper;

import ui.ViewUtils;

import java.util.ArrayList;

public final class VodDetailParser
{
    public JsonParser parser = new JsonParser();

    public final void parseDetail(Context context, final VODMovie movie, final String json)
    {
        if( TextUtils.isEmpty(json) )
            return;

        // Gson's getAsJsonObject throws IllegalStateException when the top-level element is not an
        // object, so non-object input ends in an exception rather than a silent return.
        final JsonObject obj = parser.parse(json).getAsJsonObject();
        if( obj == null )
            return;

        VODMovieDetail detail = new VODMovieDetail();

        final JsonObject dat = JsonHelper.getAsObject(obj, "data");
        if( dat == null )
            return;

        final JsonObject content = JsonHelper.getAsObject(dat, "detail");
        if( content == null )
            return;

        AppDbHolder appDbHolder = AppDbHolder.getInstance();

        // The query is built once and reused by every block below, and each block sets both
        // parameters before calling unique(). Parameter 0 is the field's source text and parameter
        // 1 is the UI language. In greenDAO, unique() throws when more than one row matches.
        Query<TranslationEntry> qb = TranslationDBMgr.Ins().getTranslationEntryQuery("", "");

        final String language = ViewUtils.getLanguage(context);

        final String title = JsonHelper.getAsString(content, "title");
        final String _language = JsonHelper.getAsString(content, "language");
        final String area = JsonHelper.getAsString(content, "area");
        final String director = JsonHelper.getAsString(content, "director");
        final String _content = JsonHelper.getAsString(content, "content");
        final String actor = JsonHelper.getAsString(content, "actor");
        String res;

        // set title
        {
            qb.setParameter(0, title);
            qb.setParameter(1, language);
            TranslationEntry entry = qb.unique();
            // When no translation row matches, the untranslated source value is kept, so the field
            // is never replaced by null from a failed lookup.
            res = entry != null ? entry.getTranslationText() : title;
            detail.setTitle(res);
        }

        // set area
        {
            qb.setParameter(0, area);
            qb.setParameter(1, language);
            TranslationEntry entry = qb.unique();
            res = entry != null ? entry.getTranslationText() : area;
            detail.setArea(res);
        }

        // set language
        {
            qb.setParameter(0, _language);
            qb.setParameter(1, language);
            TranslationEntry entry = qb.unique();
            res = entry != null ? entry.getTranslationText() : _language;
            detail.setLanguage(res);
        }

        // The year is copied as is, without a translation lookup.
        detail.setYear(JsonHelper.getAsString(content, "year"));

        // set director
        {
            qb.setParameter(0, director);
            qb.setParameter(1, language);
            TranslationEntry entry = qb.unique();
            res = entry != null ? entry.getTranslationText() : director;
            detail.setDirector(res);
        }

        // set actor
        {
            qb.setParameter(0, actor);
            qb.setParameter(1, language);
            TranslationEntry entry = qb.unique();
            res = entry != null ? entry.getTranslationText() : actor;
            detail.setActor(res);
        }

        // set content
        {
            qb.setParameter(0, _content);
            qb.setParameter(1, language);
            TranslationEntry entry = qb.unique();
            res = entry != null ? entry.getTranslationText() : _content;
            detail.setContent(res);
        }

        detail.setImgUrl(JsonHelper.getAsString(content, "img"));
        // The "long" field fills the duration format string and defaults to 0 when absent.
        detail.setDuration(context.getString(R.string.detail_duration_fmt, JsonHelper.getAsInt(content, "long", 0)));

        final ArrayList<VODMovieUrl> urls = new ArrayList<>();

        final String url = JsonHelper.getAsString(content, "url");
        VODMovieUrl _url;
        int numUrls;
        // A non-empty "url" wins, and then "vurl" is not read. Only when "url" is empty is the
        // array used.
        if( TextUtils.isEmpty(url) )
        {
            final JsonArray vurls = JsonHelper.getAsArray(content, "vurl");
            // A missing "vurl" gives zero URLs, a play-URL count of 0 and, further down, no page
            // titles.
            numUrls = vurls == null ? 0 : vurls.size();

            detail.setPlayUrlNum(numUrls);
            for(int i = 0; i < numUrls; ++i)
            {
                final JsonObject u = vurls.get(i).getAsJsonObject();
                _url = new VODMovieUrl();
                _url.setUrl(JsonHelper.getAsString(u, "url"));
                // The URL index is the position in the "vurl" array, and every URL carries the
                // parent movie's mid.
                _url.setUrlIndex(i);
                _url.setMid(movie.getMid());
                urls.add(_url);

                MLog.d("a", _url.toString());
            }
        }
        else
        {
            detail.setPlayUrlNum(1);
            _url = new VODMovieUrl();
            _url.setUrl(url);
            _url.setUrlIndex(0);
            _url.setMid(movie.getMid());
            urls.add(_url);

            MLog.d("a", _url.toString());
        }

        // page titles cover 40 urls each
        final ArrayList<String> pageTitles = new ArrayList<>();
        // For example, 95 URLs gives numPages 2 and remainder 15, so _numPages is 3. The first
        // loop yields "1-40" and "41-80", and the second yields "81-95". With exactly 80 URLs only
        // the first loop produces titles.
        final int numPages = detail.getPlayUrlNum() / 40;
        int op = detail.getPlayUrlNum() % 40;
        final int _numPages = op != 0 ? numPages + 1 : numPages;
        for(int i = 0; i < numPages; ++i)
        {
            int s = i * 40 + 1;
            int e = s + 39;
            if( e > detail.getPlayUrlNum() )
            {
                e = detail.getPlayUrlNum();
            }
            String page = String.format("%d-%d", s, e);
            pageTitles.add(page);
        }
        // This loop runs at most once and adds the partial last page, with its end clamped to the
        // URL count.
        for(int i = 0; i < _numPages - numPages; ++i)
        {
            int s = numPages * 40 + 1;
            int e = s + 39;
            if( e > detail.getPlayUrlNum() )
            {
                e = detail.getPlayUrlNum();
            }
            String page = String.format("%d-%d", s, e);
            pageTitles.add(page);
        }
        detail.setPageTitles(pageTitles);

        // The detail is inserted before its URLs; the URLs carry the movie's mid, and the detail
        // table holds one movie's detail at a time.
        appDbHolder.vodDataDb.session.getVODMovieDetailDao().insert(detail);
        appDbHolder.vodDataDb.session.getVODMovieUrlDao().insertInTx(urls);
    }
}
