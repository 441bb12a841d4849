/*
 * An overlay that fills itself with the loading_notice layout and switches between a progress
 * spinner and a refresh control. The host sets a click listener on the refresh control, calls
 * showProgress or showRefresh as the loading state changes, and calls hideProgress to remove the
 * whole overlay. setBackgroundVisible decides whether the progress state covers the content in
 * white or stays transparent.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obraro.cotte.R;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

public class NoticeView extends FrameLayout {
	private ProgressBarCircularIndeterminate progress;
	private View refresh;
	private View loadingLayout;
	private boolean hasBackground;

	public NoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadingLayout = LayoutInflater.from(context).inflate(R.layout.loading_notice,
				null);

		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(loadingLayout, layoutParams);
		progress = (ProgressBarCircularIndeterminate) loadingLayout.findViewById(R.id.progress);
		refresh = loadingLayout.findViewById(R.id.refresh);
	}

	public void setOnRefreshClickListener(OnClickListener listener) {
		refresh.setOnClickListener(listener);
	}

	/**
	 * Stores the flag and reapplies it at once by switching to the progress state.
	 */
	public void setBackgroundVisible(boolean hasBackground) {
		this.hasBackground = hasBackground;
		showProgress();
	}

	/**
	 * Unlike showProgress, this always paints the overlay white and ignores hasBackground.
	 */
	public void showRefresh() {
		refresh.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		loadingLayout.setBackgroundColor(getResources().getColor(
				R.color.white));
	}

	public void showProgress() {
		refresh.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		if(hasBackground)
			loadingLayout.setBackgroundColor(getResources().getColor(
					R.color.white));
		else
			loadingLayout.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
	}

	public void hideProgress() {
		// Hides the whole overlay. A later showProgress or showRefresh only toggles children, so
		// the view stays GONE until setVisibility is called again.
		setVisibility(GONE);
	}
}
