/*
 * Lists cards the user can buy, fetched from the server, and lets the user act on one through a
 * popup. Each row's action opens a ProAddKukaView for that card inside a full-screen PopupWindow.
 * Confirming with a usable token opens the returned URL in a web fragment. isBusy keeps requests
 * from overlapping: onRefresh starts a request only when none is running, and both callbacks clear
 * the flag. isRefresh tells the next successful reply to replace the list. parentActivity is set
 * in onAttach because onCreate already needs it.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetStringProtocol;
import com.obraro.cotte.http.callback.FragmentCallback;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.BuyCotteCardModel;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.ProAddKukaView;
import com.google.gson.Gson;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAddKuKaFragment extends BaseFragment implements
		OnRefreshListener {

	private SwipeRefreshLayout mSwipeLayout;
	private UserModel mUser;
	private MainTabsActivity parentActivity;
	private ListView mListView;
	private BaseAdapter mAdapter;// 列表适配器
	private GetStringProtocol mProtocol;
	private IResponseCallback<DataSourceModel<String>> mResponse;
	private IResponseCallback<DataSourceModel<String>> actResponseCallback;
	/**
	 * Set by onRefresh and cleared by the first successful reply after it.
	 */
	private boolean isRefresh;
	private List<BuyCotteCardModel> lst = new ArrayList<BuyCotteCardModel>();
	private TextView maodianTextView;
	/**
	 * True while a list request is running. onRefresh skips fetching while it is set.
	 */
	private boolean isBusy;
	private ProAddKukaView mAddKukaView;
	private PopupWindow cartPopupWindow;

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		this.setHasOptionsMenu(true);
		// The hosting activity must be a MainTabsActivity, or this cast throws ClassCastException.
		parentActivity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user record is read once, when the fragment is created.
		mUser = ((AliApplication) parentActivity.getApplication())
				.getUserRecord().getUser();
		mAdapter = new KuKaAdapter();
		mProtocol = new GetStringProtocol(parentActivity);
		mResponse = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {
				// onStart marks the request busy again and shows the spinner, which also covers
				// requests started elsewhere.
				isBusy = true;
				mSwipeLayout.setRefreshing(true);
			}

			@Override
			public void onSuccess(final DataSourceModel<String> t) {

				// A refresh reply drops the old rows even if the new reply has no data.
				if (isRefresh) {
					lst.clear();
					isRefresh = false;
				}
				if (t != null) {
					try {
						// t.info holds a JSON object whose "data" array has one card per element.
						// A missing key is caught below.
						final JSONArray jsa = new JSONObject(t.info)
								.getJSONArray("data");
						if (jsa.length() != 0) {
							// A non-empty reply always replaces the whole list, so the rows never
							// mix data from two replies.
							lst.clear();
							for (int i = 0; i < jsa.length(); i++) {
								BuyCotteCardModel model = new Gson().fromJson(jsa.getString(i),
										BuyCotteCardModel.class);
								lst.add(model);
							}
							// The adapter is notified once, after every card has been added.
							mAdapter.notifyDataSetChanged();
						}
					} catch (final JSONException e) {

						e.printStackTrace();
					}

				}
				// The busy flag and spinner are cleared even when parsing failed, so a later pull
				// can retry.
				isBusy = false;
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onFailure(final ErrorModel errorModel) {
				isBusy = false;
				mSwipeLayout.setRefreshing(false);
				// Shows the server's error message as a toast.
				Utils.toastShow(parentActivity, errorModel.getMsg());
			}
		};

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.mykuka_fragment, null);
		parentActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "购买酷卡", this);

		mSwipeLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_orange_dark, android.R.color.holo_red_light);

		mListView = (ListView) rootView.findViewById(R.id.kuka_listv);
		final SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				mAdapter);
		swingBottomInAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(swingBottomInAnimationAdapter);
		maodianTextView = (TextView) rootView.findViewById(R.id.prodetail_maodian);

		// Every new view starts a load. It is skipped if a request is still running.
		onRefresh();

		return rootView;
	}

	private class KuKaAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lst.size();
		}

		@Override
		public Object getItem(final int position) {
			return position;
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {

			// Builds a new row view for each call instead of reusing convertView.
			return new KukaItemView(parentActivity, position);
		}

	}

	private class KukaItemView extends LinearLayout implements OnClickListener {
		private TextView nameTextView;
		private TextView tvKukaNum;
		private TextView tvSalePrice;
		private TextView actionTextView;
		/**
		 * Index of this row's card in lst. It stays -1 only until the constructor sets it.
		 */
		private int mPosi = -1;

		public KukaItemView(final Context context, final int posi) {
			super(context);
			mPosi = posi;
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.item_buykukaview, this);
			nameTextView = (TextView) this.findViewById(R.id.kukaitem_name);
			tvKukaNum = (TextView) this.findViewById(R.id.tv_kuka_num);
			tvSalePrice = (TextView) findViewById(R.id.tv_sale_price);

			actionTextView = (TextView) this.findViewById(R.id.kukaitem_action);
			final BuyCotteCardModel entity = lst.get(posi);

			nameTextView.setText(entity.getKuka_name());
			// Both values are shown with a yuan sign prefixed.
			tvKukaNum.setText("￥" + entity.getKuka_num());
			tvSalePrice.setText("￥" + entity.getSale_price());
			actionTextView.setOnClickListener(this);
		}

		@Override
		public void onClick(final View v) {
			// The popup content is built for this row's card. Its buttons dismiss cartPopupWindow,
			// which showAddKukaView creates right after this, so the window exists before any
			// button can be pressed.
			mAddKukaView = new ProAddKukaView(parentActivity, lst.get(mPosi),
					new ProAddKukaView.CartSel2CallBack() {
						@Override
						public void onConfirmClick(final String result) {
							System.out.println(result);
							cartPopupWindow.dismiss();
							// The web page opens only when Utils.isNull reports that the current
							// token is set. Otherwise the popup just closes.
							if (!Utils.isNull(((AliApplication) parentActivity
									.getApplication()).getUserRecord().getUser()
									.getUser_token())) {
								// Style 102 is passed to the web fragment along with the card name
								// as its title and the URL returned by the popup.
								int style = 102;
								final MyWebViewFragment webViewFragment = new MyWebViewFragment();
								final Bundle bundle = new Bundle();
								bundle.putString("title", lst.get(mPosi)
										.getKuka_name());
								bundle.putString("url", result);
								bundle.putInt("style", style);
								webViewFragment
										.setFragmentCallback(new FragmentCallback() {
											@Override
											public void call(final Bundle b) {
											}
										});
								webViewFragment.setArguments(bundle);
								parentActivity
										.changeFragment(webViewFragment);
							}
						}

						@Override
						public void onCancelClick() {
							cartPopupWindow.dismiss();

						}
					});
			showAddKukaView();
		}

	}

	/**
	 * Posts the buy_kuka action with the user token. The reply is handled by mResponse.
	 */
	private void getData() {
		final RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "buy_kuka");
		params.addQueryStringParameter("token",
				((AliApplication) mTabsActivity.getApplication())
						.getUserRecord().getUser().getUser_token());
		mProtocol
				.getData(HttpRequest.HttpMethod.POST, "https://api.shop.example/soap/user.php", params, mResponse);
	}

	private void showAddKukaView() {

		final WindowManager wm = (WindowManager) parentActivity
				.getSystemService(Context.WINDOW_SERVICE);
		// Full screen size. The popup height below subtracts the status bar height, so the window
		// fills the screen under the status bar.
		final int width = wm.getDefaultDisplay().getWidth();
		final int height = wm.getDefaultDisplay().getHeight();
		// 初始化Cart Popup
		cartPopupWindow = new PopupWindow(mAddKukaView, width, height
				- Utils.getStatusHeight(parentActivity));
		cartPopupWindow
				.setAnimationStyle(R.style.Animation_goods_specifictions);
		// Focusable, a background drawable and outside touch are set together so that a touch
		// outside the window can dismiss it.
		cartPopupWindow.setFocusable(true);
		final ColorDrawable dw = new ColorDrawable(getResources().getColor(
				R.color.half_transparent));
		cartPopupWindow.setBackgroundDrawable(dw);
		cartPopupWindow.setOutsideTouchable(true);
		final int[] location = new int[2];
		// Reads the anchor view's on-screen position. Its x value becomes the horizontal offset.
		maodianTextView.getLocationOnScreen(location);
		cartPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
		UtilsLog.i("======x+y", "x==" + location[0] + "==y===" + location[1]
				+ "==" + cartPopupWindow.getHeight() + "==="
				+ Utils.getStatusHeight(parentActivity));

		// The popup is centered, then shifted by the anchor's x and down by the status bar height.
		cartPopupWindow.showAtLocation(maodianTextView, Gravity.CENTER,
				location[0], Utils.getStatusHeight(parentActivity));
	}

	@Override
	public void onRefresh() {
		// Pulls made while a request is running are ignored. Setting isBusy here blocks a second
		// pull before onStart runs.
		if (!isBusy) {
			isRefresh = true;
			isBusy = true;
			getData();
		}
	}

}
