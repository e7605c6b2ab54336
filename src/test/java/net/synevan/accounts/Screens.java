package net.synevan.accounts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.synevan.R;
import net.synevan.activity.aty_Main;
import net.synevan.activity.login.aty_Login;
import net.synevan.backend.Backend;
import net.synevan.constants.ContextUrl;
import net.synevan.utils.localstep.prefrence.StepService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What the account tests do the way a user does: type, click, wait for the server, read. */
final class Screens {
	static {
		// ContextUrl reads synevan.server once; loaded before the server started, it would point at Config's fixed address.
		String server = Backend.start();
		if (!ContextUrl.BASE.startsWith(server)) throw new IllegalStateException("ContextUrl is " + ContextUrl.BASE);
	}

	private static final AtomicLong phones = new AtomicLong(13900000000L + System.nanoTime() % 90000000L);

	/** A phone number no test has used in this run. */
	static String newPhone() {
		return String.valueOf(phones.incrementAndGet());
	}

	/** Runs the main looper until the condition holds (replies come on OkHttp's and the SMS stand-in's threads). */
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

	static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static final List<ActivityController<?>> screens = new ArrayList<>();

	/**
	 * The screen the activity started last of this class (others started before it are passed
	 * over), created. A screen that has finished is destroyed first, as Android does.
	 */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent;
		while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
				if (cls == aty_Main.class) {
					// Robolectric connects a bound service only to the binder it is given: fm_Sports binds the pedometer.
					Application app = RuntimeEnvironment.getApplication();
					StepService steps = Robolectric.buildService(StepService.class).create().get();
					shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class), steps.onBind(null));
				}
				if (from.isFinishing()) close(from);
				return start(Robolectric.buildActivity(cls, intent));
			}
		}
		throw new AssertionError("not started: " + cls.getSimpleName());
	}

	static <T extends Activity> T open(Class<T> cls) {
		return start(Robolectric.buildActivity(cls));
	}

	private static <T extends Activity> T start(ActivityController<T> screen) {
		screens.add(screen);
		return screen.setup().get();
	}

	private static void close(Activity activity) {
		for (ActivityController<?> c : new ArrayList<>(screens)) {
			if (c.get() == activity) {
				c.pause().stop().destroy();
				screens.remove(c);
			}
		}
	}

	/** Destroys the screens a test left open, so none of them hears the next test's events. */
	static void closeAll() {
		for (ActivityController<?> c : new ArrayList<>(screens)) close(c.get());
	}

	/** The SMS code the Mob SMS stand-in "sent" to the phone, read from its log. */
	static String smsCode(String phone) {
		Pattern p = Pattern.compile(Pattern.quote(phone) + "\\D*(\\d{4})$");
		String[] code = new String[1];
		waitFor(() -> {
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
			for (ShadowLog.LogItem item : logs) {
				Matcher m = p.matcher(item.msg);
				if (m.find()) code[0] = m.group(1);
			}
			return code[0] != null;
		});
		return code[0];
	}

	/** A form POST to the backend, the reply's body. */
	static String post(String url, String... keysAndValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			if (i > 0) form.append('&');
			form.append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
		}
		return body.toString("UTF-8");
	}

	/** A user made on the server, as an earlier registration would. */
	static String registered(String password) throws Exception {
		String phone = newPhone();
		post(ContextUrl.register, "username", phone, "password", password, "register_type", "03");
		return phone;
	}

	/** Logs in on aty_Login and returns the main screen it opens. */
	static aty_Main login(String username, String password) {
		aty_Login login = open(aty_Login.class);
		type(login, R.id.ed_aty_login_username, username);
		type(login, R.id.ed_aty_login_userpassword, password);
		click(login, R.id.btn_aty_login_login);
		waitFor(login::isFinishing);
		return next(login, aty_Main.class);
	}

	/** Switches the main screen to its 我的 tab and clicks the row of fm_Me's list with this name. */
	static void meRow(aty_Main main, String name) {
		click(main, R.id.btn_me);
		ListView rows = (ListView) main.findViewById(R.id.lv_fm_me_user_settings);
		assertNotNull(rows);
		for (int i = 0; i < rows.getCount(); i++) {
			if (String.valueOf(rows.getAdapter().getItem(i)).contains("tvName=" + name)) {
				View row = rows.getAdapter().getView(i, null, rows);
				rows.performItemClick(row, i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * A static field of a backend class, as the running server holds it: the server lives in the
	 * system class loader's copy of the backend (see Backend.start), not in the test's sandbox.
	 */
	static Object serverField(String backendClass, String field) throws Exception {
		return ClassLoader.getSystemClassLoader().loadClass("net.synevan.backend." + backendClass).getField(field).get(null);
	}

	private Screens() {
	}
}
