/*
 * Displays the band wallet: balance, card number and a pull-to-refresh list of transaction
 * records. A pull refresh, when the band is connected, posts event 25 on the EventBus; otherwise a
 * delayed handler message stops the refresh and asks the user to connect. Results arrive as event
 * 24 in onEventMainThread, which shows the balance and card number (falling back to cached
 * values), rebuilds the shared record list, replaces the stored records in the database, and
 * signals the handler to refresh the list. On resume the list is reloaded from the database, and
 * all UI updates funnel through mHandler's message codes 1 to 4.
 */
package net.synevan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.synevan.R;
import net.synevan.base.BaseFragment;
import net.synevan.entity.EventBusEntity;
import net.synevan.greendao.DbService;
import net.synevan.greendao.TransactionRecords;
import net.synevan.utils.L;
import net.synevan.utils.SaveGetApi;
import net.synevan.utils.UIHelper;
import net.synevan.widget.listview.CommonAdapter;
import net.synevan.widget.listview.PullListView;
import net.synevan.widget.listview.ViewHolder;

public class fm_Ewallet_Band extends BaseFragment implements
		PullListView.OnPullListViewListener {
	private static final String TAG = fm_Ewallet_Band.class
			.getSimpleName();
	private View rootView;
	private TextView mTVBandBalance, mTVBandCardNumber;
	private PullListView mListview;
	private CommonAdapter<TransactionRecords> adapter;
	/**
	 * The adapter holds this same list, so it is mutated in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<TransactionRecords> accountList = new ArrayList<TransactionRecords>();
	private DbService dbService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fm_ewallet_band, container,
					false);
			initView(rootView);
			initData();
		}
		return rootView;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		
		// Obtained before the list set-up since both onEventMainThread and updateData use it for
		// loading and saving records.
		dbService = DbService.getInstance(getActivity());
		
		mListview = (PullListView) view.findViewById(R.id.lv_fm_ewallet_band);
		mTVBandBalance = (TextView) view
				.findViewById(R.id.tv_fm_ewallet_balance);
		mTVBandCardNumber = (TextView) view
				.findViewById(R.id.tv_fm_ewallet_bandcardnumber);
		adapter = new CommonAdapter<TransactionRecords>(getActivity(),
				accountList, R.layout.item_ewallet_balance) {

			@Override
			public void convert(ViewHolder helper, TransactionRecords item) {
				helper.setText(R.id.time, item.getTime());
				helper.setText(R.id.account, item.getMoney());
			}

		};

		mListview.setAdapter(adapter);
		mListview.setOnPullListViewListener(this);
		// Load-more is turned off; only pull-down refresh is offered, and onLoadMore is left
		// empty.
		mListview.setPullLoadEnable(false); // 拉刷新可以，所以用false
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	// 手环钱包接收消息处理
	public void onEventMainThread(EventBusEntity event) {
		L.v("-->onEventMainThread()");
		Bundle bundle = event.getArgs();
		// Only event 24 carries wallet data; any other code posted on the bus is ignored here.
		if (bundle.getInt("event") == 24) {
			L.v("处理数据");
			String balance = bundle.getString("balance");
			// A missing balance keeps the last cached value on screen, or the masked placeholder
			// if nothing was cached; a present one is shown and cached for later.
			if (balance == null) {// 数据库里没数据到的情况
				mTVBandBalance.setText(getCacheBalance());
			} else {
				mTVBandBalance.setText("" + balance);
				SaveGetApi.getInstance().setBalance(balance);// 保存到缓存
			}
			String bandCardNumber = bundle.getString("bandcardnumber");
			if (bandCardNumber == null) {// 数据库里没数据到的情况
				mTVBandCardNumber.setText("卡号:" + getCacheBandCardNumer());
			} else {
				mTVBandCardNumber.setText("卡号:" + bandCardNumber);
				SaveGetApi.getInstance().setBandCardNumber(bandCardNumber);// 保存到缓存
			}

			// time and money are parallel lists: entry i of each forms one record, so money must
			// have at least as many entries as time.
			ArrayList<String> time = bundle.getStringArrayList("time");
			ArrayList<String> money = bundle.getStringArrayList("money");
			// Cleared first so a repeated event replaces the list instead of appending duplicates.
			accountList.clear(); // 清缓存，防止多次更新
			ArrayList<TransactionRecords> TRTemp = new ArrayList<TransactionRecords>(); // 保存到队列到数据库
			if(time.size()>0){
				for (int i = 0; i < time.size(); i++) {
					TransactionRecords tran = new TransactionRecords();
					tran.setTime(time.get(i));
					tran.setMoney(money.get(i));
					L.v("time:" + time.get(i) + "---money"
							+ money.get(i));
					accountList.add(tran);
					TRTemp.add(tran);
				}
			}
			Message msg = new Message();
			msg.what = 1;
			// Code 1 refreshes the list and ends the pull-refresh spinner started by onRefresh.
			mHandler.sendMessage(msg);// 更新时间和余额
			
			//保存到数据库
			dbService.deleteAllTransactionRecords();
			dbService.saveTransactionRecordsLists(TRTemp);
		}
	}
	/**
	 * Codes: 1 ends a refresh after new data, 2 redraws balance, card number and list from cache
	 * after a database reload, 3 ends a refresh with a connect-the-band prompt, 4 only ends the
	 * refresh.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				L.v("");
				adapter.notifyDataSetChanged();
				mListview.stopRefresh();
				break;
			case 2:
				L.v("");
				mTVBandBalance.setText(getCacheBalance());
				mTVBandCardNumber.setText("卡号:" + getCacheBandCardNumer());
				adapter.notifyDataSetChanged();
				break;
			case 3:
				mListview.stopRefresh();
				UIHelper.ToastMessage(getActivity(), "请连接手环");
				break;
			case 4:
				mListview.stopRefresh();
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Returns the cached balance, or the masked string when none has been saved.
	 */
	private String getCacheBalance() {// 没数据的话返回**.**，有数据时则返回缓存
		String Cachebalance = SaveGetApi.getInstance().getBalance();
		if (Cachebalance == null) {
			Cachebalance = "**.**";
		}
		return Cachebalance;
	}

	/**
	 * Returns the cached card number, or a fixed placeholder when none has been saved.
	 */
	private String getCacheBandCardNumer() {// 没数据的话返回88888888，有数据时则返回缓存
		String CacheBandCardNumer = SaveGetApi.getInstance().getBandCardNumber();
		if (CacheBandCardNumer == null) {
			CacheBandCardNumer = "88888888";
		}
		return CacheBandCardNumer;
	}

	private void updateData() {
		List<TransactionRecords> transactionRecords = dbService.loadAllTransactionRecords();
		// An empty or null result leaves the current list and labels untouched, so a fresh install
		// shows the empty list.
		if (transactionRecords != null && transactionRecords.size() > 0) {
			accountList.clear();
			accountList.addAll(transactionRecords);
			L.v("读取余额："+transactionRecords.size());
			Message msg = new Message();
			msg.what = 2;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);

		// Reloads stored records each time the page becomes visible, before any new band data
		// arrives.
		updateData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		if (mHandler != null) {
			// Drops pending messages such as the delayed code 3, so they are not handled after the
			// view is torn down.
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onRefresh() {
		// 请求数据
		if (SaveGetApi.getInstance().isBleConnect()) {
			Bundle sendto_atymain = new Bundle();
			sendto_atymain.putInt("event", 25);
			// false marks the wallet screen as the source of this request.
			sendto_atymain.putBoolean("type", false);  // 消息来源：钱包界面
			EventBus.getDefault().post(new EventBusEntity(sendto_atymain));
		} else {
			SetMessageStopRefresh();
		}
	}

	private void SetMessageStopRefresh() {
		// 设置消息
		Message msg = new Message();
		msg.what = 3;
		// Delayed 500 ms before stopping the refresh and showing the connect prompt.
		mHandler.sendMessageDelayed(msg, 500);
	}

	@Override
	public void onLoadMore() {
	}
}
