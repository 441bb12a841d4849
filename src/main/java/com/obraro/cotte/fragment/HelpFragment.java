/*
 * Shows a paged list of help articles fetched from a remote endpoint. Pull-to-refresh goes back to
 * page one, and scrolling to the last row asks for the next page. getData sends the current
 * pageIndex, and the shared mResponse callback parses the "articles" array into TrainModel items
 * in lst, which HelpAdapter reads by position. pageIndex, mLoading and mNoMore are shared between
 * the listeners and the callback: the scroll listener raises pageIndex and sets mLoading before a
 * request, and the callback clears mLoading and, on failure, steps pageIndex back. Tapping a row
 * opens a detail fragment for that model.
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

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetStringProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.TrainModel;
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

public class HelpFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	
	/**
	 * One callback serves every page request, so it reads pageIndex when the response arrives to
	 * decide between replacing and appending.
	 */
	private IResponseCallback<DataSourceModel<String>> mResponse;
	
	private GetStringProtocol mProtocol;
	
	/**
	 * One-based page number sent to the server; a value of 1 makes the callback clear lst before
	 * adding rows.
	 */
	private int pageIndex = 1;
	
	/**
	 * Blocks a second scroll-triggered request while one is in flight; set in onScrollStateChanged
	 * and cleared by both callback outcomes.
	 */
	private boolean mLoading = false;
	
	/**
	 * Set when a page returns no articles; stops scroll loading until onRefresh clears it.
	 */
	private boolean mNoMore = false;
	
	private BaseAdapter mAdapter;
		
	private SwipeRefreshLayout mRefreshLayout;
	
	private ListView mListView;
	
	private List<TrainModel> lst = new ArrayList<TrainModel>();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mAdapter = new HelpAdapter();
		mProtocol = new GetStringProtocol(mTabsActivity);
		mResponse = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				// Stops the spinner for both pull-to-refresh and scroll-triggered loads.
				mRefreshLayout.setRefreshing(false);
				mLoading = false;
				JSONArray jsa;
				try {
					JSONObject jso;
					if (t != null) {
						// A body without an "articles" array throws JSONException, caught below,
						// so lst stays as it was.
						jso = new JSONObject(t.info);
						jsa = jso.getJSONArray("articles");						
						// the first page replaces the list, later pages append to it
						if (pageIndex == 1) {
							lst.clear();
						}
						if (jsa.length() == 0) {
							mNoMore = true;
						}
						for (int i = 0; i < jsa.length(); i ++) {
							// Each array element is read back as a JSON string and mapped to a
							// TrainModel by Gson.
							TrainModel model = new Gson().fromJson(jsa.getString(i), TrainModel.class);
							lst.add(model);
							mAdapter.notifyDataSetChanged();
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				mRefreshLayout.setRefreshing(false);
				mLoading = false;
				// Undoes the increment from onScrollStateChanged so the next scroll asks for the
				// same page again; a failed page 3 returns pageIndex to 2, and the retry requests
				// 3.
				if (pageIndex > 1) {
					pageIndex --;
				}
			}
			
		};
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.train_fragment, null);
		mTabsActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "帮助中心", this);
		mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.listv_container);
		mListView = (ListView) rootView.findViewById(R.id.train_listv);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_orange_dark, android.R.color.holo_red_light);
		// Rows animate in from the bottom, while data changes are still signalled through
		// mAdapter.
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
		swingBottomInAnimationAdapter.setAbsListView(mListView);			
		mListView.setAdapter(swingBottomInAnimationAdapter);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		mRefreshLayout.setOnRefreshListener(this);
		// Requests the page in pageIndex, which is 1 on the first creation.
		getData();
		return rootView;
	}
	
	private void getData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "push");
		params.addQueryStringParameter("cate_id", "74");
		params.addQueryStringParameter("pageSize", "20");
		params.addQueryStringParameter("pageIndex", String.valueOf(pageIndex));
		// The token comes from the user record held by the application object.
		params.addQueryStringParameter("token", ((AliApplication)mTabsActivity.getApplication()).getUserRecord().getUser().getUser_token());
		mProtocol.getData(HttpRequest.HttpMethod.GET, "https://api.shop.example/soap/SYB.php", params, mResponse);
	}
	

	private class HelpAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lst.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the model; click handling reads lst directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new row on each call and binds it to the lst entry at this position.
			return new TrainItemView(position);
		}
		
	}
	
	private class TrainItemView extends LinearLayout {

		private TextView nameTextView;
		
		private TextView countTextView;
		
		
		public TrainItemView(int posi) {
			super(mTabsActivity);
			LayoutInflater inflater = (LayoutInflater) mTabsActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.train_itemview, this);
			nameTextView = (TextView) findViewById(R.id.train_title);
			countTextView = (TextView) findViewById(R.id.train_count);
			
			nameTextView.setText(lst.get(posi).getTitle());
			// add_time is shown as a date in yyyy-MM-dd form through Utils.TimeStampDate.
			countTextView.setText(Utils.TimeStampDate(lst.get(posi).getAdd_time(), "yyyy-MM-dd"));
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TrainDetailFragment detailFragment = new TrainDetailFragment();
		Bundle bundle = new Bundle();
		// The list has no header views, so position indexes lst directly.
		bundle.putSerializable("model", lst.get(position));
		detailFragment.setArguments(bundle);
		mTabsActivity.changeFragment(detailFragment);
	}

	@Override
	public void onRefresh() {
		// Old rows stay visible until the page-1 response arrives and the callback clears lst.
		pageIndex = 1;
		mNoMore = false;
		getData();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// reaching the last item loads the next page
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !mLoading && !mNoMore
				&& mListView.getCount() > 0
				&& mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
			// Set before the request so later idle events cannot start a duplicate load.
			mLoading = true;
			pageIndex ++;
			getData();
			// The spinner is cleared again by either callback outcome.
			mRefreshLayout.setRefreshing(true);
		}
	}

}
