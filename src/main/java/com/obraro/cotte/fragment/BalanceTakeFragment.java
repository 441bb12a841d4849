/*
 * Transfers either a whole balance or one income entry's cash amount. onAttach reads the
 * arguments: a boolean "type" chooses between a total string under "all" and an IncomeModel under
 * "data". onCreate prepares the protocol and its callback, and onCreateView shows the amount and
 * wires the buttons and radio group. The radio group sets the numeric type, and confirm sends a
 * coinTurnout request whose logid depends on which source was given. Success toasts and pops back
 * to the previous fragment.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetStringProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.IncomeModel;
import com.obraro.cotte.util.Utils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class BalanceTakeFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView balanEditText;
    private TextView cancelTextView, confirmTextView;
    private RadioGroup balanceGroup;
    private IncomeModel mIncomeModel;
    /**
     * Sent as "type"; stays 1 unless the radio group reports balance_rd2.
     */
    private int type = 1;
    private GetStringProtocol mProtocol;
    private IResponseCallback<DataSourceModel<String>> mResponse;
    /**
     * An empty string means no total was passed, and takeData uses this to decide whether to send
     * an entry id.
     */
    private String total = "";
    private boolean mType = false;


    @Override
    public void onAttach(Activity activity) {
        // The base class sets mTabsActivity here, which onCreate relies on.
        super.onAttach(activity);
        // Without arguments, mType stays false and mIncomeModel stays null, which onCreateView
        // then dereferences.
        if (getArguments() != null) {
            mType = getArguments().getBoolean("type");
            if (mType) {
                total = getArguments().getString("all");
            } else {
                mIncomeModel = (IncomeModel) getArguments().getSerializable("data");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses mTabsActivity from BaseFragment.onAttach, which runs before onCreate.
        mProtocol = new GetStringProtocol(mTabsActivity);
        mResponse = new IResponseCallback<DataSourceModel<String>>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(DataSourceModel<String> t) {
                // Only a non-null result counts as success; it toasts "transfer in succeeded" and
                // returns to the previous fragment.
                if (t != null) {
                    Utils.toastShow(mTabsActivity, "转入成功！");
                    mTabsActivity.backFragment();
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                Utils.toastShow(mTabsActivity, errorModel.getMsg());
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.balancetake_fragment, null);
        mTabsActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, mTabsActivity.getString(R.string.balancetake_title), this);
        balanEditText = (TextView) rootView.findViewById(R.id.balance_et);
        cancelTextView = (TextView) rootView.findViewById(R.id.balance_cancel);
        confirmTextView = (TextView) rootView.findViewById(R.id.balance_confirm);
        balanceGroup = (RadioGroup) rootView.findViewById(R.id.balance_group);
        if (mType) {
            // E.g. a total of "12.5" displays as "12.5元".
            balanEditText.setText(String.format("%s元", total));
        } else {
            balanEditText.setText(String.format("%s元", mIncomeModel.getCash_money()));
        }
        cancelTextView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
        balanceGroup.setOnCheckedChangeListener(this);
        return rootView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Unknown ids leave type unchanged.
        switch (checkedId) {
            case R.id.balance_rd1:
                type = 1;
                break;
            case R.id.balance_rd2:
                type = 2;
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.balance_cancel:
                mTabsActivity.backFragment();
                break;
            case R.id.balance_confirm:
                takeData();
                break;
            default:
                break;
        }
    }

    private void takeData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("act", "coinTurnout");
        params.addQueryStringParameter("token", ((AliApplication) mTabsActivity.getApplication()).getUserRecord().getUser().getUser_token());
        params.addQueryStringParameter("type", String.valueOf(type));
        // With a total, logid is sent empty; otherwise it carries the chosen income entry's id.
        if (!total.equals("")) {
            params.addQueryStringParameter("logid", "");
        } else {
            params.addQueryStringParameter("logid", mIncomeModel.getId());
        }
        // Sent as GET with query parameters.
        mProtocol.getData(HttpRequest.HttpMethod.GET, "http://api.store.example/soap/user.php", params, mResponse);
    }
}
