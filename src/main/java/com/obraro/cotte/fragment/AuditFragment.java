/*
 * Shows the audit layout stretched to fill its parent and sets the host activity's toolbar to the
 * user-fragment back style with the audit title.
 */
package com.obraro.cotte.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;

public class AuditFragment extends BaseFragment 
{
	private MainTabsActivity parentActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		this.setHasOptionsMenu(true);
		// The host is cast in onCreate, and onCreateView relies on it for the toolbar, so the host
		// must be a MainTabsActivity.
		parentActivity = (MainTabsActivity)getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_audit,null);
		v.setLayoutParams(new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		parentActivity.updateToolBar(MainTabsActivity.TBStyle.USER_FRAG_BACK,getString(R.string.audit),this);
		
		return v;
	}
}
