/*
 * Parses one page of a kind's movie list and updates the kind's paging counters when the server
 * total changes or the cache is ignored. It builds VODMovie objects from the list and stores them
 * in bulk. Results stay in the public fields movies and fromCache, which are cleared at the start
 * of every call, so callers read them after parseMovies returns. reset() sets parser to null, so a
 * later parseMovies call fails at parser.parse unless a parser is assigned again.
 */
package app.vod.parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.googletranslationer.db.cls.TranslationDBMgr;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;

import com.rendara.utils.JsonHelper;

import app.vod.store.VodDatabaseManager;

import ui.ViewUtils;

import java.util.ArrayList;

public final class MovieListParser {

	/**
	 * Stays null after empty input. Otherwise it holds the movies that parsed without error, which
	 * can be fewer than the list size.
	 */
	public ArrayList<VODMovie> movies;

	/**
	 * Set to true only when a shrunken total pushes the kind's indexes back to its last pages.
	 */
	public boolean fromCache = false;

	public JsonParser parser = new JsonParser();

	public final void reset() {
		this.parser = null;
		this.movies = null;
	}

	public final void parseMovies(Context context, String text, VODKind kind, boolean ignoreCache) {

		this.movies = null;
		this.fromCache = false;
		if (TextUtils.isEmpty(text)) {
			return;
		}
		JsonObject root = parser.parse(text).getAsJsonObject();
		if (root == null) {
			return;
		}

		VodDatabaseManager dbmgr = VodDatabaseManager.getInstance();

		JsonObject dataObj = JsonHelper.getAsObject(root, "data");
		JsonArray moviesArr = (dataObj == null) ? null : JsonHelper.getAsArray(dataObj, "list");

		int moviesNum = (moviesArr == null) ? 0 : moviesArr.size();

		MLog.d("c", String.format("VODMovieParser parse %d movies", moviesNum));

		int totalNum = JsonHelper.getAsInt(dataObj, "totalCount");
		int kindHotNum = kind.getHotNum();

		// A hot kind caps the total at its hot count and keeps the capped value. For example, hot
		// 50 and totalCount 120 give a total of 50 and hotNum 50.
		if (kindHotNum > 0) {
			totalNum = Math.min(kindHotNum, totalNum);
			kind.setHotNum(totalNum);
		}

		int cachePageMod;
		int cachePageIndex;
		int uiPageIndex;
		int cachePageTotalNum;
		int uiPageTotalNum;

		int curMovieTotalNum = kind.getTotalMovieNum();

		int kid = kind.getKid();
		int pid = kind.getPid();

		int maxMovieNumPerCachePage;
		int maxMovieNumPerUiPage;

		ArrayList<StringBuilder> movieTitlesSbArr = new ArrayList<StringBuilder>(0);
		StringBuilder movieTitlesSb = new StringBuilder();

		ArrayList<StringBuilder> movieDirectorsSbArr = new ArrayList<StringBuilder>(0);
		StringBuilder movieDirectorsSb = new StringBuilder();

		SparseIntArray TotalNumDistribution = new SparseIntArray();

		TranslationDBMgr.Ins().getTranslationEntryQuery("", "");

		int maxTransStringLen = 1500;
		// Page sizes depend on the kind. kid -1 uses 80 per cache page and 8 per UI page. pid
		// 2147483646 uses 14 per UI page. Any other kind uses 100 and 10.
		if (kid == -1) {
			maxMovieNumPerCachePage = 80;
			maxMovieNumPerUiPage = maxMovieNumPerCachePage / 10;
		} else if (pid == 2147483646) {
			// the cache page size is the kind's own hot number here when it has one
			maxMovieNumPerCachePage = kindHotNum > 0 ? kindHotNum : 100;
			maxMovieNumPerUiPage = 14;
		} else {
			maxMovieNumPerCachePage = 100;
			maxMovieNumPerUiPage = maxMovieNumPerCachePage / 10;
		}

		// Paging is recomputed only when the total changed or ignoreCache is set. For example, a
		// total of 235 with 100 per cache page gives 2 full pages plus 35, so cachePageTotalNum is
		// 3. With 10 per UI page it gives 24 UI pages.
		if (curMovieTotalNum != totalNum || ignoreCache) {
			int cachePage = totalNum / maxMovieNumPerCachePage;
			int cachePageModNum = totalNum % maxMovieNumPerCachePage;
			cachePageTotalNum = (cachePageModNum != 0) ? cachePage + 1 : cachePage;

			int uiPage = totalNum / maxMovieNumPerUiPage;
			int uiPageModNum = totalNum % maxMovieNumPerUiPage;
			uiPageTotalNum = (uiPageModNum != 0) ? uiPage + 1 : uiPage;

			// If the total shrank and the stored cache index is now past the last cache page, the
			// indexes move to the last pages. A zero total or ignoreCache resets the UI index to
			// -1 and the cache index to 1. In every other case the stored indexes are kept.
			if (totalNum != 0 && !ignoreCache) {
				if (totalNum < curMovieTotalNum && kind.getCachePageIndex() >= cachePageTotalNum) {
					// With fewer than 2 UI pages the UI index becomes -1.
					uiPageIndex = uiPageTotalNum > 1 ? uiPageTotalNum - 1 : -1;
					cachePageIndex = cachePageTotalNum;
					kind.setUiPageIndex(uiPageIndex);
					kind.setCachePageIndex(cachePageIndex);
					fromCache = true;
				}
			} else {
				uiPageIndex = -1;
				cachePageIndex = 1;
				kind.setUiPageIndex(uiPageIndex);
				kind.setCachePageIndex(cachePageIndex);
			}
			cachePageMod = cachePageModNum;

			kind.setCachePageMod(cachePageMod);
			kind.setCachePageTotalNum(cachePageTotalNum);
			kind.setUiPageTotalNum(uiPageTotalNum);
			kind.setTotalMovieNum(totalNum);

			dbmgr.updateKind(kind);
			dbmgr.detachKinds();
		}
		HostUtil hostUtil = HostUtil.Ins();

		movies = new ArrayList<VODMovie>(moviesNum);

		JsonObject dataArr;
		VODMovie movie;

		MLog.d("c", "dstLang=" + ViewUtils.getDstLang(context));

		for (int i = 0; i < moviesNum; i++) {
			try {
				if (movieTitlesSb.length() >= maxTransStringLen) {
					movieTitlesSbArr.add(movieTitlesSb);
					movieTitlesSb = new StringBuilder();
				}

				if (movieDirectorsSb.length() >= maxTransStringLen) {
					movieDirectorsSbArr.add(movieDirectorsSb);
					movieDirectorsSb = new StringBuilder();
				}
			} catch (Exception ept) {
				continue;
			}

			try {
				// A non-object entry or a bad field throws, and only that movie is left out.
				dataArr = (JsonObject) moviesArr.get(i);
				movie = new VODMovie();
				movie.setTitle(JsonHelper.getAsString(dataArr, "title"));
				movie.setMid(JsonHelper.getAsInt(dataArr, "id"));
				String imgUrl = JsonHelper.getAsString(dataArr, "img");
				// Relative image paths get the current data host prepended by plain concatenation,
				// e.g. "/img/a.jpg" becomes the host followed by "/img/a.jpg". Paths starting with
				// "http" are kept as they are.
				if (!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http")) {
					imgUrl = String.format("%s%s", hostUtil.getCurDataHost(), imgUrl);
				}
				movie.setImg(imgUrl);
				movie.setKid(kid);
				movie.setPid(pid);
				movie.setPlayPos(-1);
				movie.setSubtitles(JsonHelper.getAsString(dataArr, "subtitles"));

				movies.add(movie);
				MLog.d("c", movie.toString());
			} catch (Exception e) {
			}
		}

		// This runs whenever the array was non-empty, even if every entry failed and the list is
		// empty.
		if (moviesNum > 0) {
			ArrayList<VODMovie> parsedMovies = this.movies;
			try {
				// All movies are written in one transaction. If that throws, each movie is retried
				// on its own so one bad row does not drop the rest.
				dbmgr.dataDb.session.getVODMovieDao().insertInTx(parsedMovies);
			} catch (Exception e) {
				e.printStackTrace();
				// bulk insert failed, insert one by one and skip the failing ones
				int size = parsedMovies.size();
				for (int i = 0; i < size; i++) {
					VODMovie vodMovie = parsedMovies.get(i);
					MLog.d("a", "insertVodMovies " + vodMovie);
					try {
						dbmgr.dataDb.session.getVODMovieDao().insert(vodMovie);
					} catch (Exception e1) {
					}
				}
			}
			dbmgr.detachDataMovies();
			dbmgr.detachDataMovies();
		}
	}
}
