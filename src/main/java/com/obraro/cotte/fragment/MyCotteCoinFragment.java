/*
 * Shows a paged list of coin income records fetched from the server, the coin total passed in by
 * the caller, and a button that opens the coin purchase screen. onCreate reads the arguments and
 * builds the adapter, the request protocol and one shared response callback. onCreateView wires
 * the views and starts the first load if the list is empty. getData requests the page held in
 * pageIndex. The callback then fills mList or rolls pageIndex back, so pageIndex and mLoading are
 * state shared by the refresh handler, the scroll handler and the callback.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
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
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.google.gson.Gson;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCotteCoinFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener{
	/**
	 * Backs the adapter; rows are appended only in onSuccess and cleared only when page 1 returns
	 * a non-empty list.
	 */
	private List<IncomeModel> mList = new ArrayList<IncomeModel>();
	private SwipeRefreshLayout mRefreshLayout;
	private ListView mListView;
	private BaseAdapter mAdapter;
	private GetStringProtocol mProtocol;
	private IResponseCallback<DataSourceModel<String>> mResponse;
	/**
	 * 1-based page of the latest request: raised by the scroll handler, reset to 1 by refresh,
	 * lowered again when a request fails.
	 */
	private int pageIndex = 1;
	/**
	 * True from getData until the callback runs; the scroll handler checks it so no next-page
	 * request starts while one is pending.
	 */
	private boolean mLoading = false;
	private ImageView backImageView;
	private TextView tvTotal;
	private TextView tvBuyCottecoin;
	/**
	 * Filled from the "data" and "secd_name" arguments; they stay empty strings when no arguments
	 * are given.
	 */
	private String total = "";
	private String secd_name = "";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null){
			total = getArguments().getString("data");
			secd_name = getArguments().getString("secd_name");
		}
		mAdapter = new CotteCoinAdapter();	
		mProtocol = new GetStringProtocol(mTabsActivity);
		// One callback instance serves every request, so it reads pageIndex as it stands when the
		// response arrives, not when the request was sent.
		mResponse = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(DataSourceModel<String> result) {
				// Flags, spinner and dialog are reset before parsing, so they stop even if the
				// JSON parse throws.
				mLoading = false;
				mRefreshLayout.setRefreshing(false);
				LoadingD.hideDialog();
				try{
					if(result != null){
						JSONObject json = new JSONObject(result.info);
						JSONArray jsArray = json.getJSONArray("list");
						// An empty "list" leaves mList untouched, so rows already shown stay on
						// screen.
						if(jsArray.length() != 0){
							// Page 1 replaces and later pages append: with 20 rows shown, a
							// refresh returning 20 rows ends at 20, while page 2 returning 20 ends
							// at 40.
							if(pageIndex == 1){
								mList.clear();
							}
							for(int i = 0; i < jsArray.length(); i++){
								// Each array element is taken as a JSON string and mapped by Gson
								// onto IncomeModel fields.
								IncomeModel model = new Gson().fromJson(jsArray.getString(i), IncomeModel.class);
								mList.add(model);
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				mLoading = false;
				// Undoing the increment makes the next scroll ask for the same page again: a
				// scroll to page 2 that fails drops back to 1, and the next scroll requests 2
				// again.
				if(pageIndex > 1){
					pageIndex --;
				}
				mRefreshLayout.setRefreshing(false);
				LoadingD.hideDialog();
			}
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_mycottecoin, null);
				
		mTabsActivity.updateToolBar(MainTabsActivity.TBStyle.DIY, "我的酷特币", this);
		
		mRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_container);
		mListView = (ListView)rootView.findViewById(R.id.cottecoin_listv);
		backImageView = (ImageView) rootView.findViewById(R.id.cottecoin_back);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTabsActivity.backFragment();
			}
		});
		tvBuyCottecoin = (TextView) rootView.findViewById(R.id.mymoney_buycottecoin);
		// The buy button is hidden only when the member level id is "1" and bdyqr is not "1";
		// every other combination shows it.
		if (((AliApplication)mTabsActivity.getApplication()).getUserRecord().getUser().getNow_member_lv_id().equals("1") 
				&& !"1".equals(((AliApplication)mTabsActivity.getApplication()).getUserRecord().getUser().getBdyqr())) {
			tvBuyCottecoin.setVisibility(View.GONE);
		}else{
			tvBuyCottecoin.setVisibility(View.VISIBLE);
		}
		// The text is set here only for an empty secd_name; otherwise the layout's own text stays.
		if(TextUtils.isEmpty(secd_name)){
			tvBuyCottecoin.setText("购买酷特币>");
		}
		tvBuyCottecoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The purchase screen receives the same secd_name this fragment was given.
				MyBuyCotteCoinFragment buyCotteCoin = new MyBuyCotteCoinFragment();
				Bundle bundle = new Bundle();
				bundle.putString("secd_name", secd_name);
				buyCotteCoin.setArguments(bundle);
				mTabsActivity.changeFragment(buyCotteCoin);
			}
		});
		tvTotal = (TextView)rootView.findViewById(R.id.cottecoin_total);
		// The total comes from the arguments and is not updated by any list request.
		tvTotal.setText(total);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light,
	            android.R.color.holo_orange_dark, android.R.color.holo_red_light);
		
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
		swingBottomInAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(swingBottomInAnimationAdapter);

		mListView.setOnScrollListener(this);
		mRefreshLayout.setOnRefreshListener(this);		
		
		// The first load runs only while mList is empty, so recreating the view on this same
		// fragment instance keeps its rows without a new request.
		if(mList.size() == 0){
			LoadingD.showDialog(mTabsActivity);
			getData();
		}
		return rootView;
	}
	
	private void getData(){
		// Asks for type "2" records, 20 per page, authorised by the stored user's token.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "myWealth");
		params.addQueryStringParameter("token", ((AliApplication)mTabsActivity.getApplication()).getUserRecord().getUser().getUser_token());
		params.addQueryStringParameter("type", "2");
		params.addQueryStringParameter("pageSize", "20");
		params.addQueryStringParameter("pageIndex", String.valueOf(pageIndex));
		// Set before sending so the scroll handler ignores reaching the end until the callback
		// clears it.
		mLoading = true;
		mProtocol.getData(HttpRequest.HttpMethod.GET, "https://api.tailor.example/soap/user.php", params, mResponse);
	}
	
	@Override
	public void onRefresh() {
		// Resetting to 1 makes onSuccess replace the list rather than append to it.
		pageIndex = 1;
		getData();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// load the next page once the last item is visible
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !mLoading && mList.size() > 0
				&& ((mListView.getLastVisiblePosition()) == (mListView.getCount() -1))) {
			// This fires only when scrolling stops with the last row visible and no request is
			// pending, so one fling increases pageIndex at most once.
			pageIndex ++;
			getData();
			// The pull spinner doubles as the indicator for the next-page load; the callback turns
			// it off.
			mRefreshLayout.setRefreshing(true);
        }
	}
	
	/**
	 * Reads mList directly, so getCount follows the list as onSuccess changes it; getItem returns
	 * the position, not the model.
	 */
	private class CotteCoinAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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
			// Builds a fresh row view on every call and ignores convertView.
			return new CotteCoinItemView(mTabsActivity, position);
		}
		
	}
	
	private class CotteCoinItemView extends LinearLayout{
		private TextView nameTextView;
		private TextView dateTextView;
		private TextView moneyTextView;
		
		public CotteCoinItemView(Context context, int posi) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.cottecoin_itemview, this);
			nameTextView = (TextView)findViewById(R.id.cottecoin_name);
			dateTextView = (TextView)findViewById(R.id.cottecoin_date);
			moneyTextView = (TextView)findViewById(R.id.cottecoin_money);
			nameTextView.setText(mList.get(posi).getName());
			// add_time is formatted by Utils.TimeStampDate with the given pattern.
			dateTextView.setText(Utils.TimeStampDate(mList.get(posi).getAdd_time(), "yyyy/MM/dd HH:mm:ss"));
			// The mark is prefixed to the amount, e.g. mark "-" and cash_money "5" show "-5".
			moneyTextView.setText(String.format("%s%s", mList.get(posi).getMark(), mList.get(posi).getCash_money()));
			if(mList.get(posi).getMark().equals("-")){
				moneyTextView.setTextColor(context.getResources().getColor(R.color.black2));
			}else{
				moneyTextView.setTextColor(context.getResources().getColor(R.color.black2));
			}
		}
		
	}

}
