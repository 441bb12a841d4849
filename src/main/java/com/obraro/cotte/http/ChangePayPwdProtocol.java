package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 修改支付密码
 */
public class ChangePayPwdProtocol extends BaseProtocol<DataSourceModel<String>> {

    public ChangePayPwdProtocol(Context context) {
        super(context);
    }

    @Override
    public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
                        IResponseCallback<DataSourceModel<String>> callback) {
        super.getData(method, url, params, callback);
    }

    /**
     * Reused across calls; a failed parse clears the values from an earlier response.
     */
    public DataSourceModel<String> ds;

    /**
     * message takes "success" and info takes "pwd". A missing "success" clears both.
     */
    @Override
    protected DataSourceModel<String> parseJson(String json) {
        if (ds == null) {
            ds = new DataSourceModel<String>();
        }
        try {
            JSONObject jsonO = new JSONObject(json);
            ds.message = jsonO.getString("success");
            ds.info = jsonO.getString("pwd");
        } catch (Exception e) {
            ds.message = null;
            ds.info = null;
        }
        return ds;
    }
}
