/*
 * Sends a request through xUtils using the caller's HTTP method and a 5000 ms timeout, and relays
 * start, progress, success and failure to an IResponseCallback. It does no statusCode check and no
 * "result" unwrapping: the whole reply object is handed to the subclass's parseJson. A non-object
 * body, a JSON error or a null from parseJson all end as an ErrorModel with the JSONException
 * code. Transport errors keep the library's code and use the connect_server_error text.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.R;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.UtilsLog;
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
public abstract class BaseProtocolNotIncludedResult<T> implements
        AliTailorClientConstants, ErrorConstants {

    /**
     * Set on every getData call to the callback that request uses; the anonymous callback reads
     * the final local copy, not this field.
     */
    private IResponseCallback<T> target;
    protected WeakReference<IResponseCallback<T>> mTarget;
    /**
     * Query URL of the latest request; it keeps the previous call's value when params or its query
     * parameters are null.
     */
    protected String cacheUrl;
    protected HttpUtils http;
    protected Context context;

    public BaseProtocolNotIncludedResult(Context context) {
        this.context = context;
    }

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

        // Dereferencing the weak reference right after creating it yields the caller's callback,
        // and the final local keeps it alive for the anonymous callback; a null callback skips
        // sending, so no events fire.
        final IResponseCallback<T> target = this.target = mTarget.get();
        if (target != null) {
            http = new HttpUtils(5 * 1000);

            // The caller's method decides the HTTP verb here, and http is replaced on each call.
            http.send(method, url, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (target != null) {
                                try {
                                    JSONObject jsonResult = new JSONObject(responseInfo.result);

                                    UtilsLog.d("====", "新数据===" + jsonResult);

                                    // 整个响应交给子类解析
                                    T data = BaseProtocolNotIncludedResult.this.parseJson(jsonResult.toString());
                                    // A null from parseJson marks an unusable payload and becomes
                                    // the same failure as a JSON error.
                                    if (data != null) {
                                        target.onSuccess(data);

                                    } else {
                                        ErrorModel errorModel = new ErrorModel();
                                        errorModel.setCode(JSONException);
                                        errorModel.setMsg("数据异常,请稍后重试!");
                                        target
                                                .onFailure(errorModel);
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
                                // Transport failures keep the library's exception code but always
                                // show the connect_server_error string.
                                errorModel.setCode(error.getExceptionCode());
                                errorModel.setMsg(context
                                        .getString(R.string.connect_server_error));
                                target
                                        .onFailure(errorModel);
                            }
                        }

                        @Override
                        public void onStart() {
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

    protected abstract T parseJson(String result);
}
