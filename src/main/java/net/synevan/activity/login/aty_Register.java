/*
 * Registers a new account after the phone number has been verified by SMS code through the SMSSDK
 * library. Tapping the get-code view asks the SDK to text a code and starts a 60-second countdown.
 * An SMS broadcast receiver can fill the code in automatically. Tapping the submit button sends
 * the code to the SDK for checking, and only a successful check leads to registerInternt, which
 * validates the form and posts it. Every SDK callback, incoming SMS and timer tick is turned into
 * a Message for the single handler, which makes all UI changes and owns the countdown state.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.squareup.okhttp.FormEncodingBuilder;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.synevan.R;
import net.synevan.base.BaseFragmentActivity;
import net.synevan.constants.ContextUrl;
import net.synevan.httpUtils.OkHttpUtil;
import net.synevan.utils.UIHelper;
import net.synevan.utils.apptool.ActivityUtil;
import net.synevan.utils.apptool.StrUtil;
import net.synevan.utils.apptool.ToastTool;

import org.json.JSONObject;

/**
 * 描述：注册页面
 *
 */
@SuppressLint("HandlerLeak")
public class aty_Register extends BaseFragmentActivity {
    private EditText re_aty_register_userpasswd;//确认密码
    private Button btn_aty_login_login;
    private EditText ed_aty_register_getcode;
    private EditText ed_aty_register_username;
    private EditText ed_aty_register_userpasswd;
    private IntentFilter smsFilter;
    private BroadcastReceiver smsReceiver;
    /**
     * SDK callback registered in initView and unregistered in onDestroy; it only forwards events
     * to handler as what 3.
     */
    private EventHandler eh;
    private TextView tv_register_getcode;
    /**
     * Current countdown task, or null when no countdown runs; the null check stops a second task
     * from being scheduled on the same timer.
     */
    private TimerTask task;
    /**
     * Created on the UI thread, so every branch below updates views from messages sent by the SDK
     * callback, the SMS receiver and the Timer thread. Codes 0 to 2 are registration results, 3 is
     * an SDK event, 4 is an auto-filled code and 5 is a countdown tick.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Runs for every message, so each countdown tick also dismisses any progress dialog
            // that is still showing.
            dissmissProgressDialog();
            switch (msg.what) {
                // Registration succeeded: go to the login screen and close this one so Back does
                // not return to the form.
                case 1:
                    ToastTool.setToatBytTime(aty_Register.this, "注册成功", 300);
                    ActivityUtil.jumpActivity(aty_Register.this, aty_Login.class);
                    finish();
                    break;
                case 0:

                    // Shows msg.obj as text; if obj is null the concatenation turns it into the
                    // literal "null".
                    ToastTool.setToatBytTime(aty_Register.this, "" + (String) msg.obj,
                            300);
                    break;
                case 2:
                    ToastTool.setToatBytTime(aty_Register.this, "用户存在", 300);
                    break;
                // arg1 is the SDK event, arg2 the result code and obj the payload, as packed by
                // eh.afterEvent.
                case 3:
                    int event = msg.arg1;
                    int result = msg.arg2;
                    Object data = msg.obj;
                    if (result == SMSSDK.RESULT_COMPLETE) {
                        if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                            // Code accepted, so the countdown is reset and the get-code view
                            // re-enabled before registration starts.
                            timeUptoDwon = 60;
                            tv_register_getcode.setText("获取验证码");
                            tv_register_getcode.setEnabled(true);
                            if (task != null) {
                                // A cancelled TimerTask cannot be scheduled again, so the field is
                                // cleared and a fresh task is built for the next countdown.
                                task.cancel();
                                task = null;
                            }
                            registerInternt();
                        } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                            Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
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
                        // On failure the SDK payload is cast to Throwable and its message parsed
                        // as JSON; a non-empty "detail" field is shown instead of the generic
                        // text.
                        try {
                            ((Throwable) data).printStackTrace();
                            Throwable throwable = (Throwable) data;

                            JSONObject object = new JSONObject(
                                    throwable.getMessage());
                            String des = object.optString("detail");

                            object.optInt("status");
                            if (!TextUtils.isEmpty(des)) {
                                Toast.makeText(aty_Register.this, des, Toast.LENGTH_SHORT).show();
                                return;
                            }

                        } catch (Exception e) {
                            // A message that is not JSON, or a payload that is not a Throwable,
                            // lands here and falls through to the generic toast.
                            SMSLog.getInstance().w(e);
                        }
                        Toast.makeText(aty_Register.this, "验证失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                // Auto-fill from the SMS receiver: puts the extracted code in the field and ends
                // the countdown early.
                case 4:
                    ed_aty_register_getcode.setText(strContent);
                    tv_register_getcode.setText("获取验证码");
                    if (task != null) {
                        tv_register_getcode.setEnabled(true);
                        task.cancel();
                        task = null;
                    }
                    break;
                case 5:
                    // Shows the value first, then decrements. Starting at 60 the view shows 60, 59
                    // … 0; after the tick that shows 0 the value is -1 and the view resets, so a
                    // countdown lasts 61 ticks.
                    tv_register_getcode.setText("等待(" + timeUptoDwon + ")S");
                    timeUptoDwon--;
                    tv_register_getcode.setEnabled(false);
                    if (timeUptoDwon < 0) {
                        tv_register_getcode.setText("获取验证码");
                        tv_register_getcode.setEnabled(true);
                        if (task != null) {
                            task.cancel();
                            task = null;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Written by the SMS receiver just before it posts what 4, and read by the handler in that
     * case.
     */
    private String strContent;//验证码
    /**
     * Matches the first run of 4 to 10 digits with no digit directly before or after it. In "code
     * 123456, valid 5 min" it yields "123456". An 11-digit phone number gives no match, because no
     * part of it is a standalone run.
     */
    private String patternCoder = "(?<!\\d)\\d{4,10}(?!\\d)";
    /**
     * One Timer for the screen's whole life; onDestroy cancels it, after which no more tasks can
     * be scheduled on it.
     */
    private final Timer timer = new Timer();
    private int timeUptoDwon = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setView(R.layout.aty_register);
        setActionBarShow(true, true, true, false,false);
        setTitleBar(R.drawable.actionbar_navigation_back_2x, R.string.common_back, R.string.aty_register, 0, 0);
        setIsMain(false);
        re_aty_register_userpasswd = (EditText) findViewById(R.id.re_aty_register_userpasswd);
        ed_aty_register_username = (EditText) findViewById(R.id.ed_aty_register_username);
        ed_aty_register_getcode = (EditText) findViewById(R.id.ed_aty_register_getcode);
        ed_aty_register_userpasswd = (EditText) findViewById(R.id.ed_aty_register_userpasswd);
        btn_aty_login_login = (Button) findViewById(R.id.btn_aty_login_login);
        tv_register_getcode = (TextView) findViewById(R.id.tv_register_getcode);

        btn_aty_login_login.setOnClickListener(this);
        tv_register_getcode.setOnClickListener(this);
        eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // 解析返回结果
                // 通知handler执行后续操作
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        //注册短信事件处理器
        SMSSDK.registerEventHandler(eh);
        regisiterBroadcastReceiver();
    }

    @Override
    public void initData() {

    }

    /**
     * Runs only after the SDK has accepted the code. Rules checked in order: all three fields
     * non-empty, phone exactly 11 characters, password 6 to 18 characters, and the two passwords
     * equal. The first failure shows a toast and stops.
     */
    private void registerInternt() {
        String uname = ed_aty_register_username.getText().toString().trim();
        String pw = ed_aty_register_userpasswd.getText().toString().trim();
        String confirmPassword = re_aty_register_userpasswd.getText().toString().trim();
        if (StrUtil.isEmpty(uname)
                || StrUtil.isEmpty(pw)
                || StrUtil.isEmpty(confirmPassword)) {
            ToastTool.showShortToast(aty_Register.this, "请输入用户名和密码");
        } else {
            if (uname.length() != 11) {
                UIHelper.ToastMessage(this, "手机号长度不对");
                return;
            }
            if (pw.length() < 6 || pw.length() > 18) {
                UIHelper.ToastMessage(this, "密码长度不对");
                return;
            }
            if (!pw.equals(confirmPassword)) {
                ToastTool.showShortToast(aty_Register.this, "两次输入密码不一致");
            } else {
                // Hides the soft keyboard from the focused view before the modal progress dialog
                // covers the form.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                showProgressDialog("正在注册", false);
                FormEncodingBuilder builder = new FormEncodingBuilder();
                builder.add("username", uname);
                builder.add("password", pw);
                // Sends the trimmed phone number as username with the fixed register_type "03";
                // handler receives the outcome.
                builder.add("register_type", "03");
                OkHttpUtil.OKdoPostgetDate(this, ContextUrl.register, handler, builder);

            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_aty_login_login:
                // An empty code does nothing at all, and a code shorter than 4 characters is
                // rejected before it reaches the SDK.
                String ccode = ed_aty_register_getcode.getText().toString().trim();
                if(!StrUtil.isEmpty(ccode)){
                    if(ccode.length()<4){
                        ToastTool.showShortToast(this, "验证码输入不正确");
                        return;
                    }
                    // "86" is passed as the country code. The progress dialog is not cancelable
                    // and is dismissed by the next handler message.
                    SMSSDK.submitVerificationCode("86", ed_aty_register_username
                            .getText().toString().trim(), ed_aty_register_getcode
                            .getText().toString().trim());
                    showProgressDialog("正在注册", false);
                }
                break;
            case R.id.tv_register_getcode:
                // Asks the SDK to text a code; the countdown only starts once the SDK reports
                // success as what 3.
                if (!TextUtils.isEmpty(ed_aty_register_username.getText().toString()
                        .trim())) {
                    SMSSDK.getVerificationCode("86", ed_aty_register_username
                            .getText().toString());
                    showProgressDialog("获取验证码", true);
                } else {
                    Toast.makeText(aty_Register.this, "电话不能为空", Toast.LENGTH_LONG)
                            .show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initListener() {

    }

    private void regisiterBroadcastReceiver() {
        smsFilter = new IntentFilter();
        smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");

        // Highest possible priority, so for ordered SMS broadcasts this receiver is placed ahead
        // of others with the same action.
        smsFilter.setPriority(Integer.MAX_VALUE);
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The raw PDUs of the incoming SMS; each is decoded separately, so a message split
                // into several parts is scanned one part at a time.
                Object[] pdus = (Object[]) intent.getExtras().get("pdus");

                for (Object obj : pdus) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    String msg = sms.getMessageBody();
                    String from = sms.getOriginatingAddress();
                    Log.d("logo", "from     " + from);
                    // Parts with no sender address are ignored. Otherwise the last matching part
                    // wins, because each match overwrites strContent and posts its own what 4.
                    if (!TextUtils.isEmpty(from)) {
                        String code = patternCode(msg);
                        if (!TextUtils.isEmpty(code)) {
                            strContent = code;
                            Message message = new Message();
                            message.what = 4;
                            handler.sendMessage(message);
                        }
                    }
                }

            }
        };
        this.registerReceiver(smsReceiver, smsFilter);
    }

    /**
     * Returns null for empty text or when no digit run of 4 to 10 matches; otherwise returns the
     * first match.
     */
    private String patternCode(String patternContent) {
        String patternCode = null;
        if (!TextUtils.isEmpty(patternContent)) {
            Pattern p = Pattern.compile(patternCoder);
            Matcher matcher = p.matcher(patternContent);
            if (matcher.find())
                patternCode = matcher.group();
        }
        return patternCode;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the SDK callback and stops the timer so no more messages reach the handler
        // after the screen is gone.
        SMSSDK.unregisterEventHandler(eh);
        timer.cancel();
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
    }

}
