/*
 * Turns a purchase-record reply into a DataSourceModel whose list holds one BuyRecordModel for
 * each element of the "fabricslist" array.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.BuyRecordModel;
import com.obraro.cotte.model.DataSourceModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyRecordProtocol extends BaseProtocol<DataSourceModel<BuyRecordModel>> {

    public BuyRecordProtocol(Context context) {
        super(context);
    }

    @Override
    public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
                        IResponseCallback<DataSourceModel<BuyRecordModel>> callback) {
        super.getData(method, url, params, callback);
    }

    /**
     * Replaced by a fresh model on every parse, even one that then fails, so it only reflects the
     * latest attempt.
     */
    private DataSourceModel<BuyRecordModel> dataSourceModel;

    /**
     * Maps each fabricslist entry through Gson. On any error it returns null, so the base class
     * does not report success.
     */
    @Override
    protected DataSourceModel<BuyRecordModel> parseJson(String json) {
        try {
            dataSourceModel = new DataSourceModel<BuyRecordModel>();
            JSONObject jsonO = new JSONObject(json);
            // A missing "fabricslist" or a non-array value throws and gives null, while an empty
            // array yields an empty list.
            JSONArray listJson = jsonO.getJSONArray("fabricslist");
            List<BuyRecordModel> list = new LinkedList<BuyRecordModel>();

            for (int i = 0; i < listJson.length(); i++) {
                JSONObject jo = listJson.getJSONObject(i);

                // A new Gson instance maps each element, which is re-serialized and matched by
                // BuyRecordModel's field names; the LinkedList keeps the array order.
                BuyRecordModel bean = new Gson().fromJson(jo.toString(), BuyRecordModel.class);

                list.add(bean);
            }

            dataSourceModel.list = list;
        } catch (Exception e) {
            return null;
        }
        return dataSourceModel;
    }
}
