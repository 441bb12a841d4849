/*
 * Sends a request through xUtils and turns the JSON reply into either a subclass-parsed value or
 * an ErrorModel, both delivered to an IResponseCallback. getData first builds a loggable URL from
 * the query parameters. It then sends the request and relays the library's RequestCallBack events
 * to the caller's callback. A reply whose statusCode is 0 is a server error, and its "error"
 * object becomes the ErrorModel; any other statusCode passes the "result" member to parseJson,
 * which each subclass implements. JSON errors and a null parse result both end as a failure with
 * the JSONException code.
 */
package com.obraro.cotte.http;

import android.content.Context;
import android.content.Intent;

import com.obraro.cotte.R;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.UtilsLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据请求父类
 */
public abstract class BaseProtocolNoCheck100<T> implements AliTailorClientConstants, ErrorConstants {
    /**
     * Holds the latest caller callback weakly, but getData copies it into a final local at once,
     * so the request in flight keeps its own strong reference until it ends.
     */
    protected WeakReference<IResponseCallback<T>> mTarget;
    protected HttpUtils http;
    private IResponseCallback<T> target;
    /**
     * URL of the latest request with its query string, e.g. url ".../list" with params a=1 and
     * b="x y" gives ".../list?a=1&b=x+y". It keeps its previous value when params or its query
     * list is null.
     */
    protected String cacheUrl;

    protected Context context;

    public BaseProtocolNoCheck100(Context context) {
        this.context = context;
    }

    /**
     * Creates a new HttpUtils on each call and stores it in http, replacing the previous instance;
     * a null callback skips sending entirely, so no events fire.
     */
    public void getData(HttpRequest.HttpMethod method, String url,
                        RequestParams params, IResponseCallback<T> callback) {
        mTarget = new WeakReference<IResponseCallback<T>>(callback);
        // 得到请求的网址
        if (params != null) {
            List<NameValuePair> lparams = params.getQueryStringParams();
            if (lparams != null) {
                cacheUrl = url + "?"
                        + URLEncodedUtils.format(lparams, "UTF-8");
            }

        }
        UtilsLog.d("====", cacheUrl + "");

        final IResponseCallback<T> target = mTarget.get();
        if (target != null) {
            // 5 * 1000 gives a 5000 ms timeout.
            http = new HttpUtils(5 * 1000);

            // 始终以 POST 方式发送
            http.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (target != null) {
                                try {
                                    // The body must be a JSON object; an array or plain text
                                    // throws JSONException and ends in the catch below.
                                    JSONObject jsonResult = new JSONObject(responseInfo.result);

                                    UtilsLog.d("====", "新数据===" + jsonResult);

                                    // A missing or non-integer statusCode throws and is reported
                                    // as a parse failure. Example: {"statusCode":0,"error":{...}}
                                    // reaches onFailure with the Gson-mapped error, while
                                    // {"statusCode":1,"result":{...}} hands the result text to
                                    // parseJson.
                                    if (jsonResult.getInt("statusCode") == 0) {
                                        //解析错误信息
                                        JSONObject json = jsonResult.getJSONObject("error");

                                        ErrorModel errorModel = new Gson().fromJson(json.toString(), ErrorModel.class);
                                        target.onFailure(errorModel);

                                    } else {
                                        // getString turns an object or array under "result" into
                                        // its JSON text, so parseJson always receives a string; a
                                        // missing "result" throws.
                                        T data = BaseProtocolNoCheck100.this.parseJson(jsonResult
                                                .getString("result"));

                                        // A null from parseJson is how subclasses signal an
                                        // unusable payload; it is reported with the same code and
                                        // message as a JSON error.
                                        if (data != null) {
                                            target.onSuccess(data);

                                        } else {
                                            ErrorModel errorModel = new ErrorModel();
                                            errorModel.setCode(JSONException);
                                            errorModel.setMsg("数据异常,请稍后重试!");
                                            target
                                                    .onFailure(errorModel);
                                        }
                                    }


                                } catch (JSONException e) {
                                    ErrorModel errorModel = new ErrorModel();
                                    errorModel.setCode(JSONException);
                                    errorModel.setMsg("数据异常,请稍后重试!");
                                    target.onFailure(errorModel);
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException error,
                                              String msg) {
                            if (target != null) {
                                ErrorModel errorModel = new ErrorModel();
                                // The code comes from the library exception, and the message shown
                                // is always the connect_server_error resource; the library's msg
                                // text is dropped.
                                errorModel.setCode(error.getExceptionCode());
                                errorModel.setMsg(context
                                        .getString(R.string.connect_server_error));
                                target
                                        .onFailure(errorModel);
                            }
                        }

                        @Override
                        public void onStart() {
                            // Start and progress events run the library's own handling first, then
                            // reach the caller unchanged.
                            super.onStart();
                            if (target != null) {
                                target.onStart();
                            }
                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                            if (target != null) {
                                target.onLoading(total, current, isUploading);
                            }
                        }
                    });
        }
    }

    private void sendBroadcast() {
        Intent intent = new Intent("no_login");
        intent.putExtra("no_login", "no_login");
        context.sendBroadcast(intent);
    }

    protected abstract T parseJson(String result);
}
