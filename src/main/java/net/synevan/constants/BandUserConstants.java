/*
 * Holds the two user-type codes kept as "userType", and the text forms of the sleep algorithm's
 * states. Using the enum names keeps stored or compared state strings equal to the constant names.
 */
package net.synevan.constants;

import com.melnerio.gdbandlib.sleepalgo.GDSleepAlgoOriData;

/**
 * User types and the band's sleep states.
 */
public class BandUserConstants {

	// 用户类型
	public static final int userType_noband = 1;// 没有手环
	/**
	 * Set when a band is bound; cleanUser in AppContext sets the type back to userType_noband.
	 */
	public static final int userType_band = 2;// 有手环

	// 睡眠状态, the names of GDSleepAlgoOriData.SleepStatus
	public static final String GDSleepStateGotoSleep = GDSleepAlgoOriData.SleepStatus.GDSleepStateGotoSleep.name();
	/**
	 * name() gives the enum constant's identifier, so renaming a constant changes this string.
	 */
	public static final String GDSleepStateLightSleep = GDSleepAlgoOriData.SleepStatus.GDSleepStateLightSleep.name();
	public static final String GDSleepStateDeepSleep = GDSleepAlgoOriData.SleepStatus.GDSleepStateDeepSleep.name();
	public static final String GDSleepStateWakeup = GDSleepAlgoOriData.SleepStatus.GDSleepStateWakeup.name();
	public static final String GDSleepStateGetUp = GDSleepAlgoOriData.SleepStatus.GDSleepStateGetUp.name();
}
