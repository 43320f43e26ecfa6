/*
 * Turns one movie's detail JSON into a VODMovieDetail and its list of VODMovieUrl play links, then
 * stores both through the VodDatabaseManager session DAOs. Data is read from root, then "data",
 * then "detail". Empty text or a missing level ends the call with nothing stored. The passed movie
 * supplies kid, pid and mid, so each stored link points back to that movie. Links are also grouped
 * into pages of 40, and each page's range label is kept on the detail.
 */
package app.vod.parser;

import android.content.Context;
import android.text.TextUtils;

import com.android.super7.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.VODMovieUrl;

import com.rendara.utils.JsonHelper;

import app.vod.store.VodDatabaseManager;

import ui.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DetailParser {

	public JsonParser parser = new JsonParser();

	public final void parseDetail(Context context, VODMovie movie, String detailText) {
		if (TextUtils.isEmpty(detailText)) {
			return;
		}
		// Text that is not a JSON object makes Gson's getAsJsonObject throw instead of returning a
		// value, so that exception reaches the caller.
		JsonObject root = parser.parse(detailText).getAsJsonObject();
		if (root == null) {
			return;
		}

		VODMovieDetail movieDetail = new VODMovieDetail();

		JsonObject dataObj = JsonHelper.getAsObject(root, "data");

		if (dataObj == null) {
			return;
		}

		JsonObject detailObj = JsonHelper.getAsObject(dataObj, "detail");
		if (detailObj == null) {
			return;
		}
		VodDatabaseManager dbmgr = VodDatabaseManager.getInstance();

		String title = JsonHelper.getAsString(detailObj, "title");
		String lang = JsonHelper.getAsString(detailObj, "language");
		String area = JsonHelper.getAsString(detailObj, "area");
		String director = JsonHelper.getAsString(detailObj, "director");
		String content = JsonHelper.getAsString(detailObj, "content");
		String actors = JsonHelper.getAsString(detailObj, "actor");
		String subTitles = JsonHelper.getAsString(detailObj, "subtitles");

		movieDetail.setTitle(title);
		movieDetail.setArea(area);
		movieDetail.setLanguage(lang);
		movieDetail.setYear(JsonHelper.getAsString(detailObj, "year"));
		movieDetail.setDirector(director);
		movieDetail.setActor(actors);
		movieDetail.setContent(content);
		movieDetail.setImgUrl(JsonHelper.getAsString(detailObj, "img"));

		// Removing "\r" first lets CRLF and LF text split the same way, e.g. "en\r\nfr" becomes
		// ["en","fr"]. Arrays.asList gives a fixed-size list, and split drops trailing empty
		// entries.
		if (!TextUtils.isEmpty(subTitles)) {
			subTitles = subTitles.replaceAll("\r", "");
			String[] arr = subTitles.split("\n");
			List<String> subTitlesLst = Arrays.asList(arr);
			movieDetail.setSubtitles(subTitlesLst);
		}

		int durationSec = JsonHelper.getAsInt(detailObj, "long");
		// The "long" value is passed unchanged as the format argument, so the resource text
		// decides how the duration is worded.
		String duration = context.getString(R.string.detail_duration_fmt, durationSec);
		movieDetail.setDuration(duration);
		ArrayList<VODMovieUrl> urls = new ArrayList<VODMovieUrl>();
		String singleUrl = JsonHelper.getAsString(detailObj, "url");
		int urlNum = 0;
		// "url" may hold either one string or an array of strings. An empty string result means
		// the array form is tried. Each array item's position becomes its urlIndex, so stored
		// indexes run 0 to n-1 in array order.
		if (TextUtils.isEmpty(singleUrl)) {
			JsonArray urlArray = JsonHelper.getAsArray(detailObj, "url");
			// A missing array gives 0 links, so playUrlNum is 0 and no URL rows are built.
			urlNum = (urlArray == null) ? 0 : urlArray.size();
			movieDetail.setPlayUrlNum(urlNum);
			for (int i = 0; i < urlNum; i++) {
				String urlText = urlArray.get(i).getAsString();
				VODMovieUrl vodMovieUrl = new VODMovieUrl();
				vodMovieUrl.setUrl(urlText);
				vodMovieUrl.setUrlIndex(i);
				vodMovieUrl.setKid(movie.getKid());
				vodMovieUrl.setPid(movie.getPid());
				vodMovieUrl.setMid(movie.getMid());
				urls.add(vodMovieUrl);
				MLog.d("a", vodMovieUrl.toString());
			}
		} else {
			movieDetail.setPlayUrlNum(1);
			VODMovieUrl vodMovieUrl = new VODMovieUrl();
			vodMovieUrl.setUrl(singleUrl);
			vodMovieUrl.setUrlIndex(0);
			vodMovieUrl.setKid(movie.getKid());
			vodMovieUrl.setPid(movie.getPid());
			vodMovieUrl.setMid(movie.getMid());
			urls.add(vodMovieUrl);
			MLog.d("a", vodMovieUrl.toString());
		}

		// Links are labelled in pages of 40 with 1-based inclusive ranges. For example, 95 links
		// give pages=2, mod=15 and totalPage=3, so the labels are "1-40", "41-80" and "81-95". The
		// second loop runs once at most and covers only the partial last page. With 0 links there
		// are no labels.
		ArrayList<String> pageTitles = new ArrayList<String>();
		int maxUrlNumPerPage = 40;
		int pages = movieDetail.getPlayUrlNum() / maxUrlNumPerPage;
		int mod = movieDetail.getPlayUrlNum() % maxUrlNumPerPage;
		int totalPage = (mod != 0) ? pages + 1 : pages;
		int s, e;
		for (int i = 0; i < pages; i++) {
			s = i * maxUrlNumPerPage + 1;
			e = s + maxUrlNumPerPage - 1;
			if (e > movieDetail.getPlayUrlNum()) {
				e = movieDetail.getPlayUrlNum();
			}
			pageTitles.add(String.format("%d-%d", s, e));
		}
		for (int i = 0; i < totalPage - pages; i++) {
			s = pages * maxUrlNumPerPage + 1;
			e = s + maxUrlNumPerPage - 1;
			if (e > movieDetail.getPlayUrlNum()) {
				e = movieDetail.getPlayUrlNum();
			}
			pageTitles.add(String.format("%d-%d", s, e));
		}

		ViewUtils.prepare(context);

		movieDetail.setPageTitles(pageTitles);
		// The detail row is inserted first, then all links go in together in one insertInTx
		// transaction.
		dbmgr.dataDb.session.getVODMovieDetailDao().insert(movieDetail);
		dbmgr.dataDb.session.getVODMovieUrlDao().insertInTx(urls);
	}
}
