/*
 * Lets a user set a payment password: it checks two entry fields and posts the password with the
 * user's token and a phone number. The phone number is taken from the fragment arguments. On
 * success it stores the returned value in the shared UserModel and saves the UserRecord on a
 * background task. It then leaves the screen and broadcasts "set_pwd_back" so listeners can react.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.obraro.cotte.http.ChangePayPwdProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.PopupWindowToast;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class SettingPayPwdFragment extends BaseFragment implements
		View.OnClickListener, AliTailorClientConstants {
	private MainTabsActivity activity;
	private int width, height;
	private EditText et_pwd, et_pwd_confrim;
	private Button btn_commit;
	private PopupWindowToast pwt;
	private ChangePayPwdProtocol cppp;
	private UserRecord userRecord;
	private UserModel um;
	private IResponseCallback<DataSourceModel<String>> cpppcb;
	private String code = "";
	private String phone = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Cast here so every later call can use MainTabsActivity methods; attaching to any other
		// activity throws.
		this.activity = (MainTabsActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_setting_pay_pwd, null);
		activity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,
				getString(R.string.setting_pay_pwd_title), this);
		Display localDisplay = getActivity().getWindowManager()
				.getDefaultDisplay();
		// Screen size is captured before initView because PopupWindowToast is built with it.
		width = localDisplay.getWidth();
		height = localDisplay.getHeight();
		userRecord = ((AliApplication) activity.getApplication())
				.getUserRecord();
		// Holds the same UserModel that is inside the shared UserRecord, so the password set on
		// success changes the app-wide user.
		um = userRecord.getUser();
		initView(v);
		initData();
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v == btn_commit) {
			if (checkData()) {
				commitData();

			}
		}
	}

	private void initView(View v) {
		pwt = new PopupWindowToast(activity, v, width, height);
		et_pwd = (EditText) v.findViewById(R.id.et_pwd);
		et_pwd_confrim = (EditText) v.findViewById(R.id.et_pwd_confrim);
		btn_commit = (Button) v.findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
	}

	private void initData() {
		Bundle b = getArguments();
		if (b != null) {
			// Without arguments both values stay ""; a bundle that lacks either key yields null
			// instead.
			code = b.getString("code");
			phone = b.getString("phone");
		}
		cppp = new ChangePayPwdProtocol(activity);
		cpppcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				Utils.toastShow(activity, t.message + "");
				// The server's info field becomes the stored pay password, and the record is then
				// saved off the UI thread by MyTask.
				um.setPay_password(t.info);
				userRecord.setUser(um);
				new MyTask().execute();
				// The fragment is popped before the broadcast goes out; the broadcast still works
				// because it uses the stored activity rather than this fragment's view.
				activity.backFragment();
				sendBroadcast();
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(activity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(activity, errorModel.getMsg() + "");
			}
		};
	}

	private void commitData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", um.getUser_token());
		params.addQueryStringParameter("mobile", phone);
		// Sends the text of the first field only; checkData has already made sure the confirmation
		// matches it.
		params.addQueryStringParameter("pay_ps", et_pwd.getText().toString());
		params.addQueryStringParameter("act", "setPayPwd");
		cppp.getData(HttpRequest.HttpMethod.POST, "https://api.shop.example/soap/user.php",
				params, cpppcb);
	}

	/**
	 * Returns true only if both fields are non-empty, 8 to 20 characters long and equal. The first
	 * rule that fails shows its toast and stops the check: "abc12345" against "abc123456" passes
	 * the length rules but fails the match, giving prompt5.
	 */
	private boolean checkData() {
		boolean result = false;

		if (Utils.isNull(et_pwd.getText().toString())) {
			Utils.toastShow(activity, "请输入密码!");

		} else if (et_pwd.getText().toString().length() < 8
				|| et_pwd.getText().toString().length() > 20) {
			Utils.toastShow(activity, getString(R.string.setting_pay_pwd_prompt2));
		} else if (Utils.isNull(et_pwd_confrim.getText().toString())) {
			Utils.toastShow(activity, "请输入确认密码!");

		} else if (et_pwd_confrim.getText().toString().length() < 8
				|| et_pwd_confrim.getText().toString().length() > 20) {
			Utils.toastShow(activity, getString(R.string.setting_pay_pwd_prompt4));
		} else if (!et_pwd.getText().toString()
				.equals(et_pwd_confrim.getText().toString())) {
			Utils.toastShow(activity, getString(R.string.setting_pay_pwd_prompt5));
		} else {
			result = true;
		}
		return result;

	}

	/**
	 * Runs userRecord.save on a worker thread so the write does not block the UI thread.
	 */
	private class MyTask extends AsyncTask<Object, String, String> {

		@Override
		protected String doInBackground(Object... params) {
			userRecord.save(activity);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	private void sendBroadcast() {
		Intent intent = new Intent("set_pwd_back");// 意图对象：动作+数据
		intent.putExtra("set_pwd_back", "set_pwd_back");
		activity.sendBroadcast(intent);// 发送广播
	}

}
