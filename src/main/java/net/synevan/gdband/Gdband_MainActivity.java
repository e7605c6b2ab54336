/*
 * Shows the Bluetooth devices found by a scan and starts a connection when one is tapped, and it
 * talks to the rest of the app only through EventBus messages. initView builds the list and posts
 * a start-scan request under event 48. onEventMainThread then takes replies marked event 41: it
 * refills the adapter with each device list sent back, or on a connect failure it closes the
 * progress dialog and shows a toast. A tap stores the device address, posts a connect request
 * under event 48 and opens a progress dialog that, in this class, only the failure reply
 * dismisses.
 */
package net.synevan.gdband;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnerio.gdbandlib.GDBandInfo;
import com.melnerio.gdbandlib.GDCallItem;
import com.melnerio.gdbandlib.GDSMSItem;
import com.melnerio.gdbandlib.GDSleepData;
import com.melnerio.gdbandlib.GDSportsData;
import com.melnerio.gdbandlib.GDUserInfo;
import com.melnerio.gdbandlib.sleepalgo.GDSleepAlgoData;
import com.melnerio.gdbandlib.utils.GDBluetoothDevice;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;

import net.synevan.R;
import net.synevan.base.BaseFragmentActivity;
import net.synevan.constants.WtsdConstants;
import net.synevan.entity.BluetoothDevice;
import net.synevan.entity.EventBusEntity;
import net.synevan.utils.L;
import net.synevan.utils.SaveGetApi;
import net.synevan.utils.UIHelper;

public class Gdband_MainActivity extends BaseFragmentActivity {

    /**
     * Set in initView, so the click listener and onEventMainThread depend on initView having run
     * first.
     */
    private DeviceAdapter mAdapter;
    private ListView mListView;
    private TextView mTVBandDesc;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    // 设备列表点击事件
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The position indexes the adapter's current list, which is the same list the tapped
            // row was drawn from.
            BluetoothDevice dev = mAdapter.getItem(position);
            // The address is stored through SaveGetApi as the temporary band address before
            // posting, and the full device also travels in the bundle as a Parcelable.
            SaveGetApi.getInstance().setBandTempMacAddress(dev.address);
            Bundle sendto_atymain = new Bundle();
            // Event 48 is the code this class uses for both of its outgoing requests, and Type
            // selects which request it is.
            sendto_atymain.putInt("event", 48);
            sendto_atymain.putInt("Type", WtsdConstants.BraceletSet_onConnect);
            sendto_atymain.putParcelable("bluetoothDevice", dev);
            EventBus.getDefault().post(
                    new EventBusEntity(sendto_atymain));
            showProgressDialog("正在连接E充手环", true);
        }
    };

    /* Callback from SDK */
    private DemoCore.CoreCallback mCallback = new DemoCore.CoreCallback() {

        @Override
        public void onScanDevice(GDBluetoothDevice device) {
        }

        @Override
        public void onFailedToConnect() {
        }

        @Override
        public void onDisconnect() {
            L.v("onDisconnect");
        }

        @Override
        public void onConnectSucceed() {
            L.v("onConnectSucceed");
        }

        @Override
        public void onATR(long time, ArrayList<Byte> res) {
        }

        @Override
        public void onAPDU(long time, ArrayList<Byte> res) {
        }

        @Override
        public void onOpenSE(long time, boolean isSucceed) {
        }

        @Override
        public void onCloseSE(long time, boolean isSucceed) {
        }

        @Override
        public void onRecvPassThrough(ArrayList<Byte> res) {
        }

        @Override
        public void onUpdateUserInfo(boolean isSucceed) {
        }

        @Override
        public void onUpdateBandInfo(boolean isSucceed) {
        }

        @Override
        public void onSetBandTime(boolean isSucceed) {
            L.v("onSetBandTime");
        }

        @Override
        public void onClearSportData(boolean isSucceed) {
        }

        @Override
        public void onComingCall(GDCallItem call) {
        }

        @Override
        public void onStopCall() {
        }

        @Override
        public void onSmsRecordChanged(ArrayList<GDSMSItem> newestSms,
                int totalUnread) {
        }

        @Override
        public void onCallRecordChanged(int missCount) {
        }

        @Override
        public void onRefreshANCSData(int missCallCount, int unreadSmsCount) {
        }

        @Override
        public void onChangeUpdateMode(boolean isSucceed) {
        }

        @Override
        public void onGetBandVersion(boolean isSucceed, int deviceType,
                int versionMajor, int versionMinor) {
        }

        @Override
        public void onGetUserInfo(boolean isSucceed, GDUserInfo info) {
        }

        @Override
        public void onGetBandInfo(boolean isSucceed, GDBandInfo info) {
        }

        @Override
        public void onGetBandTime(boolean isSucceed, Date time) {
        }

        @Override
        public void onGetSportData(boolean isSucceed,
                ArrayList<GDSportsData> sportData,
                ArrayList<GDSleepData> sleepData) {
        }

        @Override
        public void onGetSportAndSleepResult(boolean isSucceed,
                ArrayList<GDSportsData> sportData, GDSleepAlgoData sleepData) {
        }

        @Override
        public void onCheckANCSSwitch(boolean isSucceed, boolean isCallOpen,
                boolean isSmsOpen) {
        }

        @Override
        public void onGetShowingSportData(boolean isSucceed, int step, int heat) {
        }

        @Override
        public void onModifiyMissCall(boolean isSucceed) {
        }

        @Override
        public void onNoticeSms(boolean isSucceed) {
        }

        @Override
        public void onModifiyUnreadSms(boolean isSucceed) {
        }

        @Override
        public void onStopNoticeCall(boolean isSucceed) {
        }

        @Override
        public void onNoticeCall(boolean isSucceed) {
        }
    };

    @Override
    public void initView() {
        setView(R.layout.gdband_activity_main);
        setActionBarShow(true, false, true, false, false);
        setTitleBar(R.drawable.actionbar_navigation_back_2x, 0,
                R.string.Gdband_MainActivity, 0, 0);
        mTVBandDesc = (TextView) findViewById(R.id.gdband_desc);
        checkBlePermission();

        // The adapter must exist before the list is bound and before the scan request goes out,
        // since device-list replies are routed into it.
        mAdapter = new DeviceAdapter(this);

        mListView = (ListView) findViewById(R.id._list_Devices);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mItemClickListener);

        // Posted last, after the list and adapter are in place, so a reply delivered on the main
        // thread finds them ready.
        Bundle sendto_atymain = new Bundle();
        sendto_atymain.putInt("event", 48);
        sendto_atymain.putInt("Type", WtsdConstants.BraceletSet_startScanDevice);
        EventBus.getDefault().post(
                new EventBusEntity(sendto_atymain));
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onEventMainThread(EventBusEntity event) {
        // Bundle.getInt returns 0 for a missing key, so a bundle without an event code fails the
        // check below and is ignored.
        Bundle bundle = event.getArgs();
        int eventFrom = bundle.getInt("event");
        // Only replies tagged event 41 are handled here, and Type then tells a device list apart
        // from a connect failure.
        if (eventFrom == 41) {
            int type = bundle.getInt("Type");
            if (type == WtsdConstants.BraceletSet_sentBluetoothDevice) {
                ArrayList<BluetoothDevice> bluetoothDevice = bundle
                        .getParcelableArrayList("bluetoothDevicearray");
                // getParcelableArrayList returns null when the key is absent, so null and empty
                // lists both clear the list, and only a non-empty list hides the description text.
                if (bluetoothDevice != null && bluetoothDevice.size() > 0) {
                    mAdapter.setData(bluetoothDevice);
                    mTVBandDesc.setVisibility(View.GONE);
                } else {
                    // An empty list is passed rather than null because getCount calls size() on
                    // whatever list the adapter holds. The description is not shown again here, so
                    // once hidden it stays hidden.
                    mAdapter.setData(new ArrayList<BluetoothDevice>());
                }
            }
            if (type == WtsdConstants.BraceletSet_onFailedToConnect) {
                // The dialog opened by the tap is closed before the toast asking the user to
                // reconnect.
                dissmissProgressDialog();
                UIHelper.ToastMessage(getApplicationContext(), "连接失败，请重新连接");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void checkBlePermission() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        L.v("onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops every pending message and runnable on mHandler so none is delivered after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
