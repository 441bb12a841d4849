/*
 * Shows the signed-in user's wealth summary (balances, coins, points, cards) and lets them mask
 * the figures or open detail screens. The user is read when the fragment attaches. The view is
 * built with "0" placeholders whose layout depends on whether the member level id is "1".
 * getMoneyData then posts a request, and the callback parses the reply into mWealthModel and calls
 * changeFormatData to fill the views. The eye toggle flips isEyeClosed and re-renders, either with
 * real figures or with asterisks of the same length, and the flag is saved to preferences each
 * time. Clicks open child fragments using figures from mWealthModel, so most of them do nothing
 * until the request has succeeded.
 */
package com.obraro.cotte.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetStringProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.MyWealthModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMoneyFragment extends BaseFragment implements
		View.OnClickListener, AliTailorClientConstants{
	private TextView moneyTextView;
	private TextView accMoneyTextView;
	private TextView adTextView;
	private TextView cotteTextView;
	private TextView hongbaoTextView;
	private TextView iconTextView;
	private TextView recentTextView;
	private TextView tvBuyCotteCoin;
	private LinearLayout recentLayout;
	private LinearLayout cotteLayout;
	private LinearLayout hongbaoLayout;
	private LinearLayout iconLayout;
	private ImageView eyeImageView;
	private boolean isEyeClosed = false;
	private TextView tip1TextView;
	private TextView tip2TextView;
	/**
	 * Current user, read in onAttach; its member level id picks the layout, texts and click
	 * targets throughout the fragment.
	 */
	private UserModel mUserModel;
	private SharePreferenceUtil mPreference;
	/**
	 * Parsed reply of the wealth request; it stays null until onSuccess parses one, and onClick
	 * checks that before using it.
	 */
	private MyWealthModel mWealthModel;
	private GetStringProtocol mProtocol;
	/**
	 * Shared by every request made through mProtocol; both outcomes close the loading dialog
	 * opened in getMoneyData.
	 */
	private IResponseCallback<DataSourceModel<String>> mResponse;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Runs before onCreate and onCreateView, so mUserModel is set before any code below reads
		// the member level.
		mUserModel = ((AliApplication)mTabsActivity.getApplication()).getUserRecord().getUser();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mPreference = new SharePreferenceUtil(mTabsActivity);
		mProtocol = new GetStringProtocol(mTabsActivity);
		// Built once here and reused, so each getMoneyData call reports into the same handler,
		// which writes mWealthModel.
		mResponse = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				if (t != null) {
					JSONObject json;
					try {
						// The reply's info string is itself JSON; only its "data" member is mapped
						// onto MyWealthModel.
						json = new JSONObject(t.info);
						mWealthModel = new Gson().fromJson(json.getString("data"), MyWealthModel.class);
						// Renders only after the model is replaced. On a JSONException the model
						// is left as it was, and the placeholder texts stay on screen.
						changeFormatData();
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
				LoadingD.hideDialog();
			}
		};
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mymoney_fragment, null);
		mTabsActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,
				mTabsActivity.getString(R.string.mymoney_title), this);
		moneyTextView = (TextView) view.findViewById(R.id.mymoney_money);
		accMoneyTextView = (TextView) view.findViewById(R.id.mymoney_accmoney);
		adTextView = (TextView) view.findViewById(R.id.mymoney_ad);
		tvBuyCotteCoin = (TextView) view.findViewById(R.id.mymoney_buycottecoin);
		tvBuyCotteCoin.setOnClickListener(this);
		recentTextView = (TextView) view.findViewById(R.id.mymoney_benifit);
		cotteTextView = (TextView) view.findViewById(R.id.mymoney_cotte);
		hongbaoTextView = (TextView) view.findViewById(R.id.mymoney_hongbao);
		iconTextView = (TextView) view.findViewById(R.id.mymoney_coin);
		recentLayout = (LinearLayout) view
				.findViewById(R.id.mymoney_benifitlayout);
		cotteLayout = (LinearLayout) view.findViewById(R.id.mymoney_cottelayout);
		hongbaoLayout = (LinearLayout) view
				.findViewById(R.id.mymoney_hongbaolayout);
		iconLayout = (LinearLayout) view.findViewById(R.id.mymoney_coinlayout);
		eyeImageView = (ImageView) view.findViewById(R.id.mymoney_eye);
		tip1TextView = (TextView) view.findViewById(R.id.mymoney_tip1);
		tip2TextView = (TextView) view.findViewById(R.id.mymoney_tip2);

		recentLayout.setOnClickListener(this);
		cotteLayout.setOnClickListener(this);
		hongbaoLayout.setOnClickListener(this);
		eyeImageView.setOnClickListener(this);
		accMoneyTextView.setOnClickListener(this);

		// Level "1" gets zeroed placeholders, no arrow beside the accumulated amount, a hidden
		// buy-coin button and a clickable coin layout. Any other level gets the arrow and a
		// visible buy button, while its coin layout gets no listener.
		if (mUserModel.getNow_member_lv_id().equals("1")) {
			accMoneyTextView
					.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
							0, 0);
			tip1TextView.setText(mTabsActivity
					.getString(R.string.mymoney_tip4));
			tip2TextView.setText(mTabsActivity
					.getString(R.string.mymoney_tip3));
			recentTextView.setText(String.format(
					mTabsActivity.getString(R.string.mymoney_bjifen), "0"));
			cotteTextView.setText(String.format(
					mTabsActivity.getString(R.string.mymoney_acotte), "0"));
			hongbaoTextView.setText(String.format(
					mTabsActivity.getString(R.string.mymoney_cottecard), "0"));
			iconTextView.setText(String.format(
					mTabsActivity.getString(R.string.mymoney_acoin), "0"));
			// The ad format takes three arguments; here they are zero, an empty name and zero
			// until real data arrives.
			adTextView.setText(String.format(
					mTabsActivity.getString(R.string.mymoney_ad), "0", "", "0"));
			tvBuyCotteCoin.setVisibility(View.GONE);
			Drawable imgKuka = getResources().getDrawable(
					R.drawable.mymoney_cottecard);
			// Bounds must be set by hand because setCompoundDrawables, unlike the IntrinsicBounds
			// variant, draws nothing without them.
			imgKuka.setBounds(0, 0, imgKuka.getMinimumWidth(),
					imgKuka.getMinimumHeight());
			hongbaoTextView.setCompoundDrawables(imgKuka, null, null, null);

			Drawable imgrecent = getResources().getDrawable(
					R.drawable.mymoney_jifen);
			imgrecent.setBounds(0, 0, imgrecent.getMinimumWidth(),
					imgrecent.getMinimumHeight());
			recentTextView.setCompoundDrawables(imgrecent, null, null, null);
			iconLayout.setOnClickListener(this);
		} else {
			accMoneyTextView
					.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
							R.drawable.mymoney_arrow, 0);
			tip1TextView.setText(mTabsActivity
					.getString(R.string.mymoney_tip1));
			tip2TextView.setText(mTabsActivity
					.getString(R.string.mymoney_tip2));
			recentTextView.setText(String.format(
					mTabsActivity.getString(R.string.mymoney_arecent), "0"));
			cotteTextView.setText(String.format(
					mTabsActivity.getString(R.string.mymoney_acotte), "0"));
			hongbaoTextView.setText(mTabsActivity
					.getString(R.string.mymoney_kaquan));
			Drawable imgKuka = getResources().getDrawable(
					R.drawable.mymoney_cottecard);
			imgKuka.setBounds(0, 0, imgKuka.getMinimumWidth(),
					imgKuka.getMinimumHeight());
			hongbaoTextView.setCompoundDrawables(imgKuka, null, null, null);
			iconTextView.setText(String.format(
					mTabsActivity.getString(R.string.mymoney_acoin), "0"));
			adTextView.setText(String.format(
					mTabsActivity.getString(R.string.mymoney_ad), "0", "", "0"));
			tvBuyCotteCoin.setVisibility(View.VISIBLE);
		}

		// The stored flag is read before the request, so the first render after loading already
		// honours the user's last mask choice.
		isEyeClosed = mPreference.getBooleanData("eyeopen");

		// Called on every view creation, so returning to this screen fetches fresh figures.
		getMoneyData();

		return view;
	}


	private void getMoneyData() {
		LoadingD.showDialog(mTabsActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "wealth");
		// The token is read again from the application's user record rather than from mUserModel.
		params.addQueryStringParameter("token", ((AliApplication)mTabsActivity.getApplication()).getUserRecord().getUser().getUser_token());
		mProtocol.getData(HttpRequest.HttpMethod.POST, "https://api.shop.example/soap/cart.php", params,
				mResponse);
	}

	/**
	 * Redraws every figure from mWealthModel, real or masked, and must not run before a reply has
	 * been parsed, since it dereferences the model without a check. The level-"1" branches show
	 * money, order amount, points, special count and debit count. The other level shows profit,
	 * total profit, money, coin and points, plus a next-level hint.
	 */
	private void changeFormatData() {
		if (!isEyeClosed) {
			eyeImageView.setImageResource(R.drawable.mymoney_openeye);
			if (mUserModel.getNow_member_lv_id().equals("1")) {
				moneyTextView.setText(mWealthModel.getMoney());
				accMoneyTextView.setText(mWealthModel.getOrder_amount());
				recentTextView.setText(String.format(
						mTabsActivity.getString(R.string.mymoney_bjifen),
						mWealthModel.getPoint()));
				cotteTextView.setText(String.format(
						mTabsActivity.getString(R.string.mymoney_acotte),
						mWealthModel.getCoin()));
				hongbaoTextView.setText(String.format(mTabsActivity
						.getString(R.string.mymoney_cottecard), mWealthModel
						.getSpecial_count()));
				iconTextView.setText(String.format(
						mTabsActivity.getString(R.string.mymoney_acoin),
						mWealthModel.getDebit_count()));
				// Utils gets the text just set, size 20, and the figure inside it, so it can style
				// that part of the string.
				Utils.formatSpannaleFont(mTabsActivity,
						(SpannableString) recentTextView.getText(), 20, mWealthModel.getPoint());
				Utils.formatSpannaleFont(mTabsActivity,
						(SpannableString) hongbaoTextView.getText(), 20, mWealthModel.getSpecial_count());
				Utils.formatSpannaleFont(mTabsActivity,
						(SpannableString) iconTextView.getText(), 20, mWealthModel.getDebit_count());
				adTextView.setText("亲，请关注您的酷卡，酷券的有效期哦〜？");
			} else {
				moneyTextView.setText(mWealthModel.getProfit());
				accMoneyTextView.setText(mWealthModel.getTotal_profit());
				recentTextView
						.setText(String.format(mTabsActivity
								.getString(R.string.mymoney_arecent), mWealthModel
								.getMoney()));
				cotteTextView.setText(String.format(
						mTabsActivity.getString(R.string.mymoney_acotte),
						mWealthModel.getCoin()));
				hongbaoTextView.setText(mTabsActivity.getString(R.string.mymoney_kaquan));
				iconTextView.setText(String.format(
						mTabsActivity.getString(R.string.mymoney_bjifen),
						mWealthModel.getPoint()));
				Drawable imgPoint = mTabsActivity.getResources().getDrawable(
						R.drawable.mymoney_jifen);
				imgPoint.setBounds(0, 0, imgPoint.getMinimumWidth(),
						imgPoint.getMinimumHeight());
				iconTextView.setCompoundDrawables(imgPoint, null, null, null);
				// An empty next-level name means there is no next level, so a fixed sentence with
				// the point count replaces the three-part ad format, and the buy button is
				// relabelled.
				if (TextUtils.isEmpty(mWealthModel.getSecd_name())) {
					adTextView.setText(String.format(
							"当前积分%s,您已达到最高级别",
							mWealthModel.getPoint()));
					tvBuyCotteCoin.setText("购买酷特币>");
				} else {
					adTextView.setText(String.format(
							mTabsActivity.getString(R.string.mymoney_ad),
							mWealthModel.getPoint(), mWealthModel.getSecd_name(),
							mWealthModel.getSecd_point()));
				}
				Utils.formatSpannaleFont(mTabsActivity,
						(SpannableString) recentTextView.getText(), 20, mWealthModel.getMoney());
				Utils.formatSpannaleFont(mTabsActivity,
						(SpannableString) iconTextView.getText(), 20, mWealthModel.getPoint());
			}
			// The coin figure and the two ad highlights are styled for both levels, so they sit
			// after the level branch.
			Utils.formatSpannaleFont(mTabsActivity,
					(SpannableString) cotteTextView.getText(), 20, mWealthModel.getCoin());
			Utils.formatSpannaleTextColor(mTabsActivity,
					(SpannableString) adTextView.getText(), mWealthModel.getPoint());
			Utils.formatSpannaleTextColor(mTabsActivity,
					(SpannableString) adTextView.getText(), mWealthModel.getSecd_point());
		} else {
			eyeImageView.setImageResource(R.drawable.mymoney_closeeye);
			if (mUserModel.getNow_member_lv_id().equals("1")) {
				// Masking keeps each figure's length: a money string "128.50" becomes "******". A
				// null figure from the model would throw here.
				moneyTextView.setText(formatStar(mWealthModel.getMoney()
						.length()));
				accMoneyTextView.setText(formatStar(mWealthModel
						.getOrder_amount().length()));
				recentTextView.setText(String.format(
						mTabsActivity.getString(R.string.mymoney_bjifen),
						formatStar(mWealthModel.getPoint().length())));
				cotteTextView.setText(String.format(
						mTabsActivity.getString(R.string.mymoney_acotte),
						formatStar(mWealthModel.getCoin().length())));
				hongbaoTextView
						.setText(String.format(mTabsActivity.getString(R.string.mymoney_cottecard),
								formatStar(mWealthModel.getSpecial_count().length())));
				iconTextView.setText(String.format(
						mTabsActivity.getString(R.string.mymoney_acoin),
						formatStar(mWealthModel.getDebit_count().length())));
				adTextView.setText("亲，请关注您的酷卡，酷券的有效期哦〜？");
			} else {
				moneyTextView.setText(formatStar(mWealthModel.getProfit()
						.length()));
				accMoneyTextView.setText(formatStar(mWealthModel
						.getTotal_profit().length()));
				recentTextView.setText(String.format(
						mTabsActivity.getString(R.string.mymoney_arecent),
						formatStar(mWealthModel.getMoney().length())));
				cotteTextView.setText(String.format(
						mTabsActivity.getString(R.string.mymoney_acotte),
						formatStar(mWealthModel.getCoin().length())));
				hongbaoTextView.setText(mTabsActivity.getString(R.string.mymoney_kaquan));
				iconTextView.setText(String.format(
						mTabsActivity.getString(R.string.mymoney_bjifen),
						formatStar(mWealthModel.getPoint().length())));
				if (TextUtils.isEmpty(mWealthModel.getSecd_name())) {
					adTextView
							.setText(String.format("当前积分%s,您已达到最高级",
									formatStar(mWealthModel.getPoint()
											.length())));
				} else {
					// The next-level name stays readable while both point figures are masked.
					adTextView
							.setText(String.format(mTabsActivity
									.getString(R.string.mymoney_ad), formatStar(mWealthModel
									.getPoint().length()), mWealthModel.getSecd_name(),
									formatStar(mWealthModel.getSecd_point().length())));
				}
			}

			// The masked text carries no figure, so these overloads take only the text and size.
			Utils.formatSpannaleFont(mTabsActivity,
					(SpannableString) cotteTextView.getText(), 20);
			Utils.formatSpannaleFont(mTabsActivity,
					(SpannableString) recentTextView.getText(), 20);
			Utils.formatSpannaleFont(mTabsActivity,
					(SpannableString) hongbaoTextView.getText(), 20);
			Utils.formatSpannaleFont(mTabsActivity,
					(SpannableString) iconTextView.getText(), 20);
			Utils.formatSpannaleTextColor(mTabsActivity,
					(SpannableString) adTextView.getText());
			Utils.formatSpannaleTextColor(mTabsActivity,
					(SpannableString) adTextView.getText());
		}

		// Saved after every render, including the first one after loading, so the choice persists
		// across visits.
		mPreference.setBooleanData("eyeopen", isEyeClosed);
	}

	/**
	 * Returns length asterisks, for example 3 gives "***"; zero or a negative length gives an
	 * empty string.
	 */
	private String formatStar(int length) {
		StringBuilder res = new StringBuilder();
		for (int i = 0; i < length; i++) {
			res.append("*");
		}
		return res.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 购买酷特币
			case R.id.mymoney_buycottecoin:
				if (mWealthModel != null) {
					MyBuyCotteCoinFragment buyCotteCoin = new MyBuyCotteCoinFragment();
					Bundle bundle = new Bundle();
					bundle.putString("secd_name", mWealthModel.getSecd_name());
					buyCotteCoin.setArguments(bundle);
					mTabsActivity.changeFragment(buyCotteCoin);
				}
				break;
			// "data" first receives the money figure and is then overwritten by the order amount
			// for level "1" or the total profit for other levels.
			case R.id.mymoney_accmoney:
				if (mUserModel != null && mWealthModel != null) {
					MyIncomeFragment frg = new MyIncomeFragment();
					Bundle bundle1 = new Bundle();
					bundle1.putString("data", mWealthModel.getMoney());
					frg.setArguments(bundle1);
	
					if (mUserModel.getNow_member_lv_id().equals("1")) {
						bundle1.putString("data", mWealthModel.getOrder_amount());
					} else {
						bundle1.putString("data", mWealthModel.getTotal_profit());
					}
					mTabsActivity.changeFragment(frg);
				}
				break;
			case R.id.mymoney_eye:
				// Toggling without a model would make changeFormatData dereference null, so the
				// click is ignored until data arrives.
				if (mWealthModel == null) {
					break;
				}
				isEyeClosed = !isEyeClosed;
				changeFormatData();
				break;
			case R.id.mymoney_benifitlayout:
				// Only users not at level "1" open the money detail screen from this layout; level
				// "1" clicks do nothing.
				if (mUserModel != null&&!mUserModel.getNow_member_lv_id().equals("1")&&mWealthModel!=null) {					
					MoneyDetailFragment detailFragment = new MoneyDetailFragment();
					Bundle bundle5 = new Bundle();
					bundle5.putString("data", mWealthModel.getMoney());
					detailFragment.setArguments(bundle5);
					mTabsActivity.changeFragment(detailFragment);
				}
	
				break;
			case R.id.mymoney_cottelayout:
				if (mWealthModel != null) {
					MyCotteCoinFragment detailFragment1 = new MyCotteCoinFragment();
					Bundle bundle51 = new Bundle();
					bundle51.putString("data", mWealthModel.getCoin());
					bundle51.putString("secd_name", mWealthModel.getSecd_name());
					detailFragment1.setArguments(bundle51);
					mTabsActivity.changeFragment(detailFragment1);
				}
				break;
			case R.id.mymoney_hongbaolayout:
				if (mUserModel != null) {
					// Level "1" and other levels open different card screens from the same layout.
					if (mUserModel.getNow_member_lv_id().equals("1")) {
						mTabsActivity.changeFragment(new MyKuKaFragment());
					} else {
						mTabsActivity.changeFragment(new MyCardCenterFragment());
					}
				}
				break;
			// Needs no model, and only the level-"1" layout registers this listener.
			case R.id.mymoney_coinlayout:
				mTabsActivity.changeFragment(new MyTicketFragment());
				break;
			default:
				break;
		}
	}

		@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The help menu exists only for users not at level "1", so onOptionsItemSelected can only
		// see the help id for them.
		if (!mUserModel.getNow_member_lv_id().equals("1")) {
			inflater.inflate(R.menu.menu_mymoney, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mymoeny_help:
			mTabsActivity.changeFragment(new HelpFragment());
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
