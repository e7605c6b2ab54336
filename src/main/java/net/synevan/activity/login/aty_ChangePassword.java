/*
 * Changes the logged-in user's password. onClick validates the three fields, then posts the old
 * password, the confirmation, and the stored username, salt and userId to the update-password
 * endpoint. The handler shows the outcome, and on success opens the login screen and finishes this
 * one.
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
import net.synevan.utils.L;
import net.synevan.utils.UIHelper;
import net.synevan.utils.apptool.SPUtils;
import net.synevan.utils.apptool.StrUtil;
import net.synevan.utils.apptool.ToastTool;

@SuppressLint("HandlerLeak")
public class aty_ChangePassword extends BaseFragmentActivity {

	private Button btn_aty_login_login;
	/**
	 * Holds the old password, despite its name.
	 */
	private EditText e_aty_register_username;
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
		setView(R.layout.aty_changepassword);
		setActionBarShow(true, true, true, false, false);
		setTitleBar(R.drawable.actionbar_navigation_back_2x,
				R.string.common_back, R.string.aty_changepassword, 0, 0);
		setIsMain(false);
		e_aty_register_username = (EditText) findViewById(R.id.e_aty_register_username);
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
			String oldPassword = e_aty_register_username.getText().toString()
					.trim();
			String newPassword = ed_aty_register_username.getText().toString().trim();
			String confirmPassword = ed_aty_register_getcode.getText().toString().trim();
			// The empty check runs first, so the length check below only sees non-empty strings.
			if(StrUtil.isEmpty(confirmPassword)||StrUtil.isEmpty(oldPassword)||StrUtil.isEmpty(newPassword)){
				ToastTool.showShortToast(this, "输入数据不能为空");
				break;
			}
			// All three fields need at least 6 characters; an old password of "12345" fails here
			// even when both new entries are valid.
			if(oldPassword.length()<6||newPassword.length()<6||confirmPassword.length()<6){
				ToastTool.showShortToast(this, "密码长度不能小于6位");
				break;
			}
			// On a mismatch only the two new fields are cleared; the old password stays filled in.
			if (!newPassword.equals(confirmPassword)) {
				ed_aty_register_username.setText("");
				ed_aty_register_getcode.setText("");
				ToastTool.showShortToast(this, "两次输入密码不一致");
				break;
			}
			showProgressDialog("修改中", true);
			FormEncodingBuilder builder = new FormEncodingBuilder();
			String username = (String) SPUtils
					.get(this, "username", "");
			builder.add("username", username);
			builder.add("password", oldPassword);
			// Only the confirmation is sent as the new password; by this point it equals
			// newPassword because of the check above.
			builder.add("rpassword", confirmPassword);
			builder.add("salt",
					(String) SPUtils.get(aty_ChangePassword.this, "salt", ""));
			// Read under the key "userId"; it becomes an empty string if that key was never
			// stored.
			builder.add("userid", (String) SPUtils.get(aty_ChangePassword.this, "userId", ""));
			System.out.println("-->userid"+((String) SPUtils.get(aty_ChangePassword.this, "userId", "")));
			L.v(String.valueOf(username));
			OkHttpUtil.OKdoPostgetDate(this, ContextUrl.updatePassword,handler,
					builder);
			break;
		default:
			break;
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first so the dialog closes whatever the reply code is.
			dissmissProgressDialog();
			switch (msg.what) {
			case 0:
				ToastTool.showShortToast(aty_ChangePassword.this, "修改失败");
				break;
			case 1:
				ToastTool.showShortToast(aty_ChangePassword.this, "修改成功");
				// On success the login screen opens and this screen finishes, so Back does not
				// return here.
				UIHelper.showLoginMainActivity(aty_ChangePassword.this);
				finish();
				break;
			case 3:
				ToastTool.showShortToast(aty_ChangePassword.this, "该账户已在其他地方登陆");
				break;
			default:
				break;
			}

		};
	};

}
