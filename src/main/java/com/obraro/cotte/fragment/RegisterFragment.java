/*
 * Drives the phone registration screen. The get-code button checks the phone number, asks the
 * server for a registration code and, on success, starts a 60-second MyCount that keeps the button
 * disabled. The OK button runs checkData and then posts the registration. A successful
 * registration stores a record holding the phone as user name, saves it on a background thread and
 * returns to the previous fragment. onStart may resume the countdown from values kept in
 * SharePreferenceUtil, and onStop saves those values and cancels the timer.
 */
package com.obraro.cotte.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetCodeProtocol;
import com.obraro.cotte.http.RegisterProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.util.WebViewUtil;
import com.obraro.cotte.view.PopupWindowKeFuToast;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 注册界面
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener,
		AliTailorClientConstants {
	private MainTabsActivity parentActivity;
	private Button btn_get_code;
	private EditText et_phone, et_verification_code, et_pwd;
	private EditText et_confirm;
	private EditText inviteEditText;
	private GetCodeProtocol gcp;
	private RegisterProtocol rp;
	private CheckBox cb_agree;
	private Button btn_ok;
	private Drawable draLeft;
	/**
	 * The current countdown; it is replaced after each successful code request and cancelled in
	 * onStop.
	 */
	private MyCount mc;
	private LinearLayout tv_kefu;
	private TextView tv_agreement;
	/**
	 * Whole seconds left on the countdown, updated on each tick and reloaded in onStart.
	 */
	private long leftTime=0;
	/**
	 * Stored moment, in milliseconds, that onStart measures elapsed time from.
	 */
	private long closeTime=0;
	private SharePreferenceUtil su;

	/**
	 * While it runs, each tick disables the code button and shows the seconds left; finishing
	 * restores the original label. That label matters: afterTextChanged enables the button only
	 * when its text equals register_get_code, so editing the phone during a countdown does not
	 * re-enable it.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			btn_get_code.setEnabled(true);
			btn_get_code.setText(getString(R.string.register_get_code));
			btn_get_code.setTextColor(getResources().getColor(
					R.color.blue_new));
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			btn_get_code.setEnabled(false);
			btn_get_code.setTextColor(getResources().getColor(
					R.color.login_gray1_color));
			btn_get_code
					.setText(String.format(
							getString(R.string.register_countdown),
							millisUntilFinished / 1000));
			 // Integer division drops the fraction, e.g. 59,400 ms gives 59.
			 leftTime=millisUntilFinished/1000;
		}
	}

	private IResponseCallback<UserModel> rpcb;
	private IResponseCallback<DataSourceModel<String>> gcpcb;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu would not be called for this fragment.
		setHasOptionsMenu(true);// 打开设置菜单
		// The host must be a MainTabsActivity, or this cast throws.
		parentActivity = (MainTabsActivity) getActivity();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.act_register, null);
		view.setLayoutParams(new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
		parentActivity.updateToolBar(MainTabsActivity.TBStyle.USER_FRAG_BACK,
				getString(R.string.title_register), this);
		initViews(view);
		initData();
		return view;
	}

	private void initViews(View v) {
		draLeft = getResources().getDrawable(R.drawable.btn_back);
		// su is created here, so onStart, which reads it, depends on onCreateView having run
		// first.
		su=new SharePreferenceUtil(parentActivity);
		cb_agree = (CheckBox) v.findViewById(R.id.cb_agree);
		cb_agree.setOnClickListener(this);
		tv_kefu = (LinearLayout) v.findViewById(R.id.tv_kefu);
		tv_kefu.setOnClickListener(this);
		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		btn_get_code = (Button) v.findViewById(R.id.btn_get_code);
		btn_get_code.setOnClickListener(this);
		et_phone = (EditText) v.findViewById(R.id.et_phone);
		et_phone.addTextChangedListener(new TextWatcher() {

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
				// The button is enabled only for a valid cell number while no countdown label is
				// showing.
				if (Utils.checkIsCellphone(et_phone.getText().toString())
						&& btn_get_code.getText().toString()
								.equals(getString(R.string.register_get_code))) {
					btn_get_code.setTextColor(getResources().getColor(
							R.color.blue_new));
					btn_get_code.setEnabled(true);
				} else {
					btn_get_code.setTextColor(getResources().getColor(
							R.color.login_gray1_color));
					btn_get_code.setEnabled(false);
				}

			}
		});
		et_verification_code = (EditText) v
				.findViewById(R.id.et_verification_code);
		et_pwd = (EditText) v.findViewById(R.id.et_pwd);
		et_confirm = (EditText) v.findViewById(R.id.et_confirm);
		inviteEditText = (EditText) v.findViewById(R.id.et_invitecode);
		tv_agreement = (TextView) v.findViewById(R.id.tv_agreement);
		tv_agreement.setOnClickListener(this);
	}

	/**
	 * Builds both protocols and their callbacks once; each later request reuses them.
	 */
	private void initData() {
		rp = new RegisterProtocol(parentActivity);
		rpcb = new IResponseCallback<UserModel>() {

			@Override
			public void onStart() {
				LoadingD.showDialog(parentActivity);
			}

			@Override
			public void onSuccess(UserModel t) {
				LoadingD.hideDialog();
				Utils.toastShow(parentActivity, "注册成功,请登录！");
				// The new record carries only the user name and replaces the application's current
				// record.
				final UserRecord record = new UserRecord();
				record.setUserName(et_phone.getText().toString());
				AliApplication application = (AliApplication) parentActivity.getApplication();
				application.setUserRecord(record);
				// Saving runs off the UI thread, so backFragment does not wait for it to finish.
				new Thread() {
					public void run() {
						record.save(parentActivity);
					}
				}.start();				
				parentActivity.backFragment();
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				UtilsLog.d("====", "失败");
				Utils.toastShow(parentActivity, errorModel.getMsg());

			}
		};
		gcp = new GetCodeProtocol(parentActivity);
		gcpcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {
				LoadingD.showDialog(parentActivity);
			}

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				Utils.toastShow(parentActivity,getString(R.string.send_success));
				// Cancelling first keeps two timers from updating the button at the same time.
				if (mc != null) {
					mc.cancel();
				}
				// 60000 ms at 1000 ms steps gives about 60 ticks, counting down from 59.
				mc = new MyCount(60000, 1000);
				mc.start();
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				UtilsLog.d("====", "code==" + errorModel.getCode());
				// Code 104 gets a fixed already-registered message, while every other code shows
				// the server's message; "" + msg prints "null" when the message is null.
				if (105 == errorModel.getCode()) {
					Utils.toastShow(parentActivity, ""+errorModel.getMsg());
				} else if (104 == errorModel.getCode()) {
					Utils.toastShow(parentActivity, "当前账号已注册!");
				} else {
					Utils.toastShow(parentActivity, ""+errorModel.getMsg());
				}
			}
		};

	}

	/**
	 * Sends phone, password, code and invite code with act=register; it is only called after
	 * checkData passes, and the invite code may be empty.
	 */
	private void initRegister() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phoneNum", et_phone.getText()
				.toString());
		params.addQueryStringParameter("passWord", et_pwd.getText().toString());
		params.addQueryStringParameter("code", et_verification_code.getText()
				.toString());
		params.addQueryStringParameter("invite", inviteEditText.getText()
				.toString());
		params.addQueryStringParameter("act", "register");
		rp.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/user.php", params, rpcb);
	}

	/**
	 * Asks for a code of type "reg" for the entered phone number.
	 */
	private void getCode() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phoneNum", et_phone.getText()
				.toString());
		params.addQueryStringParameter("act", "sendCode");
		params.addQueryStringParameter("type", "reg");
		gcp.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/user.php", params, gcpcb);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ok:
			if (checkData()) {
				initRegister();
			}
			break;
		case R.id.btn_get_code:
			// The phone is checked again here even though afterTextChanged already gates the
			// button.
			if (Utils.isNull(et_phone.getText().toString())
					|| !Utils.checkIsCellphone(et_phone.getText().toString())) {
				Utils.toastShow(parentActivity,
						getString(R.string.input_phone_error));
			} else {
				getCode();
			}
			break;
		case R.id.cb_agree:
			if (cb_agree.isChecked()) {
				btn_ok.setBackgroundResource(R.color.black);
			} else {
				btn_ok.setBackgroundResource(R.color.window_bg);
			}
			// Registration is only possible while the agreement box is ticked; the background
			// colour mirrors that state.
			btn_ok.setEnabled(cb_agree.isChecked());
			break;
		case R.id.tv_kefu:
			// The support popup receives the user held in the application's current record.
			PopupWindowKeFuToast pw=new PopupWindowKeFuToast(parentActivity, view, ((AliApplication)parentActivity.getApplication()).getUserRecord().getUser());
			pw.showPopAwindow();
			break;
		case R.id.tv_agreement:
			WebViewUtil
					.loadview(mTabsActivity, this, 127);
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		leftTime=su.getRegisterLeftTiming();
	    closeTime = su.getRegisterTime();
	    boolean resumed = false;
	    if (leftTime>=3) {
	    	long curT = System.currentTimeMillis();
			// Resumes with the time still left; e.g. leftTime 40 s with closeTime 10 s ago gives
			// 40000 - 10000 = 30000 ms. Values below 3 s are ignored.
			if (closeTime == 0||(curT - closeTime) < leftTime*1000) {
				mc = new MyCount(leftTime*1000-(curT-closeTime) , 1000);
				mc.start();
				resumed = true;
			}
		}
		// A countdown stopped in onStop and not resumed gets its original label back.
		if (!resumed && mc != null) {
			mc.onFinish();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The seconds left and the stop time are stored so a later onStart can resume the timer.
		if (mc != null) {
			mc.cancel();
			su.setRegisterLeftTiming((int) leftTime);
			su.setRegisterTime(System.currentTimeMillis());
		} else {
			su.setRegisterLeftTiming(0);
			su.setRegisterTime(0);
		}
	}

	/**
	 * Checks the fields in order, and the first failure shows its own toast and returns false: a
	 * valid phone, a non-empty code, a password of at least 6 characters, a confirmation of at
	 * least 6 characters, and then equality. For example, "abc123" with "abc124" passes both
	 * length checks but fails the match.
	 */
	private boolean checkData() {
		boolean fg = false;
		if (!Utils.isNull(et_phone.getText().toString())
				&& Utils.checkIsCellphone(et_phone.getText().toString())) {
			if (Utils.isNull(et_verification_code.getText().toString())) {
				Utils.toastShow(parentActivity,
						getString(R.string.input_code_error));
			} else if (Utils.isNull(et_pwd.getText().toString())
					|| et_pwd.getText().toString().length() < 6) {
				Utils.toastShow(parentActivity,
						getString(R.string.input_pwd_error));
			} else if (Utils.isNull(et_confirm.getText().toString())
					|| et_confirm.getText().toString().length() < 6) {
				Utils.toastShow(parentActivity,
						getString(R.string.input_confrim_error1));
			} else if (!et_confirm.getText().toString()
					.equals(et_pwd.getText().toString())) {
				Utils.toastShow(parentActivity,
						getString(R.string.input_confrim_error));
			} else {
				fg = true;
			}
		} else {
			Utils.toastShow(parentActivity,
					getString(R.string.input_phone_error));
		}
		return fg;
	}

	@Override
	public void onDestroyView() {
		Utils.hideInputMethod(parentActivity, et_phone);
		// The callbacks are dropped with the view; the next onCreateView calls initData, which
		// builds new ones.
		rpcb = null;
		gcpcb = null;
		super.onDestroyView();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_login, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_login:// 登陆
			// The login menu item just leaves this screen by going back.
			parentActivity.backFragment();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
