/*
 * Lets a signed-in user change their password. The save button first checks the three fields
 * locally, then posts a modifyPassword request with the old and new passwords and the stored user
 * token. If the server accepts the change, the fragment logs in again with the stored user name
 * and the new password. It then copies the returned user into the shared UserRecord, saves that
 * record on a background task, and returns to the previous fragment. The change-password callback
 * is built in initData during onCreateView, so submit depends on that having run first.
 */
package com.obraro.cotte.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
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
import com.obraro.cotte.http.ChangePwdProtocol;
import com.obraro.cotte.http.LoginProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class ChangePwdFragment extends BaseFragment implements
		View.OnClickListener, AliTailorClientConstants {

	/**
	 * Set in onCreate by casting the host activity, so this fragment must be hosted by
	 * MainTabsActivity or the cast throws ClassCastException.
	 */
	private MainTabsActivity mTabActivity;
	private Button btn_left;
	private TextView tv_title;
	private Button btn_save;
	private EditText et_old_pwd;
	private EditText et_new_pwd;
	private EditText et_new_pwd_confrim;
	private IResponseCallback<DataSourceModel<String>> cppcb;
	private ChangePwdProtocol cpp;
	private LoginProtocol loginProtocol;
	private IResponseCallback<UserModel> cb;
	/**
	 * Application-wide user record, read in onCreateView; it supplies the token and user name for
	 * both requests and is updated after the re-login.
	 */
	private UserRecord userRecord;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mTabActivity = (MainTabsActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.act_change_pwd, null);
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,
				getString(R.string.change_pwd_title), this);
		// Must be loaded before any click can reach submit or login, because both read from it.
		userRecord = ((AliApplication) getActivity().getApplication())
				.getUserRecord();
		initViews(v);
		initData();
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			// checkData shows a toast for the first invalid field and returns false, so nothing is
			// sent until every check passes.
			if (checkData()) {
				submit();
			}
			break;
		}

	}

	@Override
	public void onDestroyView() {
		// Hides the soft keyboard before the view is torn down.
		Utils.hideInputMethod(mTabActivity, et_old_pwd);
		cppcb = null;
		super.onDestroyView();
	}

	private void initViews(View v) {
		et_old_pwd = (EditText) v.findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) v.findViewById(R.id.et_new_pwd);
		et_new_pwd_confrim = (EditText) v.findViewById(R.id.et_new_pwd_confrim);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.change_pwd_title));
		btn_save = (Button) v.findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		btn_left = (Button) v.findViewById(R.id.btn_left);
	}

	private void initData() {
		cpp = new ChangePwdProtocol(mTabActivity);
		cppcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(DataSourceModel<String> result) {
				LoadingD.hideDialog();
				// The empty-string prefix makes a null info value appear as the text "null"
				// instead of passing null to the toast.
				Utils.toastShow(mTabActivity, "" + result.info);
				// 修改成功后用新密码重新登录
				checkLogin();
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, "" + errorModel.getMsg());
			}
		};
	}

	/**
	 * Sends the old and new passwords exactly as typed, without trimming, together with the
	 * session token; the reply goes to cppcb.
	 */
	private void submit() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "modifyPassword");
		params.addQueryStringParameter("oldpassword",
				et_old_pwd.getText().toString());
		params.addQueryStringParameter("newpassword",
				et_new_pwd.getText().toString());
		// Requires a logged-in user in userRecord, since the token is read from it without a
		// check.
		params.addQueryStringParameter("token", userRecord.getUser()
				.getUser_token());
		cpp.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/user.php",
				params, cppcb);
	}

	/**
	 * Writes userRecord to storage off the UI thread; it takes no input and returns null.
	 */
	private class SaveTask extends AsyncTask<Integer, Object, String> {
		@Override
		protected String doInBackground(Integer... params) {
			userRecord.save(mTabActivity);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * Creates a fresh protocol and callback on every call, then starts the login request.
	 */
	private void checkLogin() {
		loginProtocol = new LoginProtocol(mTabActivity);
		cb = new IResponseCallback<UserModel>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(UserModel userModel) {
				LoadingD.hideDialog();
				// Replaces the cached user with the login result, so the record holds the token
				// issued after the password change.
				userRecord.setUser(userModel);
				userRecord.setUserName(userModel.getUser_name());
				new SaveTask().execute();// 去异步存储
				// Navigation back happens at once and does not wait for SaveTask to finish.
				mTabActivity.backFragment();// 设置完毕后返回上一个页面
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				// The password was already changed on the server, so a failed re-login still
				// leaves the page.
				mTabActivity.backFragment();// 设置完毕后返回上一个页面
			}
		};
		login();

	}

	private void login() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "storeLogin");
		// The stored user name is sent as the phone number, with the new password as typed.
		params.addQueryStringParameter("phoneNum", userRecord.getUserName());
		params.addQueryStringParameter("passWord", et_new_pwd.getText()
				.toString());
		loginProtocol.getData(HttpRequest.HttpMethod.POST,
				"https://api.tailor.example/soap/user.php", params, cb);
	}

	/**
	 * Checks old, new and confirm in that order and stops at the first failure. Each value must
	 * pass Utils.isNull, be 6 to 20 characters long inclusive, and pass the special-character
	 * check. For example, an old password of "abc12" (5 characters) fails the first branch.
	 */
	private boolean checkData() {
		String eop = et_old_pwd.getText().toString();
		String enp = et_new_pwd.getText().toString();
		String enpc = et_new_pwd_confrim.getText().toString();
		if (Utils.isNull(eop) || eop.length() < 6 || eop.length() > 20) {
			Utils.toastShow(mTabActivity,getString(R.string.change_pwd_old_error));
			return false;
		} else if (Utils.checkSpecialCharacters(eop)) {
			Utils.toastShow(mTabActivity,"请输入6-20位数字或英文字母或组合的旧密码!");
			return false;
		} else

		if (Utils.isNull(enp) || enp.length() < 6 || enp.length() > 20) {
			Utils.toastShow(mTabActivity,getString(R.string.change_pwd_new_error));
			return false;
		} else if (Utils.checkSpecialCharacters(enp)) {
			Utils.toastShow(mTabActivity,"请输入6-20位数字或英文字母或组合的新密码!");
			return false;
		} else if (Utils.isNull(enpc) || enpc.length() < 6 || enpc.length() > 20) {
			Utils.toastShow(mTabActivity,getString(R.string.change_pwd_new_confrim_error));
			return false;
		} else if (Utils.checkSpecialCharacters(enpc)) {
			Utils.toastShow(mTabActivity,"请输入6-20位数字或英文字母或组合的确认密码!");
			return false;
		} else if (!et_new_pwd.getText().toString().trim()
				.equals(et_new_pwd_confrim.getText().toString().trim())) {
			Utils.toastShow(mTabActivity,getString(R.string.change_pwd_new_confrim_error1));
			return false;
		}
		return true;
	}
}
