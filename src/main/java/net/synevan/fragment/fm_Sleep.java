/*
 * Shows today's light, deep and total sleep from stored band data, with a quality label. It also
 * lets the user open sleep statistics, today's detail or the bracelet screen, or upload the
 * night's record to the server. The layout is inflated once and cached in rootView, so initView
 * and initData run only on the first onCreateView. Later refreshes come from the bus event with
 * code 39, which stamps today's date and redraws through dealSleepData. An upload starts in
 * onClick, is sent by addSleepToServer and ends in mHandler, which closes the progress dialog and
 * shows a toast for the result code.
 */
package net.synevan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Date;

import net.synevan.R;
import net.synevan.activity.login.aty_Login;
import net.synevan.activity.sports.Aty_sleep_count;
import net.synevan.base.BaseFragment;
import net.synevan.callback.ActionBarCallBack;
import net.synevan.constants.ContextUrl;
import net.synevan.constants.WtsdConstants;
import net.synevan.entity.EventBusEntity;
import net.synevan.httpUtils.OkHttpUtil;
import net.synevan.utils.BandDataUtil;
import net.synevan.utils.BandTimeUtil;
import net.synevan.utils.L;
import net.synevan.utils.LoginUtil;
import net.synevan.utils.SaveGetApi;
import net.synevan.utils.UIHelper;
import net.synevan.utils.apptool.ActivityUtil;
import net.synevan.utils.apptool.SPUtils;
import net.synevan.utils.apptool.StrUtil;
import net.synevan.utils.apptool.ToastTool;
import net.synevan.widget.ActionBar;
import net.synevan.widget.ColorfulRingProgressView;
import net.synevan.widget.weixindialog.Dialog;

/**
 * 睡眠fragment
 */
public class fm_Sleep extends BaseFragment {
	/**
	 * Page name given to the analytics page start and end calls in onResume and onPause.
	 */
	private static final String TAG=fm_Sleep.class.getSimpleName();
	 
	 //睡眠状态
	 private TextView mTVSleepStatus;
	 
	 /**
	  * Shows the bed-to-rise span built from the stored go-to-sleep and get-up points.
	  */
	 private TextView mTVSleepTime;
	 
	 //睡眠统计入口
	 private ImageView  mIVSleepCount;
	 
	 //今日详情
	 private ImageView  mIVTodayDetail;
	 
	 //上传数据
	 private Button  tongbu;
	 
	 //蓝牙手环连接
	 private Button connection;
	 
	 //深睡、浅睡
	 private TextView mTVDeepSleep,mTVLightSleep;
	 
	 /**
	  * Ring view that starts at 0 percent with a 6 dp stroke; a click on it goes to onClick.
	  */
	 private ColorfulRingProgressView mCrpvSleep;
	 
	 private ActionBar sleepActionBar;

	/**
	 * Inflated layout, kept across view destruction so the same tree is reused; onDestroyView
	 * detaches it so it can be returned again.
	 */
	private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        L.v("onCreateView()");
        // Views are inflated and wired only the first time; later calls return the cached tree
        // with whatever text it already shows.
        if (rootView== null) {
           rootView= inflater.inflate(R.layout.fm_sleep, container, false);
           initView(rootView);
           initData();
        }
        return rootView;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
		L.v("initView()");

		mIVSleepCount = (ImageView) view.findViewById(R.id.iv_fm_sleep_count);
        mIVSleepCount.setOnClickListener(this);
		mIVTodayDetail = (ImageView) view.findViewById(R.id.iv_fm_sleep_today_detail);
		mTVSleepTime=(TextView) view.findViewById(R.id.tv_fm_sleep_sleeptime);
		mTVSleepStatus=(TextView) view.findViewById(R.id.tv_fm_sleep_status);
		mTVSleepStatus.setOnClickListener(this);
		mIVTodayDetail.setOnClickListener(this);
		tongbu = (Button) view.findViewById(R.id.btn_fm_sleep_tongbu);
		connection = (Button) view.findViewById(R.id.btn_fm_sleep_connection);
		tongbu.setOnClickListener(this);
		connection.setOnClickListener(this);
		mTVDeepSleep=(TextView) view.findViewById(R.id.tv_fm_sleep_deepsleep);
		mTVLightSleep=(TextView) view.findViewById(R.id.tv_fm_sleep_lightsleep);


		mCrpvSleep=(ColorfulRingProgressView)view.findViewById(R.id.crpv_fm_sleep);
		mCrpvSleep.setPercent(0f);
		mCrpvSleep.setStrokeWidthDp(6F);
		mCrpvSleep.setOnClickListener(this);
		sleepActionBar=(ActionBar)view.findViewById(R.id.fm_sleep_actionbar);

		// Only onRightClick acts: it posts a bus event with code 34 for the main screen, while the
		// left handler is empty.
		sleepActionBar.setLeftClickListener(new ActionBarCallBack() {

			@Override
			public void onRightClick() {
				//通知主界面
				Bundle sendto_atymain=new Bundle();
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
		super.initData();
		L.v("initData()");
		//加载睡眠数据
		if(BandTimeUtil.isSleepToday(SaveGetApi.getInstance().getisFmSleepToday()))
		{
			// Cached data is drawn only when the stored sleep date marks today; otherwise the
			// views keep their layout text until event 39 arrives.
			dealSleepData();
		}

	}

    //睡眠数据
    private void dealSleepData()
	{
		// Durations are in minutes. Up to 60 is shown as plain minutes, so 60 reads "60分钟"; above
		// that it splits, e.g. 135 gives 135/60 = 2 and 135%60 = 15, "2小时15分钟".
		int light=SaveGetApi.getInstance().getBandLightSleepTime();
		L.v("浅睡："+light);
		if(light<=60) {
			mTVLightSleep.setText(light+"分钟");
		}else
		{
			mTVLightSleep.setText(light / 60 + "小时" + light % 60 + "分钟");
		}
		int deep=SaveGetApi.getInstance().getBandDeepSleepTime();
		L.v("深睡："+deep);
		if(deep<=60) {
			mTVDeepSleep.setText(deep+"分钟");
		}else
		{
			mTVDeepSleep.setText(deep / 60 + "小时" + deep % 60 + "分钟");
		}
		
		//睡眠时长以分钟计，满8小时为良好
		int total=light+deep;
		// A zero total means nothing was recorded; otherwise 480 minutes or more counts as good
		// sleep, e.g. 300 light plus 170 deep = 470 is labelled insufficient.
		if(total>0)
		{
			if(total>=8*60)
			{
				mTVSleepStatus.setText("良好睡眠");
			}else {
				mTVSleepStatus.setText("睡眠不足");
			}
			
		}else {
			mTVSleepStatus.setText("无睡眠");
		}
		mTVSleepTime.setText(BandDataUtil.dealSleepTime(SaveGetApi.getInstance().getBandGotoSleepPoint(),SaveGetApi.getInstance().getBandUpPoint()));
		
	}

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
      // The login flag in shared preferences picks the target: statistics when logged in, the
      // login screen otherwise.
      case R.id.iv_fm_sleep_count:
          //跳转到统计界面
          if ((Boolean) SPUtils.get(getActivity(),"isLogin",false)){
              ActivityUtil.jumpActivity(getActivity(), Aty_sleep_count.class);
          }else {
              ActivityUtil.jumpActivity(getActivity(), aty_Login.class);
          }
          break;
      case R.id.iv_fm_sleep_today_detail:
          UIHelper.showSleepDetailActivity(getActivity());
          break;
      case R.id.btn_fm_sleep_connection:
		  // When already connected only an informational dialog with empty handlers appears;
		  // otherwise the bracelet screen opens with the WtsdConstants.UiHelper_fmme origin value.
		  if(SaveGetApi.getInstance().isBleConnect())
          {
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
      case R.id.btn_fm_sleep_tongbu:

		  // Upload needs a logged-in user; without one a dialog is shown and the method returns
		  // before any request is built.
		  if (!LoginUtil.isLoginNotJump(getActivity())) {
			  Dialog.showRadioDialog(getActivity(),"请登录后再同步数据",new Dialog.DialogClickListener() {
				  @Override
				  public void confirm() {

				  }

				  @Override
				  public void cancel() {

				  }
			  });

			  return;
		  }

          // A stored get-up point is taken as the sign that a record exists. The progress dialog
          // opened here is closed in mHandler, whatever message comes back.
          if((SaveGetApi.getInstance().getBandUpPoint() != null)) {
			  showProgressDialog("正在同步数据", true);
			  addSleepToServer(SaveGetApi.getInstance().getBandDeepSleepTime(), SaveGetApi.getInstance().getBandLightSleepTime(), SaveGetApi.getInstance().getBandWakeupTime(), SaveGetApi.getInstance().getBandGotoSleepPoint() + "", SaveGetApi.getInstance().getBandUpPoint() + "");
		  }else {
			  UIHelper.ToastMessage(getActivity(), "没有睡眠数据");
		  }
          break;
      default:
          break;
        }
    }

	//eventbus获取同步数据
	 public void onEventMainThread(EventBusEntity event) {
			// On code 39 it posts code 40 to the sport-and-sleep page and stores today's date as
			// the sleep-data date, so initData draws the data next time. It then redraws at once.
			int aty_main = event.getArgs().getInt("event");
			if(aty_main==39)
			{
				L.v("fm_Sleep获取今日数据");
				//通知运动睡眠页面
				Bundle sendto_sportAndsleepFragment=new Bundle();
				sendto_sportAndsleepFragment.putInt("event", 40);
				EventBus.getDefault().post(new EventBusEntity(sendto_sportAndsleepFragment));
				SaveGetApi.getInstance().setisFmSleepToday(BandTimeUtil.DateyyyymmddtoString(new Date()));
				dealSleepData();
			}

		}
		
		/**
		 * Runs on a background thread for the same events; it only logs and touches no views.
		 */
		public void onEventAsync(EventBusEntity event)
		{
			int aty_main= event.getArgs().getInt("event");
			L.v("-->onEventAsync():"+aty_main);
			if(aty_main==39)
			{
				L.v("fm_Sleep获取今日数据");

			}
		}
	
	 
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the cached root from its container so the next onCreateView can return it under
		// a new parent, since a view cannot have two parents.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}


    /***************** 网络请求  ***********************************************/

    public void addSleepToServer(int deep_sleep, int latent_sleep, int night, String stime, String etime)
	{

		// Form fields: user id and salt from shared preferences (empty string when missing), the
		// device id, the two durations, the count passed as night, and both time points.
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("userid",(String) SPUtils.get(getActivity(),"userId",""));
		builder.add("devicedid", StrUtil.getDeviceId(getActivity()));
		builder.add("deep_sleep",deep_sleep+"");     //深睡时间
		builder.add("latent_sleep",latent_sleep+""); //浅睡时间
		builder.add("night",night+"");        //晚上醒来次数
		builder.add("stime",stime+"");        //上床点时间
		builder.add("etime",etime+"");        //起来点时间
		// ttime is the date part of etime: the get-up time is parsed back to a Date and formatted
		// as a day, so a night that began the evening before is filed under the day of getting up.
		String tt=BandTimeUtil.DateyyyymmddtoString(BandTimeUtil.StringtoDate(etime));
		L.v("etime:"+etime);
		L.v("ttime:"+tt);
		builder.add("ttime",tt+"");              //数据时间
		builder.add("salt",(String) SPUtils.get(getActivity(),"salt","")); //盐值

		// The reply comes back to mHandler as a message code.
		OkHttpUtil.OKdoPost(getActivity(), ContextUrl.addSleepTool, mHandler, builder);
	}

	/**
	 * Codes 0, 1 and 3 give failure, success and logged-in-elsewhere toasts; any code first
	 * dismisses the progress dialog.
	 */
	private Handler mHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dissmissProgressDialog();
			switch (msg.what) {
				case 0:
					ToastTool.showShortToast(getActivity(), "同步失败!");
					break;
				case 1:
					ToastTool.showShortToast(getActivity(), "上传成功!");
					break;
				case 3:
					ToastTool.showShortToast(getActivity(), "用户已在其他地方登陆!");
					break;

			}
			super.handleMessage(msg);
		}
	};



	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so analytics counts page time between resume and
		// pause.
		MobclickAgent.onPageStart(TAG);
		L.v("onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		L.v("onPause");
	}
}
