/*
 * Calls OkHttpUtil directly, outside any screen, and keeps every Message its handler receives, so
 * the mapping from reply to message can be checked. A post answers with ok_success or ok_error. A
 * get answers with the first of its two given codes on success and the second otherwise, as the
 * calls with 3 and 4 show. A local HttpServer serves replies that are plain text or carry a
 * boolean status. The last test shows an old salt being refused once the account has logged in
 * again elsewhere.
 */
package net.synevan.accounts;

import static net.synevan.Steps.app;
import static net.synevan.Steps.click;
import static net.synevan.Steps.newPhone;
import static net.synevan.Steps.open;
import static net.synevan.Steps.post;
import static net.synevan.Steps.registered;
import static net.synevan.Steps.type;
import static net.synevan.Steps.waitFor;
import static net.synevan.Steps.waitToast;
import static net.synevan.accounts.Screens.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.FormEncodingBuilder;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import net.synevan.R;
import net.synevan.Steps;
import net.synevan.activity.login.aty_ChangePassword;
import net.synevan.activity.me.Aty_PersonalInfo;
import net.synevan.constants.ContextUrl;
import net.synevan.httpUtils.OkHttpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server-facing rules the account jobs rest on: reply status to handler message, and the session token. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	/**
	 * A Message.obtain copy is kept because the delivered Message can be recycled once
	 * handleMessage returns.
	 */
	private final List<Message> got = new ArrayList<>();
	/**
	 * Messages arrive on the main looper; the helpers below poll got until a new entry appears.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			got.add(Message.obtain(msg));
		}
	};

	/**
	 * keysAndValues must alternate key and value; an odd count throws
	 * ArrayIndexOutOfBoundsException. The size is noted before the call, so the returned Message
	 * is the first one this call produced.
	 */
	private Message postData(String url, String... keysAndValues) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) form.add(keysAndValues[i], keysAndValues[i + 1]);
		int before = got.size();
		OkHttpUtil.OKdoPostgetDate(app(), url, handler, form);
		waitFor(() -> got.size() > before);
		return got.get(before);
	}

	private Message getData(String url) {
		int before = got.size();
		// 3 and 4 are the what codes for the success and failure paths, as the tests below check.
		OkHttpUtil.OKdoGetgetData(app(), url, handler, 3, 4);
		waitFor(() -> got.size() > before);
		return got.get(before);
	}

	@After
	public void closeScreens() {
		Steps.closeAll();
	}

	@Test
	public void replyStatusBecomesTheMessage() {
		String phone = newPhone();
		// The register reply carries the unionid used to fetch the user's info.
		Message made = postData(ContextUrl.register, "username", phone, "password", "secret1", "register_type", "03");
		assertEquals(OkHttpUtil.ok_success, made.what);
		String unionid = JSON.parseObject((String) made.obj).getString("unionid");

		// A wrong password becomes ok_error, with the server's message text as obj.
		Message wrong = postData(ContextUrl.login, "username", phone, "password", "secret2");
		assertEquals(OkHttpUtil.ok_error, wrong.what);
		assertEquals("用户名或密码错误", wrong.obj);

		Message info = getData(ContextUrl.getUserInfo + unionid);
		assertEquals(3, info.what);
		assertEquals(phone, JSON.parseObject((String) info.obj).getString("phone"));
		// An unknown id takes the failure path and answers 4.
		assertEquals(4, getData(ContextUrl.getUserInfo + "nobody").what);
	}

	@Test
	public void aReplyThatIsNotUnderstoodStillAnswers() throws Exception {
		// Port 0 lets the OS pick a free port, which is read back from getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = (ex.getRequestURI().getPath().endsWith("odd") ? "{\"status\":true,\"info\":\"x\"}" : "busy").getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try {
			// A get whose body is not JSON still produces a message, with the failure code 4.
			assertEquals(4, getData(url + "text").what);
			// A post whose JSON status is true rather than 1 is still reported as ok_success.
			assertEquals(OkHttpUtil.ok_success, postData(url + "odd").what);
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void aSaltFromAnEarlierLoginAnswersLoggedInElsewhere() throws Exception {
		String phone = registered("secret1");
		// The screen login stores a salt. The direct post that follows logs the same account in
		// again, so the stored salt now belongs to an earlier login.
		login(phone, "secret1");
		String elsewhere = post(ContextUrl.login, "username", phone, "password", "secret1");
		assertTrue(elsewhere.startsWith("{\"status\":1"));

		Aty_PersonalInfo info = open(Aty_PersonalInfo.class);
		click(info, R.id.tv_common_baseactionbar_right);
		// Saving the profile with the older salt is answered with 该账号异地登陆.
		waitToast("该账号异地登陆");

		aty_ChangePassword change = open(aty_ChangePassword.class);
		type(change, R.id.e_aty_register_username, "secret1");
		type(change, R.id.ed_aty_register_username, "newpass1");
		type(change, R.id.ed_aty_register_getcode, "newpass1");
		click(change, R.id.btn_aty_login_login);
		// Changing the password with the older salt is refused with a differently worded message.
		waitToast("该账户已在其他地方登陆");

		// A new screen login stores the current salt, and the same save then succeeds.
		login(phone, "secret1");
		click(open(Aty_PersonalInfo.class), R.id.tv_common_baseactionbar_right);
		waitToast("修改成功");
	}
}
