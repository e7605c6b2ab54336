package net.synevan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of SportAndSleepFragment. The list is the caller's: after adding or removing a page it
 * calls notifyDataSetChanged, and pages no longer in the list are dropped.
 */
public class SportAndSleepFragmentAdpater extends FragmentPagerAdapter {
	private List<Fragment> fragmentList;

	public SportAndSleepFragmentAdpater(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		int i = fragmentList.indexOf(object);
		return i < 0 ? POSITION_NONE : i;
	}
}
