package net.synevan.sports;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.hardware.Sensor;
import android.preference.PreferenceManager;

import java.util.Arrays;

import net.synevan.Steps;
import net.synevan.constants.BandUserConstants;
import net.synevan.utils.BandDataUtil;
import net.synevan.utils.BandTimeUtil;
import net.synevan.utils.localstep.prefrence.StepDetector;
import net.synevan.utils.localstep.prefrence.StepService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The rules the sport and sleep jobs rest on: steps from the accelerometer, distance and kcal, sleep days and times. */
@RunWith(RobolectricTestRunner.class)
public class SportRulesTest {

	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private int steps;
	private long t;

	/** Readings (m/s²), each this many ms after the one before. */
	private void feed(StepDetector d, long ms, float... readings) {
		for (float z : readings) {
			t += ms * 1000000L;
			d.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0f, 0f, z}).setTimestamp(t).build());
		}
	}

	@Test
	public void stepDetection() {
		StepDetector d = new StepDetector(new net.synevan.utils.localstep.prefrence.StepListener() {
			public void passValue() {
			}

			public void onStep() {
				steps++;
			}
		});
		for (int i = 0; i < 10; i++) feed(d, 250, 13.5f, 8f);         // ten steps, two a second
		assertEquals(10, steps);
		assertEquals(120, d.getPace());
		feed(d, 250, 11.5f, 9.5f, 11.5f, 9.5f);                        // swaying, no jolt
		assertEquals(10, steps);
		feed(d, 250, 13f, 12f, 13f, 12f);                              // one jolt that never settles
		assertEquals(11, steps);
		feed(d, 50, 8f, 14f, 8f, 14f);                                 // a bounce 0.1 s after a step
		assertEquals(12, steps);
		d.reset();
		assertEquals(0, d.getPace());
	}

	@Test
	public void distanceAndCalories() {
		Sport.user(BandUserConstants.userType_noband);
		StepService service = Steps.pedometer();
		final float[] last = new float[4];
		service.registerCallback(new StepService.ICallback() {
			public void stepsChanged(int value) {
			}

			public void paceChanged(int value) {
				last[0] = value;
			}

			public void distanceChanged(float value) {
				last[1] = value;
			}

			public void speedChanged(float value) {
				last[2] = value;
			}

			public void caloriesChanged(float value) {
				last[3] = value;
			}
		});
		Sport.walk(100);
		// 72 cm a step at 175 cm, 0.75 kcal a kg and km at 70 kg, 120 steps a minute.
		assertEquals(Arrays.toString(new float[] {120f, 0.072f, 5.184f, 3.78f}), Arrays.toString(round(last)));
		PreferenceManager.getDefaultSharedPreferences(Steps.app()).edit().putString("units", "imperial").commit();
		service.reloadSettings();
		assertEquals(0.0447f, Math.round(last[1] * 10000) / 10000f, 0f);   // miles
		service.resetValues();
		assertEquals(0, Steps.app().getSharedPreferences("state", Context.MODE_PRIVATE).getInt("steps", -1));

		// The band's steps: step length by height, metres up to 1000, kcal to fat, the aim's share.
		assertEquals(50, BandDataUtil.getlengthWalkSingleStep(169));
		assertEquals(90, BandDataUtil.getlengthWalkSingleStep(181));
		assertEquals("1000.00米", BandDataUtil.getDistance(1389, 175));
		assertEquals("1.01千米", BandDataUtil.getDistance(1400, 175));
		assertEquals(1.008f, BandDataUtil.getFolatDistance(1400, 175), 0f);
		assertEquals("~约等于10.00克脂肪的热量~", BandDataUtil.getFat(90));
		assertEquals(45, BandDataUtil.getStepPercent(4500, 10000));
		assertEquals(100, BandDataUtil.getStepPercent(12000, 10000));
	}

	private static float[] round(float[] v) {
		float[] r = new float[v.length];
		for (int i = 0; i < v.length; i++) r[i] = Math.round(v[i] * 1000) / 1000f;
		return r;
	}

	@Test
	public void sleepDaysAndAverageTimes() {
		// A night is filed under the day its wake-up point falls on, as the band writes it (no zero padding).
		assertEquals("2016-03-01", BandTimeUtil.DateyyyymmddtoString(BandTimeUtil.StringtoDate("2016-3-1 07:05:00")));
		// Going to sleep at 22:00 and 23:00 averages to 22:30 (across midnight: SleepJobsTest.sleepStatistics).
		assertEquals(22 * 60 + 30, BandTimeUtil.averageGoToSleepPoint(
				Arrays.asList("2016-2-29 22:00:00", "2016-3-1 23:00:00"), Arrays.asList("2016-3-1 06:00:00", "2016-3-2 06:00:00")));
		assertEquals(7 * 60 + 30, BandTimeUtil.averageUPoint(Arrays.asList("2016-3-1 07:20:00", "2016-3-2 07:40:00")));
	}
}
