/*
 * Turns a category JSON response into VODKind rows and stores them in one transaction. The list
 * always starts with a synthetic "all" kind. Each category is then added unless it is filtered out
 * by name, with every paging field reset.
 */
package vod.parser;

import android.content.Context;
import android.text.TextUtils;

import com.android.super7.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODKind;

import app.cache.AppDbHolder;

import com.rendara.utils.JsonHelper;

import ui.ViewUtils;

import java.util.ArrayList;

public final class VodKindParser
{
    public JsonParser parser = new JsonParser();

    public final void parseKinds(final Context context, final String json)
    {
        if( TextUtils.isEmpty(json) )
            return;

        final JsonObject obj = parser.parse(json).getAsJsonObject();
        if( obj == null )
            return;
        final boolean isCN = ViewUtils.isChinese(context);
        MLog.d("b", String.format("VODKindParser isCN=%b", isCN));

        JsonObject dat = JsonHelper.getAsObject(obj, "data");
        JsonArray category = dat == null ? null : JsonHelper.getAsArray(dat, "category");

        ArrayList<VODKind> kinds = new ArrayList<>();
        // The synthetic "all" kind always comes first, with pid 0, kid -5 and cleared paging
        // state.
        VODKind all = new VODKind();
        all.setPid(0);
        all.setKid(-5);
        all.setName(context.getString(R.string.all));
        all.setUiPageIndex(-1);
        all.setCachePageMod(0);
        all.setCachePageIndex(-1);
        all.setCachePageTotalNum(0);
        all.setUiPageTotalNum(0);
        all.setTotalMovieNum(0);
        kinds.add(all);

        // amount counts raw category entries, including those skipped below.
        int amount = category == null ? 0 : category.size();
        VODKind kind;

        final String xj = context.getResources().getString(R.string.xj);
        for( int i = 0; i < amount; ++i )
        {
            try
            {
                final JsonObject o = (JsonObject) category.get(i);
                kind = new VODKind();
                String name =  JsonHelper.getAsString(o, "name");
                // Entries whose name contains the string resource xj are dropped.
                if( !name.contains(xj) )
                {
                    // names may hold "<chinese>/<other>"
                    String[] names = name.split("/");
                    int len = names.length;
                    // pid defaults to -5 and id defaults to 0 when missing.
                    kind.setPid(JsonHelper.getAsInt(o, "pid", -5));
                    kind.setKid(JsonHelper.getAsInt(o, "id", 0));
                    // For "A/B", A is used for Chinese UI and B otherwise. A name without "/" is
                    // used whole, and any part after the second is ignored.
                    kind.setName(len > 1 ? names[isCN ? 0 : 1] : names[0]);
                    kind.getName();
                    kind.setUiPageIndex(-1);
                    kind.setCachePageMod(0);
                    kind.setCachePageIndex(-1);
                    kind.setCachePageTotalNum(0);
                    kind.setUiPageTotalNum(0);
                    kind.setTotalMovieNum(0);
                    kinds.add(kind);

                    MLog.d("b", kind.toString());
                }
            }
            catch (Exception ignore) { }
        }

        // When there are no categories, nothing is written, not even "all". If every category is
        // filtered out, "all" is still inserted, because amount counts raw entries.
        if( amount > 0 )
        {
            AppDbHolder.getInstance().vodDataDb.session.getVODKindDao().insertInTx(kinds);
            AppDbHolder.getInstance().detachKinds();
        }
    }
}
