/*
 * Stand-in for the transit card in the band's secure element (part of the band stand-in, see
 * BandStandIn): it answers the APDUs the app sends through the band, SELECT 1001, READ BINARY of the
 * public file, GET BALANCE and READ RECORD of the transaction file, from the card's own data.
 */
package net.synevan.band;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransitCard {
	static final byte[] ATR = { 0x3B, 0x6C, 0x00, 0x00, 0x10, 0x10, 0x01, 0x59, 0x54, 0x43, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00 };
	public static final int NUMBER = 31087215;

	/** Balance in fen. */
	public int balance = 5230;
	/** Newest first: time yyyyMMddHHmmss, amount in fen, type (06 purchase, 02 load). */
	public final List<Object[]> records = new ArrayList<Object[]>(Arrays.asList(
			new Object[] { "20160318081230", 200, 0x06 },
			new Object[] { "20160317183005", 250, 0x06 },
			new Object[] { "20160317075512", 200, 0x06 },
			new Object[] { "20160316120000", 5000, 0x02 }));

	private boolean selected; // application 1001 chosen

	/** Public information file (SFI 15): issuer, app type, reserved, card number (least significant byte first), valid from, valid to, reserved. */
	private byte[] publicInfo() {
		return new byte[] { 0x51, (byte) 0x80, 0x01, 0x01, 0, 0, 0, 0, (byte) NUMBER, (byte) (NUMBER >> 8),
				(byte) (NUMBER >> 16), (byte) (NUMBER >> 24), 0x20, 0x15, 0x06, 0x01, 0x20, 0x25, 0x06, 0x01, 0, 0, 0, 0 };
	}

	byte[] apdu(byte[] c) {
		if (c.length < 4) {
			return sw(0x6700);
		}
		int cla = c[0] & 0xFF, ins = c[1] & 0xFF, p1 = c[2] & 0xFF, p2 = c[3] & 0xFF;
		if (cla == 0x00 && ins == 0xA4) {
			selected = p1 == 0x00 && c.length >= 7 && c[4] == 2 && c[5] == 0x10 && c[6] == 0x01;
			if (!selected) {
				return sw(0x6A82);
			}
			ByteArrayOutputStream fci = new ByteArrayOutputStream();
			byte[] pi = publicInfo();
			fci.write(new byte[] { 0x6F, (byte) (pi.length + 9), (byte) 0x84, 0x02, 0x10, 0x01, (byte) 0xA5, (byte) (pi.length + 3),
					(byte) 0x9F, 0x0C, (byte) pi.length }, 0, 11);
			fci.write(pi, 0, pi.length);
			return ok(fci.toByteArray());
		}
		if (!selected) {
			return sw(0x6985);
		}
		if (cla == 0x00 && ins == 0xB0 && p1 == 0x95) {
			return ok(publicInfo());
		}
		if (cla == 0x80 && ins == 0x5C && p2 == 0x02) {
			return ok(new byte[] { (byte) (balance >> 24), (byte) (balance >> 16), (byte) (balance >> 8), (byte) balance });
		}
		if (cla == 0x00 && ins == 0xB2 && p2 == 0xC4) {
			if (p1 < 1 || p1 > 10) {
				return sw(0x6A83);
			}
			byte[] r = new byte[23];
			Arrays.fill(r, (byte) 0xFF); // slots not yet written
			if (p1 <= records.size()) {
				Object[] rec = records.get(p1 - 1);
				int amount = (Integer) rec[1];
				Arrays.fill(r, (byte) 0);
				r[1] = (byte) (records.size() - p1 + 1); // transaction number
				r[5] = (byte) (amount >> 24);
				r[6] = (byte) (amount >> 16);
				r[7] = (byte) (amount >> 8);
				r[8] = (byte) amount;
				r[9] = (byte) (int) (Integer) rec[2];
				r[10] = 0x10;
				r[15] = 0x01; // terminal 10 00 00 00 00 01
				String t = (String) rec[0];
				for (int i = 0; i < 7; i++) {
					r[16 + i] = (byte) Integer.parseInt(t.substring(2 * i, 2 * i + 2), 16);
				}
			}
			return ok(r);
		}
		return sw(0x6D00);
	}

	void powerOn() {
		selected = false;
	}

	private static byte[] ok(byte[] data) {
		byte[] r = Arrays.copyOf(data, data.length + 2);
		r[data.length] = (byte) 0x90;
		return r;
	}

	private static byte[] sw(int sw) {
		return new byte[] { (byte) (sw >> 8), (byte) sw };
	}
}
