package net.synevan.ewallet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.synevan.AppContext;
import net.synevan.activity.aty_Main;
import net.synevan.backend.Backend;
import net.synevan.constants.BandUserConstants;
import net.synevan.constants.ContextUrl;
import net.synevan.entity.BandUserInfoEntity;
import net.synevan.utils.SaveGetApi;
import net.synevan.utils.apptool.SPUtils;
import net.synevan.utils.localstep.prefrence.StepService;
import net.synevan.widget.listview.PullListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** What the wallet tests do the way a user does: open the main screen, pull, wait for replies, read. */
final class Wallet {
	static {
		Backend.start();
	}

	private static final AtomicLong phones = new AtomicLong(13700000000L + System.nanoTime() % 90000000L);

	/** aty_Main of a user (with or without a band) who has done the first-run setup, created and shown. */
	static ActivityController<aty_Main> main(boolean band) {
		BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();
		user.setUserType(band ? BandUserConstants.userType_band : BandUserConstants.userType_noband);
		AppContext.getInstance().setUserBandorNoBand(user);
		SaveGetApi.getInstance().setFirstOpen(true);
		// Robolectric connects a bound service only to the binder it is given: fm_Sports binds the pedometer.
		Application app = RuntimeEnvironment.getApplication();
		StepService steps = Robolectric.buildService(StepService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class), steps.onBind(null));
		return Robolectric.buildActivity(aty_Main.class).setup();
	}

	/** Runs the main looper until the condition holds (replies come on other threads). */
	static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			SystemClock.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A finger pulls the list down from its top and lets go. */
	static void pull(PullListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 610; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
		ShadowLooper.idleMainLooper();
	}

	/** A request to the backend (a form POST when fields are given), the reply's body. */
	static String call(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
		}
		return body.toString("UTF-8");
	}

	/**
	 * A user registered and logged in earlier: the login data kept as the login screen keeps it.
	 * Returns the user id.
	 */
	static String loggedIn() throws Exception {
		String phone = String.valueOf(phones.incrementAndGet());
		call(ContextUrl.register, "username=" + phone + "&password=secret1&register_type=03");
		String reply = call(ContextUrl.login, "username=" + phone + "&password=secret1");
		Matcher id = Pattern.compile("\"id\":(\\d+)").matcher(reply);
		Matcher salt = Pattern.compile("\"salt\":\"(\\w+)\"").matcher(reply);
		assertTrue(id.find() && salt.find());
		Context app = RuntimeEnvironment.getApplication();
		SPUtils.put(app, "uid", id.group(1));
		SPUtils.put(app, "salt", salt.group(1));
		SPUtils.put(app, "isLogin", true);
		return id.group(1);
	}

	private Wallet() {
	}
}
