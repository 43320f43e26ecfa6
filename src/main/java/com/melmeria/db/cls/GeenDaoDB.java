/*
 * Opens one named greenDAO database and keeps a writable and a readable DaoMaster, each with its
 * own DaoSession, both built from the same open helper. With upgradeFlag set, the constructor
 * picks DatabaseUpgradeHelper, which copies existing TITLE_DATA rows on a version change.
 * Otherwise it uses greenDAO's DevOpenHelper, and the two-argument constructor always takes that
 * path. After release the four getters return null.
 */
package com.melmeria.db.cls;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.melmeria.db.gens.DaoMaster;
import com.melmeria.db.gens.DaoSession;

public class GeenDaoDB implements GeenDaoMovieOpCls {
    private static final String TAG = "GeenDaoDB";
    private String dbName;
    private DaoMaster mWDaoMaster;
    private DaoMaster mRDaoMaster;
    private DaoSession mWDaoSession;
    private DaoSession mRDaoSession;

    public GeenDaoDB(Context context, String dbName){
        this(context, dbName, false);
    }


    /**
     * Closes the database behind each master, then clears all four references.
     */
    @Override
    public void release() {
        if(null != mRDaoMaster){
            mRDaoMaster.getDatabase().close();
        }
        if(null != mWDaoMaster){
            mWDaoMaster.getDatabase().close();
        }
        mWDaoMaster = null;
        mRDaoMaster = null;
        mWDaoSession = null;
        mRDaoSession = null;
    }

    public GeenDaoDB(Context context, String dbName, boolean upgradeFlag) {

        this.dbName = dbName;

        final SQLiteOpenHelper helper = upgradeFlag ? new DatabaseUpgradeHelper(context, dbName)
                    : new DaoMaster.DevOpenHelper(context, dbName, null);
        // The writable database is requested first, so creating or upgrading the schema happens
        // before the readable one is opened.
        mWDaoMaster = new DaoMaster(helper.getWritableDatabase());
        mRDaoMaster = new DaoMaster(helper.getReadableDatabase());

        mWDaoSession = mWDaoMaster.newSession();
        mRDaoSession = mRDaoMaster.newSession();
    }


    /**
     * 获取只读对象
     */
    @Override
    public DaoMaster getRDaoMaster() {

        return mRDaoMaster;
    }

    /**
     * 获取只读会话
     */
    @Override
    public DaoSession getRDaoSession() {

        return mRDaoSession;

    }

    /**
     * 获取读写对象Master
     */
    @Override
    public DaoMaster getWDaoMaster() {
        return mWDaoMaster;
    }

    /**
     * 获取读写会话
     */
    @Override
    public DaoSession getWDaoSession() {
        return mWDaoSession;
    }

    @Override
    public String toString() {
        return String.format("GeenDaoDB[%s]", dbName);
    }
}
