/*
 * Shows the user's privilege details and lets them redeem a privilege code. When the view is built
 * it asks the server for the current privilege list and writes all the descriptions into one text
 * view. Tapping the confirm view sends the typed code with the user's token. On success it shows
 * the returned description and logs in again with the stored phone number and password. A
 * background SaveThread then stores the returned user model. The user record read in onAttach is
 * shared by login(), the login callback and SaveThread. Every token lookup assumes getUser()
 * already holds a logged-in user.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetStringProtocol;
import com.obraro.cotte.http.LoginProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.TeQuanModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPrivateFragment extends BaseFragment implements View.OnClickListener,
		AliTailorClientConstants {

	/**
	 * The host activity, cast in onAttach. It is the context for both protocols, the toasts, the
	 * toolbar and saving the record.
	 */
	private MainTabsActivity mTabActivity;
	/**
	 * Taken from the application in onAttach. login() reads its user name and password, and
	 * userCallback replaces its user before saving it.
	 */
	private UserRecord mUserRecord;
	private TextView tipTextView;
	private EditText codeEditText;
	private TextView priTextView;
	private TextView confirmTextView;
	private GetStringProtocol mProtocol;
	/**
	 * Handles the response to redeeming the code entered in codeEditText.
	 */
	private IResponseCallback<DataSourceModel<String>> mResponseCallBack;
	/**
	 * Every successful privilege query appends the parsed entries here, and the list is never
	 * cleared.
	 */
	private List<TeQuanModel> lst = new ArrayList<TeQuanModel>();
	private LoginProtocol loginProtocol;
	private IResponseCallback<UserModel> userCallback;
	private IResponseCallback<DataSourceModel<String>> queryCallback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the fragment is attached to any activity other than
		// MainTabsActivity.
		mTabActivity = (MainTabsActivity) activity;
		mUserRecord = ((AliApplication) mTabActivity.getApplication())
				.getUserRecord();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProtocol = new GetStringProtocol(mTabActivity);
		mResponseCallBack = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> dataModel) {
				if (dataModel != null) {
					System.out.println(dataModel.info);

					try {
						// The info string must be a JSON object with a "description" string. If
						// the key is missing, JSONException skips the text update, the toast and
						// the re-login.
						JSONObject json = new JSONObject(dataModel.info);
						priTextView.setText(json.getString("description"));
						Utils.toastShow(mTabActivity, "越级码升级成功!");
						// A new login fetches a fresh user model from the server, which
						// userCallback then stores.
						login();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		};
		loginProtocol = new LoginProtocol(mTabActivity);
		userCallback = new IResponseCallback<UserModel>() {
			@Override
			public void onSuccess(UserModel userModel) {
				LoadingD.hideDialog();
				// The thread is created before the record changes but only runs after start(), so
				// it saves the updated user and name.
				SaveThread saveThread = new SaveThread();
				mUserRecord.setUser(userModel);
				mUserRecord.setUserName(userModel.getUser_name());
				saveThread.start();
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();

			}
		};
		// Expects info shaped as {"data":[...]}. Gson parses each element into a TeQuanModel. An
		// empty array leaves the text as it was, and failures are ignored.
		queryCallback = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> dataModel) {
				try {
					if (dataModel != null) {
						JSONObject dataJsonObject = new JSONObject(
								dataModel.info);
						JSONArray dataArray = dataJsonObject
								.getJSONArray("data");
						StringBuilder result = new StringBuilder();
						if (dataArray.length() != 0) {

							for (int i = 0; i < dataArray.length(); i++) {
								TeQuanModel model = new Gson().fromJson(
										dataArray.getString(i),
										TeQuanModel.class);
								lst.add(model);
								result.append(model.getDescription());
							}

							// The descriptions are joined with no separator, so entries "A" and
							// "B" display as "AB".
							priTextView.setText(result.toString());

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(ErrorModel errorModel) {

			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so its layout params are set by hand on the
		// next line.
		View rootView = inflater.inflate(R.layout.myprivate_fragment, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,
				this.getString(R.string.myprivate_title), this);
		tipTextView = (TextView) rootView.findViewById(R.id.mypri_tip);
		codeEditText = (EditText) rootView.findViewById(R.id.mypri_code);
		priTextView = (TextView) rootView.findViewById(R.id.mypri_pri);
		confirmTextView = (TextView) rootView.findViewById(R.id.mypri_confirm);
		confirmTextView.setOnClickListener(this);
		// This query runs each time the view is created, not just once per fragment.
		queryData();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Hides the soft keyboard while the edit text is still attached, before the view is torn
		// down.
		Utils.hideInputMethod(mTabActivity, codeEditText);
		super.onDestroyView();
	}

	private void login() {
		// POSTs a storeLogin request that sends the stored user name as phoneNum; the result goes
		// to userCallback.
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("act", "storeLogin");
		requestParams.addQueryStringParameter("phoneNum",
				mUserRecord.getUserName());
		requestParams.addQueryStringParameter("passWord", mUserRecord.getPwd());
		loginProtocol.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/user.php",
				requestParams, userCallback);
	}

	private void getData() {
		// GETs a "tequan" request carrying the token and the typed code as "sn". onClick only
		// calls this when the field is non-empty.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "tequan");
		params.addQueryStringParameter("token",
				((AliApplication) mTabActivity.getApplication())
						.getUserRecord().getUser().getUser_token());
		params.addQueryStringParameter("sn", codeEditText.getText().toString());
		mProtocol.getData(HttpRequest.HttpMethod.GET, "https://api.tailor.example/soap/user.php", params, mResponseCallBack);
	}

	private void queryData() {
		// GETs "tequan_info" with only the token; queryCallback fills priTextView from the result.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "tequan_info");
		params.addQueryStringParameter("token",
				((AliApplication) mTabActivity.getApplication())
						.getUserRecord().getUser().getUser_token());
		mProtocol.getData(HttpRequest.HttpMethod.GET, "https://api.tailor.example/soap/user.php", params, queryCallback);
	}

	// 保存thread
	public class SaveThread extends Thread {
		public int msg;

		@Override
		public void run() {
			((AliApplication) mTabActivity.getApplication())
					.setUserRecord(mUserRecord);
			// Runs on this background thread so that saving does not block the UI thread.
			mUserRecord.save(mTabActivity);

		}
	}

	@Override
	public void onClick(View v) {
		// isEmpty only rejects null or zero-length text, so a code made only of spaces is still
		// sent.
		if (!TextUtils.isEmpty(codeEditText.getText())) {

			getData();

		} else {
			Utils.toastShow(mTabActivity, "请填写特权码!");
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar home button pops this fragment through the activity; every item still goes
		// on to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			mTabActivity.backFragment();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
