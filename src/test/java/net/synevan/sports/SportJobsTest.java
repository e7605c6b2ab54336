/*
 * Tests the sport page of the main screen and the step screens it opens. Sport.user sets up a user
 * of either build, and Sport.main builds main, with the pedometer for users without a band. Steps
 * arrive either as simulated accelerometer readings or as EventBus event 19 with band totals.
 * Results are checked on screen, in preferences and in the server's seven-day query. For the
 * history and detail screens, data is posted to the server or saved in the database before the
 * screen opens.
 */
package net.synevan.sports;

import static net.synevan.Steps.app;
import static net.synevan.Steps.click;
import static net.synevan.Steps.dialogText;
import static net.synevan.Steps.loggedIn;
import static net.synevan.Steps.next;
import static net.synevan.Steps.open;
import static net.synevan.Steps.post;
import static net.synevan.Steps.text;
import static net.synevan.Steps.waitFor;
import static net.synevan.Steps.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.synevan.R;
import net.synevan.Steps;
import net.synevan.activity.aty_Main;
import net.synevan.activity.sports.Aty_StepDetail;
import net.synevan.activity.sports.Aty_step_count;
import net.synevan.constants.BandUserConstants;
import net.synevan.constants.ContextUrl;
import net.synevan.entity.EventBusEntity;
import net.synevan.greendao.DbService;
import net.synevan.greendao.SportData;
import net.synevan.utils.SaveGetApi;
import net.synevan.utils.apptool.SPUtils;
import net.synevan.utils.apptool.StrUtil;
import net.synevan.widget.MyViewPager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The sport jobs (today's steps from the phone, upload, history, detail, share), each from its screen. */
@RunWith(RobolectricTestRunner.class)
public class SportJobsTest {

	@Rule
	public final TestRule process = Steps.freshProcessEachTest();

	@After
	public void signOut() {
		// Runs after every test whatever its outcome, resetting the share service factory that
		// shareTheSportPage uses.
		UMServiceFactory.reset();
	}

	private static String day(int offset) {
		// The date number of the day offset days from today, the form the server files records
		// under (day(-1) is yesterday).
		return StrUtil.getDateNumByDate(StrUtil.getNextDay(new Date(), offset));
	}

	@Test
	public void todaysStepsFromThePhonesPedometer() throws Exception {
		Sport.user(BandUserConstants.userType_noband);
		String userid = loggedIn().getString("unionid");
		ActivityController<aty_Main> c = Sport.main();
		aty_Main main = c.get();
		// Simulates 500 steps at two a second. The counter and the derived figures update once the
		// main looper idles.
		Sport.walk(500);
		assertEquals("500步", text(main, R.id.tv_fm_sports_stepnum));
		assertEquals("360米", text(main, R.id.tv_fm_sports_distance));       // 72 cm a step at 175 cm
		assertEquals("18千卡", text(main, R.id.tv_fm_sports_energy));        // 70 kg × 0.36 km × 0.75 = 18.9
		assertEquals("~约等于2.00克脂肪的热量~", text(main, R.id.tv_fm_sports_kaluri_converted_fat));
		// 500 steps is 5% of the step aim.
		assertEquals("完成5%", text(main, R.id.tv_fm_sports_percentagedesc));
		// The count is also kept in the state preferences, and the rest of the test tracks it
		// there.
		assertEquals(500, app().getSharedPreferences("state", Context.MODE_PRIVATE).getInt("steps", 0));

		// The app is left (the pedometer keeps running, the page lets go of it) and opened again the next day:
		// yesterday's steps go to the server under yesterday, and it counts anew. A try that the server turns
		// down keeps them for the next, and a reply that comes after the page is gone still counts.
		c.pause().stop().destroy();
		// Destroying main leaves no bound service connection, since the page lets go of the
		// pedometer.
		assertEquals(0, shadowOf(app()).getBoundServiceConnections().size());
		// Dating the last save to yesterday makes the next main start upload the kept steps for
		// that day.
		SPUtils.put(app(), "savaTime", day(-1));
		SPUtils.put(app(), "userId", "gone");                          // the server answers 0: no such user
		Sport.main();
		// Gives the upload time to get the refusal before the main looper handles it. Steps and
		// save date must then be unchanged.
		Thread.sleep(3000);
		ShadowLooper.idleMainLooper();
		assertEquals(500, app().getSharedPreferences("state", Context.MODE_PRIVATE).getInt("steps", 0));
		assertEquals(day(-1), SPUtils.get(app(), "savaTime", ""));
		// Closes the screens so the next main is a new start that retries the upload, this time
		// under the real user.
		Steps.closeAll();
		SPUtils.put(app(), "userId", userid);
		// The backend class is loaded by name and locked while main is built and destroyed, so the
		// page is gone before the reply is handled.
		synchronized (ClassLoader.getSystemClassLoader().loadClass("net.synevan.backend.Backend")) {   // the server answers after the page is gone
			Sport.main().pause().stop().destroy();
		}
		// After the lock is released, the save date moves to today and steps reset to 0. This
		// shows the late reply was still acted on.
		waitFor(() -> day(0).equals(SPUtils.get(app(), "savaTime", "")));
		assertEquals(0, app().getSharedPreferences("state", Context.MODE_PRIVATE).getInt("steps", -1));
		aty_Main reopened = Sport.main().get();
		// A new page now reads no sport data, while the server holds the 500 steps under
		// yesterday.
		waitFor(() -> "无运动数据".equals(text(reopened, R.id.tv_fm_sports_stepnum)));
		String week = Sport.week(ContextUrl.SportTop7ById, userid);
		assertTrue(week, week.contains("\"steps\":500") && week.contains("\"ttime\":\"" + day(-1) + "\""));
	}

	private static void bandStep(int step, int heat) {
		Bundle b = new Bundle();
		// Event 19 carries the band's step and heat totals, and idling lets the page handle it.
		b.putInt("event", 19);
		b.putInt("bandstep", step);
		b.putInt("bandheat", heat);
		EventBus.getDefault().post(new EventBusEntity(b));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void uploadTodaysSport() throws Exception {
		Sport.user(BandUserConstants.userType_band);
		SaveGetApi.getInstance().setBandStep(0);
		aty_Main main = Sport.main().get();
		click(main.findViewById(R.id.tongbu));
		// Without a login, upload shows a dialog asking the user to log in first.
		assertEquals("请登录后再同步数据", dialogText(R.id.toast));

		String userid = loggedIn().getString("unionid");
		// Clearing the dialog record makes a later null from getLatestDialog mean that no dialog
		// was shown.
		ShadowDialog.reset();
		click(main.findViewById(R.id.tongbu));
		assertNull("no band steps: nothing to wait for", ShadowDialog.getLatestDialog());

		bandStep(5000, 200);
		click(main.findViewById(R.id.tongbu));
		// With 5000 steps the upload succeeds and its dialog is dismissed. Steps and calories are
		// then stored as strings.
		waitToast("上传成功");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("5000", SPUtils.get(app(), "steps", ""));
		assertEquals("200", SPUtils.get(app(), "calories", ""));
		String week = Sport.week(ContextUrl.SportTop7ById, userid);
		assertTrue(week, week.contains("\"steps\":5000") && week.contains("\"ttime\":\"" + day(0) + "\""));
	}

	@Test
	public void sevenDayStepHistory() throws Exception {
		Sport.user(BandUserConstants.userType_noband);
		String userid = loggedIn().getString("unionid");
		aty_Main main = Sport.main().get();
		click(main.findViewById(R.id.iv_fm_sports_step_count));
		Aty_step_count count = next(main, Aty_step_count.class);
		waitToast("没有数据");

		String salt = (String) SPUtils.get(app(), "salt", "");
		// Three days are posted: two days back, today and nine days back. The last lies outside
		// the seven days and must not count.
		for (String[] d : new String[][] {{day(-2), "7000", "5.04", "350"}, {day(0), "7210", "5.2", "364"}, {day(-9), "9999", "1", "1"}}) {
			post(ContextUrl.addSportTool, "userid", userid, "devicedid", StrUtil.getDeviceId(app()), "steps", d[1],
					"distance", d[2], "calories", d[3], "salt", salt, "time", d[0]);
		}
		count = open(Aty_step_count.class);
		Aty_step_count shown = count;
		// Waits for the asynchronous load to fill in the total steps.
		waitFor(() -> text(shown, R.id.t_steps).length() > 0);
		// Totals: 7000 + 7210 = 14210 steps, 5.04 + 5.2 = 10.24 km and 350 + 364 = 714 kcal. The
		// per-day figures divide by seven: 2030 steps, 1.46 km (1.4628 to two places) and 102.00
		// kcal.
		assertEquals("14210步", text(count, R.id.t_steps));
		assertEquals("2030步", text(count, R.id.p_steps));
		assertEquals("10.24千米", text(count, R.id.t_distance));
		assertEquals("1.46千米", text(count, R.id.p_distance));
		assertEquals("714.0千卡", text(count, R.id.t_consumption));
		assertEquals("102.00千卡", text(count, R.id.p_consumption));
		// Each bar stands over its own weekday: the last is today's.
		View chart = count.findViewById(R.id.chart);
		// The chart is laid out at 480 × 400 so it has a size to draw into. The first seven drawn
		// texts are the bar values oldest first: two days back at index 4, today at index 6.
		chart.layout(0, 0, 480, 400);
		List<String> drawn = Sport.drawnTexts(chart);
		List<String> week = Sport.lastSevenWeekdays();
		assertEquals(Arrays.asList("0", "0", "0", "0", "7000", "0", "7210"), drawn.subList(0, 7));
		// The weekday labels are drawn after the values, so their run must start past index 0.
		assertTrue(drawn.toString(), Collections.indexOfSubList(drawn, week) > 0);
	}

	@Test
	public void todaysStepDetail() {
		Sport.user(BandUserConstants.userType_band);
		aty_Main main = Sport.main().get();
		// Two rows inside today, whatever the hour, and one of yesterday.
		Calendar today = Calendar.getInstance();
		// Setting the hour to 12 keeps one hour before it and one minute before it both inside
		// today. The third row is a day earlier.
		today.set(Calendar.HOUR_OF_DAY, 12);
		long noon = today.getTimeInMillis();
		ArrayList<SportData> rows = new ArrayList<>();
		rows.add(new SportData(null, new Date(noon - 3600000L), 300, 12.5f, 210f, false));
		rows.add(new SportData(null, new Date(noon - 60000L), 120, 5f, 84f, false));
		rows.add(new SportData(null, StrUtil.getNextDay(new Date(noon), -1), 999, 1f, 1f, false));
		DbService.getInstance(app()).saveSportDataLists(rows);

		click(main.findViewById(R.id.iv_fm_sports_today_detail));
		// Without a band connected, the detail button only toasts. The connection is set just for
		// the second tap.
		assertEquals("请连接手环", ShadowToast.getTextOfLatestToast());
		SaveGetApi.getInstance().setBleConnect(true);
		click(main.findViewById(R.id.iv_fm_sports_today_detail));
		SaveGetApi.getInstance().setBleConnect(false);
		Aty_StepDetail detail = next(main, Aty_StepDetail.class);
		ListView list = (ListView) detail.findViewById(R.id.lv_aty_stepdetail);
		// Only today's two rows show, newest first. Each reads steps, then the entity's second and
		// third numbers as kcal and metres.
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("120步,5.0千卡,84.0米", text(first.findViewById(R.id.tv_todaydetails_details)));
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("300步,12.5千卡,210.0米", text(second.findViewById(R.id.tv_todaydetails_details)));
	}

	@Test
	public void shareTheSportPage() {
		Sport.user(BandUserConstants.userType_noband);
		aty_Main main = Sport.main().get();
		click(main.findViewById(R.id.bar).findViewById(R.id.share));
		UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
		// The share content is ready only some time after the tap, so the test waits until
		// platforms are set.
		waitFor(() -> share.getSharedPlatforms() != null);
		assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE),
				share.getSharedPlatforms());
		View screen = main.getWindow().getDecorView();
		// The image for the last platform is as wide as the screen's decor view, and the first
		// platform has an image as well.
		assertEquals(screen.getWidth(), share.getSharedImage(SHARE_MEDIA.QZONE).getWidth());
		assertNotNull(share.getSharedImage(SHARE_MEDIA.WEIXIN));
	}

	@Test
	public void sportAndSleepPages() {
		Sport.user(BandUserConstants.userType_noband);
		ActivityController<aty_Main> c = Sport.main();
		MyViewPager pager = (MyViewPager) c.get().findViewById(R.id.viewpager);
		// Without a band, the pager holds only the sport page and the page dots are hidden. It
		// also does not take touches, so it cannot be swiped.
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(View.GONE, c.get().findViewById(R.id.aty_guide_ll).getVisibility());
		assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));

		// After switching to a band user, pausing and resuming main makes it show the sleep page
		// and the dots.
		Sport.user(BandUserConstants.userType_band);
		c.pause().resume();
		ShadowLooper.idleMainLooper();
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.aty_guide_ll).getVisibility());
		pager.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		assertNotNull(c.get().findViewById(R.id.tv_fm_sleep_status));
		// After moving to page 1, the sleep page is in the view tree and the dot tagged 1 is
		// disabled.
		assertFalse(c.get().findViewById(R.id.aty_guide_ll).findViewWithTag(1).isEnabled());
	}
}
