/*
 * Lets the signed-in user bind a mobile number: a valid phone entry enables the get-code button, a
 * successful code request starts a 60-second MyCount cooldown, and submitting posts the phone, the
 * code and the user token. The seconds left in the cooldown are kept in leftTime; onStop saves
 * them with a close timestamp through SharePreferenceUtil, and onStart reads them back to resume
 * the countdown. After a successful bind, the shared UserModel takes the phone from the response
 * and MyTask saves the UserRecord off the main thread. onCreateView runs initData before onStart
 * reads su, so that order must stay.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.BindingPhoneProtocol;
import com.obraro.cotte.http.GetCodeProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.PopupWindowToast;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 绑定手机号码
 *
 */
public class BindingPhoneFragment extends BaseFragment implements
		AliTailorClientConstants, View.OnClickListener {
	/**
	 * Set by a cast in onAttach, so a host that is not a MainTabsActivity throws
	 * ClassCastException there.
	 */
	private MainTabsActivity activity;
	private PopupWindowToast pwt;
	private Button btn_get_code;
	private Button btn_ok;
	private GetCodeProtocol gcp;
	private IResponseCallback<DataSourceModel<String>> gcpcb;
	private EditText et_phone;
	private EditText et_verification_code;
	private BindingPhoneProtocol bpp;
	private IResponseCallback<DataSourceModel<String>> bppcb;
	private UserModel um;
	/**
	 * Only one timer may drive btn_get_code; every place that starts a new MyCount cancels the
	 * previous one first.
	 */
	private MyCount countDownTimer;
	/**
	 * Seconds left in the cooldown, written by each onTick; values below 3 count as finished in
	 * onStart and onStop.
	 */
	private long leftTime = 0;
	/**
	 * Wall-clock milliseconds when the fragment last stopped with a cooldown running; 0 means
	 * there is no stored stop time.
	 */
	private long closeTime = 0;
	private SharePreferenceUtil su;
	/**
	 * Display size read in onCreateView before initView, because PopupWindowToast is built with
	 * it.
	 */
	private int width;
	private int height;
	private UserRecord userRecord;

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		this.activity = (MainTabsActivity) activity;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_binding_phone, null);
		final Display localDisplay = getActivity().getWindowManager()
				.getDefaultDisplay();
		this.width = localDisplay.getWidth();
		this.height = localDisplay.getHeight();
		this.activity
				.updateToolBar(
						MainTabsActivity.TBStyle.USER_FRAG_BACK,
						getString(R.string.security_binding),
						this);
		// um is the same object held by userRecord, so setPhone_mob in bppcb changes the cached
		// user before it is saved.
		this.userRecord = ((AliApplication) this.activity.getApplication())
				.getUserRecord();
		this.um = this.userRecord.getUser();
		// initView builds pwt from width and height, so the display size must be read before this
		// call.
		this.initView(v);
		this.initData();
		return v;
	}

	@Override
	public void onClick(final View v) {
		if (v == this.btn_ok) {
			if (this.checkData()) {
				this.commitData();
			}
		} else if (v == this.btn_get_code) {
			// The phone is checked again here because the button can be clicked while enabled by
			// MyCount.onFinish, even when the field no longer holds a valid number.
			if (!Utils.isNull(this.et_phone.getText().toString())
					&& Utils.checkIsCellphone(this.et_phone
							.getText().toString())) {
				this.getCode();
			} else {
				Utils.toastShow(this.activity,
						this.getString(R.string.input_phone_error));
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Example: leftTime 40 saved with closeTime T, fragment restarted at T+15000; 15000 <
		// 40000, so a timer of 40000−15000 = 25000 ms resumes. If 40 s or more have passed, no
		// timer is started.
		this.leftTime = this.su.getBindingLeftTiming();
		this.closeTime = this.su.getBindingTime();
		if (this.leftTime >= 3) {
			final long curT = System.currentTimeMillis();
			if ((this.closeTime == 0)
					|| ((curT - this.closeTime) < (this.leftTime * 1000))) {
				this.countDownTimer = new MyCount(
						(this.leftTime * 1000) - (curT - this.closeTime), 1000);
				this.countDownTimer.start();
			} else {
				this.leftTime = 0;
				new MyCount(0, 1000).onFinish();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// A finished or absent cooldown clears both stored values, so the next onStart starts no
		// timer.
		if (this.leftTime < 3) {
			this.su.setBindingLeftTiming(0);
			this.su.setBindingTime(0);
		} else {
			this.su.setBindingLeftTiming(this.leftTime);
			this.closeTime = System.currentTimeMillis();
			this.su.setBindingTime(this.closeTime);
			// Cancelling stops ticks while stopped; leftTime keeps the last ticked value that was
			// just saved.
			if (this.countDownTimer != null) {
				this.countDownTimer.cancel();
			}
		}
	}

	private void initView(final View v) {
		this.pwt = new PopupWindowToast(this.activity, v, this.width,
				this.height);
		this.btn_ok = (Button) v.findViewById(R.id.btn_ok);
		this.btn_ok.setOnClickListener(this);
		this.btn_get_code = (Button) v.findViewById(R.id.btn_get_code);
		this.btn_get_code.setOnClickListener(this);
		this.et_phone = (EditText) v.findViewById(R.id.et_phone);
		this.et_verification_code = (EditText) v
				.findViewById(R.id.et_verification_code);
		this.et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, final int start,
					final int before, final int count) {

			}

			@Override
			public void beforeTextChanged(final CharSequence s,
					final int start, final int count, final int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {
				// Runs on every edit, so the button is enabled and blue only while the field holds
				// a number accepted by checkIsCellphone.
				if (Utils.checkIsCellphone(BindingPhoneFragment.this.et_phone
						.getText().toString())
						&& (BindingPhoneFragment.this.leftTime == 0)) {
					BindingPhoneFragment.this.btn_get_code
							.setTextColor(BindingPhoneFragment.this.activity
									.getResources()
									.getColor(R.color.blue_new));
					BindingPhoneFragment.this.btn_get_code.setEnabled(true);
				} else {
					BindingPhoneFragment.this.btn_get_code
							.setTextColor(BindingPhoneFragment.this.activity
									.getResources().getColor(
											R.color.login_gray1_color));
					BindingPhoneFragment.this.btn_get_code.setEnabled(false);
				}
			}
		});
	}

	private void initData() {
		this.su = new SharePreferenceUtil(this.activity);
		this.gcp = new GetCodeProtocol(this.activity);
		this.gcpcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(final DataSourceModel<String> t) {
				// The dialog shown in onStart is hidden on both success and failure.
				LoadingD.hideDialog();
				Utils.toastShow(BindingPhoneFragment.this.activity,
						BindingPhoneFragment.this
								.getString(R.string.send_success));
				// A running cooldown is replaced, not doubled, when a new code is sent.
				if (BindingPhoneFragment.this.countDownTimer != null) {
					BindingPhoneFragment.this.countDownTimer.cancel();
				}
				BindingPhoneFragment.this.countDownTimer = new MyCount(
						60 * 1000, 1000);
				BindingPhoneFragment.this.countDownTimer.start();
			}

			@Override
			public void onFailure(final ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(BindingPhoneFragment.this.activity,
						errorModel.getMsg());
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(BindingPhoneFragment.this.activity);
			}
		};
		this.bpp = new BindingPhoneProtocol(this.activity);
		this.bppcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(final DataSourceModel<String> t) {
				LoadingD.hideDialog();
				BindingPhoneFragment.this.pwt
						.showPopAwindow(BindingPhoneFragment.this.activity
								.getString(R.string.binding_phone_binding_success));
				// The server's info string becomes the stored phone, not the text typed in
				// et_phone.
				BindingPhoneFragment.this.um.setPhone_mob(t.info);
				BindingPhoneFragment.this.userRecord
						.setUser(BindingPhoneFragment.this.um);
				// Saving runs on a background thread, so the popup shows before the record is
				// written.
				new MyTask().execute();
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(BindingPhoneFragment.this.activity);
			}

			@Override
			public void onFailure(final ErrorModel errorModel) {
				LoadingD.hideDialog();
				BindingPhoneFragment.this.pwt.showPopAwindow(""
						+ errorModel.getMsg());
			}
		};
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {

		final RequestParams params = new RequestParams();
		params.addQueryStringParameter("phoneNum",
				this.et_phone.getText().toString());
		params.addQueryStringParameter("act", "sendCode");
		// The code request is tagged with type bingPhone, while the bind request below uses act
		// bingPhone.
		params.addQueryStringParameter("type", "bingPhone");
		this.gcp.getData(HttpRequest.HttpMethod.POST,
				"https://api.tailor.example/soap/user.php", params, this.gcpcb);

	}

	/**
	 * 提交数据
	 */
	private void commitData() {
		final RequestParams params = new RequestParams();
		// The token identifies the signed-in user whose phone is bound; the code must come from a
		// getCode call for this same number.
		params.addQueryStringParameter("token", this.um.getUser_token());
		params.addQueryStringParameter("mobile", this.et_phone
				.getText().toString());
		params.addQueryStringParameter("code", this.et_verification_code
				.getText().toString());
		params.addQueryStringParameter("act", "bingPhone");
		this.bpp.getData(HttpRequest.HttpMethod.POST,
				"https://api.tailor.example/soap/user.php", params, this.bppcb);
	}

	/**
	 * 判断数据是否填写
	 *
	 * @return true 符合 false 不符合
	 */
	private boolean checkData() {
		// Phone format is checked before the code, so only one error toast appears, for the first
		// failing field.
		boolean valid = false;
		if (Utils.isNull(this.et_phone.getText().toString())
				|| !Utils
						.checkIsCellphone(this.et_phone.getText().toString())) {
			Utils.toastShow(this.activity,
					this.getString(R.string.input_phone_error));
		} else if (Utils.isNull(this.et_verification_code.getText().toString())) {
			Utils.toastShow(this.activity,
					this.getString(R.string.input_code_error));
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Counts down in one-second steps, keeping btn_get_code disabled and showing the seconds left
	 * until it finishes.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(final long millisInFuture, final long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends the button becomes blue and enabled again, whatever et_phone
			// holds.
			BindingPhoneFragment.this.btn_get_code
					.setTextColor(BindingPhoneFragment.this.activity
							.getResources().getColor(R.color.blue_new));
			BindingPhoneFragment.this.btn_get_code.setEnabled(true);
			BindingPhoneFragment.this.btn_get_code
					.setText(BindingPhoneFragment.this.activity
							.getString(R.string.register_get_code));
			BindingPhoneFragment.this.leftTime = 0;
		}

		@Override
		public void onTick(final long millisUntilFinished) {
			BindingPhoneFragment.this.btn_get_code.setEnabled(false);
			BindingPhoneFragment.this.btn_get_code
					.setTextColor(BindingPhoneFragment.this.activity
							.getResources().getColor(R.color.login_gray1_color));
			// Example: millisUntilFinished 42500 formats as 42 in the register_countdown text.
			BindingPhoneFragment.this.btn_get_code
					.setText(String
							.format(BindingPhoneFragment.this.activity
									.getString(R.string.register_countdown),
									millisUntilFinished / 1000));
			// Integer division truncates, so the last tick before finishing can store 0, which
			// onStop treats as finished.
			BindingPhoneFragment.this.leftTime = millisUntilFinished / 1000;
		}
	}

	/**
	 * Writes the updated UserRecord through its save method with the activity as context; the
	 * result is always null.
	 */
	private class MyTask extends AsyncTask<Object, String, String> {

		@Override
		protected String doInBackground(final Object... params) {
			BindingPhoneFragment.this.userRecord
					.save(BindingPhoneFragment.this.activity);
			return null;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
		}
	}
}
