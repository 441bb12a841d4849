/*
 * Shows a centered popup with a message and two buttons: the right one reports type 1 to the
 * OnSuccess listener and then dismisses, while the left one only dismisses. The two constructors
 * differ only in whether they set the message. The window is built on the first show and reused
 * after that, so the message and buttons are bound only once.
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

public class PopupWindowCancleToast extends LinearLayout implements
		OnClickListener {
	Context context;
	private PopupWindow window;
	private View parent;
	private Button btn_right;
	private Button btn_left;
	private int w, h;
	float startX = 0;
	private String toast = null;
	private OnSuccess oSuccess;

	/**
	 * Without a message the layout's default text is shown.
	 */
	public PopupWindowCancleToast(Context context, View parent, int w, int h) {
		super(context);
		this.context = context;
		this.parent = parent;
		this.w = w;
		this.h = h;
	}

	public PopupWindowCancleToast(Context context, View parent, int w, int h,
			final String temp_toast) {
		super(context);
		this.context = context;
		this.parent = parent;
		this.w = w;
		this.h = h;
		this.toast = temp_toast;
	}

	@Override
	public void onClick(View v) {
		// The listener is called without a null check, so setSuccessClick must be called before
		// the right button can be pressed; it runs before the dismiss.
		if (v == btn_right) {
			oSuccess.onClick(1);
			window.dismiss();
		} else if (v == btn_left) {
			window.dismiss();
		}
	}

	public void showPopAwindow() {
		if (window == null) {
			View v = View.inflate(context, R.layout.popupw_cancel_toast, null);
			TextView text = (TextView) v.findViewById(R.id.toast);
			if (toast != null) {
				text.setText(toast);
			}
			// The root view shares this handler; taps that are on neither button fall through both
			// branches.
			v.setOnClickListener(this);
			btn_right = (Button) v.findViewById(R.id.btn_right);
			btn_right.setOnClickListener(this);

			btn_left = (Button) v.findViewById(R.id.btn_left);
			btn_left.setOnClickListener(this);
			window = new PopupWindow(v, this.w, this.h);
		}
		window
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.transparent_dish_bg));
		window.setFocusable(true);

		window.update();

		// Centered on the parent's window with no offset; focus and background are set again on
		// each show.
		window.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void setSuccessClick(OnSuccess os) {
		oSuccess = os;
	}

	public interface OnSuccess {
		public void onClick(int type);
	}
}
