/*
 * Shows a form for booking a measurement or adding a tailored item to the cart. The user picks a
 * service region, enters a name and phone, picks a date and a morning or afternoon slot, and
 * outside appointment mode also picks a nearby store. The chosen region's id is kept as the tag of
 * btn, and the date as the tag of tvAppointmentTime; the checks, requests and saved cache entry
 * all read these tags. The "appointment" argument picks the mode: that mode opens
 * MeasurerListFragment with the form values, and the other mode sends an add-to-cart request,
 * saves a local cache entry and offers the next screen.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.activity.MainTabsActivity.TBStyle;
import com.obraro.cotte.adapter.NearbyStoresAdapter;
import com.obraro.cotte.adapter.NearbyStoresReasionAdapter;
import com.obraro.cotte.http.AddCartProtocol;
import com.obraro.cotte.http.RegionSubVolumeProtocol;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.MeasureTypeCacheModel;
import com.obraro.cotte.model.NearbyStoreModel;
import com.obraro.cotte.model.RegionModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.DatabaseUtils;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.CustomDialog3;
import com.obraro.cotte.view.DateTimePickDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 附近门店
 */
public class NearbyStoresFragment extends BaseFragment implements
		AliTailorClientConstants, OnClickListener {
	private static final String TAG = NearbyStoresFragment.class
			.getSimpleName();
	/**
	 * 服务区域
	 */
	private Button btn;
	/**
	 * Rebuilt on each addCart call, so each add-to-cart request uses its own protocol instance.
	 */
	private AddCartProtocol addCartProtocal;
	/**
	 * Holds the "appointment" argument; only the exact value "appointment" turns on appointment
	 * mode, and null or any other value selects cart mode.
	 */
	private String appointment;
	private String goods_id;
	private String goods_name;
	/**
	 * Read from the "tomeasur" argument. When Utils.isNull reports it empty, addCart sends
	 * act=addCart; otherwise it sends act=addCartDiy with this value as "params". It also decides
	 * which screen follows a successful add.
	 */
	private String toMeasure;
	private Button btAction;
	private EditText etName;
	private EditText etPhone;
	private LinearLayout layoutNearbystroes;
	/**
	 * 预约时间
	 */
	private TextView tvAppointmentTime;
	private Spinner spAppointmentTime;
	/**
	 * 附近门店
	 */
	private ListView lvNearbyStores;
	private SimpleProtocol getNearbySotresProtocol;
	/**
	 * The same list object is handed to adNearbyStores, so JsonAnalyze clears and refills it in
	 * place instead of replacing it.
	 */
	private List<NearbyStoreModel> listNearbyStore;
	private NearbyStoresAdapter adNearbyStores;
	private DateTimePickDialog dateDig;
	private RegionSubVolumeProtocol mRegionProtocol;
	/**
	 * Shared with the region dialog's adapter; it is filled by RegionCallback and read by position
	 * when a region is tapped.
	 */
	private ArrayList<RegionModel> mList;
	private NearbyStoresReasionAdapter adapter;
	private MainTabsActivity mTabActivity;

	private IResponseCallback<DataSourceModel<RegionModel>> RegionCallback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails if the host activity is not a MainTabsActivity, and the rest of the
		// fragment relies on this reference.
		mTabActivity = (MainTabsActivity) getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, all four fields stay null: the fragment runs in cart mode and
		// toMeasure counts as empty.
		if (getArguments() != null) {
			goods_id = getArguments().getString("goods_id");
			goods_name = getArguments().getString("goods_name");
			appointment = getArguments().getString("appointment");
			toMeasure = getArguments().getString("tomeasur");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The toolbar title, and later the action button label, depend on appointment, which
		// onCreate has already set.
		View view = inflater.inflate(R.layout.fragment_nearby_stores, null);
		if ("appointment".equals(appointment)) {
			mTabActivity.updateToolBar(TBStyle.NO_BOTTOM,
					mTabActivity.getString(R.string.appointment_measure_title),
					this);
		} else {
			mTabActivity.updateToolBar(TBStyle.NO_BOTTOM,
					mTabActivity.getString(R.string.nearby_store_title), this);
		}
		// initView must run before initData and before any click, because it creates mList and the
		// views that the callbacks and requests use.
		initView(view);
		initData();
		return view;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mRegionProtocol = new RegionSubVolumeProtocol(mTabActivity);
		RegionCallback = new IResponseCallback<DataSourceModel<RegionModel>>() {

			@Override
			public void onSuccess(DataSourceModel<RegionModel> data) {

				// An empty or null list keeps the regions already loaded, and the dialog is still
				// shown with them.
				if (data.list != null && data.list.size() > 0) {
					mList.clear();
					mList.addAll(data.list);
				}
				LoadingD.hideDialog();
				ShowDialog();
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
		};
	}

	private void initView(View view) {
		// Created here rather than in initData because RegionCallback fills this list later.
		mList = new ArrayList<RegionModel>();
		// 服务区域选择
		btn = (Button) view.findViewById(R.id.btn_service_area);

		btn.setOnClickListener(this);

		tvAppointmentTime = (TextView) view
				.findViewById(R.id.tv_appointment_time);
		tvAppointmentTime.setOnClickListener(this);

		spAppointmentTime = (Spinner) view
				.findViewById(R.id.sp_appointment_time);
		etName = (EditText) view.findViewById(R.id.et_name);
		etPhone = (EditText) view.findViewById(R.id.et_phone);
		btAction = (Button) view.findViewById(R.id.bt_action);
		btAction.setOnClickListener(this);
		if ("appointment".equals(appointment)) {
			btAction.setText(mTabActivity
					.getString(R.string.measure_action_next));
		} else {
			btAction.setText(mTabActivity
					.getString(R.string.measure_action_submit));
		}
		layoutNearbystroes = (LinearLayout) view
				.findViewById(R.id.layout_nearbystroes);
		listNearbyStore = new ArrayList<NearbyStoreModel>();
		lvNearbyStores = (ListView) view.findViewById(R.id.lv_nearby_stores);
		adNearbyStores = new NearbyStoresAdapter(mTabActivity, listNearbyStore);
		lvNearbyStores.setAdapter(adNearbyStores);
		// Tapping a store only records its position in the adapter; checkData and addCart later
		// read that index back.
		lvNearbyStores.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				adNearbyStores.setSelectedIndex(position);
				adNearbyStores.notifyDataSetChanged();
			}
		});

	}

	/**
	 * 获取服务区域列表
	 */
	private void getSeiviceArea() {
		RequestParams params = new RequestParams();
		// The same cart.php endpoint serves every request in this class, and the "act" parameter
		// selects the operation.
		params.addQueryStringParameter("act", "regionList");
		mRegionProtocol.getData(HttpMethod.POST,
				"https://api.shop.example/soap/cart.php", params,
				RegionCallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_action:
			// checkData shows its own toast on failure, so a failed check just ends the click.
			if (checkData()) {
				if ("appointment".equals(appointment)) {
					// 调整到服务人员列表界面；
					Bundle b = new Bundle();
					b.putString("goods_id", goods_id);
					b.putString("realname", etName.getText().toString());
					b.putString("phone", etPhone.getText().toString());
					// Any slot text other than "上午" is sent as "pm".
					b.putString(
							"timepart",
							"上午".equals(spAppointmentTime.getSelectedItem()
									.toString()) ? "am" : "pm");
					b.putString("dateline", tvAppointmentTime.getText()
							.toString());
					// btn.getTag() is known to be non-null here because checkData passed.
					b.putString("region", btn.getTag().toString());
					b.putString("regionName", btn.getText().toString());
					b.putString("tomeasur", toMeasure);

					MeasurerListFragment ns = new MeasurerListFragment();
					ns.setArguments(b);
					mTabActivity.changeFragment(ns);
				} else {
					// When the stored "is_global" preference is "1", a warning dialog comes first;
					// in that dialog, only the listener set through setCancelOnClickListener goes
					// on to addCart.
					if ("1".equals(new SharePreferenceUtil(mTabActivity)
							.getStringData("is_global"))) {
						final CustomDialog3 dialog3 = new CustomDialog3(
								mTabActivity,
								mTabActivity.getResources().getString(
										R.string.add_cart_wrain_info), "取消",
								"确定");
						dialog3.setConfirmOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog3.dismiss();
							}
						});
						dialog3.setCancelOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog3.dismiss();
								addCart();
							}
						});
						dialog3.show();
					} else {
						addCart();
					}
				}
			}
			break;
		case R.id.tv_appointment_time:
			selectDate();
			break;
		case R.id.btn_service_area:
			// When Utils.isFastDoubleClick returns true, the tap is ignored, so a repeated tap
			// does not start a second region request and dialog.
			if (!Utils.isFastDoubleClick()) {
				getSeiviceArea();
			}
			break;

		default:
			break;
		}
	}

	private void selectDate() {
		Calendar cal = Calendar.getInstance();
		UtilsLog.i("+++++++++++=", cal.get(Calendar.HOUR_OF_DAY) + "");
		// From noon on, the picker starts on the next day. Calendar is lenient by default, so a
		// day past the end of the month rolls into the next month; for example, the 31st at 14:00
		// becomes the 1st of the following month.
		if (cal.get(Calendar.HOUR_OF_DAY) >= 12) {
			cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DATE) + 1);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String newDate = sdf.format(cal.getTime());
		dateDig = new DateTimePickDialog(mTabActivity, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dateDig.dismiss();
				// The date string is built from the three wheel adapters' item texts, joined with
				// "-", and it is stored both as the text and as the tag that checkData reads.
				String str = dateDig.yearAdapter.getItemText(dateDig.year
						.getCurrentItem())
						+ "-"
						+ dateDig.monthAdapter.getItemText(dateDig.month
								.getCurrentItem())
						+ "-"
						+ dateDig.dayAdapter.getItemText(dateDig.day
								.getCurrentItem());
				tvAppointmentTime.setText(str);
				tvAppointmentTime.setTag(str);

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String newDate = sdf.format(new Date());
				// If the picked string matches today's date in yyyy-MM-dd format, only the
				// afternoon slot is offered. Otherwise both slots are offered. Each new adapter
				// replaces the spinner's previous choice.
				if (newDate.equals(str)) {
					String[] items = new String[] { "下午" };
					ArrayAdapter<String> men_trousersadapter = new ArrayAdapter<String>(
							mTabActivity, R.layout.spinner_style, items);
					men_trousersadapter
							.setDropDownViewResource(R.layout.spinner_style);
					spAppointmentTime.setAdapter(men_trousersadapter);
				} else {
					String[] items = new String[] { "上午", "下午" };
					ArrayAdapter<String> men_trousersadapter = new ArrayAdapter<String>(
							mTabActivity, R.layout.spinner_style, items);
					men_trousersadapter
							.setDropDownViewResource(R.layout.spinner_style);
					spAppointmentTime.setAdapter(men_trousersadapter);
				}
			}
		}, newDate);
		dateDig.show();
	}

	private void ShowDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(),
				R.style.FullHeightDialog).create();
		// show() is called before setContentView so that the custom list layout replaces the
		// dialog's built-in content.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.diaolog_listview);
		window.setGravity(Gravity.CENTER);
		ListView mListView = (ListView) window.findViewById(R.id.lv_diaolog);
		adapter = new NearbyStoresReasionAdapter(mTabActivity, mList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				alertDialog.dismiss();
				// The name is what the user sees; the region id in the tag is what the checks and
				// requests use.
				btn.setText(mList.get(position).getRegion_name());
				btn.setTag(mList.get(position).getRegion_id());
				// Only cart mode needs stores. Picking a region there reveals the store list and
				// reloads it for the new region id.
				if (!"appointment".equals(appointment)) {
					layoutNearbystroes.setVisibility(View.VISIBLE);
					getNearbyStores();
				}

			}
		});
	}

	/**
	 * Checks run in a fixed order, and only the first failure shows a toast: region tag, name,
	 * phone (non-empty and accepted by Utils.checkIsCellphone), date tag, spinner selection, and
	 * then a selected store unless in appointment mode. The method returns true only when every
	 * check passes.
	 */
	private boolean checkData() {
		boolean isCanSubmit = false;
		if (btn.getTag() != null && !Utils.isNull(btn.getTag().toString())) {
			if (Utils.isNull(etName.getText().toString())) {
				Utils.toastShow(mTabActivity,
						mTabActivity.getString(R.string.enter_your_real_name_prompt));
			} else if (!Utils.isNull(etPhone.getText().toString())
					&& Utils.checkIsCellphone(etPhone.getText().toString())) {
				if (tvAppointmentTime.getTag() != null
						&& !Utils.isNull(tvAppointmentTime.getTag().toString())) {
					if ((spAppointmentTime.getSelectedItem() != null)
							&& !Utils.isNull(spAppointmentTime
									.getSelectedItem().toString())) {
						// In appointment mode no store is needed. In cart mode a selected index of
						// -1, the value set after every store reload, blocks submission.
						if ("appointment".equals(appointment)
								|| (!"appointment".equals(appointment) && adNearbyStores
										.getSelectedIndex() != -1)) {
							isCanSubmit = true;
						} else {
							Utils.toastShow(
									mTabActivity,
									mTabActivity
											.getString(R.string.select_nearby_store_prompt));
						}
					} else {
						Utils.toastShow(mTabActivity,
								mTabActivity.getString(R.string.time_selection_prompt));
					}
				} else {
					Utils.toastShow(
							mTabActivity,
							mTabActivity.getString(R.string.choose_an_appointment_time_prompt));
				}
			} else {
				Utils.toastShow(mTabActivity,
						mTabActivity.getString(R.string.enter_your_phone_number_prompt));
			}
		} else {
			Utils.toastShow(mTabActivity,
					mTabActivity.getString(R.string.selective_service_area_prompt));
		}
		return isCanSubmit;
	}

	private void addCart() {
		addCartProtocal = new AddCartProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		// For a plain item, the fabric id from preferences is added only when "is_global" is "1".
		// For a custom measurement, the toMeasure value is sent instead.
		if (Utils.isNull(toMeasure)) {
			params.addQueryStringParameter("act", "addCart");
			SharePreferenceUtil share = new SharePreferenceUtil(mTabActivity);
			if ("1".equals(share.getStringData("is_global"))) {
				params.addQueryStringParameter("f_id",
						share.getStringData("fabric_id"));
			}
		} else {
			params.addQueryStringParameter("act", "addCartDiy");
			params.addQueryStringParameter("params", toMeasure);
		}

		// Assumes the application has a logged-in user record with a token; the store list request
		// makes the same assumption.
		params.addQueryStringParameter("token", ((AliApplication) mTabActivity
				.getApplication()).getUserRecord().getUser().getUser_token());
		params.addQueryStringParameter("quantity", "1");
		params.addQueryStringParameter("goods_id", goods_id);
		params.addQueryStringParameter("figuretype", "2");
		params.addQueryStringParameter("realname", ""
				+ etName.getText().toString());
		params.addQueryStringParameter("phone", ""
				+ etPhone.getText().toString());
		params.addQueryStringParameter(
				"timepart",
				"上午".equals(spAppointmentTime.getSelectedItem().toString()) ? "am"
						: "pm");
		params.addQueryStringParameter("dateline",
				"" + tvAppointmentTime.getText().toString());
		params.addQueryStringParameter("region", ""
				+ btn.getTag().toString());
		// Valid only because checkData rejected an index of -1 in cart mode, which is the only
		// mode that calls addCart.
		params.addQueryStringParameter("serveid",
				listNearbyStore.get(adNearbyStores.getSelectedIndex())
						.getIdserve());

		addCartProtocal.getData(HttpMethod.GET,
				"https://api.shop.example/soap/cart.php", params,
				new IResponseCallback<DataSourceModel<String>>() {

					@Override
					public void onSuccess(DataSourceModel<String> data) {
						LoadingD.hideDialog();

						// After the server accepts the item, the same form values plus the store
						// name and the current time in milliseconds are saved in the local
						// database. A save failure only shows a toast, and the success dialog
						// still appears.
						MeasureTypeCacheModel entity = new MeasureTypeCacheModel();
						entity.setGoodName(goods_name);
						entity.setFiguretype("2");
						entity.setRealname(etName.getText().toString());
						entity.setPhone(etPhone.getText().toString());
						entity.setTimepart("上午".equals(spAppointmentTime
								.getSelectedItem().toString()) ? "am" : "pm");
						entity.setDateline(tvAppointmentTime.getText()
								.toString());
						entity.setRegion(btn.getTag().toString());
						entity.setServeid(listNearbyStore.get(
								adNearbyStores.getSelectedIndex()).getIdserve());
						entity.setServename(listNearbyStore.get(
								adNearbyStores.getSelectedIndex())
								.getServe_name());
						entity.setDatetime(System.currentTimeMillis());
						try {
							DatabaseUtils
									.getInstance(mTabActivity,
											MeasureTypeCacheModel.class).getDb()
									.save(entity);
						} catch (DbException e) {
							Utils.toastShow(mTabActivity, "添加数据缓存失败!");
						}

						final CustomDialog3 dialog3 = new CustomDialog3(
								mTabActivity, "恭喜，加入购物车成功！", "继续购物", "去结算");
						dialog3.setConfirmOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog3.dismiss();
								// The "继续购物" choice leads back to the theme screen for plain
								// items, or to the design screen when toMeasure was given.
								if (Utils.isNull(toMeasure)) {
									mTabActivity.changetoThemeFragment();
								} else {
									mTabActivity.changeToDesign();
								}
							}
						});
						dialog3.setCancelOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog3.dismiss();
								mTabActivity.changeToCart();
							}
						});
						dialog3.show();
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
	 * 获取附近门店
	 */
	private void getNearbyStores() {
		getNearbySotresProtocol = new SimpleProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "serveList");
		// Reads the region id set when a region was chosen; this method is only called right after
		// btn's tag is set.
		params.addQueryStringParameter("region_id", btn.getTag()
				.toString());
		params.addQueryStringParameter("token", ((AliApplication) mTabActivity
				.getApplication()).getUserRecord().getUser().getUser_token());
		getNearbySotresProtocol.getData(HttpMethod.POST,
				"https://api.shop.example/soap/cart.php", params,
				new IResponseCallback<String>() {

					@Override
					public void onSuccess(String json) {
						LoadingD.hideDialog();
						JsonAnalyze(json);
					}

					@Override
					public void onStart() {
						LoadingD.showDialog(mTabActivity);
					}

					@Override
					public void onFailure(ErrorModel errorModel) {
						LoadingD.hideDialog();
						Utils.toastShow(mTabsActivity, errorModel.getMsg());
					}
				});
	}

	/**
	 * Expects a JSON object whose "data" field holds a JSON array of stores. A missing key,
	 * malformed JSON, or a null list from Gson raises an exception; the catch turns it into a
	 * toast and leaves the old list in place.
	 */
	private void JsonAnalyze(String json) {
		try {
			UtilsLog.i(TAG, json);
			JSONObject jsonObj = new JSONObject(json);
			Gson gson = Utils.getGson();
			Type types = new TypeToken<List<NearbyStoreModel>>() {
			}.getType();
			List<NearbyStoreModel> retList = gson.fromJson(
					jsonObj.getString("data"), types);
			UtilsLog.i(TAG, "数量" + retList.size());
			listNearbyStore.clear();
			listNearbyStore.addAll(retList);
			// Clearing the selection after a reload keeps an old index from pointing at a store in
			// the new list.
			adNearbyStores.setSelectedIndex(-1);
			adNearbyStores.notifyDataSetChanged();
		} catch (Exception e) {
			Utils.toastShow(mTabActivity,
					"解析失败!");
		}

	}
}
