/*
 * Turns the tag reply into VODKind rows in one pass. Everything is parsed first; then the old pid
 * -4 kinds are deleted, the new ones are inserted, and the cached kind objects are detached.
 */
package app.vod.parser;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.models.vod.datas.VODKind;
import com.rendara.utils.JsonHelper;

import java.util.ArrayList;

import app.vod.store.VodDatabaseManager;

/**
 * Reads the filter tags of a get=tag reply, {"data":{"tag":[{"name","type","sort"}]}}, and stores
 * them as kinds with pid -4: kid -2 for the areas, -3 for the languages (what listSubKinds reads).
 * The tags stored before are replaced.
 */
public final class TagParser {
	/** The API method whose reply this reads (13 for 1-1-13). */
	public final int method;

	public TagParser(int method) {
		this.method = method;
	}

	public final void parseTags(Context context, String tagsText) {
		if (TextUtils.isEmpty(tagsText)) {
			return;
		}
		JsonObject root = JsonParser.parseString(tagsText).getAsJsonObject();
		JsonArray tags = JsonHelper.getAsArray(JsonHelper.getAsObject(root, "data"), "tag");
		// A reply without data or tag leaves the stored tags untouched.
		if (tags == null) {
			return;
		}
		ArrayList<VODKind> kinds = new ArrayList<>();
		for (JsonElement element : tags) {
			JsonObject tag = element.getAsJsonObject();
			String type = JsonHelper.getAsString(tag, "type");
			// Any other type maps to 0 and is skipped; for example, a type "year" adds nothing.
			int kid = "area".equals(type) ? -2 : "language".equals(type) ? -3 : 0;
			if (kid != 0) {
				VODKind kind = new VODKind();
				kind.setPid(-4);
				kind.setKid(kid);
				kind.setName(JsonHelper.getAsString(tag, "name"));
				kind.setSort(JsonHelper.getAsInt(tag, "sort"));
				kinds.add(kind);
			}
		}
		VodDatabaseManager db = VodDatabaseManager.getInstance();
		// Deleting only after parsing means a reply that throws midway keeps the old tags. A list
		// with no area or language tags still removes them.
		db.dataDb.session.getVODKindDao().deleteInTx(db.listKindsByPid(-4));
		db.insertKinds(kinds);
		db.detachKinds();
	}
}
