/*
 * Shows a paged list of vote works filtered by status, with three tabs (status 0, 1 and 2), each
 * caching its results in its own list. onCreateView builds the tabs and the list, then initData
 * creates the one response callback and fetches page 1 if the current tab's cache is empty. A tab
 * click sets type and calls initClick, which either copies that tab's cache into listData or
 * fetches again; pull-to-refresh resets the tab's page counter, and scrolling to the bottom asks
 * for the next page. Every response goes through the same callback, which merges it into listData,
 * copies the result into the current tab's cache and redraws the adapter, which reads listData
 * directly.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.WorkSelectProtocol;
import com.obraro.cotte.http.callback.FragmentCallback;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.VoteModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.PopupWindowCancel;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作品展貭
 */
public class WorksSelectionFrgment extends BaseFragment implements View.OnClickListener, AliTailorClientConstants, AbsListView.OnScrollListener, OnDismissCallback, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Only slots 0 to 2 are filled by initViews, and a tab's slot number equals its type value, so
     * currentIndex and type index the same tab.
     */
    private TextView[] tvs = new TextView[5];
    private View[] views = new View[5];
    private MainTabsActivity mTabActivity;
    /**
     * Per-tab caches for status 0, 1 and 2; onSuccess copies listData into the one matching type,
     * and initClick copies it back when the tab is chosen again.
     */
    private List<VoteModel> listData1, listData2, listData3;
    private MyAdapter adapter;
    private int pageSize = 20;// 取多少条数据
    private int pageIndex = 1;// 第几页
    private int screenHeight, screenWidth, currentIndex;
    private int type = 0;// 0进行中，1审核中，2 未通过
    private ListView listView;
    /**
     * Set in the callback's onStart and cleared on success or failure, so onScrollStateChanged
     * issues no further page request while one is in flight.
     */
    private boolean isBusy = false;// 是否正在加载
    private SwipeRefreshLayout mSwipeLayout;
    private TextView tvLast;
    private View viewLast;
    /**
     * When true, the next successful response clears listData before appending, so a first load or
     * refresh replaces the list instead of extending it.
     */
    private boolean isRefresh = false;
    /**
     * The list the adapter reads; onSuccess reassigns it to the return value of
     * removeDuplicateWithOrder, which edits and returns this same instance.
     */
    private List<VoteModel> listData = new ArrayList<VoteModel>();
    private IResponseCallback<DataSourceModel<VoteModel>> callback;
    private LinearLayout toast;
    // 协议类
    private WorkSelectProtocol worklistProtocol;
    /**
     * Maps the title codes in VoteModel to the garment names shown as row titles; filled in
     * initData.
     */
    private Map<String, String> clothmap;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a MainTabsActivity.
        mTabActivity = (MainTabsActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Created once per fragment instance, so the caches outlive a recreated view and initData
        // skips the fetch when the current tab already has data.
        listData1 = new ArrayList<VoteModel>();
        listData2 = new ArrayList<VoteModel>();
        listData3 = new ArrayList<VoteModel>();

        this.getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.works_select, null);
        mTabActivity.updateToolBar(MainTabsActivity.TBStyle.BACK_FRAGMENT, getString(R.string.workselect_title), this);
        // Screen size is only kept to size the failure-reason popup in getView.
        Display localDisplay = getActivity().getWindowManager().getDefaultDisplay();
        screenHeight = localDisplay.getHeight();
        screenWidth = localDisplay.getWidth();
        initViews(v);
        // Makes the first response replace whatever listData still holds.
        isRefresh = true;
        initData();
        return v;
    }

    /**
     * 初始化列表与选项卡
     */
    private void initViews(View v) {
        listView = (ListView) v.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        toast = (LinearLayout) v.findViewById(R.id.toast);
        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_orange_dark, android.R.color.holo_red_light);

        adapter = new MyAdapter();
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = null;
        swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(listView);
        listView.setAdapter(swingBottomInAnimationAdapter);
        listView.setOnScrollListener(this);
        tvs[0] = (TextView) v.findViewById(R.id.conduct);
        tvs[0].setOnClickListener(this);
        tvs[1] = (TextView) v.findViewById(R.id.examine);
        tvs[1].setOnClickListener(this);
        tvs[2] = (TextView) v.findViewById(R.id.refuse);
        tvs[2].setOnClickListener(this);
        views[0] = v.findViewById(R.id.v_all);
        views[1] = v.findViewById(R.id.v_n_offer);
        views[2] = v.findViewById(R.id.v_y_offer);

        // Tab 0 is first reset to unselected, then the tab at currentIndex is highlighted;
        // currentIndex is a field, so a recreated view shows the tab last chosen rather than
        // always tab 0.
        tvLast = tvs[0];// 默认设置第一个为选中
        viewLast = views[0];
        if (tvLast != null) {
            tvLast.setTextColor(getResources().getColor(R.color.gray4));
        }
        if (viewLast != null) {
            viewLast.setVisibility(View.GONE);
        }
        tvLast = tvs[currentIndex];
        tvLast.setTextColor(getResources().getColor(R.color.new_black));
        viewLast = views[currentIndex];
        viewLast.setVisibility(View.VISIBLE);
    }

    /**
     * 访问服务端接口方法
     */
    private void initData() {
        clothmap = new HashMap<String, String>();
        clothmap.put("0003", "西服");
        clothmap.put("0004", "西裤");
        clothmap.put("0006", "衬衣");
        clothmap.put("0005", "马夹");
        clothmap.put("0007", "大衣");
        worklistProtocol = new WorkSelectProtocol(mTabActivity);
        // One callback serves every request: first load, tab switch, refresh and paging.
        callback = new IResponseCallback<DataSourceModel<VoteModel>>() {

            @Override
            public void onSuccess(DataSourceModel<VoteModel> model) {
                if (isRefresh) {
                    isRefresh = false;
                    listData.clear();
                }
                isBusy = false;
                if (model.list != null && model.list.size() > 0) {
                    // Only the first item's voting status is checked against the current type, so
                    // a page whose first item belongs to another status is not appended, while the
                    // cache copy below still runs.
                    if (model.list.get(0).getVoting_status().equals(type + "")) {
                        listData.addAll(model.list);
                    }
                    listData = removeDuplicateWithOrder(listData);
                    // The merged list is copied into the cache of the selected tab, so switching
                    // back later shows it without a network call.
                    if (type == 0) {
                        listData1.clear();
                        listData1.addAll(listData);

                    } else if (type == 1) {
                        listData2.clear();
                        listData2.addAll(listData);

                    } else if (type == 2) {
                        listData3.clear();
                        listData3.addAll(listData);

                    }
                }
                // The empty-state view is shown whenever the merged list has no rows, including
                // when a page was rejected above.
                if (listData != null) {
                    if (listData.size() == 0) {
                        toast.setVisibility(View.VISIBLE);
                    } else if (listData.size() != 0) {
                        toast.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onStart() {
                isBusy = true;
                mSwipeLayout.setRefreshing(true);
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                isBusy = false;
                Utils.toastShow(mTabActivity, errorModel.getMsg());
                mSwipeLayout.setRefreshing(false);
            }
        };

        // Fetches page 1 only when the current tab's cache is empty; otherwise the view starts
        // without loading anything.
        if ((type == 0 && listData1.size() == 0) || (type == 1 && listData2.size() == 0) || (type == 2 && listData3.size() == 0)) {
            getData(type, 1);
        }

    }

    /**
     * Last requested page per tab, starting at 1; onRefresh resets the current tab's counter and
     * onScrollStateChanged advances it.
     */
    private int pageIndex0 = 1, pageIndex1 = 1, pageIndex2 = 1, pageIndex3 = 1, pageIndex4;

    /**
     * Clears the shown list, moves the highlight to the chosen tab, then either fills listData
     * from that tab's cache or sets isRefresh and fetches page 1 for the current type.
     */
    private void initClick(int index) {
        listData.clear();
        if (tvLast != null) {
            tvLast.setTextColor(getResources().getColor(R.color.gray4));
        }
        if (viewLast != null) {
            viewLast.setVisibility(View.GONE);
        }
        tvLast = tvs[index];
        tvLast.setTextColor(getResources().getColor(R.color.new_black));
        viewLast = views[index];
        viewLast.setVisibility(View.VISIBLE);
        switch (index) {
            case 0:
                if (listData1 != null && listData1.size() > 0) {
                    listData.addAll(listData1);
                    adapter.notifyDataSetChanged();
                } else {
                    // The spinner is shown at once; the callback's onStart sets it again when the
                    // request begins.
                    isRefresh = true;
                    mSwipeLayout.setRefreshing(true);
                    getData(type, 1);
                }

                break;
            case 1:
                if (listData2 != null && listData2.size() > 0) {
                    listData.addAll(listData2);
                    adapter.notifyDataSetChanged();
                } else {
                    isRefresh = true;
                    mSwipeLayout.setRefreshing(true);
                    getData(type, 1);
                }

                break;
            case 2:
                if (listData3 != null && listData3.size() > 0) {
                    listData.addAll(listData3);
                    adapter.notifyDataSetChanged();
                } else {
                    isRefresh = true;
                    mSwipeLayout.setRefreshing(true);
                    getData(type, 1);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Builds the query for one page of works with the given status; pageNumber is 1-based, and the
     * token is read through the application's user record on every call.
     */
    private void getData(int type, int pageNumber) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("act", "votingList");
        params.addQueryStringParameter("status", type + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("pageIndex", pageNumber + "");
        params.addQueryStringParameter("token", ((AliApplication) (mTabActivity.getApplication())).getUserRecord().getUser().getUser_token());
        worklistProtocol.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/store.php", params, callback);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows map one to one onto listData, so position indexes it directly; the bounds check
        // guards against a click arriving after the list was cleared.
        if (listData != null && listData.size() > position) {
            ProductDetailFragment1 fragment = new ProductDetailFragment1();
            Bundle bundle = new Bundle();
            bundle.putString("work_id", listData.get(position).getId() + "");
            fragment.setArguments(bundle);
            fragment.setFragmentCallback(new FragmentCallback() {

                @Override
                public void call(Bundle b) {
                    // When the detail screen calls back, every list is emptied, so the next
                    // initData or initClick fetches fresh data instead of showing a cached copy.
                    clearAll();

                }
            });
            mTabActivity.changeFragment(fragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.conduct:
                // type must be set before initClick, because initClick fetches with the type
                // field.
                type = 0;
                currentIndex = 0;
                initClick(0);

                break;
            case R.id.examine:
                type = 1;
                currentIndex = 1;
                initClick(1);
                break;
            case R.id.refuse:
                type = 2;
                currentIndex = 2;
                initClick(2);
                break;
        }

    }

    // AbsListView.OnScrollListener
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A page is requested only when nothing is loading, the last adapter item is visible and
        // its bottom lines up with the list's bottom, meaning the list is scrolled fully down.
        if (!isBusy) {
            if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                View lastItemView = view.getChildAt(view.getChildCount() - 1);
                if (lastItemView != null && view.getBottom() == lastItemView.getBottom()) {
                    int pi = pageIndex;
                    switch (Integer.valueOf(type)) {
                        case 0:
                            // A full multiple of pageSize means more rows may exist, so the
                            // counter advances: with 20 rows and pageIndex0 = 1, 20 == 20 * 1, so
                            // page 2 is requested. With 13 rows the counter stays 1, page 1 is
                            // requested again, and deduplication drops the repeated rows.
                            if (listData.size() == pageSize * pageIndex0) {
                                pageIndex0++;
                            }
                            pi = pageIndex0;
                            break;
                        case 1:
                            if (listData.size() == pageSize * pageIndex1) {
                                pageIndex1++;
                            }
                            pi = pageIndex1;
                            break;
                        case 2:
                            if (listData.size() == pageSize * pageIndex2) {
                                pageIndex2++;
                            }
                            pi = pageIndex2;
                            break;
                    }
                    getData(type, pi);
                }
            }
        }
    }

    @Override
    public void onDismiss(AbsListView listViewParam, int[] reverseSortedPositions) {

    }

    /**
     * Reads listData live; getCount also toggles the empty-state view each time the list asks for
     * the count.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (listData.size() > 0) {
                toast.setVisibility(View.GONE);
            } else {
                toast.setVisibility(View.VISIBLE);
            }
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder;
            if (v == null) {
                holder = new ViewHolder();
                v = View.inflate(mTabActivity, R.layout.works_select_item, null);
                holder.title = (TextView) v.findViewById(R.id.title);
                holder.photodesc = (TextView) v.findViewById(R.id.photodesc);
                holder.votenumber = (TextView) v.findViewById(R.id.votenumber);
                holder.adddate = (TextView) v.findViewById(R.id.adddate);
                holder.voteimage = (ImageView) v.findViewById(R.id.voteimage);
                holder.novote = (TextView) v.findViewById(R.id.novote);
                holder.reason = (LinearLayout) v.findViewById(R.id.reason);
                holder.myimage = (ImageView) v.findViewById(R.id.myimg);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // Final so the popup listener set below keeps this row's model; the listener is set
            // again on every bind because row views are recycled.
            final VoteModel rm = listData.get(position);

            holder.reason.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupWindowCancel pwct;
                    // A null, empty or literal "null" reason falls back to the default failure
                    // text.
                    if (rm.getFail_reason() == null || rm.getFail_reason().equals("null") || rm.getFail_reason().equals("")) {
                        pwct = new PopupWindowCancel(mTabActivity, v, screenWidth, screenHeight, mTabActivity.getResources().getString(R.string.failereason));
                    } else {
                        pwct = new PopupWindowCancel(mTabActivity, v, screenWidth, screenHeight, rm.getFail_reason());
                    }

                    pwct.showPopAwindow();
                }
            });
            // A title code missing from clothmap gives null, which the TextView shows as empty
            // text.
            holder.title.setText(clothmap.get(rm.getTitle()));
            holder.photodesc.setText(subtext(rm.getPhotodesc(), 25));

            // Row layout depends on the tab: 0 shows the vote count, 1 shows the reason area as
            // non-clickable review text, 2 shows a clickable reason area that opens the popup.
            if (type == 0) {
                holder.votenumber.setVisibility(View.VISIBLE);
                holder.votenumber.setText(rm.getVotenumber() + "票");
                holder.reason.setVisibility(View.GONE);
            } else if (type == 1) {
                holder.reason.setVisibility(View.VISIBLE);
                holder.reason.setClickable(false);
                holder.novote.setText(getResources().getString(R.string.examinetxt));
                holder.myimage.setVisibility(View.GONE);
                holder.votenumber.setVisibility(View.GONE);
            } else {
                holder.reason.setClickable(true);
                holder.reason.setVisibility(View.VISIBLE);
                holder.myimage.setVisibility(View.VISIBLE);
                holder.novote.setText(getResources().getString(R.string.refausetxt));
                holder.votenumber.setVisibility(View.GONE);
            }
            // add_time is in seconds; convert multiplies it by 1000.
            holder.adddate.setText(convert(rm.getAdd_time()));
            // A BitmapUtils instance is made on each bind, writing to the IMAGE_CACHE location,
            // with one placeholder for both loading and failure.
            BitmapUtils utils = new BitmapUtils(mTabActivity, IMAGE_CACHE);

            utils.configDefaultLoadingImage(R.drawable.banner_temp);
            utils.configDefaultLoadFailedImage(R.drawable.banner_temp);
            utils.display(holder.voteimage, rm.getVoteimageurl());

            return v;
        }
    }

    /**
     * Holds the row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView title;
        TextView photodesc;
        TextView votenumber;
        TextView adddate;
        ImageView voteimage;
        TextView novote;
        LinearLayout reason;
        ImageView myimage;
    }

    // OnRefreshListener
    @Override
    public void onRefresh() {
        isRefresh = true;
        // Only the current tab's page counter is reset; the others keep their position.
        switch (type) {
            case 0:
                pageIndex0 = 1;
                break;
            case 1:
                pageIndex1 = 1;
                break;
            case 2:
                pageIndex2 = 1;
                break;
        }
        getData(type, 1);
    }

    /**
     * Empties the shown list and all three caches without notifying the adapter.
     */
    private void clearAll() {
        listData.clear();
        listData1.clear();
        listData2.clear();
        listData3.clear();

    }

    @Override
    public void onDestroyView() {
        LoadingD.hideDialog();
        // Drops the callback reference when the view goes away.
        callback = null;
        Utils.hideInputMethod(mTabActivity, listView);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Blocking download with a 25 second connect and 90 second read timeout, so it must not run on
     * the main thread; the stream is closed in finally even if decoding throws, and decodeStream
     * returns null for data it cannot decode.
     */
    public static Bitmap getBitmapByUrl(String urlString) throws MalformedURLException, IOException {
        URL url = new URL(urlString);
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(25000);
        connection.setReadTimeout(90000);
        InputStream in = connection.getInputStream();
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * Takes seconds since the epoch and formats in the device's default time zone; for example 0
     * gives 1970/01/01 in a UTC zone.
     */
    public String convert(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(new Date(timestamp * 1000L));
    }

    /**
     * Cuts text longer than maxLength and appends six dots: a 30-character description with
     * maxLength 25 becomes its first 25 characters plus "......". A null text throws
     * NullPointerException.
     */
    private String subtext(String text, int maxLength) {
        String substr = text;
        if (text.length() > maxLength) {
            substr = text.subSequence(0, maxLength) + "......";
        }
        return substr;
    }

    // 删除ArrayList中重复元素，保持顺序 如果有重复的，则删除后添加进来的。
    public static List<VoteModel> removeDuplicateWithOrder(List<VoteModel> list) {
        // The inner loop walks backward from the end, so removing index j never shifts an index
        // still to be checked. For ids [5, 7, 5, 9, 7], i = 0 removes index 2 giving [5, 7, 9, 7],
        // then i = 1 removes index 3 giving [5, 7, 9]. Runs in quadratic time.
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).getId() == (list.get(i).getId())) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

}
