/*
 * Keeps the app's movie, kind and movie URL rows in two greenDAO databases and answers keyed and
 * paged queries over them. vodDataDb holds kinds, plus movies and URLs queried by kind, mid and
 * position. vodOtherDb holds favorite and history movie rows and saved URL progress. A movie row
 * in vodOtherDb is found by kid, pid and mid and carries two flags, IsFav and IsHistory. The row
 * stays while either flag is set, and it is deleted with its URL rows when the last one is
 * cleared. Writes end by detaching all entities of the DAO they touched, so later queries reload
 * rows instead of reusing cached instances.
 */
package app.cache;

import com.h3vod.data.db.VODKindDao;
import com.h3vod.data.db.VODMovieDao;
import com.h3vod.data.db.VODMovieUrlDao;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieUrl;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

public final class AppDbHolder {
	/**
	 * Set lazily by getInstance; a holder made directly with new is separate and opens its own
	 * pair of database connections.
	 */
	public static AppDbHolder instance;

	public DaoDatabase vodDataDb;
	public DaoDatabase vodOtherDb;

	/**
	 * Opens both database files at once through DaoDatabase, so building a holder does disk work
	 * on the calling thread.
	 */
	public AppDbHolder() {
		String str = "cr_vod_data.db";
		vodDataDb = new DaoDatabase(str);
		String str2 = "cr_vod_oth.db";
		vodOtherDb = new DaoDatabase(str2);
	}

	/**
	 * Double-checked lock: the unlocked null test skips locking once a holder exists. The second
	 * test inside the lock stops two threads that both saw null from each opening the databases.
	 */
	public static AppDbHolder getInstance() {
		if (instance == null) {
			AppDbHolder appDbHolder;
			synchronized (AppDbHolder.class) {
				if (instance == null) {
					appDbHolder = new AppDbHolder();
					instance = appDbHolder;
				}
			}
		}
		return instance;
	}

	/**
	 * Each detach method clears the identity scope of one DAO in one database, so later queries
	 * rebuild entities from the stored rows.
	 */
	public final void detachMovieUrls() {
		vodOtherDb.session.getVODMovieUrlDao().detachAll();
	}

	public final void detachMovies() {
		vodOtherDb.session.getVODMovieDao().detachAll();
	}

	public final void detachKinds() {
		vodDataDb.session.getVODKindDao().detachAll();
	}

	public final void detachDataMovies() {
		vodDataDb.session.getVODMovieDao().detachAll();
	}

	/**
	 * If the stored row is also history, only IsFav is cleared and the row is updated. Otherwise
	 * the row and every URL row with the same kid, pid and mid are deleted. Nothing happens when
	 * findMovie finds no stored row.
	 */
	public final void unfavorite(VODMovie VODMovie) {
		VODMovie VODMovie2 = findMovie(VODMovie);
		if (VODMovie2 != null) {
			boolean z;
			if (VODMovie2.getIsHistory()) {
				z = false;
				VODMovie2.setIsFav(z);
				vodOtherDb.session.getVODMovieDao().update(VODMovie2);
			} else {
				VODMovieDao VODMovieDao = vodOtherDb.session.getVODMovieDao();
				VODMovieDao.delete(VODMovie2);
				deleteMovieUrls(queryMovieUrls(VODMovie2));
			}
			detachMovies();
			detachMovieUrls();
		}
	}

	/**
	 * Mirror of unfavorite: IsHistory is cleared when the row is still a favorite; otherwise the
	 * row and its URL rows are deleted.
	 */
	public final void unhistory(VODMovie VODMovie) {
		VODMovie VODMovie2 = findMovie(VODMovie);
		if (VODMovie2 != null) {
			boolean z;
			if (VODMovie2.getIsFav()) {
				z = false;
				VODMovie2.setIsHistory(z);
				vodOtherDb.session.getVODMovieDao().update(VODMovie2);
			} else {
				VODMovieDao VODMovieDao = vodOtherDb.session.getVODMovieDao();
				VODMovieDao.delete(VODMovie2);
				deleteMovieUrls(queryMovieUrls(VODMovie2));
			}
			detachMovies();
			detachMovieUrls();
		}
	}

	/**
	 * All rows are deleted in one transaction; an empty list deletes nothing.
	 */
	public final void deleteMovieUrls(List<VODMovieUrl> VODMovieUrls) {
		vodOtherDb.session.getVODMovieUrlDao().deleteInTx(VODMovieUrls);
		detachMovieUrls();
	}

	/**
	 * Loads every favorite row and hands each to unfavorite, which looks the row up again by kid,
	 * pid and mid. For a loaded movie not marked as history, its URL rows are also queried and
	 * deleted here. With no favorites nothing is touched, not even the detach.
	 */
	public final void clearFavorites() {
		QueryBuilder qb = vodOtherDb.session.getVODMovieDao().queryBuilder();
		WhereCondition whereCondition = VODMovieDao.Properties.IsFav.eq(Boolean.TRUE);
		WhereCondition[] whereConditionArr = new WhereCondition[0];
		qb.where(whereCondition, whereConditionArr);
		List<VODMovie> list = qb.list();
		int length;
		if (list == null) {
			length = 0;
		} else {
			length = list.size();
		}
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				VODMovie VODMovie = (VODMovie) list.get(i);
				unfavorite(VODMovie);
				if (!VODMovie.getIsHistory()) {
					List<VODMovieUrl> queryMovieUrls = queryMovieUrls(VODMovie);
					deleteMovieUrls(queryMovieUrls);
				}
			}
			detachMovieUrls();
		}
	}

	/**
	 * Same walk as clearFavorites, over rows with IsHistory set. It uses unhistory and skips URL
	 * deletion for rows still marked favorite.
	 */
	public final void clearHistory() {
		QueryBuilder qb = vodOtherDb.session.getVODMovieDao().queryBuilder();
		WhereCondition whereCondition = VODMovieDao.Properties.IsHistory.eq(true);
		WhereCondition[] whereConditionArr = new WhereCondition[0];
		qb.where(whereCondition, whereConditionArr);
		List<VODMovie> list = qb.list();
		int size;
		if (list == null) {
			size = 0;
		} else {
			size = list.size();
		}
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				VODMovie VODMovie = (VODMovie) list.get(i);
				unhistory(VODMovie);
				if (!VODMovie.getIsFav()) {
					List<VODMovieUrl> queryMovieUrls = queryMovieUrls(VODMovie);
					deleteMovieUrls(queryMovieUrls);
				}
			}
			detachMovieUrls();
		}
	}

	/**
	 * An existing row with the same kid, pid and mid gets IsFav set, and its other columns are
	 * left alone. Otherwise the caller's own object is flagged, its id is cleared so the insert
	 * takes a new key instead of the one the object carried, and it is inserted into vodOtherDb.
	 */
	public final void addFavorite(VODMovie VODMovie) {
		VODMovie movie = findMovie(VODMovie);
		if (movie != null) {
			movie.setIsFav(true);
			vodOtherDb.session.getVODMovieDao().update(movie);
		} else {
			VODMovie.setIsFav(true);
			VODMovie.setId(null);
			vodOtherDb.session.getVODMovieDao().insert(VODMovie);
		}
		detachMovies();
	}

	/**
	 * Like addFavorite, but an existing row also takes the caller's playPos, so the saved position
	 * follows the latest play.
	 */
	public final void addHistory(VODMovie VODMovie) {
		VODMovie movie = findMovie(VODMovie);
		if (movie != null) {
			movie.setPlayPos(VODMovie.getPlayPos());
			movie.setIsHistory(true);
			vodOtherDb.session.getVODMovieDao().update(movie);
		} else {
			VODMovie.setIsHistory(true);
			VODMovie.setId(null);
			vodOtherDb.session.getVODMovieDao().insert(VODMovie);
		}
		detachMovies();
	}

	/**
	 * A URL row matches only on all of kid, pid, mid, url and urlIndex. A match gets just the two
	 * progress values copied over; otherwise the caller's object is inserted with its id cleared.
	 */
	public final void saveMovieUrl(VODMovieUrl VODMovieUrl) {
		VODMovieUrl movieUrl = findMovieUrl(VODMovieUrl);
		if (movieUrl != null) {
			movieUrl.setPlayProgress(VODMovieUrl.getPlayProgress());
			movieUrl.setPlayTotalProgress(VODMovieUrl.getPlayTotalProgress());
			vodOtherDb.session.getVODMovieUrlDao().update(movieUrl);
		} else {
			VODMovieUrl.setId(null);
			vodOtherDb.session.getVODMovieUrlDao().insert(VODMovieUrl);
		}
		detachMovieUrls();
	}

	/**
	 * Counts favorite rows in SQL without loading them; the long count is narrowed to int.
	 */
	public final int countFavorites() {
		QueryBuilder qb = vodOtherDb.session.getVODMovieDao().queryBuilder();
		WhereCondition eq = VODMovieDao.Properties.IsFav.eq(true);
		WhereCondition[] whereConditions = new WhereCondition[0];
		qb.where(eq, whereConditions);
		return (int) qb.count();
	}

	/**
	 * Twelve rows per page. The value passed to offset is pageIndex times 12, so page 2 gives 24.
	 */
	public final List<VODMovie> queryFavoritePage(int pageIndex) {
		int pageSize = 12;
		int page_size = pageIndex * pageSize;
		QueryBuilder qb = vodOtherDb.session.getVODMovieDao().queryBuilder();
		WhereCondition eq = VODMovieDao.Properties.IsFav.eq(true);
		WhereCondition[] whereConditionArr = new WhereCondition[0];
		qb.where(eq, whereConditionArr);
		qb.offset(page_size);
		qb.limit(pageSize);
		return qb.list();
	}

	public final int countHistory() {
		QueryBuilder qb = vodOtherDb.session.getVODMovieDao().queryBuilder();
		WhereCondition eq = VODMovieDao.Properties.IsHistory.eq(true);
		WhereCondition[] whereConditions = new WhereCondition[0];
		qb.where(eq, whereConditions);
		return (int) qb.count();
	}

	/**
	 * Same paging as queryFavoritePage, over history rows: page 0 starts at row 0 and page 3 at
	 * row 36, with at most 12 rows each.
	 */
	public final List<VODMovie> queryHistoryPage(int pageIndex) {
		int pageSize = 12;
		int page_size = pageIndex * pageSize;
		QueryBuilder qb = vodOtherDb.session.getVODMovieDao().queryBuilder();
		WhereCondition eq = VODMovieDao.Properties.IsHistory.eq(true);
		WhereCondition[] whereConditionArr = new WhereCondition[0];
		qb.where(eq, whereConditionArr);
		qb.offset(page_size);
		qb.limit(pageSize);
		return qb.list();
	}

	/**
	 * Looks in vodOtherDb for the one URL row equal to the argument on all five key fields, and
	 * returns null when none matches. saveMovieUrl uses this to choose between update and insert.
	 */
	public final VODMovieUrl findMovieUrl(VODMovieUrl VODMovieUrl) {
		QueryBuilder qb = vodOtherDb.session.getVODMovieUrlDao().queryBuilder();
		WhereCondition whereCondition = VODMovieUrlDao.Properties.Kid.eq(VODMovieUrl.getKid());
		int pid = VODMovieUrl.getPid();
		WhereCondition whereCondition2 = VODMovieUrlDao.Properties.Pid.eq(pid);
		int mid = VODMovieUrl.getMid();
		WhereCondition whereCondition3 = VODMovieUrlDao.Properties.Mid.eq(mid);
		String url = VODMovieUrl.getUrl();
		WhereCondition whereCondition4 = VODMovieUrlDao.Properties.Url.eq(url);
		int urlIndex = VODMovieUrl.getUrlIndex();
		WhereCondition whereCondition5 = VODMovieUrlDao.Properties.UrlIndex.eq(urlIndex);
		WhereCondition[] whereConditionArr = new WhereCondition[]{
				whereCondition2, whereCondition3, whereCondition4, whereCondition5
		};
		qb.where(whereCondition, whereConditionArr);
		return (VODMovieUrl) qb.unique();
	}

	/**
	 * Matches on kid, pid and mid only, so it returns every URL row of one movie whatever its url
	 * or urlIndex. unfavorite, unhistory and the clear methods delete this set.
	 */
	public final List<VODMovieUrl> queryMovieUrls(VODMovie VODMovie) {
		QueryBuilder qb = vodOtherDb.session.getVODMovieUrlDao().queryBuilder();
		WhereCondition whereCondition = VODMovieUrlDao.Properties.Kid.eq(VODMovie.getKid());
		int pid = VODMovie.getPid();
		WhereCondition whereCondition2 = VODMovieUrlDao.Properties.Pid.eq(pid);
		int mid = VODMovie.getMid();
		WhereCondition whereCondition3 = VODMovieUrlDao.Properties.Mid.eq(mid);
		WhereCondition[] whereConditionArr = new WhereCondition[]{whereCondition2, whereCondition3};
		qb.where(whereCondition, whereConditionArr);
		return qb.list();
	}

	/**
	 * Reads the kind with this kid from vodDataDb, or returns null if there is none.
	 */
	public final VODKind findKind(int kid) {
		QueryBuilder qb = vodDataDb.session.getVODKindDao().queryBuilder();
		WhereCondition eq = VODKindDao.Properties.Kid.eq(kid);
		WhereCondition[] whereConditionArr = new WhereCondition[0];
		qb.where(eq, whereConditionArr);
		return (VODKind) qb.unique();
	}

	/**
	 * The result is cast to ArrayList, so this relies on the query returning that list class.
	 */
	public final ArrayList<VODKind> queryKindsByPid(int pid) {
		QueryBuilder qb = vodDataDb.session.getVODKindDao().queryBuilder();
		WhereCondition eq = VODKindDao.Properties.Pid.eq(pid);
		WhereCondition[] whereConditionArr = new WhereCondition[0];
		qb.where(eq, whereConditionArr);
		return (ArrayList) qb.list();
	}

	/**
	 * Movie identity in vodOtherDb is the triple kid, pid, mid, and every favorite and history
	 * write goes through this lookup first. Returns null when no row has that triple.
	 */
	public final VODMovie findMovie(VODMovie VODMovie) {
		QueryBuilder qb = vodOtherDb.session.getVODMovieDao().queryBuilder();
		WhereCondition whereCondition = VODMovieDao.Properties.Kid.eq(VODMovie.getKid());
		int pid = VODMovie.getPid();
		WhereCondition whereCondition2 = VODMovieDao.Properties.Pid.eq(pid);
		int mid = VODMovie.getMid();
		WhereCondition whereCondition3 = VODMovieDao.Properties.Mid.eq(mid);
		WhereCondition[] whereConditionArr = new WhereCondition[]{whereCondition2, whereCondition3};
		qb.where(whereCondition, whereConditionArr);
		return (VODMovie) qb.unique();
	}

	/**
	 * Reads from the data store, not the other store. playPos goes to offset and 1 to limit, and only the
	 * first row is returned, or null when there is none.
	 */
	public final VODMovieUrl queryFirstMovieUrl(VODMovie VODMovie) {
		String format = String.format("queryVodMovieUrl playPos=%d",
				new Object[]{Integer.valueOf(VODMovie.getPlayPos())});
		MLog.d("a", format);
		QueryBuilder qb = vodDataDb.session.getVODMovieUrlDao().queryBuilder();
		WhereCondition eq = VODMovieUrlDao.Properties.Mid.eq(VODMovie.getMid());
		WhereCondition[] whereConditions = new WhereCondition[0];
		qb.where(eq, whereConditions);
		// Only rows with this mid count, so playPos 2 skips two of them and yields the third URL.
		int playPos = VODMovie.getPlayPos();
		qb.offset(playPos);
		int limit = 1;
		qb.limit(limit);
		List list = qb.list();
		if (list != null && list.size() > 0) {
			return (VODMovieUrl) list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Kind -1 pages by 8 and any other kind by 12, so kid 5 with pageIndex 3 gives 36 for offset.
	 */
	public final List<VODMovie> queryMoviesPage(int kid, int pageIndex) {
		int pageSize;
		int mid = 8;
		if (kid == -1) {
			pageSize = mid;
		} else {
			pageSize = 12;
		}
		int page_size = pageIndex * pageSize;
		QueryBuilder qb = vodDataDb.session.getVODMovieDao().queryBuilder();
		// Filtered by kid alone and read from vodDataDb, not from the favorite and history rows.
		WhereCondition eq = VODMovieDao.Properties.Kid.eq(kid);
		WhereCondition[] whereConditionArr = new WhereCondition[0];
		qb.where(eq, whereConditionArr);
		qb.offset(page_size);
		qb.limit(pageSize);
		return qb.list();
	}

	/**
	 * Copies the six paging and name fields from kind onto the stored row with the same kid,
	 * keeping that row's other columns, then updates it. Any exception, such as the one raised
	 * when findKind returns null, is caught and dropped, so callers get no signal.
	 */
	public final void updateKind(VODKind kind) {
		try {
			int kid = kind.getKid();
			VODKind findKind = findKind(kid);
			int uiPageIndex = kind.getUiPageIndex();
			findKind.setUiPageIndex(uiPageIndex);
			int cachePageIndex = kind.getCachePageIndex();
			findKind.setCachePageIndex(cachePageIndex);
			int totalMovieNum = kind.getTotalMovieNum();
			findKind.setTotalMovieNum(totalMovieNum);
			int uiPageTotalNum = kind.getUiPageTotalNum();
			findKind.setUiPageTotalNum(uiPageTotalNum);
			int cachePageTotalNum = kind.getCachePageTotalNum();
			findKind.setCachePageTotalNum(cachePageTotalNum);
			String name = kind.getName();
			findKind.setName(name);
			VODKindDao VODKindDao = vodDataDb.session.getVODKindDao();
			VODKindDao.update(findKind);
			detachKinds();
		} catch (Exception e) {
		}
	}
}
