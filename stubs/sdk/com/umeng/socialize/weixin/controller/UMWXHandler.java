// Stand-in for the Umeng social SDK (com.umeng.socialize.weixin.controller.UMWXHandler): makes WeChat, or with setToCircle(true) the WeChat circle, known to the SDK.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	private boolean toCircle = false;

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(context);
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	@Override
	protected SHARE_MEDIA getPlatform() {
		return toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}
}
