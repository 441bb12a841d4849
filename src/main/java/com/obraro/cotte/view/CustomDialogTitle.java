/*
 * Adds a larger title row above the message by inserting it at index 0 of the parent's mView. This
 * works because the parent sets its content view only later, in onCreate.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 带标题的CustomDialog3：标题在消息上方
 */
public class CustomDialogTitle extends CustomDialog3 {

	public CustomDialogTitle(Context context, String message, String title, String confirmText,
			String cancelText) {
		super(context, message, confirmText, cancelText);
		TextView titleTextView = new TextView(context);
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setTextSize(18);
		titleTextView.setText(title);
		// 12 dp of bottom padding, in pixels, separates the title from the message.
		titleTextView.setPadding(0, 0, 0, (int) (12 * context.getResources().getDisplayMetrics().density));
		mView.addView(titleTextView, 0);
	}
}
