/*
 * Drives DemoCore, the app's wrapper around the band SDK, against the `band` object that Phone
 * installs and connects, and checks the protocol rules from both ends. Each test calls a DemoCore
 * method and then reads the callback it produced. A dynamic proxy set as the core's callback
 * records every callback as its method name followed by its arguments, and result() waits for the
 * first entry of a given name and takes it. The `band` fields show what reached the band, and are
 * set beforehand to shape its replies, such as battery, call state or how many commands it still
 * answers. Sleep reckoning is checked on SleepAlgoManager directly, with samples built by
 * samples().
 */
package net.synevan.band;

import static net.synevan.Steps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.melnerio.gdbandlib.GDBandInfo;
import com.melnerio.gdbandlib.GDCallItem;
import com.melnerio.gdbandlib.GDSleepData;
import com.melnerio.gdbandlib.GDSportsData;
import com.melnerio.gdbandlib.GDUserInfo;
import com.melnerio.gdbandlib.sleepalgo.GDSleepAlgoData;
import com.melnerio.gdbandlib.sleepalgo.SleepAlgoManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.synevan.entity.EventBusEntity;
import net.synevan.gdband.DemoCore;
import net.synevan.utils.SaveGetApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

/** The band protocol rules the jobs rest on, through the app's SDK wrapper against the band stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BandRulesTest extends Phone {
	/**
	 * Holds every callback seen, as name then arguments, in arrival order; a copy-on-write list
	 * lets the test thread scan and remove entries while callbacks may still be added.
	 */
	private final List<Object[]> results = new CopyOnWriteArrayList<Object[]>();
	private DemoCore core;

	@Before
	public void connected() {
		connect();
		waitFor(() -> !band.timeLost); // the clock aty_Main sets on connecting
		core = DemoCore.getCore(main);
		// Routes the core's callbacks into results; the proxy handles every interface method the
		// same way, so a new callback method needs no change here.
		core.setmCallback((DemoCore.CoreCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DemoCore.CoreCallback.class }, (proxy, method, args) -> {
					// Slot 0 holds the method name and the following slots hold the arguments in
					// order, so tests index arguments from 1, e.g. onGetBandInfo's GDBandInfo at
					// [2].
					Object[] r = new Object[1 + (args == null ? 0 : args.length)];
					r[0] = method.getName();
					if (args != null) {
						System.arraycopy(args, 0, r, 1, args.length);
					}
					results.add(r);
					return null;
				}));
	}

	/** The arguments of the next callback of this name. */
	private Object[] result(String name) {
		// Polls until an entry of this name exists; find then returns the oldest one.
		waitFor(() -> find(name) != null);
		Object[] r = find(name);
		// Removing the taken entry lets the same callback be asked for again and yield the next
		// one, as the call-state loop in repliesAreParsed needs.
		results.remove(r);
		return r;
	}

	/**
	 * Scans from the oldest entry; returns null when no entry has this name yet.
	 */
	private Object[] find(String name) {
		for (Object[] r : results) {
			if (r[0].equals(name)) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void framesAreEscapedAndSentInChunks() {
		// 0xC0 and 0xDB in the payload, and a frame longer than one 20-byte write, both ways
		core.updateUserInfo(new GDUserInfo(0xC0, 0xDB, 30, 2, 0xDB, 0xC0));
		// [1] is the success flag; the band then holds the six bytes unchanged.
		assertEquals(true, result("onUpdateUserInfo")[1]);
		assertArrayEquals(new byte[] { (byte) 0xC0, (byte) 0xDB, 30, 2, (byte) 0xDB, (byte) 0xC0 }, Arrays.copyOf(band.user, 6));

		core.getUserInfo();
		// [2] is the info read back; 0xC0 and 0xDB come back as 192 and 219, so the bytes are read
		// unsigned.
		GDUserInfo back = (GDUserInfo) result("onGetUserInfo")[2];
		// Height and weight come from the first two bytes, and the walk and run step lengths from
		// the fifth and sixth.
		assertEquals(192, back.getmHeight_cm());
		assertEquals(219, back.getmWeight_kg());
		assertEquals(219, back.getmLengthWalkSingleStep_cm());
		assertEquals(192, back.getmLengthRunSingleStep_cm());
	}

	@Test
	public void repliesAreParsed() {
		core.getBandVersion();
		Object[] v = result("onGetBandVersion");
		assertEquals(List.of(true, 1, 3, 7), List.of(v[1], v[2], v[3], v[4]));

		// Battery 15 is set so that the info reply carries the low-battery alert checked below.
		band.battery = 15;
		core.getBandInfo();
		GDBandInfo info = (GDBandInfo) result("onGetBandInfo")[2];
		assertEquals(7, info.getmSleepAlarmHour());
		assertEquals(30, info.getmSleepAlarmMinute());
		assertArrayEquals(new boolean[] { true, true, true, true, true, false, false }, info.getmSleepAlarmRepeat_week());
		assertEquals(60, info.getmSportInterval());
		assertEquals(15, info.getmBattery());
		assertArrayEquals(new int[] { GDBandInfo.ALERT_TYPE_LOW_BATTERY }, info.getmAlert());

		// Indexed by the band's callSms value 0 to 3: the expected flags at [2] and [3] of
		// onCheckANCSSwitch.
		boolean[][] calls = { { false, false }, { true, true }, { true, false }, { false, true } };
		for (int state = 0; state < 4; state++) {
			band.callSms = state;
			core.checkANCSSwitch();
			Object[] s = result("onCheckANCSSwitch");
			assertEquals("state " + state, List.of(true, calls[state][0], calls[state][1]), List.of(s[1], s[2], s[3]));
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void dataPagesGiveSportAndSleepRecords() {
		// One call yields both kinds of record: [2] is the sport list and [3] the sleep list.
		core.getSportData();
		Object[] r = result("onGetSportData");
		ArrayList<GDSportsData> sport = (ArrayList<GDSportsData>) r[2];
		ArrayList<GDSleepData> sleep = (ArrayList<GDSleepData>) r[3];

		Calendar eight = Calendar.getInstance();
		eight.set(Calendar.HOUR_OF_DAY, 8);
		eight.set(Calendar.MINUTE, 0);
		eight.set(Calendar.SECOND, 0);
		eight.set(Calendar.MILLISECOND, 0);
		assertEquals(6, sport.size());
		assertEquals(820, sport.get(0).getmSteps());
		// Per step these are 820 * 0.04 = 32.8 and 820 * 0.6 = 492.
		assertEquals(32.8f, sport.get(0).getmHeat(), 0.01f);
		assertEquals(492f, sport.get(0).getmDistance(), 0f);
		assertEquals(eight.getTimeInMillis(), sport.get(0).getmTime());
		assertEquals(1140, sport.get(1).getmSteps());
		// Six records ten minutes apart, so the sixth is at 08:50.
		assertEquals(eight.getTimeInMillis() + 50 * 60 * 1000L, sport.get(5).getmTime());

		assertEquals(171, sleep.size()); // 22:00 to 07:30 in 200-second samples
		// The night starts at 22:00 on the day before, so the date rolls back first; the minutes
		// stay zero from above.
		eight.add(Calendar.DAY_OF_MONTH, -1);
		eight.set(Calendar.HOUR_OF_DAY, 22);
		assertEquals(eight.getTimeInMillis(), sleep.get(0).getmTime());
		assertEquals(700, sleep.get(0).getmQuantityOfMotion());
		// Index 170 lies 34000 s after 22:00, at 07:26:40, the last sample before 07:30.
		assertEquals(eight.getTimeInMillis() + 170 * 200 * 1000L, sleep.get(170).getmTime());
		assertEquals(150, sleep.get(20).getmQuantityOfMotion());
	}

	@Test
	public void aCommandLeftUnansweredFailsAndTheNextOneStillGoes() {
		// This event with getbanddate false, and the ANCS refresh turned off, keep aty_Main from
		// adding band commands of its own while answersLeft is limited below.
		Bundle noTicks = new Bundle();
		noTicks.putInt("event", 35);
		noTicks.putBoolean("getbanddate", false);
		EventBus.getDefault().post(new EventBusEntity(noTicks));
		SaveGetApi.getInstance().setRefreshANCS(false);
		core.getBandVersion();
		result("onGetBandVersion"); // nothing else is on its way to the band now

		band.answersLeft = 1; // the data summary, then no page
		core.getSportData();
		Object[] none = result("onGetSportData");
		// A page left unanswered ends the read with success true and both lists null, instead of
		// waiting forever.
		assertEquals(Arrays.asList(true, null, null), Arrays.asList(none[1], none[2], none[3]));

		band.answersLeft = Integer.MAX_VALUE;
		core.switchSE(true, 3000);
		assertEquals(true, result("onOpenSE")[2]);
		ArrayList<Byte> select = new ArrayList<Byte>(List.of((byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0x10, (byte) 0x01));
		// With no answers left, the APDU times out after 1000 ms with a null reply; the same APDU
		// then succeeds, so the failed command did not block the queue.
		band.answersLeft = 0;
		core.doAPDU(select, 1000);
		assertNull(result("onAPDU")[2]);
		band.answersLeft = Integer.MAX_VALUE;
		core.doAPDU(select, 3000);
		assertNotNull(result("onAPDU")[2]);
	}

	@Test
	public void aRingingCallComesAsIncoming() {
		callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13800138000");
		// [1] is the GDCallItem; the ringing broadcast must reach the band as an incoming call.
		assertEquals(GDCallItem.CALL_STATUS_INCOMING, ((GDCallItem) result("onComingCall")[1]).getmType());
	}

	@Test
	public void sleepSamplesAreReckonedOneBatchAtATime() {
		SleepAlgoManager algo = SleepAlgoManager.getManager();
		// from 04:00 in 200-second samples: awake, asleep, up at 06:13
		ArrayList<GDSleepData> night = samples(0, 700, 10, 150, 30, 1500, 1, 800, 2);
		GDSleepAlgoData one = algo.getSleepAlgoData(night);
		// Times are in ms: one 200 s sample's worth of light sleep and 29 of deep sleep.
		assertEquals(200 * 1000L, one.getLightSleepTime());
		assertEquals(29 * 200 * 1000L, one.getDeepSleepTime());

		night.addAll(samples(1, 700, 10, 150, 30, 1500, 1, 800, 2)); // and the night after, in one batch
		GDSleepAlgoData two = algo.getSleepAlgoData(night);
		// Equal figures show that a batch holding two nights still yields those of one night.
		assertEquals(List.of(one.getLightSleepTime(), one.getDeepSleepTime()), List.of(two.getLightSleepTime(), two.getDeepSleepTime()));

		assertNull(algo.getSleepAlgoData(samples(2, 700, 5))); // awake only: no night again
		assertNull(algo.getSleepAlgoData(samples(2, 150, 30, 1500, 1))); // asleep from the first sample
	}

	/** Samples from 04:00 on the given day: pairs of motion and count. */
	private static ArrayList<GDSleepData> samples(int day, int... motionAndCount) {
		// Starts at 04:00:00 on 20 + day March 2016; the milliseconds stay those of now, since the
		// Calendar is not cleared.
		Calendar at = Calendar.getInstance();
		at.set(2016, Calendar.MARCH, 20 + day, 4, 0, 0);
		ArrayList<GDSleepData> out = new ArrayList<GDSleepData>();
		// Reads the varargs two at a time, [i] the motion and [i + 1] the count, so the length
		// must be even.
		for (int i = 0; i < motionAndCount.length; i += 2) {
			for (int n = 0; n < motionAndCount[i + 1]; n++) {
				GDSleepData d = new GDSleepData(motionAndCount[i]);
				d.setmTime(at.getTimeInMillis());
				out.add(d);
				// Each sample moves the clock 200 s: in samples(0, 700, 10, ...) the tenth 700 is
				// at 04:30:00 and the first 150 at 04:33:20.
				at.add(Calendar.SECOND, 200);
			}
		}
		return out;
	}

	@Test
	public void bandTimeIsBcdWithMondayFirst() {
		// Clearing zeroes the milliseconds; 20 March 2016 is a Sunday, and this time is 12 s
		// before midnight.
		Calendar sunday = Calendar.getInstance();
		sunday.clear();
		sunday.set(2016, Calendar.MARCH, 20, 23, 59, 48);
		SystemClock.setCurrentTimeMillis(sunday.getTimeInMillis());
		core.setBandTime();
		assertEquals(true, result("onSetBandTime")[1]);
		// The clock holds the decoded decimal values, and weekday 6 for Sunday means Monday counts
		// as 0.
		assertArrayEquals(new int[] { 2016, 3, 20, 23, 59, 48 }, band.clock);
		assertEquals(6, band.weekday);

		core.getBandTime();
		Date time = (Date) result("onGetBandTime")[2];
		// Must be within 3 s of the time set, which allows for time passing while the commands
		// run; on failure the message shows the Date.
		assertTrue(time.toString(), Math.abs(time.getTime() - sunday.getTimeInMillis()) < 3000);
	}
}
