/*
 * Shows a paged list of income records with pull-to-refresh and loading on scroll, the same
 * request and paging pattern as the coin screen but with no arguments, no loading dialog and no
 * pending-request flag. onCreateView wires the views and starts the first load when the list is
 * empty. getData requests the page in pageIndex, and the shared callback either replaces or
 * extends mList or rolls pageIndex back on failure.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetStringProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.IncomeModel;
import com.google.gson.Gson;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyECardFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	private List<IncomeModel> mList = new ArrayList<IncomeModel>();
	private SwipeRefreshLayout mRefreshLayout;
	private ListView mListView;
	private BaseAdapter mAdapter;
	private GetStringProtocol mProtocol;
	private IResponseCallback<DataSourceModel<String>> mResponse;
	private int pageIndex = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Opts in to options-menu callbacks from the host activity.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new ECardAdapter();
		mProtocol = new GetStringProtocol(mTabsActivity);
		// One callback serves every request and reads pageIndex at response time.
		mResponse = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(DataSourceModel<String> result) {
				mRefreshLayout.setRefreshing(false);
				try {
					if (result != null) {
						JSONObject json = new JSONObject(result.info);
						JSONArray jsArray = json.getJSONArray("list");
						if (jsArray.length() != 0) {
							// Page 1 replaces the list and later pages append; an empty "list"
							// leaves it unchanged.
							if(pageIndex == 1){
								mList.clear();
							}
							for(int i = 0; i < jsArray.length(); i++){
								IncomeModel model = new Gson().fromJson(jsArray.getString(i), IncomeModel.class);
								mList.add(model);
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				mRefreshLayout.setRefreshing(false);
				// Undoing the scroll increment means the next scroll requests the failed page
				// again; page 1 is never lowered.
				if(pageIndex > 1){
					pageIndex --;
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.myincome_fragment, null);

		mTabsActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, mTabsActivity.getString(R.string.income_title), this);

		mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		mListView = (ListView) rootView.findViewById(R.id.income_listv);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_orange_dark, android.R.color.holo_red_light);

		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
        swingBottomInAnimationAdapter.setAbsListView(mListView);
        mListView.setAdapter(swingBottomInAnimationAdapter);
        
		// The scroll listener loads later pages when the end of the list is reached.
		mListView.setOnScrollListener(this);
		mRefreshLayout.setOnRefreshListener(this);

		if(mList.size() == 0){
			// Shows the spinner for the first load; onSuccess and onFailure hide it.
			mRefreshLayout.setRefreshing(true);
			getData();
		}
		return rootView;
	}

	private void getData(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "myWealth");
		// Asks for type "0" records, 20 per page, with no token parameter.
		params.addQueryStringParameter("type", "0");
		params.addQueryStringParameter("pageSize", "20");
		params.addQueryStringParameter("pageIndex", String.valueOf(pageIndex));
		mProtocol.getData(HttpRequest.HttpMethod.GET, "http://api.tailor.example/soap/user.php", params, mResponse);
	}
	
	@Override
	public void onRefresh() {
		pageIndex = 1;
		getData();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// load the next page once the last item is visible
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mListView.getCount() > 0
				&& ((mListView.getLastVisiblePosition()) == (mListView.getCount() -1))) {
			pageIndex ++;
			getData();
			mRefreshLayout.setRefreshing(true);
        }
	}

	private class ECardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the IncomeModel.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Creates a new row on every call and ignores convertView.
			return new ECardItemView(position);
		}

	}

	private class ECardItemView extends LinearLayout{

		public ECardItemView(int posi) {
			// The host activity is used as the view's context and as the source of the inflater.
			super(mTabsActivity);
			LayoutInflater inflater = (LayoutInflater) mTabsActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.ecard_itemview, this);
		}

	}
}
