/*
 * A panel that offers two options and a close icon, and reports the choice through
 * CartSelCallBack. The first button calls onStartSel1 and the second calls onStartSel2. Both the
 * close icon and a tap above the bottom layout call onCancel.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.obraro.cotte.R;

public class CustomerProductFTView extends LinearLayout implements
		android.view.View.OnClickListener {

	private RadioButton radBtn1;
	private RadioButton radBtn2;
	private ImageView closeImageView;
	private LinearLayout btmLayout;
	private CartSelCallBack mCallBack;

	public static interface CartSelCallBack {
		void onStartSel1();

		void onStartSel2();

		void onCancel();
	}

	public CustomerProductFTView(Context context, CartSelCallBack callBack) {
		super(context);
		mCallBack = callBack;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.customer_product_ft_layout, this);

		radBtn1 = (RadioButton) findViewById(R.id.addcartsel1_biaozhun);
		radBtn2 = (RadioButton) findViewById(R.id.addcartsel1_lt);
		closeImageView = (ImageView) findViewById(R.id.addcartsel1_close);
		btmLayout = (LinearLayout) findViewById(R.id.addcartsel1_btm);

		radBtn1.setOnClickListener(this);
		radBtn2.setOnClickListener(this);
		closeImageView.setOnClickListener(this);
		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// getTop and getY are both relative to this view, so y < height means the finger
				// lifted above the bottom layout.
				int height = btmLayout.getTop();
				int y = (int) event.getY();
				// Only the lift counts, so one tap reports one cancel.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						mCallBack.onCancel();
					}
				}
				// Returning true consumes every touch that reaches this listener, so touches never
				// pass to views behind the panel.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addcartsel1_close:
			mCallBack.onCancel();
			break;
		case R.id.addcartsel1_biaozhun:
			mCallBack.onStartSel1();
			break;
		case R.id.addcartsel1_lt:
			mCallBack.onStartSel2();
			break;
		default:
			break;
		}
	}

}
