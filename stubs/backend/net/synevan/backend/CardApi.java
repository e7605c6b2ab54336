// Replacement of the app's backend server, part of stubs/backend: the transit-card endpoints.
package net.synevan.backend;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stands in for the backend's transit-card endpoints: getallCity, bindcard, unbindcard,
 * findCardList, getCardBalance. The cities and the cards that exist (with their balances in fen
 * and update times) come from cards.properties beside this file, read from the project root.
 */
public class CardApi {

	static final String DATA = "stubs/backend/net/synevan/backend/cards.properties";
	/** Cities by code, in the file's order. */
	static final Map<String, String> cities = new LinkedHashMap<>();
	/** Cards that exist, by number: city code, balance in fen, update time. */
	static final Map<String, String[]> cards = new LinkedHashMap<>();
	private static int nextBindId = 1;

	static {
		Properties data = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(DATA), StandardCharsets.UTF_8)) {
			data.load(in);
		} catch (Exception e) {
			throw new IllegalStateException(DATA, e);
		}
		for (String city : data.getProperty("cities").split(",")) {
			String[] c = city.split(":");
			cities.put(c[0], c[1]);
		}
		for (String key : data.stringPropertyNames())
			if (key.startsWith("card.")) cards.put(key.substring(5), data.getProperty(key).split(","));

		Backend.route("getallCity", p -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map.Entry<String, String> c : cities.entrySet()) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("city_code", c.getKey());
				m.put("city_name", c.getValue());
				list.add(m);
			}
			return Backend.reply(1, "成功", list);
		});
		// A card that exists in the city named, and that no one has bound yet, joins the user's cards.
		Backend.route("bindcard", p -> {
			Backend.User u = Backend.user(p.get("user_id"));
			if (u == null) return Backend.reply(0, "用户不存在", null);
			if (Backend.staleSalt(u, p)) return Backend.reply(3, "该账号已在其他地方登录", null);
			String no = p.get("card_no");
			String[] card = cards.get(no);
			if (card == null || !card[0].equals(p.get("city_code"))) return Backend.reply(0, "卡号不存在", null);
			synchronized (CardApi.class) {
				for (Backend.User other : Backend.users)
					if (bound(other, no) != null) return Backend.reply(0, "该卡已被绑定", null);
				Map<String, Object> b = new LinkedHashMap<>();
				b.put("id", nextBindId++);
				b.put("user_id", u.id);
				b.put("card_no", no);
				b.put("city_code", card[0]);
				b.put("is_disabled", Integer.parseInt(p.getOrDefault("is_disabled", "1")));
				b.put("is_default", Integer.parseInt(p.getOrDefault("is_default", "3")));
				b.put("bind_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				b.put("other_name", "");
				cardsOf(u).add(b);
			}
			return Backend.reply(1, "绑定成功", null);
		});
		Backend.route("unbindcard", p -> {
			Backend.User u = Backend.user(p.get("user_id"));
			if (u == null) return Backend.reply(0, "用户不存在", null);
			if (Backend.staleSalt(u, p)) return Backend.reply(3, "该账号已在其他地方登录", null);
			synchronized (CardApi.class) {
				Map<String, Object> b = bound(u, p.get("card_no"));
				if (b == null) return Backend.reply(0, "未绑定该卡", null);
				cardsOf(u).remove(b);
			}
			return Backend.reply(1, "解绑成功", null);
		});
		// status 2 when the user has bound no card.
		Backend.route("findCardList", p -> {
			Backend.User u = Backend.user(p.get("user_id"));
			if (u == null) return Backend.reply(0, "用户不存在", null);
			synchronized (CardApi.class) {
				List<Map<String, Object>> list = new ArrayList<>(cardsOf(u));
				if (list.isEmpty()) return Backend.reply(2, "未绑定", null);
				return Backend.reply(1, "成功", list);
			}
		});
		Backend.route("getCardBalance", p -> {
			String[] card = cards.get(p.get("card_num"));
			if (card == null || !card[0].equals(p.get("city_code"))) return Backend.reply(0, "卡号不存在", null);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("card_no", p.get("card_num"));
			m.put("city_code", card[0]);
			m.put("balance", Integer.parseInt(card[1]));
			m.put("update_time", card[2]);
			return Backend.reply(1, "成功", m);
		});
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> cardsOf(Backend.User u) {
		return (List<Map<String, Object>>) u.extra.computeIfAbsent("cards", k -> new ArrayList<Map<String, Object>>());
	}

	private static Map<String, Object> bound(Backend.User u, String cardNo) {
		for (Map<String, Object> b : cardsOf(u))
			if (b.get("card_no").equals(cardNo)) return b;
		return null;
	}
}
