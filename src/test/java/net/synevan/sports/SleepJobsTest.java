/*
 * Tests the sleep page of the band user's main screen. sleepPage opens main on pager page 1.
 * bandNight stores a night in SaveGetApi and posts EventBus event 39 so the page refreshes from
 * those values. Other tests put SleepData rows in the database or nights on the server before
 * opening the detail or statistics screen. at and point build all times relative to today, so the
 * expected texts hold on any date.
 */
package net.synevan.sports;

import static net.synevan.Steps.app;
import static net.synevan.Steps.click;
import static net.synevan.Steps.loggedIn;
import static net.synevan.Steps.next;
import static net.synevan.Steps.open;
import static net.synevan.Steps.post;
import static net.synevan.Steps.text;
import static net.synevan.Steps.waitFor;
import static net.synevan.Steps.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.synevan.R;
import net.synevan.Steps;
import net.synevan.activity.aty_Main;
import net.synevan.activity.sports.Aty_SleepDetail;
import net.synevan.activity.sports.Aty_sleep_count;
import net.synevan.constants.BandUserConstants;
import net.synevan.constants.ContextUrl;
import net.synevan.entity.EventBusEntity;
import net.synevan.greendao.DbService;
import net.synevan.greendao.SleepData;
import net.synevan.utils.SaveGetApi;
import net.synevan.utils.apptool.SPUtils;
import net.synevan.utils.apptool.StrUtil;
import net.synevan.widget.MyViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The sleep jobs (the summary, today's detail, the upload, the week's statistics), each from the sleep page. */
@RunWith(RobolectricTestRunner.class)
public class SleepJobsTest {

	@Rule
	public final TestRule process = Steps.freshProcessEachTest();

	/** The time at h:m on the day this many days from today. */
	private static Date at(int day, int h, int m) {
		// Days are added before the hour is set, so at(-1, 23, 0) is yesterday at 23:00 whatever
		// the time now. Seconds and millis are zeroed so formatted points match exactly.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, h);
		c.set(Calendar.MINUTE, m);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** As aty_Main keeps the band's sleep points. */
	private static String point(Date d) {
		// Month and day carry no leading zero, unlike HH, mm and ss.
		return new SimpleDateFormat("yyyy-M-d HH:mm:ss").format(d);
	}

	/** The band user's main screen on its sleep page. */
	private static aty_Main sleepPage() {
		Sport.user(BandUserConstants.userType_band);
		// Band values are cleared so the page starts with no night of its own.
		SaveGetApi.getInstance().clearBandData();
		aty_Main main = Sport.main().get();
		((MyViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** The band's night as aty_Main stores it, then its event 39. */
	private static void bandNight(int light, int deep, Date gotoSleep, Date up) {
		// Light and deep are in minutes. The event is posted only after all five values are set,
		// so handling event 39 finds the whole night.
		SaveGetApi.getInstance().setBandLightSleepTime(light);
		SaveGetApi.getInstance().setBandDeepSleepTime(deep);
		SaveGetApi.getInstance().setbandWakeupTime(1);
		SaveGetApi.getInstance().setBandGotoSleepPoint(point(gotoSleep));
		SaveGetApi.getInstance().setBandUpPoint(point(up));
		Bundle b = new Bundle();
		b.putInt("event", 39);
		EventBus.getDefault().post(new EventBusEntity(b));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void sleepSummary() {
		aty_Main main = sleepPage();
		// 300 light minutes show as 5 h 0 min and 200 deep minutes as 3 h 20 min. Their 500-minute
		// sum shows as 8 h 20 min and is rated good sleep.
		bandNight(300, 200, at(-1, 23, 0), at(0, 7, 20));
		assertEquals("5小时0分钟", text(main, R.id.tv_fm_sleep_lightsleep));
		assertEquals("3小时20分钟", text(main, R.id.tv_fm_sleep_deepsleep));
		assertEquals("8小时20分", text(main, R.id.tv_fm_sleep_sleeptime));
		assertEquals("良好睡眠", text(main, R.id.tv_fm_sleep_status));
		// 419 + 60 = 479 minutes, one short of eight hours, is rated too little. A deep time of
		// exactly 60 is shown in minutes alone.
		bandNight(419, 60, at(-1, 23, 0), at(0, 7, 0));
		assertEquals("60分钟", text(main, R.id.tv_fm_sleep_deepsleep));
		assertEquals("睡眠不足", text(main, R.id.tv_fm_sleep_status));
		// No light or deep minutes is rated as no sleep.
		bandNight(0, 0, at(0, 7, 0), at(0, 7, 0));
		assertEquals("无睡眠", text(main, R.id.tv_fm_sleep_status));
	}

	@Test
	public void todaysSleepDetail() {
		aty_Main main = sleepPage();
		ArrayList<SleepData> rows = new ArrayList<>();
		// Each row is type, day offset, hour and minute. The row from three days back must not
		// show. The other five show newest first, with types 4, 5, 2, 1 and 3 named get up, up at
		// night, light, deep and fall asleep.
		int[][] night = {{3, -1, 23, 0}, {1, 0, 0, 30}, {2, 0, 3, 0}, {5, 0, 4, 10}, {4, 0, 7, 20}, {4, -3, 7, 0}};
		for (int[] r : night) rows.add(new SleepData(null, r[0], at(r[1], r[2], r[3])));
		DbService.getInstance(app()).saveSleepDataLists(rows);

		click(main.findViewById(R.id.iv_fm_sleep_today_detail));
		Aty_SleepDetail detail = next(main, Aty_SleepDetail.class);
		ListView list = (ListView) detail.findViewById(R.id.lv_aty_sleepdetail);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Characters 11 to 16 of the time text are its HH:mm part.
			shown.add(text(row.findViewById(R.id.tv_todaydetails_time)).substring(11, 16)
					+ " " + text(row.findViewById(R.id.tv_todaydetails_details)));
		}
		assertEquals("[07:20 起床, 04:10 起夜, 03:00 浅睡, 00:30 深睡, 23:00 入睡]", shown.toString());
	}

	@Test
	public void uploadSleep() throws Exception {
		aty_Main main = sleepPage();
		// The unionid from the login reply is the user the server's week query is asked for.
		String userid = loggedIn().getString("unionid");
		click(main.findViewById(R.id.btn_fm_sleep_tongbu));
		// Tapping upload before any night only toasts that there is no sleep data.
		assertEquals("没有睡眠数据", ShadowToast.getTextOfLatestToast());

		bandNight(300, 200, at(-1, 23, 0), at(0, 7, 20));
		click(main.findViewById(R.id.btn_fm_sleep_tongbu));
		waitToast("上传成功!");
		String week = Sport.week(ContextUrl.SleepTop7ById, userid);
		// The server must hold deep 200 and the light 300 (under latent_sleep), dated today.
		assertTrue(week, week.contains("\"deep_sleep\":200") && week.contains("\"latent_sleep\":300")
				&& week.contains("\"ttime\":\"" + StrUtil.getDateNum() + "\""));
	}

	@Test
	public void sleepStatistics() throws Exception {
		aty_Main main = sleepPage();
		String userid = loggedIn().getString("unionid");
		click(main.findViewById(R.id.iv_fm_sleep_count));
		next(main, Aty_sleep_count.class);
		// Opened from the page, the statistics screen first finds nothing on the server.
		waitToast("没有数据");

		// Two nights uploaded before: one from 23:00, one from 00:30.
		Object[][] nights = {{300, 200, at(-1, 23, 0), at(0, 7, 20)}, {240, 180, at(-2, 0, 30), at(-2, 7, 40)}};
		// Each night is posted as an upload would be, dated by its end and signed with the salt
		// stored at login.
		for (Object[] n : nights) {
			post(ContextUrl.addSleepTool, "userid", userid, "devicedid", StrUtil.getDeviceId(app()),
					"deep_sleep", "" + n[1], "latent_sleep", "" + n[0], "night", "1", "stime", point((Date) n[2]),
					"etime", point((Date) n[3]), "ttime", StrUtil.getDateNumByDate((Date) n[3]),
					"salt", (String) SPUtils.get(app(), "salt", ""));
		}
		Aty_sleep_count count = open(Aty_sleep_count.class);
		// Waits until the asynchronous load fills in the wake-up point.
		waitFor(() -> !"--:--".equals(text(count, R.id.tv_aty_sleep_count_uppoint)));
		// Averages over the two nights: light (300 + 240) / 2 = 270 min = 4 h 30, deep (200 + 180)
		// / 2 = 190 min = 3 h 10. Their sum of 460 min = 7 h 40 is under eight hours, so it is
		// rated too little.
		assertEquals("7小时40分钟", text(count, R.id.tv_aty_sleep_count_average_dailysleep));
		assertEquals("4小时30分钟", text(count, R.id.tv_aty_sleep_count_lightsleeptime));
		assertEquals("3小时10分钟", text(count, R.id.tv_aty_sleep_count_deepsleeptime));
		assertEquals("睡眠不足", text(count, R.id.tv_aty_sleep_count_daily_alert));
		// Bedtimes of 23:00 and 00:30 average to 23:45 across midnight (-60 and +30 minutes around
		// it give -15). Wake times of 07:20 and 07:40 give 07:30.
		assertEquals("23:45", text(count, R.id.tv_aty_sleep_count_gotosleeppoint));
		assertEquals("07:30", text(count, R.id.tv_aty_sleep_count_uppoint));
		List<String> week = Sport.lastSevenWeekdays();
		List<String> drawn = Sport.drawnTexts(count.findViewById(R.id.chart));
		// The chart must draw the 8-hour label and the seven weekday labels in order.
		assertTrue(drawn.toString(), drawn.contains("8小时") && Collections.indexOfSubList(drawn, week) >= 0);
	}
}
