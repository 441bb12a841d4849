/*
 * Reads the "success" value of a password-change reply into a DataSourceModel that is reused
 * across calls.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class ChangePwdProtocol extends BaseProtocol<DataSourceModel<String>> {
    public ChangePwdProtocol(Context context) {
        super(context);
    }

    @Override
    public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
                        IResponseCallback<DataSourceModel<String>> callback) {
        super.getData(method, url, params, callback);
    }

    /**
     * Reused across calls; a failed parse clears the last info.
     */
    public DataSourceModel<String> ds;

    /**
     * getString coerces non-string values, so {"success":true} sets info to "true". A non-object
     * body or a missing key sets info to null, and the shared model is returned in both cases.
     */
    @Override
    protected DataSourceModel<String> parseJson(String json) {
        if (ds == null) {
            ds = new DataSourceModel<String>();
        }
        try {
            JSONObject jsonO = new JSONObject(json);
            ds.info = jsonO.getString("success");
        } catch (Exception e) {
            ds.info = null;
        }
        return ds;
    }
}
