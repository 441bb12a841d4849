/*
 * Shows a centered, fixed-size popup of description text that can be closed with a close icon or
 * by swiping right. The window is built on the first show and reused after that, and the
 * animation, background and focus are set again each time it is shown. onTouch tracks the
 * horizontal drag through startX and dismisses the popup once the drag passes 150 px to the right.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.EmbroideryModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.Utils;
import com.lidroid.xutils.BitmapUtils;

public class PopupWindowCustomDescription extends LinearLayout implements
		OnClickListener, OnTouchListener, AliTailorClientConstants {
	Context context;
	private PopupWindow window;
	private View parent;
	private int w, h;
	private ImageView iv_close;
	float startX = 0;
	private BitmapUtils bu;
	private OnSuccess oSuccess;
	private TextView tv_aftermarket;

	public PopupWindowCustomDescription(Context context, View parent, int w, int h) {
		super(context);
		this.context = context;
		this.parent = parent;
		this.w = w;
		this.h = h;
		bu = new BitmapUtils(this.context);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// swiping right by more than 150px closes the popup
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// startX is both the drag origin and a marker: 0 means no origin is recorded.
			startX = event.getX();
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
			// If no down event was recorded, or the last swipe reset startX, the first move sets
			// the origin instead.
			if(startX == 0){
				startX = event.getX();
			}
			// For example, a down at x=40 followed by a move to x=200 gives 160 > 150 and
			// dismisses; a leftward drag never does.
			if(event.getX()-startX>150){
				startX = 0;
				window.dismiss();
			}
		}
		// Returning false leaves the event unconsumed, so the child views still get their touches
		// and clicks.
		return false;
	}

	@Override
	public void onClick(View v) {
		if(v == iv_close){
			window.dismiss();
		}
	}

	public void showPopAwindow() {
		if (window == null) {
			View v = View.inflate(context, R.layout.popupw_custom_description,
					null);
			v.setOnTouchListener(this);
			iv_close = (ImageView) v.findViewById(R.id.iv_close);
			iv_close.setOnClickListener(this);
			tv_aftermarket = (TextView) v.findViewById(R.id.tv_aftermarket); 
			// Runs once, when the window is built, on the text the layout supplies.
			tv_aftermarket.setText(Utils.ToDBC(tv_aftermarket.getText().toString()));
			window = new PopupWindow(v, this.w, this.h);
		}
		window
				.setAnimationStyle(R.style.Animation_goods_specifictions);
		window
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.transparent_dish_bg));
		window.setFocusable(true);

		window.update();

		// A y offset of 35 shifts the popup 35 px down from the center of the parent's window.
		window.showAtLocation(parent, Gravity.CENTER, 0, 35);
	}

	public void setSuccessClick(OnSuccess os) {
		oSuccess = os;
	}

	public interface OnSuccess {
		public void onClick(EmbroideryModel model);
	}
}
