package net.synevan.band;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.synevan.R;
import net.synevan.activity.aty_Main;
import net.synevan.constants.WtsdConstants;
import net.synevan.entity.BluetoothDevice;
import net.synevan.entity.EventBusEntity;
import net.synevan.gdband.DemoCore;
import net.synevan.utils.localstep.prefrence.StepService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/**
 * What the band tests do as the user does, on a phone with the band stand-in in reach: the main
 * screen runs, screens open from it, and replies are waited for.
 */
public abstract class Phone {
	protected BandStandIn band;
	protected aty_Main main;
	protected ActivityController<aty_Main> mainController;
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/**
	 * The app keeps its band SDK, event bus and sleep algorithm in static singletons that outlive the
	 * Application of one test (a phone starts a new process); each test starts them afresh.
	 */
	@Before
	public void freshPhone() throws Exception {
		for (String[] f : new String[][] { { "net.synevan.gdband.DemoCore", "mCore" },
				{ "com.melnerio.gdbandlib.GDBandSDKManager", "instance" }, { "com.melnerio.gdbandlib.GDBandCore", "instance" },
				{ "com.melnerio.gdbandlib.GDBandCache", "instance" }, { "com.melnerio.gdbandlib.sleepalgo.SleepAlgoImpl", "instance" },
				{ "com.melnerio.gdbandlib.sleepalgo.SleepAlgoManager", "instance" }, { "de.greenrobot.event.EventBus", "defaultInstance" } }) {
			Field field = Class.forName(f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		band = BandStandIn.install();
		// Robolectric connects a bound service only to the binder it is given: fm_Sports binds the pedometer.
		Application app = RuntimeEnvironment.getApplication();
		StepService steps = Robolectric.buildService(StepService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class), steps.onBind(null));
		mainController = Robolectric.buildActivity(aty_Main.class).setup();
		main = mainController.get();
	}

	@After
	public void closeAll() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			close(opened.get(i));
		}
		close(mainController);
		try {
			DemoCore.getCore(main).stopScanDevice();
		} catch (RuntimeException e) {
			// the SDK never started
		}
		BandStandIn.uninstall();
	}

	private static void close(ActivityController<?> c) {
		try {
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		} catch (RuntimeException e) {
			// already gone
		}
	}

	/** Runs the main looper until the condition holds; the band answers on the SDK's threads. */
	protected static void waitFor(BooleanSupplier condition) {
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

	protected static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
		ShadowLooper.idleMainLooper();
	}

	/** The screen that {@code from} started last of this class, created and shown. */
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent;
		while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
				return open(cls, intent);
			}
		}
		throw new AssertionError("not started: " + cls.getSimpleName());
	}

	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		ShadowLooper.idleMainLooper();
		return c.get();
	}

	/** Leaves the screen (back), which runs its onDestroy. */
	protected void leave(Activity a) {
		a.finish();
		for (ActivityController<?> c : opened) {
			if (c.get() == a) {
				c.pause().stop().destroy();
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** The 我的 tab's row with this name, clicked. */
	protected void meRow(String name) {
		main.findViewById(R.id.btn_me).performClick();
		ShadowLooper.idleMainLooper();
		ListView rows = (ListView) main.findViewById(R.id.lv_fm_me_user_settings);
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

	/** The band connected as the search screen's tap connects it, and aty_Main told so. */
	protected void connect() {
		BluetoothDevice dev = new BluetoothDevice();
		dev.name = BandStandIn.NAME;
		dev.address = BandStandIn.ADDRESS;
		dev.rssi = BandStandIn.RSSI;
		Bundle b = new Bundle();
		b.putInt("event", 48);
		b.putInt("Type", WtsdConstants.BraceletSet_onConnect);
		b.putParcelable("bluetoothDevice", dev);
		EventBus.getDefault().post(new EventBusEntity(b));
		arrived();
	}

	/** Waits for the connection, and hands aty_Main the intent it sent itself (it is singleTask). */
	protected void arrived() {
		waitFor(() -> {
			Intent i = shadowOf(main).peekNextStartedActivity();
			return i != null && WtsdConstants.Action_gdband_main.equals(i.getAction());
		});
		mainController.newIntent(shadowOf(main).getNextStartedActivity());
		ShadowLooper.idleMainLooper();
	}
}
