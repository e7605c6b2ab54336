package net.synevan.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import java.util.List;

import net.synevan.AppContext;
import net.synevan.Steps;
import net.synevan.entity.BandUserInfoEntity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the shell tests do beyond the shared steps: read the user, follow the screen just started, press back, read dialogs. */
final class Shell {

	/** The user AppContext holds. */
	static BandUserInfoEntity user() {
		return AppContext.getInstance().getAppcontextUser();
	}

	/** The screen that {@code from} started last, which must be a {@code cls}, created. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).peekNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Steps.next(from, cls);
	}

	/** The back key, pressed and let go. */
	static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	/** The texts of the latest dialog, which must be showing. */
	static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != null && dialog.isShowing());
		return Steps.texts(dialog.getWindow().getDecorView());
	}

	private Shell() {
	}
}
