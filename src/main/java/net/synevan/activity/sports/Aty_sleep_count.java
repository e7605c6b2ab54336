/*
 * Shows the backend's sleep records for the last seven days. initData opens a progress dialog and
 * starts a GET with the stored user id and this device's id. The reply reaches the handler on the
 * main thread, which closes the dialog. On what 1 the JSON goes to showWeek; on what 0 a "no data"
 * toast is shown. showWeek groups records by date, draws light and deep bars per day, and fills
 * the average texts.
 */
package net.synevan.activity.sports;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.synevan.R;
import net.synevan.base.BaseNoActionbarActivity;
import net.synevan.callback.ActionBarCallBack;
import net.synevan.constants.ContextUrl;
import net.synevan.entity.APPSleepEntity;
import net.synevan.httpUtils.OkHttpUtil;
import net.synevan.utils.BandTimeUtil;
import net.synevan.utils.apptool.SPUtils;
import net.synevan.utils.apptool.StrUtil;
import net.synevan.utils.apptool.ToastTool;
import net.synevan.widget.ActionBar;
import net.synevan.widget.MultiBarChartView;

/**
 * 睡眠统计：最近 7 天（含今天）服务器上的睡眠记录，浅睡和深睡两组柱（小时），
 * 平均每晚的睡眠、浅睡、深睡时间，平均入睡和起床时间。平均值按有记录的晚上计。
 */
public class Aty_sleep_count extends BaseNoActionbarActivity {

	/**
	 * Indexed by StrUtil.getDay(d) - 1, so getDay must return 1 to 7, with 1 mapping to the first
	 * character.
	 */
	private static final String WEEK = "一二三四五六日";

	private MultiBarChartView chart;
	private ActionBar bar;
	private TextView mTVGotoSleepPoint;//平均入睡时间
	private TextView mTVUpPoint;//平均起床时间
	private TextView mTVDailyAlert;//睡眠状况
	private TextView mTVAverageDailySleep;//平均每晚睡眠
	private TextView mTVLightSleepTime;//平均浅睡
	private TextView mTVDeepSleepTime;//平均深睡

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dissmissProgressDialog();
			switch (msg.what) {
			case 1:
				// msg.obj must be the JSON array text of the records.
				List<APPSleepEntity> datas = JSON.parseObject((String) msg.obj, new TypeReference<List<APPSleepEntity>>() {});
				showWeek(datas);
				break;
			case 0://没有数据
				ToastTool.showShortToast(Aty_sleep_count.this, "没有数据");
				break;
			}
		}
	};

	@Override
	public void initView() {
		setView(R.layout.aty_sleep_count);
		chart = (MultiBarChartView) findViewById(R.id.chart);
		bar = (ActionBar) findViewById(R.id.bar);
		mTVGotoSleepPoint = (TextView) findViewById(R.id.tv_aty_sleep_count_gotosleeppoint);
		mTVUpPoint = (TextView) findViewById(R.id.tv_aty_sleep_count_uppoint);
		mTVDailyAlert = (TextView) findViewById(R.id.tv_aty_sleep_count_daily_alert);
		mTVAverageDailySleep = (TextView) findViewById(R.id.tv_aty_sleep_count_average_dailysleep);
		mTVLightSleepTime = (TextView) findViewById(R.id.tv_aty_sleep_count_lightsleeptime);
		mTVDeepSleepTime = (TextView) findViewById(R.id.tv_aty_sleep_count_deepsleeptime);
	}

	@Override
	public void initData() {
		showProgressDialog("正在加载数据中", true);
		// An empty user id is sent when none is stored. The trailing 1 and 0 are the message codes
		// handled above.
		OkHttpUtil.OKdoGetgetData(this, ContextUrl.SleepTop7ById
				+ "?userid=" + SPUtils.get(this, "userId", "")
				+ "&devicedid=" + StrUtil.getDeviceId(this), handler, 1, 0);
	}

	private void showWeek(List<APPSleepEntity> datas) {
		List<String> labels = new ArrayList<String>();
		List<Double> light = new ArrayList<Double>();
		List<Double> deep = new ArrayList<Double>();
		List<String> stimes = new ArrayList<String>();
		List<String> etimes = new ArrayList<String>();
		int tLight = 0, tDeep = 0, maxMinutes = 0;
		// 从 6 天前到今天，柱和标签一一对应
		for (int i = -6; i <= 0; i++) {
			Date d = StrUtil.getNextDay(new Date(), i);
			String day = BandTimeUtil.DateyyyymmddtoString(d);
			labels.add("" + WEEK.charAt(StrUtil.getDay(d) - 1));
			int l = 0, dp = 0;
			for (APPSleepEntity e : datas) {
				// Matches by comparing the formatted date with ttime, so both must use the same
				// format. Several records on one day are summed, and records outside the seven
				// days are ignored.
				if (day.equals(e.getTtime())) {
					l += e.getLatent_sleep();
					dp += e.getDeep_sleep();
					// One start and end pair per matching record, so "nights" below counts
					// records, not days.
					stimes.add(e.getStime());
					etimes.add(e.getEtime());
				}
			}
			// Minutes become hours for the bars, so 90 becomes 1.5.
			light.add(l / 60.0);
			deep.add(dp / 60.0);
			tLight += l;
			tDeep += dp;
			maxMinutes = Math.max(maxMinutes, Math.max(l, dp));
		}
		// 数据轴以 4 小时为一格，至少 8 小时
		int maxTime = Math.max(8, (maxMinutes + 4 * 60 - 1) / (4 * 60) * 4);
		chart.refreshChart(labels, light, deep, maxTime);
		chart.chartRender();
		chart.chartRender2();
		chart.invalidate();

		int nights = stimes.size();
		// The empty chart has already been drawn at this point; only the texts are skipped.
		if (nights == 0) {
			ToastTool.showShortToast(this, "没有数据");
			return;
		}
		// Integer division truncates, so 901 minutes over 2 records gives 450.
		int average = (tLight + tDeep) / nights;
		mTVAverageDailySleep.setText(minutesText(average));
		mTVLightSleepTime.setText(minutesText(tLight / nights));
		mTVDeepSleepTime.setText(minutesText(tDeep / nights));
		// 8 hours, that is 480 minutes, or more counts as good; above 0 counts as short; 0 means
		// no sleep.
		mTVDailyAlert.setText(average >= 8 * 60 ? "良好睡眠" : average > 0 ? "睡眠不足" : "无睡眠");
		mTVGotoSleepPoint.setText(clockText(BandTimeUtil.averageGoToSleepPoint(stimes, etimes)));
		mTVUpPoint.setText(clockText(BandTimeUtil.averageUPoint(etimes)));
	}

	/** 同 fm_Sleep：60 分钟以内只写分钟 */
	private String minutesText(int m) {
		// A value of exactly 60 still reads "60分钟", while 125 reads "2小时5分钟".
		return m <= 60 ? m + "分钟" : m / 60 + "小时" + m % 60 + "分钟";
	}

	/** 距 0 点的分钟数 → HH:mm */
	private String clockText(long m) {
		// For example, 1395 prints "23:15".
		return String.format("%02d:%02d", m / 60, m % 60);
	}

	@Override
	public void initListener() {
		// The left item closes the screen; the right one does nothing.
		bar.setLeftClickListener(new ActionBarCallBack() {

			@Override
			public void onRightClick() {

			}

			@Override
			public void onLeftClick() {
				finish();
			}
		});
	}
}
