package net.synevan.constants;

/**
 * App-wide constants: intent actions, event "Type" codes and the social sign-in keys.
 */
public class WtsdConstants {

	// Actions of the intents that aty_Main (singleTask) receives in onNewIntent
	public static final String Action_gdband_main = "net.synevan.action.gdband_main";
	public static final String Action_finish_app = "net.synevan.action.finish_app";
	public static final String Action_login_main = "net.synevan.action.login_main";

	// Where the bracelet screen was opened from
	public static final String UiHelper_atymain = "atymain";
	public static final String UiHelper_fmme = "fmme";

	// Index of the sleep page in SportAndSleepFragment's pager
	public static final int SportAndSleepFragment_sleep = 1;

	// "Type" codes of the band events
	public static final int BraceletSet_startScanDevice = 1;
	public static final int BraceletSet_stopScanDevice = 2;
	public static final int BraceletSet_sentBluetoothDevice = 3;
	public static final int BraceletSet_onConnect = 4;
	public static final int BraceletSet_onFailedToConnect = 5;
	public static final int BraceletSet_disconnect = 6;
	public static final int BraceletSet_getbandversion = 7;
	public static final int BraceletSet_getbandinfo = 8;
	public static final int BraceletSet_onUpdateUserInfo = 9;
	public static final int BraceletSet_onUpdateBandInfo = 10;
	public static final int BraceletSet_atymyAlarmClock_getAlarm = 11;
	public static final int BraceletSet_atymyAlarmClock_setAlarm = 12;
	public static final int BraceletSet_checkcallsms = 13;
	public static final int BraceletSet_call = 14;
	public static final int BraceletSet_sms = 15;

	// Bundle keys of the call and SMS reminder switches
	public static final String BraceletSet_call_str = "call";
	public static final String BraceletSet_sms_str = "sms";

	// Social sign-in keys
	public static final String wx_appId = "wx0000000000000000";
	public static final String wx_appSecret = "00000000000000000000000000000000";
	public static final String qq_appId = "1100000000";
	public static final String qq_appKey = "0000000000000000";
}
