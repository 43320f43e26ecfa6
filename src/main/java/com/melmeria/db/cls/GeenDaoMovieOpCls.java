/*
 * Contract for a holder of greenDAO database access, with separate read and write masters and
 * sessions, plus release to free them.
 */
package com.melmeria.db.cls;

import com.melmeria.db.gens.DaoMaster;
import com.melmeria.db.gens.DaoSession;

public interface GeenDaoMovieOpCls {

    /**
     * 释放资源
     */
    void release();

    /**
     * 获取只读对象
     */
    DaoMaster getRDaoMaster();

    /**
     * 获取只读会话
     */
    DaoSession getRDaoSession();

    /**
     * 获取读写对象
     */
    DaoMaster getWDaoMaster();

    /**
     * 获取读写会话
     */
    DaoSession getWDaoSession();
}
