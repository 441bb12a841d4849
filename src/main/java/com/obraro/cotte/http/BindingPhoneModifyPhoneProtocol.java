/*
 * Parses a phone-related reply, copying the "service_phone" string nested under a "service" object
 * into a DataSourceModel that is reused across calls.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class BindingPhoneModifyPhoneProtocol extends BaseProtocol<DataSourceModel<String>> {
    public BindingPhoneModifyPhoneProtocol(Context context) {
        super(context);
    }

    @Override
    public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
                        IResponseCallback<DataSourceModel<String>> callback) {
        super.getData(method, url, params, callback);
    }

    /**
     * Created on first parse and reused afterwards; a missing "service" or "service_phone" leaves
     * info at the value from the previous parse.
     */
    public DataSourceModel<String> dataSource;

    @Override
    protected DataSourceModel<String> parseJson(String json) {
        if (dataSource == null) {
            dataSource = new DataSourceModel<String>();
        }
        try {
            JSONObject jsonO = new JSONObject(json);
            JSONObject datadetial = jsonO.getJSONObject("service");

            dataSource.info = datadetial.getString("service_phone");
        } catch (Exception e) {
        }
        // The model is returned even when parsing fails, so this method never returns null.
        return dataSource;
    }
}
