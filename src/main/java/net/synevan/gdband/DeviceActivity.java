/*
 * Drives a band through DemoCore from a grid of buttons and shows each reply as a timestamped
 * entry in one result text. onCreate gets and initialises the shared core, then wires every button
 * to one click listener that maps the view id to a single core request. onResume installs
 * mCallback so the core's replies come back to this screen. Each reply callback puts its values
 * into a Bundle and sends a what=1 Message to mHandler, which puts the entry above the existing
 * text so the newest result is on top. Sport and sleep records are also written to a text file on
 * a worker thread, and ANCS events are passed back to the band; onNewIntent handles a reconnect
 * action by syncing time and resetting stored data when the band changed.
 */
package net.synevan.gdband;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melnerio.gdbandlib.GDBandInfo;
import com.melnerio.gdbandlib.GDCallItem;
import com.melnerio.gdbandlib.GDSMSItem;
import com.melnerio.gdbandlib.GDSleepData;
import com.melnerio.gdbandlib.GDSportsData;
import com.melnerio.gdbandlib.GDUserInfo;
import com.melnerio.gdbandlib.sleepalgo.GDSleepAlgoData;
import com.melnerio.gdbandlib.tools.LogTool;
import com.melnerio.gdbandlib.utils.GDBluetoothDevice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.synevan.R;
import net.synevan.constants.WtsdConstants;
import net.synevan.utils.BandDataUtil;
import net.synevan.utils.L;
import net.synevan.utils.SaveGetApi;

/**
 * 模块的相关接口操作界面
 *
 */
public class DeviceActivity extends Activity {

    private final static String TAG = "DeviceActivity";

    /**
     * 按钮
     */
    private Button mBtnOpenSE = null;
    private Button mBtnCloseSE = null;
    private Button mBtnATR = null;
    private Button mBtnAPDU = null;
    private Button mBtnVersion = null;
    private Button mBtnUpUser = null;
    private Button mBtnUpBand = null;
    private Button mBtnGetUser = null;
    private Button mBtnGetBand = null;
    private Button mBtnSetTime = null;
    private Button mBtnGetTime = null;
    private Button mBtnSportData = null;
    private Button mBtnSleepAlgoData = null;
    private Button mBtnShowingData = null;
    private Button mBtnClearData = null;
    private Button mBtnCheckANCS = null;
    private Button mBtnOpenANCS = null;
    private Button mBtnCloseANCS = null;
    private Button mBtnRefreshANCS = null;

    /**
     * 结果TextView
     */
    private TextView mTxtRes = null;

    /**
     * 用于格式化显示结果时的时间
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss:SSS");

    /**
     * 核心处理对象
     */
    private DemoCore mCore = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        // The core comes from a static factory given the application context rather than this
        // activity, so the factory is not handed a reference to this screen; initCore runs before
        // any button can send a request.
        mCore = DemoCore.getCore(getApplicationContext());
        mCore.initCore();

        // Each lookup is cast to its widget type; an id missing from activity_device makes
        // findViewById return null, and the matching setOnClickListener call below would then
        // throw.
        mBtnOpenSE = (Button) findViewById(R.id._btn_OpenSE);
        mBtnCloseSE = (Button) findViewById(R.id._btn_CloseSE);
        mBtnATR = (Button) findViewById(R.id._btn_ATR);
        mBtnAPDU = (Button) findViewById(R.id._btn_APDU);
        // mTxtRes is the single output area; mHandler is the only code that writes to it.
        mTxtRes = (TextView) findViewById(R.id._text_Res);
        mBtnVersion = (Button) findViewById(R.id._btn_GetVersion);
        mBtnUpUser = (Button) findViewById(R.id._btn_UpdateUserInfo);
        mBtnUpBand = (Button) findViewById(R.id._btn_UpdateBandInfo);
        mBtnGetUser = (Button) findViewById(R.id._btn_GetUserInfo);
        mBtnGetBand = (Button) findViewById(R.id._btn_GetBandInfo);
        mBtnSetTime = (Button) findViewById(R.id._btn_SetTime);
        mBtnGetTime = (Button) findViewById(R.id._btn_GetTime);
        mBtnSportData = (Button) findViewById(R.id._btn_GetSportData);
        mBtnClearData = (Button) findViewById(R.id._btn_Clear_Data);
        mBtnShowingData = (Button) findViewById(R.id._btn_GetShowingData);
        mBtnSleepAlgoData = (Button) findViewById(R.id._btn_GetSportSleepRes);
        mBtnCheckANCS = (Button) findViewById(R.id._btn_CheckANCS);
        mBtnOpenANCS = (Button) findViewById(R.id._btn_Open_ANCS);
        mBtnCloseANCS = (Button) findViewById(R.id._btn_Close_ANCS);
        mBtnRefreshANCS = (Button) findViewById(R.id._btn_Refresh_ANCS);

        // All nineteen buttons share mClickListener, which tells them apart by view id, so a new
        // button needs both a line here and a case in that switch.
        mBtnOpenSE.setOnClickListener(mClickListener);
        mBtnCloseSE.setOnClickListener(mClickListener);
        mBtnATR.setOnClickListener(mClickListener);
        mBtnAPDU.setOnClickListener(mClickListener);
        mBtnVersion.setOnClickListener(mClickListener);
        mBtnUpUser.setOnClickListener(mClickListener);
        mBtnUpBand.setOnClickListener(mClickListener);
        mBtnGetUser.setOnClickListener(mClickListener);
        mBtnGetBand.setOnClickListener(mClickListener);
        mBtnSetTime.setOnClickListener(mClickListener);
        mBtnGetTime.setOnClickListener(mClickListener);
        mBtnSportData.setOnClickListener(mClickListener);
        mBtnClearData.setOnClickListener(mClickListener);
        mBtnShowingData.setOnClickListener(mClickListener);
        mBtnSleepAlgoData.setOnClickListener(mClickListener);
        mBtnCheckANCS.setOnClickListener(mClickListener);
        mBtnOpenANCS.setOnClickListener(mClickListener);
        mBtnCloseANCS.setOnClickListener(mClickListener);
        mBtnRefreshANCS.setOnClickListener(mClickListener);
    }

    @Override
    protected void onResume() {
        // Registering the callback here rather than in onCreate installs it again every time the
        // activity returns to the foreground.
        super.onResume();
        //设置核心回调为当前Activity
        mCore.setmCallback(mCallback);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The band link is closed before super.onDestroy whenever this screen is destroyed,
        // including after finish() is called from onDisconnect.
        mCore.disconnectDevice();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent so a later getIntent() returns this one, not the
        // intent the activity was first started with.
        setIntent(intent);
        L.v("onNewIntent");
        // A null action skips everything; only the gdband main action starts the reconnect
        // handling below.
        String Action = intent.getAction();
        if (Action != null) {
            if (Action.equals(WtsdConstants.Action_gdband_main)) {
                // Marks the link as connected in stored settings and pushes the phone's time to
                // the band straight away.
                SaveGetApi.getInstance().setBleConnect(true);
                mCore.setBandTime();
                // Both stored addresses are written to the log before the comparison below.
                L.v("BandTempMacAddress：" + SaveGetApi.getInstance().getBandTempMacAddress());
                L.v("BandMacAddress：" + SaveGetApi.getInstance().getBandMacAddress());

                // dealSameBand compares the address just connected with the saved one; when it
                // reports a different band, the saved per-band data is cleared and the stored step
                // and heat totals restart at zero, so old totals are not kept for the new band.
                if (!BandDataUtil.dealSameBand(SaveGetApi.getInstance().getBandTempMacAddress(), SaveGetApi.getInstance().getBandMacAddress())) {
                    SaveGetApi.getInstance().clearNoSameBandData();
                    SaveGetApi.getInstance().setBandStep(0);
                    SaveGetApi.getInstance().setBandHeat(0);
                    L.v("不是同一手环");
                } else {
                    L.v("是同一手环");
                }

                Boolean isFirst = SaveGetApi.getInstance().getFirstOpen();
                isFirst.booleanValue();
            }
        }
    }

    /**
     * 请求读取短信权限用的Flag
     */
    private final static int PERMISSION_REQUEST_CODE_READ_SMS = 1;
    /**
     * 请求读取获取通话状态权限用的Flag
     */
    private final static int PERMISSION_REQUEST_CODE_READ_PHONE_STATE = 2;
    /**
     * 通讯录读取权限Flag
     */
    private final static int PERMISSION_REQUEST_CODE_READ_CONTACTS = 3;
    /**
     * 请求写入通讯录权限用的Flag
     */
    private final static int PERMISSION_REQUEST_CODE_WRITE_CONTACTS = 4;
    /**
     * 请求获取通话记录权限用的Flag
     */
    private final static int PERMISSION_REQUEST_CODE_READ_CALL_LOG = 5;
    /**
     * 请求获取短信、通讯录、电话状态权限用的Flag
     */
    private final static int PERMISSION_REQUEST_CODE_ALL_NEED = 0x18;//24

    /**
     * Click监听
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id; an id with no matching case leaves the switch
            // without doing anything.
            switch (v.getId()) {
                // 切换安全单元
                case R.id._btn_OpenSE:
                    // The open and close buttons call the same method and differ only in the
                    // boolean flag.
                    mCore.switchSE(true, 3000);
                    break;

                case R.id._btn_CloseSE:
                    mCore.switchSE(false, 3000);
                    break;


                // 复位安全单元
                case R.id._btn_ATR:
                    mCore.doATR(3000);
                    break;

                // 进行APDU指令交互
                case R.id._btn_APDU:
                    //0x00,0xA4,0x04,0x00,0x07,0xA0,0x00,0x00,0x03,0x33,0x01,0x01
                    byte[] b = new byte[12];
                    // A new byte array starts all zero, so only the nonzero positions of the
                    // sequence in the comment above are assigned and indices 0, 3, 6 and 7 stay 0.
                    // Values above 127 such as 0xa4 (164) need the explicit byte cast and are
                    // stored as negative bytes (164 becomes -92).
                    b[1] = (byte) 0xa4;
                    b[2] = 0x04;
                    b[4] = 0x07;
                    b[5] = (byte) 0xa0;
                    b[8] = 0x03;
                    b[9] = 0x33;
                    b[10] = 0x01;
                    b[11] = 0x01;
                    // doAPDU takes a list of boxed Byte, so the array is copied element by element
                    // in order, giving a list of 12 entries.
                    ArrayList<Byte> data = new ArrayList<Byte>();
                    for (int i = 0, len = b.length; i < len; i++) {
                        data.add(b[i]);
                    }

                    mCore.doAPDU(data, 3000);
                    break;

                case R.id._btn_GetVersion:
                    mCore.getBandVersion();
                    break;

                case R.id._btn_UpdateUserInfo:
                    // Every press sends the same fixed profile; none of the six values is read
                    // from any input.
                    GDUserInfo info = new GDUserInfo(180, 62, 25, 1, 70, 90);
                    mCore.updateUserInfo(info);
                    break;

                case R.id._btn_UpdateBandInfo:
                    // Each repeat array holds seven weekday slots. The band info display reads
                    // indices 0 to 6, so any array sent here needs at least seven entries. sportRepeat
                    // enables all seven slots, and sleepRepeat enables only the first five.
                    boolean[] sportRepeat = {true, true, true, true, true, true, true};
                    boolean[] sleepRepeat = {true, true, true, true, true, false, false};
                    // Like the user info, this sends the same literal settings on each press.
                    GDBandInfo bInfo = new GDBandInfo(9, 18, 24, sportRepeat, true, 7, 30, sleepRepeat, true);
                    mCore.updateBandInfo(bInfo);
                    break;

                case R.id._btn_GetUserInfo:
                    mCore.getUserInfo();
                    break;

                case R.id._btn_GetBandInfo:
                    mCore.getBandInfo();
                    break;

                case R.id._btn_SetTime:
                    // The same call is also made from onNewIntent on reconnect; this button lets
                    // the user resend the time by hand.
                    mCore.setBandTime();
                    break;

                case R.id._btn_GetTime:
                    // This button does not query the band; it opens Gdband_MainActivity on top of
                    // this screen.
                    startActivity(new Intent(DeviceActivity.this, Gdband_MainActivity.class));
                    break;

                case R.id._btn_GetSportData:
                    mCore.getSportData();
                    break;

                case R.id._btn_GetSportSleepRes:
                    mCore.getSportAndSleepResult();
                    break;

                case R.id._btn_GetShowingData:
                    mCore.getShowingSportData();
                    break;

                case R.id._btn_Clear_Data:
                    mCore.clearSportData();
                    break;

                case R.id._btn_CheckANCS:
                    mCore.checkANCSSwitch();
                    break;

                case R.id._btn_Open_ANCS:
                    // Opening passes true for both flags and closing passes false for both; no
                    // mixed combination is sent from this screen.
                    mCore.switchANCS(true, true);
                    break;

                case R.id._btn_Close_ANCS:
                    mCore.switchANCS(false, false);
                    break;

                case R.id._btn_Refresh_ANCS:
                    mCore.refreshANCS();
                    break;
            }
        }
    };

    /**
     * Created as a field while the activity is constructed, so the no-argument Handler binds to
     * the main thread's Looper and handleMessage can update mTxtRes even when a callback sent the
     * message from another thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what=1 is handled; every callback below builds a Bundle with "time" and
            // "result" keys for it, and any other code goes to the default handling.
            switch (msg.what) {
                //显示信息给用户
                case 1:
                    Bundle bd = msg.getData();
                    String time = bd.getString("time");
                    String res = bd.getString("result");
                    // The new entry goes before the existing text. For time 14:03:09:045 and
                    // result "Result--->\nClear Data : true", the text starts with those lines
                    // followed by a blank line, then the older entries.
                    StringBuffer sb = new StringBuffer(time + "\n" + res + "\n\n");
                    sb.append(mTxtRes.getText().toString());
                    // The text is never trimmed, so it grows with every result for as long as the
                    // activity lives.
                    mTxtRes.setText(sb.toString());
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };


    /**
     * 核心部分的回调
     */
    private DemoCore.CoreCallback mCallback = new DemoCore.CoreCallback() {

        /**
         * 有设备被扫描到的回调
         * @param device
         */
        @Override
        public void onScanDevice(GDBluetoothDevice device) {
        }

        /**
         * 当与设备连接失败时的回调
         */
        @Override
        public void onFailedToConnect() {
        }

        /**
         * 当与设备连接断开的回调
         */
        @Override
        public void onDisconnect() {

            // A Toast has to be shown on the UI thread, so it is posted with runOnUiThread;
            // finish() runs right after and leads to onDestroy, which calls disconnectDevice.
            DeviceActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DeviceActivity.this, "Disconnect", Toast.LENGTH_LONG).show();
                }
            });
            finish();
        }

        /**
         * 当与设备连接成功的回调
         */
        @Override
        public void onConnectSucceed() {
            // Posted to the UI thread for the same reason as the disconnect toast; nothing else
            // changes on a successful connect.
            DeviceActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DeviceActivity.this, "Connect Device Succeed !", Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * 开启安全模块的回调
         *
         * @param time 当前时间戳
         */
        @Override
        public void onOpenSE(long time, boolean isSucceed) {
            // Uses the timestamp passed in rather than the current clock, formatted by mFormat as
            // hours:minutes:seconds:milliseconds.
            Message msg = new Message();
            msg.what = 1;
            Bundle bd = new Bundle();
            Date date = new Date(time);
            bd.putString("time", mFormat.format(date));

            StringBuffer sb = new StringBuffer("Result--->\n");
            sb.append("Open SE : " + isSucceed);

            bd.putString("result", sb.toString());
            msg.setData(bd);
            mHandler.sendMessage(msg);
        }

        /**
         * 关闭安全模块的回调
         *
         * @param time 当前时间戳
         */
        @Override
        public void onCloseSE(long time, boolean isSucceed) {
            // Same layout as onOpenSE; only the label differs, and the result line shows the raw
            // boolean.
            Message msg = new Message();
            msg.what = 1;
            Bundle bd = new Bundle();
            Date date = new Date(time);
            bd.putString("time", mFormat.format(date));

            StringBuffer sb = new StringBuffer("Result--->\n");
            sb.append("Close SE : " + isSucceed);

            bd.putString("result", sb.toString());
            msg.setData(bd);
            mHandler.sendMessage(msg);
        }

        /**
         * 复位安全模块的回调
         *
         * @param time 当前时间戳
         * @param res  复位信息
         */
        @Override
        public void onATR(long time, ArrayList<Byte> res) {
            // A null response list is the only error case checked; a non-null list, even an empty
            // one, is reported as success and dumped as hex by LogTool.LogBytes2Hex under the
            // label "Recv".
            Message msg = new Message();
            msg.what = 1;
            Bundle bd = new Bundle();
            Date date = new Date(time);
            bd.putString("time", mFormat.format(date));

            StringBuffer sb = new StringBuffer("Result--->\n");
            if (res == null) {
                String r = "Error !";
                sb.append("Do ATR: " + r + "\n");
            } else {
                String r = "Succeed";
                sb.append("Do ATR: " + r + "\n");
                sb.append(LogTool.LogBytes2Hex(res, "Recv"));
            }

            bd.putString("result", sb.toString());
            msg.setData(bd);
            mHandler.sendMessage(msg);
        }

        /**
         * APDU指令交互回调
         *
         * @param time 当前时间戳
         * @param res  返回的数据
         */
        @Override
        public void onAPDU(long time, ArrayList<Byte> res) {
            // Follows the same pattern as onATR, using the supplied timestamp and the same rule
            // that null means error.
            Message msg = new Message();
            msg.what = 1;
            Bundle bd = new Bundle();
            Date date = new Date(time);
            bd.putString("time", mFormat.format(date));

            StringBuffer sb = new StringBuffer("Result--->\n");
            if (res == null) {
                String r = "Error !";
                sb.append("Do APDU: " + r + "\n");
            } else {
                String r = "Succeed";
                sb.append("Do APDU: " + r + "\n");
                sb.append(LogTool.LogBytes2Hex(res, "Recv"));
            }

            bd.putString("result", sb.toString());
            msg.setData(bd);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onRecvPassThrough(ArrayList<Byte> res) {
            // No timestamp is supplied here, so the entry uses the current clock time.
            Message msg = new Message();
            msg.what = 1;
            Bundle bd = new Bundle();
            Date date = new Date(System.currentTimeMillis());
            bd.putString("time", mFormat.format(date));

            StringBuffer sb = new StringBuffer("Result--->\n");
            if (res == null) {
                String r = "Error !";
                sb.append("Do PassThrough: " + r + "\n");
            } else {
                String r = "Succeed";
                sb.append("Do PassThrough: " + r + "\n");
                sb.append(LogTool.LogBytes2Hex(res, "Recv"));
            }

            bd.putString("result", sb.toString());
            msg.setData(bd);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onGetBandVersion(boolean isSucceed, int deviceType, int versionMajor, int versionMinor) {
            Message msg = new Message();
            msg.what = 1;
            Bundle bd = new Bundle();
            Date date = new Date(System.currentTimeMillis());
            bd.putString("time", mFormat.format(date));

            StringBuffer sb = new StringBuffer("Result--->\n");
            String r = "";
            // A value of -1 in any of the three fields marks the reply as an error; otherwise all
            // three are printed, e.g. type 2, major 1, minor 5 gives "Dev Type:2 Ver Major:1 Ver
            // Minor:5".
            if (deviceType == -1 || versionMajor == -1 || versionMinor == -1) {
                r = "Error !";
                sb.append("Get Version: " + r + "\n");
            } else {
                sb.append("Get Version: " + r + "\n");
                sb.append("Dev Type:" + deviceType + " Ver Major:" + versionMajor + " Ver Minor:" + versionMinor);
            }

            bd.putString("result", sb.toString());
            msg.setData(bd);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onUpdateUserInfo(boolean isSucceed) {
            // Only the success flag is shown; onUpdateBandInfo below builds the same kind of
            // single-flag entry.
            Message msg = new Message();
            msg.what = 1;
            Bundle bd = new Bundle();
            Date date = new Date(System.currentTimeMillis());
            bd.putString("time", mFormat.format(date));

            StringBuffer sb = new StringBuffer("Result--->\n");
            sb.append("Update User Info : " + isSucceed);

            bd.putString("result", sb.toString());
            msg.setData(bd);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onUpdateBandInfo(boolean isSucceed) {
            Message msg = new Message();
            msg.what = 1;
            Bundle bd = new Bundle();
            Date date = new Date(System.currentTimeMillis());
            bd.putString("time", mFormat.format(date));

            StringBuffer sb = new StringBuffer("Result--->\n");
            sb.append("Update Band Info : " + isSucceed);

            bd.putString("result", sb.toString());
            msg.setData(bd);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onGetUserInfo(boolean isSucceed, GDUserInfo info) {
            Message msg = new Message();
            msg.what = 1;
            Bundle bd = new Bundle();
            Date date = new Date(System.currentTimeMillis());
            bd.putString("time", mFormat.format(date));

            StringBuffer sb = new StringBuffer("Result--->\n");
            String r = "";
            // A null info is the error case and the isSucceed flag is not consulted; sex and the
            // two step lengths share one line, separated by spaces.
            if (info == null) {
                r = "Error !";
                sb.append("Get User Info: " + r + "\n");
            } else {
                r = "Succeed";
                sb.append("Get User Info: " + r + "\n");
                sb.append("Height:" + info.getmHeight_cm() + "\n" +
                        "Weight:" + info.getmWeight_kg() + "\n" +
                        "Age:" + info.getmAge() + "\n" +
                        "Sex:" + info.getmSex() + " " +
                        "Step Walk:" + info.getmLengthWalkSingleStep_cm() + " " +
                        "Step Run:" + info.getmLengthRunSingleStep_cm());
            }

            bd.putString("result", sb.toString());
            msg.setData(bd);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onGetBandInfo(boolean isSucceed, GDBandInfo info) {
            Message msg = new Message();
            msg.what = 1;
            Bundle bd = new Bundle();
            Date date = new Date(System.currentTimeMillis());
            bd.putString("time", mFormat.format(date));

            StringBuffer sb = new StringBuffer("Result--->\n");
            String r = "";
            if (info == null) {
                r = "Error !";
                sb.append("Get Band Info: " + r + "\n");
            } else {
                r = "Succeed";
                sb.append("Get Band Info: " + r + "\n");
                sb.append("StartSportAlarm:" + info.getmStartTimeOfSportAlarm_24H() + "\n" +
                        "EndSportAlarm:" + info.getmEndTimeOfSportAlarm_24H() + "\n" +
                        "SportInterval:" + info.getmSportInterval() + "\n" +
                        "SportRepeat:");
                // Each true slot prints its 1-based day number. If the band returned the
                // sleepRepeat sent by the update button, the sleep line would read " 1  2  3  4  5
                // ".
                for (int i = 0; i < 7; ++i) {
                    if (info.getmSportAlarmRepeat_week()[i]) {
                        sb.append(" " + (i + 1) + " ");
                    }
                }
                sb.append("\nisOpenSportAlarm:" + info.isSportAlarmOpen());
                sb.append("\nSleepAlarm:" + info.getmSleepAlarmHour() + ":" + info.getmSleepAlarmMinute());
                sb.append("\nSleepRepeat");
                for (int i = 0; i < 7; ++i) {
                    if (info.getmSleepAlarmRepeat_week()[i]) {
                        sb.append(" " + (i + 1) + " ");
                    }
                }
                sb.append("\nisOpenSleepAlarm:" + info.isSleepAlarmOpen());
                sb.append("\nBattery:" + info.getmBattery());
                // A null alert array is shown as "no Alert"; otherwise each int is printed in
                // array order.
                if (info.getmAlert() == null) {
                    sb.append("\nAlert: no Alert");
                } else {
                    sb.append("\nAlert:");
                    for (int i : info.getmAlert()) {
                        sb.append(" " + i + " ");
                    }
                }
            }

            bd.putString("result", sb.toString());
            msg.setData(bd);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onSetBandTime(boolean isSucceed) {
            Message msg = new Message();
            msg.what = 1;
            Bundle bd = new Bundle();
            Date date = new Date(System.currentTimeMillis());
            bd.putString("time", mFormat.format(date));

            StringBuffer sb = new StringBuffer("Result--->\n");
            sb.append("Set Band Time : " + isSucceed);

            bd.putString("result", sb.toString());
            msg.setData(bd);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onGetBandTime(boolean isSucceed, Date time) {
            Message msg = new Message();
            msg.what = 1;
            Bundle bd = new Bundle();
            Date date = new Date(System.currentTimeMillis());
            bd.putString("time", mFormat.format(date));

            StringBuffer sb = new StringBuffer("Result--->\n");
            String r = "";
            // A null Date marks failure. On success the band's clock is printed with a full
            // date-time pattern, which is separate from the entry timestamp taken from the phone's
            // clock.
            if (time == null) {
                r = "Error !";
                sb.append("Get Band Time: " + r + "\n");
            } else {
                r = "Succeed";
                sb.append("Get Band Time: " + r + "\n");
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sb.append("Time:" + format.format(time));
            }

            bd.putString("result", sb.toString());
            msg.setData(bd);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onClearSportData(boolean isSucceed) {
            Message msg = new Message();
            msg.what = 1;
            Bundle bd = new Bundle();
            Date date = new Date(System.currentTimeMillis());
            bd.putString("time", mFormat.format(date));

            StringBuffer sb = new StringBuffer("Result--->\n");
            sb.append("Clear Data : " + isSucceed);

            bd.putString("result", sb.toString());
            msg.setData(bd);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onGetSportData(boolean isSucceed, ArrayList<GDSportsData> sportData, ArrayList<GDSleepData> sleepData) {
            Message msg = new Message();
            msg.what = 1;
            Bundle bd = new Bundle();
            Date date = new Date(System.currentTimeMillis());
            bd.putString("time", mFormat.format(date));

            // Uses \r\n line ends, which carry over unchanged into the saved file.
            StringBuffer sb = new StringBuffer("Result--->\r\n");
            String r = "";
            // The sport and sleep lists are checked separately, so one can fail while the other
            // succeeds; each record's toString() goes on its own line after a count such as "Data
            // Len=3".
            if (sportData == null) {
                r = "Error !";
                sb.append("Get Sport Data: " + r + "\r\n");
            } else {
                r = "Succeed";
                sb.append("Get Sport Data: " + r + "  Data Len=" + sportData.size() + "\r\n");
                for (GDSportsData d : sportData) {
                    sb.append(d.toString() + "\r\n");
                }
            }
            if (sleepData == null) {
                r = "Error !";
                sb.append("\r\nGet Sleep Data: " + r + "\r\n");
            } else {
                r = "Succeed";
                sb.append("\r\nGet Sleep Data: " + r + "  Data Len=" + sleepData.size() + "\r\n");
                for (GDSleepData d : sleepData) {
                    sb.append(d.toString() + "\r\n");
                }
            }

            // 将结果写入外部存储的文件中
            final StringBuffer tmp = new StringBuffer(sb);
            // The file write runs on a new thread so this callback does no disk work itself. It
            // writes tmp, a copy taken before the thread starts, and names the file from the
            // captured date, the same instant shown as the entry's time.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // getExternalFilesDir("") gives the app's own external files directory; mkdirs
                    // creates the SportData subfolder the first time it is missing.
                    String path = getExternalFilesDir("").getAbsolutePath() + "/SportData/";
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Characters outside a-z and A-Z are literal in a SimpleDateFormat pattern, so
                    // the leading text is copied as is, followed by the date and time with month,
                    // day and hour unpadded.
                    SimpleDateFormat format = new SimpleDateFormat("\u5a08\u70fd\u735c_yyyy-M-d H:mm:ss");
                    File file = new File(path + format.format(date) + ".txt");
                    // An existing file with the same second-resolution name is deleted first, so
                    // two results within one second leave only the later one.
                    if (file.exists()) {
                        file.delete();
                    }
                    // try-with-resources closes the stream on success and failure; getBytes() uses
                    // the platform default charset, and any error is only printed to the stack
                    // trace, never shown on screen.
                    try (OutputStream os = new FileOutputStream(file)) {
                        os.write(tmp.toString().getBytes());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }).start();

            // The on-screen entry is sent straight away, without waiting for the file write to
            // finish.
            bd.putString("result", sb.toString());
            msg.setData(bd);
            mHandler.sendMessage(msg);
        }


        @Override
        public void onGetSportAndSleepResult(boolean isSucceed, ArrayList<GDSportsData> sportData, GDSleepAlgoData sleepData) {
            Message msg = new Message();
            msg.what = 1;
            Bundle bd = new Bundle();
            Date date = new Date(System.currentTimeMillis());
            bd.putString("time", mFormat.format(date));

            StringBuffer sb = new StringBuffer("Result--->\r\n");
            String r = "";
            if (sportData == null) {
                r = "Error !";
                sb.append("Get Sport Data: " + r + "\r\n");
            } else {
                r = "Succeed";
                sb.append("Get Sport Data: " + r + "  Data Len=" + sportData.size() + "\r\n");
                for (GDSportsData d : sportData) {
                    sb.append(d.toString() + "\r\n");
                }
            }
            if (sleepData == null) {
                // When sleepData is null, this branch uses its own fixed error text rather than
                // "Error !".
                r = "\u93c3\u72b5\u6f6f\u942a\u72b3\u669f\u93b9\ufffd!";
                sb.append("\r\nGet Sleep Data: " + r + "\r\n");
            } else {
                r = "Succeed";
                sb.append("\r\nGet Sleep Data: " + r + "\r\n");
                // The sleep start and wake-up points are turned into dates as epoch milliseconds.
                // The three durations are reduced from milliseconds to whole minutes by integer
                // division, e.g. 5,400,000 ms gives 90 and 59,999 ms gives 0.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
                String log = String.format("入睡：%s\n起床：%s\n浅睡：%d\n深睡：%d\n起夜：%d\n",
                        dateFormat.format(new Date(sleepData.getGotoSleepPoint())),
                        dateFormat.format(new Date(sleepData.getGetUpPoint())),
                        sleepData.getLightSleepTime() / 1000L / 60L,
                        sleepData.getDeepSleepTime() / 1000L / 60L,
                        sleepData.getWakeupTime() / 1000L / 60L
                );
                sb.append(log);
            }

            bd.putString("result", sb.toString());
            msg.setData(bd);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onCheckANCSSwitch(boolean isSucceed, boolean isCallOpen, boolean isSmsOpen) {
            Message msg = new Message();
            msg.what = 1;
            Bundle bd = new Bundle();
            Date date = new Date(System.currentTimeMillis());
            bd.putString("time", mFormat.format(date));

            StringBuffer sb = new StringBuffer("Result--->\n");
            // Only the two switch states are shown; isSucceed does not appear in the entry.
            sb.append("ANCS switch : call=" + isCallOpen + " sms=" + isSmsOpen);

            bd.putString("result", sb.toString());
            msg.setData(bd);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onComingCall(GDCallItem call) {
            // The incoming call is passed on to the band first, and only then is the display entry
            // built and queued.
            mCore.ancsNoticeCall(call);
            Log.v("demo:", ("onComingCall 222222"));
            Message msg = new Message();
            msg.what = 1;
            Bundle bd = new Bundle();
            Date date = new Date(System.currentTimeMillis());
            bd.putString("time", mFormat.format(date));

            StringBuffer sb = new StringBuffer("Result--->\n");
            sb.append("Coming Call : " + call.toString());

            bd.putString("result", sb.toString());
            msg.setData(bd);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onStopCall() {
            // Tells the band to stop the call notice, then adds a fixed "Stop Call" entry.
            mCore.ancsStopNoticeCall();
            Message msg = new Message();
            msg.what = 1;
            Bundle bd = new Bundle();
            Date date = new Date(System.currentTimeMillis());
            bd.putString("time", mFormat.format(date));

            StringBuffer sb = new StringBuffer("Result--->\n");
            sb.append("Stop Call");

            bd.putString("result", sb.toString());
            msg.setData(bd);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onSmsRecordChanged(ArrayList<GDSMSItem> newestSms, int totalUnread) {
            // With no new messages (a null or empty list), only the unread count is updated on the
            // band; otherwise the new messages and the count are sent together. The display counts
            // a null list as 0 new.
            if (newestSms == null || newestSms.isEmpty()) {
                mCore.ancsModifiyUnreadSms(totalUnread);
            } else {
                mCore.ancsNoticeSms(newestSms, totalUnread);
            }

            Message msg = new Message();
            msg.what = 1;
            Bundle bd = new Bundle();
            Date date = new Date(System.currentTimeMillis());
            bd.putString("time", mFormat.format(date));

            StringBuffer sb = new StringBuffer("Result--->\n");
            sb.append("Total Unread : " + totalUnread + "\n");
            sb.append("New SMS : " + (newestSms == null ? 0 : newestSms.size()));

            bd.putString("result", sb.toString());
            msg.setData(bd);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onCallRecordChanged(int missCount) {
            // The missed-call total is sent to the band exactly as received, then shown.
            mCore.ancsModifiyMissCall(missCount);

            Message msg = new Message();
            msg.what = 1;
            Bundle bd = new Bundle();
            Date date = new Date(System.currentTimeMillis());
            bd.putString("time", mFormat.format(date));

            StringBuffer sb = new StringBuffer("Result--->\n");
            sb.append("Missed Call : " + missCount);

            bd.putString("result", sb.toString());
            msg.setData(bd);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onRefreshANCSData(int missCallCount, int unreadSmsCount) {
            // Both totals are sent to the band as two separate requests, missed calls first.
            mCore.ancsModifiyMissCall(missCallCount);
            mCore.ancsModifiyUnreadSms(unreadSmsCount);

            Message msg = new Message();
            msg.what = 1;
            Bundle bd = new Bundle();
            Date date = new Date(System.currentTimeMillis());
            bd.putString("time", mFormat.format(date));

            StringBuffer sb = new StringBuffer("Result--->\n");
            sb.append("Refresh ANCS : call = " + missCallCount + " sms = " + unreadSmsCount);

            bd.putString("result", sb.toString());
            msg.setData(bd);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onGetShowingSportData(boolean isSucceed, int step, int heat) {
            // Shows step and heat as reported; isSucceed is not checked, so a failed read shows
            // whatever numbers were passed.
            Message msg = new Message();
            msg.what = 1;
            Bundle bd = new Bundle();
            Date date = new Date(System.currentTimeMillis());
            bd.putString("time", mFormat.format(date));

            StringBuffer sb = new StringBuffer("Result--->\n");
            sb.append("Showing steps = " + step + "\n");
            sb.append("Showing heat = " + heat);

            bd.putString("result", sb.toString());
            msg.setData(bd);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onModifiyMissCall(boolean isSucceed) {
            // This and the following completion callbacks for band-side ANCS updates only log
            // their flag through LogTool.LogE; nothing reaches the result text.
            LogTool.LogE("DeviceActivity", "onModifiyMissCall--->" + isSucceed);
        }

        @Override
        public void onNoticeSms(boolean isSucceed) {
            LogTool.LogE("DeviceActivity", "onNoticeSms--->" + isSucceed);
        }

        @Override
        public void onModifiyUnreadSms(boolean isSucceed) {
            LogTool.LogE("DeviceActivity", "onModifiyUnreadSms--->" + isSucceed);
        }

        @Override
        public void onStopNoticeCall(boolean isSucceed) {
            LogTool.LogE("DeviceActivity", "onStopNoticeCall--->" + isSucceed);
        }

        @Override
        public void onNoticeCall(boolean isSucceed) {
            LogTool.LogE("DeviceActivity", "onNoticeCall--->" + isSucceed);
        }

        @Override
        public void onChangeUpdateMode(boolean isSucceed) {
            // Logs the flag only, like the ANCS completion callbacks above.
            LogTool.LogE("DeviceActivity", "onChangeUpdateMode--->" + isSucceed);
        }
    };
}
