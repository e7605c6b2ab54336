// Replacement of the app's backend server, part of stubs/backend: the sport and sleep endpoints.
package net.synevan.backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the backend's sport and sleep endpoints: addSportTool, addSleepTool (one record a
 * user and day: a later upload of the same day replaces the earlier one), SportTop7ById and
 * SleepTop7ById (the user's records of the last seven days, today included, oldest first; none
 * gives status 0 "没有数据").
 */
public class SportApi {

	static {
		Backend.route("addSportTool", p -> {
			Backend.User u = Backend.user(p.get("userid"));
			if (u == null) return Backend.reply(0, "用户不存在", null);
			if (Backend.staleSalt(u, p)) return Backend.reply(3, "该账号已在其他地方登录", null);
			Map<String, Object> m = record(u, p);
			m.put("steps", Integer.parseInt(p.get("steps")));
			m.put("distance", Float.parseFloat(p.get("distance")));
			m.put("calories", Integer.parseInt(p.get("calories")));
			m.put("ttime", p.get("time"));
			days(u, "sport").put(p.get("time"), m);
			return Backend.reply(1, "上传成功", null);
		});
		Backend.route("addSleepTool", p -> {
			Backend.User u = Backend.user(p.get("userid"));
			if (u == null) return Backend.reply(0, "用户不存在", null);
			if (Backend.staleSalt(u, p)) return Backend.reply(3, "该账号已在其他地方登录", null);
			Map<String, Object> m = record(u, p);
			m.put("deep_sleep", Integer.parseInt(p.get("deep_sleep")));
			m.put("latent_sleep", Integer.parseInt(p.get("latent_sleep")));
			m.put("night", Integer.parseInt(p.get("night")));
			m.put("stime", p.get("stime"));
			m.put("etime", p.get("etime"));
			m.put("ttime", p.get("ttime"));
			days(u, "sleep").put(p.get("ttime"), m);
			return Backend.reply(1, "上传成功", null);
		});
		Backend.route("SportTop7ById", p -> week(p, "sport"));
		Backend.route("SleepTop7ById", p -> week(p, "sleep"));
	}

	private static Map<String, Object> record(Backend.User u, Map<String, String> p) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", days(u, "sport").size() + days(u, "sleep").size() + 1);
		m.put("userid", p.get("userid"));
		m.put("devicedid", p.get("devicedid"));
		return m;
	}

	/** The user's records of one kind by day (yyyy-MM-dd), in day order. */
	@SuppressWarnings("unchecked")
	private static Map<String, Map<String, Object>> days(Backend.User u, String kind) {
		return (Map<String, Map<String, Object>>) u.extra.computeIfAbsent(kind,
				k -> java.util.Collections.synchronizedMap(new TreeMap<String, Map<String, Object>>()));
	}

	private static String week(Map<String, String> p, String kind) {
		Backend.User u = Backend.user(p.get("userid"));
		if (u == null) return Backend.reply(0, "用户不存在", null);
		String first = LocalDate.now().minusDays(6).toString(), last = LocalDate.now().toString();
		List<Map<String, Object>> list = new ArrayList<>();
		Map<String, Map<String, Object>> days = days(u, kind);
		synchronized (days) {
			for (Map.Entry<String, Map<String, Object>> e : days.entrySet())
				if (e.getKey().compareTo(first) >= 0 && e.getKey().compareTo(last) <= 0) list.add(e.getValue());
		}
		if (list.isEmpty()) return Backend.reply(0, "没有数据", null);
		return Backend.reply(1, "成功", list);
	}
}
