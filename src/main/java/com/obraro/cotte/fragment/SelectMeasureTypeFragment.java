/*
 * A screen for choosing how a good will be measured. Three rows open other fragments, each passing
 * on goods_id, goods_name and tomeasur. A list shows locally cached measurement records, which a
 * background thread reads from the database 20 rows at a time and hands to the UI thread through
 * mHander. The shared flags isBusy and isRefresh and the counter pageIndex keep loads from
 * overlapping and decide whether a delivered page replaces or extends the list. Submitting with a
 * selected record sends an add-to-cart GET request built from that record.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.MeasureCacheDataAdapter;
import com.obraro.cotte.http.AddCartProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.MeasureTypeCacheModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.DatabaseUtils;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.CustomDialog3;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class SelectMeasureTypeFragment extends BaseFragment implements
		AliTailorClientConstants, AbsListView.OnScrollListener {

	private static final String TAG = SelectMeasureTypeFragment.class
			.getSimpleName();

	private MainTabsActivity mTabActivity;
	private LinearLayout llMeasureExitData, llMeasureNearStore,
			llMeasureDesignated;
	private Button btMeasureSubmit;
	private MeasureCacheDataAdapter adMeasureHistory;
	private List<MeasureTypeCacheModel> listData;
	private ListView lvMeasureHistory;
	/**
	 * When Utils.isNull(toMeasure) holds, the cart request uses act addCart and the success dialog
	 * returns to the theme screen; otherwise the request uses addCartDiy with toMeasure as its
	 * params and returns to the design screen.
	 */
	private String goods_id, goods_name, toMeasure;
	private SwipeRefreshLayout mSwipeLayout;
	private AddCartProtocol addCartProtocal;
	/**
	 * pageIndex is 1-based and becomes the query offset (pageIndex - 1) * pageSize, so page 3
	 * starts at row 40.
	 */
	private int pageIndex = 1, pageSize = 20;
	/**
	 * isBusy blocks a second load while one is running; isRefresh marks that the next delivered
	 * page replaces the list instead of extending it.
	 */
	private boolean isBusy, isRefresh;
	private UserRecord userRecord;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException for any other host activity; onCreateView and every
		// click handler rely on mTabActivity being set here first.
		mTabActivity = (MainTabsActivity) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments()!=null) {
			goods_id = getArguments().getString("goods_id");
			goods_name = getArguments().getString("goods_name");
			toMeasure = getArguments().getString("tomeasur");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getArguments();
		final View v = inflater.inflate(R.layout.fragment_selectmeasuretype,
				null);
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,
				getString(R.string.selectmeasuretype_title), this);
		userRecord = ((AliApplication) getActivity().getApplication()).getUserRecord();
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		llMeasureExitData = (LinearLayout) v
				.findViewById(R.id.llayout_measure_exitdata);
		// The four click targets each get their own OnClick instance, which dispatches on the view
		// id.
		llMeasureExitData.setOnClickListener(new OnClick());
		llMeasureNearStore = (LinearLayout) v
				.findViewById(R.id.llayout_measure_nearstore);
		llMeasureNearStore.setOnClickListener(new OnClick());
		llMeasureDesignated = (LinearLayout) v
				.findViewById(R.id.llayout_measure_designated);
		llMeasureDesignated.setOnClickListener(new OnClick());
		btMeasureSubmit = (Button) v.findViewById(R.id.measuresubmit_bt);
		btMeasureSubmit.setOnClickListener(new OnClick());

		mSwipeLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.swipe_container);
		mSwipeLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull-to-refresh goes through initData, so it is ignored while a load is
						// running; that load's handler message then stops the spinner.
						initData();
					}
				});
		mSwipeLayout.setColorSchemeResources(
				android.R.color.holo_orange_light,
				android.R.color.holo_orange_dark,
				android.R.color.holo_red_light);

		// The list is filled in place and followed by notifyDataSetChanged, never reassigned, so
		// the adapter keeps seeing the same list object.
		listData = new ArrayList<MeasureTypeCacheModel>();
		adMeasureHistory = new MeasureCacheDataAdapter(mTabActivity, listData);
		lvMeasureHistory = (ListView) v
				.findViewById(R.id.historymeasure_listview);

		final SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				adMeasureHistory);
		swingBottomInAnimationAdapter.setAbsListView(lvMeasureHistory);
		lvMeasureHistory.setAdapter(swingBottomInAnimationAdapter);
		// The fragment itself acts as the scroll listener that drives paging.
		lvMeasureHistory.setOnScrollListener(this);
		lvMeasureHistory
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The selection lives in the adapter; the submit check and addCart read it
						// back from there.
						adMeasureHistory.setSelectedIndex(position);
						adMeasureHistory.notifyDataSetChanged();
					}
				});
		initData();
	}

	// 1: a page of cached records was loaded, 2: the database query failed
	private Handler mHander = new Handler() {
		// A no-argument Handler is bound to the looper of the thread that creates the fragment, so
		// the list and adapter are changed on that thread and not on the loader thread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					List<MeasureTypeCacheModel> model = (ArrayList<MeasureTypeCacheModel>) msg.obj;
					// Only the first page after initData clears the old rows; pages reached by
					// scrolling are appended.
					if (isRefresh) {
						listData.clear();
						isRefresh = false;
					}
					UtilsLog.i("=========", model.size() + "");
					listData.addAll(model);
					UtilsLog.i("=========", listData.size() + "");
					adMeasureHistory.notifyDataSetChanged();
				}
				// Even a null result clears isBusy, so later loads are not blocked.
				isBusy = false;
				mSwipeLayout.setRefreshing(false);
				break;
			case 2:
				isBusy = false;
				mSwipeLayout.setRefreshing(false);
				break;
			}
		};
	};

	private void initData() {
		if (!isBusy) {
			// A refresh always restarts from the first page, whatever page had been reached.
			pageIndex = 1;
			isRefresh = true;
			isBusy = true;
			getData();
		}
	}

	private void getData() {
		// Set again here because the paging path calls getData directly, without going through
		// initData.
		isBusy = true;
		mSwipeLayout.setRefreshing(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<MeasureTypeCacheModel> temp;
				try {
					// xUtils' orderBy with true sorts descending, so the newest records come
					// first; pageIndex is read when the thread runs, not when it is started.
					temp = DatabaseUtils.getInstance(
							mTabActivity, MeasureTypeCacheModel.class)
							.getDb()
							.findAll(
									Selector.from(MeasureTypeCacheModel.class)
											.orderBy("datetime", true)
											.limit(pageSize)
											.offset((pageIndex - 1) * pageSize));
					Message msg = new Message();
					msg.what = 1;
					msg.obj = temp;
					mHander.sendMessage(msg);
				} catch (DbException e) {
					// On failure the list is left as it was, and isRefresh stays set, so the next
					// successful load still clears it.
					mHander.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	private void addCart() {
		addCartProtocal = new AddCartProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		if (Utils.isNull(toMeasure)) {
			params.addQueryStringParameter("act", "addCart");
			SharePreferenceUtil share = new SharePreferenceUtil(
					mTabActivity);
			// A stored is_global of "1" adds the stored fabric_id as f_id.
			if ("1".equals(share.getStringData("is_global"))) {
				params.addQueryStringParameter("f_id",
						share.getStringData("fabric_id"));
			}
		} else {
			params.addQueryStringParameter("act", "addCartDiy");
			params.addQueryStringParameter("params", toMeasure);
		}
		params.addQueryStringParameter(
				"token",
				((AliApplication) mTabActivity.getApplication())
						.getUserRecord().getUser().getUser_token());
		params.addQueryStringParameter("quantity", "1");
		params.addQueryStringParameter("goods_id", goods_id);
		// The submit handler rejects INVALID_POSITION before calling, so this index points into
		// listData.
		MeasureTypeCacheModel entity = listData.get(adMeasureHistory
				.getSelectedIndex());
		// figuretype decides the extra fields: "2" and "6" send contact, date and region data plus
		// serveid or figurerid, "5" sends only figureid, and any other type sends none.
		params.addQueryStringParameter("figuretype", entity.getFiguretype());
		if ("2".equals(entity.getFiguretype())) {
			params.addQueryStringParameter("realname", entity.getRealname());
			params.addQueryStringParameter("phone", entity.getPhone());
			params.addQueryStringParameter("timepart", entity.getTimepart());
			params.addQueryStringParameter("dateline", entity.getDateline());
			params.addQueryStringParameter("region", entity.getRegion());
			params.addQueryStringParameter("serveid", entity.getServeid());
		} else if ("6".equals(entity.getFiguretype())) {
			params.addQueryStringParameter("realname", entity.getRealname());
			params.addQueryStringParameter("phone", entity.getPhone());
			params.addQueryStringParameter("timepart", entity.getTimepart());
			params.addQueryStringParameter("dateline", entity.getDateline());
			params.addQueryStringParameter("region", entity.getRegion());
			params.addQueryStringParameter("figurerid", entity.getFigurerid());
		} else if ("5".equals(entity.getFiguretype())) {
			params.addQueryStringParameter("figureid", entity.getFigureid());
		}
		addCartProtocal.getData(HttpRequest.HttpMethod.GET, "https://api.tailor.example/soap/cart.php", params,
				new IResponseCallback<DataSourceModel<String>>() {

					@Override
					public void onSuccess(DataSourceModel<String> t) {
						// Closes the loading dialog opened in onStart.
						LoadingD.hideDialog();
						// The confirm button ("continue shopping") goes back to browsing, and the
						// cancel button ("go to checkout") opens the cart.
						final CustomDialog3 dialog3 = new CustomDialog3(
								mTabActivity, "恭喜，加入购物车成功！", "继续购物",
								"去结算");
						dialog3.setConfirmOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog3.dismiss();
								if (Utils.isNull(toMeasure)) {
									mTabActivity.changetoThemeFragment();
								} else {
									mTabActivity.changeToDesign();
								}
							}
						});
						dialog3.setCancelOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog3.dismiss();
								mTabActivity.changeToCart();
							}
						});
						dialog3.show();
					}

					@Override
					public void onStart() {
						LoadingD.showDialog(mTabActivity);
					}

					@Override
					public void onFailure(ErrorModel errorModel) {
						LoadingD.hideDialog();
						// The message comes from the ErrorModel returned with the failure.
						Utils.toastShow(mTabActivity, errorModel.getMsg());
					}
				});
	}

	private class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.llayout_measure_exitdata:
				// All three rows pass the same three arguments and differ only in the fragment
				// they open.
				Bundle b = new Bundle();
				b.putString("goods_id", goods_id);
				b.putString("goods_name", goods_name);
				b.putString("tomeasur", toMeasure);
				ExistingVolumeDataFragment ns = new ExistingVolumeDataFragment();
				ns.setArguments(b);
				mTabActivity.changeFragment(ns);
				break;
			case R.id.llayout_measure_nearstore:
				Bundle b1 = new Bundle();
				b1.putString("goods_id", goods_id);
				b1.putString("goods_name", goods_name);
				b1.putString("tomeasur", toMeasure);
				MeasurerStoresFragment ns1 = new MeasurerStoresFragment();
				ns1.setArguments(b1);
				mTabActivity.changeFragment(ns1);
				break;
			case R.id.llayout_measure_designated:
				Bundle b2 = new Bundle();
				b2.putString("goods_id", goods_id);
				b2.putString("goods_name", goods_name);
				b2.putString("tomeasur", toMeasure);
				MeasurerListFragment ns2 = new MeasurerListFragment();
				ns2.setArguments(b2);
				mTabActivity.changeFragment(ns2);
				break;
			case R.id.measuresubmit_bt:
				// Submitting with no record selected only shows a prompt.
				if(adMeasureHistory.getSelectedIndex() == ListView.INVALID_POSITION){
					Utils.toastShow(mTabActivity, mTabActivity.getString(R.string.select_measurerecord_prompt));
					return;
				}
				SharePreferenceUtil sharepref = new SharePreferenceUtil(mTabActivity);
				final String is_global = sharepref.getStringData("is_global");
				// With is_global set to "1", the user must confirm through a dialog before the
				// cart request is sent.
				if("1".equals(is_global)){
					// the dialog's cancel button carries the confirm text, so it adds to the cart
					final CustomDialog3 dialog2 = new CustomDialog3(mTabActivity, mTabActivity.getResources().getString(R.string.add_cart_wrain_info), "取消", "确定");
					dialog2.setConfirmOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Only closes the dialog, so nothing is added to the cart.
							dialog2.dismiss();
						}
					});
					dialog2.setCancelOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog2.dismiss();
							addCart();
						}
					});
					dialog2.show();
				}else{
					addCart();
				}
				
				break;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	// loads the next page once the list is scrolled to its end and the last page was full
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Nothing happens while a load runs or before the adapter's last position is on screen.
		if (isBusy
				|| lvMeasureHistory.getLastVisiblePosition() != lvMeasureHistory
						.getCount() - 1) {
			return;
		}
		// The last row must be fully visible, with its bottom level with the list's bottom.
		View lastItemView = view.getChildAt(view.getChildCount() - 1);
		if (lastItemView == null) {
			return;
		}
		if (view.getBottom() != lastItemView.getBottom()) {
			return;
		}
		// A short page means there are no more records: at pageIndex 2 with 40 rows page 3 is
		// loaded, but with 35 rows nothing is.
		if (listData.size() != pageIndex * pageSize) {
			return;
		}
		pageIndex++;
		getData();
	}
}
