// Stand-in for the Umeng social SDK (com.umeng.socialize.media): what is shared to one platform.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
	private UMImage image;
	private String text;
	private String targetUrl;

	public void setShareImage(UMImage image) {
		this.image = image;
	}

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setTargetUrl(String url) {
		this.targetUrl = url;
	}

	public UMImage getShareImage() {
		return image;
	}

	/** The platform this content is for. */
	public abstract SHARE_MEDIA getTargetPlatform();
}
