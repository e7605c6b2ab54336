/*
 * Stand-in for the E充 band, the BLE wristband the app pairs with (no such device here). It runs on
 * Robolectric's Bluetooth shadows: it advertises on LE scans, offers the GATT service the band SDK
 * looks for, reads the command frames the SDK writes and answers each once, from its own state.
 * Tests call BandStandIn.install() before the activity that talks to the band starts.
 */
package net.synevan.band;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class BandStandIn {
	public static final String NAME = "UPWEAR8A31";
	public static final String ADDRESS = "C8:0F:10:8A:31:5E";
	public static final int RSSI = -58;
	static final UUID SERVICE = UUID.fromString("48eb9001-f352-5fa0-9b06-8fcaa22602cf");
	static final UUID WRITE = UUID.fromString("48eb9002-f352-5fa0-9b06-8fcaa22602cf");
	static final UUID NOTIFY = UUID.fromString("48eb9003-f352-5fa0-9b06-8fcaa22602cf");
	static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private static BandStandIn current;

	/** false: the band is out of reach and every connection attempt fails. */
	volatile boolean connectable = true;
	/** How many more command frames the band answers; past that it hears them and stays silent, as when it drops out of reach mid-command. */
	volatile int answersLeft = Integer.MAX_VALUE;

	// What the band holds. Times are the band's own clock, kept as BCD-free numbers.
	int[] clock = { 2000, 1, 1, 0, 0, 0 }; // year month day hour minute second, as set
	int weekday = 5; // Monday = 0 ... Sunday = 6
	private long clockSetAt = System.nanoTime();
	boolean timeLost = true;
	/** height cm, weight kg, age, sex (1 male 2 female), walk step cm, run step cm, then 8 fixed bytes */
	final byte[] user = { (byte) 165, 55, 30, 1, 68, 85, 0x3C, 0x32, 0x01, 0x17, 0x70, (byte) 0xFF, 0x0A, 0x00 };
	/** sport start, sport end (BCD hours), interval, sport weekdays, sport on (0x7F), sleep hour, sleep minute (BCD), 0, sleep weekdays, 0, sleep on */
	final byte[] alarms = { 0x09, 0x18, 60, 0x7F, 0x00, 0x07, 0x30, 0x00, 0x1F, 0x00, 0x00 };
	int battery = 86;
	int callSms = 0; // 0 both off, 1 both on, 2 call only, 3 sms only
	int steps = 2310;
	int heat = 92; // kcal
	final List<byte[]> history = new ArrayList<byte[]>(); // 6-byte blocks, as the data pages carry them
	String ringing; // number or name shown for a ringing call
	int missedCalls;
	int unreadSms;
	String smsFrom;
	final TransitCard card = new TransitCard();
	boolean sePowered = false;
	final List<String> log = new ArrayList<String>(); // every command answered, as "cmd info"

	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notifyChar;
	private boolean notifying;
	private final ByteArrayOutputStream rx = new ByteArrayOutputStream();
	private boolean inFrame;
	private Thread advertiser;

	/** Gives the phone Bluetooth LE, switched on, grants the app its Bluetooth permissions, and puts the band in range. */
	public static BandStandIn install() {
		uninstall();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BandStandIn band = new BandStandIn();
		band.start(adapter);
		current = band;
		return band;
	}

	/** Takes the band out of reach for good: it stops advertising. */
	public static void uninstall() {
		if (current != null) {
			current.advertiser.interrupt();
			current = null;
		}
	}

	private void start(final BluetoothAdapter adapter) {
		fillHistory();
		final BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
		ShadowBluetoothDevice shadowDevice = shadowOf(device);
		shadowDevice.setName(NAME);
		shadowDevice.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt g) {
				connect(g);
			}
		});
		final ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
		final byte[] record = scanRecord();
		advertiser = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					List<BluetoothAdapter.LeScanCallback> scanners;
					try {
						scanners = new ArrayList<BluetoothAdapter.LeScanCallback>(shadowAdapter.getLeScanCallbacks());
					} catch (ConcurrentModificationException e) {
						continue;
					}
					for (BluetoothAdapter.LeScanCallback s : scanners) {
						s.onLeScan(device, RSSI, record);
					}
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "band-advertiser");
		advertiser.setDaemon(true);
		advertiser.start();
	}

	/** Flags, the complete local name, and the 128-bit service UUID list (type 0x06), least significant byte first. */
	private static byte[] scanRecord() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { 0x02, 0x01, 0x06 }, 0, 3);
		out.write(NAME.length() + 1);
		out.write(0x09);
		out.write(NAME.getBytes(), 0, NAME.length());
		out.write(0x11);
		out.write(0x06);
		long lsb = SERVICE.getLeastSignificantBits(), msb = SERVICE.getMostSignificantBits();
		for (int i = 0; i < 8; i++) {
			out.write((int) (lsb >>> (8 * i)));
		}
		for (int i = 0; i < 8; i++) {
			out.write((int) (msb >>> (8 * i)));
		}
		return Arrays.copyOf(out.toByteArray(), 62); // the rest of advertising and scan response is zero
	}

	/** Connects after connectGatt has returned, as a real link does, or fails when out of reach. */
	private void connect(final BluetoothGatt g) {
		final ShadowBluetoothGatt shadowGatt = shadowOf(g);
		final BluetoothGattCallback appCallback = shadowGatt.getGattCallback();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
				if (!connectable) {
					appCallback.onConnectionStateChange(g, 133, BluetoothProfile.STATE_DISCONNECTED);
					return;
				}
				synchronized (BandStandIn.this) {
					gatt = g;
					app = appCallback;
					notifying = false;
					rx.reset();
					inFrame = false;
				}
				BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
				BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
						BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
				notifyChar = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
						BluetoothGattCharacteristic.PERMISSION_READ);
				notifyChar.addDescriptor(new BluetoothGattDescriptor(CCC,
						BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
				service.addCharacteristic(write);
				service.addCharacteristic(notifyChar);
				shadowGatt.addDiscoverableService(service);
				shadowGatt.allowCharacteristicNotification(notifyChar);
				shadowGatt.setGattCallback(new Link(appCallback));
				shadowGatt.notifyConnection(ADDRESS);
			}
		}, "band-link").start();
	}

	/** Sits between the shadow GATT and the app's callback, to see every chunk and descriptor the app writes. */
	private class Link extends BluetoothGattCallback {
		private final BluetoothGattCallback to;

		Link(BluetoothGattCallback to) {
			this.to = to;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				synchronized (BandStandIn.this) {
					notifying = false;
					sePowered = false;
					gatt = null;
				}
			}
			to.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			to.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			synchronized (BandStandIn.this) {
				notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			}
			to.onDescriptorWrite(g, d, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			byte[] frame = c.getUuid().equals(WRITE) ? collect(c.getValue()) : null;
			to.onCharacteristicWrite(g, c, status);
			if (frame != null && answersLeft-- > 0) {
				answer(frame);
			}
		}
	}

	/** Adds one written chunk; returns the unescaped frame once its closing C0 has come. */
	private synchronized byte[] collect(byte[] chunk) {
		for (byte b : chunk) {
			if (b == (byte) 0xC0) {
				if (inFrame && rx.size() > 0) {
					byte[] f = rx.toByteArray();
					rx.reset();
					inFrame = false;
					return unescape(f);
				}
				inFrame = true;
				rx.reset();
			} else if (inFrame) {
				rx.write(b);
			}
		}
		return null;
	}

	static byte[] unescape(byte[] in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i++) {
			if (in[i] == (byte) 0xDB && i + 1 < in.length) {
				out.write(in[++i] == (byte) 0xDC ? 0xC0 : 0xDB);
			} else {
				out.write(in[i]);
			}
		}
		return out.toByteArray();
	}

	static byte[] escape(byte[] in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0xC0);
		for (byte b : in) {
			if (b == (byte) 0xC0) {
				out.write(0xDB);
				out.write(0xDC);
			} else if (b == (byte) 0xDB) {
				out.write(0xDB);
				out.write(0xDD);
			} else {
				out.write(b);
			}
		}
		out.write(0xC0);
		return out.toByteArray();
	}

	/**
	 * A frame: work type, reserved, sequence H/L, command H/L, length H/L, info, LRC (XOR of the rest).
	 * The answer has the same layout, the status (00 00 = done) in place of the command, and goes back
	 * escaped, in 20-byte notifications.
	 */
	private void answer(byte[] f) {
		byte[] status = { 0x00, 0x00 };
		byte[] info = null;
		int len = f.length >= 9 ? ((f[6] & 0xFF) << 8) | (f[7] & 0xFF) : -1;
		if (len != f.length - 9 || lrc(f.clone())[f.length - 1] != f[f.length - 1]) {
			status = new byte[] { (byte) 0xFF, (byte) 0xFF };
		} else {
			byte[] in = Arrays.copyOfRange(f, 8, 8 + len);
			int cmd = ((f[4] & 0xFF) << 8) | (f[5] & 0xFF);
			synchronized (this) {
				log.add(String.format("%04X %s", cmd, hex(in)));
				byte[] out = command(cmd, in);
				if (out == null) {
					status = new byte[] { 0x6F, 0x00 };
				} else if (out.length > 0) {
					info = out;
				}
			}
		}
		int n = info == null ? 0 : info.length;
		byte[] r = new byte[9 + n];
		r[0] = 0x01;
		r[2] = f.length > 3 ? f[2] : 0;
		r[3] = f.length > 3 ? f[3] : 0;
		r[4] = status[0];
		r[5] = status[1];
		r[6] = (byte) (n >> 8);
		r[7] = (byte) n;
		if (n > 0) {
			System.arraycopy(info, 0, r, 8, n);
		}
		byte[] wire = escape(lrc(r));
		BluetoothGatt g;
		BluetoothGattCallback to;
		synchronized (this) {
			if (!notifying || gatt == null) {
				return;
			}
			g = gatt;
			to = app;
		}
		for (int i = 0; i < wire.length; i += 20) {
			notifyChar.setValue(Arrays.copyOfRange(wire, i, Math.min(wire.length, i + 20)));
			to.onCharacteristicChanged(g, notifyChar);
		}
	}

	/** The answer's info (empty for none), or null when the band cannot do it. */
	private byte[] command(int cmd, byte[] in) {
		switch (cmd) {
		case 0x0005: // bind: 02, six PIN digits, 16-digit code
			if (in.length != 23 || in[0] != 0x02) {
				return null;
			}
			return new byte[0];
		case 0x0004:
			return band(in);
		case 0x0102:
			sePowered = true;
			card.powerOn();
			return new byte[] { 0x00, 0x01 };
		case 0x0101:
			sePowered = false;
			return new byte[0];
		case 0x0103:
			return sePowered ? TransitCard.ATR.clone() : null;
		case 0x0104:
			return sePowered ? card.apdu(in) : null;
		default:
			return null;
		}
	}

	private byte[] band(byte[] in) {
		if (in.length >= 2 && (in[0] & 0xFF) == 0xAA) {
			if (sum(in.clone())[in.length - 1] != in[in.length - 1]) {
				return null;
			}
			return aa(in[1] & 0xFF, Arrays.copyOfRange(in, 3, in.length - 1));
		}
		int op = in.length >= 2 ? ((in[0] & 0xFF) << 8) | (in[1] & 0xFF) : 0;
		switch (op) {
		case 0x5001: // live steps and heat; the wearer keeps walking
			steps += 137;
			heat = steps / 25;
			return new byte[] { 0x50, 0x01, (byte) steps, (byte) (steps >> 8), (byte) (steps >> 16), (byte) (steps >> 24),
					(byte) heat, (byte) (heat >> 8), (byte) (heat >> 16), (byte) (heat >> 24), 0 };
		case 0x3A87:
			return new byte[] { 0x3A, (byte) 0x87, (byte) callSms };
		case 0x3A07:
			callSms = in[2];
			return new byte[] { 0x3A, 0x07, (byte) callSms };
		case 0xDFB6: // update mode
			return new byte[0];
		}
		if ((in[0] & 0xFF) == 0xBB && in.length >= 5) {
			return notice(in);
		}
		return null;
	}

	/** BB 00 00 kind n [format len text]: a new call or SMS to show; BB 02 00 kind n: counts only. */
	private byte[] notice(byte[] in) {
		int kind = in[3];
		int n = in[4] & 0xFF;
		String shown = null;
		if (in.length > 6) {
			int len = in[6] & 0xFF;
			shown = in[5] == 1 ? new String(in, 7, len) : "[" + len + " bytes of name]";
		}
		if (kind == 1) {
			ringing = in[1] == 0 ? shown : null;
		} else if (kind == 2) {
			missedCalls = n;
		} else if (kind == 4) {
			unreadSms = n;
			if (in[1] == 0) {
				smsFrom = shown;
			}
		}
		return new byte[0];
	}

	private byte[] aa(int op, byte[] d) {
		switch (op) {
		case 0x02: // version: device type, major, minor
			return reply(0x82, 1, 3, 7);
		case 0x05: // set user
			System.arraycopy(d, 0, user, 0, user.length);
			return reply(0x85, user);
		case 0x07:
			return reply(0x87, user);
		case 0x06: // set band info; alert flags and battery are the band's own
			System.arraycopy(d, 0, alarms, 0, alarms.length);
			return reply(0x86, bandInfo());
		case 0x08:
			return reply(0x88, bandInfo());
		case 0x0A: // set time, BCD, weekday Monday = 0
			for (int i = 0; i < 7; i++) {
				int v = bcd(d[i]);
				if (v < 0 || (i == 6 && v > 6)) {
					return reply(0x8A); // refused: no time set
				}
			}
			clock = new int[] { 2000 + bcd(d[0]), bcd(d[1]), bcd(d[2]), bcd(d[3]), bcd(d[4]), bcd(d[5]) };
			weekday = bcd(d[6]);
			clockSetAt = System.nanoTime();
			timeLost = false;
			return reply(0x8A, d);
		case 0x0B: {
			Calendar c = now();
			return reply(0x8B, toBcd(c.get(Calendar.YEAR) % 100), toBcd(c.get(Calendar.MONTH) + 1),
					toBcd(c.get(Calendar.DAY_OF_MONTH)), toBcd(c.get(Calendar.HOUR_OF_DAY)), toBcd(c.get(Calendar.MINUTE)),
					toBcd(c.get(Calendar.SECOND)), weekday);
		}
		case 0x0C: // summary: how many data pages
			int pages = (history.size() + PAGE - 1) / PAGE;
			return reply(0x8C, 0, pages >> 8, pages);
		case 0x11: { // data page by index
			int index = ((d[0] & 0xFF) << 8) | (d[1] & 0xFF);
			int from = index * PAGE;
			if (from >= history.size()) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = from; i < Math.min(history.size(), from + PAGE); i++) {
				out.write(history.get(i), 0, 6);
			}
			byte[] page = out.toByteArray();
			byte[] r = new byte[page.length + 4];
			r[0] = (byte) 0xAA;
			r[1] = (byte) 0x91;
			r[2] = 12; // twice the 6-byte block
			System.arraycopy(page, 0, r, 3, page.length);
			return sum(r);
		}
		case 0x14: // clear the stored data
			history.clear();
			return reply(0x94);
		default:
			return null;
		}
	}

	private static final int PAGE = 8; // blocks a data page carries

	private byte[] bandInfo() {
		byte[] b = Arrays.copyOf(alarms, 13);
		b[11] = (byte) ((timeLost ? 0x02 : 0) | (battery < 20 ? 0x04 : 0));
		b[12] = (byte) battery;
		return b;
	}

	private static byte[] reply(int op, int... d) {
		byte[] b = new byte[d.length];
		for (int i = 0; i < d.length; i++) {
			b[i] = (byte) d[i];
		}
		return reply(op, b);
	}

	/** AA op len data checksum, the checksum being the low byte of the sum of the bytes before it. */
	private static byte[] reply(int op, byte[] d) {
		byte[] r = new byte[d.length + 4];
		r[0] = (byte) 0xAA;
		r[1] = (byte) op;
		r[2] = (byte) d.length;
		System.arraycopy(d, 0, r, 3, d.length);
		return sum(r);
	}

	/** Puts the XOR of all other bytes into the last one. */
	private static byte[] lrc(byte[] r) {
		r[r.length - 1] = 0;
		for (int i = 0; i < r.length - 1; i++) {
			r[r.length - 1] ^= r[i];
		}
		return r;
	}

	private static byte[] sum(byte[] r) {
		int s = 0;
		for (int i = 0; i < r.length - 1; i++) {
			s += r[i] & 0xFF;
		}
		r[r.length - 1] = (byte) s;
		return r;
	}

	/** The band's clock now: as set, plus the time since. */
	Calendar now() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(clock[0], clock[1] - 1, clock[2], clock[3], clock[4], clock[5]);
		c.add(Calendar.MILLISECOND, (int) ((System.nanoTime() - clockSetAt) / 1000000));
		return c;
	}

	static int bcd(byte b) {
		int hi = (b >> 4) & 0x0F, lo = b & 0x0F;
		return hi > 9 || lo > 9 ? -1 : hi * 10 + lo;
	}

	static int toBcd(int v) {
		return ((v / 10) << 4) | (v % 10);
	}

	/** Today's walk from 08:00 in 10-minute blocks, and last night's sleep from 22:00 in 200-second samples. */
	private void fillHistory() {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 8);
		day.set(Calendar.MINUTE, 0);
		history.add(head(0xFE));
		history.add(date(day));
		int[] walk = { 820, 1140, 310, 1560, 95, 600 };
		for (int s : walk) {
			history.add(block(s, s * 4 / 10, s * 6 / 10)); // heat in 0.1 kcal, distance in m
		}
		day.add(Calendar.DAY_OF_MONTH, -1);
		day.set(Calendar.HOUR_OF_DAY, 22);
		history.add(head(0xFD));
		history.add(date(day));
		int[] motion = new int[171]; // 22:00 to 07:30
		for (int i = 0; i < motion.length; i++) {
			int min = i * 200 / 60; // minutes since 22:00
			if (min < 30) {
				motion[i] = 700; // awake in bed
			} else if (min < 34) {
				motion[i] = 400; // dozing off
			} else if (min >= 300 && min < 304) {
				motion[i] = 1200; // turns over at 03:00
			} else if (min >= 540 && min < 544) {
				motion[i] = 1500; // gets up at 07:00
			} else if (min >= 544) {
				motion[i] = 800;
			} else {
				motion[i] = (min - 34) % 90 < 60 ? 150 : 400; // an hour deep, half an hour light
			}
		}
		for (int i = 0; i < motion.length; i += 3) {
			history.add(block(motion[i], motion[i + 1], motion[i + 2]));
		}
	}

	private static byte[] head(int b) {
		byte[] h = new byte[6];
		Arrays.fill(h, (byte) b);
		return h;
	}

	private static byte[] date(Calendar c) {
		return new byte[] { 0x20, (byte) toBcd(c.get(Calendar.YEAR) % 100), (byte) toBcd(c.get(Calendar.MONTH) + 1),
				(byte) toBcd(c.get(Calendar.DAY_OF_MONTH)), (byte) toBcd(c.get(Calendar.HOUR_OF_DAY)),
				(byte) toBcd(c.get(Calendar.MINUTE)) };
	}

	private static byte[] block(int a, int b, int c) {
		return new byte[] { (byte) (a >> 8), (byte) a, (byte) (b >> 8), (byte) b, (byte) (c >> 8), (byte) c };
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x));
		}
		return sb.toString();
	}
}
