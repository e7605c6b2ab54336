/*
 * Carries a scanned band's name, address, modtime and signal strength inside a Bundle by writing
 * its four fields to a Parcel and reading them back in the same order.
 */
package net.synevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A band found by a scan, as aty_Main hands it to the device list in a Bundle.
 */
public class BluetoothDevice implements Parcelable {
	public String name;
	public String address;
	public long modtime;
	public int rssi;

	public BluetoothDevice() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
	 * the other mixes up the values.
	 */
	protected BluetoothDevice(Parcel in) {
		name = in.readString();
		address = in.readString();
		modtime = in.readLong();
		rssi = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(address);
		dest.writeLong(modtime);
		dest.writeInt(rssi);
	}

	@Override
	public int describeContents() {
		// Zero, because the object holds no file descriptors.
		return 0;
	}

	public static final Creator<BluetoothDevice> CREATOR = new Creator<BluetoothDevice>() {
		@Override
		public BluetoothDevice createFromParcel(Parcel in) {
			return new BluetoothDevice(in);
		}

		@Override
		public BluetoothDevice[] newArray(int size) {
			return new BluetoothDevice[size];
		}
	};
}
