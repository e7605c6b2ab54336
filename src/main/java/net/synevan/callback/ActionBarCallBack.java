package net.synevan.callback;

/**
 * Clicks of the title bar's left and right items.
 */
public interface ActionBarCallBack {

	public void onLeftClick();

	public void onRightClick();
}
