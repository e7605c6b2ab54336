/*
 * Lets the user view and change the bracelet's sleep alarm, using an on/off toggle and a 24-hour
 * time picker whose choice is echoed in a text view. onCreate shows a progress dialog and asks
 * over EventBus for the current alarm. When an event 21 reply arrives, initData copies the alarm
 * from the shared user entity into the widgets and the mHour, mMinute and mOn fields, and the
 * dialog is closed. The picker and toggle listeners keep those fields current. onDestroy writes
 * them back into the user entity and posts a request to set the alarm, so changes are applied when
 * the screen goes away.
 */
package net.synevan.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import de.greenrobot.event.EventBus;

import net.synevan.AppContext;
import net.synevan.R;
import net.synevan.base.BaseFragmentActivity;
import net.synevan.constants.WtsdConstants;
import net.synevan.entity.BandUserInfoEntity;
import net.synevan.entity.EventBusEntity;
import net.synevan.utils.L;
import net.synevan.utils.UIHelper;
import net.synevan.widget.togglebutton.ToggleButton;

public class Aty_MyAlarmClock extends BaseFragmentActivity {
    private ToggleButton mTBOpenAlarmClock;
    private TextView mTVAlarmclockTime;
    private  TimePicker mTPtime;
    /**
     * Null until the toggle is moved or initData finds the alarm open. While it is null, setToMain
     * leaves the stored open flag unchanged.
     */
    private Boolean mOn;

    /**
     * These are the values written back on destroy. initData sets them to the alarm it shows,
     * and the picker listener updates them when the time is changed.
     */
    private int mHour = 9;
    private int mMinute = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog stays up until an event 21 reply arrives in onEventMainThread with either the
        // get-alarm or the band-info type.
        showProgressDialog("正在获取手环数据", true);
        Bundle sendto_atymain = new Bundle();
        sendto_atymain.putInt("event", 20);
        sendto_atymain.putInt("Type", WtsdConstants.BraceletSet_atymyAlarmClock_getAlarm);
        EventBus.getDefault().post(new EventBusEntity(sendto_atymain));

    }

    @Override
    public void initView() {
        setView(R.layout.aty_myalarmclock);
        setActionBarShow(true, true, true, false, false);
        setTitleBar(R.drawable.actionbar_navigation_back_2x, R.string.common_back, R.string.aty_myalarmclock, 0, 0);
        setIsMain(false);

        mTBOpenAlarmClock = (ToggleButton) findViewById(R.id.tb_aty_myalarmclock);
        mTVAlarmclockTime = (TextView) findViewById(R.id.tv_aty_myalarmclock_hour);
        mTBOpenAlarmClock = (ToggleButton) findViewById(R.id.tb_aty_myalarmclock);

         mTPtime = (TimePicker) findViewById(R.id.tp_aty_myalarmclock_time);
        // Blocking descendant focus keeps the picker's inner text fields from gaining focus, so
        // the time is changed through the picker rather than by editing its text.
        mTPtime.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        mTPtime.setIs24HourView(true);
        mTPtime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                L.v("您选择的时间是：" + hourOfDay + "时" + minute + "分");
                mHour=hourOfDay;
                mMinute=minute;
                // Only the minute is zero-padded: 7 h 5 min shows as 7:05, while the hour keeps a
                // single digit.
                if(minute<10){
                    mTVAlarmclockTime.setText(hourOfDay+":0"+minute);
                }else {
                    mTVAlarmclockTime.setText(hourOfDay+":"+minute);
                }
            }
        });

        mTBOpenAlarmClock.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                mOn=on;

            }
        });
    }

    @Override
    public void initData() {
        BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();
        // When the alarm is off, mOn is not set to false, so it keeps its previous value, which is
        // null on the first load.
        if (user.getSleepAlarmOpen()) {
            mTBOpenAlarmClock.setToggleOn();
            mOn=true;
        } else {
            mTBOpenAlarmClock.setToggleOff();
        }
        L.v(user.getSleepAlarmHour()+":"+user.getSleepAlarmMinute());
        int sleepAlarmHour=user.getSleepAlarmHour();
        int sleepAlarmMinute=user.getSleepAlarmMinute();
        if(sleepAlarmMinute<10){
            mTVAlarmclockTime.setText(sleepAlarmHour+":0"+sleepAlarmMinute);
        }else {
            mTVAlarmclockTime.setText(sleepAlarmHour+":"+sleepAlarmMinute);
        }
        // The assignments below make mHour and mMinute equal the loaded alarm, so if the user
        // changes nothing, the same time is written back on destroy.
        mTPtime.setCurrentHour(sleepAlarmHour);
        mTPtime.setCurrentMinute(sleepAlarmMinute);
        mHour=sleepAlarmHour;
        mMinute=sleepAlarmMinute;

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onEventMainThread(EventBusEntity eventEntity) {
        Bundle bundle = eventEntity.getArgs();
        int aty_main = bundle.getInt("event");

        L.v("-->onEventMainThread():" + aty_main);
        if (aty_main == 21) {
            // The band-info reply closes the dialog whether or not it succeeded; only a success
            // reloads the widgets.
            if (bundle.getInt("Type") == WtsdConstants.BraceletSet_onUpdateBandInfo) {
                if (bundle.getBoolean("isSucceed")) {
                    L.v("成功更新onUpdatebandInf数据");
                    initData();
                } else {
                    UIHelper.ToastMessage(getApplicationContext(), getResources().getString(R.string.toast_alarm_update_failed));
                }
                dissmissProgressDialog();
            }

            // The get-alarm reply reloads the widgets without checking isSucceed.
            if (bundle.getInt("Type") == WtsdConstants.BraceletSet_atymyAlarmClock_getAlarm) {
                L.v("闹钟初始化成功");
                initData();
                dissmissProgressDialog();
            }

        }

    }

    @Override
    public void initListener() {

    }

    /**
     * 保存闹钟设置并通知主界面写入手环
     */
    private void setToMain() {
        BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();
        L.v("mOn:"+mOn);
        L.v("mHour:"+mHour);
        L.v("mMinute:"+mMinute);
        // The hour and minute are always written here, even if the user changed nothing.
        if (mOn!=null) user.setSleepAlarmOpen(mOn);
        user.setSleepAlarmHour(mHour);
        user.setSleepAlarmMinute(mMinute);
        L.v("setOnToggleChanged:" + user.getSleepAlarmOpen());

        // This uses the same event 20 channel that onCreate uses for reading, but here it carries
        // the set-alarm type as a write request.
        Bundle sendto_atymain = new Bundle();
        sendto_atymain.putInt("event", 20);
        sendto_atymain.putInt("Type", WtsdConstants.BraceletSet_atymyAlarmClock_setAlarm);
        EventBus.getDefault().post(new EventBusEntity(sendto_atymain));
    }

    @Override
    protected void onDestroy() {
        // Because saving is tied to destruction, every exit from the screen commits the current
        // fields to the user entity and posts the bracelet request.
        setToMain();
        super.onDestroy();
    }
}
