/*
 * Serializable bean for a band user's profile and alarm settings. It covers body data (sex,
 * height, weight, birth date, walking and running step lengths) and an exercise target. It also
 * holds a sport alarm with start, end, interval and weekly repeat, a sleep alarm with hour, minute
 * and weekly repeat, and on/off switches for call and SMS reminders. The class only stores values:
 * setters and the full constructor assign without range checks. Serializable comes from Base.
 */
package net.synevan.entity;

import java.util.Arrays;

/**
 * 手环用户信息 ， 包括 闹钟设置
 * 
 */
public class BandUserInfoEntity extends Base {

	/**
	 * Fixed serialization version; changing it makes earlier serialized instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private int userType;// 用户类型
	private int sex;// 代表性别
	private int height_cm;// 人的身高
	private int weight_kg;// 人的体重
	/**
	 * Named with a capital letter, so the setter and constructor assign it without this.; the bean
	 * property seen through getDateBirth is still dateBirth.
	 */
	private String DateBirth;// 出生日期
	private int lengthWalkSingleStep_cm;// 步行时单步步距，以cm为单位
	private int lengthRunSingleStep_cm;// 跑步时单步步距，以cm为单位
	private int sprotAim;// 锻炼达标量
	private int startTimeOfSportAlarm_24H;// 运动闹钟的起始时间
	private int endTimeOfSportAlarm_24H;// 运动闹钟的结束时间
	private int sportInterval;// 运动闹钟的间隔时间
	/**
	 * Boxed Boolean array, described as seven entries for the week, but nothing here enforces the
	 * length, and single elements may be null.
	 */
	private Boolean[] sportAlarmRepeat_week;// 运动闹钟的重复时间(表示一周中,7中闹钟)
	/**
	 * Boxed Booleans start as null, not false, so unboxing this or any other switch getter into a
	 * boolean on a fresh instance throws NullPointerException.
	 */
	private Boolean sportAlarmOpen;// 运动闹钟的关闭或者开启
	/**
	 * Hour and minute are stored as two separate ints exactly as given, with no range check.
	 */
	private int sleepAlarmHour;// 睡眠闹钟的时间的小时位
	private int sleepAlarmMinute;// 睡眠闹钟的时间的分钟位
	private Boolean[] sleepAlarmRepeat_week;// 睡眠闹钟的重复时间（表示一周中,7中闹钟）
	private Boolean sleepAlarmOpen;// 睡眠闹钟的关闭或者开启
	private Boolean callOpen;// 来电提醒运动闹钟的关闭或者开启
	private Boolean smsOpen;// 短信提醒闹钟的关闭或者开启 

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getHeight_cm() {
		return height_cm;
	}

	public void setHeight_cm(int height_cm) {
		this.height_cm = height_cm;
	}

	public int getWeight_kg() {
		return weight_kg;
	}

	public void setWeight_kg(int weight_kg) {
		this.weight_kg = weight_kg;
	}

	public int getLengthWalkSingleStep_cm() {
		return lengthWalkSingleStep_cm;
	}

	public void setLengthWalkSingleStep_cm(int lengthWalkSingleStep_cm) {
		this.lengthWalkSingleStep_cm = lengthWalkSingleStep_cm;
	}

	public int getLengthRunSingleStep_cm() {
		return lengthRunSingleStep_cm;
	}

	public void setLengthRunSingleStep_cm(int lengthRunSingleStep_cm) {
		this.lengthRunSingleStep_cm = lengthRunSingleStep_cm;
	}

	public int getSprotAim() {
		return sprotAim;
	}

	public void setSprotAim(int sprotAim) {
		this.sprotAim = sprotAim;
	}

	public int getStartTimeOfSportAlarm_24H() {
		return startTimeOfSportAlarm_24H;
	}

	public void setStartTimeOfSportAlarm_24H(int startTimeOfSportAlarm_24H) {
		this.startTimeOfSportAlarm_24H = startTimeOfSportAlarm_24H;
	}

	public int getEndTimeOfSportAlarm_24H() {
		return endTimeOfSportAlarm_24H;
	}

	public void setEndTimeOfSportAlarm_24H(int endTimeOfSportAlarm_24H) {
		this.endTimeOfSportAlarm_24H = endTimeOfSportAlarm_24H;
	}

	public int getSportInterval() {
		return sportInterval;
	}

	public void setSportInterval(int sportInterval) {
		this.sportInterval = sportInterval;
	}

	/**
	 * Returns the stored array itself, so writing into the result changes this object's repeat
	 * schedule.
	 */
	public Boolean[] getSportAlarmRepeat_week() {
		return sportAlarmRepeat_week;
	}

	/**
	 * Keeps the caller's array reference rather than a copy, so later changes the caller makes to
	 * that array show up here.
	 */
	public void setSportAlarmRepeat_week(Boolean[] sportAlarmRepeat_week) {
		this.sportAlarmRepeat_week = sportAlarmRepeat_week;
	}

	public Boolean getSportAlarmOpen() {
		return sportAlarmOpen;
	}

	public void setSportAlarmOpen(Boolean sportAlarmOpen) {
		this.sportAlarmOpen = sportAlarmOpen;
	}

	public int getSleepAlarmHour() {
		return sleepAlarmHour;
	}

	public void setSleepAlarmHour(int sleepAlarmHour) {
		this.sleepAlarmHour = sleepAlarmHour;
	}

	public int getSleepAlarmMinute() {
		return sleepAlarmMinute;
	}

	public void setSleepAlarmMinute(int sleepAlarmMinute) {
		this.sleepAlarmMinute = sleepAlarmMinute;
	}

	public Boolean[] getSleepAlarmRepeat_week() {
		return sleepAlarmRepeat_week;
	}

	public void setSleepAlarmRepeat_week(Boolean[] sleepAlarmRepeat_week) {
		this.sleepAlarmRepeat_week = sleepAlarmRepeat_week;
	}

	public Boolean getSleepAlarmOpen() {
		return sleepAlarmOpen;
	}

	public void setSleepAlarmOpen(Boolean sleepAlarmOpen) {
		this.sleepAlarmOpen = sleepAlarmOpen;
	}

	public Boolean getCallOpen() {
		return callOpen;
	}

	public void setCallOpen(Boolean callOpen) {
		this.callOpen = callOpen;
	}

	public Boolean getSmsOpen() {
		return smsOpen;
	}

	public void setSmsOpen(Boolean smsOpen) {
		this.smsOpen = smsOpen;
	}

	public String getDateBirth() {
		return DateBirth;
	}

	public void setDateBirth(String dateBirth) {
		DateBirth = dateBirth;
	}

	/**
	 * Leaves all ints at zero and the string, arrays and Booleans null.
	 */
	public BandUserInfoEntity() {

	}

	/**
	 * All nineteen parameters follow field order and are assigned as given; the two repeat arrays
	 * are kept by reference.
	 */
	public BandUserInfoEntity(int userType, int sex, int height_cm,
			int weight_kg, String dateBirth, int lengthWalkSingleStep_cm,
			int lengthRunSingleStep_cm, int sprotAim,
			int startTimeOfSportAlarm_24H, int endTimeOfSportAlarm_24H,
			int sportInterval, Boolean[] sportAlarmRepeat_week,
			Boolean sportAlarmOpen, int sleepAlarmHour, int sleepAlarmMinute,
			Boolean[] sleepAlarmRepeat_week, Boolean sleepAlarmOpen,
			Boolean callOpen, Boolean smsOpen) {
		this.userType = userType;
		this.sex = sex;
		this.height_cm = height_cm;
		this.weight_kg = weight_kg;
		DateBirth = dateBirth;
		this.lengthWalkSingleStep_cm = lengthWalkSingleStep_cm;
		this.lengthRunSingleStep_cm = lengthRunSingleStep_cm;
		this.sprotAim = sprotAim;
		this.startTimeOfSportAlarm_24H = startTimeOfSportAlarm_24H;
		this.endTimeOfSportAlarm_24H = endTimeOfSportAlarm_24H;
		this.sportInterval = sportInterval;
		this.sportAlarmRepeat_week = sportAlarmRepeat_week;
		this.sportAlarmOpen = sportAlarmOpen;
		this.sleepAlarmHour = sleepAlarmHour;
		this.sleepAlarmMinute = sleepAlarmMinute;
		this.sleepAlarmRepeat_week = sleepAlarmRepeat_week;
		this.sleepAlarmOpen = sleepAlarmOpen;
		this.callOpen = callOpen;
		this.smsOpen = smsOpen;
	}

	/**
	 * Arrays.toString prints null for an unset array and the list of entries otherwise, so this
	 * never throws on a partly filled instance; unset Boolean switches print as null.
	 */
	@Override
	public String toString() {
		return "BandUserInfoEntity [userType=" + userType + ", sex=" + sex
				+ ", height_cm=" + height_cm + ", weight_kg=" + weight_kg
				+ ", DateBirth=" + DateBirth + ", lengthWalkSingleStep_cm="
				+ lengthWalkSingleStep_cm + ", lengthRunSingleStep_cm="
				+ lengthRunSingleStep_cm + ", sprotAim=" + sprotAim
				+ ", startTimeOfSportAlarm_24H=" + startTimeOfSportAlarm_24H
				+ ", endTimeOfSportAlarm_24H=" + endTimeOfSportAlarm_24H
				+ ", sportInterval=" + sportInterval
				+ ", sportAlarmRepeat_week="
				+ Arrays.toString(sportAlarmRepeat_week) + ", sportAlarmOpen="
				+ sportAlarmOpen + ", sleepAlarmHour=" + sleepAlarmHour
				+ ", sleepAlarmMinute=" + sleepAlarmMinute
				+ ", sleepAlarmRepeat_week="
				+ Arrays.toString(sleepAlarmRepeat_week) + ", sleepAlarmOpen="
				+ sleepAlarmOpen + ", callOpen=" + callOpen + ", smsOpen="
				+ smsOpen + "]";
	}

}
