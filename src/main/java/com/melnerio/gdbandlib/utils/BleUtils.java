/*
 * Turns a GATT characteristic's property bitmask into readable text. Each set flag adds one label,
 * in the fixed order of these checks, and the labels are joined by "|".
 */
package com.melnerio.gdbandlib.utils;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * 蓝牙工具
 */
public class BleUtils {

	/**
	 * 特征值属性转文字，如 "READ|NOTIFY"
	 */
	public static String getCharPropertie(int property) {
		StringBuilder sb = new StringBuilder();
		if ((property & BluetoothGattCharacteristic.PROPERTY_BROADCAST) != 0)
			sb.append("BROADCAST|");
		if ((property & BluetoothGattCharacteristic.PROPERTY_READ) != 0)
			sb.append("READ|");
		if ((property & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0)
			sb.append("WRITE_NO_RESPONSE|");
		// PROPERTY_WRITE is labelled WRITE_WITH_RESPONSE to set it apart from the no-response flag
		// above.
		if ((property & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0)
			sb.append("WRITE_WITH_RESPONSE|");
		if ((property & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
			sb.append("NOTIFY|");
		if ((property & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0)
			sb.append("INDICATE|");
		if ((property & BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE) != 0)
			sb.append("SIGNED_WRITE|");
		if ((property & BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS) != 0)
			sb.append("EXTENDED_PROPS|");
		// Drops the trailing "|". For example, READ plus NOTIFY gives "READ|NOTIFY", while a mask
		// of 0 gives an empty string.
		if (sb.length() > 0)
			sb.setLength(sb.length() - 1);
		return sb.toString();
	}
}
