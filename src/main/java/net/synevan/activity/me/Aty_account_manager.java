/*
 * Shows whether the account has a phone number, QQ and WeChat bound, and binds QQ or WeChat on
 * demand. All state is read from SPUtils: the register type ("03" phone, "00" WeChat, "02" QQ, per
 * the code's comments) and the stored ids. A click on a QQ or WeChat row starts third-party OAuth
 * through the social SDK when the register type allows it and no id is bound. On success it
 * fetches the platform profile, then posts a form bind request. The handler parses the JSON reply,
 * stores the returned ids and updates the labels.
 */
package net.synevan.activity.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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

import net.synevan.R;
import net.synevan.activity.login.aty_ChangePassword;
import net.synevan.base.BaseNoActionbarActivity;
import net.synevan.callback.ActionBarCallBack;
import net.synevan.constants.ContextUrl;
import net.synevan.constants.WtsdConstants;
import net.synevan.entity.hk_user_info;
import net.synevan.httpUtils.OkHttpUtil;
import net.synevan.utils.L;
import net.synevan.utils.LoginUtil;
import net.synevan.utils.UIHelper;
import net.synevan.utils.apptool.ActivityUtil;
import net.synevan.utils.apptool.SPUtils;
import net.synevan.utils.apptool.ToastTool;
import net.synevan.widget.ActionBar;

//账号管理
public class Aty_account_manager extends BaseNoActionbarActivity {
    private ActionBar bar;
    private TextView qq;
    private TextView weixin;
    private TextView phone;
    private LinearLayout mLYphone;
    private LinearLayout mLYwx;
    private LinearLayout mLYqq;
    private LinearLayout mLYupdatepassword;
    /**
     * One social service instance is shared by the OAuth step in login and the profile step in
     * getUserInfo.
     */
    final UMSocialService mLoginController = UMServiceFactory.getUMSocialService("com.umeng.login");

    //*************************************网络请求*****************************************/
    //和服务器Handler两个常量值
    private final int WXQQBackSuccess = 3;
    /**
     * These two codes go to OKdoPostWithCode as the success and error message codes, and the
     * handler switches on msg.what against them.
     */
    private final int WXQQBackerror = 4;

    @Override
    public void initView() {
        setView(R.layout.aty_account_management);
        // UI对象关联
        bar = (ActionBar) findViewById(R.id.bar);
        phone = (TextView) findViewById(R.id.tv_aty_account_manager_phone);
        qq = (TextView) findViewById(R.id.tv_aty_account_manager_qq);
        weixin = (TextView) findViewById(R.id.tv_aty_account_manager_wx);
        mLYphone = (LinearLayout) findViewById(R.id.aty_account_manager_phone);
        mLYwx = (LinearLayout) findViewById(R.id.aty_account_manager_wx);
        mLYqq = (LinearLayout) findViewById(R.id.aty_account_manager_qq);
        // 事件绑定

        mLYphone.setOnClickListener(this);
        mLYwx.setOnClickListener(this);
        mLYqq.setOnClickListener(this);

        mLYupdatepassword = (LinearLayout) findViewById(R.id.aty_account_manager_updatepassword);
        mLYupdatepassword.setOnClickListener(this);

        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this, WtsdConstants.wx_appId, WtsdConstants.wx_appSecret);
        // The WeChat and QQ handlers are registered with the SDK here, before any click can call
        // doOauthVerify for those platforms.
        wxHandler.addToSocialSDK();
        // 添加qq平台
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, WtsdConstants.qq_appId, WtsdConstants.qq_appKey);
        qqSsoHandler.addToSocialSDK();
    }

    @Override
    public void initData() {
        // Types other than these three leave the password row at its layout default; onResume
        // later applies a stricter rule.
        String registerType = (String) SPUtils.get(this, "register_type", "");
        if (registerType.equals("03"))  //手机登录才有修改密码
        {
            mLYupdatepassword.setVisibility(View.VISIBLE);
        } else if (registerType.equals("00")) {
            mLYupdatepassword.setVisibility(View.GONE);    //微信登录没有修改密码
        } else if (registerType.equals("02")) {
            mLYupdatepassword.setVisibility(View.GONE);     //QQ登录，没有修改密码
        }
        // The three label refreshes read only local storage; nothing is fetched from the server
        // here.
        initPhone();
        isBindQQ();
        isBindWX();
    }

    private void initPhone() {
        String phoneStr = (String) SPUtils.get(this, "phone", "\u672a\u7ed1\u5b9a");
        L.v("phone:" + phoneStr);
        // A stored value of 5 characters or fewer, e.g. "12345", shows the fallback label instead
        // of the number.
        if (phoneStr != null && phoneStr.length() > 5) {
            phone.setText("" + phoneStr);
        } else {
            phone.setText("\u672a\u6ce8\u518c");
        }
    }

    private boolean isBindQQ() {
        boolean back = false;
        // Prefixing "" turns any stored value into a String; more than 5 characters counts as
        // bound, so "123456" is bound and "12345" is not.
        String qq_id = "" + SPUtils.get(this, "qq_id", "");
        L.v("qq_id:" + qq_id);

        if (qq_id != null && qq_id.length() > 5) {
            back = true;
            qq.setText("\u5df2\u7ed1\u5b9a");
        } else {
            qq.setText("\u672a\u7ed1\u5b9a");
        }

        // initData ignores the result, but onClick uses it to skip binding an account that already
        // has an id.
        return back;
    }

    private boolean isBindWX() {
        boolean back = false;
        String weixin_id = "" + SPUtils.get(this, "weixin_id", "");
        if (weixin_id != null && weixin_id.length() > 5) {
            back = true;
            weixin.setText("\u5df2\u7ed1\u5b9a");
        } else {
            weixin.setText("\u672a\u7ed1\u5b9a");
        }

        return back;
    }

    @Override
    public void initListener() {
        // Left tap closes the screen; the right action does nothing.
        bar.setLeftClickListener(new ActionBarCallBack() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onLeftClick() {
                finish();
            }

        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The register type is read again on every click, so a change made elsewhere is picked up
        // without recreating the screen.
        String registerType = (String) SPUtils.get(this, "register_type", "");
        switch (v.getId()) {
            case R.id.aty_account_manager_qq:
                // A QQ-registered user ("02") tapping the QQ row gets no response at all.
                if (registerType.equals("03") || registerType.equals("00")) {   //手机登录或微信登录可以绑定
                    if (!isBindQQ()) {
                        // The dialog opened here is closed by a failing OAuth callback, by the
                        // profile callback, by the handler, or by onStart when the user comes
                        // back.
                        showProgressDialog("\u6b63\u5728\u7ed1\u5b9aQQ", true);
                        login(SHARE_MEDIA.QQ);
                    } else {
                        L.v("\u5df2\u7ecf\u7ed1\u5b9aQQ");
                    }
                }
                break;
            case R.id.aty_account_manager_wx:
                // A WeChat-registered user ("00") tapping the WeChat row gets no response.
                if (registerType.equals("03") || registerType.equals("02")) {   //手机登录或qq登录可以绑定
                    if (!isBindWX()) {
                        // WeChat OAuth starts only if that package is installed; otherwise a toast
                        // is shown and nothing else happens.
                        if (LoginUtil.isInstallWx(this, "com.tencent.mm")) {
                            showProgressDialog("\u6b63\u5728\u7ed1\u5b9a\u5fae\u4fe1", true);
                            login(SHARE_MEDIA.WEIXIN);
                        } else {
                            UIHelper.ToastMessage(this, "\u60a8\u8fd8\u6ca1\u5b89\u88c5\u5fae\u4fe1");
                        }
                    } else {
                        L.v("\u5df2\u7ecf\u7ed1\u5b9awx");
                    }
                }
                break;
            case R.id.aty_account_manager_updatepassword:
                ActivityUtil.jumpActivity(this, aty_ChangePassword.class);
                break;
            default:
                break;
        }
    }

    /**
     * Set when OAuth starts and cleared when it completes, for QQ as well as WeChat; onStart reads
     * it to close a dialog left open after returning from the other app.
     */
    private boolean wxlogin = false;

    private void login(final SHARE_MEDIA platform) {
        mLoginController.doOauthVerify(Aty_account_manager.this, platform, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                wxlogin = true;
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                dissmissProgressDialog();
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                wxlogin = false;

                // OAuth counts as successful only with a non-empty uid; otherwise the dialog
                // closes and a toast is shown.
                String uid = value.getString("uid");
                if (!TextUtils.isEmpty(uid)) {
                    // The bind request needs the profile's openid and name, so OAuth is followed
                    // by a profile fetch rather than binding at once.
                    getUserInfo(platform);
                } else {
                    dissmissProgressDialog();
                    Toast.makeText(Aty_account_manager.this, "\u6388\u6743\u5931\u8d25...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                dissmissProgressDialog();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        String registerType = (String) SPUtils.get(this, "register_type", "");
        // Unlike initData, every type other than "03" hides the row here; this runs again on
        // return from the password screen.
        if (registerType.equals("03"))  //手机登录才有修改密码
        {
            mLYupdatepassword.setVisibility(View.VISIBLE);
        } else {
            mLYupdatepassword.setVisibility(View.GONE);
        }
    }

    private void getUserInfo(final SHARE_MEDIA platform) {
        // 实现获取第三方平台用户资料
        mLoginController.getPlatformInfo(this, platform, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }

            //实现获取第三方平台用户资料接口
            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // The dialog closes here whatever the status, before the bind request is posted.
                dissmissProgressDialog();
                // 非空判断
                if (info != null) {
                    L.v(info.toString() + "");
                    if (info != null) {

                        // For WeChat the openid is sent as weixinId and the nickname fills both
                        // weixin and name; userid and type come from storage.
                        if (SHARE_MEDIA.WEIXIN == platform) {
                            FormEncodingBuilder WXbuilder = new FormEncodingBuilder();
                            WXbuilder.add("userid", "" + SPUtils.get(Aty_account_manager.this, "userId", ""));
                            WXbuilder.add("weixinId", "" + info.get("openid"));
                            WXbuilder.add("weixin", "" + info.get("nickname"));
                            WXbuilder.add("type", "" + SPUtils.get(Aty_account_manager.this, "register_type", ""));
                            WXbuilder.add("name", "" + info.get("nickname"));
                            OkHttpUtil.OKdoPostWithCode(Aty_account_manager.this, ContextUrl.bindwx, handler, WXbuilder, WXQQBackSuccess, WXQQBackerror);
                        } else if (SHARE_MEDIA.QQ == platform) {
                            FormEncodingBuilder QQbuilder = new FormEncodingBuilder();
                            QQbuilder.add("userid", "" + SPUtils.get(Aty_account_manager.this, "userId", ""));
                            QQbuilder.add("qqId", "" + info.get("openid"));
                            QQbuilder.add("qq", "" + info.get("screen_name"));
                            QQbuilder.add("type", "" + SPUtils.get(Aty_account_manager.this, "register_type", ""));
                            QQbuilder.add("name", "" + info.get("screen_name"));
                            OkHttpUtil.OKdoPostWithCode(Aty_account_manager.this, ContextUrl.bindqq, handler, QQbuilder, WXQQBackSuccess, WXQQBackerror);
                        }

                    }
                }
            }
        });
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the UI thread and can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed for any message code before the reply is examined.
            dissmissProgressDialog();
            switch (msg.what) {
                case WXQQBackerror:    //绑定请求失败
                    dissmissProgressDialog();
                    ToastTool.showShortToast(Aty_account_manager.this, "\u7ed1\u5b9a\u5931\u8d25\uff01");
                    break;

                case WXQQBackSuccess:    //绑定请求返回
                    dissmissProgressDialog();
                    // On the success code, msg.obj carries the response body as a JSON string.
                    String wxqqrStr = (String) msg.obj;
                    L.v("\u7ed1\u5b9aQQ\uff1a" + wxqqrStr);
                    JSONObject wxqqrStrJson = (JSONObject) JSON.parse(wxqqrStr);
                    // status is read as text, trimmed and parsed: 0 means failure, 1 success and 2
                    // that the account is already bound elsewhere; any other value gives no
                    // feedback.
                    String status = wxqqrStrJson.getString("status").trim();

                    switch (Integer.parseInt(status)) {
                        case 0: //失败
                            ToastTool.showShortToast(Aty_account_manager.this, "\u7ed1\u5b9a\u5931\u8d25");
                            break;
                        case 1://绑定成功
                            // On success the data object is mapped onto hk_user_info to read the
                            // bound ids.
                            JSONObject wxqqrStrJsonuserinfo = (JSONObject) wxqqrStrJson.get("data");
                            String registerType = (String) SPUtils.get(Aty_account_manager.this, "register_type", "");
                            hk_user_info uInfo = JSON.parseObject(wxqqrStrJsonuserinfo.toJSONString(),
                                    hk_user_info.class);

                            L.v("\u7ed1\u5b9a\uff1a" + wxqqrStrJsonuserinfo.toJSONString());

                            // What gets stored depends on how the user registered: a WeChat user
                            // can only have bound QQ, and a QQ user only WeChat.
                            if (registerType.equals("00")) //微信登录，绑定qq
                            {
                                L.v("\u7ed1\u5b9a\uff1a\u5fae\u4fe1\u767b\u5f55\uff0c\u7ed1\u5b9aqq");
                                qq.setText("\u5df2\u7ed1\u5b9a");
                                SPUtils.put(Aty_account_manager.this, "qq_id", "" + uInfo.getQq_id());
                                SPUtils.put(Aty_account_manager.this, "qq", "" + uInfo.getQq());
                            } else if (registerType.equals("02")) //qq登录，绑定微信
                            {
                                L.v("\u7ed1\u5b9a\uff1aqq\u767b\u5f55\uff0c\u7ed1\u5b9a\u5fae\u4fe1");
                                weixin.setText("\u5df2\u7ed1\u5b9a");
                                SPUtils.put(Aty_account_manager.this, "weixin_id", "" + uInfo.getWeixin_id());
                                SPUtils.put(Aty_account_manager.this, "weixin", "" + uInfo.getWeixin());
                            } else if (registerType.equals("03")) //手机登录，绑定qq,weixin
                            {
                                String tmpweixin_id = uInfo.getWeixin_id();
                                String tmpweixin = uInfo.getWeixin();
                                String tmpqq_id = uInfo.getQq_id();
                                String tmpqq = uInfo.getQq();
                                L.v("\u7ed1\u5b9a\uff1a\u624b\u673a\u53f7\u767b\u5f55\uff0c\u7ed1\u5b9aQQ\u5fae\u4fe1");

                                L.v("\u7ed1\u5b9a\uff1aweixin_id:" + tmpweixin_id);
                                L.v("\u7ed1\u5b9a\uff1atmpweixin:" + tmpweixin);
                                L.v("\u7ed1\u5b9a\uff1atmpqq_id:" + tmpqq_id);
                                L.v("\u7ed1\u5b9a\uff1atmpqq:" + tmpqq);
                                // A phone user's reply may carry both ids; each is stored only
                                // when longer than 5 characters, the same test isBindQQ and
                                // isBindWX use. A missing one leaves the other's stored value as
                                // it was.
                                if (tmpweixin_id != null && tmpweixin_id.length() > 5) //绑定的微信
                                {
                                    weixin.setText("\u5df2\u7ed1\u5b9a");
                                    SPUtils.put(Aty_account_manager.this, "weixin_id", "" + tmpweixin_id);
                                    SPUtils.put(Aty_account_manager.this, "weixin", "" + tmpweixin);
                                }
                                if (tmpqq_id != null && tmpqq_id.length() > 5) //绑定的QQ
                                {
                                    qq.setText("\u5df2\u7ed1\u5b9a");
                                    SPUtils.put(Aty_account_manager.this, "qq_id", "" + tmpqq_id);
                                    SPUtils.put(Aty_account_manager.this, "qq", "" + tmpqq);
                                }
                            } else {
                                L.v("\u672a\u77e5\u9519\u8bef");
                            }
                            break;
                        case 2: //该账号已经被绑定
                            ToastTool.showShortToast(Aty_account_manager.this, "\u8be5\u8d26\u53f7\u5df2\u7ecf\u88ab\u7ed1\u5b9a");
                            break;
                    }
                    break;
            }
        }

        ;
    };


    @Override
    protected void onStart() {
        super.onStart();
        L.v("wxlogin" + wxlogin);
        // Returning from the other app without a final OAuth callback would leave the dialog open,
        // so it is closed here while the flag is still set.
        if (wxlogin) {
            dissmissProgressDialog();

        }

    }
}
