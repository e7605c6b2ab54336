package net.synevan.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.synevan.AppContext;
import net.synevan.activity.aty_Main;
import net.synevan.constants.BandUserConstants;
import net.synevan.entity.BandUserInfoEntity;
import net.synevan.utils.SaveGetApi;
import net.synevan.utils.localstep.prefrence.StepService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the shell tests do the way a user does: open screens, click, read what they show. */
final class Shell {

	/**
	 * A new process for each test: the band SDK and the event bus are static singletons that would
	 * outlive the Application of the test before, and the host hands fm_Sports the pedometer's binder.
	 */
	static void freshProcess() throws Exception {
		for (String[] f : new String[][] { { "net.synevan.gdband.DemoCore", "mCore" },
				{ "com.melnerio.gdbandlib.GDBandSDKManager", "instance" }, { "com.melnerio.gdbandlib.GDBandCore", "instance" },
				{ "com.melnerio.gdbandlib.GDBandCache", "instance" }, { "de.greenrobot.event.EventBus", "defaultInstance" } }) {
			Field field = Class.forName(f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		Application app = RuntimeEnvironment.getApplication();
		StepService steps = Robolectric.buildService(StepService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class), steps.onBind(null));
	}

	/** aty_Main of a user (with or without a band) who has done the first-run setup. */
	static aty_Main main(boolean band) {
		BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();
		user.setUserType(band ? BandUserConstants.userType_band : BandUserConstants.userType_noband);
		AppContext.getInstance().setUserBandorNoBand(user);
		SaveGetApi.getInstance().setFirstOpen(true);
		return Robolectric.buildActivity(aty_Main.class).setup().get();
	}

	/** The screen that {@code from} started last, which must be a {@code cls}, created. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void click(View v) {
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	/** The back key, pressed and let go. */
	static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowLooper.idleMainLooper();
	}

	/** The texts of the latest dialog, which must be showing. */
	static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != null && dialog.isShowing());
		return texts(dialog.getWindow().getDecorView());
	}

	/** The texts that the visible views under v show. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
