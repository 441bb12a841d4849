/*
 * Shows a grid of tab tiles: one fixed local entry followed by tabs fetched from the server, with
 * pull-to-refresh to fetch them again. onCreateView builds the swipe layout and grid, then
 * initData seeds the fixed entry and sends the request through CustomtabProtocol. The anonymous
 * callback fills the shared list and stops the spinner. MyAdapter draws each entry as a coloured
 * tile, and a tap on a tile goes through jump to open the next fragment.
 */
package com.obraro.cotte.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.CustomtabProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.TabModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.Utils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class FiguredoFragment extends BaseFragment implements View.OnClickListener,
		AliTailorClientConstants, SwipeRefreshLayout.OnRefreshListener {
	private MainTabsActivity activity;
	/**
	 * Backing list shared by MyAdapter and the response callback; index 0 holds the fixed entry
	 * created in initData.
	 */
	private List<TabModel> list = new ArrayList<TabModel>();
	/**
	 * Set by onStart and onRefresh, so the next non-empty success clears the list before
	 * appending.
	 */
	private boolean isRefresh = false;
	/**
	 * Kept so the fixed entry can be put back at the head after a refresh clears the list.
	 */
	private TabModel tab;
	private CustomtabProtocol tabupp;
	private IResponseCallback<DataSourceModel<TabModel>> tabuppcb;
	private SwipeRefreshLayout mSwipeLayout;
	private GridView gv1;
	private MyAdapter adapter;
	private int w;
	private int h;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.customnew, null);
		activity.updateToolBar(MainTabsActivity.TBStyle.BACK_FRAGMENT,
				getString(R.string.homepage_btn2), this);
		mSwipeLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_orange_dark,android.R.color.holo_red_light);
		// 得到屏幕的宽度
		Display localDisplay = getActivity().getWindowManager()
				.getDefaultDisplay();
		w = localDisplay.getWidth();
		h = localDisplay.getHeight();
		// initView must run before initData, because the callback built there calls
		// adapter.notifyDataSetChanged.
		initView(v);
		initData();
		return v;
	}

	@Override
	public void onClick(View v) {
	}

	private void initView(View v) {
		gv1 = (GridView) v.findViewById(R.id.gv1);
		adapter = new MyAdapter();
		gv1.setAdapter(adapter);
	}

	private void initData() {
		tabupp = new CustomtabProtocol(activity);
		tabuppcb = new IResponseCallback<DataSourceModel<TabModel>>() {
			@Override
			public void onSuccess(DataSourceModel<TabModel> t) {
				if (t.list != null && t.list.size() > 0) {
					// Because onStart sets isRefresh, each non-empty response replaces the
					// previous server tabs, and the list becomes the fixed entry plus t.list. An
					// empty or null t.list leaves the current entries untouched.
					if (isRefresh) {
						list.clear();
						list.add(tab);
						isRefresh = false;
					}
					list.addAll(t.list);
				}
				// This runs even for an empty response, so the spinner always stops after a
				// success.
				adapter.notifyDataSetChanged();
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onStart() {
				isRefresh = true;
				mSwipeLayout.setRefreshing(true);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				mSwipeLayout.setRefreshing(false);
				isRefresh = false;
				Utils.toastShow(activity, errorModel.getMsg());
			}
		};
		// The list is seeded and fetched only when it is empty, so recreating the view for the
		// same fragment instance reuses the tabs already loaded.
		if (list.size() <= 0) {
			tab = new TabModel();
			// Id 1000 marks the fixed entry; jump checks for this value to open PatternFragment.
			tab.setId(1000);
			tab.setTitle(getResources().getString(R.string.csnewdiy));
			list.add(tab);
			getTabData();
		}
	}

	private void getTabData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "pinlie_list");
		tabupp.getData(HttpRequest.HttpMethod.POST, "http://api.shop.example/soap/club.php", params, tabuppcb);

	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View v,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Standard convertView recycling: a new row inflates item_online and stores its
			// ViewHolder as the tag, while a recycled row reads the holder back.
			if (v == null) {
				holder = new ViewHolder();
				v = View.inflate(activity, R.layout.item_online, null);

				holder.tv = (TextView) v.findViewById(R.id.tv);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			final TabModel oim = list.get(position);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.width = w / 4;
			lp.height = w / 4;
			lp.gravity = Gravity.CENTER;
			holder.tv.setPadding(20, 20, 20, 20);
			holder.tv.setBackgroundResource(initItemBg(position));
			holder.tv.setGravity(Gravity.CENTER);
			holder.tv.setText(oim.getTitle());
			holder.tv.setTag(oim.getId());
			holder.tv
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// position is captured when the row is bound, and the title is read
							// from list at that index when the tap happens.
							jump(v.getTag().toString(), list.get(position)
									.getTitle());
						}
					});
			return v;
		}
	}

	private class ViewHolder {
		TextView tv;
	}

	/**
	 * Picks a background by position. Positions 0 to 15 cycle through eight drawables twice (for
	 * example, 9 gives item2 and 13 gives item7). Any position from 16 on keeps the item1 default.
	 */
	private int initItemBg(int position) {
		int bg = R.drawable.online_order_item1;
		switch (position) {
		case 0:
		case 8:
			bg = R.drawable.online_order_item1;
			break;
		case 1:
		case 9:
			bg = R.drawable.online_order_item2;
			break;
		case 2:
		case 10:
			bg = R.drawable.online_order_item3;
			break;
		case 3:
		case 11:
			bg = R.drawable.online_order_item4;
			break;
		case 4:
		case 12:
			bg = R.drawable.online_order_item5;
			break;
		case 5:
		case 13:
			bg = R.drawable.online_order_item7;
			break;
		case 6:
		case 14:
			bg = R.drawable.online_order_item8;
			break;
		case 7:
		case 15:
			bg = R.drawable.online_order_item6;
			break;
		}
		return bg;
	}

	private void jump(String type, String title) {
		Bundle bundle = new Bundle();
		// The tag was set from getId(), so it parses back to the same int. Any id other than 1000
		// opens ThemeFragment with the id as "type" plus the title.
		int id = Integer.parseInt(type);
		if (id == 1000) {
			activity.changeFragment(new PatternFragment());
		} else {
			bundle.putInt("type", id);
			bundle.putString("title", title);
			ThemeFragment cst = new ThemeFragment();
			cst.setArguments(bundle);
			activity.changeFragment(cst);
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		getTabData();
	}
}
