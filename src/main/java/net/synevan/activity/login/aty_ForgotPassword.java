/*
 * Verifies a phone number with an SMS code through the SMS SDK before a password reset. SDK
 * callbacks, incoming texts and countdown ticks are all routed through handler as messages 3, 4
 * and 5, so UI work happens on the thread that created it. A broadcast receiver pulls a code out
 * of incoming texts and fills it in. A TimerTask ticks once a second to drive the resend
 * countdown. When the submitted code is accepted, the phone number is saved as "username" and
 * aty_ForgotChangePassword opens. onDestroy releases what initView registered.
 */
package net.synevan.activity.login;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.synevan.R;
import net.synevan.base.BaseFragmentActivity;
import net.synevan.utils.apptool.ActivityUtil;
import net.synevan.utils.apptool.SPUtils;
import net.synevan.utils.apptool.StrUtil;
import net.synevan.utils.apptool.ToastTool;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class aty_ForgotPassword extends BaseFragmentActivity {

	private Button mBtnNext;
	private EditText ed_aty_forgotpassword_username;
	private TextView tv_aty_forgotpassword_getcode;
	private EditText ed_aty_forgotpassword_getcode;
	/**
	 * Written by the SMS receiver just before it posts message 4.
	 */
	private String strContent; // 短信中的验证码
	private BroadcastReceiver smsReceiver; // 动态注册接收短信的广播
	private EventHandler eh;
	private IntentFilter smsFilter;
	/**
	 * Matches 4 to 10 digits that have no digit directly before or after them. For "code 123456,
	 * valid 5 min" the match is "123456". A run of 12 digits yields no match.
	 */
	private String patternCoder = "(?<!\\d)\\d{4,10}(?!\\d)";
	/**
	 * Null whenever no countdown is running, so a new one is started only when none exists.
	 */
	private TimerTask task;
	/**
	 * One Timer for the whole activity; once onDestroy cancels it, it cannot schedule again.
	 */
	private final Timer timer = new Timer();
	/**
	 * Seconds left before the get-code button is re-enabled.
	 */
	private int timeUptoDwon = 60;
	/**
	 * The trimmed phone number taken when Next is pressed; saved to preferences once the SDK
	 * confirms the code.
	 */
	private String username;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// Runs for every message, including the countdown tick each second, so any dialog
			// closes at the next message.
			dissmissProgressDialog();
			switch (msg.what) {
			// Message 3 carries the SDK event in arg1, the result in arg2 and the payload in obj.
			case 3:// 短信SDK回调
				int event = msg.arg1;
				int result = msg.arg2;
				Object data = msg.obj;
				Log.e("event", "event=" + event);
				if (result == SMSSDK.RESULT_COMPLETE) {

					System.out.println("--------result" + event);
					// The code was accepted: the phone number is stored for the next screen, which
					// then opens.
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
						Toast.makeText(getApplicationContext(), "提交验证码成功",
								Toast.LENGTH_SHORT).show();
						SPUtils.put(aty_ForgotPassword.this,"username",username+"");
						ActivityUtil.jumpActivity(aty_ForgotPassword.this,
								 aty_ForgotChangePassword.class);
						finish();

					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						Toast.makeText(getApplicationContext(), "验证码已经发送",
								Toast.LENGTH_SHORT).show();

						// Resets the countdown on each code send, but schedules a task only when
						// none is running, so repeated sends never stack ticks; the first tick
						// comes after 1 s, then one every second.
						timeUptoDwon = 60;
						if (task == null) {
							task = new TimerTask() {
								@Override
								public void run() {
									Message message = new Message();
									message.what = 5;
									handler.sendMessage(message);
								}
							};
							timer.schedule(task, 1000, 1000);
						}
					}

				} else {
					// On failure the payload is read as a Throwable whose message is JSON. Its
					// "detail" text is shown if present. Otherwise, or if parsing fails, the
					// generic failure toast appears.
					try {
						((Throwable) data).printStackTrace();
						Throwable throwable = (Throwable) data;
						JSONObject object = new JSONObject(
								throwable.getMessage());
						String des = object.optString("detail");
						int status = object.optInt("status");
						if (!TextUtils.isEmpty(des)) {
							Toast.makeText(aty_ForgotPassword.this, des,
									Toast.LENGTH_SHORT).show();
							// Leaves handleMessage so the generic toast below is skipped.
							return;
						}
					} catch (Exception e) {
						SMSLog.getInstance().w(e);
					}
					Toast.makeText(aty_ForgotPassword.this, "验证失败",
							Toast.LENGTH_SHORT).show();

				}
				break;
			case 4:
				// Fills in the auto-read code and stops any running countdown.
				ed_aty_forgotpassword_getcode.setText(strContent);
				tv_aty_forgotpassword_getcode.setText("获取验证码");
				if (task != null) {
					task.cancel();
					task = null;
				}
				break;
			case 5:

				// Shows the value and then decrements it. Starting at 60, ticks 1 to 60 show 60
				// down to 1. Tick 61 shows 0, drops the value to -1 and at once resets the label,
				// re-enables the button and cancels the task.
				tv_aty_forgotpassword_getcode.setText("等待(" + timeUptoDwon
						+ ")S");
				timeUptoDwon--;
				tv_aty_forgotpassword_getcode.setEnabled(false);
				if (timeUptoDwon < 0) {
					tv_aty_forgotpassword_getcode.setText("获取验证码");
					tv_aty_forgotpassword_getcode.setEnabled(true);
					task.cancel();
					task = null;
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initView() {
		setView(R.layout.aty_forgotpassword);
		setActionBarShow(true, true, true, false, false);
		setTitleBar(R.drawable.actionbar_navigation_back_2x,
				R.string.common_back, R.string.aty_forgotpassword1, 0, 0);
		setIsMain(false);
		mBtnNext = (Button) findViewById(R.id.btn_aty_forgotpassword_next);
		mBtnNext.setOnClickListener(this);
		ed_aty_forgotpassword_username = (EditText) findViewById(R.id.ed_aty_forgotpassword_username);
		ed_aty_forgotpassword_getcode = (EditText) findViewById(R.id.ed_aty_forgotpassword_getcode);
		tv_aty_forgotpassword_getcode = (TextView) findViewById(R.id.tv_aty_forgotpassword_getcode);
		tv_aty_forgotpassword_getcode.setOnClickListener(this);

		// Forwards every SDK event to handler as message 3 instead of touching views here.
		eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.what = 3;
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		// Registered here and unregistered in onDestroy, so the pair spans the activity's life.
		SMSSDK.registerEventHandler(eh);
		regisiterBroadcastReceiver();

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_aty_forgotpassword_getcode:
			if (!TextUtils.isEmpty(ed_aty_forgotpassword_username.getText()
					.toString().trim())) {
				SMSSDK.getVerificationCode("86",
						ed_aty_forgotpassword_username.getText().toString());
				// Closed by the next handler message, normally the SDK callback for this request.
				showProgressDialog("获取验证码", true);
			} else {
				Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_aty_forgotpassword_next:
			username = ed_aty_forgotpassword_username.getText().toString()
					.trim();
			String code = ed_aty_forgotpassword_getcode.getText().toString()
					.trim();
			if (StrUtil.isEmpty(username) || StrUtil.isEmpty(code)) {
				ToastTool.showShortToast(this, "填入数据不能为空");
			} else if (code.length() < 4) {
				ToastTool.showShortToast(this, "验证码有误");
			} else {
				// Stops a running countdown before submitting, restoring the button and resetting
				// the count to 60.
				if (timer != null && task != null) {
					tv_aty_forgotpassword_getcode.setText("获取验证码");
					task.cancel();
					task = null;
					timeUptoDwon = 60;
					tv_aty_forgotpassword_getcode.setClickable(true);
					tv_aty_forgotpassword_getcode.setEnabled(true);
				}
				SMSSDK.submitVerificationCode("86", username, code);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initListener() {

	}

	/** 注册广播接收者,用来接收短信验证码 **/
	private void regisiterBroadcastReceiver() {
		smsFilter = new IntentFilter();
		smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Highest priority so this receiver is among the first to get the ordered broadcast.
		smsFilter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Handles every PDU in the broadcast; if more than one holds a code, the last one
				// wins.
				Object[] pdus = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : pdus) {
					byte[] pdu = (byte[]) obj;
					// 封装短信参数的对象
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					String message = sms.getMessageBody(); // 短信内容
					String from = sms.getOriginatingAddress(); // 短信来源
					// Texts without a sender address are skipped; any other sender's text is
					// scanned for a code.
					if (!TextUtils.isEmpty(from)) {
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							strContent = code;
							Message msg = new Message();
							msg.what = 4;
							handler.sendMessage(msg);
						}
					}
				}
			}
		};
		// Registered from initView and unregistered in onDestroy.
		registerReceiver(smsReceiver, smsFilter);// 动态注册的广播接收者
	}

	/**
	 * 
	 * 匹配短信中的4到10位数字（验证码等）
	 */
	private String patternCode(String patternContent) {
		String patternCode = null;
		if (TextUtils.isEmpty(patternContent)) {
			return null;
		}
		Pattern p = Pattern.compile(patternCoder);
		Matcher matcher = p.matcher(patternContent);
		// Takes only the first match; the method returns null for an empty body or when nothing
		// matches.
		if (matcher.find()) {
			patternCode = matcher.group();
		}
		return patternCode;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops SDK callbacks, pending ticks and SMS delivery, so no message reaches handler for a
		// destroyed screen.
		SMSSDK.unregisterEventHandler(eh);
		timer.cancel();
		unregisterReceiver(smsReceiver);
	}

}
