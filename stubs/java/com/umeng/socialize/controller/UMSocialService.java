// Plain stand-in for the UMeng social share SDK: nothing leaves the device; a share reports success to its listener.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	/** Code the listener receives for a successful share. */
	private static final int SUCCESS = 200;

	private final SocializeEntity entity = new SocializeEntity();
	private String shareContent;
	private UMImage shareImage;
	/** Platform-specific content, one per content type. */
	private final Map<Class<?>, BaseShareContent> shareMedia = new HashMap<Class<?>, BaseShareContent>();

	UMSocialService() {
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareImage(UMImage image) {
		shareImage = image;
	}

	public void setShareMedia(BaseShareContent media) {
		shareMedia.put(media.getClass(), media);
	}

	public void directShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
		listener.onStart();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, SUCCESS, entity);
			}
		});
	}
}
