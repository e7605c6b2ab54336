/*
 * Drives each account task through the app's own screens under Robolectric: it types into fields,
 * clicks, then checks the toast, the next activity opened and the values left in shared
 * preferences. Accounts come from registered and newPhone. A password changed on screen is
 * confirmed by posting straight to the login URL, whose reply starts with status 1 on success and
 * status 0 on refusal. The third-party login and binding tests need two things in place before the
 * click: UMServiceFactory.signInAs must already have been called, and the Weixin package must be
 * installed. After every test, closeAll and UMServiceFactory.reset run.
 */
package net.synevan.accounts;

import static net.synevan.Steps.app;
import static net.synevan.Steps.click;
import static net.synevan.Steps.clickRow;
import static net.synevan.Steps.dialogOk;
import static net.synevan.Steps.meRow;
import static net.synevan.Steps.newPhone;
import static net.synevan.Steps.next;
import static net.synevan.Steps.open;
import static net.synevan.Steps.post;
import static net.synevan.Steps.registered;
import static net.synevan.Steps.tab;
import static net.synevan.Steps.text;
import static net.synevan.Steps.type;
import static net.synevan.Steps.waitFor;
import static net.synevan.Steps.waitToast;
import static net.synevan.accounts.Screens.login;
import static net.synevan.accounts.Screens.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.synevan.AppContext;
import net.synevan.R;
import net.synevan.Steps;
import net.synevan.activity.aty_Main;
import net.synevan.activity.login.aty_ChangePassword;
import net.synevan.activity.login.aty_ForgotChangePassword;
import net.synevan.activity.login.aty_ForgotPassword;
import net.synevan.activity.login.aty_Login;
import net.synevan.activity.login.aty_Register;
import net.synevan.activity.me.Aty_Faceback;
import net.synevan.activity.me.Aty_PersonalInfo;
import net.synevan.activity.me.Aty_account_manager;
import net.synevan.activity.me.aty_BraceletInfoSet;
import net.synevan.constants.ContextUrl;
import net.synevan.utils.apptool.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs (register, log in, passwords, bindings, profile, feedback), each through its screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Runs after every test, whether it passed or failed, so screens and sign-in setup from one
	 * test do not carry into the next.
	 */
	@After
	public void closeScreens() {
		Steps.closeAll();
		UMServiceFactory.reset();
	}

	/**
	 * Reads one shared-preference value through SPUtils. Callers cast the result to the type of
	 * the default they pass: Boolean for isLogin, String for the rest.
	 */
	private static Object sp(String key, Object def) {
		return SPUtils.get(app(), key, def);
	}

	/** Logs in and opens the screen of the 我的 row with this name. */
	private static <T extends Activity> T fromMe(String phone, String password, String row, Class<T> cls) {
		// login waits until aty_Login has finished, so main is already the screen that the login
		// opened.
		aty_Main main = login(phone, password);
		// meRow starts the screen behind the named row, and next returns that started activity as
		// cls.
		meRow(main, row);
		return next(main, cls);
	}

	/**
	 * The same password goes into both password fields, so only the code decides whether
	 * registration succeeds. The submit button carries the id btn_aty_login_login on this screen
	 * too.
	 */
	private static void registerOnScreen(aty_Register reg, String phone, String code) {
		type(reg, R.id.ed_aty_register_username, phone);
		type(reg, R.id.ed_aty_register_userpasswd, "secret1");
		type(reg, R.id.re_aty_register_userpasswd, "secret1");
		type(reg, R.id.ed_aty_register_getcode, code);
		click(reg, R.id.btn_aty_login_login);
	}

	@Test
	public void register() {
		aty_Login login = open(aty_Login.class);
		click(login, R.id.btn_aty_login_register);
		aty_Register reg = next(login, aty_Register.class);
		String phone = newPhone();
		type(reg, R.id.ed_aty_register_username, phone);
		// The first code request must report that it was sent before the second request is made.
		click(reg, R.id.tv_register_getcode);
		waitToast("验证码已经发送");
		// Clearing the log before asking again leaves only the second send's entries, so smsCode
		// reads the code now in force, not the first one.
		ShadowLog.clear();
		click(reg, R.id.tv_register_getcode);
		String code = smsCode(phone);

		// The wrong code is chosen so it can never equal the real one: if the real code is 1234
		// the test types 4321, otherwise it types 1234.
		registerOnScreen(reg, phone, code.equals("1234") ? "4321" : "1234");
		waitToast("验证码错误");
		registerOnScreen(reg, phone, code);
		waitToast("注册成功");
		// On success the register screen finishes and hands back to aty_Login.
		assertTrue(reg.isFinishing());
		next(reg, aty_Login.class);

		// Registering the same phone again, with a valid fresh code, must be refused.
		aty_Register again = open(aty_Register.class);
		type(again, R.id.ed_aty_register_username, phone);
		click(again, R.id.tv_register_getcode);
		registerOnScreen(again, phone, smsCode(phone));
		waitToast("用户存在");
	}

	@Test
	public void loginWithPhoneAndPassword() throws Exception {
		String phone = registered("secret1");
		aty_Login screen = open(aty_Login.class);
		// The empty-field check happens at once, so the toast is read directly instead of awaited.
		click(screen, R.id.btn_aty_login_login);
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.ed_aty_login_username, phone);
		// "12345" has 5 characters, one under the 6-character minimum, so it is refused before any
		// server reply.
		type(screen, R.id.ed_aty_login_userpassword, "12345");
		click(screen, R.id.btn_aty_login_login);
		assertEquals("密码长度不能小于6位", ShadowToast.getTextOfLatestToast());
		// A password of valid length but wrong value reaches the server. Its refusal must leave
		// isLogin false.
		type(screen, R.id.ed_aty_login_userpassword, "wrongpass");
		click(screen, R.id.btn_aty_login_login);
		waitToast("用户名或密码错误");
		assertFalse((Boolean) sp("isLogin", false));

		// A phone-and-password login stores the account in preferences: register_type 03, a uid
		// made only of digits, a userId longer than 5 characters and a non-empty salt.
		login(phone, "secret1");
		assertTrue((Boolean) sp("isLogin", false));
		assertEquals(phone, sp("username", ""));
		assertEquals(phone, sp("phone", ""));
		assertEquals("03", sp("register_type", ""));
		assertTrue(((String) sp("userId", "")).length() > 5);
		assertTrue(((String) sp("uid", "")).matches("\\d+"));
		assertFalse(((String) sp("salt", "")).isEmpty());
	}

	@Test
	public void forgotPassword() throws Exception {
		String phone = registered("oldpass1");
		aty_Login login = open(aty_Login.class);
		click(login, R.id.btn_aty_login_forgotpassword);
		aty_ForgotPassword forgot = next(login, aty_ForgotPassword.class);
		type(forgot, R.id.ed_aty_forgotpassword_username, phone);
		// The code must be requested before smsCode reads it; smsCode waits until the log holds a
		// code for this phone.
		click(forgot, R.id.tv_aty_forgotpassword_getcode);
		type(forgot, R.id.ed_aty_forgotpassword_getcode, smsCode(phone));
		click(forgot, R.id.btn_aty_forgotpassword_next);
		// The forgot screen closes itself once the code is accepted. Only after that is the change
		// screen taken from it.
		waitFor(forgot::isFinishing);

		aty_ForgotChangePassword change = next(forgot, aty_ForgotChangePassword.class);
		// On this screen, the fields with ids ed_aty_register_username and ed_aty_register_getcode
		// take the new password and its repeat.
		type(change, R.id.ed_aty_register_username, "newpass1");
		type(change, R.id.ed_aty_register_getcode, "newpass1");
		click(change, R.id.btn_aty_login_login);
		waitToast("修改成功");
		// Checked against the server directly: the new password logs in with status 1, and the old
		// one is refused with status 0.
		assertTrue(post(ContextUrl.login, "username", phone, "password", "newpass1").startsWith("{\"status\":1"));
		assertTrue(post(ContextUrl.login, "username", phone, "password", "oldpass1").startsWith("{\"status\":0"));
	}

	@Test
	public void changePassword() throws Exception {
		String phone = registered("oldpass1");
		Aty_account_manager account = fromMe(phone, "oldpass1", "账户绑定", Aty_account_manager.class);
		// A phone account must be offered the change-password entry on the binding screen.
		assertEquals(View.VISIBLE, account.findViewById(R.id.aty_account_manager_updatepassword).getVisibility());
		click(account, R.id.aty_account_manager_updatepassword);
		aty_ChangePassword change = next(account, aty_ChangePassword.class);

		// e_aty_register_username takes the current password. A wrong one fails with 修改失败 even
		// though the new pair matches.
		type(change, R.id.e_aty_register_username, "notmine1");
		type(change, R.id.ed_aty_register_username, "newpass1");
		type(change, R.id.ed_aty_register_getcode, "newpass1");
		click(change, R.id.btn_aty_login_login);
		waitToast("修改失败");
		// Only the current-password field is retyped; the new password pair stays from the first
		// try.
		type(change, R.id.e_aty_register_username, "oldpass1");
		click(change, R.id.btn_aty_login_login);
		waitToast("修改成功");
		assertTrue(post(ContextUrl.login, "username", phone, "password", "newpass1").startsWith("{\"status\":1"));
	}

	/**
	 * Adds a package named com.tencent.mm to the shadow package manager. Without it the Weixin
	 * button only answers 您还没安装微信, as the login test shows.
	 */
	private static void installWeixin() {
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(app().getPackageManager()).installPackage(wx);
	}

	@Test
	public void thirdPartyLogin() {
		// No signInAs has been made yet, so the QQ login fails at once. The screen stays open and
		// nothing is stored.
		aty_Login qqScreen = open(aty_Login.class);
		click(qqScreen, R.id.iv_aty_logoin_qq);
		assertEquals("授权失败...", ShadowToast.getTextOfLatestToast());
		assertFalse(qqScreen.isFinishing());
		assertFalse((Boolean) sp("isLogin", false));

		// Prepares the next QQ authorization to return this id, nickname and avatar, so the
		// following click logs in.
		UMServiceFactory.signInAs(SHARE_MEDIA.QQ, "qq" + newPhone(), "小明", "http://127.0.0.1/qq.png");
		click(qqScreen, R.id.iv_aty_logoin_qq);
		waitFor(qqScreen::isFinishing);
		next(qqScreen, aty_Main.class);
		// A QQ login is stored as register_type 02, with the QQ nickname as username.
		assertEquals("02", sp("register_type", ""));
		assertEquals("小明", sp("username", ""));

		aty_Login wxScreen = open(aty_Login.class);
		// The Weixin install check comes before any authorization is tried.
		click(wxScreen, R.id.iv_aty_logoin_weixin);
		assertEquals("您还没安装微信", ShadowToast.getTextOfLatestToast());
		installWeixin();
		UMServiceFactory.signInAs(SHARE_MEDIA.WEIXIN, "wx" + newPhone(), "小红", "http://127.0.0.1/wx.png");
		click(wxScreen, R.id.iv_aty_logoin_weixin);
		waitFor(wxScreen::isFinishing);
		// A Weixin login is stored as register_type 00.
		assertEquals("00", sp("register_type", ""));
		assertEquals("小红", sp("username", ""));
	}

	@Test
	public void bindQqAndWeixin() throws Exception {
		String phone = registered("secret1");
		Aty_account_manager account = fromMe(phone, "secret1", "账户绑定", Aty_account_manager.class);
		// A new phone account shows its phone number and neither binding.
		assertEquals(phone, text(account, R.id.tv_aty_account_manager_phone));
		assertEquals("未绑定", text(account, R.id.tv_aty_account_manager_qq));
		assertEquals("未绑定", text(account, R.id.tv_aty_account_manager_wx));

		// The QQ id is kept so it can be compared with the qq_id stored after binding.
		String qq = "qq" + newPhone();
		UMServiceFactory.signInAs(SHARE_MEDIA.QQ, qq, "小明", "http://127.0.0.1/qq.png");
		click(account, R.id.aty_account_manager_qq);
		// Binding completes asynchronously, so the label is polled until it reads 已绑定.
		waitFor(() -> "已绑定".equals(text(account, R.id.tv_aty_account_manager_qq)));
		assertEquals(qq, sp("qq_id", ""));
		installWeixin();
		UMServiceFactory.signInAs(SHARE_MEDIA.WEIXIN, "wx" + newPhone(), "小红", "http://127.0.0.1/wx.png");
		click(account, R.id.aty_account_manager_wx);
		waitFor(() -> "已绑定".equals(text(account, R.id.tv_aty_account_manager_wx)));

		// No new signInAs is made here, so the second account's QQ bind meets the id already bound
		// to the first account. It must be refused, with the label left at 未绑定.
		Aty_account_manager second = fromMe(registered("secret2"), "secret2", "账户绑定", Aty_account_manager.class);
		click(second, R.id.aty_account_manager_qq);
		waitToast("该账号已经被绑定");
		assertEquals("未绑定", text(second, R.id.tv_aty_account_manager_qq));
		backCloses(second);
	}

	/**
	 * The back view must be visible, and clicking it must finish the screen.
	 */
	private static void backCloses(Activity screen) {
		assertEquals(View.VISIBLE, screen.findViewById(R.id.back).getVisibility());
		click(screen, R.id.back);
		assertTrue(screen.isFinishing());
	}

	/**
	 * Builds row i afresh from the list's adapter, so the text on its right reflects the adapter's
	 * current data rather than a row drawn earlier.
	 */
	private static String row(Aty_PersonalInfo info, int i) {
		ListView list = (ListView) info.findViewById(R.id.lv_aty_personalinfo_userinfo);
		View row = list.getAdapter().getView(i, null, list);
		return text(row.findViewById(R.id.iv_aty_personalinfo_right));
	}

	@Test
	public void personalInfo() throws Exception {
		String phone = registered("secret1");
		Aty_PersonalInfo info = fromMe(phone, "secret1", "个人信息", Aty_PersonalInfo.class);
		// Row 0 is blank until a sex has been chosen.
		assertEquals("", row(info, 0));
		// Clicking row 0 opens aty_BraceletInfoSet, where the sex is chosen.
		clickRow((ListView) info.findViewById(R.id.lv_aty_personalinfo_userinfo), 0);
		View save = info.findViewById(R.id.tv_common_baseactionbar_right);
		// The 保存 action's right edge must equal its parent's width, so it sits flush against the
		// action bar's right side.
		assertEquals("保存 stands at the right edge", ((View) save.getParent()).getWidth(), save.getRight());
		aty_BraceletInfoSet sex = next(info, aty_BraceletInfoSet.class);
		click(sex, R.id.iv_aty_braceletset_sex_male);
		click(sex, R.id.btn_aty_braceletset_ensure);
		// After confirming male, the screen returns and row 0 reads 男.
		assertEquals("男", row(info, 0));

		click(info, R.id.tv_common_baseactionbar_right);
		waitToast("修改成功");
		// The height shown is taken before logging in again, so it can be compared with the
		// reloaded profile.
		String height = row(info, 2);
		// Setting sex to 0 locally means that a value of 1 after the next login can only come from
		// the profile the server saved.
		AppContext.getInstance().getAppcontextUser().setSex(0);
		login(phone, "secret1");
		assertEquals(1, AppContext.getInstance().getAppcontextUser().getSex());
		assertEquals(height, "" + AppContext.getInstance().getAppcontextUser().getHeight_cm());
	}

	/**
	 * findViewsWithText matches case-insensitive containment, so the list is trimmed to exact
	 * labels before the first is taken. No exact match throws IndexOutOfBoundsException.
	 */
	private static View button(View root, String label) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.removeIf(v -> !label.equals(text(v)));
		return found.get(0);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void feedback() throws Exception {
		String phone = registered("secret1");
		Aty_Faceback screen = fromMe(phone, "secret1", "意见反馈", Aty_Faceback.class);
		// Submitting with both theme and content empty is refused at once, with no wait.
		button(screen.getWindow().getDecorView(), "提交").performClick();
		assertEquals("请输入主题和内容", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.theame, "表带");
		type(screen, R.id.faceback_context, "表带扣容易松开 " + phone);
		button(screen.getWindow().getDecorView(), "提交").performClick();
		waitToast("提交成功");
		// A successful submit clears both fields.
		assertEquals("", text(screen, R.id.theame));
		assertEquals("", text(screen, R.id.faceback_context));
		// The stored feedback is read from the server's own copy of the backend class. The phone
		// number at the end of the content picks out this test's entry among others.
		List<Map<String, String>> kept = (List<Map<String, String>>) Screens.serverField("AccountApi", "feedback");
		assertTrue(kept.stream().anyMatch(f -> f.get("content").endsWith(phone) && f.get("theme").equals("表带")));
		backCloses(screen);
	}

	@Test
	public void logout() throws Exception {
		aty_Main main = login(registered("secret1"), "secret1");
		// The exit button is on the 我的 tab, so that tab must be shown first.
		tab(main, R.id.btn_me);
		click(main, R.id.btn_aty_login_exitlogin);
		// Logout asks for confirmation, and dialogOk accepts it.
		dialogOk();
		// Logging out clears isLogin and userId, and the name line falls back to its login prompt.
		assertFalse((Boolean) sp("isLogin", false));
		assertEquals("", sp("userId", ""));
		assertEquals("点击头像登录", text(main, R.id.tv_fm_me_user_name));

		// Once logged out, a 我的 row that needs an account asks to log in and opens aty_Login
		// instead.
		meRow(main, "个人信息");
		assertEquals("请登录后再操作", ShadowToast.getTextOfLatestToast());
		next(main, aty_Login.class);
	}
}
