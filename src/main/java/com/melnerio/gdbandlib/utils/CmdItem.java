/*
 * Holds the fields of one command frame and serialises them with makeData into mData, in field
 * order, ending with an XOR check byte. Callers set the header bytes and give the payload through
 * setInfo so the length bytes match, then call makeData before getmData. getmData returns null
 * until makeData has run, and any later field change needs another makeData call to show in the
 * frame. No escaping or delimiting is done here.
 */
package com.melnerio.gdbandlib.utils;

import java.util.ArrayList;

/**
 * 指令帧（转义前）：
 * 工作类型(1) 保留(1) 序号SSC高/低(2) 命令高/低(2，应答中为状态，00 00为成功) 信息长度高/低(2) 信息(n) LRC(1)。
 * LRC为其前所有字节的异或。发送时整帧再做C0/DB转义并以C0首尾定界。
 */
public class CmdItem {
	private byte workType;
	private byte retainByte;
	private byte SSC_H;
	private byte SSC_L;
	private byte CMD_H;
	private byte CMD_L;
	private byte CMD_LenH;
	private byte CMD_LenL;
	/**
	 * Payload; null means the frame carries no info.
	 */
	private byte[] CMD_Info;
	private byte LRC;
	/**
	 * The frame last built by makeData.
	 */
	private byte[] mData;

	public void setWorkType(byte workType) {
		this.workType = workType;
	}

	public void setRetainByte(byte retainByte) {
		this.retainByte = retainByte;
	}

	public byte getSSC_H() {
		return SSC_H;
	}

	public void setSSC_H(byte SSC_H) {
		this.SSC_H = SSC_H;
	}

	public byte getSSC_L() {
		return SSC_L;
	}

	public void setSSC_L(byte SSC_L) {
		this.SSC_L = SSC_L;
	}

	public byte getCMD_H() {
		return CMD_H;
	}

	public void setCMD_H(byte CMD_H) {
		this.CMD_H = CMD_H;
	}

	public byte getCMD_L() {
		return CMD_L;
	}

	public void setCMD_L(byte CMD_L) {
		this.CMD_L = CMD_L;
	}

	public void setCMD_LenH(byte CMD_LenH) {
		this.CMD_LenH = CMD_LenH;
	}

	public void setCMD_LenL(byte CMD_LenL) {
		this.CMD_LenL = CMD_LenL;
	}

	public byte[] getCMD_Info() {
		return CMD_Info;
	}

	/**
	 * Unlike setInfo, this leaves CMD_LenH and CMD_LenL unchanged.
	 */
	public void setCMD_Info(byte[] CMD_Info) {
		this.CMD_Info = CMD_Info;
	}

	public void setLRC(byte LRC) {
		this.LRC = LRC;
	}

	/**
	 * 设置信息，长度随之设置
	 */
	public void setInfo(ArrayList<Byte> info) {
		int len = info.size();
		CMD_Info = new byte[len];
		for (int i = 0; i < len; i++) {
			// Unboxing a null element throws NullPointerException.
			CMD_Info[i] = info.get(i);
		}
		// Big-endian length, so 300 gives 0x01 then 0x2C. Lengths above 65535 lose their high
		// bits.
		CMD_LenH = (byte) ((len >> 8) & 0xFF);
		CMD_LenL = (byte) (len & 0xFF);
	}

	/**
	 * 信息；无信息时为null
	 */
	public ArrayList<Byte> getInfo() {
		if (CMD_Info == null) {
			return null;
		}
		// A fresh copy each call, so editing it does not change the frame.
		ArrayList<Byte> info = new ArrayList<Byte>();
		for (byte b : CMD_Info) {
			info.add(b);
		}
		return info;
	}

	/**
	 * 组帧并计算LRC
	 */
	public void makeData() {
		int infoLen = CMD_Info == null ? 0 : CMD_Info.length;
		// 8 header bytes, then the info, then 1 LRC byte; with no info the frame is 9 bytes.
		mData = new byte[9 + infoLen];
		mData[0] = workType;
		mData[1] = retainByte;
		mData[2] = SSC_H;
		mData[3] = SSC_L;
		mData[4] = CMD_H;
		mData[5] = CMD_L;
		mData[6] = CMD_LenH;
		mData[7] = CMD_LenL;
		if (infoLen > 0) {
			System.arraycopy(CMD_Info, 0, mData, 8, infoLen);
		}
		byte lrc = 0;
		// XOR of every byte except the last slot; for example, bytes 01 02 03 give 00.
		for (int i = 0; i < mData.length - 1; i++) {
			lrc ^= mData[i];
		}
		// Overwrites any value given to setLRC.
		LRC = lrc;
		mData[mData.length - 1] = LRC;
	}

	public byte[] getmData() {
		return mData;
	}
}
