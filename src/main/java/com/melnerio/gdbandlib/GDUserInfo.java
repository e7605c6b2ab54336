package com.melnerio.gdbandlib;

import java.util.ArrayList;

/**
 * 手环用户信息
 * 
 */
public class GDUserInfo {
	/**
	 * Buffer of the last packet built or parsed. toPacket clears and refills it, so a list passed
	 * to parsePacket, or one returned earlier, changes on the next call.
	 */
	private ArrayList<Byte> data;
	
	/**
	 * 男性
	 */
	public static final int SEX_MALE = 1;
	
	/**
	 * 女性
	 */
	public static final int SEX_FEMALE = 2;
	
	private int height;// cm
	private int weight;// kg
	private int age;
	private int sex;// male=1, female=2
	private int walkStepLength;// cm
	private int runStepLength;// cm

	GDUserInfo() {

	}

	/**
	 * 构造方法
	 * @param mHeight_cm 身高cm
	 * @param mWeight_kg 体重kg
	 * @param mAge 岁
	 * @param mSex 男1，女2
	 * @param mLengthWalkSingleStep_cm 步间距cm
	 * @param mLengthRunSingleStep_cm 跑步间距cm
	 */
	public GDUserInfo(int mHeight_cm, int mWeight_kg, int mAge, int mSex,
			int mLengthWalkSingleStep_cm, int mLengthRunSingleStep_cm) {
		super();
		this.height = mHeight_cm;
		this.weight = mWeight_kg;
		this.age = mAge;
		this.sex = mSex;
		this.walkStepLength = mLengthWalkSingleStep_cm;
		this.runStepLength = mLengthRunSingleStep_cm;

	}
	
	ArrayList<Byte> toPacket() {
		if (data == null)
			data = new ArrayList<Byte>();
		else
			data.clear();

		// Three-byte header, six user fields, then eight fixed bytes: 17 bytes in all. parsePacket
		// expects 18.
		data.add((byte) 0xAA);
		data.add((byte) 0x05);
		data.add((byte) 0x0E);
		// Each field keeps only its low 8 bits, so values must stay within 0-255; a height of 300
		// would go out as 44.
		data.add((byte) (height & 0xff));
		data.add((byte) (weight & 0xff));
		data.add((byte) (age & 0xff));
		data.add((byte) sex);
		data.add((byte) (walkStepLength & 0xff));
		data.add((byte) (runStepLength & 0xff));

		// Fixed bytes, sent unchanged whatever the user settings are.
		data.add((byte) 0x3C);
		data.add((byte) 0x32);
		data.add((byte) 0x01);
		data.add((byte) 0x17);
		data.add((byte) 0x70);

		data.add((byte) 0xff);
		data.add((byte) 0x0A);
		data.add((byte) 0x00);

		return data;
	}
	
	boolean parsePacket(ArrayList<Byte> data) {
		// Header bytes 0-2 are not checked. Only bytes 3-8 are read, each as an unsigned 0-255
		// value, and the caller's list becomes the buffer.
		if (data != null && data.size() == 18) {
			this.data = data;
			
			this.height = data.get(3) & 0xFF;
			this.weight = data.get(4) & 0xFF;
			this.age = data.get(5) & 0xFF;
			this.sex = data.get(6) & 0xFF;
			this.walkStepLength = data.get(7) & 0xFF;
			this.runStepLength = data.get(8) & 0xFF;
			// 还有一些未知数据
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取身高
	 * 
	 * @return 身高cm
	 */
	public int getmHeight_cm() {
		return height;
	}

	/**
	 * 设置身高
	 * 
	 * @param mHeight_cm
	 *            身高cm
	 */
	public void setmHeight_cm(int mHeight_cm) {
		this.height = mHeight_cm;
	}

	/**
	 * 获取体重
	 * 
	 * @return 体重kg
	 */
	public int getmWeight_kg() {
		return weight;
	}

	/**
	 * 设置体重
	 * 
	 * @param mWeight_kg
	 *            体重kg
	 */
	public void setmWeight_kg(int mWeight_kg) {
		this.weight = mWeight_kg;
	}

	/**
	 * 获取年龄
	 * 
	 * @return 年龄岁
	 */
	public int getmAge() {
		return age;
	}

	/**
	 * 设置年龄
	 * 
	 * @param mAge
	 *            年龄岁
	 */
	public void setmAge(int mAge) {
		this.age = mAge;
	}

	/**
	 * 获取性别
	 * 
	 * @return 男性：{@link #SEX_MALE}，女性：{@link #SEX_FEMALE}
	 */
	public int getmSex() {
		return sex;
	}

	/**
	 * 设置性别
	 * 
	 * @param mSex
	 *            男性：{@link #SEX_MALE}，女性：{@link #SEX_FEMALE}
	 */
	public void setmSex(int mSex) {
		this.sex = mSex;
	}

	/**
	 * 获取行走时两步的间距
	 * 
	 * @return 间距cm
	 */
	public int getmLengthWalkSingleStep_cm() {
		return walkStepLength;
	}

	/**
	 * 设置行走时两步的间距
	 * 
	 * @param mLengthWalkSingleStep_cm
	 *            间距cm
	 */
	public void setmLengthWalkSingleStep_cm(int mLengthWalkSingleStep_cm) {
		this.walkStepLength = mLengthWalkSingleStep_cm;
	}

	/**
	 * 获取赛跑时步的间距
	 * 
	 * @return 间距cm
	 */
	public int getmLengthRunSingleStep_cm() {
		return runStepLength;
	}

	/**
	 * 设置赛跑时步的间距
	 * 
	 * @param mLengthRunSingleStep_cm
	 *            间距cm
	 */
	public void setmLengthRunSingleStep_cm(int mLengthRunSingleStep_cm) {
		this.runStepLength = mLengthRunSingleStep_cm;
	}

}
