/*
 * Reads and writes video-on-demand records through two greenDAO databases. data.db holds the
 * catalog: kinds, movies, and the movie URLs that findMovieUrlByPlayPos reads. oth.db holds the
 * user's favorites, history and saved URL progress. In oth.db a single VODMovie row carries both
 * the isFav and isHistory flags, and clearing one flag deletes the row only when the other flag is
 * also clear. Most writes end by detaching the affected DAO, which clears its cached entities so
 * later queries load fresh objects.
 */
package app.vod.store;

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

import app.cache.DaoDatabase;

public final class VodDatabaseManager {
    public static VodDatabaseManager instance;
    public DaoDatabase dataDb = new DaoDatabase("data.db");
    public DaoDatabase othDb = new DaoDatabase("oth.db");

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the second
     * null check stops two threads from each building one.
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
     * A movie is identified by kid, pid and mid together. unique returns null when no row in
     * oth.db matches.
     */
    public final synchronized VODMovie findMovie(VODMovie movie) {
        QueryBuilder<VODMovie> qb = this.othDb.session.getVODMovieDao().queryBuilder();
        qb.where(VODMovieDao.Properties.Kid.eq(movie.getKid()), VODMovieDao.Properties.Pid.eq(movie.getPid()), VODMovieDao.Properties.Mid.eq(movie.getMid()));
        return qb.unique();
    }

    /**
     * Skips playPos matching rows in data.db and takes the next one, so a playPos of 2 yields the
     * third URL of the movie. The result is null when fewer rows exist.
     */
    public final VODMovieUrl findMovieUrlByPlayPos(VODMovie movie) {
        List<VODMovieUrl> movieUrls;
        MLog.d("a", String.format("queryVodMovieUrl playPos=%d", Integer.valueOf(movie.getPlayPos())));
        QueryBuilder<VODMovieUrl> qb = this.dataDb.session.getVODMovieUrlDao().queryBuilder();
        qb.where(VODMovieUrlDao.Properties.Kid.eq(movie.getKid()), VODMovieUrlDao.Properties.Pid.eq(movie.getPid()), VODMovieUrlDao.Properties.Mid.eq(movie.getMid()));
        qb.offset(movie.getPlayPos());
        qb.limit(1);
        movieUrls = qb.list();
        if (movieUrls == null || movieUrls.size() <= 0) {
            return null;
        }
        return movieUrls.get(0);
    }

    /**
     * A kid of -1 uses pages of 8 and any other kid uses pages of 10. For kid 5 and page 3 the
     * query skips 30 rows and reads up to 10.
     */
    public final List<VODMovie> queryMoviePage(int kid, int page) {
        int pageSize = kid == -1 ? 8 : 10;
        QueryBuilder<VODMovie> qb = this.dataDb.session.getVODMovieDao().queryBuilder();
        qb.where(VODMovieDao.Properties.Kid.eq(kid), new WhereCondition[0]);
        qb.offset(page * pageSize);
        qb.limit(pageSize);
        return qb.list();
    }

    public final List<VODMovie> queryMoviePageByPid(int pid, int kid, int page) {
        // Page size is 14 for that pid. Otherwise the kid rule from queryMoviePage applies, so pid
        // 7 with kid -1 reads 8 rows per page.
        int pageSize = pid == 2147483646 ? 14 : kid == -1 ? 8 : 10;
        QueryBuilder<VODMovie> qb = this.dataDb.session.getVODMovieDao().queryBuilder();
        qb.where(VODMovieDao.Properties.Pid.eq(pid), VODMovieDao.Properties.Kid.eq(kid));
        qb.offset(page * pageSize);
        qb.limit(pageSize);
        return qb.list();
    }

    /**
     * Copies the paging and count fields onto the stored kind. Any failure, including no stored
     * kind for the pid and kid, is silently ignored.
     */
    public final void updateKind(VODKind kind) {
        try {
            // The stored row, not the argument, is changed and written, so the row keeps its own
            // key. A null result here throws and ends up in the catch.
            VODKind kindFind = findKindByPidAndKid(kind.getPid(), kind.getKid());
            kindFind.setUiPageIndex(kind.getUiPageIndex());
            kindFind.setCachePageIndex(kind.getCachePageIndex());
            kindFind.setTotalMovieNum(kind.getTotalMovieNum());
            kindFind.setUiPageTotalNum(kind.getUiPageTotalNum());
            kindFind.setCachePageTotalNum(kind.getCachePageTotalNum());
            kindFind.setName(kind.getName());
            this.dataDb.session.getVODKindDao().update(kindFind);
            detachKinds();
        } catch (Exception e) {
        }
    }

    /**
     * Clears the URL DAO's cached entities for oth.db. Each detach method below does the same for
     * its own DAO and database.
     */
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

    /**
     * Removes catalog movies from data.db only, so favorites and history rows in oth.db stay.
     */
    public final void deleteAllMovies() {
        this.dataDb.session.getVODMovieDao().deleteAll();
    }

    /**
     * A movie that is also in history keeps its row and URL progress and only loses the favorite
     * flag. Otherwise the row and its stored URLs are deleted.
     */
    public final synchronized void removeFavorite(VODMovie movie) {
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

    /**
     * Mirror of removeFavorite: a movie that is still a favorite keeps its row, otherwise the row
     * and its URLs go.
     */
    public final synchronized void removeHistory(VODMovie movie) {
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

    /**
     * Deletes every URL in the list in one transaction.
     */
    public final void deleteMovieUrls(List<VODMovieUrl> urls) {
        this.othDb.session.getVODMovieUrlDao().deleteInTx(urls);
        detachOthMovieUrls();
    }

    public final void deleteMoviesOfKind(int kid) {
        QueryBuilder<VODMovie> qb = this.dataDb.session.getVODMovieDao().queryBuilder();
        // Only rows whose pid is Integer.MAX_VALUE - 3 are deleted; rows with the same kid under
        // other pids stay.
        qb.where(VODMovieDao.Properties.Pid.eq(Integer.MAX_VALUE - 3), VODMovieDao.Properties.Kid.eq(kid));
        List<VODMovie> movies = qb.list();
        if (movies != null) {
            this.dataDb.session.getVODMovieDao().deleteInTx(movies);
            detachDataMovies();
        }
    }

    /**
     * Each favorite goes through removeFavorite, so movies still flagged as history survive with
     * their URL progress.
     */
    public final void clearFavorites() {
        QueryBuilder<VODMovie> qbFavs = this.othDb.session.getVODMovieDao().queryBuilder();
        qbFavs.where(VODMovieDao.Properties.IsFav.eq(true), new WhereCondition[0]);
        List<VODMovie> favs = qbFavs.list();
        int favsSize = favs == null ? 0 : favs.size();
        if (favsSize > 0) {
            for (int i = 0; i < favsSize; i++) {
                VODMovie movie = favs.get(i);
                removeFavorite(movie);
                if (!movie.getIsHistory()) {
                    deleteMovieUrls(queryMovieUrls(movie));
                }
            }
            detachOthMovieUrls();
        }
    }

    /**
     * Same loop as clearFavorites with the flags swapped; movies still marked as favorites keep
     * their row and URLs.
     */
    public final void clearHistory() {
        QueryBuilder<VODMovie> qbHistory = this.othDb.session.getVODMovieDao().queryBuilder();
        qbHistory.where(VODMovieDao.Properties.IsHistory.eq(true), new WhereCondition[0]);
        qbHistory.orderDesc(VODMovieDao.Properties.LastVisitTimeStamp);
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

    public final synchronized void addFavorite(VODMovie movie) {
        VODMovie movie2 = findMovie(movie);
        if (movie2 != null) {
            movie2.setIsFav(true);
            this.othDb.session.getVODMovieDao().update(movie2);
        } else {
            // With no stored row, the caller's object itself is inserted. Its id is cleared first
            // so the insert chooses the key.
            movie.setIsFav(true);
            movie.setId(null);
            this.othDb.session.getVODMovieDao().insert(movie);
        }
        detachOthMovies();
    }

    public final synchronized void addHistory(VODMovie movie) {
        VODMovie movie2 = findMovie(movie);
        QueryBuilder<VODMovie> qb = this.othDb.session.getVODMovieDao().queryBuilder();
        qb.where(VODMovieDao.Properties.IsHistory.eq(true), new WhereCondition[0]);
        qb.orderDesc(VODMovieDao.Properties.LastVisitTimeStamp);
        qb.limit(1);
        VODMovie curMostRecentMovie = qb.unique();
        // The timestamp is a counter, not a clock: one more than the newest history entry, or 0
        // when history is empty. If the newest entry holds 41, this movie gets 42, which keeps
        // getHistoryPage's descending order equal to visit order.
        movie.setLastVisitTimeStamp(curMostRecentMovie == null ? 0L : curMostRecentMovie.getLastVisitTimeStamp() + 1);
        if (movie2 != null) {
            // An existing row keeps its other fields and takes only the play position, the history
            // flag and the new timestamp.
            movie2.setPlayPos(movie.getPlayPos());
            movie2.setIsHistory(true);
            movie2.setLastVisitTimeStamp(movie.getLastVisitTimeStamp());
            this.othDb.session.getVODMovieDao().update(movie2);
        } else {
            movie.setIsHistory(true);
            movie.setId(null);
            this.othDb.session.getVODMovieDao().insert(movie);
        }
        detachOthMovies();
    }

    public final synchronized void saveMovieUrl(VODMovieUrl urlAim) {
        // A match needs kid, pid, mid, url and urlIndex to agree. Only the two progress fields are
        // overwritten.
        VODMovieUrl vurl = findMatchingMovieUrl(urlAim);
        if (vurl != null) {
            vurl.setPlayProgress(urlAim.getPlayProgress());
            vurl.setPlayTotalProgress(urlAim.getPlayTotalProgress());
            this.othDb.session.getVODMovieUrlDao().update(vurl);
        } else {
            urlAim.setId(null);
            this.othDb.session.getVODMovieUrlDao().insert(urlAim);
        }
        detachOthMovieUrls();
    }

    public final synchronized void insertKinds(List<VODKind> kinds) {
        // A kind already stored (same parent and id) keeps its row: each visit of the movies page
        // scans the categories again.
        List<VODKind> newKinds = new ArrayList<>();
        // Every lookup runs before the insert, so two entries with the same pid and kid in one
        // list both pass the check and are both inserted.
        for (VODKind kind : kinds) {
            if (findKindByPidAndKid(kind.getPid(), kind.getKid()) == null) {
                newKinds.add(kind);
            }
        }
        this.dataDb.session.getVODKindDao().insertInTx(newKinds);
    }

    public final int countFavorites() {
        QueryBuilder<VODMovie> qbFavs = this.othDb.session.getVODMovieDao().queryBuilder();
        qbFavs.where(VODMovieDao.Properties.IsFav.eq(true), new WhereCondition[0]);
        // greenDAO returns the count as a long; it is narrowed to int here.
        return (int) qbFavs.count();
    }

    public final List<VODMovie> getFavoritesPage(int pageIndex) {
        int pageSize = 10;
        QueryBuilder<VODMovie> qbFavs = this.othDb.session.getVODMovieDao().queryBuilder();
        qbFavs.where(VODMovieDao.Properties.IsFav.eq(true), new WhereCondition[0]);
        // Pages of 10 with no ordering set, unlike getHistoryPage.
        qbFavs.offset(pageIndex * pageSize);
        qbFavs.limit(pageSize);
        return qbFavs.list();
    }

    public final int countHistory() {
        QueryBuilder<VODMovie> qbHistory = this.othDb.session.getVODMovieDao().queryBuilder();
        qbHistory.where(VODMovieDao.Properties.IsHistory.eq(true), new WhereCondition[0]);
        return (int) qbHistory.count();
    }

    public final List<VODMovie> getHistoryPage(int pageIndex) {
        int pageSize = 10;
        QueryBuilder<VODMovie> qbHistory = this.othDb.session.getVODMovieDao().queryBuilder();
        qbHistory.where(VODMovieDao.Properties.IsHistory.eq(true), new WhereCondition[0]);
        // Newest timestamp first, so page 0 starts with the movie most recently passed to
        // addHistory.
        qbHistory.orderDesc(VODMovieDao.Properties.LastVisitTimeStamp);
        qbHistory.offset(pageIndex * pageSize);
        qbHistory.limit(pageSize);
        return qbHistory.list();
    }

    public final VODMovieUrl findMatchingMovieUrl(VODMovieUrl movieUrl) {
        QueryBuilder<VODMovieUrl> qbPlayPos = this.othDb.session.getVODMovieUrlDao().queryBuilder();
        qbPlayPos.where(VODMovieUrlDao.Properties.Kid.eq(movieUrl.getKid()), VODMovieUrlDao.Properties.Pid.eq(movieUrl.getPid()), VODMovieUrlDao.Properties.Mid.eq(movieUrl.getMid()), VODMovieUrlDao.Properties.Url.eq(movieUrl.getUrl()), VODMovieUrlDao.Properties.UrlIndex.eq(movieUrl.getUrlIndex()));
        return qbPlayPos.unique();
    }

    public final List<VODMovieUrl> queryMovieUrls(VODMovie movie) {
        QueryBuilder<VODMovieUrl> qbUrls = this.othDb.session.getVODMovieUrlDao().queryBuilder();
        qbUrls.where(VODMovieUrlDao.Properties.Kid.eq(movie.getKid()), VODMovieUrlDao.Properties.Pid.eq(movie.getPid()), VODMovieUrlDao.Properties.Mid.eq(movie.getMid()));
        return qbUrls.list();
    }

    /**
     * Several kinds may share a kid. The one with the highest sort is returned.
     */
    public final VODKind findKindById(int kid) {
        QueryBuilder<VODKind> qb = this.dataDb.session.getVODKindDao().queryBuilder();
        qb.where(VODKindDao.Properties.Kid.eq(kid), new WhereCondition[0]);
        qb.orderDesc(VODKindDao.Properties.Sort);
        // The limit keeps unique from seeing more than one row when kinds share a kid.
        qb.limit(1);
        return qb.unique();
    }

    /**
     * Returns null when the pair is absent. insertKinds relies on that null to decide what to
     * insert.
     */
    public final VODKind findKindByPidAndKid(int pid, int kid) {
        QueryBuilder<VODKind> qb = this.dataDb.session.getVODKindDao().queryBuilder();
        qb.where(VODKindDao.Properties.Pid.eq(pid), VODKindDao.Properties.Kid.eq(kid));
        return qb.unique();
    }

    public final ArrayList<VODKind> listKindsByPid(int subPid) {
        QueryBuilder<VODKind> qb = this.dataDb.session.getVODKindDao().queryBuilder();
        qb.where(VODKindDao.Properties.Pid.eq(subPid), new WhereCondition[0]);
        qb.orderDesc(VODKindDao.Properties.Sort);
        return (ArrayList) qb.list();
    }

    public final ArrayList listSubKinds(int kid) {
        QueryBuilder<VODKind> qb = this.dataDb.session.getVODKindDao().queryBuilder();
        // Only kinds with a pid of -4 are listed, highest sort first.
        qb.where(VODKindDao.Properties.Pid.eq(-4), VODKindDao.Properties.Kid.eq(kid));
        qb.orderDesc(VODKindDao.Properties.Sort);
        return (ArrayList) qb.list();
    }
}
