/*
 * First step of changing a bound mobile number: it sends a verification code to the current
 * number, given in the arguments under "phone", and shows a masked copy of it. When the typed code
 * passes the verify_code request, it opens BindingPhoneModifyNextFragment with that code and
 * returns here once that fragment reports success. A MyCount timer switches btn_get_code between a
 * disabled countdown and an enabled state, and btn_next is enabled only when at least four
 * characters are entered. A link appended to tv_customer_service opens a customer-service popup.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.BindingPhoneModifyPhoneProtocol;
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
import com.obraro.cotte.view.PopupWindowKeFuToast;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 绑定手机号码 修改号码
 */
public class BindingPhoneModifyFragment extends BaseFragment implements
		AliTailorClientConstants, View.OnClickListener {
	/**
	 * Set by a cast in onAttach, so a host other than MainTabsActivity throws ClassCastException
	 * there.
	 */
	private MainTabsActivity activity;
	private Button btn_get_code;
	private TextView tv_prompt;
	private TextView tv_prompt1;
	private GetCodeProtocol gcp;
	private IResponseCallback<DataSourceModel<String>> gcpcb;
	private EditText et_verification_code;
	private BindingPhoneProtocol bpp;
	private IResponseCallback<DataSourceModel<String>> bppcb;
	private UserModel um;
	private MyCount countDownTimer;
	private long leftTime = 0;
	private long closeTime = 0;
	private SharePreferenceUtil su;
	private Button btn_next;
	/**
	 * Stays empty when there are no arguments; if the arguments lack the key, Bundle.getString
	 * returns null, which the length check in gcpcb allows for.
	 */
	private String phoneNumber = "";
	/**
	 * Sends the verify_code request; its callback moves to the next step.
	 */
	private BindingPhoneModifyPhoneProtocol bpmpp;
	private IResponseCallback<DataSourceModel<String>> bpmppcb;
	private TextView tv_customer_service;

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		this.activity = (MainTabsActivity) activity;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_binding_phone_modify,
				null);
		this.activity.updateToolBar(MainTabsActivity.TBStyle.USER_FRAG_BACK,
				this.getString(R.string.binding_phone_binding_modify), this);
		// um supplies the user token for verificationData and is handed to the customer-service
		// popup.
		this.um = ((AliApplication) this.getActivity().getApplication())
				.getUserRecord().getUser();
		this.initView(v);
		this.initData();
		return v;
	}

	@Override
	public void onDestroy() {
		// Hides the soft keyboard opened for the code field before the fragment is destroyed.
		Utils.hideInputMethod(this.activity, this.et_verification_code);
		super.onDestroy();
	}

	@Override
	public void onClick(final View v) {
		if (v == this.btn_next) {
			if (this.checkData()) {
				this.verificationData();
			}
		} else if (v == this.btn_get_code && !Utils.isNull(this.phoneNumber)) {
			this.getCode();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Both values are reset, so the duration is −currentTime, which is negative;
		// CountDownTimer then calls onFinish at once, putting btn_get_code into its enabled
		// get-code state on every start.
		this.leftTime = this.closeTime = 0;
		final long curT = System.currentTimeMillis();
		this.countDownTimer = new MyCount(
				(this.leftTime * 1000) - (curT - this.closeTime), 1000);
		this.countDownTimer.start();
	}

	@Override
	public void onStop() {
		if (this.countDownTimer != null) {
			this.countDownTimer.cancel();
		}
		super.onStop();
	}

	private void initView(final View v) {
		this.btn_next = (Button) v.findViewById(R.id.btn_next);
		this.btn_next.setOnClickListener(this);
		this.btn_get_code = (Button) v.findViewById(R.id.btn_get_code);
		this.btn_get_code.setOnClickListener(this);
		this.et_verification_code = (EditText) v
				.findViewById(R.id.et_verification_code);
		this.et_verification_code.addTextChangedListener(new TextWatcher() {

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
				// Four characters is the minimum; for example "123" keeps btn_next disabled with
				// the window_bg background, and "1234" enables it on black.
				if (BindingPhoneModifyFragment.this.et_verification_code
						.getText().toString().length() >= 4) {
					BindingPhoneModifyFragment.this.btn_next
							.setBackgroundResource(R.color.black);
					BindingPhoneModifyFragment.this.btn_next.setEnabled(true);
				} else {
					BindingPhoneModifyFragment.this.btn_next
							.setBackgroundResource(R.color.window_bg);
					BindingPhoneModifyFragment.this.btn_next.setEnabled(false);
				}
			}
		});
		// tv_prompt1 stays hidden until a code is sent, and is also the anchor for the
		// customer-service popup.
		this.tv_prompt = (TextView) v.findViewById(R.id.tv_prompt);
		this.tv_prompt1 = (TextView) v.findViewById(R.id.tv_prompt1);
		this.tv_customer_service = (TextView) v
				.findViewById(R.id.tv_customer_service);
		this.addTvStye(this.tv_customer_service);
	}

	private void initData() {
		final Bundle b = this.getArguments();
		if (b != null) {
			// Read before any request is built, because getCode, the masking in gcpcb and
			// verificationData all use phoneNumber.
			this.phoneNumber = b.getString("phone");
		}
		this.su = new SharePreferenceUtil(this.activity);
		this.gcp = new GetCodeProtocol(this.activity);
		this.gcpcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(final DataSourceModel<String> t) {
				LoadingD.hideDialog();
				Utils.toastShow(BindingPhoneModifyFragment.this.activity,
						BindingPhoneModifyFragment.this
								.getString(R.string.send_success));
				// A running cooldown is cancelled so only the new 60-second timer updates the
				// button.
				if (BindingPhoneModifyFragment.this.countDownTimer != null) {
					BindingPhoneModifyFragment.this.countDownTimer.cancel();
				}
				BindingPhoneModifyFragment.this.countDownTimer = new MyCount(
						60 * 1000, 1000);
				BindingPhoneModifyFragment.this.countDownTimer.start();
				BindingPhoneModifyFragment.this.tv_prompt1
						.setVisibility(View.VISIBLE);
				// Masking example: an 11-character "12345678901" becomes "123****8901". Any other
				// length, or null, is shown unmasked.
				String pn = BindingPhoneModifyFragment.this.phoneNumber;
				if (BindingPhoneModifyFragment.this.phoneNumber != null
						&& BindingPhoneModifyFragment.this.phoneNumber
								.length() == 11) {
					pn = BindingPhoneModifyFragment.this.phoneNumber
							.substring(0, 3)
							+ "****"
							+ BindingPhoneModifyFragment.this.phoneNumber
								.substring(7);
				}
				BindingPhoneModifyFragment.this.tv_prompt1
						.setText(String.format(
								BindingPhoneModifyFragment.this
										.getString(R.string.binding_modify_prompt11),
								pn));
			}

			@Override
			public void onFailure(final ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(BindingPhoneModifyFragment.this.activity,
						errorModel.getMsg());
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(BindingPhoneModifyFragment.this.activity);
			}
		};
		this.bpp = new BindingPhoneProtocol(this.activity);
		this.bppcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(final DataSourceModel<String> t) {
				LoadingD.hideDialog();
				// Shows only a toast on success; the failure branch hides the dialog without a
				// message.
				Utils.toastShow(BindingPhoneModifyFragment.this.activity,
						BindingPhoneModifyFragment.this.activity
								.getString(R.string.binding_phone_binding_success));
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(BindingPhoneModifyFragment.this.activity);
			}

			@Override
			public void onFailure(final ErrorModel errorModel) {
				LoadingD.hideDialog();
			}
		};
		this.bpmpp = new BindingPhoneModifyPhoneProtocol(this.activity);
		this.bpmppcb = new IResponseCallback<DataSourceModel<String>>() {

			// On success the typed code is passed on under "code", because the next step needs the
			// code that was just verified.
			@Override
			public void onSuccess(final DataSourceModel<String> t) {
				LoadingD.hideDialog();
				final Bundle b = new Bundle();
				b.putString("code",
						BindingPhoneModifyFragment.this.et_verification_code
								.getText().toString());
				final BindingPhoneModifyNextFragment bpnf = new BindingPhoneModifyNextFragment();
				// The next fragment calls this listener after its own success; going back here
				// returns from this step as well, and the int argument is ignored.
				bpnf.setOkClick(new BindingPhoneModifyNextFragment.OnSuccessModify() {

					@Override
					public void onClick(final int b) {
						BindingPhoneModifyFragment.this.activity.backFragment();
					}
				});
				bpnf.setArguments(b);
				BindingPhoneModifyFragment.this.activity.changeFragment(bpnf);
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(BindingPhoneModifyFragment.this.activity);
			}

			@Override
			public void onFailure(final ErrorModel errorModel) {
				// The server's message is shown as a toast and the loading dialog is closed,
				// leaving the user on this step to retry.
				Utils.toastShow(BindingPhoneModifyFragment.this.activity,
						errorModel.getMsg());
				LoadingD.hideDialog();
			}
		};
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {

		final RequestParams params = new RequestParams();
		// Uses the stored current number, not typed input, and tags the request with type
		// editPhone.
		params.addQueryStringParameter("phoneNum", this.phoneNumber);
		params.addQueryStringParameter("act", "sendCode");
		params.addQueryStringParameter("type", "editPhone");
		this.gcp.getData(HttpRequest.HttpMethod.POST,
				"https://api.tailor.example/soap/user.php", params, this.gcpcb);
	}

	/**
	 * 提交数据
	 */
	private void commitData() {
		final RequestParams params = new RequestParams();
		params.addQueryStringParameter("phoneNum", "");
		params.addQueryStringParameter("code", this.et_verification_code
				.getText().toString());
		params.addQueryStringParameter("act", "");
		this.bpp.getData(HttpRequest.HttpMethod.POST,
				"https://api.tailor.example/soap/user.php", params, this.bppcb);
	}

	/**
	 * 检验数据
	 */
	private void verificationData() {

		final RequestParams params = new RequestParams();
		// The number is sent as mob, with the typed code and the user token, so the server can
		// match the code to this user's current phone.
		params.addQueryStringParameter("mob", this.phoneNumber);
		params.addQueryStringParameter("code", this.et_verification_code
				.getText().toString());
		params.addQueryStringParameter("act", "verify_code");
		params.addQueryStringParameter("token", this.um.getUser_token());
		this.bpmpp.getData(HttpRequest.HttpMethod.POST,
				"https://api.tailor.example/soap/user.php", params, this.bpmppcb);
	}

	private void addTvStye(final TextView tv) {
		SpannableStringBuilder style;
		// Appends an underlined link followed by a plain prompt; the link span is replaced below
		// so that a click opens the popup instead of following the link.
		tv.append(Html.fromHtml("<a href= ><u>"
				+ this.getString(R.string.binding_modify_prompt8) + "</u></a>"));
		tv.append(this.getString(R.string.binding_modify_prompt9));
		// Without LinkMovementMethod the TextView would not send touches to the clickable span.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		final CharSequence text = tv.getText();
		// If the text is not Spannable, the appended text stays as it is and no click handler is
		// attached.
		if (text instanceof Spannable) {
			final int end = text.length();
			final Spannable sp = (Spannable) text;
			final URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			style = new SpannableStringBuilder(text);
			// The copy keeps the characters but loses every span, so each link range is read from
			// sp, the original, before the new spans are placed.
			style.clearSpans();// should clear old spans
			for (final URLSpan url : urls) {
				final ClickableSpan c = new ClickableSpan() {
					@Override
					public void onClick(final View keyView) {
						BindingPhoneModifyFragment.this.callCustomerService();
					}
				};
				// Each ClickableSpan covers exactly the range of the URLSpan it replaces.
				style.setSpan(c, sp.getSpanStart(url), sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv.setText(style);
		}
	}

	private void callCustomerService() {
		// The popup is anchored to tv_prompt1 and given the current user.
		final PopupWindowKeFuToast pw = new PopupWindowKeFuToast(this.activity,
				this.tv_prompt1, this.um);
		pw.showPopAwindow();
	}

	/**
	 * 判断数据是否填写
	 *
	 * @return true 符合 false 不符合
	 */
	private boolean checkData() {
		boolean valid;
		// Only emptiness is checked here; the minimum length is already enforced by btn_next
		// staying disabled below four characters.
		if (Utils.isNull(this.et_verification_code.getText().toString())) {
			Utils.toastShow(this.activity,
					this.getString(R.string.input_code_error));
			valid = false;
		} else {
			valid = true;
		}
		return valid;
	}

	class MyCount extends CountDownTimer {

		public MyCount(final long millisInFuture, final long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Finishing restores the enabled blue get-code label; onStart relies on this to set
			// the button's first state.
			BindingPhoneModifyFragment.this.btn_get_code.setEnabled(true);
			BindingPhoneModifyFragment.this.btn_get_code
					.setText(BindingPhoneModifyFragment.this.activity
							.getString(R.string.register_get_code));
			BindingPhoneModifyFragment.this.btn_get_code
					.setTextColor(BindingPhoneModifyFragment.this.activity
							.getResources().getColor(R.color.blue_new));
		}

		@Override
		public void onTick(final long millisUntilFinished) {
			BindingPhoneModifyFragment.this.btn_get_code
					.setTextColor(BindingPhoneModifyFragment.this.activity
							.getResources().getColor(R.color.login_gray1_color));
			BindingPhoneModifyFragment.this.btn_get_code.setEnabled(false);
			// The label is a fixed prefix followed by whole seconds, for example 42900 ms shows
			// 42.
			BindingPhoneModifyFragment.this.btn_get_code.setText("重新获取"
					+ millisUntilFinished / 1000);
			// Integer division truncates, so the last tick can store 0.
			BindingPhoneModifyFragment.this.leftTime = millisUntilFinished / 1000;
		}
	}

}
