package net.synevan.widget.weixindialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import net.synevan.R;

/**
 * The app's own dialogs: a question with 确定/取消 (showSelectDialog), a notice with one 确定
 * button, with or without a title (showRadioDialog, showTitleRadioDialog), and a titled list to
 * pick from (showListDialog). A button closes the dialog and then calls the listener; Back closes
 * it as 取消 does.
 */
public class Dialog {

	public interface DialogClickListener {
		void confirm();

		void cancel();
	}

	public interface DialogItemClickListener {
		void confirm(String result);
	}

	private static android.app.Dialog create(Context context, int layoutId, final DialogClickListener listener) {
		android.app.Dialog dialog = new android.app.Dialog(context, R.style.DialogStyle);
		dialog.setContentView(layoutId);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (listener != null) {
					listener.cancel();
				}
			}
		});
		return dialog;
	}

	private static void onClick(final android.app.Dialog dialog, int viewId, final DialogClickListener listener,
			final boolean confirm) {
		dialog.findViewById(viewId).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (confirm) {
					listener.confirm();
				} else {
					listener.cancel();
				}
			}
		});
	}

	public static void showSelectDialog(Context context, String msg, DialogClickListener listener) {
		android.app.Dialog dialog = create(context, R.layout.view_common_alertdialog, listener);
		((TextView) dialog.findViewById(R.id.dialog_msg)).setText(msg);
		onClick(dialog, R.id.dialog_ok, listener, true);
		onClick(dialog, R.id.dialog_cancel, listener, false);
		dialog.show();
	}

	public static void showRadioDialog(Context context, String msg, DialogClickListener listener) {
		showTitleRadioDialog(context, null, msg, listener);
	}

	/**
	 * A null title shows the message alone.
	 */
	public static void showTitleRadioDialog(Context context, String title, String msg, DialogClickListener listener) {
		android.app.Dialog dialog = create(context, R.layout.dialog_radio, listener);
		if (title != null) {
			TextView titleView = (TextView) dialog.findViewById(R.id.title);
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
		((TextView) dialog.findViewById(R.id.toast)).setText(msg);
		onClick(dialog, R.id.confirm, listener, true);
		dialog.show();
	}

	/**
	 * One row an item; a tap on a row closes the dialog and hands the row's text to the
	 * listener. 取消 only closes it.
	 */
	public static void showListDialog(Context context, String title, String[] items,
			final DialogItemClickListener listener) {
		final android.app.Dialog dialog = create(context, R.layout.view_common_alertdialog, null);
		TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title);
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.dialog_msg).setVisibility(View.GONE);
		dialog.findViewById(R.id.dialog_ok).setVisibility(View.GONE);
		ViewGroup content = (ViewGroup) dialog.findViewById(R.id.rl_dialog_content);
		content.setVisibility(View.VISIBLE);
		float density = context.getResources().getDisplayMetrics().density;
		for (final String item : items) {
			TextView row = new TextView(context);
			row.setText(item);
			row.setTextSize(16);
			row.setTextColor(0xFF333333);
			row.setGravity(android.view.Gravity.CENTER);
			row.setMinHeight((int) (48 * density));
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					listener.confirm(item);
				}
			});
			content.addView(row);
		}
		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
