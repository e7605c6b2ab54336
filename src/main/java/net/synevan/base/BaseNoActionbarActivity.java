package net.synevan.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import de.greenrobot.event.EventBus;

import net.synevan.entity.EventBusEntity;
import net.synevan.interfaces.BaseViewInterface;

/**
 * Base of the screens that bring their own title bar (or none): setView sets the content view.
 * onCreate runs initView, initListener and initData, in that order.
 */
public abstract class BaseNoActionbarActivity extends FragmentActivity implements
		BaseViewInterface, View.OnClickListener {

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		initView();
		initListener();
		initData();
	}

	/** 设置布局 */
	public void setView(int layoutResID) {
		setContentView(layoutResID);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void onClick(View v) {
	}

	/** Band and screen events; screens that listen override it. */
	public void onEventMainThread(EventBusEntity event) {
	}

	/** Shows a spinning dialog with msg; cancelable lets Back close it. */
	public void showProgressDialog(String msg, boolean cancelable) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.setCancelable(cancelable);
		if (!isFinishing()) {
			mProgressDialog.show();
		}
	}

	public void dissmissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		dissmissProgressDialog();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
