/*
 * Turns one JSON reply into two parallel results, both in reply order. kindList holds a Kind per
 * category entry with its channel count, and chalMap holds that kind's channels under its name.
 * After the loop the default indexes are clamped against the parsed sizes, and chalCount is the
 * channel count of the chosen kind. Each parse call adds to the public fields rather than
 * resetting them.
 */
package liveparser;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.MLog;
import com.vallarex.live.Chal;
import com.vallarex.live.Kind;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses the live list reply of method 1-1-4:
 * {"code":0,"data":{"def_kind":0,"def_chal":0,"category":[{"name","true_name","chals":[{"id","name","url"}]}]}}.
 * Kinds keep the reply's order; each kind's channels are keyed by the kind's name.
 */
public final class KindChalParser {

    public Map<String, ArrayList<Chal>> chalMap = new LinkedHashMap<>();
    public List<Kind> kindList = new ArrayList<>();
    public int chalIndex;
    public int defaultKindIndex;
    public int kindIndex;
    public int chalCount;
    public int kindCount;

    /**
     * An empty or malformed reply leaves the lists empty and the counts 0.
     */
    public final void parse(String body) {
        if (TextUtils.isEmpty(body)) {
            return;
        }
        try {
            JsonObject data = JsonHelper.getAsObject(JsonParser.parseString(body).getAsJsonObject(), "data");
            JsonArray category = JsonHelper.getAsArray(data, "category");
            int count = category == null ? 0 : category.size();
            for (int i = 0; i < count; i++) {
                JsonObject kindObj = category.get(i).getAsJsonObject();
                Kind kind = new Kind();
                kind.setName(JsonHelper.getAsString(kindObj, "name"));
                String trueName = JsonHelper.getAsString(kindObj, "true_name");
                // An empty or missing true_name takes the name's value.
                kind.setTrueName(TextUtils.isEmpty(trueName) ? kind.getName() : trueName);
                JsonArray chals = JsonHelper.getAsArray(kindObj, "chals");
                int chalNum = chals == null ? 0 : chals.size();
                ArrayList<Chal> chalList = new ArrayList<>(chalNum);
                for (int j = 0; j < chalNum; j++) {
                    JsonObject chalObj = chals.get(j).getAsJsonObject();
                    Chal chal = new Chal();
                    chal.setId(JsonHelper.getAsInt(chalObj, "id"));
                    chal.setName(JsonHelper.getAsString(chalObj, "name"));
                    chal.setUrl(JsonHelper.getAsString(chalObj, "url"));
                    chalList.add(chal);
                }
                kind.setChalNum(chalNum);
                kindList.add(kind);
                // Two kinds with the same name share one key, so the later kind's channels replace
                // the earlier's in chalMap while kindList keeps both kinds.
                chalMap.put(kind.getName(), chalList);
            }
            kindCount = kindList.size();
            int defKind = JsonHelper.getAsInt(data, "def_kind");
            // A default outside the list falls back to the first kind and channel.
            defaultKindIndex = kindIndex = defKind >= 0 && defKind < kindCount ? defKind : 0;
            chalCount = kindCount > 0 ? kindList.get(kindIndex).getChalNum() : 0;
            int defChal = JsonHelper.getAsInt(data, "def_chal");
            // def_chal is checked only against the chosen kind's channel count. With no kinds,
            // chalCount is 0 and chalIndex ends at 0.
            chalIndex = defChal >= 0 && defChal < chalCount ? defChal : 0;
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e("b", "KindChalParser parse: " + e.getMessage());
        }
    }
}
