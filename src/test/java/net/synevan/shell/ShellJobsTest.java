/*
 * Drives the shell's screens through Robolectric. Each test opens an activity with the shared
 * steps and clicks views, list rows, tabs or dialog buttons. It then checks the screen started
 * next, the user that AppContext holds, the text shown or the latest toast. Shell's helpers check
 * a started Intent before creating its activity, and they press back. Stored user fields are
 * reloaded with initUser before they are asserted, so a test sees what was saved and not only what
 * sits in memory. The tests share no fields, but within each test the order of clicks matters.
 */
package net.synevan.shell;

import static net.synevan.Steps.click;
import static net.synevan.Steps.clickRow;
import static net.synevan.Steps.main;
import static net.synevan.Steps.open;
import static net.synevan.Steps.tab;
import static net.synevan.Steps.text;
import static net.synevan.Steps.texts;
import static net.synevan.shell.Shell.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;

import net.synevan.AppContext;
import net.synevan.R;
import net.synevan.Steps;
import net.synevan.activity.Aty_SelectBandorNoBand;
import net.synevan.activity.aty_Main;
import net.synevan.activity.discover.Aty_NearMachine;
import net.synevan.activity.login.aty_Login;
import net.synevan.activity.me.Aty_About;
import net.synevan.activity.me.Aty_Commen_Problems;
import net.synevan.activity.me.Aty_EBraceletSet;
import net.synevan.activity.me.Aty_MyAim;
import net.synevan.activity.me.Aty_MyBracelet;
import net.synevan.activity.me.Aty_PersonalInfo;
import net.synevan.activity.me.aty_BraceletInfoSet;
import net.synevan.fragment.SportAndSleepFragment;
import net.synevan.fragment.fm_Discover;
import net.synevan.fragment.fm_Ewallet_Band;
import net.synevan.fragment.fm_Ewallet_Card;
import net.synevan.fragment.fm_Me;
import net.synevan.utils.SaveGetApi;
import net.synevan.utils.UIHelper;
import net.synevan.utils.apptool.SPUtils;
import net.synevan.widget.wheelpicker.view.WheelPicker;
import net.synevan.widget.wheelpicker.widget.WheelDatePicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The shell's jobs (first run, the tabs, the me tab and its screens, discover, push messages), each through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

	@Rule
	public final TestRule process = Steps.freshProcessEachTest();

	@Test
	public void firstRunWithoutBandRunsTheGuidedSetupOnce() {
		// Opening the choice screen shows a dialog that asks whether the user owns a band. Its
		// cancel button is the no answer.
		Aty_SelectBandorNoBand select = open(Aty_SelectBandorNoBand.class);
		assertTrue(Shell.dialogTexts().contains("您是否拥有E充手环?"));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel)); // 否
		// Answering no starts the main screen, which in turn starts the bracelet setup in its
		// guided form. Shell.next asserts each started Intent's class before it creates the
		// screen.
		aty_Main main = Shell.next(select, aty_Main.class);
		aty_BraceletInfoSet set = Shell.next(main, aty_BraceletInfoSet.class);

		// The guided setup is one screen whose next button steps through sex, birth date, height
		// and weight in that order. Each wheel is set only once its page is showing.
		click(set, R.id.iv_aty_braceletset_sex_female);
		click(set, R.id.btn_aty_braceletset_next);
		((WheelDatePicker) set.findViewById(R.id.wp_aty_braceletset_wheel_date_of_birth)).setCurrentDate(1990, 5, 17);
		click(set, R.id.btn_aty_braceletset_next);
		((WheelPicker) set.findViewById(R.id.wp_aty_braceletset_wheel_picker_height)).setItemIndex(50); // 180cm
		click(set, R.id.btn_aty_braceletset_next);
		((WheelPicker) set.findViewById(R.id.wp_aty_braceletset_wheel_picker_weight)).setItemIndex(45); // 75kg
		click(set, R.id.btn_aty_braceletset_next);
		// The fourth next ends the setup and finishes the screen.
		assertTrue(set.isFinishing());

		// Reloading from storage proves the values were saved. Sex 2 is the female choice, and
		// 5000 is a step aim that no page set here.
		AppContext.getInstance().initUser(); // what was stored
		assertEquals(2, user().getSex());
		assertEquals("1990-05-17", user().getDateBirth());
		assertEquals(180, user().getHeight_cm());
		assertEquals(75, user().getWeight_kg());
		assertEquals(5000, user().getSprotAim());
		// A later main screen that starts nothing shows that the setup runs only once.
		aty_Main later = main().get();
		assertNull(shadowOf(later).getNextStartedActivity());
	}

	@Test
	public void firstRunWithBandOpensTheBraceletSearch() {
		Aty_SelectBandorNoBand select = open(Aty_SelectBandorNoBand.class);
		// The ok button answers yes. Main then goes straight to the bracelet search instead of the
		// setup.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ok)); // 是
		aty_Main main = Shell.next(select, aty_Main.class);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Aty_MyBracelet.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void singleEditsOpenOnTheStoredValueAndSaveWhatIsShown() {
		// Female and 180 cm are stored first, so each single page must open on these values.
		user().setSex(2);
		user().setHeight_cm(180);
		AppContext.getInstance().saveUserInfo(user());
		Aty_PersonalInfo info = open(Aty_PersonalInfo.class);
		ListView rows = (ListView) info.findViewById(R.id.lv_aty_personalinfo_userinfo);

		// Row 0 opens the sex page on its own. Female is already selected there, and ensure keeps
		// sex 2.
		clickRow(rows, 0); // 性别
		aty_BraceletInfoSet sex = Shell.next(info, aty_BraceletInfoSet.class);
		assertTrue(sex.findViewById(R.id.iv_aty_braceletset_sex_female).isSelected());
		click(sex, R.id.btn_aty_braceletset_ensure);
		assertEquals(2, user().getSex());

		// Row 2 opens the height page. Pressing ensure without turning the wheel saves 180 again,
		// which holds only if the wheel starts on the stored value.
		clickRow(rows, 2); // 身高
		aty_BraceletInfoSet height = Shell.next(info, aty_BraceletInfoSet.class);
		click(height, R.id.btn_aty_braceletset_ensure);
		assertEquals(180, user().getHeight_cm());

		clickRow(rows, 2);
		height = Shell.next(info, aty_BraceletInfoSet.class);
		((WheelPicker) height.findViewById(R.id.wp_aty_braceletset_wheel_picker_height)).setItemIndex(35); // 165cm
		click(height, R.id.btn_aty_braceletset_ensure);
		// Ensure also closes the page, and initUser reloads the stored 165.
		assertTrue(height.isFinishing());
		AppContext.getInstance().initUser();
		assertEquals(165, user().getHeight_cm());
	}

	@Test
	public void meTabShowsTheAccountAndOpensItsRows() {
		// main(false) gives the build without a band (main(true) in the tabs test gives the band
		// wallet), and no one is logged in yet.
		aty_Main main = main(false).get();
		tab(main, R.id.btn_me);
		assertEquals("点击头像登录", text(main, R.id.tv_fm_me_user_name));
		ListView rows = (ListView) main.findViewById(R.id.lv_fm_me_user_settings);
		clickRow(rows, 0); // 个人信息 needs a login
		assertEquals(aty_Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		clickRow(rows, 2); // E充手环, not connected
		assertTrue(Shell.dialogTexts().contains("您还未连接手环，请连接手环"));
		clickRow(rows, 3); // 连接手环
		assertEquals(Aty_MyBracelet.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Row 5 opens the common problems page with no login or band check.
		clickRow(rows, 5);
		assertEquals(Aty_Commen_Problems.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// With the band marked connected, the same row 2 opens the band settings instead of the
		// dialog.
		SaveGetApi.getInstance().setBleConnect(true);
		clickRow(rows, 2);
		assertEquals(Aty_EBraceletSet.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The login state is put in preferences before a new main screen is built. That new screen
		// must show the stored user name and, for sex 2, the grey female head.
		SPUtils.put(main, "isLogin", true);
		SPUtils.put(main, "username", "13800000000");
		SPUtils.put(main, "register_type", "03"); // phone account
		user().setSex(2);
		aty_Main again = main(false).get();
		tab(again, R.id.btn_me);
		assertEquals("13800000000", text(again, R.id.tv_fm_me_user_name));
		ImageView head = (ImageView) again.findViewById(R.id.ci_fm_me_user_head);
		assertEquals(R.drawable.iconfont_nv_gray_2x, shadowOf(head.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aboutShowsTheManifestVersion() {
		aty_Main main = main(false).get();
		tab(main, R.id.btn_me);
		clickRow((ListView) main.findViewById(R.id.lv_fm_me_user_settings), 7); // 关于我们
		Aty_About about = Shell.next(main, Aty_About.class);
		// The version text is expected to read V1.0.0.
		assertEquals("V1.0.0", text(about, R.id.apk_));
	}

	@Test
	public void commonProblemsLoadsTheQuestionsPageAndCloses() {
		Aty_Commen_Problems problems = open(Aty_Commen_Problems.class);
		WebView web = (WebView) problems.findViewById(R.id.web);
		// The questions page is already loaded into the WebView once the screen is open. The back
		// button in the title bar then finishes the screen.
		assertEquals("http://www.app-vendor.example/question.html", shadowOf(web).getLastLoadedUrl());
		click(problems.findViewById(R.id.bar).findViewById(R.id.back));
		assertTrue(problems.isFinishing());
	}

	@Test
	public void discoverOpensTheNearbyMachines() {
		aty_Main main = main(false).get();
		tab(main, R.id.btn_find);
		ListView rows = (ListView) main.findViewById(R.id.list);
		// The row view is built straight from the adapter and its texts read. Row 0 is the nearby
		// top-up machines.
		assertTrue(texts(rows.getAdapter().getView(0, null, rows)).contains("附近交通卡充值机"));
		clickRow(rows, 0);
		Aty_NearMachine near = Shell.next(main, Aty_NearMachine.class);
		ListView machines = (ListView) near.findViewById(R.id.list);
		// The machine list holds three entries. The first shows name, distance and address in that
		// order.
		assertEquals(3, machines.getAdapter().getCount());
		assertEquals(Arrays.asList("充值机1", "0.2km", "深圳市宝安区机场东地铁站A出口"),
				texts(machines.getAdapter().getView(0, null, machines)));
	}

	@Test
	public void tabsSwitchFragmentsAndBackTwiceExits() {
		aty_Main main = main(false).get();
		// The three arrays line up by index: tab button, window title, and the fragment class
		// placed in main_content.
		int[] tabs = { R.id.btn_ewallet, R.id.btn_find, R.id.btn_me, R.id.btn_sport };
		String[] titles = { "交通卡", "发现", "我的", "出行" };
		Class<?>[] fragments = { fm_Ewallet_Card.class, fm_Discover.class, fm_Me.class, SportAndSleepFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			tab(main, tabs[i]);
			assertEquals(titles[i], main.getTitle().toString());
			assertEquals(fragments[i], main.getSupportFragmentManager().findFragmentById(R.id.main_content).getClass());
		}
		// A band build shows the band wallet fragment under the same tab.
		aty_Main band = main(true).get();
		tab(band, R.id.btn_ewallet);
		assertEquals(fm_Ewallet_Band.class, band.getSupportFragmentManager().findFragmentById(R.id.main_content).getClass());

		// The first back only shows the exit tip. A second back right after it finishes main;
		// ShellRulesTest covers a second press after a pause.
		Shell.back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		Shell.back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void pushMessageReachesTheMessageReceiver() {
		main(false);
		Intent push = new Intent(aty_Main.MESSAGE_RECEIVED_ACTION)
				.putExtra(aty_Main.KEY_MESSAGE, "您的交通卡余额不足5元").putExtra(aty_Main.KEY_EXTRAS, "{\"card\":\"3104\"}");
		boolean found = false;
		// The receiver's registration for this action is checked before sending, so a missing
		// registration fails here rather than as a missing toast.
		for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(push)) {
			found |= r instanceof aty_Main.MessageReceiver;
		}
		assertTrue(found);
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		ShadowLooper.idleMainLooper();
		String shown = ShadowToast.getTextOfLatestToast();
		// The toast must carry both the message and the JSON extras.
		assertTrue(shown, shown.contains("您的交通卡余额不足5元") && shown.contains("{\"card\":\"3104\"}"));
	}

	@Test
	public void myAimShowsTheStepAim() {
		// The aim is set in memory before main is built and is shown as 8000 steps. Tapping the
		// aim row without a connected band only shows a toast.
		user().setSprotAim(8000);
		aty_Main main = main(false).get();
		UIHelper.showMyAimActivity(main);
		Aty_MyAim aim = Shell.next(main, Aty_MyAim.class);
		assertTrue(texts(aim.getWindow().getDecorView()).contains("我的目标"));
		assertEquals("8000步", text(aim, R.id.tv_aty_myaim_sprotaim));
		click(aim, R.id.ry_aty_myaim_sprotaim);
		assertEquals("请先连接手环", ShadowToast.getTextOfLatestToast());
	}
}
