/*
 * Runs the main tabbed screen and acts as the hub between the band core (DemoCore) and the rest of
 * the app, which talks to it through EventBus bundles keyed by an "event" number and often a
 * "Type". Requests arrive in onEventMainThread and onEventAsync and become mCore calls. The core
 * answers through mCallback, which stores results in AppContext, SaveGetApi or DbService and posts
 * new events for other screens. A timer feeds mHandler every 7 s to poll live sport data or
 * call/SMS reminders, and a scan thread publishes the sorted device list. A chain of event-32
 * messages walks the band's card through open, ATR, select, card number, balance and up to ten
 * transaction records. initBand, reached from initView, creates mCore, dbService and the timer, so
 * these are null until it has run.
 */
package net.synevan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.melnerio.gdbandlib.GDBandInfo;
import com.melnerio.gdbandlib.GDCallItem;
import com.melnerio.gdbandlib.GDSMSItem;
import com.melnerio.gdbandlib.GDSleepData;
import com.melnerio.gdbandlib.GDSportsData;
import com.melnerio.gdbandlib.GDUserInfo;
import com.melnerio.gdbandlib.sleepalgo.GDSleepAlgoData;
import com.melnerio.gdbandlib.sleepalgo.GDSleepAlgoOriData;
import com.melnerio.gdbandlib.utils.GDBluetoothDevice;
import com.umeng.analytics.MobclickAgent;
import com.umeng.scrshot.UMScrShotController;
import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sensor.controller.UMShakeService;
import com.umeng.socialize.sensor.controller.impl.UMShakeServiceFactory;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import net.synevan.AppContext;
import net.synevan.R;
import net.synevan.bandcity.ShenZhen;
import net.synevan.base.BaseNoActionbarActivity;
import net.synevan.constants.BandUserConstants;
import net.synevan.constants.WtsdConstants;
import net.synevan.entity.BandUserInfoEntity;
import net.synevan.entity.BluetoothDevice;
import net.synevan.entity.EventBusEntity;
import net.synevan.fragment.SportAndSleepFragment;
import net.synevan.fragment.fm_Discover;
import net.synevan.fragment.fm_Ewallet_Band;
import net.synevan.fragment.fm_Ewallet_Card;
import net.synevan.fragment.fm_Me;
import net.synevan.gdband.DemoCore;
import net.synevan.greendao.DbService;
import net.synevan.greendao.SleepData;
import net.synevan.greendao.SportData;
import net.synevan.greendao.TransactionRecords;
import net.synevan.utils.BandDataUtil;
import net.synevan.utils.BandTimeUtil;
import net.synevan.utils.DoubleClickExitHelper;
import net.synevan.utils.L;
import net.synevan.utils.LoginUtil;
import net.synevan.utils.SaveGetApi;
import net.synevan.utils.UIHelper;
import net.jpush.jpushUtil;

public class aty_Main extends BaseNoActionbarActivity implements
		RadioGroup.OnCheckedChangeListener {
	
    /**
     * Broadcast action that MessageReceiver filters on; KEY_MESSAGE and KEY_EXTRAS name the string
     * extras it reads from that intent and also label the lines of the toast it builds.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregistering a receiver that was never registered throws.
     */
    private MessageReceiver mMessageReceiver;
	
    private LayoutInflater mInflater;
    
    private FragmentManager fragmentManager;
    private RadioGroup group;
    private RadioButton btn_sport;
    private DbService dbService;
    
    private DoubleClickExitHelper mDoubleClickExit;// 双击退出函数
    /**
     * The share controller and the shake service are looked up with the same descriptor string;
     * the shake service takes the screenshot in event 34 and the share controller opens the panel
     * in mHandler.
     */
    final UMSocialService mShareController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private UMShakeService mShakeController = UMShakeServiceFactory.getShakeService("com.umeng.share");
    
	/**
	 * The Handler is created on the thread that builds the activity, so its messages run on the
	 * main thread; the timer task and the screenshot listener post here instead of calling the
	 * band or the share panel from their own threads.
	 */
	Handler mHandler = new Handler() {
		
		@Override
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
             switch (msg.what) {
             // Timer tick, every 7 s once initBand has scheduled it. When event 35 has switched
             // TimingGetSportData on, it asks for the live step and heat values, and
             // onGetShowingSportData then refreshes the reminders. Otherwise only the call/SMS
             // reminder counts are refreshed, and only if the user enabled them. Nothing is sent
             // while the band is not connected.
             case 1:
                  if (SaveGetApi.getInstance().isBleConnect()) {
                         if (TimingGetSportData) {
                        	 mCore.getShowingSportData();
                        	 L.v("刷新--->手环数据+来电短信提醒");
                         }else {
                        	 if (SaveGetApi.getInstance().isRefreshANCS()) {
                        		 mCore.refreshANCS();
                        		 L.v("刷 新--->来电短信提醒");
                        	 }
                         }
                    }
                    break;
             // Screenshot ready from event 34: msg.obj carries the Bitmap, which becomes the image
             // for all four share targets before the panel opens with those platforms.
             case 2:
                     UMImage localImage = new UMImage(aty_Main.this,(Bitmap)(msg.obj));
                     setShareContent(localImage);
                     mShareController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE);
     				//直接使用
     		        mShareController.openShare(aty_Main.this, false);
                     break;
             // Message 3 is accepted and does nothing.
             case 3:
                 	break;
             default:
                      super.handleMessage(msg);
             }
        }
   };
   
   /**
    * mBalance and mBandCardNumber are filled during the event-32 card sequence and posted together
    * with the collected records in event 24; mList gathers those records and is cleared after each
    * post.
    */
   private String mBalance;
   private String mBandCardNumber;
   private List<TransactionRecords> mList;
   /**
    * Holds the current step of the card sequence (its type) and builds the commands sent with
    * doAPDU. The callbacks reset the type to the default value on a failure, so a later event-32
    * message matches no stage and the sequence stops.
    */
   private ShenZhen mShenZhen;
   
	/**
	 * Receives results from mCore once onResume has registered it. Most handlers save what the
	 * band sent and post an EventBus bundle for the screen that asked. The card handlers post
	 * event 32 to drive the next card step, and the phone-event handlers forward calls and SMS to
	 * the band.
	 */
	private DemoCore.CoreCallback mCallback = new DemoCore.CoreCallback() {

		@Override
		public void onOpenSE(long time, boolean isSucceed) {
			L.v("onOpenSE"+isSucceed);
			// A successful open posts event 32 without a response, which the SEON stage turns into
			// an ATR request; a failed open resets the card step, so the sequence stops.
			if (isSucceed) {
				Eventbus_Atymain(null);
			}else {
				mShenZhen.setType(mShenZhen.getBand_default());
			}

		}

		@Override
		public void onCloseSE(long time, boolean isSucceed) {
			// Only a successful close is recorded in mShenZhen; a failed close leaves its state as
			// it was.
			if (isSucceed) {
				mShenZhen.SEON(isSucceed);
			}

		}

		@Override
		public void onATR(long time, ArrayList<Byte> res) {
			// A null ATR ends the card sequence by resetting the step; any other result posts
			// event 32, handled by the ATR stage, which does not read the bytes.
			if (res == null) {
				L.v("onATR"+false);
				mShenZhen.setType(mShenZhen.getBand_default());
			}else {
				Eventbus_Atymain(null);
			}
		}

		@Override
		public void onAPDU(long time, ArrayList<Byte> res) {
			// A response is logged through LogBLEBytes and travels as the "Recv" string of event
			// 32, where the stages that parse hex remove its spaces first.
			if (res == null) {
				mShenZhen.setType(mShenZhen.getBand_default());
			} else {
				Eventbus_Atymain(BandDataUtil.LogBLEBytes(res, "Recv"));

			}
		}
		//扫描到设备
		@Override
		public void onScanDevice(GDBluetoothDevice device) {
			//线程同步
			mLockScan.lock();
			// Called for each device the scan reports. A device matching a cached one by both name
			// and address only refreshes that entry's RSSI and time, so the cache holds one entry
			// per name/address pair. The scan thread later drops entries whose time is more than 5
			// s old. Holding the lock keeps this from interleaving with the scan thread's pruning
			// and copying.
			boolean isExist = false;
			for (GDBluetoothDevice d : mListDevCache) {
				if(d.getmName().equals(device.getmName()) && d.getmAddress().equals(device.getmAddress()))
				{
					d.setmRssi(device.getmRssi());
					d.setmModTime(device.getmModTime());
					isExist = true;
				}
			}		
			if(!isExist)
				mListDevCache.add(device);
			mLockScan.unlock();
			
		}
		//连接失败
		@SuppressWarnings("static-access")
		@Override
		public void onFailedToConnect() {
			//连接失败后重新扫描手环
			mCore.startScanDevice();
			
			// After the core scan restarts, event 41 with type BraceletSet_onFailedToConnect tells
			// the device-list screen that the connection attempt failed.
			Bundle sendto_Gdband_MainActivity = new Bundle();
			sendto_Gdband_MainActivity.putInt("event", 41);
			sendto_Gdband_MainActivity.putInt("Type", WtsdConstants.BraceletSet_onFailedToConnect);
			EventBus.getDefault().post(new EventBusEntity(sendto_Gdband_MainActivity));
			L.v("demo", "onFailedToConnect");
		}
		//断开连接
		@Override
		public void onDisconnect() {
			// Clearing the flag first makes the timer ticks in mHandler stop sending requests. The
			// toast goes through runOnUiThread so that it shows on the main thread, whichever
			// thread delivers the callback.
			SaveGetApi.getInstance().setBleConnect(false);
			L.v("demo", "onDisconnect");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UIHelper.ToastMessage(
							getApplicationContext(),
							getResources().getString(
									R.string.toast_disconnect_bracelet));
				}
			});
			
		}
		//读取数据
		@Override
		public void onRecvPassThrough(ArrayList<Byte> data) {
		}
		//连接成功
		@Override
		public void onConnectSucceed() {
			// Marks the band connected for this session and as having connected successfully,
			// which onStart checks before sending band users to the bracelet screen. stopScan is
			// true only when event 48 started a scan, so the scan is stopped once here and the
			// flag is reset for the next request. The user is then stored as a band user before
			// the band main screen is shown.
			L.v("demo", "onConnectSucceed");
			SaveGetApi.getInstance().setBleConnect(true);
			SaveGetApi.getInstance().setgdbandConnectSucceed(true);
			// 连接上设备后停止扫描
			if (stopScan) {
			    stopScan = false;
				stopScanDevice();
			}
			BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();
			user.setUserType(BandUserConstants.userType_band);
			AppContext.getInstance().setUserBandorNoBand(user);
			UIHelper.showGdbandMainActivity(aty_Main.this);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UIHelper.ToastMessage(
							getApplicationContext(),
							getResources().getString(
									R.string.toast_connectsucceed_bracelet));
				}
			});
			
		}
		//获取手环版本信息
		@Override
		public void onGetBandVersion(boolean isSucceed, int deviceType,
				int versionMajor, int versionMinor) {
			// Passes the version reply on as event 37 with type BraceletSet_getbandversion;
			// isSucceed is not put in the bundle, only deviceType, versionMajor and versionMinor.
			Bundle sendto_atyebraceletset = new Bundle();
			sendto_atyebraceletset.putInt("event", 37);
			sendto_atyebraceletset.putInt("Type", WtsdConstants.BraceletSet_getbandversion);
			L.v("deviceType:"+deviceType+"---versionMajor:"+versionMajor+"---versionMinor"+versionMinor);
			sendto_atyebraceletset.putInt("deviceType", deviceType);
			sendto_atyebraceletset.putInt("versionMajor", versionMajor);
			sendto_atyebraceletset.putInt("versionMinor", versionMinor);
			EventBus.getDefault().post(new EventBusEntity(sendto_atyebraceletset));
			
		}
		//更新用户信息
		@Override
		public void onUpdateUserInfo(boolean isSucceed) {
			 // On success the in-memory user is saved before initUser reloads it; on failure only
			 // initUser runs. Either way event 18 reports isSucceed to the listening screen.
			 if (isSucceed) {
				 L.v("成功更新用户信息");
				 BandUserInfoEntity user;
				 user = AppContext.getInstance().getAppcontextUser();
				 L.v(user.toString());
				 AppContext.getInstance().saveUserInfo(user);
				 AppContext.getInstance().initUser();
				 
				} else {
					AppContext.getInstance().initUser();
					L.v("更新用户信息失败");
				}
			
			Bundle sendto_atyBraceletInfo = new Bundle();
			sendto_atyBraceletInfo.putInt("event", 18);
			sendto_atyBraceletInfo.putInt("Type", WtsdConstants.BraceletSet_onUpdateUserInfo);
			sendto_atyBraceletInfo.putBoolean("isSucceed", isSucceed);
			EventBus.getDefault().post(new EventBusEntity(sendto_atyBraceletInfo));

			
		}
		//更新手环信息
		@Override
		public void onUpdateBandInfo(boolean isSucceed) {
			 // Same pattern as onUpdateUserInfo, but the save goes through updateBandInfo and the
			 // reply is event 21 with type BraceletSet_onUpdateBandInfo.
			 if (isSucceed) {
				 L.v("成功更新手环信息");
				 BandUserInfoEntity user;
				 user = AppContext.getInstance().getAppcontextUser();
				 L.v(user.toString());
				 AppContext.getInstance().updateBandInfo(user);
				 AppContext.getInstance().initUser();
				 
				} else {
					AppContext.getInstance().initUser();
					L.v("更新手环信息失败");
				}
			
			Bundle sendto_atyBraceletInfo = new Bundle();
			sendto_atyBraceletInfo.putInt("event", 21);
			sendto_atyBraceletInfo.putInt("Type", WtsdConstants.BraceletSet_onUpdateBandInfo);
			sendto_atyBraceletInfo.putBoolean("isSucceed", isSucceed);
			EventBus.getDefault().post(new EventBusEntity(sendto_atyBraceletInfo));
			
		}
		//获取用户信息
		@Override
		public void onGetUserInfo(boolean isSucceed, GDUserInfo info) {
		}
		//获取手环信息
		@Override
		public void onGetBandInfo(boolean isSucceed, GDBandInfo info) {
			// Copies only the sleep alarm hour, minute and switch from the band into the user and
			// stores them; the sport alarm values in info are not read. Event 21 with the getAlarm
			// type is posted even when info is null, so the listener gets a reply in both cases.
			if (info != null) {
				 L.v(""+info.getmSleepAlarmHour());
				 L.v(""+info.getmSleepAlarmMinute());
				BandUserInfoEntity user;
				user = AppContext.getInstance().getAppcontextUser();
				user.setSleepAlarmHour(info.getmSleepAlarmHour());
				user.setSleepAlarmMinute(info.getmSleepAlarmMinute());
				user.setSleepAlarmOpen(info.isSleepAlarmOpen());
				L.v(user.toString());
				AppContext.getInstance().updateBandInfo(user);
				AppContext.getInstance().initUser();
				L.v(AppContext.getInstance().getAppcontextUser().toString());
			}
			
			L.v("解析手环数据");
			Bundle sendto_myAlarmClock = new Bundle();
			sendto_myAlarmClock.putInt("event", 21);
			sendto_myAlarmClock.putInt("Type", WtsdConstants.BraceletSet_atymyAlarmClock_getAlarm);
			EventBus.getDefault().post(new EventBusEntity(sendto_myAlarmClock));
			
			
		}
		//设置手环时间
		@Override
		public void onSetBandTime(boolean isSucceed) {
		}
		//获取手环时间
		@Override
		public void onGetBandTime(boolean isSucceed, Date time) {
			
		}
		//清理运动数据
		@Override
		public void onClearSportData(boolean isSucceed) {
		}
		
		/**
		 * 获取运动数据 
		 */
		@Override
		public void onGetSportData(boolean isSucceed, ArrayList<GDSportsData> sportData,ArrayList<GDSleepData> sleepData ) {
			// Only sport records are saved here; sleepData is ignored, and sleep is stored only by
			// onGetSportAndSleepResult.
			if (sportData != null) {
				dbService.saveSportDataLists(toSportData(sportData));
			}else {
				L.v("Error !");
			}
		
		}
		//监测通知
		@Override
		public void onCheckANCSSwitch(boolean isSucceed,
				boolean isCallOpen, boolean isSmsOpen) {
			
			// Stores the band's call and SMS reminder switches in the user, then posts event 37
			// with type BraceletSet_call; the bundle carries no switch values, only the type.
			BandUserInfoEntity user;
			user = AppContext.getInstance().getAppcontextUser();
			user.setCallOpen(isCallOpen);
			user.setSmsOpen(isSmsOpen);
			AppContext.getInstance().updateANCSnfo(user);
			AppContext.getInstance().initUser();
			L.v(user.toString());
			
			Bundle sendto_ebraceletSet = new Bundle();
			sendto_ebraceletSet.putInt("event", 37);
			sendto_ebraceletSet.putInt("Type", WtsdConstants.BraceletSet_call);
			EventBus.getDefault().post(new EventBusEntity(sendto_ebraceletSet));
			
		}
		//通知电话到来
		@Override
		public void onComingCall(GDCallItem call) {
			// Forwards an incoming call from the phone to the band; onStopCall sends the matching
			// stop.
			mCore.ancsNoticeCall(call);
			L.v("onComingCall");
		}
		//停止通知电话到来
		@Override
		public void onStopCall() {
			mCore.ancsStopNoticeCall();
			L.v("onStopCall");
		}
		//通知信息到来
		@Override
		public void onSmsRecordChanged(ArrayList<GDSMSItem> newestSms,
				int totalUnread) {
			// A null or empty list means only the unread count changed, so just the number is
			// sent; otherwise the newest messages go to the band along with the total.
			if (newestSms == null || newestSms.isEmpty()) {
				mCore.ancsModifiyUnreadSms(totalUnread);
			} else {
				mCore.ancsNoticeSms(newestSms, totalUnread);
			}
		}
		//通知未接来电
		@Override
		public void onCallRecordChanged(int missCount) {
			mCore.ancsModifiyMissCall(missCount);
		}
		//刷新来电和未读信息数目
		@Override
		public void onRefreshANCSData(int missCallCount, int unreadSmsCount) {
			// Both counts are sent, missed calls first, each time the core reports fresh totals.
			mCore.ancsModifiyMissCall(missCallCount);
			mCore.ancsModifiyUnreadSms(unreadSmsCount);
			L.v("demo", "onRefreshANCSData+missCallCount:"+missCallCount+"---unreadSmsCount:"+unreadSmsCount);
		}

		/** 手环的运动记录转成数据库的 SportData（onGetSportData 和 onGetSportAndSleepResult 共用） */
		private ArrayList<SportData> toSportData(ArrayList<GDSportsData> sportData) {
			// Parses each record from its toString text, not from getters. The step value lies
			// between "[step]" and "[heat]", heat between "[heat]" and "[distance]", distance runs
			// to the end, and the time is the text from index 7 up to "[step]". Each offset skips
			// the tag plus one character: "[step]" is 6 long, so +7; "[distance]" is 10 long, so
			// +11.
			ArrayList<SportData> sportDataArray = new ArrayList<SportData>();
			for (GDSportsData data : sportData) {
				String sportdata = data.toString();
				L.v("处理运动数据+sportdata:"+sportdata);
				if (sportdata != null) {
					SportData singleSport = new SportData();
					int istep = sportdata.indexOf("[step]");
					int iheat = sportdata.indexOf("[heat]");
					int idistance = sportdata.indexOf("[distance]");
					singleSport.setStep(Integer.valueOf(sportdata.substring(istep + 7, iheat).trim()));
					float tmpheat = Float.parseFloat(sportdata.substring(iheat + 7, idistance).trim());
					// Rounds heat to one decimal: 12.34 becomes 123.4, which rounds to 123, and
					// 123 / 10f gives 12.3.
					singleSport.setHeat(Math.round(tmpheat * 10) / 10f);
					singleSport.setDistance(Float.parseFloat(sportdata.substring(idistance+11, sportdata.length()).trim()));
					singleSport.setTime(BandTimeUtil.StringtoDate(sportdata.substring(7, istep)));
					sportDataArray.add(singleSport);
				}
			}
			return sportDataArray;
		}

		@Override
		public void onGetSportAndSleepResult(boolean isSucceed,
				ArrayList<GDSportsData> sportData, GDSleepAlgoData sleepData) {
			
			// Saves the sport records, then the sleep summary and sleep points, then posts event
			// 39 and asks the band to clear its stored sport data; the clear is sent even when
			// both inputs were null.
			if (sportData != null) {
				ArrayList<SportData> sportDataArray = toSportData(sportData);
				dbService.saveSportDataLists(sportDataArray);
				L.v("sportDataArray："+sportDataArray.size());
					
			}
			else {
				L.v("运动记录为空");
			}
			if (sleepData != null) {
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
					SaveGetApi.getInstance().setBandGotoSleepPoint(""+dateFormat.format(new Date(sleepData.getGotoSleepPoint())));
					SaveGetApi.getInstance().setBandUpPoint(""+dateFormat.format(new Date(sleepData.getGetUpPoint())));
					
					// Durations arrive in milliseconds and are stored as whole minutes: 5,400,000
					// ms / 1000 / 60 = 90. The int cast drops any leftover seconds.
					SaveGetApi.getInstance().setBandLightSleepTime((int) (sleepData.getLightSleepTime()/1000/60));
					SaveGetApi.getInstance().setBandDeepSleepTime((int) (sleepData.getDeepSleepTime()/1000/60));
					SaveGetApi.getInstance().setbandWakeupTime((int) (sleepData.getWakeupTime()/1000/60));
					
					ArrayList<GDSleepAlgoOriData> sleepalgo = sleepData.getListSleepData();
					ArrayList<SleepData> SleepDataArray = new ArrayList<SleepData>();
					for (GDSleepAlgoOriData g : sleepalgo) {
						L.v("GDSleepAlgoOriData:"+g.getStatus().name());
						L.v("GDSleepAlgoOriData:"+dateFormat.format(new Date(g.getTime())));
						// Maps the status name to the stored state code: deep 1, light 2,
						// go-to-sleep 3, get-up 4, wakeup 5. A name matching none of the five
						// constants still yields a row, with the time set and the state left at
						// SleepData's default.
						String sleepStatus = g.getStatus().name();
						
						SleepData singleSleep = new SleepData();
						if (sleepStatus != null) {
							if (sleepStatus.equals(BandUserConstants.GDSleepStateDeepSleep)) {
								singleSleep.setState(1);
							}
							if (sleepStatus.equals(BandUserConstants.GDSleepStateLightSleep)) {
								singleSleep.setState(2);
							}
							if (sleepStatus.equals(BandUserConstants.GDSleepStateGotoSleep)) {
								singleSleep.setState(3);
							}
							if (sleepStatus.equals(BandUserConstants.GDSleepStateGetUp)) {
								singleSleep.setState(4);
							}
							if (sleepStatus.equals(BandUserConstants.GDSleepStateWakeup)) {
								singleSleep.setState(5);
							}
							singleSleep.setTime(new Date(g.getTime()));
						}
						SleepDataArray.add(singleSleep);
					}
					dbService.saveSleepDataLists(SleepDataArray);
					L.v("SleepDataArray："+SleepDataArray.size());
					
			}else {
				L.v("睡眠记录为空");
			}
			
			L.v("获取今日明细");
			// Event 39 is posted only after both save calls have returned.
			Bundle sendto_fmSports = new Bundle();
			sendto_fmSports.putInt("event", 39);
			EventBus.getDefault().post(new EventBusEntity(sendto_fmSports));
			
			//清理数据
			mCore.clearSportData();
			
		}
		
		//刷新单个数据
		@Override
		public void onGetShowingSportData(boolean isSucceed, int step, int heat) {
			
			// Live step and heat go out as event 19 under "bandstep" and "bandheat". Because the
			// reminder refresh happens here, while sport polling is on each timer tick does one
			// sport read followed by one reminder refresh.
			Bundle sendto_fmSports = new Bundle();
			sendto_fmSports.putInt("event", 19);
			sendto_fmSports.putInt("bandstep", step);
			sendto_fmSports.putInt("bandheat", heat);
			EventBus.getDefault().post(new EventBusEntity(sendto_fmSports));
			
			if (SaveGetApi.getInstance().isRefreshANCS()) {
   		  		mCore.refreshANCS();
   		  		L.v("刷新--->来电短信提醒");
   		  	}
		}

		@Override
		public void onChangeUpdateMode(boolean arg0) {

		}

		@Override
		public void onModifiyMissCall(boolean arg0) {
			
		}

		@Override
		public void onNoticeSms(boolean arg0) {
			
		}

		@Override
		public void onModifiyUnreadSms(boolean arg0) {
			
		}

		@Override
		public void onStopNoticeCall(boolean arg0) {
			
		}

		@Override
		public void onNoticeCall(boolean arg0) {
			
		}
	};

	private Timer timer;
	/**
	 * Boxed Boolean set to false in initBand and changed by event 35; mHandler unboxes it, so it
	 * must not be read before initBand has run.
	 */
	private Boolean TimingGetSportData;

	private TimerTask task;
    
	private DemoCore mCore;
	
	/**
	 * volatile so that the scan thread's loop test sees a replacement or null written by
	 * startScanDevice, stopScanDevice or onDestroy; the loop runs only while this field still
	 * points at its own thread.
	 */
	private volatile Thread mThreadScan;
	/**
	 * mListDevCache collects devices from onScanDevice and is pruned by the scan thread; mListDev
	 * is the sorted copy that thread posts. Both are touched only while mLockScan is held.
	 */
	private ArrayList<GDBluetoothDevice> mListDev;
	private ArrayList<GDBluetoothDevice> mListDevCache;
	private ReentrantLock mLockScan;
	/**
	 * True while a scan started by event 48 is running; it blocks a second start and tells
	 * onConnectSucceed to stop the scan.
	 */
	private boolean stopScan = false;
	/**
	 * Result of mCore.initCore(); while it is false, startScanDevice does nothing.
	 */
	private boolean isInitCoreSucceed = true;
	
	
	/**
	 * 初始化设备
	 */
	private void initBand() {
		
		// Creates the band objects in this order: database, polling flag, core, then the timer
		// task, whose first tick comes after 3 s and then every 7 s, then the card state and the
		// scan structures. initCore runs last, and its result gates scanning.
		dbService = DbService.getInstance(this);
		TimingGetSportData = false;
		
		timer = new Timer();
		mList = new ArrayList<TransactionRecords>();
	    mCore = DemoCore.getCore(this);
	    task = new TimerTask() {
            @Override
            public void run() {
                    // The task runs on the Timer's own thread, so it only posts message 1 and
                    // leaves the band calls to mHandler on the main thread.
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
           }
	    };
	    timer.schedule(task, 3000, 7000);
	    mShenZhen = new ShenZhen();
	
		//初始化
		mListDev = new ArrayList<GDBluetoothDevice>();
		mListDevCache = new ArrayList<GDBluetoothDevice>();
		mLockScan = new ReentrantLock();
		
		isInitCoreSucceed = mCore.initCore();
		if(isInitCoreSucceed)
			L.v("SDK init succeed !");
		else
			L.v("SDK init Failed !");

	}
	

	/**
	 * Runs on the main thread. Event 35 sets whether timer ticks read live sport data; event 48
	 * controls scanning and connecting. A missing "Type" reads as 0 and a missing "getbanddate" as
	 * false.
	 */
	@Override
	public void onEventMainThread(EventBusEntity event) {
		
		Bundle bundle = event.getArgs();
		int aty_main = bundle.getInt("event");
		
		if(aty_main == 35)
		TimingGetSportData = bundle.getBoolean("getbanddate");
		
		if(aty_main == 48){
			
			// Starts a scan only when none is running; stopScan stays true until onConnectSucceed
			// clears it.
			if (bundle.getInt("Type")==WtsdConstants.BraceletSet_startScanDevice) {
				if (!stopScan) {
					stopScan =true;
					startScanDevice();
					L.v("demo", "startScanDevice");
				}
			}
			
			// The stop request is only logged here; scanning stops when a device is chosen for
			// connection or the connection succeeds.
			if (bundle.getInt("Type")==WtsdConstants.BraceletSet_stopScanDevice) {
				L.v("demo", "stopScanDevice");
			}
			// Stops scanning before connecting to the device the list screen picked, rebuilding it
			// as a GDBluetoothDevice from the Parcelable's name, address and RSSI. stopScan is not
			// reset here, so a new event-48 start is ignored until onConnectSucceed runs.
			if (bundle.getInt("Type")==WtsdConstants.BraceletSet_onConnect) {
				stopScanDevice();
				BluetoothDevice device = bundle.getParcelable("bluetoothDevice");
				GDBluetoothDevice dev = new GDBluetoothDevice(device.name, device.address, device.rssi);
				boolean flag = mCore.connectDevice(dev, false);
				L.v("demo", "stopScanDevice:"+flag);
			}
		}
		
		
	}
	
	/**
	 * EventBus calls this on a background thread, so the band requests here do not block the UI,
	 * and the results come back through mCallback. Work that must run on the main thread goes
	 * through mHandler, as the screenshot in event 34 does.
	 */
	public void onEventAsync(EventBusEntity event){
		Bundle bundle = event.getArgs();
		int aty_main = bundle.getInt("event");
		
		L.v("-->onEventAsync():"+aty_main);
		
		if(aty_main == 34){		
			
			
			mShakeController.takeScrShot(this, new UMAppAdapter(this),new UMScrShotController.OnScreenshotListener() {// 开发者只用监听这里的回调就行了。
            @Override
                    public void onComplete(Bitmap bmp) {
                            if (bmp != null) {
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.obj = bmp;
                                    mHandler.sendMessage(msg);
                            }
                    }
            });
					
		
		}
		
		if(aty_main == 38){
			// Event 38 asks for the full sport and sleep history; onGetSportAndSleepResult stores
			// it and posts event 39.
			mCore.getSportAndSleepResult();
		}
		
		if(aty_main == 17){	
		
			if (bundle.getInt("Type")==WtsdConstants.BraceletSet_onUpdateUserInfo) {
				
				BandUserInfoEntity user;
				user = AppContext.getInstance().getAppcontextUser();
				L.v("开始更新用户信息:"+user.getHeight_cm()+","+user.getWeight_kg()+","+user.getDateBirth()+","+user.getSex());

				// Only sex values 1 and 2 send anything; any other value leaves the band
				// unchanged, so no onUpdateUserInfo reply follows. Both branches pass the fixed
				// values 70 for sbp and 90 for dbp, and the birth value converted by
				// BandDataUtil.getDateBirth.
				if (user.getSex() == 1) {
					int height_cm = user.getHeight_cm();
					int weight_kg = user.getWeight_kg();
					int dateBirth = BandDataUtil.getDateBirth(user.getDateBirth());
					int sex = 1;
					int sbp = 70;
					int dbp = 90;
					GDUserInfo info = new GDUserInfo(height_cm,weight_kg,dateBirth,sex,sbp,dbp);
					mCore.updateUserInfo(info);	
				}else if (user.getSex() == 2) {
					int height_cm = user.getHeight_cm();
					int weight_kg = user.getWeight_kg();
					int dateBirth = BandDataUtil.getDateBirth(user.getDateBirth());
					int sex = 2;
					int sbp = 70;
					int dbp = 90;
					GDUserInfo info = new GDUserInfo(height_cm,weight_kg,dateBirth,sex,sbp,dbp);
					mCore.updateUserInfo(info);	
				}
				

			
			}
			
		}
		
		if(aty_main == 20){
			
			int type = bundle.getInt("Type");
			
			// getAlarm reads the band's settings, answered in onGetBandInfo; setAlarm writes the
			// stored user values back to the band.
			if (WtsdConstants.BraceletSet_atymyAlarmClock_getAlarm == type) {
				L.v("获取手环数据");
				mCore.getBandInfo();
			}else if (WtsdConstants.BraceletSet_atymyAlarmClock_setAlarm == type) {
				BandUserInfoEntity user;
				user = AppContext.getInstance().getAppcontextUser();
				
				int startTimeOfSportAlarm_24H = user.getStartTimeOfSportAlarm_24H();
				int endTimeOfSportAlarm_24H = user.getEndTimeOfSportAlarm_24H();
				int sportInterval = user.getSportInterval();
				// The sport alarm repeats on all seven flags; the sleep alarm has the first five
				// flags true and the last two false.
				boolean[] sportRepeatWeek = {true,true,true,true,true,true,true};
				boolean sportAlarmOpen = user.getSportAlarmOpen();
								
				int sleepAlarmHour = user.getSleepAlarmHour();	
				int sleepAlarmMinute = user.getSleepAlarmMinute();
				boolean[] sleepRepeatWeek = {true,true,true,true,true,false,false};
				boolean sleepAlarmOpen = user.getSleepAlarmOpen();
				
				GDBandInfo info = new GDBandInfo(startTimeOfSportAlarm_24H,endTimeOfSportAlarm_24H,sportInterval,sportRepeatWeek,sportAlarmOpen,
						sleepAlarmHour,sleepAlarmMinute,sleepRepeatWeek,sleepAlarmOpen);
				L.v("aty_main--1:"+user.getSleepAlarmOpen());
				mCore.updateBandInfo(info);	
					
			}
		}
		
		
		if(aty_main == 36){
			
			int type = bundle.getInt("Type");
			
			if (type == WtsdConstants.BraceletSet_disconnect) {
				mCore.disconnectDevice();				
			}
			if (type == WtsdConstants.BraceletSet_getbandversion) {
				mCore.getBandVersion();				
			}
			if (type == WtsdConstants.BraceletSet_checkcallsms) {
				mCore.checkANCSSwitch();
			}
			if (type == WtsdConstants.BraceletSet_getbandinfo) {
				mCore.getBandInfo();
			}
			
			// switchANCS takes both switches at once, so the call toggle is sent with the stored
			// SMS setting, and the SMS toggle below with the stored call setting.
			if (type == WtsdConstants.BraceletSet_call) {
				BandUserInfoEntity user;
				user = AppContext.getInstance().getAppcontextUser();
				boolean iscallchecked = bundle.getBoolean(WtsdConstants.BraceletSet_call_str);
				mCore.switchANCS(iscallchecked, user.getSmsOpen());
			}
			if (type == WtsdConstants.BraceletSet_sms) {
				BandUserInfoEntity user;
				user = AppContext.getInstance().getAppcontextUser();
				boolean issmschecked = bundle.getBoolean(WtsdConstants.BraceletSet_sms_str);
				mCore.switchANCS(user.getCallOpen(), issmschecked);
			}
			
		}
		
		// Starts the card sequence. The step is set to SEON before the open request, so the event
		// 32 posted by onOpenSE lands in the SEON stage. Without a connection nothing is sent.
		if (aty_main == 25) {
			if (SaveGetApi.getInstance().isBleConnect()) {
				mShenZhen.setType(mShenZhen.getBand_SEON());
				mCore.switchSE(true,3000);
			}else {
				L.v("蓝牙未连接");
			}
		}
		
    	// Runs one stage per message. The stages are tested from last to first, so a stage that
    	// moves the step forward is not matched again further down in the same call, as long as
    	// the step values differ; putting them in chain order would run several stages off one
    	// response. The chain is SEON, ATR, SelectionApplication, GetCardNumber, Getbalance, then
    	// GetTransactionRecord. While disconnected, the step is reset instead.
    	if (aty_main == 32) {
    		if (SaveGetApi.getInstance().isBleConnect()) {
    			L.v(""+mShenZhen.getType());
    			
    			if (mShenZhen.getType() == mShenZhen.getBand_GetTransactionRecord()) {
    				
                    // Collects one record per response; a response BandDataUtil cannot parse adds
                    // nothing but still lets the index advance.
                    String tmp_result = bundle.getString("Recv").replace(" ", "");

    				TransactionRecords tr = BandDataUtil.dealTransactionRecords(tmp_result);
    				if (tr != null) {
    					mList.add(tr);
					}
    				
    				// At index 10, the balance, card number and the records' time and money lists
    				// go out as event 24, the balance, records and index are cleared, and the card
    				// is closed. From 1 to 9 the next index is requested; any other value ends the
    				// loop.
    				int postion = mShenZhen.getTransactionRecord_Postion();
    						
    				if (postion == 10) {
    					
    					Bundle sendto_fmewallet = new Bundle();
    					sendto_fmewallet.putInt("event", 24);
    					sendto_fmewallet.putBoolean("type", true);
    					sendto_fmewallet.putString("balance", mBalance);
    					sendto_fmewallet.putString("bandcardnumber", mBandCardNumber);
    					
    					ArrayList<String> time = new ArrayList<String>();
    					ArrayList<String> money = new ArrayList<String>();
    					
    					for (TransactionRecords tran : mList) {
    						time.add(tran.getTime());
    						money.add(tran.getMoney());
    					}
    					sendto_fmewallet.putStringArrayList("time", time);
    					sendto_fmewallet.putStringArrayList("money", money);
    					EventBus.getDefault().post(new EventBusEntity(sendto_fmewallet));
    					
    					mBalance = "";
    					mList.clear();
    					mShenZhen.setTransactionRecord_Postion(mShenZhen.getBand_default());
    					mCore.switchSE(false,3000);
    					mShenZhen.SEOFF(true);
					}
    				
    				if (postion > 0 && postion < 10) {
    					postion++;
    					mCore.doAPDU(mShenZhen.GetTransactionRecord(postion),
    							3000);
					}
    				
    			} 
    			if (mShenZhen.getType() == mShenZhen.getBand_Getbalance()) {
                    String tmp_result = bundle.getString("Recv").replace(" ", "");
                    L.v(tmp_result);
                    
                    // The balance is the four hex digits just before the last four characters, in
                    // hundredths: for a reply ending "03E81234" the digits are "03E8", 1000, shown
                    // as "10.00".
                    String tmp_balance = tmp_result.substring(tmp_result.length() - 8, tmp_result.length()- 4);
                    float balance = Integer.parseInt(tmp_balance, 16)/(float)100;
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    mBalance = decimalFormat.format(balance);
                    
                    // Switches to the record stage and requests index 1.
                    mShenZhen.setType(mShenZhen.getBand_GetTransactionRecord());
                    mCore.doAPDU(mShenZhen.GetTransactionRecord(1),3000);
    				
    			} 
    			if (mShenZhen.getType() == mShenZhen.getBand_GetCardNumber()) {
    				L.v("Getbalance");
    				// The card-number reply is not read here; it only moves the sequence on to the
    				// balance request.
    				mShenZhen.setType(mShenZhen.getBand_Getbalance());
					mCore.doAPDU(mShenZhen.Getbalance(),3000);	
				}
    			if (mShenZhen.getType() == mShenZhen.getBand_SelectionApplication()) {
    				String tmp_result = bundle.getString("Recv").replace(" ", "");
    				
    			    // Takes the eight hex digits from 36 to 28 characters before the end and
    			    // reverses their byte order before parsing: "78563412" becomes "12345678",
    			    // which is 305419896. Reordered values above 7FFFFFFF make parseInt throw.
    			    String tmpCardNumber = tmp_result.substring(tmp_result.length() - 36,tmp_result.length() - 28);

    			    int cardNumber = Integer.parseInt(tmpCardNumber.substring(6, 8) + tmpCardNumber.substring(4, 6)
    						+ tmpCardNumber.substring(2, 4) + tmpCardNumber.substring(0, 2), 16);
    			    mBandCardNumber = cardNumber+"";
                    mShenZhen.setType(mShenZhen.getBand_GetCardNumber());
                    mCore.doAPDU(mShenZhen.GetCardNumber(),3000);
        				
    			}
    			
    		  if (mShenZhen.getType() == mShenZhen.getBand_ATR()) {
    			  L.v("ATR");
    				// The ATR stage ignores the ATR bytes and goes on to select the application.
    				mShenZhen.ATR(true);
    				mShenZhen.setType(mShenZhen.getBand_SelectionApplication());
					mCore.doAPDU(mShenZhen.SelectionApplication(),3000);
    			}
   
    		  if (mShenZhen.getType() == mShenZhen.getBand_SEON()) {
    			  L.v("SEON");
    				// The SEON stage is reached through onOpenSE and requests the ATR.
    				mShenZhen.SEON(true);
    				mShenZhen.setType(mShenZhen.getBand_ATR());
					mCore.doATR(3000);
    			}	
			}else {
				mShenZhen.setType(mShenZhen.getBand_default());
			}
    		 		 
		}
	}
	
  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back is handed to DoubleClickExitHelper, whose return value decides whether the
            // event is consumed; other keys keep the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return mDoubleClickExit.onKeyDown(keyCode, event);
            } else
                    return super.onKeyDown(keyCode, event);
    }

	@SuppressWarnings("static-access")
	private void Eventbus_Atymain(String Recv) {

		// Posts event 32, the only way the card sequence advances. "Recv" is left out when there
		// is no response, and the SEON and ATR stages that receive such messages do not read it.
		Bundle sendto_atymain = new Bundle();
		sendto_atymain.putInt("event", 32);
		if (null != Recv) {
			sendto_atymain.putString("Recv", Recv);
		}
		EventBus.getDefault().post(new EventBusEntity(sendto_atymain));
		
	}
	
	/** 
	 * 添加分享平台
	 */
	@Override
	public void initData() {
		// Registers the QQ/QZone and WeChat handlers with the share SDK so that the share panel
		// can offer them.
		addQQQZonePlatform();
		addWXPlatform(); 
	}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registers the push receiver, starts JPush, and marks the band disconnected until
            // onConnectSucceed or an Action_gdband_main intent says otherwise.
            registerMessageReceiver();
            //初始化极光push服务
            JPushInterface.init(getApplicationContext());
            SaveGetApi.getInstance().setBleConnect(false);
           
            // When the stored step/heat date is not today, the cached step and heat are zeroed and
            // all stored sport rows are deleted; this uses dbService, so initBand must already
            // have run.
            if (!BandTimeUtil.isFmSportStepHeatToday(SaveGetApi.getInstance().getisFmSportStepHeatToday())) {
            	L.v("清除数据");
            	SaveGetApi.getInstance().setBandStep(0);
            	SaveGetApi.getInstance().setBandHeat(0);
            	dbService.deleteAllSportData();
			}
            
            BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();
            // The reminder refresh flag ends up true when either reminder is on and false when
            // both are off.
            if (user.getCallOpen()) {
				SaveGetApi.getInstance().setRefreshANCS(true);
			}
            if (user.getSmsOpen()) {
				SaveGetApi.getInstance().setRefreshANCS(true);
			}
            if (!user.getCallOpen() && !user.getSmsOpen()) {
				SaveGetApi.getInstance().setRefreshANCS(false);
			}
            
    }

	@Override
	protected void onStart() {
		super.onStart();
		Boolean isFirst = SaveGetApi.getInstance().getFirstOpen();
   		// Until the first-run setup has been done, band users who have not connected go to the
   		// bracelet screen, and users without a band go to bracelet setup.
   		if (!isFirst) {
			if (LoginUtil.isBand()) {
				if (!SaveGetApi.getInstance().getgdbandConnectSucceed()) {
					UIHelper.showMyBraceletActivity(aty_Main.this, WtsdConstants.UiHelper_atymain);
				}		
			}else {
				UIHelper.showBraceletSetActivity(aty_Main.this);
			}
		}
	}


	
    private void addWXPlatform() {
		// 注意：在微信授权的时候，必须传递appSecret
	
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(aty_Main.this,WtsdConstants.wx_appId,WtsdConstants.wx_appSecret);
		wxHandler.addToSocialSDK();
		
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(aty_Main.this,WtsdConstants.wx_appId,WtsdConstants.wx_appSecret);
		// The circle target gets its own handler with the same app id and secret, flagged with
		// setToCircle so it serves WEIXIN_CIRCLE separately from WEIXIN.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
    
    private void addQQQZonePlatform() {
        //参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(aty_Main.this,WtsdConstants.qq_appId, WtsdConstants.qq_appKey);
        qqSsoHandler.addToSocialSDK();
		
        //参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(aty_Main.this,WtsdConstants.qq_appId, WtsdConstants.qq_appKey);
        // QQ and QZone each need their own handler, built with the same app id and key.
        qZoneSsoHandler.addToSocialSDK();
		
		
	}
    

    private void setShareContent(UMImage localImage) {
        
    	// Every target gets the screenshot; only QZone also receives the text and the
    	// click-through link. The platform order set at the end matches the platform list set in
    	// mHandler.
    	String shareContent = "交通卡小管家";
        String shareUrl = "http://www.transitcard.example/";
        
    	//微信
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        //设置分享内容。如果不进行设置则使用默认的内容。
        weixinContent.setShareImage(localImage);
        mShareController.setShareMedia(weixinContent);
        //微信朋友圈
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareImage(localImage);
        mShareController.setShareMedia(circleMedia);

        //QQ
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareImage(localImage);
        mShareController.setShareMedia(qqShareContent);
        
        //QZone
        QZoneShareContent qzone = new QZoneShareContent();
        //设置分享文字
        qzone.setShareContent(shareContent);
        //设置点击消息的跳转URL
        qzone.setTargetUrl(shareUrl);
        qzone.setShareImage(localImage);
        mShareController.setShareMedia(qzone);
        
        // 设置分享平台的顺序
        mShareController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE);
	}
    
    @Override  
    protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
        // setIntent keeps getIntent in step with this latest intent. Three actions are handled:
        // band connected, login done and finish app; any other action, or none, only logs.
        setIntent(intent);

        L.v("onNewIntent");
        String Action = intent.getAction();
      
        if (Action != null && Action.equals(WtsdConstants.Action_gdband_main)) {
        	
        	jumpSportAndSleepFragment();
        	
        	// Arriving with the band-main action counts as connected, so the band clock is set at
        	// once.
        	SaveGetApi.getInstance().setBleConnect(true);
        //设置手环时间
        	mCore.setBandTime();
        //清除数据
    	L.v("BandTempMacAddress："+SaveGetApi.getInstance().getBandTempMacAddress());
    	L.v("BandMacAddress："+SaveGetApi.getInstance().getBandMacAddress());	

        // When the temporary MAC address differs from the saved one, per-band data is wiped: the
        // cached values, step and heat, and all transaction records. The same band keeps its data.
        if (!BandDataUtil.dealSameBand(SaveGetApi.getInstance().getBandTempMacAddress(),
        		SaveGetApi.getInstance().getBandMacAddress())) {
        	SaveGetApi.getInstance().clearNoSameBandData();
        	SaveGetApi.getInstance().setBandStep(0);
            SaveGetApi.getInstance().setBandHeat(0);
			dbService.deleteAllTransactionRecords();
			L.v("不是同一手环");
		}else {
			L.v("是同一手环");
		}
			
                
        Boolean isFirst = SaveGetApi.getInstance().getFirstOpen();
        // Until first-open setup is done, the user is sent on to bracelet setup.
        if (!isFirst) {
		
        	UIHelper.showBraceletSetActivity(aty_Main.this);
		}        	
        }else if (Action != null && Action.equals(WtsdConstants.Action_login_main)) {
        	
        	jumpSportAndSleepFragment();
        	
		}else if (Action != null && Action.equals(WtsdConstants.Action_finish_app)) {
			
			finish();
		}
    }
    
    private void jumpSportAndSleepFragment(){
    	// Shows the sport tab without a back-stack entry and checks its button; if the button was
    	// not already checked, the RadioGroup listener also runs and replaces the fragment once
    	// more.
    	changeFragment(new SportAndSleepFragment(), true);
    	setTitle("出行");
    	btn_sport.setChecked(true);
    }

	@Override
	public void initView() {
		// Order matters: mInflater before initTabs, fragmentManager before changeFragment, and the
		// sport button is checked before the listener is attached, so that first check does not
		// trigger onCheckedChanged. initBand runs last and creates the band objects the callbacks
		// use.
		setView(R.layout.aty_main);
		mInflater = getLayoutInflater();
		initTabs();
		mDoubleClickExit = new DoubleClickExitHelper(this);
		fragmentManager = getSupportFragmentManager();
		group = (RadioGroup) findViewById(R.id.group);
		btn_sport = (RadioButton) findViewById(R.id.btn_sport);
		btn_sport.setChecked(true);
		group.setOnCheckedChangeListener(this);
		changeFragment(new SportAndSleepFragment(), false);
		initBand();
	}

	@Override
	public void initListener() {
	}
	
	public void changeFragment(Fragment f, boolean isInit) {
		// Replaces whatever sits in main_content. With isInit true no back-stack entry is added;
		// with false, as in initView, the replace is pushed so Back can undo it. commit is
		// asynchronous, so the new fragment is not in place yet when this returns.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.main_content, f);
		if (!isInit) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	/**
	 * 初始化tab
	 */
	private void initTabs() {
		MainTab[] tabs = MainTab.values();
		final int size = tabs.length;
		for (int i = 0; i < size; i++) {
			MainTab mainTab = tabs[i];
			View indicator = mInflater.inflate(
					R.layout.tab_aty_main_indicator, null);
			TextView title = (TextView) indicator.findViewById(R.id.tab_title);

			Drawable drawable = this.getResources().getDrawable(
					mainTab.getResIcon());
			title.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
					null);
			title.setText(getString(mainTab.getResName()));
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
		// Tab switches never add back-stack entries. The card tab picks the band or the card
		// wallet fragment from LoginUtil.isBand at the moment of the switch.
		switch (checkedId) {
		case R.id.btn_sport:
			
			changeFragment(new SportAndSleepFragment(), true);
			setTitle("出行");
			break;
		case R.id.btn_ewallet:
			
			if (LoginUtil.isBand()) {
				changeFragment(new fm_Ewallet_Band(), true);
			}else {
				changeFragment(new fm_Ewallet_Card(), true);
			}
			setTitle("交通卡");
			break;
		case R.id.btn_find:
			
			changeFragment(new fm_Discover(), true);
			setTitle("发现");
			break;
		case R.id.btn_me:
			
			changeFragment(new fm_Me(), true);
			setTitle("我的");
			break;
		default:
			break;
		}
	}
	
	//手机搜索蓝牙设备	
	private Runnable mRunScan = new Runnable() {
		@Override
		public void run() {
			
			// Every 2 s, until the scan stops, the activity is destroyed or a new scan thread takes
			// over, drops devices not seen for more than 5 s, sorts the rest by signal strength
			// and posts the list as event 41. The cache is shared with onScanDevice, so it is
			// only touched under mLockScan.
			while(mThreadScan == Thread.currentThread())
			{
				try {
					// An interrupt only cuts the sleep short; the loop still checks mThreadScan to
					// decide whether to stop.
					Thread.sleep(2000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				//线程同步
				mLockScan.lock();
				
				//去掉很久没扫描到的重复的设备
				ArrayList<GDBluetoothDevice> tmp = new ArrayList<GDBluetoothDevice>();
				long time = System.currentTimeMillis();
				for (GDBluetoothDevice d : mListDevCache) {
					if(time - d.getmModTime() > 5000L)
						tmp.add(d);
				}
				mListDevCache.removeAll(tmp);
				
				mListDev.clear();
				mListDev.addAll(mListDevCache);
				Collections.sort(mListDev, mRssiComparator);
				
				// The library devices are copied into the app's Parcelable BluetoothDevice, so the
				// list can travel in a Bundle.
				ArrayList<BluetoothDevice> bluetoothDevice = new ArrayList<BluetoothDevice>();
				for(GDBluetoothDevice d :mListDev){
					BluetoothDevice temp = new BluetoothDevice();
					temp.address = d.getmAddress();
					temp.name = d.getmName();
					temp.modtime = d.getmModTime();
					temp.rssi = d.getmRssi();
					bluetoothDevice.add(temp);
				}
				
				Bundle sendto_Gdband_MainActivity = new Bundle();
				sendto_Gdband_MainActivity.putInt("event", 41);
				sendto_Gdband_MainActivity.putInt("Type", WtsdConstants.BraceletSet_sentBluetoothDevice);
				sendto_Gdband_MainActivity.putParcelableArrayList("bluetoothDevicearray", bluetoothDevice);
				EventBus.getDefault().post(new EventBusEntity(sendto_Gdband_MainActivity));

				
				mLockScan.unlock();
			}
		}
	};
	//搜索设备，rssi大者为优
	private Comparator<GDBluetoothDevice> mRssiComparator = new Comparator<GDBluetoothDevice>()
	{
		@Override
		public int compare(GDBluetoothDevice a, GDBluetoothDevice b) {
			// Orders by RSSI, largest first: -50 sorts before -70, and equal values compare as 0.
			return a.getmRssi() > b.getmRssi() ? -1:(a.getmRssi() == b.getmRssi() ? 0 : 1); 
		}
	};
	/**
	 * 开始扫描
	 */
	private void startScanDevice(){
		if(isInitCoreSucceed)
		{
			// Starts the core scan and a new list thread; assigning mThreadScan makes any older
			// list thread leave its loop at its next check. After a failed initCore nothing
			// starts.
			mCore.startScanDevice();
			mThreadScan = new Thread(mRunScan);
			mThreadScan.start();
		}		
	}	
	/**
	 * 停止扫描
	 */
	private void stopScanDevice(){
		mCore.stopScanDevice();
		// Clearing mThreadScan ends the list thread after its current 2 s sleep and one more pass.
		mThreadScan = null;
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page and session tracking end here and start again in onResume under the same
		// TAG.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
    
    private static final String TAG = aty_Main.class.getSimpleName();
	@Override
	protected void onDestroy() {
		// Disconnects only if connected. It also cancels the timer, drops queued messages and stops
		// the device-list thread so nothing reaches a destroyed activity, and unregisters the
		// receiver registered in onCreate.
		if (SaveGetApi.getInstance().isBleConnect()) {
			mCore.disconnectDevice();
		}
		SaveGetApi.getInstance().setBleConnect(false);
		timer.cancel();
		mHandler.removeCallbacksAndMessages(null);
		mThreadScan = null;
		super.onDestroy();
		unregisterReceiver(mMessageReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Re-registers mCallback on every resume, so the core reports to this activity each time
		// it comes back to the front.
		mCore.setmCallback(mCallback);
	}
	
	public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // The filter has priority 1000 and matches only MESSAGE_RECEIVED_ACTION.
        filter.setPriority(1000); 
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        // From Android 13 a receiver of the app's own broadcasts says so; targetSdk 34 requires it.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mMessageReceiver, filter);
        }
	}
	
    
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
             // Builds a toast with a "message : ..." line, plus an "extras : ..." line when extras
             // is not empty; other actions are ignored.
             if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                     String messge = intent.getStringExtra(KEY_MESSAGE);
                     String extras = intent.getStringExtra(KEY_EXTRAS);
                     StringBuilder showMsg = new StringBuilder();
                     showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                     if (!jpushUtil.isEmpty(extras)) {
                            showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                     }
                     setCostomMsg(showMsg.toString());
             }
        }
    }
   
    private void setCostomMsg(String msg){
        UIHelper.ToastMessage(this, msg);
    }

}
