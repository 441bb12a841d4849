/*
 * Lets the user pick one of their invited customers and give them either a ticket or, in kuka
 * mode, a card. onCreate builds two callbacks: one fills the shared list `lst` from a "referees"
 * lookup, the other handles the giving request. onCreateView wires the list, search box and give
 * button, and loads the unfiltered list if nothing is cached. A row tap only records
 * `selectedIndex`, and the give button sends that row's invitee as the recipient. setKuka,
 * setStrSpcode and the "data" argument must be set before the view is created, because they pick
 * the toolbar title and the request parameters.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetStringProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.MyCustomerModel;
import com.obraro.cotte.model.TicketModel;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.RoundImage2View;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiveTicketFragment extends BaseFragment implements AbsListView.OnScrollListener, TextWatcher,
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView mListView;
	private BaseAdapter mAdapter;
	/**
	 * Rows of the list, by adapter position; `selectedIndex` indexes into it, so every clear of
	 * this list also resets the selection.
	 */
	private List<MyCustomerModel> lst = new ArrayList<MyCustomerModel>();
	private BitmapUtils mBitmaputils;
	private EditText searchText;
	/**
	 * While this is 1, a successful non-empty load replaces the list rather than appending to it.
	 */
	private int pageIndex = 1;
	private TextView giveTextView;
	private GetStringProtocol mProtocol;
	private IResponseCallback<DataSourceModel<String>> mResponse;
	private IResponseCallback<DataSourceModel<String>> gCallback;
	private TicketModel mTicketModel;
	/**
	 * -1 means no customer is chosen, and onClick refuses to give in that state.
	 */
	private int selectedIndex = -1;
	private MyTicketFragment mMyTicketFragment;
	/**
	 * Chooses both the toolbar title and which act and parameters giveTicketData sends.
	 */
	private boolean isKuka = false;
	/**
	 * Sent as "spcode" only in kuka mode; it stays empty unless setStrSpcode is called first.
	 */
	private String strSpcode= "";
	public boolean isKuka() {
		return isKuka;
	}

	public void setKuka(boolean isKuka) {
		this.isKuka = isKuka;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setHasOptionsMenu(true);
		// Without arguments mTicketModel stays null; it is read only when giving in ticket mode.
		if (getArguments() != null) {
			mTicketModel = (TicketModel) getArguments().getSerializable("data");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new GiveTakeAdapter();
		mBitmaputils = new BitmapUtils(mTabsActivity);
		mProtocol = new GetStringProtocol(mTabsActivity);
		mResponse = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				try {
					if (t != null) {
						// The response info is JSON object text whose "referees" array holds one
						// customer object per element, each parsed with Gson.
						JSONArray jsa = new JSONObject(t.info).getJSONArray("referees");
						// An empty array leaves the current rows and selection untouched; for
						// example, a search that matches nobody keeps showing the previous
						// results.
						if (jsa.length() != 0) {
							if (pageIndex == 1) {
								lst.clear();
								selectedIndex = -1;
							}
							for (int i = 0; i < jsa.length(); i++) {
								MyCustomerModel model = new Gson().fromJson(jsa.getString(i), MyCustomerModel.class);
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
				LoadingD.showDialog(mTabsActivity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				// The code is compared as text, so this works whatever type getCode returns. Code
				// 101 empties the list and selection, while other errors keep it; every error
				// shows its message.
				if ("101".equals(errorModel.getCode() + "")) {
					lst.clear();
					selectedIndex = -1;
					mAdapter.notifyDataSetChanged();
				}
				Utils.toastShow(mTabsActivity, errorModel.getMsg());
			}
		};

		gCallback = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				if (t != null) {
					try {
						// The parse only checks that info is valid JSON; if it is not, the success
						// toast and the return to the previous screen are both skipped.
						new JSONObject(t.info);
						Utils.toastShow(mTabsActivity, "转赠成功！");
						mTabsActivity.backFragment();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(mTabsActivity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabsActivity, errorModel.getMsg());
			}
		};

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.giveticket_fragment, null);
		// Read here, so the mode has to be set before the view exists, since the title is not
		// updated later.
		if(isKuka){
			mTabsActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "酷卡赠送", this);
		}else{
			mTabsActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "酷券赠送", this);
		}
		mListView = (ListView) rootView.findViewById(R.id.gt_listv);
		searchText = (EditText) rootView.findViewById(R.id.gt_search);
		giveTextView = (TextView) rootView.findViewById(R.id.gt_give);

		mListView.setAdapter(mAdapter);
		searchText.addTextChangedListener(this);

		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		giveTextView.setOnClickListener(this);

		// Loading only when empty means returning to this fragment keeps the cached rows and the
		// current selection.
		if (lst.size() == 0) {
			getData("");
		}

		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (selectedIndex != -1) {
			giveTicketData();
		} else {
			Utils.toastShow(mTabsActivity, "未选择顾客！");
		}
	}

	/**
	 * Sends a GET to the invite-user action with the token, the keyword as "fliter", a page size
	 * of 20 and the current pageIndex; the reply goes to mResponse.
	 */
	private void getData(String keyWords) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "getInviteUser");
		params.addQueryStringParameter("token", ((AliApplication) mTabsActivity.getApplication()).getUserRecord()
				.getUser().getUser_token());
		params.addQueryStringParameter("fliter", keyWords);
		params.addQueryStringParameter("pageSize", "20");
		params.addQueryStringParameter("pageIndex", String.valueOf(pageIndex));
		mProtocol.getData(HttpRequest.HttpMethod.GET, "https://api.shop.example/soap/tang.php", params, mResponse);
	}

	/**
	 * Precondition: selectedIndex is a valid position in lst, which onClick ensures by rejecting
	 * -1.
	 */
	private void giveTicketData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", ((AliApplication) mTabsActivity.getApplication()).getUserRecord()
				.getUser().getUser_token());
		if(isKuka){
			params.addQueryStringParameter("act", "kukaDonation");
			params.addQueryStringParameter("spcode", strSpcode);
		}else{
			params.addQueryStringParameter("act", "giftDonation");
			params.addQueryStringParameter("gift", mTicketModel.getId());
		}
		// The recipient is the selected customer's invitee value, whichever of the two modes is
		// used.
		params.addQueryStringParameter("to_userid", lst.get(selectedIndex).getInvitee());
		mProtocol.getData(HttpRequest.HttpMethod.GET, "https://api.shop.example/soap/user.php", params, gCallback);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No request is made here; redrawing the list moves the check mark to the tapped row.
		selectedIndex = position;
		mAdapter.notifyDataSetChanged();
	}

	private class GiveTakeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lst.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the customer model, so callers must index lst themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row view is built on every call, so convertView is never reused.
			return new GiveTakeItemView(position);
		}

	}

	private class GiveTakeItemView extends LinearLayout {
		private RoundImage2View avatorImageView;
		private TextView daTextView;
		private TextView nameTextView;
		private ImageView gtCheckBox;

		/**
		 * The row shows a check icon only when its position equals selectedIndex; resource 0
		 * clears the image for every other row.
		 */
		public GiveTakeItemView(int posi) {
			super(mTabsActivity);
			((LayoutInflater) mTabsActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.givetake_itemview, this);
			avatorImageView = (RoundImage2View) findViewById(R.id.gtitem_avator);
			daTextView = (TextView) findViewById(R.id.gtitem_date);
			nameTextView = (TextView) findViewById(R.id.gtitem_name);
			gtCheckBox = (ImageView) findViewById(R.id.gtitem_check);

			if (posi == selectedIndex) {
				gtCheckBox.setImageResource(R.drawable.custome_checked);
			} else {
				gtCheckBox.setImageResource(0);
			}

			nameTextView.setText(lst.get(posi).getNickname());
			daTextView.setText(lst.get(posi).getPhone_mob());

			// The default images are set before display, so the customer icon shows while the
			// avatar loads and if loading fails.
			mBitmaputils.configDefaultLoadingImage(R.drawable.customer_icon);
			mBitmaputils.configDefaultLoadFailedImage(R.drawable.customer_icon);
			mBitmaputils.display(avatorImageView, lst.get(posi).getAvatar());

		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit sends a new request with the whole current text as the filter. Because
		// pageIndex is 1, the results replace the list and clear the selection.
		if (s != null) {
			getData(s.toString());
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public String getStrSpcode() {
		return strSpcode;
	}

	public void setStrSpcode(String strSpcode) {
		this.strSpcode = strSpcode;
	}

}
