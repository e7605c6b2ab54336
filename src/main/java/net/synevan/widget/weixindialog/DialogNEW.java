package net.synevan.widget.weixindialog;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import net.synevan.R;

/**
 * A yes/no question (是/否) that must be answered: Back and taps outside do not close it. Either
 * button closes it and then calls the listener, 是 as confirm and 否 as cancel.
 */
public class DialogNEW {

	public interface NewDialogClickListener {
		void confirm();

		void cancel();
	}

	public static void showSelectDialog(Context context, String msg, final NewDialogClickListener listener) {
		final android.app.Dialog dialog = new android.app.Dialog(context, R.style.DialogStyle);
		dialog.setContentView(R.layout.dialog_new);
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.toast)).setText(msg);
		dialog.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.confirm();
			}
		});
		dialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.cancel();
			}
		});
		dialog.show();
	}
}
