package net.synevan.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import de.greenrobot.event.EventBus;

import net.synevan.entity.EventBusEntity;
import net.synevan.interfaces.BaseFragmentInterface;

/**
 * Base of the tab pages. Subclasses inflate their view and call initView/initData themselves.
 */
public abstract class BaseFragment extends Fragment implements BaseFragmentInterface,
		View.OnClickListener {

	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void initView(View view) {
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
	}

	/** Band and screen events; pages that listen override it. */
	public void onEventMainThread(EventBusEntity event) {
	}

	/** Shows a spinning dialog with msg; cancelable lets Back close it. */
	public void showProgressDialog(String msg, boolean cancelable) {
		if (getActivity() == null) {
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.show();
	}

	public void dissmissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		dissmissProgressDialog();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
