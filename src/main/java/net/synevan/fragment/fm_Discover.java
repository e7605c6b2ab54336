/*
 * Shows a fixed list of discover entries and opens a screen when one is tapped. The root view is
 * inflated once and cached; on that first pass the list view is looked up, the data list and an
 * adapter that binds each entry's title, text and image are built, and the item click listener is
 * attached. Clicks are routed by each entry's tag field rather than by its list position, so new
 * entries can be inserted without changing the dispatch. Page start and end are reported to the
 * analytics agent on resume and pause.
 */
package net.synevan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.synevan.R;
import net.synevan.activity.discover.Aty_NearMachine;
import net.synevan.base.BaseFragment;
import net.synevan.utils.apptool.ActivityUtil;
import net.synevan.widget.listview.CommonAdapter;
import net.synevan.widget.listview.FlexiListView;
import net.synevan.widget.listview.ViewHolder;

public class fm_Discover extends BaseFragment implements AdapterView.OnItemClickListener {
	private static final String TAG = fm_Discover.class
			.getSimpleName();
	private View rootView;
	private CommonAdapter<DiscoverShowData> adapter;
	private List<DiscoverShowData> datas;
	private FlexiListView listview;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fm_discover, container, false);
			initView(rootView);
			// Order matters: initData sets the adapter on listview, which initView must have found
			// first, and initListener then hooks clicks on that same view.
			initData();
			initListener();
		}
		return rootView;
	}
	@Override
	public void initView(View view) {
		super.initView(view);
		listview = (FlexiListView)view.findViewById(R.id.list);
		
	}
	@Override
	public void initData() {
		super.initData();
		datas = new ArrayList<DiscoverShowData>();
		// Tag 2 is the value onItemClick matches to open the nearby machine screen.
		DiscoverShowData d2 = new DiscoverShowData(
				2, R.drawable.near_2x, "附近交通卡充值机", "马上寻找身边的自助充值机，快速充值");
		datas.add(d2);
		adapter = new CommonAdapter<DiscoverShowData>(getActivity(),datas,
				R.layout.item_discover) {
			@Override
			public void convert(ViewHolder helper, DiscoverShowData item) {
				helper.setText(R.id.d_title,item.title);
				helper.setText(R.id.d_context,item.context);
				helper.setImageResource(R.id.d_image,item.image);
			}
		};
		listview.setAdapter(adapter);
	}
	/**
	 * 监听器
	 */
	public void initListener() {
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dispatch reads the tag stored in the tapped entry; any tag without a case does nothing.
		switch (datas.get(position).tag) {
		case 2:
			ActivityUtil.jumpActivity(getActivity(), Aty_NearMachine.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
}
