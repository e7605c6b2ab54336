/*
 * One SMS entry holding number, contact name, time in milliseconds, status and body. Fields are
 * set only from within the package, and status and body are also readable only there.
 */
package com.melnerio.gdbandlib;

public class GDSMSItem {
	private String number;
	private String person;
	private long dateLong;
	private boolean read;
	/**
	 * Compared against the SMS_STATUS constants below, where receiving is -1 and the others are
	 * 0x00, 0x40 and 0x80; setStatus stores any int without checking it.
	 */
	private int status;
	private String body;

	public static final int SMS_STATUS_COMPLETE = 0x00;

	public static final int SMS_STATUS_RECEIVING = -1;

	public static final int SMS_STATUS_PENDING = 0x40;

	public static final int SMS_STATUS_FAILED = 0x80;

	/**
	 * 获取电话号码
	 */
	public String getmNumber() {
		return number;
	}

	/**
	 * 获取联系人名字
	 * 
	 * @return 如果无，返回空
	 */
	public String getmPerson() {
		return person;
	}

	/**
	 * 获取短信日期
	 * 
	 * @return 毫秒数
	 */
	public long getmDateLong() {
		return dateLong;
	}

	public boolean isRead() {
		return read;
	}

	int getStatus() {
		return status;
	}

	String getBody() {
		return body;
	}

	void setNumber(String mNumber) {
		this.number = mNumber;
	}

	void setPerson(String mPerson) {
		this.person = mPerson;
	}

	void setDateLong(long mDateLong) {
		this.dateLong = mDateLong;
	}

	void setStatus(int mStatus) {
		this.status = mStatus;
	}

	void setBody(String mMessageBody) {
		this.body = mMessageBody;
	}
}
