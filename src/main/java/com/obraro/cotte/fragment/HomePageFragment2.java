/*
 * Builds a home screen with a header above a list of recommended products. The header holds a
 * banner pager and two shortcut tabs. When a view is created and both lists are empty, getHeadData
 * fetches the banner entries. headCallback turns each entry into a HomeFlowModel plus an ImageView
 * page, and then calls getRecData whether parsing worked or the request failed; callBack fills lst
 * for RecommandAdapter. The header, pager adapter, image views and lists are fields created in
 * onCreate, so a recreated view reuses data already loaded instead of asking for it again. Clicks
 * move to other fragments through mTabsActivity.changeFragment.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetStringProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.indicator.CirclePageIndicator;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.HomeFlowModel;
import com.obraro.cotte.model.HomeRecModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragment2 extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AliTailorClientConstants {
	
	/**
	 * Banner pages; the view at index i belongs to flowModels entry i, because both are appended
	 * in the same loop.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	
	private BitmapUtils mBitmapUtils;
	
	private ListView mListView;
	
	private HomePageAdapter mAdapter;
	
	/**
	 * Created once in onCreate and kept across view recreation, which is why onCreateView detaches
	 * it from an old parent first.
	 */
	private HomeListHeaderView mHearView;
	
	private RecommandAdapter recAdapter;
	
	private IResponseCallback<DataSourceModel<String>> callBack;
	
	private IResponseCallback<DataSourceModel<String>> headCallback;
	
	private GetStringProtocol mProtocol;
	
	/**
	 * Recommended products; rows are only appended, and the fragment requests them only while both
	 * lists are empty.
	 */
	private List<HomeRecModel> lst = new ArrayList<HomeRecModel>();
	
	private List<HomeFlowModel> flowModels = new ArrayList<HomeFlowModel>();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads images from URLs into both the banner pages and the recommendation rows.
		mBitmapUtils = new BitmapUtils(mTabsActivity);
		mAdapter = new HomePageAdapter();
		// Must be built after mAdapter, because its constructor gives mAdapter to the pager.
		mHearView = new HomeListHeaderView();
		recAdapter = new RecommandAdapter();
		mProtocol = new GetStringProtocol(mTabsActivity);
		callBack = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {
								
			}

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				JSONArray jsa;
				try {	
					JSONObject jso;				
					if (t != null) {
						System.out.println(t.info);
						jso = new JSONObject(t.info);
						// A body without a "data" array throws JSONException, caught below, so lst
						// stays unchanged.
						jsa = jso.getJSONArray("data");
						for (int i = 0; i < jsa.length(); i ++) {
							HomeRecModel model = new Gson().fromJson(jsa.getString(i), HomeRecModel.class);
							lst.add(model);
						}
						// Notified once after every row is added.
						recAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
								
			}
			
		};
		
		headCallback = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {
								
			}

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				JSONArray jsonArray;
				
				try {
					JSONObject jso;
					if (t != null) {
						System.out.println(t.info);
						jso = new JSONObject(t.info);
						jsonArray = jso.getJSONArray("data");
						
						for (int i = 0; i < jsonArray.length(); i++) {							
							HomeFlowModel flowModel = new Gson().fromJson(jsonArray.getString(i), HomeFlowModel.class);
							flowModels.add(flowModel);					
							ImageView itemImageView = new ImageView(mTabsActivity);
							// -1 is MATCH_PARENT, so each page fills the pager.
							itemImageView.setLayoutParams(new LinearLayout.LayoutParams(-1,-1));
							itemImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							// Every banner image shares the fragment's onClick handler.
							itemImageView.setOnClickListener(HomePageFragment2.this);
							views.add(itemImageView);
						}
						
						// refreshData reads flowModels at the pager's current item, so it is only
						// called once at least one entry exists.
						if (flowModels.size() != 0) {
							mHearView.refreshData();
						}
						
						// mAdapter is the pager adapter; notifying it lets the pager show the
						// newly added pages.
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// the recommendation list is loaded after the banner, whatever its outcome
				getRecData();
			}

			// Failure also goes on to the recommendation request, so the list loads even without a
			// banner.
			@Override
			public void onFailure(ErrorModel errorModel) {
				getRecData();
			}
			
		};
		
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.homepage_fragment2, null);
		// -1 is MATCH_PARENT for both width and height.
		rootView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		mTabsActivity.updateToolBar(MainTabsActivity.TBStyle.HOME_FRAGMENT, "", this);
		mListView = (ListView) rootView.findViewById(R.id.homepage_listv);
		// The header kept from an earlier view may still sit in the old ListView, and it must be
		// detached before it can be added again.
		if (mHearView.getParent() != null) {
			((ViewGroup) mHearView.getParent()).removeViewInLayout(mHearView);
		}
		// The header is added before setAdapter so the list is set up with header support.
		mListView.addHeaderView(mHearView);
		mListView.setAdapter(recAdapter);
		mListView.setOnItemClickListener(this);
		// Any loaded banner or recommendation data stops a new request.
		if (lst.size() == 0 && flowModels.size() == 0) {
			getHeadData();
		}
		if (flowModels.size() != 0) {
			mHearView.refreshData();
		}
		return rootView;
	}
	
	private void getHeadData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "shuffling");
		// Its callback starts the recommendation request, so the two requests run one after the
		// other.
		mProtocol.getData(HttpRequest.HttpMethod.GET, "http://api.shop.example/soap/first.php", params, headCallback);
	}
	
	private void getRecData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act","indexList");
		mProtocol.getData(HttpRequest.HttpMethod.GET, "http://api.shop.example/soap/profit.php", params, callBack);
	}
	
	private class HomePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// a cached page view may still be attached elsewhere; move it into this container
			if (views.get(position).getParent() == null) {
				container.addView(views.get(position));
			}else if(views.get(position).getParent() != container) {
				ViewGroup parent = (ViewGroup) views.get(position).getParent();
				parent.removeView(views.get(position));
				container.addView(views.get(position));
			}
			// The image is loaded again each time a page is instantiated, using the flowModels
			// entry at the same index.
			mBitmapUtils.display(views.get(position), flowModels.get(position).getImg());
			
			return views.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached; it stays in views so instantiateItem can add it back
			// later.
			container.removeView(views.get(position));
		}
				
	}
	
	private class HomeListHeaderView extends LinearLayout implements ViewPager.OnPageChangeListener {

		private ViewPager mPager;
				
		private TextView tabTextView1, tabTextView2, nameTextView;
		
		private CirclePageIndicator guidesLayout;
				
		public HomeListHeaderView() {
			super(mTabsActivity);
			LayoutInflater inflater = (LayoutInflater) mTabsActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.homepage_listheader, this);
			mPager = (ViewPager) findViewById(R.id.homepage_pager1);
			tabTextView1 = (TextView) findViewById(R.id.homepage_tab1);
			tabTextView2 = (TextView) findViewById(R.id.homepage_tab2);
			nameTextView = (TextView) findViewById(R.id.homepage_name);
			guidesLayout = (CirclePageIndicator) findViewById(R.id.homepage_guides);
			
			mPager.setAdapter(mAdapter);
			
			guidesLayout.setViewPager(mPager);
			
			// The listener is registered on the indicator rather than directly on the pager.
			guidesLayout.setOnPageChangeListener(this);
			
			tabTextView1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The first tab opens the online-order screen.
					OnlineOrderNewFragment of = new OnlineOrderNewFragment();
					mTabsActivity.changeFragment(of);
				}
			});
			
			tabTextView2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The second tab opens the theme screen.
					mTabsActivity.changeFragment(new ThemeFragment());
				}
			});

		}

		public void refreshData() {
			// Shows the name of the banner at the pager's current page.
			nameTextView.setText(flowModels.get(mPager.getCurrentItem()).getName());
		}
	
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						
		}

		@Override
		public void onPageScrollStateChanged(int state) {
						
		}

		@Override
		public void onPageSelected(int position) {
			
			// Keeps the caption in step with the page just selected.
			nameTextView.setText(flowModels.get(position).getName());
		}
		
	}
	
	private class RecommandAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lst.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the model; onItemClick reads lst directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new row on each call, bound to the lst entry at this position.
			return new RecommandItemView(position);
		}
		
	}
	
	private class RecommandItemView extends LinearLayout {

		private ImageView picImageView;
		
		private TextView nameTextView, priceTextView, favTextView;
		
		public RecommandItemView(int posi) {
			super(mTabsActivity);
			LayoutInflater inflater = (LayoutInflater) mTabsActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.recommand_itemview, this);
			picImageView = (ImageView) findViewById(R.id.recomitem_pic);
			nameTextView = (TextView) findViewById(R.id.recomitem_name);
			priceTextView = (TextView) findViewById(R.id.recomitem_price);
			favTextView = (TextView) findViewById(R.id.recomitem_fav);
			nameTextView.setText(lst.get(posi).getName());
			// The price text gets the "￥ " prefix.
			priceTextView.setText(String.format("￥ %s", lst.get(posi).getPrice()));
			favTextView.setText(lst.get(posi).getLikes());
			mBitmapUtils.display(picImageView, lst.get(posi).getUrl());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// list positions include the header view
		int index = position - mListView.getHeaderViewsCount();
		// With one header, tapping the header gives position 0 and index -1, so nothing happens;
		// the first product sits at position 1 and maps to index 0.
		if (index < 0 || index >= lst.size()) {
			return;
		}
		ProductDetailFragment2 fragment2 = new ProductDetailFragment2();
		Bundle bundle  = new Bundle();
		// The detail screen receives the product id, with the product name as its title.
		bundle.putString("id", lst.get(index).getId());
		bundle.putString("title", lst.get(index).getName());
		fragment2.setArguments(bundle);
		mTabsActivity.changeFragment(fragment2);
	}

	@Override
	public void onClick(View v) {
		// Every banner image uses this handler, so every image opens the same fragment whichever
		// one is tapped.
		mTabsActivity.changeFragment(new FirstOrderFragment());
	}

}
