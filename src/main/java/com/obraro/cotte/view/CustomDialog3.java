/*
 * Alert dialog whose whole view is a vertical LinearLayout built in the constructor but installed
 * only in onCreate, so subclasses can still change mView after super() and before the dialog is
 * shown. The second, smaller message line stays hidden until setMessage1 is called.
 */
package com.obraro.cotte.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 两个按钮的提示框：消息在上，下面左按钮为confirm（构造参数confirmText），右按钮为cancel（cancelText）。
 * 按钮只执行设置的listener，是否关闭由listener决定。界面在代码里搭建。
 */
public class CustomDialog3 extends AlertDialog {
	protected LinearLayout mView;
	protected Button confirmBtn;
	protected Button cancelBtn;
	private TextView msg1TextView;

	public CustomDialog3(Context context, String message, String confirmText, String cancelText) {
		super(context);
		// 16 dp converted to pixels with the screen density; used for the outer padding and the
		// gap above the buttons.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		mView = new LinearLayout(context);
		mView.setOrientation(LinearLayout.VERTICAL);
		mView.setPadding(pad, pad, pad, pad);

		TextView msgTextView = new TextView(context);
		msgTextView.setGravity(Gravity.CENTER);
		msgTextView.setTextSize(16);
		msgTextView.setText(message);
		mView.addView(msgTextView);
		msg1TextView = new TextView(context);
		msg1TextView.setGravity(Gravity.CENTER);
		msg1TextView.setVisibility(View.GONE);
		mView.addView(msg1TextView);

		LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setPadding(0, pad, 0, 0);
		confirmBtn = new Button(context);
		confirmBtn.setText(confirmText);
		// Zero width with weight 1 gives each visible button an equal share of the row.
		btnLayout.addView(confirmBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		cancelBtn = new Button(context);
		cancelBtn.setText(cancelText);
		btnLayout.addView(cancelBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		mView.addView(btnLayout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the standard AlertDialog content with the view built in the constructor.
		setContentView(mView);
	}

	/**
	 * 第二行小字提示
	 */
	public void setMessage1(String message1) {
		msg1TextView.setText(message1);
		// Shown from this point on; an empty string still makes the row visible.
		msg1TextView.setVisibility(View.VISIBLE);
	}

	public void setConfirmOnClickListener(View.OnClickListener listener) {
		confirmBtn.setOnClickListener(listener);
	}

	public void setCancelOnClickListener(View.OnClickListener listener) {
		cancelBtn.setOnClickListener(listener);
	}
}
