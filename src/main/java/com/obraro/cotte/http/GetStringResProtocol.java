/*
 * Returns each response string as it is in the info field of a new DataSourceModel, and leaves
 * getData to BaseProtocol by plain delegation.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class GetStringResProtocol extends
        BaseProtocol<DataSourceModel<String>> {

    public GetStringResProtocol(Context context) {
        super(context);
    }

    @Override
    protected DataSourceModel<String> parseJson(String jsonString) {
        // A new model on each call means no state carries over between responses; interpreting
        // info is up to the caller.
        DataSourceModel<String> dataSourceModel = new DataSourceModel<String>();
        dataSourceModel.info = jsonString;
        return dataSourceModel;
    }

    @Override
    public void getData(HttpRequest.HttpMethod httpMethod, String methodName,
            RequestParams params,
            IResponseCallback<DataSourceModel<String>> responseCallback) {
        super.getData(httpMethod, methodName, params, responseCallback);
    }
}
