/*
 * Lets the user switch the band's sedentary reminder on or off and pick its interval in minutes.
 * On creation it shows a progress dialog and posts an event 20 request for the band data. When the
 * matching event 21 reply arrives, initData loads the toggle and the picker from the shared
 * app-context user, using the views initView found. The picker's indexes 0 to 11 map to the
 * strings "10" to "120" in time. On destroy, setToMain writes the choices back into that user and
 * posts an event 20 set request.
 */
package net.synevan.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

/****
 * 久坐提醒设置界面
 *
 */
public class Aty_SedentaryReminder extends BaseFragmentActivity implements NumberPicker.OnValueChangeListener{

    private ToggleButton mTBOpenSedentaryReminder;//打开
    private TextView mTVSedentaryReminderDesc1;//久坐显示
    private TextView mTVSedentaryReminderDesc2;//久坐描述
    private RelativeLayout mRYSedentaryReminderSettime; //设置时间
    private TextView mTVSedentaryReminderTime;  //久坐时间
    private NumberPicker mNPtime;//久坐的分钟单位
    // 可选的久坐间隔（分钟）
    String [ ]time={"10","20","30", "40","50","60", "70","80","90", "100","110","120"};


    Boolean connect=false;//手环是否连接
    /**
     * Stays null until the toggle fires or initData finds the alarm open; setToMain writes the
     * switch state only when this is non-null.
     */
    private  Boolean mOn;//开关是否开
    /**
     * Seeded from the user's interval in initData, so leaving without touching the picker sends
     * back the same interval.
     */
    private  int mMinute=0;//分钟数设置


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showProgressDialog("\u6b63\u5728\u83b7\u53d6\u624b\u73af\u6570\u636e",true);
        Bundle sendto_atymain = new Bundle();//使用Bundle封装数据
        // Event 20 goes out as a request; replies come back as event 21 and are handled in
        // onEventMainThread.
        sendto_atymain.putInt("event", 20);//添加事件类型
        sendto_atymain.putInt("Type", WtsdConstants.BraceletSet_atymyAlarmClock_getAlarm);
        EventBus.getDefault().post(new EventBusEntity(sendto_atymain));
    }

    @Override
    public void initView() {
        setView(R.layout.aty_sedentaryreminder);
        setActionBarShow(true,true,true,false,false);
        setTitleBar(R.drawable.actionbar_navigation_back_2x, R.string.common_back, R.string.aty_sedentaryreminder, 0, 0);
        setIsMain(false);
        mTBOpenSedentaryReminder = (ToggleButton)findViewById(R.id.tb_aty_sedentaryreminder);
        mTVSedentaryReminderTime = (TextView) findViewById(R.id.tv_aty_sedentaryreminder_hour);
        mTVSedentaryReminderTime.setOnClickListener(this);
        mTVSedentaryReminderDesc1 = (TextView) findViewById(R.id.tv_aty_sedentaryreminder_hour_desc1);
        mTVSedentaryReminderDesc1.setOnClickListener(this);
        mTVSedentaryReminderDesc2= (TextView) findViewById(R.id.tv_aty_sedentaryreminder_hour_desc2);
        mTVSedentaryReminderDesc2.setOnClickListener(this);

        mRYSedentaryReminderSettime = (RelativeLayout) findViewById(R.id.aty_sedentaryreminder_settime);
        mRYSedentaryReminderSettime.setOnClickListener(this);

        mNPtime = (NumberPicker) findViewById(R.id.tp_aty_sedentaryreminder_time);
        //值一改变,就监听
        mNPtime.setOnValueChangedListener(this);
        // The displayed values are set first and the maximum is then length-1, so the picker range
        // 0..11 matches the array exactly.
        mNPtime.setDisplayedValues( time );
        mNPtime.setMaxValue(time.length-1);
        mNPtime.setMinValue(0);
        //不显示edittext
        mNPtime.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        //开关单击事件
        mTBOpenSedentaryReminder.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                mOn=on;
            }
        });
    }

    @Override
    public void initData() {
        // 初始化数据
        BandUserInfoEntity user= AppContext.getInstance().getAppcontextUser();
        mMinute=user.getSportInterval();
        if(user.getSportAlarmOpen()){
            mTBOpenSedentaryReminder.setToggleOn();
            // Only the open branch sets mOn; the off branch leaves it as it was, so a closed alarm
            // is not rewritten unless the user toggles.
            mOn=true;
        }else{
            mTBOpenSedentaryReminder.setToggleOff();
        }
        int sportInterval=user.getSportInterval();

        // The label shows the raw interval even when the list has no such value.
        mTVSedentaryReminderTime.setText(""+sportInterval);
        //遍历与久坐时间相同的值。并设置
        for (int i=0;i<time.length;i++){
            // An interval outside the list, such as 45, matches no index, so the picker keeps its
            // current position (index 0, "10", on first load) while the label reads 45.
            if(time[i].equals(""+sportInterval)){
                mNPtime.setValue(i);
            }
        }


    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }
    //接口回调，检测时间设置，并更改显示出来
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        L.v("\u539f\u6765\u7684\u503c " + oldVal + "--\u65b0\u503c: " + newVal);
        // The index is turned back into minutes through the array, e.g. newVal 2 gives time[2] =
        // "30", so mMinute becomes 30.
        mMinute= Integer.valueOf(time[newVal]);
        mTVSedentaryReminderTime.setText(""+mMinute);

    }
    //onEvent系列方法必须声明为PUBLIC
    @Override
    public void onEventMainThread(EventBusEntity event){
        L.v("-->onEventMainThread()");
        Bundle bundle = event.getArgs();
        if (bundle.getInt("event") == 21) {
            if(bundle.getInt("Type") == WtsdConstants.BraceletSet_onUpdateBandInfo){
                if(bundle.getBoolean("isSucceed")){
                    L.v("\u6210\u529f\u66f4\u65b0onUpdatebandInf\u6570\u636e");
                    // On success the screen reloads from the updated user; on failure a toast is
                    // shown. The dialog is closed either way.
                    initData();

                }
                else{
                    UIHelper.ToastMessage(getApplicationContext(), getResources().getString(R.string.toast_sedentary_update_failed));
                }
                dissmissProgressDialog();

            }

            // This is the reply to the request posted in onCreate; it reloads the screen and
            // closes the startup dialog.
            if(bundle.getInt("Type")== WtsdConstants.BraceletSet_atymyAlarmClock_getAlarm){
                L.v("\u4e45\u5750\u63d0\u9192\u521d\u59cb\u5316\u6210\u529f");
                initData();
                dissmissProgressDialog();

            }

        }
    }


    //set数据然后回到主界面
    private void setToMain(){
        // The shared user object is changed in place, so other screens reading the app context see
        // the new values.
        BandUserInfoEntity user= AppContext.getInstance().getAppcontextUser();
        //如果改变开关设置
        if(mOn!=null){
            user.setSportAlarmOpen(mOn);
        }
        // 手环的模型设置
        user.setSportInterval(mMinute);
        L.v("mOn:"+mOn);
        L.v("setOnToggleChanged:"+user.getSportAlarmOpen());
        //数据发给手环
        Bundle sendto_atymain = new Bundle(); // 使用Bundle封装数据
        sendto_atymain.putInt("event", 20); // 添加事件类型
        sendto_atymain.putInt("Type", WtsdConstants.BraceletSet_atymyAlarmClock_setAlarm);
        EventBus.getDefault().post(new EventBusEntity(sendto_atymain));
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so the settings are sent every time the screen is
        // destroyed, including on back navigation.
        setToMain();
        super.onDestroy();
    }
}
