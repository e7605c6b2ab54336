/*
 * Lists the sleep-state records stored locally from yesterday noon to the end of today. initView
 * builds the title bar and list. initData, which the base onCreate runs after it, queries
 * DbService for the window and hands the list to the adapter.
 */
package net.synevan.activity.sports;

import android.widget.ListView;

import java.util.Calendar;
import java.util.List;

import net.synevan.R;
import net.synevan.adapter.sleepDetailsListviewAdapter;
import net.synevan.base.BaseFragmentActivity;
import net.synevan.greendao.DbService;
import net.synevan.greendao.SleepData;

/**
 * 今日睡眠详情：昨晚到今天的睡眠状态记录（深睡、浅睡、入睡、起床、起夜），新的在前
 */
public class Aty_SleepDetail extends BaseFragmentActivity {

	private ListView mLVSleepDetail;

	@Override
	public void initView() {
		setView(R.layout.aty_sleepdetail);
		setActionBarShow(true, true, true, false, false);
		setTitleBar(R.drawable.actionbar_navigation_back_2x, R.string.common_back, R.string.aty_sleepdetail, 0, 0);
		setIsMain(false);
		mLVSleepDetail = (ListView) findViewById(R.id.lv_aty_sleepdetail);
		// Shown in place of the list whenever the adapter has no rows.
		mLVSleepDetail.setEmptyView(findViewById(R.id.error_layout));
	}

	@Override
	public void initData() {
		// 一夜跨过零点：从昨天 12:00 到今天 23:59:59
		Calendar start = Calendar.getInstance();
		// Calendar.add rolls the month and year as needed, so on 1 March the start is noon of the
		// last day of February.
		start.add(Calendar.DAY_OF_MONTH, -1);
		start.set(Calendar.HOUR_OF_DAY, 12);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		Calendar end = Calendar.getInstance();
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		// Whether the bounds are inclusive, and the sort order, come from DbService.
		List<SleepData> list = DbService.getInstance(this).getSleepDataByAllTodaydDesc(start.getTime(), end.getTime());
		mLVSleepDetail.setAdapter(new sleepDetailsListviewAdapter(this, list));
	}

	@Override
	public void initListener() {

	}
}
