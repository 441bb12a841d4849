// Replacement for com.haarman.listviewanimations (old package name): hands on to the served com.nhaarman listviewanimations 2.6.0.
package com.haarman.listviewanimations.itemmanipulation;

import android.widget.BaseAdapter;

public class SwipeDismissAdapter extends com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter {

	public SwipeDismissAdapter(BaseAdapter baseAdapter, OnDismissCallback callback) {
		super(baseAdapter, callback);
	}
}
