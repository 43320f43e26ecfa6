/*
 * Reads the category list from a kinds JSON response and builds one VODKind per entry, with its
 * paging state reset. It picks a display name for each kind and stores the list through
 * VodDatabaseManager. After that, any name found as a key in the merged translation map is
 * replaced by its value. An entry that throws while being read is skipped without a log.
 */
package app.vod.parser;

import android.content.Context;
import android.text.TextUtils;

import com.android.super7.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.googletranslationer.db.GoogleTranslationer;
import com.googletranslationer.db.cls.TranslationDBMgr;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODKind;
import com.utils.AppMain;

import com.rendara.utils.JsonHelper;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import app.vod.store.VodDatabaseManager;

import ui.ViewUtils;

import java.util.ArrayList;
import java.util.Map;

public final class KindParser {

	public KindParser() {
		new JsonParser();
	}

	public final void parseKinds(Context context, String kindsText) {
		if (TextUtils.isEmpty(kindsText)) {
			return;
		}

		// Gson's static parseString is used here. Text that is not a JSON object throws from
		// getAsJsonObject.
		JsonObject root = JsonParser.parseString(kindsText).getAsJsonObject();
		if (root == null) {
			return;
		}

		StringBuilder translationText = new StringBuilder();
		StringBuilder transContent = new StringBuilder();

		String nameTemplate = context.getResources().getString(R.string.kind_hot);
		TranslationDBMgr.Ins().getTranslationEntryQuery("", "");
		String dstLang = ViewUtils.getDstLang(context);

		MLog.d("b", "dstLang=" + dstLang);
		String token = "/";
		JsonObject dataObj = JsonHelper.getAsObject(root, "data");
		// If "data" or "category" is missing, kindNum is 0, so no kinds are built and the database
		// is not touched.
		JsonArray kindArray = (dataObj == null) ? null : JsonHelper.getAsArray(dataObj, "category");

		ArrayList<VODKind> kinds = new ArrayList<>();

		int kindNum = (kindArray == null) ? 0 : kindArray.size();

		String name;
		String[] nameArr;
		VODKind kind;

		ViewUtils.prepare(context);

		for (int i = 0; i < kindNum; i++) {
			try {
				// A non-object entry throws ClassCastException and a missing name throws on split.
				// In both cases the catch below skips that entry.
				JsonObject kindObj = (JsonObject) kindArray.get(i);
				kind = new VODKind();
				name = JsonHelper.getAsString(kindObj, "name");
				// A name may hold variants separated by "/". A name made of "/" alone splits to an
				// empty array, and the index read below then throws and skips the entry.
				nameArr = name.split(token);
				int nameArrLen = nameArr.length;
				int hot = JsonHelper.getAsInt(kindObj, "have_hot");
				int pid = JsonHelper.getAsInt(kindObj, "pid");
				int kid = JsonHelper.getAsInt(kindObj, "id");
				int sort = JsonHelper.getAsInt(kindObj, "sort");
				kind.setPid(pid);
				kind.setKid(kid);
				kind.setSort(sort);
				// Paging state starts empty here, with -1 indexes and 0 counts.
				// MovieListParser.parseMovies fills it later from the list's totalCount.
				kind.setUiPageIndex(-1);
				kind.setCachePageMod(0);
				kind.setCachePageIndex(-1);
				kind.setCachePageTotalNum(0);
				kind.setUiPageTotalNum(0);
				kind.setTotalMovieNum(0);
				kind.setHotNum(hot);

				String displayName;
				// For "A/B", the kind is named B when translation is open and A otherwise. Any
				// parts after the second are ignored.
				if (nameArrLen > 1) {
					int idx = AppMain.getTranslateOpen() ? 1 : 0;
					displayName = nameArr[idx];
				} else {
					displayName = nameArr[0];
				}
				kind.setName(displayName);
				kinds.add(kind);
				MLog.d("b", kind.toString());
			} catch (Exception wx) {

			}
		}

		int kindsSize = kinds.size();

		// Database writes happen only when at least one kind was parsed.
		if (kindsSize > 0) {

			int catLen = translationText.length();
			int hotLen = transContent.length();
			String defSrcLang = context.getString(R.string.google_translation_def_src_lang);

			SimpleArrayMap<String, String> transMap = new ArrayMap<>();

			Map<String, String> transRet;
			GoogleTranslationer googleTranslationer = GoogleTranslationer.Ins();

			// Category text uses the default source language from resources. Hot text passes an
			// empty source language. Both use "\n" as the separator and merge into one map.
			if (catLen > 0) {
				transRet = googleTranslationer.translation(translationText.toString(), defSrcLang, dstLang, "\n");
				if (transRet != null) {
					transMap.putAll((SimpleArrayMap<String, String>) transRet);
				}
			}

			if (hotLen > 0) {
				transRet = googleTranslationer.translation(transContent.toString(), "", dstLang, "\n");
				if (transRet != null) {
					transMap.putAll((SimpleArrayMap<String, String>) transRet);
				}
			}

			if (!transMap.isEmpty()) {
				String name2;
				VODKind vodKind;
				for (int i = 0; i < kindsSize; i++) {
					vodKind = kinds.get(i);
					// A kind with no entry in the map, or an empty translation, keeps its current
					// name.
					name2 = transMap.getOrDefault(vodKind.getName(), null);
					if (!TextUtils.isEmpty(name2)) {
						vodKind.setName(name2);
					}
				}
			}
			VodDatabaseManager dbmgr = VodDatabaseManager.getInstance();
			// detachKinds is called right after the insert, in the same order MovieListParser uses
			// after updateKind.
			dbmgr.insertKinds(kinds);
			dbmgr.detachKinds();
		}
	}
}
