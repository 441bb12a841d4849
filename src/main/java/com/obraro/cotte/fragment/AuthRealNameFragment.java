/*
 * Drives a real-name authentication form: the user picks a bank from a fetched list, enters card,
 * identity and contact details, requests an SMS code for the phone number, and submits it all in
 * one request. On view creation the form is filled either from an AuthenticateModel passed in the
 * arguments under "model" or from the record fetched from the server, and it is locked when that
 * record's temp status is "0" or "1". Each network call goes through a protocol object paired with
 * a callback built in initData, so initData must run before getBanks or any click handler. A
 * 60-second CountDownTimer throttles code requests; its remaining seconds are saved to preferences
 * in onStop and resumed in onStart. A successful submission updates the in-memory user and saves
 * the record on a background thread.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.AuthRealNameProtocol;
import com.obraro.cotte.http.DeleteAuthImgProtocol;
import com.obraro.cotte.http.GetBanksProtocol;
import com.obraro.cotte.http.GetCodeProtocol;
import com.obraro.cotte.http.GetSecurityProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.AuthenticateModel;
import com.obraro.cotte.model.BankListModel;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SelectPhotoUtils;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.PopupWindowBankList;
import com.obraro.cotte.view.PopupWindowToast;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 实名认证Fragment
 * 
 */
public class AuthRealNameFragment extends BaseFragment implements
		AliTailorClientConstants, View.OnClickListener {

	private EditText et_bank_address, et_card_nmuber, et_name, et_phone,
			et_verification_code, et_weixin, et_email, et_address;
	private Button btn_ok,btn_get_code;
	/**
	 * Set in onAttach by casting the host, so this fragment can only be attached to a
	 * MainTabsActivity; any other host throws ClassCastException.
	 */
	private MainTabsActivity mactivity;
	private BitmapUtils bitmapU;
	private SelectPhotoUtils spu;
	private TextView tv_bank_check, tv_fail, tv_prompt;
	private int screenWidth, screenHeight;
	/**
	 * Replaced wholesale by the bank-list response, which may leave it null; onClick guards
	 * against both null and empty before opening the picker.
	 */
	private List<BankListModel> listData = new ArrayList<BankListModel>();
	private UserRecord userRecord;
	private UserModel um;
	private String imgF, imgA;
	private View view_bottom;

	/**
	 * The authentication record currently shown, taken from the arguments or from the record
	 * response; setData and initBtnEn read it.
	 */
	private AuthenticateModel aModel;

	private AuthRealNameProtocol pap;
	private IResponseCallback<DataSourceModel<String>> papcb;
	private GetBanksProtocol cbp;
	private IResponseCallback<DataSourceModel<BankListModel>> cbpcb;
	private DeleteAuthImgProtocol dap;
	private SharePreferenceUtil su;
	/**
	 * Only one timer should drive btn_get_code, so every new one is created after cancelling the
	 * previous one.
	 */
	private MyCount countDownTimer;
	/**
	 * leftTime is the countdown's remaining seconds, refreshed on every tick; closeTime is the
	 * wall-clock millisecond time the fragment stopped with at least 3 seconds left.
	 */
	private long leftTime = 0, closeTime = 0;
	private GetCodeProtocol gcp;
	private IResponseCallback<DataSourceModel<String>> gcpcb;
	private GetSecurityProtocol gsp;
	private IResponseCallback<DataSourceModel<AuthenticateModel>> gspcb;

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
		View v = inflater.inflate(R.layout.fragment_auth_real_name, null);
		mactivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "实名认证",
				this);
		// um must be set before initView, which copies the user's mobile number into the phone
		// field.
		userRecord = ((AliApplication) mactivity.getApplication())
				.getUserRecord();
		um = userRecord.getUser();
		Display localDisplay = getActivity().getWindowManager()
				.getDefaultDisplay();
		// The screen size is passed to the bank picker and toast popups, which take width and
		// height as constructor arguments.
		screenWidth = localDisplay.getWidth();
		screenHeight = localDisplay.getHeight();

		// Views must exist before initData, because initData can call setData straight away when a
		// model was passed in.
		initView(v);
		initData();
		// getBanks uses cbp and cbpcb, which initData creates, so this call has to come after it.
		getBanks();
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v == btn_ok) {
			if (checkData()) {
				commitData();
			}
		} else if (v == tv_bank_check) {
			// With no banks loaded, tapping the bank field does nothing.
			if (listData == null || listData.size() == 0) {
			} else {
				PopupWindowBankList pwb = new PopupWindowBankList(mactivity,
						tv_bank_check, listData, screenWidth, screenHeight);
				pwb.showPopuwindow(v);
			}
		} else if (v == btn_get_code) {
			// The code is only requested for a non-empty, well-formed mobile number; otherwise a
			// toast is shown and no request is made.
			if (Utils.isNull(et_phone.getText().toString())
					|| !Utils.checkIsCellphone(et_phone.getText().toString())) {
				Utils.toastShow(mactivity,
						getString(R.string.input_phone_error));
			} else {
				getCode();
			}
		}
	}

	@Override
	public void onDestroyView() {
		papcb = null;
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Resumes a countdown saved by onStop: for example, 40 seconds saved and a restart 15000
		// ms later gives 15000 < 40000, so a new timer runs for 40000 - 15000 = 25000 ms.
		leftTime = su.getBindBankLeftTiming();
		closeTime = su.getBindBankTime();
		if (leftTime >= 3) {
			long curT = System.currentTimeMillis();
			if (closeTime == 0 || curT - closeTime < leftTime * 1000) {
				countDownTimer = new MyCount(leftTime * 1000
						- (curT - closeTime), 1000);
				countDownTimer.start();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Fewer than 3 seconds left counts as finished: the stored countdown is cleared and the
		// button is reset at once rather than resumed later.
		if (leftTime < 3) {
			su.setBindBankLeftTiming(0);
			su.setBindBankTime(0);
			if (countDownTimer != null) {
				countDownTimer.cancel();
				btn_get_code.setEnabled(true);
				btn_get_code.setText(getString(R.string.register_get_code));
			}
		} else {
			su.setBindBankLeftTiming(leftTime);
			// The stop time is stored with the remaining seconds so onStart can subtract the time
			// spent away.
			closeTime = System.currentTimeMillis();
			su.setBindBankTime(closeTime);
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
		}
	}

	private void initView(View v) {
		et_bank_address = (EditText) v.findViewById(R.id.et_bank_address);
		et_card_nmuber = (EditText) v.findViewById(R.id.et_card_nmuber);
		et_name = (EditText) v.findViewById(R.id.et_name);
		tv_bank_check = (TextView) v.findViewById(R.id.tv_bank_check);
		tv_bank_check.setOnClickListener(this);
		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		et_phone = (EditText) v.findViewById(R.id.et_phone);
		et_verification_code = (EditText) v
				.findViewById(R.id.et_verification_code);
		btn_get_code = (Button) v.findViewById(R.id.btn_get_code);
		btn_get_code.setOnClickListener(this);
		et_phone.setText(um.getPhone_mob());
		
		et_weixin = (EditText) v.findViewById(R.id.et_weixin);
		et_email = (EditText) v.findViewById(R.id.et_email);
		et_address = (EditText) v.findViewById(R.id.et_address);
		tv_fail = (TextView) v.findViewById(R.id.tv_fail);
		view_bottom = v.findViewById(R.id.view_bottom);
		tv_prompt = (TextView) v.findViewById(R.id.tv_prompt);
	}

	private void initData() {
		su = new SharePreferenceUtil(mactivity);
		bitmapU = new BitmapUtils(mactivity);
		pap = new AuthRealNameProtocol(mactivity);
		papcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				// The success popup is anchored to btn_get_code and shows the server's message.
				PopupWindowToast pwt = new PopupWindowToast(mactivity,
						mactivity, btn_get_code, screenWidth, screenHeight);
				pwt.showPopAwindowT(t.message);
				// After a successful submission the local user takes the submitted card and bank
				// name and a bank status of "1".
				um.setBcard(et_card_nmuber.getText().toString());
				um.setBank(tv_bank_check.getText().toString());
				um.setBank_status("1");
				// temp1 carries a new member level name; it is applied only when non-empty.
				if (!Utils.isNull(t.temp1)) {
					um.setNow_member_lv_name(t.temp1);
				}
				userRecord.setUser(um);
				// Saving the record runs in MyTask so the save happens off the UI thread.
				new MyTask().execute();
			}

			@Override
			public void onFailure(ErrorModel e) {
				LoadingD.hideDialog();
				Utils.toastShow(mactivity, "" + e.getMsg());

			}
		};

		cbp = new GetBanksProtocol(mactivity);
		cbpcb = new IResponseCallback<DataSourceModel<BankListModel>>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(DataSourceModel<BankListModel> t) {
				LoadingD.hideDialog();
				// The first bank is preselected; its id goes into the view's tag, which commitData
				// sends as bank_id.
				listData = t.list;
				if (listData != null && listData.size() > 0) {
					tv_bank_check.setText(listData.get(0).getBank());
					tv_bank_check.setTag(listData.get(0).getBank_id());
				}
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mactivity, "" + errorModel.getMsg());

			}
		};

		gcp = new GetCodeProtocol(mactivity);
		gcpcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {
				// Only the code request shows the loading dialog; the other callbacks just hide
				// it.
				LoadingD.showDialog(mactivity);
			}

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				Utils.toastShow(mactivity,
						mactivity.getString(R.string.send_success));
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				// A fresh 60-second timer ticking every second disables the button and shows the
				// seconds left.
				countDownTimer = new MyCount(60 * 1000, 1000);
				countDownTimer.start();
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mactivity, errorModel.getMsg());

			}
		};

		gsp = new GetSecurityProtocol(mactivity);
		gspcb = new IResponseCallback<DataSourceModel<AuthenticateModel>>() {

			@Override
			public void onStart() {
				LoadingD.hideDialog();

			}

			@Override
			public void onSuccess(DataSourceModel<AuthenticateModel> t) {
				aModel = t.temp;
				setData();
				LoadingD.hideDialog();

			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mactivity, "" + errorModel.getMsg());

			}
		};

		Bundle b = this.getArguments();
		Serializable s = null;
		if (b != null) {
			// A model passed in the arguments skips the network fetch of the existing record.
			s = b.getSerializable("model");
		}
		if (s != null) {
			aModel = (AuthenticateModel) s;
			setData();
		} else {
			// With no model passed in, the stored record is fetched and shown through gspcb and
			// setData.
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("act", "real_auth_list");
			params.addQueryStringParameter("token", um.getUser_token());
			gsp.getData(HttpRequest.HttpMethod.POST,
					"https://api.tailor.example/soap/tang.php", params, gspcb);
		}
	}

	private void commitData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "real_auth");
		params.addQueryStringParameter("token", um.getUser_token());
		// The leading empty string turns each value into a String; a missing bank tag is sent as
		// an empty bank_id.
		params.addQueryStringParameter("real_name", ""
				+ et_name.getText().toString());
		params.addQueryStringParameter("bank_address", ""
				+ et_bank_address.getText().toString());
		params.addQueryStringParameter("bank_card", ""
				+ et_card_nmuber.getText().toString());
		params.addQueryStringParameter("bank_id", ""
				+ (tv_bank_check.getTag() == null ? "" : tv_bank_check
						.getTag().toString()));
		params.addQueryStringParameter("bank", ""
				+ tv_bank_check.getText().toString());
		params.addQueryStringParameter("code", ""
				+ et_verification_code.getText().toString());
		params.addQueryStringParameter("im_weixin", ""
				+ et_weixin.getText().toString());
		params.addQueryStringParameter("email", ""
				+ et_email.getText().toString());
		params.addQueryStringParameter("address", ""
				+ et_address.getText().toString());
		pap.getData(HttpRequest.HttpMethod.POST,
				"https://api.tailor.example/soap/tang.php", params, papcb);
	}

	private void getBanks() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "bank");
		cbp.getData(HttpRequest.HttpMethod.POST,
				"http://api.tailor.example/soap/store.php", params, cbpcb);
	}

	private void getCode() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phoneNum", et_phone.getText()
				.toString());
		params.addQueryStringParameter("act", "sendCode");
		params.addQueryStringParameter("type", "auth");
		gcp.getData(HttpRequest.HttpMethod.POST,
				"http://api.tailor.example/soap/user.php", params, gcpcb);

	}

	/**
	 * Copies aModel into the form, putting empty text in place of any empty field, and then sets
	 * the submit button's state from the record's temp status.
	 */
	private void setData() {
		if (aModel != null) {
			et_name.setText(Utils.isNull(aModel.getRealname()) ? "" : aModel
					.getRealname());
			et_bank_address
					.setText(Utils.isNull(aModel.getBankcard_address()) ? ""
							: aModel.getBankcard_address());
			et_weixin.setText(Utils.isNull(aModel.getIm_weixin()) ? "" : aModel
					.getIm_weixin());
			et_email.setText(Utils.isNull(aModel.getEmail()) ? "" : aModel
					.getEmail());
			et_address.setText(Utils.isNull(aModel.getAddress()) ? ""
					: aModel.getAddress());

			tv_bank_check.setText(Utils.isNull(aModel.getBank()) ? ""
					: aModel.getBank());
			// Mask the card number, keeping only the first and last four digits
			if (!Utils.isNull(aModel.getBankcard())
					&& aModel.getBankcard().length() > 8) {
				// For a 16-digit card this keeps 4 digits, appends 16 - 8 = 8 asterisks and then
				// the last 4; cards of 8 digits or fewer are shown unmasked.
				StringBuilder sb = new StringBuilder();
				sb.append(aModel.getBankcard().subSequence(0, 4));
				for (int i = 0; i < aModel.getBankcard().length() - 8; i++) {
					sb.append("*");
				}
				sb.append(aModel
						.getBankcard()
						.subSequence(aModel.getBankcard().length() - 4,
								aModel.getBankcard().length()));
				et_card_nmuber.setText(sb);
			} else {
				et_card_nmuber.setText(Utils.isNull(aModel.getBankcard()) ? ""
						: aModel.getBankcard());
			}
			// Temp status "2" with a non-empty failure reason shows that reason and the divider
			// above it.
			if ("2".equals(aModel.getTemp_status())
					&& !Utils.isNull(aModel.getFail_reason())) {
				view_bottom.setVisibility(View.VISIBLE);
				tv_fail.setVisibility(View.VISIBLE);
				tv_fail.setText(aModel.getFail_reason());

			}
			
			// A record with neither card nor bank, or with temp status "2", leaves the form open
			// with a green button; status "0" or "1" locks it through initBtnEn.
			if ((Utils.isNull(aModel.getBankcard()) && Utils.isNull(aModel.getBank()))||"2".equals(aModel.getTemp_status())) {
				btn_ok.setBackgroundResource(R.drawable.btn_green);
			} else if (!Utils.isNull(aModel.getTemp_status())
					&& "0".equals(aModel.getTemp_status())) {
				initBtnEn();
			} else if (!Utils.isNull(aModel.getTemp_status())
					&& "1".equals(aModel.getTemp_status())) {
				initBtnEn();
			}
		}
	}
	
	private void initBtnEn() {
		// Locks both buttons, shows the record's status text on the submit button, and shows a
		// prompt with the user's phone number, or the stored customer-service number when that is
		// empty.
		btn_ok.setText(aModel.getStatus());
		btn_ok.setBackgroundResource(R.drawable.btn_green_bg_press);
		btn_ok.setEnabled(false);
		btn_get_code.setBackgroundResource(R.drawable.btn_green_bg_press);
		btn_get_code.setEnabled(false);
		tv_prompt.setVisibility(View.VISIBLE);
		tv_prompt.setText("如果您需要修改上述认证信息，请联系客服 "+(Utils.isNull(um.getPhonenumber())?su.getKeFu():um.getPhonenumber()));
	}

	/**
	 * Checks fields in order: name, bank, bank address, card number, then verification code; the
	 * first failing check shows its message and returns false, so only one error appears per tap.
	 */
	private boolean checkData() {
		boolean b = false;
		if (Utils.isNull(et_name.getText().toString())) {
			Utils.toastShow(mactivity, getString(R.string.auth_error_name));
		} else if (Utils.isNull(tv_bank_check.getText().toString())) {
			Utils.toastShow(mactivity, getString(R.string.auth_error_bank));
		} else if (Utils.isNull(et_bank_address.getText().toString())) {
			Utils.toastShow(mactivity,
					getString(R.string.auth_error_bank_address));
		} else if (Utils.isNull(et_card_nmuber.getText().toString())
				|| !Utils.checkBankCard(et_card_nmuber.getText().toString())) {
			Utils.toastShow(mactivity,
					getString(R.string.auth_error_card_number));
		} else if (Utils.isNull(et_verification_code.getText().toString())
				|| !Utils.checkBankCard(et_card_nmuber.getText().toString())) {
			Utils.toastShow(mactivity, getString(R.string.input_code_error));
		} else {
			b = true;
		}
		return b;
	}

	/**
	 * Countdown for the code button: each tick shows the remaining seconds and records them in
	 * leftTime for onStop, and finishing re-enables the button.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_get_code.setEnabled(true);
			btn_get_code.setText(getString(R.string.register_get_code));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_get_code.setEnabled(false);
			btn_get_code.setText(String.format(
					getString(R.string.register_countdown),
					millisUntilFinished / 1000));
			leftTime = millisUntilFinished / 1000;
		}
	}
	
	/**
	 * Persists userRecord in the background after a successful submission; the result is null and
	 * onPostExecute adds nothing.
	 */
	private class MyTask extends AsyncTask<Object, String, String> {

		@Override
		protected String doInBackground(Object... arg0) {
			userRecord.save(mactivity);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}

}
