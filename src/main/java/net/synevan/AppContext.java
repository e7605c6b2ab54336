package net.synevan;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.synevan.constants.BandUserConstants;
import net.synevan.entity.BandUserInfoEntity;
import net.synevan.entity.hk_user_login;
import net.synevan.greendao.Constants;
import net.synevan.greendao.DaoMaster;
import net.synevan.greendao.DaoSession;
import net.synevan.utils.SaveGetApi;

/**
 * 全局应用程序类：数据库会话、当前用户（手环用户信息和闹钟设置）
 * <p>
 * The user is kept in this class's own preferences file, apart from the login data of SPUtils,
 * which logout clears. Screens edit the live user from getAppcontextUser and then store a part of
 * it: saveUserInfo the profile, updateBandInfo the alarms, updateANCSnfo the call and SMS
 * reminders, setUserBandorNoBand the user type. initUser reloads the live user from what is
 * stored, dropping edits that were not stored; cleanUser forgets a part.
 */
public class AppContext extends Application {

	private static final String USER_FILE = "appcontext_user";
	private static final String[] PROFILE_KEYS = {"sex", "height_cm", "weight_kg", "DateBirth",
			"lengthWalkSingleStep_cm", "lengthRunSingleStep_cm", "sprotAim"};
	private static final String[] BAND_KEYS = {"startTimeOfSportAlarm_24H", "endTimeOfSportAlarm_24H",
			"sportInterval", "sportAlarmRepeat_week", "sportAlarmOpen", "sleepAlarmHour",
			"sleepAlarmMinute", "sleepAlarmRepeat_week", "sleepAlarmOpen", "callOpen", "smsOpen"};

	private static AppContext instance;
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;

	/** 当前登录的账号 */
	public hk_user_login uEntity;

	/** 当前用户 */
	private BandUserInfoEntity user;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SaveGetApi.getInstance().setmCon(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		initUser();
	}

	public static AppContext getInstance() {
		return instance;
	}

	/** The greenDAO session over the database "wtsd_db", made on first call. */
	public static DaoMaster getDaoMaster(Context context) {
		if (daoMaster == null) {
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(
					context.getApplicationContext(), Constants.DB_NAME, null);
			SQLiteDatabase db = helper.getWritableDatabase();
			daoMaster = new DaoMaster(db);
		}
		return daoMaster;
	}

	public static DaoSession getDaoSession(Context context) {
		if (daoSession == null) {
			daoSession = getDaoMaster(context).newSession();
		}
		return daoSession;
	}

	/** The live user; screens edit it and then store it with the methods below. */
	public BandUserInfoEntity getAppcontextUser() {
		return user;
	}

	/** Loads the live user from what is stored, defaults where nothing is. */
	public void initUser() {
		SharedPreferences sp = prefs();
		BandUserInfoEntity u = new BandUserInfoEntity();
		u.setUserType(sp.getInt("userType", 0));
		u.setSex(sp.getInt("sex", 0));
		u.setHeight_cm(sp.getInt("height_cm", 170));
		u.setWeight_kg(sp.getInt("weight_kg", 60));
		u.setDateBirth(sp.getString("DateBirth", "1990-01-01"));
		u.setLengthWalkSingleStep_cm(sp.getInt("lengthWalkSingleStep_cm", 0));
		u.setLengthRunSingleStep_cm(sp.getInt("lengthRunSingleStep_cm", 0));
		u.setSprotAim(sp.getInt("sprotAim", 10000));
		u.setStartTimeOfSportAlarm_24H(sp.getInt("startTimeOfSportAlarm_24H", 9));
		u.setEndTimeOfSportAlarm_24H(sp.getInt("endTimeOfSportAlarm_24H", 18));
		u.setSportInterval(sp.getInt("sportInterval", 60));
		u.setSportAlarmRepeat_week(week(sp.getString("sportAlarmRepeat_week", null), true));
		u.setSportAlarmOpen(sp.getBoolean("sportAlarmOpen", false));
		u.setSleepAlarmHour(sp.getInt("sleepAlarmHour", 7));
		u.setSleepAlarmMinute(sp.getInt("sleepAlarmMinute", 0));
		u.setSleepAlarmRepeat_week(week(sp.getString("sleepAlarmRepeat_week", null), false));
		u.setSleepAlarmOpen(sp.getBoolean("sleepAlarmOpen", false));
		u.setCallOpen(sp.getBoolean("callOpen", false));
		u.setSmsOpen(sp.getBoolean("smsOpen", false));
		user = u;
	}

	/** Stores the user type (with or without a band). */
	public void setUserBandorNoBand(BandUserInfoEntity u) {
		prefs().edit().putInt("userType", u.getUserType()).commit();
	}

	/** Stores the profile: sex, height, weight, birth date, step lengths and the step aim. */
	public void saveUserInfo(BandUserInfoEntity u) {
		prefs().edit()
				.putInt("sex", u.getSex())
				.putInt("height_cm", u.getHeight_cm())
				.putInt("weight_kg", u.getWeight_kg())
				.putString("DateBirth", u.getDateBirth())
				.putInt("lengthWalkSingleStep_cm", u.getLengthWalkSingleStep_cm())
				.putInt("lengthRunSingleStep_cm", u.getLengthRunSingleStep_cm())
				.putInt("sprotAim", u.getSprotAim())
				.commit();
	}

	/** Stores the band's alarms: the sport (sedentary) alarm and the sleep alarm. */
	public void updateBandInfo(BandUserInfoEntity u) {
		prefs().edit()
				.putInt("startTimeOfSportAlarm_24H", u.getStartTimeOfSportAlarm_24H())
				.putInt("endTimeOfSportAlarm_24H", u.getEndTimeOfSportAlarm_24H())
				.putInt("sportInterval", u.getSportInterval())
				.putString("sportAlarmRepeat_week", JSON.toJSONString(u.getSportAlarmRepeat_week()))
				.putInt("sleepAlarmHour", u.getSleepAlarmHour())
				.putInt("sleepAlarmMinute", u.getSleepAlarmMinute())
				.putString("sleepAlarmRepeat_week", JSON.toJSONString(u.getSleepAlarmRepeat_week()))
				.putBoolean("sportAlarmOpen", u.getSportAlarmOpen())
				.putBoolean("sleepAlarmOpen", u.getSleepAlarmOpen())
				.commit();
	}

	/** Stores the call and SMS reminder switches. */
	public void updateANCSnfo(BandUserInfoEntity u) {
		prefs().edit()
				.putBoolean("callOpen", u.getCallOpen())
				.putBoolean("smsOpen", u.getSmsOpen())
				.commit();
	}

	/**
	 * Forgets a part of the stored user: userType_band the band user (the alarms, the reminder
	 * switches, and the user is one without a band again), on unbinding; userType_noband the
	 * account's profile, on logout. initUser then loads defaults in their place.
	 */
	public void cleanUser(int userType) {
		String[] keys = userType == BandUserConstants.userType_band ? BAND_KEYS : PROFILE_KEYS;
		SharedPreferences.Editor e = prefs().edit();
		for (String key : keys) {
			e.remove(key);
		}
		if (userType == BandUserConstants.userType_band) {
			e.putInt("userType", BandUserConstants.userType_noband);
		}
		e.commit();
	}

	private SharedPreferences prefs() {
		return getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
	}

	/** The seven days of a repeat setting, from its JSON or all set to def. */
	private static Boolean[] week(String json, boolean def) {
		if (json != null && !"null".equals(json)) {
			return JSON.parseObject(json, Boolean[].class);
		}
		Boolean[] days = new Boolean[7];
		for (int i = 0; i < 7; i++) {
			days[i] = def;
		}
		return days;
	}
}
