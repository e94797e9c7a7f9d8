/*
 * Per-session container for InnerInfoDao. It clones the master's configuration so each session
 * gets its own identity scope, then registers the DAO under InnerInfo.class so the base session's
 * generic entity calls can find it.
 */
package com.belnevia.wisedu.plus.model;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAO of every entity of the schema, in the form greenDAO's generator gives.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig innerInfoDaoConfig;

    private final InnerInfoDao innerInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null if DaoMaster did not register InnerInfoDao.class, and clone() then
        // throws NullPointerException.
        innerInfoDaoConfig = daoConfigMap.get(InnerInfoDao.class).clone();
        innerInfoDaoConfig.initIdentityScope(type);

        innerInfoDao = new InnerInfoDao(innerInfoDaoConfig, this);

        registerDao(InnerInfo.class, innerInfoDao);
    }

    public InnerInfoDao getInnerInfoDao() {
        return innerInfoDao;
    }
}
