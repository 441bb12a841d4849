/*
 * Builds a list of CaseModel entries from the "storephoto" array of a reply, each entry holding
 * its photo URLs and description.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.CaseModel;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaseProtocol extends BaseProtocol<DataSourceModel<CaseModel>> {

    public CaseProtocol(Context context) {
        super(context);
    }

    @Override
    public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
                        IResponseCallback<DataSourceModel<CaseModel>> callback) {
        super.getData(method, url, params, callback);
    }


    @Override
    protected DataSourceModel<CaseModel> parseJson(String json) {
        // Returned on every path; once created it is never null, but its list stays unset unless
        // the whole array parses.
        DataSourceModel<CaseModel> dataSourceModel = null;

        ArrayList<CaseModel> caseModels = new ArrayList<CaseModel>();
        try {
            dataSourceModel = new DataSourceModel<CaseModel>();
            JSONObject jsonO = new JSONObject(json);
            // Without "storephoto", the model comes back with no list.
            if (jsonO.has("storephoto")) {
                JSONArray jsonArray = jsonO.getJSONArray("storephoto");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Entries lacking "photoitem" are skipped. Example:
                    // [{"photoitem":[{"url":"a"},{"url":"b"}],"description":"d"},{"description":"e"}]
                    // gives one CaseModel with urls [a, b] and description d.
                    if (jsonObject.has("photoitem")) {
                        CaseModel caseModel = new CaseModel();
                        JSONArray photoitemArray = jsonObject.getJSONArray("photoitem");
                        ArrayList<String> urls = new ArrayList<String>();
                        for (int j = 0; j < photoitemArray.length(); j++) {
                            urls.add(photoitemArray.getJSONObject(j).getString("url"));
                        }
                        caseModel.setUrls(urls);
                        // A missing "description" or "url" throws, and the catch returns the model
                        // before its list is assigned, dropping every entry parsed so far.
                        caseModel.setDescription(jsonObject.getString("description"));
                        caseModels.add(caseModel);
                    }
                }
                dataSourceModel.list = caseModels;
            }


        } catch (Exception e) {
            return dataSourceModel;
        }
        return dataSourceModel;
    }
}
