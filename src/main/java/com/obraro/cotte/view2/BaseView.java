/*
 * LinearLayout base that keeps a ViewCallback for subclasses to use and offers an empty
 * onActivityResult hook that subclasses may override.
 */
package com.obraro.cotte.view2;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.obraro.cotte.http.callback.ViewCallback;

public class BaseView extends LinearLayout {
	protected ViewCallback viewCallback;

	public BaseView(Context context) {
		super(context);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void setViewCallback(ViewCallback _viewCallback) {
		this.viewCallback = _viewCallback;
	}

}
