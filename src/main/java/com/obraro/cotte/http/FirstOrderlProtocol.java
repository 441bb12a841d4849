/*
 * Turns the "data" array of a response into a LinkedList of FirstOrderModel, deserializing each
 * entry with Gson and storing the list on a DataSourceModel kept for the life of the protocol.
 * getData only forwards to BaseProtocol.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.FirstOrderModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirstOrderlProtocol extends BaseProtocol<DataSourceModel<FirstOrderModel>> {
    public FirstOrderlProtocol(Context mcontext) {
        super(mcontext);
    }

    DataSourceModel<FirstOrderModel> dataS;

    @Override
    public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
                        IResponseCallback<DataSourceModel<FirstOrderModel>> callback) {
        super.getData(method, url, params, callback);
    }

    @Override
    protected DataSourceModel<FirstOrderModel> parseJson(String jsonString) {
        // One model per protocol instance; a failed parse returns it with an empty list.
        if (dataS == null) {
            dataS = new DataSourceModel<FirstOrderModel>();
        }
        try {
            // optString gives "" when "data" is absent, which makes the JSONArray constructor
            // throw, and the list is then emptied.
            String listStr = new JSONObject(jsonString)
                    .optString("data");
            JSONArray listJson = new JSONArray(listStr);
            int count = listJson.length();
            List<FirstOrderModel> list = new LinkedList<FirstOrderModel>();
            // Every element must be a JSON object: with data [{...}, 5, {...}] getJSONObject
            // throws at index 1 and the catch installs an empty list rather than keeping the first
            // entry.
            for (int i = 0; i < count; i++) {
                JSONObject jo = listJson.getJSONObject(i);

                FirstOrderModel bean = new Gson().fromJson(
                        jo.toString(), FirstOrderModel.class);
                list.add(bean);
            }
            // Assigned only after the whole array parsed, so the field never holds a partly filled
            // list.
            dataS.list = list;
        } catch (Exception e) {
            dataS.list = new LinkedList<FirstOrderModel>();
        }
        return dataS;
    }

}
