/*
 * Builds the settings screen inside MainTabsActivity: it shows the cache size and installed
 * version, and handles clearing the cache, checking for updates, changing the password and logging
 * out. onCreateView stores the hosting activity, then initViews fills the labels and wires the
 * click listeners. After that, initData creates the update protocol and its callback. An update
 * check posts the installed version code, and the callback compares the server's dotted version
 * with the installed name before it shows an UpdateDialog. Logging out wipes the shared UserRecord
 * and swaps in LoginFragment.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.UpdateModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.ConfigCache;
import com.obraro.cotte.util.DataCleanManager;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.CustomDialog3;
import com.obraro.cotte.view.UpdateDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragment extends BaseFragment implements
		View.OnClickListener, View.OnTouchListener, AliTailorClientConstants {

	/**
	 * Time of the last click that isFastDoubleClick accepted, in epoch milliseconds; it starts at
	 * 0, so the first click always passes.
	 */
	private long lastClickTime;
	private TextView tv_clear_cache, tv_last, tv_change_pwd;
	private TextView tv_update, tv_check_for_update;
	private RelativeLayout rl_clear_cache, rl_update;
	private Button btn_exit, btn_left;
	private ConfigCache cCache;
	private Activity activity;
	private TextView tv_title;
	private SimpleProtocol updateProtocol;
	private IResponseCallback<String> updatecallback;
	private BitmapUtils bitmapU;
	private UserRecord userRecord;
	private UpdateModel um;
	private SharePreferenceUtil preferenceUtil;
	private MainTabsActivity mTabActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity must be stored before initViews and initData run, because both read
		// mTabActivity and activity; a host that is not a MainTabsActivity fails at the cast.
		View v = inflater.inflate(R.layout.act_setting, null);
		activity = getActivity();
		mTabActivity = (MainTabsActivity) getActivity();
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, getString(R.string.setting_title),this);
		userRecord = ((AliApplication) getActivity().getApplication())
				.getUserRecord();
		initViews(v);
		initData();
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_change_pwd:
			mTabActivity.changeFragment(new ChangePwdFragment());
			break;
		case R.id.rl_clear_cache:
			if (!isFastDoubleClick()) {
				// Clears the cache, then measures it again so the label shows the size after
				// clearing rather than the stale value.
				DataCleanManager.clearAllCache(mTabActivity);
				try {
					String size = DataCleanManager
							.getTotalCacheSize(mTabActivity);
					tv_clear_cache.setText(String.format("占用空间%s", size));
					Utils.formatSpannaleTextColor(mTabActivity,
							(SpannableString) tv_clear_cache.getText(),
							R.color.orange, size);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.rl_update:
			// The debounce stops a quick second tap from starting a second update request while
			// the first is still loading.
			if (!isFastDoubleClick()) {
				getUpdateData();
			}
			break;
		case R.id.btn_exit:
			exitdialog();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// Press and drag tint the touched TextView brown and remember it in tv_last; any other
		// action, such as up or cancel, restores the remembered view to black.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			tv_last = (TextView) view;
			tv_last.setTextColor(getResources().getColor(R.color.brown));
		} else {

			if (tv_last != null) {
				tv_last.setTextColor(getResources().getColor(R.color.new_black));
			}

		}
		// Returning false leaves the event unconsumed, so the view's click handling still runs
		// after the colour change.
		return false;
	}

	private void initViews(View v) {
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText(activity.getString(R.string.setting_title));
		rl_clear_cache = (RelativeLayout) v.findViewById(R.id.rl_clear_cache);
		rl_update = (RelativeLayout) v.findViewById(R.id.rl_update);
		tv_clear_cache = (TextView) v.findViewById(R.id.clear_cache);
		btn_exit = (Button) v.findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(this);

		// The exit button is shown only while the stored user has a token, as judged by
		// Utils.isNull, so a logged-out user cannot trigger logout.
		if (Utils.isNull(((AliApplication) mTabActivity.getApplication())
				.getUserRecord().getUser().getUser_token())) {
			btn_exit.setVisibility(View.GONE);
		} else {
			btn_exit.setVisibility(View.VISIBLE);
		}

		// Size lookup and label colouring are wrapped so that any exception is only printed and
		// the rest of the view setup still runs.
		try {
			String size = DataCleanManager.getTotalCacheSize(mTabActivity);
			tv_clear_cache.setText(String.format("占用空间%s", size));
			Utils.formatSpannaleTextColor(mTabActivity,
					(SpannableString) tv_clear_cache.getText(),
					R.color.orange, size);
		} catch (Exception e) {
			e.printStackTrace();
		}

		tv_update = (TextView) v.findViewById(R.id.update);
		// Shows versionName, the human-readable name, here; the update request sends the numeric
		// versionCode from getVersion instead.
		try {
			PackageManager manager = mTabActivity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					mTabActivity.getPackageName(), 0);
			String version = info.versionName;
			tv_update.setText(String.format("更新版本%s", version));
			Utils.formatSpannaleTextColor(mTabActivity,
					(SpannableString) tv_update.getText(), R.color.orange,
					version);
		} catch (Exception e) {
			e.printStackTrace();
		}

		rl_clear_cache.setOnClickListener(this);
		rl_update.setOnClickListener(this);
		v.findViewById(R.id.tv_change_pwd).setOnClickListener(this);
		btn_left = (Button) v.findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
	}

	private void initData() {
		bitmapU = new BitmapUtils(activity, IMAGE_CACHE);
		userRecord = ((AliApplication) activity.getApplication())
				.getUserRecord();
		preferenceUtil = new SharePreferenceUtil(activity);
		updateProtocol = new SimpleProtocol(activity);
		// Reused for every update check, so it must exist before getUpdateData is called;
		// onCreateView guarantees this order.
		updatecallback = new IResponseCallback<String>() {

			@Override
			public void onSuccess(String t) {
				LoadingD.hideDialog();
				try {
					JSONObject upjson = new JSONObject(t);
					um = new UpdateModel();
					um.setIsupdate(upjson.getString("updatecode"));
					um.setUpdateUrl(upjson.getString("updateurl"));
					um.setUpdateversion(upjson.getString("version"));
					um.setCodeinformation(upjson.getString("description"));
					um.setLarge(upjson.getString("large"));
					// updatecode "0" means no update; "2" marks a forced update; "1" and any other
					// non-zero value are treated as optional.
					if (!um.getIsupdate().equals("0")) {
						boolean ismustupdate = false;
						if (um.getIsupdate().equals("1")) {
							ismustupdate = false;
						} else if (um.getIsupdate().equals("2")) {
							ismustupdate = true;
						}
						// Versions are compared by removing the dots and reading the result as an
						// integer: server "1.3.0" becomes 130 and installed "1.2.9" becomes 129,
						// so the dialog is considered.
						if (Integer.parseInt(um.getUpdateversion().replace(".",
								"")) > Integer.parseInt(Utils
								.getAppVersionName(mTabActivity).replace(".",
										""))) {
							// An optional update the user chose to ignore for this exact version
							// stays hidden, but a forced update is shown regardless of that
							// preference.
							if (!preferenceUtil.getIgnorCode(um
									.getUpdateversion()) || ismustupdate) {
								UpdateDialog up = new UpdateDialog(
										mTabActivity, ismustupdate, um);
								up.show();
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(mTabsActivity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, errorModel.getMsg());

			}
		};

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ifResponsCall = false;
	}

	/**
	 * The request carries act, app, platform and the integer versionCode; the reply is parsed by
	 * updatecallback.
	 */
	public void getUpdateData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "appset");
		params.addQueryStringParameter("app", "cotte");
		params.addQueryStringParameter("flat", "android");
		params.addQueryStringParameter("version", getVersion() + "");
		updateProtocol.getData(HttpRequest.HttpMethod.POST,
				"https://api.shop.example/soap/club.php", params, updatecallback);
	}

	/**
	 * Rejects a click that comes less than 500 ms after the last accepted one, and rejected clicks
	 * do not move the window. Accepted at 1000, a click at 1400 is rejected and one at 1600
	 * passes.
	 */
	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public int getVersion() {
		// Returned unchanged when the package lookup throws.
		int versionCode = 1000000;
		try {
			PackageManager manager = mTabActivity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					mTabActivity.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 退出登录时的提示框
	 */
	protected void exitdialog() {

		final CustomDialog3 dialog = new CustomDialog3(mTabActivity, "确认退出吗？",
				"取消", "确认");
		dialog.setConfirmOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});
		dialog.setCancelOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the password, the user fields and the user name, then persists the
				// emptied record before switching to the login screen.
				dialog.dismiss();
				userRecord.setPwd("");
				userRecord.getUser().clearAll();
				userRecord.setUserName("");
				userRecord.save(activity);

				// Registers push again under the "*" account after the user data has been cleared.
				XGPushManager.registerPush(mTabActivity, "*");
				mTabActivity.changeFragment(new LoginFragment());
			}
		});
		dialog.show();
	}
}
