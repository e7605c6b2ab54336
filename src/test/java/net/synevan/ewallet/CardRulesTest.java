package net.synevan.ewallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.synevan.greendao.TransactionRecords;
import net.synevan.utils.BandDataUtil;
import net.synevan.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the card screens rest on: a READ RECORD reply as aty_Main hands it on (the "Recv = .."
 * log line without spaces), and fen shown in 元.
 */
@RunWith(RobolectricTestRunner.class)
public class CardRulesTest {

    /** seq 2, overdraft 3, amount 4, type 1, terminal 6, date 4 and time 3 bytes (BCD), then SW 9000. */
    private static String record(String amount, String dateTime) {
        return "Recv=" + "0007" + "000000" + amount + "06" + "000000000001" + dateTime + "9000";
    }

    @Test
    public void recordGivesTimeAndAmountInYuan() {
        TransactionRecords t = BandDataUtil.dealTransactionRecords(record("0000014D", "20160318084512"));
        assertEquals("2016-03-18 08:45:12", t.getTime());
        assertEquals("3.33元", t.getMoney());
        assertEquals("655.35元", BandDataUtil.dealTransactionRecords(record("0000FFFF", "20151231235959")).getMoney());
    }

    @Test
    public void emptySlotAndShortReply() {
        assertNull(BandDataUtil.dealTransactionRecords("Recv=" + "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF" + "9000"));
        TransactionRecords none = BandDataUtil.dealTransactionRecords("Recv=6A83");
        assertNull(none.getTime());
        assertNull(none.getMoney());
    }

    @Test
    public void fenToYuan() {
        assertEquals("0.05", CommonUtil.fromFenToYuan(5));
        assertEquals("12.34", CommonUtil.fromFenToYuan("1234"));
    }
}
