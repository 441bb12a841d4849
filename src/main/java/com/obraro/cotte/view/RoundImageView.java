package com.obraro.cotte.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）；setRectAdius设置后改为该圆角半径（dp）的圆角矩形
 */
public class RoundImageView extends ImageView {
	private float radius = -1;
	private Path path = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRectAdius(int radiusDp) {
		radius = radiusDp * getResources().getDisplayMetrics().density;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		path.reset();
		if (radius < 0) {
			path.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		} else {
			path.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
		}
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
