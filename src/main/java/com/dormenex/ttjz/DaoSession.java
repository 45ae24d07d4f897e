/*
 * Builds one DAO for each of six entity tables from a shared map of configs. Each DAO gets its own
 * cloned config with an identity scope of the requested type, and each is registered under its
 * entity class so the base session can route generic entity calls to it. The configs stay in
 * fields so that clear() can empty every identity scope at once. The getters hand out the same DAO
 * instances for the whole life of the session.
 */
package com.dormenex.ttjz;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Kept after construction only so clear() can reach each identity scope.
     */
    private final DaoConfig diyLableDaoConfig;
    private final DaoConfig huangliDaoConfig;
    private final DaoConfig allCityInfoDaoConfig;
    private final DaoConfig allProInfoDaoConfig;
    private final DaoConfig loadStateDaoConfig;
    private final DaoConfig diarysDaoConfig;

    private final DiyLableDao diyLableDao;
    private final huangliDao huangliDao;
    private final AllCityInfoDao allCityInfoDao;
    private final AllProInfoDao allProInfoDao;
    private final LoadStateDao loadStateDao;
    private final DiarysDao diarysDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // daoConfigMap must hold an entry for every one of the six DAO classes, or get returns
        // null and the clone call fails. The map entry is cloned before initIdentityScope, so
        // scope setup happens on the session's own config object.
        diyLableDaoConfig = daoConfigMap.get(DiyLableDao.class).clone();
        diyLableDaoConfig.initIdentityScope(type);

        huangliDaoConfig = daoConfigMap.get(huangliDao.class).clone();
        huangliDaoConfig.initIdentityScope(type);

        allCityInfoDaoConfig = daoConfigMap.get(AllCityInfoDao.class).clone();
        allCityInfoDaoConfig.initIdentityScope(type);

        allProInfoDaoConfig = daoConfigMap.get(AllProInfoDao.class).clone();
        allProInfoDaoConfig.initIdentityScope(type);

        loadStateDaoConfig = daoConfigMap.get(LoadStateDao.class).clone();
        loadStateDaoConfig.initIdentityScope(type);

        diarysDaoConfig = daoConfigMap.get(DiarysDao.class).clone();
        diarysDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all six configs have their identity scope, and each one
        // receives this session.
        diyLableDao = new DiyLableDao(diyLableDaoConfig, this);
        huangliDao = new huangliDao(huangliDaoConfig, this);
        allCityInfoDao = new AllCityInfoDao(allCityInfoDaoConfig, this);
        allProInfoDao = new AllProInfoDao(allProInfoDaoConfig, this);
        loadStateDao = new LoadStateDao(loadStateDaoConfig, this);
        diarysDao = new DiarysDao(diarysDaoConfig, this);

        // registerDao keys each DAO by its entity class, so a generic call on the session with a
        // DiyLable, for example, reaches diyLableDao.
        registerDao(DiyLable.class, diyLableDao);
        registerDao(huangli.class, huangliDao);
        registerDao(AllCityInfo.class, allCityInfoDao);
        registerDao(AllProInfo.class, allProInfoDao);
        registerDao(LoadState.class, loadStateDao);
        registerDao(Diarys.class, diarysDao);
    }
    
    /**
     * Empties the cached entities in every identity scope, so the next load reads from the
     * database again; no table rows are touched.
     */
    public void clear() {
        diyLableDaoConfig.getIdentityScope().clear();
        huangliDaoConfig.getIdentityScope().clear();
        allCityInfoDaoConfig.getIdentityScope().clear();
        allProInfoDaoConfig.getIdentityScope().clear();
        loadStateDaoConfig.getIdentityScope().clear();
        diarysDaoConfig.getIdentityScope().clear();
    }

    /**
     * The getters return the instances built in the constructor and never create new ones.
     */
    public DiyLableDao getDiyLableDao() {
        return diyLableDao;
    }

    public huangliDao getHuangliDao() {
        return huangliDao;
    }

    public AllCityInfoDao getAllCityInfoDao() {
        return allCityInfoDao;
    }

    public AllProInfoDao getAllProInfoDao() {
        return allProInfoDao;
    }

    public LoadStateDao getLoadStateDao() {
        return loadStateDao;
    }

    public DiarysDao getDiarysDao() {
        return diarysDao;
    }

}
