/*
 * Adds a customer or edits an existing one's remark name and mobile, depending on whether
 * arguments were passed. Non-null arguments set edit mode, pick the edit layout and title, and
 * prefill the fields; null arguments use the add layout. The complete menu item runs checkData
 * and, only if it passes, commitData sends a GET with act "remarks" plus figure_sn, or act
 * "addcustom". On success it toasts the server's info text or a default message, notifies
 * fragmentCallback with an empty Bundle when one is set, and goes back.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.AddCustomerProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class CustomerEditFragment extends BaseFragment implements
        AliTailorClientConstants {
     private final static String TAG =
     CustomerEditFragment.class.getSimpleName();

    private MainTabsActivity mTabActivity;
    /**
     * Set only in onCreateView when arguments exist; commitData reads it to pick the request
     * action.
     */
    private boolean isEdit = false;

    private String strFigureSn;
    private String strCustomerMobile;
    private String strCustomerName;

    private EditText etName;
    private EditText etPhone;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mTabActivity = (MainTabsActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, so the complete item shows in both add and edit mode.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = null;
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // Any non-null Bundle means edit mode, even if keys are missing; the missing strings
            // are then null.
            isEdit = true;
            strFigureSn = mBundle.getString("figure_sn");
            strCustomerMobile = mBundle.getString("customer_mobile");
            strCustomerName = mBundle.getString("customer_name");

            view = inflater.inflate(R.layout.fragment_customer_edit, null);
            mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,
                    getString(R.string.remarktile), this);
        } else {
            view = inflater.inflate(R.layout.fragment_customer_add, null);
            mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,
                    getString(R.string.addc_title), this);
        }

        initViews(view);

        return view;
    }

    private void initViews(View v) {
        etName = (EditText) v.findViewById(R.id.et_name);
        // In add mode these strings are null and setText(null) leaves the field empty.
        etName.setText(strCustomerName);
        etPhone = (EditText) v.findViewById(R.id.et_phone);
        etPhone.setText(strCustomerMobile);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_complete, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_complete:
            // Invalid input gets a toast from checkData and no request is sent.
            if (checkData()) {
                commitData();
            }
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void commitData() {
        final AddCustomerProtocol addProtocol = new AddCustomerProtocol(
                mTabActivity);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token",
                ((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser()
                        .getUser_token());
        params.addQueryStringParameter("customer_name", ""
                + etName.getText().toString());
        params.addQueryStringParameter("customer_mobile", ""
                + etPhone.getText().toString());

        // Only edit requests carry figure_sn, which identifies the customer to update.
        if (isEdit) {
            params.addQueryStringParameter("act", "remarks");
            params.addQueryStringParameter("figure_sn", strFigureSn);
        } else {
            params.addQueryStringParameter("act", "addcustom");
        }

        addProtocol.getData(HttpRequest.HttpMethod.GET,
                "https://api.tailor.example/soap/service.php", params,
                new IResponseCallback<DataSourceModel<String>>() {

                    @Override
                    public void onSuccess(DataSourceModel<String> dataSource) {
                        LoadingD.hideDialog();
                        // An empty or null info field falls back to the default add-success
                        // string.
                        Utils.toastShow(
                                mTabActivity,
                                Utils.isNull(dataSource.info) ? mTabActivity
                                        .getString(R.string.add_customer_success)
                                        : dataSource.info);

                        // The callback is told before backFragment, so the opener can refresh its
                        // list.
                        if (fragmentCallback != null) {
                            fragmentCallback.call(new Bundle());
                        }

                        mTabActivity.backFragment();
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

    // 检测数据的合法性；
    private boolean checkData() {
        // Name is checked first, then the phone for emptiness and the cellphone format, so only
        // the first failing rule's toast is shown.
        boolean flags = false;

        if (Utils.isNull(etName.getText().toString())) {
            Utils.toastShow(mTabActivity,
                    mTabActivity.getString(R.string.add_customer_error1));
        } else if (Utils.isNull(etPhone.getText().toString())
                || !Utils.checkIsCellphone(etPhone.getText().toString())) {
            Utils.toastShow(mTabActivity,
                    mTabActivity.getString(R.string.add_customer_error2));
        } else {
            flags = true;
        }
        return flags;
    }
}
