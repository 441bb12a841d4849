/*
 * Shows a paged grid of tailoring items for one tab, fetched from a server, with more items
 * appended as the user scrolls to the bottom and the list reset on pull-to-refresh. The numeric
 * "id" argument picks the source: tab 11 loads a fabric list whose JSON entries are mapped into
 * DIYContent and also gets a filter menu, while other tabs use a typed protocol callback. Both
 * paths share pageIndex, isBusy and isRefresh: onStart marks the fragment busy, success appends
 * items (clearing first when isRefresh is set), and failure empties the list and returns to page
 * 1. The filter popup loads country, brand and style options, and the chosen indexes clickTemp,
 * brandTemp and plTemp feed every later fabric request; each has a history index so that tapping
 * the same option twice deselects it.
 */
package com.obraro.cotte.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.CustomNewAdapter;
import com.obraro.cotte.http.CustomProtocol;
import com.obraro.cotte.http.DemoProtocol;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DIYContent;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.QQFabricListModel;
import com.obraro.cotte.model.ScreenBrandModel;
import com.obraro.cotte.model.ScreenCountryModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.MyViewGroup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Custom_tailorFragment extends BaseFragment implements AliTailorClientConstants,
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, OnDismissCallback {
	/**
	 * Log tag used when printing the raw fabric response.
	 */
	private final static String TAG = Custom_tailorFragment.class
			.getSimpleName();
	private CustomProtocol upp;
	/**
	 * Callback for non-11 tabs, created in inidData; it must exist before getCustomData runs.
	 */
	private IResponseCallback<DataSourceModel<DIYContent>> uppcb;

	/**
	 * One-based page number sent with each request; scroll paging increments it, while refresh and
	 * failure set it back to 1.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * True between a request's onStart and its success or failure; while set, scroll paging sends
	 * nothing.
	 */
	private boolean isBusy = false;
	/**
	 * Tells the next successful response to clear diylist before appending, and is reset once that
	 * happens.
	 */
	private boolean isRefresh = false;
	private int tabid = 0; // 11型录
	private GridView listView;
	private MainTabsActivity mTabActivity;
	/**
	 * The adapter wraps this same list, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<DIYContent> diylist;
	private CustomNewAdapter adapter;
	private SwipeRefreshLayout mSwipeLayout;
	private int screenWidth = 0;
	private ScrollView scroll;
	/**
	 * Root view kept so the filter confirm button can run initViews on it again.
	 */
	private View v;
	/**
	 * Option lists for the filter popup, filled from the qqfabric response; the selection indexes
	 * below point into them.
	 */
	private List<ScreenCountryModel> countrylist = new ArrayList<ScreenCountryModel>();
	private List<ScreenBrandModel> brandlist = new ArrayList<ScreenBrandModel>();
	private List<String> pllist = new ArrayList<String>();
	private SimpleProtocol qqfabricProcotol;
	private IResponseCallback<String> qqfabricCallback, qqfabricSelectCallback;
	private CountryAdapter countryAdapter;
	private PlAdapter plAdapter;
	/**
	 * Region sent with the qqfabricSelect request; set when a country is selected and emptied when
	 * it is deselected.
	 */
	private String Region_id = "";
	private DemoProtocol qqfabricSelectProtocol;
	/**
	 * Root of the filter popup; addBrandView finds its brand container here, so it only works
	 * after the popup was built.
	 */
	private View shaixuanView;
	/**
	 * Selected country, brand and style indexes, -1 meaning none; the history fields hold the
	 * previous tap for toggling.
	 */
	private int clickTemp = -1;
	private int brandTemp = -1;
	private int plTemp = -1;
	private int historycountryTemp = -1;
	private int historybrandTemp = -1;
	private int historyPLTemp = -1;
	/**
	 * Replaced with a new SimpleProtocol on every fabric page request.
	 */
	private SimpleProtocol protocol;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host activity to be a MainTabsActivity, otherwise attaching throws
		// ClassCastException.
		mTabActivity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen width is read once here, before any view exists, so initViews can hand it to
		// the item adapter.
		DisplayMetrics dm = new DisplayMetrics();
		diylist = new ArrayList<DIYContent>();
		mTabActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		mTabActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.custom_tailor_new, null);
		Bundle b = getArguments();
		// A missing argument leaves tabid at 0; a value that is not a number makes parseInt throw
		// NumberFormatException.
		if (b != null && b.getString("id") != null) {
			tabid = Integer.parseInt(b.getString("id"));
		}
		// Only the fabric tab asks for an options menu, so the filter item appears nowhere else.
		if (tabid == 11) {
			setHasOptionsMenu(true);
		}
		String name = b.getString("name"); // 获取标签名
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, name,
				this); // 更改标题
		this.v = v;
		initViews(v);
		// Loading must follow initViews because the callbacks touch adapter and mSwipeLayout.
		inidData();
		return v;
	}

	/**
	 * Builds the grid behind an animation adapter and wires refresh, click and scroll listeners;
	 * the filter confirm calls it again, which makes a new adapter over the same diylist.
	 */
	private void initViews(View v) {
		listView = (GridView) v.findViewById(R.id.gv1);
		mSwipeLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_orange_dark,
				android.R.color.holo_red_light);

		adapter = new CustomNewAdapter(mTabActivity, diylist, screenWidth);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				adapter);
		// The animation adapter needs the list view it animates before it is set as that view's
		// adapter.
		swingBottomInAnimationAdapter.setAbsListView(listView);
		listView.setAdapter(swingBottomInAnimationAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only items whose Xj value equals the empty string open another screen; for any
				// other value the tap does nothing.
				if ("".equals(diylist.get(position).getXj())) {
					String productid = diylist.get(position).getC_id();
					String title = diylist.get(position).getSuit_name();
					String attr_value = diylist.get(position).getAttr_value();
					Bundle b = new Bundle();
					// Fabric items open the type-select screen with fabric id, name and
					// attr_value; other tabs open product detail with id, title and woman_price.
					if (tabid == 11) {// 型录
						b.putString("fabric_id", productid);
						b.putString("name", diylist.get(position)
								.getFabric_name());
						b.putString("attr_value", attr_value);
						Custom_tailor_TypeSelectFragment td = new Custom_tailor_TypeSelectFragment();
						td.setArguments(b);
						mTabActivity.changeFragment(td);
					} else {
						b.putString("id", productid);
						b.putString("title", title);
						b.putString("woman_price", diylist.get(position)
								.getWoman_price());
						ProductDetailFragment2 td = new ProductDetailFragment2();
						td.setArguments(b);
						mTabActivity.changeFragment(td);
					}
				}
			}
		});
		listView.setOnScrollListener(this);
	}

	/**
	 * Creates the typed protocol and callback, then sends the first request only when diylist is
	 * empty, so a rebuilt view keeps items already held by this fragment instance.
	 */
	private void inidData() {
		upp = new CustomProtocol(mTabActivity);
		uppcb = new IResponseCallback<DataSourceModel<DIYContent>>() {

			@Override
			public void onSuccess(DataSourceModel<DIYContent> t) {
				// Old items are cleared here rather than when the refresh starts, so they stay
				// visible until new data arrives.
				if (isRefresh) {
					if (diylist != null) {
						diylist.clear();
						adapter.notifyDataSetChanged();
					}
					isRefresh = false;
				}
				// The size before appending lets the code notify only when the list really grew;
				// e.g. 10 items plus a page of 10 duplicates stays at 10 and skips the notify.
				int num = diylist.size();
				if (t.list != null && t.list.size() > 0) {
					diylist.addAll(t.list);
					// The method edits the list in place and returns the same instance, so the
					// adapter still holds the right list.
					diylist = removeDuplicateWithOrder(diylist);
				}
				if (t.list != null && t.list.size() > 0
						&& num != diylist.size()) {
					adapter.notifyDataSetChanged();
				}
				isBusy = false;
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onStart() {
				isBusy = true;
				mSwipeLayout.setRefreshing(true);
			}

			// Any failure, including one for a later page, empties the whole list and returns
			// paging to page 1.
			@Override
			public void onFailure(ErrorModel errorModel) {
				List<DIYContent> dlist = new ArrayList<DIYContent>();
				diylist.clear();
				diylist.addAll(dlist);
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				isBusy = false;
				Utils.toastShow(mTabActivity, errorModel.getMsg());
				mSwipeLayout.setRefreshing(false);
			}
		};
		if (diylist.size() == 0) {
			pageIndex = 1;
			isRefresh = true;
			if (tabid == 11) {
				// For each filter with no selection (-1) an empty string is sent.
				getQQFabicData(clickTemp == -1 ? "" : countrylist
						.get(clickTemp).getRegion_id(), brandTemp == -1 ? ""
						: brandlist.get(brandTemp).getBrand_id(), plTemp == -1 ? ""
						: pllist.get(plTemp));
			} else {
				getCustomData(tabid);
			}
		}

	}

	/**
	 * Sends act=getList, the tab id as t, the page size and index, and the user token from the
	 * application's user record; getUserRecord().getUser() is dereferenced, so a user record must
	 * be present.
	 */
	private void getCustomData(int id) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "getList");
		params.addQueryStringParameter("t", "" + id);
		params.addQueryStringParameter("pageSize", pageSize + "");
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("token",
				((AliApplication) mTabActivity.getApplication()).getUserRecord()
						.getUser().getUser_token());
		upp.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/channel.php", params, uppcb);
	}

	/**
	 * Requests one page of fabrics with the given region, brand and style filters; each call makes
	 * a new protocol and an inline callback.
	 */
	private void getQQFabicData(String region_id, String brand_id, String pl) {
		protocol = new SimpleProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "qqfabriclist");
		params.addQueryStringParameter("region_id", region_id);
		params.addQueryStringParameter("brand_id", brand_id);
		params.addQueryStringParameter("pl", pl);
		params.addQueryStringParameter("pageSize", pageSize + "");
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		protocol.getData(HttpRequest.HttpMethod.POST, "http://api.tailor.example/soap/user.php", params,
				new IResponseCallback<String>() {

					@Override
					public void onSuccess(String t) {
						// The busy flag is cleared before parsing, so paging is allowed again even
						// if parsing fails.
						isBusy = false;
						mSwipeLayout.setRefreshing(false);
						if (isRefresh) {
							if (diylist != null) {
								List<DIYContent> dlist = new ArrayList<DIYContent>();
								diylist.clear();
								diylist.addAll(dlist);
							}
							isRefresh = false;
						}
						try {

							UtilsLog.i(TAG, t);
							JSONObject jsonObj = new JSONObject(t);
							Gson gson = Utils.getGson();
							Type types = new TypeToken<List<QQFabricListModel>>() {
							}.getType();
							// The "data" field is parsed as a list of fabric models; each becomes
							// a DIYContent whose fabric id is c_id and whose fabric name fills
							// both fabric_name and suit_name, as the click handler reads them.
							List<QQFabricListModel> dataList = gson.fromJson(
									jsonObj.getString("data"), types);
							for (QQFabricListModel item : dataList) {

								DIYContent entity = new DIYContent();
								entity.setC_id(item.getFabric_id());
								entity.setImage(item.getFabric_img());
								entity.setPrice(item.getF_price());
								entity.setFabric_name(item.getFabric_name());
								entity.setSuit_name(item.getFabric_name());
								entity.setAttr_value(item.getAttr_value());
								diylist.add(entity);
							}
							// Unlike the typed path, these items are appended without duplicate
							// removal.
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							// Going back one page lets the next scroll ask for the same page
							// again, e.g. a failed page 3 leaves pageIndex at 2.
							pageIndex--;
							Utils.toastShow(mTabActivity, "解析失败!");
						}
					}

					@Override
					public void onStart() {
						isBusy = true;
						mSwipeLayout.setRefreshing(true);
					}

					@Override
					public void onFailure(ErrorModel errorModel) {
						pageIndex = 1;
						isBusy = false;
						mSwipeLayout.setRefreshing(false);
						List<DIYContent> dlist = new ArrayList<DIYContent>();
						diylist.clear();
						diylist.addAll(dlist);
						adapter.notifyDataSetChanged();
						Utils.toastShow(mTabActivity, errorModel.getMsg());
					}

				});
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Setting isRefresh before the request makes the success handler clear the list before
		// adding page 1.
		isRefresh = true;
		pageIndex = 1;
		if (tabid == 11) {
			getQQFabicData(clickTemp == -1 ? "" : countrylist.get(clickTemp)
					.getRegion_id(), brandTemp == -1 ? "" : brandlist.get(
					brandTemp).getBrand_id(), plTemp == -1 ? "" : pllist
					.get(plTemp));
		} else {
			getCustomData(tabid);
		}
	}

	@Override
	public void onDismiss(AbsListView view, int[] reverseSortedPositions) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging starts only when no request is running, scrolling has stopped, the last item is
		// visible and its bottom lines up with the list's bottom.
		if (!isBusy && scrollState == SCROLL_STATE_IDLE
				&& listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
			View lastItemView = view.getChildAt(view.getChildCount() - 1);
			if (lastItemView != null && view.getBottom() == lastItemView.getBottom()) {
				// The next page is asked for only when every earlier page was full; e.g. pageIndex
				// 2 with pageSize 10 and 20 items asks for page 3, while 17 items mean the last
				// page was short and nothing is sent.
				if (diylist.size() == pageIndex * pageSize) {
					pageIndex++;
					if (tabid == 11) {
						getQQFabicData(clickTemp == -1 ? "" : countrylist
								.get(clickTemp).getRegion_id(),
								brandTemp == -1 ? "" : brandlist.get(brandTemp)
										.getBrand_id(),
								plTemp == -1 ? ""
										: pllist.get(plTemp));
					} else {
						getCustomData(tabid);
					}
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Removes later items whose getId equals that of an earlier one, keeping first occurrences in
	 * order; e.g. [A,B,A,C,B] loses index 2 when i=0 and index 3 when i=1, leaving [A,B,C]. j runs
	 * downward so a removal never skips an unchecked item, and getId must not be null for the
	 * compared item.
	 */
	public static List<DIYContent> removeDuplicateWithOrder(List<DIYContent> list) {
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).getId().equals(list.get(i).getId())) {
					list.remove(j);
				}
			}
		}
		return list;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Adds the menu holding the filter item for the fabric tab.
		inflater.inflate(R.menu.menu_shaixuan, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The filter popup and its handlers are built again every time the item is tapped.
		case R.id.shaixuan:
			View view = LayoutInflater.from(mTabActivity).inflate(
					R.layout.popwindow_screen, null);
			shaixuanView = view;
			scroll = (ScrollView) view.findViewById(R.id.scroll);
			WindowManager wm = (WindowManager) mTabActivity
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getWidth();
			wm.getDefaultDisplay().getHeight();
			// Focusable popup, content width and full height, shown against the right edge.
			final PopupWindow popwindow = new PopupWindow(view,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			popwindow.setTouchable(true);
			popwindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.window_bg));
			popwindow.showAtLocation(Custom_tailorFragment.this.v, Gravity.RIGHT, 0, 500);
			LinearLayout cancle = (LinearLayout) view
					.findViewById(R.id.lin_cancle);
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popwindow.dismiss();
				}
			});
			LinearLayout sure = (LinearLayout) view.findViewById(R.id.lin_sure);
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popwindow.dismiss();
					// Confirm rebuilds the grid, resets to page 1 with the refresh flag and
					// fetches fabrics with the current selections.
					initViews(Custom_tailorFragment.this.v);
					pageIndex = 1;
					isRefresh = true;
					getQQFabicData(clickTemp == -1 ? "" : countrylist.get(
							clickTemp).getRegion_id(),
							brandTemp == -1 ? "" : brandlist.get(brandTemp)
									.getBrand_id(), plTemp == -1 ? ""
									: pllist.get(plTemp));
				}
			});
			Button clear = (Button) view.findViewById(R.id.btn_clear);
			clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clear asks for fresh option lists and empties the current lists and all
					// selection and history indexes.
					getQQFabric();
					setClear();
				}
			});
			// 款式
			final GridView plGv = (GridView) view.findViewById(R.id.gv_pl);
			plAdapter = new PlAdapter(mTabActivity, pllist);
			plGv.setAdapter(plAdapter);
			plGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Toggles the style selection, and the redraw moves the highlight.
					plAdapter.setSeclection(position);
					plAdapter.notifyDataSetChanged();
				}
			});

			// 地区
			final GridView countryGv = (GridView) view
					.findViewById(R.id.gv_country);
			countryAdapter = new CountryAdapter(mTabActivity, countrylist);
			countryGv.setAdapter(countryAdapter);
			countryGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// setSeclection sets clickTemp to -1 on a second tap; a value still equal to
					// position means a new country, so the brand choice is reset and that region's
					// brands are loaded.
					countryAdapter.setSeclection(position);
					countryAdapter.notifyDataSetChanged();
					if (clickTemp == position) {
						brandTemp = -1;
						historybrandTemp = -1;
						getQQFabricSelect();
					}
				}
			});
			qqfabricProcotol = new SimpleProtocol(mTabActivity);
			// Fills the country, brand and style lists from the "country", "brand" and "pl"
			// arrays; a missing key or a bad entry throws, stopping the parse and leaving the
			// lists as far as they were filled.
			qqfabricCallback = new IResponseCallback<String>() {
				@Override
				public void onSuccess(String t) {
					LoadingD.hideDialog();
					try {
						JSONObject json = new JSONObject(t);

						JSONArray country = json.getJSONArray("country");
						countrylist.clear();
						for (int i = 0; i < country.length(); i++) {
							ScreenCountryModel countrymodel = new ScreenCountryModel();
							JSONObject countryObject = country.getJSONObject(i);
							countrymodel.setCate_name(countryObject
									.getString("cate_name"));
							countrymodel.setRegion_id(countryObject
									.getString("region_id"));
							countrylist.add(countrymodel);
							UtilsLog.e("countrylist======",
									countrylist.toString());
						}

						JSONArray brand = json.getJSONArray("brand");
						brandlist.clear();
						for (int i = 0; i < brand.length(); i++) {
							ScreenBrandModel brandmodel = new ScreenBrandModel();
							JSONObject brandObject = brand.getJSONObject(i);
							brandmodel.setCate_name(brandObject
									.getString("cate_name"));
							brandmodel.setBrand_id(brandObject
									.getString("brand_id"));
							brandlist.add(brandmodel);
							UtilsLog.e("brandlist======", brandlist.toString());
						}

						JSONArray pl = json.getJSONArray("pl");
						pllist.clear();
						for (int i = 0; i < pl.length(); i++) {
							pllist.add(pl.getString(i));
						}
						plAdapter.notifyDataSetChanged();
						countryAdapter.notifyDataSetChanged();
						// With no country selected the full brand list is shown; with one, brands
						// for that region are fetched to replace it.
						if (clickTemp == -1) {
							addBrandView();
						} else {
							getQQFabricSelect();
						}
					} catch (Exception e) {

					}
				}

				@Override
				public void onStart() {
					LoadingD.showDialog(mTabsActivity);
				}

				@Override
				public void onFailure(ErrorModel errorModel) {
					LoadingD.hideDialog();
				}
			};
			// The first opening fetches the options; later openings reuse the kept lists and just
			// redraw the brand tags.
			if (brandlist.size() == 0) {
				getQQFabric();
			} else {
				addBrandView();
			}

			qqfabricSelectProtocol = new DemoProtocol(mTabActivity);
			qqfabricSelectCallback = new IResponseCallback<String>() {
				@Override
				public void onSuccess(String t) {
					LoadingD.hideDialog();
					try {
						JSONObject json = new JSONObject(t);
						// The "data" array replaces brandlist with the brands of the selected
						// region.
						JSONArray brand = json.getJSONArray("data");
						brandlist.clear();
						for (int i = 0; i < brand.length(); i++) {
							ScreenBrandModel brandmodel = new ScreenBrandModel();
							JSONObject brandObject = brand.getJSONObject(i);
							brandmodel.setCate_name(brandObject
									.getString("cate_name"));
							brandmodel.setBrand_id(brandObject
									.getString("brand_id"));
							brandlist.add(brandmodel);
						}
						addBrandView();
					} catch (Exception e) {

					}
				}

				@Override
				public void onStart() {
					LoadingD.showDialog(mTabsActivity);
				}

				@Override
				public void onFailure(ErrorModel errorModel) {
					LoadingD.hideDialog();
				}
			};
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Draws the brands as wrapping text tags inside a MyViewGroup, each tagged with its index; the
	 * container is emptied first so repeated calls do not stack tags.
	 */
	private void addBrandView() {
		final LinearLayout brandLayout = (LinearLayout) shaixuanView.findViewById(R.id.brand_viewGroup);
		MyViewGroup myViewGroup = new MyViewGroup(mTabActivity);
		brandLayout.removeAllViews();
		UtilsLog.i("brandlist.size()", brandlist.size() + "");
		for (int i = 0; i < brandlist.size(); i++) {
			LinearLayout layout = new LinearLayout(mTabActivity);
			LinearLayout.LayoutParams layoutp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(layoutp);
			layout.setPadding(Utils.dip2px(mTabActivity, 3),
					Utils.dip2px(mTabActivity, 3),
					Utils.dip2px(mTabActivity, 3),
					Utils.dip2px(mTabActivity, 3));
			
			TextView button = new TextView(mTabActivity);
			button.setTextSize(13);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(mTabActivity.getResources()
					.getColor(R.color.black2));
			button.setBackgroundResource(R.drawable.btn_screen_normal);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(Utils.dip2px(mTabActivity, 10), 0,Utils.dip2px(mTabActivity, 10), 0);
			button.setPadding(Utils.dip2px(mTabActivity, 15),
					Utils.dip2px(mTabActivity, 8),
					Utils.dip2px(mTabActivity, 15),
					Utils.dip2px(mTabActivity, 8));
			button.setLayoutParams(lp);
			// The index tag is read by the click handler and by ClickBrandGroup to match
			// brandTemp.
			button.setTag(i);
			UtilsLog.i("getCate_name===", brandlist.get(i).getCate_name());
			button.setText(brandlist.get(i).getCate_name());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same toggle as the adapters: tapping the selected brand again sets brandTemp
					// and its history to -1.
					int position = (Integer) (v.getTag() == null ? -1: v.getTag());
					brandTemp = position;
					if (historybrandTemp == brandTemp) {
						brandTemp = -1;
						historybrandTemp = -1;
					} else {
						historybrandTemp = position;
					}
					ClickBrandGroup(brandLayout);
				}
			});
			layout.addView(button);
			myViewGroup.addView(layout);
		}
		brandLayout.addView(myViewGroup);
		// Applies the highlight for the current brandTemp right after the tags are built.
		ClickBrandGroup(brandLayout);
		UtilsLog.i("brandLayout.getChildCount();", myViewGroup.getMeasuredHeight() + "");
		UtilsLog.i("brandLayout.getChildCount();", brandLayout.getHeight() + "");
		UtilsLog.i("brandLayout.getChildCount();", brandLayout.getChildCount() + "");
	}

	/**
	 * Walks from the container to the MyViewGroup, then each wrapper layout to its TextView,
	 * highlighting the one whose tag equals brandTemp; it relies on the exact nesting built by
	 * addBrandView.
	 */
	private void ClickBrandGroup(LinearLayout brandLayout) {
		UtilsLog.i("((ViewGroup)brandLayout.getChildAt(0)).getChildCount();", ((ViewGroup)brandLayout.getChildAt(0)).getChildCount() + "");
		for (int i = 0; i < ((ViewGroup)brandLayout.getChildAt(0)).getChildCount(); i++) {
			View v = ((ViewGroup) ((ViewGroup)brandLayout.getChildAt(0)).getChildAt(i)).getChildAt(0);
			int position = (Integer) (v.getTag() == null ? -1: v.getTag());
			if (brandTemp == position) {
				v.setBackgroundResource(R.drawable.btn_screen_press);
			} else {
				v.setBackgroundResource(R.drawable.btn_screen_normal);
			}
		}
	}

	/**
	 * Requests all filter options with act=qqfabric and no other parameter.
	 */
	private void getQQFabric() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "qqfabric");
		qqfabricProcotol.getData(HttpRequest.HttpMethod.POST, "http://api.tailor.example/soap/user.php", params,
				qqfabricCallback);
	}

	/**
	 * Requests the brands for the current Region_id.
	 */
	private void getQQFabricSelect() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "qqfabricSelect");
		params.addQueryStringParameter("region_id", Region_id);
		qqfabricSelectProtocol.getData(HttpRequest.HttpMethod.POST, "http://api.tailor.example/soap/user.php",
				params, qqfabricSelectCallback);
	}

	/**
	 * Empties the shared option lists, which the adapters also hold, and sets every selection and
	 * history index to -1 so the next fabric request is unfiltered.
	 */
	private void setClear() {
		countrylist.clear();
		brandlist.clear();
		pllist.clear();
		historycountryTemp = -1;
		historybrandTemp = -1;
		historyPLTemp = -1;
		clickTemp = -1;
		brandTemp = -1;
		plTemp = -1;
	}

	/**
	 * Holds the R.id.screen text view of one option cell; the three adapters keep it in the cell's
	 * tag for reuse.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		private TextView screen;

		public ViewHolder(View convertView) {
			super(convertView);
			this.screen = (TextView) convertView.findViewById(R.id.screen);
		}
	}

	/**
	 * Country grid adapter; as an inner class it writes the fragment's selection fields directly.
	 */
	class CountryAdapter extends BaseAdapter {

		private List<ScreenCountryModel> mItems;

		LayoutInflater inflater;
		private Context mContext;

		public CountryAdapter(Context context, List<ScreenCountryModel> mItems) {
			this.mItems = mItems;
			mContext = context;
			this.inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * A second tap on the current country clears the country, brand and region, then fetches
		 * all options again; otherwise it records the tap and takes that item's region id. E.g.
		 * history 2 and a tap on 2 set clickTemp to -1, while a tap on 3 sets clickTemp to 3.
		 */
		public void setSeclection(int position) {
			clickTemp = position;
			if (historycountryTemp == clickTemp) {
				clickTemp = -1;
				historycountryTemp = -1;
				brandlist.clear();
				Region_id = "";
				brandTemp = -1;
				historybrandTemp = -1;
				getQQFabric();
			} else {
				historycountryTemp = position;
				Region_id = mItems.get(position).getRegion_id();
			}
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public ScreenCountryModel getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder v;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.screen_item, null);
				v = new ViewHolder(convertView);
				convertView.setTag(v);
			} else {
				v = (ViewHolder) convertView.getTag();
			}
			v.screen.setText(mItems.get(position).getCate_name());
			UtilsLog.i("clickTemp", clickTemp + "position" + position);
			// The highlight follows clickTemp, so the grid must be redrawn after a selection
			// changes.
			if (clickTemp == position) {
				v.screen.setBackgroundResource(R.drawable.btn_screen_press);
			} else {
				v.screen.setBackgroundResource(R.drawable.btn_screen_normal);
			}
			return convertView;
		}

	}

	/**
	 * Brand adapter using the same toggle on brandTemp; getView only logs when the list is empty.
	 */
	private class BrandAdapter extends BaseAdapter {

		private List<ScreenBrandModel> BrandList;

		LayoutInflater inflater;
		private Context mContext;

		public BrandAdapter(Context context, List<ScreenBrandModel> BrandList) {
			this.BrandList = BrandList;
			mContext = context;
			this.inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setSeclection(int position) {
			brandTemp = position;
			if (historybrandTemp == brandTemp) {
				brandTemp = -1;
				historybrandTemp = -1;
			} else {
				historybrandTemp = position;
			}
		}

		@Override
		public int getCount() {
			UtilsLog.e("BrandList.size()====", BrandList.size() + "");
			return BrandList.size();
		}

		@Override
		public ScreenBrandModel getItem(int position) {
			return BrandList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder v;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.screen_item, null);
				v = new ViewHolder(convertView);
				convertView.setTag(v);
			} else {
				v = (ViewHolder) convertView.getTag();
			}
			if (BrandList.size() == 0) {
				UtilsLog.e("BrandList.size()==", BrandList.size() + "/------/"
						+ BrandList.toString());
			} else {
				v.screen.setText(BrandList.get(position).getCate_name());
				UtilsLog.e("getCate_name===", BrandList.get(position)
						.getCate_name());

				if (brandTemp == position) {
					v.screen
							.setBackgroundResource(R.drawable.btn_screen_press);
				} else {
					v.screen
							.setBackgroundResource(R.drawable.btn_screen_normal);
				}
			}
			return convertView;
		}

	}

	/**
	 * Style adapter over plain strings, with the highlight driven by plTemp.
	 */
	class PlAdapter extends BaseAdapter {

		private List<String> PlList;

		LayoutInflater inflater;
		private Context mContext;

		public PlAdapter(Context context, List<String> PlList) {
			this.PlList = PlList;
			mContext = context;
			this.inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Toggle: e.g. with historyPLTemp 1, tapping 1 clears the style, while tapping 4 selects
		 * style 4.
		 */
		public void setSeclection(int position) {
			plTemp = position;
			if (historyPLTemp == plTemp) {
				plTemp = -1;
				historyPLTemp = -1;

			} else {
				historyPLTemp = position;
			}
		}

		@Override
		public int getCount() {
			return PlList.size();
		}

		@Override
		public String getItem(int position) {
			return PlList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder v;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.screen_item, null);
				v = new ViewHolder(convertView);
				convertView.setTag(v);
			} else {
				v = (ViewHolder) convertView.getTag();
			}
			v.screen.setText(PlList.get(position).toString());
			if (plTemp == position) {
				v.screen.setBackgroundResource(R.drawable.btn_screen_press);
			} else {
				v.screen.setBackgroundResource(R.drawable.btn_screen_normal);
			}
			return convertView;
		}

	}
}
