/*
 * Shows a toast-like popup with text, in two modes. showPopAwindow displays the text until it is
 * tapped. showPopAwindowT also runs a 3-second countdown shown in tv_two_title, and when it ends
 * the popup closes, the activity calls backFragment and an "auth_back" broadcast is sent. Both
 * methods share one lazily built view and window. Only showPopAwindowT registers the dismiss
 * listener that cancels the timer, so a manual close stops the countdown from finishing. The timed
 * mode needs the constructor that takes a MainTabsActivity, since onFinish calls it.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.util.AliTailorClientConstants;

public class PopupWindowToast extends LinearLayout implements OnClickListener ,AliTailorClientConstants,OnDismissListener {
	private PopupWindow window;
	
	private Context context;
	private View parent;
	
	private TextView tv_toast;
	
	
	private TextView tv_two_title;
	
	float touchDownX = 0;
	private OnSuccess oSuccess;
	
	private MyCount countDownTimer;
	
	private int width;
	private int height;
	
	/**
	 * Whole seconds left in the countdown, updated on each tick.
	 */
	private long leftTime = 0;
	private long closeTime = 0;
	
	private MainTabsActivity activity;
	
	public PopupWindowToast(Context context,View parent,int width,int height) {
		super(context);
		this.context = context;
		this.parent = parent;
		this.width  = width;
		this.height = height;
	}

	public PopupWindowToast(Context context,MainTabsActivity activity,View parent,int width,int height) {
		super(context);
		this.context = context;
		this.activity = activity;
		this.parent = parent;
		this.width  = width;
		this.height = height;
	}
	
	@Override
	public void onClick(View v) {
		// A tap on the root view or on the text closes the popup.
		window.dismiss();
	}
	
	@Override
	public void onDismiss() {
		if(countDownTimer != null){
			countDownTimer.cancel();
			
		}
		if(window != null){
			window.dismiss();
		}
		
	}
	
	/**
		 * 显示popubWindow
		 */
		public void showPopAwindow(String text) {
			if(window == null){
				View v = View.inflate(context, R.layout.popupw_toast, null);
				v.setOnClickListener(this);
				tv_toast = (TextView) v.findViewById(R.id.tv_toast);
				tv_toast.setOnClickListener(this);
				tv_two_title = (TextView) v.findViewById(R.id.tv_two_title);
				window = new PopupWindow(v,width,height);
			}
			// The text is set on every call, before the popup is shown.
			tv_toast.setText(text);
			window.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_dish_bg));	
			window.setFocusable(true);
			window.update();
			window.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
		/**
		 * 显示popubWindow
		 */
		public void showPopAwindowT(String text) {
			if(window == null){
				View v = View.inflate(context, R.layout.popupw_toast, null);
				v.setOnClickListener(this);
				tv_toast = (TextView) v.findViewById(R.id.tv_toast);
				tv_toast.setOnClickListener(this);
				
				tv_two_title = (TextView) v.findViewById(R.id.tv_two_title);
				window = new PopupWindow(v,width,height);
			}
			window.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_dish_bg));	
			window.setFocusable(true);
			window.update();
			window.showAtLocation(parent, Gravity.CENTER, 0, 0);
			
			tv_toast.setText(text);
			// Once registered, this listener stays on the shared window, so later closes from the
			// plain show path also reach onDismiss.
			window.setOnDismissListener(this);
			// Cancelling any earlier timer keeps repeated calls from running two countdowns at
			// once.
			if(countDownTimer != null){
				countDownTimer.cancel();
			}
			// Runs for 3000 ms with a tick every 1000 ms.
			countDownTimer = new MyCount(3000, 1000);
			countDownTimer.start();
			
			// tv_two_title is looked up whenever the popup is built, by either show method.
			tv_two_title.setVisibility(View.VISIBLE);
		}
		
		public void setDismiss(){
			if(window != null){
				window.dismiss();
			}
		}
		public void setSuccessClick(OnSuccess os){
			oSuccess = os;
		}
		public interface OnSuccess{
			public void onClick(boolean result);
		}
	
		
	private void sendBroadcast() {
		// The action and the extra are both "auth_back"; only receivers registered for that action
		// get it.
		Intent intent = new Intent("auth_back");
		intent.putExtra("auth_back", "auth_back");
		context.sendBroadcast(intent);
	}
		
		
		/* 定义一个倒计时的内部类*/
		class MyCount extends CountDownTimer {
			public MyCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}
			@Override
			public void onFinish() {

				// Order on expiry: close the popup, go back one fragment in the activity, then
				// broadcast.
				window.dismiss();
				activity.backFragment();
				sendBroadcast();
			}
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates the time, so 2999 ms left shows as 2 seconds.
				tv_two_title.setText(String.format(context.getString(R.string.binding_countdown), millisUntilFinished/1000 ));
				leftTime = millisUntilFinished/1000 ;
			}
		}
}
