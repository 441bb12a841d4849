/*
 * Sends one HTTP request for robot answers and turns the JSON reply into ChatBean items for the
 * caller's IResponseCallback. getData wraps the callback, logs the query URL and sends the request
 * with xUtils HttpUtils. The library's callback then forwards start, progress, success and
 * failure. A reply with code "1" becomes a DataSourceModel list, while any other code, malformed
 * JSON or a transport error reaches onFailure as an ErrorModel.
 */
package com.obraro.cotte.chatWB;

import android.content.Context;
import android.util.Log;

import com.obraro.cotte.R;
import com.obraro.cotte.http.ErrorConstants;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRobotProtocol<T> implements ErrorConstants {

	/** 用于访问网络数据 */
	protected HttpUtils http;
	protected Context context;

	/**
	 * Request URL with its encoded query string, kept as a key. It is rebuilt only when params
	 * carry query parameters; otherwise the previous value stays and is what gets logged.
	 */
	protected String cacheUrl; // 相当于key

	public ChatRobotProtocol(Context context) {
		this.context = context;
	}

	/**
	 * Weak hold on the caller's callback; the request's listener keeps its own strong local copy
	 * for as long as the request runs.
	 */
	protected WeakReference<IResponseCallback<T>> mTarget;
	private IResponseCallback<T> target;
	
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<T> callback) {
		mTarget = new WeakReference<IResponseCallback<T>>(callback);
		if (params != null) {
			List<NameValuePair> p = params.getQueryStringParams();
			if (p != null)
				cacheUrl = url + "?" + URLEncodedUtils.format(p, "UTF-8");
		}
		Log.i("chatlog", "请求地址   " + cacheUrl);
		// The request is sent only when a callback is present; a null callback makes the call do
		// nothing.
		final IResponseCallback<T> target = this.target = mTarget.get();
		if (target != null) {
			// 5000 is passed to HttpUtils as the connection timeout in milliseconds.
			http = new HttpUtils(5000);
			http.send(method, url, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (target != null) {
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							Log.i(ChatActivity.TAG, "新数据:" + json);
							Log.i("chatlog", "新数据:" + json);
							// Only code "1" counts as success; any other value is reported as the
							// knowledge base having no matching data.
							if(json.getString("code").equals("1")){
								ArrayList<ChatBean> list=new ArrayList<ChatBean>();
								
								JSONArray array=new JSONArray(json.getString("answers"));
								for(int i=0;i<array.length();i++){
									JSONObject ojs=array.getJSONObject(i);
									
									ChatBean bean=new ChatBean();
									// An answer whose type is "img" becomes an image message, and
									// every other type becomes text.
									if(ojs.getString("type").equals("img")){
										bean.setAction(ChatActivity.MESSAGE_GET_IMG);
									}else{
										bean.setAction(ChatActivity.MESSAGE_GET_TXT);
									}
									bean.setContent(ojs.getString("answer"));
									bean.setMsg_id(ojs.getString("id"));
									// The empty user id marks these beans as not sent by the local
									// user, so ChatAdapter shows them on the left.
									bean.setUserid("");
									//采纳这些数据
									list.add(bean);
								}
								
								DataSourceModel<ChatBean> result = new DataSourceModel<ChatBean>();
								result.list=list;
								// Because the cast is unchecked, the caller's callback must be
								// typed for DataSourceModel<ChatBean>.
								target.onSuccess((T) result);
							}else{
								ErrorModel error = new ErrorModel();
								error.setMsg("知识库中没有符合条件的数据");
								target.onFailure(error);
							}
						} catch (JSONException e) {
							ErrorModel error = new ErrorModel();
							// A missing key or malformed JSON anywhere in the reply drops the
							// whole batch and reports the JSONException code.
							error.setCode(JSONException);
							error.setMsg("数据异常,请稍后重试!");
							target.onFailure(error);
						}
						
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if (target != null) {
						ErrorModel errorModel = new ErrorModel();
						// Transport failures keep the library's exception code but show the
						// generic connect_server_error text.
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
}
