/*
 * A scanned device's name, address and signal strength, stamped with the wall-clock time of
 * creation. Callers update the rssi and the time when the device is seen again.
 */
package com.melnerio.gdbandlib.utils;

/**
 * 扫描到的蓝牙设备：名称、地址、信号强度，以及最后一次被扫描到的时间（毫秒）。
 */
public class GDBluetoothDevice {
	private String mName;
	private String mAddress;
	private int mRssi;
	private long mModTime;

	public GDBluetoothDevice(String name, String address, int rssi) {
		this.mName = name;
		this.mAddress = address;
		this.mRssi = rssi;
		this.mModTime = System.currentTimeMillis();
	}

	public String getmName() {
		return mName;
	}

	public String getmAddress() {
		return mAddress;
	}

	public int getmRssi() {
		return mRssi;
	}

	public void setmRssi(int mRssi) {
		this.mRssi = mRssi;
	}

	public long getmModTime() {
		return mModTime;
	}

	public void setmModTime(long mModTime) {
		this.mModTime = mModTime;
	}
}
