/*
 * Parses a region list from "region_list", maps each element to a RegionModel with Gson, and
 * stores the result in a DataSourceModel kept between calls. Any failure, including a missing key,
 * empties the list instead of keeping the previous one.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.RegionModel;
import com.obraro.cotte.util.UtilsLog;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegionProtocol extends BaseProtocol<DataSourceModel<RegionModel>> {
    public DataSourceModel<RegionModel> dataSource;
    private Context c;

    public RegionProtocol(Context context) {
        super(context);
        c = context;
    }

    @Override
    public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
                        IResponseCallback<DataSourceModel<RegionModel>> callback) {
        super.getData(method, url, params, callback);
    }

    @Override
    protected DataSourceModel<RegionModel> parseJson(String jsonString) {
        if (dataSource == null)
            dataSource = new DataSourceModel<RegionModel>();
        try {
            JSONObject jsonO = new JSONObject(jsonString);
            // optString gives "" for a missing key, which makes the JSONArray constructor throw,
            // so the list is emptied.
            String listStr = jsonO.optString("region_list");
            JSONArray listJson = new JSONArray(listStr);
            int count = listJson.length();
            // A LinkedList filled in loop order, so the regions keep the server's order.
            List<RegionModel> list = new LinkedList<RegionModel>();

            // Each element must be a JSON object, and Gson copies its fields by name onto
            // RegionModel. A non-object element throws, and the whole list is then emptied.
            for (int i = 0; i < count; i++) {
                JSONObject jo = listJson.getJSONObject(i);
                RegionModel bean = new Gson().fromJson(jo.toString(),
                        RegionModel.class);

                list.add(bean);
            }
            // Logs the inherited cacheUrl at debug level through UtilsLog.
            UtilsLog.d("====", "city===" + cacheUrl);
            dataSource.list = list;
        } catch (Exception e) {
            // A fresh empty list, so after any parse callers see neither a partly built result nor
            // the items from an earlier call.
            dataSource.list = new LinkedList<RegionModel>();
        }
        return dataSource;
    }
}
