/*
 * Runs a two-step password reset: the user first enters a phone number and an SMS code, then a new
 * password twice, and both are posted to the server. The OK button's tag says which step is
 * showing, and initVisible swaps the fields to match. A successful code request starts a 60-second
 * MyCount that locks the get-code button. onStop saves the seconds left and the stop time to
 * SharePreferenceUtil, and onStart resumes the countdown from them. The network callbacks are
 * built in initData and passed to each protocol call, and the loading dialog is shown in onStart
 * and hidden on success or failure.
 */
package com.obraro.cotte.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetCodeProtocol;
import com.obraro.cotte.http.RetrievePwdProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Implementing AliTailorClientConstants pulls that interface's constants into scope.
 */
public class RetrievePwdFragment extends BaseFragment implements View.OnClickListener, AliTailorClientConstants {
	/** 父Activity */
	private MainTabsActivity parentActivity;
	/** 获取验证码协议类 */
	private GetCodeProtocol gcp;
	/** 重置密码协议类 */
	private RetrievePwdProtocol rpp;
	/** 重置密码回调 */
	private IResponseCallback<DataSourceModel<String>> rppcb;
	/** 获取取验证码回调 */
	private IResponseCallback<DataSourceModel<String>> gcpcb;
	/** 倒计时 */
	private long leftTime = 0;
	/**
	 * Countdown that locks the get-code button; it is replaced on every successful code request.
	 */
	private MyCount mc;
	/**
	 * Wall-clock milliseconds at the last onStop, used with leftTime to tell how much of the
	 * countdown ran out while the screen was stopped.
	 */
	private long closeTime = 0;
	private SharePreferenceUtil su;

	// 获取验证码,确定两个步骤
	private Button btn_get_code, btn_ok;
	private EditText et_phone, et_verification_code, et_pwd, et_confirm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The cast fails unless the host is a MainTabsActivity, which every later toolbar and
		// navigation call relies on.
		parentActivity = (MainTabsActivity) getActivity();
	}
	/**
	 * 创建View
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without a parent, so full-size layout params are set explicitly on
		// the next line.
		View v = inflater.inflate(R.layout.act_retrieve_pwd, null);
		v.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
		parentActivity.updateToolBar(MainTabsActivity.TBStyle.USER_PWD_BACK, getString(R.string.title_retrieve_pwd), this);
		initToolBar();
		// initViews must run before initData, because initData may write the passed-in phone
		// number into et_phone.
		initViews(v);
		initData();
		return v;
	}

	private void initToolBar() {
		Toolbar toolbar = parentActivity.getToolBar();
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				parentActivity.backFragment();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// su is created in initViews during onCreateView, which runs before onStart, so it is
		// ready here.
		leftTime = su.getForgetPswLeftTiming();
		closeTime = su.getForgetPswTime();
		if (leftTime >= 3) {
			long curT = System.currentTimeMillis();
			// 倒计时尚未结束时继续倒计时
			if (closeTime == 0 || (curT - closeTime) < leftTime * 1000) {
				mc = new MyCount(leftTime * 1000 - (curT - closeTime), 1000);
				mc.start();
			} else {
				leftTime = 0;
				btn_get_code.setEnabled(true);
				btn_get_code.setText(getString(R.string.register_get_code));
				btn_get_code.setTextColor(getResources().getColor(R.color.blue_new));
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Under 3 s left is treated as finished, so the saved state is cleared rather than
		// resumed. Otherwise the seconds and the current time are stored, and the timer is
		// cancelled so it does not tick while stopped.
		if (leftTime < 3) {
			su.setForgetPswLeftTiming(0);
			su.setForgetPswTime(0L);
			if (mc != null) {
				mc.cancel();
				mc.onFinish();
			}
		} else {
			su.setForgetPswLeftTiming(leftTime);
			closeTime = System.currentTimeMillis();
			su.setForgetPswTime(closeTime);
			if (mc != null)
				mc.cancel();
		}
	}

	/**
	 * 控件点击监听
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_get_code:
				if (!Utils.isNull(et_phone.getText().toString())
						&& Utils.checkIsCellphone(et_phone.getText().toString())) {
					// 请求获取验证码
					getCode();
				} else
					Utils.toastShow(parentActivity, getString(R.string.input_phone_error));
				break;
			case R.id.btn_ok:
				// Tag "0" means the first step: after the phone and code pass, the form switches
				// to the password fields and the tag becomes "1", so the next click submits.
				if (btn_ok.getTag().toString().equals("0")) {
					// 点击下一步
					if (checkData(false)) {
						initVisible(1);
						btn_ok.setTag("1");
					}
				} else {
					// 确认
					if (checkData(true)) {
						retrievePwd();
					}
				}
				break;
		}
	}

	private void initViews(View v) {
		su = new SharePreferenceUtil(parentActivity);
		btn_get_code = (Button) v.findViewById(R.id.btn_get_code);
		btn_get_code.setOnClickListener(this);
		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

		et_phone = (EditText) v.findViewById(R.id.et_phone);
		et_verification_code = (EditText) v.findViewById(R.id.et_verification_code);
		et_pwd = (EditText) v.findViewById(R.id.et_pwd);
		et_confirm = (EditText) v.findViewById(R.id.et_confirm);
		et_phone.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The button is enabled only for a valid number while it shows its idle label.
				// During a countdown its text differs, so editing the phone cannot unlock it
				// early.
				if(Utils.checkIsCellphone(et_phone.getText().toString())&&btn_get_code.getText().toString().equals(getString(R.string.register_get_code))){
					btn_get_code.setTextColor(getResources().getColor(R.color.blue_new));
					btn_get_code.setEnabled(true);
				}else{
					btn_get_code.setTextColor(getResources().getColor(R.color.login_gray1_color));
					btn_get_code.setEnabled(false);
				}
			}});
		initVisible(0);

	}

	private void initData() {
		Bundle b = getArguments();
		if(b!=null){
			// A valid number passed as the "phone" argument pre-fills the first step; an invalid
			// one is ignored.
			if (b.getString("phone") != null && Utils.checkIsCellphone(b.getString("phone"))) // 传入手机号
				et_phone.setText(b.getString("phone"));
		}
		gcp = new GetCodeProtocol(parentActivity);
		gcpcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				// 获取验证码成功
				Utils.toastShow(parentActivity, getString(R.string.send_success));
				if (mc != null) {
					mc.cancel();
				}
				// Any earlier timer is cancelled first so two countdowns never write to the button
				// at once. The new one runs 60 s with 1 s ticks.
				mc = new MyCount(60000, 1000);
				mc.start();
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				// 获取验证码失败
				Utils.toastShow(parentActivity, errorModel.getMsg());
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(parentActivity);
				// 获取验证码加载
			}
		};
		rpp = new RetrievePwdProtocol(parentActivity);
		rppcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				// 重置密码成功
				Utils.toastShow(parentActivity, t.info);
				parentActivity.backFragment();
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				// 重置密码失败
				Utils.toastShow(parentActivity, errorModel.getMsg());
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(parentActivity);
				// 重置密码加载
			}
		};
	}

	/***
	 * 请求获取验证码
	 */
	private void getCode() {
		RequestParams params = new RequestParams();
		// Asks the server to send a code for this number, marked with type findps.
		params.addQueryStringParameter("phoneNum", et_phone.getText().toString());
		params.addQueryStringParameter("act", "sendCode");
		params.addQueryStringParameter("type", "findps");
		gcp.getData(HttpRequest.HttpMethod.POST, "https://api.shop.example/soap/user.php", params, gcpcb);
	}

	/**
	 * 重置密码
	 */
	private void retrievePwd() {
		RequestParams params = new RequestParams();
		// Sends the phone, both password entries and the code in one request; checkData has
		// already confirmed that the two passwords match.
		params.addQueryStringParameter("phoneNum", et_phone.getText().toString());
		params.addQueryStringParameter("act", "forgetPassword");
		params.addQueryStringParameter("newpassword", et_pwd.getText().toString());
		params.addQueryStringParameter("newpassword1", et_confirm.getText().toString());
		params.addQueryStringParameter("code", et_verification_code.getText().toString());
		rpp.getData(HttpRequest.HttpMethod.POST, "https://api.shop.example/soap/user.php", params, rppcb);
	}

	/**
	 * 初始化显示第一步还是第二步
	 *
	 * @param step
	 *            0是第一步，1是第二步
	 */
	private void initVisible(int step) {
		// Any step other than 0 shows the password fields and the confirm label.
		et_phone.setVisibility((step == 0) ? View.VISIBLE : View.GONE);
		et_verification_code.setVisibility((step == 0) ? View.VISIBLE : View.GONE);
		btn_get_code.setVisibility((step == 0) ? View.VISIBLE : View.GONE);

		et_confirm.setVisibility((step == 0) ? View.GONE : View.VISIBLE);
		et_pwd.setVisibility((step == 0) ? View.GONE : View.VISIBLE);
		btn_ok.setText((step == 0) ? getString(R.string.btn_next) : getString(R.string.btn_ok));
	}

	/**
	 * 检查输入信息
	 *
	 * @param checkPwd
	 *            true检查密码相关，false检查手机号和验证码
	 */
	private boolean checkData(boolean checkPwd) {
		// Each branch reports only the first failing check by toast, and the method returns true
		// only when every check passes. With checkPwd false, just the phone and a non-empty code
		// are needed. With true, each password must also be 6 to 20 characters long, be rejected
		// when checkSpecialCharacters returns true, and match the other.
		boolean result = false;
		if (checkPwd) {
			if (!Utils.isNull(et_phone.getText().toString())
					&& Utils.checkIsCellphone(et_phone.getText().toString())) {
				if (Utils.isNull(et_verification_code.getText().toString())) {
					Utils.toastShow(parentActivity, getString(R.string.input_code_error));
				} else if (Utils.isNull(et_pwd.getText().toString())||et_pwd.getText().toString().length()<6||et_pwd.getText().toString().length()>20) {
					Utils.toastShow(parentActivity, "请输入6-20位新密码!");
				}else if(Utils.checkSpecialCharacters(et_pwd.getText().toString())){
					Utils.toastShow(parentActivity, "请输入6-20位数字或英文字母或组合的新密码!");
				} else if (Utils.isNull(et_confirm.getText().toString())||et_confirm.getText().toString().length()<6||et_confirm.getText().toString().length()>20) {
					Utils.toastShow(parentActivity, "请输入6-20位确认密码!");
				}else if(Utils.checkSpecialCharacters(et_confirm.getText().toString())){
					Utils.toastShow(parentActivity, "请输入6-20位数字或英文字母或组合的确认密码!");
				}else if (!et_confirm.getText().toString().equals(et_pwd.getText().toString())) {
					Utils.toastShow(parentActivity, getString(R.string.input_confrim_error));
				} else {
					result = true;
				}
			} else {
				Utils.toastShow(parentActivity, getString(R.string.input_phone_error));
			}
		} else {
			if (!Utils.isNull(et_phone.getText().toString())
					&& Utils.checkIsCellphone(et_phone.getText().toString())) {
				if (Utils.isNull(et_verification_code.getText().toString())) {
					Utils.toastShow(parentActivity, getString(R.string.input_code_error));
				} else {
					result = true;
				}
			} else {
				Utils.toastShow(parentActivity, getString(R.string.input_phone_error));
			}
		}
		return result;
	}

	@Override
	public void onDestroyView() {
		// Hides the keyboard and drops the callback references before the view goes away.
		Utils.hideInputMethod(parentActivity, et_phone);
		rppcb = null;
		gcpcb = null;
		super.onDestroyView();
	}

	/**
	 * 倒计时
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_get_code.setEnabled(true);
			btn_get_code.setText(getString(R.string.register_get_code));
			btn_get_code.setTextColor(getResources().getColor(R.color.blue_new));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_get_code.setEnabled(false);
			btn_get_code.setTextColor(getResources().getColor(R.color.login_gray1_color));
			btn_get_code.setText(String.format(getString(R.string.register_countdown), millisUntilFinished / 1000));
			// Stores whole seconds left so onStop can save them. For example, a tick at 41800 ms
			// stores 41.
			leftTime = millisUntilFinished / 1000;
		}
	}
}
