package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class BindingPhoneProtocol extends BaseProtocol<DataSourceModel<String>> {
    public BindingPhoneProtocol(Context context) {
        super(context);
    }

    @Override
    public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
                        IResponseCallback<DataSourceModel<String>> callback) {
        super.getData(method, url, params, callback);
    }

    /**
     * Reused across calls; a failed parse clears the fields from an earlier response.
     */
    public DataSourceModel<String> dataSource;

    /**
     * Sets info from "bingPhone", then message from "success". If either is missing, both are
     * cleared.
     */
    @Override
    protected DataSourceModel<String> parseJson(String json) {
        try {
            if (dataSource == null) {
                dataSource = new DataSourceModel<String>();

            }

            JSONObject jsonO = new JSONObject(json);
            dataSource.info = jsonO.getString("bingPhone");
            dataSource.message = jsonO.getString("success");
        } catch (Exception e) {
            dataSource.info = null;
            dataSource.message = null;
        }
        return dataSource;
    }
}
