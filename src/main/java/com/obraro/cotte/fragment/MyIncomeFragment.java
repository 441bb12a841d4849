/*
 * Shows the user's income records as a paged list fetched from the server, with pull-to-refresh
 * and load-more when the list is scrolled to its end. onCreate builds the adapter, the request
 * protocol and one shared response callback, and onCreateView binds the views and sends the first
 * request through getData. The callback parses the reply's total and record array into mList,
 * which IncomeAdapter reads to build one IncomeItemView per row. The pageIndex field ties these
 * together: refresh resets it to 1, reaching the bottom increments it, a failed request rolls it
 * back, and a non-empty page 1 reply replaces the list instead of appending. The button opens a
 * transfer screen carrying the total, but only when that total is above zero.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.obraro.cotte.model.IncomeModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.RoundImageView;
import com.google.gson.Gson;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyIncomeFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, View.OnClickListener {

	private SwipeRefreshLayout mRefreshLayout;
	private ListView mListView;
	private GetStringProtocol mProtocol;
	private IResponseCallback<DataSourceModel<String>> mResponse;
	private UserModel mUserModel;
	private BaseAdapter mAdapter;
	private BitmapUtils mBitmapUtils;
	/**
	 * Only data source for IncomeAdapter; rows are added only by the success callback and removed
	 * only when a non-empty first page arrives.
	 */
	private List<IncomeModel> mList = new ArrayList<IncomeModel>();
	/**
	 * One-based page number sent with every request; it is shared by refresh, load-more and the
	 * failure rollback.
	 */
	private int pageIndex = 1;
	private TextView allTextView,tvIncomeMoney;
	private LinearLayout layoutIncomeAll;
	private Button btIncomeAll;
	private ImageView backImageView;
	private TextView tvTitle;

	/**
	 * allCount is replaced by each successful reply and parsed as a double in onClick, so it must
	 * hold numeric text; starting at "0" makes a click before any reply show the no-balance toast.
	 * money comes from the "data" argument and stays "0" when no arguments were given.
	 */
	private String allCount = "0",money = "0";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setHasOptionsMenu(true);
		// Read once on attach; its level id later decides the request type, the title, the total
		// layout and each row's button.
		mUserModel = ((AliApplication) mTabsActivity.getApplication())
				.getUserRecord().getUser();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null){
			money = getArguments().getString("data");
		}
		mBitmapUtils = new BitmapUtils(mTabsActivity);
		mAdapter = new IncomeAdapter();
		mProtocol = new GetStringProtocol(mTabsActivity);
		// One callback serves every request, so it reads pageIndex as it is when the reply
		// arrives, not as it was when the request was sent.
		mResponse = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> result) {
				// The spinner is stopped before parsing so it also stops when parsing throws or
				// the page is empty.
				mRefreshLayout.setRefreshing(false);
				JSONObject json;
				try {
					if (result != null) {
						// The info text must be a JSON object with "cash_money_count" and "list";
						// a missing key throws JSONException, which is caught below and leaves
						// mList unchanged.
						json = new JSONObject(result.info);
						allCount = json.getString("cash_money_count");
						allTextView.setText(String.format("%s元", allCount));
						JSONArray jsArray = json.getJSONArray("list");

						// An empty page returns early without clearing, so the rows already shown
						// stay in place.
						if (jsArray.length() != 0) {
							// Clearing only for page 1 makes a refresh replace rows while later
							// pages append; for example, with pages 1 and 2 loaded (40 rows), a
							// refresh that returns 20 records leaves 20 rows.
							if (pageIndex == 1) {
								mList.clear();
							}
						} else {
							return;
						}

						for (int i = 0; i < jsArray.length(); i++) {
							Gson gson = new Gson();
							// Each array element is turned back into JSON text and mapped by Gson
							// onto IncomeModel.
							IncomeModel model = gson.fromJson(
									jsArray.getString(i), IncomeModel.class);
							mList.add(model);
							mAdapter.notifyDataSetChanged();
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
				// Rolling back keeps the next load-more on the failed page: if page 3 fails,
				// pageIndex returns to 2 and the next scroll to the bottom asks for 3 again; page
				// 1 is never decremented.
				mRefreshLayout.setRefreshing(false);
				if (pageIndex > 1) {
					pageIndex--;
				}
			}
		};

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.myincome_fragment, null);
		mRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		mListView = (ListView) rootView.findViewById(R.id.income_listv);
		allTextView = (TextView) rootView.findViewById(R.id.income_all);
		layoutIncomeAll = (LinearLayout) rootView.findViewById(R.id.income_all_layout);
		btIncomeAll = (Button) rootView.findViewById(R.id.bt_income_all);
		backImageView = (ImageView) rootView.findViewById(R.id.income_back);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTabsActivity.backFragment();
			}
		});
		tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
		tvIncomeMoney = (TextView) rootView.findViewById(R.id.income_money);
		mRefreshLayout.setColorSchemeResources(
				android.R.color.holo_orange_light,
				android.R.color.holo_orange_dark, android.R.color.holo_red_light);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				mAdapter);
		swingBottomInAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(swingBottomInAnimationAdapter);
		mRefreshLayout.setOnRefreshListener(this);
		mListView.setOnScrollListener(this);
		btIncomeAll.setOnClickListener(this);
		// The spinner is turned on by hand for the first load, because no swipe gesture started
		// it.
		mRefreshLayout.setRefreshing(true);
		mTabsActivity.updateToolBar(MainTabsActivity.TBStyle.DIY, "", this);
		tvIncomeMoney.setText(money);
		// Users whose level id is not "1" get the total layout and the "all" title; level "1"
		// keeps the layout as inflated and gets the record title.
		if(!mUserModel.getNow_member_lv_id().equals("1")){
			layoutIncomeAll.setVisibility(View.VISIBLE);
			tvTitle.setText(mTabsActivity.getString(R.string.income_title_all));
		}else{
			tvTitle.setText(mTabsActivity.getString(R.string.income_title_record));
		}
		getData();
		return rootView;
	}


	@Override
	public void onClick(View v) {
		// allCount must parse as a number; for example "12.50" opens the transfer screen, while
		// "0" shows the toast.
		if(Double.parseDouble(allCount) > 0){
			// 填写转入
			BalanceTakeFragment btFragment = new BalanceTakeFragment();
			Bundle bundle = new Bundle();
			// The transfer screen receives a boolean "type" and the current total under "all".
			bundle.putBoolean("type", true);
			bundle.putString("all", allCount);
			btFragment.setArguments(bundle);
			mTabsActivity.changeFragment(btFragment);
		}else{
			// 没有可转入余额
			Utils.toastShow(mTabsActivity, "没有可转入的余额");
		}
		
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "myWealth");
		// Level "1" asks for type "4" and every other level asks for type "0"; each page holds 20
		// records.
		if(mUserModel.getNow_member_lv_id().equals("1")){
			params.addQueryStringParameter("type","4");
		}else {
			params.addQueryStringParameter("type","0");
		}

		params.addQueryStringParameter("pageSize", "20");
		params.addQueryStringParameter("pageIndex", String.valueOf(pageIndex));
		// The token is read from the application's user record on every call instead of from the
		// cached mUserModel.
		params.addQueryStringParameter("token",
				(((AliApplication) mTabsActivity.getApplication())
						.getUserRecord().getUser().getUser_token()));
		mProtocol.getData(HttpRequest.HttpMethod.GET,
				"https://api.tailor.example/soap/user.php", params, mResponse);

	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		getData();

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load-more fires when scrolling stops with the last row visible; every such stop requests
		// the next page, even if an earlier request has not answered yet.
		if (scrollState == SCROLL_STATE_IDLE && mListView.getCount() > 0
				&& mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
			pageIndex++;
			getData();
			mRefreshLayout.setRefreshing(true);
		}

	}

	private class IncomeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count follows mList directly, and the callback calls notifyDataSetChanged after
			// each add so the list stays in step.
			return mList.size();
		}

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
			// A new row view is built on every call and convertView is not reused, so each row
			// inflates its own layout.
			return new IncomeItemView(mTabsActivity, position);
		}

	}

	private class IncomeItemView extends LinearLayout {
		private int mPosi = 0;
		private RoundImageView avatorImageView;
		private TextView nameTextView;
		private TextView daTextView;
		private TextView moneyTextView;
		private TextView btnTextView;

		/**
		 * posi must be a valid index into mList when the row is built, because every field is read
		 * from mList.get(posi) right away.
		 */
		public IncomeItemView(Context context, int posi) {
			super(context);
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutInflater.inflate(R.layout.myincome_itemview, this);
			mPosi = posi;
			avatorImageView = (RoundImageView) findViewById(R.id.incomeitem_avator);
			avatorImageView.setRectAdius(10);
			nameTextView = (TextView) findViewById(R.id.incomeitem_name);
			daTextView = (TextView) findViewById(R.id.incomeitem_date);
			moneyTextView = (TextView) findViewById(R.id.incomeitem_money);
			btnTextView = (TextView) findViewById(R.id.incomeitem_btn);
			// 如果为普通用户，没有转入按钮
			if(mUserModel.getNow_member_lv_id().equals("1")){
				btnTextView.setVisibility(View.INVISIBLE);
			}
			this.setBackgroundColor(context.getResources().getColor(R.color.white));
			// Only users whose level is not "1" and whose record's turnout is not "0" see the
			// button, with a fixed label and no click listener; all other rows remove it from the
			// layout.
			if (!mUserModel.getNow_member_lv_id().equals("1") && !mList.get(posi).getTurnout().equals("0")) {
				btnTextView.setVisibility(View.VISIBLE);
				btnTextView.setText("已转入");
				btnTextView.setOnClickListener(null);
			}else{
				btnTextView.setVisibility(View.GONE);
			}
			nameTextView.setText(mList.get(posi).getName());
			// The second line joins the order number with add_time formatted as year/month/day by
			// Utils.TimeStampDate.
			daTextView.setText(String.format("订单号：%s\n%s", mList.get(posi).getOrder_sn(), Utils.TimeStampDate(
					mList.get(posi).getAdd_time(), "yyyy/MM/dd")));
			moneyTextView.setText(mList.get(posi).getCash_money());
			// xUtils BitmapUtils loads the avatar from the record's address into the round image
			// view in the background.
			mBitmapUtils.display(avatorImageView, mList.get(posi).getAvatar());

		}

	}

}
