/*
 * Gives each session its own copy of the TitleData DAO's configuration, with an identity scope of
 * the requested type. It then builds the DAO over that copy and registers it under the entity
 * class, so the session's generic calls on a TitleData reach it.
 */
package com.melmeria.db.gens;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.melmeria.db.datas.TitleData;

/**
 * Holds one DAO per entity over one database connection, what greenDAO's generator makes.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig titleDataDaoConfig;

    private final TitleDataDao titleDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that setting up the identity scope changes only this session's config, not the
        // shared entry in the map that other sessions are built from.
        titleDataDaoConfig = daoConfigMap.get(TitleDataDao.class).clone();
        titleDataDaoConfig.initIdentityScope(type);

        titleDataDao = new TitleDataDao(titleDataDaoConfig, this);

        registerDao(TitleData.class, titleDataDao);
    }

    public TitleDataDao getTitleDataDao() {
        return titleDataDao;
    }
}
