/*
 * Shows a centered two-button popup at a size the caller supplies, passes the tapped button to an
 * optional OnSuccess listener, then closes the popup. The view and window are built on the first
 * showPopAwindow call and reused after that.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obraro.cotte.R;

public class PopupWindowShirtToast extends LinearLayout implements OnClickListener  {
	private PopupWindow window;
	
	private Context context;
	private View parent;
	
	private Button btn_left,btn_right;
	float touchDownX = 0;
	private int width;
	private int height;
	
	private OnSuccess oSuccess;
	
	
	public PopupWindowShirtToast(Context context,View parent,int width,int height) {
		super(context);
		this.context = context;
		this.parent = parent;
		this.width = width;
		this.height = height;
	}

	@Override
	public void onClick(View v) {
		if(v == btn_left){
			// The left button reports 0 and the right reports 1; with no listener set the popup
			// simply closes, and the callback always runs before the dismiss.
			if(oSuccess != null){
				oSuccess.onClick(0);
			}
			window.dismiss();
		} else if (v == btn_right){
			if(oSuccess != null){
				oSuccess.onClick(1);
			}
			window.dismiss();
		}
	}
	
	/**
		 * 显示popubWindow选择
		 */
		public void showPopAwindow() {
			if(window == null){
				View v = View.inflate(context, R.layout.popupw_toast_embroidery, null);
				v.setOnClickListener(this);
				btn_left=(Button) v.findViewById(R.id.btn_left);
				btn_right = (Button)v.findViewById(R.id.btn_right);
				btn_left.setOnClickListener(this);
				btn_right.setOnClickListener(this);
				
				// width and height are the caller's values, passed to PopupWindow as pixel sizes.
				window = new PopupWindow(v,width,height);
			}
			window.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_dish_bg));	
			window.setFocusable(true);
			window.update();
			window.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
		public void setSuccessClick(OnSuccess os){
			oSuccess = os;
		}
		public interface OnSuccess{
			public void onClick(int index);
		}
	
	
	
	
}
