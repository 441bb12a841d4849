/*
 * A screen for adding a new customer or editing an existing one, with an optional appointment
 * attached. initData picks add or edit mode from the "CustomerListModel" argument and builds the
 * request protocol and its response callback. Tapping the appointment text validates the form and
 * opens ReservationLTFragment, whose callback copies the appointment values into this fragment's
 * fields; onResume then shows a summary once date, address and city are all set. The OK button
 * validates and sends a GET request whose act value is "editcustom" or "addcustom"; on success it
 * notifies the caller, broadcasts "addcustomer" and goes back.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.AddCustomerProtocol;
import com.obraro.cotte.http.callback.FragmentCallback;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.CustomerListModel;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class AddCustomerNewFragment extends BaseFragment implements
		View.OnClickListener, AliTailorClientConstants {

	/**
	 * Set by the cast in onAttach, so attaching this fragment to any other activity type throws
	 * ClassCastException.
	 */
	private MainTabsActivity activity;

	private EditText et_name, et_phone;

	/**
	 * Only apply, type and am start with a value; the rest stay null until the reservation
	 * callback fills them, which keeps onResume from showing the summary.
	 */
	private String apply = "0", type = "0", serve, region_id, city, phone,
			address, date, am = "0";// am 0:上午， pm 1:下午
	/**
	 * True only when a non-null CustomerListModel argument was found, which lets commitData read
	 * clm without a null check.
	 */
	private boolean isEdit = false;
	private TextView tv_appointment, tv_address, tv_type, tv_time, tv_store,
			tv_store_address, tv_address_detail;

	private Button btn_ok;
	private AddCustomerProtocol acp;
	private IResponseCallback<DataSourceModel<String>> acpcb;
	private CustomerListModel clm;

	// 预约
	private RelativeLayout ll_appointment;
	private View include_appointent;
	private LinearLayout ll_type, ll_address, ll_time, ll_store,
			ll_address_detail, ll_appointment1;

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		this.activity = (MainTabsActivity) act;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_add_customer_new, null);
		// initData calls updateToolBar again right after this, so its add or edit title is the one
		// that stays.
		activity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,
				getString(R.string.addc_title), this);

		// initView must run first because initData writes into et_name, et_phone and btn_ok.
		initView(v);
		initData();
		return v;

	}

	@Override
	public void onClick(View v) {
		if (v == tv_appointment) {
			// 添加顾客预约
			if (checkData()) {
				ReservationLTFragment fragment = new ReservationLTFragment();
				Bundle b = new Bundle();
				b.putSerializable("name", et_name.getText().toString());
				b.putSerializable("phone", et_phone.getText().toString());
				fragment.setArguments(b);
				// The callback only stores values. The summary views are filled in onResume, not
				// here.
				fragment.setFragmentCallback(new FragmentCallback() {

					@Override
					public void call(final Bundle b) {
						UtilsLog.d("====", "2111111ss0");
						include_appointent.setVisibility(View.VISIBLE);
						serve = b.getString("serve");
						region_id = b.getString("region_id");
						address = b.getString("address");
						date = b.getString("date");
						type = b.getString("type");

						city = b.getString("region");
						phone = b.getString("phone");
						am = b.getString("am");
						UtilsLog.d("====", "123" + address);
						// apply becomes "1" only when a non-empty date came back; it stays "0"
						// otherwise.
						if (!Utils.isNull(date)) {
							UtilsLog.d("====", "1235");
							apply = "1";
						}

					}
				});
				activity.changeFragment(fragment);
			}

		} else if (v == btn_ok) {
			if (checkData()) {
				commitData();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The summary needs all three of date, address and city; if any is empty nothing changes,
		// and the section keeps its light gray placeholder look.
		if (Utils.isNull(date) || Utils.isNull(address) || Utils.isNull(city)) {

		} else {
			UtilsLog.d("====", "1236" + address);
			ll_appointment.setVisibility(View.GONE);
			include_appointent.setVisibility(View.VISIBLE);
			ll_appointment1
					.setBackgroundColor(getResources().getColor(R.color.white));
			ll_store.setVisibility(View.VISIBLE);
			ll_type.setVisibility(View.VISIBLE);
			ll_time.setVisibility(View.VISIBLE);
			ll_address.setVisibility(View.VISIBLE);
			tv_address.setText(city);
			tv_type.setText(type.equals("0") ? getString(R.string.reservation_lt_visit)
					: getString(R.string.reservation_lt_stores));
			// For example, am "1" appends the afternoon label to date, while any other value, null
			// included, appends the morning label.
			tv_time.setText(date + ("1".equals(am) ? "下午" : "上午"));

			// A non-empty serve shows the store name plus the address and optional phone, and
			// hides the detail row; otherwise only the address detail row is shown.
			if (!Utils.isNull(serve)) {
				tv_store_address.setText(address + "   "
						+ (Utils.isNull(phone) ? "" : phone));
				tv_store.setText("" + serve);
				UtilsLog.d("====", "serve==" + serve);
				ll_address_detail.setVisibility(View.GONE);
			} else {
				ll_address_detail.setVisibility(View.VISIBLE);
				tv_address_detail.setText("" + address);
			}

		}

	}

	@Override
	public void onDestroyView() {
		// Hides any loading dialog left open by a pending request before the view goes away.
		LoadingD.hideDialog();
		super.onDestroyView();
	}

	private void initView(View v) {
		et_name = (EditText) v.findViewById(R.id.et_name);
		et_phone = (EditText) v.findViewById(R.id.et_phone);
		tv_appointment = (TextView) v.findViewById(R.id.tv_appointment);
		tv_appointment.setOnClickListener(this);
		ll_appointment1 = (LinearLayout) v.findViewById(R.id.ll_appointment1);
		ll_appointment1.setBackgroundColor(getResources().getColor(
				R.color.light_gray));
		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		ll_appointment = (RelativeLayout) v.findViewById(R.id.ll_appointment);
		include_appointent = v.findViewById(R.id.include_appointent);
		tv_type = (TextView) v.findViewById(R.id.tv_type);
		tv_address = (TextView) v.findViewById(R.id.tv_address);
		tv_time = (TextView) v.findViewById(R.id.tv_time);
		tv_store = (TextView) v.findViewById(R.id.tv_store);
		tv_store_address = (TextView) v.findViewById(R.id.tv_store_address);
		ll_address_detail = (LinearLayout) v
				.findViewById(R.id.ll_address_detail);
		tv_address_detail = (TextView) v.findViewById(R.id.tv_address_detail);

		ll_type = (LinearLayout) v.findViewById(R.id.ll_type);
		ll_address = (LinearLayout) v.findViewById(R.id.ll_address);
		ll_time = (LinearLayout) v.findViewById(R.id.ll_time);
		ll_store = (LinearLayout) v.findViewById(R.id.ll_store);

	}

	private void initData() {
		Bundle b = getArguments();
		if (b != null) {
			clm = (CustomerListModel) b.getSerializable("CustomerListModel");
		}
		if (clm != null) {
			et_name.setText(clm.getCustomer_name());
			et_phone.setText(clm.getCustomer_mobile());
			isEdit = true;
			// Edit mode shows the customer's stored name and mobile, and the button reads as
			// modify.
			activity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "修改顾客", this);
			btn_ok.setText("修改");
		} else {
			activity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "添加顾客", this);
			isEdit = false;
			btn_ok.setText("添加");
		}

		// One protocol and one callback are built per view creation and reused for every submit.
		acp = new AddCustomerProtocol(activity);

		acpcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				// Shows the server's info text if it is non-empty, else the default success
				// string.
				Utils.toastShow(activity,
						Utils.isNull(t.info) ? activity
								.getString(R.string.add_customer_success)
								: t.info);
				// A registered fragmentCallback receives an empty Bundle, which serves only as a
				// completion signal.
				if (fragmentCallback != null) {
					fragmentCallback.call(new Bundle());
				}
				// The broadcast is sent before backFragment, while the activity is still at hand.
				initBroadcast();
				activity.backFragment();

			}

			@Override
			public void onStart() {
				LoadingD.showDialog(activity);

			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(activity, errorModel.getMsg());

			}
		};

	}

	private void commitData() {
		RequestParams params = new RequestParams();
		// Every value is sent as a query string parameter because the request uses GET; the token
		// comes from the logged-in user's record.
		params.addQueryStringParameter("token",
				((AliApplication) activity.getApplication()).getUserRecord()
						.getUser().getUser_token());
		params.addQueryStringParameter("customer_name", et_name.getText()
				.toString()
				+ "");
		params.addQueryStringParameter("customer_mobile", et_phone.getText()
				.toString()
				+ "");
		if (isEdit) {
			params.addQueryStringParameter("act", "editcustom");
			// figure_sn identifies the customer being edited; an add request sends no customer id.
			params.addQueryStringParameter("figure_sn", clm.getFigure_sn() + "");
			// Both branches use the same method, URL and callback; only act and figure_sn differ.
			acp.getData(HttpRequest.HttpMethod.GET, "https://api.tailorshop.example/soap/shao.php", params, acpcb);
		} else {
			params.addQueryStringParameter("act", "addcustom");
			acp.getData(HttpRequest.HttpMethod.GET, "https://api.tailorshop.example/soap/shao.php", params, acpcb);
		}

	}

	private boolean checkData() {
		// The name must be non-empty, and the phone must be non-empty and pass checkIsCellphone.
		// The first failure shows its own toast and stops the check.
		if (Utils.isNull(et_name.getText().toString())) {
			Utils.toastShow(activity,
					activity.getString(R.string.add_customer_error1));
			return false;
		}
		if (Utils.isNull(et_phone.getText().toString())
				|| !Utils.checkIsCellphone(et_phone.getText().toString())) {
			Utils.toastShow(activity,
					activity.getString(R.string.add_customer_error2));
			return false;
		}
		return true;
	}

	private void initBroadcast() {
		// Any receiver registered for the "addcustomer" action gets this intent with the extra
		// "addcustomer" set to "finish".
		Intent intent = new Intent("addcustomer");
		intent.putExtra("addcustomer", "finish");

		activity.sendBroadcast(intent);
	}
}
