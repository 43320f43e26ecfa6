package app.vod.store;

import com.h3vod.data.db.VODKindDao;
import com.h3vod.data.db.VODMovieDao;
import com.h3vod.data.db.VODMovieUrlDao;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieUrl;

import query.DaoQueryBuilder;
import query.QueryCondition;

import java.util.ArrayList;
import java.util.List;

import storage.DatabaseHolder;

/**
 * Keeps catalog data (kinds and listed movies) in data.db, and per-user favorites, history and
 * playback URLs in oth.db. A movie is identified by its kid, pid and mid.
 */
public final class VodDatabaseManager {
    public static VodDatabaseManager instance;
    public DatabaseHolder dataDb = new DatabaseHolder("data.db");
    public DatabaseHolder othDb = new DatabaseHolder("oth.db");

    /**
     * Double-checked lazy init. The field is not volatile, so this relies on the holder objects
     * being safe to see half-built, which the code itself does not guarantee.
     */
    public static VodDatabaseManager getInstance() {
        if (instance == null) {
            synchronized (VodDatabaseManager.class) {
                if (instance == null) {
                    instance = new VodDatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Looks only in oth.db, so it finds favorite or history records and never catalog rows.
     */
    public final VODMovie findMovie(VODMovie movie) {
        DaoQueryBuilder<VODMovie> qb = this.othDb.session.getVODMovieDao().queryBuilder();
        qb.conditions.add(VODMovieDao.Properties.Kid.equalTo(movie.getKid()), VODMovieDao.Properties.Pid.equalTo(movie.getPid()), VODMovieDao.Properties.Mid.equalTo(movie.getMid()));
        return qb.unique();
    }

    /**
     * playPos selects the n-th URL row for the movie in data.db. A position past the end returns
     * null.
     */
    public final VODMovieUrl findMovieUrlByPlayPos(VODMovie movie) {
        List<VODMovieUrl> movieUrls;
        MLog.d("a", String.format("queryVodMovieUrl playPos=%d", Integer.valueOf(movie.getPlayPos())));
        DaoQueryBuilder<VODMovieUrl> qb = this.dataDb.session.getVODMovieUrlDao().queryBuilder();
        qb.conditions.add(VODMovieUrlDao.Properties.Kid.equalTo(movie.getKid()), VODMovieUrlDao.Properties.Pid.equalTo(movie.getPid()), VODMovieUrlDao.Properties.Mid.equalTo(movie.getMid()));
        qb.offset(movie.getPlayPos());
        qb.limit(1);
        movieUrls = qb.list();
        if (movieUrls == null || movieUrls.size() <= 0) {
            return null;
        }
        return movieUrls.get(0);
    }

    public final List<VODMovie> queryMoviePage(int kid, int page) {
        // A kid of -1 pages by 8, and any other kid by 10. Page 2 with 10 per page reads rows 20
        // to 29.
        int pageSize = kid == -1 ? 8 : 10;
        DaoQueryBuilder<VODMovie> qb = this.dataDb.session.getVODMovieDao().queryBuilder();
        qb.conditions.add(VODMovieDao.Properties.Kid.equalTo(kid), new QueryCondition[0]);
        qb.offset(page * pageSize);
        qb.limit(pageSize);
        return qb.list();
    }

    public final List<VODMovie> queryMoviePageByPid(int pid, int kid, int page) {
        // The pid 2147483646 uses pages of 14, which takes precedence over the kid -1 rule.
        int pageSize = pid == 2147483646 ? 14 : kid == -1 ? 8 : 10;
        DaoQueryBuilder<VODMovie> qb = this.dataDb.session.getVODMovieDao().queryBuilder();
        qb.conditions.add(VODMovieDao.Properties.Pid.equalTo(pid), VODMovieDao.Properties.Kid.equalTo(kid));
        qb.offset(page * pageSize);
        qb.limit(pageSize);
        return qb.list();
    }

    /**
     * Copies the paging and count fields onto the stored kind. Any failure, including no stored
     * kind for the kid, is silently ignored.
     */
    public final void updateKind(VODKind kind) {
        try {
            VODKind kindFind = findKindById(kind.getKid());
            kindFind.setUiPageIndex(kind.getUiPageIndex());
            kindFind.setCachePageIndex(kind.getCachePageIndex());
            kindFind.setTotalMovieNum(kind.getTotalMovieNum());
            kindFind.setUiPageTotalNum(kind.getUiPageTotalNum());
            kindFind.setCachePageTotalNum(kind.getCachePageTotalNum());
            kindFind.setName(kind.getName());
            this.dataDb.session.getVODKindDao().update(kindFind);
            // Detaching drops cached entities, so later queries reread the updated row.
            detachKinds();
        } catch (Exception e) {
        }
    }

    public final void detachOthMovieUrls() {
        this.othDb.session.getVODMovieUrlDao().detachAll();
    }

    public final void detachOthMovies() {
        this.othDb.session.getVODMovieDao().detachAll();
    }

    public final void detachKinds() {
        this.dataDb.session.getVODKindDao().detachAll();
    }

    public final void detachDataMovies() {
        this.dataDb.session.getVODMovieDao().detachAll();
    }

    public final void deleteAllMovies() {
        this.dataDb.session.getVODMovieDao().deleteAll();
    }

    /**
     * A record that is both favorite and history only loses its flag. The row and its URLs are
     * deleted only when no other flag keeps it.
     */
    public final void removeFavorite(VODMovie movie) {
        VODMovie movie2 = findMovie(movie);
        if (movie2 != null) {
            if (movie2.getIsHistory()) {
                movie2.setIsFav(false);
                this.othDb.session.getVODMovieDao().update(movie2);
            } else {
                this.othDb.session.getVODMovieDao().delete(movie2);
                deleteMovieUrls(queryMovieUrls(movie2));
            }
            detachOthMovies();
            detachOthMovieUrls();
        }
    }

    public final void removeHistory(VODMovie movie) {
        VODMovie movie2 = findMovie(movie);
        if (movie2 != null) {
            if (movie2.getIsFav()) {
                movie2.setIsHistory(false);
                this.othDb.session.getVODMovieDao().update(movie2);
            } else {
                this.othDb.session.getVODMovieDao().delete(movie2);
                deleteMovieUrls(queryMovieUrls(movie2));
            }
            detachOthMovies();
            detachOthMovieUrls();
        }
    }

    public final void deleteMovieUrls(List<VODMovieUrl> urls) {
        this.othDb.session.getVODMovieUrlDao().deleteInTx(urls);
        detachOthMovieUrls();
    }

    public final void deleteMoviesOfKind(int kid) {
        DaoQueryBuilder<VODMovie> qb = this.dataDb.session.getVODMovieDao().queryBuilder();
        // Only deletes rows whose pid is Integer.MAX_VALUE - 3, not every movie of the kid.
        qb.conditions.add(VODMovieDao.Properties.Pid.equalTo(Integer.MAX_VALUE - 3), VODMovieDao.Properties.Kid.equalTo(kid));
        List<VODMovie> movies = qb.list();
        if (movies != null) {
            this.dataDb.session.getVODMovieDao().deleteInTx(movies);
            detachDataMovies();
        }
    }

    public final void clearFavorites() {
        DaoQueryBuilder<VODMovie> qbFavs = this.othDb.session.getVODMovieDao().queryBuilder();
        qbFavs.conditions.add(VODMovieDao.Properties.IsFav.equalTo(true), new QueryCondition[0]);
        List<VODMovie> favs = qbFavs.list();
        int favsSize = favs == null ? 0 : favs.size();
        if (favsSize > 0) {
            for (int i = 0; i < favsSize; i++) {
                VODMovie movie = favs.get(i);
                removeFavorite(movie);
                // Checks the flags on the list's copy, which removeFavorite may already have
                // deleted. In that case this deletes the URLs a second time.
                if (!movie.getIsHistory()) {
                    deleteMovieUrls(queryMovieUrls(movie));
                }
            }
            detachOthMovieUrls();
        }
    }

    public final void clearHistory() {
        DaoQueryBuilder<VODMovie> qbHistory = this.othDb.session.getVODMovieDao().queryBuilder();
        qbHistory.conditions.add(VODMovieDao.Properties.IsHistory.equalTo(true), new QueryCondition[0]);
        // Ordering does not affect the result, since every history row is processed.
        qbHistory.orderBy(" DESC", VODMovieDao.Properties.LastVisitTimeStamp);
        List<VODMovie> historys = qbHistory.list();
        int historysSize = historys == null ? 0 : historys.size();
        if (historysSize > 0) {
            for (int i = 0; i < historysSize; i++) {
                VODMovie movie = historys.get(i);
                removeHistory(movie);
                if (!movie.getIsFav()) {
                    deleteMovieUrls(queryMovieUrls(movie));
                }
            }
            detachOthMovieUrls();
        }
    }

    public final void addFavorite(VODMovie movie) {
        VODMovie movie2 = findMovie(movie);
        if (movie2 != null) {
            movie2.setIsFav(true);
            this.othDb.session.getVODMovieDao().update(movie2);
        } else {
            movie.setIsFav(true);
            this.othDb.session.getVODMovieDao().insert(movie);
        }
        detachOthMovies();
    }

    public final void addHistory(VODMovie movie) {
        // Timestamps are a counter, not clock time: one more than the current newest history
        // entry, or 0 when history is empty. Example: a newest entry of 41 gives 42.
        VODMovie movie2 = findMovie(movie);
        DaoQueryBuilder<VODMovie> qb = this.othDb.session.getVODMovieDao().queryBuilder();
        qb.conditions.add(VODMovieDao.Properties.IsHistory.equalTo(true), new QueryCondition[0]);
        qb.orderBy(" DESC", VODMovieDao.Properties.LastVisitTimeStamp);
        qb.limit(1);
        VODMovie curMostRecentMovie = qb.unique();
        // The timestamp is written onto the caller's object too, and is then copied to the stored
        // record.
        movie.setLastVisitTimeStamp(curMostRecentMovie == null ? 0L : curMostRecentMovie.getLastVisitTimeStamp() + 1);
        if (movie2 != null) {
            movie2.setPlayPos(movie.getPlayPos());
            movie2.setIsHistory(true);
            movie2.setLastVisitTimeStamp(movie.getLastVisitTimeStamp());
            this.othDb.session.getVODMovieDao().update(movie2);
        } else {
            movie.setIsHistory(true);
            this.othDb.session.getVODMovieDao().insert(movie);
        }
        detachOthMovies();
    }

    public final void saveMovieUrl(VODMovieUrl urlAim) {
        // Matches on kid, pid, mid, url and urlIndex. On a match only the progress fields are
        // overwritten.
        VODMovieUrl vurl = findMatchingMovieUrl(urlAim);
        if (vurl != null) {
            vurl.setPlayProgress(urlAim.getPlayProgress());
            vurl.setPlayTotalProgress(urlAim.getPlayTotalProgress());
            this.othDb.session.getVODMovieUrlDao().update(vurl);
        } else {
            this.othDb.session.getVODMovieUrlDao().insert(urlAim);
        }
        detachOthMovieUrls();
    }

    public final void insertKinds(List<VODKind> kinds) {
        this.dataDb.session.getVODKindDao().insertInTx(kinds);
    }

    /**
     * The count is narrowed to int.
     */
    public final int countFavorites() {
        DaoQueryBuilder<VODMovie> qbFavs = this.othDb.session.getVODMovieDao().queryBuilder();
        qbFavs.conditions.add(VODMovieDao.Properties.IsFav.equalTo(true), new QueryCondition[0]);
        return (int) qbFavs.count();
    }

    /**
     * Favorites are returned in unspecified order, unlike history, which is ordered newest first.
     */
    public final List<VODMovie> getFavoritesPage(int pageIndex) {
        int pageSize = 10;
        DaoQueryBuilder<VODMovie> qbFavs = this.othDb.session.getVODMovieDao().queryBuilder();
        qbFavs.conditions.add(VODMovieDao.Properties.IsFav.equalTo(true), new QueryCondition[0]);
        qbFavs.offset(pageIndex * pageSize);
        qbFavs.limit(pageSize);
        return qbFavs.list();
    }

    public final int countHistory() {
        DaoQueryBuilder<VODMovie> qbHistory = this.othDb.session.getVODMovieDao().queryBuilder();
        qbHistory.conditions.add(VODMovieDao.Properties.IsHistory.equalTo(true), new QueryCondition[0]);
        return (int) qbHistory.count();
    }

    public final List<VODMovie> getHistoryPage(int pageIndex) {
        int pageSize = 10;
        DaoQueryBuilder<VODMovie> qbHistory = this.othDb.session.getVODMovieDao().queryBuilder();
        qbHistory.conditions.add(VODMovieDao.Properties.IsHistory.equalTo(true), new QueryCondition[0]);
        qbHistory.orderBy(" DESC", VODMovieDao.Properties.LastVisitTimeStamp);
        qbHistory.offset(pageIndex * pageSize);
        qbHistory.limit(pageSize);
        return qbHistory.list();
    }

    public final VODMovieUrl findMatchingMovieUrl(VODMovieUrl movieUrl) {
        DaoQueryBuilder<VODMovieUrl> qbPlayPos = this.othDb.session.getVODMovieUrlDao().queryBuilder();
        qbPlayPos.conditions.add(VODMovieUrlDao.Properties.Kid.equalTo(movieUrl.getKid()), VODMovieUrlDao.Properties.Pid.equalTo(movieUrl.getPid()), VODMovieUrlDao.Properties.Mid.equalTo(movieUrl.getMid()), VODMovieUrlDao.Properties.Url.equalTo(movieUrl.getUrl()), VODMovieUrlDao.Properties.UrlIndex.equalTo(movieUrl.getUrlIndex()));
        return qbPlayPos.unique();
    }

    public final List<VODMovieUrl> queryMovieUrls(VODMovie movie) {
        DaoQueryBuilder<VODMovieUrl> qbUrls = this.othDb.session.getVODMovieUrlDao().queryBuilder();
        qbUrls.conditions.add(VODMovieUrlDao.Properties.Kid.equalTo(movie.getKid()), VODMovieUrlDao.Properties.Pid.equalTo(movie.getPid()), VODMovieUrlDao.Properties.Mid.equalTo(movie.getMid()));
        return qbUrls.list();
    }

    /**
     * unique() expects at most one kind per kid. The sort order has no effect on a single row.
     */
    public final VODKind findKindById(int kid) {
        DaoQueryBuilder<VODKind> qb = this.dataDb.session.getVODKindDao().queryBuilder();
        qb.conditions.add(VODKindDao.Properties.Kid.equalTo(kid), new QueryCondition[0]);
        qb.orderBy(" DESC", VODKindDao.Properties.Sort);
        return qb.unique();
    }

    public final VODKind findKindByPidAndKid(int pid, int kid) {
        DaoQueryBuilder<VODKind> qb = this.dataDb.session.getVODKindDao().queryBuilder();
        qb.conditions.add(VODKindDao.Properties.Pid.equalTo(pid), VODKindDao.Properties.Kid.equalTo(kid));
        return qb.unique();
    }

    public final ArrayList<VODKind> listKindsByPid(int subPid) {
        DaoQueryBuilder<VODKind> qb = this.dataDb.session.getVODKindDao().queryBuilder();
        qb.conditions.add(VODKindDao.Properties.Pid.equalTo(subPid), new QueryCondition[0]);
        qb.orderBy(" DESC", VODKindDao.Properties.Sort);
        return (ArrayList) qb.list();
    }

    /**
     * The sub-kinds of a kind are stored with pid -4.
     */
    public final ArrayList listSubKinds(int kid) {
        DaoQueryBuilder<VODKind> qb = this.dataDb.session.getVODKindDao().queryBuilder();
        qb.conditions.add(VODKindDao.Properties.Pid.equalTo(-4), VODKindDao.Properties.Kid.equalTo(kid));
        qb.orderBy(" DESC", VODKindDao.Properties.Sort);
        return (ArrayList) qb.list();
    }
}
