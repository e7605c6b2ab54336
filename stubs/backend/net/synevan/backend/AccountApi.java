// Replacement of the app's backend server, part of stubs/backend: the account endpoints.
package net.synevan.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the backend's account endpoints: login, threelogin, register, forgetPw,
 * updatePassword, getUserInfo, updateUserInfo, bindqq, bindwx, addFaceback.
 */
public class AccountApi {

	/** The feedback received, each with userid, username, theme and content. */
	public static final List<Map<String, String>> feedback = new ArrayList<>();

	static {
		Backend.route("login", p -> {
			Backend.User u = Backend.find("login_name", p.get("username"));
			if (u == null || !u.password.equals(p.get("password"))) return Backend.reply(0, "用户名或密码错误", null);
			Backend.newSalt(u);
			return Backend.reply(1, "登录成功", u.login());
		});
		Backend.route("register", p -> {
			if (Backend.find("login_name", p.get("username")) != null) return Backend.reply(2, "用户存在", null);
			Backend.User u = Backend.addUser(p.get("username"), p.get("register_type"));
			u.mobile = u.login_name;
			u.password = p.get("password");
			return Backend.reply(1, "注册成功", u.login());
		});
		// user_id is the platform's openid; register_type 00 is WeChat, 02 QQ. 1 = new user, 2 = found.
		Backend.route("threelogin", p -> {
			boolean wx = "00".equals(p.get("register_type"));
			String openid = p.get("user_id");
			Backend.User u = Backend.find(wx ? "weixin_id" : "qq_id", openid);
			int status = 2;
			if (u == null) {
				status = 1;
				u = Backend.addUser(p.get("username"), p.get("register_type"));
				u.nick_name = p.get("nick_name");
				u.head_img = p.get("head_img");
				if (wx) {
					u.weixin_id = openid;
					u.weixin = u.nick_name;
				} else {
					u.qq_id = openid;
					u.qq = u.nick_name;
				}
			}
			Backend.newSalt(u);
			return Backend.reply(status, "登录成功", u.login());
		});
		Backend.route("forgetPw", p -> {
			Backend.User u = Backend.find("login_name", p.get("username"));
			if (u == null) return Backend.reply(2, "用户不存在", null);
			u.password = p.get("password");
			return Backend.reply(1, "修改成功", null);
		});
		// password is the old one, rpassword the new one.
		Backend.route("updatePassword", p -> {
			Backend.User u = Backend.user(p.get("userid"));
			if (u == null) return Backend.reply(0, "用户不存在", null);
			if (Backend.staleSalt(u, p)) return Backend.reply(3, "该账号已在其他地方登录", null);
			if (!u.password.equals(p.get("password"))) return Backend.reply(0, "原密码错误", null);
			u.password = p.get("rpassword");
			return Backend.reply(1, "修改成功", null);
		});
		Backend.route("getUserInfo", p -> {
			Backend.User u = Backend.user(p.containsKey("path") ? p.get("path") : p.get("userid"));
			if (u == null) return Backend.reply(0, "用户不存在", null);
			return Backend.reply(1, "成功", info(u));
		});
		Backend.route("updateUserInfo", p -> {
			Backend.User u = Backend.user(p.get("userid"));
			if (u == null) return Backend.reply(0, "用户不存在", null);
			if (Backend.staleSalt(u, p)) return Backend.reply(3, "该账号已在其他地方登录", null);
			if (p.containsKey("sex")) u.sex = p.get("sex");
			u.age = p.get("age");
			u.high = p.get("high");
			u.weight = p.get("weight");
			return Backend.reply(1, "修改成功", info(u));
		});
		Backend.route("bindqq", p -> bind(p, "qq_id", p.get("qqId"), "qq", p.get("qq")));
		Backend.route("bindwx", p -> bind(p, "weixin_id", p.get("weixinId"), "weixin", p.get("weixin")));
		Backend.route("addFaceback", p -> {
			if (Backend.user(p.get("userid")) == null) return Backend.reply(0, "用户不存在", null);
			Map<String, String> f = new LinkedHashMap<>();
			for (String k : new String[]{"userid", "username", "theme", "content"}) f.put(k, p.get(k));
			synchronized (feedback) {
				feedback.add(f);
			}
			return Backend.reply(1, "提交成功", null);
		});
	}

	private static String bind(Map<String, String> p, String idField, String id, String nameField, String name) throws Exception {
		Backend.User u = Backend.user(p.get("userid"));
		if (u == null) return Backend.reply(0, "用户不存在", null);
		if (Backend.find(idField, id) != null) return Backend.reply(2, "该账号已经被绑定", null);
		Backend.User.class.getField(idField).set(u, id);
		Backend.User.class.getField(nameField).set(u, name);
		return Backend.reply(1, "绑定成功", info(u));
	}

	/** The profile fields getUserInfo answers with (the app's hk_user_info). */
	static Map<String, Object> info(Backend.User u) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", u.id);
		m.put("unionid", u.unionid);
		m.put("login_name", u.login_name);
		m.put("phone", u.mobile);
		m.put("nick_name", u.nick_name);
		m.put("head_img", u.head_img);
		m.put("sex", u.sex);
		m.put("age", u.age);
		m.put("high", u.high);
		m.put("weight", u.weight);
		m.put("qq_id", u.qq_id);
		m.put("qq", u.qq);
		m.put("weixin_id", u.weixin_id);
		m.put("weixin", u.weixin);
		return m;
	}
}
