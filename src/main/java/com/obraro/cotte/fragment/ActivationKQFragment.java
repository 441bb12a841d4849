/*
 * Screen for entering an activation code: tapping the OK view checks that the field is not empty,
 * then posts the code and the user token to the server with act=kuka. A shared callback shows a
 * loading dialog while the request runs, then toasts the server's info text or the error message.
 * The options menu opens ActivationKQListFragment for the history, and home goes back. onCreate
 * must run before onCreateView, because onCreateView and every later step use the cached host
 * activity.
 */
package com.obraro.cotte.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.AddActivationKQProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * description：酷卡激活
 */

public class ActivationKQFragment extends BaseFragment implements
		View.OnClickListener, AliTailorClientConstants {
	private MainTabsActivity mTabActivity;

	private TextView tv_ok;

	private EditText et_content;

	private AddActivationKQProtocol kqpro;
	private IResponseCallback<DataSourceModel<String>> kqprocp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The cast assumes the host is MainTabsActivity; the view setup, the click handler and
		// both callbacks use this reference.
		mTabActivity = (MainTabsActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_activation_kq, null);
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "酷卡激活", this);
		initView(view);
		// initData runs while the view is built, so kqpro and kqprocp already exist before tv_ok
		// can be tapped and call postData.
		initData();
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == tv_ok) {
			// Utils.isNull decides what counts as empty; only then is the request blocked,
			// otherwise the text is sent as typed.
			if (Utils.isNull(et_content.getText().toString())) {
				Utils.toastShow(mTabActivity, "请输入激活码!");
			} else {
				postData();
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// menu_jilu supplies the R.id.jilu item that onOptionsItemSelected handles.
		inflater.inflate(R.menu.menu_jilu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			mTabActivity.backFragment();
			break;
		case R.id.jilu:
			// 记录
			mTabActivity.changeFragment(new ActivationKQListFragment());
			break;
		default:
			break;
		}
		// super's result is returned even for the items handled above.
		return super.onOptionsItemSelected(item);
	}

	private void initView(View v) {
		et_content = (EditText) v.findViewById(R.id.et_content);
		tv_ok = (TextView) v.findViewById(R.id.tv_ok);

		tv_ok.setOnClickListener(this);
	}

	private void initData() {
		kqpro = new AddActivationKQProtocol(mTabActivity);
		kqprocp = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				// onSuccess and onFailure both hide the dialog that onStart shows, so it closes on
				// either outcome.
				LoadingD.hideDialog();
				// The server's info text is shown as it comes; the input field keeps the code and
				// is not cleared.
				Utils.toastShow(mTabActivity, t.info);
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(mTabActivity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		};
	}

	private void postData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "kuka");
		// The token comes from the logged-in user held by the application; a missing user record
		// would stop the request here.
		params.addQueryStringParameter("token",
				((AliApplication) mTabActivity.getApplication())
						.getUserRecord().getUser().getUser_token());
		// sn carries the activation code exactly as typed, with no trimming.
		params.addQueryStringParameter("sn", et_content.getText().toString());
		kqpro.getData(HttpRequest.HttpMethod.POST, "http://api.tailor.example/soap/user.php", params, kqprocp);
	}

}
