/*
 * Shows a strip of pattern categories and a grid of patterns for the chosen category and sex
 * label, loaded page by page from a server. onCreateView builds the views and callbacks, then
 * requests the category list. That reply maps each tab position to a category id and loads the
 * first page for the selected id. Tab clicks, the sex popup, pull-to-refresh and scrolling to the
 * end all go through getPatternData, whose wrapper drops replies whose category-and-sex key no
 * longer matches the current one. Pages already fetched are cached in contentmap under that key,
 * so switching back shows them without a request. patternlist is the single list the grid adapter
 * reads, and it is only ever cleared and refilled in place.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.PatternAdapter;
import com.obraro.cotte.http.PatternProtocol;
import com.obraro.cotte.http.PatterntabProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.PatternModel;
import com.obraro.cotte.model.TabModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.DipPixUtils;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.HorizontalListView;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatternFragment extends BaseFragment implements OnItemClickListener,AliTailorClientConstants,SwipeRefreshLayout.OnRefreshListener,OnScrollListener,OnDismissCallback ,OnClickListener{

	private MainTabsActivity mTabActvity;
	/**
	 * Tab strip adapter; onItemClick reads its per-position view cache directly to move the
	 * highlight.
	 */
	private CustomTabAdapter cst;
	private int screenWidth = 0; 
	private HorizontalListView horzlistView;
	private SwipeRefreshLayout mSwipeLayout;
	private GridView gridview;
	private PopupWindow sPopuwindow; 
	
	/**
	 * Position of the highlighted tab, read only when a tab view is first inflated.
	 */
	private int selectpos=0;
	private PatterntabProtocol tabupp;
	private IResponseCallback<DataSourceModel<TabModel>> tabuppcb;
	private PatternProtocol upp;
	private IResponseCallback<DataSourceModel<PatternModel>> uppcb;
	private List<TabModel> list;
	private List<PatternModel> patternlist;
	private PatternAdapter pa;
	/**
	 * 1-based number of the last page requested for the current key: scroll paging increments it,
	 * a failed non-refresh request undoes that, and refresh or a fresh tab resets it to 1.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * True while a pattern request is in flight; it blocks scroll paging from firing a second
	 * request.
	 */
	private boolean isBusy=false;
	/**
	 * Tab position to category id, rewritten on every non-empty tab reply.
	 */
	private Map<Integer,Integer> idmap;
	/**
	 * Keyed by category id concatenated with the sex label, e.g. 12 and "男款" give "12男款"; each
	 * value holds every item fetched so far for that key.
	 */
	private Map<String,List<PatternModel>> contentmap;
	/**
	 * When set, the next pattern reply replaces the shown list and the cached list for the key
	 * instead of appending to them.
	 */
	private boolean isRefresh=false;
	/**
	 * Category id of the selected tab; 0 means none has been chosen yet.
	 */
	private int refreshid=0;
	/**
	 * Incremented once per pattern request so a dropped reply can tell whether it belongs to the
	 * latest request.
	 */
	private int requestSeq=0;
	/**
	 * Current sex label; it is sent as a request parameter and forms part of the cache key.
	 */
	private String sex="男款";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must be a MainTabsActivity, or this cast throws ClassCastException.
		mTabActvity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		DisplayMetrics dm = new DisplayMetrics();
		mTabActvity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Data holders are created here rather than in onCreateView, so they survive view
		// recreation and inidData can skip reloading.
		list=new ArrayList<TabModel>();
		patternlist=new ArrayList<PatternModel>();
		idmap=new HashMap<Integer,Integer>();
		contentmap=new HashMap<String, List<PatternModel>>();
		screenWidth = dm.widthPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.pattern, null);
		initViews(v);
		inidData();
		return v;
	}
	private void initViews(View v){
		horzlistView=(HorizontalListView) v.findViewById(R.id.ll_tab);
		// The strip is 3/4 of the screen wide and each tab is 1/4, so three tabs show at once; on
		// a 1080px screen that is an 810px strip of 270px tabs.
		LayoutParams lp=new LayoutParams(screenWidth*3/4, DipPixUtils.dip2px(mTabActvity, 45));
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		horzlistView.setLayoutParams(lp);
		horzlistView.setOnItemClickListener(this);

		// Both toolbar views open the sex popup through onClick.
		mTabActvity.pattern_type.setOnClickListener(this);
		mTabActvity.patterntype.setOnClickListener(this);
		mTabActvity.pattern_type.setText(sex);
		mSwipeLayout=(SwipeRefreshLayout)v.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_orange_dark, android.R.color.holo_red_light);
		
		gridview=(GridView)v.findViewById(R.id.gridview);
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PatternModel pm=patternlist.get(position);
				Bundle bundle=new Bundle();
				Boolean ispattern=false;
				if(refreshid==5){
					ispattern=true;
				}
				bundle.putBoolean("ispattern", ispattern);
				bundle.putSerializable("pattern", pm);
				// The detail fragment gets the tapped item and the ispattern flag, and the
				// activity swaps it in.
				ShirtDetailFragment sf=new ShirtDetailFragment();
				sf.setArguments(bundle);
				mTabActvity.changeFragment(sf);
			}
		});
		
		mTabActvity.updateToolBar(MainTabsActivity.TBStyle.BACK_FRAGMENT, getString(R.string.moban), this);
		cst=new CustomTabAdapter(mTabActvity,list);
		horzlistView.setAdapter(cst);
		pa=new PatternAdapter(mTabActvity, patternlist);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(pa);
		// The animation wrapper is given the grid it animates before it becomes the grid's
		// adapter.
		swingBottomInAnimationAdapter.setAbsListView(gridview);
		gridview.setAdapter(swingBottomInAnimationAdapter);
		gridview.setOnScrollListener(this);
	}
	
	private void inidData(){
		tabupp=new PatterntabProtocol(mTabActvity);
		tabuppcb=new IResponseCallback<DataSourceModel<TabModel>>(){

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(DataSourceModel<TabModel> t) {
				// A null or empty reply leaves the tabs as they are and loads no patterns.
				if(t.list!=null&&t.list.size()>0){
					list.clear();
					list.addAll(t.list);
					for(int i=0;i<list.size();i++){
						idmap.put(i, list.get(i).getId());
					}
					cst.notifyDataSetChanged();
					if(idmap.size()>0){
						// On the first load this selects the first tab's id; after view recreation
						// the earlier selection is kept.
						if(refreshid==0){
							refreshid=idmap.get(refreshid);
						}
						getPatternData(refreshid,sex);	
					}
				}
			}	

			@Override
			public void onFailure(ErrorModel errorModel) {
				Utils.toastShow(mTabActvity, errorModel.getMsg());
			}
		};
		
		upp=new PatternProtocol(mTabActvity);
		uppcb=new IResponseCallback<DataSourceModel<PatternModel>>(){

			@Override
			public void onStart() {
				// Also used for scroll paging, so the busy flag and spinner cover every page load.
				isBusy=true;
				mSwipeLayout.setRefreshing(true);
			}

			@Override
			public void onSuccess(DataSourceModel<PatternModel> t) {
				// A refresh drops both the shown items and the cached items for the key before
				// page 1 is appended.
				if(isRefresh){
					if(contentmap.get(refreshid+sex)!=null){
						contentmap.get(refreshid+sex).clear();
					}
					patternlist.clear(); //清除list
					isRefresh=false; 
				}
				// The size before appending; the grid is only notified if deduplication leaves
				// more items than this.
				int num=patternlist.size();
				if(t.list!=null&&t.list.size()>0){
					patternlist.addAll(t.list);
					// removeDuplicateWithOrder edits and returns the same list, so the adapter
					// still holds the list it was built with.
					patternlist=removeDuplicateWithOrder(patternlist);
				}
				if(patternlist!=null){
					// The first page stores the reply's own list object as the cache entry, and
					// later pages are appended to it; the cache is not deduplicated.
					if(contentmap.get(refreshid+sex)==null){
						contentmap.put(refreshid + sex, t.list);
					}else if(t.list!=null){
						contentmap.get(refreshid+sex).addAll(t.list);
					}
					if(t.list!=null&&t.list.size()>0){	
						if(num<patternlist.size()){
							pa.notifyDataSetChanged();
						}
					}				
				}
				isBusy=false;
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				if(isRefresh){
					if(contentmap.get(refreshid+sex)!=null){
						contentmap.get(refreshid+sex).clear();
					}
					patternlist.clear(); //清除list
					isRefresh=false; 
				}else if(pageIndex>1){
					pageIndex--;
				}
				List<PatternModel> plist = new ArrayList<PatternModel>();
				patternlist.addAll(plist);
				pa.notifyDataSetChanged();
				isBusy=false;
				Utils.toastShow(mTabActvity, errorModel.getMsg());
				mSwipeLayout.setRefreshing(false);
			}
		}; 
		// If data survived view recreation, this flag stays set until the next pattern reply,
		// which then replaces the list.
		isRefresh=true;
		if(list.size()==0||patternlist.size()==0){
			getTabData();
         }
	}
	
	/**
	 * Ignores convertView and instead keeps one built view per position in the parallel lists
	 * lstPosition and lstView.
	 */
	public class CustomTabAdapter  extends BaseAdapter{  

		private Context mContext;
		private List<TabModel> mItems;  
		
		List<Integer> lstPosition = new ArrayList<Integer>();
		List<View> lstView = new ArrayList<View>();
		List<Integer> lstTimes = new ArrayList<Integer>();   
		long startTime = 0;
	    LayoutInflater inflater;
		
		public CustomTabAdapter(Context c,List<TabModel> list) {  
			mItems = list;  
			mContext = c; 
			inflater = (LayoutInflater) mContext  
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}  
		
		public void addItem(String itemTitle,int id) {  
			mItems.add(new TabModel(id,itemTitle));
		}  
		
		@Override
		public int getCount() {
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
		
		public  List<View> getItemline(){
			return lstView;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			startTime = System.nanoTime();
			View view;
			if (!lstPosition.contains(position)) {       
				// The oldest entry is evicted once more than 75 are held, so at most 76 views stay
				// cached.
				if (lstPosition.size() > 75) {
					lstPosition.remove(0); 
					lstView.remove(0); 
				}     
				view = inflater.inflate(R.layout.custom_tailoritem,null);
				LinearLayout mylayout=(LinearLayout)view.findViewById(R.id.myly);
				
				View vall=view.findViewById(R.id.v_all);
				TextView conduct=(TextView)view.findViewById(R.id.conduct);
				// The highlight is applied only when the view is built; later changes are made by
				// onItemClick on the cached views.
				if(selectpos==position){
					vall.setVisibility(View.VISIBLE);
					conduct.setTextColor(getResources().getColor(R.color.new_black));
				}else{
					vall.setVisibility(View.INVISIBLE);
					conduct.setTextColor(getResources().getColor(R.color.gray4));
				}
			
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(screenWidth/4, DipPixUtils.dip2px(mTabActvity, 45));
				mylayout.setLayoutParams(lp);
				TextView text=(TextView)view.findViewById(R.id.conduct);
				text.setText(mItems.get(position).getTitle());
				lstPosition.add(position);   
				lstView.add(view);   
			} else {
				view = lstView.get(lstPosition.indexOf(position));    
			}
			return view;  
		}

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Walks every cached tab view, highlighting the tapped one and dimming the rest.
		List<View> viewlist=cst.getItemline();
		for(int i=0;i<viewlist.size();i++){
			View vall=viewlist.get(i).findViewById(R.id.v_all);
			TextView conduct=(TextView)viewlist.get(i).findViewById(R.id.conduct);
			if(position==cst.lstPosition.get(i)){
				refreshid=idmap.get(position);
				vall.setVisibility(View.VISIBLE);
				conduct.setTextColor(getResources().getColor(R.color.new_black));
				// An unseen key loads page 1 as a refresh; a cached key shows its items without a
				// request.
				if(contentmap.get(refreshid+sex)==null){
					isRefresh=true;
					pageIndex=1;
					getPatternData(refreshid,sex);
				}else{
					patternlist.clear();
					// pageIndex becomes the page count of the cached items: 23 items with pageSize
					// 10 gives 23/10+1 = 3, while 20 gives 2.
					int pagenumber=contentmap.get(refreshid+sex).size()%pageSize;
					if(pagenumber==0){
						pageIndex=contentmap.get(refreshid+sex).size()/pageSize;
					}else{
						pageIndex=contentmap.get(refreshid+sex).size()/pageSize+1;
					}
					patternlist.addAll(contentmap.get(refreshid+sex));
					pa.notifyDataSetChanged();
				}
			}else{
				vall.setVisibility(View.INVISIBLE);
				conduct.setTextColor(getResources().getColor(R.color.gray4));
			}
		}
		selectpos=position;
	}
	
	//获取分类数据
	private void getTabData(){

		RequestParams params = new RequestParams();
		// Asks for the category list; tabuppcb handles the reply.
		params.addQueryStringParameter("act", "yh_list");
		tabupp.getData(HttpRequest.HttpMethod.POST, "http://api.shop.example/soap/club.php",params, tabuppcb);
	}
	private void getPatternData(int type,String sex){
		// The key captures the category and sex at send time, so it can be compared with the state
		// when the reply arrives.
		final String key=type+sex;
		final int seq=++requestSeq;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "chen_list");
		params.addQueryStringParameter("yinhua", ""+type+"");
		params.addQueryStringParameter("sex", sex);
		params.addQueryStringParameter("pageSize", pageSize + "");
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("token", ((AliApplication) mTabActvity.getApplication()).getUserRecord().getUser().getUser_token());
		upp.getData(HttpRequest.HttpMethod.POST, "https://api.shop.example/soap/club.php",params, new IResponseCallback<DataSourceModel<PatternModel>>(){
			@Override
			public void onStart() {
				uppcb.onStart();
			}

			@Override
			public void onSuccess(DataSourceModel<PatternModel> t) {
				// Only a reply for the still-current category and sex reaches the shared callback;
				// a stale reply for the latest request just clears the loading state.
				if(key.equals(refreshid+PatternFragment.this.sex)){
					uppcb.onSuccess(t);
				}else if(seq==requestSeq){
					endLoading();
				}
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				if(key.equals(refreshid+PatternFragment.this.sex)){
					uppcb.onFailure(errorModel);
				}else if(seq==requestSeq){
					endLoading();
				}
			}
		});
	}
	/** A dropped reply of the latest request still ends its loading state. */
	private void endLoading(){
		isRefresh=false;
		isBusy=false;
		mSwipeLayout.setRefreshing(false);
	}
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 for the current key and replaces the shown and cached
		// items.
		isRefresh=true;
		pageIndex=1;
		getPatternData(refreshid,sex);
	}

	@Override
	public void onDismiss(AbsListView arg0, int[] arg1) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(!isBusy){	
				// Paging fires only when the last cell is visible and the loaded count fills every
				// requested page: with pageIndex 2, a count of 20 asks for page 3, but 17 means
				// the last page was short and nothing more is requested.
				if(gridview.getLastVisiblePosition()==gridview.getCount()-1){
					if(gridview.getCount()==(pageSize*pageIndex)){
						pageIndex++;
				isBusy=true;
				getPatternData(refreshid,sex);
				mSwipeLayout.setRefreshing(true);	
					}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		
	}
	public void onClick(View v){
		switch(v.getId()){
		case R.id.patterntype:
		case R.id.pattern_type:
			selectOrderTypePop(mTabActvity.pattern_type);
			break;
		}
	}
	
	/**
	 * Click handler for one popup option; it applies that option's text as the new sex label.
	 */
	private class MoreClick implements OnClickListener{

		TextView tvThis;
         public MoreClick(TextView tvC)
         {
                 this.tvThis= tvC;
         }

		@Override
		public void onClick(View arg0) {
			mTabActvity.pattern_type.setText(tvThis.getText());
			mTabActvity.pattern_type.setTag(tvThis.getTag());
			sPopuwindow.dismiss();
			// The option's text becomes the request value and part of the cache key.
			sex=(String) tvThis.getText();
			if(contentmap.get(refreshid+sex)==null){
				isRefresh=true;
				pageIndex=1;
				getPatternData(refreshid, sex);
			}else{
				patternlist.clear();
				patternlist.addAll(contentmap.get(refreshid+sex));
				pa.notifyDataSetChanged();
			}
		}
      }
	
	public void selectOrderTypePop(TextView v)
	{
		View showView = View.inflate(mTabActvity, R.layout.select_pattern_type, null);
		// 设置自定义View和大小
		TextView mantype=(TextView)showView.findViewById(R.id.mantype);
		TextView womantype=(TextView)showView.findViewById(R.id.womantype);
		TextView childtype=(TextView)showView.findViewById(R.id.childtype);
		
		mantype.setOnClickListener(new MoreClick(mantype));
		womantype.setOnClickListener(new MoreClick(womantype));
		childtype.setOnClickListener(new MoreClick(childtype));
		showView.setBackgroundResource(R.drawable.choosearea_bg_left);
		// The popup is 1/3 of the screen wide and 170dp tall, and it is focusable.
		sPopuwindow = new PopupWindow(showView, screenWidth/3, DipPixUtils.dip2px(mTabActvity, 170), true);
		// 设置背景
		sPopuwindow.setBackgroundDrawable(new BitmapDrawable());
		sPopuwindow.update();
		// 设置好参数之后再show
		sPopuwindow.showAsDropDown(v,-20,20);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resets the shared toolbar label to its default and hides the popup trigger when this
		// view goes away.
		mTabActvity.pattern_type.setText("男款");
		mTabActvity.patterntype.setVisibility(View.GONE);
	}
	/**
	 * Removes later items that repeat an earlier item's v_id, in place, keeping the first
	 * occurrence: v_ids 3,5,3,7,5 become 3,5,7,5 after i=0 and 3,5,7 after i=1.
	 */
	public static List<PatternModel>  removeDuplicateWithOrder(List<PatternModel> list) { 
	     for ( int i = 0 ; i < list.size() - 1 ; i++ ) { 
	        for ( int j = list.size() - 1 ; j > i; j-- ) { 
	           if (list.get(j).getV_id() == list.get(i).getV_id()) { 
	              list.remove(j); 
	           } 
	        } 
	     }
	     return list; 
	} 
	
}
