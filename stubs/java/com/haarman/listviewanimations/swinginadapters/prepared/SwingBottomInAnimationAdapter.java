// Replacement for com.haarman.listviewanimations (old package name): hands on to the served com.nhaarman listviewanimations 2.6.0.
package com.haarman.listviewanimations.swinginadapters.prepared;

import android.widget.BaseAdapter;

public class SwingBottomInAnimationAdapter extends com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter {

	public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}
}
