package net.synevan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import net.synevan.utils.apptool.StrUtil;

import org.junit.Test;

/**
 * The day and number rules that the sport uploads and the week chart rest on.
 */
public class StrUtilTest {

    private static Date day(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d, 10, 30, 0);
        return c.getTime();
    }

    @Test
    public void daysOfTheWeekChartAndUploads() {
        // The chart's seven days run back over a month and a year end, as the server's day string.
        assertEquals("2015-12-31", StrUtil.getDateNumByDate(StrUtil.getNextDay(day(2016, 1, 1), -1)));
        assertEquals("2016-02-29", StrUtil.getDateNumByDate(StrUtil.getNextDay(day(2016, 3, 6), -6)));
        // Weekday labels: Monday 1 ... Sunday 7.
        assertEquals(1, StrUtil.getDay(day(2016, 3, 7)));
        assertEquals(7, StrUtil.getDay(day(2016, 3, 6)));
        assertEquals(StrUtil.getDateNumByDate(new Date()), StrUtil.getDateNum());
    }

    @Test
    public void numbersAndTexts() {
        assertEquals("2.50", StrUtil.get2Float(2.5f));
        assertEquals("0.33", StrUtil.get2Float(1 / 3f));
        assertEquals("2016-03-01 12:30:45", StrUtil.getSqlDateString("2016-03-01 12:30:45.0"));
        assertTrue(StrUtil.isEmpty(null));
        assertTrue(StrUtil.isEmpty(" "));
        assertTrue(StrUtil.isEmpty("null"));
        assertFalse(StrUtil.isEmpty("0"));
    }
}
