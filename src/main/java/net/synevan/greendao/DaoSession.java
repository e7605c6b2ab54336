/*
 * Builds the session's three DAOs, for sport, transaction and sleep records, from a shared map of
 * configs and registers each one under its entity class. clear drops their cached entities, and
 * the getters hand out the DAOs built here.
 */
package net.synevan.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * A class to manage the generated DAO
 */
public class DaoSession extends AbstractDaoSession {
	private final DaoConfig sportDataDaoConfig;
	private final SportDataDao sportDataDao;
	private final DaoConfig transactionRecordsDaoConfig;
	private final TransactionRecordsDao transactionRecordsDao;
    private final DaoConfig sleepDataDaoConfig;
    private final SleepDataDao sleepDataDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);

		// The config is cloned before its identity scope is set, so the shared map entry stays
		// unchanged. A map without this DAO's key throws NullPointerException here.
		sportDataDaoConfig = daoConfigMap.get(SportDataDao.class).clone();
		sportDataDaoConfig.initIdentityScope(type);
		sportDataDao = new SportDataDao(sportDataDaoConfig, this);

		// Registering links the entity class to its DAO, and the session's class-based calls such
		// as queryBuilder(SportData.class) depend on that link.
		registerDao(SportData.class, sportDataDao);

		transactionRecordsDaoConfig = daoConfigMap.get(TransactionRecordsDao.class).clone();
		transactionRecordsDaoConfig.initIdentityScope(type);
		transactionRecordsDao = new TransactionRecordsDao(transactionRecordsDaoConfig, this);
		
		registerDao(TransactionRecords.class, transactionRecordsDao);

		sleepDataDaoConfig = daoConfigMap.get(SleepDataDao.class).clone();
		sleepDataDaoConfig.initIdentityScope(type);
		
		sleepDataDao = new SleepDataDao(sleepDataDaoConfig, this);

		registerDao(SleepData.class, sleepDataDao);
	}

	/**
	 * Empties only the in-memory identity caches and leaves the rows in the database untouched.
	 */
	public void clear() {
		sportDataDaoConfig.getIdentityScope().clear();
        transactionRecordsDaoConfig.getIdentityScope().clear();
        sleepDataDaoConfig.getIdentityScope().clear();
    }

    public SportDataDao getSportDataDao() {
        return sportDataDao;
    }
    public TransactionRecordsDao getTransactionRecordsDao() { return transactionRecordsDao; }
    public SleepDataDao getSleepDataDao() { return sleepDataDao; }

}
