/*
 * Turns the data array of a product response into a list of ProductModel items and copies each
 * item's nested pa price onto its top-level price. The DataSourceModel sits in a private field, is
 * created lazily and is reused by every parseJson call. Callers that keep the returned object see
 * its list replaced on the next parse. getData only forwards to BaseProtocol.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ProductModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductProtocol extends
        BaseProtocol<DataSourceModel<ProductModel>> {
    private DataSourceModel<ProductModel> dataSourceModel;

    public GetProductProtocol(Context context) {
        super(context);
    }

    @Override
    public void getData(HttpRequest.HttpMethod httpMethod, String methodName,
            RequestParams params,
            IResponseCallback<DataSourceModel<ProductModel>> responseCallback) {
        super.getData(httpMethod, methodName, params, responseCallback);
    }

    @Override
    protected DataSourceModel<ProductModel> parseJson(String jsonString) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<ProductModel>();
        }
        // Cleared first so that no list from an earlier response survives; it ends up as either
        // the parsed list or an empty one.
        dataSourceModel.list=null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String listStr = jsonObject.optString("data");
            JSONArray jsonArray = new JSONArray(listStr);
            int size = jsonArray.length();
            List<ProductModel> list = new LinkedList<ProductModel>();
            for (int i = 0; i < size; i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                ProductModel pt = new Gson().fromJson(jo.toString(),
                        ProductModel.class);
                ProductModel.FTPa fTPa = pt.getPa();
                // Items without a pa object keep whatever price Gson mapped for them.
                if (fTPa != null) {
                    pt.setPrice(fTPa.getPrice());
                }
                list.add(pt);
            }
            dataSourceModel.list = list;
        } catch (Exception e) {
            // Any parse failure gives an empty list instead of null, so readers of list get an
            // empty result rather than a missing one.
            dataSourceModel.list=new ArrayList<ProductModel>();
        }
        return dataSourceModel;
    }
}
