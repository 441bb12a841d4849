/*
 * Shows a full-screen popup with a customer-service phone number: the confirm button starts a call
 * to the displayed number, and the cancel button just dismisses it.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;

public class PopupWindowKeFuToast extends LinearLayout implements View.OnClickListener{
	private Context context;
	private View parent;
	private PopupWindow window;
	private Button btn_left,btn_right;
	private OnSuccess oSuccess;
	float touchStartX = 0;
	private TextView tv_phone;
	private UserModel um;
	/**
	 * Default number from a string resource, used when neither the user model nor stored
	 * preferences supply one.
	 */
	private String kefu_phone;
	private SharePreferenceUtil spu; 
	public PopupWindowKeFuToast(Context context, View parent,UserModel um) {
		super(context);
		this.context = context;
		this.parent = parent;
		this.um = um;
		kefu_phone = this.context.getString(R.string.kefu_phone);
		spu = new SharePreferenceUtil(this.context);
	}

	

	@Override
	public void onClick(View v) {
		if(v == btn_left){
			window.dismiss();
		}else if(v == btn_right){
			// ACTION_CALL dials directly and needs the CALL_PHONE permission. The number is
			// whatever tv_phone shows.
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tv_phone.getText().toString()));
            context.startActivity(intent);
			window.dismiss();
		}
	}
	
	public void showPopAwindow() {
		if (window == null) {
			View v = View.inflate(context, R.layout.popupw_kefu_toast2, null);
			// The root gets this listener too, but onClick ignores views other than the two
			// buttons, so taps on the backdrop do nothing.
			v.setOnClickListener(this);
			btn_left = (Button) v.findViewById(R.id.btn_left);
			btn_right = (Button) v.findViewById(R.id.btn_right);
			tv_phone = (TextView) v.findViewById(R.id.tv_phone);
			// user's number first, then the stored one, then the default resource
			String kefu = um.getPhonenumber();
			if(Utils.isNull(kefu)){
				kefu = spu.getKeFu();
			}
			if(Utils.isNull(kefu)){
				kefu = kefu_phone;
			}
			tv_phone.setText(kefu);
			btn_left.setOnClickListener(this);
			btn_right.setOnClickListener(this);
			window = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
		public void onClick(int status);
	}
	
}
