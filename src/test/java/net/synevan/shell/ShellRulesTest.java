/*
 * Checks the limits of the bracelet setup pages and of the back key. It opens aty_BraceletInfoSet
 * directly with a single extra: 0 gives the guided setup, and 2 to 5 each give one page.
 */
package net.synevan.shell;

import static net.synevan.Steps.click;
import static net.synevan.Steps.main;
import static net.synevan.Steps.open;
import static net.synevan.shell.Shell.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.concurrent.TimeUnit;

import net.synevan.R;
import net.synevan.Steps;
import net.synevan.activity.aty_Main;
import net.synevan.activity.me.aty_BraceletInfoSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules under the setup pages and the back key. */
@RunWith(RobolectricTestRunner.class)
public class ShellRulesTest {

	@Rule
	public final TestRule process = Steps.freshProcessEachTest();

	/** Opens page {@code single} (0 = the guided setup) and presses 确定 if it is a single page. */
	private static aty_BraceletInfoSet page(int single) {
		// The single extra picks the page. For single pages, pressing ensure at once saves
		// whatever the page shows on opening.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), aty_BraceletInfoSet.class).putExtra("single", single);
		aty_BraceletInfoSet set = open(aty_BraceletInfoSet.class, intent);
		if (single > 0) {
			click(set, R.id.btn_aty_braceletset_ensure);
		}
		return set;
	}

	@Test
	public void singlePagesSaveTheStoredValueOrTheDefaultShownForOneOutOfRange() {
		// The birth date is in range and is kept. Height 250, weight 20 and aim 500 are out of
		// range, so pages 3 to 5 save 170, 60 and 5000. A later aim of 12500 saves 12000.
		user().setDateBirth("1985-03-09");
		user().setHeight_cm(250);
		user().setWeight_kg(20);
		user().setSprotAim(500);
		page(2);
		page(3);
		page(4);
		page(5);
		assertEquals("1985-03-09", user().getDateBirth());
		assertEquals(170, user().getHeight_cm());
		assertEquals(60, user().getWeight_kg());
		assertEquals(5000, user().getSprotAim());
		user().setSprotAim(12500);
		page(5);
		assertEquals(12000, user().getSprotAim());
	}

	@Test
	public void backLeavesASinglePageButNotTheGuidedSetup() {
		// Back is ignored on the guided setup but finishes the single height page.
		aty_BraceletInfoSet guided = page(0);
		Shell.back(guided);
		assertFalse(guided.isFinishing());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), aty_BraceletInfoSet.class).putExtra("single", 3);
		aty_BraceletInfoSet single = open(aty_BraceletInfoSet.class, intent);
		Shell.back(single);
		assertTrue(single.isFinishing());
	}

	@Test
	public void aSecondBackAfterTheIntervalOnlyShowsTheTipAgain() {
		aty_Main main = main(false).get();
		Shell.back(main);
		// Waiting 2100 ms lets the interval between presses run out. The second press then shows
		// the tip again instead of exiting.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		ShadowToast.reset();
		Shell.back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}
}
