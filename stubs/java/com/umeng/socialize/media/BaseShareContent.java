// Plain stand-in for the UMeng social share SDK: nothing leaves the device; a share reports success to its listener.
package com.umeng.socialize.media;

/** Content set for one platform: text, title, image and link. */
public abstract class BaseShareContent {

	private String shareContent;
	private String title;
	private UMImage shareImage;
	private String targetUrl;

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareImage(UMImage image) {
		shareImage = image;
	}

	public void setTargetUrl(String url) {
		targetUrl = url;
	}
}
