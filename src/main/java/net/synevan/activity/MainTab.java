package net.synevan.activity;

import net.synevan.R;

/**
 * The four tabs of aty_Main in the order of its radio buttons: 出行, 交通卡, 发现, 我的.
 */
public enum MainTab {

	SPORTS(R.string.tab_name_sports, R.drawable.tab_icon_sports),

	EWALLET(R.string.tab_name_ewallet, R.drawable.tab_icon_ewallet),

	FIND(R.string.str_find, R.drawable.tab_icon_find),

	ME(R.string.tab_name_me, R.drawable.tab_icon_me);

	private int resName;
	private int resIcon;

	private MainTab(int resName, int resIcon) {
		this.resName = resName;
		this.resIcon = resIcon;
	}

	public int getResName() {
		return resName;
	}

	public int getResIcon() {
		return resIcon;
	}
}
