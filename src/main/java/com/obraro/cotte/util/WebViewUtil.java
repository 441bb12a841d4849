/*
 * Fetches a rule text for a given id from the server and shows it in a new WebviewFragment inside
 * the tab activity. loadview stores the activity, a SimpleProtocol and a response callback in
 * static fields, then sends the request. The callback shows a loading dialog on start and hides it
 * on success or failure; on success it passes the parsed content and title to the fragment through
 * its arguments. Because the callback reads the static activity, a request still pending when
 * loadview is called again reports to the newest activity.
 */
package com.obraro.cotte.util;

import android.os.Bundle;

import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.fragment.BaseFragment;
import com.obraro.cotte.fragment.WebviewFragment;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.ErrorModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewUtil implements AliTailorClientConstants {
	private static MainTabsActivity myActivity;
	private static IResponseCallback<String> responseCallback;
	private static SimpleProtocol simp;

	public static void loadview(MainTabsActivity mainTabsActivity, BaseFragment fm, int id) {
		myActivity = mainTabsActivity;
		simp = new SimpleProtocol(mainTabsActivity);
		responseCallback = new IResponseCallback<String>() {

			@Override
			public void onSuccess(String t) {
				LoadingD.hideDialog();
				try {
					// The response must hold a "cyzruleinfo" object with "content" and "title"
					// strings; if any is missing, an error message is shown and no
					// fragment opens.
					JSONObject info = new JSONObject(t).getJSONObject("cyzruleinfo");
					String myinfo = info.getString("content");
					String title = info.getString("title");
					WebviewFragment wf = new WebviewFragment();
					Bundle b = new Bundle();
					b.putString("content", myinfo);
					b.putString("title", title);
					wf.setArguments(b);
					myActivity.changeFragment(wf);
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.toastShow(myActivity, "数据解析失败");
				}
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(myActivity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(myActivity, errorModel.getMsg());
			}
		};
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "cyzCommendrule");
		// The int id is sent as its decimal text, so 42 becomes "42".
		params.addQueryStringParameter("id", id + "");
		// Both parameters go in the query string even though the method is POST.
		simp.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/tang.php", params, responseCallback);
	}

}
