/*
 * Parses the update descriptor into a public field. Empty input leaves the field unchanged.
 */
package app.update;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.utils.JsonHelper;

/**
 * Reads update.json: {"downloadUrl": "..."}.
 */
public class UpdateJsonParser {
    public String downloadUrl;

    public void parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Input that is not a JSON object throws here.
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        downloadUrl = JsonHelper.getAsString(root, "downloadUrl");
    }
}
