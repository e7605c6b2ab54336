/*
 * Shows today's activity (steps, distance, calories, a fat equivalent and the share of the user's
 * step aim) and uploads it to a server. LoginUtil.isBand() picks the data source. In band mode the
 * page reads the last band values from SaveGetApi, refreshes on EventBus event 19, and switches a
 * band-data timer on or off through event 35 in onResume and onPause. Otherwise it starts and
 * binds StepService, whose callback posts messages to mHandler, which updates the views and the
 * current-value fields. mHandler also receives upload results for addToServer. In pedometer mode,
 * when the stored day is not today on resume, addToServerOnc uploads the persisted counts and then
 * resets them.
 */
package net.synevan.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.synevan.AppContext;
import net.synevan.R;
import net.synevan.activity.login.aty_Login;
import net.synevan.activity.sports.Aty_step_count;
import net.synevan.base.BaseFragment;
import net.synevan.callback.ActionBarCallBack;
import net.synevan.constants.ContextUrl;
import net.synevan.constants.WtsdConstants;
import net.synevan.entity.BandUserInfoEntity;
import net.synevan.entity.EventBusEntity;
import net.synevan.greendao.DbService;
import net.synevan.greendao.SportData;
import net.synevan.httpUtils.OkHttpUtil;
import net.synevan.utils.BandDataUtil;
import net.synevan.utils.BandTimeUtil;
import net.synevan.utils.L;
import net.synevan.utils.LoginUtil;
import net.synevan.utils.SaveGetApi;
import net.synevan.utils.UIHelper;
import net.synevan.utils.apptool.ActivityUtil;
import net.synevan.utils.apptool.SPUtils;
import net.synevan.utils.apptool.StepSPUtils;
import net.synevan.utils.apptool.StrUtil;
import net.synevan.utils.apptool.ToastTool;
import net.synevan.utils.localstep.prefrence.PedometerSettings;
import net.synevan.utils.localstep.prefrence.StepService;
import net.synevan.utils.localstep.prefrence.Utils;
import net.synevan.widget.ActionBar;
import net.synevan.widget.ColorfulRingProgressView;
import net.synevan.widget.weixindialog.Dialog;

/**
 * The lint check silenced here concerns the non-static anonymous Handler subclasses below:
 * mHandler and the one created in each addToServerOnc call.
 */
@SuppressLint("HandlerLeak")
public class fm_Sports extends BaseFragment{

    /**
     * Used as the analytics page name in onResume and onPause and as the log tag for service
     * start, bind and unbind.
     */
    private static final String TAG = fm_Sports.class.getSimpleName();

    /**
     * Inflated once and kept across view recreation, so views and listeners are set up only on the
     * first onCreateView.
     */
    private View rootView;

    private ActionBar myAction;
    private ImageView mIVTodayDetail;
    private ImageView mIVStepCount;
    private TextView mTVStepNum;
    private TextView mTVPercentagedesc;
    private ColorfulRingProgressView mCrpvSports;
    private TextView mTVPercentage;
    private TextView mTVDistance;
    private TextView mTVEnergy;
    private TextView mTVFat;

    private Button tongbu,connection;
    private TextView dd;

    // 同步需要提交的数据。
    private Utils mUtils;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; resetValues asks the service
     * to reset its counters only while this is non-null.
     */
    private StepService mService;
    /**
     * Latest step count from the pedometer callback, set in mHandler; onStop persists it and a
     * manual sync in pedometer mode sends it.
     */
    private int mStepValue;
    /**
     * Latest pedometer distance in kilometres, rebuilt in mHandler from the metre count the
     * callback sends.
     */
    private float mDistanceValue;
    private int mCaloriesValue;
    private float mDesiredPaceOrSpeed;
    private int mMaintain;
    private float mMaintainInc;
    private boolean mQuitting = false;
    private boolean mIsRunning;
    /**
     * Today's date string, set only in the non-band branch of onResume; a manual pedometer sync
     * uploads under this day.
     */
    private String nowTime;
    private SharedPreferences mSettings;
    private PedometerSettings mPedometerSettings;
    private boolean mIsMetric;
    /**
     * Filled by addToServer before the request and written to SPUtils by mHandler only when the
     * upload reports success.
     */
    private int mUpSteps, mUpCalories;//最近一次上传的值
    private float mUpDistance;
    private DbService dbService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // When the fragment's view is recreated, the cached view is returned as is; onDestroyView
        // detaches it from its old parent so it can be added again.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fm_sports, container, false);
            initView(rootView);
            initData();
        }
        return rootView;
    }



    @Override
    public void onStop() {
        super.onStop();

        // The three current values are saved as strings; resetValues clears StepSPUtils, removing
        // them again when a new day is started.
        StepSPUtils.put(getActivity(), "steps", mStepValue+"");
        StepSPUtils.put(getActivity(), "calories", mCaloriesValue+"");
        StepSPUtils.put(getActivity(), "distance", mDistanceValue+"");
    }

    @Override
    public void initView(View view) {
        // Besides finding views, this wires the click listeners to this fragment's onClick and
        // gets the DbService instance.
        super.initView(view);

        mIVTodayDetail = (ImageView) view.findViewById(R.id.iv_fm_sports_today_detail);
        mIVTodayDetail.setOnClickListener(this);
        mIVStepCount = (ImageView) view.findViewById(R.id.iv_fm_sports_step_count);
        mIVStepCount.setOnClickListener(this);
        //定义完成率
        mCrpvSports = (ColorfulRingProgressView) view.findViewById(R.id.crpv_fm_sports);
        // The ring starts at 0% until initData or a pedometer or band update sets a real share.
        mCrpvSports.setPercent(0);//初始化0%
        mCrpvSports.setStrokeWidthDp(6);
        //步数
        mTVStepNum = (TextView) view.findViewById(R.id.tv_fm_sports_stepnum);
        //完成率
        mTVPercentage = (TextView) view.findViewById(R.id.tv_fm_sports_percentage);
        //完成率
        mTVPercentagedesc = (TextView) view.findViewById(R.id.tv_fm_sports_percentagedesc);
        //里程
        mTVDistance = (TextView) view.findViewById(R.id.tv_fm_sports_distance);
        //消耗
        mTVEnergy = (TextView) view.findViewById(R.id.tv_fm_sports_energy);
        //脂肪
        mTVFat = (TextView) view.findViewById(R.id.tv_fm_sports_kaluri_converted_fat);

        tongbu = (Button) view.findViewById(R.id.tongbu);
        tongbu.setOnClickListener(this);
        connection=(Button) view.findViewById(R.id.connection);
        connection.setOnClickListener(this);
        dd=(TextView) view.findViewById(R.id.dd);
        dbService = DbService.getInstance(getActivity());

        myAction=(ActionBar) view.findViewById(R.id.bar);
        // Only the right-click callback acts: it posts EventBus event 34 for whichever subscriber
        // handles it. The left click does nothing.
        myAction.setLeftClickListener(new ActionBarCallBack() {

            @Override
            public void onRightClick() {
                Bundle sendto_atymain = new Bundle();
                sendto_atymain.putInt("event", 34);

                EventBus.getDefault().post(new EventBusEntity(sendto_atymain));
            }

            @Override
            public void onLeftClick() {

            }
        });

    }



    @Override
    public void initData() {
        // Runs once from onCreateView, so the band figures shown here are those stored when the
        // view was first built; later changes arrive through onEventMainThread.
        super.initData();

        if(LoginUtil.isBand()){
            mIVTodayDetail.setVisibility(View.VISIBLE);
            //显示手环当前的健康信息（步数，热量）
            //显示最近一次保存的手环数据
            int bandStepValue= SaveGetApi.getInstance().getBandStep();//手环步数
            int bandCaloriesValue= SaveGetApi.getInstance().getBandHeat();//手环热量
            L.v("bandCaloriesValue"+bandCaloriesValue);
            // A stored band step count of zero or less shows the no-data placeholder texts instead
            // of figures.
            if(bandStepValue<=0){
                mTVStepNum.setText("无运动数据");
                mTVFat.setText("~约等于0克脂肪的热量~");
                mTVEnergy.setText("0千卡");
                mCrpvSports.setPercent(0);
                mTVPercentagedesc.setText("完成量");
            }else {
                mTVStepNum.setText(bandStepValue+"步");
                mTVFat.setText(BandDataUtil.getFat(bandCaloriesValue));
                mTVEnergy.setText(bandCaloriesValue + "千卡");
                // The aim comes from the app user object; BandDataUtil turns steps and aim into a
                // percentage, e.g. 5000 steps of a 10000 aim giving about 50.
                int sportAim= AppContext.getInstance().getAppcontextUser().getSprotAim();
                int percent = BandDataUtil.getStepPercent(bandStepValue,sportAim);
                mTVPercentagedesc.setText("完成"+percent+"%");
                mCrpvSports.setPercent(percent);
            }
            BandUserInfoEntity user= AppContext.getInstance().getAppcontextUser();
            // Distance is derived from the stored step count and the user's height in centimetres,
            // for both branches above.
            mTVDistance.setText(BandDataUtil.getDistance(bandStepValue,user.getHeight_cm()));
            mCrpvSports.setPercent(BandDataUtil.getStepPercent(bandStepValue,user.getSprotAim()));

        }

        // Stored once here; onResume later relies on this instance for the speak setting, so it
        // must run before the first resume, which onCreateView ensures.
        mUtils = Utils.getInstance();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each button checks its own precondition (login, band connection, data to send) and shows
        // a toast or dialog instead of acting when that precondition fails.
        switch (v.getId()) {
            case R.id.iv_fm_sports_step_count://步数排行榜
                // The login flag is read from SPUtils; without it the user gets a toast and is
                // sent to the login screen instead of the ranking.
                if (((Boolean) SPUtils.get(getActivity(), "isLogin", false))) {
                    ActivityUtil.jumpActivity(getActivity(), Aty_step_count.class);
                } else {
                    UIHelper.ToastMessage(getActivity().getApplicationContext(), "请登录后再操作");
                    ActivityUtil.jumpActivity(getActivity(), aty_Login.class);
                }
                break;
            case R.id.iv_fm_sports_today_detail://今日步数
                if(SaveGetApi.getInstance().isBleConnect()){
                    UIHelper.showStepDetailActivity(getActivity());
                }else {
                    UIHelper.ToastMessage(getActivity(), "请连接手环");
                }
                break;
            case R.id.connection://连接手环
                // When the band is already connected, only an informational dialog appears;
                // otherwise the band pairing screen opens.
                if(SaveGetApi.getInstance().isBleConnect()){
                    Dialog.showRadioDialog(getActivity(), "设备已连接", new Dialog.DialogClickListener() {
                        @Override
                        public void confirm() {

                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }else {
                    UIHelper.showMyBraceletActivity(getActivity(), WtsdConstants.UiHelper_fmme);
                }
                break;
            case R.id.tongbu://同步
                // Syncing needs a logged-in account, because addToServer sends the stored user id
                // and salt.
                if(!LoginUtil.isLoginNotJump(getActivity())){
                    Dialog.showRadioDialog(getActivity(), "请登录后再同步数据", new Dialog.DialogClickListener() {
                        @Override
                        public void confirm() {

                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }else {
                    if (LoginUtil.isBand()) {
                        //手环数据同步
                        int bandStepValue = SaveGetApi.getInstance().getBandStep();
                        // With no positive band step count the sync button does nothing, not even
                        // a message.
                        if (bandStepValue > 0) {
                            showProgressDialog("正在同步数据", true);
                            // The band upload derives distance from steps and height, takes
                            // calories from SaveGetApi, and stamps the request with today's date.
                            addToServer(bandStepValue, BandDataUtil.getFolatDistance(bandStepValue, AppContext.getInstance().getAppcontextUser().getHeight_cm()), SaveGetApi.getInstance().getBandHeat(), BandTimeUtil.DateyyyymmddtoString(new Date()));
                            L.v("" + BandTimeUtil.DateyyyymmddtoString(new Date()));
                        }
                    } else {
                        // In pedometer mode a count below 1 shows a no-data dialog; the return
                        // leaves onClick before the progress dialog would open.
                        if (mStepValue < 1) {
                            Dialog.showRadioDialog(getActivity(), "暂无数据同步", new Dialog.DialogClickListener() {
                                @Override
                                public void confirm() {

                                }

                                @Override
                                public void cancel() {

                                }
                            });
                            return;
                        }

                        showProgressDialog("正在同步数据", true);
                        // Sends the latest pedometer values under nowTime, the day computed in the
                        // last onResume.
                        addToServer(mStepValue, mDistanceValue, mCaloriesValue, nowTime);
                    }
                }
                break;
        }
    }

    // 同步步数
    public void addToServer(int totsl,float total_distance,int kaluri,String time){
        // Sends the form to ContextUrl.addSportTool through OkHttpUtil with mHandler as the reply
        // handler, so the result arrives as a message whose what is 0 to 3.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The values are captured before the request so the success branch in mHandler persists
        // what was sent, even if the pedometer has moved on since.
        mUpSteps = totsl;
        mUpDistance = total_distance;
        mUpCalories = kaluri;
        // The user id and salt default to empty strings when SPUtils holds none.
        builder.add("userid",(String) SPUtils.get(getActivity(),"userId",""));
        builder.add("devicedid", StrUtil.getDeviceId(getActivity()));
        builder.add("steps", totsl+"");
        builder.add("calories", kaluri+"");
        builder.add("distance", total_distance+"");
        builder.add("salt",(String) SPUtils.get(getActivity(),"salt",""));
        builder.add("time", time);
        OkHttpUtil.OKdoPost(getActivity(), ContextUrl.addSportTool, mHandler, builder);
    }

    //===更新UI
    public void onEventMainThread(EventBusEntity event) {
        // Only events with code 19 are handled here; any other code is ignored.
        Bundle bundle =event.getArgs();
        if (bundle.getInt("event") == 19) {
            L.v("显示手环数据");
            int bandstep=bundle.getInt("bandstep",0);
            int bandheat=bundle.getInt("bandheat",0);

            mTVStepNum.setText(bandstep+"步");
            mTVEnergy.setText(bandheat + "千卡");

            // A heat value of zero or less leaves the fat text unchanged, while steps, energy,
            // distance and percentage are always replaced.
            if(bandheat>0){
                mTVFat.setText(BandDataUtil.getFat(bandheat));
            }
            BandUserInfoEntity user= AppContext.getInstance().getAppcontextUser();
            mTVDistance.setText(BandDataUtil.getDistance(bandstep,user.getHeight_cm()));
            int percent = BandDataUtil.getStepPercent(bandstep,user.getSprotAim());
            mCrpvSports.setPercent(percent);
            mTVPercentagedesc.setText("完成"+percent+"%");
            // The band figures are stored in SaveGetApi together with today's date, so initData
            // can show them when the view is next built.
            SaveGetApi.getInstance().setBandStep(bandstep);
            SaveGetApi.getInstance().setBandHeat(bandheat);
            SaveGetApi.getInstance().setisFmSportStepHeatToday(BandTimeUtil.DateyyyymmddtoString(new Date()));

        }

    }

    //===用数据库中当日的运动数据更新UI
    private void updateSportData() {

        Calendar startToday= Calendar.getInstance();
        startToday.set(Calendar.HOUR_OF_DAY, 0);
        startToday.set(Calendar.MINUTE, 0);
        startToday.set(Calendar.SECOND, 0);
        L.v("startToday:"+startToday.getTime());
        Calendar endToday= Calendar.getInstance();
        endToday.set(Calendar.HOUR_OF_DAY, 23);
        endToday.set(Calendar.MINUTE, 59);
        endToday.set(Calendar.SECOND, 59);
        L.v("endToday:"+endToday.getTime());
        List<SportData> allTodayDatas = dbService.getSportDataByAllTodaydDesc(startToday.getTime(), endToday.getTime());

        int tsteps=0;
        float tdistance=0;
        float tenergy=0;

        //遍历当日所有运动数据，计算总和
        for(SportData d:allTodayDatas){
            L.v("Today+step:"+tsteps);
            tsteps = tsteps + d.getStep();
            L.v("Today+step:"+tsteps+",d.getStep()"+d.getStep());
            tdistance = tdistance + d.getDistance();
            tenergy = tenergy +d.getHeat();
        }
        mTVStepNum.setText(tsteps + "");
        mTVDistance.setText( tdistance + "");
        mTVEnergy.setText(tenergy + "");

        int sportAim= AppContext.getInstance().getAppcontextUser().getSprotAim();
        L.v("sportAim:"+sportAim);
        if (sportAim!=0) {//判断用户目标不是0步
            int tpercent = tsteps*100 / sportAim;

            if (tpercent>100){
                tpercent=100;
            }
            mTVPercentagedesc.setText("完成");
            mTVPercentage.setText(tpercent+"%");
            mTVPercentage.setVisibility(View.VISIBLE);
            mCrpvSports.setPercent(tpercent);
        }
    }



    @Override
    public void onDestroyView() {
        // In band mode the band-data timer is switched off here as well as in onPause.
        super.onDestroyView();

        L.v("onDestroyView");

        if(LoginUtil.isBand()){
            OpenTimerTaskGetBandDate(false);

        }

                  //再次进入该页面时先移除原先加入到viewgroup上的rootview，再重新添加进去
                  ViewGroup parent = (ViewGroup) rootView.getParent();
                  // The cached view stays attached to its old container after the view is
                  // destroyed; removing it lets onCreateView hand it to a new container.
                  if (parent != null) {
                           parent.removeView(rootView);
                 }

    }

    /**
     * 初始化数据的方法
     */
    @Override
    public void onResume() {
        super.onResume();
        L.v("onResume");
        // Paired with onPageEnd in onPause, so the analytics page time covers the period this page
        // is in the foreground.
        MobclickAgent.onPageStart(TAG);

        //判断用户是否选择了绑定手环
        if(LoginUtil.isBand()){
            //已经选择绑定了手环，
            //连接，则打开获取手环数据的定时器，显示今日详情入口
            if(SaveGetApi.getInstance().isBleConnect()){
                // The timer starts only while the band is connected; when it is not, the detail
                // entry keeps whatever visibility initData gave it.
                OpenTimerTaskGetBandDate(true);
                mIVTodayDetail.setVisibility(View.VISIBLE);

            }

            // The extra text and the connect button are shown in band mode whether or not the band
            // is connected.
            dd.setVisibility(View.VISIBLE);
            connection.setVisibility(View.VISIBLE);
        }else {//没有绑定手环
            // Pedometer mode hides all band controls and reads its settings from the default
            // shared preferences each resume.
            dd.setVisibility(View.GONE);
            connection.setVisibility(View.GONE);
            mIVTodayDetail.setVisibility(View.GONE);
            mSettings = PreferenceManager.getDefaultSharedPreferences(getActivity());
            mPedometerSettings =new PedometerSettings(mSettings);
            // The speak flag defaults to false when the preference has never been set.
            mUtils.setSpeak(mSettings.getBoolean("speak", false));
            mIsRunning = mPedometerSettings.isServiceRunning();
            // The service is started only when it is not running and the settings mark a new
            // start; a running service is only bound; in any other case nothing is bound here.
            if (!mIsRunning && mPedometerSettings.isNewStart()) {
                startStepService();
                bindStepService();
            } else if (mIsRunning) {
                bindStepService();
            }
            // The service-running flag in the pedometer settings is cleared once it has been read
            // into mIsRunning.
            mPedometerSettings.clearServiceRunning();

            mIsMetric = mPedometerSettings.isMetric();

            mMaintain = mPedometerSettings.getMaintainOption();

            // The desired pace or speed is taken according to the maintain option; for any other
            // option mDesiredPaceOrSpeed keeps its earlier value.
            if (mMaintain == PedometerSettings.M_PACE) {
                mMaintainInc = 5f;

                mDesiredPaceOrSpeed = mPedometerSettings.getDesiredPace();
            } else if (mMaintain == PedometerSettings.M_SPEED) {
                mDesiredPaceOrSpeed = mPedometerSettings.getDesiredSpeed();
                mMaintainInc = 0.1f;
            }

            //判断，如果沒有获取到配置表中的时间，设置现在的时间，如果获取到了且不是今天，提交配置表中时间的数据
            String savaTime = (String) SPUtils.get(getActivity(),"savaTime", "");

            // On first use no day is stored, so today is saved and used, and the comparison below
            // finds no rollover.
            if (StrUtil.isEmpty(savaTime)) {
                SPUtils.put(getActivity(),"savaTime", ""+StrUtil.getDateNum());
                savaTime = StrUtil.getDateNum();
            }

            // With savaTime for an earlier day, e.g. yesterday's date while today's differs,
            // addToServerOnc runs below.
            nowTime = StrUtil.getDateNum();

            // When the stored day differs from today, the counts the pedometer keeps are uploaded
            // under the stored day before the pedometer is reset.
            if (!savaTime.equals(nowTime)) {
                addToServerOnc(savaTime);//数据提交到服务器
            }
        }
    }

    //===通知开启或关闭获取手环数据的计时器
    private void OpenTimerTaskGetBandDate(boolean getbandDate) {
        // Code 35 with a boolean asks the EventBus subscriber that owns the band-data timer to
        // start or stop it.
        Bundle sendto_atymain = new Bundle();
        sendto_atymain.putInt("event", 35);
        sendto_atymain.putBoolean("getbanddate",getbandDate);
        EventBus.getDefault().post(new EventBusEntity(sendto_atymain));
    }
    /**
     * 如果当前时间第一次使用计步器也要提交昨天的数据，或者程序删除过后重安装
     */
    public void addToServerOnc(String time){
        // Unlike addToServer, the counts come from the pedometer's persisted "state" preferences,
        // not from the fields this fragment updates.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("userid", (String) SPUtils.get(getActivity(), "userId", ""));
        builder.add("devicedid", StrUtil.getDeviceId(getActivity()));
        SharedPreferences state = getActivity().getSharedPreferences("state", 0);
        builder.add("steps", state.getInt("steps", 0)+"");
        // Calories are stored as a float and truncated before sending, e.g. 123.9 becomes 123,
        // matching the int sent by addToServer.
        builder.add("calories", (int) state.getFloat("calories", 0)+"");
        builder.add("distance", state.getFloat("distance", 0)+"");
        builder.add("salt",(String) SPUtils.get(getActivity(),"salt",""));
        builder.add("time", time);
        showProgressDialog("正在更新数据中", true);//提交步数
        // A separate Handler is created for this request, so its result codes reset the day rather
        // than going through mHandler's toasts.
        OkHttpUtil.OKdoPost(getActivity(), ContextUrl.addSportTool, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dissmissProgressDialog();
                switch (msg.what) {
                    case 0:
                        // A failed upload keeps the counts and the day for the next try; without a
                        // login there is no account to send them to, and the day starts anew.
                        if (LoginUtil.isLoginNotJump(AppContext.getInstance())) break;
                    case 1:
                        // After a successful upload the counts are zeroed and today is stored as
                        // savaTime, so the next onResume finds no rollover.
                        resetValues(true);
                        SPUtils.put(AppContext.getInstance(), "savaTime", ""+StrUtil.getDateNum());
                        break;
                    // An account signed in elsewhere is treated like success for the local data:
                    // counts reset, today stored, and a toast shown.
                    case 3:
                        resetValues(true);
                        SPUtils.put(AppContext.getInstance(), "savaTime", ""+StrUtil.getDateNum());
                        ToastTool.showShortToast(AppContext.getInstance(), "用户已在其他地方登陆");
                        break;
                    default:
                        break;
                }

            }
        },builder);
    }

    /**
     * Once the service has been bound, while it runs it resets its own counters. Otherwise the
     * persisted "state" preferences are zeroed directly, but only when updateDisplay is true.
     */
    private void resetValues(boolean updateDisplay) {
        if (mService != null && mIsRunning) {
            mService.resetValues();
        } else {
            SharedPreferences state = AppContext.getInstance().getSharedPreferences("state", 0);
            SharedPreferences.Editor stateEditor = state.edit();
            if (updateDisplay) {
                stateEditor.putInt("steps", 0);
                stateEditor.putInt("pace", 0);
                stateEditor.putFloat("distance", 0);
                stateEditor.putFloat("speed", 0);
                stateEditor.putFloat("calories", 0);
                // StepSPUtils is cleared together with the "state" keys, dropping the values
                // onStop saved; commit writes the editor before returning.
                StepSPUtils.clear(AppContext.getInstance());
                stateEditor.commit();

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        L.v("onPause");
        // In band mode only the timer is stopped; the pedometer connection is left alone.
        MobclickAgent.onPageEnd(TAG);

        //当用户绑定手环，
        if(LoginUtil.isBand()){
            //关闭获取手环数据的计时器
            OpenTimerTaskGetBandDate(false);


        }else {
            // onResume binds the pedometer again; until then it holds no callback into this page.
            if (mService != null) mService.registerCallback(null);
            // Unbinding pairs with the bindStepService call made in onResume.
            unbindStepService();
        }
    }

    private void setDesiredPaceOrSpeed(float desiredPaceOrSpeed) {
        if (mService != null) {
            if (mMaintain == PedometerSettings.M_PACE) {
                mService.setDesiredPace((int)desiredPaceOrSpeed);
            }
            else
                if (mMaintain == PedometerSettings.M_SPEED) {
                    mService.setDesiredSpeed(desiredPaceOrSpeed);
                }
        }
    }

    private void savePaceSetting() {
        mPedometerSettings.savePaceOrSpeedSetting(mMaintain, mDesiredPaceOrSpeed);
    }

    /**
     * These codes start at 11 so pedometer updates never collide with the upload result codes 0 to
     * 3 that also arrive on mHandler.
     */
    private static final int STEPS_MSG = 11;
    private static final int PACE_MSG = 12;
    private static final int DISTANCE_MSG = 13;
    private static final int SPEED_MSG = 14;
    private static final int CALORIES_MSG = 15;

    private Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {

            // Every message, pedometer ticks included, dismisses the progress dialog, so the first
            // update after a sync starts can also close it.
            dissmissProgressDialog();
            switch (msg.what) {
                case STEPS_MSG:
                    // The step count is always kept, even in band mode, while the views change
                    // only in pedometer mode.
                    mStepValue = msg.arg1;

                    if(!LoginUtil.isBand()){
                        if(mStepValue > 0 ){
                            mTVStepNum.setText(mStepValue + "步");
                            int sportAim= AppContext.getInstance().getAppcontextUser().getSprotAim();
                            L.v("sportAim:"+sportAim);
                            if(sportAim!=0){
                                // Integer percentage with a cap, e.g. 6000 of 8000 gives 75, 7999
                                // gives 99, and 9000 gives 112, which is cut to 100; an aim of 0
                                // leaves the ring and text unchanged.
                                int percent = mStepValue*100 / sportAim;
                                if (percent>=100){
                                    percent=100;
                                }
                                mTVPercentagedesc.setText("完成"+percent+"%");
                                mCrpvSports.setPercent(percent);
                            }

                        }else{
                            mTVStepNum.setText("无运动数据");
                        }
                    }

                    break;
                case PACE_MSG:
                    break;
                case DISTANCE_MSG:
                    // The callback sends metres as an int; dividing by 1000f gives kilometres,
                    // e.g. 1234 becomes 1.234.
                    mDistanceValue =msg.arg1/1000f;
                    if(!LoginUtil.isBand()){
                        if (mDistanceValue <= 0) {
                            mTVDistance.setText("0米");
                        }
                        else {
                            // The tiny addend makes the float's text at least five characters, so
                            // substring does not fail: 1.0 prints as 1.000001 and shows 1.000, and
                            // 1.234 shows 1.234.
                            mTVDistance.setText((""+(mDistanceValue + 0.000001f)).substring(0, 5) + "千米");
                            if (mDistanceValue < 1) { //小于1km显示米
                                // Below one kilometre the km text is replaced by whole metres,
                                // e.g. 0.5 km shows as 500 metres.
                                mTVDistance.setText(msg.arg1+ "米");
                            }
                        }
                    }

                    break;
                case SPEED_MSG:
                    break;
                case CALORIES_MSG:
                    if(!LoginUtil.isBand()){
                    // The value is stored only in pedometer mode, so in band mode mCaloriesValue
                    // keeps the last pedometer figure.
                    mCaloriesValue = msg.arg1;
                        if (mCaloriesValue <= 0) {
                            mTVEnergy.setText("0千卡");
                            mTVFat.setText("~约等于0克脂肪的热量~");
                            return;
                        }
                        mTVEnergy.setText(mCaloriesValue+ "千卡");
                        // The fat figure is calories divided by 9, e.g. 180 kcal gives 20 grams,
                        // formatted by StrUtil.get2Float.
                        mTVFat.setText("~约等于" + StrUtil.get2Float(mCaloriesValue/9.0f) + "克脂肪的热量~");
                        L.v("脂肪："+(mCaloriesValue/9));
                    }

                    break;
                // On success the sync time and the values captured by addToServer are written to
                // SPUtils; the live fields are not used.
                case 1:
                    ToastTool.showShortToast(AppContext.getInstance(), "上传成功");
                    SPUtils.put(AppContext.getInstance(), "stime", ""+StrUtil.getStrByDate1(new Date()));//设置同步时间

                    SPUtils.put(AppContext.getInstance(), "steps", mUpSteps+"");
                    SPUtils.put(AppContext.getInstance(), "calories", mUpCalories+"");
                    SPUtils.put(AppContext.getInstance(), "distance", mUpDistance+"");

                    break;
                // A failed upload only shows a toast; the captured values are not persisted.
                case 0:
                    ToastTool.showShortToast(AppContext.getInstance(), "同步失败");
                    break;
                case 2:
                    break;
                case 3:
                    ToastTool.showShortToast(AppContext.getInstance(), "用户已在其他地方登陆!");
                    break;

                default:
                    super.handleMessage(msg);
            }
        }

    };

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder StepService returns is its StepBinder, from which the service object
            // itself is taken.
            mService = ((StepService.StepBinder)service).getService();

            mService.registerCallback(mCallback);
            // The callback is registered before reloadSettings, so any update the reload produces
            // can already reach mHandler.
            mService.reloadSettings();

        }

        public void onServiceDisconnected(ComponentName className) {
            // Clearing the reference makes resetValues fall back to zeroing the "state"
            // preferences directly.
            mService = null;
        }
    };

    private void startStepService() {
        if (! mIsRunning) {
            Log.i(TAG, "[SERVICE] Start");
            mIsRunning = true;
            // Starting the service with the application context lets it keep running after this
            // page unbinds in onPause.
            getActivity().startService(new Intent(getActivity().getApplication(),
                    StepService.class));
        }
    }

    private void bindStepService() {
        Log.i(TAG, "[SERVICE] Bind");
        // BIND_AUTO_CREATE creates the service if needed; the two flags are separate bits, so
        // adding them equals combining them with OR.
        getActivity().bindService(new Intent(getActivity(),
                StepService.class), mConnection, Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
    }

    private void unbindStepService() {
        Log.i(TAG, "[SERVICE] Unbind");
        getActivity().unbindService(mConnection);
    }

    private void stopStepService() {
        Log.i(TAG, "[SERVICE] Stop");
        if (mService != null) {
            Log.i(TAG, "[SERVICE] stopService");
            getActivity().stopService(new Intent(getActivity(),
                    StepService.class));
        }
        mIsRunning = false;
    }

    /** 服务调回*/
    private StepService.ICallback mCallback = new StepService.ICallback() {
        // Each callback only posts a message, so all view changes happen on the thread that runs
        // mHandler's looper.
        public void stepsChanged(int value) {
            mHandler.sendMessage(mHandler.obtainMessage(STEPS_MSG,value,0));
        }
        public void paceChanged(int value) {
            mHandler.sendMessage(mHandler.obtainMessage(PACE_MSG,value,0));
        }
        public void distanceChanged(float value) {
            // Floats are sent as int thousandths because a Message arg is an int, e.g. 2.5 becomes
            // 2500; the cast truncates, so 0.0005 becomes 0.
            mHandler.sendMessage(mHandler.obtainMessage(DISTANCE_MSG, (int)(value*1000), 0));
        }
        public void speedChanged(float value) {
            mHandler.sendMessage(mHandler.obtainMessage(SPEED_MSG, (int)(value*1000), 0));
        }
        public void caloriesChanged(float value) {
            // Calories are truncated to whole units before posting, e.g. 57.8 becomes 57.
            mHandler.sendMessage(mHandler.obtainMessage(CALORIES_MSG, (int)(value),0));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mHandler != null) {
            // A null token removes every pending callback and message, so no queued update or
            // upload result is handled after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }

    }




}
