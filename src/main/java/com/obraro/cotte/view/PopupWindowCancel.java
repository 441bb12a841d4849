/*
 * Shows a centered confirmation popup with a message and one button; pressing the button dismisses
 * the popup and reports type 1 to an optional OnSuccess listener. The first show inflates the
 * layout and builds the PopupWindow, and later shows reuse it, only setting the background and
 * focus again and showing it. So the message is fixed when the window is first built: a later
 * showPopAwindow(String) with different text changes nothing once the window exists.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obraro.cotte.R;

public class PopupWindowCancel extends LinearLayout implements OnClickListener {
	Context context;
	private PopupWindow window;
	private View parent;
	private Button btn_right;
	private int w, h;
	float startX = 0;
	private OnSuccess successListener;
	private String toast = null;

	public PopupWindowCancel(Context context, View parent, int w, int h, final String temp_toast) {
		super(context);
		this.context = context;
		this.parent = parent;
		this.w = w;
		this.h = h;
		this.toast = temp_toast;
	}

	@Override
	public void onClick(View v) {
		// The root view also routes clicks here, but only the button matches, so taps elsewhere in
		// the popup do nothing.
		if (v == btn_right) {
			window.dismiss();
			if (successListener != null) {
				// 1 is the only type this popup sends.
				successListener.onClick(1);
			}
		}
	}

	public void showPopAwindow() {
		// Built once and reused; the sizes and message come from the constructor or from the first
		// call.
		if (window == null) {
			View v = View.inflate(context, R.layout.popupw_cancel, null);
			TextView text = (TextView) v.findViewById(R.id.toast);
			// With a null message the layout's own text stays.
			if (toast != null) {
				text.setText(toast);
			}
			v.setOnClickListener(this);

			btn_right = (Button) v.findViewById(R.id.btn_right);
			btn_right.setOnClickListener(this);

			window = new PopupWindow(v, this.w, this.h);
		}
		window
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.transparent_dish_bg));
		window.setFocusable(true);

		window.update();

		window.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * Centers the message text and stores content as the message, but only when the window is
	 * first built here.
	 */
	public void showPopAwindow(String content) {
		if (window == null) {
			View v = View.inflate(context, R.layout.popupw_cancel, null);
			TextView text = (TextView) v.findViewById(R.id.toast);
			text.setGravity(Gravity.CENTER_HORIZONTAL);
			this.toast = content;
			if (toast != null) {
				text.setText(toast);
			}
			v.setOnClickListener(this);

			btn_right = (Button) v.findViewById(R.id.btn_right);
			btn_right.setOnClickListener(this);

			window = new PopupWindow(v, this.w, this.h);
		}
		window
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.transparent_dish_bg));
		window.setFocusable(true);

		window.update();

		// The parent only gives the window to show in; the popup is centered on it.
		window.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void setOkClick(OnSuccess os) {
		successListener = os;
	}

	public interface OnSuccess {
		public void onClick(int type);
	}
}
