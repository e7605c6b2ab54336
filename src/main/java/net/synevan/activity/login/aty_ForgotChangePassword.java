/*
 * Sets a new password at the end of the forgot-password flow. The username comes from preferences,
 * where aty_ForgotPassword stores it after the SMS code is verified. Two matching entries of at
 * least 6 characters are posted with that username to the forget-password endpoint. The handler
 * shows server-supplied text for codes 0 and 2; on success it opens the login main screen and
 * aty_Login, then finishes.
 */
package net.synevan.activity.login;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.squareup.okhttp.FormEncodingBuilder;

import net.synevan.R;
import net.synevan.base.BaseFragmentActivity;
import net.synevan.constants.ContextUrl;
import net.synevan.httpUtils.OkHttpUtil;
import net.synevan.utils.UIHelper;
import net.synevan.utils.apptool.ActivityUtil;
import net.synevan.utils.apptool.SPUtils;
import net.synevan.utils.apptool.StrUtil;
import net.synevan.utils.apptool.ToastTool;

@SuppressLint("HandlerLeak")
public class aty_ForgotChangePassword extends BaseFragmentActivity {

	private Button btn_aty_login_login;
	/**
	 * Holds the new password.
	 */
	private EditText ed_aty_register_username;
	/**
	 * Holds the repeated new password.
	 */
	private EditText ed_aty_register_getcode;

	@Override
	public void initView() {
		setView(R.layout.aty_forget_changepassword);
		setActionBarShow(true, true, true, false, false);
		setTitleBar(R.drawable.actionbar_navigation_back_2x,
				R.string.common_back, R.string.aty_changepassword, 0, 0);
		setIsMain(false);

		ed_aty_register_username = (EditText) findViewById(R.id.ed_aty_register_username);
		ed_aty_register_getcode = (EditText) findViewById(R.id.ed_aty_register_getcode);
		btn_aty_login_login = (Button) findViewById(R.id.btn_aty_login_login);
		btn_aty_login_login.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_aty_login_login:
			String newPassword = ed_aty_register_username.getText().toString().trim();
			String confirmPassword = ed_aty_register_getcode.getText().toString().trim();
			// Checks for empty input first, so the length check never sees an empty value.
			if(StrUtil.isEmpty(confirmPassword)||StrUtil.isEmpty(newPassword)){
				ToastTool.showShortToast(this, "输入数据不能为空");
				break;
			}
			// Both entries need 6 or more characters; "abc12" is rejected.
			if(newPassword.length()<6||confirmPassword.length()<6){
				ToastTool.showShortToast(this, "输入长度不能小于6");
				break;
			}
			// On a mismatch both fields are cleared so the user has to type both again.
			if (!newPassword.equals(confirmPassword)) {
				ed_aty_register_username.setText("");
				ed_aty_register_getcode.setText("");
				ToastTool.showShortToast(this, "两次输入密码不一致");
				break;
			}
			showProgressDialog("修改中",true);
			FormEncodingBuilder builder = new FormEncodingBuilder();
			// Stored by aty_ForgotPassword after a successful code check; it is empty if that step
			// did not run.
			String username=(String) SPUtils.get(this, "username", "");
			System.out.println("username:"+username);
			builder.add("username", username);
			// The confirmation is sent as the password; it equals newPassword after the check
			// above.
			builder.add("password", confirmPassword);
			System.out.println(username+"---");
			System.out.println(username+"--"+"--");
			OkHttpUtil.OKdoPostgetDate(this, ContextUrl.forgetPw, handler, builder);
			break;
		default:
			break;
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			dissmissProgressDialog();
			switch (msg.what) {
			case 0:
				// Codes 0 and 2 expect msg.obj to hold a String message, which is shown as is.
				String info = (String) msg.obj;
				ToastTool.showShortToast(aty_ForgotChangePassword.this, info);
				break;
			case 1:
				ToastTool.showShortToast(aty_ForgotChangePassword.this, "修改成功");
				UIHelper.showLoginMainActivity(aty_ForgotChangePassword.this);
				// Starts two screens one after the other, then finishes this one.
				ActivityUtil.jumpActivity(aty_ForgotChangePassword.this, aty_Login.class);
				finish();
				break;
			case 2:
				
				String info2 = (String) msg.obj;
				ToastTool.showShortToast(aty_ForgotChangePassword.this, info2);
				break;
			default:
				break;
			}

		};

	};

}
