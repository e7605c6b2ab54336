package net.synevan.widget.wheelpicker.widget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.synevan.widget.wheelpicker.view.WheelPicker;

/**
 * Three wheels side by side: year (1900 to this year), month and day; the day wheel holds only the
 * days of the chosen month. It opens on today. Each chosen date, picked by hand or set by
 * setCurrentDate, is reported to the listener as onWheelSelected(index, "yyyy-MM-dd"), where index
 * is the item's position in the wheel that chose it.
 */
public class WheelDatePicker extends LinearLayout {
	private static final int YEAR_START = 1900;

	private final WheelPicker mWPYear;
	private final WheelPicker mWPMonth;
	private final WheelPicker mWPDay;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mDays;
	private boolean mSetting;
	private WheelPicker.SimpleWheelChangeListener mListener;

	public WheelDatePicker(Context context) {
		this(context, null);
	}

	public WheelDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		Calendar today = Calendar.getInstance();
		mYear = today.get(Calendar.YEAR);
		mMonth = today.get(Calendar.MONTH) + 1;
		mDay = today.get(Calendar.DAY_OF_MONTH);

		mDays = daysOfMonth();
		mWPYear = addWheel(labels(YEAR_START, mYear, "年"), mYear - YEAR_START, Calendar.YEAR);
		mWPMonth = addWheel(labels(1, 12, "月"), mMonth - 1, Calendar.MONTH);
		mWPDay = addWheel(labels(1, mDays, "日"), mDay - 1, Calendar.DAY_OF_MONTH);
	}

	private WheelPicker addWheel(List<String> data, int index, final int field) {
		WheelPicker wheel = new WheelPicker(getContext());
		wheel.setData(data);
		wheel.setItemIndex(index);
		wheel.setOnWheelChangeListener(new WheelPicker.SimpleWheelChangeListener() {
			@Override
			public void onWheelScrollStateChanged(int state) {
				if (mListener != null) {
					mListener.onWheelScrollStateChanged(state);
				}
			}

			@Override
			public void onWheelSelected(int index, String data) {
				onSelected(field, index);
			}
		});
		addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	private void onSelected(int field, int index) {
		if (field == Calendar.YEAR) {
			mYear = YEAR_START + index;
		} else if (field == Calendar.MONTH) {
			mMonth = 1 + index;
		} else {
			mDay = 1 + index;
		}
		int days = daysOfMonth();
		if (days != mDays) {
			// A shorter month takes the day wheel back to its last day.
			mDays = days;
			mDay = Math.min(mDay, days);
			mWPDay.setData(labels(1, days, "日"));
		}
		if (!mSetting && mListener != null) {
			mListener.onWheelSelected(index, getDate());
		}
	}

	private static List<String> labels(int from, int to, String unit) {
		List<String> list = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			list.add(i + unit);
		}
		return list;
	}

	private int daysOfMonth() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(mYear, mMonth - 1, 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private String getDate() {
		return String.format(Locale.US, "%04d-%02d-%02d", mYear, mMonth, mDay);
	}

	/**
	 * Turns the wheels to the date; month is 1 to 12.
	 */
	public void setCurrentDate(int year, int month, int day) {
		mSetting = true;
		mWPYear.setItemIndex(year - YEAR_START);
		mWPMonth.setItemIndex(month - 1);
		mSetting = false;
		mWPDay.setItemIndex(day - 1);
	}

	public void setOnWheelChangeListener(WheelPicker.SimpleWheelChangeListener listener) {
		mListener = listener;
	}

	public void setTextColor(int color) {
		mWPYear.setTextColor(color);
		mWPMonth.setTextColor(color);
		mWPDay.setTextColor(color);
	}

	public void setTextSize(int size) {
		mWPYear.setTextSize(size);
		mWPMonth.setTextSize(size);
		mWPDay.setTextSize(size);
	}

	public void setItemSpace(int space) {
		mWPYear.setItemSpace(space);
		mWPMonth.setItemSpace(space);
		mWPDay.setItemSpace(space);
	}
}
