/*
 * Loads a paged list of suit styles for one fabric from the server and shows them in a grid. The
 * list can be refreshed by pulling down, and scrolling to the end loads more pages. Tapping a
 * style opens the product detail screen. All requests go through getQQFabicData, whose callback
 * fills diylist, which the grid's adapter reads. Two flags steer the callback: isRefresh makes it
 * clear the old rows first, and isBusy blocks new scroll loads while a request is running.
 */
package com.obraro.cotte.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.FabicSelectAdapter;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DIYContent;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.QQSuitListModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description 自定义版型选择
 */
public class Custom_tailor_TypeSelectFragment  extends BaseFragment implements AliTailorClientConstants,SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener,
	OnDismissCallback {
    private static final String TAG = Custom_tailor_TypeSelectFragment.class.getSimpleName();
    private GridView listView;
    private MainTabsActivity mTabActivity;
    /**
     * Created once in onCreate and only changed in place (clear/addAll), so the adapter built over
     * it in initViews sees every update after notifyDataSetChanged.
     */
    private List<QQSuitListModel> diylist;
    /**
     * Page to request next, counted from 1; used with pageSize to tell whether the last page came
     * back full.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private SimpleProtocol protocol;
    private FabicSelectAdapter adapter;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * True from onStart until the callback finishes, so scroll-triggered loads are ignored while a
     * request is in flight.
     */
    private boolean isBusy = false;
    /**
     * Tells the next successful response to replace the list instead of appending to it.
     */
    private boolean isRefresh = false;
    private String fabric_id="";
    private String name="";
    private String attr_value="";
    public void onAttach(Activity activity) {
	super.onAttach(activity);
	mTabActivity = (MainTabsActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setHasOptionsMenu(true);
	DisplayMetrics dm = new DisplayMetrics(); 
	// The list is created here, not in onCreateView, so it survives view recreation and
	// onCreateView can skip reloading when it already has rows.
	diylist=new ArrayList<QQSuitListModel>();
	mTabActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	screenWidth = dm.widthPixels;
	mTabActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    }
    @SuppressLint("InflateParams") public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	View v =inflater.inflate(R.layout.custom_tailor_new,null);
	Bundle b=this.getArguments();
	// fabric_id keeps its "" default when the argument is absent, so the request still sends an
	// empty fabric_id parameter.
	if(b!=null&&b.getString("fabric_id")!=null){
	    fabric_id=b.getString("fabric_id");
	}
	name=b.getString("name");
	attr_value=b.getString("attr_value");
	mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "款式选择", this);
	initViews(v);
	// Loads only for a new fragment; when coming back to an existing one, the old rows are shown
	// again without another request.
	if(diylist.size()==0){
	    inidData();
	}
	return v;
    }
    private void initViews(View v) {
	listView = (GridView) v.findViewById(R.id.gv1);
	mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
	mSwipeLayout.setOnRefreshListener(this);

	mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_orange_dark,
		android.R.color.holo_red_light);
	
	adapter = new FabicSelectAdapter(mTabActivity,diylist);
	SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
	swingBottomInAnimationAdapter.setAbsListView(listView);
	listView.setAdapter(swingBottomInAnimationAdapter);
	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
	    	int position, long id) {
		// position indexes diylist directly, which matches the grid rows because the animation
		// wrapper shows the same items in the same order.
		String productid = diylist.get(position).getC_id();
		String title=name;
		Bundle b=new Bundle();
		b.putString("id", productid);
		b.putString("is_global","1");
		b.putString("fabric_id",fabric_id);
		// Title is the screen's name argument, a space, then the suit name, e.g. "Suit Classic".
		b.putString("title",title+" "+diylist.get(position).getSuit_name());
		ProductDetailFragment2 td = new ProductDetailFragment2();
		td.setArguments(b);
		mTabActivity.changeFragment(td);
		
	    }
	});
	listView.setOnScrollListener(this);
    }
    private int screenWidth=0;
    /**
     * 从网络上获取数据
     */
    private void inidData() {
	// Start from page 1 and mark the response as a replacement, like onRefresh does.
	pageIndex=1;
	isRefresh=true;
	getQQFabicData();
    }
    private void getQQFabicData() {
	protocol =new SimpleProtocol(mTabActivity);
	RequestParams params=new RequestParams();
	params.addQueryStringParameter("act", "qqsuitList");
	params.addQueryStringParameter("fabric_id", fabric_id);
	params.addQueryStringParameter("attr_value", attr_value);
	params.addQueryStringParameter("pageSize", pageSize+"");
	params.addQueryStringParameter("pageIndex", pageIndex+"");
	// Sends the current pageIndex and pageSize; the callback below decides whether the result
	// replaces or extends diylist.
	protocol.getData(HttpRequest.HttpMethod.POST, "https://api.tailorshop.example/soap/user.php", params, new IResponseCallback<String>() {

	    @Override
	    public void onSuccess(String response) {
		// The clear happens only once the response arrives, so the old rows stay visible until new
		// data is ready.
		if(isRefresh){
		    if(diylist!=null){
			diylist.clear();
		    }
		    isRefresh=false;
		}
		
		isBusy = false;
		mSwipeLayout.setRefreshing(false);
		try{
		    UtilsLog.i(TAG, response);
		    JSONObject jsonObj=new JSONObject(response);
		    Gson gson=Utils.getGson();
		    Type types = new TypeToken<List<QQSuitListModel>>() {}.getType();
		    // Only the "data" field of the response is parsed, as a JSON array of QQSuitListModel.
		    List<QQSuitListModel> dataList =gson.fromJson(jsonObj.getString("data"), types);
		    
		    diylist.addAll(dataList);
		    adapter.notifyDataSetChanged();
		}catch(Exception e){
		    // Moves back to the page that failed, so the next end-of-list scroll asks for it
		    // again.
		    pageIndex--;
		    Utils.toastShow(mTabActivity, "解析失败!");
		   
		}
	    }
	    
	    @Override
	    public void onStart() {
		isBusy=true;
		mSwipeLayout.setRefreshing(true);
	    }
	    
	    @Override
	    public void onFailure(ErrorModel errorModel) {
        	// A network failure empties the grid and resets paging, so the next load starts again
        	// from page 1.
        	pageIndex=1;
		isBusy = false;
		mSwipeLayout.setRefreshing(false);
		List<QQSuitListModel> dlist =new ArrayList<QQSuitListModel>();
		diylist.clear();
		diylist.addAll(dlist);
		adapter.notifyDataSetChanged();
                Utils.toastShow(mTabActivity, errorModel.getMsg());
	    }
	});
	
    }
    @Override
    public void onRefresh() {
	isRefresh=true;
	pageIndex=1;
	getQQFabicData();
    }

    @Override
    public void onDismiss(AbsListView arg0, int[] arg1) {
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	// 停止滚动且已到最后一项时加载下一页
	if (!isBusy && scrollState==SCROLL_STATE_IDLE&&(listView.getLastVisiblePosition()==listView.getCount()-1)) {
		// 判断最后一个view的bottom是否和容器Bottom一样
		View lastItemView = view.getChildAt(view.getChildCount() - 1);
		if (lastItemView != null
				&& view.getBottom() == lastItemView.getBottom() && diylist.size()==pageIndex*pageSize) {
			pageIndex++;
			getQQFabicData();
		}
	}
    }
    

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
	    int visibleItemCount, int totalItemCount) {
	
    }
    /** 
     * 去除重复数据  
     */  
       
     public static List<DIYContent> removeDuplicateWithOrder(List<DIYContent> list) {  
       // Keeps the first item of each id and removes later copies in place. Example: ids
       // [a,b,a,c,b] become [a,b,c].
       for ( int i = 0 ; i < list.size() - 1 ; i ++ ) {  
         // j runs from the end downward, so removing at j never shifts an index that has not been
         // checked yet.
         for ( int j = list.size() - 1 ; j > i; j -- ) {  
           if  (list.get(j).getId().equals(list.get(i).getId())) {  
            list.remove(j);  
          }   
         }   
       }   
       return  list;  
     }
}
