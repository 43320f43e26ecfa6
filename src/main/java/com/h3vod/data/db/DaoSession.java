/*
 * Builds, for one database connection, one DAO for each of the four VOD entities and registers
 * each DAO under its entity class. Callers can then reach a table either through the typed getters
 * or through the session's generic entity methods. The constructor takes a shared map of DAO
 * configurations and copies each entry. It gives each copy an identity scope of the requested
 * type, and only then builds the DAO on that copy.
 */
package com.h3vod.data.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieUrl;
import com.models.vod.datas.VODMovieDetail;

/**
 * Holds one DAO per entity over one database connection, what greenDAO's generator makes.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig vODKindDaoConfig;
    private final DaoConfig vODMovieDaoConfig;
    private final DaoConfig vODMovieUrlDaoConfig;
    private final DaoConfig vODMovieDetailDaoConfig;

    private final VODKindDao vODKindDao;
    private final VODMovieDao vODMovieDao;
    private final VODMovieUrlDao vODMovieUrlDao;
    private final VODMovieDetailDao vODMovieDetailDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is cloned before its identity scope is set, so the entity cache belongs to
        // this session alone; with IdentityScopeType.None no cache is kept. A missing map entry
        // makes get return null, and the clone call then throws.
        vODKindDaoConfig = daoConfigMap.get(VODKindDao.class).clone();
        vODKindDaoConfig.initIdentityScope(type);

        vODMovieDaoConfig = daoConfigMap.get(VODMovieDao.class).clone();
        vODMovieDaoConfig.initIdentityScope(type);

        vODMovieUrlDaoConfig = daoConfigMap.get(VODMovieUrlDao.class).clone();
        vODMovieUrlDaoConfig.initIdentityScope(type);

        vODMovieDetailDaoConfig = daoConfigMap.get(VODMovieDetailDao.class).clone();
        vODMovieDetailDaoConfig.initIdentityScope(type);

        vODKindDao = new VODKindDao(vODKindDaoConfig, this);
        vODMovieDao = new VODMovieDao(vODMovieDaoConfig, this);
        vODMovieUrlDao = new VODMovieUrlDao(vODMovieUrlDaoConfig, this);
        vODMovieDetailDao = new VODMovieDetailDao(vODMovieDetailDaoConfig, this);

        // Registration ties each entity class to its DAO, which the base session's generic insert,
        // update, delete and load methods look up.
        registerDao(VODKind.class, vODKindDao);
        registerDao(VODMovie.class, vODMovieDao);
        registerDao(VODMovieUrl.class, vODMovieUrlDao);
        registerDao(VODMovieDetail.class, vODMovieDetailDao);
    }

    public VODKindDao getVODKindDao() {
        return vODKindDao;
    }

    public VODMovieDao getVODMovieDao() {
        return vODMovieDao;
    }

    public VODMovieUrlDao getVODMovieUrlDao() {
        return vODMovieUrlDao;
    }

    public VODMovieDetailDao getVODMovieDetailDao() {
        return vODMovieDetailDao;
    }
}
