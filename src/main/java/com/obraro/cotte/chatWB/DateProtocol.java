/*
 * Sends one HTTP request through xUtils and hands the whole JSON reply to a callback when its code
 * field is "0". getData stores the caller's callback, records and logs a query-string form of the
 * URL in cacheUrl, then sends the request. The anonymous RequestCallBack relays start and progress
 * events and maps the reply to onSuccess or to onFailure with an ErrorModel. Every relay uses the
 * callback captured by its own getData call, so replies go to the caller that sent the request.
 */
package com.obraro.cotte.chatWB;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obraro.cotte.R;
import com.obraro.cotte.http.ErrorConstants;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.ErrorModel;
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
 * 获取服务器时间
 * 
 */

public class DateProtocol<T> implements ErrorConstants {
	protected String cacheUrl;
	protected HttpUtils http;
	protected WeakReference<IResponseCallback<T>> mTarget;
	protected Context context;
	private IResponseCallback<T> target;

	public DateProtocol(Context context) {
		this.context = context;
	}

	public void getData(HttpRequest.HttpMethod method, final String url,
			RequestParams params, IResponseCallback<T> callback) {
		mTarget = new WeakReference<IResponseCallback<T>>(callback);
		if (params != null) {
			List<NameValuePair> lparams = params.getQueryStringParams();
			if (lparams != null) {
				// For one parameter a=1 this gives url + "?a=1"; without query parameters,
				// cacheUrl keeps its earlier value, which may still be null when it is logged.
				cacheUrl = url + "?"
						+ URLEncodedUtils.format(lparams, "UTF-8");
			}
		}
		Log.i("devlog", "cacheUrl数据:" + cacheUrl);
		final IResponseCallback<T> target = this.target = mTarget.get();
		// A null callback makes the method return without sending anything.
		if (target == null)
			return;
		http = new HttpUtils(5000);
		http.send(method, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (target == null)
					return;
				try {
					JSONObject jsonResult = new JSONObject(responseInfo.result);
					Log.i("devlog", "新数据:" + jsonResult);
					// A missing code field throws JSONException and ends in the catch with code
					// 100.
					if (jsonResult.getString("code").equals("0")) {
						// The whole reply is serialized back to text rather than one field being
						// extracted, so the caller parses the values it needs; the unchecked cast
						// means T must be String.
						T t = (T) jsonResult.toString();
						if (!TextUtils.isEmpty(t.toString())) {

							target.onSuccess(t);
						} else {
							ErrorModel errorModel = new ErrorModel();
							errorModel.setCode(JSONException);
							errorModel.setMsg("数据异常,请稍后重试!");
							target.onFailure(errorModel);
						}
					} else {
						// Only a message is set here, so the error code keeps ErrorModel's
						// default.
						ErrorModel errorModel = new ErrorModel();
						errorModel.setMsg("获取服务器时间失败");
						target.onFailure(errorModel);
					}

				} catch (JSONException e) {
					ErrorModel errorModel = new ErrorModel();
					errorModel.setCode(JSONException);
					errorModel.setMsg("数据异常,请稍后重试!");
					target.onFailure(errorModel);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (target == null)
					return;
				ErrorModel errorModel = new ErrorModel();
				// The code comes from the HTTP exception, while the message is always the
				// connect_server_error string resource.
				errorModel.setCode(error.getExceptionCode());
				errorModel.setMsg(context
						.getString(R.string.connect_server_error));

				target.onFailure(errorModel);
			}

			@Override
			public void onStart() {
				super.onStart();
				if (target != null) {
					target.onStart();
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				if (target != null) {
					target.onLoading(total, current, isUploading);
				}
			}
		});
	}
}
