/*
 * Shows a pull-to-refresh, paged list of goods themes and opens a tailoring fragment for the
 * tapped theme. initData builds one callback that every request reuses. Both onRefresh and
 * reaching the bottom of the list go through getGoodsThemeData, which sends the current pageIndex.
 * The callback appends results to fblist, the same list the adapter draws from. The fields isBusy,
 * isRefresh and lastPageFull carry state from a request to its response, so a refresh clears old
 * rows and a bottom scroll moves to the next page only after a full page arrived.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.GoodsThemeAdapter;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.http.getGoodsThemeProtocol;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.GoodsThemeModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.Utils;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ThemeFragment extends BaseFragment implements AliTailorClientConstants, SwipeRefreshLayout.OnRefreshListener , AbsListView.OnScrollListener {
    private ListView listView;
    private SwipeRefreshLayout mSwipeLayout;
    private MainTabsActivity mTabActivity;
    private getGoodsThemeProtocol upp;
    private GoodsThemeAdapter adapter;
    private IResponseCallback<DataSourceModel<GoodsThemeModel>> uppcb;
    private List<GoodsThemeModel> fblist;
    /**
     * 1-based; onRefresh resets it to 1 and only onScrollStateChanged increments it.
     */
    private int pageIndex = 1; // 页码
    private int pageSize = 10; // 每页显示记录数
    /**
     * Set true in onStart and false on success or failure; bottom-scroll loading is ignored while
     * it is true.
     */
    private boolean isBusy = false;// 是否正在加载
    /**
     * Set by onRefresh so that the next successful response clears fblist before adding the new
     * rows.
     */
    private boolean isRefresh = false;
    /**
     * True only when the response held exactly pageSize items; for example 10 items advance
     * pageIndex from 1 to 2 on the next bottom scroll, while 7 items keep the same page, which is
     * requested again and its repeated rows are dropped by id.
     */
    private boolean lastPageFull = false;// 上次请求的页是否已满
    /**
     * Filled from the display metrics in onCreateView before initViews passes it to the adapter.
     */
    private int screenWidth = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be MainTabsActivity, which later supplies the toolbar,
        // fragment switching and the protocol's context.
        mTabActivity = (MainTabsActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Created once per fragment instance and shared by the adapter, the click handler and the
        // response callback.
        fblist = new ArrayList<GoodsThemeModel>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle b = getArguments();

        DisplayMetrics dm = new DisplayMetrics();
        // Read before initViews because the adapter constructor receives the width.
        mTabActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;

        // Any non-null "from" argument selects the toolbar style without a back button; otherwise
        // the back style is used.
        if (b != null && b.getString("from") != null)
            mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NOBACK_FRAGMENT, getString(R.string.timely), this);
        else
            mTabActivity.updateToolBar(MainTabsActivity.TBStyle.BACK_FRAGMENT, getString(R.string.timely), this);

        View v = inflater.inflate(R.layout.goodstheme, null, false);
        initViews(v);
        initData();
        return v;
    }

    private void initViews(View v) {
        listView = (ListView) v.findViewById(R.id.listview);

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_orange_dark, android.R.color.holo_red_light);

        // The adapter wraps fblist itself, so in-place changes show after notifyDataSetChanged.
        adapter = new GoodsThemeAdapter(mTabActivity, fblist, this.screenWidth);
        // Adds a bottom-in animation; it needs the list view set before it is attached as the
        // list's adapter.
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(listView);
        listView.setAdapter(swingBottomInAnimationAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes fblist directly, which matches because no header views are
                // added to the list.
                String productid = fblist.get(position).getId();
                String name = fblist.get(position).getName();
                Bundle b = new Bundle();
                b.putString("id", productid);
                b.putString("name", name);


                // The theme's id and name are handed over as the "id" and "name" arguments.
                Custom_tailorFragment td = new Custom_tailorFragment();
                td.setArguments(b);
                mTabActivity.changeFragment(td);
            }
        });

        listView.setOnScrollListener(this);

    }

    private void initData() {
        upp = new getGoodsThemeProtocol(mTabActivity);
        // One callback object serves all requests, so it reads the fragment's fields as they are
        // when each response arrives.
        uppcb = new IResponseCallback<DataSourceModel<GoodsThemeModel>>() {
            @Override
            public void onSuccess(DataSourceModel<GoodsThemeModel> t) {
                // Old rows are cleared only when the refresh response arrives, so the list stays
                // visible while loading.
                if (isRefresh) {
                    fblist.clear();
                    adapter.notifyDataSetChanged();
                    isRefresh = false;
                }
                // Size before merging, used below to skip a redraw when nothing new was added.
                int number = fblist.size();
                lastPageFull = t.list != null && t.list.size() == pageSize;
                if (t.list != null && t.list.size() > 0) {
                    fblist.addAll(t.list);

                    // The same list comes back with later duplicates removed in place, so the
                    // adapter's reference stays valid.
                    fblist = removeDuplicateWithOrder(fblist);
                }
                // For example, with 10 rows and a response of 10 already present ids,
                // deduplication leaves 10 rows and no redraw happens.
                if (fblist != null && fblist.size() != number) {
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

            @Override
            public void onFailure(ErrorModel errorModel) {
                // pageIndex and lastPageFull are left as they were, so the next bottom scroll
                // retries the same page.
                Utils.toastShow(mTabActivity, errorModel.getMsg());
                isBusy = false;
                mSwipeLayout.setRefreshing(false);
            }
        };
        // fblist outlives the view, so data is fetched only while it is empty, as on the first
        // view creation.
        if (fblist == null || fblist.size() <= 0)
            getGoodsThemeData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Runs on scroll state changes, only when the last adapter item is visible and no request
        // is pending.
        if (!isBusy && (listView.getLastVisiblePosition() == (listView.getCount() - 1))) {
            View lastItemView = view.getChildAt(view.getChildCount() - 1);
            // Compares the last visible child's bottom with the list view's bottom, so loading
            // starts once the list is scrolled to its end.
            if (lastItemView != null && view.getBottom() == lastItemView.getBottom()) {
                // The flag is cleared so the page advances once per full page received.
                if (lastPageFull) {
                    lastPageFull = false;
                    pageIndex++;
                }

                getGoodsThemeData();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        pageIndex = 1;
        getGoodsThemeData();
    }

    /**
     * Sends act=index, the page size and the current page as query parameters by POST, with the
     * response going to uppcb.
     */
    public void getGoodsThemeData() {

        RequestParams params = new RequestParams();

        params.addQueryStringParameter("act", "index");
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        upp.getData(HttpRequest.HttpMethod.POST, "http://api.tailorshop.example/soap/channel.php", params, uppcb);
    }

    /**
     * For each i it scans from the end down to i+1 and removes any item with the same id, keeping
     * the first occurrence in order; ids a,b,a,c,b become a,b,c. The ids it compares must be
     * non-null.
     */
    public static List<GoodsThemeModel> removeDuplicateWithOrder(List<GoodsThemeModel> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            // Walking j downwards keeps the indices of the not yet checked items valid after a
            // removal.
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).getId().equals(list.get(i).getId())) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

}
