/*
 * Shows a pull-to-refresh grid of PatternModel items fetched page by page from a server, and opens
 * a detail fragment when an item is tapped. The constructor inflates the layout and wires the grid
 * through initViews; inidData must then be called to create the protocol and response callback
 * that getPatternData relies on. A swipe refresh resets pageIndex to 1 and sets isRefresh so the
 * next response replaces the list, while reaching the last grid item requests the next page when
 * isBusy is false. The callback toggles isBusy and the swipe spinner around each request, and a
 * failed page request rolls pageIndex back.
 */
package com.obraro.cotte.view2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.PatternAdapter;
import com.obraro.cotte.fragment.ShirtDetailFragment;
import com.obraro.cotte.http.PatternProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.PatternModel;
import com.obraro.cotte.model.TabModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.DipPixUtils;
import com.obraro.cotte.util.Utils;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class PatternChildView extends BaseView implements AliTailorClientConstants, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, OnDismissCallback {
    /**
     * Display width in pixels, read once in the constructor; each tab cell is a third of it.
     */
    private int screenWidth = 0;
    private MainTabsActivity mTabActvity;
    /**
     * Position whose tab cell CustomTabAdapter draws with the green background; it is checked only
     * when a cell is first inflated.
     */
    private int selectpos = 0;
    /**
     * Backing list shared with PatternAdapter: the callbacks clear and extend it in place and then
     * call notifyDataSetChanged so the grid shows the change.
     */
    private List<PatternModel> patternlist;
    private PopupWindow sPopuwindow;
    private PatternProtocol upp;
    private IResponseCallback<DataSourceModel<PatternModel>> uppcb;
    private PatternAdapter pa;
    /**
     * pageIndex is 1-based and sent with pageSize on every request, so page 3 with size 10 asks
     * for items 21 to 30.
     */
    private int pageIndex = 1, pageSize = 10;
    /**
     * isBusy is true from onStart until success or failure and blocks scroll loading; isRefresh
     * makes the next response clear the list first.
     */
    private boolean isBusy = false, isRefresh = false;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Sent as the "yinhua" query value; a value of 5 also marks the opened detail as a pattern.
     */
    private int type = 0;
    private String sex = "男款";
    private GridView gridview;

    /**
     * Tab-title adapter that keeps its own cache of inflated cells keyed by position and ignores
     * convertView.
     */
    public class CustomTabAdapter extends BaseAdapter {
        private List<TabModel> mItems;
        private Context mContext;
        LayoutInflater inflater;
        /**
         * lstPosition and lstView are parallel lists: entry i of each belongs to the same cached
         * cell, so they must always be added to and removed from together.
         */
        List<Integer> lstPosition = new ArrayList<Integer>();
        List<View> lstView = new ArrayList<View>();
        List<Integer> lstTimes = new ArrayList<Integer>();
        long startTime = 0;

        public CustomTabAdapter(Context c, List<TabModel> items) {
            mItems = items;
            mContext = c;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void addItem(String itemTitle, int id) {
            mItems.add(new TabModel(id, itemTitle));
        }

        public int getCount() {
            return mItems.size();
        }

        public TabModel getItem(int position) {
            return mItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }


        public List<View> getItemline() {
            return lstView;
        }

        /**
         * Inflates a cell only on the first request for a position and returns the stored one
         * afterwards, so the background chosen from selectpos stays as it was at inflation.
         * Example: the first call for position 2 inflates, sizes and records the cell; a second
         * call finds 2 in lstPosition and returns the same View.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            startTime = System.nanoTime();
            View view;
            // Views are cached per position, keeping at most about 75 of them
            if (!lstPosition.contains(position)) {
                // Eviction runs before adding, so the cache grows to 76 entries: once it holds 76,
                // the oldest pair is dropped and the new one added.
                if (lstPosition.size() > 75) {
                    lstPosition.remove(0);
                    lstView.remove(0);
                }
                view = inflater.inflate(R.layout.custom_tailoritem, null);
                LinearLayout mylayout = (LinearLayout) view.findViewById(R.id.myly);
                TextView conduct = (TextView) view.findViewById(R.id.conduct);
                if (selectpos == position) {
                    conduct.setBackgroundResource(R.drawable.btn_green_bg_normal2);
                } else {
                    conduct.setBackgroundResource(R.color.white);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        screenWidth / 3, DipPixUtils.dip2px(mTabActvity, 45));
                mylayout.setLayoutParams(lp);
                TextView text = (TextView) view.findViewById(R.id.conduct);
                text.setText(mItems.get(position).getTitle());
                lstPosition.add(position);
                lstView.add(view);
            } else {
                view = lstView.get(lstPosition.indexOf(position));
            }
            return view;
        }
    }

    /**
     * The context is cast to MainTabsActivity and Activity, so passing any other context throws
     * ClassCastException.
     */
    public PatternChildView(Context context, int type, String sex) {
        super(context);
        DisplayMetrics dm = new DisplayMetrics();
        this.sex = sex;
        this.type = type;
        mTabActvity = (MainTabsActivity) context;
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        View v = View.inflate(mTabActvity, R.layout.pattern, this);
        initViews(v);

    }

    /**
     * Sets up the swipe layout and grid; patternlist is created before PatternAdapter so both
     * share the same list instance.
     */
    private void initViews(View v) {
        //定义好要显示的Item内容
        patternlist = new ArrayList<PatternModel>();
        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_light);
        gridview = (GridView) v.findViewById(R.id.gridview);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The grid position indexes patternlist directly, since the animation wrapper
                // shows PatternAdapter's rows in the same order.
                PatternModel pm = patternlist.get(position);
                Bundle bundle = new Bundle();
                Boolean ispattern = false;
                if (PatternChildView.this.type == 5) {
                    ispattern = true;
                }
                bundle.putBoolean("ispattern", ispattern);
                bundle.putSerializable("pattern", pm);
                ShirtDetailFragment sf = new ShirtDetailFragment();
                sf.setArguments(bundle);
                // The tapped model and the ispattern flag reach the detail fragment only through
                // its arguments Bundle.
                mTabActvity.changeFragment(sf);
            }
        });
        pa = new PatternAdapter(mTabActvity, patternlist);
        //Add animation
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(pa);
        swingBottomInAnimationAdapter.setAbsListView(gridview);
        gridview.setAdapter(swingBottomInAnimationAdapter);
        gridview.setOnScrollListener(this);
    }

    /**
     * Creates the protocol and the shared callback; any request made before this call finds upp
     * and uppcb still null. It sends nothing itself and only sets isRefresh so the first response
     * replaces the list.
     */
    public void inidData() {
        upp = new PatternProtocol(mTabActvity);
        uppcb = new IResponseCallback<DataSourceModel<PatternModel>>() {
            @Override
            public void onSuccess(DataSourceModel<PatternModel> t) {
                if (isRefresh) {
                    patternlist.clear();
                    isRefresh = false;
                }
                // A null or empty page adds nothing and leaves pageIndex as it is, so the next
                // scroll to the end asks for the following page.
                if (t.list != null && t.list.size() > 0) {
                    patternlist.addAll(t.list);
                }
                if (patternlist != null) {
                    pa.notifyDataSetChanged();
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
                // A failed refresh empties the list; a failed later page rolls pageIndex back,
                // e.g. from 3 to 2, so the next scroll retries page 3.
                if (isRefresh) {
                    patternlist.clear();
                    isRefresh = false;
                } else if (pageIndex > 1) {
                    pageIndex -= 1;
                }
                List<PatternModel> plist = new ArrayList<PatternModel>();
                patternlist.addAll(plist);
                pa.notifyDataSetChanged();
                isBusy = false;
                // The server or client error text from ErrorModel is shown to the user as a toast.
                Utils.toastShow(mTabActvity, errorModel.getMsg());
                mSwipeLayout.setRefreshing(false);
            }
        };

        isRefresh = true;

    }

    /**
     * Builds the query from the current type, sex, pageSize and pageIndex, plus the user token
     * read from the application's user record, and posts it through the shared callback.
     */
    private void getPatternData(int typeid) {
        RequestParams params;
        params = new RequestParams();
        params.addQueryStringParameter("act", "chen_list");
        params.addQueryStringParameter("yinhua", typeid + "");
        params.addQueryStringParameter("sex", sex);
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("token", ((AliApplication) mTabActvity.getApplication()).getUserRecord().getUser().getUser_token());
        upp.getData(HttpRequest.HttpMethod.POST,
                "https://api.tailor.example/soap/club.php", params, uppcb);
    }

    /**
     * Called by the swipe gesture; isRefresh and pageIndex are reset before the request so the
     * response replaces the list starting from page 1.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        pageIndex = 1;
        getPatternData(type);
    }

    @Override
    public void onDismiss(AbsListView absListView, int[] ints) {

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Loads the next page when the last item is visible and no request is in flight. pageIndex
        // is increased before the request and is rolled back on failure.
        if (!isBusy && gridview.getCount() > 0 && (gridview.getLastVisiblePosition() == gridview.getCount() - 1)) {
            //及时显示刷新图标
            pageIndex += 1;
            // pageIndex was already increased, so this requests the next page; the spinner is also
            // turned on here while onStart sets it as well.
            getPatternData(type);
            mSwipeLayout.setRefreshing(true);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int startIndex, int endIndex, int count) {

    }
}
