/*
 * Shows the signed-in user's money records in a pull-to-refresh list with four tabs, where the
 * first three fetch pay records and the fourth (filter 3) fetches withdraw records. A tab change,
 * a pull-to-refresh or scrolling to the last row sets pageIndex and calls getPayRecordData or
 * getWithDrawData, which pass their callback through latest so only the newest request's reply is
 * used. The callbacks parse the JSON into recordLst or drawRecordModels and post to mhandler,
 * which stops the spinner and refreshes the adapter on its thread. The adapter and row views read
 * filter to pick which list to count and render, so filter, pageIndex and both lists are shared by
 * all of these paths.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetPayListProtocol;
import com.obraro.cotte.http.GetWithDrawListProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.PayRecordModel;
import com.obraro.cotte.model.WithDrawRecordModel;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.google.gson.Gson;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnDismissCallback, AbsListView.OnScrollListener {

	private MainTabsActivity mTabActivity;
	private RadioGroup tabGroup;
	private ListView mListView;
	private View tabCursorView;
	private TextView accTextView, chongzhiTextView, tixianTextView;
	private RecordsAdapter mAdapter;
	private IResponseCallback<DataSourceModel<PayRecordModel>> mPayIResponse;
	private List<PayRecordModel> recordLst = new ArrayList<PayRecordModel>();
	private GetPayListProtocol mProtocol;
	private IResponseCallback<DataSourceModel<WithDrawRecordModel>> mIResponseCallback;
	private List<WithDrawRecordModel> drawRecordModels = new ArrayList<WithDrawRecordModel>();
	private GetWithDrawListProtocol mDrawListProtocol;
	
	private SwipeRefreshLayout mRefreshLayout;
	private int filter = 0;//3为提现
	private int pageIndex = 1;
	private int requestSeq = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means the host must be a MainTabsActivity, and onCreate relies on this field
		// being set here first.
		mTabActivity = (MainTabsActivity) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new RecordsAdapter();
		mProtocol = new GetPayListProtocol(mTabActivity);
		// Page 1 replaces recordLst and later pages append to it; the rows are read from the
		// "member_money_list" string inside t.info.
		mPayIResponse = new IResponseCallback<DataSourceModel<PayRecordModel>>(){
			@Override
			public void onSuccess(DataSourceModel<PayRecordModel> t) {
				LoadingD.hideDialog();
				if (t != null) {
					if(pageIndex == 1)
						recordLst.clear();
					try {
						String jsaString = new JSONObject(t.info).getString("member_money_list");
						System.out.println("--- jsastring = " + jsaString);
						// An empty string for the list means the page has no rows, so nothing is
						// appended, but the adapter is still refreshed below.
						if(!jsaString.equals("")){
							JSONArray jsa = new JSONArray(jsaString);
							for (int i = 0; i < jsa.length(); i++) {
								PayRecordModel payRecordModel = new Gson().fromJson(jsa.getString(i), PayRecordModel.class);
								recordLst.add(payRecordModel);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mhandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFailure(ErrorModel errorModel) {
				mRefreshLayout.setRefreshing(false);
				LoadingD.hideDialog();
				// Rolls back the increment made by onScrollStateChanged so the next scroll asks
				// for the same page again, e.g. a failed page 3 leaves pageIndex at 2. Page 1 is
				// never rolled back.
				if(pageIndex > 1)
					pageIndex -= 1;
			}
		};
		
		mDrawListProtocol = new GetWithDrawListProtocol(mTabActivity);
		// Same flow as mPayIResponse, but the rows come from "cash_list" and fill
		// drawRecordModels.
		mIResponseCallback = new IResponseCallback<DataSourceModel<WithDrawRecordModel>>() {
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(DataSourceModel<WithDrawRecordModel> t) {
				LoadingD.hideDialog();
				if (t != null) {
					if(pageIndex == 1)
						drawRecordModels.clear();
					JSONObject json;
					try {
						json = new JSONObject(t.info);
						if(!json.getString("cash_list").equals("")){
							JSONArray jsa = json.getJSONArray("cash_list");
							for(int i = 0; i < jsa.length(); i++){
								WithDrawRecordModel tmpModel = new Gson().fromJson(jsa.getString(i), WithDrawRecordModel.class);
								drawRecordModels.add(tmpModel);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mhandler.sendEmptyMessage(0);
				}
			}
			
			@Override
			public void onFailure(ErrorModel errorModel) {
				mRefreshLayout.setRefreshing(false);
				LoadingD.hideDialog();
				if(pageIndex > 1)
					pageIndex -= 1;
			}
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.payment_fragment, null);
		mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, getString(R.string.payment_title), this);
		tabGroup = (RadioGroup)mView.findViewById(R.id.payment_tabs);
		tabCursorView = mView.findViewById(R.id.payment_tabcursor);
		mListView = (ListView)mView.findViewById(R.id.payment_listv);
		mRefreshLayout = (SwipeRefreshLayout)mView.findViewById(R.id.listv_container);
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_light);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
	    swingBottomInAnimationAdapter.setAbsListView(mListView);
	    mListView.setAdapter(swingBottomInAnimationAdapter);
		mListView.setOnScrollListener(this);
		tabGroup.setOnCheckedChangeListener(this);
		// This second setAdapter replaces the animation adapter set above, so the list is bound
		// directly to mAdapter.
		mListView.setAdapter(mAdapter);
		initTabCursor();
		// The first tab is the default, so the initial load uses filter 0 and page 1.
		getPayRecordData();		
		return mView;
	}
	
	private void getPayRecordData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "payList");
		// The token comes from the user record held by the application, so a user must be signed
		// in before this view is created.
		params.addQueryStringParameter("token", ((AliApplication)mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());
		params.addQueryStringParameter("pageSize", "20");
		params.addQueryStringParameter("pageIndex", String.valueOf(pageIndex));
		// Only the pay-record request carries filter; the withdraw list takes no filter.
		params.addQueryStringParameter("filter", String.valueOf(filter));
		mProtocol.getData(HttpRequest.HttpMethod.GET, "https://api.shop.example/soap/user.php", params, latest(mPayIResponse));
	}
	
	private void getWithDrawData(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "cashList");
		params.addQueryStringParameter("token", ((AliApplication)mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());
		params.addQueryStringParameter("pageSize", "20");
		params.addQueryStringParameter("pageIndex", String.valueOf(pageIndex));
		mDrawListProtocol.getData(HttpRequest.HttpMethod.GET, "https://api.shop.example/soap/user.php", params, latest(mIResponseCallback));
	}
	
	/** Hands a reply on to target only while no newer request has been sent; a replaced request's reply is dropped. */
	private <T> IResponseCallback<T> latest(final IResponseCallback<T> target) {
		final int seq = ++requestSeq;
		return new IResponseCallback<T>() {
			@Override
			public void onStart() {
				target.onStart();
			}

			@Override
			public void onSuccess(T t) {
				if (seq == requestSeq)
					target.onSuccess(t);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				if (seq == requestSeq)
					target.onFailure(errorModel);
			}
		};
	}

	private void initTabCursor() {
		// The cursor spans a quarter of the screen, one tab's width, e.g. 270 px on a 1080 px wide
		// device.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabCursorView.getLayoutParams();
		lp.width = Utils.deviceWidth / 4;
		tabCursorView.setLayoutParams(lp);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A tab change always starts from page 1, so the reply replaces the list instead of
		// appending to it.
		pageIndex = 1;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)tabCursorView.getLayoutParams();
		LoadingD.showDialog(mTabActivity);
		// The tab order and filter values differ: tab 2 sends filter 2 and tab 3 sends filter 1.
		// The cursor margin is the tab index times the cursor width, e.g. 540 px for tab 3 on a
		// 1080 px device. An unknown id keeps the previous filter and margin.
		switch (checkedId) {
		case R.id.payment_tab1:
			lp.leftMargin = 0;
			filter = 0;
			break;
		case R.id.payment_tab2:
			lp.leftMargin = lp.width;
			filter = 2;
			break;
		case R.id.payment_tab3:
			lp.leftMargin = lp.width * 2;
			filter = 1;
			break;
		case R.id.payment_tab4:
			lp.leftMargin = lp.width * 3;
			filter = 3;
			break;
		default:
			break;
		}
		// Notifying now lets getCount switch to the list that matches the new filter before the
		// reply arrives.
		mAdapter.notifyDataSetChanged();
		if(filter == 3)
			getWithDrawData();
		else
			getPayRecordData();
		tabCursorView.setLayoutParams(lp);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Each row is inflated from scratch and convertView is not reused, so every row shows the
	 * current list contents at the given position.
	 */
	private class RecordsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return  filter != 3 ? recordLst.size() : drawRecordModels.size();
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
			// the withdraw tab counts withdraw records, so it must render them too
			if(filter == 3)
				return new WithdrawItemView(position);
			return new RecordItemView(position);
		}
		
	}
	
	private class RecordItemView extends LinearLayout implements View.OnClickListener{
		
		private TextView orderTextView, moneyTextView, dateTextView, typeTextView, statusTextView, detailTextView;
		private RelativeLayout descLayout;
		private int mPosi = 0;
		
		public RecordItemView(int posi){
			super(mTabActivity);
			mPosi = posi;
			((LayoutInflater)mTabActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.payrecord_itemview, this);
			orderTextView = (TextView)findViewById(R.id.payrecord_orderid);
			moneyTextView = (TextView)findViewById(R.id.payrecord_money);
			dateTextView = (TextView)findViewById(R.id.payrecord_time);
			typeTextView = (TextView)findViewById(R.id.payrecord_type);
			descLayout = (RelativeLayout)findViewById(R.id.payrecord_desclayout);
			statusTextView = (TextView)findViewById(R.id.payrecord_status);
			detailTextView = (TextView)findViewById(R.id.payrecord_detail);
			if(filter == 3){
				descLayout.setVisibility(View.VISIBLE);
			}else{
				descLayout.setVisibility(View.GONE);
			}
			orderTextView.setText(String.format("流水号：%s", recordLst.get(posi).getId()));
			dateTextView.setText(String.format("日期:%s", Utils.TimeStampDate(recordLst.get(posi).getAddtime(), "yyyy-MM-dd")));
			// Types 1 and 3 are shown as income in blue with a plus sign, and types 2 and 4 as
			// spending in orange with a minus sign; any other type keeps the layout's default
			// money text.
			switch(Integer.valueOf(recordLst.get(posi).getType())){
			case 1:
			case 3:
				moneyTextView.setText(String.format("%s%s元", "+", recordLst.get(posi).getChange_money()));
				moneyTextView.setTextColor(getResources().getColor(R.color.blue_new));
				break;
			case 2:
			case 4:
				moneyTextView.setText(String.format("%s%s元", "-", recordLst.get(posi).getChange_money()));
				moneyTextView.setTextColor(getResources().getColor(R.color.orange));
				break;
			}
			typeTextView.setText(String.format("类型：%s", recordLst.get(posi).getType_name()));
			detailTextView.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			
		}
	}
	
	private class WithdrawItemView extends LinearLayout{
		
		private TextView dateTextView, moneyTextView, accTextView, statusTextView;
		
		public WithdrawItemView(int posi){
			super(mTabActivity);
			((LayoutInflater)mTabActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.withdrawrecord_itemview, this);
			dateTextView = (TextView)findViewById(R.id.withdrawrecord_itemdate);
			moneyTextView = (TextView)findViewById(R.id.withdrawrecord_itemmoney);
			accTextView = (TextView)findViewById(R.id.withdrawrecord_itemacc);
			statusTextView = (TextView)findViewById(R.id.withdrawrecord_itemstatus);
			dateTextView.setText(String.format("日期：%s", Utils.TimeStampDate(drawRecordModels.get(posi).getCreate_time(), "yyyy-MM-dd HH:mm:ss")));
			moneyTextView.setText(String.format("-%s", drawRecordModels.get(posi).getCash_money()));
			accTextView.setText(String.format("账户：%s", drawRecordModels.get(posi).getBank_card()));
			statusTextView.setText(String.format("状态：%s", drawRecordModels.get(posi).getStaus_name()));
			// A status name containing 成功 turns blue and one containing 失败 turns orange; any other
			// status keeps the layout's color.
			if(drawRecordModels.get(posi).getStaus_name().contains("成功")){
				statusTextView.setTextColor(getResources().getColor(R.color.blue_new));
			}else if(drawRecordModels.get(posi).getStaus_name().contains("失败")){
				statusTextView.setTextColor(getResources().getColor(R.color.orange));
			}
		}	
	}
	
	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
		
	}

	/**
	 * Pull-to-refresh reloads page 1 of the records for the current filter.
	 */
	@Override
	public void onRefresh() {
		// Resetting to 1 makes the success callback clear the list before adding the fresh page.
		pageIndex = 1;
		if(filter == 3)
			getWithDrawData();
		else
			getPayRecordData();
	}

	/**
	 * This Handler is bound to the looper of the thread that creates the fragment, so the spinner
	 * and adapter updates run there rather than on the thread that delivered the reply.
	 */
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mRefreshLayout.setRefreshing(false);
			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Loads the next page when scrolling stops with the last row visible and no load is in
	 * progress. With 20 rows per page, reaching row 19 asks for page 2.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The isRefreshing check keeps a second page request from being sent while one is still
		// loading, because the spinner is turned on right after each request.
		if(scrollState == SCROLL_STATE_IDLE && mListView.getCount() > 0 && !mRefreshLayout.isRefreshing()
				&& mListView.getLastVisiblePosition() == mListView.getCount() - 1){
			// Incremented before the request and rolled back on failure; a tab change or a refresh
			// resets it to 1.
			pageIndex += 1;
			if(filter == 3)
				getWithDrawData();
			else
				getPayRecordData();
			// The spinner stays on until mhandler or a failure callback turns it off.
			mRefreshLayout.setRefreshing(true);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
}
