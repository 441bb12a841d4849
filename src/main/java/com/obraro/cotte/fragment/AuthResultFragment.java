/*
 * Lets a user whose bank card is on record enter an amount and submit it, then shows the outcome
 * in a popup toast. onCreateView reads the cached user before initView and initData, because
 * initData masks the stored card number and checks its status. A bank_status of "4" hides the
 * submit button and locks the input when the screen loads. A successful submission sets that
 * status and saves the user via MyTask.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.obraro.cotte.http.AddAuthResultProtocol;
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

public class AuthResultFragment extends BaseFragment implements
		View.OnClickListener, AliTailorClientConstants {
	private MainTabsActivity activity;
	private int width, height;
	private PopupWindowToast pwt;
	private UserRecord userRecord;
	private TextView tv_date, tv_card_number;
	private EditText et_money;
	private Button btn_ok;
	private UserModel um;
	private AddAuthResultProtocol aarp;
	private IResponseCallback<DataSourceModel<String>> aarpcb;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainTabsActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_auth_result, null);
		activity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,
				getString(R.string.phone_verification_title), this);
		Display localDisplay = getActivity().getWindowManager()
				.getDefaultDisplay();
		width = localDisplay.getWidth();
		height = localDisplay.getHeight();
		// One toast popup is built per view and reused for the status notice and both server
		// replies.
		pwt = new PopupWindowToast(activity, view, width, height);
		userRecord = ((AliApplication) activity.getApplication())
				.getUserRecord();
		um = userRecord.getUser();
		initView(view);
		initData();

		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == btn_ok) {
			// Only emptiness is checked here; the amount is sent as typed.
			if (Utils.isNull(et_money.getText().toString())) {
				Utils.toastShow(activity,
						getString(R.string.auth_result_error1));
			} else {
				commitData();
			}
		}

	}

	private void initView(View view) {
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_date.setText(String.format(
				getString(R.string.auth_result_prompt1),
				Utils.TimeStampDate("" + System.currentTimeMillis(),
						"yyyy年MM月dd日")));
		tv_card_number = (TextView) view.findViewById(R.id.tv_card_number);
		et_money = (EditText) view.findViewById(R.id.et_money);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
	}

	private void initData() {
		// Runs only when both status and card number are non-empty; for a 16-digit card such as
		// 1234567890123456, eight asterisks replace the middle, giving 1234********3456.
		if (!Utils.isNull(um.getBank_status()) && !Utils.isNull(um.getBcard())) {
			// Mask the card number, showing only its first and last four digits
			String str = um.getBcard().substring(0, 4);
			String strEnd = um.getBcard().substring(um.getBcard().length() - 4);
			String strMid = "";
			// A card of eight characters or fewer leaves the card number text unset.
			if (um.getBcard().length() > 8) {
				for (int i = 0; i < um.getBcard().length() - 8; i++) {
					strMid += "*";
				}
				tv_card_number.setText(str + strMid + strEnd);
			}
			// "4" is the status this screen itself writes on success, so reopening it after a
			// submission shows it read-only with a notice.
			if (um.getBank_status().equals("4")) {
				btn_ok.setVisibility(View.GONE);
				et_money.setEnabled(false);
				pwt.showPopAwindow(getString(R.string.auth_result_prompt4));
			}
		}
		aarp = new AddAuthResultProtocol(activity);
		aarpcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {
				// The loading dialog appears when the request starts, and both outcomes hide it.
				LoadingD.showDialog(activity);
			}

			@Override
			public void onSuccess(DataSourceModel<String> response) {
				LoadingD.hideDialog();
				pwt.showPopAwindow(response.message);
				// Only the button is hidden on success; the amount field stays editable until the
				// view is rebuilt and initData sees status "4".
				um.setBank_status("4");
				userRecord.setUser(um);
				btn_ok.setVisibility(View.GONE);
				new MyTask().execute();
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				pwt.showPopAwindow(errorModel.getMsg());
			}
		};
	}

	private void commitData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("get_money", et_money.getText()
				.toString());
		// Amount, action and user token go out as query-string parameters of a POST.
		params.addQueryStringParameter("act", "get_money");
		params.addQueryStringParameter("token", um.getUser_token());
		aarp.getData(HttpRequest.HttpMethod.POST,
				"https://api.tailor.example/soap/store.php", params, aarpcb);
	}

	/**
	 * Persists the shared user record on a worker thread so the "4" status survives; onPostExecute
	 * adds nothing.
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
}
