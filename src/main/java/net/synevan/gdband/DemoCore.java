/*
 * Wraps GDBandSDKManager as a singleton that sends commands to the band and routes every SDK
 * result back to one CoreCallback. Calls go in order: getCore creates the instance, initCore
 * obtains and starts the SDK manager, setmCallback comes before scanning or connecting, and
 * destroyCore ends use. Each command returns the SDK's boolean at once; its result arrives later
 * through one of three listener objects. Those listeners stamp secure-element, ATR and APDU
 * replies with the current time and forward everything to the callback. While connecting, the SDK
 * asks the connect listener for a fresh six-digit authentication code.
 */
package net.synevan.gdband;

import android.content.Context;
import android.util.Log;

import com.melnerio.gdbandlib.GDBandInfo;
import com.melnerio.gdbandlib.GDBandSDKManager;
import com.melnerio.gdbandlib.GDCallItem;
import com.melnerio.gdbandlib.GDSMSItem;
import com.melnerio.gdbandlib.GDSleepData;
import com.melnerio.gdbandlib.GDSportsData;
import com.melnerio.gdbandlib.GDUserInfo;
import com.melnerio.gdbandlib.listener.GDActionListener;
import com.melnerio.gdbandlib.listener.GDConnectDeviceListener;
import com.melnerio.gdbandlib.listener.GDScanDeviceListener;
import com.melnerio.gdbandlib.sleepalgo.GDSleepAlgoData;
import com.melnerio.gdbandlib.utils.GDBluetoothDevice;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Demo 核心类 用于调用 GDBandSDKManager 的方法，并接收SDK返回数据，将返回的数据
 * 转发给 CoreCallback
 */
public class DemoCore {
    // Demo 核心类实例对象
    private static DemoCore mCore = null;
    // SDKManager 接口对象
    private GDBandSDKManager mSDK = null;
    // Context
    private Context mContext = null;
    // 回调接口对象
    private CoreCallback mCallback = null;

    /**
     * Private, so instances come only from getCore; the context is kept for initCore.
     */
    private DemoCore(Context context) {
        mContext = context;
    }

    /**
     * Must run before any other command, as each later method calls through mSDK, which is null
     * until now. It fetches the manager for the stored context and returns whether initSDK
     * succeeded.
     */
    public boolean initCore() {
        mSDK = GDBandSDKManager.getSDKManager(mContext);

        return mSDK.initSDK();
    }

    /**
     * Lazy singleton: only the first caller's context is kept; later calls return the same
     * instance and ignore their argument.
     */
    public static DemoCore getCore(Context context) {
        if (mCore == null) {
            mCore = new DemoCore(context);
        }
        return mCore;
    }

    /**
     * Releases SDK resources, while the singleton and its mSDK field stay in place.
     */
    public void destroyCore() {
        // 释放 SDK 资源
        mSDK.destroySDK();
    }

    /**
     * Each found device arrives through mScanListener, which hands it to the callback as it comes.
     */
    public boolean startScanDevice() {
        return this.mSDK.startScanDevice(mScanListener);
    }

    public void stopScanDevice() {
        this.mSDK.stopScanDevice();
    }

    /**
     * Both listeners are passed, so connection state and all later command results reach the
     * callback; isDevFirstConn goes to the SDK unchanged.
     */
    public boolean connectDevice(GDBluetoothDevice device, boolean isDevFirstConn) {
        return this.mSDK.connectDevice(device, isDevFirstConn, mConnectDeviceListener, mActionListener);
    }

    public boolean disconnectDevice() {
        return this.mSDK.disconnectDevice();
    }

    /**
     * Must be set before scanning or connecting, since every listener calls the callback directly.
     */
    public void setmCallback(CoreCallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * The outcome arrives in onSwitchSE, where it is split into onOpenSE or onCloseSE.
     */
    public boolean switchSE(boolean isOpen, int timeout) {
        return this.mSDK.switchSE(isOpen, timeout);
    }

    /**
     * ATR and APDU replies come back as byte lists through onATR and onAPDU, each with a
     * millisecond timestamp.
     */
    public boolean doATR(int timeout) {
        return this.mSDK.doATR(timeout);
    }

    public boolean doAPDU(ArrayList<Byte> data, int timeout) {
        return this.mSDK.doAPDU(data, timeout);
    }

    public boolean getBandVersion() {
        return this.mSDK.getBandVersion();
    }

    public boolean updateUserInfo(GDUserInfo info) {
        return this.mSDK.updateUserInfo(info);
    }

    public boolean updateBandInfo(GDBandInfo info) {
        return this.mSDK.updateBandInfo(info);
    }

    public boolean getUserInfo() {
        return this.mSDK.getUserInfo();
    }

    public boolean getBandInfo() {
        return this.mSDK.getBandInfo();
    }

    public boolean setBandTime() {
        return this.mSDK.setBandTime();
    }

    public boolean getBandTime() {
        return this.mSDK.getBandTime();
    }

    /**
     * Calls getSportAndSleepData on the SDK; results return in onGetSportData as separate sport
     * and sleep lists.
     */
    public boolean getSportData() {
        return this.mSDK.getSportAndSleepData();
    }
    
    
    /**
     * Results return in onGetSportAndSleepResult, with sleep as one algorithm result object
     * instead of a list.
     */
    public boolean getSportAndSleepResult() {
        return this.mSDK.getSportAndSleepResult();
    }
    
    public boolean getShowingSportData() {
        return this.mSDK.getShowingSportData();
    }

    public boolean clearSportData() {
        return this.mSDK.clearSportData();
    }

    public boolean checkANCSSwitch() {
        return this.mSDK.checkANCSSwitch();
    }

    /**
     * Call and SMS notification commands; each reports back through its matching listener method,
     * e.g. this one through the check and switch replies.
     */
    public boolean switchANCS(boolean isCallOpen, boolean isSmsOpen) {
        return this.mSDK.switchANCS(isCallOpen, isSmsOpen);
    }

    public boolean ancsModifiyMissCall(int missCount) {
        return this.mSDK.ancsModifiyMissCall(missCount);
    }

    public boolean ancsNoticeSms(ArrayList<GDSMSItem> listSms, int unreadCount) {
        return this.mSDK.ancsNoticeSms(listSms, unreadCount);
    }

    public boolean ancsModifiyUnreadSms(int unreadCount) {
        return this.mSDK.ancsModifiyUnreadSms(unreadCount);
    }

    public boolean ancsStopNoticeCall() {
        return this.mSDK.ancsStopNoticeCall();
    }

    public boolean ancsNoticeCall(GDCallItem call) {
    	Log.v("demo:", "ancsNoticeCall 333333");
        return this.mSDK.ancsNoticeCall(call);
    }

    /**
     * Calls updateANCS on the SDK; the missed-call and unread counts come back through
     * onRefreshANCSData.
     */
    public void refreshANCS() {
    	this.mSDK.updateANCS();
    }

    /**
     * Passes every scanned device straight to the callback, with no filtering or de-duplication
     * here.
     */
    private GDScanDeviceListener mScanListener = new GDScanDeviceListener() {
        @Override
        public void onScanDevice(GDBluetoothDevice device) {
            mCallback.onScanDevice(device);
        }
    };

    /**
     * Supplies the authentication code and relays connect, failure and disconnect events.
     */
    private GDConnectDeviceListener mConnectDeviceListener = new GDConnectDeviceListener() {
        @Override
        public String onSendingAuthentication() {

            // Builds six decimal digits, each from SecureRandom in 0–9, e.g. draws 0,4,8,2,1,5
            // give "048215". Leading zeros stay because the result is text, and each request gets
            // a new code.
            StringBuffer sb = new StringBuffer();
            // 获取六位的随机数并转成字符串
            Random rand = new SecureRandom();

            for (int i = 0; i != 6; ++i) {
                sb.append(Integer.toString(rand.nextInt(10)));
            }

            return sb.toString();
        }

        @Override
        public void onFailedToConnect() {
            mCallback.onFailedToConnect();
        }

        @Override
        public void onDisconnect() {
            mCallback.onDisconnect();
        }

        @Override
        public void onConnectSucceed() {
            mCallback.onConnectSucceed();
        }
    };

    /**
     * Maps each SDK reply one-to-one onto the callback, adding timestamps only for the
     * secure-element, ATR and APDU replies.
     */
    private GDActionListener mActionListener = new GDActionListener() {

        @Override
        public void onSwitchSE(boolean isSucceed, boolean isOpen) {
            // The SDK reports one switch event; isOpen chooses the open or close callback, each
            // stamped with System.currentTimeMillis at arrival.
            if (isOpen) {
                mCallback.onOpenSE(System.currentTimeMillis(), isSucceed);
            } else {
                mCallback.onCloseSE(System.currentTimeMillis(), isSucceed);
            }
        }

        @Override
        public void onATR(ArrayList<Byte> res) {
            // The timestamp is when DemoCore received the reply, not when the command was sent.
            mCallback.onATR(System.currentTimeMillis(), res);
        }

        @Override
        public void onAPDU(ArrayList<Byte> res) {
            mCallback.onAPDU(System.currentTimeMillis(), res);
        }

        @Override
        public void onGetBandVersion(boolean isSucceed,
                                     int deviceType,
                                     int versionMajor,
                                     int versionMinor) {
            mCallback.onGetBandVersion(isSucceed, deviceType, versionMajor, versionMinor);
        }

        @Override
        public void onUpdateUserInfo(boolean isSucceed) {
            mCallback.onUpdateUserInfo(isSucceed);
        }

        @Override
        public void onUpdateBandInfo(boolean isSucceed) {
            mCallback.onUpdateBandInfo(isSucceed);
        }

        @Override
        public void onGetUserInfo(boolean isSucceed, GDUserInfo info) {
            mCallback.onGetUserInfo(isSucceed, info);
        }

        @Override
        public void onGetBandInfo(boolean isSucceed, GDBandInfo info) {
            mCallback.onGetBandInfo(isSucceed, info);
        }

        @Override
        public void onSetBandTime(boolean isSucceed) {
            mCallback.onSetBandTime(isSucceed);
        }

        @Override
        public void onGetBandTime(boolean isSucceed, Date time) {
            mCallback.onGetBandTime(isSucceed, time);
        }

   
        // Both the sport and sleep lists are passed on unchanged.
        @Override
        public void onGetSportData(boolean isSucceed, ArrayList<GDSportsData> sportData, ArrayList<GDSleepData> sleepdata) {
            mCallback.onGetSportData(isSucceed, sportData, sleepdata);
        }

        @Override
        public void onGetSportAndSleepResult(boolean isSucceed, ArrayList<GDSportsData> sportData, GDSleepAlgoData sleepData) {
        	
            mCallback.onGetSportAndSleepResult(isSucceed, sportData, sleepData);
        }
        
    
        @Override
        public void onClearSportData(boolean isSucceed) {
            mCallback.onClearSportData(isSucceed);
        }

        @Override
        public void onCheckANCSSwitch(boolean isSucceed, boolean isCallOpen, boolean isSmsOpen) {
            mCallback.onCheckANCSSwitch(isSucceed, isCallOpen, isSmsOpen);
        }

        @Override
        public void onComingCall(GDCallItem call) {
        	Log.v("demo:", "onComingCall 1111111");
            mCallback.onComingCall(call);
        }

        @Override
        public void onStopCall() {
            mCallback.onStopCall();
        }

        @Override
        public void onSmsRecordChanged(ArrayList<GDSMSItem> newestSms,
                                       int totalUnread) {
            mCallback.onSmsRecordChanged(newestSms, totalUnread);
        }

        @Override
        public void onCallRecordChanged(int missCount) {
            mCallback.onCallRecordChanged(missCount);
        }

        @Override
        public void onRefreshANCSData(int missCallCount, int unreadSmsCount) {
            mCallback.onRefreshANCSData(missCallCount, unreadSmsCount);
        }

        @Override
        public void onModifiyMissCall(boolean isSucceed) {
            mCallback.onModifiyMissCall(isSucceed);
        }

        @Override
        public void onNoticeSms(boolean isSucceed) {
            mCallback.onNoticeSms(isSucceed);
        }

        @Override
        public void onModifiyUnreadSms(boolean isSucceed) {
            mCallback.onModifiyUnreadSms(isSucceed);
        }

        @Override
        public void onStopNoticeCall(boolean isSucceed) {
            mCallback.onStopNoticeCall(isSucceed);
        }

        @Override
        public void onNoticeCall(boolean isSucceed) {
            mCallback.onNoticeCall(isSucceed);
        }

        // Step and heat values go to the callback as the SDK gives them.
        @Override
        public void onGetShowingSportData(boolean isSucceed, int step, int heat) {
            mCallback.onGetShowingSportData(isSucceed, step, heat);
        }
        
        @Override
        public void onChangeUpdateMode(boolean isSucceed) {
            mCallback.onChangeUpdateMode(isSucceed);
        }

    };


    /**
     * Receives everything the SDK reports. The secure-element, ATR and APDU methods get a
     * millisecond arrival timestamp; the others carry the SDK's values unchanged.
     */
    public interface CoreCallback {
        void onScanDevice(GDBluetoothDevice device);

        void onFailedToConnect();

        void onConnectSucceed();

        void onDisconnect();

        void onOpenSE(long when, boolean isSucceed);

        void onCloseSE(long when, boolean isSucceed);

        void onATR(long when, ArrayList<Byte> data);

        void onAPDU(long when, ArrayList<Byte> data);

        void onRecvPassThrough(ArrayList<Byte> data);

        void onGetBandVersion(boolean isSucceed,
                              int deviceType,
                              int versionMajor,
                              int versionMinor);

        void onUpdateUserInfo(boolean isSucceed);

        void onUpdateBandInfo(boolean isSucceed);

        void onGetUserInfo(boolean isSucceed, GDUserInfo info);

        void onGetBandInfo(boolean isSucceed, GDBandInfo info);

        void onSetBandTime(boolean isSucceed);

        void onGetBandTime(boolean isSucceed, Date time);

        void onGetSportData(boolean isSucceed, ArrayList<GDSportsData> sportArray, ArrayList<GDSleepData> sleepArray);
        
        void onGetSportAndSleepResult(boolean isSucceed, ArrayList<GDSportsData> sportArray, GDSleepAlgoData sleepData);
     
        void onGetShowingSportData(boolean isSucceed, int step, int heat);

        void onClearSportData(boolean isSucceed);

        void onCheckANCSSwitch(boolean isSucceed, boolean isCallOpen, boolean isSmsOpen);

        void onComingCall(GDCallItem call);

        void onStopCall();

        void onSmsRecordChanged(ArrayList<GDSMSItem> newestSms, int totalUnread);

        void onCallRecordChanged(int missCount);

        void onRefreshANCSData(int missCallCount, int unreadSmsCount);

        void onModifiyMissCall(boolean isSucceed);

        void onNoticeSms(boolean isSucceed);

        void onModifiyUnreadSms(boolean isSucceed);

        void onStopNoticeCall(boolean isSucceed);

        void onNoticeCall(boolean isSucceed);
        
        void onChangeUpdateMode(boolean isSucceed);

    }

}
