/*
 * One night-time activity sample: a motion count and a timestamp in milliseconds, plus a flag that
 * marks the first sample of a packet. Package code sets the count and the flag, and toString
 * renders one log line.
 */
package com.melnerio.gdbandlib;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GDSleepData {
	private int quantityOfMotion;
	
	/**
	 * Protected rather than private, so same-package code and subclasses can reach head and time
	 * directly as well as through the accessors.
	 */
	protected boolean head;
	protected long time;

	public GDSleepData() {
		super();
	}

	public GDSleepData(int mQuantityOfMotion) {
		super();
		this.quantityOfMotion = mQuantityOfMotion;
	}

	/**
	 * 活动量
	 * 
	 * @return 活动量
	 */
	public int getmQuantityOfMotion() {
		return quantityOfMotion;
	}

	void setQuantityOfMotion(int mQuantityOfMotion) {
		this.quantityOfMotion = mQuantityOfMotion;
	}

	/**
	 * 
	 * @return true:表示 一个包起始数据
	 */
	boolean isHead() {
		return head;
	}

	void setHead(boolean isHead) {
		this.head = isHead;
	}

	/**
	 * 
	 * @param mTime
	 *            夜间活动数据的时间戳，毫秒
	 */
	public void setmTime(long mTime) {
		this.time = mTime;
	}

	/**
	 * 
	 * @return 夜间活动数据的时间戳，毫秒
	 */
	public long getmTime() {
		return time;
	};

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// M and d print without zero padding, unlike HH, mm and ss.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d HH:mm:ss");

		sb.append("[time]=" + df.format(new Date(time)) + "\t");
		sb.append("[quantity of motion]=" + quantityOfMotion);
		return sb.toString();
	}
}
