/*
 * Parses a business authentication reply, keeping only its "success" value as a string in info.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class BusinessAuthenticationProtocol extends BaseProtocol<DataSourceModel<String>> {

    public BusinessAuthenticationProtocol(Context context) {
        super(context);
    }

    @Override
    public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
                        IResponseCallback<DataSourceModel<String>> callback) {
        super.getData(method, url, params, callback);
    }

    /**
     * Reused across calls; a failed parse leaves info null.
     */
    public DataSourceModel<String> ds;

    @Override
    protected DataSourceModel<String> parseJson(String json) {
        if (ds == null) {
            ds = new DataSourceModel<String>();
        }
        // Clearing info first makes a failed parse return null info instead of the previous call's
        // value. The model itself is always returned, and an input of {"success":1} gives info
        // "1".
        ds.info = null;
        try {
            JSONObject jsonO = new JSONObject(json);

            ds.info = jsonO.getString("success");
        } catch (Exception e) {
        }
        return ds;
    }
}
