package com.obraro.cotte.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * 客户列表右侧的字母索引条：竖排画出字母，触摸时回调所触摸的字母，
 * 并在setTextView给出的TextView中显示该字母；触摸期间禁用setParentView给出的下拉刷新
 */
public class SideBarView extends View {
	private List<String> b = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;
	private SwipeRefreshLayout parentView;
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public SideBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setB(List<String> b) {
		this.b = b;
		choose = -1;
		invalidate();
	}

	public void setTextView(TextView textView) {
		mTextDialog = textView;
	}

	public void setParentView(SwipeRefreshLayout parentView) {
		this.parentView = parentView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (b.isEmpty()) {
			return;
		}
		float singleHeight = (float) getHeight() / b.size();
		paint.setTextSize(Math.min(singleHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < b.size(); i++) {
			paint.setColor(i == choose ? 0xff3399ff : Color.GRAY);
			canvas.drawText(b.get(i), getWidth() / 2f, singleHeight * (i + 1) - singleHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int c = (int) (event.getY() / getHeight() * b.size());
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			setBackgroundColor(Color.TRANSPARENT);
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			if (parentView != null) {
				parentView.setEnabled(true);
			}
			invalidate();
			break;
		default:
			setBackgroundColor(0x22000000);
			if (parentView != null) {
				parentView.setEnabled(false);
			}
			if (c != choose && c >= 0 && c < b.size()) {
				choose = c;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(b.get(c));
				}
				if (mTextDialog != null) {
					mTextDialog.setText(b.get(c));
					mTextDialog.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		}
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
