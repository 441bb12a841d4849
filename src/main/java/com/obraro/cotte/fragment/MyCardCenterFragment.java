/*
 * Shows counts of the user's cards and tickets from a user endpoint, and lets some members redeem
 * an activation code. onCreate prepares two callbacks: mResponse fills the two summary lines from
 * the reply's "data" object, and mCallback reports the result of an activation. onCreateView binds
 * the views, chooses which controls to show by member level id, and requests the summary. onClick
 * sends row taps to detail fragments and sends the typed code for activation. Both requests carry
 * the token of the user captured in onCreate.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetStringProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.Utils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 我的卡券中心页面
 * 
 */

public class MyCardCenterFragment extends BaseFragment implements View.OnClickListener {
	private MainTabsActivity parentActivity;
	private GetStringProtocol mProtocol;
	/**
	 * mResponse handles the summary request and mCallback handles the activation request; each is
	 * passed only to its own request method.
	 */
	private IResponseCallback<DataSourceModel<String>> mResponse,mCallback;

	private UserModel mUser;
	private RelativeLayout cotteLayout,ticketLayout,activeLayout;
	private TextView tvDesc;
	private TextView  cotteTextView,ticketTextView;
	private EditText codeText;
	private Button activeBtn,buyBtn;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on onAttach having set parentActivity; the token of this user goes into every
		// request.
		mUser =((AliApplication)parentActivity.getApplication()).getUserRecord().getUser();
		mProtocol = new GetStringProtocol(parentActivity);
		mResponse = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				try {
					if(t != null){
						JSONObject dataObject=new JSONObject(t.info).getJSONObject("data");
						// A missing level id counts as "0": an id of "3" gives 3, which is above
						// 1, so the unsent-card count is shown, while "1" or no id shows the total
						// count and amount.
						int code=Integer.parseInt(Utils.isNull(mUser.getNow_member_lv_id())? "0" : mUser.getNow_member_lv_id());
						if(code > 1){
							cotteTextView.setText(String.format("%s张酷卡未赠送", dataObject.getString("special_count")));
						}
						else{
							cotteTextView.setText(String.format("共有%s张卡,金额%s元", 
									dataObject.getString("special_all"),dataObject.getString("special_je")));
						}
						// Both level branches show the same ticket line: the total count and the
						// count due to expire soon.
						ticketTextView.setText(String.format("共%s张酷券，有%s张即将过期", 
								dataObject.getString("debit_count"),dataObject.getString("sonn_debit_count")));
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.toastShow(mTabsActivity, "数据加载失败");
				}
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
			}
		};
		
		mCallback = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				if(t != null){
					// The success message depends only on the reply being non-null; its contents
					// are not checked.
					Utils.toastShow(mTabsActivity, "激活成功！");
				}
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				Utils.toastShow(mTabsActivity, errorModel.getMsg());
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.mycardcenter_fragment, null);	
		parentActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "我的卡券", this);
		
		cotteLayout=(RelativeLayout)rootView.findViewById(R.id.cardcenter_cotte);
		ticketLayout=(RelativeLayout)rootView.findViewById(R.id.cardcenter_ticket);
		activeLayout=(RelativeLayout)rootView.findViewById(R.id.cardcenter_activelayout);
		tvDesc=(TextView)rootView.findViewById(R.id.cardcenter_desc);
		
		cotteTextView=(TextView)rootView.findViewById(R.id.cardcenter_cottedesc);
		ticketTextView=(TextView)rootView.findViewById(R.id.cardcenter_ticketdesc);
		
		codeText=(EditText)rootView.findViewById(R.id.cardcenter_activecode);
		activeBtn=(Button)rootView.findViewById(R.id.cardcenter_active);
		buyBtn=(Button)rootView.findViewById(R.id.cardcenter_buy);
		
		// Level "1" shows the activation panel and its description, and any other level hides it
		// and shows another text; the buy button is hidden in both branches.
		if("1".equals(mUser.getNow_member_lv_id())){
			activeLayout.setVisibility(View.VISIBLE);
			tvDesc.setText(parentActivity.getString(R.string.cardcenter_desc));
			buyBtn.setVisibility(View.GONE);
		}
		else{
			buyBtn.setVisibility(View.GONE);
			activeLayout.setVisibility(View.GONE);
			tvDesc.setText(parentActivity.getString(R.string.cardcyz_desc));
		}
		
		
		cotteLayout.setOnClickListener(this);
		ticketLayout.setOnClickListener(this);
		activeBtn.setOnClickListener(this);
		buyBtn.setOnClickListener(this);
		
		// Requested last, after all views are bound, because the success callback writes into
		// cotteTextView and ticketTextView.
		getData();
		return rootView;
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act","myKucard");
		params.addQueryStringParameter("token", mUser.getUser_token());
		mProtocol.getData(HttpRequest.HttpMethod.GET, "https://api.shop.example/soap/user.php", params, mResponse);
	}
	
	private void activeData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act","kuka");
		params.addQueryStringParameter("token", mUser.getUser_token());
		// The code is sent as typed, with no trimming, as the "sn" parameter.
		params.addQueryStringParameter("sn", codeText.getText().toString());
		mProtocol.getData(HttpRequest.HttpMethod.GET, "https://api.shop.example/soap/user.php", params, mCallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cardcenter_cotte:
			parentActivity.changeFragment(new MyKuKaFragment());
			break;
		case R.id.cardcenter_ticket:
			parentActivity.changeFragment(new MyTicketFragment());
			break;
		case R.id.cardcenter_active:
			// An empty field sends nothing and shows nothing; text of spaces only still counts as
			// not empty.
			if (!TextUtils.isEmpty(codeText.getText())) {
				activeData();
			}
			break;
		case R.id.cardcenter_buy:
			// The add-card page opens only for level ids other than "1", matching the level test
			// in onCreateView.
			if(!"1".equals(mUser.getNow_member_lv_id())){
				parentActivity.changeFragment(new MyAddKuKaFragment());
			}	
			break;
		default:
			break;
		}
	}

}
