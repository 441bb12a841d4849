/*
 * Edits an existing shipping address or creates a new one inside MainTabsActivity, then sends it
 * to the server. onCreateView builds the views first and then runs initData, which fills the form
 * from an "addressModel" argument when one is given and builds the callbacks for the save and
 * delete requests. Each region text view holds the visible name as its text and the region id as
 * its tag, and comitData joins each set into a comma-separated triple. The default-address switch
 * has no field of its own: it is just which of v_check_on and v_check_off is visible, and that is
 * read back when saving. When either request succeeds, the fragment leaves via backFragment.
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
import com.obraro.cotte.view.PopupWindowAddress;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 功能: 编辑个人地址
 */
public class EditAddressFragment extends BaseFragment implements View.OnClickListener,
        AliTailorClientConstants {
    private Activity activity;
    private MainTabsActivity mTabActivity;
    private Button btn_left;
    private TextView tv_title;
    private AddAddressProtocol aap;
    private IResponseCallback<DataSourceModel<String>> aapcb;
    private PopupWindowAddress pWindow;
    private TextView tv_country, tv_province, tv_city;
    private Drawable dra;
    private EditText et_addressee, et_phone, et_address, zip;
    private Button btn_ok;
    private RelativeLayout rl_check;
    private View v_check_on, v_check_off;
    private int size = 1;
    private SharePreferenceUtil spu;
    private AddressModel addressmodel;
    /**
     * Copied from the address's def_addr in initData, and "0" for a new address; onClick compares
     * it with "1" to stop a saved default address from being switched off.
     */
    private String is_default = "0";
    private DeleteAddressProtocol dap;
    private IResponseCallback<DataSourceModel<String>> dapcb;
    private Button btn_delete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu is never called and the delete menu
        // item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fra_edit_address, null);
        activity = getActivity();

        // The cast assumes the host is MainTabsActivity; any other host throws ClassCastException.
        mTabActivity = (MainTabsActivity) getActivity();
        mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "编辑地址", this);
        // initViews must run before initData, because initData writes into these views and calls
        // rl_check.performClick.
        initViews(v);
        initData();
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // An address stored as default ("1") cannot be saved with the switch off, and the
                // user only gets a toast; in every other case checkData must pass before comitData
                // sends the form.
                if ("1".equals("" + is_default) && v_check_off.getVisibility() == View.VISIBLE)
                    Utils.toastShow(activity, "请先设置默认地址！");
                else if (checkData())
                    comitData();
                break;
            case R.id.btn_delete:
                // A new address has no addressmodel, so there is nothing to delete.
                if (addressmodel != null)
                    deleteAddress(addressmodel.getAddr_id());
                break;
            case R.id.rl_check:
                // Clicking flips the pair, so exactly one of the on and off views is visible after
                // each click.
                if (v_check_on.getVisibility() == View.VISIBLE) {
                    v_check_on.setVisibility(View.GONE);
                    v_check_off.setVisibility(View.VISIBLE);
                } else {
                    v_check_on.setVisibility(View.VISIBLE);
                    v_check_off.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_country:
                pWindow.setAreaClick(new PopupWindowAddress.AreaClick() {

                    @Override
                    public void onClick(String id, int type) {

                    }
                });
                // Opens the region popup anchored on the clicked view; the second argument is 0, 1
                // and 2 for the country, province and city fields.
                pWindow.showPopuwindow(v, 0);
                break;
            case R.id.tv_province:
                pWindow.setAreaClick(new PopupWindowAddress.AreaClick() {

                    @Override
                    public void onClick(String id, int type) {

                    }
                });
                pWindow.showPopuwindow(v, 1);
                break;
            case R.id.tv_city:
                pWindow.setAreaClick(new PopupWindowAddress.AreaClick() {

                    @Override
                    public void onClick(String id, int type) {

                    }
                });
                pWindow.showPopuwindow(v, 2);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard and any loading dialog so that neither outlives the view; aapcb is
        // also cleared when the view goes.
        Utils.hideInputMethod(activity, et_addressee);
        aapcb = null;
        LoadingD.hideDialog();
        super.onDestroyView();
    }

    @Override
    public void outMethod(Object object, MethodType type) {
        // Toolbar callback; only MethodType.deleteItem is handled, and it opens a confirmation
        // dialog.
        if (type == MethodType.deleteItem) {
            final  CustomDialog3 dialog = new CustomDialog3(mTabActivity,"确认删除吗？","取消","确认");
            dialog.setConfirmOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (addressmodel != null)
                        deleteAddress(addressmodel.getAddr_id());
                }
            });
          dialog.show();
        }
    }

    private void initViews(View v) {
        // All three region fields use the same down-arrow drawable on their right side.
        dra = getResources().getDrawable(R.drawable.arrow_down);
        tv_city = (TextView) v.findViewById(R.id.tv_city);
        tv_city.setTextColor(getResources().getColor(R.color.black));
        tv_city.setBackgroundColor(getResources().getColor(R.color.white));
        tv_city.setOnClickListener(this);
        tv_city.setCompoundDrawablesWithIntrinsicBounds(null, null, dra, null);
        tv_country = (TextView) v.findViewById(R.id.tv_country);
        tv_country.setBackgroundColor(getResources().getColor(R.color.white));
        tv_country.setTextColor(getResources().getColor(R.color.black));
        tv_country.setCompoundDrawablesWithIntrinsicBounds(null, null, dra, null);
        tv_country.setOnClickListener(this);
        tv_province = (TextView) v.findViewById(R.id.tv_province);
        tv_province.setBackgroundColor(getResources().getColor(R.color.white));
        tv_province.setTextColor(getResources().getColor(R.color.black));
        tv_province.setCompoundDrawablesWithIntrinsicBounds(null, null, dra, null);
        tv_province.setOnClickListener(this);
        btn_ok = (Button) v.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        et_address = (EditText) v.findViewById(R.id.et_address);
        zip = (EditText) v.findViewById(R.id.zip);
        et_addressee = (EditText) v.findViewById(R.id.et_addressee);
        et_phone = (EditText) v.findViewById(R.id.et_phone);
        btn_delete = (Button) v.findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);
        rl_check = (RelativeLayout) v.findViewById(R.id.rl_check);
        rl_check.setOnClickListener(this);
        v_check_off =  v.findViewById(R.id.v_check_off);
        v_check_on =  v.findViewById(R.id.v_check_on);

    }

    private void initData() {
        spu = new SharePreferenceUtil(activity);
        Bundle b = getArguments();
        if (b != null) {
            // If arguments are present, they must carry the address under "addressModel";
            // is_default is taken from it straight away.
            addressmodel = (AddressModel) b.getSerializable("addressModel");
            size = b.getInt("size");
            is_default = addressmodel.getDef_addr();

        }
        if (addressmodel != null) {
            // The edit and new-address branches differ only in the popup's last constructor
            // argument; both load the region list starting from "0".
            pWindow = new PopupWindowAddress(activity, tv_country, tv_province, tv_city, false);
            pWindow.loadRegion("0");
            et_address.setText(addressmodel.getAddress());
            et_addressee.setText(addressmodel.getConsignee());

            et_phone.setText(addressmodel.getPhone_mob());
            zip.setText(addressmodel.getZipcode());
            String loc = addressmodel.getRegion_name();
            String locId = addressmodel.getRegion_id();
            UtilsLog.d("====", loc + "==" + locId);
            // Region names may be separated by spaces instead of commas
            if (loc.contains("   "))
                loc = loc.replace("   ", ",");
            else if (loc.contains("  "))
                loc = loc.replace("  ", ",");
            else if (loc.contains(" "))
                loc = loc.replace(" ", ",");
            // Only an exact three-part name is split into fields, so "A,B,C" gives country A,
            // province B and city C; "A,B" or "A,B," (split drops the trailing empty part) clears
            // all three fields.
            if (loc.contains(",") && loc.split(",").length == 3) {
                tv_country.setText(loc.substring(0, loc.indexOf(",")));
                tv_province.setText(loc.substring(loc.indexOf(",") + 1, loc.lastIndexOf(",")));
                tv_city.setText(loc.substring(loc.lastIndexOf(",") + 1, loc.length()));
            } else {
                tv_country.setText("");
                tv_province.setText("");
                tv_city.setText("");
            }
            // Region ids are split the same way into the view tags; if the id is not a three-part
            // value, the tags are left unset.
            if (locId.contains(",") && locId.split(",").length == 3) {
                tv_country.setTag(locId.substring(0, locId.indexOf(",")));
                tv_province.setTag(locId.substring(locId.indexOf(",") + 1, locId.lastIndexOf(",")));
                tv_city.setTag(locId.substring(locId.lastIndexOf(",") + 1, locId.length()));
            }
            UtilsLog.d("====", "id====" + tv_country.getTag() + "==" + tv_province.getTag() + "=="
                    + tv_city.getTag());
            // A non-default address (empty, null or "0") gets one simulated click on the switch,
            // which flips it from the layout's starting state; a default address keeps that
            // starting state.
            if (Utils.isNull(addressmodel.getDef_addr()) || addressmodel.getDef_addr().equals("0")) {
                rl_check.performClick();
            }
        } else {
            pWindow = new PopupWindowAddress(activity, tv_country, tv_province, tv_city, true);
            pWindow.loadRegion("0");
        }

        aap = new AddAddressProtocol(activity);
        // Save callback: it shows the loading dialog while the request runs and hides it on either
        // outcome. On success it shows the server's info text, sets the "add_address" preference
        // flag to true and goes back.
        aapcb = new IResponseCallback<DataSourceModel<String>>() {

            @Override
            public void onSuccess(DataSourceModel<String> t) {
                LoadingD.hideDialog();
                Utils.toastShow(activity, "" + t.info);
                spu.setBooleanData("add_address", true);
                mTabActivity.backFragment();

            }

            @Override
            public void onStart() {
                LoadingD.showDialog(activity);
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                LoadingD.hideDialog();
                Utils.toastShow(activity, "" + errorModel.getMsg());
            }
        };

        dap = new DeleteAddressProtocol(activity);
        // Delete callback: on success it passes an empty Bundle to fragmentCallback (if one is
        // set) before going back, so the previous screen can react.
        dapcb = new IResponseCallback<DataSourceModel<String>>() {

            @Override
            public void onSuccess(DataSourceModel<String> t) {
                LoadingD.hideDialog();
                Utils.toastShow(activity, t.info);
                if (fragmentCallback != null) {
                    fragmentCallback.call(new Bundle());
                }
                mTabActivity.backFragment();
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

    /**
     * Sends "addAddress" when no address was passed in, and otherwise sends "editAddress" with the
     * existing addr_id; the rest of the fields are the same in both cases.
     */
    private void comitData() {
        RequestParams params = new RequestParams();
        if (addressmodel == null) {
            params.addQueryStringParameter("act", "addAddress");
        } else {
            params.addQueryStringParameter("act", "editAddress");
            params.addQueryStringParameter("addr_id", addressmodel.getAddr_id());
        }

        params.addQueryStringParameter("token",
                ((AliApplication) activity.getApplication()).getUserRecord().getUser().getUser_token());
        // al_name, phone_tel and email are always sent empty.
        params.addQueryStringParameter("al_name", "");
        // Joins the three region tags, in the order country, province, city, to match the id
        // format split in initData.
        params.addQueryStringParameter("region_id", tv_country.getTag().toString() + "," + tv_province.getTag().toString() + "," + tv_city.getTag().toString());
        params.addQueryStringParameter("consignee", et_addressee.getText().toString());
        params.addQueryStringParameter("region_name", tv_country.getText().toString() + "," + tv_province.getText().toString() + "," + tv_city.getText().toString());
        params.addQueryStringParameter("address", et_address.getText().toString());
        params.addQueryStringParameter("zipcode", zip.getText().toString());
        params.addQueryStringParameter("phone_tel", "");
        params.addQueryStringParameter("phone_mob", et_phone.getText().toString());
        params.addQueryStringParameter("email", "");
        // is_def comes only from which switch view is visible, not from is_default.
        params.addQueryStringParameter("is_def", (v_check_on.getVisibility() == View.VISIBLE) ? "1" : "0");
        aap.getData(HttpRequest.HttpMethod.POST, "https://api.shop.example/soap/user.php", params, aapcb);
    }

    /**
     * Posts a delAddress request with the user's token; results are handled by dapcb.
     */
    private void deleteAddress(String id) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("act", "delAddress");
        params.addQueryStringParameter("token",
                ((AliApplication) activity.getApplication()).getUserRecord().getUser().getUser_token());
        params.addQueryStringParameter("addr_id", id);
        dap.getData(HttpRequest.HttpMethod.POST, "https://api.shop.example/soap/user.php", params, dapcb);
    }

    /**
     * Checks the fields in order (addressee, then phone, then address, then regions), shows the
     * message for the first one that fails and returns false. The phone must be non-empty and pass
     * Utils.checkIsCellphone; each region must carry an id tag; the zip code is not checked.
     */
    private boolean checkData() {
        boolean can = false;
        if (Utils.isNull(et_addressee.getText().toString()))
            Utils.toastShow(activity, activity.getString(R.string.aa_addressee_error));
        else if (Utils.isNull(et_phone.getText().toString())
                || !Utils.checkIsCellphone(et_phone.getText().toString()))
            Utils.toastShow(activity, activity.getString(R.string.aa_phone_error));
        else if (Utils.isNull(et_address.getText().toString()))
            Utils.toastShow(activity, activity.getString(R.string.aa_address_error));
        else if (tv_country.getTag() == null || tv_province.getTag() == null || tv_city.getTag() == null)
            Utils.toastShow(activity, "请选择地区！");
        else
            can = true;
        return can;
    }

    private void initBroadcast() {
        Intent intent = new Intent("refresh");
        intent.putExtra("refresh", "refresh");
        mTabActivity.sendBroadcast(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the delete item shown in the toolbar for this screen.
        inflater.inflate(R.menu.menu_delete, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mTabActivity.backFragment();
                break;
            case R.id.menu_delete:
                final  CustomDialog3 dialog = new CustomDialog3(mTabActivity,"确认删除吗？","取消","确认");
                dialog.setConfirmOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setCancelOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (addressmodel != null)
                            deleteAddress(addressmodel.getAddr_id());
                    }
                });
                dialog.show();
                break;
            default:
                // Not one of ours. Perform default menu processing
                break;
        }
        // The super result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

}
