/*
 * Loads the measuring instructions from the server with a POST whose act is chose_figure_help. It
 * reads the JSON "content" field from the response's info string and shows it in a TextView as
 * HTML. onCreateView runs initData to build the protocol and callback before onViewCreated calls
 * getData, so both exist when the request starts.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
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

/**
 * 量体须知
 */
public class MeasureInstructionsFragment extends BaseFragment {
    private static final String TAG = MeasureInstructionsFragment.class.getSimpleName();

    private MainTabsActivity parentActivity;
    private GetStringProtocol mProtocol;
    private IResponseCallback<DataSourceModel<String>> mResponse;
    private TextView tvnstructions;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainTabsActivity, or this cast throws ClassCastException.
        parentActivity = (MainTabsActivity) activity;
        UtilsLog.i(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_measure_instructions, null);
        tvnstructions = (TextView) rootView.findViewById(R.id.tv_instructions);
        parentActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, parentActivity.getResources().getString(R.string.measureinstructions_title), this);
        // Must run before getData in onViewCreated; otherwise mProtocol and mResponse would still
        // be null when the request is made.
        initData();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getData();
    }


    private void initData() {
        mProtocol = new GetStringProtocol(parentActivity);
        mResponse = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> response) {
                // A null response skips parsing but still falls through to hide the loading
                // dialog.
                if (response != null) {
                    try {
                        // Expects info to be a JSON object with a string "content"; a missing key
                        // or malformed JSON lands in the catch, leaving the text empty and showing
                        // a parse-failure toast.
                        JSONObject json = new JSONObject(response.info);
                        String notice = json.getString("content");
                        tvnstructions.setText(Html.fromHtml(notice));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.toastShow(parentActivity, "数据解析失败");
                    }
                }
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

    private void getData() {
        RequestParams params = new RequestParams();
        // The action name is the only parameter; the response does not depend on the user.
        params.addQueryStringParameter("act", "chose_figure_help");
        mProtocol.getData(HttpRequest.HttpMethod.POST, "http://api.tailorshop.example/soap/user.php", params, mResponse);
    }
}
