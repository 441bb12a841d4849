/*
 * Lists lecture articles fetched from the server, supports pull-to-refresh, and opens a detail
 * fragment for a tapped article. onCreate builds the adapter, the protocol and one shared
 * callback. onCreateView reads the signed-in user, whose token every request sends, and requests
 * data when lst is empty. The callback parses the "articles" array of the response info string
 * into TrainModel objects, clearing lst first when pageIndex is 1. The adapter and the item views
 * read lst directly, so the rows follow it after notifyDataSetChanged.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetTrainListProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.TrainModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.google.gson.Gson;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小讲堂列表
 *
 */
public class TrainFragment extends BaseFragment implements AbsListView.OnScrollListener,
		OnDismissCallback, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	private MainTabsActivity mTabActivity;
	private UserModel um;
	private SwipeRefreshLayout mRefreshLayout;
	private BaseAdapter mAdapter;
	private ListView mListView;

	/**
	 * Single backing list for the adapter, the item views and the click handler; it is kept when
	 * the view is re-created.
	 */
	private List<TrainModel> lst = new ArrayList<TrainModel>();

	private GetTrainListProtocol mProtocol;
	private IResponseCallback<DataSourceModel<TrainModel>> mResponse;

	/**
	 * Sent as the pageIndex parameter; onRefresh resets it to 1 so the next response replaces the
	 * list.
	 */
	private int pageIndex = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mTabActivity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new TrainAdapter();

		// Built with mTabActivity, which onAttach has already set by the time onCreate runs.
		mProtocol = new GetTrainListProtocol(mTabActivity);
		mResponse = new IResponseCallback<DataSourceModel<TrainModel>>() {

			@Override
			public void onSuccess(DataSourceModel<TrainModel> t) {
				// Hides the dialog shown for the first load and stops the refresh indicator before
				// parsing.
				LoadingD.hideDialog();
				mRefreshLayout.setRefreshing(false);
				if (t != null) {
					try {
						// info holds a JSON object as a string, and Gson converts each element of
						// its "articles" array.
						JSONArray jsa = new JSONObject(t.info)
								.getJSONArray("articles");
						// Clearing here rather than in onRefresh keeps the old rows visible until
						// new ones arrive.
						if (pageIndex == 1) {
							lst.clear();
						}
						for (int i = 0; i < jsa.length(); i++) {
							TrainModel model = new Gson().fromJson(
									jsa.getString(i), TrainModel.class);
							lst.add(model);
						}
					} catch (JSONException e) {
						// On a parse error, the articles read before it stay in lst and the
						// adapter is still notified.
						e.printStackTrace();
						Toast.makeText(mTabActivity, "加载失败", Toast.LENGTH_SHORT).show();
					}
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.train_fragment, null);
		mView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// Kept in um because getTrainData reads the token from it.
		um = ((AliApplication) getActivity().getApplication()).getUserRecord()
				.getUser();
		// A non-empty level id other than "1" selects the string-resource title; a null user, an
		// empty id or an id of "1" gets the literal title.
		if (um != null && !Utils.isNull(um.getNow_member_lv_id())
				&& ((um.getNow_member_lv_id()).equals("1")) == false) {
			mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,
					getString(R.string.train_title), this);
		} else {
			mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "小讲堂",
					this);
		}
		mRefreshLayout = (SwipeRefreshLayout) mView
				.findViewById(R.id.listv_container);
		mListView = (ListView) mView.findViewById(R.id.train_listv);
		mListView.setAdapter(mAdapter);
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_orange_dark, android.R.color.holo_red_light);
		// This wrapping adapter replaces the plain one set above; it needs the list view before it
		// is attached.
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
		swingBottomInAnimationAdapter.setAbsListView(mListView);

		mListView.setAdapter(swingBottomInAnimationAdapter);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);

		// Only an empty list triggers a fetch, so coming back from the detail view reuses the
		// loaded rows.
		if (lst.size() == 0) {
			LoadingD.showDialog(mTabActivity);
			getTrainData();
			mRefreshLayout.setRefreshing(true);
		}
		return mView;
	}

	private void getTrainData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "push");
		// Token of the user read in onCreateView.
		params.addQueryStringParameter("token", um.getUser_token());
		params.addQueryStringParameter("pageIndex", String.valueOf(pageIndex));

		mProtocol.getData(HttpRequest.HttpMethod.GET,
				"https://api.tailorshop.example/soap/SYB.php", params, mResponse);
	}

	public void onRefresh() {
		pageIndex = 1;
		getTrainData();
	}

	public void onDismiss(AbsListView arg0, int[] arg1) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		TrainDetailFragment detailFragment = new TrainDetailFragment();

		Bundle bundle = new Bundle();
		// TrainDetailFragment reads this serialized model back under "model".
		bundle.putSerializable("model", lst.get(position));

		detailFragment.setArguments(bundle);
		mTabActivity.changeFragment(detailFragment);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * The count is the size of lst, and each position serves as both the item and its id.
	 */
	private class TrainAdapter extends BaseAdapter {

		public int getCount() {
			return lst.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new row on every call without reusing convertView; each row reads its item
			// when it is created.
			return new TrainItemView(position);
		}
	}

	private class TrainItemView extends LinearLayout {
		private TextView nameTextView;
		private TextView countTextView;

		/**
		 * Fills the title and the add time as yyyy-MM-dd from the lst entry at posi.
		 */
		public TrainItemView(int posi) {
			super(mTabActivity);

			LayoutInflater mLayoutInflater = (LayoutInflater) mTabActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mLayoutInflater.inflate(R.layout.train_itemview, this);
			nameTextView = (TextView) findViewById(R.id.train_title);
			countTextView = (TextView) findViewById(R.id.train_count);
			nameTextView.setText(lst.get(posi).getTitle());
			countTextView.setText(Utils.TimeStampDate(lst.get(posi).getAdd_time() , "yyyy-MM-dd"));
		}
	}
}
