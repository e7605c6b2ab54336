/*
 * Collects a wearer's profile (sex, birth date, height, weight, step goal, sleep goal) on wheel
 * pickers and pushes it to the shared user held by AppContext. With an intent extra "single" of 1
 * to 6 it shows one page and a confirm button; otherwise it runs a four-step wizard with previous
 * and next buttons. Each picker's listener writes the chosen value into a field, and the final
 * step or the confirm button copies those fields onto the user before
 * Eventbus_Atybraceletinfoset_AtymainORAtyPersonalInfo either asks for a band update over EventBus
 * or saves locally. A band reply arrives through onEventMainThread, which closes the screen on
 * success.
 */
package net.synevan.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.synevan.AppContext;
import net.synevan.R;
import net.synevan.base.BaseNoActionbarActivity;
import net.synevan.constants.WtsdConstants;
import net.synevan.entity.BandUserInfoEntity;
import net.synevan.entity.EventBusEntity;
import net.synevan.utils.BandTimeUtil;
import net.synevan.utils.L;
import net.synevan.utils.LoginUtil;
import net.synevan.utils.SaveGetApi;
import net.synevan.utils.UIHelper;
import net.synevan.widget.wheelpicker.view.WheelPicker;
import net.synevan.widget.wheelpicker.widget.WheelDatePicker;

public class aty_BraceletInfoSet extends BaseNoActionbarActivity {

	// Data
	private int mPosition = 1;
	/**
	 * Lower and upper bounds for previous/next; because the maximum is 4, the wizard never shows
	 * the goal pages.
	 */
	private int PositionMin = 1;
	private int PositionMax = 4;
	private int mSex;
	private int mHeight;
	private int mWeight;
	private int mSleepTarget;
	private int mSportsTargets;
	private String mDateBirth;
	/**
	 * True when the screen was opened for one field; it enables preloading stored values in
	 * OnSelected and lets the back key work.
	 */
	private boolean isSingle;
	// widget
	private RelativeLayout mRyBraceletSet;
	private LinearLayout mRySex;
	private TextView mTVTitle;
	private ImageView mIVSexMale, mIVSexFemale;

	private Button mBtnPrevious, mBtnNext;
	private Button mBtnEnsure;
	private WheelPicker mWPHeight;
	private WheelPicker mWPWeight;
	private WheelPicker mWPSleepTarget;
	private WheelPicker mWPSportsTargets;
	private WheelDatePicker mWPDateBirth;
	// 设置层
	private LinearLayout mLyEnsure;
	// 选择层
	private LinearLayout mLySelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		//控制 个人信息更改反回按钮，single为0时是开机引导更新手环信息
		Intent intent = getIntent();
		// Values 1 to 6 name the single page to edit; 0, the default, or anything outside that
		// range starts the full wizard.
		int single = intent.getExtras().getInt("single", 0);
		if (single > 0 && single < 7) {
			// The layouts are dereferenced here, so they must already be bound by the time
			// super.onCreate returns.
			mLyEnsure.setVisibility(View.VISIBLE);
			mLySelect.setVisibility(View.GONE);
			mPosition = single;
			isSingle = true;
			OnSelected(mPosition);
		} else {
			mLyEnsure.setVisibility(View.GONE);
			mLySelect.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initView() {
		// init runs first because it sets the defaults (170 cm, 60 kg, 8 h, 5000 steps) that the
		// later init methods turn into starting wheel positions.
		setView(R.layout.aty_braceletset);
		init();
		initSex();
		initDateBirth();
		initHeight();
		initWeight();
		initSportsTargets();
		initSleepTarget();
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 性别 男
		case R.id.iv_aty_braceletset_sex_male:
			// Sex is stored as 1 for male and 2 for female; the same codes are read back from the
			// user in OnSelected.
			mSex = 1;
			mIVSexMale.setSelected(true);
			mIVSexFemale.setSelected(false);
			break;
		// 性别 女
		case R.id.iv_aty_braceletset_sex_female:
			mSex = 2;
			mIVSexMale.setSelected(false);
			mIVSexFemale.setSelected(true);
			break;
		// 上一步
		case R.id.btn_aty_braceletset_previous:
			// On page 1 nothing happens, and the previous button is also hidden there.
			if (mPosition > PositionMin) {
				mPosition--;
				OnSelected(mPosition);
			}
			break;
		// 下一步，最后一步时发送事件，成功写入后结束aty_BraceletInfoSet
		case R.id.btn_aty_braceletset_next:
			// 完成
			if (mPosition == PositionMax) {
				showProgressDialog("正在更新个人信息", true);
				BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();
				user.setSex(mSex);
				user.setHeight_cm(mHeight);
				user.setWeight_kg(mWeight);
				user.setDateBirth(mDateBirth);
				user.setSprotAim(mSportsTargets);
				Eventbus_Atybraceletinfoset_AtymainORAtyPersonalInfo();
			} else if (mSex != 0) {
				if (mPosition < PositionMax) {
					mPosition++;
					OnSelected(mPosition);
				}
			} else {
				UIHelper.ToastMessage(getApplicationContext(), "" + getResources().getString(R.string.toast_please_select_the_gender));
			}
			break;
		// 确定：关闭此界面或返回AtyPersonalInfo，并更新手环信息
		case R.id.btn_aty_braceletset_ensure:
			L.v("single更新用户信息:" + mPosition);
			// mPosition equals the page chosen by the "single" extra, since previous and next sit
			// in the hidden select layout.
			saveSingleData(mPosition);
			break;
		default:
			break;
		}
	}

	/**
	 * With a bound band and a live BLE link, this posts event 17 and leaves the screen and
	 * progress dialog open until the event 18 reply in onEventMainThread. Otherwise it stores the
	 * profile, posts event 33 and finishes at once.
	 */
	private void Eventbus_Atybraceletinfoset_AtymainORAtyPersonalInfo() {
		
		// A false first-open flag is switched to true before any update is sent, whichever branch
		// follows.
		Boolean isFirst = SaveGetApi.getInstance().getFirstOpen();
		if(!isFirst){
			L.v("第一次登录");
			SaveGetApi.getInstance().setFirstOpen(true);
		}
		// Only with a bound band and a live BLE link is event 17 posted; this branch neither saves
		// the user nor finishes, leaving that to the event 18 reply.
		if (LoginUtil.isBand() && SaveGetApi.getInstance().isBleConnect()) {
			Bundle sendto_atymain = new Bundle();
			sendto_atymain.putInt("event", 17);
			sendto_atymain.putInt("Type", WtsdConstants.BraceletSet_onUpdateUserInfo);
			EventBus.getDefault().post(new EventBusEntity(sendto_atymain));
		} else {
			// Without a band link the profile is saved at once, event 33 is posted, and the screen
			// closes.
			AppContext.getInstance().saveUserInfo(AppContext.getInstance().getAppcontextUser());
			Bundle sendto_atypersonalinfo = new Bundle();
			sendto_atypersonalinfo.putInt("event", 33);
			EventBus.getDefault().post(new EventBusEntity(sendto_atypersonalinfo));
			dissmissProgressDialog();
			finish();
		}
	}

	/**
	 * 更新个人数据
	 */
	private void saveSingleData(int postion) {
		BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();
		// 把设置参数保存起来
		switch (postion) {
		case 1:
			user.setSex(mSex);
			Eventbus_Atybraceletinfoset_AtymainORAtyPersonalInfo();
			showProgressDialog("正在更新个人信息", true);
			break;
		case 2:
			user.setDateBirth(mDateBirth);
			Eventbus_Atybraceletinfoset_AtymainORAtyPersonalInfo();
			showProgressDialog("正在更新个人信息", true);
			break;
		case 3:
			user.setHeight_cm(mHeight);
			Eventbus_Atybraceletinfoset_AtymainORAtyPersonalInfo();
			showProgressDialog("正在更新个人信息", true);
			break;
		case 4:
			user.setWeight_kg(mWeight);
			Eventbus_Atybraceletinfoset_AtymainORAtyPersonalInfo();
			showProgressDialog("正在更新个人信息", true);
			break;
		case 5:
			user.setSprotAim(mSportsTargets);
			Eventbus_Atybraceletinfoset_AtymainORAtyPersonalInfo();
			showProgressDialog("正在更新个人信息", true);
			break;
		// Page 6 copies nothing onto the user, because mSleepTarget has no setter call here; only
		// the event is sent.
		case 6:
			Eventbus_Atybraceletinfoset_AtymainORAtyPersonalInfo();
			showProgressDialog("正在更新个人信息", true);
			break;
		default:
			break;
		}
	}

	/**
	 * 选择界面并更新相应的内容
	 */
	private void OnSelected(int postion) {
		// Each case recolours the background, sets the title, shows one picker and hides the rest;
		// in single mode it also moves that picker to the stored value.
		switch (postion) {
		case 1:
			// 性别
			mRyBraceletSet.setBackgroundColor(getResources().getColor(R.color.wtsd_set_sex));
			mTVTitle.setText("" + getString(R.string.aty_braceletset_sex));
			mRySex.setVisibility(View.VISIBLE);
			mWPDateBirth.setVisibility(View.GONE);
			mWPHeight.setVisibility(View.GONE);
			mWPWeight.setVisibility(View.GONE);
			mWPSportsTargets.setVisibility(View.GONE);
			mWPSleepTarget.setVisibility(View.GONE);
			// The previous button is hidden on the first page and shown from page 2; pages 3 to 6
			// leave its visibility as it was.
			mBtnPrevious.setVisibility(View.GONE);
			if (isSingle) {
				BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();
				int sex = user.getSex();
				// A stored sex other than 1 or 2 leaves mSex and the male-selected default from
				// initSex unchanged.
				if (1 == sex) {
					mSex = sex;
					mIVSexMale.setSelected(true);
					mIVSexFemale.setSelected(false);
				} else if (2 == sex) {
					mSex = sex;
					mIVSexMale.setSelected(false);
					mIVSexFemale.setSelected(true);
				}
			}
			break;
		case 2:
			// 出生日期
			mRyBraceletSet.setBackgroundColor(getResources().getColor(R.color.wtsd_set_date_of_birth));
			mTVTitle.setText("" + getString(R.string.aty_braceletset_date_of_birth));
			mRySex.setVisibility(View.GONE);
			mWPDateBirth.setVisibility(View.VISIBLE);
			mWPHeight.setVisibility(View.GONE);
			mWPWeight.setVisibility(View.GONE);
			mWPSportsTargets.setVisibility(View.GONE);
			mWPSleepTarget.setVisibility(View.GONE);
			mBtnPrevious.setVisibility(View.VISIBLE);
			if (isSingle) {
				BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();
				String datebirth = user.getDateBirth();
				L.v("datebirth:" + datebirth);
				Date date = null;
				// A missing or too-short stored date falls back to today, so the wheel opens on
				// the current date instead of failing to parse.
				if (datebirth == null || datebirth.length() < 5) {
					date = new Date();
				} else {
					date = BandTimeUtil.StringtoDateyyyymmdd(datebirth);
				}
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				int yearBirth = cal.get(Calendar.YEAR);
				int monthBirth = cal.get(Calendar.MONTH);
				int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
				L.v("date:" + date.toString());
				L.v("date:" + yearBirth + "---" + monthBirth + "---" + dayOfMonthBirth + "---");

				// Calendar.MONTH counts from 0, so 1 is added for the picker; a March date gives
				// month 2, passed as 3.
				mWPDateBirth.setCurrentDate(yearBirth, monthBirth + 1, dayOfMonthBirth);
			}

			break;
		case 3:
			// 身高
			mRyBraceletSet.setBackgroundColor(getResources().getColor(R.color.wtsd_set_height));
			mTVTitle.setText("" + getString(R.string.aty_braceletset_height));
			mRySex.setVisibility(View.GONE);
			mWPDateBirth.setVisibility(View.GONE);
			mWPHeight.setVisibility(View.VISIBLE);
			mWPWeight.setVisibility(View.GONE);
			mWPSportsTargets.setVisibility(View.GONE);
			mWPSleepTarget.setVisibility(View.GONE);
			if (isSingle) {
				BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();
				int height = user.getHeight_cm();
				// Preloads the stored height; for example 175 cm gives index 45 on the 130 to 230
				// cm wheel.
				mWPHeight.setItemIndex(getHeightIndex(height));
			}
			break;
		case 4:
			// 体重
			mRyBraceletSet.setBackgroundColor(getResources().getColor(R.color.wtsd_set_weight));
			mTVTitle.setText("" + getString(R.string.aty_braceletset_weight));
			mRySex.setVisibility(View.GONE);
			mWPDateBirth.setVisibility(View.GONE);
			mWPHeight.setVisibility(View.GONE);
			mWPWeight.setVisibility(View.VISIBLE);
			mWPSportsTargets.setVisibility(View.GONE);
			mWPSleepTarget.setVisibility(View.GONE);
			if (isSingle) {
				BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();
				int Weight = user.getWeight_kg();
				mWPWeight.setItemIndex(getWeightIndex(Weight));
			}
			break;
		case 5:
			// 运动目标
			mRyBraceletSet.setBackgroundColor(getResources().getColor(R.color.wtsd_set_sports_targets));
			mTVTitle.setText("" + getString(R.string.aty_braceletset_sports_targets));
			mRySex.setVisibility(View.GONE);
			mWPDateBirth.setVisibility(View.GONE);
			mWPHeight.setVisibility(View.GONE);
			mWPWeight.setVisibility(View.GONE);
			mWPSportsTargets.setVisibility(View.VISIBLE);
			mWPSleepTarget.setVisibility(View.GONE);
			if (isSingle) {
				BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();
				int SportsTargets = user.getSprotAim();
				mWPSportsTargets.setItemIndex(getSportsTargetsIndex(SportsTargets));
			}
			break;
		case 6:
			// 睡眠目标
			mRyBraceletSet.setBackgroundColor(getResources().getColor(R.color.wtsd_set_sleep_target));
			mTVTitle.setText("" + getString(R.string.aty_braceletset_sleep_target));
			mRySex.setVisibility(View.GONE);
			mWPDateBirth.setVisibility(View.GONE);
			mWPHeight.setVisibility(View.GONE);
			mWPWeight.setVisibility(View.GONE);
			mWPSportsTargets.setVisibility(View.GONE);
			mWPSleepTarget.setVisibility(View.VISIBLE);
			// The sleep wheel is not moved to a stored value in single mode, so it shows the
			// position set in initSleepTarget.
			break;
		default:
			break;
		}
	}

	/*
	 * initialize the view and data
	 */

	private void initSex() {
		mIVSexMale = (ImageView) findViewById(R.id.iv_aty_braceletset_sex_male);
		mIVSexFemale = (ImageView) findViewById(R.id.iv_aty_braceletset_sex_female);
		mIVSexMale.setOnClickListener(this);
		mIVSexFemale.setOnClickListener(this);

		// Male starts selected to match the default mSex of 1 set in init.
		mIVSexMale.setSelected(true);
		mIVSexFemale.setSelected(false);
	}

	private void initDateBirth() {
		mWPDateBirth = (WheelDatePicker) findViewById(R.id.wp_aty_braceletset_wheel_date_of_birth);
		mWPDateBirth.setTextColor(getResources().getColor(R.color.white));
		mWPDateBirth.setTextSize(getResources().getDimensionPixelSize(R.dimen.TextSizeLarge));
		mWPDateBirth.setItemSpace(getResources().getDimensionPixelOffset(R.dimen.ItemSpaceLarge));
		mWPDateBirth.setOnWheelChangeListener(new WheelPicker.SimpleWheelChangeListener() {

			@Override
			public void onWheelScrollStateChanged(int state) {
				L.v("state:" + state);
			}

			@Override
			public void onWheelSelected(int index, String data) {
				// The picker's string is stored as-is; until the wheel reports a selection,
				// mDateBirth keeps the value set in init.
				mDateBirth = data;
				L.v("index:" + index + "---data:" + data + "---mDateBirth:" + mDateBirth);
			}

		});

	}

	private void initHeight() {
		mWPHeight = (WheelPicker) findViewById(R.id.wp_aty_braceletset_wheel_picker_height);
		List<String> mLHeight = getHeightRange();

		mWPHeight.setData(mLHeight);
		mWPHeight.setTextSize(getResources().getDimensionPixelSize(R.dimen.TextSizeLarge));
		mWPHeight.setItemSpace(getResources().getDimensionPixelOffset(R.dimen.ItemSpaceLarge));
		// Seven rows are visible at once; the same count is used for every list wheel.
		mWPHeight.setItemCount(7);
		mWPHeight.setItemIndex(getHeightIndex(mHeight));
		mWPHeight.setOnWheelChangeListener(new WheelPicker.SimpleWheelChangeListener() {

			@Override
			public void onWheelScrollStateChanged(int state) {
				L.v("state:" + state);
			}

			@Override
			public void onWheelSelected(int index, String data) {
				// Entries look like "175cm", so removing the suffix leaves a parseable integer.
				mHeight = Integer.parseInt(data.replace("cm", ""));
				L.v("index:" + index + "---data:" + data + "---'mHeight:" + mHeight);
			}

		});
	}

	/**
	 * Builds 101 labels from "130cm" to "230cm", one per centimetre, so list index equals height
	 * minus 130.
	 */
	private List<String> getHeightRange() {
		List<String> Height = new ArrayList<String>();

		int minHeight = 130;
		int range = 101;
		for (int i = 0; i < range; i++) {
			String height = new StringBuilder(String.valueOf(minHeight + i)).append("cm").toString();
			Height.add(height);
		}
		return Height;
	}

	/**
	 * Maps a height to its wheel index; for example 180 gives 50. Out-of-range values give 40, the
	 * 170 cm entry, which is also the default height.
	 */
	private int getHeightIndex(int height) {
		int back;
		if (height <= 230 && height >= 130) {
			back = height - 130;
		} else {
			back = 40;
		}
		return back;
	}

	private void init() {
		mRyBraceletSet = (RelativeLayout) findViewById(R.id.ry_aty_braceletset);
		mRySex = (LinearLayout) findViewById(R.id.ry_aty_braceletset_wheel_picker_sex);
		mLyEnsure = (LinearLayout) findViewById(R.id.ly_aty_braceletset_ensure);
		mLySelect = (LinearLayout) findViewById(R.id.ly_aty_braceletset_select);
		mBtnPrevious = (Button) findViewById(R.id.btn_aty_braceletset_previous);
		mBtnPrevious.setOnClickListener(this);
		mBtnPrevious.setVisibility(View.GONE);
		mBtnNext = (Button) findViewById(R.id.btn_aty_braceletset_next);
		mBtnNext.setOnClickListener(this);

		mTVTitle = (TextView) findViewById(R.id.tv_aty_braceletset_des);
		mTVTitle.setText("" + getString(R.string.aty_braceletset_sex));

		mBtnEnsure = (Button) findViewById(R.id.btn_aty_braceletset_ensure);
		mBtnEnsure.setOnClickListener(this);

		// Defaults used by the wizard when the user never moves a wheel; each one lies inside its
		// wheel's range.
		mSex = 1;
		mHeight = 170;
		mWeight = 60;
		mDateBirth = "";

		mSleepTarget = 8;
		mSportsTargets = 5000;

		isSingle = false;
	}

	private void initSleepTarget() {
		mWPSleepTarget = (WheelPicker) findViewById(R.id.wp_aty_braceletset_wheel_picker_sleep_target);
		List<String> mLSleepTarget = getSleepTargetRange();
		mWPSleepTarget.setData(mLSleepTarget);
		mWPSleepTarget.setTextSize(getResources().getDimensionPixelSize(R.dimen.TextSizeLarge));
		mWPSleepTarget.setItemSpace(getResources().getDimensionPixelOffset(R.dimen.ItemSpaceLarge));
		mWPSleepTarget.setItemCount(7);
		mWPSleepTarget.setItemIndex(getSleepTargetIndex(mSleepTarget));
		mWPSleepTarget.setOnWheelChangeListener(new WheelPicker.SimpleWheelChangeListener() {

			@Override
			public void onWheelScrollStateChanged(int state) {
				L.v("state:" + state);
			}

			@Override
			public void onWheelSelected(int index, String data) {
				mSleepTarget = Integer.parseInt(data.replace("小时", ""));
				L.v("index:" + index + "---data:" + data + "---mSleepTarget:" + mSleepTarget);
			}

		});
	}

	/**
	 * Builds seven labels, 4 to 10 hours, with index equal to hours minus 4.
	 */
	private List<String> getSleepTargetRange() {
		List<String> mLSleepTarget = new ArrayList<String>();

		int minSleepTarget = 4;
		int range = 7;
		for (int i = 0; i < range; i++) {
			String sleepTarget = new StringBuilder(String.valueOf(minSleepTarget + i)).append("小时").toString();
			mLSleepTarget.add(sleepTarget);
		}
		return mLSleepTarget;
	}

	/**
	 * For example 7 hours gives index 3; out-of-range values give 4, the 8-hour entry that matches
	 * the default.
	 */
	private int getSleepTargetIndex(int sleeptarget) {
		int back;
		if (sleeptarget <= 10 && sleeptarget >= 4) {
			back = sleeptarget - 4;
		} else {
			back = 4;
		}
		return back;
	}

	private void initWeight() {
		mWPWeight = (WheelPicker) findViewById(R.id.wp_aty_braceletset_wheel_picker_weight);
		List<String> mLWeight = getWeightRange();
		mWPWeight.setData(mLWeight);
		mWPWeight.setTextSize(getResources().getDimensionPixelSize(R.dimen.TextSizeLarge));
		mWPWeight.setItemSpace(getResources().getDimensionPixelOffset(R.dimen.ItemSpaceLarge));
		mWPWeight.setItemCount(7);
		mWPWeight.setItemIndex(getWeightIndex(mWeight));
		mWPWeight.setOnWheelChangeListener(new WheelPicker.SimpleWheelChangeListener() {

			@Override
			public void onWheelScrollStateChanged(int state) {
				L.v("state:" + state);
			}

			@Override
			public void onWheelSelected(int index, String data) {
				// Entries look like "72kg", so removing the suffix gives the integer weight.
				mWeight = Integer.parseInt(data.replace("kg", ""));
				L.v("index:" + index + "---data:" + data + "---mWeight:" + mWeight);
			}

		});
	}

	/**
	 * Builds 121 labels from "30kg" to "150kg", one per kilogram, so index equals weight minus 30.
	 */
	private List<String> getWeightRange() {
		List<String> Weight = new ArrayList<String>();

		int minWeight = 30;
		int range = 121;
		for (int i = 0; i < range; i++) {
			String weight = new StringBuilder(String.valueOf(minWeight + i)).append("kg").toString();
			Weight.add(weight);
		}
		return Weight;
	}

	/**
	 * For example 72 kg gives index 42; out-of-range values give 30, the 60 kg entry that matches
	 * the default.
	 */
	private int getWeightIndex(int weight) {
		int back;
		if (weight <= 150 && weight >= 30) {
			back = weight - 30;
		} else {
			back = 30;
		}
		return back;
	}

	private void initSportsTargets() {
		mWPSportsTargets = (WheelPicker) findViewById(R.id.wp_aty_braceletset_wheel_picker_sports_targets);
		List<String> mLSportsTargets = SportsTargetsRange();
		mWPSportsTargets.setData(mLSportsTargets);
		mWPSportsTargets.setTextSize(getResources().getDimensionPixelSize(R.dimen.TextSizeLarge));
		mWPSportsTargets.setItemSpace(getResources().getDimensionPixelOffset(R.dimen.ItemSpaceLarge));
		mWPSportsTargets.setItemCount(7);
		mWPSportsTargets.setItemIndex(getSportsTargetsIndex(mSportsTargets));
		mWPSportsTargets.setOnWheelChangeListener(new WheelPicker.SimpleWheelChangeListener() {

			@Override
			public void onWheelScrollStateChanged(int state) {
				L.v("state:" + state);
			}

			@Override
			public void onWheelSelected(int index, String data) {
				// Entries look like "8000步", so removing the step character gives the integer
				// goal.
				mSportsTargets = Integer.parseInt(data.replace("步", ""));
				L.v("index:" + index + "---data:" + data + "---mSportsTargets:" + mSportsTargets);
			}

		});
	}

	/**
	 * Builds 20 labels from 1000 to 20000 steps in steps of 1000; entry i holds (i + 1) * 1000.
	 */
	private List<String> SportsTargetsRange() {
		List<String> mLSportsTargets = new ArrayList<String>();

		int minSportsTargets = 1;
		int range = 20;
		for (int i = 0; i < range; i++) {
			String sportsTargets = new StringBuilder(String.valueOf((minSportsTargets + i) * 1000)).append("步")
					.toString();
			mLSportsTargets.add(sportsTargets);
		}
		return mLSportsTargets;
	}

	/**
	 * Integer division rounds inside the range down to a thousand: 5500 steps gives 5 - 1 = 4, the
	 * 5000 entry. Out-of-range values also give 4, matching the default of 5000.
	 */
	private int getSportsTargetsIndex(int steps) {
		int back;
		if (steps <= 20000 && steps >= 1000) {
			back = steps / 1000 - 1;
		} else {
			back = 5 - 1;
		}
		return back;
	}

	@Override
	public void onEventMainThread(EventBusEntity event) {
		Bundle bundle = event.getArgs();
		int aty_main = bundle.getInt("event");
		L.v("-->onEventMainThread()+event:" + aty_main);
		// Only event 18 with the user-info type is handled; it is the band's reply to the event 17
		// request posted above.
		if (aty_main == 18) {
			if (bundle.getInt("Type") == WtsdConstants.BraceletSet_onUpdateUserInfo) {
				dissmissProgressDialog();
				// On success the first-open flag is set and the screen closes; on failure the
				// dialog closes and a toast is shown while the screen stays open for another try.
				if (bundle.getBoolean("isSucceed")) {
					L.v("成功更新onUpdateUserInf数据");
					SaveGetApi.getInstance().setFirstOpen(true);
					finish();
				}else{
					UIHelper.ToastMessage(getApplicationContext(), "个人信息更新失败，请重新设置");
				}
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//屏蔽手机后退键
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && !isSingle) {
	        return true;
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }
	}
}
