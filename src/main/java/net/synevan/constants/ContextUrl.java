/*
 * Builds each backend endpoint by joining Config.SERVERIP, the "/app/" prefix and an action name,
 * fixed when the class is first loaded. Callers add query strings or path parts themselves.
 */
package net.synevan.constants;

import net.torranor.Config;

/**
 * Addresses of the backend's endpoints, built on Config.SERVERIP.
 */
public class ContextUrl {

	/**
	 * A trailing "/" on SERVERIP would double the slash in every address.
	 */
	public static final String BASE = Config.SERVERIP + "/app/";

	// 用户
	public static final String login = BASE + "login";
	public static final String register = BASE + "register";
	public static final String threelogin = BASE + "threelogin";
	public static final String forgetPw = BASE + "forgetPw";
	public static final String updatePassword = BASE + "updatePassword";
	/** The user id is appended to this address. */
	public static final String getUserInfo = BASE + "getUserInfo/";
	public static final String updateUserInfo = BASE + "updateUserInfo";
	public static final String bindqq = BASE + "bindqq";
	public static final String bindwx = BASE + "bindwx";
	public static final String addFaceback = BASE + "addFaceback";

	// 运动 睡眠
	public static final String addSportTool = BASE + "addSportTool";
	public static final String addSleepTool = BASE + "addSleepTool";
	/**
	 * Sport counterpart of SleepTop7ById.
	 */
	public static final String SportTop7ById = BASE + "SportTop7ById";
	/**
	 * Aty_sleep_count appends "?userid=...&devicedid=..." to this address.
	 */
	public static final String SleepTop7ById = BASE + "SleepTop7ById";

	// 交通卡
	public static final String getallCity = BASE + "getallCity";
	public static final String bindcard = BASE + "bindcard";
	public static final String unbindcard = BASE + "unbindcard";
	public static final String findCardList = BASE + "findCardList";
	public static final String getCardBalance = BASE + "getCardBalance";
}
