// Replacement of the app's backend server (stubs/backend): the JDK HTTP server on 127.0.0.1 and its state.
package net.synevan.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the app's backend server (the host in net.torranor.Config): plain JDK HTTP on
 * 127.0.0.1, its state in memory for one run.
 *
 * A route is the last path segment of the URL that ContextUrl builds ("login" for .../login);
 * parameters are the form fields of a POST and the query of the URL, all as strings; a segment
 * after the route name comes as parameter "path" (for getUserInfo/ID). Replies are JSON with
 * status (0 failed, 1 ok, 2 exists/none/bound, 3 logged in elsewhere), info and data, built from
 * Map, List, String, Number, Boolean and null by reply().
 */
public class Backend {

	/** One account. id is sent by the app as user_id (SPUtils "uid"), unionid as userid ("userId"). */
	public static class User {
		public int id;
		public String unionid;
		public String login_name;
		public String mobile = "";
		public String password = "";
		public String register_type;
		public String salt = "";
		public String nick_name = "";
		public String head_img = "";
		public String sex = "";
		public String age = "";
		public String high = "";
		public String weight = "";
		public String qq_id = "";
		public String qq = "";
		public String weixin_id = "";
		public String weixin = "";
		/** An area's own per-user data, by a key of its choosing. */
		public final Map<String, Object> extra = new ConcurrentHashMap<>();

		/** The fields login and threelogin reply with. */
		public Map<String, Object> login() {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", id);
			m.put("unionid", unionid);
			m.put("login_name", login_name);
			m.put("mobile", mobile);
			m.put("register_type", register_type);
			m.put("salt", salt);
			m.put("nick_name", nick_name);
			m.put("head_img", head_img);
			return m;
		}
	}

	/** The endpoint; p holds the request parameters. Returns the reply body. */
	public interface Api {
		String handle(Map<String, String> p) throws Exception;
	}

	public static final List<User> users = new ArrayList<>();
	private static final Map<String, Api> routes = new ConcurrentHashMap<>();
	private static HttpServer server;

	public static void route(String name, Api api) {
		routes.put(name, api);
	}

	/** The user whose id or unionid this is, or null. */
	public static synchronized User user(String idOrUnionid) {
		if (idOrUnionid == null) return null;
		for (User u : users)
			if (idOrUnionid.equals(u.unionid) || idOrUnionid.equals(String.valueOf(u.id))) return u;
		return null;
	}

	/** The user found by a field's value, e.g. find("login_name", "13800000000"), or null. */
	public static synchronized User find(String field, String value) {
		try {
			for (User u : users)
				if (value != null && value.equals(User.class.getField(field).get(u))) return u;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(field);
		}
		return null;
	}

	public static synchronized User addUser(String loginName, String registerType) {
		User u = new User();
		u.id = users.size() + 1;
		u.unionid = UUID.randomUUID().toString().replace("-", "");
		u.login_name = loginName;
		u.register_type = registerType;
		users.add(u);
		return u;
	}

	/** Starts a new session of the user: the salt sent before this is stale from now on. */
	public static synchronized String newSalt(User u) {
		u.salt = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		return u.salt;
	}

	/** True when the request carries a salt that is not the user's current one (reply 3). */
	public static synchronized boolean staleSalt(User u, Map<String, String> p) {
		return p.containsKey("salt") && !p.get("salt").equals(u.salt);
	}

	public static String reply(int status, String info, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", status);
		m.put("info", info);
		m.put("data", data == null ? new HashMap<String, Object>() : data);
		return JSON.toJSONString(m, SerializerFeature.WriteMapNullValue);
	}

	static Map<String, String> params(String s, Map<String, String> into) throws Exception {
		if (s == null || s.isEmpty()) return into;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) into.put(URLDecoder.decode(pair, "UTF-8"), "");
			else into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return into;
	}

	private static void serve(HttpExchange ex) {
		try {
			Map<String, String> p = params(ex.getRequestURI().getRawQuery(), new HashMap<>());
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
			params(body.toString("UTF-8"), p);
			String[] segs = ex.getRequestURI().getPath().split("/");
			Api api = null;
			for (int i = segs.length - 1; i >= 0 && api == null; i--) {
				api = routes.get(segs[i]);
				if (api != null && i < segs.length - 1) p.put("path", segs[i + 1]);
			}
			String out;
			int code = 200;
			if (api == null) {
				code = 404;
				out = reply(0, "no such endpoint", null);
			} else {
				out = api.handle(p);
			}
			System.out.println("backend " + ex.getRequestURI() + " " + p + " -> " + out);
			byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(code, bytes.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/**
	 * Starts the server once per JVM on a free port of 127.0.0.1 and sets the system property
	 * synevan.server (which the app's Config reads) to its address; returns that address. Call it
	 * before the app's classes load. Robolectric loads this class again in each sandbox, so the
	 * server and its state live in the copy of the system class loader, and every copy reaches it.
	 */
	public static synchronized String start() {
		ClassLoader sys = ClassLoader.getSystemClassLoader();
		if (Backend.class.getClassLoader() != sys) {
			try {
				return (String) Class.forName(Backend.class.getName(), true, sys).getMethod("start").invoke(null);
			} catch (ClassNotFoundException e) {
				// not on the system class path: this copy serves
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		if (server == null) {
			// Each area's static block registers its endpoints.
			for (Class<?> area : new Class<?>[] {AccountApi.class, SportApi.class, CardApi.class}) {
				try {
					Class.forName(area.getName());
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			server.createContext("/", Backend::serve);
			server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			System.setProperty("synevan.server", "http://127.0.0.1:" + server.getAddress().getPort());
		}
		return System.getProperty("synevan.server");
	}

	public static void main(String[] args) throws Exception {
		System.out.println("backend on " + start());
		Thread.currentThread().join();
	}
}
