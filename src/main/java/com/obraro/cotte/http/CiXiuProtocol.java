/*
 * Parses an embroidery reply into one shared DataSourceModel, filling list from the "imges" array
 * and list1 from the "options" array, with each item mapped to an EmbroideryModel by Gson. The
 * whole reply object arrives here because the parent class does no unwrapping. The two sections
 * are parsed independently, so a failure in one leaves the other intact, and the model is always
 * returned.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.EmbroideryModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CiXiuProtocol extends BaseProtocolNotIncludedResult<DataSourceModel<EmbroideryModel>> {

    /**
     * Holds the same Context that was passed to the superclass.
     */
    private Context c;

    public CiXiuProtocol(Context context) {
        super(context);

        c = context;
    }

    @Override
    public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
                        IResponseCallback<DataSourceModel<EmbroideryModel>> callback) {
        super.getData(method, url, params, callback);
    }

    /**
     * Created once and reused, so a section absent from a reply keeps the list from an earlier
     * parse.
     */
    public DataSourceModel<EmbroideryModel> dataSource;

    @Override
    protected DataSourceModel<EmbroideryModel> parseJson(String json) {
        if (dataSource == null) {
            dataSource = new DataSourceModel<EmbroideryModel>();
        }
        // contains is a plain substring test over the raw text, so it also matches the word inside
        // other values; the has check below decides whether the list is reset.
        if (json.contains("imges")) {
            try {
                JSONObject jsonO = new JSONObject(json);
                String listStr = jsonO.optString("imges");
                // When the key exists, list is reset to empty before parsing, so a malformed array
                // leaves an empty list rather than stale items. Example:
                // {"imges":[{..},{..}],"options":[]} gives a list of two and an empty list1.
                if (jsonO.has("imges")) {
                    dataSource.list = new LinkedList<EmbroideryModel>();
                }
                // optString returns the array's JSON text, which is parsed again here. When the
                // key is absent, that text is not an array, so the exception is swallowed and list
                // keeps its prior value.
                JSONArray listJson = new JSONArray(listStr);
                int count = listJson.length();
                List<EmbroideryModel> list = new LinkedList<EmbroideryModel>();

                for (int i = 0; i < count; i++) {
                    JSONObject jo = listJson.getJSONObject(i);

                    EmbroideryModel bean = new Gson().fromJson(jo.toString(), EmbroideryModel.class);

                    list.add(bean);
                }

                dataSource.list = list;
            } catch (Exception e) {
            }
        }
        if (json.contains("options")) {
            try {
                JSONObject jsonO = new JSONObject(json);
                String listStr = jsonO.optString("options");
                if (jsonO.has("options")) {
                    dataSource.list1 = new LinkedList<EmbroideryModel>();
                }
                JSONArray listJson = new JSONArray(listStr);
                int count = listJson.length();
                List<EmbroideryModel> list = new LinkedList<EmbroideryModel>();

                for (int i = 0; i < count; i++) {
                    JSONObject jo = listJson.getJSONObject(i);

                    EmbroideryModel bean = new Gson().fromJson(jo.toString(), EmbroideryModel.class);

                    list.add(bean);
                }

                dataSource.list1 = list;
            } catch (Exception e) {
            }
        }
        return dataSource;
    }
}
