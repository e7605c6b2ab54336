/*
 * Bracelet settings screen that never talks to the device itself. It posts EventBus bundles with
 * "event" 36 and a "Type" from WtsdConstants, and handles only replies whose "event" is 37.
 * Opening the screen asks for the call and SMS alert state. The two toggles send new values, and
 * the list items open sub-screens, start a disconnect or ask for the firmware version. Replies
 * update the toggles, the shared ANCS refresh flag in SaveGetApi, or show a device-info dialog.
 */
package net.synevan.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import de.greenrobot.event.EventBus;

import net.synevan.AppContext;
import net.synevan.R;
import net.synevan.base.BaseFragmentActivity;
import net.synevan.constants.WtsdConstants;
import net.synevan.entity.BandUserInfoEntity;
import net.synevan.entity.EventBusEntity;
import net.synevan.utils.L;
import net.synevan.utils.SaveGetApi;
import net.synevan.utils.UIHelper;
import net.synevan.widget.togglebutton.ToggleButton;
import net.synevan.widget.weixindialog.Dialog;

/**
 * 电子手环设置页面
 */
public class Aty_EBraceletSet extends BaseFragmentActivity {
    private RelativeLayout ryMyalarmclock;//我的闹钟
    private RelativeLayout rySedentaryReminder;//久坐提醒
    private RelativeLayout ryDisconnect;//断开连接
    private RelativeLayout ryUpdate;//手环固件升级
    private RelativeLayout ryMybracelet;//关于我的手环
    private ToggleButton mTBCall;
    private ToggleButton mTBSms;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the current call and SMS alert settings right away; the dialog stays until a
        // BraceletSet_call reply arrives in onEventMainThread.
        showProgressDialog("正在获取手环数据", true);
        Bundle sendto_atymain = new Bundle();
        sendto_atymain.putInt("event", 36);
        sendto_atymain.putInt("Type", WtsdConstants.BraceletSet_checkcallsms);
        EventBus.getDefault().post(new EventBusEntity(sendto_atymain));
    }

    @Override
    public void initView() {
        setView(R.layout.aty_ebraceletset);
        setActionBarShow(true, true, true, false,false);
        setTitleBar(R.drawable.actionbar_navigation_back_2x, R.string.common_back, R.string.aty_ebraceletset, 0, 0);
        setIsMain(false);
        ryMyalarmclock = (RelativeLayout) findViewById(R.id.ry_aty_ebraceletset_myalarmclock);
        rySedentaryReminder = (RelativeLayout) findViewById(R.id.ry_aty_ebraceletset_sedentaryReminder);
        ryDisconnect = (RelativeLayout) findViewById(R.id.ry_aty_ebraceletset_disconnect);
        ryUpdate = (RelativeLayout) findViewById(R.id.ry_aty_ebraceletset_update);
        ryMybracelet = (RelativeLayout) findViewById(R.id.ry_aty_ebraceletset_mybracelet);//关于我的手环
        mTBCall = (ToggleButton) findViewById(R.id.tb_aty_ebraceletset_call);
        mTBSms = (ToggleButton) findViewById(R.id.tb_aty_ebraceletset_sms);
        ryMyalarmclock.setOnClickListener(this);
        rySedentaryReminder.setOnClickListener(this);
        ryDisconnect.setOnClickListener(this);
        ryUpdate.setOnClickListener(this);
        ryMybracelet.setOnClickListener(this);
        // Each flip sends the new on/off value under BraceletSet_call_str. The toggle is set again
        // from the reply, not from this callback.
        mTBCall.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                showProgressDialog("正在同步手环数据", true);
                Bundle sendto_atymain = new Bundle();
                sendto_atymain.putInt("event", 36);
                sendto_atymain.putInt("Type", WtsdConstants.BraceletSet_call);
                sendto_atymain.putBoolean(WtsdConstants.BraceletSet_call_str, on);
                EventBus.getDefault().post(new EventBusEntity(sendto_atymain));
            }
        });
        mTBSms.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                showProgressDialog("正在同步手环数据", true);
                Bundle sendto_atymain = new Bundle();
                sendto_atymain.putInt("event", 36);
                sendto_atymain.putInt("Type", WtsdConstants.BraceletSet_sms);
                sendto_atymain.putBoolean(WtsdConstants.BraceletSet_sms_str, on);
                EventBus.getDefault().post(new EventBusEntity(sendto_atymain));
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every list item needs a connected bracelet; without one, any tap only shows a toast.
        if (SaveGetApi.getInstance().isBleConnect()) {
            switch (v.getId()) {
                case R.id.ry_aty_ebraceletset_myalarmclock:
                    UIHelper.showMyAlarmClockActivity(Aty_EBraceletSet.this);
                    break;
                case R.id.ry_aty_ebraceletset_sedentaryReminder:
                    UIHelper.showSedentaryReminderActivity(Aty_EBraceletSet.this);
                    break;
                case R.id.ry_aty_ebraceletset_disconnect:
                    showMyAlertDialog();
                    break;
                case R.id.ry_aty_ebraceletset_update:
                    // Shows a fixed "already latest" message without asking the bracelet.
                    Dialog.showTitleRadioDialog(this, "提示信息", "硬件已是最新版本", new Dialog.DialogClickListener() {
                        @Override
                        public void confirm() {

                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    break;
                case R.id.ry_aty_ebraceletset_mybracelet:
                    // The version appears later, in the dialog built in onEventMainThread when the
                    // reply arrives.
                    Bundle sendto_atymain_mybracelet = new Bundle();
                    sendto_atymain_mybracelet.putInt("event", 36);
                    sendto_atymain_mybracelet.putInt("Type", WtsdConstants.BraceletSet_getbandversion);
                    EventBus.getDefault().post(new EventBusEntity(sendto_atymain_mybracelet));
                    break;
                default:
                    break;
            }
        } else {
            UIHelper.ToastMessage(Aty_EBraceletSet.this, "请连接手环");
        }
    }

    /**
     * The disconnect request is posted only after confirmation, and the screen closes right away
     * without waiting for a reply.
     */
    private void showMyAlertDialog() {
        Dialog.showSelectDialog(Aty_EBraceletSet.this, "确定断开连接手环？", new Dialog.DialogClickListener() {
            @Override
            public void confirm() {
                Bundle sendto_atymain = new Bundle();
                sendto_atymain.putInt("event", 36);
                sendto_atymain.putInt("Type", WtsdConstants.BraceletSet_disconnect);
                EventBus.getDefault().post(new EventBusEntity(sendto_atymain));
                finish();
            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    public void onEventMainThread(EventBusEntity event) {
        Bundle bundle = event.getArgs();
        int aty_main = bundle.getInt("event");
        L.v("-->onEventMainThread():" + aty_main);
        // Ignores every bundle except replies tagged 37, including the 36 requests this screen
        // posts itself.
        if (aty_main != 37) {
            return;
        }
        int type = bundle.getInt("Type");
        if (type == WtsdConstants.BraceletSet_getbandversion) {
            // Builds the text from the reply's ints, using 0 for missing keys. With deviceType 3,
            // versionMajor 1 and versionMinor 4 it reads "设备类型：3" followed by "固件版本  1.4".
            String des = "设备类型：" + bundle.getInt("deviceType", 0) + "\n固件版本  " + bundle.getInt("versionMajor", 0) + "." + bundle.getInt("versionMinor", 0);
            Dialog.showTitleRadioDialog(this, "设备信息", des, new Dialog.DialogClickListener() {
                @Override
                public void confirm() {

                }

                @Override
                public void cancel() {

                }
            });
        }
        // Only this reply type dismisses the progress dialog. Both toggles are rebuilt from the
        // user record held in AppContext, not from the bundle.
        if(type==WtsdConstants.BraceletSet_call){
            dissmissProgressDialog();
            BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();
            L.v("成功更新数据--call:"+user.getCallOpen()+"--sms:"+user.getSmsOpen());
            if(user.getCallOpen()){
                mTBCall.setToggleOn();
                SaveGetApi.getInstance().setRefreshANCS(true);
            }else {
                mTBCall.setToggleOff();
            }

            if(user.getSmsOpen()){
                mTBSms.setToggleOn();
                SaveGetApi.getInstance().setRefreshANCS(true);
            }else {
                mTBSms.setToggleOff();
            }
            // The ANCS refresh flag is set true if either alert is on and false only when both are
            // off.
            if(!user.getCallOpen()&&!user.getSmsOpen()){
                SaveGetApi.getInstance().setRefreshANCS(false);
            }
        }
    }

    @Override
    public void initListener() {
    }
}
