package net.synevan.greendao;

import android.content.Context;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.synevan.AppContext;

/**
 * A database helper for sport, sleep and transaction data <br>
 */
public class DbService {

    private static Context appContext;         // The context of application
    private DaoSession mDaoSession;            // The Dao Session
    private SportDataDao sportDataDao;
    private TransactionRecordsDao transactionRecordsDao;
    private SleepDataDao sleepDataDao;

    private static DbService instance;         // The instance of DbService

    /** Gets instance of DbService (Singleton) */
    public static DbService getInstance(Context context) {
        if (instance == null) {
            instance = new DbService();
            if (appContext == null)
                appContext = context.getApplicationContext();

            instance.mDaoSession = AppContext.getDaoSession(context);
            instance.sportDataDao = instance.mDaoSession.getSportDataDao();
            instance.transactionRecordsDao = instance.mDaoSession.getTransactionRecordsDao();
            instance.sleepDataDao = instance.mDaoSession.getSleepDataDao();
        }
        return instance;
    }

    /** Returns a {@code SportData} with the given id */
    public SportData loadSportData(long id) {
        return sportDataDao.load(id);
    }

    /** Returns a list of all {@code SportData} */
    public List<SportData> loadAllSportData() {
        return mDaoSession.queryBuilder(SportData.class).list();
    }

    /**
     * greenDAO appends where to its select-all statement, so it must start with the clause
     * keyword, e.g. "WHERE TIME > ?", with one ? per param.
     */
    public List<SportData> querySportData(String where, String... params){
        return sportDataDao.queryRaw(where, params);
    }

    /** Saves an entity. If already exists will be updated. */
    public void saveSportData(SportData sportData) {
        sportDataDao.insertOrReplace(sportData);
    }

    /**
     * Same as saveSportData, but returns the row id of the inserted or replaced row.
     */
    public long saveSportDataReturnLong(SportData sportData){
        return sportDataDao.insertOrReplace(sportData);
    }

    /** Saves a list of {@code SportData} */
    public void saveSportDataLists(final ArrayList<SportData> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // All rows go in one transaction, so an exception rolls back the whole batch. Null or
        // empty lists return above without opening one.
        sportDataDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    sportDataDao.insertOrReplace(list.get(i));
                }
            }
        });
    }

    /** Deletes all the entities of table */
    public void deleteAllSportData() {
        sportDataDao.deleteAll();
    }

    /** Deletes an entity by given id */
    public void deleteSportData(long id) {
        sportDataDao.deleteByKey(id);
    }

    /** Deletes a certain entity */
    public void deleteSportData(SportData sportData) {
        sportDataDao.delete(sportData);
    }

    /** Returns true if this entity exists in table by searching id */
    public boolean isSavedSportData(int ID) {
        QueryBuilder<SportData> qb = sportDataDao.queryBuilder();
        qb.where(SportDataDao.Properties.Id.eq(ID));
        qb.buildCount().count();
        return qb.buildCount().count() > 0;
    }

    /** Queries all the entities */
    public List<SportData> getSportDataList() {
        return sportDataDao.loadAll();
    }
    
    /** Queries the entities between the given times, newest first */
    public List<SportData> getSportDataByAllTodaydDesc(Date firstToday, Date secondToday) {
        // between includes both ends, so a record stamped exactly at secondToday is returned.
        return sportDataDao.queryBuilder()
                .where(SportDataDao.Properties.Time.between(firstToday, secondToday))
                .orderDesc(SportDataDao.Properties.Time)
                .list();
    }


    /** Queries one page of the entities between the given times, newest first */
    public List<SportData> getSportDataByPageTodaydDesc(Date firstToday, Date secondToday, int page) {
        // page is zero-based: page 0 returns rows 0 to 19, and page 2 skips 40 rows.
        return sportDataDao.queryBuilder()
                .limit(Constants.PAGE_SIZE)
                .offset(page * Constants.PAGE_SIZE)
                .where(SportDataDao.Properties.Time.between(firstToday, secondToday))
                .orderDesc(SportDataDao.Properties.Time)
                .list();
    }

    /** Deletes the entities recorded before the start of today */
    public void deleteSportDataBeforeToday() {
        final Calendar longAgo = Calendar.getInstance();
        // Calendar months are zero-based, so this is 1 February 1900, used as a far-past lower
        // bound.
        longAgo.set(1900, 1, 1, 0, 0, 0);
        final Calendar endToday = Calendar.getInstance();
        // Hour, minute and second are zeroed to make the upper bound today's midnight.
        endToday.set(Calendar.HOUR_OF_DAY, 0);
        endToday.set(Calendar.MINUTE, 0);
        endToday.set(Calendar.SECOND, 0);

        QueryBuilder<SportData> qb = sportDataDao.queryBuilder();
        DeleteQuery<SportData> deleteQuery = qb.where(SportDataDao.Properties.Time.between(longAgo.getTime(), endToday.getTime())).buildDelete();
        // Deletes in SQL without detaching, so entities already in the identity scope stay cached,
        // and load(id) may still return them.
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /** Returns a list of {@code TransactionRecords} */
    public List<TransactionRecords> loadAllTransactionRecords() {
        return mDaoSession.queryBuilder(TransactionRecords.class).list();
    }

    /** Saves a list of {@code TransactionRecords} */
    public void saveTransactionRecordsLists(final ArrayList<TransactionRecords> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Same all-or-nothing transaction as saveSportDataLists.
        transactionRecordsDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    transactionRecordsDao.insertOrReplace(list.get(i));
                }
            }
        });
    }

    /** Deletes all the entities of table */
    public void deleteAllTransactionRecords() {
        transactionRecordsDao.deleteAll();
    }

    /** Deletes all the entities of table */
    public void deleteAllSleepData() {
        sleepDataDao.deleteAll();
    }

    /** Saves a list of {@code SleepData} */
    public void saveSleepDataLists(final ArrayList<SleepData> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Same all-or-nothing transaction as saveSportDataLists.
        sleepDataDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    sleepDataDao.insertOrReplace(list.get(i));
                }
            }
        });
    }
    
    /** Queries the SleepData entities between the given times, newest first */
    public List<SleepData> getSleepDataByAllTodaydDesc(Date firstToday, Date secondToday) {
        // Same inclusive range and newest-first order as the sport query.
        return sleepDataDao.queryBuilder()
                .where(SleepDataDao.Properties.Time.between(firstToday, secondToday))
                .orderDesc(SleepDataDao.Properties.Time)
                .list();
    }

}
