/*
 * Drives a Bluetooth LE wristband through one GATT link. The class scans for devices, connects,
 * finds a write characteristic and a notify characteristic, then exchanges command and reply
 * frames with the band. Each outgoing command is a CmdItem header plus an info payload, escaped
 * between 0xC0 delimiters and cut into 20-byte writes; onCharacteristicWrite releases those writes
 * one at a time. Incoming notifications are joined on a single-thread executor into recvPacket,
 * which the calling thread polls in receiveCommand. connState moves from 0 to 2 in connect, to 3
 * in onServicesDiscovered and to 4 in sendAuthCode, and most commands then use the last reply's
 * sequence number plus one.
 */
package com.melnerio.gdbandlib;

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
import android.text.format.Time;
import android.util.Log;

import com.melnerio.gdbandlib.tools.Dots16;
import com.melnerio.gdbandlib.tools.LogTool;
import com.melnerio.gdbandlib.utils.BleUtils;
import com.melnerio.gdbandlib.utils.CmdItem;
import com.melnerio.gdbandlib.utils.GDBluetoothDevice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public class GDBandCore {
	private static final String TAG = "GDBandCore";

	/**
	 * The single shared instance that getInstance creates. Its context comes from the first caller
	 * only.
	 */
	private static GDBandCore instance = null;

	private static final String GD_SERV_UUID = "48eb9001-f352-5fa0-9b06-8fcaa22602cf";
	static final byte[] SERVICE_GEN_KEY = { 0x48, (byte) 0xEB, (byte) 0x90, 0x01, (byte) 0xF3, 0x52, 0x5F, (byte) 0xA0, (byte) 0x9B, 0x06,
			(byte) 0x8F, (byte) 0xCA, (byte) 0xA2, 0x26, 0x02, (byte) 0xCF };
	static final UUID SERVICE_UUID = UUID.fromString(GD_SERV_UUID);

	/**
	 * The standard client characteristic configuration descriptor. onServicesDiscovered writes the
	 * notify or indicate enable value into it, so the band pushes changes of the notify
	 * characteristic.
	 */
	static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final String GD_CHAR_WRITE_UUID = "48eb9002-f352-5fa0-9b06-8fcaa22602cf";
	/**
	 * The characteristic that sendBytes writes command pieces to. onServicesDiscovered finds it by
	 * UUID in any discovered service.
	 */
	static final UUID WRITE_UUID = UUID.fromString(GD_CHAR_WRITE_UUID);
	private static final String GD_CHAR_NOTIFY_UUID = "48eb9003-f352-5fa0-9b06-8fcaa22602cf";
	/**
	 * The characteristic whose changes carry reply fragments into onCharacteristicChanged.
	 */
	static final UUID NOTIFY_UUID = UUID.fromString(GD_CHAR_NOTIFY_UUID);

	/**
	 * Application context from the first getInstance call. It is used to open the GATT connection
	 * and to draw name bitmaps in buildNameBitmap.
	 */
	private Context context;

	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * The caller's scan callback. ScanTask passes it to stopLeScan and startLeScan on every
	 * restart cycle.
	 */
	private BluetoothAdapter.LeScanCallback scanCallback;

	/**
	 * GATT handle from the latest connect call. It stays null until then, and disconnect returns
	 * false while it is null.
	 */
	private BluetoothGatt bluetoothGatt;
	private BluetoothGattCallback gattCallback;
	/**
	 * The write characteristic located during service discovery. sendBytes refuses to send while
	 * it is null.
	 */
	private BluetoothGattCharacteristic sendCharacteristic;

	/**
	 * connect clears both flags, and onServicesDiscovered sets each one when it finds the matching
	 * characteristic. sendBytes needs writeReady and receiveCommand needs notifyReady.
	 */
	private boolean notifyReady = false;
	private boolean writeReady = false;

	private GDBandCache cache;
	private GDBandCallback callback;

	private ReentrantLock cmdListLock;
	private ArrayList<CmdItem> pendingCmds;
	private ReentrantLock packetLock;
	/**
	 * Holds the 20-byte pieces of the current send that come after the first piece. sendBytes
	 * fills it, onCharacteristicWrite drains it and a dropped authenticated link clears it, each
	 * time under packetLock.
	 */
	private ArrayList<byte[]> pendingPackets;
	private ReentrantLock writeLock;
	private ReentrantLock cmdLock;
	/**
	 * The last reply parsed by receiveCommand, whatever its result code. Its sequence number plus
	 * one becomes the sequence of most following commands. setSwitch can overwrite its sequence or
	 * set it to null.
	 */
	private CmdItem lastCmd;

	private ReentrantLock dataLock;
	/**
	 * Results of the last completed data sync. parseDataPage rebuilds them under dataLock and
	 * requestDataPage hands them to onDataSynced.
	 */
	private ArrayList<GDSleepData> sleepData;
	private ArrayList<GDSportsData> sportsData;

	/**
	 * Single-thread executor that runs onPacketReceived. Because of it, fragments are appended in
	 * arrival order and never by two threads at once.
	 */
	private ExecutorService executor;

	private boolean switchState = false;
	private int connState = 0; // 0=disconnected, 2=connecting, 3=connected,
								// 4=authenticated

	private int retryCount = 0;

	private Thread scanThread = null;
	private ScanTask scanTask = null;
	private ReentrantLock scanLock = null;

	/**
	 * Set by onCharacteristicWrite when an acknowledged write finds no queued piece. sendBytes
	 * waits on this flag and returns it.
	 */
	private volatile boolean lastPacketSent = false;
	/**
	 * Set on every successful write. sendBytes uses it to restart its 3-second timeout, so a long
	 * multi-piece send is not cut off while pieces keep being acknowledged.
	 */
	private volatile boolean writeAck = false;

	/**
	 * The complete unescaped reply. onPacketReceived writes it on the executor thread, and
	 * receiveCommand reads it on the caller's thread and then resets it to null, which is why the
	 * field is volatile.
	 */
	private volatile byte[] recvPacket = null;
	/**
	 * Escaped bytes collected since the last fragment that started with 0xC0. receiveCommand
	 * resets it together with recvPacket.
	 */
	private volatile byte[] recvBuffer = null;

	private boolean pendingSwitch = false;

	/**
	 * packetIndex counts the data pages requested so far. totalPackets comes from the summary
	 * reply. remainingPackets counts down in parseDataPage so the last page can be detected.
	 */
	private int packetIndex = 0;
	private int totalPackets = 0;
	private int remainingPackets = 0;
	/**
	 * Page bodies received during one sync. parseDataPage joins them once the last page arrives.
	 */
	private ArrayList<byte[]> recvFrames;
	/**
	 * Data records collected since the last sport or sleep marker record. They wait here until
	 * they are turned into GDSportsData or GDSleepData entries.
	 */
	private ArrayList<byte[]> sportFrames;
	private ArrayList<byte[]> sleepFrames;

	/**
	 * Private, so the instance is reached only through getInstance. No Bluetooth object is created
	 * until init runs.
	 */
	private GDBandCore(Context context) {
		this.context = context;

	}

	/**
	 * Creates the single instance on first use. A context passed on any later call is ignored.
	 */
	static GDBandCore getInstance(Context context) {
		if (instance == null) {
			instance = new GDBandCore(context);
		}
		return instance;
	}

	/**
	 * Must return true before any other method is used, because the adapter, the GATT callback and
	 * all six locks and both command queues are created here. For a null callback or cache it
	 * returns false and changes nothing. If the Bluetooth manager or adapter is missing, it
	 * returns false after the callback and cache have already been stored.
	 */
	boolean init(GDBandCallback callback, GDBandCache cache) {
		if (callback == null || cache == null) {
			return false;
		}
		this.callback = callback;
		this.cache = cache;

		bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager == null) {
			return false;
		}
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			return false;
		}

		// Built before connect can run, because connect passes gattCallback to connectGatt.
		setupGattCallback();

		scanLock = new ReentrantLock();
		pendingCmds = new ArrayList<CmdItem>();
		pendingPackets = new ArrayList<byte[]>();
		cmdListLock = new ReentrantLock();
		packetLock = new ReentrantLock();
		writeLock = new ReentrantLock();
		cmdLock = new ReentrantLock();
		dataLock = new ReentrantLock();
		return true;
	}

	/**
	 * Creates the executor once. It then builds the GATT callback whose methods drive connection,
	 * service discovery, write pacing and receiving.
	 */
	private void setupGattCallback() {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}

		gattCallback = new BluetoothGattCallback() {
			// A successful read also turns on local notifications for that characteristic. A
			// failed read does nothing beyond the log line.
			@Override
			public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
				LogTool.LogD(TAG, "onCharacteristicRead");
				if (status == BluetoothGatt.GATT_SUCCESS) {
					bluetoothGatt.setCharacteristicNotification(characteristic, true);
					LogTool.LogD(TAG, LogTool.LogBytes2Hex(characteristic.getValue(), "read"));
				}
			}

			// Runs on the GATT callback thread. The value is captured here and parsing is queued
			// on the executor, so this thread returns at once and fragments keep their order.
			@Override
			public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
				LogTool.LogD(TAG, "onCharacteristicChanged");
				final byte[] data = characteristic.getValue();
				LogTool.LogD(TAG, LogTool.LogBytes2Hex(data, "recv Ori"));
				executor.execute(new Runnable() {
					@Override
					public void run() {
						onPacketReceived(data);
					}
				});
			}

			// A successful connection starts service discovery. A disconnect closes the handle and
			// reports by state. States 2 and 3 mean the link never became usable and fire
			// onConnectFailed. State 4 means an authenticated link dropped: the queues are cleared
			// and onDisconnected fires. State 0 reports nothing, for example after sendAuthCode
			// has already reported a failure. Any other outcome, such as an error status, counts
			// as a failed connect.
			@Override
			public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
				LogTool.LogD(TAG, "onConnectionStateChange--->" + "status=" + status + " newState=" + newState + " GATT_SUCCESS="
						+ BluetoothGatt.GATT_SUCCESS + " STATE_CONNECTED=" + BluetoothProfile.STATE_CONNECTED + " STATE_DISCONNECTED="
						+ BluetoothProfile.STATE_DISCONNECTED);

				if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
					// The discovery result arrives in onServicesDiscovered. If discovery cannot
					// even start, the disconnect leads back here with STATE_DISCONNECTED.
					boolean isOK = bluetoothGatt.discoverServices();
					LogTool.LogD(TAG, "Attempting to start service discovery:" + isOK);
					if (isOK == false) {
						gatt.disconnect();
					}
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					gatt.close();
					if (callback != null) {
						if (connState == 2 || connState == 3) {
							connState = 0;
							callback.onConnectFailed();
						} else if (connState == 4) {
							connState = 0;
							// Queued commands and unsent pieces belong to the dropped link, so
							// they are discarded before the app hears of the disconnect.
							cmdListLock.lock();
							pendingCmds.clear();
							cmdListLock.unlock();
							packetLock.lock();
							pendingPackets.clear();
							packetLock.unlock();
							callback.onDisconnected();
						}
					}

				} else {
					gatt.disconnect();
					gatt.close();
					connState = 0;
					callback.onConnectFailed();
				}

			}

			// Searches every discovered service, not only SERVICE_UUID, for the notify and write
			// characteristics by UUID. Both must be found for the link to reach state 3 and fire
			// onConnected. Otherwise it disconnects, and it reports failure only while the state
			// is still 2.
			@Override
			public void onServicesDiscovered(BluetoothGatt gatt, int status) {
				LogTool.LogD(TAG, "onServicesDiscovered");
				if (status == BluetoothGatt.GATT_SUCCESS) {
					List<BluetoothGattService> listService = gatt.getServices();
					for (BluetoothGattService service : listService) {
						LogTool.LogD(TAG, "----- service uuid : " + service.getUuid().toString());
						List<BluetoothGattCharacteristic> listChara = service.getCharacteristics();
						for (BluetoothGattCharacteristic characteristic : listChara) {
							LogTool.LogD(TAG, "        chara uuid : " + characteristic.getUuid().toString());
							if (characteristic.getUuid().equals(NOTIFY_UUID)) {
								Log.d(TAG, "        RECV chara uuid : " + characteristic.getUuid().toString());
								// Two steps are needed here. Turning on local notification lets
								// Android deliver changes to this callback, and the descriptor
								// write below asks the band to send them.
								bluetoothGatt.setCharacteristicNotification(characteristic, true);
								BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
								String property = BleUtils.getCharPropertie(characteristic.getProperties());
								LogTool.LogE(TAG, "\t\t\t--->property = " + property);
								// The property text comes from BleUtils.getCharPropertie. NOTIFY
								// is checked first, so it wins when the characteristic offers both
								// NOTIFY and INDICATE.
								if (property.contains("NOTIFY")){
									LogTool.LogE(TAG, "\t\t\t--->Bind Recv = NOTIFY");
									descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
								}
								else if (property.contains("INDICATE")){
									LogTool.LogE(TAG, "\t\t\t--->Bind Recv = INDICATE");
									descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
								}
								
								gatt.writeDescriptor(descriptor);
								notifyReady = true;
							}
							if (characteristic.getUuid().equals(WRITE_UUID)) {
								Log.d(TAG, "       SEND  chara uuid : " + characteristic.getUuid().toString());
								String property = BleUtils.getCharPropertie(characteristic.getProperties());
								LogTool.LogE(TAG, "\t\t\t--->property = " + property);
								// The write type follows the characteristic's properties. Write
								// without response is checked first, so it wins when both write
								// kinds are offered.
								if (property.contains("WRITE_NO_RESPONSE")){
									LogTool.LogE(TAG, "\t\t\t--->Bind Send = WRITE_TYPE_NO_RESPONSE");
									characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
								}
								else if (property.contains("WRITE_WITH_RESPONSE")){
									LogTool.LogE(TAG, "\t\t\t--->Bind Send = WRITE_TYPE_DEFAULT");
									characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
								}
								sendCharacteristic = characteristic;
								writeReady = true;
							}
						}
					}

					// If either characteristic is missing, commands cannot flow in both
					// directions, so the link is dropped.
					if (!writeReady || !notifyReady || sendCharacteristic == null) {
						gatt.disconnect();
						if (connState == 2 && callback != null) {
							connState = 0;
							callback.onConnectFailed();
						}
					} else {
						LogTool.LogD(TAG, "----- connect ok -----");
						// State 3 allows raw sends and receives, which sendAuthCode needs. Every
						// synchronized command method waits for state 4.
						connState = 3;
						if (callback != null) {
							callback.onConnected();
						}
					}
				} else {
					gatt.disconnect();
				}

			}

			// Paces multi-piece sends: each successful write sends the next queued 20-byte piece,
			// so only one write is outstanding at a time. A failed status sets neither flag, so
			// sendBytes times out after 3 seconds and returns false.
			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
				LogTool.LogI(TAG, "onCharacteristicWrite status=" + status);

				super.onCharacteristicWrite(gatt, characteristic, status);
				if (status == BluetoothGatt.GATT_SUCCESS) {
					writeAck = true;
					// Guards pendingPackets, which sendBytes fills and a dropped link clears.
					packetLock.lock();

					if (!pendingPackets.isEmpty()) {
						byte[] data = pendingPackets.remove(0);// get prepared
																// data
						LogTool.LogI(TAG, LogTool.LogBytes2Hex(data, "send more"));
						sendCharacteristic.setValue(data);
						bluetoothGatt.writeCharacteristic(sendCharacteristic);
					} else {
						// An empty queue after an acknowledged write means the whole message has
						// been written. This ends the wait in sendBytes.
						lastPacketSent = true;
					}

					packetLock.unlock();
				}
			}
		};
	}

	/**
	 * Returns false both before init and when the adapter is off. Every command method checks this
	 * first.
	 */
	boolean isBluetoothOn() {
		if (bluetoothAdapter == null) {
			return false;
		}
		return bluetoothAdapter.isEnabled();
	}

	/**
	 * Starts a background ScanTask thread unless one is already alive, reusing the same ScanTask
	 * object. A call while a scan thread is alive changes only scanCallback. Always returns true.
	 */
	public boolean startScanBleDev(final BluetoothAdapter.LeScanCallback callback) {
		scanCallback = callback;
		scanLock.lock();
		if (scanThread == null || !scanThread.isAlive()) {
			if (scanTask == null) {
				scanTask = new ScanTask();
			}
			scanTask.setRunning(true);
			scanThread = new Thread(scanTask);
			scanLock.unlock();
			scanThread.start();
		} else {
			scanLock.unlock();
		}
		return true;
	}

	/**
	 * Waits 200 ms while holding scanLock. It then clears the running flag and interrupts the
	 * thread's sleep, so ScanTask leaves its loop and stops the scan itself. Does nothing when no
	 * scan thread is alive.
	 */
	public void stopScanBleDev() {
		scanLock.lock();
		if (scanThread != null && scanThread.isAlive()) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			scanTask.setRunning(false);
			scanThread.interrupt();
			scanThread = null;
		}
		scanLock.unlock();
	}

	/**
	 * Sends one message and blocks the calling thread until every 20-byte piece is acknowledged,
	 * or until 3 seconds pass with no acknowledgement. It is allowed only in state 3 or 4 with the
	 * write characteristic ready, and returns false for null or empty data. When escape is true,
	 * the data is first wrapped by escapeFrame.
	 */
	private boolean sendBytes(byte[] data, boolean escape) {
		if(bluetoothGatt == null || !writeReady ||sendCharacteristic == null){
			return false;
		}
		
		if(connState != 3 && connState != 4){
			return false;
		}
		LogTool.LogD(TAG, "sendBytes");
		if (data == null || data.length == 0) {
			return false;
		}

		if (escape) {
			data = escapeFrame(data);
		}
		LogTool.LogI(TAG, LogTool.LogBytes2Hex(data, "Send"));

		int len = data.length;
		// Example: a 45-byte escaped frame gives ceil(45 / 20) = 3 pieces of 20, 20 and 5 bytes.
		int packetCount = (int) Math.ceil(len / 20f);

		// Both flags are reset before the first write, so acknowledgements left over from an
		// earlier send cannot end this wait.
		writeAck = false;
		lastPacketSent = false;
		LogTool.LogE(TAG, "time=" + packetCount);
		if (packetCount > 1) {
			byte[] firstPacket = null;
			// Piece 0 is written directly below. Pieces 1 onward are queued for
			// onCharacteristicWrite to send in order.
			for (int k = 0; k < packetCount; k++) {
				int packetLength = 0;
				if (len - k * 20 > 20)
					packetLength = 20;
				else
					packetLength = len - k * 20;

				byte[] packet = Arrays.copyOfRange(data, k * 20, k * 20 + packetLength);
				if (k == 0) {
					firstPacket = Arrays.copyOf(packet, packet.length);
				} else {
					packetLock.lock();
					pendingPackets.add(packet);
					packetLock.unlock();
				}
			}

			long startTime = System.currentTimeMillis();
			LogTool.LogD(TAG, LogTool.LogBytes2Hex(firstPacket, "send detail"));
			sendCharacteristic.setValue(firstPacket);
			bluetoothGatt.writeCharacteristic(sendCharacteristic);
			// wait for all packets; each write acknowledgement restarts the timeout
			while (!lastPacketSent && System.currentTimeMillis() - startTime < 3000) {
				if (writeAck) {
					writeAck = false;
					startTime = System.currentTimeMillis();
				}
			}
		} else {
			// A single piece needs no queue: its acknowledgement finds pendingPackets empty and
			// sets lastPacketSent.
			byte[] d = Arrays.copyOf(data, data.length);
			long startTime = System.currentTimeMillis();
			LogTool.LogD(TAG, LogTool.LogBytes2Hex(d, "send detail"));
			sendCharacteristic.setValue(d);
			bluetoothGatt.writeCharacteristic(sendCharacteristic);
			// wait for all packets; each write acknowledgement restarts the timeout
			while (!lastPacketSent && System.currentTimeMillis() - startTime < 3000) {
				if (writeAck) {
					writeAck = false;
					startTime = System.currentTimeMillis();
				}
			}
		}

		// False here means the last acknowledgement did not come in time.
		return lastPacketSent;
	}

	/**
	 * Sends a command and waits for its reply, returning null when either step fails. The reply is
	 * simply the next complete frame to arrive, so commands must not overlap; the synchronized
	 * command methods keep each other from overlapping.
	 */
	private CmdItem sendCommand(byte[] data, boolean escape, int timeout) {
		if (sendBytes(data, escape)) {
			return receiveCommand(timeout);
		}
		return null;
	}

	/**
	 * Polls recvPacket until onPacketReceived fills it or timeout milliseconds pass, then parses
	 * it. A reply shorter than 9 bytes yields null. Bytes 0–7 are work type, reserved byte,
	 * sequence high and low, command high and low, and length high and low. Info runs from byte 8
	 * up to the second-to-last byte, and the last byte is the LRC. Example: a 12-byte reply
	 * carries 3 info bytes at indices 8–10.
	 */
	private CmdItem receiveCommand(int timeout) {
		if(bluetoothGatt == null || !notifyReady){
			return null;
		}
		
		if(connState != 3 && connState != 4){
			return null;
		}
		
		CmdItem cmdItem = null;
		long startTime = System.currentTimeMillis();
		// An empty spin loop: the calling thread stays busy until the executor thread sets
		// recvPacket.
		while (System.currentTimeMillis() - startTime < timeout && recvPacket == null) {
		}

		if (recvPacket == null) {
			return null;
		}

		byte[] data = Arrays.copyOf(recvPacket, recvPacket.length);
		LogTool.LogI(TAG, "recvBytes--->" + LogTool.LogBytes2Hex(data, "Recv"));
		// Clearing both slots consumes this reply and drops any partial fragment, so the next
		// command starts with an empty buffer.
		recvPacket = null;
		recvBuffer = null;
		if (data.length < 9) {
			return null;
		}
		cmdItem = new CmdItem();
		cmdItem.setWorkType(data[0]);
		cmdItem.setRetainByte(data[1]);
		cmdItem.setSSC_H(data[2]);
		cmdItem.setSSC_L(data[3]);
		cmdItem.setCMD_H(data[4]);
		cmdItem.setCMD_L(data[5]);
		cmdItem.setCMD_LenH(data[6]);
		cmdItem.setCMD_LenL(data[7]);
		int len = data.length - 9;
		if (len > 0) {
			byte[] info = new byte[len];
			System.arraycopy(data, 8, info, 0, len);
			cmdItem.setCMD_Info(info);
		} else {
			// A reply of exactly 9 bytes stores null info.
			cmdItem.setCMD_Info(null);
		}
		cmdItem.setLRC(data[data.length - 1]);

		// Every parsed reply becomes the sequence base for the next command, including replies
		// whose command bytes report an error.
		lastCmd = cmdItem;
		return cmdItem;
	}

	/**
	 * Joins notification fragments into one frame. A fragment that starts with 0xC0 and is longer
	 * than one byte starts a new frame and discards any partial one. Other fragments are appended
	 * only while a frame is open, so a lone 0xC0 fragment can close a frame. When the buffer
	 * reaches at least 9 bytes and ends in 0xC0, it is unescaped into recvPacket. Example: a
	 * 20-byte fragment followed by a 6-byte one ending in 0xC0 gives 26 bytes to unescape.
	 */
	private void onPacketReceived(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return;
		}

		if (bytes[0] == (byte) 0xC0 && bytes.length > 1) {
			recvBuffer = bytes;
		} else {
			if (recvBuffer == null) {
				return;
			}
			int len = recvBuffer.length;
			byte[] ret = new byte[bytes.length + len];
			System.arraycopy(recvBuffer, 0, ret, 0, len);
			System.arraycopy(bytes, 0, ret, len, bytes.length);
			recvBuffer = ret;
		}

		if (recvBuffer.length >= 9 && recvBuffer[recvBuffer.length - 1] == (byte) 0xC0) {
			recvPacket = unescapeFrame(recvBuffer);
			LogTool.LogI(TAG, LogTool.LogBytes2Hex(recvPacket, "recv"));
		}
	}

	/**
	 * Escapes 0xC0 as DB DC and 0xDB as DB DD, then adds 0xC0 at both ends, so 0xC0 appears only
	 * at the frame's edges. Example: 01 C0 DB becomes C0 01 DB DC DB DD C0.
	 */
	private byte[] escapeFrame(byte[] payload) {
		int len = payload.length;
		ArrayList<Byte> listData = new ArrayList<Byte>();
		int i = 0;
		while (i < len) {
			if (payload[i] == (byte) 0xC0) {
				listData.add(Byte.valueOf((byte) 0xDB));
				listData.add(Byte.valueOf((byte) 0xDC));
			} else if (payload[i] == (byte) 0xDB) {
				listData.add(Byte.valueOf((byte) 0xDB));
				listData.add(Byte.valueOf((byte) 0xDD));
			} else {
				listData.add(Byte.valueOf(payload[i]));
			}
			i++;
		}
		listData.add(0, Byte.valueOf((byte) 0xC0));
		listData.add(Byte.valueOf((byte) 0xC0));

		len = listData.size();
		byte[] newData = new byte[len];
		for (i = 0; i < len; i++) {
			newData[i] = listData.get(i).byteValue();
		}

		return newData;
	}

	/**
	 * Reverses escapeFrame. Every 0xC0 is dropped, DB DC becomes C0 and DB DD becomes DB. A DB
	 * followed by any other byte is dropped and that next byte is kept. A DB as the very last byte
	 * is kept as it is. Example: C0 01 DB DC C0 becomes 01 C0.
	 */
	private byte[] unescapeFrame(byte[] frame) {
		ArrayList<Byte> listData = new ArrayList<Byte>();
		int len = frame.length;
		int i = 0;
		while (i < len) {
			if (frame[i] != (byte) 0xC0) {
				if (frame[i] == (byte) 0xDB && i < len - 1) {
					if (frame[i + 1] == (byte) 0xDC) {
						listData.add(Byte.valueOf((byte) 0xC0));
						i++;
					} else if (frame[i + 1] == (byte) 0xDD) {
						listData.add(Byte.valueOf((byte) 0xDB));
						i++;
					}
				} else {
					listData.add(Byte.valueOf(frame[i]));
				}
			}
			i++;
		}
		len = listData.size();

		byte[] newData = new byte[len];
		for (i = 0; i < len; i++) {
			newData[i] = listData.get(i).byteValue();
		}

		return newData;
	}

	/**
	 * Appends the low 8 bits of the unsigned sum of all bytes. Example: AA 02 00 sums to 0xAC, so
	 * AA 02 00 AC is sent. The list must not be empty, because get(0) is read first.
	 */
	private void appendChecksum(ArrayList<Byte> info) {
		int add = info.get(0) & 0xFF;
		int len = info.size();
		for (int i = 1; i < len; i++) {
			add += info.get(i) & 0xFF;
		}
		info.add(Byte.valueOf((byte) (0xFF & add)));
	}

	/**
	 * Treats H and L as a 16-bit big-endian counter and returns it plus one. The masks undo the
	 * sign extension of byte arguments. Example: 00 FF gives 01 00, and FF FF wraps to 00 00.
	 */
	private byte[] nextSequence(int H, int L) {
		byte[] newSSC = new byte[2];
		int value = ((H << 8) & 0xFF00) + (L & 0xFF);
		value++;
		newSSC[1] = (byte) (value & 0xFF);
		newSSC[0] = (byte) ((value >> 8) & 0xFF);
		return newSSC;
	}

	/**
	 * Starts an asynchronous connection. A true result means only that connectGatt was called; the
	 * outcome arrives later through onConnected or onConnectFailed. The call is refused unless
	 * Bluetooth is on, the state is 0 and the device has a non-empty address.
	 */
	boolean connect(GDBluetoothDevice device) {
		if (!isBluetoothOn()) {
			return false;
		}
		
		if(connState != 0){
			return false;
		}

		// Cleared so that flags from a previous link cannot satisfy the checks in sendBytes and
		// receiveCommand.
		writeReady = false; // 写准备完毕标志
		notifyReady = false;// 读准备完毕标志

		String addr = device.getmAddress();
		if (addr == null || addr.length() <= 0) {
			return false;
		}
		// Set before connectGatt, so a disconnect reported during the attempt is treated as a
		// failed connect.
		connState = 2;
		BluetoothDevice d = bluetoothAdapter.getRemoteDevice(addr);
		// autoConnect is false, so Android makes one direct connection attempt instead of waiting
		// for the device to appear.
		bluetoothGatt = d.connectGatt(context, false, gattCallback);
		return true;
	}

	/**
	 * Only requests the disconnect. Cleanup and the app callback happen later in
	 * onConnectionStateChange.
	 */
	boolean disconnect() {
		if (bluetoothGatt == null) {
			return false;
		}
		bluetoothGatt.disconnect();
		return true;
	}

	/**
	 * Authenticates a link in state 3. It sends 0x02 followed by the caller's code as info, with
	 * sequence 00 00 and command 00 05, and waits up to 25 seconds. A reply with command bytes 00
	 * 00 moves the state to 4 and fires onAuthPassed. No reply, or any other code, resets the
	 * state to 0, fires onConnectFailed and disconnects. The resulting disconnect then reports
	 * nothing more, because the state is already 0.
	 */
	void sendAuthCode(byte[] authCode) {
		CmdItem cmdItem = new CmdItem();
		cmdItem.setWorkType((byte) 0x01);
		cmdItem.setRetainByte((byte) 0x00);
		cmdItem.setSSC_H((byte) 0x00);
		cmdItem.setSSC_L((byte) 0x00);
		cmdItem.setCMD_H((byte) 0x00);
		cmdItem.setCMD_L((byte) 0x05);
		cmdItem.setCMD_LenH((byte) 0x00);
		cmdItem.setCMD_LenL((byte) 0x17);
		ArrayList<Byte> data = new ArrayList<Byte>();
		data.add((byte) 0x02);
		int len = authCode.length;
		for (int i = 0; i < len; i++)
			data.add(Byte.valueOf(authCode[i]));
		cmdItem.setInfo(data);
		cmdItem.makeData();

		CmdItem resultCmd = sendCommand(cmdItem.getmData(), true, 25000);
		if (resultCmd == null || (resultCmd.getCMD_H() & 0xFF) != 0 || (resultCmd.getCMD_L() & 0xFF) != 0) {
			connState = 0;
			callback.onConnectFailed();
			disconnect();
		} else {
			connState = 4;
			callback.onAuthPassed();
		}
	}

	/**
	 * Sends command 01 02 to turn on, using sequence 00 00. Turning off sends command 01 01 with
	 * the next sequence after lastCmd, and is refused when lastCmd is null. On success, reply info
	 * sets the sequence base: turning on copies info bytes 0 and 1 into lastCmd. Turning off sets
	 * lastCmd to null, so later commands fall back to sequence 00 00, and readCmdInfo and
	 * writeCmdInfo refuse to run.
	 */
	synchronized boolean setSwitch(boolean on, int timeout) {
		if (!isBluetoothOn()) {
			return false;
		}
		
		if(connState != 4){
			return false;
		}
		pendingSwitch = false;
		CmdItem cmdItem = new CmdItem();
		cmdItem.setWorkType((byte) 0x01);
		cmdItem.setRetainByte((byte) 0x00);
		if (on) {
			cmdItem.setSSC_H((byte) 0x00);
			cmdItem.setSSC_L((byte) 0x00);
			cmdItem.setCMD_H((byte) 0x01);
			cmdItem.setCMD_L((byte) 0x02);
		} else {
			if (lastCmd == null) {
				return false;
			}
			byte[] seq = nextSequence(lastCmd.getSSC_H(), lastCmd.getSSC_L());
			cmdItem.setSSC_H(seq[0]);
			cmdItem.setSSC_L(seq[1]);
			cmdItem.setCMD_H((byte) 0x01);
			cmdItem.setCMD_L((byte) 0x01);
		}
		cmdItem.setCMD_LenH((byte) 0x00);
		cmdItem.setCMD_LenL((byte) 0x00);
		cmdItem.makeData();

		CmdItem resultCmd = sendCommand(cmdItem.getmData(), true, timeout);
		if (resultCmd == null || (resultCmd.getCMD_H() & 0xFF) != 0 || (resultCmd.getCMD_L() & 0xFF) != 0) {
			return false;
		}
		if (resultCmd.getCMD_Info() != null) {
			if (on) {
				// Here lastCmd is this same reply object, because receiveCommand stored it. Its
				// header sequence is therefore replaced by the one carried in the info.
				lastCmd.setSSC_H(resultCmd.getCMD_Info()[0]);
				lastCmd.setSSC_L(resultCmd.getCMD_Info()[1]);
			} else {
				lastCmd = null;
			}
		}
		pendingSwitch = on;
		return true;
	}

	/**
	 * Sends command 01 03 with no info and the next sequence, and returns the reply's info.
	 * Returns null on any failure, including a null lastCmd.
	 */
	synchronized ArrayList<Byte> readCmdInfo(int timeout) {
		if (!isBluetoothOn()) {
			return null;
		}
		
		if(connState != 4){
			return null;
		}

		CmdItem cmdItem = new CmdItem();
		cmdItem.setWorkType((byte) 0x01);
		cmdItem.setRetainByte((byte) 0x00);
		if (lastCmd == null) {
			return null;
		}
		byte[] seq = nextSequence(lastCmd.getSSC_H(), lastCmd.getSSC_L());
		cmdItem.setSSC_H(seq[0]);
		cmdItem.setSSC_L(seq[1]);
		cmdItem.setCMD_H((byte) 0x01);
		cmdItem.setCMD_L((byte) 0x03);
		cmdItem.setCMD_LenH((byte) 0x00);
		cmdItem.setCMD_LenL((byte) 0x00);
		cmdItem.makeData();

		CmdItem resultCmd = sendCommand(cmdItem.getmData(), true, timeout);
		if (resultCmd == null || (resultCmd.getCMD_H() & 0xFF) != 0 || (resultCmd.getCMD_L() & 0xFF) != 0) {
			return null;
		}
		return resultCmd.getInfo();
	}

	/**
	 * Sends the caller's info under command 01 04 with the next sequence, and returns the reply's
	 * info. Returns null for null info, a null lastCmd or a failed reply.
	 */
	synchronized ArrayList<Byte> writeCmdInfo(ArrayList<Byte> info, int timeout) {
		if (!isBluetoothOn()) {
			return null;
		}
		
		if(connState != 4){
			return null;
		}
		
		if (info == null) {
			return null;
		}

		CmdItem cmdItem = new CmdItem();
		cmdItem.setWorkType((byte) 0x01);
		cmdItem.setRetainByte((byte) 0x00);
		if (lastCmd == null) {
			return null;
		}
		byte[] seq = nextSequence(lastCmd.getSSC_H(), lastCmd.getSSC_L());
		cmdItem.setSSC_H(seq[0]);
		cmdItem.setSSC_L(seq[1]);
		cmdItem.setCMD_H((byte) 0x01);
		cmdItem.setCMD_L((byte) 0x04);
		cmdItem.setInfo(info);
		cmdItem.makeData();

		CmdItem resultCmd = sendCommand(cmdItem.getmData(), true, timeout);
		if (resultCmd == null || (resultCmd.getCMD_H() & 0xFF) != 0 || (resultCmd.getCMD_L() & 0xFF) != 0) {
			return null;
		}
		return resultCmd.getInfo();
	}

	/**
	 * Many commands below share one pattern. They send command 00 04 whose info is AA, an opcode,
	 * a length byte and its data, followed by appendChecksum. The reply must carry command bytes
	 * 00 00 and echo AA with the opcode plus 0x80. Here opcode 0x02 expects AA 82 03 (170, 130,
	 * 3), then a type byte and two version bytes. A reply with a different header still returns
	 * true and reports -1 values.
	 */
	synchronized boolean getBandVersion() {
		if (!isBluetoothOn()) {
			return false;
		}
		
		if(connState != 4){
			return false;
		}

		ArrayList<Byte> info = new ArrayList<Byte>();
		info.add((byte) 0xAA);
		info.add((byte) 0x02);
		info.add((byte) 0x00);
		appendChecksum(info);

		CmdItem cmdItem = new CmdItem();
		cmdItem.setWorkType((byte) 0x01);
		cmdItem.setRetainByte((byte) 0x00);
		// With no previous reply, the sequence starts at 00 00. Otherwise it is one more than the
		// last reply's.
		if (lastCmd == null) {
			cmdItem.setSSC_H((byte) 0x00);
			cmdItem.setSSC_L((byte) 0x00);
		} else {
			byte[] seq = nextSequence(lastCmd.getSSC_H(), lastCmd.getSSC_L());
			cmdItem.setSSC_H(seq[0]);
			cmdItem.setSSC_L(seq[1]);
		}
		cmdItem.setCMD_H((byte) 0x00);
		cmdItem.setCMD_L((byte) 0x04);
		cmdItem.setInfo(info);
		cmdItem.makeData();

		CmdItem resultCmd = sendCommand(cmdItem.getmData(), true, 3000);
		LogTool.LogD(TAG, "getBandVersion--->"+"res == null ? "+(resultCmd == null));
		if (resultCmd == null || (resultCmd.getCMD_H() & 0xFF) != 0 || (resultCmd.getCMD_L() & 0xFF) != 0) {
			return false;
		}

		// Reads info bytes 0–5, so a shorter reply info throws IndexOutOfBoundsException from
		// ArrayList.get.
		int value1 = resultCmd.getInfo().get(0) & 0xFF;
		int value2 = resultCmd.getInfo().get(1) & 0xFF;
		int value3 = resultCmd.getInfo().get(2) & 0xFF;
		if (value1 != 170 || value2 != 130 || value3 != 3) {
			callback.onVersionInfo(-1, -1, -1);
			return true;
		}
		int deviceType = resultCmd.getInfo().get(3) & 0xFF;
		int versionHigh = resultCmd.getInfo().get(4) & 0xFF;
		int versionLow = resultCmd.getInfo().get(5) & 0xFF;
		callback.onVersionInfo(deviceType, versionHigh, versionLow);
		return true;
	}

	/**
	 * The info comes from GDUserInfo.toPacket plus a checksum. The reply header must be AA 85 0E
	 * (170, 133, 14) for onUserInfoSet(true). The boolean result says only that a reply with code
	 * 00 00 arrived; the outcome of the setting goes to the callback.
	 */
	synchronized boolean setUserInfo(GDUserInfo data) {
		if (!isBluetoothOn()) {
			return false;
		}
		
		if(connState != 4){
			return false;
		}

		if (data == null) {
			return false;
		}

		ArrayList<Byte> info = data.toPacket();
		appendChecksum(info);

		CmdItem cmdItem = new CmdItem();
		cmdItem.setWorkType((byte) 0x01);
		cmdItem.setRetainByte((byte) 0x00);
		if (lastCmd == null) {
			cmdItem.setSSC_H((byte) 0x00);
			cmdItem.setSSC_L((byte) 0x00);
		} else {
			byte[] seq = nextSequence(lastCmd.getSSC_H(), lastCmd.getSSC_L());
			cmdItem.setSSC_H(seq[0]);
			cmdItem.setSSC_L(seq[1]);
		}
		cmdItem.setCMD_H((byte) 0x00);
		cmdItem.setCMD_L((byte) 0x04);
		cmdItem.setInfo(info);
		cmdItem.makeData();

		CmdItem resultCmd = sendCommand(cmdItem.getmData(), true, 3000);
		if (resultCmd == null || (resultCmd.getCMD_H() & 0xFF) != 0 || (resultCmd.getCMD_L() & 0xFF) != 0) {
			return false;
		}
		int value1 = resultCmd.getInfo().get(0) & 0xFF;
		int value2 = resultCmd.getInfo().get(1) & 0xFF;
		int value3 = resultCmd.getInfo().get(2) & 0xFF;
		if (value1 != 170 || value2 != 133 || value3 != 14) {
			callback.onUserInfoSet(false);
		} else {
			callback.onUserInfoSet(true);
		}
		return true;
	}

	/**
	 * Same flow as setUserInfo, with info from GDBandInfo.toPacket. The expected reply header is
	 * AA 86 0D (170, 134, 13).
	 */
	synchronized boolean setBandInfo(GDBandInfo data) {
		if (!isBluetoothOn()) {
			return false;
		}
		
		if(connState != 4){
			return false;
		}

		if (data == null) {
			return false;
		}

		ArrayList<Byte> info = data.toPacket();
		appendChecksum(info);

		CmdItem cmdItem = new CmdItem();
		cmdItem.setWorkType((byte) 0x01);
		cmdItem.setRetainByte((byte) 0x00);
		if (lastCmd == null) {
			cmdItem.setSSC_H((byte) 0x00);
			cmdItem.setSSC_L((byte) 0x00);
		} else {
			byte[] seq = nextSequence(lastCmd.getSSC_H(), lastCmd.getSSC_L());
			cmdItem.setSSC_H(seq[0]);
			cmdItem.setSSC_L(seq[1]);
		}
		cmdItem.setCMD_H((byte) 0x00);
		cmdItem.setCMD_L((byte) 0x04);
		cmdItem.setInfo(info);
		cmdItem.makeData();

		CmdItem resultCmd = sendCommand(cmdItem.getmData(), true, 3000);
		if (resultCmd == null || (resultCmd.getCMD_H() & 0xFF) != 0 || (resultCmd.getCMD_L() & 0xFF) != 0) {
			return false;
		}
		int value1 = resultCmd.getInfo().get(0) & 0xFF;
		int value2 = resultCmd.getInfo().get(1) & 0xFF;
		int value3 = resultCmd.getInfo().get(2) & 0xFF;
		if (value1 != 170 || value2 != 134 || value3 != 13) {
			callback.onBandInfoSet(false);
		} else {
			callback.onBandInfoSet(true);
		}
		return true;
	}

	/**
	 * Sends opcode 0x07 and expects the reply header AA 87 0E. The whole reply info goes to
	 * GDUserInfo.parsePacket. onUserInfo receives null for a wrong header or a failed parse.
	 */
	synchronized boolean getUserInfo() {
		if (!isBluetoothOn()) {
			return false;
		}

		if(connState != 4){
			return false;
		}
		
		ArrayList<Byte> info = new ArrayList<Byte>();
		info.add((byte) 0xAA);
		info.add((byte) 0x07);
		info.add((byte) 0x00);
		appendChecksum(info);

		CmdItem cmdItem = new CmdItem();
		cmdItem.setWorkType((byte) 0x01);
		cmdItem.setRetainByte((byte) 0x00);
		if (lastCmd == null) {
			cmdItem.setSSC_H((byte) 0x00);
			cmdItem.setSSC_L((byte) 0x00);
		} else {
			byte[] seq = nextSequence(lastCmd.getSSC_H(), lastCmd.getSSC_L());
			cmdItem.setSSC_H(seq[0]);
			cmdItem.setSSC_L(seq[1]);
		}
		cmdItem.setCMD_H((byte) 0x00);
		cmdItem.setCMD_L((byte) 0x04);
		cmdItem.setInfo(info);
		cmdItem.makeData();

		CmdItem resultCmd = sendCommand(cmdItem.getmData(), true, 3000);
		if (resultCmd == null || (resultCmd.getCMD_H() & 0xFF) != 0 || (resultCmd.getCMD_L() & 0xFF) != 0) {
			return false;
		}

		int value1 = resultCmd.getInfo().get(0) & 0xFF;
		int value2 = resultCmd.getInfo().get(1) & 0xFF;
		int value3 = resultCmd.getInfo().get(2) & 0xFF;
		if (value1 != 170 || value2 != 135 || value3 != 14) {
			callback.onUserInfo(null);
		} else {
			GDUserInfo userInfo = new GDUserInfo();
			if (userInfo.parsePacket(resultCmd.getInfo())) {
				callback.onUserInfo(userInfo);
			} else {
				callback.onUserInfo(null);
			}
		}
		return true;
	}

	/**
	 * Sends opcode 0x08 with a 5-second timeout and expects AA 88 0D. GDBandInfo.parsePacket reads
	 * the reply, and onBandInfo receives null for a wrong header or a failed parse.
	 */
	synchronized boolean getBandInfo() {
		if (!isBluetoothOn()) {
			return false;
		}
		
		if(connState != 4){
			return false;
		}

		ArrayList<Byte> info = new ArrayList<Byte>();
		info.add((byte) 0xAA);
		info.add((byte) 0x08);
		info.add((byte) 0x00);
		appendChecksum(info);

		CmdItem cmdItem = new CmdItem();
		cmdItem.setWorkType((byte) 0x01);
		cmdItem.setRetainByte((byte) 0x00);
		if (lastCmd == null) {
			cmdItem.setSSC_H((byte) 0x00);
			cmdItem.setSSC_L((byte) 0x00);
		} else {
			byte[] seq = nextSequence(lastCmd.getSSC_H(), lastCmd.getSSC_L());
			cmdItem.setSSC_H(seq[0]);
			cmdItem.setSSC_L(seq[1]);
		}
		cmdItem.setCMD_H((byte) 0x00);
		cmdItem.setCMD_L((byte) 0x04);
		cmdItem.setInfo(info);
		cmdItem.makeData();

		CmdItem resultCmd = sendCommand(cmdItem.getmData(), true, 5000);
		if (resultCmd == null || (resultCmd.getCMD_H() & 0xFF) != 0 || (resultCmd.getCMD_L() & 0xFF) != 0) {
			return false;
		}

		int value1 = resultCmd.getInfo().get(0) & 0xFF;
		int value2 = resultCmd.getInfo().get(1) & 0xFF;
		int value3 = resultCmd.getInfo().get(2) & 0xFF;
		if (value1 != 170 || value2 != 136 || value3 != 13) {
			callback.onBandInfo(null);
		} else {
			GDBandInfo bandInfo = new GDBandInfo();
			if (bandInfo.parsePacket(resultCmd.getInfo())) {
				callback.onBandInfo(bandInfo);
			} else {
				callback.onBandInfo(null);
			}
		}
		return true;
	}

	/**
	 * Sends the phone's current local time as opcode 0x0A with 7 data bytes. Each field's decimal
	 * digits are read in base 16, so hour 23 is sent as 0x23 and minute 59 as 0x59. The year is
	 * first reduced to its last two digits. The reply header AA 8A 07 reports success to
	 * onTimeSet.
	 */
	synchronized boolean setBandTime() {
		if (!isBluetoothOn()) {
			return false;
		}
		
		if(connState != 4){
			return false;
		}

		Time time = new Time(Time.getCurrentTimezone());
		time.setToNow();

		int year = time.year % 100;
		int month = time.month + 1;
		int day = time.monthDay;
		// Time.weekDay counts Sunday as 0, so Sunday (0) becomes 6 and Monday (1) becomes 0.
		int weekday = (time.weekDay + 6) % 7; // Monday=0 ... Sunday=6
		int hour = time.hour;
		int min = time.minute;
		int sec = time.second;
		LogTool.LogE(TAG, "setBandTime--->" + year + " " + month + " " + day + " " + hour + " " + min + " " + sec + " " + weekday);

		ArrayList<Byte> info = new ArrayList<Byte>();

		info.add((byte) 0xAA);
		info.add((byte) 0x0A);
		info.add((byte) 0x07);
		info.add(Byte.parseByte(Integer.toString(year), 16));
		info.add(Byte.parseByte(Integer.toString(month), 16));
		info.add(Byte.parseByte(Integer.toString(day), 16));
		info.add(Byte.parseByte(Integer.toString(hour), 16));
		info.add(Byte.parseByte(Integer.toString(min), 16));
		info.add(Byte.parseByte(Integer.toString(sec), 16));
		info.add(Byte.parseByte(Integer.toString(weekday), 16));

		appendChecksum(info);

		CmdItem cmdItem = new CmdItem();
		cmdItem.setWorkType((byte) 0x01);
		cmdItem.setRetainByte((byte) 0x00);
		if (lastCmd == null) {
			cmdItem.setSSC_H((byte) 0x00);
			cmdItem.setSSC_L((byte) 0x00);
		} else {
			byte[] seq = nextSequence(lastCmd.getSSC_H(), lastCmd.getSSC_L());
			cmdItem.setSSC_H(seq[0]);
			cmdItem.setSSC_L(seq[1]);
		}
		cmdItem.setCMD_H((byte) 0x00);
		cmdItem.setCMD_L((byte) 0x04);
		cmdItem.setInfo(info);
		cmdItem.makeData();

		CmdItem resultCmd = sendCommand(cmdItem.getmData(), true, 5000);
		if (resultCmd == null || (resultCmd.getCMD_H() & 0xFF) != 0 || (resultCmd.getCMD_L() & 0xFF) != 0) {
			return false;
		}
		int value1 = resultCmd.getInfo().get(0) & 0xFF;
		int value2 = resultCmd.getInfo().get(1) & 0xFF;
		int value3 = resultCmd.getInfo().get(2) & 0xFF;
		if (value1 != 170 || value2 != 138 || value3 != 7) {
			callback.onTimeSet(false);
		} else {
			callback.onTimeSet(true);
		}
		return true;
	}

	/**
	 * Sends opcode 0x0B and expects AA 8B 07. Six fields at info indices 3–8 go through
	 * GDBandInfo.bcdToInt and are joined into a string for SimpleDateFormat. If the year field
	 * comes out as two digits, the 'y' pattern resolves it with SimpleDateFormat's rule for
	 * abbreviated years. A wrong header or a string that cannot be parsed gives onBandTime(null).
	 */
	synchronized boolean getBandTime() {
		if (!isBluetoothOn()) {
			return false;
		}
		
		if(connState != 4){
			return false;
		}

		ArrayList<Byte> info = new ArrayList<Byte>();
		info.add((byte) 0xAA);
		info.add((byte) 0x0B);
		info.add((byte) 0x00);
		appendChecksum(info);

		CmdItem cmdItem = new CmdItem();
		cmdItem.setWorkType((byte) 0x01);
		cmdItem.setRetainByte((byte) 0x00);
		if (lastCmd == null) {
			cmdItem.setSSC_H((byte) 0x00);
			cmdItem.setSSC_L((byte) 0x00);
		} else {
			byte[] seq = nextSequence(lastCmd.getSSC_H(), lastCmd.getSSC_L());
			cmdItem.setSSC_H(seq[0]);
			cmdItem.setSSC_L(seq[1]);
		}
		cmdItem.setCMD_H((byte) 0x00);
		cmdItem.setCMD_L((byte) 0x04);
		cmdItem.setInfo(info);
		cmdItem.makeData();

		CmdItem resultCmd = sendCommand(cmdItem.getmData(), true, 5000);
		if (resultCmd == null || (resultCmd.getCMD_H() & 0xFF) != 0 || (resultCmd.getCMD_L() & 0xFF) != 0) {
			return false;
		}

		int value1 = resultCmd.getInfo().get(0) & 0xFF;
		int value2 = resultCmd.getInfo().get(1) & 0xFF;
		int value3 = resultCmd.getInfo().get(2) & 0xFF;
		if (value1 != 170 || value2 != 139 || value3 != 7) {
			callback.onBandTime(null);
			return true;
		}

		SimpleDateFormat timeStampFormat = new SimpleDateFormat("y-M-d H:m:s");
		int year = GDBandInfo.bcdToInt((byte) (resultCmd.getInfo().get(3) & 0xFF));
		int month = GDBandInfo.bcdToInt((byte) (resultCmd.getInfo().get(4) & 0xFF));
		int day = GDBandInfo.bcdToInt((byte) (resultCmd.getInfo().get(5) & 0xFF));
		int hour = GDBandInfo.bcdToInt((byte) (resultCmd.getInfo().get(6) & 0xFF));
		int min = GDBandInfo.bcdToInt((byte) (resultCmd.getInfo().get(7) & 0xFF));
		int sec = GDBandInfo.bcdToInt((byte) (resultCmd.getInfo().get(8) & 0xFF));

		try {
			Date date = timeStampFormat.parse(year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + sec);
			callback.onBandTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
			callback.onBandTime(null);
		}
		return true;
	}

	/**
	 * Starts a data sync. Opcode 0x0C expects AA 8C 03, with the page count big-endian in info
	 * bytes 4 and 5. All pages are fetched through requestDataPage before this method returns. A
	 * wrong header fires onDataSynced(null, null). The boolean result reports only whether the
	 * summary exchange itself succeeded.
	 */
	synchronized boolean requestDataSummary() {
		if (!isBluetoothOn()) {
			return false;
		}
		
		if(connState != 4){
			return false;
		}

		ArrayList<Byte> info = new ArrayList<Byte>();
		info.add((byte) 0xAA);
		info.add((byte) 0x0C);
		info.add((byte) 0x00);
		appendChecksum(info);

		CmdItem cmdItem = new CmdItem();
		cmdItem.setWorkType((byte) 0x01);
		cmdItem.setRetainByte((byte) 0x00);
		if (lastCmd == null) {
			cmdItem.setSSC_H((byte) 0x00);
			cmdItem.setSSC_L((byte) 0x00);
		} else {
			byte[] seq = nextSequence(lastCmd.getSSC_H(), lastCmd.getSSC_L());
			cmdItem.setSSC_H(seq[0]);
			cmdItem.setSSC_L(seq[1]);
		}
		cmdItem.setCMD_H((byte) 0x00);
		cmdItem.setCMD_L((byte) 0x04);
		cmdItem.setInfo(info);
		cmdItem.makeData();

		CmdItem resultCmd = sendCommand(cmdItem.getmData(), true, 5000);
		if (resultCmd == null || (resultCmd.getCMD_H() & 0xFF) != 0 || (resultCmd.getCMD_L() & 0xFF) != 0) {
			return false;
		}

		int value1 = resultCmd.getInfo().get(0) & 0xFF;
		int value2 = resultCmd.getInfo().get(1) & 0xFF;
		int value3 = resultCmd.getInfo().get(2) & 0xFF;
		if (value1 != 170 || value2 != 140 || value3 != 3) {
			callback.onDataSynced(null, null);
		} else {
			int packetCountLow = resultCmd.getInfo().get(5) & 0xFF;
			int packetCountHigh = (resultCmd.getInfo().get(4) << 8) & 0xFF00;
			// Example: count bytes 01 02 give 256 + 2 = 258 pages.
			totalPackets = packetCountHigh + packetCountLow;
			remainingPackets = totalPackets;
			if (totalPackets > 0) {
				packetIndex = 0;
				// Cleared for each sync, so pages from an earlier sync are not mixed into this
				// one.
				if (recvFrames == null) {
					recvFrames = new ArrayList<byte[]>();
				} else {
					recvFrames.clear();
				}
				requestDataPage();
			} else {
				// Zero pages: fresh empty lists are delivered, not the fields, so the app does not
				// receive an earlier sync's data.
				ArrayList<GDSportsData> sportsData = new ArrayList<GDSportsData>();
				ArrayList<GDSleepData> sleepData = new ArrayList<GDSleepData>();
				callback.onDataSynced(sportsData, sleepData);
			}
		}

		return true;
	}

	/**
	 * Fetches one page per call and calls itself for the next. A sync of N pages therefore nests N
	 * calls inside the synchronized requestDataSummary. The page index is sent big-endian after AA
	 * 11 02, and each reply must start AA 91 before its body goes to parseDataPage. Any failed
	 * exchange or wrong header ends the sync with onDataSynced(null, null) and requests no further
	 * pages.
	 */
	private void requestDataPage() {
		ArrayList<Byte> info = new ArrayList<Byte>();
		info.add((byte) 0xAA);
		info.add((byte) 0x11);
		info.add((byte) 0x02);
		byte indexLow = (byte) (packetIndex & 0xFF);
		byte indexHigh = (byte) ((packetIndex >> 8) & 0xFF);
		info.add(indexHigh);
		info.add(indexLow);
		appendChecksum(info);
		// Incremented before sending, so the comparisons below count pages requested, not pages
		// parsed.
		packetIndex++;

		CmdItem cmdItem = new CmdItem();
		cmdItem.setWorkType((byte) 0x01);
		cmdItem.setRetainByte((byte) 0x00);
		if (lastCmd == null) {
			cmdItem.setSSC_H((byte) 0x00);
			cmdItem.setSSC_L((byte) 0x00);
		} else {
			byte[] seq = nextSequence(lastCmd.getSSC_H(), lastCmd.getSSC_L());
			cmdItem.setSSC_H(seq[0]);
			cmdItem.setSSC_L(seq[1]);
		}
		cmdItem.setCMD_H((byte) 0x00);
		cmdItem.setCMD_L((byte) 0x04);
		cmdItem.setInfo(info);
		cmdItem.makeData();

		CmdItem resultCmd = sendCommand(cmdItem.getmData(), true, 5000);
		if (resultCmd == null || (resultCmd.getCMD_H() & 0xFF) != 0 || (resultCmd.getCMD_L() & 0xFF) != 0) {
			callback.onDataSynced(null, null);
			return;
		}

		try {
			ArrayList<Byte> resultInfo = resultCmd.getInfo();
			int value1 = resultInfo.get(0) & 0xFF;
			int value2 = resultInfo.get(1) & 0xFF;
			// Only the first two bytes are checked here. parseDataPage reads the length byte at
			// index 2.
			if (value1 != 170 || value2 != 145) {
				callback.onDataSynced(null, null);
			} else {
				boolean parseOK = parseDataPage(resultInfo);
				// parseDataPage returns false for every page but the last, so parseOK matters only
				// once packetIndex reaches totalPackets.
				if (packetIndex < totalPackets) {
					requestDataPage();
				} else if (packetIndex == totalPackets) {
					if (parseOK) {
						// Held while the app's callback runs, so parseDataPage cannot replace the
						// lists during delivery.
						dataLock.lock();
						callback.onDataSynced(this.sportsData, this.sleepData);
						dataLock.unlock();
					} else {
						callback.onDataSynced(null, null);
					}
				} else {
					callback.onDataSynced(null, null);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
			callback.onDataSynced(null, null);
		}

	}

	/**
	 * Sends 50 01 plus a checksum, without the AA prefix. The reply must start 50 01 (80, 1).
	 * Steps and heat are 4-byte little-endian values at info 2–5 and 6–9. Example: 10 27 00 00
	 * gives 0x2710 = 10000 steps. A wrong header gives onStepHeat(-1, -1).
	 */
	synchronized boolean getStepHeat() {
		if (!isBluetoothOn()) {
			return false;
		}
		
		if(connState != 4){
			return false;
		}

		ArrayList<Byte> info = new ArrayList<Byte>();
		info.add((byte) 0x50);
		info.add((byte) 0x01);
		appendChecksum(info);

		CmdItem cmdItem = new CmdItem();
		cmdItem.setWorkType((byte) 0x01);
		cmdItem.setRetainByte((byte) 0x00);
		if (lastCmd == null) {
			cmdItem.setSSC_H((byte) 0x00);
			cmdItem.setSSC_L((byte) 0x00);
		} else {
			byte[] seq = nextSequence(lastCmd.getSSC_H(), lastCmd.getSSC_L());
			cmdItem.setSSC_H(seq[0]);
			cmdItem.setSSC_L(seq[1]);
		}
		cmdItem.setCMD_H((byte) 0x00);
		cmdItem.setCMD_L((byte) 0x04);
		cmdItem.setInfo(info);
		cmdItem.makeData();

		CmdItem resultCmd = sendCommand(cmdItem.getmData(), true, 5000);
		if (resultCmd == null || (resultCmd.getCMD_H() & 0xFF) != 0 || (resultCmd.getCMD_L() & 0xFF) != 0) {
			return false;
		}

		int value1 = resultCmd.getInfo().get(0) & 0xFF;
		int value2 = resultCmd.getInfo().get(1) & 0xFF;
		if (value1 != 80 || value2 != 1) {
			callback.onStepHeat(-1, -1);
		} else {
			// Each byte is masked after shifting, so a negative byte cannot set higher bits. When
			// byte 5 has its top bit set, the result is a negative int.
			int step = (resultCmd.getInfo().get(2) & 0xFF) | ((resultCmd.getInfo().get(3) << 8) & 0xFF00)
					| ((resultCmd.getInfo().get(4) << 16) & 0xFF0000) | ((resultCmd.getInfo().get(5) << 24) & 0xFF000000);
			int heat = (resultCmd.getInfo().get(6) & 0xFF) | ((resultCmd.getInfo().get(7) << 8) & 0xFF00)
					| ((resultCmd.getInfo().get(8) << 16) & 0xFF0000) | ((resultCmd.getInfo().get(9) << 24) & 0xFF000000);
			callback.onStepHeat(step, heat);
		}
		return true;
	}

	/**
	 * Sends opcode 0x14 with no data. The reply header AA 94 00 fires onOptionSet(true).
	 */
	synchronized boolean setDeviceOption(){
		if (!isBluetoothOn()) {
			return false;
		}
		
		if(connState != 4){
			return false;
		}
		
		ArrayList<Byte> info = new ArrayList<Byte>();
		info.add((byte) 0xAA);
		info.add((byte) 0x14);
		info.add((byte) 0x00);
		appendChecksum(info);
		
		CmdItem cmdItem = new CmdItem();
		cmdItem.setWorkType((byte) 0x01);
		cmdItem.setRetainByte((byte) 0x00);
		if (lastCmd == null) {
			cmdItem.setSSC_H((byte) 0x00);
			cmdItem.setSSC_L((byte) 0x00);
		} else {
			byte[] seq = nextSequence(lastCmd.getSSC_H(), lastCmd.getSSC_L());
			cmdItem.setSSC_H(seq[0]);
			cmdItem.setSSC_L(seq[1]);
		}
		cmdItem.setCMD_H((byte) 0x00);
		cmdItem.setCMD_L((byte) 0x04);
		cmdItem.setInfo(info);
		cmdItem.makeData();

		CmdItem resultCmd = sendCommand(cmdItem.getmData(), true, 5000);
		if (resultCmd == null || (resultCmd.getCMD_H() & 0xFF) != 0 || (resultCmd.getCMD_L() & 0xFF) != 0) {
			return false;
		}

		int value1 = resultCmd.getInfo().get(0) & 0xFF;
		int value2 = resultCmd.getInfo().get(1) & 0xFF;
		int value3 = resultCmd.getInfo().get(2) & 0xFF;
		if (value1 != 170 || value2 != 148 || value3 != 0) {
			callback.onOptionSet(false);
		} else {
			callback.onOptionSet(true);
		}
		return true;
	}
	
	/**
	 * Sends 3A 87 with no checksum and expects the reply to echo 3A 87. The third byte encodes the
	 * two switches: 0 means both off, 1 both on, 2 calls only and 3 SMS only. Any other header or
	 * code still returns true but fires no callback.
	 */
	synchronized boolean getCallSwitch() {
		if (!isBluetoothOn()) {
			return false;
		}

		if(connState != 4){
			return false;
		}
		ArrayList<Byte> info = new ArrayList<Byte>();
		info.add((byte) 0x3A);
		info.add((byte) 0x87);

		CmdItem cmdItem = new CmdItem();
		cmdItem.setWorkType((byte) 0x01);
		cmdItem.setRetainByte((byte) 0x00);
		if (lastCmd == null) {
			cmdItem.setSSC_H((byte) 0x00);
			cmdItem.setSSC_L((byte) 0x00);
		} else {
			byte[] seq = nextSequence(lastCmd.getSSC_H(), lastCmd.getSSC_L());
			cmdItem.setSSC_H(seq[0]);
			cmdItem.setSSC_L(seq[1]);
		}
		cmdItem.setCMD_H((byte) 0x00);
		cmdItem.setCMD_L((byte) 0x04);
		cmdItem.setInfo(info);
		cmdItem.makeData();

		CmdItem resultCmd = sendCommand(cmdItem.getmData(), true, 5000);
		if (resultCmd == null || (resultCmd.getCMD_H() & 0xFF) != 0 || (resultCmd.getCMD_L() & 0xFF) != 0) {
			return false;
		}

		int value1 = resultCmd.getInfo().get(0) & 0xFF;
		int value2 = resultCmd.getInfo().get(1) & 0xFF;
		int value3 = resultCmd.getInfo().get(2) & 0xFF;
		if (value1 != 0x3A || value2 != 0x87) {
			return true;
		}
		switch (value3) {
		case 0:
			callback.onCallSwitch(false, false);
			break;
		case 1:
			callback.onCallSwitch(true, true);
			break;
		case 2:
			callback.onCallSwitch(true, false);
			break;
		case 3:
			callback.onCallSwitch(false, true);
			break;

		default:
			break;
		}
		return true;
	}

	synchronized boolean setCallSmsSwitch(boolean openCall, boolean opensms){
		if (!isBluetoothOn()) {
			return false;
		}

		if(connState != 4){
			return false;
		}
		ArrayList<Byte> info = new ArrayList<Byte>();
		info.add((byte) 0x3A);
		info.add((byte) 0x07);
		// Uses the same 0–3 code that getCallSwitch decodes. Example: openCall true with opensms
		// false sends 2.
		if (openCall && opensms) {
			info.add((byte) 0x01);
		} else if (openCall) {
			info.add((byte) 0x02);
		} else if (opensms) {
			info.add((byte) 0x03);
		} else {
			info.add((byte) 0x00);
		}

		CmdItem cmdItem = new CmdItem();
		cmdItem.setWorkType((byte) 0x01);
		cmdItem.setRetainByte((byte) 0x00);
		if (lastCmd == null) {
			cmdItem.setSSC_H((byte) 0x00);
			cmdItem.setSSC_L((byte) 0x00);
		} else {
			byte[] seq = nextSequence(lastCmd.getSSC_H(), lastCmd.getSSC_L());
			cmdItem.setSSC_H(seq[0]);
			cmdItem.setSSC_L(seq[1]);
		}
		cmdItem.setCMD_H((byte) 0x00);
		cmdItem.setCMD_L((byte) 0x04);
		cmdItem.setInfo(info);
		cmdItem.makeData();

		CmdItem resultCmd = sendCommand(cmdItem.getmData(), true, 5000);
		if (resultCmd == null || (resultCmd.getCMD_H() & 0xFF) != 0 || (resultCmd.getCMD_L() & 0xFF) != 0) {
			return false;
		}

		int value1 = resultCmd.getInfo().get(0) & 0xFF;
		int value2 = resultCmd.getInfo().get(1) & 0xFF;
		int value3 = resultCmd.getInfo().get(2) & 0xFF;
		// The band echoes the state it applied, and that state is reported through onCallSwitch; a
		// reply with a different header returns true silently.
		if (value1 != 0x3A || value2 != 0x07) {
			return true;
		}
		switch (value3) {
		case 0:
			callback.onCallSwitch(false, false);
			break;
		case 1:
			callback.onCallSwitch(true, true);
			break;
		case 2:
			callback.onCallSwitch(true, false);
			break;
		case 3:
			callback.onCallSwitch(false, true);
			break;

		default:
			break;
		}
		return true;
	}
	
	/**
	 * Called once per page with the reply info. It stores the page body and returns false until
	 * remainingPackets reaches 0. On the last page it joins all bodies and cuts them into records
	 * of pkgLen bytes. A record made only of 0xFE starts a sport group, and one made only of 0xFD
	 * starts a sleep group; other records join the current group. In each group, the first record
	 * is a timestamp and the rest are measurements.
	 */
	private boolean parseDataPage(ArrayList<Byte> dataBytes) throws ParseException {
		remainingPackets--;
		int len = dataBytes.size();
		// Fewer than 4 bytes cannot hold the header and the checksum. The page still counts as
		// received, because remainingPackets has already been decremented.
		if (len < 4) {
			return false;
		}
		// The 3-byte header and the trailing checksum are dropped. Example: a 24-byte info keeps
		// indices 3–22, which is 20 bytes.
		byte[] frame = new byte[len - 4];
		for (int i = 3; i < len - 1; i++) {
			frame[i - 3] = (byte) (dataBytes.get(i) & 0xFF);
		}
		LogTool.LogI(TAG, "doGetDataDetail--->len=" + len + "\n" + LogTool.LogBytes2Hex(frame, "frame"));
		recvFrames.add(frame);
		// Released on every return path below. requestDataPage takes it again to deliver the
		// lists.
		dataLock.lock();
		if (remainingPackets != 0) {
			dataLock.unlock();
			return false;
		}

		LogTool.LogI(TAG, "doGetDataDetail Recv complete--->");
		// The result lists are replaced rather than cleared, so this code never changes lists
		// already given to the app.
		sportFrames = new ArrayList<>();
		sleepFrames = new ArrayList<>();
		sportsData = new ArrayList<GDSportsData>();
		sleepData = new ArrayList<GDSleepData>();

		// Example: a length byte of 12 gives 6-byte records. Six is the minimum, because every
		// record is read at indices 0–5.
		int pkgLen = (dataBytes.get(2) & 0xFF) / 2;// 返回的长度为可视长度的两倍
		if (pkgLen < 6) {
			dataLock.unlock();
			return false;
		}
		// Reused for every record. Records kept in sportFrames or sleepFrames are copied first.
		byte[] record = new byte[pkgLen];
		ArrayList<Byte> cacheList = new ArrayList<Byte>();
		for (byte[] data : recvFrames) {
			for (byte b : data) {
				cacheList.add(Byte.valueOf(b));
			}
		}

		int dataType = 0;// 1=sports,2=Sleep
		SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-M-d_H:m:s:s");
		LogTool.LogI(TAG, "doGetDataDetail---> cacheList.len=" + cacheList.size() + " pkgLen=" + pkgLen + " %="
				+ ((float) (cacheList.size() / pkgLen)) + "\n" + LogTool.LogBytes2Hex(cacheList, "cacheList"));
		// Runs only while the remaining byte count is a non-zero multiple of pkgLen. Removing
		// whole records keeps that true. If the total is not a multiple, no record is parsed and
		// the sync yields empty lists.
		while (cacheList.size() > 0 && cacheList.size() % pkgLen == 0) {
			LogTool.LogI(TAG, "doGetDataDetail while---> cacheList.len=" + cacheList.size());
			for (int i = 0; i < pkgLen; i++) {
				record[i] = cacheList.remove(0);
			}

			boolean isSport = true;
			boolean isSleep = true;
			LogTool.LogI(TAG, "doGetDataDetail while---> " + LogTool.LogBytes2Hex(record, "cache"));
			for (byte testByte : record) {
				if ((testByte & 0xFF) != 0xFE) {
					isSport = false;
					break;
				}
			}
			for (byte testByte : record) {
				if ((testByte & 0xFF) != 0xFD) {
					isSleep = false;
					break;
				}
			}
			// For a marker record, the first marker only sets the type, so the conversion below
			// finds nothing pending. A later marker first converts the group collected under the
			// previous type; the type switches at the end of the loop body.
			if (isSport || isSleep) {
				LogTool.LogI(TAG, "doGetDataDetail while isHead---> isSport=" + isSport + " isSleep=" + isSleep + " " + LogTool.LogBytes2Hex(record, "cache"));
				if (dataType == 0) {
					if (isSport) {
						dataType = 1;
					} else if (isSleep) {
						dataType = 2;
					}
				}
			} else {
				LogTool.LogI(TAG,
						"doGetDataDetail while notHead---> isSport=" + isSport + " isSleep=" + isSleep + " type=" + dataType + " "
								+ LogTool.LogBytes2Hex(record, "cache"));
				// Records seen before the first marker (dataType 0) are dropped.
				switch (dataType) {
				case 1:
					byte[] copy = new byte[record.length];
					System.arraycopy(record, 0, copy, 0, record.length);
					sportFrames.add(copy);
					break;
				case 2:
					copy = new byte[record.length];
					System.arraycopy(record, 0, copy, 0, record.length);
					sleepFrames.add(copy);
					break;
				default:
					break;
				}
				continue;
			}

			switch (dataType) {
			// Converts a sport group. Record 0 gives the start time from year fields 0 and 1 (high
			// part times 100 plus low part), then month, day, hour and minute, stored as a head
			// entry with no values. Each later non-zero record carries big-endian steps, heat in
			// tenths and distance. The first of them fills the head entry, and the rest become new
			// entries 10 minutes (600,000 ms) after the previous one. Example: heat bytes 01 2C
			// give 300, stored as 30.0.
			case 1:
				if (sportFrames.isEmpty()) {
					break;
				}

				int count = sportFrames.size();
				for (int i = 0; i < count; i++) {
					byte[] entry = sportFrames.get(i);
					if (i == 0) {
						int year = GDBandInfo.bcdToInt(entry[0]) * 100;
						year += GDBandInfo.bcdToInt(entry[1]);
						int month = GDBandInfo.bcdToInt(entry[2]);
						int day = GDBandInfo.bcdToInt(entry[3]);
						int hour = GDBandInfo.bcdToInt(entry[4]);
						int min = GDBandInfo.bcdToInt(entry[5]);
						GDSportsData data = new GDSportsData();
						Date skipDate = timeStampFormat.parse(String.format("%d-%d-%d_%d:%d:0:0", year, month, day, hour, min));
						data.setmTime(skipDate.getTime());
						data.setHead(true);
						sportsData.add(data);
					} else {
						boolean isAllzero = true;
						for (byte testByte : entry) {
							if ((testByte & 0xFF) != 0) {
								isAllzero = false;
								break;
							}
						}

						// All-zero records are skipped without advancing the time, so the next
						// entry lands 10 minutes after the last kept one.
						if (isAllzero) {
							continue;
						}

						int len2 = sportsData.size();
						GDSportsData previous = sportsData.get(len2 - 1);
						// The mask removes sign extension: a high byte of 0x81 contributes 0x8100,
						// not a negative number.
						int step = (entry[0] << 8) & 0xFF00;
						step += (entry[1] & 0xFF);
						int heat = (entry[2] << 8) & 0xFF00;
						heat += (entry[3] & 0xFF);
						int distance = (entry[4] << 8) & 0xFF00;
						distance += (entry[5] & 0xFF);
						if (previous.isHead()) {
							previous.setSteps(step);
							previous.setHeat(heat * 0.1f);
							previous.setDistance(distance);
							previous.setHead(false);
							LogTool.LogE(TAG, "TEST--->Sports--->" + previous.toString());
						} else {
							GDSportsData data = new GDSportsData(step, heat * 0.1f, distance);
							data.setHead(false);
							long tempTime = previous.getmTime() + (10 * 60 * 1000);
							data.setmTime(tempTime);
							sportsData.add(data);
							LogTool.LogE(TAG, "TEST--->Sports--->" + data.toString());
						}
					}
				}
				sportFrames.clear();
				break;
			// Converts a sleep group. Record 0 is the start time, read as for sport. Each later
			// record holds three big-endian motion values spaced 200 seconds (20 × 10 × 1000 ms)
			// apart. The first data record puts its first value into the head entry and adds two
			// entries at +200 s and +400 s. Each later record adds three entries. Unlike sport,
			// all-zero records are kept.
			case 2:
				if (sleepFrames.isEmpty()) {
					break;
				}
				count = sleepFrames.size();

				for (int i = 0; i < count; i++) {
					byte[] entry = sleepFrames.get(i);
					if (i == 0) {
						int year = GDBandInfo.bcdToInt(entry[0]) * 100;
						year += GDBandInfo.bcdToInt(entry[1]);
						int month = GDBandInfo.bcdToInt(entry[2]);
						int day = GDBandInfo.bcdToInt(entry[3]);
						int hour = GDBandInfo.bcdToInt(entry[4]);
						int min = GDBandInfo.bcdToInt(entry[5]);
						GDSleepData data = new GDSleepData();
						Date skipDate = timeStampFormat.parse(String.format("%d-%d-%d_%d:%d:0:0", year, month, day, hour, min));
						data.setmTime(skipDate.getTime());
						data.setHead(true);
						sleepData.add(data);
					} else {
						int len2 = sleepData.size();
						LogTool.LogI(TAG, "mListSleepData len=" + len2);
						GDSleepData previous = sleepData.get(len2 - 1);
						int firstMotion = (entry[0] << 8) & 0xFF00;
						firstMotion += (entry[1] & 0xFF);
						int secondMotion = (entry[2] << 8) & 0xFF00;
						secondMotion += (entry[3] & 0xFF);
						int thirdMotion = (entry[4] << 8) & 0xFF00;
						thirdMotion += (entry[5] & 0xFF);
						if (previous.isHead()) {
							previous.setQuantityOfMotion(firstMotion);
							LogTool.LogE(TAG, "TEST--->Sleeps--->" + previous.toString());

							LogTool.LogI(TAG, "Sleep--->222");
							GDSleepData data = new GDSleepData(secondMotion);
							data.setHead(false);
							long tempTime = previous.getmTime() + (20 * 10 * 1000);
							data.setmTime(tempTime);
							sleepData.add(data);
							LogTool.LogE(TAG, "TEST--->Sleeps--->" + data.toString());

							LogTool.LogI(TAG, "Sleep--->333");
							data = new GDSleepData(thirdMotion);
							data.setHead(false);
							tempTime += (20 * 10 * 1000);
							data.setmTime(tempTime);
							sleepData.add(data);
							LogTool.LogE(TAG, "TEST--->Sleeps--->" + data.toString());
						} else {

							LogTool.LogI(TAG, "Sleep--->111");
							GDSleepData data = new GDSleepData(firstMotion);
							data.setHead(false);
							long tempTime = previous.getmTime() + (20 * 10 * 1000);
							data.setmTime(tempTime);
							sleepData.add(data);
							LogTool.LogE(TAG, "TEST--->Sleeps--->" + data.toString());

							LogTool.LogI(TAG, "Sleep--->222");
							data = new GDSleepData(secondMotion);
							data.setHead(false);
							tempTime += (20 * 10 * 1000);
							data.setmTime(tempTime);
							sleepData.add(data);
							LogTool.LogE(TAG, "TEST--->Sleeps--->" + data.toString());

							LogTool.LogI(TAG, "Sleep--->333");
							data = new GDSleepData(thirdMotion);
							data.setHead(false);
							tempTime += (20 * 10 * 1000);
							data.setmTime(tempTime);
							sleepData.add(data);
							LogTool.LogE(TAG, "TEST--->Sleeps--->" + data.toString());
						}
					}

				}
				sleepFrames.clear();
				break;
			default:
				break;
			}

			// Only marker records reach this point, so the group that follows takes the marker's
			// type.
			if (isSport) {
				dataType = 1;
			} else if (isSleep) {
				dataType = 2;
			}

		}

		// The last group has no closing marker, so it is converted here with the same rules as
		// inside the loop.
		switch (dataType) {
		case 1:
			if (sportFrames.isEmpty()) {
				break;
			}

			int count = sportFrames.size();
			for (int i = 0; i < count; i++) {
				byte[] entry = sportFrames.get(i);
				LogTool.LogI(TAG, "sport " + LogTool.LogBytes2Hex(entry, "bArr"));
				if (i == 0) {
					int year = GDBandInfo.bcdToInt(entry[0]) * 100;
					year += GDBandInfo.bcdToInt(entry[1]);
					int month = GDBandInfo.bcdToInt(entry[2]);
					int day = GDBandInfo.bcdToInt(entry[3]);
					int hour = GDBandInfo.bcdToInt(entry[4]);
					int min = GDBandInfo.bcdToInt(entry[5]);
					GDSportsData data = new GDSportsData();
					Date skipDate = timeStampFormat.parse(String.format("%d-%d-%d_%d:%d:0:0", year, month, day, hour, min));
					data.setmTime(skipDate.getTime());
					data.setHead(true);
					LogTool.LogI(TAG, "add Sports Head--->" + data.toString());
					sportsData.add(data);
				} else {
					boolean isAllzero = true;
					for (byte testByte : entry) {
						if ((testByte & 0xFF) != 0) {
							isAllzero = false;
							break;
						}
					}

					if (isAllzero) {
						continue;
					}

					int len2 = sportsData.size();
					GDSportsData previous = sportsData.get(len2 - 1);
					int step = (entry[0] << 8) & 0xFF00;
					step += (entry[1] & 0xFF);
					int heat = (entry[2] << 8) & 0xFF00;
					heat += (entry[3] & 0xFF);
					int distance = (entry[4] << 8) & 0xFF00;
					distance += (entry[5] & 0xFF);
					if (previous.isHead()) {
						previous.setSteps(step);
						previous.setHeat(heat * 0.1f);
						previous.setDistance(distance);
						previous.setHead(false);
						LogTool.LogE(TAG, "TEST--->Sports--->" + previous.toString());
					} else {
						GDSportsData data = new GDSportsData(step, heat * 0.1f, distance);
						data.setHead(false);
						long tempTime = previous.getmTime() + (10 * 60 * 1000);
						data.setmTime(tempTime);
						sportsData.add(data);
						LogTool.LogE(TAG, "TEST--->Sports--->" + data.toString());
					}
				}
			}
			sportFrames.clear();
			break;
		case 2:
			if (sleepFrames.isEmpty()) {
				break;
			}
			count = sleepFrames.size();

			for (int i = 0; i < count; i++) {
				byte[] entry = sleepFrames.get(i);
				LogTool.LogI(TAG, "sleep " + LogTool.LogBytes2Hex(entry, "bArr"));
				if (i == 0) {
					int year = GDBandInfo.bcdToInt(entry[0]) * 100;
					year += GDBandInfo.bcdToInt(entry[1]);
					int month = GDBandInfo.bcdToInt(entry[2]);
					int day = GDBandInfo.bcdToInt(entry[3]);
					int hour = GDBandInfo.bcdToInt(entry[4]);
					int min = GDBandInfo.bcdToInt(entry[5]);
					GDSleepData data = new GDSleepData();
					Date skipDate = timeStampFormat.parse(String.format("%d-%d-%d_%d:%d:0:0", year, month, day, hour, min));
					data.setmTime(skipDate.getTime());
					data.setHead(true);
					sleepData.add(data);
					LogTool.LogI(TAG, "add Sleep Head--->" + data.toString());
				} else {
					int len2 = sleepData.size();
					LogTool.LogI(TAG, "mListSleepData len=" + len2);
					GDSleepData previous = sleepData.get(len2 - 1);
					int firstMotion = (entry[0] << 8) & 0xFF00;
					firstMotion += (entry[1] & 0xFF);
					int secondMotion = (entry[2] << 8) & 0xFF00;
					secondMotion += (entry[3] & 0xFF);
					int thirdMotion = (entry[4] << 8) & 0xFF00;
					thirdMotion += (entry[5] & 0xFF);
					if (previous.isHead()) {
						previous.setQuantityOfMotion(firstMotion);
						LogTool.LogE(TAG, "TEST--->Sleep--->" + previous.toString());

						LogTool.LogI(TAG, "Sleep--->222");
						GDSleepData data = new GDSleepData(secondMotion);
						data.setHead(false);
						long tempTime = previous.getmTime() + (20 * 10 * 1000);
						data.setmTime(tempTime);
						sleepData.add(data);
						LogTool.LogE(TAG, "TEST--->Sleep--->" + data.toString());

						LogTool.LogI(TAG, "Sleep--->333");
						data = new GDSleepData(thirdMotion);
						data.setHead(false);
						tempTime += (20 * 10 * 1000);
						data.setmTime(tempTime);
						sleepData.add(data);
						LogTool.LogE(TAG, "TEST--->Sleep--->" + data.toString());
					} else {

						LogTool.LogI(TAG, "Sleep--->111");
						GDSleepData data = new GDSleepData(firstMotion);
						data.setHead(false);
						long tempTime = previous.getmTime() + (20 * 10 * 1000);
						data.setmTime(tempTime);
						sleepData.add(data);
						LogTool.LogE(TAG, "TEST--->Sleep--->" + data.toString());

						LogTool.LogI(TAG, "Sleep--->222");
						data = new GDSleepData(secondMotion);
						data.setHead(false);
						tempTime += (20 * 10 * 1000);
						data.setmTime(tempTime);
						sleepData.add(data);
						LogTool.LogE(TAG, "TEST--->Sleep--->" + data.toString());

						LogTool.LogI(TAG, "Sleep--->333");
						data = new GDSleepData(thirdMotion);
						data.setHead(false);
						tempTime += (20 * 10 * 1000);
						data.setmTime(tempTime);
						sleepData.add(data);
						LogTool.LogE(TAG, "TEST--->Sleep--->" + data.toString());
					}
				}

			}
			sleepFrames.clear();
			break;
		default:
			break;
		}

		LogTool.LogE(TAG, "TEST--->Sports.len=" + sportsData.size());
		dataLock.unlock();
		return true;
	}
	
	/**
	 * Sends an incoming-call alert with header BB 00 00 01 00 and no checksum. Next comes either
	 * type 1 with the number's characters, each cut to its low 8 bits, or type 4 with a bitmap of
	 * the name. The length byte keeps only the low 8 bits of the count, so 300 would be sent as
	 * 44. Success means only that a reply with code 00 00 arrived.
	 */
	synchronized boolean setCallRemind(GDCallItem call){
		if (!isBluetoothOn()) {
			return false;
		}

		if(connState != 4){
			return false;
		}
		if(call == null){
			return false;
		}

		ArrayList<Byte> data = new ArrayList<Byte>();
		data.add((byte) 0xBB);
		data.add((byte) 0x00);
		data.add((byte) 0x00);
		data.add((byte) 1);
		data.add((byte) 0x00);
		
		// A non-null name is sent as a bitmap instead of the number.
		if(call.getmPerson() == null){
			data.add((byte) 1);// text
			String text = call.getmNumber();
			int len = text.length();
			data.add((byte) len);
			for (int i = 0; i < len; i++) {
				char ch = text.charAt(i);
				data.add((byte) ch);
			}
		}else{
			data.add((byte) 4);// name as bitmap
			String text ;
			// Longer names are cut: a 9-character name keeps characters 0–5.
			if(call.getmPerson().length() > 6){
				text = call.getmPerson().substring(0, 6);
			}else{
				text = call.getmPerson();
			}
			ArrayList<Byte> list = buildNameBitmap(text);
			int len = list.size();
			data.add((byte) len);
			data.addAll(data.size(), list);
		}
		
		CmdItem cmdItem = new CmdItem();
		cmdItem.setWorkType((byte) 0x01);
		cmdItem.setRetainByte((byte) 0x00);
		if (lastCmd == null) {
			cmdItem.setSSC_H((byte) 0x00);
			cmdItem.setSSC_L((byte) 0x00);
		} else {
			byte[] seq = nextSequence(lastCmd.getSSC_H(), lastCmd.getSSC_L());
			cmdItem.setSSC_H(seq[0]);
			cmdItem.setSSC_L(seq[1]);
		}
		cmdItem.setCMD_H((byte) 0x00);
		cmdItem.setCMD_L((byte) 0x04);
		cmdItem.setInfo(data);
		cmdItem.makeData();

		CmdItem resultCmd = sendCommand(cmdItem.getmData(), true, 5000);
		if (resultCmd == null || (resultCmd.getCMD_H() & 0xFF) != 0 || (resultCmd.getCMD_L() & 0xFF) != 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Same BB header with second byte 02, type 01 and a count of 0.
	 */
	synchronized boolean clearCallRemind(){
		if (!isBluetoothOn()) {
			return false;
		}
		
		if(connState != 4){
			return false;
		}
		
		ArrayList<Byte> data = new ArrayList<Byte>();
		data.add((byte) 0xBB);
		data.add((byte) 0x02);
		data.add((byte) 0x00);
		data.add((byte) 1);
		data.add((byte) 0x00);
		
		CmdItem cmdItem = new CmdItem();
		cmdItem.setWorkType((byte) 0x01);
		cmdItem.setRetainByte((byte) 0x00);
		if (lastCmd == null) {
			cmdItem.setSSC_H((byte) 0x00);
			cmdItem.setSSC_L((byte) 0x00);
		} else {
			byte[] seq = nextSequence(lastCmd.getSSC_H(), lastCmd.getSSC_L());
			cmdItem.setSSC_H(seq[0]);
			cmdItem.setSSC_L(seq[1]);
		}
		cmdItem.setCMD_H((byte) 0x00);
		cmdItem.setCMD_L((byte) 0x04);
		cmdItem.setInfo(data);
		cmdItem.makeData();

		CmdItem resultCmd = sendCommand(cmdItem.getmData(), true, 5000);
		if (resultCmd == null || (resultCmd.getCMD_H() & 0xFF) != 0 || (resultCmd.getCMD_L() & 0xFF) != 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Sends type 02 with the count as one byte, so a count of 300 is sent as 44. Negative counts
	 * are refused.
	 */
	synchronized boolean setMissedCallRemind(int number){
		if (!isBluetoothOn()) {
			return false;
		}
		
		if(connState != 4){
			return false;
		}
		if(number < 0){
			return false;
		}
		
		ArrayList<Byte> data = new ArrayList<Byte>();
		data.add((byte) 0xBB);
		data.add((byte) 0x02);
		data.add((byte) 0x00);
		data.add((byte) 0x02);// num
		data.add((byte) number);
		
		CmdItem cmdItem = new CmdItem();
		cmdItem.setWorkType((byte) 0x01);
		cmdItem.setRetainByte((byte) 0x00);
		if (lastCmd == null) {
			cmdItem.setSSC_H((byte) 0x00);
			cmdItem.setSSC_L((byte) 0x00);
		} else {
			byte[] seq = nextSequence(lastCmd.getSSC_H(), lastCmd.getSSC_L());
			cmdItem.setSSC_H(seq[0]);
			cmdItem.setSSC_L(seq[1]);
		}
		cmdItem.setCMD_H((byte) 0x00);
		cmdItem.setCMD_L((byte) 0x04);
		cmdItem.setInfo(data);
		cmdItem.makeData();

		CmdItem resultCmd = sendCommand(cmdItem.getmData(), true, 5000);
		if (resultCmd == null || (resultCmd.getCMD_H() & 0xFF) != 0 || (resultCmd.getCMD_L() & 0xFF) != 0) {
			return false;
		}
		return true;
	}

	/**
	 * Sends an SMS alert. The header is BB 00 00 04 followed by the new-message count, then the
	 * sender of the newest item by getmDateLong. The sender is encoded as in setCallRemind: a
	 * bitmap of up to 6 name characters, or the number as 8-bit characters.
	 */
	synchronized boolean setSmsRemind(ArrayList<GDSMSItem> smsList, int newCount){
		if (!isBluetoothOn()) {
			return false;
		}
		
		if(connState != 4){
			return false;
		}
		if(smsList == null || smsList.isEmpty()){
			return false;
		}
		if(newCount < 0){
			return false;
		}
		
		ArrayList<Byte> data = new ArrayList<Byte>();
		data.add((byte) 0xBB);
		data.add((byte) 0x00);
		data.add((byte) 0x00);
		data.add((byte) 4);// sms
		data.add((byte) newCount);// new num
		
		// Starts from item 0. Only a strictly later date replaces the choice, so on equal dates
		// the earlier list item is kept.
		GDSMSItem newItem = smsList.get(0);
		for(GDSMSItem item : smsList){
			long dateLong = item.getmDateLong();
			if(dateLong > newItem.getmDateLong()){
				newItem = item;
			}
		}

		if(newItem.getmPerson() == null){
			data.add((byte) 1);// text
			String text = newItem.getmNumber();
			int len = text.length();
			data.add((byte) len);
			for (int i = 0; i < len; i++) {
				char ch = text.charAt(i);
				data.add((byte) ch);
			}
		}else{
			data.add((byte) 4);// name as bitmap
			String text ;
			if(newItem.getmPerson().length() > 6){
				text = newItem.getmPerson().substring(0, 6);
			}else{
				text = newItem.getmPerson();
			}
			ArrayList<Byte> list = buildNameBitmap(text);
			int len = list.size();
			data.add((byte) len);
			data.addAll(data.size(), list);
		}
		
		CmdItem cmdItem = new CmdItem();
		cmdItem.setWorkType((byte) 0x01);
		cmdItem.setRetainByte((byte) 0x00);
		if (lastCmd == null) {
			cmdItem.setSSC_H((byte) 0x00);
			cmdItem.setSSC_L((byte) 0x00);
		} else {
			byte[] seq = nextSequence(lastCmd.getSSC_H(), lastCmd.getSSC_L());
			cmdItem.setSSC_H(seq[0]);
			cmdItem.setSSC_L(seq[1]);
		}
		cmdItem.setCMD_H((byte) 0x00);
		cmdItem.setCMD_L((byte) 0x04);
		cmdItem.setInfo(data);
		cmdItem.makeData();

		CmdItem resultCmd = sendCommand(cmdItem.getmData(), true, 5000);
		if (resultCmd == null || (resultCmd.getCMD_H() & 0xFF) != 0 || (resultCmd.getCMD_L() & 0xFF) != 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Sends type 04 with second byte 02 and the count, without any sender.
	 */
	synchronized boolean setUnreadSmsCount(int count){
		if (!isBluetoothOn()) {
			return false;
		}
		
		if(connState != 4){
			return false;
		}
		
		if(count < 0){
			return false;
		}
		
		ArrayList<Byte> data = new ArrayList<Byte>();
		data.add((byte) 0xBB);
		data.add((byte) 0x02);
		data.add((byte) 0x00);
		data.add((byte) 4);// sms
		data.add((byte) count);// new num
		
		CmdItem cmdItem = new CmdItem();
		cmdItem.setWorkType((byte) 0x01);
		cmdItem.setRetainByte((byte) 0x00);
		if (lastCmd == null) {
			cmdItem.setSSC_H((byte) 0x00);
			cmdItem.setSSC_L((byte) 0x00);
		} else {
			byte[] seq = nextSequence(lastCmd.getSSC_H(), lastCmd.getSSC_L());
			cmdItem.setSSC_H(seq[0]);
			cmdItem.setSSC_L(seq[1]);
		}
		cmdItem.setCMD_H((byte) 0x00);
		cmdItem.setCMD_L((byte) 0x04);
		cmdItem.setInfo(data);
		cmdItem.makeData();

		CmdItem resultCmd = sendCommand(cmdItem.getmData(), true, 5000);
		if (resultCmd == null || (resultCmd.getCMD_H() & 0xFF) != 0 || (resultCmd.getCMD_L() & 0xFF) != 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Turns a name into column bytes for the band. Dots16.drawDianZhen yields 16 rows, and each
	 * row is padded with zero columns up to a multiple of 16. The output is every column's top
	 * byte (rows 0–7, row i at bit i) followed by every column's bottom byte (rows 8–15).
	 */
	private ArrayList<Byte> buildNameBitmap(String text){
		int len = text.length();
		ArrayList<Byte> data = new ArrayList<>();
		LogTool.LogE(TAG, "getDianZhen--->" + text);
		Dots16 dt = new Dots16(context);
		byte[][] dots = dt.drawDianZhen(text);
		if (dots[0].length % 16 != 0) {// 不是16的整数倍，先把后面补零
			byte[][] zeroT = new byte[16][16 - dots[0].length % 16];
			for (int i = 0; i < 16; i++) {
				for (int j = 0; j < 16 - dots[0].length % 16; j++) {
					zeroT[i][j] = 0x00;
				}
			}

			// Example: 20 columns leave a remainder of 4, so 12 zero columns are added and each
			// row becomes 32 wide.
			byte[][] padded = new byte[16][dots[0].length + 16 - dots[0].length % 16];
			for (int i = 0; i < 16; i++) {
				System.arraycopy(dots[i], 0, padded[i], 0, dots[i].length);
				System.arraycopy(zeroT[i], 0, padded[i], dots[i].length, zeroT[i].length);
			}
			dots = padded;
		}

		// 转字节
		// 16*16的阵列转为一个byte[32],前16个为截取0-7行,后十六个为截取8-15行
		int length = dots[0].length;
		// The first pass emits one byte per column across the whole width before the second pass
		// starts. For a 32-column name, bytes 0–31 are top halves and bytes 32–63 are bottom
		// halves.
		for (int k = 0; k < length; k++) {
			int temp = 0;
			for (int i = 7; i >= 0; i--) {
				// A cell holding 1 at row 3 adds 1 << 3 = 8 to its column's top byte.
				temp = temp + ((dots[i][k] << i) & 0xFF);
			}
			data.add((byte) temp);
		}
		for (int k = 0; k < length; k++) {
			int temp = 0;
			for (int i = 15; i >= 8; i--) {
				temp = temp + ((dots[i][k] << (i - 8)) & 0xFF);
			}
			data.add((byte) temp);
		}
		LogTool.LogE(TAG, "getDianZhen--->" + dots.length + " " + dots[0].length + " " + data.size());
		return data;
	}

	/**
	 * Sends a fixed nine-byte info under command 00 04 with no checksum. The outcome goes to
	 * onDeviceCodeSent as well as to the return value.
	 */
	synchronized boolean sendDeviceCode(){
        if (!isBluetoothOn()) {
            return false;
        }

        if(connState != 4){
            return false;
        }

        ArrayList<Byte> data = new ArrayList<Byte>();
        data.add((byte) 0xDF);
        data.add((byte) 0xB6);
        data.add((byte) 0xDA);
        data.add((byte) 0x7E);
        data.add((byte) 0x12);
        data.add((byte) 0x11);
        data.add((byte) 0xE5);
        data.add((byte) 0x8B);
        data.add((byte) 0xCF);

        CmdItem cmdItem = new CmdItem();
        cmdItem.setWorkType((byte) 0x01);
        cmdItem.setRetainByte((byte) 0x00);
        if (lastCmd == null) {
            cmdItem.setSSC_H((byte) 0x00);
            cmdItem.setSSC_L((byte) 0x00);
        } else {
            byte[] seq = nextSequence(lastCmd.getSSC_H(), lastCmd.getSSC_L());
            cmdItem.setSSC_H(seq[0]);
            cmdItem.setSSC_L(seq[1]);
        }
        cmdItem.setCMD_H((byte) 0x00);
        cmdItem.setCMD_L((byte) 0x04);
        cmdItem.setInfo(data);
        cmdItem.makeData();

        CmdItem resultCmd = sendCommand(cmdItem.getmData(), true, 5000);
        if (resultCmd == null || (resultCmd.getCMD_H() & 0xFF) != 0 || (resultCmd.getCMD_L() & 0xFF) != 0) {
            callback.onDeviceCodeSent(false);
            return false;
        }

        callback.onDeviceCodeSent(true);
		return true;
	}
	
	/**
	 * True only for an authenticated link (state 4) while the adapter is still on.
	 */
	boolean isConnected(){
		if (!isBluetoothOn()) {
			return false;
		}
		return connState == 4;
	}
	
	/**
	 * Keeps an LE scan alive by stopping and restarting it every delayMs (900 ms), skipping cycles
	 * while Bluetooth is off. Once running is cleared, it stops the scan and the thread ends.
	 */
	private class ScanTask implements Runnable {
		private int delayMs;
		private boolean running;

		public ScanTask() {
			this.running = true;
			this.delayMs = 900;
		}

		@Override
		public void run() {
			if (isBluetoothOn()) {
				bluetoothAdapter.stopLeScan(scanCallback);
				bluetoothAdapter.startLeScan(scanCallback);
			}
			// An interrupt only cuts the current sleep short; the loop then checks running again.
			// This is why stopScanBleDev clears running before interrupting.
			while (running) {
				try {
					Thread.sleep(delayMs);
					if (isBluetoothOn()) {
						bluetoothAdapter.stopLeScan(scanCallback);
						bluetoothAdapter.startLeScan(scanCallback);
					}
				} catch (InterruptedException e) {
					LogTool.LogE(TAG, "Scan Delay Error!", e);
					continue;
				}
			}

			if (isBluetoothOn()) {
				bluetoothAdapter.stopLeScan(scanCallback);
			}
		}

		public void setRunning(boolean running) {
			this.running = running;
		}
	}
	
	/**
	 * Events reported by GDBandCore. Connection events mostly fire on the GATT callback thread,
	 * while command results fire on the thread that called the command method.
	 */
	interface GDBandCallback{
		public void onConnected();
		public void onConnectFailed();
		public void onAuthPassed();
		public void onDisconnected();
		public void onVersionInfo(int type,int version_h,int version_l);
		public void onUserInfo(GDUserInfo data);
		public void onBandInfo(GDBandInfo data);
		public void onBandTime(Date date);
		public void onStepHeat(int step,int heat);
		public void onCallSwitch(boolean call,boolean sms);
		public void onDataSynced(ArrayList<GDSportsData> sportsData,ArrayList<GDSleepData> sleepData);
		public void onUserInfoSet(boolean success);
		public void onBandInfoSet(boolean success);
		public void onTimeSet(boolean success);
        public void onDeviceCodeSent(boolean success);
        public void onOptionSet(boolean success);
	}

}
