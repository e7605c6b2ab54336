// Stand-in for the Umeng social SDK (com.umeng.socialize.controller.UMServiceFactory): hands out one
// UMSocialService per descriptor. No one is signed in to any platform unless a test calls signInAs.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();
	private static final Map<SHARE_MEDIA, String[]> accounts = new EnumMap<SHARE_MEDIA, String[]>(SHARE_MEDIA.class);

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			services.put(descriptor, service);
		}
		return service;
	}

	/** Test hook: the phone's user is signed in to the platform with this account. */
	public static synchronized void signInAs(SHARE_MEDIA platform, String uid, String name, String headUrl) {
		accounts.put(platform, new String[] { uid, name, headUrl });
	}

	/** Test hook: no account on any platform, and services (with what they shared) start anew. */
	public static synchronized void reset() {
		accounts.clear();
		services.clear();
	}

	/** uid, name and head image url of the platform's account, or null. */
	static synchronized String[] getAccount(SHARE_MEDIA platform) {
		return accounts.get(platform);
	}
}
