/*
 * Shows the top-up screen: it inflates the recharge layout to fill its parent, finds the account
 * label, amount field and payment-method radio group, and registers itself to hear payment-method
 * changes. The host activity is kept from onAttach.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;

public class RechargeFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
	private MainTabsActivity mTabActivity;
	private TextView accTextView;
	private EditText moneyEditText;
	private RadioGroup payGroup;
	private Button confirmBtn;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a MainTabsActivity, so this
		// fragment only attaches to that activity.
		mTabActivity = (MainTabsActivity) activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.recharge_fragment, null);
		mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		accTextView = (TextView)mView.findViewById(R.id.recharge_account);
		moneyEditText = (EditText)mView.findViewById(R.id.recharge_money);
		payGroup = (RadioGroup)mView.findViewById(R.id.recharge_payway);
		// Every change of checked payment option is routed to onCheckedChanged below.
		payGroup.setOnCheckedChangeListener(this);
		return mView;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		default:
			break;
		}
	}
}
