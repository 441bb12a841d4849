/*
 * Lets the user pick a service region and then a store within it, and passes the choice on to the
 * next step. After the views are built, one request loads the region list. When it succeeds,
 * location is started, and the listener posts the detected city, or a default city, to the
 * handler. The handler matches that city against the region list, stops location and requests the
 * stores for the chosen region. The region popup and the store list change the shared fields
 * region, regionName and the adapter's selected index, which the submit button reads.
 */
package com.obraro.cotte.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.activity.MainTabsActivity.TBStyle;
import com.obraro.cotte.adapter.LocationRegionAdapter;
import com.obraro.cotte.adapter.NearbyStoresAdapter;
import com.obraro.cotte.http.RegionSubVolumeProtocol;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.NearbyStoreModel;
import com.obraro.cotte.model.RegionModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeasurerStoresFragment extends BaseFragment implements AliTailorClientConstants{
	
	private static final String TAG = MeasurerStoresFragment.class.getSimpleName();
	private MainTabsActivity mTabActivity;
	private ImageButton btn_back;//返回
	private TextView tv_location;
	private TextView tv_info;//共**个门店，请选择
	private ListView lvNearbyStores;
	private List<NearbyStoreModel> listNearbyStore;//门店列表
	private NearbyStoresAdapter adNearbyStores;
	private UserRecord userRecord;

	private TextView tvMeasureSubmit;//填写采集者信息
	private RegionSubVolumeProtocol mRegionProtocol;
	/**
	 * Set only when the detected city matches a loaded region, so the popup can mark the detected
	 * region separately from the chosen one.
	 */
	private String locationRegion = "";//定位（城市）ID
	/**
	 * Set by detection, the default fallback or a popup pick; sent as region_id in the store
	 * request and required before submit.
	 */
	private String region;//服务区域ID
	private String regionName;//服务区域名称
	/**
	 * Filled only by a non-empty region response; an empty response keeps the earlier contents.
	 */
	private ArrayList<RegionModel> mLocationList = new ArrayList<RegionModel>();
	private View line;
	private LocationRegionAdapter locationAdapter;
	
	/**
	 * Read from the arguments in onAttach and passed unchanged to MeasureInfoFragment on submit.
	 */
	private String toMeasure, goods_id, goods_name;
	
	/**
	 * Runs on the main thread, so the location callback can post here and this code can touch
	 * views and start the store request.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				LoadingD.hideDialog();
				// Callbacks can send a null city, so the default city name is used instead.
				if (msg.obj == null) {
					msg.obj = "青岛市";
				}
				// The match is a substring test, so a city string that contains a region's name
				// selects that region; the first match wins.
				for(RegionModel item : mLocationList){
					if(msg.obj.toString().contains(item.getRegion_name())){
						regionName = item.getRegion_name();
						region = item.getRegion_id();
						locationRegion = item.getRegion_id();
						break;
					}
				}
				//如果定位地区不在系统定位范围，则定位默认青岛
				if(Utils.isNull(regionName)){
					Utils.toastShow(mTabActivity, msg.obj.toString() + "未开通敬请期待！");
					regionName = "青岛市";
					// If the default city also matches no region, region keeps its old value, and
					// submit stays blocked while that value is empty.
					for(RegionModel item : mLocationList){
						if(regionName.contains(item.getRegion_name())){
							regionName = item.getRegion_name();
							region = item.getRegion_id();
							break;
						}
					}
				}
				tv_location.setText(regionName);
				// Stopping here limits detection to one result per lookup, so later fixes cannot
				// reset the user's region.
				if (mLocationClient != null && mLocationClient.isStarted()) {
					mLocationClient.stop();
					mLocationClient.unRegisterLocationListener(locationListerner);
				}
				// The loading dialog shown by the region request is hidden at the top of this
				// case, and the store request shows its own.
				getNearbyStores();
				break;
			}
		};
	};

	/**
	 * Turns each location result into a handler message carrying a city name; the failure types
	 * carry the default city instead.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			StringBuffer sb = new StringBuffer(256);
			// Successful fixes forward getCity(), which may be null; the handler replaces null
			// with the default.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
				Message m = new Message();
				m.what = 1;
				m.obj = location.getCity();
				handler.sendMessage(m);
				UtilsLog.d(TAG,location.getCity());
				sb.append("gps定位成功!");
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果  
				Message m = new Message();
				m.what = 1;
				m.obj = location.getCity();
				UtilsLog.d(TAG,location.getCity());
				handler.sendMessage(m);
				sb.append("网络定位成功!");
			} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
				Message m = new Message();
				m.what = 1;
				m.obj = location.getCity();
				handler.sendMessage(m);
				sb.append("离线定位成功!");
			} else if (location.getLocType() == BDLocation.TypeServerError) {// 服务端网络定位失败
				Message m = new Message();
				m.what = 1;
				m.obj = "青岛市";
				handler.sendMessage(m);
				sb.append("服务端网络定位失败!");
			} else if (location.getLocType() == BDLocation.TypeNetWorkException) {// 网络不通导致定位失败，请检查网络是否通畅
				Message m = new Message();
				m.what = 1;
				m.obj = "青岛市";
				handler.sendMessage(m);
				sb.append("网络不同导致定位失败，请检查网络是否通畅!");
			} else if (location.getLocType() == BDLocation.TypeCriteriaException) {// 无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机!
				Message m = new Message();
				m.what = 1;
				m.obj = "青岛市";
				handler.sendMessage(m);
				sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机!");
			}
			// A location type not listed above sends no message and leaves the text empty, so the
			// handler step and the store request do not run for it.
			UtilsLog.d(TAG, sb.toString());
			Utils.toastShow(mTabActivity, sb.toString());
		}

		/**
		 * A POI result always falls back to the default city.
		 */
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			Message m = new Message();
			m.what = 1;
			m.obj = "青岛市";
			handler.sendMessage(m);
		}
		
	}

	/**
	 * Kept in a field so the same instance can be unregistered in the handler and in
	 * onDestroyView.
	 */
	private MyLocationListener locationListerner;

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private SimpleProtocol getNearbySotresProtocol;
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mTabActivity=(MainTabsActivity)activity;
        if (getArguments()!=null) {
			goods_id = getArguments().getString("goods_id");
			goods_name = getArguments().getString("goods_name");
			toMeasure = getArguments().getString("tomeasur");
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getArguments();
		View v=inflater.inflate(R.layout.fragment_measurestores, null);
		mTabActivity.updateToolBar(TBStyle.DIY, "", this);
		userRecord=((AliApplication)getActivity().getApplication()).getUserRecord();
		initViews(v);
		return v;
	}

	/**
	 * Binds the views and their listeners, then starts the request chain: regions, then location,
	 * then stores.
	 */
	private void initViews(View v) {
		tv_info=(TextView)v.findViewById(R.id.tv_info);
		line = v.findViewById(R.id.linev);
		btn_back=(ImageButton)v.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mTabActivity.backFragment();
			}
		});
		tv_location=(TextView)v.findViewById(R.id.tv_location);
		tv_location.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
					popMenu(line);
			}
		});
		tvMeasureSubmit=(TextView)v.findViewById(R.id.measure_submit_tv);
		tvMeasureSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The store selection is checked before the region; -1 means no row has been
				// picked since the list was last loaded.
				if(adNearbyStores.getSelectedIndex()==-1){
					Utils.toastShow(mTabActivity, mTabActivity.getString(R.string.select_measurer_prompt));
				}else if(Utils.isNull(region)){
					Utils.toastShow(mTabActivity, mTabActivity.getString(R.string.selective_service_area_prompt));
				}
				else{
					Bundle b = new Bundle();
					b.putString("goods_id", goods_id);
					b.putString("goods_name", goods_name);
					b.putString("region", region);
					b.putString("regionName", regionName);
					b.putString("tomeasur", toMeasure);
					// The selected index refers to listNearbyStore, the same list the adapter
					// shows, so get() returns the row that was tapped.
					NearbyStoreModel model = listNearbyStore.get(adNearbyStores.getSelectedIndex());
					b.putString("serveName", model.getServe_name());
					b.putString("serveid", model.getIdserve());
					
					MeasureInfoFragment ns = new MeasureInfoFragment();
					ns.setArguments(b);
					mTabActivity.changeFragment(ns);
				}
			}
		});
		// The adapter keeps this list instance; later loads clear and refill it instead of
		// replacing it.
		listNearbyStore=new ArrayList<NearbyStoreModel>();
		lvNearbyStores=(ListView)v.findViewById(R.id.lv_measurestroes);
		adNearbyStores=new NearbyStoresAdapter(mTabActivity, listNearbyStore);
		lvNearbyStores.setAdapter(adNearbyStores);
		lvNearbyStores.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				adNearbyStores.setSelectedIndex(position);
				adNearbyStores.notifyDataSetChanged();
			}
		});
		// Must run after the adapter and tv_location exist, because its callbacks use them.
		getSeiviceArea();
	}

	/**
	 * 附近门店
	 */
	private void getNearbyStores() {
		// Called after detection and after each popup pick; region may still be empty if nothing
		// matched.
		getNearbySotresProtocol=new SimpleProtocol(mTabActivity);
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("act", "serveList");
		params.addQueryStringParameter("region_id", region);
		params.addQueryStringParameter("token", 
				((AliApplication)mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());
		getNearbySotresProtocol.getData(HttpMethod.POST, "http://api.shop.example/soap/cart.php",params,
				new IResponseCallback<String>() {
					@Override
					public void onSuccess(String t) {
						LoadingD.hideDialog();
						JsonAnalyze(t);
					}
					public void onStart() {
						LoadingD.showDialog(mTabActivity);
					};
					@Override
					public void onFailure(ErrorModel errorModel) {
						LoadingD.hideDialog();
						Utils.toastShow(mTabsActivity, errorModel.getMsg());
					}
				});
	}

	/**
	 * Reads the "data" array from the response into store models and shows how many were found.
	 */
	private void JsonAnalyze(String json) {
		try {
			UtilsLog.i(TAG, json);
			JSONObject jsonObj = new JSONObject(json);
			Gson gson = Utils.getGson();
			Type types = new TypeToken<List<NearbyStoreModel>>(){}.getType(); 
			List<NearbyStoreModel> retList = gson.fromJson(jsonObj.getString("data"), types);
			UtilsLog.i(TAG, "数量"+retList.size());
			// Clearing and refilling the same list keeps the adapter bound to the data it shows.
			listNearbyStore.clear();
			listNearbyStore.addAll(retList);
			// Earlier indexes would point into the old list, so the selection is reset and submit
			// asks again.
			adNearbyStores.setSelectedIndex(-1);
			adNearbyStores.notifyDataSetChanged();
			tv_info.setText("该地区共"+listNearbyStore.size()+"个门店,请选择");
		} catch (Exception e) {
			Utils.toastShow(mTabActivity, "解析失败!");
		}
	}

	/**执行定位并获取城市*/
	private void getLocation() {
		try {
			// The client is shared through the application object, so the listener is registered
			// on it here and removed again later.
			mLocationClient = AliApplication.getInstance().mLocationClient;
			locationListerner = new MyLocationListener();
			mLocationClient.registerLocationListener(locationListerner);

			if (mLocationClient != null && !mLocationClient.isStarted()) {
				mLocationClient.start();
			}
		} catch (Exception ex) {
			// The dialog from the region request stays up until the handler runs; on error it is
			// hidden here because no message will arrive.
			UtilsLog.d(TAG, ex.getMessage());
			LoadingD.hideDialog();
		}

	}
	
	@Override
	public void onDestroyView() {
		// Unregisters and stops the shared client so no result reaches this fragment after its
		// views are gone.
		if (mLocationClient != null && locationListerner != null) {
			mLocationClient.unRegisterLocationListener(locationListerner);
			if (mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
		}
		super.onDestroyView();
	}

	/**请求服务地区*/
	private void getSeiviceArea() {
		mRegionProtocol = new RegionSubVolumeProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "regionList");
		mRegionProtocol.getData(HttpMethod.POST, "http://api.shop.example/soap/cart.php", params, new IResponseCallback<DataSourceModel<RegionModel>>() {

			@Override
			public void onSuccess(DataSourceModel<RegionModel> t) {
				// An empty or null list keeps the previous regions, but location still starts.
				if(t.list != null && t.list.size()>0){
					mLocationList.clear();
					mLocationList.addAll(t.list);
				}
				// Location starts only after regions load, because the handler matches the city
				// against mLocationList.
				getLocation();
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(mTabsActivity);
			}
			
			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabsActivity, errorModel.getMsg());
			}
		});
	}
	
	
	/** 打开可供选择的地区 */
	private void popMenu(View parent) {
		// Shows the loaded regions in a grid under the given view; picking one replaces region and
		// reloads the stores.
		LayoutInflater inflater = LayoutInflater.from(mTabActivity);
		View view = inflater.inflate(R.layout.popupw_locationselect, null);
		final PopupWindow popwindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		popwindow.setTouchable(true);
		popwindow.setOutsideTouchable(true);

		// The popup is given a background drawable so that outside touches can dismiss it.
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.translation));
		popwindow.setBackgroundDrawable(dw);

		int i = parent.getMeasuredWidth();
		UtilsLog.i("xxxxxx", i + "");
		popwindow.showAsDropDown(parent, 0, 0);

		GridView gvLocation = (GridView) view.findViewById(R.id.gv_location);
		locationAdapter = new LocationRegionAdapter(mTabActivity,
				mLocationList);
		// The adapter receives both the detected region id and the current choice; either may be
		// empty.
		locationAdapter.setDwRegionID(locationRegion);
		locationAdapter.setSelectedRegion(region);
		gvLocation.setAdapter(locationAdapter);
		gvLocation.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The grid adapter is built on mLocationList, so the clicked position indexes that
				// same list.
				RegionModel item = mLocationList.get(arg2);
				region = item.getRegion_id();
				regionName = item.getRegion_name();
				locationAdapter.setSelectedRegion(region);
				locationAdapter.notifyDataSetChanged();
				tv_location.setText(regionName);
				popwindow.dismiss();
				// Stores are fetched again for the new region, and JsonAnalyze clears the old
				// selection.
				getNearbyStores();
			}
		});
	}
	
}
