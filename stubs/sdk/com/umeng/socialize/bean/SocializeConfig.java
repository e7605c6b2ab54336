// Stand-in for the Umeng social SDK (com.umeng.socialize.bean.SocializeConfig): the share panel's platforms and their order.
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
	private List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
	private List<SHARE_MEDIA> order = new ArrayList<SHARE_MEDIA>();

	public void setPlatforms(SHARE_MEDIA... medias) {
		platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(medias));
	}

	public void setPlatformOrder(SHARE_MEDIA... medias) {
		order = new ArrayList<SHARE_MEDIA>(Arrays.asList(medias));
	}

	/** The platforms the panel offers: those in the set order first, then the rest as given. */
	public List<SHARE_MEDIA> getOrderedPlatforms() {
		List<SHARE_MEDIA> list = new ArrayList<SHARE_MEDIA>();
		for (SHARE_MEDIA m : order) {
			if (platforms.contains(m)) {
				list.add(m);
			}
		}
		for (SHARE_MEDIA m : platforms) {
			if (!list.contains(m)) {
				list.add(m);
			}
		}
		return list;
	}
}
