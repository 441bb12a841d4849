/*
 * Shows the user's tickets in a pull-to-refresh list. getTicketData or onRefresh calls getData,
 * which sends a GET request with the user token, page, page size and type. The shared callback
 * mResponse parses the "data" array of the response into lst with Gson and refreshes
 * TicketAdapter. The adapter builds one TicketItemView per position, reading lst and the current
 * type. A row whose ticket can be given away opens GiveTicketFragment when its description is
 * tapped.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.fragment.GiveTicketFragment;
import com.obraro.cotte.http.GetStringProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.TicketModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.Utils;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTicketSubView extends LinearLayout implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener,
		AliTailorClientConstants {
	/**
	 * Kept as MainTabsActivity because getData reads the user token through getApplication() and
	 * rows call changeFragment on it.
	 */
	private MainTabsActivity mContext;
	private SwipeRefreshLayout mRefreshLayout;
	private ListView mListView;
	private TicketAdapter mAdapter;
	private GetStringProtocol mProtocol;
	/**
	 * One callback serves every request, so each response writes into the same lst.
	 */
	private IResponseCallback<DataSourceModel<String>> mResponse;
	/**
	 * Backing data for TicketAdapter. Only mResponse fills it, and rows read it by position when
	 * they are built.
	 */
	private List<TicketModel> lst = new ArrayList<TicketModel>();
	/**
	 * When this is 1, onSuccess clears lst before adding, so a page-1 response replaces the rows;
	 * any other value appends to them.
	 */
	private int mPage = 1;
	/**
	 * Sent as the "type" query parameter and also read by each row as it is built: "0" gives the
	 * blue active style, and any other value gives the grey style.
	 */
	private String type = "0";

	public MyTicketSubView(MainTabsActivity context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.myticket_subview, this);
		mListView = (ListView) findViewById(R.id.myticket_listv);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mAdapter = new TicketAdapter();
		mListView.setAdapter(mAdapter);
		mRefreshLayout.setOnRefreshListener(this);
		mListView.setOnScrollListener(this);
		mProtocol = new GetStringProtocol(context);
		mResponse = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				// The spinner is stopped before the null check, so even a null response ends the
				// refresh animation.
				mRefreshLayout.setRefreshing(false);
				// A null response leaves lst and the adapter unchanged.
				if (t != null) {
					try {
						if (mPage == 1) {
							lst.clear();
						}
						// Throws JSONException when info has no "data" array; the catch prints it
						// and refreshes the adapter, so the list shows its contents, already
						// emptied here on page 1.
						JSONArray jsaArray = new JSONObject(t.info)
								.getJSONArray("data");
						// An empty array shows a toast and refreshes the adapter, so rows
						// cleared on page 1 are removed.
						if (jsaArray.length() == 0) {
							Utils.toastShow(mContext, "暂无抵用券！");
							mAdapter.notifyDataSetChanged();
						} else {
							TicketModel model;
							for (int i = 0; i < jsaArray.length(); i++) {

								// Each element is read back as a string and parsed by a new Gson
								// into a TicketModel, then appended in server order.
								model = (new Gson()).fromJson(
										jsaArray.getString(i),
										TicketModel.class);
								lst.add(model);
							}
							mAdapter.notifyDataSetChanged();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						mAdapter.notifyDataSetChanged();
					}
				}

			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				mRefreshLayout.setRefreshing(false);
			}
		};
	}

	/**
	 * Stores the numeric category as a string and requests the current mPage. It does not reset
	 * mPage, so the page-1 clearing applies only while mPage is 1.
	 */
	public void getTicketData(int t) {
		type = String.valueOf(t);
		getData();
	}

	private void getData() {
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("act", "debitList");
		// Requires a logged-in user record, because the chain dereferences
		// getUserRecord().getUser() with no null check.
		rp.addQueryStringParameter("token", ((AliApplication) mContext
				.getApplication()).getUserRecord().getUser().getUser_token());
		rp.addQueryStringParameter("page", String.valueOf(mPage));
		// Fixed page size of 20 per request.
		rp.addQueryStringParameter("pageSize", 20 + "");
		rp.addQueryStringParameter("type", type + "");
		mProtocol.getData(HttpRequest.HttpMethod.GET,
				"https://api.shop.example/soap/profit.php", rp, mResponse);
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes onSuccess replace lst instead of appending. The current type
		// is kept.
		mPage = 1;
		getData();
	}

	/**
	 * Counts rows from lst. getItem and getItemId both return the position itself, not the
	 * TicketModel.
	 */
	private class TicketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lst.size();
		}

		@Override
		public Object getItem(int item) {
			return item;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a fresh row on every call and ignores convertView, so each row reflects lst
			// and type at the moment it is shown.
			return new TicketItemView(position);
		}

	}

	/**
	 * One list row bound to lst.get(posi). All text and colours are set once in the constructor.
	 */
	private class TicketItemView extends LinearLayout implements
			OnClickListener {
		private TextView numberTextView, priceTextView, timeTextView,
				descTextView;
		private LinearLayout topLayout;
		private TextView tipTextView;
		private TextView tvSourceName;
		/**
		 * Set by the constructor's checks; onClick opens the give screen only when this is true.
		 */
		private boolean isGiveTicket = false;
		private int mPosi = 0;

		public TicketItemView(int posi) {
			super(MyTicketSubView.this.mContext);
			this.mPosi = posi;
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.myticket_listitemview, this);
			numberTextView = (TextView) findViewById(R.id.myticket_itemtype);
			priceTextView = (TextView) findViewById(R.id.myticket_itemprice);
			timeTextView = (TextView) findViewById(R.id.myticket_itemtime);
			descTextView = (TextView) findViewById(R.id.myticket_itemdesc);
			topLayout = (LinearLayout) findViewById(R.id.myticket_itemtop);
			tipTextView = (TextView) findViewById(R.id.myticket_itemtip);
			tvSourceName = (TextView) findViewById(R.id.myticket_source_name);
			numberTextView.setText(String.format("(限%s)",
					lst.get(posi).getCate_name()));
			priceTextView.setText(String.format("￥ %s", lst.get(posi)
					.getMoney()));
			timeTextView.setText(String.format(
					"%s到期%s",
					Utils.TimeStampDate(lst.get(posi).getExpire_time(),
							"yyyy.MM.dd"), lst.get(posi).getSoon_time()));
			tvSourceName.setText(lst.get(posi).getSource_name());
			// Rows for a non-"0" type use the grey top background and grey text throughout.
			if (!type.equals("0")) {
				topLayout.setBackgroundResource(R.drawable.ticketgray_bgtop);
				priceTextView
						.setTextColor(getResources().getColor(R.color.light_grays));
				descTextView
						.setTextColor(getResources().getColor(R.color.light_grays));
				timeTextView
						.setTextColor(getResources().getColor(R.color.light_grays));
				tipTextView
						.setTextColor(getResources().getColor(R.color.light_grays));
			} else {
				topLayout.setBackgroundResource(R.drawable.ticket_bgtop);
				tipTextView
						.setTextColor(getResources().getColor(R.color.blue_news1));
				priceTextView
						.setTextColor(getResources().getColor(R.color.blue_news));
				descTextView
						.setTextColor(getResources().getColor(R.color.light_grays));
				timeTextView.setTextColor(getResources().getColor(
						R.color.black));
				// Casts the time text to SpannableString and passes it, the red colour and
				// soon_time to Utils.formatSpannaleTextColor, so that it can colour the soon_time
				// part.
				Utils.formatSpannaleTextColor(mContext,
						(SpannableString) timeTextView.getText(), R.color.red,
						lst.get(posi).getSoon_time());

			}
			// 等于0是在用的赠送券
			// 赠送券可点击跳转
			if (Integer.valueOf(lst.get(posi).getFrom_uid()) > 0) {
				// A ticket counts as giftable only when from_uid > 0, user_id == 0, is_used == 0
				// and is_invalid == 0. For example, ("5","0","0","0") shows a red label and can be
				// tapped, while ("5","0","1","0") falls to a branch that shows donation_mes in
				// grey.
				if (Integer.valueOf(lst.get(posi).getUser_id()) == 0)
					if (Integer.valueOf(lst.get(posi).getIs_used()) == 0)
						if (Integer.valueOf(lst.get(posi).getIs_invalid()) == 0) {
							descTextView.setText("赠送");
							descTextView.setTextColor(getResources().getColor(
									R.color.red));
							isGiveTicket = true;
						} else {
							isGiveTicket = false;
							descTextView.setText(lst.get(posi)
									.getDonation_mes());
							descTextView.setTextColor(getResources().getColor(
									R.color.light_grays));
						}
					else {
						isGiveTicket = false;
						descTextView.setText(lst.get(posi).getDonation_mes());
						descTextView.setTextColor(getResources().getColor(
								R.color.light_grays));
					}
				else {
					isGiveTicket = false;
					descTextView.setText(lst.get(posi).getDonation_mes());
					descTextView.setTextColor(getResources().getColor(
							R.color.light_grays));
				}
			} else {
				isGiveTicket = false;
				descTextView.setText(lst.get(posi).getDonation_mes());
				descTextView.setTextColor(getResources().getColor(
						R.color.light_grays));
			}
			// The listener is attached to every row; onClick itself filters on isGiveTicket.
			descTextView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (isGiveTicket) {
				GiveTicketFragment giveTicketFragment = new GiveTicketFragment();
				Bundle args = new Bundle();
				// Passes this row's ticket under "data". The cast throws ClassCastException unless
				// TicketModel implements Serializable.
				args.putSerializable("data", (Serializable) lst.get(mPosi));
				giveTicketFragment.setArguments(args);
				MyTicketSubView.this.mContext.changeFragment(giveTicketFragment);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView,
			int scrollstate) {
		mListView.getLastVisiblePosition();
		mListView.getCount();
	}

	@Override
	public void onScroll(AbsListView absListView, int i, int i2, int i3) {
	}

	@Override
	protected void onScrollChanged(int i, int t, int i2, int t2) {
		super.onScrollChanged(i, t, i2, t2);
	}
}
