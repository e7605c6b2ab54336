/*
 * Saves sport, sleep and transaction records through DbService and reads them back, with a fresh
 * process for each test. Sport and sleep records are saved as lists and queried by a time range.
 * In the cases checked here both ends of the range count, and results come newest first.
 * Transaction records are deleted as a whole and then saved again.
 */
package net.synevan.core;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.synevan.Steps;
import net.synevan.greendao.DbService;
import net.synevan.greendao.SleepData;
import net.synevan.greendao.SportData;
import net.synevan.greendao.TransactionRecords;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tables of "wtsd_db" as DbService uses them: sport and sleep records by time, the card's
 * transaction records replaced as a whole.
 */
@RunWith(RobolectricTestRunner.class)
public class DbServiceTest {

    @Rule
    public final TestRule process = Steps.freshProcessEachTest();

    @Test
    public void recordsGoInAndComeBackByTime() {
        DbService db = DbService.getInstance(RuntimeEnvironment.getApplication());
        long t = 1457000000000L;
        // The third record, two hours later, lies outside the range queried below and must be left
        // out.
        db.saveSportDataLists(new ArrayList<SportData>(Arrays.asList(
                new SportData(null, new Date(t), 100, 4.5f, 0.07f, false),
                new SportData(null, new Date(t + 60000), 250, 11f, 0.18f, true),
                new SportData(null, new Date(t + 7200000), 9, 0.4f, 0.01f, false))));
        // The records at t and t + 60000 both come back, so both ends count; the later one comes
        // first.
        List<SportData> hour = db.getSportDataByAllTodaydDesc(new Date(t), new Date(t + 60000));
        assertEquals(2, hour.size());
        assertEquals(250, hour.get(0).getStep());
        assertEquals(true, hour.get(0).getIsHead());
        // The distance comes back exactly as saved, hence zero tolerance.
        assertEquals(0.07f, hour.get(1).getDistance(), 0f);

        db.saveSleepDataLists(new ArrayList<SleepData>(Arrays.asList(
                new SleepData(null, 3, new Date(t)), new SleepData(null, 1, new Date(t + 1000)))));
        // The state 1 record at t + 1000 comes first: newest first, as with sport.
        assertEquals(1, db.getSleepDataByAllTodaydDesc(new Date(t), new Date(t + 5000)).get(0).getState());

        db.saveTransactionRecordsLists(new ArrayList<TransactionRecords>(Arrays.asList(
                new TransactionRecords(null, "2016-03-01 08:00", "2.00元"))));
        // Deleting between the two saves is what leaves only the second record for the load below.
        db.deleteAllTransactionRecords();
        db.saveTransactionRecordsLists(new ArrayList<TransactionRecords>(Arrays.asList(
                new TransactionRecords(null, "2016-03-02 09:15", "-3.50元"))));
        // One row holding the second amount shows that the delete removed the first record.
        List<TransactionRecords> records = db.loadAllTransactionRecords();
        assertEquals(1, records.size());
        assertEquals("-3.50元", records.get(0).getMoney());
    }
}
