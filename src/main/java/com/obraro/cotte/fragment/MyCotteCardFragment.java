/*
 * Lists the user's cards fetched from the server and lets the user submit an activation code.
 * getData requests the card info with the user token; mResponse parses the JSON reply into
 * CotteCardModel rows in lst, and CotteCardAdapter renders each row as a CotteCardItemView. The
 * validate view sends the typed code through actData, whose callback reacts only to failure, by
 * showing the server's message. The adapter is created in onAttach and the protocol and callbacks
 * in onCreate, so all of them exist before onCreateView attaches the adapter and starts the first
 * fetch.
 */
package com.obraro.cotte.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetStringProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.CotteCardModel;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.util.Utils;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCotteCardFragment extends BaseFragment implements View.OnClickListener {
	private ListView mListView;
	private TextView validateTextView;
	private EditText ccEditText;
	private BaseAdapter mAdapter;
	/**
	 * The only data source for the adapter, which reads it by position when building each row.
	 */
	private List<CotteCardModel> lst = new ArrayList<CotteCardModel>();
	private GetStringProtocol mProtocol;
	private IResponseCallback<DataSourceModel<String>> mResponse;
	private IResponseCallback<DataSourceModel<String>> actResponse;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setHasOptionsMenu(true);
		// Created here, before onCreateView, because onCreateView hands this adapter to the list
		// view.
		mAdapter = new CotteCardAdapter();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProtocol = new GetStringProtocol(mTabsActivity);
		mResponse = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				try {
					if (t != null) {
						// The reply's info string must be a JSON object with a "data" array.
						// Otherwise a JSONException skips the rest of this block.
						JSONObject jo = new JSONObject(t.info);
						JSONArray jsa = jo.getJSONArray("data");
						// Clearing first makes each reply replace the shown cards. An empty "data"
						// array leaves the list empty.
						lst.clear();
						mAdapter.notifyDataSetChanged();
						if (jsa.length() != 0) {
							for (int i = 0; i < jsa.length(); i++) {
								// Each array element is read back as a JSON string and mapped by
								// Gson onto the CotteCardModel fields.
								CotteCardModel model = new Gson().fromJson(jsa.getString(i), CotteCardModel.class);
								lst.add(model);
								mAdapter.notifyDataSetChanged();
							}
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
		actResponse = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				// Only failures are reported to the user. A successful activation does not reload
				// the card list.
				Utils.toastShow(mTabsActivity, errorModel.getMsg());
			}
		};

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.mycottecard_fragment, null);
		mTabsActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "我的酷卡", this);
		ccEditText = (EditText) rootView.findViewById(R.id.mycc_code);
		validateTextView = (TextView) rootView.findViewById(R.id.mycc_validate);
		mListView = (ListView) rootView.findViewById(R.id.mycc_listv);
		mListView.setAdapter(mAdapter);
		validateTextView.setOnClickListener(this);
		getData();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// An empty code field is caught here with a toast and no request is sent.
		if (!TextUtils.isEmpty(ccEditText.getText())) {
			actData();
		} else {
			Utils.toastShow(mTabsActivity, "请填写激活码！");
		}
	}

	private void getData() {
		RequestParams params = new RequestParams();
		// The token is read fresh from the application's user record on each call instead of being
		// cached in a field.
		params.addQueryStringParameter("act", "kuka_info");
		params.addQueryStringParameter("token", ((AliApplication) mTabsActivity.getApplication()).getUserRecord()
				.getUser().getUser_token());
		mProtocol.getData(HttpRequest.HttpMethod.GET,
				"https://api.shop.example/soap/user.php", params, mResponse);
	}

	private void actData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "kuka");
		params.addQueryStringParameter("token", ((AliApplication) mTabsActivity.getApplication()).getUserRecord()
				.getUser().getUser_token());
		// The typed activation code is sent as the sn parameter.
		params.addQueryStringParameter("sn", ccEditText.getText().toString());
		mProtocol.getData(HttpRequest.HttpMethod.GET,
				"https://api.shop.example/soap/user.php", params, actResponse);
	}

	private class CotteCardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lst.size();
		}

		/**
		 * Returns the position number rather than a model. Rows read their data straight from lst.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Ignores convertView and builds a fresh row view on every call.
			return new CotteCardItemView(position);
		}

	}

	private class CotteCardItemView extends LinearLayout {
		private TextView nameTextView;

		@SuppressLint("ResourceAsColor")
		public CotteCardItemView(int position) {
			super(mTabsActivity);
			LayoutInflater mInflater = (LayoutInflater) mTabsActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mInflater.inflate(R.layout.cottecard_itemview, this);
			nameTextView = (TextView) findViewById(R.id.cottecard_name);
			// For example, work_num "100" and sn "A1" give "100元      酷卡   编号：A1 ".
			nameTextView.setText(String.format("%s元      酷卡   编号：%s ", lst.get(position).getWork_num(),
					lst.get(position).getSn()));
			// Passes the shown text, the black3 color, size 20 and the work_num value to
			// Utils.formatSpannaleFont.
			Utils.formatSpannaleFont(mTabsActivity, (SpannableString) nameTextView.getText(), R.color.black3, 20,
					lst.get(position).getWork_num());
		}

	}
}
