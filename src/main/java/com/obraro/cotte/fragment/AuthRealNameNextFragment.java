/*
 * Collects the bank details that finish a real-name check and posts them in one submission,
 * together with identity fields handed in through the fragment arguments. onCreateView wires the
 * views, then runs initData, which reads the arguments, prefills the views and builds both
 * response callbacks. Only after that does it start the bank-list request, since getBanks needs
 * the protocol and callback made in initData. The loaded list feeds the bank picker popup and
 * picks a default bank. A submission must pass checkData first; on success the shared user model
 * is updated and saved off the main thread by MyTask.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.AuthRealNameProtocol;
import com.obraro.cotte.http.GetBanksProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.AuthenticateModel;
import com.obraro.cotte.model.BankListModel;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.WebViewUtil;
import com.obraro.cotte.view.PopupWindowBankList;
import com.obraro.cotte.view.PopupWindowToast;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuthRealNameNextFragment extends BaseFragment implements
		AliTailorClientConstants, View.OnClickListener {

	private MainTabsActivity mactivity;
	/**
	 * Screen size in pixels, read once in onCreateView and passed to the popups for sizing.
	 */
	private int width, height;
	private TextView tv_bank_check, tv_agreement;
	private EditText et_bank_address, et_card_nmuber;
	private Button btn_ok;
	private CheckBox cb_agree;
	/**
	 * Identity values copied from the fragment arguments; they are never shown on screen and are
	 * only sent by commitData.
	 */
	private String real_name, mobile, code, country, province, city, address,
			card, card_face_img;
	private UserRecord userRecord;
	private UserModel um;
	private AuthRealNameProtocol pap;
	private IResponseCallback<DataSourceModel<String>> papcb;
	/**
	 * Starts empty so the bank picker stays closed until the bank list arrives; the server list
	 * replaces it on success.
	 */
	private List<BankListModel> listData = new ArrayList<BankListModel>();
	private GetBanksProtocol cbp;
	private IResponseCallback<DataSourceModel<BankListModel>> cbpcb;
	/**
	 * Optional earlier submission passed as "model"; when present it prefills the bank fields and
	 * takes precedence over the first list entry as the default bank.
	 */
	private AuthenticateModel aModel;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_auth_real_name_next,
				null);

		mactivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "绑定银行卡", this);

		userRecord = ((AliApplication) mactivity.getApplication())
				.getUserRecord();
		um = userRecord.getUser();

		Display localDisplay = getActivity().getWindowManager()
				.getDefaultDisplay();
		width = localDisplay.getWidth();
		height = localDisplay.getHeight();

		initView(view);
		initData();
		getBanks();
		return view;
	}

	@Override
	public void onClick(View v) {

		if (v == btn_ok) {
			if (checkData()) {
				commitData();
			}

		} else if (v == tv_bank_check) {

			// With no list yet (request pending or failed, or an empty reply) the tap is ignored
			// rather than opening an empty popup.
			if (null == listData || listData.size() == 0) {
				return;
			}
			// The popup is handed tv_bank_check itself, the view whose text and tag commitData
			// later reads as the bank name and bank id.
			PopupWindowBankList pwb = new PopupWindowBankList(mactivity,
					tv_bank_check, listData, width, height);
			pwb.showPopuwindow(v);
		} else if (v == cb_agree) {

			// The checkbox gates submission: checked gives the green background and enables the
			// button, unchecked swaps to the other drawable and disables it.
			if (cb_agree.isChecked()) {
				btn_ok.setBackgroundResource(R.drawable.btn_green);
			} else {
				btn_ok.setBackgroundResource(R.drawable.btn_green_bg_press);
			}
			btn_ok.setEnabled(cb_agree.isChecked());
		} else if (v == tv_agreement) {
			WebViewUtil.loadview(mTabsActivity, this, 127);
		}

	}

	@Override
	public void onDestroyView() {
		// Drops the submit callback along with the view; the bank-list callback is left in place.
		papcb = null;
		super.onDestroyView();
	}

	private void initView(View view) {
		et_bank_address = (EditText) view.findViewById(R.id.et_bank_address);
		et_card_nmuber = (EditText) view.findViewById(R.id.et_card_nmuber);
		tv_bank_check = (TextView) view.findViewById(R.id.tv_bank_check);
		tv_bank_check.setOnClickListener(this);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		cb_agree = (CheckBox) view.findViewById(R.id.cb_agree);
		cb_agree.setOnClickListener(this);
		tv_agreement = (TextView) view.findViewById(R.id.tv_agreement);
		tv_agreement.setOnClickListener(this);
	}

	private void initData() {

		Bundle args = getArguments();
		// A missing key yields null here, which commitData later sends as the text "null" because
		// every value is joined with "".
		real_name = args.getString("real_name");
		mobile = args.getString("mobile");
		code = args.getString("code");
		country = args.getString("country");
		province = args.getString("province");
		city = args.getString("city");
		address = args.getString("address");
		card = args.getString("card");
		card_face_img = args.getString("card_face_img");

		Serializable serializable = null;
		if (args != null) {
			serializable = args.getSerializable("model");
		}
		if (serializable != null) {
			aModel = (AuthenticateModel) serializable;
		}

		// Prefill runs before the bank list loads, so the list callback below may write the bank
		// name and tag again.
		setData();

		pap = new AuthRealNameProtocol(mactivity);
		papcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(DataSourceModel<String> response) {
				LoadingD.hideDialog();
				PopupWindowToast pwt = new PopupWindowToast(mactivity,
						mactivity, tv_bank_check, width, height);
				pwt.showPopAwindowT(response.message);

				// Mirrors the submitted card number and bank into the cached user and sets
				// bank_status to "1"; the member level name changes only when the server returns a
				// non-empty temp1.
				um.setBcard(et_card_nmuber.getText().toString());
				um.setBank(tv_bank_check.getText().toString());
				um.setBank_status("1");

				if (!Utils.isNull(response.temp1)) {
					um.setNow_member_lv_name(response.temp1);
				}

				userRecord.setUser(um);
				new MyTask().execute();
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mactivity, "" + errorModel.getMsg());
			}
		};
		cbp = new GetBanksProtocol(mactivity);
		cbpcb = new IResponseCallback<DataSourceModel<BankListModel>>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(DataSourceModel<BankListModel> response) {
				LoadingD.hideDialog();
				listData = response.list;

				// The prefilled bank is kept only when both its name and id are non-empty.
				// Otherwise the first server entry becomes the default, so a list of three banks
				// shows entry 0. If neither case applies, the view keeps whatever setData wrote.
				if (aModel != null && !Utils.isNull(aModel.getBank())
						&& !Utils.isNull(aModel.getBank_id())) {
					tv_bank_check.setText(aModel.getBank());
					tv_bank_check.setTag(aModel.getBank_id());
				} else {
					if (null != listData && listData.size() > 0) {
						tv_bank_check.setText(listData.get(0).getBank());
						tv_bank_check.setTag(listData.get(0).getBank_id());
					}
				}

			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mactivity, "" + errorModel.getMsg());
			}
		};
	}

	private void setData() {
		if (aModel != null) {
			et_bank_address.setText(aModel.getBankcard_address());
			et_card_nmuber.setText(aModel.getBankcard());
			tv_bank_check.setText(aModel.getBank());
			// Appending "" turns the id into a String for getTag().toString() in commitData; a
			// null id becomes the text "null".
			tv_bank_check.setTag(aModel.getBank_id() + "");
		}
	}

	private void commitData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "cyz_auth");
		params.addQueryStringParameter("token", um.getUser_token());
		params.addQueryStringParameter("real_name", real_name + "");
		params.addQueryStringParameter("bank_address",
				et_bank_address.getText().toString() + "");
		params.addQueryStringParameter("bank_card",
				et_card_nmuber.getText().toString() + "");
		params.addQueryStringParameter("card", card + "");
		// The id comes from the view's tag, so a bank must have been prefilled, defaulted or
		// picked before this runs.
		params.addQueryStringParameter("bank_id", tv_bank_check.getTag()
				.toString()
				+ "");
		params.addQueryStringParameter("bank", tv_bank_check.getText()
				.toString()
				+ "");
		params.addQueryStringParameter("code", code + "");
		params.addQueryStringParameter("card_face_img", card_face_img + "");
		params.addQueryStringParameter("country", country + "");
		params.addQueryStringParameter("province", province + "");
		params.addQueryStringParameter("city", city + "");
		params.addQueryStringParameter("mobile", mobile + "");
		params.addQueryStringParameter("address", address + "");

		pap.getData(HttpRequest.HttpMethod.POST,
				"https://api.tailor.example/soap/tang.php", params, papcb);

	}

	private void getBanks() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "bank");
		cbp.getData(HttpRequest.HttpMethod.POST,
				"http://api.tailor.example/soap/store.php", params, cbpcb);
	}

	private boolean checkData() {
		boolean resultFlag = false;
		// Checks run in order and stop at the first failure, showing one message: bank name, then
		// bank address, then card number, which must be non-empty and also pass
		// Utils.checkBankCard.
		if (Utils.isNull(tv_bank_check.getText().toString())) {
			Utils.toastShow(mactivity, getString(R.string.auth_error_bank));
		} else if (Utils.isNull(et_bank_address.getText().toString())) {
			Utils.toastShow(mactivity,
					getString(R.string.auth_error_bank_address));
		} else if (Utils.isNull(et_card_nmuber.getText().toString())
				|| !Utils.checkBankCard(et_card_nmuber.getText().toString())) {
			Utils.toastShow(mactivity,
					getString(R.string.auth_error_card_number));
		} else {
			resultFlag = true;
		}
		return resultFlag;
	}

	/**
	 * Writes the shared user record to storage on a worker thread; the result is ignored.
	 */
	private class MyTask extends AsyncTask<Object, String, String> {

		@Override
		protected String doInBackground(Object... params) {
			userRecord.save(mactivity);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

}
