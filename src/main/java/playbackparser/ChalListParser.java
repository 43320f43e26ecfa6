/*
 * Reads the chals array into a SparseArray keyed by a running counter, so the keys are dense and
 * in order. chalCount is both the next key and the number of channels stored. A second parse call
 * continues from it instead of starting again at 0.
 */
package playbackparser;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.MLog;
import com.vallarex.playback.Chal;

/**
 * Parses the catch-up channel reply of method 1-1-8: {"code":0,"data":{"chals":[{"id","name"}]}}.
 * Channels are keyed 0..chalCount-1 in the reply's order.
 */
public final class ChalListParser {

    public SparseArray<Chal> chalArray = new SparseArray<>();
    public int chalCount;

    /**
     * An empty or malformed reply leaves the array empty.
     */
    public final void parse(String body) {
        if (TextUtils.isEmpty(body)) {
            return;
        }
        try {
            JsonObject data = JsonHelper.getAsObject(JsonParser.parseString(body).getAsJsonObject(), "data");
            JsonArray chals = JsonHelper.getAsArray(data, "chals");
            int count = chals == null ? 0 : chals.size();
            for (int i = 0; i < count; i++) {
                JsonObject chalObj = chals.get(i).getAsJsonObject();
                Chal chal = new Chal();
                // The id is read as a string here, unlike the int id in the live parser.
                chal.setId(JsonHelper.getAsString(chalObj, "id"));
                chal.setName(JsonHelper.getAsString(chalObj, "name"));
                // Post-increment: the first channel goes under key 0 and leaves chalCount at 1. If
                // an exception occurs later in the loop, the channels already stored stay.
                chalArray.put(chalCount++, chal);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e("b", "ChalListParser parse: " + e.getMessage());
        }
    }
}
