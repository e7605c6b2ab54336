/*
 * Declares one no-argument callback method, onClickListener, that implementers must supply.
 */
package net.synevan.widget.listview;

public interface MyCallBack {
	void onClickListener();
}
