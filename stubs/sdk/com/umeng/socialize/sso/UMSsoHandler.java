// Stand-in for the Umeng social SDK (com.umeng.socialize.sso.UMSsoHandler): a platform made known to the SDK.
package com.umeng.socialize.sso;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

public abstract class UMSsoHandler {
	private static final Set<SHARE_MEDIA> added = EnumSet.noneOf(SHARE_MEDIA.class);

	protected final Context mContext;

	protected UMSsoHandler(Context context) {
		mContext = context;
	}

	/** The platform this handler signs in to or shares to. */
	protected abstract SHARE_MEDIA getPlatform();

	public void addToSocialSDK() {
		synchronized (added) {
			added.add(getPlatform());
		}
	}

	/** True once a handler of the platform was added; sign-in works only for added platforms. */
	public static boolean isAdded(SHARE_MEDIA platform) {
		synchronized (added) {
			return added.contains(platform);
		}
	}
}
