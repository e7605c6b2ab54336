package net.synevan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import net.synevan.activity.aty_Main;
import net.synevan.backend.Backend;
import net.synevan.constants.BandUserConstants;
import net.synevan.constants.ContextUrl;
import net.synevan.entity.BandUserInfoEntity;
import net.synevan.utils.SaveGetApi;
import net.synevan.utils.apptool.SPUtils;
import net.synevan.utils.fm_Ewallet_Card_AccountList;
import net.synevan.utils.localstep.prefrence.StepService;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests of every area do as a user and the phone do: a fresh process, the main screen with the
 * phone's pedometer, screens followed and closed, views clicked and read, replies waited for, and users
 * made on the backend replacement.
 */
public final class Steps {
	static {
		// ContextUrl reads synevan.server once; loaded before the server started, it would point at Config's fixed address.
		String server = Backend.start();
		if (!ContextUrl.BASE.startsWith(server)) throw new IllegalStateException("ContextUrl is " + ContextUrl.BASE);
	}

	private static final AtomicLong phones = new AtomicLong(13700000000L + System.nanoTime() % 90000000L);
	private static final List<ActivityController<?>> screens = new ArrayList<>();
	private static Application pedometerOf;
	private static StepService pedometer;

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A new process for the test: the band SDK, the event bus, the sleep algorithm, the database session and the card list are
	 * static singletons that would outlive the Application of the test before.
	 */
	public static void freshProcess() throws Exception {
		for (String[] f : new String[][] { { "net.synevan.gdband.DemoCore", "mCore" },
				{ "com.melnerio.gdbandlib.GDBandSDKManager", "instance" }, { "com.melnerio.gdbandlib.GDBandCore", "instance" },
				{ "com.melnerio.gdbandlib.GDBandCache", "instance" }, { "com.melnerio.gdbandlib.sleepalgo.SleepAlgoImpl", "instance" },
				{ "com.melnerio.gdbandlib.sleepalgo.SleepAlgoManager", "instance" }, { "de.greenrobot.event.EventBus", "defaultInstance" },
				{ "net.synevan.AppContext", "daoMaster" }, { "net.synevan.AppContext", "daoSession" },
				{ "net.synevan.greendao.DbService", "instance" }, { "net.synevan.greendao.DbService", "appContext" } }) {
			Field field = Class.forName(f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		fm_Ewallet_Card_AccountList.accountList.clear();
	}

	/** For a test class: a fresh process before each test, and the screens it opened closed after it. */
	public static TestRule freshProcessEachTest() {
		return new ExternalResource() {
			@Override
			protected void before() throws Exception {
				freshProcess();
			}

			@Override
			protected void after() {
				closeAll();
			}
		};
	}

	/**
	 * The phone's pedometer service, running with its accelerometer present, one a test. Robolectric
	 * connects a bound service only to the binder it is given: fm_Sports binds the pedometer.
	 */
	public static StepService pedometer() {
		if (pedometerOf != app()) {
			SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
			shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
			pedometer = Robolectric.buildService(StepService.class).create().get();
			shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), StepService.class),
					pedometer.onBind(new Intent()));
			pedometerOf = app();
		}
		return pedometer;
	}

	/** The user AppContext holds, made a user of this type (BandUserConstants). */
	public static BandUserInfoEntity user(int type) {
		BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();
		user.setUserType(type);
		AppContext.getInstance().setUserBandorNoBand(user);
		return user;
	}

	/** aty_Main, the pedometer at hand, created and shown. */
	public static ActivityController<aty_Main> main() {
		pedometer();
		return start(aty_Main.class, null);
	}

	/** aty_Main of a user (with or without a band) who has done the first-run setup. */
	public static ActivityController<aty_Main> main(boolean band) {
		user(band ? BandUserConstants.userType_band : BandUserConstants.userType_noband);
		SaveGetApi.getInstance().setFirstOpen(true);
		return main();
	}

	/** The screen, created and shown, and kept to be closed after the test. */
	public static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent);
		screens.add(screen);
		screen.setup();
		ShadowLooper.idleMainLooper();
		return screen;
	}

	public static <T extends Activity> T open(Class<T> cls) {
		return start(cls, null).get();
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return start(cls, intent).get();
	}

	/**
	 * The screen that {@code from} started last of this class (others it started are passed over),
	 * created and shown. A screen that has finished is destroyed first, as Android does.
	 */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent;
		while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
				if (cls == aty_Main.class) pedometer();
				if (from.isFinishing()) close(from);
				return open(cls, intent);
			}
		}
		throw new AssertionError("not started: " + cls.getSimpleName());
	}

	/** Leaves the screen (back), which runs its onDestroy. */
	public static void leave(Activity a) {
		a.finish();
		close(a);
		ShadowLooper.idleMainLooper();
	}

	/** Leaves the screen for another one and comes back to it. */
	public static void comeBack(ActivityController<?> screen) {
		screen.pause().stop().restart().start().resume();
		ShadowLooper.idleMainLooper();
	}

	private static void close(Activity a) {
		for (ActivityController<?> c : new ArrayList<>(screens)) {
			if (c.get() == a) {
				c.pause().stop().destroy();
				screens.remove(c);
			}
		}
	}

	/** Destroys the screens the test left open, the last first, so that none of them hears the next test's events. */
	public static void closeAll() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (!screens.get(i).get().isDestroyed()) screens.get(i).pause().stop().destroy();
		}
		screens.clear();
	}

	/** Runs the main looper until the condition holds: replies come on OkHttp's, the band SDK's and the SMS stand-in's threads. */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	public static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static void click(View v) {
		assertTrue(v.performClick());
		ShadowLooper.idleMainLooper();
	}

	public static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	/** A tab of aty_Main's bottom bar, pressed: a RadioButton of a RadioGroup, with no click listener. */
	public static void tab(Activity main, int id) {
		main.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	public static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowLooper.idleMainLooper();
	}

	/** Switches the main screen to its 我的 tab and clicks the row of fm_Me's list with this name. */
	public static void meRow(Activity main, String name) {
		tab(main, R.id.btn_me);
		ListView rows = (ListView) main.findViewById(R.id.lv_fm_me_user_settings);
		assertNotNull(rows);
		for (int i = 0; i < rows.getCount(); i++) {
			if (String.valueOf(rows.getAdapter().getItem(i)).contains("tvName=" + name)) {
				clickRow(rows, i);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** The OK button of the latest dialog, which must be showing, clicked. */
	public static void dialogOk() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		click(dialog.findViewById(R.id.dialog_ok));
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	/** The text of this view of the latest dialog. */
	public static String dialogText(int id) {
		return text(ShadowDialog.getLatestDialog().findViewById(id));
	}

	/** The texts that the visible views under v show. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** A phone number no test has used in this run. */
	public static String newPhone() {
		return String.valueOf(phones.incrementAndGet());
	}

	/** A form POST to the backend, the reply's body. */
	public static String post(String url, String... keysAndValues) throws Exception {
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

	public static String get(String url) throws Exception {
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

	/** A user made on the server, as an earlier registration would; the phone number. */
	public static String registered(String password) throws Exception {
		String phone = newPhone();
		post(ContextUrl.register, "username", phone, "password", password, "register_type", "03");
		return phone;
	}

	/**
	 * A user registered and logged in earlier: the login data kept as aty_Login keeps it. Returns the
	 * login reply's user (id, unionid, salt).
	 */
	public static JSONObject loggedIn() throws Exception {
		String phone = registered("secret1");
		JSONObject u = JSON.parseObject(post(ContextUrl.login, "username", phone, "password", "secret1")).getJSONObject("data");
		assertTrue(String.valueOf(u), u.getString("id").matches("\\d+") && u.getString("salt").matches("\\w+"));
		SPUtils.put(app(), "userId", u.getString("unionid"));
		SPUtils.put(app(), "uid", u.getString("id"));
		SPUtils.put(app(), "salt", u.getString("salt"));
		SPUtils.put(app(), "isLogin", true);
		return u;
	}

	private Steps() {
	}
}
