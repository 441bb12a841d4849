/*
 * Shows the user's wealth summary as four entries (profit, balance, points, coins), each opening a
 * detail fragment with its value. The amounts come from one POST request whose data object is
 * parsed into mWealthModel; until it arrives, entry clicks are ignored. A menu item switches
 * between showing the amounts and masking them with stars, and the isShow flag carries that choice
 * to later redraws. The user's membership level and another user flag decide whether the first and
 * last entries and their separators are visible.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetStringProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.MyWealthModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWeathCenterFragment extends BaseFragment implements View.OnClickListener, AliTailorClientConstants {
	private static final String TAG = MyWeathCenterFragment.class.getSimpleName();
	/**
	 * The items, tvs, tvsdxp, icons and views arrays all share index i with tvStrings and imgid,
	 * so they must keep the same length and order.
	 */
	private RelativeLayout[] items;
	private TextView[] tvs;
	private ImageView[] icons;
	private View[] views;
	private GetStringProtocol mProtocol;
	private MainTabsActivity mTabActivity;
	private String[] tvStrings = { "收益", "余额", "积分", "酷特币" };
	private int[] imgid = { R.drawable.my_profit, R.drawable.my_balance, R.drawable.my_integral, R.drawable.my_cottecoin };
	/**
	 * Starts true, so amounts are shown unless the user hides them.
	 */
	private boolean isShow = true;
	private TextView[] tvsdxp;
	private UserRecord userRecord;
	private MyWealthModel mWealthModel;
	/**
	 * Time of the last accepted click; it starts at 0, so the first click is accepted.
	 */
	private long last;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mTabActivity = (MainTabsActivity) activity;
		// Taken when the fragment is attached and used by initView to pick which entries to show.
		userRecord = ((AliApplication) getActivity().getApplication()).getUserRecord();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_myweathcenter, null);
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, getString(R.string.mymoney_title), this);
		initView(v);
		getMoneyData();

		return v;
	}

	/**
	 * Entry rows are found by id, and their parts by the tags "tv", "tv_dxplanation" and "icon";
	 * the separators are found by the tag "view" plus the index anywhere in the layout.
	 */
	private void initView(View v) {
		items = new RelativeLayout[tvStrings.length];
		tvs = new TextView[tvStrings.length];
		tvsdxp = new TextView[tvStrings.length];
		icons = new ImageView[tvStrings.length];
		views = new View[tvStrings.length];

		items[0] = (RelativeLayout) v.findViewById(R.id.btn0);
		items[1] = (RelativeLayout) v.findViewById(R.id.btn1);
		items[2] = (RelativeLayout) v.findViewById(R.id.btn2);
		items[3] = (RelativeLayout) v.findViewById(R.id.btn3);

		for (int i = 0; i < tvStrings.length; i++) {
			items[i].setOnClickListener(this);
			views[i] = v.findViewWithTag("view" + i);

			tvs[i] = (TextView) items[i].findViewWithTag("tv");
			tvsdxp[i] = (TextView) items[i].findViewWithTag("tv_dxplanation");
			tvs[i].setText(tvStrings[i]);

			icons[i] = (ImageView) items[i].findViewWithTag("icon");
			icons[i].setImageResource(imgid[i]);
			icons[i].setVisibility(View.VISIBLE);
		}
		// The level id must be non-null; level "1" hides the first entry and its separator.
		if (userRecord.getUser().getNow_member_lv_id().equals("1")) {
			items[0].setVisibility(View.GONE);
			views[0].setVisibility(View.GONE);
			// For level "1", the last entry is shown only when getBdyqr() is exactly "1"; null or
			// any other value hides it.
			if ("1".equals(userRecord.getUser().getBdyqr())) {
				views[3].setVisibility(View.VISIBLE);
				items[3].setVisibility(View.VISIBLE);
			}
			else {
				views[3].setVisibility(View.GONE);
				items[3].setVisibility(View.GONE);
			}
		}
		else {
			items[0].setVisibility(View.VISIBLE);
			items[3].setVisibility(View.VISIBLE);
			views[0].setVisibility(View.VISIBLE);
			views[3].setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Ignore clicks within one second of the previous one
		if (System.currentTimeMillis() - last < 1000) {
			return;
		}
		// Updated only when a click gets past the check, so ignored clicks do not extend the
		// window: with last at 10000, a click at 10600 is ignored and one at 11000 goes through.
		last = System.currentTimeMillis();
		// Stays null until the wealth request succeeds, so clicks before then do nothing.
		if (mWealthModel == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.btn0:
				MyIncomeFragment frg = new MyIncomeFragment();
				Bundle bundle3 = new Bundle();
				// The income page gets the total profit, not the profit value shown in the list.
				bundle3.putString("data", mWealthModel.getTotal_profit());
				frg.setArguments(bundle3);
				mTabsActivity.changeFragment(frg);
				break;
			case R.id.btn1:
				MoneyDetailFragment detailFragment = new MoneyDetailFragment();
				Bundle bundle = new Bundle();
				bundle.putString("data", mWealthModel.getMoney());
				detailFragment.setArguments(bundle);
				mTabsActivity.changeFragment(detailFragment);
				break;
			case R.id.btn2:
				MyIntegralFragment detailFragment1 = new MyIntegralFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putString("data", mWealthModel.getPoint());
				detailFragment1.setArguments(bundle1);
				mTabsActivity.changeFragment(detailFragment1);
				break;
			// The coin page is the only one that also receives secd_name.
			case R.id.btn3:
				MyCotteCoinFragment detailFragment2 = new MyCotteCoinFragment();
				Bundle bundle2 = new Bundle();
				bundle2.putString("data", mWealthModel.getCoin());
				bundle2.putString("secd_name", mWealthModel.getSecd_name());
				detailFragment2.setArguments(bundle2);
				mTabsActivity.changeFragment(detailFragment2);
				break;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_myweath, menu);
		// Whatever the state, the title is the action the next tap performs: "hide" while amounts
		// are shown, "show" while they are masked.
		if (isShow) {
			menu.getItem(0).setIcon(R.drawable.myweath_hide);
			menu.getItem(0).setTitle("hide");
		}
		else {
			menu.getItem(0).setTitle("show");
			menu.getItem(0).setIcon(R.drawable.myweath_show);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_myweath:
				// The item title acts as the state marker, so these strings must match the ones
				// set in onCreateOptionsMenu.
				if ("show".equals(item.getTitle())) {
					item.setIcon(R.drawable.myweath_hide);
					item.setTitle("hide");
					isShow = true;
					initData(isShow);
				}
				else {
					item.setTitle("show");
					item.setIcon(R.drawable.myweath_show);
					isShow = false;
					initData(isShow);
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	// Shows the amounts, or stars of the same length when hidden
	private void initData(boolean isShow) {
		// Before the data arrives this does nothing; the request's success handler calls it again
		// with the current isShow, so a toggle made earlier still takes effect.
		if (mWealthModel != null) {
			// The unit character counts in the masked length: an amount of "12.5" gives a text of
			// length 5.
			tvsdxp[0].setText(isShow ? mWealthModel.getProfit() + "元" : Utils.formatStar((mWealthModel.getProfit() + "元").length()));
			tvsdxp[1].setText(isShow ? mWealthModel.getMoney() + "元" : Utils.formatStar((mWealthModel.getMoney() + "元").length()));
			tvsdxp[2].setText(isShow ? mWealthModel.getPoint() + "分" : Utils.formatStar((mWealthModel.getPoint() + "分").length()));
			tvsdxp[3].setText(isShow ? mWealthModel.getCoin() + "个" : Utils.formatStar((mWealthModel.getCoin() + "个").length()));
		}
	}

	/**
	 * A new protocol is made on every call; onStart shows the loading dialog, and both success and
	 * failure hide it.
	 */
	private void getMoneyData() {
		mProtocol = new GetStringProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "wealth");
		params.addQueryStringParameter("token", ((AliApplication) mTabsActivity.getApplication())
				.getUserRecord().getUser().getUser_token());

		mProtocol.getData(HttpRequest.HttpMethod.POST, "http://api.tailor.example/soap/cart.php", params,
				new IResponseCallback<DataSourceModel<String>>() {

					@Override
					public void onSuccess(DataSourceModel<String> t) {
						LoadingD.hideDialog();
						if (null != t) {
							JSONObject json;
							try {
								json = new JSONObject(t.info);
								// The data field is read as a JSON string and mapped by Gson; if
								// parsing throws, mWealthModel stays as it was and the amounts are
								// not filled in.
								mWealthModel = new Gson().fromJson(json.getString("data"),
										MyWealthModel.class);
								initData(isShow);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onStart() {
						LoadingD.showDialog(mTabsActivity);
					}

					@Override
					public void onFailure(ErrorModel errorModel) {
						LoadingD.hideDialog();
						// The server's error message is shown as a toast; the amounts keep their
						// earlier text.
						Utils.toastShow(mTabActivity, errorModel.getMsg());
					}
				});
	}
}
