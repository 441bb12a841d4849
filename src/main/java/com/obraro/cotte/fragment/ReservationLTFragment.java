/*
 * Collects a booking as either a store visit (type "1") or a home visit (type "0"), with a city, a
 * date with a half-day, and for store visits a store picked from a list. Each text change on the
 * city view requests the stores for the city tag and refills the list through MyAdapter. Ticking a
 * store's box stores its name in store, and puts its address into et_address and its mobile into
 * the et_address tag. On confirm, checkData validates the input, the values go to fragmentCallback
 * as a Bundle, and the fragment leaves through the activity. initView runs before initData, but
 * store requests need gslp and gslpcb from initData.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetStoreListProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.LTStoreModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.DateTimePickerDialog;
import com.obraro.cotte.view.PopupWindowAddress;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 到店预约
 */
public class ReservationLTFragment extends BaseFragment implements
		OnClickListener, AliTailorClientConstants {

	private TextView tv_country, tv_province, tv_city, tv_visit, tv_stores;
	private EditText et_address;
	private TextView et_time;
	private TextView tv_prompt2, tv_address;
	private ListView listview;
	private Button btn_ok;
	private LinearLayout ll_stores;
	private MainTabsActivity activity;
	private PopupWindowAddress pWindow;
	/**
	 * Down-arrow drawable shared by the country, province and city views to mark them as
	 * drop-downs.
	 */
	private Drawable dra;
	private MyAdapter adapter;
	/**
	 * Booking mode: "1" for a store visit, "0" for a home visit; initView switches it to "1"
	 * through performClick.
	 */
	private String type = "0";
	/**
	 * Replaced whole by each successful store response, and may become null; the adapter reads
	 * this field on every call.
	 */
	private List<LTStoreModel> listData = new ArrayList<LTStoreModel>();

	private GetStoreListProtocol gslp;
	private IResponseCallback<DataSourceModel<LTStoreModel>> gslpcb;
	/**
	 * Checkbox of the row showing the chosen store, cleared when another row is ticked.
	 */
	private CheckBox cb;
	/**
	 * store holds the chosen store's serve_name and is empty until a box is ticked; am holds the
	 * picked half-day period, "0" by default.
	 */
	private String store = "", am = "0";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainTabsActivity, or this cast throws ClassCastException.
		this.activity = (MainTabsActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_reservation_lt, null);
		activity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,
				getString(R.string.reservation_lt_title), this);
		initView(v);
		initData();
		return v;
	}

	@Override
	public void onDestroy() {
		// Hides the soft keyboard using et_address before the fragment goes away.
		Utils.hideInputMethod(activity, et_address);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:// 预约
			if (checkData()) {
				Bundle b = new Bundle();
				b.putString("address", et_address.getText().toString() + "");
				b.putString("type", type + "");
				b.putString("serve", store + "");
				// Needs the city and time tags to be set. checkData tests the city tag and the
				// time text, and the time text is only set together with its tag.
				b.putString("date", et_time.getTag().toString() + "");
				// The city tag becomes region_id and the city's visible text becomes region.
				b.putString("region_id", tv_city.getTag().toString() + "");
				b.putString("region", tv_city.getText().toString() + "");
				// The tag holds the mobile of the ticked store; with no tag, string concatenation
				// sends the text "null".
				b.putString("phone", et_address.getTag() + "");
				b.putString("am", am);
				if (fragmentCallback != null)
					fragmentCallback.call(b);
				// The callback runs first, so the receiver has the Bundle before this fragment is
				// popped.
				activity.backFragment();
			}
			break;
		case R.id.tv_stores:// 门店
			// Store mode hides the address field, but et_address still carries the ticked store's
			// address, which checkData then requires.
			type = "1";
			tv_prompt2.setVisibility(View.GONE);
			tv_visit.setBackgroundResource(R.color.white);
			tv_stores.setBackgroundResource(R.color.green1);
			tv_stores.setTextColor(getResources().getColor(R.color.white));
			tv_visit.setTextColor(getResources().getColor(R.color.new_black));
			ll_stores.setVisibility(View.VISIBLE);
			et_address.setVisibility(View.GONE);
			tv_address.setVisibility(View.GONE);
			break;
		case R.id.tv_visit:// 上门
			type = "0";
			tv_prompt2.setVisibility(View.VISIBLE);
			tv_stores.setBackgroundResource(R.color.white);
			tv_visit.setBackgroundResource(R.color.green1);
			tv_stores.setTextColor(getResources().getColor(R.color.new_black));
			tv_visit.setTextColor(getResources().getColor(R.color.white));
			ll_stores.setVisibility(View.GONE);
			et_address.setVisibility(View.VISIBLE);
			tv_address.setVisibility(View.VISIBLE);
			break;
		case R.id.et_time:// 时间选择
			showDialog();
			break;
		case R.id.tv_country: // 国家
			// Each area view installs an empty AreaClick before opening the popup; the popup was
			// built in initData with the three area views.
			pWindow.setAreaClick(new PopupWindowAddress.AreaClick() {

				@Override
				public void onClick(String area, int type) {

				}
			});
			// The second argument picks the level: 0 for country, 1 for province, 2 for city.
			pWindow.showPopuwindow(v, 0);
			break;
		case R.id.tv_province: // 省
			pWindow.setAreaClick(new PopupWindowAddress.AreaClick() {

				@Override
				public void onClick(String area, int type) {

				}
			});
			pWindow.showPopuwindow(v, 1);
			break;
		case R.id.tv_city: // 市
			pWindow.setAreaClick(new PopupWindowAddress.AreaClick() {

				@Override
				public void onClick(String area, int type) {

				}
			});
			pWindow.showPopuwindow(v, 2);
			break;
		}
	}

	private void initView(View v) {
		dra = getResources().getDrawable(R.drawable.arrow_down);
		tv_city = (TextView) v.findViewById(R.id.tv_city);
		tv_city.setTextColor(getResources().getColor(R.color.new_black));
		tv_city.setBackgroundColor(getResources().getColor(R.color.white));
		tv_city.setOnClickListener(this);
		tv_city.setCompoundDrawablesWithIntrinsicBounds(null, null, dra, null);
		// Each change of the city text, however small, fires a new store request for the city tag.
		tv_city.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				getStoreList();
			}
		});
		tv_country = (TextView) v.findViewById(R.id.tv_country);
		tv_country
				.setBackgroundColor(getResources().getColor(R.color.white));
		tv_country.setTextColor(getResources().getColor(R.color.new_black));
		tv_country.setCompoundDrawablesWithIntrinsicBounds(null, null, dra,
				null);
		tv_country.setOnClickListener(this);
		tv_province = (TextView) v.findViewById(R.id.tv_province);
		tv_province.setBackgroundColor(getResources()
				.getColor(R.color.white));
		tv_province
				.setTextColor(getResources().getColor(R.color.new_black));
		tv_province.setCompoundDrawablesWithIntrinsicBounds(null, null, dra,
				null);
		tv_province.setOnClickListener(this);
		tv_visit = (TextView) v.findViewById(R.id.tv_visit);
		tv_visit.setOnClickListener(this);
		tv_stores = (TextView) v.findViewById(R.id.tv_stores);
		tv_stores.setOnClickListener(this);
		et_address = (EditText) v.findViewById(R.id.et_address);
		et_time = (TextView) v.findViewById(R.id.et_time);
		et_time.setOnClickListener(this);
		tv_prompt2 = (TextView) v.findViewById(R.id.tv_prompt2);
		listview = (ListView) v.findViewById(R.id.listview);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		ll_stores = (LinearLayout) v.findViewById(R.id.ll_stores);
		tv_address = (TextView) v.findViewById(R.id.tv_address);
		// Simulates a tap on the store tab, so the screen opens in store mode with the store list
		// shown.
		tv_stores.performClick();
	}

	private void initData() {
		pWindow = new PopupWindowAddress(activity, tv_country, tv_province,
				tv_city, true);
		// Starts region loading from id "0" for the address popup.
		pWindow.loadRegion("0");

		gslp = new GetStoreListProtocol(activity);
		gslpcb = new IResponseCallback<DataSourceModel<LTStoreModel>>() {
			@Override
			public void onSuccess(DataSourceModel<LTStoreModel> t) {
				// Both success and failure hide the loading dialog that onStart showed.
				listData = t.list;
				UtilsLog.d("====", "3333" + listData);
				// the list was replaced, so the adapter must be told even when it is empty
				adapter.notifyDataSetChanged();
				LoadingD.hideDialog();
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(activity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
			}
		};
	}

	// 获取门店列表
	private void getStoreList() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "get_serve");
		// Sends the city's tag as region_id, so the tag must be set before the city text changes.
		params.addQueryStringParameter("region_id", tv_city.getTag()
				.toString() + "");
		// Asks for page 1 of 50 stores only, so stores past the fiftieth never appear in the list.
		params.addQueryStringParameter("pageSize", "50");
		params.addQueryStringParameter("pageIndex", "1");
		gslp.getData(HttpRequest.HttpMethod.POST, "http://api.shop.example/soap/sitecitys.php",
				params, gslpcb);
	}

	// 时间选择
	private void showDialog() {
		DateTimePickerDialog dialog = new DateTimePickerDialog(activity,
				System.currentTimeMillis(), true);
		dialog.setTitle(activity.getString(R.string.add_customer_error4));
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date,
					String period) {
				// Accepts a date at most one minute in the past whose dateDiff from now is under
				// 31. A pick 30 seconds ago passes, while one 2 minutes ago shows the
				// delivery-time toast and changes nothing.
				if (System.currentTimeMillis() < date + 60 * 1000
						&& Utils.dateDiff(System.currentTimeMillis(),
								date) < 31) {
					am = period;
					// Period "0" gives the morning label and "1" the afternoon label; any other
					// value keeps the morning default.
					String pm = "上午";
					if ("0".equals(am))
						pm = "上午";
					else if ("1".equals(am)) {
						pm = "下午";
					}
					et_time.setText(Utils.TimeStampDate("" + date, "yyyy-MM-dd")
							+ " " + pm);
					// The tag keeps only the yyyy-MM-dd date, which becomes the Bundle's date,
					// while the text adds the half-day label.
					et_time.setTag(Utils.TimeStampDate("" + date, "yyyy-MM-dd"));
				} else {
					Utils.toastShow(activity,
							activity.getString(R.string.purchase_delivery_time));
				}
			}
		});
		dialog.show();
	}

	// 检测有效性
	private boolean checkData() {
		// Checks run in order: address, city tag, time text, then a store in store mode; only the
		// first failure shows a toast. In store mode an empty address means no store is ticked, so
		// it gets its own message.
		if (Utils.isNull(et_address.getText().toString())) {
			if (type.equals("1"))
				Utils.toastShow(activity,
						activity.getString(R.string.afa_address_error1));
			else
				Utils.toastShow(activity, activity.getString(R.string.afa_address_error));
		} else if (tv_city.getTag() == null) {
			Utils.toastShow(activity, activity.getString(R.string.afa_address_error));
		} else if (Utils.isNull(et_time.getText().toString())) {
			Utils.toastShow(activity,
					activity.getString(R.string.add_customer_error4));
		} else if ("1".equals(type) && Utils.isNull(store)) {
			Utils.toastShow(activity,
					activity.getString(R.string.add_customer_error6));
		} else
			return true;
		return false;
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list, as a response can leave it, counts as no rows.
			return listData == null ? 0 : listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the view tag, so findViewById runs only once
			// for each new row.
			if (v == null) {
				holder = new ViewHolder();
				v = View.inflate(activity, R.layout.item_lt_store, null);
				holder.cb_check = (CheckBox) v.findViewById(R.id.cb_check);
				holder.tv_address = (TextView) v.findViewById(R.id.tv_address);
				holder.tv_phone = (TextView) v.findViewById(R.id.tv_phone);
				holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
				v.setTag(holder);
			} else
				holder = (ViewHolder) v.getTag();
			LTStoreModel model = listData.get(position);
			holder.tv_address.setText(model.getServe_address());
			holder.tv_name.setText(model.getServe_name());
			holder.tv_phone.setText(model.getMobile());
			holder.cb_check.setTag(model);
			// The checked state is worked out again on every bind, so a recycled row never keeps
			// an old tick. A row counts as chosen when its serve_name equals store, so two stores
			// with the same name both show as ticked.
			boolean checked = model.getServe_name() != null
					&& model.getServe_name().equals(store);
			holder.cb_check.setChecked(checked);
			if (checked)
				cb = holder.cb_check;
			holder.cb_check.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Single choice across rows: the last checked box is cleared before the new
					// one is kept. getView points cb at the row that shows the kept store.
					if (cb != null)
						cb.setChecked(false);
					cb = (CheckBox) v;
					LTStoreModel lm = (LTStoreModel) v.getTag();
					store = lm.getServe_name();
					et_address.setText(lm.getServe_address());
					et_address.setTag(lm.getMobile());
				}
			});
			return v;
		}
	}

	/**
	 * Caches the four child views of one store row.
	 */
	private class ViewHolder {
		CheckBox cb_check;
		TextView tv_name, tv_phone, tv_address;
	}
}
