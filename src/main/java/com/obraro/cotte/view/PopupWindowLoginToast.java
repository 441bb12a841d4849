/*
 * Shows a full-screen popup with a message and a phone number, offering either to close it or to
 * call that number straight away. The constructor only stores its inputs and reads a fallback
 * number from resources. The popup view and window are built on the first showPopAwindow call and
 * reused after that. onClick depends on btn_left, btn_right and tv_phone, which that first show
 * assigns.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;

public class PopupWindowLoginToast extends LinearLayout implements OnClickListener  {
	private PopupWindow window;
	
	private Context context;
	private View parent;
	
	private UserModel um;
	private TextView tv_content;
	
	private String content;
	
	
	private TextView tv_phone;
	
	private Button btn_left,btn_right;
	float touchDownX = 0;
	private OnSuccess oSuccess;
	private SharePreferenceUtil spu;
	
	
	private String kefu_phone;
	
	
	public PopupWindowLoginToast(Context context,View parent,UserModel um,String content) {
		super(context);
		this.context = context;
		this.parent = parent;
		
		this.um = um;
		this.content = content;
		// Last-resort number, used when neither the user model nor the saved preferences give one.
		kefu_phone = this.context.getString(R.string.kefu_phone); 
		spu = new SharePreferenceUtil(this.context);
	}

	@Override
	public void onClick(View v) {
		if(v == btn_left){
			window.dismiss();
		} else if (v == btn_right){
			// Dials whatever text tv_phone shows, so the number chosen in showPopAwindow is the
			// one called; ACTION_CALL places the call directly instead of opening the dialer.
			Intent intent= new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tv_phone.getText().toString()));
	        context.startActivity(intent);
			window.dismiss();
		}
	}
	
	/**
	 * 显示popubWindow选择
	 */
	public void showPopAwindow() {
		// Runs only on the first show, so the message and phone text are fixed then and later
		// shows reuse them unchanged.
		if(window == null){
			View v = View.inflate(context, R.layout.popupw_kefu_toast3, null);
			v.setOnClickListener(this);
			btn_left=(Button) v.findViewById(R.id.btn_left);
			btn_right = (Button)v.findViewById(R.id.btn_right);
			tv_phone = (TextView)v.findViewById(R.id.tv_phone);
			
			tv_content = (TextView) v.findViewById(R.id.tv_content);
			tv_content.setText(content);
			
			// The number is picked in priority order: the user model's number, then the saved
			// value, then the resource string, each step taken only when Utils.isNull reports the
			// previous one empty.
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
			
			// FILL_PARENT in both directions makes the popup cover the whole screen.
			window = new PopupWindow(v,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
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
