/*
 * Shows a centered confirmation popup with a title, a message, and cancel and OK buttons, and
 * reports the choice through an AreaClick callback. A null title or message is replaced in the
 * constructor by a string resource. Each showPopuwindow call inflates a new view and window, so
 * the button fields always refer to the latest popup. setAreaClick has to be called before a
 * button is tapped, because onClick calls the callback directly.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obraro.cotte.R;

public class PopupWindowPrompt extends LinearLayout implements OnClickListener {
	private PopupWindow mPopuwindow;

	private View showView;
	private Button btn_cancle,btn_ok;
	private TextView tv_content,tv_title;
	Context context;
	private String content;
	private String title;
	
	private AreaClick aClick;
	
	public PopupWindowPrompt(Context context,String title,String content) {
		super(context);
		this.context = context;
		if(title != null){
			this.title = title;
		}else{
			this.title = this.context.getString(R.string.setting_prompt);
		}
		if(content != null){
			this.content = content;
		}else{
			this.content = this.context.getString(R.string.prompt_ok);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The popup is dismissed before the callback runs; cancel passes 1 and OK passes 0.
		if(v == btn_cancle){
			mPopuwindow.dismiss();
			aClick.onClick(1);
		} else if(v == btn_ok){
			mPopuwindow.dismiss();
			aClick.onClick(0);
		}
	}
	
   public void setAreaClick(AreaClick aClick){
    	this.aClick = aClick;
    }
	
    /**
     * Receives 0 for OK or 1 for cancel.
     */
    public interface AreaClick{
    	public void onClick(int code);
    }
	
	public void showPopuwindow(View pView) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		showView = inflater.inflate(R.layout.pw_prompt, null);
		tv_title =  (TextView) showView.findViewById(R.id.tv_title);
		tv_title.setText(title);
		tv_content =  (TextView) showView.findViewById(R.id.tv_content);
		tv_content.setText(content);
		
		btn_cancle=(Button) showView.findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(this);
		btn_ok=(Button) showView.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		
		// The fourth argument makes the window focusable from the start, and WRAP_CONTENT sizes it
		// to the pw_prompt layout.
		mPopuwindow = new PopupWindow(showView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// An empty BitmapDrawable gives a transparent background, and PopupWindow needs one so
		// that the back key and outside touches can close it.
		mPopuwindow.setBackgroundDrawable(new BitmapDrawable());
		mPopuwindow.setFocusable(true);
		mPopuwindow.update();
		mPopuwindow.showAtLocation(pView, Gravity.CENTER, 0, 0);
	}
	
}
