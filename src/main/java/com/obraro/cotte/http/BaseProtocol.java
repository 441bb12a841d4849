/*
 * Sends an HTTP request through xUtils HttpUtils and routes the reply to an IResponseCallback,
 * with each subclass supplying parseJson to turn the reply's result field into T. getData records
 * the callback and a URL for logging, then registers an anonymous RequestCallBack that forwards
 * start, progress, failure and success. A reply whose statusCode is 0 becomes an ErrorModel
 * failure, and error code 100 also broadcasts a no_login intent. Any other statusCode hands result
 * to parseJson, where a null return is reported as a data error.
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

public abstract class BaseProtocol<T> implements AliTailorClientConstants,
		ErrorConstants {
	/**
	 * Replaced by a new instance on each getData call that has a non-null callback.
	 */
	protected HttpUtils http;
	/**
	 * Used only for logging; set when params carry query-string parameters, otherwise it keeps its
	 * earlier value or stays null.
	 */
	protected String cacheUrl;
	protected Context context;
	protected WeakReference<IResponseCallback<T>> mTarget;

	public BaseProtocol(Context context) {
		this.context = context;
	}

	private IResponseCallback<T> target;

	public void getData(HttpRequest.HttpMethod method, final String url,
			RequestParams params, IResponseCallback<T> callback) {
		// The weak reference is read back at once, so target is null only when callback was null,
		// and then no request is sent.
		mTarget = new WeakReference<IResponseCallback<T>>(callback);
		if (params != null) {
			List<NameValuePair> lparams = params.getQueryStringParams();
			if (lparams != null) {
				// Example: url "/login" with one param user=a gives "/login?user=a", encoded as
				// UTF-8.
				cacheUrl = url + "?" + URLEncodedUtils.format(lparams, "UTF-8");
			}
		}
		UtilsLog.d("====", "" + cacheUrl);
		UtilsLog.d("tracer", "" + cacheUrl);
		target = mTarget.get();
		// Final local captured by the anonymous callback, so that object holds its own strong
		// reference to the callback.
		final IResponseCallback<T> requestTarget = target;
		if (null != target) {
			// The timeout argument is 15 * 1000 ms, that is 15 seconds.
			http = new HttpUtils(15 * 1000);
			// requests are always sent as POST, whatever method is passed in
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (requestTarget != null) {
						try {
							// A body that is not a JSON object, or that lacks statusCode or error,
							// throws JSONException and goes to the catch below.
							JSONObject jsonResult = new JSONObject(
									responseInfo.result);
							UtilsLog.d("====", "新数据===" + jsonResult);
							UtilsLog.i("tracer", "新数据===" + jsonResult);
							// statusCode 0 marks a server-side error described by the error
							// object; any other value means result holds the payload.
							if (jsonResult.getInt("statusCode") == 0) {
								JSONObject jsonError = jsonResult
										.getJSONObject("error");
								ErrorModel errorModel = new Gson()
										.fromJson(jsonError.toString(),
												ErrorModel.class);
								// Code 100 triggers the no_login broadcast before the callback's
								// onFailure runs.
								if (errorModel.getCode() == 100) {
									sendBroadcast();
								}
								requestTarget.onFailure(errorModel);
							} else {
								// getString also returns a nested object or array as its JSON
								// text, which the subclass then parses.
								T t = parseJson(jsonResult.getString("result"));
								UtilsLog.i("tracer", "过滤之后新数据===" + jsonResult.getString("result"));
								// A subclass returns null to reject a result, and that case gets
								// the same code and message as a JSON error.
								if (t != null) {
									requestTarget.onSuccess(t);
								} else {
									ErrorModel errorModel = new ErrorModel();
									// JSONException here is an expression, so it resolves to a
									// constant from an implemented interface, not to the imported
									// exception class.
									errorModel.setCode(JSONException);
									errorModel.setMsg("数据异常,请稍后重试!");
									requestTarget.onFailure(errorModel);
								}
							}
						} catch (JSONException e) {
							ErrorModel errorModel = new ErrorModel();
							errorModel.setCode(JSONException);
							errorModel.setMsg("数据异常,请稍后重试!");
							requestTarget.onFailure(errorModel);
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if (null != requestTarget) {
						ErrorModel errorModel = new ErrorModel();
						// The code comes from the HttpException, and the message is the app's
						// connect_server_error string rather than msg.
						errorModel.setCode(error.getExceptionCode());
						errorModel.setMsg(context
								.getString(R.string.connect_server_error));
						requestTarget.onFailure(errorModel);
					}
				}

				@Override
				public void onStart() {
					super.onStart();
					if (requestTarget != null) {
						// Forwarded so the caller can react when the request begins.
						requestTarget.onStart();
					}
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					super.onLoading(total, current, isUploading);
					if (requestTarget != null) {
						// Progress values are passed through unchanged.
						requestTarget.onLoading(total, current,
								isUploading);
					}
				}
			});
		}
	}

	private void sendBroadcast() {
		// Receivers registered for the no_login action get this intent; its extra carries the same
		// text.
		Intent intent = new Intent("no_login");
		intent.putExtra("no_login", "no_login");
		context.sendBroadcast(intent);
	}

	/**
	 * Receives the result field as a string. Returning null makes getData report a data error
	 * instead of calling onSuccess.
	 */
	protected abstract T parseJson(String data);
}
