/*
 * Parses the "data" array of a response into TeQuanModel entries, one Gson deserialization per
 * element, and publishes them as the list of a DataSourceModel reused across calls. getData only
 * forwards to BaseProtocol.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.TeQuanModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetActivationKQListProtocol extends BaseProtocol<DataSourceModel<TeQuanModel>> {
    public GetActivationKQListProtocol(Context mcontext) {
        super(mcontext);
    }

    public DataSourceModel<TeQuanModel> dataSource;

    @Override
    public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
                        IResponseCallback<DataSourceModel<TeQuanModel>> callback) {
        super.getData(method, url, params, callback);
    }

    @Override
    protected DataSourceModel<TeQuanModel> parseJson(String jsonString) {
        if (dataSource == null) {
            dataSource = new DataSourceModel<TeQuanModel>();
        }
        try {
            // optString returns the array's JSON text, which the JSONArray constructor parses
            // again; when "data" is missing the empty text makes that constructor throw.
            String listStr = new JSONObject(jsonString)
                    .optString("data");
            JSONArray listJson = new JSONArray(listStr);
            int count = listJson.length();
            List<TeQuanModel> list = new LinkedList<TeQuanModel>();
            for (int i = 0; i < count; i++) {
                JSONObject jo = listJson.getJSONObject(i);

                TeQuanModel bean = new Gson().fromJson(
                        jo.toString(), TeQuanModel.class);
                list.add(bean);
            }
            // On any exception this line is skipped and the empty catch changes nothing, so list
            // keeps the previous call's entries, or stays null if no parse has succeeded yet.
            dataSource.list = list;
        } catch (Exception e) {

        }
        return dataSource;
    }

}
