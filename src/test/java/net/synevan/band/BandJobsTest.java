/*
 * Extends Phone, which supplies main, band, connect, arrived and callState. Each test drives one
 * band feature from the app's screens. It then checks either the band object's recorded state
 * (switches, alarm and user bytes, command log, history, SE power) or the text the app shows. Band
 * replies come back asynchronously, so almost every check polls with waitFor. Direct reads and
 * edits of band fields that must stay consistent are made while holding band's lock.
 */
package net.synevan.band;

import static net.synevan.Steps.click;
import static net.synevan.Steps.clickRow;
import static net.synevan.Steps.dialogOk;
import static net.synevan.Steps.dialogText;
import static net.synevan.Steps.leave;
import static net.synevan.Steps.meRow;
import static net.synevan.Steps.next;
import static net.synevan.Steps.open;
import static net.synevan.Steps.text;
import static net.synevan.Steps.waitFor;
import static net.synevan.Steps.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.CallLog;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;

import net.synevan.AppContext;
import net.synevan.R;
import net.synevan.activity.me.Aty_EBraceletSet;
import net.synevan.activity.me.Aty_MyBracelet;
import net.synevan.activity.me.Aty_MyAlarmClock;
import net.synevan.activity.me.Aty_SedentaryReminder;
import net.synevan.activity.me.aty_BraceletInfoSet;
import net.synevan.constants.BandUserConstants;
import net.synevan.entity.BandUserInfoEntity;
import net.synevan.gdband.DeviceActivity;
import net.synevan.gdband.Gdband_MainActivity;
import net.synevan.greendao.DbService;
import net.synevan.utils.SaveGetApi;
import net.synevan.utils.UIHelper;
import net.synevan.widget.togglebutton.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

/** The band jobs, each from its screen, with the band stand-in in reach. */
@RunWith(RobolectricTestRunner.class)
public class BandJobsTest extends Phone {

	/**
	 * Reads the private toggleOn field by reflection. A renamed or missing field surfaces as an
	 * AssertionError that fails the test.
	 */
	private static boolean on(ToggleButton t) {
		try {
			Field f = ToggleButton.class.getDeclaredField("toggleOn");
			f.setAccessible(true);
			return f.getBoolean(t);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** How many band-info writes (AA 06) the band has had. */
	private int alarmWrites() {
		// Counts the matching log entries while holding band's lock, the same lock taken where the
		// test edits band's alarm bytes.
		synchronized (band) {
			return (int) band.log.stream().filter(l -> l.startsWith("0004 AA06")).count();
		}
	}

	/**
	 * Opens the band settings screen from its 我的 row.
	 */
	private Aty_EBraceletSet settings() {
		meRow(main, "E充手环");
		return next(main, Aty_EBraceletSet.class);
	}

	@Test
	public void findsAndConnectsTheBand() {
		meRow(main, "连接手环");
		Aty_MyBracelet my = next(main, Aty_MyBracelet.class);
		click(my, R.id.btn_aty_mybracelet_search);
		Gdband_MainActivity search = next(my, Gdband_MainActivity.class);
		ListView list = (ListView) search.findViewById(R.id._list_Devices);
		// Scan results arrive asynchronously, so the list is polled until it has a row.
		waitFor(() -> list.getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		// The row's name, address and signal strength come from what the band object advertises.
		assertEquals("E充手环8A31", text(row.findViewById(R.id._txt_Device_Name)));
		assertEquals(BandStandIn.ADDRESS, text(row.findViewById(R.id._txt_Device_Addr)));
		assertEquals("-58", text(row.findViewById(R.id._txt_Device_Rssi)));

		band.connectable = false; // out of reach
		clickRow(list, 0);
		// A failed connection leaves the list in place, so the same row can be tried again.
		waitToast("连接失败，请重新连接");

		band.connectable = true;
		clickRow(list, 0);
		waitToast("手环连接成功");
		// A successful connection switches the user type to the band type.
		assertEquals(BandUserConstants.userType_band, AppContext.getInstance().getAppcontextUser().getUserType());
		arrived();
		waitFor(() -> !band.timeLost); // aty_Main set the band's clock
	}

	@Test
	public void bandSettingsShowAndSetTheSwitches() {
		band.callSms = 2; // calls on, SMS off
		connect();
		Aty_EBraceletSet set = settings();
		ToggleButton call = (ToggleButton) set.findViewById(R.id.tb_aty_ebraceletset_call);
		ToggleButton sms = (ToggleButton) set.findViewById(R.id.tb_aty_ebraceletset_sms);
		// The switches are set from the band's reply, so the test waits for call to turn on.
		waitFor(() -> on(call));
		assertFalse(on(sms));

		// Switching SMS on must change the band's callSms to 1, after which both switches read on.
		sms.performClick();
		waitFor(() -> band.callSms == 1);
		waitFor(() -> on(sms) && on(call));

		click(set, R.id.ry_aty_ebraceletset_mybracelet);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.toast) != null);
		// The device dialog shows the type and the firmware version the band reported.
		assertEquals("设备类型：1\n固件版本  3.7", dialogText(R.id.toast));

		click(set, R.id.ry_aty_ebraceletset_disconnect);
		assertEquals("确定断开连接手环？", dialogText(R.id.dialog_msg));
		dialogOk();
		waitToast("手环已断开连接");
		// Confirming the dialog disconnects; the toast and isBleConnect both confirm it.
		assertFalse(SaveGetApi.getInstance().isBleConnect());

		// With no band connected, the alarm entry only answers 请连接手环.
		Aty_EBraceletSet again = open(Aty_EBraceletSet.class, new Intent());
		click(again, R.id.ry_aty_ebraceletset_myalarmclock);
		waitToast("请连接手环");
	}

	@Test
	public void sleepAlarmIsWrittenOnExitAndReadBack() {
		connect();
		Aty_EBraceletSet set = settings();
		click(set, R.id.ry_aty_ebraceletset_myalarmclock);
		Aty_MyAlarmClock alarm = next(set, Aty_MyAlarmClock.class);
		// Before any change, the band's alarm reads 7:30.
		waitFor(() -> "7:30".equals(text(alarm, R.id.tv_aty_myalarmclock_hour)));
		TimePicker picker = (TimePicker) alarm.findViewById(R.id.tp_aty_myalarmclock_time);
		// The picker change and the toggle are only written to the band when the screen is left.
		picker.setCurrentHour(6);
		picker.setCurrentMinute(45);
		alarm.findViewById(R.id.tb_aty_myalarmclock).performClick();
		leave(alarm);
		// Hours and minutes are stored as BCD, so 6:45 becomes bytes 0x06 and 0x45.
		waitFor(() -> band.alarms[5] == 0x06 && band.alarms[6] == 0x45 && band.alarms[10] == 0x7F);

		click(set, R.id.ry_aty_ebraceletset_myalarmclock);
		Aty_MyAlarmClock back = next(set, Aty_MyAlarmClock.class);
		waitFor(() -> "6:45".equals(text(back, R.id.tv_aty_myalarmclock_hour)));
		assertTrue(on((ToggleButton) back.findViewById(R.id.tb_aty_myalarmclock)));
		// The write count is taken before leaving, so the write on exit is seen even when the
		// values written are unchanged.
		int written = alarmWrites();
		leave(back);
		waitFor(() -> alarmWrites() > written);

		// The band's alarm is the picker's starting time (now): initData sets the picker to the
		// value it already holds, and the alarm written on exit is still the one shown.
		int hour, minute;
		// Writes the current time into the band as BCD, for example 9:05 as 0x09 and 0x05. It then
		// opens and leaves the alarm screen twice, expecting "9:05" each time. The pass repeats if
		// the minute rolled over meanwhile, so the time checked still matches the picker's
		// starting time.
		do {
			Calendar now = Calendar.getInstance();
			hour = now.get(Calendar.HOUR_OF_DAY);
			minute = now.get(Calendar.MINUTE);
			synchronized (band) {
				band.alarms[5] = (byte) BandStandIn.toBcd(hour);
				band.alarms[6] = (byte) BandStandIn.toBcd(minute);
			}
			for (int i = 0; i < 2; i++) {
				click(set, R.id.ry_aty_ebraceletset_myalarmclock);
				Aty_MyAlarmClock same = next(set, Aty_MyAlarmClock.class);
				String shown = hour + (minute < 10 ? ":0" : ":") + minute;
				waitFor(() -> shown.equals(text(same, R.id.tv_aty_myalarmclock_hour)));
				leave(same);
			}
		} while (Calendar.getInstance().get(Calendar.MINUTE) != minute);
		// Copies into effectively final variables so the lambda below can use them.
		int h = hour, m = minute;
		waitFor(() -> AppContext.getInstance().getAppcontextUser().getSleepAlarmHour() == h);
		// & 0xFF reads the byte as unsigned before comparing it with the BCD value.
		assertEquals(BandStandIn.toBcd(h), band.alarms[5] & 0xFF);
		assertEquals(BandStandIn.toBcd(m), band.alarms[6] & 0xFF);
	}

	@Test
	public void sedentaryReminderIsWrittenOnExitAndReadBack() {
		connect();
		Aty_EBraceletSet set = settings();
		click(set, R.id.ry_aty_ebraceletset_sedentaryReminder);
		Aty_SedentaryReminder sit = next(set, Aty_SedentaryReminder.class);
		// The interval is read only once no dialog is showing.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("60", text(sit, R.id.tv_aty_sedentaryreminder_hour));
		NumberPicker minutes = (NumberPicker) sit.findViewById(R.id.tp_aty_sedentaryreminder_time);
		// The NumberPicker's own increment button is found by its platform id. Three clicks take
		// 60 to 90, so each step adds 10.
		View up = minutes.findViewById(Resources.getSystem().getIdentifier("increment", "id", "android"));
		for (int i = 0; i < 3; i++) {
			up.performClick();
		}
		assertEquals("90", text(sit, R.id.tv_aty_sedentaryreminder_hour));
		sit.findViewById(R.id.tb_aty_sedentaryreminder).performClick();
		leave(sit);
		// Byte 2 holds the interval as a plain number, 90, not as BCD.
		waitFor(() -> band.alarms[2] == 90 && band.alarms[4] == 0x7F);

		click(set, R.id.ry_aty_ebraceletset_sedentaryReminder);
		Aty_SedentaryReminder back = next(set, Aty_SedentaryReminder.class);
		assertEquals("90", text(back, R.id.tv_aty_sedentaryreminder_hour));
		assertTrue(on((ToggleButton) back.findViewById(R.id.tb_aty_sedentaryreminder)));
	}

	@Test
	public void profileGoesToTheBand() {
		connect();
		// Opens the profile guide directly rather than through a 我的 row.
		UIHelper.showBraceletSetActivity(main);
		aty_BraceletInfoSet guide = next(main, aty_BraceletInfoSet.class);
		click(guide, R.id.iv_aty_braceletset_sex_female);
		// After choosing female, four clicks on next walk through the remaining pages, and the
		// last one finishes the guide.
		for (int page = 0; page < 4; page++) {
			click(guide, R.id.btn_aty_braceletset_next);
		}
		waitFor(guide::isFinishing);
		BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();
		// Height and weight are read as unsigned bytes; byte 3 must be 2 after female was chosen.
		assertEquals(user.getHeight_cm(), band.user[0] & 0xFF);
		assertEquals(user.getWeight_kg(), band.user[1] & 0xFF);
		assertEquals(2, band.user[3]);
	}

	@Test
	public void liveStepsAndHeatShowOnTheSportPage() {
		connect();
		int before = band.steps;
		// Waits for the band's step count to rise and for the sport page to show it with the 步
		// suffix. Heat is shown with 千卡.
		waitFor(() -> band.steps > before && text(main, R.id.tv_fm_sports_stepnum).equals(band.steps + "步"));
		assertEquals(band.heat + "千卡", text(main, R.id.tv_fm_sports_energy));
	}

	@Test
	public void sleepPageFetchesTheResultAndClearsTheBand() {
		connect();
		ViewPager pages = (ViewPager) main.findViewById(R.id.viewpager);
		// Page 1 shows sleep. Opening it fetches the band's history, which empties band.history.
		pages.setCurrentItem(1);
		waitFor(() -> band.history.isEmpty());
		waitFor(() -> !"".equals(text(main, R.id.tv_fm_sleep_status)));
		// the stand-in's night: asleep 22:26:40, up 07:00, light 200 min, deep 303 min
		assertEquals("良好睡眠", text(main, R.id.tv_fm_sleep_status));
		// 200 minutes shows as 3小时20分钟 and 303 minutes as 5小时3分钟. 22:26:40 to 07:00 is 8h33m20s,
		// shown as 8小时33分.
		assertEquals("3小时20分钟", text(main, R.id.tv_fm_sleep_lightsleep));
		assertEquals("5小时3分钟", text(main, R.id.tv_fm_sleep_deepsleep));
		assertEquals("8小时33分", text(main, R.id.tv_fm_sleep_sleeptime));
		// The fetch must also store six sport records and some sleep data in the local database.
		waitFor(() -> DbService.getInstance(main).loadAllSportData().size() == 6);
		waitFor(() -> !AppContext.getDaoSession(main).getSleepDataDao().loadAll().isEmpty());
	}

	@Test
	public void callsAndSmsReachTheBand() {
		connect();
		// A ringing call sends its number to the band, and going idle clears it.
		callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13800138000");
		waitFor(() -> "13800138000".equals(band.ringing));

		callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "13800138000");
		waitFor(() -> band.ringing == null);
		// A missed call row with new set to 1 is put behind the call log URI. notifyChange makes
		// the app re-read it and report one missed call.
		RoboCursor calls = new RoboCursor();
		calls.setColumnNames(Arrays.asList("number", "name", "type", "date", "new", "is_read"));
		calls.setResults(new Object[][] { { "13800138000", null, CallLog.Calls.MISSED_TYPE, System.currentTimeMillis(), 1, 0 } });
		shadowOf(main.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, calls);
		main.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
		waitFor(() -> band.missedCalls == 1);

		Uri inbox = Uri.parse("content://sms/");
		RoboCursor sms = new RoboCursor();
		sms.setColumnNames(Arrays.asList("_id", "thread_id", "address", "body", "person", "date", "status", "type", "read"));
		sms.setResults(new Object[][] { { 1, 1, "10086", "余额提醒", null, System.currentTimeMillis(), -1, 1, 0 } });
		shadowOf(main.getContentResolver()).setCursor(inbox, sms);
		main.getContentResolver().notifyChange(inbox, null);
		waitFor(() -> band.unreadSms == 1 && "10086".equals(band.smsFrom));
	}

	@Test
	public void unbindingDisconnectsAndClearsTheBandData() {
		connect();
		// A non-zero step count is set first so its clearing to 0 can be seen.
		SaveGetApi.getInstance().setBandStep(4200);
		meRow(main, "解除绑定");
		assertEquals("是否解除E充手环绑定?", dialogText(R.id.dialog_msg));
		dialogOk();
		waitToast("手环已断开连接");
		assertEquals(BandUserConstants.userType_noband, AppContext.getInstance().getAppcontextUser().getUserType());
		assertEquals(0, SaveGetApi.getInstance().getBandStep());
		assertFalse(SaveGetApi.getInstance().isBleConnect());
	}

	@Test
	public void sdkConsoleRunsEachCall() {
		connect();
		DeviceActivity console = open(DeviceActivity.class, new Intent(RuntimeEnvironment.getApplication(), DeviceActivity.class));
		TextView res = (TextView) console.findViewById(R.id._text_Res);
		// Each pair is a button id name and text that must then appear in _text_Res.
		String[][] steps = { { "_btn_GetVersion", "Dev Type:1 Ver Major:3 Ver Minor:7" },
				{ "_btn_UpdateUserInfo", "Update User Info : true" }, { "_btn_GetUserInfo", "Height:180\nWeight:62\nAge:25" },
				{ "_btn_UpdateBandInfo", "Update Band Info : true" }, { "_btn_GetBandInfo", "SleepAlarm:7:30" },
				{ "_btn_SetTime", "Set Band Time : true" }, { "_btn_GetShowingData", "Showing steps = " + (band.steps + 137) },
				{ "_btn_GetSportData", "Get Sport Data: Succeed  Data Len=6" }, { "_btn_GetSportSleepRes", "入睡：" },
				{ "_btn_Clear_Data", "Clear Data : true" }, { "_btn_Open_ANCS", "ANCS switch : call=true sms=true" },
				{ "_btn_Close_ANCS", "ANCS switch : call=false sms=false" }, { "_btn_CheckANCS", "ANCS switch : call=false sms=false" },
				{ "_btn_Refresh_ANCS", "Refresh ANCS : call = 0 sms = 0" }, { "_btn_OpenSE", "Open SE : true" },
				{ "_btn_ATR", "Do ATR: Succeed\nRecv = 3B 6C" }, { "_btn_APDU", "Do APDU: Succeed\nRecv = 6A 82" },
				{ "_btn_CloseSE", "Close SE : true" } };
		for (String[] step : steps) {
			// The result view is emptied before each click, so text from an earlier step cannot
			// satisfy the wait.
			res.setText("");
			int id = console.getResources().getIdentifier(step[0], "id", console.getPackageName());
			// The button name is the assertion message, so a missing button is named in the
			// failure.
			assertNotNull(step[0], console.findViewById(id));
			console.findViewById(id).performClick();
			waitFor(() -> res.getText().toString().contains(step[1]));
		}
		// The run ends with the band's history cleared and its SE powered off, by Clear_Data and
		// CloseSE.
		assertTrue(band.history.isEmpty());
		assertFalse(band.sePowered);
	}
}
