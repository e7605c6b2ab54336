/*
 * Lists today's locally stored band sport records. initView sets the title bar and list; initData
 * then queries DbService for today's window and shows the result through
 * stepDetailsListviewAdapter.
 */
package net.synevan.activity.sports;

import android.widget.ListView;

import java.util.Calendar;
import java.util.List;

import net.synevan.R;
import net.synevan.adapter.stepDetailsListviewAdapter;
import net.synevan.base.BaseFragmentActivity;
import net.synevan.greendao.DbService;
import net.synevan.greendao.SportData;

/**
 * 今日步数详情：当天手环的运动记录，新的在前
 */
public class Aty_StepDetail extends BaseFragmentActivity {

	private ListView mLVStepDetail;

	@Override
	public void initView() {
		setView(R.layout.aty_stepdetail);
		setActionBarShow(true, true, true, false, false);
		setTitleBar(R.drawable.actionbar_navigation_back_2x, R.string.common_back, R.string.aty_stepdetail, 0, 0);
		setIsMain(false);
		mLVStepDetail = (ListView) findViewById(R.id.lv_aty_stepdetail);
		// Shown in place of the list when the day has no records.
		mLVStepDetail.setEmptyView(findViewById(R.id.error_layout));
	}

	@Override
	public void initData() {
		// 今天 00:00:00 到 23:59:59
		Calendar start = Calendar.getInstance();
		// Hour, minute and second are set on today's date, so start is midnight of the current
		// day.
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		Calendar end = Calendar.getInstance();
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		// The sort order and the bound handling belong to DbService.
		List<SportData> list = DbService.getInstance(this).getSportDataByAllTodaydDesc(start.getTime(), end.getTime());
		mLVStepDetail.setAdapter(new stepDetailsListviewAdapter(this, list));
	}

	@Override
	public void initListener() {

	}
}
