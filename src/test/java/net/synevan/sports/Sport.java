package net.synevan.sports;

import static net.synevan.Steps.app;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.synevan.AppContext;
import net.synevan.Steps;
import net.synevan.activity.aty_Main;
import net.synevan.entity.BandUserInfoEntity;
import net.synevan.utils.LoginUtil;
import net.synevan.utils.SaveGetApi;
import net.synevan.utils.apptool.StrUtil;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;

/** What the sport tests do beyond the shared steps: a user of a given build, walking, charts, the week on the server. */
final class Sport {
	private static long clock;

	/** A user of this type (BandUserConstants), 175 cm and 70 kg, past the first-run setup. */
	static void user(int type) {
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6071");
		BandUserInfoEntity u = Steps.user(type);
		u.setHeight_cm(175);
		u.setWeight_kg(70);
		AppContext.getInstance().saveUserInfo(u);
		SaveGetApi.getInstance().setFirstOpen(true);
		SaveGetApi.getInstance().setisFmSportStepHeatToday(StrUtil.getDateNum());
	}

	/** The main screen; a user without a band gets the pedometer service with it, as the phone starts it (and unbinds it). */
	static ActivityController<aty_Main> main() {
		if (!LoginUtil.isBand()) Steps.pedometer();
		shadowOf(app()).setUnbindServiceCallsOnServiceDisconnected(false);     // as on a phone
		return Steps.start(aty_Main.class, null);
	}

	/** One accelerometer reading (m/s², the phone upright) this many ms after the last. */
	static void accel(float z, long ms) {
		clock += ms * 1000000L;
		SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {0f, 0f, z}).setTimestamp(clock).build());
	}

	/** Steps at two a second: each the jolt of a foot landing, then the lighter moment between steps. */
	static void walk(int steps) {
		for (int i = 0; i < steps; i++) {
			accel(13.5f, 250);
			accel(8f, 250);
		}
		ShadowLooper.idleMainLooper();
	}

	/** The texts a view draws, in drawing order. */
	static List<String> drawnTexts(View v) {
		final List<String> texts = new ArrayList<>();
		v.draw(new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	/** The weekdays (一 to 日) of the last seven days, today last, as the charts label their bars. */
	static List<String> lastSevenWeekdays() {
		List<String> week = new ArrayList<>();
		for (int i = -6; i <= 0; i++) week.add("" + "一二三四五六日".charAt(StrUtil.getDay(StrUtil.getNextDay(new Date(), i)) - 1));
		return week;
	}

	/** The server's records of the user's last seven days on this query endpoint (SportTop7ById, SleepTop7ById). */
	static String week(String url, String userid) throws Exception {
		return Steps.get(url + "?userid=" + userid + "&devicedid=" + StrUtil.getDeviceId(app()));
	}

	private Sport() {
	}
}
