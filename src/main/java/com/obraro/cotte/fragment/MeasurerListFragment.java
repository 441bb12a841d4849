/*
 * Shows a searchable list of measurers for a service region and hands the chosen one to a
 * MeasureInfoFragment. Startup is a chain: the region list is fetched, then a location fix is
 * requested, then the handler matches the located city to a region and only then loads that
 * region's measurers. The full server result is kept in dataList, while searchList, the list the
 * adapter draws, holds the subset that matches the search text. Choosing a region in the pop-up
 * grid replaces the region and reloads the list the same way.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.obraro.cotte.adapter.LocationRegionAdapter;
import com.obraro.cotte.adapter.MeasurerListAdapter;
import com.obraro.cotte.http.RegionSubVolumeProtocol;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.MeasurerListModel;
import com.obraro.cotte.model.RegionModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeasurerListFragment extends BaseFragment implements
		AliTailorClientConstants {
	private final static String TAG = MeasurerListFragment.class
			.getSimpleName();
	private MainTabsActivity mTabActivity;

	// Top view
	private View line;
	private ImageButton btn_back;
	private TextView tv_location;
	private EditText etSearch;
	// List view
	private ListView lvMeasurer;
	private MeasurerListAdapter adMeasurerList;
	// Submit button
	private TextView tvMeasureSubmit;
	// Region grid view
	private LocationRegionAdapter locationAdapter;
	private MyLocationListener locationListerner;
	/**
	 * Every measurer returned for the current region; replaced wholesale by each successful load
	 * and never shown directly.
	 */
	private List<MeasurerListModel> dataList;
	/**
	 * The filtered subset the adapter was built on; it is cleared and refilled in place, so the
	 * adapter sees each change without being rebuilt.
	 */
	private List<MeasurerListModel> searchList;
	// User record
	private UserRecord userRecord;
	// Global data
	private String goods_id;
	private String goods_name;
	private String toMeasure;
	/**
	 * Region id sent with the measurer request and passed on at submit; set by the location match,
	 * the fallback city or a grid pick.
	 */
	private String region;
	private String regionName;
	/**
	 * Holds the region id only when the device location matched a region; the fallback path leaves
	 * it at its initial value, and the grid uses it to mark the located region apart from the
	 * selected one.
	 */
	private String locationRegion = "";
	private RegionSubVolumeProtocol mRegionProtocol;
	// Data requester
	private SimpleProtocol protocol;
	private ArrayList<RegionModel> mLocationList = new ArrayList<RegionModel>();
	/**
	 * Receives location results posted by MyLocationListener, so region matching, view updates and
	 * the measurer request run on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LoadingD.hideDialog();
				if (msg.obj == null) {
					// A missing city is treated like a failed fix and replaced by the fixed
					// fallback city name.
					msg.obj = "青岛市";
				}
				// Matching is by substring: a located city string such as "Qingdao City" matches a
				// region named "Qingdao", and the first region in list order that matches wins.
				for (RegionModel item : mLocationList) {
					if (msg.obj.toString().contains(item.getRegion_name())) {
						regionName = item.getRegion_name();
						region = item.getRegion_id();
						locationRegion = item.getRegion_id();
						break;
					}
				}
				// If no region matched, the user is told the located city is not served and the
				// fallback city is matched against the list instead.
				if (Utils.isNull(regionName)) {
					Utils.toastShow(mTabActivity, msg.obj.toString() + "未开通敬请期待！");
					regionName = "青岛市";
					for (RegionModel item : mLocationList) {
						if (regionName.contains(item.getRegion_name())) {
							regionName = item.getRegion_name();
							region = item.getRegion_id();
							break;
						}
					}
				}
				tv_location.setText(regionName);
				// Location updates stop after the first handled result, so one fix loads the list
				// once.
				if (mLocationClient != null && mLocationClient.isStarted()) {
					mLocationClient.stop();
					mLocationClient
							.unRegisterLocationListener(locationListerner);
				}
				dataProtocol();
				break;

			default:
				break;
			}
		};
	};

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host is cast to MainTabsActivity, so this fragment can only be attached to that
		// activity; the arguments read here are later copied into the submit bundle.
		mTabActivity = (MainTabsActivity) activity;
		if (getArguments() != null) {
			goods_id = getArguments().getString("goods_id");
			goods_name = getArguments().getString("goods_name");
			toMeasure = getArguments().getString("tomeasur");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getArguments();
		View v = inflater.inflate(R.layout.fragment_measurerlist, null);
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.DIY, "", this);
		userRecord = ((AliApplication) getActivity().getApplication())
				.getUserRecord();
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		line = v.findViewById(R.id.linev);
		btn_back = (ImageButton) v.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mTabActivity.backFragment();
			}
		});
		tv_location = (TextView) v.findViewById(R.id.tv_location);
		tv_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popMenu(line);
			}
		});
		etSearch = (EditText) v.findViewById(R.id.et_search);
		etSearch.addTextChangedListener(new SearchTextChange());
		lvMeasurer = (ListView) v.findViewById(R.id.measurer_listv);
		tvMeasureSubmit = (TextView) v.findViewById(R.id.measure_submit_tv);
		tvMeasureSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Selection is checked before region because the selected index is needed to read
				// the measurer; -1 means nothing is picked.
				if (adMeasurerList.getSelectedIndex() == -1) {
					Utils.toastShow(mTabActivity,
							mTabActivity
									.getString(R.string.select_measurer_prompt));
				} else if (Utils.isNull(region)) {
					Utils.toastShow(
							mTabActivity,
							mTabActivity
									.getString(R.string.selective_service_area_prompt));
				} else {
					Bundle b = new Bundle();
					b.putString("goods_id", goods_id);
					b.putString("goods_name", goods_name);
					b.putString("region", region);
					b.putString("regionName", regionName);
					b.putString("tomeasur", toMeasure);
					b.putString("appointment", "appointment");
					// The selected index points into searchList, the filtered list, not dataList,
					// matching the positions the adapter shows.
					MeasurerListModel model = searchList
							.get(adMeasurerList.getSelectedIndex());
					b.putString("figurerid", model.getUser_id());
					b.putString("figurername", model.getReal_name());
					b.putString("serveName", model.getServe_name());
					b.putString("address", model.getAddress());
					MeasureInfoFragment ns = new MeasureInfoFragment();
					ns.setArguments(b);
					mTabActivity.changeFragment(ns);
				}
			}
		});
		searchList = new ArrayList<MeasurerListModel>();
		dataList = new ArrayList<MeasurerListModel>();
		// The animation adapter wraps the measurer adapter, so the ListView is given the wrapper
		// while selection is still set on the inner adapter.
		adMeasurerList = new MeasurerListAdapter(mTabActivity, searchList);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				adMeasurerList);
		swingBottomInAnimationAdapter.setAbsListView(lvMeasurer);
		lvMeasurer.setAdapter(swingBottomInAnimationAdapter);
		lvMeasurer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				adMeasurerList.setSelectedIndex(arg2);
				adMeasurerList.notifyDataSetChanged();
			}
		});
		// Starts the chain region list, then location, then measurer list; nothing is loaded
		// before the region list request succeeds.
		getSeiviceArea();
	}

	/**
	 * Loads the measurers for the current region; a loading dialog is shown on start and hidden on
	 * either outcome.
	 */
	private void dataProtocol() {
		protocol = new SimpleProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "getLiangti");
		params.addQueryStringParameter("token", userRecord.getUser()
				.getUser_token());
		params.addQueryStringParameter("region_id", region);
		protocol.getData(HttpRequest.HttpMethod.POST, "https://api.example/soap/cart.php", params,
				new IResponseCallback<String>() {
					@Override
					public void onSuccess(String t) {
						LoadingD.hideDialog();
						JsonAnalyze(t);
					}

					@Override
					public void onStart() {
						LoadingD.showDialog(mTabActivity);
					}

					@Override
					public void onFailure(ErrorModel errorModel) {
						LoadingD.hideDialog();
						Utils.toastShow(mTabActivity, errorModel.getMsg());
					}
				});
	}

	/**
	 * Parses the "data" array into MeasurerListModel objects; a missing key or malformed JSON
	 * throws and only shows a parse-failure toast, leaving the earlier dataList in place.
	 */
	private void JsonAnalyze(String json) {
		try {
			UtilsLog.i(TAG, json);
			JSONObject jsonObj = new JSONObject(json);
			Gson gson = Utils.getGson();
			Type types = new TypeToken<List<MeasurerListModel>>() {
			}.getType();
			dataList = gson.fromJson(jsonObj.getString("data"), types);
			// The new data is run through the current search text at once, so a filter typed
			// before the load still applies.
			serchData();
		} catch (Exception e) {
			Utils.toastShow(mTabActivity, "解析失败!");
		}
	}

	private class SearchTextChange implements TextWatcher {
		public void afterTextChanged(Editable arg0) {
			if (arg0 != null) {
				serchData();
			}
		}

		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
	}

	/**
	 * A measurer is kept when the search text occurs in its real name or mobile number; empty text
	 * matches every item, so the whole list shows.
	 */
	private void serchData() {
		searchList.clear();
		for (MeasurerListModel item : dataList) {
			if (item.getReal_name().contains(etSearch.getText().toString())
					|| item.getPhone_mob().contains(
							etSearch.getText().toString())) {
				searchList.add(item);
			}
		}
		// Selection is cleared because filtering shifts positions and an old index could point at
		// a different measurer.
		adMeasurerList.setSelectedIndex(-1);
		adMeasurerList.notifyDataSetChanged();
	}

	/**
	 * Uses the application-wide location client; any exception is logged and the loading dialog
	 * hidden, so the measurer list is then not loaded from here.
	 */
	private void getLocation() {
		try {
			mLocationClient = AliApplication.getInstance().mLocationClient;
			locationListerner = new MyLocationListener();
			mLocationClient.registerLocationListener(locationListerner);
			if (mLocationClient != null && !mLocationClient.isStarted()) {
				mLocationClient.start();
			}
		} catch (Exception ex) {
			UtilsLog.d(TAG, ex.getMessage());
			LoadingD.hideDialog();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops a pending location message so the handler does not update views or send a request
		// after the view is gone.
		handler.removeMessages(1);
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(locationListerner);
			if (mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
		}
	}

	/**
	 * Turns each location callback into a what=1 message: GPS, network and offline fixes carry the
	 * city, while server, network and criteria errors carry the fallback city. For any other
	 * location type no message is sent, so no list is loaded from that callback and the toast text
	 * is empty.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			StringBuffer sb = new StringBuffer(256);
			// GPS, network and offline results forward the city name. Error types forward the fixed
			// fallback city.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				Message m = new Message();
				m.what = 1;
				m.obj = location.getCity();
				handler.sendMessage(m);
				UtilsLog.d(TAG, location.getCity());
				sb.append("gps定位成功!");
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				Message m = new Message();
				m.what = 1;
				m.obj = location.getCity();
				UtilsLog.d(TAG, location.getCity());
				handler.sendMessage(m);
				sb.append("网络定位成功!");
			} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
				Message m = new Message();
				m.what = 1;
				m.obj = location.getCity();
				handler.sendMessage(m);
				sb.append("离线定位成功!");
			} else if (location.getLocType() == BDLocation.TypeServerError) {
				Message m = new Message();
				m.what = 1;
				m.obj = "青岛市";
				handler.sendMessage(m);
				sb.append("服务端网络定位失败!");
			} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
				Message m = new Message();
				m.what = 1;
				m.obj = "青岛市";
				handler.sendMessage(m);
				sb.append("网络不同导致定位失败，请检查网络是否通畅!");
			} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
				Message m = new Message();
				m.what = 1;
				m.obj = "青岛市";
				handler.sendMessage(m);
				sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机!");
			}
			UtilsLog.d(TAG, sb.toString());
			Utils.toastShow(mTabActivity, sb.toString());
		}

		/**
		 * A POI callback is also treated as a failed fix and sends the fallback city.
		 */
		public void onReceivePoi(BDLocation arg0) {
			Message m = new Message();
			m.what = 1;
			m.obj = "青岛市";
			handler.sendMessage(m);
		}
	}

	/**
	 * Fetches the regions that offer service; they feed both the location match and the pop-up
	 * grid.
	 */
	private void getSeiviceArea() {
		mRegionProtocol = new RegionSubVolumeProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "regionList");
		mRegionProtocol.getData(HttpRequest.HttpMethod.POST, "http://api.example/soap/cart.php", params,
				new IResponseCallback<DataSourceModel<RegionModel>>() {
					@Override
					public void onSuccess(DataSourceModel<RegionModel> t) {
						// An empty or missing result keeps the previous region list rather than
						// clearing it.
						if (t.list != null && t.list.size() > 0) {
							mLocationList.clear();
							mLocationList.addAll(t.list);
						}
						// Location is requested only after the region list is in place, because
						// the handler needs it for matching.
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

	/**
	 * Opens a full-size pop-up grid of the regions below the given anchor view; a new adapter is
	 * built each time from the current region, located region and region list.
	 */
	private void popMenu(final View parent) {
		View view = LayoutInflater.from(mTabActivity).inflate(
				R.layout.popupw_locationselect, null);
		final PopupWindow popwindow;
		popwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popwindow.setTouchable(true);
		popwindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(getResources().getColor(
				R.color.translation));
		popwindow.setBackgroundDrawable(dw);
		UtilsLog.i("xxxxxx", parent.getMeasuredWidth() + "");
		popwindow.showAsDropDown(parent, 0, 0);
		GridView gvLocation = (GridView) view.findViewById(R.id.gv_location);
		locationAdapter = new LocationRegionAdapter(mTabActivity, mLocationList);
		locationAdapter.setDwRegionID(locationRegion);
		locationAdapter.setSelectedRegion(region);
		gvLocation.setAdapter(locationAdapter);
		gvLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The grid position indexes straight into mLocationList, the same list the grid
				// adapter was built on.
				RegionModel item = mLocationList.get(arg2);
				region = item.getRegion_id();
				regionName = item.getRegion_name();
				locationAdapter.setSelectedRegion(region);
				locationAdapter.notifyDataSetChanged();
				tv_location.setText(regionName);
				popwindow.dismiss();
				// Reloading for the new region refills dataList, and the filter step then resets
				// the measurer selection.
				dataProtocol();
			}
		});
	}
}
