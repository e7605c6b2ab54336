/*
 * Builds fixed command byte frames for a card wallet and records which step was issued last. Each
 * frame method copies a constant byte array into a new ArrayList<Byte> and then writes the
 * matching Band_ code into type. The on/off methods instead store a Boolean flag and set type the
 * same way. Nothing is sent here and no call order is enforced: type and
 * GetTransactionRecord_Postion only reflect the latest call, and getType and
 * getTransactionRecord_Postion read them back.
 */
package net.synevan.bandcity;

import java.util.ArrayList;

import net.synevan.interfaces.GetEwalletInterface;

/*
 * 深圳地铁
 */
public class ShenZhen implements GetEwalletInterface {
	/**
	 * Flags set by SEON/SEOFF, ATR and PIN. They are boxed Booleans, so a null argument is stored
	 * as null and the getter returns null.
	 */
	private Boolean mSE = false;
	private Boolean mATR = false;
	private Boolean mPIN = false;

	/**
	 * Code of the last step taken. It starts at 0, equal to Band_default, and stays there until a
	 * step method or setType runs.
	 */
	private int type = 0;
	/**
	 * Step codes 0 to 9 that are copied into type. They have setters, so type receives whatever
	 * the field holds at call time: after setBand_Getbalance(42), Getbalance() sets type to 42.
	 */
	private int Band_default = 0;
	private int Band_SEON = 1;
	private int Band_SEOFF = 2;
	private int Band_ATR = 3;
	private int Band_SelectionApplication = 4;
	private int Band_Getbalance = 5;
	private int Band_GetTransactionRecord = 6;
	private int Band_CheckPIN = 7;
	private int Band_GetCardNumber = 8;
	private int Band_PIN = 9;
	/**
	 * Last accepted record number, from 1 to 10. A rejected request leaves this value and type
	 * unchanged.
	 */
	private int GetTransactionRecord_Postion = 0;

	@Override
	public void SEON(Boolean onoff) {
		setmSE(onoff);
		this.type = this.Band_SEON;
	}

	@Override
	public void SEOFF(Boolean onoff) {
		setmSE(onoff);
		this.type = this.Band_SEOFF;
	}

	@Override
	public void ATR(Boolean onoff) {
		setmATR(onoff);
		this.type = this.Band_ATR;
	}

	@Override
	public ArrayList<Byte> SelectionApplication() {
		ArrayList<Byte> data;
		byte[] b = { 0, (byte) 0xa4, 0, 0, 0x02, 0x10, 1 };

		data = new ArrayList<Byte>();
		for (final byte element : b)
			data.add(element);
		this.type = this.Band_SelectionApplication;
		return data;
	}

	@Override
	public ArrayList<Byte> Getbalance() {
		ArrayList<Byte> data;
		byte[] b = { (byte) 0x80, 0x5c, 0, 2, 4 };

		data = new ArrayList<Byte>();
		for (final byte element : b)
			data.add(element);
		this.type = this.Band_Getbalance;
		return data;
	}

	@Override
	public ArrayList<Byte> GetTransactionRecord(int postion) {
		ArrayList<Byte> data;
		// Only record numbers 1 to 10 build a frame. Any other value returns null without touching
		// type or the stored position, so the result must be checked for null.
		if (postion > 10)
			data = null;
		else if (postion <= 0)
			data = null;
		else {
			// 消费记录从第1-10条：指令:00 B2 [条数] C4
			byte[] bpostion = { 0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0a };
			byte[] b = { 0, (byte) 0xb2, 3, (byte) 0xc4, 0 };

			// bpostion[i] equals i, so the third byte is the record number itself; for postion 3
			// the frame is 00 B2 03 C4 00. Entry 0 is never read because 0 is rejected above.
			b[2] = bpostion[postion];
			this.GetTransactionRecord_Postion = postion;
			data = new ArrayList<Byte>();
			for (final byte element : b)
				data.add(element);
			this.type = this.Band_GetTransactionRecord;
		}

		return data;
	}

	@Override
	public ArrayList<Byte> CheckPIN() {
		ArrayList<Byte> data;
		byte[] b = { 0x00, 0x20, 0x00, 0x00, 0x03, 0x12, 0x34, 0x56 };

		data = new ArrayList<Byte>();
		for (final byte element : b)
			data.add(element);
		this.type = this.Band_CheckPIN;

		return data;
	}

	@Override
	public ArrayList<Byte> GetCardNumber() {
		ArrayList<Byte> data;
		byte[] b = { 0x00, (byte) 0xb0, (byte) 0x95, 0, 0, 0 };

		data = new ArrayList<Byte>();
		for (final byte element : b)
			data.add(element);
		this.type = this.Band_GetCardNumber;

		return data;
	}

	@Override
	public void PIN(Boolean onoff) {
		setmPIN(onoff);
		this.type = this.Band_PIN;
	}

	public Boolean getmSE() {
		return mSE;
	}

	public void setmSE(Boolean mSE) {
		this.mSE = mSE;
	}

	public Boolean getmATR() {
		return mATR;
	}

	public void setmATR(Boolean mATR) {
		this.mATR = mATR;
	}

	public Boolean getmPIN() {
		return mPIN;
	}

	public void setmPIN(Boolean mPIN) {
		this.mPIN = mPIN;
	}

	public int getType() {
		return type;
	}

	/**
	 * Lets type be set to any int, including values that match no Band_ code.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public int getTransactionRecord_Postion() {
		return GetTransactionRecord_Postion;
	}

	public void setTransactionRecord_Postion(int getTransactionRecord_Postion) {
		GetTransactionRecord_Postion = getTransactionRecord_Postion;
	}

	public int getBand_default() {
		return Band_default;
	}

	public void setBand_default(int band_default) {
		Band_default = band_default;
	}

	public int getBand_SEON() {
		return Band_SEON;
	}

	public void setBand_SEON(int band_SEON) {
		Band_SEON = band_SEON;
	}

	public int getBand_SEOFF() {
		return Band_SEOFF;
	}

	public void setBand_SEOFF(int band_SEOFF) {
		Band_SEOFF = band_SEOFF;
	}

	public int getBand_ATR() {
		return Band_ATR;
	}

	public void setBand_ATR(int band_ATR) {
		Band_ATR = band_ATR;
	}

	public int getBand_SelectionApplication() {
		return Band_SelectionApplication;
	}

	public void setBand_SelectionApplication(int band_SelectionApplication) {
		Band_SelectionApplication = band_SelectionApplication;
	}

	public int getBand_Getbalance() {
		return Band_Getbalance;
	}

	public void setBand_Getbalance(int band_Getbalance) {
		Band_Getbalance = band_Getbalance;
	}

	public int getBand_GetTransactionRecord() {
		return Band_GetTransactionRecord;
	}

	public void setBand_GetTransactionRecord(int band_GetTransactionRecord) {
		Band_GetTransactionRecord = band_GetTransactionRecord;
	}

	public int getBand_CheckPIN() {
		return Band_CheckPIN;
	}

	public void setBand_CheckPIN(int band_CheckPIN) {
		Band_CheckPIN = band_CheckPIN;
	}

	public int getBand_GetCardNumber() {
		return Band_GetCardNumber;
	}

	public void setBand_GetCardNumber(int band_GetCardNumber) {
		Band_GetCardNumber = band_GetCardNumber;
	}

	public int getBand_PIN() {
		return Band_PIN;
	}

	public void setBand_PIN(int band_PIN) {
		Band_PIN = band_PIN;
	}

}
