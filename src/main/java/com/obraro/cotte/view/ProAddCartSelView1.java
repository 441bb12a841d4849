/*
 * Fills a view with two radio options and a close icon, and forwards each choice to a
 * CartSelCallBack passed to the constructor. The layout is inflated into this view. A touch
 * released above the bottom layout is treated as a cancel.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.obraro.cotte.R;

public class ProAddCartSelView1 extends LinearLayout implements OnClickListener   {

	private CartSelCallBack mCallBack;

	private RadioButton radBtn1 ;
	private RadioButton radBtn2 ;
	private ImageView closeImageView ;
	private LinearLayout btmLayout ;
	public ProAddCartSelView1(Context context,CartSelCallBack callBack) {
		super(context);
		mCallBack = callBack ;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating into this view attaches the layout as its child, so the findViewById calls
		// below search this view.
		inflater.inflate(R.layout.addcartsel_layout1, this);
		
		radBtn1 = (RadioButton) findViewById(R.id.addcartsel1_biaozhun);
		radBtn2 = (RadioButton) findViewById(R.id.addcartsel1_lt);
		closeImageView = (ImageView) findViewById(R.id.addcartsel1_close);
		btmLayout = (LinearLayout) findViewById(R.id.addcartsel1_btm);
		
		radBtn1.setOnClickListener(this);
	 	radBtn2.setOnClickListener(this);
	 	closeImageView.setOnClickListener(this);
	 	
	 	// Handles a tap outside the panel: when a touch is released above btmLayout's top,
	 	// onCancel is called. For example, with the top at 800 and release at y 500, it cancels.
	 	// Returning true consumes every touch that reaches this view.
	 	this.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getTop and event.getY are both measured from this view's own top edge, so they
				// can be compared directly.
				int height = btmLayout.getTop();
				int y = (int) event.getY();
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(y < height){
						mCallBack.onCancel();
					}
				}
				
				return true;
			}
		});
		
		
		
	}

	@Override
	public void onClick(View v) {
		// The close icon cancels, the first radio button calls onStartSel1 and the second calls
		// onStartSel2.
		switch(v.getId()){
			case R.id.addcartsel1_close:
				mCallBack.onCancel();
				break ;
			case R.id.addcartsel1_biaozhun:
				mCallBack.onStartSel1();
				break ;
			case R.id.addcartsel1_lt:
				mCallBack.onStartSel2();
				break ;	
		}
	}
	

	public interface CartSelCallBack {
		public void onCancel();
		public void onStartSel1();
		public void onStartSel2();
	}

	



}
