/*
 * Collects a consignee name, phone and address and submits an exchange request, sent with the
 * "refund" action, for one order item. onCreateView reads order_id and id from the arguments,
 * builds the views, then prepares the shared callback rsback. The commit button checks the three
 * fields in order and, when all pass, postData sends them with the user token. On success the
 * inherited fragmentCallback is notified, a toast is shown and the screen steps back.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.activity.MainTabsActivity.TBStyle;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 布料换货界面
 */
public class FabricChangeFragment extends BaseFragment implements
		AliTailorClientConstants, OnClickListener {
	private MainTabsActivity mTabActivity;
	private Button btn_commit;
	private IResponseCallback<String> rsback;
	private SimpleProtocol simpleProtocol;
	private String order_id="";
	private String id="";
	private EditText name, contact, address;
	/**
	 * Copied from the edit fields on each commit click and read by postData, so postData relies on
	 * onClick filling them first.
	 */
	private String namevalue, contactvalue, addressvalue;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mTabActivity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fabricschange, null);
		mTabActivity.updateToolBar(TBStyle.NO_BOTTOM,
				getString(R.string.commitchange), this);
		// The arguments must be set by the caller; a missing Bundle fails here, and missing keys
		// leave the ids null.
		Bundle b = getArguments();
		order_id = b.getString("order_id");
		id = b.getString("id");
		initViews(v);
		initData();
		return v;
	}

	@Override
	public void onDestroyView() {
		// Hides the loading dialog so it does not stay on screen when the view is torn down while
		// a request is running.
		LoadingD.hideDialog();
		super.onDestroyView();
	}

	private void initViews(View v) {
		name = (EditText) v.findViewById(R.id.name);
		contact = (EditText) v.findViewById(R.id.contact);
		address = (EditText) v.findViewById(R.id.address);
		btn_commit = (Button) v.findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
	}

	private void initData() {
		simpleProtocol = new SimpleProtocol(mTabActivity);
		rsback = new IResponseCallback<String>() {

			@Override
			public void onStart() {
				LoadingD.showDialog(mTabActivity);
			}

			@Override
			public void onSuccess(final String arg0) {
				LoadingD.hideDialog();
				// The caller is told of success through an empty Bundle before the toast and the
				// step back.
				fragmentCallback.call(new Bundle());
				Utils.toastShow(mTabActivity, getResources().getString(R.string.changesuccess));
				mTabActivity.backFragment();
			}

			@Override
			public void onFailure(final ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		};
	}

	private void postData() {
		// A fresh protocol object is made for each submit, while the callback built in initData is
		// reused.
		simpleProtocol = new SimpleProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "refund");
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("address", addressvalue);
		params.addQueryStringParameter("consignee", namevalue);
		params.addQueryStringParameter("phone", contactvalue);
		params.addQueryStringParameter("order_id", order_id);
		params.addQueryStringParameter(
				"token",
				((AliApplication) mTabActivity.getApplication()).getUserRecord()
						.getUser().getUser_token());
		simpleProtocol.getData(HttpMethod.POST, "http://api.tailor.example/soap/bookorder.php", params, rsback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// 提交
			namevalue = name.getText().toString();
			contactvalue = contact.getText().toString();
			addressvalue = address.getText().toString();
			// Each field must be non-empty and differ from its placeholder string resource; an
			// empty if-body means the check passed, and on failure the toast is shown and break
			// leaves the switch so postData is never reached.
			if (namevalue != null && !namevalue.equals("") && !namevalue.equals(getResources().getString(R.string.receive_name))) {
			}else {
				Utils.toastShow(mTabActivity, getResources().getString(R.string.receive_namenull));
				break;
			}
			if (contactvalue != null && !contactvalue.equals("") && !contactvalue.equals(getResources().getString(R.string.receive_phone))) {
			}else {
				Utils.toastShow(mTabActivity, getResources().getString(R.string.receive_phonenull));
				break;
			}
			// After the non-empty check, the phone must also pass checkIsCellphone before the
			// address is examined.
			if(!Utils.checkIsCellphone(contactvalue)){
				Utils.toastShow(mTabActivity, getResources().getString(R.string.receive_phoneerror));
				break;
			}
			if (addressvalue != null && !addressvalue.equals("") && !addressvalue.equals(getResources().getString(R.string.receive_infomation))) {
			}else {
				Utils.toastShow(mTabActivity, getResources().getString(R.string.receive_infomationnull));
				break;
			}
			// Reached only when all four checks have passed.
			postData();
			break;
		default:
			break;
		}
	}
}
