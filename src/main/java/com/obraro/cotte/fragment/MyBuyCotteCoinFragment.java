/*
 * Shows a paged, pull-to-refresh list of coin offers loaded from a server, and opens a web
 * purchase page for the offer the user taps. onCreate builds one shared response callback,
 * mResponse. onRefresh and the scroll listener both set pageIndex and call getData, and the
 * callback parses the reply into lst and notifies mAdapter, which builds each row from lst. isBusy
 * keeps two requests from overlapping, and isRefresh tells the next success to empty the list
 * first. The optional secd_name argument picks the toolbar title and is passed on to the purchase
 * page.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.obraro.cotte.http.GetStringProtocol;
import com.obraro.cotte.http.callback.FragmentCallback;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.BuyCotteCoinModel;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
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

public class MyBuyCotteCoinFragment extends BaseFragment implements AliTailorClientConstants,SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener{

	public MyBuyCotteCoinFragment(){
	}
	
	private MainTabsActivity parentActivity;	 
	private UserModel mUser;
	private GetStringProtocol mProtocol;
	private IResponseCallback<DataSourceModel<String>> actResponseCallback;
	private BaseAdapter mAdapter;
	private ListView mListView;
	private SwipeRefreshLayout mSwipeLayout;
	private IResponseCallback<DataSourceModel<String>> mResponse;
	/**
	 * isRefresh is set only by onRefresh and cleared by the next success; isBusy is true from the
	 * moment a request is sent until it succeeds or fails.
	 */
	private boolean isRefresh,isBusy;
	private List<BuyCotteCoinModel> lst=new  ArrayList<BuyCotteCoinModel>();
	private int pageIndex=1; //页码数字（从中1开始）
	private int pageSize=10;  //每页显示条数(e.g. 10)
	private String secd_name="";
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
		// called.
		setHasOptionsMenu(true);
		parentActivity =(MainTabsActivity)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on onAttach having already stored parentActivity; the user captured here later
		// supplies the auth code for the purchase URL.
		mUser =((AliApplication)parentActivity.getApplication()).getUserRecord().getUser();
		if(getArguments()!=null){
			secd_name=getArguments().getString("secd_name");
		}	
		
		mAdapter = new BuyCotteCoinAdapter();
		mProtocol = new GetStringProtocol(parentActivity);
		mResponse=new IResponseCallback<DataSourceModel<String>>() {
 
			@Override
			public void onSuccess(DataSourceModel<String> t) {
				// The list is emptied before the reply is checked, so a refresh whose reply is
				// null or unparsable leaves the list empty.
				if(isRefresh){
					lst.clear();
					mAdapter.notifyDataSetChanged();
					isRefresh=false;
				}				
				if(t!=null){
					try {
						JSONArray jsa=new JSONObject(t.info).getJSONArray("data");
						if(jsa.length()!=0){
							// A first page always replaces the rows, whether it came from a pull
							// to refresh or the initial load.
							if(pageIndex==1) lst.clear();
							for(int i=0;i<jsa.length();i++){								
								// Each array element is read back as a JSON string and mapped
								// field by field onto BuyCotteCoinModel.
								BuyCotteCoinModel model =new Gson().fromJson(jsa.getString(i), BuyCotteCoinModel.class);
								lst.add(model);
							}
							mAdapter.notifyDataSetChanged();
						}							
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs even when parsing threw, so a bad reply does not block later loads.
				isBusy=false;
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onStart() {
				isBusy=true;
				mSwipeLayout.setRefreshing(true);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				isBusy=false;
				// Steps back to the page that failed, so pageIndex*pageSize again matches
				// lst.size() and the next scroll to the bottom asks for the same page.
				if(pageIndex>1)
					pageIndex--;
				mSwipeLayout.setRefreshing(false);
				Utils.toastShow(parentActivity, errorModel.getMsg());
			}
			
		};		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_butcottecoin, null);	
		if(TextUtils.isEmpty(secd_name))
		{
			parentActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, parentActivity.getResources().getString(R.string.buy_cottecoin_title),
					this);
		}	
		else
		{
			parentActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, parentActivity.getResources().getString(R.string.buy_cottecoin_upgrade_title),
					this);
		}
		mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light,
        		android.R.color.holo_orange_dark,
        		android.R.color.holo_red_light);
        
        mListView=(ListView)rootView.findViewById(R.id.cottecoin_listv);
        // The animation wrapper sits between mAdapter and the list, so notifyDataSetChanged on
        // mAdapter still reaches the list through it.
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
        swingBottomInAnimationAdapter.setAbsListView(mListView);
        mListView.setAdapter(swingBottomInAnimationAdapter);
        mListView.setOnScrollListener(this);
        // Loads page 1 as soon as the views exist; mSwipeLayout must be set before this because
        // the callback uses it.
        onRefresh();
        
		return rootView;
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("pageSize", pageSize+"");
		params.addQueryStringParameter("pageIndex", pageIndex+"");
		mProtocol.getData(HttpRequest.HttpMethod.POST, "http://api.shop.example/soap/coin.php", 
				params, mResponse);
	}
	@Override
	public void onRefresh() {
		if(!isBusy){
			pageIndex=1;
			isRefresh=true;
			isBusy=true;
			getData();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load the next page once the list is scrolled to the bottom and the current page is full
		if(!isBusy){
			// Each nested check must pass: the last row is visible, it is laid out, and its bottom
			// edge lines up with the list's bottom.
			if(mListView.getLastVisiblePosition() == mListView.getCount() - 1){
				View lastItemView=view.getChildAt(view.getChildCount()-1);
				if(lastItemView != null){
					if(view.getBottom() == lastItemView.getBottom()){
						// Loads more only when every page so far came back full: with pageSize 10,
						// ten rows after page 1 give 10 == 1*10, so page 2 is requested; seven
						// rows, or a second page that adds nothing (10 != 20), stop further loads.
						if(lst.size()==pageIndex*pageSize){
							pageIndex++;
							getData();
						}
							
					}
				}
				
			}	
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	
	}
	 @Override
	    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	        inflater.inflate(R.menu.menu_mymoney, menu);
	        super.onCreateOptionsMenu(menu, inflater);
	    }
	
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        int id = item.getItemId();
	        switch(id){
	            case R.id.mymoeny_help:
	            	// Opens the instructions page for the help item; other items fall through to
	            	// the default handling.
	            	parentActivity.changeFragment(new BuycottecoinInstructionsFragment());
	                break;	
	        }
	        return super.onOptionsItemSelected(item);
	    }
	

	private class BuyCotteCoinAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return lst.size();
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
			// Builds a new row on every call from lst at this position, so position must be below
			// lst.size(); convertView is not reused.
			return new CotteCoinItemView(parentActivity,position);
		}
		
	}
	
	private class CotteCoinItemView extends LinearLayout{
		private TextView tvCotteCoinNum,tvIntegral,tvCottecoinitemAction;
		private int mPosi = -1;
		public CotteCoinItemView(Context context,int posi) {
			super(context); 
			mPosi = posi;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.item_buycottecoinview, this);
			
			tvCotteCoinNum=(TextView)findViewById(R.id.tv_cottecoin_num);
			tvIntegral=(TextView)findViewById(R.id.tv_Integral);
			tvCottecoinitemAction=(TextView)findViewById(R.id.cottecoinitem_action);
			final BuyCotteCoinModel entity=lst.get(posi);
			tvCotteCoinNum.setText(entity.getFacevalue());
			tvIntegral.setText("购买后积分增加"+entity.getIntegral());
			
			tvCottecoinitemAction.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View arg0) {
					// Goes on only when Utils.isNull reports that the token of the user the
					// application holds now is not null, while the URL below uses the auth code of
					// the user captured in onCreate.
					if(!Utils.isNull(((AliApplication)parentActivity.getApplication()).
							getUserRecord().getUser().getUser_token())){
						int style=102;
						MyWebViewFragment webViewFragment=new MyWebViewFragment();
						Bundle bundle=new Bundle();
						bundle.putString("title", "购币升级");
						// secd_name is passed on as received, so the web page gets the same
						// upgrade context as this list.
						bundle.putString("secd_name", secd_name);
						bundle.putString("url",String.format("https://m.shop.example/coinbuy.html?id=%s&number=1&token=%s", entity.getId(),mUser.getApi_auth_code()));
						bundle.putInt("style", style);
						// The web fragment gets a callback that does nothing with the bundle it is
						// given.
						webViewFragment.setFragmentCallback(new FragmentCallback() {
							
							@Override
							public void call(Bundle b) {
							}
						});
						webViewFragment.setArguments(bundle);
						parentActivity.changeFragment(webViewFragment);						
															
					}
				}
			});
			
			
		}
	}

	
}
