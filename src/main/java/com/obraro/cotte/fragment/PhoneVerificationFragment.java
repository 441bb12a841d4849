/*
 * Runs a phone verification-code step that comes before a pay-password screen. The phone number
 * and a modify flag arrive as fragment arguments. Tapping the get-code button asks the server to
 * send a code and starts a 60-second countdown that locks that button. Tapping next sends the
 * typed code for checking, and only a successful check opens ChangePayPwdFragment when modify is
 * true, or SettingPayPwdFragment otherwise. A "set_pwd_back" broadcast cancels the countdown,
 * clears the stored timing and pops this fragment.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.BindingPhoneProtocol;
import com.obraro.cotte.http.GetCodeProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 手机号码验证
 */
public class PhoneVerificationFragment extends BaseFragment implements
		View.OnClickListener, AliTailorClientConstants {
	private MainTabsActivity activity;

	private Button btn_next;

	private Button btn_get_code;

	private EditText et_verification_code;


	private GetCodeProtocol gcp;

	private IResponseCallback<DataSourceModel<String>> gcpcb;

	private SharePreferenceUtil su;

	/**
	 * leftTime holds the whole seconds left on the countdown and is refreshed on every tick;
	 * closeTime is read only in onStart.
	 */
	private long leftTime = 0, closeTime = 0;

	private TextView tv_prompt;

	private TextView tv_customer_service;

	/**
	 * The countdown currently driving btn_get_code; on each successful code request the old one is
	 * cancelled before a new one replaces it.
	 */
	private MyCount mc;

	/**
	 * Empty until initData copies the "phone" argument; if the Bundle lacks that key, getString
	 * returns null instead.
	 */
	private String phoneNumber = "";

	private BindingPhoneProtocol bpp;

	private IResponseCallback<DataSourceModel<String>> bppcb;

	private GetCodeProtocol judgeCodeProtocol;

	private IResponseCallback<DataSourceModel<String>> judgeCodeCallback;

	/**
	 * Selects the screen that follows a successful check: true leads to changing the pay password,
	 * false to setting it.
	 */
	private boolean modify = false;

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			UtilsLog.d("====", "====receiver");
			if (action.equals("set_pwd_back")) {
				UtilsLog.d("====", "====action");
				if (mc != null) {
					mc.cancel();
				}
				// Zeroing both the in-memory and the persisted timing values before leaving means
				// later readers of these preferences see no running countdown.
				leftTime = 0;
				su.setPhoneAuthLeftTiming(leftTime);
				su.setPhoneAuthTime(0L);
				activity.backFragment();
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is any other activity; toolbar updates, navigation
		// and receiver registration all go through this reference.
		this.activity = (MainTabsActivity) activity;
		registerBoradcastReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_phone_verification, null);
		activity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,
				getString(R.string.phone_verification_title), this);
		initView(v);
		initData();
		return v;
	}

	@Override
	public void onClick(View v) {
		// Next is enabled only by the TextWatcher once at least four characters are typed, and
		// checkData also rejects empty input before the server check.
		if (v == btn_next) {
			if (checkData()) {
				setNextStep();
			}
		} else if (v == btn_get_code) {
			if (!Utils.isNull(phoneNumber)) {
				getCode();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		leftTime = 0;
		closeTime = 0;
		long curT = System.currentTimeMillis();
		mc = new MyCount((leftTime * 1000) - (curT - closeTime), 1000);
		mc.start();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Hides the keyboard tied to the code field before the receiver is removed.
		Utils.hideInputMethod(activity, et_verification_code);
		if (mc != null) {
			mc.cancel();
		}
		unregisterBoradcastReceiver();
		super.onDestroy();
	}

	private void initView(View v) {
		btn_next = (Button) v.findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		btn_get_code = (Button) v.findViewById(R.id.btn_get_code);
		btn_get_code.setOnClickListener(this);

		et_verification_code = (EditText) v
				.findViewById(R.id.et_verification_code);

		tv_prompt = (TextView) v.findViewById(R.id.tv_prompt);

		tv_customer_service = (TextView) v
				.findViewById(R.id.tv_customer_service);

		et_verification_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including deletions: "123" greys out and disables next,
				// while "1234" turns it black and enables it.
				if (et_verification_code.getText().toString().length() >= 4) {
					btn_next.setBackgroundResource(R.color.black);
					btn_next.setEnabled(true);
				} else {
					btn_next.setBackgroundResource(R.color.window_bg);
					btn_next.setEnabled(false);
				}
			}
		});
	}

	private void initData() {
		Bundle b = getArguments();
		if (b != null) {
			phoneNumber = b.getString("phone");
			modify = b.getBoolean("modify");
		}
		su = new SharePreferenceUtil(activity);
		gcp = new GetCodeProtocol(activity);
		gcpcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				Utils.toastShow(activity,
						getString(R.string.send_success));
				tv_prompt.setVisibility(View.VISIBLE);
				String pn = phoneNumber;
				// Masks an 11-digit number to its first three and last four digits, so 12345678901
				// becomes 123****8901; numbers of other lengths are shown unmasked.
				if (phoneNumber != null && phoneNumber.length() == 11) {
					pn = phoneNumber.substring(0, 3) + "****"
							+ phoneNumber.substring(7);
				}
				tv_prompt.setText(String.format(
						getString(R.string.binding_modify_prompt11), pn));
				if (mc != null) {
					mc.cancel();
				}
				// Each successful send restarts the lockout at 60 s, ticking every 1000 ms, so the
				// button stays disabled until onFinish.
				mc = new MyCount(60000L, 1000);
				mc.start();
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(activity, errorModel.getMsg());
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(activity);
			}
		};
		bpp = new BindingPhoneProtocol(activity);
		bppcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				Utils.toastShow(activity,
						activity.getString(R.string.binding_phone_binding_success));
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(activity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
			}
		};
		judgeCodeProtocol = new GetCodeProtocol(activity);
		// Only this callback moves the flow forward, passing the checked code and the phone to the
		// next fragment as arguments.
		judgeCodeCallback = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				Bundle b = new Bundle();
				b.putString("code", et_verification_code.getText().toString());
				b.putString("phone", phoneNumber);
				if (modify) {
					ChangePayPwdFragment cppf = new ChangePayPwdFragment();
					cppf.setArguments(b);
					activity.changeFragment(cppf);
				} else {
					SettingPayPwdFragment sppf = new SettingPayPwdFragment();
					sppf.setArguments(b);
					activity.changeFragment(sppf);
				}
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(activity, errorModel.getMsg());
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(activity);
			}
		};
	}

	private void getCode() {
		RequestParams params = new RequestParams();
		// Sent as GET with the number under "phoneNum"; gcpcb shows the loading dialog on start
		// and hides it on either outcome.
		params.addQueryStringParameter("phoneNum", phoneNumber);
		params.addQueryStringParameter("act", "sendCode");
		params.addQueryStringParameter("type", "payPwd");
		gcp.getData(HttpRequest.HttpMethod.GET, "https://api.tailor.example/soap/user.php", params, gcpcb);
	}

	private void setNextStep() {
		RequestParams params = new RequestParams();
		// Verification uses POST and the key "mobile", unlike the "phoneNum" key in getCode; the
		// code sent is the field's raw text.
		params.addQueryStringParameter("mobile", phoneNumber);
		params.addQueryStringParameter("code", et_verification_code.getText()
				.toString());
		params.addQueryStringParameter("act", "verifyCode");
		judgeCodeProtocol.getData(HttpRequest.HttpMethod.POST,
				"https://api.tailor.example/soap/user.php", params, judgeCodeCallback);

	}

	/**
	 * Fails and shows a toast only for empty input; the four-character minimum is enforced by the
	 * TextWatcher instead.
	 */
	private boolean checkData() {
		boolean z = true;
		if (Utils.isNull(et_verification_code.getText().toString())) {
			z = false;
			Utils.toastShow(activity, getString(R.string.input_code_error));
			return z;
		}
		return z;
	}

	/**
	 * 广播接收者注册与销毁
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("set_pwd_back");

		// 注册广播
		activity.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Swallowing IllegalArgumentException lets onDestroy finish even when the receiver was not
	 * registered, for example if no view was ever created.
	 */
	private void unregisterBoradcastReceiver() {
		try {
			activity.unregisterReceiver(mBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			// receiver was never registered
		}
	}

	/**
	 * Keeps btn_get_code disabled and greyed, labelled with the seconds remaining, and re-enables
	 * it in blue when time runs out.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_get_code.setEnabled(true);
			btn_get_code.setText("获取验证码");
			btn_get_code.setTextColor(activity.getResources().getColor(
					R.color.blue_new));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_get_code.setTextColor(activity.getResources().getColor(
					R.color.login_gray1_color));
			btn_get_code.setEnabled(false);
			// Integer division floors the value, so 59,400 ms left shows 59 and stores leftTime as
			// 59.
			btn_get_code.setText("重新获取" + (millisUntilFinished / 1000));
			leftTime = millisUntilFinished / 1000;
		}
	}
}
