// Stand-in for the Umeng social SDK (com.umeng.socialize.controller.UMSocialService): sign-in answers
// from the accounts a test gave UMServiceFactory ("not signed in" otherwise); sharing opens nothing but
// records the platforms offered and the image handed to each.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private final Map<SHARE_MEDIA, BaseShareContent> media = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
	private final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);
	private List<SHARE_MEDIA> sharedPlatforms;
	private final Map<SHARE_MEDIA, UMImage> sharedImages = new EnumMap<SHARE_MEDIA, UMImage>(SHARE_MEDIA.class);

	UMSocialService() {
	}

	/**
	 * Signs in to the platform. The answer comes later on the main thread: onComplete with the
	 * account's "uid", or without one when no one is signed in; onError when the platform was not
	 * added.
	 */
	public void doOauthVerify(final Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!UMSsoHandler.isAdded(platform)) {
					listener.onError(new SocializeException(platform + " was not added"), platform);
					return;
				}
				// Not signed in: the authorization comes back without a uid.
				String[] account = UMServiceFactory.getAccount(platform);
				Bundle value = new Bundle();
				if (account != null) {
					authorized.add(platform);
					value.putString("uid", account[0]);
				}
				listener.onComplete(value, platform);
			}
		});
	}

	/**
	 * The signed-in account's profile, on the main thread: status 200 with openid and the name and
	 * head image under the platform's keys, or 401 and null when the platform was not signed in.
	 */
	public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String[] account = UMServiceFactory.getAccount(platform);
				if (account == null || !authorized.contains(platform)) {
					listener.onComplete(401, null);
					return;
				}
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("openid", account[0]);
				if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
					info.put("screen_name", account[1]);
					info.put("profile_image_url", account[2]);
				} else {
					info.put("nickname", account[1]);
					info.put("headimgurl", account[2]);
				}
				listener.onComplete(200, info);
			}
		});
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent content) {
		media.put(content.getTargetPlatform(), content);
	}

	/** Opens no panel; records the platforms it would offer and the image set for each. */
	public void openShare(Activity activity, boolean forceLogin) {
		sharedPlatforms = config.getOrderedPlatforms();
		sharedImages.clear();
		for (SHARE_MEDIA m : sharedPlatforms) {
			BaseShareContent content = media.get(m);
			if (content != null && content.getShareImage() != null) {
				sharedImages.put(m, content.getShareImage());
			}
		}
	}

	/** Test hook: the platforms of the last openShare, in panel order, or null if none was opened. */
	public List<SHARE_MEDIA> getSharedPlatforms() {
		return sharedPlatforms;
	}

	/** Test hook: the image the last openShare had for the platform, or null. */
	public Bitmap getSharedImage(SHARE_MEDIA platform) {
		UMImage image = sharedImages.get(platform);
		return image == null ? null : image.getBitmap();
	}
}
