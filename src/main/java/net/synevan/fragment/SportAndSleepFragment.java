/*
 * Hosts a two-page pager with the sports page first and the sleep page second, plus two indicator
 * dots that follow the selected page. On every resume it checks whether a band is bound: if so the
 * sleep page is present, the dots shown and swiping enabled; otherwise the sleep page is removed,
 * the dots hidden and swiping locked. Selecting the sleep page while the band is connected and
 * today's sleep data is not yet fetched shows a progress dialog and posts event 38 on the
 * EventBus. The dialog is dismissed when event 40 arrives in onEventMainThread. The inflated root
 * view is cached, so the view set-up runs only once per fragment instance.
 */
package net.synevan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.synevan.R;
import net.synevan.adapter.SportAndSleepFragmentAdpater;
import net.synevan.base.BaseFragment;
import net.synevan.constants.WtsdConstants;
import net.synevan.entity.EventBusEntity;
import net.synevan.utils.BandTimeUtil;
import net.synevan.utils.L;
import net.synevan.utils.LoginUtil;
import net.synevan.utils.SaveGetApi;
import net.synevan.widget.MyViewPager;

public class SportAndSleepFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
	private static final String TAG = SportAndSleepFragment.class.getSimpleName();
	private View rootView;

	private MyViewPager viewpager;// 页卡内容
	private ArrayList<Fragment> fragmentList;

	private SportAndSleepFragmentAdpater adapter;
	private fm_Sleep sleep;
	private fm_Sports sports;

	private LinearLayout linearLayout;
	private ImageView[] points; // 轮播图下方圆点
	/**
	 * Index of the dot that is currently shown as selected (disabled); setCurDot compares against
	 * it to skip redundant updates.
	 */
	private int currentIndex; // 当前图片的索引号
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The root view is reused across view re-creations, so initView and its page list are
		// built only the first time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_sprot_sleep, container, false);
			initView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}



	@Override
	public void initView(View view) {
		// Runs before the pager set-up because onResume and onPageSelected use linearLayout and
		// points, which this call fills in.
		initPoint(view);
		viewpager = (MyViewPager) view.findViewById(R.id.viewpager);
		fragmentList = new ArrayList<Fragment>();
		sleep = new fm_Sleep();
		sports = new fm_Sports();
		// Insertion order fixes the page positions: sports at 0 and sleep at 1, matching the two
		// dots.
		fragmentList.add(sports);
		fragmentList.add(sleep);

		adapter = new SportAndSleepFragmentAdpater(
				getChildFragmentManager(), fragmentList);
		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(0);
		viewpager.setOnPageChangeListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		// Re-evaluated on every resume, so binding or unbinding a band elsewhere takes effect when
		// the user returns here.
		if(LoginUtil.isBand()){ // 是否有绑定手环
			
			linearLayout.setVisibility(View.VISIBLE);
			// The contains check keeps sleep from being added twice, which would give the pager
			// three pages.
			if(!fragmentList.contains(sleep)){
				fragmentList.add(sleep);
				adapter.notifyDataSetChanged();
			}
			viewpager.setNoScroll(false);
		}else{
			if(fragmentList.contains(sleep)){
				fragmentList.remove(sleep);
				adapter.notifyDataSetChanged();
			}
			linearLayout.setVisibility(View.GONE);
			viewpager.setNoScroll(true);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Because rootView is kept for reuse, it must be detached from its old container here, or
		// adding it to the next container would fail.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		L.v("position:"+position);
		// All three conditions must hold: the sleep page is selected, the band is connected, and
		// today's sleep data is not already recorded; otherwise no request is sent.
		if(WtsdConstants.SportAndSleepFragment_sleep == position&&SaveGetApi.getInstance()
				.isBleConnect() && !BandTimeUtil.isSleepToday(SaveGetApi.getInstance().getisFmSleepToday())
				){ //手环连接状态下的睡眠图表
				showProgressDialog("正在获取手环数据", true);
				Bundle sendto_atymain = new Bundle();
				// The request goes out on the EventBus; the matching reply with code 40 closes
				// this dialog in onEventMainThread.
				sendto_atymain.putInt("event", 38);
				EventBus.getDefault().post(new EventBusEntity(sendto_atymain));
		}		
		setCurDot(position);
	}


	/**
	 * 初始化点点
	 * @param view
	 */
	private void initPoint(View view) {
		linearLayout = (LinearLayout) view.findViewById(R.id.aty_guide_ll);

		// Exactly two dots are read from the layout, so the container must hold at least two
		// ImageView children in order.
		points = new ImageView[2];
		// 循环取得小点图片
		for (int i = 0; i < 2; i++) {
			points[i] = (ImageView) linearLayout.getChildAt(i);
			points[i].setEnabled(true); // 都设为灰色
			points[i].setOnClickListener(this);
			points[i].setTag(i); // 设置位置tag，方便取出与当前位置对应
			points[i].setVisibility(View.VISIBLE);
		}

		currentIndex = 0;
		points[currentIndex].setEnabled(false); // 设置为白色，即选中状态
		// This call returns at once because currentIndex is already 0; the selection is set by the
		// line above.
		setCurDot(0);
	}

	private void setCurDot(int positon) {

		// Ignores positions outside 0 to 1 and repeats of the current one; for example
		// currentIndex 0 and positon 1 marks dot 1 selected, dot 0 unselected, and stores 1.
		if (positon < 0 || positon > 1 || currentIndex == positon) {
			return;
		}
		points[positon].setEnabled(false);
		points[currentIndex].setEnabled(true);

		if (positon == 2) {
			AlphaAnimation animationAlpha = new AlphaAnimation(0, 1);
			// 设置动画持续的时间
			animationAlpha.setDuration(5);
		}
		currentIndex = positon;
	}
	
    /**
     * Receives EventBus posts; only code 40 is acted on, closing the progress dialog opened in
     * onPageSelected.
     */
    public void onEventMainThread(EventBusEntity event) {
		int msgType = event.getArgs().getInt("event");
		if(msgType == 40)
			dissmissProgressDialog();
    }

}
