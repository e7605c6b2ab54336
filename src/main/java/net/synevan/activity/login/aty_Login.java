/*
 * Signs a user in either with a username and password posted to the login URL, or through WeChat
 * or QQ OAuth via the Umeng social service, whose profile is then posted to the third-party login
 * URL. Every network result arrives on the shared handler field. On success the handler stores the
 * returned account in AppContext and SPUtils, then calls getInfo to fetch the user profile by
 * union id. getInfo saves the profile's body settings, opens the main screen and finishes this
 * activity. initData registers the WeChat and QQ handlers with the social SDK that login() then
 * uses.
 */
package net.synevan.activity.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.FormEncodingBuilder;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

import net.synevan.AppContext;
import net.synevan.R;
import net.synevan.base.BaseFragmentActivity;
import net.synevan.constants.ContextUrl;
import net.synevan.constants.WtsdConstants;
import net.synevan.entity.BandUserInfoEntity;
import net.synevan.entity.hk_user_info;
import net.synevan.entity.hk_user_login;
import net.synevan.httpUtils.OkHttpUtil;
import net.synevan.utils.L;
import net.synevan.utils.LoginUtil;
import net.synevan.utils.UIHelper;
import net.synevan.utils.apptool.NetUtils;
import net.synevan.utils.apptool.SPUtils;
import net.synevan.utils.apptool.StrUtil;
import net.synevan.utils.apptool.ToastTool;

/**
 * <p>登陆</p>
 */
@SuppressLint("HandlerLeak")
public class aty_Login extends BaseFragmentActivity {
	/**
	 * One controller serves both login() and getUserInfo, so the profile request runs on the same
	 * service that performed the OAuth.
	 */
	final UMSocialService mLoginController = UMServiceFactory
			.getUMSocialService("com.umeng.login");

	private TextView mBtnForgotPasswd; // 忘记密码
	private TextView mBtnRegister; // 注册
	private Button btn_aty_login_login; // 登陆
	private EditText ed_aty_login_username; // 用户名
	private EditText ed_aty_login_userpassword; // 密码
	
	private ImageView mIvLogoinWeixin; // 微信
	private ImageView mIvLogoinQQ; // QQ
	
	/**
	 * These what codes mark third-party login results; they differ from 1 and 0, which the handler
	 * matches for password login.
	 */
	private final int WXQQBackSuccess = 3;
	private final int WXQQBackerror = 4;
	
	/**
	 * Set when a WeChat login starts, so that onResume dismisses the progress dialog when the user
	 * comes back to this screen.
	 */
	private boolean wxlogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
    public void initView() {
        // The layout must be set before the findViewById calls below, or they have no views to
        // find.
        setView(R.layout.aty_login);
        setActionBarShow(true, true, true, false, false);
        setTitleBar(R.drawable.actionbar_navigation_back_2x, R.string.common_back,
                R.string.aty_Login, 0, 0);
        setIsMain(false);

        // The clickable views all route to this activity's onClick, which dispatches on the view
        // id.
        mBtnForgotPasswd = (TextView) findViewById(R.id.btn_aty_login_forgotpassword);
        mBtnForgotPasswd.setOnClickListener(this);

        mBtnRegister = (TextView) findViewById(R.id.btn_aty_login_register);
        mBtnRegister.setOnClickListener(this);

        btn_aty_login_login = (Button) findViewById(R.id.btn_aty_login_login);
        btn_aty_login_login.setOnClickListener(this);

        ed_aty_login_username = (EditText) findViewById(R.id.ed_aty_login_username);
        ed_aty_login_userpassword = (EditText) findViewById(R.id.ed_aty_login_userpassword);
        mIvLogoinWeixin = (ImageView) findViewById(R.id.iv_aty_logoin_weixin);
        mIvLogoinQQ = (ImageView) findViewById(R.id.iv_aty_logoin_qq);
        mIvLogoinWeixin.setOnClickListener(this);
        mIvLogoinQQ.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this, WtsdConstants.wx_appId,
                WtsdConstants.wx_appSecret);
        wxHandler.addToSocialSDK();

        // 添加QQ平台
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, WtsdConstants.qq_appId, WtsdConstants.qq_appKey);
        qqSsoHandler.addToSocialSDK();
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_aty_login_login:

			// Both fields are trimmed, so input made only of spaces counts as empty and
			// surrounding spaces are never sent.
			String username = ed_aty_login_username.getText().toString().trim();
			String pw = ed_aty_login_userpassword.getText().toString().trim();

			if (StrUtil.isEmpty(username) || StrUtil.isEmpty(pw)) {
				ToastTool.showShortToast(aty_Login.this, "用户名和密码不能为空");
			} else {
				
				// The trimmed password must be 6 to 18 characters inclusive: "12345" is rejected,
				// while an 18-character password is accepted.
				if(pw.length()<6){
					
					ToastTool.showShortToast(aty_Login.this, "密码长度不能小于6位");
					
				}else if(pw.length()>18){
					
					ToastTool.showShortToast(aty_Login.this, "密码长度不能大于18位");
					
				}else{
				
					// The first line of handleMessage dismisses this dialog, whatever the result
					// code.
					showProgressDialog("登录中",true);
					FormEncodingBuilder builder = new FormEncodingBuilder();
					builder.add("username", username);
					builder.add("password", pw);
					// The handler's case 1 parses the reply as the account, and its case 0 shows
					// msg.obj as a toast.
					OkHttpUtil.OKdoPostgetDate(aty_Login.this, ContextUrl.login, handler, builder);
					
				}
				
				
			}

			break;

		case R.id.iv_aty_logoin_weixin: // 微信登录
			// Only the WeChat path checks that the com.tencent.mm package is installed; the QQ
			// path checks only for a network connection.
			if (LoginUtil.isInstallWx(aty_Login.this, "com.tencent.mm")) {
				if (NetUtils.isConnected(aty_Login.this)) {
					showProgressDialog("微信登录中", true);
					// The flag is set before authorization starts, so onResume can clear the
					// dialog after returning from WeChat.
					wxlogin = true;
					login(SHARE_MEDIA.WEIXIN);
				} else {
					UIHelper.ToastMessage(aty_Login.this, "没网络");
				}

			} else {
				UIHelper.ToastMessage(aty_Login.this, "您还没安装微信");
			}

			break;
		case R.id.iv_aty_logoin_qq: // QQ登录
			if (NetUtils.isConnected(aty_Login.this)) {
				showProgressDialog("QQ登录中", true);
				login(SHARE_MEDIA.QQ);
			} else {
				UIHelper.ToastMessage(aty_Login.this, "没网络");
			}
			break;

		case R.id.btn_aty_login_forgotpassword: // 忘记密码
			UIHelper.showForgotPasswordActivity(this);
			break;
		case R.id.btn_aty_login_register: // 注册
			UIHelper.showRegisterActivity(this);
			break;
		default:
			break;
		}

	}

	/**
	 * onError and onCancel dismiss the dialog, and onStart only logs. onComplete goes on to
	 * getUserInfo only when the returned bundle holds a non-empty uid; otherwise it dismisses the
	 * dialog and shows a toast.
	 */
	private void login(final SHARE_MEDIA platform) {
		
		mLoginController.doOauthVerify(aty_Login.this, platform,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
						L.v("onStart");
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						dissmissProgressDialog();
						L.v("onError");
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						L.v("onComplete");
						L.v("wxlogin:" +wxlogin);
						// A non-empty uid is the only test of whether authorization succeeded.
						String uid = value.getString("uid");
						
						if (!TextUtils.isEmpty(uid)) {
							// uid不为空，获取用户信息
							getUserInfo(platform);
						} else {
							dissmissProgressDialog();
							Toast.makeText(aty_Login.this, "授权失败...",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						L.v("onCancel");
						dissmissProgressDialog();
					}
				});
	}

	/**
	 * On status 200, builds a form for the matching platform and posts it to the threelogin URL.
	 * WeChat fields come from nickname, openid and headimgurl; QQ fields come from screen_name,
	 * openid and profile_image_url. A null info map or any other status dismisses the dialog.
	 */
	private void getUserInfo(final SHARE_MEDIA platform) {
		mLoginController.getPlatformInfo(aty_Login.this, platform,
				new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						if (info != null) {
							L.v(""+info.toString());
							if (status == 200 && info != null) {
								if(SHARE_MEDIA.WEIXIN == platform){
									
								
								FormEncodingBuilder WXbuilder = new FormEncodingBuilder();
								// Concatenating with "" turns a missing key into the text "null"
								// rather than a null value.
								WXbuilder.add("username",""+info.get("nickname"));
								WXbuilder.add("user_id",""+info.get("openid"));
								// register_type is "00" for WeChat here and "02" for QQ below.
								WXbuilder.add("register_type","00");
								WXbuilder.add("nick_name",""+info.get("nickname"));
								WXbuilder.add("head_img",""+info.get("headimgurl"));
								// The avatar URL is saved before the server answers, so it is
								// stored even when the third-party login then fails.
								SPUtils.put(aty_Login.this, "headimgurl", ""+info.get("headimgurl"));
								// WXQQBackSuccess and WXQQBackerror are passed to the call and are
								// the what values the handler's third-party cases match.
								OkHttpUtil.OKdoPostWithCode(aty_Login.this, ContextUrl.threelogin, handler, WXbuilder,WXQQBackSuccess,WXQQBackerror);
								
							}
								
								if (status == 200 && SHARE_MEDIA.QQ == platform) {
									FormEncodingBuilder QQbuilder = new FormEncodingBuilder();
									QQbuilder.add("username",""+info.get("screen_name"));
									QQbuilder.add("user_id",""+info.get("openid"));
									QQbuilder.add("register_type","02");
									QQbuilder.add("nick_name",""+info.get("screen_name"));
									QQbuilder.add("head_img",""+info.get("profile_image_url"));
									SPUtils.put(aty_Login.this, "headimgurl", ""+info.get("profile_image_url"));
									OkHttpUtil.OKdoPostWithCode(aty_Login.this, ContextUrl.threelogin, handler, QQbuilder,WXQQBackSuccess,WXQQBackerror);
									
								}
					
								// With non-null info but a status other than 200, neither form is
								// posted, so the dialog is closed here.
								if (status != 200) {
									dissmissProgressDialog();
								}

							}
						} else {
							dissmissProgressDialog();
						}

					}
				});

	}

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
     * handleMessage runs on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Dismissing before the switch also covers message codes that have no case.
            dissmissProgressDialog();
            switch (msg.what) {
                case 1:
                    String rStr = (String) msg.obj;
                    L.v(rStr);
                    // For password login the whole response body is the account, while the
                    // third-party path reads it from the "data" field.
                    hk_user_login uEntity = JSON.parseObject(rStr, hk_user_login.class);
                    AppContext aContext = (AppContext) getApplication();
                    aContext.uEntity = uEntity;
                    // Both login routes write the same preference keys, which dealWXLoginData
                    // repeats.
                    SPUtils.put(aty_Login.this, "userId",
                            "" + uEntity.getUnionid());
                    SPUtils.put(aty_Login.this, "username",
                            "" + uEntity.getLogin_name());
                    SPUtils.put(aty_Login.this, "phone",
                            "" + uEntity.getMobile());
                    SPUtils.put(aty_Login.this, "register_type",
                            "" + uEntity.getRegister_type());
                    SPUtils.put(aty_Login.this, "uid",
                            "" + uEntity.getId());
                    SPUtils.put(aty_Login.this, "salt",
                            "" + uEntity.getSalt());
                    SPUtils.put(aty_Login.this, "isLogin", true);

                    // The main screen is not opened here; getInfo opens it once the profile
                    // request answers.
                    getInfo(uEntity.getUnionid());

                    break;
                case WXQQBackSuccess:
                    String wxqqrStr = (String) msg.obj;
                    L.v(wxqqrStr);
                    // The third-party reply carries a string "status". A value of 0 shows a
                    // failure toast, and 1 and 2 both go to dealWXLoginData. Any other value
                    // leaves only the dismissed dialog.
                    JSONObject wxqqrStrJson=(JSONObject) JSON.parse(wxqqrStr);
                    String status = wxqqrStrJson.getString("status").trim();
                    switch (Integer.parseInt(status)) {
                        case 0:
                            dissmissProgressDialog();
                            ToastTool.showShortToast(aty_Login.this, "登录失败");

                            break;
                        case 1:
                            dealWXLoginData(wxqqrStrJson);

                            break;
                        case 2:
                            dealWXLoginData(wxqqrStrJson);
                            break;
                    }
                    break;
                case WXQQBackerror:
                    dissmissProgressDialog();
                    ToastTool.showShortToast(aty_Login.this, "登录失败");

                    break;
                case 0:

                    // msg.obj is shown as the toast text exactly as received.
                    String info = (String) msg.obj;
                    ToastTool.showShortToast(aty_Login.this, info);

                    break;
            }
        }

        // The user id is appended directly to the getUserInfo URL, and codes 3 and 4 are passed
        // with the inner handler that matches them. Case 4 still opens the main screen and
        // finishes, so a failed profile fetch does not block a completed login.
        private void getInfo(String userId) {
            OkHttpUtil.OKdoGetgetData(aty_Login.this,ContextUrl.getUserInfo+userId, new Handler() {

                        @Override
                        public void handleMessage(Message msg) {

                            switch (msg.what) {
                                case 3:
                                    String rStr = (String) msg.obj;
                                    L.v("登录获取用户信息"+rStr);
                                    JSONObject userInfoStrJson=(JSONObject) JSON.parse(rStr);
                                    // The parsed object is serialized again so that fastjson can
                                    // bind it to hk_user_info.
                                    hk_user_info uInfo = JSON.parseObject(userInfoStrJson.toJSONString(), hk_user_info.class);

                                    SPUtils.put(aty_Login.this, "qq_id",
                                            "" + uInfo.getQq_id());
                                    SPUtils.put(aty_Login.this, "qq",
                                            "" +uInfo.getQq());
                                    SPUtils.put(aty_Login.this, "weixin_id",
                                                "" + uInfo.getWeixin_id());
                                    SPUtils.put(aty_Login.this, "weixin",
                                                "" +uInfo.getWeixin());
                                    // This overwrites the "phone" value stored earlier from the
                                    // login entity's mobile.
                                    SPUtils.put(aty_Login.this, "phone",
                                            ""+uInfo.getPhone());


                                    //保存设置
                                    BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();
                                    String age = uInfo.getAge();
                                    if(!StrUtil.isEmpty(age)){
                                    	L.v("age:"+age);
                                    	user.setDateBirth(age);
                                    }
                                    String sex = uInfo.getSex();

                                    if(!StrUtil.isEmpty(sex)){

                                        // The sex value maps to 1 when it equals "男" and to 2 for
                                        // any other non-empty text; for example, "女" gives 2.
                                        if(sex.equals("男")){
                                            user.setSex(1);
                                        }else{
                                            user.setSex(2);
                                        }
                                    }

                                    String heigh = uInfo.getHigh();
                                    if(!StrUtil.isEmpty(heigh)){
                                        // Height and weight are parsed as whole numbers, so "170"
                                        // becomes 170 cm.
                                        user.setHeight_cm(Integer.parseInt(heigh));
                                    }
                                    String weight = uInfo.getWeight();
                                    if(!StrUtil.isEmpty(weight)){
                                        user.setWeight_kg(Integer.parseInt(weight));
                                    }
                                    // The settings are saved before the activity navigates away
                                    // and finishes.
                                    AppContext.getInstance().saveUserInfo(user);
                                        UIHelper.showLoginMainActivity(aty_Login.this);
                                        aty_Login.this.finish();
                                    L.v("成功获取个人数据");

                                    break;
                                case 4:
                                    L.v("获取个人数据失败");
                                    UIHelper.showLoginMainActivity(aty_Login.this);
                                    dissmissProgressDialog();
                                    aty_Login.this.finish();
                                    break;
                            }
                        }
                    },3,4);
        }

        // The third-party reply holds the account under "data". It is stored under the same keys
        // as the password path, and then getInfo runs.
        private void dealWXLoginData(JSONObject wxqqrStrJson) {
            JSONObject wxqqrStrJsonuserinfo=(JSONObject) wxqqrStrJson.get("data");
            hk_user_login uWXQQEntity = JSON.parseObject(wxqqrStrJsonuserinfo.toJSONString(), hk_user_login.class);
            AppContext aWXQQContext = (AppContext) getApplication();
            aWXQQContext.uEntity = uWXQQEntity;
            SPUtils.put(aty_Login.this, "userId",
                    "" + uWXQQEntity.getUnionid());
            SPUtils.put(aty_Login.this, "username", ""+uWXQQEntity.getLogin_name());
            SPUtils.put(aty_Login.this, "phone", ""+uWXQQEntity.getMobile());
            SPUtils.put(aty_Login.this, "register_type",
                    "" + uWXQQEntity.getRegister_type());
            SPUtils.put(aty_Login.this, "uid",
                    "" + uWXQQEntity.getId());
            SPUtils.put(aty_Login.this, "isLogin", true);
            SPUtils.put(aty_Login.this, "salt", ""+uWXQQEntity.getSalt());
            L.v("----------------------------");
            L.v("Salt:"+uWXQQEntity.getSalt());
            L.v("uWXQQEntity:"+uWXQQEntity.toString());
            L.v("----------------------------");
            getInfo(uWXQQEntity.getUnionid());
        }

    };

	@Override
	public void initListener() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		L.v("onStart"+"+wxlogin:" +wxlogin);
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.v("onResume"+"+wxlogin:" +wxlogin);
		// After a WeChat attempt the dialog is cleared on return, even if no OAuth callback has
		// dismissed it.
		if(wxlogin){
			dissmissProgressDialog();
		}
		
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy, while the activity still exists.
		dissmissProgressDialog();
		super.onDestroy();
	}

}
