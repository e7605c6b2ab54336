/*
 * Static wrappers over android.util.Log, plus helpers that format byte data as spaced, uppercase
 * hex text for log lines.
 */
package com.melnerio.gdbandlib.tools;

import android.util.Log;

import java.util.List;

/**
 * 日志工具
 */
public class LogTool {

	public static void LogD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void LogI(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void LogE(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void LogE(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

	/**
	 * 字节转十六进制文字，如 "Recv = C0 01 00 "；null 时为 "Recv = null"
	 */
	public static String LogBytes2Hex(byte[] bytes, String name) {
		// A null array yields "name = null" instead of throwing, and an empty one yields just
		// "name = ".
		if (bytes == null)
			return name + " = null";
		StringBuilder sb = new StringBuilder(name + " = ");
		for (byte b : bytes)
			sb.append(String.format("%02X ", b));
		return sb.toString();
	}

	public static String LogBytes2Hex(List<Byte> bytes, String name) {
		if (bytes == null)
			return name + " = null";
		StringBuilder sb = new StringBuilder(name + " = ");
		for (Byte b : bytes)
			sb.append(String.format("%02X ", b));
		return sb.toString();
	}
}
