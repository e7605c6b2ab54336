package net.synevan.sports;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.synevan.AppContext;
import net.synevan.activity.aty_Main;
import net.synevan.backend.Backend;
import net.synevan.constants.ContextUrl;
import net.synevan.entity.BandUserInfoEntity;
import net.synevan.utils.LoginUtil;
import net.synevan.utils.SaveGetApi;
import net.synevan.utils.apptool.SPUtils;
import net.synevan.utils.apptool.StrUtil;
import net.synevan.utils.localstep.prefrence.StepService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/** What the sport tests do as a user and the phone do: a user, the main screen, walking, the server. */
final class Sport {
	static {
		Backend.start();
	}

	private static long phone = 13700000000L + System.nanoTime() % 90000000L;
	private static Sensor accelerometer;
	private static long clock;
	private static StepService service;

	/** A user of this type (BandUserConstants), 175 cm and 70 kg, past the first-run setup. */
	static void user(int type) {
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6071");
		BandUserInfoEntity u = AppContext.getInstance().getAppcontextUser();
		u.setUserType(type);
		u.setHeight_cm(175);
		u.setWeight_kg(70);
		AppContext.getInstance().setUserBandorNoBand(u);
		AppContext.getInstance().saveUserInfo(u);
		SaveGetApi.getInstance().setFirstOpen(true);
		SaveGetApi.getInstance().setisFmSportStepHeatToday(StrUtil.getDateNum());
	}

	/** Registers and logs in a new user on the server and keeps the login as aty_Login does; its unionid. */
	static String login() throws Exception {
		String name = String.valueOf(++phone);
		post(ContextUrl.register, "username", name, "password", "secret1", "register_type", "03");
		JSONObject u = JSON.parseObject(post(ContextUrl.login, "username", name, "password", "secret1")).getJSONObject("data");
		SPUtils.put(app(), "userId", u.getString("unionid"));
		SPUtils.put(app(), "uid", u.getString("id"));
		SPUtils.put(app(), "salt", u.getString("salt"));
		SPUtils.put(app(), "isLogin", true);
		return u.getString("unionid");
	}

	private static final List<ActivityController<?>> open = new ArrayList<>();

	static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The main screen; a user without a band gets the pedometer service with it, as the phone starts it. */
	static ActivityController<aty_Main> main() {
		if (!LoginUtil.isBand() && service == null) stepService();
		ActivityController<aty_Main> c = Robolectric.buildActivity(aty_Main.class).setup();
		open.add(c);
		ShadowLooper.idleMainLooper();
		return c;
	}

	/** Closes the main screens the test opened, so that none of them hears the next test's events. */
	static void closeAll() {
		for (ActivityController<?> c : open) c.pause().stop().destroy();
		open.clear();
		service = null;
	}

	/** The phone's pedometer service, running and answering bindService, its accelerometer present. */
	static StepService stepService() {
		SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(accelerometer);
		service = Robolectric.buildService(StepService.class).create().get();
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), StepService.class),
				service.onBind(new Intent()));
		return service;
	}

	/** One accelerometer reading (m/s², the phone upright) this many ms after the last. */
	static void accel(float z, long ms) {
		clock += ms * 1000000L;
		SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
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

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(android.app.Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static void click(View v) {
		assertTrue(v.performClick());
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until the condition holds (server replies come on OkHttp's threads). */
	static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", condition.getAsBoolean());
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

	static String post(String url, String... keysAndValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			form.append(i > 0 ? "&" : "").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		return read(c);
	}

	static String get(String url) throws Exception {
		return read((HttpURLConnection) new URL(url).openConnection());
	}

	private static String read(HttpURLConnection c) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
		}
		return body.toString("UTF-8");
	}

	/** The server's records of the user's last seven days on this query endpoint (SportTop7ById, SleepTop7ById). */
	static String week(String url, String userid) throws Exception {
		return get(url + "?userid=" + userid + "&devicedid=" + StrUtil.getDeviceId(app()));
	}

	private Sport() {
	}
}
