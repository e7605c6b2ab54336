/*
 * Connects an Android app to a GD band over Bluetooth LE and watches the phone's calls and text
 * messages for the band's notification features. It is a lazily created singleton, and initSDK
 * must succeed before any other method runs, because it creates the core and cache objects that
 * every command uses. Most commands are queued on a single worker thread and reach GDBandCore.
 * Failures are reported at once to the GDActionListener, while successful results come back later
 * through coreCallback. Phone state arrives through a broadcast receiver and call-log and SMS
 * changes through content observers, and these also feed the action listener.
 */
package com.melnerio.gdbandlib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.melnerio.gdbandlib.listener.GDActionListener;
import com.melnerio.gdbandlib.listener.GDConnectDeviceListener;
import com.melnerio.gdbandlib.listener.GDScanDeviceListener;
import com.melnerio.gdbandlib.sleepalgo.GDSleepAlgoData;
import com.melnerio.gdbandlib.sleepalgo.SleepAlgoManager;
import com.melnerio.gdbandlib.tools.LogTool;
import com.melnerio.gdbandlib.utils.GDBluetoothDevice;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 
* SDK管理
*/
public class GDBandSDKManager {

	/**
	 * Created on the first getSDKManager call and then shared, so the Context given first is the
	 * one kept for every later receiver, observer and query.
	 */
	private static GDBandSDKManager instance = null;

	private Context context;
	// 系统电话服务
	private TelephonyManager telephonyManager;
	// 电话监听回调
	private PhoneStateReceiver phoneStateReceiver;
	// 短信监听
	private SmsObserver smsObserver;
	// 通话监听
	private CallLogObserver callLogObserver;
	/**
	 * Both stay null until initSDK runs; each command method dereferences core without checking
	 * for this.
	 */
	private GDBandCore core;
	private GDBandCache cache;
	// 线程池，用来执行绝大多数命令
	private ExecutorService executor;
	/**
	 * Both URIs serve twice: for the change observers registered in initSDK and for the queries
	 * that count missed calls and unread messages.
	 */
	private Uri callLogUri = CallLog.Calls.CONTENT_URI;
	private Uri smsUri = Uri.parse("content://sms/");
	// 搜索监听
	private GDScanDeviceListener scanListener = null;
	// 连接监听
	private GDConnectDeviceListener connectListener = null;
	// 人为操作监听
	private GDActionListener actionListener = null;
	// 是否首次连接
	private boolean isFirstConnect = true;
	// 当前电话和短信状态
	private boolean isCallOpen = false;
	/**
	 * Written only by onCallSwitch; in this class they are only read for logging in
	 * PhoneStateReceiver.
	 */
	private boolean isSmsOpen = false;
	
	/**
	 * Because the executor has one thread, queued commands run one at a time in the order they
	 * were submitted, so a slow core call delays every later command.
	 */
	private GDBandSDKManager(Context context) {
		this.context = context;
		this.executor = Executors.newSingleThreadExecutor();
	}

	/**
	 * 单例产生
	 * 
	 * @param context
	 * @return
	 */
	public static GDBandSDKManager getSDKManager(Context context) {
		// After the first call the context argument is ignored and the existing instance is
		// returned.
		if (instance == null) {
			instance = new GDBandSDKManager(context);
		}
		return instance;
	}

	/**
	 * 初始化Band SDK
	 */
	public boolean initSDK() {
		core = GDBandCore.getInstance(context);
		// A null core stops initialisation before any receiver or observer is registered, so
		// destroySDK must not be called after a false result here.
		if(core == null){
			return false;
		}
		cache = GDBandCache.getInstance(context);
		// 使用广播检测来电状态和收到短信的状态。
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateReceiver = new PhoneStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		// The highest priority makes this receiver one of the first to get ordered broadcasts with
		// these actions; only the phone-state action is handled in onReceive.
		filter.setPriority(Integer.MAX_VALUE);
		context.registerReceiver(phoneStateReceiver, filter);

		// 使用数据库变化来检测未接来电和未读短信
		callLogObserver = new CallLogObserver(handler);
		// With notifyForDescendants set to true, changes to single call-log rows under this URI
		// also trigger onChange.
		context.getContentResolver().registerContentObserver(callLogUri, true,
				callLogObserver);

		// The observers use the handler field, so their onChange calls run on the Looper of the
		// thread that built this manager.
		smsObserver = new SmsObserver(context, handler);
		context.getContentResolver().registerContentObserver(smsUri, true,
				smsObserver);
		
		// 初始化GD蓝牙库
		return core.init(coreCallback, cache);
	}

	/**
	 * sdk 退出调用。
	 */
	public void destroySDK() {
		// 结束广播
		context.unregisterReceiver(phoneStateReceiver);
		// 结束短信
		context.getContentResolver().unregisterContentObserver(smsObserver);
		// 结束电话
		context.getContentResolver().unregisterContentObserver(callLogObserver);
	}

	/**
	 * 获取附近的手环
	 * 
	 * @param listener
	 *            扫描结果的监听
	 */
	public boolean startScanDevice(GDScanDeviceListener listener) {
		// A null listener is rejected before it is stored, so any earlier scan listener stays in
		// place.
		if(listener == null){
			return false;
		}
		scanListener = listener;
		// Scan results go to leScanCallback, which filters advertisement records and passes
		// devices on to scanListener.
		return core.startScanBleDev(leScanCallback);
	}

	/**
	 * 停止扫描
	 */
	public void stopScanDevice() {
		core.stopScanBleDev();
	}

	/**
	 * 连接远程手环
	 * 
	 * @param device
	 *            手环设备
	 * @param isDevFirstConn
	 *            是否首次连接
	 * @param listener
	 *            连接回调
	 * @param changeListener
	 *            操作回调
	 */
	public synchronized boolean connectDevice(GDBluetoothDevice device,
			boolean isDevFirstConn, GDConnectDeviceListener listener,
			GDActionListener changeListener) {
		// 连接时停止扫描。
		LogTool.LogE(TAG, "connectDevice--->stop scan");
		// Scanning stops even when the call is later rejected for a null listener.
		stopScanDevice();
		if (listener == null || changeListener == null) {
			return false;
		}
		connectListener = listener;
		actionListener = changeListener;
		// Read later in coreCallback.onConnected to choose between asking the user for a code and
		// reusing the saved authorisation code.
		isFirstConnect = isDevFirstConn;
		// The result only says whether the attempt started; the outcome comes through onConnected,
		// onConnectFailed and onAuthPassed.
		return core.connect(device);
	}

	/**
	 * 断开绑定
	 */
	public synchronized boolean disconnectDevice() {
		return core.disconnect();
	}

	/**
	 * 开关SE
	 * @param isOpen
	 *            是否打开
	 * @param timeout
	 *            超时时间
	 */
	public boolean switchSE(final boolean isOpen, final int timeout) {
		// As in every queued command below, false means not connected and nothing was queued; true
		// only means the work was queued, and the real result arrives through actionListener.
		if (!core.isConnected()) {
			return false;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// setSwitch blocks the worker thread until it returns, so SE results are reported
				// from this runnable rather than from coreCallback.
				boolean isSucceed = core.setSwitch(isOpen, timeout);
				if (actionListener != null) {
					if (isSucceed) {
						// On success the requested state is echoed; on failure the state is always
						// reported as false.
						actionListener.onSwitchSE(true, isOpen);
					} else {
						actionListener.onSwitchSE(false, false);
					}
				}
			}
		};
		executor.execute(runnable);
		return true;
	}

	


	/**
	 * 执行ATR
	 * 
	 * @param timeout
	 *            超时时间
	 */
	public boolean doATR(final int timeout) {
		if (!core.isConnected()) {
			return false;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// The ATR result is passed straight through to the listener, with no success flag
				// of its own.
				actionListener.onATR(core.readCmdInfo(timeout));
			}
		};
		executor.execute(runnable);
		return true;
	}

	/**
	 * 执行APDU指令
	 * 
	 * @param data
	 *            指令数据
	 * @param timeout
	 *            超时时间
	 */
	public boolean doAPDU(final ArrayList<Byte> data, final int timeout) {
		if (!core.isConnected()) {
			return false;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// The APDU response from writeCmdInfo goes straight to onAPDU, as the ATR result
				// does.
				actionListener.onAPDU(core.writeCmdInfo(data, timeout));
			}
		};

		executor.execute(runnable);
		return true;
	}

	/**
	 * 获取手环版本
	 * 
	 */
	public boolean getBandVersion() {
		if (!core.isConnected()) {
			return false;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				boolean isSucceed = core.getBandVersion();
				// Only failure is reported here; a successful request is answered later by
				// coreCallback.onVersionInfo.
				if (actionListener != null&&(!isSucceed)) {
					actionListener.onGetBandVersion(false, -1, -1, -1);
				}
			}
		};
		executor.execute(runnable);
		return true;
	}

	/**
	 * 更新用户信息
	 * 
	 * @param info
	 *            用户信息类
	 * @return 是否调用成功。
	 */
	public boolean updateUserInfo(final GDUserInfo info) {
		if (!core.isConnected()) {
			return false;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// A successful write is confirmed later through onUserInfoSet.
				boolean isSucceed = core.setUserInfo(info);
				if (actionListener != null&&(!isSucceed)) {
					actionListener.onUpdateUserInfo(false);
				}
			}
		};
		executor.execute(runnable);
		return true;
	}

	/**
	 * 更新手环信息
	 * 
	 * @param info
	 *            手环信息类
	 * @return 是否调用成功。
	 */
	public boolean updateBandInfo(final GDBandInfo info) {
		if (!core.isConnected()) {
			return false;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				boolean isSucceed = core.setBandInfo(info);
				if (actionListener != null&&(!isSucceed)) {
					actionListener.onUpdateBandInfo(false);
				}
			}
		};
		executor.execute(runnable);
		return true;
	}

	/**
	 * 获取用户信息
	 * 
	 * @return 是否调用成功。
	 */
	public boolean getUserInfo() {
		if (!core.isConnected()) {
			return false;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// A successful read delivers the data later through coreCallback.onUserInfo.
				boolean isSucceed = core.getUserInfo();
				if (actionListener != null&&(!isSucceed)) {
					actionListener.onGetUserInfo(false, null);
				}
			}
		};
		executor.execute(runnable);
		return true;
	}

	/**
	 * 获取手环信息
	 * 
	 * @return 是否调用成功。
	 */
	public boolean getBandInfo() {
		if (!core.isConnected()) {
			return false;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				boolean isSucceed = core.getBandInfo();
				if (actionListener != null&&(!isSucceed)) {
					actionListener.onGetBandInfo(false, null);
				}
			}
		};
		executor.execute(runnable);
		return true;
	}

	/**
	 * 同步手环时间 使时间与手机时间一致
	 */
	public boolean setBandTime() {
		if (!core.isConnected()) {
			return false;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				boolean isSucceed = core.setBandTime();
				if (actionListener != null&&(!isSucceed)) {
					actionListener.onSetBandTime(false);
				}
			}
		};
		executor.execute(runnable);
		return true;
	}

	/**
	 * 获取手环时间
	 * 
	 * @return 是否调用成功。
	 */
	public boolean getBandTime() {
		if (!core.isConnected()) {
			return false;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				boolean isSucceed = core.getBandTime();
				if (actionListener != null && !isSucceed) {
					actionListener.onGetBandTime(false, null);
				}
			}
		};
		executor.execute(runnable);
		return true;
	}

	/**
	 * 取回运动健康和睡眠历史数据
	 * 
	 * @return 是否调用成功。
	 */
	public boolean getSportAndSleepData() {
		if (!core.isConnected()) {
			return false;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// This flag is the only difference from getSportAndSleepResult; both send the same
				// request. It is read later in onDataSynced, so when two such requests overlap,
				// the last one queued decides how both results are delivered.
				isSleepResultMode = false;
				boolean isSucceed = core.requestDataSummary();
				if (actionListener != null&&(!isSucceed)) {
					actionListener.onGetSportData(false, null, null);
				}
			}
		};
		executor.execute(runnable);
		return true;
	}

	/**
	 * 取回运动健康和睡眠分析结果
	 * 
	 * @return 是否调用成功。
	 */
	public boolean getSportAndSleepResult() {
		if (!core.isConnected()) {
			return false;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Setting the flag makes onDataSynced run the sleep algorithm on the synced data
				// instead of passing the raw records on.
				isSleepResultMode = true;
				boolean isSucceed = core.requestDataSummary();
				if (actionListener != null&&(!isSucceed)) {
					actionListener.onGetSportAndSleepResult(false, null, null);
				}
			}
		};
		executor.execute(runnable);
		return true;
	}

	/**
	 * 获取当前运动健康
	 * 
	 * @return 是否调用成功。
	 */
	public boolean getShowingSportData() {
		if (!core.isConnected()) {
			return false;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// The live step and calorie values come back through coreCallback.onStepHeat.
				boolean isSucceed = core.getStepHeat();
				if (actionListener != null&&(!isSucceed)) {
					actionListener.onGetShowingSportData(false, -1, -1);
				}
			}
		};
		executor.execute(runnable);
		return true;
	}

	/**
	 * 删除运动健康全部数据
	 */
	public boolean clearSportData() {
		if (!core.isConnected()) {
			return false;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Clearing sport data is done with setDeviceOption, and its result comes back
				// through onOptionSet as onClearSportData.
				boolean isSucceed = core.setDeviceOption();
				if (actionListener != null&&(!isSucceed)) {
					actionListener.onClearSportData(false);
				}
			}
		};
		executor.execute(runnable);
		return true;
	}

	/**
	 * 获取ANCS开关
	 * 
	 * @return 是否调用成功。
	 */
	public boolean checkANCSSwitch() {
		if (!core.isConnected()) {

			return false;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				boolean isSucceed = core.getCallSwitch();
				if (actionListener != null&&(!isSucceed)) {
					actionListener.onCheckANCSSwitch(false, false, false);
				}
			}
		};
		executor.execute(runnable);
		return true;
	}

	/**
	 * 设置 ANCS开关
	 */
	public boolean switchANCS(final boolean isCallOpen, final boolean isSmsOpen) {

		if (!core.isConnected()) {

			return false;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// A failed write is reported through onCheckANCSSwitch with both switches false,
				// the same way a failed read is reported.
				boolean isSucceed = core.setCallSmsSwitch(isCallOpen, isSmsOpen);
				if (actionListener != null&&(!isSucceed)) {
					actionListener.onCheckANCSSwitch(false, false, false);
				}
			}
		};
		executor.execute(runnable);
		return true;
	}

	/**
	 * 蓝牙库接口
	 */
	private GDBandCore.GDBandCallback coreCallback = new GDBandCore.GDBandCallback() {

		// Routes each answer from the band to the listener that matches the request; the listener
		// fields are set in connectDevice, so a connection event before connectDevice finds them
		// null.
		@Override
		public void onConnectFailed() {
			LogTool.LogE(TAG, "onFailToConnect");
			connectListener.onFailedToConnect();
		}

		@Override
		public void onDisconnected() {
			LogTool.LogE(TAG, "onDisconnect");
			connectListener.onDisconnect();
		}

		@Override
		public void onConnected() {
			LogTool.LogE(TAG, "onConnect");
			// The 3-second wait and the auth exchange run on a new thread so that they do not
			// block the callback's own thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// 暂停3s
						Thread.sleep(3000);
					}catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 发送授权码。
					byte[] fullKey = null;
					// The key sent is always 6 PIN bytes followed by 16 authorisation bytes, 22
					// bytes in all.
					if (isFirstConnect) {
						// 第一次连接，需要主动请求验证码。
						byte authCode[] = generateAuthCode();
						String key = connectListener.onSendingAuthentication();
						LogTool.LogE("GDBandSDKManager", "Num--->"+key);
						if(key == null){
							key = "";
						}
						int length = key.length();
						// The PIN must be exactly six ASCII digits; for example "123456" gives the
						// bytes '1' to '6', while "12a456", "12345" or null all give six '0'
						// bytes.
						boolean isNum = (length == 6);
						byte pass[] = new byte[6];
						if (isNum) {
							int i = 0;
							for (i = 0; i < length; i++) {
								int temp = key.charAt(i);
								if (temp < '0' || temp > '9') {
									isNum = false;
									break;
								}
							}
							if (isNum) {
								for (i = 0; i < 6; i++) {
									pass[i] = (byte) (key.charAt(i) & 0xFF);
								}
							} else {
								for (i = 0; i < 6; i++) {
									pass[i] = (byte) '0';
								}
							}
						} else {
							for (int i = 0; i < 6; i++) {
								pass[i] = (byte) '0';
							}
						}
						// The first 6 bytes are the PIN and the next 16 are the authorisation
						// code, in that order.
						fullKey = new byte[pass.length + authCode.length];
						System.arraycopy(pass, 0, fullKey, 0, pass.length);
						System.arraycopy(authCode, 0, fullKey, pass.length,
								authCode.length);
					} else {
						// 不是第一次连接，读取保存的授权码；如果取到的授权码为空，则重新生成并保存。
						String keys = cache.getStringData(
								"authentication_code", "");
						if(keys == null){
							keys = "";
						}
						// An empty saved code is handled the same way as a first connection: a new
						// code is generated and the user's PIN is requested.
						if (keys.length() == 0) {
							byte authCode[] = generateAuthCode();
							String key = connectListener.onSendingAuthentication();
							if(key == null){
								key = "";
							}
							int length = key.length();
							boolean isNum = (length == 6);
							byte pass[] = new byte[6];
							if (isNum) {
								int i = 0;
								for (i = 0; i < length; i++) {
									int temp = key.charAt(i);
									if (temp < '0' || temp > '9') {
										isNum = false;
										break;
									}
								}

								if (isNum) {
									for (i = 0; i < 6; i++) {
										pass[i] = (byte) (key.charAt(i) & 0xFF);
									}
								} else {
									for (i = 0; i < 6; i++) {
										pass[i] = (byte) '0';
									}
								}
							} else {
								for (int i = 0; i < 6; i++) {
									pass[i] = (byte) '0';
								}
							}
							fullKey = new byte[pass.length + authCode.length];
							System.arraycopy(pass, 0, fullKey, 0, pass.length);
							System.arraycopy(authCode, 0, fullKey, pass.length,
									authCode.length);
						} else {
							// 前6位密码使用随机数。
							SecureRandom rad = new SecureRandom();
							// With a saved code, no PIN is asked for; six random ASCII digits fill
							// the PIN slot instead.
							byte[] num = new byte[6];
							for (int i = 0; i < 6; i++) {
								num[i] = (byte)(rad.nextInt(10) + '0');
							}
							// 使用保存的16位授权码。
							byte[] authCode = new byte[16];
							// This reverses how generateAuthCode stores the code: "49-50-" splits
							// into "49" and "50" (Java's split drops the trailing empty string),
							// and Byte.parseByte turns them into '1' and '2'.
							String[] parts = keys.split("-");
							int index = 0;
							for (String  t:parts) {
								if (t.length() > 0) {
									authCode[index] = Byte.parseByte(t);
									index++;
								}
							}
							fullKey = new byte[num.length + authCode.length];
							System.arraycopy(num, 0, fullKey, 0, num.length);
							System.arraycopy(authCode, 0, fullKey, num.length,
									authCode.length);
						}
					}
	
					// fullKey is set on every path above, so the key is sent once for each
					// onConnected.
					if (fullKey != null) {
						core.sendAuthCode(fullKey);
					}
				}
			}).start();
		}

		@Override
		public void onAuthPassed() {
		// Only after the band accepts the auth key does the connect listener report success.
		connectListener.onConnectSucceed();
		}

		@Override
		public void onVersionInfo(int bandID, int major, int minor) {
			LogTool.LogD(TAG, "onGetBandVersion--->");
			actionListener.onGetBandVersion(true, bandID, major, minor);
		}

		@Override
		public void onUserInfoSet(boolean isSucceed) {
			actionListener.onUpdateUserInfo(isSucceed);
		}

		@Override
		public void onBandInfoSet(boolean isSucceed) {
			actionListener.onUpdateBandInfo(isSucceed);
		}

		@Override
		public void onUserInfo(GDUserInfo info) {
			actionListener.onGetUserInfo(true, info);
		}

		@Override
		public void onBandInfo(GDBandInfo info) {
			actionListener.onGetBandInfo(true, info);
		}

		@Override
		public void onTimeSet(boolean isSucceed) {
			actionListener.onSetBandTime(isSucceed);
		}

		@Override
		public void onBandTime(Date date) {
			actionListener.onGetBandTime(true, date);
		}

		@Override
		public void onDataSynced(ArrayList<GDSportsData> sportsData, ArrayList<GDSleepData> sleepData) {
			// 这里分为两种情况：
			if (isSleepResultMode) {
				// In sleep-result mode the raw sleep records are turned into one analysed
				// GDSleepAlgoData object; the sports records are passed on unchanged.
				GDSleepAlgoData data = SleepAlgoManager.getManager()
						.getSleepAlgoData(sleepData);
				actionListener.onGetSportAndSleepResult(true, sportsData,data);
			} else {
				actionListener.onGetSportData(true, sportsData, sleepData);
			}
		}

		@Override
		public void onOptionSet(boolean isSucceed) {
			actionListener.onClearSportData(isSucceed);
		}

		@Override
		public void onCallSwitch(boolean isCallOpen, boolean isSmsOpen) {
			// The last switch states read from the band are cached in the outer class's fields,
			// which the parameters would otherwise hide.
			GDBandSDKManager.this.isCallOpen = isCallOpen;
			GDBandSDKManager.this.isSmsOpen = isSmsOpen;
			actionListener.onCheckANCSSwitch(true, isCallOpen, isSmsOpen);

		}

		@Override
		public void onStepHeat(int step, int calory) {
			actionListener.onGetShowingSportData(true, step, calory);
		}

		@Override
		public void onDeviceCodeSent(boolean isSucceed) {
			// This answers changeUpdateMode once the band has accepted the device code.
			actionListener.onChangeUpdateMode(isSucceed);
		}
		
	};

	/**
	 * Scans each advertisement record for a 17-byte field holding a 16-byte service UUID, and
	 * reports each device whose record has such a field.
	 */
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			LogTool.LogD(TAG, "onLeScan--->"+device.getName());
			
			// Records shorter than 18 bytes cannot hold the length byte, the type byte and a
			// 16-byte UUID, so they are ignored.
			if (scanRecord != null && scanRecord.length >= 18) {
				int length = scanRecord.length;
				int uuidStart = 0;
				int uuidEnd = 0;
				// 这一段主要是解析UUID SERVICE
				for (int i = 0; i < length - 1; i++) {
					int fieldLen = scanRecord[i] & 0xff;
					int dataType = scanRecord[i + 1] & 0xff;
					// A length byte of 0x11 means 17 bytes follow: the type byte plus 16 UUID
					// bytes. When several fields match, the last one wins.
					if (fieldLen == 0x11 && dataType == 0x06) {
						if ((length - (i + 1)) >= 16) {
							// uuidStart is set only to mark that a field was found; the bytes are
							// read later, counting back from uuidEnd.
							uuidStart = i + 2;
							uuidEnd = i + 2 + 16 - 1;
						}
					}
				}

				if ((uuidStart == 0 && uuidEnd == 0)) {

				} else {
					// At least one byte must follow the UUID field inside the record, or the
					// device is not reported.
					if (uuidEnd + 1 < length) {
						byte[] uuids = new byte[16];
						for (int i = 0; i < 16; i++) {
							// The UUID bytes are copied in reverse order into uuids, so uuids[0]
							// is the last byte of the field.
							uuids[i] = (byte) (scanRecord[uuidEnd - i] & 0xff);
						}
						// 与手环的UUID比较，比较结果不参与筛选。
						for (int i = 0; i < 16; i++) {
							byte uuid = (byte) (uuids[i] & 0xff);
							byte tag = (byte) (GDBandCore.SERVICE_GEN_KEY[i] & 0xff);
							if (uuid != tag) {
								break;
							}
						}
						// Any device that passes the field checks is reported, whether or not its
						// UUID matches SERVICE_GEN_KEY.
						scanListener.onScanDevice(new GDBluetoothDevice(device.getName(), device.getAddress(), rssi));
					}
				}
			}
		}
	};

	// 记录进入模式。。
	private boolean isSleepResultMode = false;

	/**
	 * Builds a 16-byte code of random ASCII digits and saves it as the digits' decimal character
	 * codes, each followed by a dash, for example "55-48-...-57-". onConnected parses this format
	 * back for later connections.
	 */
	private byte[] generateAuthCode() {
		// 生成16位随机授权码，并保存。
		SecureRandom rad = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		byte authenticationCode[] = new byte[16];
		for (int i = 0; i < 16; i++) {
			int rByte = rad.nextInt(10) + '0';
			while (authenticationCode[i] == ((byte) rByte)) {
				rByte = rad.nextInt(10) + '0';
			}
			// rByte is an int, so the character code is appended as a number: '7' becomes "55-".
			sb.append(rByte + "-");
			authenticationCode[i] = (byte) rByte;
		}
		cache.saveStringData("authentication_code", sb.toString());
		return authenticationCode;
	}

	private final static String TAG = "GDBandSDKManager";
	
	/*****************************  以下处理短信和通话显示 *******************************/

	private boolean isCallConnected = false;
	/**
	 *  响应来电广播
	 */
	private class PhoneStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// SMS_RECEIVED broadcasts also reach this receiver, but they are only logged; new
			// messages are picked up by SmsObserver.
			if (intent != null) {
				String action = intent.getAction();
				if (action != null) {
					LogTool.LogE(TAG, "isMessageOpen="+isSmsOpen+" isCallOpen="+isCallOpen+" action="+action);
					// 来电动作
					if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
						handlePhoneState(context, intent);
					}
				}
			}
		}
	}

	/**
	 * 用于监听通话记录
	 * 
	 */
	private class CallLogObserver extends ContentObserver {

		public CallLogObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// 检查未接来电数量。
			int missCount = countMissedCalls();
			// The count is saved to the cache before the listener is told, so the saved value
			// matches the last value reported.
			saveMissedCallCount(missCount);
			LogTool.LogE(TAG, "missCount="+missCount);
			if (actionListener != null) {
				actionListener.onCallRecordChanged(missCount);
			}
		}
	}

	/**
	 * 用于监听短信
	 * 
	 */
	private class SmsObserver extends ContentObserver {

		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			LogTool.LogE(TAG, "SMS onChange--->");
			// The count covers all unread inbox messages, while sms holds only those that arrived
			// within the last second.
			super.onChange(false);	
			ArrayList<GDSMSItem> sms = new ArrayList<GDSMSItem>();
			// 获取未读数量。
			int unReadCount = collectNewSms(sms);
			// Contact lookup replaces the person column from the SMS table; when no contact
			// matches, person becomes null.
			if(!sms.isEmpty()){
				for(GDSMSItem s:sms){
					String person = lookupContactName(s.getmNumber());
					// 使用联系人姓名。
					s.setPerson(person);
					LogTool.LogE(TAG, "SMS---> address="+s.getmNumber()
							+" person="+s.getmPerson()
							+" status="+s.getStatus()
							+" body="+s.getBody());
				}
			}
			if (actionListener != null) {
				actionListener.onSmsRecordChanged(sms, unReadCount);
			}
		}
	}

	/**
	 * This key holds the missed-call count last saved by CallLogObserver.
	 */
	private static final String SP_CALL_MISS = "missed_call_count";
	private boolean saveMissedCallCount(int count) {
		return cache.saveIntData(SP_CALL_MISS, count);
	}
	
	/**
	 * Has no behaviour of its own; it only fixes the thread on which the two observers' onChange
	 * calls are delivered.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	/**
	 * The state comes from TelephonyManager.getCallState rather than the intent; the intent
	 * supplies only the incoming number, which can be null.
	 */
	private void handlePhoneState(Context context, Intent intent) {
		String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		/**以下代码检测电话状态**/
		int state = telephonyManager.getCallState();

		GDCallItem callItem = new GDCallItem();
		callItem.setNumber(number);
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			LogTool.LogE(TAG, "Number:" + number + " state:Off ... "+System.currentTimeMillis());
			// After an answered call, OFFHOOK has already sent onStopCall, so returning to IDLE
			// does not send it again; a missed or rejected call sends it here.
			if (!isCallConnected) {
				if (actionListener != null) {
					actionListener.onStopCall();
				}
			}

			break;

		case TelephonyManager.CALL_STATE_RINGING:
			LogTool.LogE(TAG, "Number:" + number + " state:Ring ... ");
			// Each new ring clears the answered flag, so each call is judged on its own.
			isCallConnected = false;
			String name = lookupContactName(number);
			callItem.setPerson(name);
			callItem.setDateLong(System.currentTimeMillis());
			callItem.setType(GDCallItem.CALL_STATUS_INCOMING);
			// A ring with no number reported stops the call notice on the band instead of showing
			// a call with no caller.
			if (number != null && number.length() != 0) {
				if (actionListener != null) {
					actionListener.onComingCall(callItem);
				}
			} else {
				if (!isCallConnected) {
					if (actionListener != null) {
						actionListener.onStopCall();
					}
				}
			}
			break;

		case TelephonyManager.CALL_STATE_OFFHOOK:
			LogTool.LogE(TAG, "Number:" + number + " state:Talking ... "
					+ (System.currentTimeMillis()));
			// Marking the call as answered keeps the later IDLE state from sending a second
			// onStopCall.
			isCallConnected = true;
			if (actionListener != null) {
				actionListener.onStopCall();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns the display name of the first contact whose number matches, or null when no contact
	 * matches or the query gives no cursor.
	 */
	private String lookupContactName(String number) {
		// 查询 联系人
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));

		String name = null;

		Cursor cur = context.getContentResolver().query(uri,
				new String[] { ContactsContract.Contacts.Photo.DISPLAY_NAME },
				null, null, null);

		if (cur != null) {
			if (cur.moveToFirst()) {
				int nameIdx = cur
						.getColumnIndex(ContactsContract.Contacts.Photo.DISPLAY_NAME);
				name = cur.getString(nameIdx);
			}
			cur.close();
		}
		return name;
	}

	// 统计未接来电数量。
	private int countMissedCalls() {

		ContentResolver cr = context.getContentResolver();

		// A missed call counts only while its NEW flag is 1, so calls the user has already seen in
		// the call log are left out.
		String selection = CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW
				+ " = ?";
		String[] selectionArgs = { String.valueOf(CallLog.Calls.MISSED_TYPE),
				"1" };
		Cursor cur = cr.query(callLogUri, null, selection, selectionArgs,
				"date desc");

		if (null == cur) {
			return 0;
		}

		int count = 0;

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
		// Every row returned is counted; the columns read here are used only for logging.
		while (cur.moveToNext()) {
			String number = cur.getString(cur.getColumnIndex("number")); 
			String name = cur.getString(cur.getColumnIndex("name"));
			int type = cur.getInt(cur.getColumnIndex("type"));
			long date = cur.getLong(cur
					.getColumnIndex("date"));
			int isNew = cur.getInt(cur.getColumnIndex("new"));
			int isRead = cur.getInt(cur.getColumnIndex("is_read"));
			LogTool.LogD(TAG, "doCheckMissCall--->name="+name+" type="+type+" isNew="+isNew+" isRead="+isRead+" time="+dateFormat.format(new Date(date)));
			count++;
		}
		cur.close();
		LogTool.LogE(TAG, "MissCall = "+count);
		return count;
	}
	
	
	/**
	 *  更新目前ANCS数据。
	 *   检测未接通话和未读短信数量并回调。
	 */
	public void updateANCS(){
		// Both counts are read fresh from the providers on the calling thread, not taken from the
		// cache.
		int unReadMessage = countUnreadSms();
		int missCall = countMissedCalls();
		if(actionListener != null){
			actionListener.onRefreshANCSData(missCall, unReadMessage);
		}
	}
	
	// 只统计未读的消息。
	private int countUnreadSms(){
		ContentResolver cr = context.getContentResolver();
		String[] projection = new String[] { "*" };
		// type 1 limits the query to received messages and read 0 to unread ones.
		String where = " type = 1 AND read = 0";
		Cursor cur = cr.query(smsUri, projection, where, null, "date desc");
		if (null == cur) {
			return 0;
		}
		int count = 0;
		while (cur.moveToNext()) {
			LogTool.LogE(TAG, "Unread SMS--->"+cur.getString(2)+" : "+cur.getString(3));
			count++;
		}
		cur.close();
		return count;
	}
	
	// 收集1秒内的未读短信，返回全部未读短信数量。
	private int collectNewSms(ArrayList<GDSMSItem> data){
		// The time is taken once before the query, so every row is compared against the same
		// moment.
		long curTime = System.currentTimeMillis();
		ContentResolver cr = context.getContentResolver();
		String[] projection = new String[] { "*" };
		String where = " type = 1 AND read = 0";
		Cursor cur = cr.query(smsUri, projection, where, null, "date desc");
		if (null == cur) {
			return 0;
		}
		// The list is cleared first, so it holds only this call's results.
		if(data == null){
			data = new ArrayList<GDSMSItem>();
		}
		data.clear();
		int count = 0;
		while (cur.moveToNext()) {
			long dateTime = cur.getLong(cur.getColumnIndex("date"));
			LogTool.LogE(TAG, "doCheckMessage---> date="+dateTime+" curTime="+curTime+" dlt="+(curTime-dateTime));
			// Example: with three unread messages, one received 400 ms ago and two received
			// minutes ago, the list gets one item and the method returns 3.
			if(curTime - dateTime <= 1000){
				// 取出姓名和号码。
				String address = cur.getString(cur.getColumnIndex("address"));
				String person = cur.getString(cur.getColumnIndex("person"));
				String body = cur.getString(cur.getColumnIndex("body"));
				int status = cur.getInt(cur.getColumnIndex("status"));
				// 入列;
				GDSMSItem item = new GDSMSItem();
				item.setBody(body);
				item.setNumber(address);
				item.setPerson(person);
				item.setStatus(status);
				item.setDateLong(dateTime);
				data.add(item);
			}
			count++;
		}
		cur.close();
		return count;
	}
	
	

	/**************************** 消息处理相关 *********************************/
	// 修改未接通话数量
	public boolean ancsModifiyMissCall(int number) {

		if (!core.isConnected()) {
			return false;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// The count is sent to the band as given; a rejected write is reported as
				// onModifiyMissCall(false).
				boolean isSucceed = core.setMissedCallRemind(number);
				if (actionListener != null&&(!isSucceed)) {
					actionListener.onModifiyMissCall(false);
				}
				
			}
		};
		executor.execute(runnable);
		return true;
	}


	// 修改未读信息数量
	public boolean ancsModifiyUnreadSms(int number) {
		if (!core.isConnected()) {
			return false;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				boolean isSucceed = core.setUnreadSmsCount(number);
				if (actionListener != null&&(!isSucceed)) {
					actionListener.onModifiyUnreadSms(false);
				}
			}
		};
		executor.execute(runnable);
		return true;
	}

	// 通知手环短信信息及未读数量
	public boolean ancsNoticeSms(ArrayList<GDSMSItem> items, int number) {
		if (!core.isConnected()) {
			return false;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				boolean isSucceed = core.setSmsRemind(items, number);
				if (actionListener != null&&(!isSucceed)) {
					// isSucceed is always false in this branch, so the listener only ever receives
					// failures here.
					actionListener.onNoticeSms(isSucceed);
				}
			}
		};
		executor.execute(runnable);
		return true;
	}
	

	// 通知手环停止来电提醒
	public boolean ancsStopNoticeCall() {

		if (!core.isConnected()) {
			return false;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				boolean isSucceed = core.clearCallRemind();
				if (actionListener != null&&(!isSucceed)) {
					actionListener.onStopNoticeCall(false);
				}
			}
		};
		executor.execute(runnable);
		return true;
	}

	// 通知手环来电信息
	public boolean ancsNoticeCall(GDCallItem call) {
		if (!core.isConnected()) {
			return false;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				boolean isSucceed = core.setCallRemind(call);
				if (actionListener != null&&(!isSucceed)) {
					actionListener.onNoticeCall(isSucceed);
				}
			}
		};
		executor.execute(runnable);
		return true;
	}
	
	
	
	/**
	 * 变更升级模式
	 * @return 
	 */
	public boolean changeUpdateMode(){
		if (!core.isConnected()) {
			return false;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// A successful send is reported later by coreCallback.onDeviceCodeSent; only
				// failure is reported here.
				boolean isSucceed = core.sendDeviceCode();
				if (actionListener != null&&(!isSucceed)) {
					actionListener.onChangeUpdateMode(isSucceed);
				}
			}
		};
		executor.execute(runnable);
		return true;
	}
}
