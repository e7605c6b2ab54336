/*
 * One call-log entry: number, contact name, time in epoch milliseconds and a CALL_STATUS type
 * code. Package-only setters fill it in, public getters read it, and toString gives a
 * tab-separated line for logging.
 */
package com.melnerio.gdbandlib;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GDCallItem {

	private String number;

	private String person;

	private long dateLong;

	/**
	 * Read against the CALL_STATUS constants below; setType stores any int without checking it.
	 */
	private int type;

	public static final int CALL_STATUS_INCOMING = 1;

	public static final int CALL_STATUS_OUTGOING = 2;

	public static final int CALL_STATUS_MISSED = 3;
	
	public static final int CALL_STATUS_REFUSED = 4;

	/**
	 * 获取电话号码
	 */
	public String getmNumber() {
		return number;
	}

	void setNumber(String mNumber) {
		this.number = mNumber;
	}

	/**
	 * 获取联系人名字
	 * 
	 * @return 如果无，返回空
	 */
	public String getmPerson() {
		return person;
	}

	void setPerson(String mPerson) {
		this.person = mPerson;
	}

	/**
	 * 获取电话日期
	 * 
	 * @return 毫秒数
	 */
	public long getmDateLong() {
		return dateLong;
	}

	void setDateLong(long mDateLong) {
		this.dateLong = mDateLong;
	}

	/**
	 * 获取类型
	 * 
	 * @return CALL_STATUS_INCOMING = 1 来电
	 * 
	 *         CALL_STATUS_OUTGOING = 2 去电
	 * 
	 *         CALL_STATUS_MISSED = 3 未接
	 * 
	 *         CALL_STATUS_REFUSED = 4 已拒接
	 */
	public int getmType() {
		return type;
	}

	void setType(int mType) {
		this.type = mType;
	}

	@Override
	public String toString() {
		// A new formatter is made on each call and uses the default time zone, so the printed time
		// depends on the device setting; a null number or person prints as "null".
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		StringBuffer sb = new StringBuffer();
		sb.append("[Number]=" + number);
		sb.append("\t[Person]=" + person);
		sb.append("\t[Time]=" + sd.format(new Date(dateLong)));
		sb.append("\t[Type]=" + type);
		return sb.toString();
	}
}
