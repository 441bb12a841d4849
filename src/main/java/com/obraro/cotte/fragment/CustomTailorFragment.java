/*
 * Shows a paged, pull-to-refresh list of DIY content items for one request type and caches each
 * type's items in contentmap. onCreateView reads the type and title from the arguments, builds the
 * list and, on first creation, inidData creates the one response callback shared by every request
 * and issues the first request. Each response merges into diylist, drops entries with repeated ids
 * and stores the list under the current type; isRefresh decides whether old items are cleared
 * first. Scrolling to the last row loads more, pulling down restarts at page one, and tapping a
 * row opens ProductDetailFragment2 with that item.
 */
package com.obraro.cotte.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.CustomAdapter;
import com.obraro.cotte.http.CustomProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DIYContent;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.TabModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.DipPixUtils;
import com.obraro.cotte.util.Utils;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定制
 */
public class CustomTailorFragment extends BaseFragment implements
		AliTailorClientConstants, SwipeRefreshLayout.OnRefreshListener ,AbsListView.OnScrollListener,OnDismissCallback{
	private MainTabsActivity mTabActivity;
	private SwipeRefreshLayout mSwipeLayout;
	private CustomAdapter adapter;
	private List<TabModel> list;
	private CustomTabAdapter cst;
	private int screenWidth = 0;
	/**
	 * Position of the highlighted tab row; getView reads it when inflating a row and changeview
	 * updates it.
	 */
	private int selectpos=0;
	private String title;
	/**
	 * One-based page number sent with each request; pageSize is only used to test whether the
	 * current page is full, since the request itself sends a fixed 20.
	 */
	private int pageIndex=1;
	private int pageSize=20;
	/**
	 * isBusy is true from the callback's onStart until success or failure and blocks
	 * scroll-triggered loads meanwhile; isRefresh makes the next response clear the cached and
	 * shown items before adding.
	 */
	private boolean isBusy = false;
	private boolean isRefresh = false;
	
	private DIYContent diy;
	private List<DIYContent> diylist;
	private ListView listView;
	private CustomProtocol upp;
	private IResponseCallback<DataSourceModel<DIYContent>> uppcb;
	/**
	 * Item lists keyed by request type; onSuccess stores diylist itself, not a copy, under
	 * refreshid.
	 */
	private Map<Integer,List<DIYContent>> contentmap=new HashMap<Integer, List<DIYContent>>();
	private List<String> selsectlist;
	private int refreshid=0;
	/**
	 * Maps a tab position to a request type; onCreateView puts only the argument type, mapped to
	 * itself.
	 */
	private Map<Integer,Integer> idmap;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a MainTabsActivity or this cast throws ClassCastException.
		mTabActivity = (MainTabsActivity) activity;
		list = new ArrayList<TabModel>();
		diylist = new ArrayList<DIYContent>();
		selsectlist = new ArrayList<String>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		DisplayMetrics dm = new DisplayMetrics();
		mTabActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		getArguments();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.custom_tailor, null);
		Bundle bundle=getArguments();
		idmap=new HashMap<Integer, Integer>();
		// The arguments must be present; a missing "type" key yields 0.
		refreshid=bundle.getInt("type");
		idmap.put(refreshid, refreshid);
		title=bundle.getString("title");
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.BACK_FRAGMENT, title,this);
		initViews(v);
		// diylist is created in onAttach, so the first view creation starts empty and loads; if
		// the view is rebuilt while the fragment keeps its items, they are shown again without a
		// request.
		if(diylist.size()==0){
			inidData();
		}
		return v;
	}

	private void initViews(View v) {
		listView=(ListView) v.findViewById(R.id.listview);
		
		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_orange_dark,
				android.R.color.holo_red_light);
		// The adapter holds the diylist object, so every later change must modify that same list
		// in place for the rows to follow.
		adapter = new CustomAdapter(mTabActivity, diylist);
		// The wrapper animates rows sliding in from the bottom and is told which list view it
		// animates before being set as the adapter.
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(listView);
        listView.setAdapter(swingBottomInAnimationAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view,
	                    int position, long id) {
					diy=diylist.get(position);
					Bundle b=new Bundle();
					b.putSerializable("diy", diy);
					ProductDetailFragment2 td=new ProductDetailFragment2();
					td.setArguments(b);
					mTabActivity.changeFragment(td);
	            }
	        });
        listView.setOnScrollListener(this);
	}

	private void inidData() {
		// cst is never attached to a view here, so its view cache is empty and changeview only
		// records refreshid as selectpos.
		cst = new CustomTabAdapter(mTabActivity, list);
		changeview(refreshid);
        upp = new CustomProtocol(mTabActivity);
   	 uppcb = new IResponseCallback<DataSourceModel<DIYContent>>() {
   		 
  			@Override
  			public void onSuccess(DataSourceModel<DIYContent> t) {
				// After the first success the cached list for refreshid is diylist itself, so both
				// clears act on one list.
				if(isRefresh){
					if(contentmap.get(refreshid)!=null){
						contentmap.get(refreshid).clear();
					}
					if(diylist!=null){
						diylist.clear();
					}
					isRefresh=false;
				}
  				// Size before merging, used below to skip a redraw when nothing new arrived.
  				int num=diylist.size();
  				if (t.list != null&&t.list.size()>0) {
  					diylist.addAll(t.list);
  					// Example: held ids [1,2] plus page [2,3] give [1,2,2,3], then [1,2,3].
  					diylist=removeDuplicateWithOrder(diylist);
  				}
  				if(diylist!=null){
  						if(contentmap.get(refreshid)!=null){
  							contentmap.remove(refreshid);
  							contentmap.put(refreshid, diylist);
  						}else{
  							contentmap.put(refreshid, diylist);
  						}
  					
  					// If every received item was a duplicate, the size stays at num and the list
  					// is not redrawn.
  					if (t.list != null&&t.list.size()>0&&num<diylist.size()) {
  						adapter.notifyDataSetChanged();
					}
  				}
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
  				if(isRefresh){
					if(contentmap.get(refreshid)!=null){
						contentmap.get(refreshid).clear();
					}
					if(diylist!=null){
						diylist.clear();
					}
					isRefresh=false;
				}
  				
  				// Adding an empty list changes nothing; the redraw shows what remains, which after
  				// a refresh is nothing.
  				List<DIYContent> dlist=new ArrayList<DIYContent>();
  				diylist.addAll(dlist);
  				adapter.notifyDataSetChanged();
  				isBusy=false;
  				Utils.toastShow(mTabActivity, errorModel.getMsg());
  				mSwipeLayout.setRefreshing(false);
  			}
  		};
  		getCustomData(refreshid);
  		// Set after the request call, so the response handled next replaces rather than appends.
  		isRefresh=true;
	}

	public class CustomTabAdapter extends BaseAdapter {

		private List<TabModel> mItems;

		private Context mContext;

		LayoutInflater inflater;

		public CustomTabAdapter(Context c, List<TabModel> mItems) {
			this.mItems = mItems;
			this.mContext = c;
			// Initialize inflater
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		// Add a Row Item to List
		public void addItem(String itemTitle, int id) {
			mItems.add(new TabModel(id, itemTitle));
		}

		@Override
		public int getCount() {
			// Set number of rows
			return mItems.size();
		}

		@Override
		public TabModel getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public List<View> getItemline(){
			return lstView;
		}
		/**
		 * Parallel caches of tab positions and their inflated views; at most 76 are kept, the
		 * oldest dropped first.
		 */
		List<Integer> lstPosition = new ArrayList<Integer>();
		List<View> lstView = new ArrayList<View>();
		List<Integer> lstTimes = new ArrayList<Integer>();
		long startTime = 0;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			startTime = System.nanoTime();
			View view;
			// Views are reused by position, not through convertView; a position seen before
			// returns its stored view unchanged.
			if (!lstPosition.contains(position)) {
				if (lstPosition.size() > 75) {
					lstPosition.remove(0);
					lstView.remove(0);
				}

				// inflate item.xml using inflater
				view = inflater.inflate(R.layout.custom_tailoritem, null);
				LinearLayout mylayout=(LinearLayout) view.findViewById(R.id.myly);
				View vall=view.findViewById(R.id.v_all);
				TextView conduct=(TextView) view.findViewById(R.id.conduct);
				//初始化
				if(selectpos==position){
					vall.setVisibility(View.VISIBLE);
					conduct.setTextColor(getResources().getColor(R.color.brown));
				}
				// Each tab is one third of the screen wide and 45 dp high.
				android.widget.LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(screenWidth/3, DipPixUtils.dip2px(mTabActivity, 45));
				mylayout.setLayoutParams(lp);
				TextView text = (TextView) view
						.findViewById(R.id.conduct);
				text.setText(mItems.get(position).getTitle());
				lstPosition.add(position);
				lstView.add(view);
			} else {
				view = lstView.get(lstPosition.indexOf(position));
			}

			return view;
		}
	}
	
	/**
	 * Highlights the cached tab view whose position matches and greys the rest; for the match it
	 * switches refreshid and either requests that type's first load or copies its cached items
	 * into diylist.
	 */
	public void changeview(int position){
		
		List<View> viewlist=cst.getItemline();
		for(int i=0;i<viewlist.size();i++){
			View vall=viewlist.get(i).findViewById(R.id.v_all);
			TextView  conduct=(TextView) viewlist.get(i).findViewById(R.id.conduct);
			// The cached tab view at index i is matched by its cached position, and idmap maps that
			// position to the request type. idmap.get returns null for a position with no entry, and
			// unboxing it into refreshid would throw.
			if(position==cst.lstPosition.get(i)){
				refreshid=idmap.get(position);
				vall.setVisibility(View.VISIBLE);
				conduct.setTextColor(getResources().getColor(R.color.brown));
				if(contentmap.get(idmap.get(position))==null){
					isRefresh=true;
					getCustomData(idmap.get(position));
				}else{
					diylist.clear();
					diylist.addAll(contentmap.get(idmap.get(position)));
					adapter.notifyDataSetChanged();
				}
			}else{
				vall.setVisibility(View.INVISIBLE);
				conduct.setTextColor(getResources().getColor(R.color.gray));
			}
		}
		selectpos=position;
	}
	
	/**
	 * 获取定制列表数据
	 * @param type 定制类型
	 */
	private void getCustomData(int type){
		// Sends act=getList, the type, a page size of 20 and the current pageIndex by POST; the
		// result arrives in uppcb.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "getList");
		params.addQueryStringParameter("t", String.valueOf(type));
		params.addQueryStringParameter("pageSize", "20");
		params.addQueryStringParameter("pageIndex",String.valueOf(pageIndex));
		upp.getData(HttpRequest.HttpMethod.POST, "http://api.tailor.example/soap/gallery.php", params,
				uppcb);
	}

	@Override
	public void onRefresh() {
		// Pulling down restarts at page one and flags the response to replace the current items.
		isRefresh=true;
		pageIndex=1;
		getCustomData(refreshid);
	}

	@Override
	public void onDismiss(AbsListView arg0, int[] arg1) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isBusy) {
			return;
		}
		// 什么时候开始获取数据
		if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
			if (diylist.size() == pageIndex * pageSize) {
				// 当前数据是满页，可以获取下一页数据
				pageIndex++;
			}
			getCustomData(refreshid);
			// Marked busy at once so further scroll events are ignored before onStart runs.
			isBusy=true;
			mSwipeLayout.setRefreshing(true);
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount ) {
	}
	
	
	/**
	 * Keeps the first item for each id and removes later ones from the given list in place,
	 * returning that same list; ids are compared with ==. Example: [A id 1, B id 2, C id 1]
	 * becomes [A, B] when i=0 meets C at j=2.
	 */
	public  static List<DIYContent> removeDuplicateWithOrder(List<DIYContent> list) {
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).getId()==(list.get(i).getId())) {
					list.remove(j);
				}
			}
		}
		return list;
	}
}
