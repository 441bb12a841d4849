/*
 * Sends a request with xUtils HttpUtils and relays its start, progress, success and failure to an
 * IResponseCallback. On success the response body is turned into T by the subclass's parseJson.
 * getData keeps the callback behind a WeakReference and builds cacheUrl from the query parameters
 * for logging. It then sends with a fixed timeout. Failures reach the callback as an ErrorModel
 * holding the exception code and a fixed message string resource.
 */
package com.obraro.cotte.http;

import android.content.Context;
import android.content.Intent;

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

public abstract class CommonBaseProtocol<T> implements
		AliTailorClientConstants, ErrorConstants {

	protected Context context; // 上下文对象
	protected WeakReference<IResponseCallback<T>> mTarget; // 弱引用
	protected HttpUtils http; // 通信框架
	/**
	 * Set only when params has a non-null query list, for example url plus "?k=v"; otherwise it
	 * keeps its earlier value, which starts as null.
	 */
	protected String cacheUrl; // 缓存用的url
	private IResponseCallback<T> target;

	public CommonBaseProtocol(Context context) {
		this.context = context;
	}

	/**
	 * Runs on each successful response, and whatever it returns, including null, is passed
	 * straight to the callback's onSuccess.
	 */
	protected abstract T parseJson(String jsonString);

	public void getData(HttpRequest.HttpMethod method, final String url, RequestParams params,
			IResponseCallback<T> callback) {
		this.mTarget = new WeakReference<IResponseCallback<T>>(callback);
		if (params != null) {
			List<NameValuePair> lparams = params.getQueryStringParams();
			if (lparams != null) {
				cacheUrl = url + "?"
						+ URLEncodedUtils.format(lparams, "UTF-8");
			}

		}
		
		UtilsLog.d("====", ""+cacheUrl);
		UtilsLog.d("berton", ""+cacheUrl);
		// The strong local taken here is captured by the callbacks below and keeps the callback
		// reachable until the request finishes. If it is already null, no request is sent.
		final IResponseCallback<T> target = this.target = mTarget.get();
		if (target != null) {
			// A new HttpUtils is made on each call, with 15 * 1000 = 15000 ms passed as its
			// timeout.
			http = new HttpUtils(15 * 1000);
			// 请求总是以POST发送，忽略传入的method
			http.send(HttpRequest.HttpMethod.POST, url, params,
			new RequestCallBack<String>()
				{
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						if (target != null) {
							// Parsing happens inside the xUtils success callback, before the
							// target is notified.
							T t = parseJson(responseInfo.result);
							target.onSuccess(t);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (target != null) {
							ErrorModel errorModel = new ErrorModel();
							// The code comes from the HttpException, but the message is the fixed
							// connect_server_error string, not msg.
							errorModel.setCode(error.getExceptionCode());
							errorModel.setMsg(context
									.getString(R.string.connect_server_error));
							target.onFailure(errorModel);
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

	private void sendBroadcast() {
		Intent intent = new Intent("no_login");
		intent.putExtra("no_login", "no_login");
		context.sendBroadcast(intent);
	}

}
