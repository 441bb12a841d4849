/*
 * Shows the user's points records as a paged list, with the points total taken from the fragment's
 * "data" argument rather than from the server. onCreate sets up the adapter, the request protocol
 * and one response callback. onCreateView binds the views and, only while the list is still empty,
 * shows a blocking loading dialog and sends the first request. Replies fill mList, which
 * CotteCoinAdapter turns into one row per record. Paging follows the same rules as the income
 * list: refresh resets pageIndex to 1, reaching the bottom increments it, failure rolls it back,
 * and a non-empty page 1 replaces the rows.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetStringProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.IncomeModel;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.google.gson.Gson;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyIntegralFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

	private SwipeRefreshLayout mRefreshLayout;
	private ListView mListView;
	private GetStringProtocol mProtocol;
	private IResponseCallback<DataSourceModel<String>> mResponse;
	private BaseAdapter mAdapter;
	/**
	 * Filled only by the success callback; a non-empty first page clears it before its records are
	 * added.
	 */
	private List<IncomeModel> mList = new ArrayList<IncomeModel>();
	/**
	 * One-based page sent with each request; decremented on failure so the same page is asked for
	 * again.
	 */
	private int pageIndex = 1;
	private TextView tvTotal;
	private ImageView backImageView;
	private TextView tv_unit,tv_title;

	/**
	 * Set from the "data" argument and shown as the total as given; it stays empty text when no
	 * arguments were passed.
	 */
	private String total = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null){
			total = getArguments().getString("data");
		}
		mAdapter = new CotteCoinAdapter();
		mProtocol = new GetStringProtocol(mTabsActivity);
		// The callback hides both the loading dialog and the spinner, because the first load uses
		// the dialog while refresh and load-more use the spinner.
		mResponse = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> result) {
				mRefreshLayout.setRefreshing(false);
				LoadingD.hideDialog();
				JSONObject json;
				try {
					if (result != null) {
						json = new JSONObject(result.info);
						JSONArray jsArray = json.getJSONArray("list");
						// An empty page returns without clearing, so the rows already shown stay
						// in place.
						if (jsArray.length() != 0) {
							if (pageIndex == 1) {
								mList.clear();
							}
						} else {
							return;
						}

						// Each array element is turned back into JSON text and mapped by Gson onto
						// IncomeModel, the same model the income list uses.
						for (int i = 0; i < jsArray.length(); i++) {
							Gson gson = new Gson();
							IncomeModel model = gson.fromJson(
									jsArray.getString(i), IncomeModel.class);
							mList.add(model);
							mAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				mRefreshLayout.setRefreshing(false);
				LoadingD.hideDialog();
				// If page 4 fails, pageIndex goes back to 3, so the next scroll to the bottom asks
				// for page 4 again; page 1 is never decremented.
				if (pageIndex > 1) {
					pageIndex--;
				}

			}
		};

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_mycottecoin, null);
		mTabsActivity.updateToolBar(MainTabsActivity.TBStyle.DIY, "", this);
		mRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		mListView = (ListView) rootView.findViewById(R.id.cottecoin_listv);
		backImageView = (ImageView) rootView.findViewById(R.id.cottecoin_back);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTabsActivity.backFragment();
			}
		});
		tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		// The shared coin layout is reused here, with its title and unit replaced by the points
		// wording.
		tv_title.setText("积分总数");
		tvTotal = (TextView) rootView.findViewById(R.id.cottecoin_total);
		tv_unit = (TextView) rootView.findViewById(R.id.tv_unit);
		tv_unit.setText("分");
		tvTotal.setText(total);
		mRefreshLayout.setColorSchemeResources(
				android.R.color.holo_orange_light,
				android.R.color.holo_orange_dark, android.R.color.holo_red_light);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				mAdapter);
		swingBottomInAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(swingBottomInAnimationAdapter);
		mListView.setOnScrollListener(this);
		mRefreshLayout.setOnRefreshListener(this);
		// When the view is created again while mList still holds rows, those rows are shown as
		// they are and no request is sent.
		if (mList.size() == 0) {
			LoadingD.showDialog(mTabsActivity);
			getData();
		}
		return rootView;
	}


	private void getData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "myWealth");
		params.addQueryStringParameter("token",
				(((AliApplication) mTabsActivity.getApplication())
						.getUserRecord().getUser().getUser_token()));
		// Type "2" selects the records this screen lists; each page holds 20 records.
		params.addQueryStringParameter("type", "2");
		params.addQueryStringParameter("pageSize", "20");
		params.addQueryStringParameter("pageIndex", String.valueOf(pageIndex));
		mProtocol.getData(HttpRequest.HttpMethod.GET,
				"https://api.tailor.example/soap/user.php", params, mResponse);

	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		getData();

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Each time scrolling stops with the last row visible, the next page is requested and the
		// spinner is shown.
		if (scrollState == SCROLL_STATE_IDLE && mListView.getCount() > 0
				&& mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
			pageIndex++;
			getData();
			mRefreshLayout.setRefreshing(true);
		}
	}

	private class CotteCoinAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is built for every position, so each row inflates its own layout.
			return new CotteCoinItemView(mTabsActivity, position);
		}

	}

	private class CotteCoinItemView extends LinearLayout {
		private TextView nameTextView;
		private TextView dateTextView;
		private TextView moneyTextView;
		public CotteCoinItemView(Context context, int posi) {
			super(context);
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutInflater.inflate(R.layout.cottecoin_itemview, this);
			nameTextView = (TextView) findViewById(R.id.cottecoin_name);
			dateTextView = (TextView) findViewById(R.id.cottecoin_date);
			moneyTextView = (TextView) findViewById(R.id.cottecoin_money);
			// posi indexes mList directly, so it must be within range when the row is built.
			nameTextView.setText(mList.get(posi).getName());
			dateTextView.setText(Utils.TimeStampDate(
					mList.get(posi).getAdd_time(), "yyyy/MM/dd HH:mm:ss"));
			// The sign from getMark is placed before the amount; for example, mark "-" and amount
			// "5" display as "-5".
			moneyTextView.setText(String.format("%s%s", mList.get(posi).getMark(),mList.get(posi).getCash_money()));
			if(mList.get(posi).getMark().equals("-")){
				moneyTextView.setTextColor(context.getResources().getColor(R.color.black2));
			}else{
				moneyTextView.setTextColor(context.getResources().getColor(R.color.black2));
			}

		}

	}

}
