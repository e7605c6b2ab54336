package net.synevan.utils.apptool;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import net.synevan.utils.BandTimeUtil;

/**
 * String, number and date helpers.
 */
public class StrUtil {

	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	/** True for null, "", blank text or "null". */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	/** The number with two decimals, e.g. 2.5 gives "2.50". */
	public static String get2Float(float f) {
		return String.format(Locale.US, "%.2f", f);
	}

	/** Today as yyyy-MM-dd. */
	public static String getDateNum() {
		return getDateNumByDate(new Date());
	}

	/** The day of d as yyyy-MM-dd. */
	public static String getDateNumByDate(Date d) {
		return BandTimeUtil.DateyyyymmddtoString(d);
	}

	/** d as yyyy-MM-dd HH:mm:ss. */
	public static String getStrByDate1(Date d) {
		return BandTimeUtil.DatetoString(d);
	}

	/** The date i days after d (before it for a negative i), at the same time of day. */
	public static Date getNextDay(Date d, int i) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DAY_OF_MONTH, i);
		return c.getTime();
	}

	/** The weekday of d: 1 Monday ... 7 Sunday. */
	public static int getDay(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		int w = c.get(Calendar.DAY_OF_WEEK) - 1;
		return w == 0 ? 7 : w;
	}

	/**
	 * A time the database sends ("yyyy-MM-dd HH:mm:ss", maybe with fractions of a second, as
	 * "2016-03-01 12:30:45.0") as yyyy-MM-dd HH:mm:ss; text that is no such time comes back as it
	 * is.
	 */
	public static String getSqlDateString(String s) {
		SimpleDateFormat f = new SimpleDateFormat(TIME, Locale.US);
		try {
			return f.format(f.parse(s));
		} catch (ParseException e) {
			return s;
		}
	}

	/**
	 * The phone's id that the server files sport and sleep records under: ANDROID_ID, or where the
	 * phone has none an id made once and kept in the "device" preferences.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (isEmpty(id)) {
			SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
			id = sp.getString("id", null);
			if (id == null) {
				id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
				sp.edit().putString("id", id).commit();
			}
		}
		return id;
	}
}
