/*
 * A share panel built on the Umeng social SDK. It loads one link, title, text and image into the
 * SDK for several platforms, then shares straight to a platform when the user taps its entry. The
 * constructor inflates the layout, sends every tappable entry to onClick and then calls
 * initShareSdk. initShareSdk registers the WeChat, WeChat Moments, QQ and QZone handlers and
 * stores content for each platform on the shared mController. onClick maps the tapped view id to a
 * SHARE_MEDIA target and calls directShare with this view as the post listener. The cancel button
 * also goes to onClick at first, where no case matches, until setOnCancelListener replaces its
 * listener.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UMShareCustomView extends LinearLayout implements
		View.OnClickListener, SocializeListeners.SnsPostListener {

	private MainTabsActivity mContext;
	private LinearLayout wxLayout, wxCircleLayout, qqzoneLayout, sinaLayout;
	private ImageView qqImageView, txImageView;
	private Button cancelBtn;
	/**
	 * Obtained once per view from the factory using a fixed descriptor string. All the content set
	 * in initShareSdk and every directShare call go through this one service object.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.rc.alitailor");

	/**
	 * imgurl may be null and then falls back to a bundled drawable. The activity is kept as
	 * mContext and passed to every SDK handler and share call.
	 */
	public UMShareCustomView(final MainTabsActivity context, String url,
			String title, String content, String imgurl) {
		super(context);
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.umeng_sharecustome_layout, this);
		wxLayout = (LinearLayout) findViewById(R.id.umshare_wx);
		wxCircleLayout = (LinearLayout) findViewById(R.id.umshare_wxcircle);
		qqImageView = (ImageView) findViewById(R.id.umshare_qq);
		qqzoneLayout = (LinearLayout) findViewById(R.id.umshare_qqzone);
		sinaLayout = (LinearLayout) findViewById(R.id.umshare_sina);
		txImageView = (ImageView) findViewById(R.id.umshare_tencent);
		cancelBtn = (Button) findViewById(R.id.umshare_cancel);
		cancelBtn.setOnClickListener(this);
		wxLayout.setOnClickListener(this);
		wxCircleLayout.setOnClickListener(this);
		qqImageView.setOnClickListener(this);
		qqzoneLayout.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);
		txImageView.setOnClickListener(this);
		initShareSdk(url, title, content, imgurl);

	}

	private void initShareSdk(String url, String title, String content,
			String imgurl) {
		UtilsLog.i("initShareSdk", "url:" + url + "title:" + title + "desc:"
				+ content + "imgUrl:" + imgurl);
		// These are the controller-wide text and image. No platform-specific media is built below
		// for the SINA and TENCENT targets that onClick offers.
		mController.setShareContent(content);
		// Only null selects the bundled share_launcher drawable. Any other string, including an
		// empty one, is passed to UMImage as an image URL. The same check repeats for each
		// platform below.
		if (null == imgurl) {
			mController.setShareImage(new UMImage(mContext,
					R.drawable.share_launcher));
		} else {
			mController.setShareImage(new UMImage(mContext, imgurl));
		}
		// 添加微信平台
		// 微信appid
		String appID = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// Both WeChat handlers use the same appID and appSecret. The second handler differs only
		// by setToCircle(true).
		UMWXHandler wxHandler = new UMWXHandler(mContext, appID, appSecret);
		wxHandler.showCompressToast(false);
		wxHandler.addToSocialSDK();
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		// When Utils.isNull reports true for the title, the app_name string resource is used
		// instead. Every platform's content below uses the same fallback.
		if (!Utils.isNull(title)) {
			weixinContent.setTitle(title);
		} else {
			weixinContent.setTitle(mContext.getString(R.string.app_name));
		}
		weixinContent.setTargetUrl(url);
		if (null == imgurl) {
			weixinContent.setShareImage(new UMImage(mContext,
					R.drawable.share_launcher));
		} else {
			weixinContent.setShareImage(new UMImage(mContext, imgurl));
		}
		mController.setShareMedia(weixinContent);

		// A second handler with setToCircle(true) registers the Moments target separately from the
		// chat target, so each can carry its own content object.
		UMWXHandler wxCircleHandler = new UMWXHandler(mContext, appID, appSecret);
		wxCircleHandler.showCompressToast(false);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		

		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		if (!Utils.isNull(title)) {
			circleMedia.setTitle(title);
		} else {
			circleMedia.setTitle(mContext.getString(R.string.app_name));
		}
		if (null == imgurl) {
			circleMedia.setShareImage(new UMImage(mContext,
					R.drawable.share_launcher));
		} else {
			circleMedia.setShareImage(new UMImage(mContext, imgurl));
		}
		circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);

		// 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
		String qqAppID = "YOUR_QQ_APP_ID";
		String qqAppSecret = "YOUR_QQ_APP_KEY";
		// The same QQ id and key are passed to both the QQ handler and the QZone handler below.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mContext, qqAppID,
				qqAppSecret);
		qqSsoHandler.addToSocialSDK();

		// 设置QQ的分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content);
		if (!Utils.isNull(title)) {
			qqShareContent.setTitle(title);
		} else {
			qqShareContent.setTitle(mContext.getString(R.string.app_name));
		}
		if (null == imgurl) {
			qqShareContent.setShareImage(new UMImage(mContext,
					R.drawable.share_launcher));
		} else {
			qqShareContent.setShareImage(new UMImage(mContext, imgurl));
		}
		qqShareContent.setTargetUrl(url);
		mController.setShareMedia(qqShareContent);

		// 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mContext,
				qqAppID, qqAppSecret);
		qZoneSsoHandler.addToSocialSDK();

		QZoneShareContent qzone = new QZoneShareContent();
		// 设置分享内容
		qzone.setShareContent(content);
		// 设置点击消息的跳转URL
		qzone.setTargetUrl(url);
		if (!Utils.isNull(title)) {
			qzone.setTitle(title);
		} else {
			qzone.setTitle(mContext.getString(R.string.app_name));
		}
		if (null == imgurl) {
			qzone.setShareImage(new UMImage(mContext, R.drawable.share_launcher));
		} else {
			qzone.setShareImage(new UMImage(mContext, imgurl));
		}
		mController.setShareMedia(qzone);

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Any id without a case, including the cancel button
		// while it still uses this listener, does nothing.
		switch (v.getId()) {

		case R.id.umshare_wxcircle:
			// Only the Moments share is wrapped. An exception here shows a failure toast instead
			// of propagating, while the other targets call directShare unguarded.
			try {
				mController.directShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE,
						this);
			} catch (Exception e) {
				Utils.toastShow(mContext, "分享失败！");
			}
			break;
		case R.id.umshare_wx:
			mController.directShare(mContext, SHARE_MEDIA.WEIXIN, this);
			break;
		case R.id.umshare_sina:
			mController.directShare(mContext, SHARE_MEDIA.SINA, this);
			break;
		case R.id.umshare_qqzone:
			mController.directShare(mContext, SHARE_MEDIA.QZONE, this);
			break;
		case R.id.umshare_qq:
			mController.directShare(mContext, SHARE_MEDIA.QQ, this);
			break;
		case R.id.umshare_tencent:
			mController.directShare(mContext, SHARE_MEDIA.TENCENT, this);
			break;
		}
	}

	/**
	 * Replaces the listener the constructor set on the cancel button, so the caller decides what
	 * cancel does.
	 */
	public void setOnCancelListener(OnClickListener listener) {
		cancelBtn.setOnClickListener(listener);
	}

	/**
	 * Both post-listener callbacks are empty, so the start and the result of a share cause no
	 * action in this view.
	 */
	@Override
	public void onStart() {

	}

	@Override
	public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {

	}

}
