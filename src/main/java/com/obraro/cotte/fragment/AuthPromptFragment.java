/*
 * Shows the completed real-name authentication screen with the user's bank name and the last four
 * characters of the bank card. A back button replaces the current fragment with MyFragment through
 * the host activity.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;

/**
 * 认证完成
 */
public class AuthPromptFragment extends BaseFragment implements OnClickListener, AliTailorClientConstants{

	private TextView tv_card;
	private Button btn_back;
	private UserModel um;
	private MainTabsActivity activity;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host is stored in onAttach, so it is available to onCreateView and the click
		// handler, and it must be a MainTabsActivity.
		this.activity = (MainTabsActivity)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_auth_prompt, null);


		activity.updateToolBar(MainTabsActivity.TBStyle.BACK_FRAGMENT,getString(R.string.auth_real_name),this);
		
		um = ((AliApplication)activity.getApplication()).getUserRecord().getUser();
		initView(v);		
		initData();	
		return v;
	}

	@Override
	public void onClick(View v) {
		if(v == btn_back){
			activity.initFragment(new MyFragment());
		}
	}

	/**
	 * 初始化控件
	 *
	 * @param v
	 */
	private void initView(View v) {
		tv_card = (TextView) v.findViewById(R.id.tv_card);
		btn_back = (Button) v.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}

	
	// 显示银行名称和卡号后四位
	private void initData() {
		// Keeps only the last four characters: a 16-character card gives length 12, so
		// substring(12) yields the final four. A card of four or fewer characters is shown whole.
		int length = 0;
		if(um.getBcard().length() > 4){
			length = um.getBcard().length() - 4;
		}
		tv_card.setText(String.format(getString(R.string.auth_prompt3), um.getBank(), um.getBcard().substring(length)));
	}

	private void commitData() {
		
	}
}
