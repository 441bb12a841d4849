package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.chatWB.ChatActivity;
import com.obraro.cotte.chatWB.DateProtocol;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UsrMsgFragment<T> extends BaseFragment implements
		View.OnClickListener, AliTailorClientConstants {
	private RelativeLayout before_service, after_service;
	private MainTabsActivity mActivity;
	private RelativeLayout ll_msg;
	private RelativeLayout ll_yijian;

	private IResponseCallback<String> callback;
	private TextView tv_msg_content;
	private SimpleProtocol nfProtocol;
	private DateProtocol<String> dp;
	private IResponseCallback<String> datecallback;
	private String URL_UPLOAD = "http://203.0.113.10:81/upload/date.php";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.usrmsg_fragment, null);

		mActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,
				getString(R.string.usrmsg_title), this);
		tv_msg_content = (TextView) mView.findViewById(R.id.messagenumber1);

		before_service = (RelativeLayout) mView
				.findViewById(R.id.before_service);
		after_service = (RelativeLayout) mView.findViewById(R.id.after_service);

		ll_msg = (RelativeLayout) mView.findViewById(R.id.ll_msg);
		ll_yijian = (RelativeLayout) mView.findViewById(R.id.ll_yijian);
		before_service.setOnClickListener(this);
		after_service.setOnClickListener(this);
		ll_msg.setOnClickListener(this);
		ll_yijian.setOnClickListener(this);

		initData();

		Bundle bundle = getArguments();
		if (bundle != null)
			if ("service".equals(bundle.getString("type")))
				mActivity.startActivity(new Intent(mActivity, ChatActivity.class));
		return mView;
	}

	private void initData() {
		nfProtocol = new SimpleProtocol(mActivity);
		dp = new DateProtocol<String>(mActivity);
		callback = new IResponseCallback<String>() {

			@Override
			public void onSuccess(String t) {

				if (t != null && !t.trim().equals("")) {
					try {
						String noread = new JSONObject((t))
								.getString("noread");
						if (noread != null && !noread.trim().equals("")
								&& !noread.trim().equals("0")) {
							tv_msg_content.setText(noread);
							tv_msg_content.setVisibility(View.VISIBLE);
						} else if (noread == null || noread.trim().equals("")
								|| noread.trim().equals("0")) {
							tv_msg_content.setVisibility(View.GONE);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(ErrorModel errorModel) {

			}
		};
		datecallback = new IResponseCallback<String>() {

			@Override
			public void onSuccess(String t) {

				if (t != null && !t.trim().equals("")) {
					try {
						Long datenum = new JSONObject((t))
								.getLong("currentDate");
						AliApplication.date =getNowDate(datenum);

					} catch (JSONException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(ErrorModel errorModel) {

			}
		};

		getData();
		getDate();
	}

	private void getData() {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "myMessages");
		params.addQueryStringParameter("pageSize", "20");
		params.addQueryStringParameter("pageIndex", "10000");
		params.addQueryStringParameter("token", ((AliApplication) mTabsActivity
				.getApplication()).getUserRecord().getUser().getUser_token());
		nfProtocol.getData(HttpRequest.HttpMethod.POST,
				"http://api.tailorshop.example/soap/user.php", params, callback);
	}

	private void getDate() {
		dp.getData(HttpRequest.HttpMethod.POST, URL_UPLOAD, null, datecallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.before_service:
			AliApplication.bef_after = 0;
			mActivity.startActivity(new Intent(mActivity, ChatActivity.class));

			break;
		case R.id.after_service:
			AliApplication.bef_after = 1;
			mActivity.startActivity(new Intent(mActivity, ChatActivity.class));

			break;
		case R.id.ll_msg:
			SystemNotificationFrgment snf = new SystemNotificationFrgment();
			mActivity.changeFragment(snf);
			break;
		case R.id.ll_yijian:

			FeedBackFragment recommand = new FeedBackFragment();
			mActivity.changeFragment(recommand);
			break;
		}
	}

	/** Converts a server timestamp in seconds to the start of that day in milliseconds. */
	public long getNowDate(long datenum) throws ParseException {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String d = format.format(datenum*1000);
		Date date = format.parse(d);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.getTimeInMillis();
	}
}
