/*
 * Shows the balance passed in as the "data" argument together with a paged list of balance records
 * loaded from the server, and offers recharge, withdrawal and back actions. onCreate builds two
 * callbacks: one parses each page of records into mList, which the adapter reads, and the other
 * handles the withdrawal-info reply by opening the withdrawal screen or showing a dialog chosen by
 * error code. pageIndex is the shared paging state. Pull-to-refresh sets it to 1, reaching the
 * last row raises it, and a failed load lowers it again. The callbacks touch mRefreshLayout, which
 * onCreateView binds before it starts the first request.
 */
package com.obraro.cotte.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetStringProtocol;
import com.obraro.cotte.http.GetWithdrawInfoProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.IncomeModel;
import com.obraro.cotte.model.WithDrawModel;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.CustomDialog;
import com.google.gson.Gson;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyDetailFragment extends BaseFragment implements
        OnRefreshListener, OnScrollListener, OnClickListener {
    private BaseAdapter mAdapter;
    private ListView mListView;
    private SwipeRefreshLayout mRefreshLayout;
    private GetStringProtocol mProtocol;
    private TextView moneyTextView,payTextView,widthDrawTextView;
    private ImageView backImageView;
    private List<IncomeModel> mList = new ArrayList<IncomeModel>();
    /**
     * One-based page number sent with every list request. It never drops below 1 on failure.
     */
    private int pageIndex = 1;
    /**
     * Balance text shown at the top. It stays empty when the fragment has no arguments.
     */
    private String money="";
    private IResponseCallback<DataSourceModel<String>> mResponse;
    private GetWithdrawInfoProtocol mWithdrawInfoProtocol;
    private IResponseCallback<DataSourceModel<WithDrawModel>> mIResponseCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
        	money = getArguments().getString("data");
        }
        mAdapter = new MoneyDetailAdapter();
        mProtocol = new GetStringProtocol(mTabsActivity);
        mResponse = new IResponseCallback<DataSourceModel<String>>() {

            @Override
            public void onStart() {
            	
            }

            @Override
            public void onSuccess(final DataSourceModel<String> t) {
            	// The spinner is stopped before parsing, so it also stops when the JSON below
            	// throws.
            	mRefreshLayout.setRefreshing(false);
                try {
                	if(t!=null){
                		// t.info holds a JSON object whose "list" array has one record per row. A
                		// missing key throws JSONException, which is caught below and leaves mList
                		// unchanged.
                		final JSONArray jsArray= new JSONObject(t.info).getJSONArray("list");
                		// An empty page leaves the rows already shown in place.
                		if(jsArray.length()!=0){
                			// Only page 1 replaces the rows, so later pages append. For example,
                			// page 3 adds its rows after the 40 rows from pages 1 and 2.
                			if(pageIndex==1){
                				mList.clear();
                			}
                			for (int i = 0; i < jsArray.length(); i++) {
                				// Each array element is read back as a JSON string and mapped onto
                				// IncomeModel by Gson.
                				IncomeModel model = new Gson().fromJson(jsArray.getString(i), IncomeModel.class);
                				mList.add(model);
                				mAdapter.notifyDataSetChanged();
							}
                		}
                	}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
            }

            @Override
            public void onFailure(final ErrorModel errorModel) {
                mRefreshLayout.setRefreshing(false);
                // This undoes the increment made when scrolling reached the end, so the next
                // scroll asks for the same page again. For example, a failed page 3 sets pageIndex
                // back to 2, and the next scroll requests 3 again.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        };
        
        
        mWithdrawInfoProtocol = new GetWithdrawInfoProtocol(mTabsActivity);
        mIResponseCallback = new IResponseCallback<DataSourceModel<WithDrawModel>>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(final DataSourceModel<WithDrawModel> t) {
            	// Hides the loading dialog that withDrawData showed before the request.
            	LoadingD.hideDialog();
            	if(t!=null){
            		final WithDrawModel mDrawModel = t.temp;
            		try {
						// owner_bank is itself a JSON array string. The withdrawal screen opens
						// only when it has at least one entry. An empty array just closes the
						// loading dialog.
						final JSONArray jsa = new JSONArray(mDrawModel.getOwner_bank());
						if(jsa.length()!=0){
							mTabsActivity.changeFragment(new WithdrawCashFragment());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
            	}
            }

            @Override
            public void onFailure(final ErrorModel errorModel) {
            	LoadingD.hideDialog();
            	// The error code picks the dialog. Codes 101, 102 and 105 only dismiss it on
            	// confirm, 104 opens AuthRealNameNewFragment, and any other code also opens
            	// AuthRealNameNewFragment after dismissing.
            	if(101==errorModel.getCode()){
            		final CustomDialog dialog = new CustomDialog(mTabsActivity, errorModel.getMsg(),"确定");
                    dialog.setConfirmOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
            	}else if(102==errorModel.getCode()){
            		final CustomDialog dialog = new CustomDialog(mTabsActivity, errorModel.getMsg(),"确定");
                    dialog.setConfirmOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
            	}else if(105==errorModel.getCode()){
            		final CustomDialog dialog = new CustomDialog(mTabsActivity, errorModel.getMsg(),"确定");
                    dialog.setConfirmOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
            	}else if(104==errorModel.getCode()){
            		final CustomDialog dialog = new CustomDialog(mTabsActivity, errorModel.getMsg(),"去认证");
                    dialog.setConfirmOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            dialog.dismiss();
                            mTabsActivity.changeFragment(new AuthRealNameNewFragment());
                            
                        }
                    });
                    dialog.show();
            	}else{
            		final CustomDialog dialog = new CustomDialog(mTabsActivity, errorModel.getMsg(),"确定");
                    dialog.setConfirmOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            dialog.dismiss();
                            mTabsActivity.changeFragment(new AuthRealNameNewFragment());
                        }
                    });
                    dialog.show();
            	}
                System.out.println("cashparamdata error");
            }
        };
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.moneydetail_fragment,
                null);
        // The DIY toolbar style gets this screen's title, with this fragment passed as its
        // listener.
        mTabsActivity.updateToolBar(MainTabsActivity.TBStyle.DIY, "余额明细", this);
        mRefreshLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.swipe_container);
        mListView = (ListView) rootView.findViewById(R.id.income_listv);
        moneyTextView = (TextView) rootView.findViewById(R.id.moneydetail_money);
        payTextView = (TextView) rootView.findViewById(R.id.mymoney_pay);
        widthDrawTextView = (TextView) rootView.findViewById(R.id.mymoney_withdraw);
        backImageView = (ImageView) rootView.findViewById(R.id.moneydetail_back);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_orange_dark, android.R.color.holo_red_light);
        // The row adapter is wrapped in an animation adapter. setAbsListView tells that wrapper
        // which list it animates before the wrapper is attached.
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter= new SwingBottomInAnimationAdapter(mAdapter);
		swingBottomInAnimationAdapter.setAbsListView(mListView);
        mListView.setAdapter(swingBottomInAnimationAdapter);
        moneyTextView.setText(money);
        mRefreshLayout.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
        payTextView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        widthDrawTextView.setOnClickListener(this);
        // Loads only when no rows are held, so a recreated view keeps the rows and page already
        // loaded.
        if(mList.size()==0){
            getData();
        }
       
        return rootView;
    }

    /**
     * Requests one page of 20 records of type 4 for the current pageIndex. The result goes to
     * mResponse.
     */
    private void getData() {
        final RequestParams params = new RequestParams();
        params.addQueryStringParameter("act", "myWealth");
        params.addQueryStringParameter("type", "4");
        params.addQueryStringParameter("pageSize", "20");
        params.addQueryStringParameter("pageIndex", String.valueOf(pageIndex));
        // The token is read from the application's user record on each call.
        params.addQueryStringParameter("token", ((AliApplication) mTabsActivity
                .getApplication()).getUserRecord().getUser().getUser_token());
        mProtocol
                .getData(HttpRequest.HttpMethod.GET, "https://api.shop.example/soap/user.php", params, mResponse);
    }

    /**
     * Shows a loading dialog that both branches of mIResponseCallback hide.
     */
    private void withDrawData() {
    	LoadingD.showDialog(mTabsActivity);
        final RequestParams params = new RequestParams();
        params.addQueryStringParameter("act", "cashParamData");
        params.addQueryStringParameter("token", ((AliApplication) mTabsActivity
                .getApplication()).getUserRecord().getUser().getUser_token());
        mWithdrawInfoProtocol.getData(HttpRequest.HttpMethod.GET, "https://api.shop.example/soap/user.php", params,
        		mIResponseCallback);
    }
    /**
     * Rows come straight from mList, so the count always matches the records loaded so far.
     */
    private class MoneyDetailAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(final int position) {
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView,
                final ViewGroup parent) {
            // Builds a new row view on every call instead of reusing convertView.
            return new MoneyDetailItemView(mTabsActivity, position);
        }
    }

    /**
     * A single record row that reads record posi from mList when it is built.
     */
    private class MoneyDetailItemView extends LinearLayout {
    	private TextView nameTextView;
		private TextView dateTextView;	
		private TextView moneyTextView;
        public MoneyDetailItemView(final Context context, final int posi) {
            super(context);
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.cottecoin_itemview, this);
            nameTextView = (TextView) this.findViewById(R.id.cottecoin_name);
            dateTextView = (TextView) this.findViewById(R.id.cottecoin_date);
            moneyTextView = (TextView) this.findViewById(R.id.cottecoin_money);
            nameTextView.setText(mList.get(posi).getName());
            // add_time is formatted as year/month/day and time.
            dateTextView.setText(Utils.TimeStampDate(mList.get(posi).getAdd_time(),"yyyy/MM/dd HH:mm:ss"));
            // The sign comes from mark. For example, mark "-" with cash_money "12.00" shows
            // "-12.00".
            moneyTextView.setText(String.format("%s%s", mList.get(posi).getMark(),mList.get(posi).getCash_money()));
            if(mList.get(posi).getMark().equals("-")){
              	moneyTextView.setTextColor(context.getResources().getColor(R.color.black2));
              }else{
            	moneyTextView.setTextColor(context.getResources().getColor(R.color.black2));  
              }
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the response replace mList instead of appending.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
            final int totalItemCount) {
    }

    /**
     * This fires when scrolling comes to rest while the last row is visible.
     */
    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // This loads more only when scrolling has stopped, the list is not empty and the last row
        // is on screen. For example, with 20 rows and last visible position 19, page 2 is
        // requested.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mListView.getCount() > 0
                && mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
            pageIndex ++;
            getData();
            // The spinner shows during the load and is turned off by either callback.
            mRefreshLayout.setRefreshing(true);
        }
    }

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.moneydetail_back:
			mTabsActivity.backFragment();
			break;
		// Opens the recharge page in a web fragment with the user token placed in the URL path.
		case R.id.mymoney_pay:
				final MyWebViewFragment webFragment = new MyWebViewFragment();
				final String token = ((AliApplication) mTabsActivity
		                .getApplication()).getUserRecord().getUser().getUser_token();
				final Bundle bundle = new Bundle();
				bundle.putString("url", String.format("https://m.shop.example/recharge-rechargeToApp-%s.html",token));
				bundle.putString("title", getString(R.string.recharge_title));
				webFragment.setArguments(bundle);
				mTabsActivity.changeFragment(webFragment);
			break;
		case R.id.mymoney_withdraw:
			// Asks for withdrawal info first. The reply in mIResponseCallback decides whether the
			// withdrawal screen opens.
			withDrawData();
			break;
		}
		
	}
}
