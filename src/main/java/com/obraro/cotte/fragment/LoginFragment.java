/*
 * Lets the user log in from inside MainTabsActivity and hands the logged-in record back to whoever
 * asked. onCreateView takes the application's shared UserRecord, builds the views, and prefills
 * saved credentials. initData also requests the customer-service info into shared preferences. The
 * login button checks both fields and posts them through LoginProtocol. An accepted reply updates
 * the record and starts a SaveThread, which stores and saves it and then signals mHandler on the
 * main thread. mHandler closes the screen, notifies the LoginCallback and registers push;
 * onDestroyView turns late replies away and reports a cancel if no login happened.
 */
package com.obraro.cotte.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetPhoneProtocol;
import com.obraro.cotte.http.LoginProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.PopupWindowLoginToast;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Login screen fragment; it listens to its own clickable views and takes shared constants from
 * AliTailorClientConstants.
 */
@SuppressLint("NewApi")
public class LoginFragment extends BaseFragment implements View.OnClickListener,
		AliTailorClientConstants {

	private Button btn_login;
	private EditText et_name;
	private EditText et_pwd;
	private TextView tv_forget_pwd;
	private TextView tv_apply_for;
	private LinearLayout layout_content;

	/**
	 * Cast from getActivity(), so this fragment must be hosted by MainTabsActivity or the cast
	 * throws.
	 */
	private MainTabsActivity parentActivity;
	/**
	 * The application-wide record, fetched in onCreateView; SaveThread writes it back to the
	 * application and to storage after a login.
	 */
	private UserRecord userRecord;

	private LoginProtocol loginProtocol;// 登录协议
	/**
	 * Set to null in onDestroyView; both handlers check for null so replies that arrive after the
	 * view is gone do nothing.
	 */
	private IResponseCallback<UserModel> cb;// 登录请求的回调

	private LoginCallback callback;// 当前登录页面的监听接口

	/**
	 * Fetches the customer-service info that gppcb stores through spu.setKeFu.
	 */
	private GetPhoneProtocol gpp;
	private IResponseCallback<DataSourceModel<String>> gppcb;

	/**
	 * Message codes that SaveThread passes to mHandler once the record is saved.
	 */
	private final int MSG_TOMAIN = 1;
	private final int MSG_TOApply = 2;
	private final int MSG_TOReview = 3;

	/**
	 * Bound to the main looper so the UI work that follows a save runs on the main thread, even
	 * though SaveThread sends from a background thread.
	 */
	private Handler mHandler;
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		parentActivity = (MainTabsActivity) getActivity();
		UtilsLog.d("====", "login1");

	}
	
	@Override
	public void onResume(){
		super.onResume();
	
			// Refills both fields with the stored credentials when neither is empty, for example
			// when the user comes back from the register or password screens; userRecord is
			// already set because onCreateView runs before onResume.
			if(!Utils.isNull(userRecord.getUserName())&&!Utils.isNull(userRecord.getPwd())){
				et_name.setText(userRecord.getUserName());
				et_pwd.setText(userRecord.getPwd());
				}
		UtilsLog.d("====", "login2");
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		UtilsLog.d("====", "login3");
		View v = inflater.inflate(R.layout.act_login, null);
		parentActivity = (MainTabsActivity) getActivity();
		bitmapU = new BitmapUtils(parentActivity);
		v.setLayoutParams(new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
		userRecord = ((AliApplication) parentActivity.getApplication())
				.getUserRecord();
		parentActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, getResources()
				.getString(R.string.title_login), this);
		// Created before initData, whose service-info callback writes into it.
		spu = new SharePreferenceUtil(parentActivity);
		initViews(v);
		initData();
		return v;
	}

	private BitmapUtils bitmapU;

	private void initViews(View v) {
		layout_content = (LinearLayout) v.findViewById(R.id.layout_content);
		int width = 0;
		int height = 0;
		WindowManager wm = (WindowManager) parentActivity
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// Content height is the screen height minus a 44 dp bar and the status bar. For example,
		// on a 1920 px high screen where 44 dp is 132 px and the status bar is 72 px, the content
		// gets 1716 px.
		layout_content
				.setLayoutParams(new LinearLayout.LayoutParams(
						width,
						height
								- Utils.dip2px(parentActivity, 44)
								- Utils.getStatusHeight(parentActivity)));
		tv_apply_for = (TextView) v.findViewById(R.id.tv_apply_for);
		tv_apply_for.setOnClickListener(this);
		tv_forget_pwd = (TextView) v.findViewById(R.id.tv_forget_pwd);
		tv_forget_pwd.setOnClickListener(this);
		btn_login = (Button) v.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		et_name = (EditText) v.findViewById(R.id.et_name);
		et_pwd = (EditText) v.findViewById(R.id.et_pwd);

		mHandler = new Handler(parentActivity.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case MSG_TOMAIN:
					UtilsLog.d("qqqqq", "login--xiaoming=="+callback);
					// isLogined is set only on this path, and onDestroyView checks it before
					// calling onCancle. Without a callback the screen still closes.
					if (callback != null) {
						parentActivity.backFragment();
						UtilsLog.d("qqqqq", "login--xiaoming1=="+callback);
						callback.onSuccess(userRecord);

						isLogined = true;
					} else {
						parentActivity.backFragment();
					}
					// Push registration runs after either branch.
					mTabsActivity.registerPush();
					break;
				case MSG_TOReview:
					PopupWindowLoginToast pwlt = new PopupWindowLoginToast(
							parentActivity, btn_login, userRecord.getUser(), info);
					pwlt.showPopAwindow();
					break;
				// MSG_TOApply and any unknown code are ignored.
				case MSG_TOApply:
					break;
				default:
					break;
				}
			}
		};
		
		
	}

	/**
	 * Must run after initViews, because it writes into et_name and et_pwd.
	 */
	private void initData() {
		loginProtocol = new LoginProtocol(parentActivity);
		cb = new IResponseCallback<UserModel>() {

			public void onSuccess(UserModel t) {
				LoadingD.hideDialog();
				// onDestroyView clears cb and reports a cancel, so a reply that arrives after the
				// screen is gone is dropped.
				if (cb == null) {
					return;
				}
				// Clears the cached image for the avatar address so a changed avatar loads again;
				// the "" + prefix turns a null avatar into the text "null" instead of throwing.
				bitmapU.clearCache("" + t.getAvatar());
				// Only statuses 101, 105 and 107 log in. Any other status shows the login error,
				// keeps the stored user and leaves the screen open.
				if (t.getStatus() != 101 && t.getStatus() != 105 && t.getStatus() != 107) {
					Utils.toastShow(parentActivity, getString(R.string.login_serror));
					return;
				}
				// All three accepted statuses do the same thing: keep the password as typed, and
				// set MSG_TOMAIN before start() so run() sends the right code once the save is
				// done.
				SaveThread saveThread = new SaveThread();
				userRecord.setUser(t);
				userRecord.setUserName(t.getUser_name());
				if (t.getStatus() == 101) {
					Utils.toastShow(parentActivity,
							getString(R.string.login_success));
					userRecord.setPwd(et_pwd.getText().toString());
					saveThread.msg = MSG_TOMAIN;
				} else if (t.getStatus() == 105) {
					Utils.toastShow(parentActivity,
							getString(R.string.login_success));
					userRecord.setPwd(et_pwd.getText().toString());
					saveThread.msg = MSG_TOMAIN;
				} else if (t.getStatus() == 107) {
					Utils.toastShow(parentActivity,
							getString(R.string.login_success));
					userRecord.setPwd(et_pwd.getText().toString());
					saveThread.msg = MSG_TOMAIN;
				}
				saveThread.start();
			}

			// The loading dialog opened here is hidden at the top of both onSuccess and onFailure,
			// before the cb null check, so it closes even if the screen has gone.
			public void onStart() {
				LoadingD.showDialog(parentActivity);
			}

			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				if (cb == null) {
					return;
				}
				UtilsLog.d("====", "login=error="+errorModel.getCode()+"=="+errorModel.getMsg());
				// Falls back to the generic login error text when the server gives no message.
				Utils.toastShow(
						parentActivity,
						Utils.isNull(errorModel.getMsg()) ? getString(R.string.login_serror)
								: errorModel.getMsg());
			}
		};
		gpp = new GetPhoneProtocol(parentActivity);
		gppcb = new IResponseCallback<DataSourceModel<String>>() {
			@Override
			public void onSuccess(DataSourceModel<String> t) {
				// Stores the reply's info field in shared preferences; the empty onStart and
				// onFailure mean no dialog and no error for this background fetch.
				spu.setKeFu(t.info);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
			}
		};
		// Prefills only when both the stored password and the user name are non-empty.
		if (!TextUtils.isEmpty(userRecord.getPwd())&&!TextUtils.isEmpty(userRecord.getUserName())) {
			et_name.setText(userRecord.getUserName());
			et_pwd.setText(userRecord.getPwd());
		}
		getKeFu();
	}

	/**
	 * The phone field is checked first, so an empty phone shows only the phone error and the
	 * password is not checked.
	 */
	private boolean checkData() {
		boolean result = false;
		if (Utils.isNull(et_name.getText().toString())) {
			Utils.toastShow(parentActivity, getString(R.string.input_phone_error1));
			return result;
		} else if (Utils.isNull(et_pwd.getText().toString())) {
			Utils.toastShow(parentActivity, getString(R.string.input_pwd_error));
			return result;
		}

		result = true;
		return result;
	}

	/**
	 * Sends the storeLogin action with the typed phone and password and a client marker; the
	 * outcome arrives in cb.
	 */
	private void login() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "storeLogin");
		params.addQueryStringParameter("phoneNum", et_name.getText().toString());
		params.addQueryStringParameter("passWord", et_pwd.getText().toString());
		params.addQueryStringParameter("client", "android");
		loginProtocol.getData(HttpRequest.HttpMethod.POST, "https://api.shop.example/soap/user.php", params, cb);
	}

	private void getKeFu() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "service");
		gpp.getData(HttpRequest.HttpMethod.POST, "http://api.shop.example/soap/store.php", params, gppcb);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Passes the typed phone to the password screen under the key "phone" so it can prefill
		// it.
		case R.id.tv_forget_pwd:
			RetrievePwdFragment rw = new RetrievePwdFragment();
			Bundle b = new Bundle();
			b.putString("phone", et_name.getText().toString());
			rw.setArguments(b);
			parentActivity.changeFragment(rw);
			break;
		case R.id.btn_login:
			if (checkData()) {
				login();
			}
			break;
		case R.id.tv_apply_for:
			parentActivity.changeFragment(new RegisterFragment());
			break;
		default:
			break;
		}

	}

	@Override
	public void onDestroyView() {
		Utils.hideInputMethod(parentActivity, et_name);
		cb = null;
		if (callback != null && !isLogined) {
			callback.onCancle();
		}
		parentActivity.tabs_toolbar.setVisibility(View.VISIBLE);
		parentActivity.getnotificationData();
		super.onDestroyView();
	}

	/**
	 * 登录后的回调接口
	 */
	public interface LoginCallback {
		void onSuccess(UserRecord userRecord);

		void onCancle();
	}

	/**
	 * 当前登录页面的监听接口
	 * 
	 * @param callback
	 */
	public void setLoginCallback(LoginCallback callback) {
		this.callback = callback;
	}

	private BaseFragment toFragment;
	private boolean isLogined;
	private String info;
	
	private SharePreferenceUtil spu;
	/**
	 * Publishes userRecord to the application and saves it off the main thread, then sends msg to
	 * mHandler; the handler runs only after the save returns.
	 */
	public class SaveThread extends Thread {
		public int msg;

		@Override
		public void run() {
			((AliApplication) parentActivity.getApplication())
					.setUserRecord(userRecord);
			userRecord.save(parentActivity);			
			mHandler.sendEmptyMessage(msg);
		}
	}
}
