/*
 * Gives subclasses a shared onCreate: it inflates the layout they return, then finds the Toolbar
 * with id toolbar and installs it as the support ActionBar.
 */
package com.obraro.cotte.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.obraro.cotte.R;

/**
 * 带Toolbar的Activity: 子类给出布局, 布局里id为toolbar的Toolbar作为ActionBar(页面的菜单显示在上面)
 */
public abstract class BaseToolBarActivity extends AppCompatActivity {
	protected Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or toolbar would be null.
		setContentView(getLayoutResource());
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
	}

	protected abstract int getLayoutResource();
}
