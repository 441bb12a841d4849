/*
 * Shows one image from a URL in a centred, focusable popup window with zoom gestures from
 * PhotoViewAttacher. The constructor only stores the context and URL and creates the BitmapUtils
 * loader; all view work happens in showPhoto. Tapping the image, the photo area or the popup's
 * root view dismisses the popup.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obraro.cotte.R;
import com.lidroid.xutils.BitmapUtils;

import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

public class PhotoView extends LinearLayout {
	PhotoViewAttacher mAttacher;
	private Context c;
	ImageView mImageView;
	private PopupWindow mPopuwindow;
	private String imgUrl;
	private View showView;
	private BitmapUtils bu;

	public PhotoView(Context context, String imgUrl) {
		super(context);
		c = context;
		this.imgUrl = imgUrl;
		bu = new BitmapUtils(c);
	}

	/**
	 * pView only anchors showAtLocation. Each call inflates a new popup and replaces mPopuwindow,
	 * so the dismiss listeners close the latest one.
	 */
	public void showPhoto(View pView) {
		LayoutInflater inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		showView = inflater.inflate(R.layout.pw_photo_view, null);
		mImageView = (ImageView) showView.findViewById(R.id.iv_photo);
		mImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopuwindow.dismiss();
				
			}
		});
		bu.display(mImageView, imgUrl);
		// Adds zoom and pan to mImageView and reports taps on the photo through
		// OnPhotoTapListener, which dismisses the popup as the plain click listener does.
		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher.setOnPhotoTapListener(new OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				mPopuwindow.dismiss();
			}
		});
		showView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopuwindow.dismiss();
			}
		});
		mPopuwindow = new PopupWindow(showView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		// 设置空背景后，点击屏幕其他位置或返回键可关闭popuWindow
		mPopuwindow.setBackgroundDrawable(new BitmapDrawable());
		// The focusable flag lets the popup take key events, such as back, which closes it along
		// with the empty background.
		mPopuwindow.setFocusable(true);
		mPopuwindow.update();
		mPopuwindow.showAtLocation(pView, Gravity.CENTER, 0, 0);
	}
}
