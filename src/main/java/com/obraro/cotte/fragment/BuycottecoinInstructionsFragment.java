/*
 * Shows a notice text fetched from the server. onCreateView sets the toolbar and, through
 * initData, builds the protocol and the callback. Both therefore exist before onViewCreated sends
 * the request with act notice. The callback shows a loading dialog while the request runs. It then
 * reads data.notice from the JSON reply into the text view, or toasts the error message on
 * failure.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetStringProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class BuycottecoinInstructionsFragment extends BaseFragment {
    private static final String TAG = BuycottecoinInstructionsFragment.class.getSimpleName();
    private MainTabsActivity parentActivity;
    private TextView tvnstructions;
    private GetStringProtocol mProtocol;
    private  IResponseCallback<DataSourceModel<String>> mResponse;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cast so the toolbar method of MainTabsActivity can be used; any other host activity
        // would throw a ClassCastException.
        parentActivity = (MainTabsActivity) activity;
        UtilsLog.i(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }// End Method

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_buycottecoin_instructions, null);
        tvnstructions = (TextView) rootView.findViewById(R.id.tv_instructions);
        parentActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, parentActivity.getResources()
                .getString(R.string.buycottecoin_title), this);
        initData();
        return rootView;
    }// End Mehtod

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sent here rather than in onCreateView, so both the view and mResponse are ready.
        getData();
    }

    private void initData() {
        mProtocol = new GetStringProtocol(parentActivity);
        mResponse = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> t) {

                if(t != null){
                    try {
                        // Expects a reply shaped like {"data":{"notice":...}}. A missing key or
                        // bad JSON throws JSONException and leaves the text unchanged.
                        JSONObject jo = new JSONObject(t.info);
                        JSONObject data = jo.getJSONObject("data");
                        String notice = data.getString("notice");
                        //解析数据后显示数据
                        tvnstructions.setText(notice);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Hidden after the try block, so the dialog closes even when the reply is null or
                // cannot be parsed.
                LoadingD.hideDialog();
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(parentActivity);
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                LoadingD.hideDialog();
                Utils.toastShow(parentActivity, errorModel.getMsg());
            }
        };
    }

    private void getData(){
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("act", "notice");
        mProtocol.getData(HttpRequest.HttpMethod.POST,"http://api.app.example/soap/coin.php" , rp, mResponse);
    }
}
