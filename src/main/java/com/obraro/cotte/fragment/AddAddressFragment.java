/*
 * Adds or edits a user's shipping address in a form hosted by MainTabsActivity, then sends it to
 * the shop API as an add, edit or delete request. An AddressModel passed in the fragment arguments
 * switches the form into edit mode: initData fills the fields from it, splits its region name and
 * region id strings into three country, province and city TextViews, and turns on the delete menu.
 * Region names live in those TextViews' text and region ids in their tags; the ProAddressView
 * picker writes both, and comitData reads both back into comma-joined request parameters. Each
 * request has a callback that shows a loading dialog, toasts the server message and, on success,
 * pops back to the previous fragment.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.obraro.cotte.http.AddAddressProtocol;
import com.obraro.cotte.http.DeleteAddressProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.AddressModel;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.CustomDialog3;
import com.obraro.cotte.view.ProAddressView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Serves as its own click listener for the save, delete, default-address and region rows, so
 * onClick dispatches on the clicked view id.
 */
public class AddAddressFragment extends BaseFragment implements View.OnClickListener, AliTailorClientConstants
{
	private Activity activity;
	private EditText et_addressee, et_phone, et_address, zip;
	private TextView tv_city, tv_province, tv_country;
	private Button btn_ok, btn_delete, btn_left;

	private Drawable dra;

	private MainTabsActivity mTabActivity;
	private View v_check_off, v_check_on;
	/**
	 * Null when adding a new address, non-null when editing; it selects the request action in
	 * comitData and whether the options menu is shown.
	 */
	private AddressModel addressmodel;

	private TextView tv_title;

	private SharePreferenceUtil spu;

	/**
	 * Built in both branches of initData over the same three region TextViews, so picking a region
	 * overwrites their text and tags directly.
	 */
	private ProAddressView pWindow;
	private RelativeLayout rl_check;
	private AddAddressProtocol aap;
	/**
	 * Success and failure handlers for the add or edit request, created once in initData and
	 * reused for every submit.
	 */
	private IResponseCallback<DataSourceModel<String>> aapcb;
	private DeleteAddressProtocol dap;
	private IResponseCallback<DataSourceModel<String>> dapcb;
	private LinearLayout llAddress;
	private TextView tvLocation;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fra_add_address1, null);
		activity = getActivity();
		mTabActivity = (MainTabsActivity) getActivity();
		// The toolbar is set with no bottom tabs and the add-address title, even when an existing
		// address is being edited.
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, getString(R.string.aa_add_address_title), this);

		// initViews must run first because initData writes model values into the views it looks
		// up.
		initViews(v);
		initData();
		return v;

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_ok:
			if (checkData())
				comitData();
			break;
		case R.id.btn_delete:
			// Uses the edited model's id, so this path only has a target when an address was
			// passed in.
			deleteAddress(addressmodel.getAddr_id());
			break;
		case R.id.rl_check:
			// The default-address flag lives in which of the two check views is visible; comitData
			// later sends "1" only when v_check_on is visible.
			if (v_check_on.getVisibility() == View.VISIBLE)
			{
				v_check_on.setVisibility(View.GONE);
				v_check_off.setVisibility(View.VISIBLE);
			}
			else
			{
				v_check_on.setVisibility(View.VISIBLE);
				v_check_off.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_address:
			// The listener is set again on every tap; after a region is picked it rebuilds the
			// one-line summary from the three TextViews the picker has just filled.
			pWindow.setAreaClick(new ProAddressView.AreaClick() {

				@Override
				public void onClick(String id, int type) {
					tvLocation.setText(tv_country.getText() + " " + tv_province.getText() + " " + tv_city.getText());
				}
			});
			pWindow.showPopuwindow(v, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView()
	{
		// Hides the soft keyboard before the view is torn down.
		Utils.hideInputMethod(activity, et_addressee);

		// Clearing the add callback and hiding any open loading dialog stops a late add response
		// from acting on a destroyed view.
		aapcb = null;
		LoadingD.hideDialog();
		super.onDestroyView();
	}

	private void initViews(View v)
	{
		tv_city = (TextView) v.findViewById(R.id.tv_city);
		tv_city.setTextColor(getResources().getColor(R.color.new_black));
		tv_city.setBackgroundColor(getResources().getColor(R.color.white));
		tv_city.setCompoundDrawablesWithIntrinsicBounds(null, null, dra, null);

		tv_country = (TextView) v.findViewById(R.id.tv_country);
		tv_country.setBackgroundColor(getResources().getColor(R.color.white));
		tv_country.setTextColor(getResources().getColor(R.color.new_black));

		tv_province = (TextView) v.findViewById(R.id.tv_province);
		tv_province.setBackgroundColor(getResources().getColor(R.color.white));
		tv_province.setTextColor(getResources().getColor(R.color.new_black));

		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

		et_address = (EditText) v.findViewById(R.id.et_address);
		et_addressee = (EditText) v.findViewById(R.id.et_addressee);
		zip = (EditText) v.findViewById(R.id.zip);
		et_phone = (EditText) v.findViewById(R.id.et_phone);

		btn_delete = (Button) v.findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(this);

		rl_check = (RelativeLayout) v.findViewById(R.id.rl_check);
		rl_check.setOnClickListener(this);

		v_check_off = v.findViewById(R.id.v_check_off);
		v_check_on = v.findViewById(R.id.v_check_on);

		tvLocation = (TextView) v.findViewById(R.id.tv_location);
		llAddress = (LinearLayout) v.findViewById(R.id.ll_address);
		llAddress.setOnClickListener(this);
	}

	private void initData()
	{
		spu = new SharePreferenceUtil(activity);
		Bundle b = getArguments();

		if (b != null)
			addressmodel = (AddressModel) b.getSerializable("addressModel");
		if (addressmodel != null)
		{
			// Only edit mode inflates the menu, so the delete action exists only for an address
			// that is already saved.
			setHasOptionsMenu(true);

			pWindow = new ProAddressView(mTabActivity, tv_country, tv_province, tv_city, true);

			et_address.setText(addressmodel.getAddress());
			et_addressee.setText(addressmodel.getConsignee());
			et_phone.setText(addressmodel.getPhone_mob());
			zip.setText(addressmodel.getZipcode());

			String loc = addressmodel.getRegion_name();
			String locId = addressmodel.getRegion_id();

			UtilsLog.d("====",loc+"=="+locId);
			// Region names may be separated by spaces; normalize them to commas
			if (loc.contains("   "))
				loc = loc.replace("   ", ",");
			else if (loc.contains("  "))
				loc = loc.replace("  ", ",");
			else if (loc.contains(" "))
				loc = loc.replace(" ", ",");

			// With exactly three parts, the text before the first comma is the country, the text
			// between the first and last comma is the province, and the rest is the city; "A,B,C"
			// gives A, B and C.
			if (loc.contains(",") && loc.split(",").length == 3)
			{
				tv_country.setText(loc.substring(0, loc.indexOf(",")));
				tv_province.setText(loc.substring(loc.indexOf(",") + 1, loc.lastIndexOf(",")));
				tv_city.setText(loc.substring(loc.lastIndexOf(",") + 1, loc.length()));
				tvLocation.setText(tv_country.getText() + " " + tv_province.getText() + " " + tv_city.getText());
			}
			else
			{
				tv_country.setText("");
				tv_province.setText("");
				tv_city.setText("");
			}

			// Region ids are parsed into the tags in the same country, province, city order; when
			// there are not three parts the tags are left unset.
			if (locId.contains(",") && locId.split(",").length == 3)
			{
				tv_country.setTag(locId.substring(0, locId.indexOf(",")));
				tv_province.setTag(locId.substring(locId.indexOf(",") + 1, locId.lastIndexOf(",")));
				tv_city.setTag(locId.substring(locId.lastIndexOf(",") + 1, locId.length()));
			}

			// Only the exact string "1" marks the saved address as the default.
			if (!addressmodel.getDef_addr().equals("1"))
			{
				v_check_on.setVisibility(View.GONE);
				v_check_off.setVisibility(View.VISIBLE);
			}
			else
			{
				v_check_on.setVisibility(View.VISIBLE);
				v_check_off.setVisibility(View.GONE);
			}
			
			UtilsLog.d("====", "id====" + tv_country.getTag() + "==" + tv_province.getTag() + "==" + tv_city.getTag());
		}
		else
		{
			pWindow = new ProAddressView(mTabActivity, tv_country, tv_province, tv_city, true);
		}

		aap = new AddAddressProtocol(activity);
		aapcb = new IResponseCallback<DataSourceModel<String>>()
		{
			@Override
			public void onSuccess(DataSourceModel<String> t)
			{
				LoadingD.hideDialog();
				Utils.toastShow(activity, t.info + "");

				// Sets a stored flag that other screens can read to learn that an address was
				// saved, then returns to the previous fragment.
				spu.setBooleanData("add_address", true);

				mTabActivity.backFragment();
			}

			@Override
			public void onStart()
			{
				LoadingD.showDialog(activity);
			}

			@Override
			public void onFailure(ErrorModel errorModel)
			{
				LoadingD.hideDialog();
				Utils.toastShow(activity, errorModel.getMsg() + "");
			}
		};

		dap = new DeleteAddressProtocol(activity);
		dapcb = new IResponseCallback<DataSourceModel<String>>()
		{
			@Override
			public void onSuccess(DataSourceModel<String> t)
			{
				LoadingD.hideDialog();
				Utils.toastShow(activity, t.info);
				// The owning fragment, if it registered a callback, gets an empty Bundle as the
				// signal that the address was deleted, before this fragment is popped.
				if (fragmentCallback != null)
				{
					fragmentCallback.call(new Bundle());
				}
				mTabActivity.backFragment();
			}

			@Override
			public void onStart()
			{
				LoadingD.showDialog(activity);
			}

			@Override
			public void onFailure(ErrorModel errorModel)
			{
				LoadingD.hideDialog();
				Utils.toastShow(activity, errorModel.getMsg());
			}
		};
	}

	private void comitData()
	{
		RequestParams params = new RequestParams();
		// A missing model sends addAddress; otherwise editAddress is sent with the existing
		// addr_id so the server updates that record.
		if (addressmodel == null)
			params.addQueryStringParameter("act", "addAddress");
		else
		{
			params.addQueryStringParameter("act", "editAddress");
			params.addQueryStringParameter("addr_id", addressmodel.getAddr_id());
		}
		params.addQueryStringParameter("token", ((AliApplication) activity.getApplication()).getUserRecord().getUser().getUser_token());
		params.addQueryStringParameter("al_name", "");
		// The ids are joined from the tags as country,province,city, the same comma format that
		// initData splits when the address is edited again.
		params.addQueryStringParameter("region_id", new StringBuilder(tv_country.getTag().toString()).append(",").append(tv_province.getTag().toString()).append(",").append(tv_city.getTag().toString()).toString());
		params.addQueryStringParameter("consignee", et_addressee.getText().toString());
		// The names are joined with commas, so a later edit of this address takes the
		// already-comma-separated path in initData.
		params.addQueryStringParameter("region_name", new StringBuilder(tv_country.getText().toString()).append(",").append(tv_province.getText().toString()).append(",").append(tv_city.getText().toString()).toString());
		params.addQueryStringParameter("address", et_address.getText().toString());
		params.addQueryStringParameter("zipcode", zip.getText().toString());
		params.addQueryStringParameter("phone_tel", "");
		params.addQueryStringParameter("phone_mob", et_phone.getText().toString());
		params.addQueryStringParameter("email", "");
		// Sends the default flag as "1" or "0" from the check views' current visibility.
		params.addQueryStringParameter("is_def", v_check_on.getVisibility() == View.VISIBLE ? "1" : "0");
		aap.getData(HttpRequest.HttpMethod.POST, "https://api.shop.example/soap/user.php", params, aapcb);
	}

	private void deleteAddress(String id)
	{
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "delAddress");
		params.addQueryStringParameter("token", ((AliApplication) activity.getApplication()).getUserRecord().getUser().getUser_token());
		params.addQueryStringParameter("addr_id", id);
		dap.getData(HttpRequest.HttpMethod.POST, "https://api.shop.example/soap/user.php", params, dapcb);
	}

	/**
	 * The checks run in order and stop at the first failure, which toasts its message: recipient
	 * name, then phone (empty or not a valid cellphone), then street address, then a city id read
	 * from the city tag. The method returns true only when every check passes.
	 */
	private boolean checkData()
	{
		if (Utils.isNull(et_addressee.getText().toString()))
		{
			Utils.toastShow(activity, activity.getString(R.string.aa_addressee_error));
		}
		else if (Utils.isNull(et_phone.getText().toString()) || !Utils.checkIsCellphone(et_phone.getText().toString()))
		{
			Utils.toastShow(activity, activity.getString(R.string.aa_phone_error));
		}
		else if (Utils.isNull(et_address.getText().toString()))
		{
			Utils.toastShow(activity, activity.getString(R.string.aa_address_error));
		}
		else if (tv_city.getTag() == null || Utils.isNull(tv_city.getTag().toString()))
		{
			Utils.toastShow(activity, "城市数据错误!");
		}
		else
			return true;
		return false;
	}

	private void initBroadcast()
	{
		// Sends a "refresh" action broadcast through the hosting activity, with a matching
		// "refresh" extra.
		Intent intent = new Intent("refresh");
		intent.putExtra("refresh", "refresh");
		mTabActivity.sendBroadcast(intent);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_common_delete, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			mTabActivity.backFragment();
			break;
		case R.id.menu_common_delete:
			// The confirmation dialog is built with a message and two button labels; the listeners
			// below decide which button only closes it and which closes it and deletes.
			final CustomDialog3 dialog1 = new CustomDialog3(mTabActivity, "确认删除吗？", "取消", "确认");
			dialog1.setConfirmOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog1.dismiss();
				}
			});
			dialog1.setCancelOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog1.dismiss();
					// The listener passed to setCancelOnClickListener is the one that runs
					// deleteAddress with the edited address's id.
					deleteAddress(addressmodel.getAddr_id());
				}
			});
			dialog1.show();
			break;

		default:
			break;
		}
		// Every item is also passed to the superclass, whatever this switch has already done.
		return super.onOptionsItemSelected(item);
	}

}
