/*
 * Shows a two-column grid of the user's works, filtered by a horizontal strip of category tabs,
 * with a toggle between the user's own works and the customer set. Tab data, product pages and
 * deletions each go through their own protocol object and a callback stored in a field. Each
 * callback writes into lists that the adapters were built on. Paging, pull-to-refresh and tab or
 * toggle changes all reset or advance pageIndex and then call getFabriData or
 * getCustomerFabriData. A selection mode, entered from the menu or the action label, shows a
 * bottom popup and lets grid taps mark items, which the delete dialogs turn into a comma-separated
 * id list for the delete request.
 */
package com.obraro.cotte.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.ProductAdapter;
import com.obraro.cotte.http.GetProductProtocol;
import com.obraro.cotte.http.ProductTabProtocol;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.ProductModel;
import com.obraro.cotte.model.TabModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.DipPixUtils;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.CustomDialog3;
import com.obraro.cotte.view.HorizontalListView;
import com.obraro.cotte.view.MultiColumnListView;
import com.obraro.cotte.view.PLA_AbsListView;
import com.obraro.cotte.view.PLA_AdapterView;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for tab clicks, pull-to-refresh, grid scrolling and list dismissal, so
 * the overridden callbacks below all read and write the same instance fields.
 */
public class MyProductFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, AliTailorClientConstants,
        SwipeRefreshLayout.OnRefreshListener, PLA_AbsListView.OnScrollListener, OnDismissCallback {

    /**
     * Fetches pages of the user's own works; its results arrive in uppcb.
     */
    private GetProductProtocol upp;
    /**
     * Fetches the customer works; its results arrive in getCustomerPPcb, which repeats uppcb's
     * merge logic.
     */
    private GetProductProtocol getCustomerPP;
    private ProductTabProtocol tabupp;
    /**
     * Tab models, shared by reference with CustomTabAdapter, so the tab callback fills it in place
     * with clear and addAll rather than replacing it.
     */
    private List<TabModel> list;
    /**
     * Backing list of the grid, also handed to ProductAdapter; every later change clears, appends
     * or removes on this same instance.
     */
    private List<ProductModel> fblist;
    private CustomTabAdapter cst;
    private int screenWidth = 0;
    private TextView tv_myproduct;
    private TextView tv_cutomerproduct;
    private TextView tv_action;
    private MainTabsActivity mTabActivity;
    private HorizontalListView ll_tab;
    /**
     * Set by onItemClick to the position of the tab last selected.
     */
    private int selectpos = 0;
    /**
     * One-based page number: refreshes reset it to 1 and onScrollStateChanged increments it before
     * loading the next page.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * True from a product request's onStart until its success or failure, so a scroll cannot start
     * a second page load while one is running.
     */
    private boolean isBusy = false;
    private MultiColumnListView listView;
    /**
     * Tells the next product response to drop the cached and shown items before appending, so a
     * refresh replaces content instead of adding to it.
     */
    private boolean isRefresh = false;
    /**
     * The menu's select item, assigned in onCreateOptionsMenu; several methods call setVisible on
     * it, so they need the options menu to have been created first.
     */
    private MenuItem select;
    /**
     * Shared by both rows of the delete popup; each row opens its own confirmation dialog.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete:
                    deletedialog();
                    break;

                case R.id.deleteall:
                    deleteAlldialog();
                    break;
                default:
                    break;
            }
        }
    };
    private SelectPicPopupWindow menuWindow;
    /**
     * Container passed to onCreateView, later used as the anchor view when the delete popup is
     * shown.
     */
    private ViewGroup con;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Id of the selected tab, sent as the cloth filter; 0 means no filter, and it stays 0 until
     * the first tab response or tab click sets it.
     */
    private int tabid = 0;
    private SharePreferenceUtil spu;
    private int tabwidth = 0;
    private boolean ischen = false;
    private SimpleProtocol sp;
    /**
     * Comma-separated ids built by the delete dialogs and sent by deleteData.
     */
    private String idlist = "";
    /**
     * Per-tab cache of the loaded products, keyed by tabid; the product callbacks clear it on
     * refresh and append deduplicated results to it.
     */
    private Map<Integer, List<ProductModel>> contentmap;
    private UserModel um;
    private RelativeLayout rlayout_title;
    private ImageButton btn_back;
    /**
     * Chooses between the own-works and customer-works requests; because it is a field, the choice
     * survives the view being rebuilt, and initViews restyles the toggle from it.
     */
    private boolean isSelectedMyProduct = true;

    /**
     * setHasOptionsMenu is needed for onCreateOptionsMenu to run, which is what assigns select.
     * The cast requires the host activity to be a MainTabsActivity. The collections are created
     * here, before any view exists, so adapters and callbacks can share them.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mTabActivity = (MainTabsActivity) getActivity();
        this.contentmap = new HashMap<>();
        this.list = new ArrayList<>();
        this.fblist = new ArrayList<>();
    }

    /**
     * Inflates without attaching to the container, then keeps the container as the popup anchor.
     * It reads the screen width for the tab and grid sizing and the current user from the
     * application before building views. initViews must run before initData because initData uses
     * the adapter and list views that initViews creates.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.myproduct, null);
        con = container;
        spu = new SharePreferenceUtil(mTabActivity);
        DisplayMetrics dm = new DisplayMetrics();
        mTabActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.um = ((AliApplication) mTabActivity.getApplication())
                .getUserRecord().getUser();
        initViews(v);
        initData();
        return v;
    }

    /**
     * Binds the header, the own/customer toggle, the tab strip and the grid. A member level equal
     * to "1" hides the in-page title row and puts a titled toolbar in its place; any other level
     * shows the title row and a DIY toolbar.
     */
    private void initViews(View v) {
        rlayout_title = (RelativeLayout) v.findViewById(R.id.rlayout_title);
        if ("1".equals(um.getNow_member_lv_id())) {
            rlayout_title.setVisibility(View.GONE);
            mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM_LINE, getString(R.string.works_select), this);
        } else {
            rlayout_title.setVisibility(View.VISIBLE);
            mTabActivity.updateToolBar(MainTabsActivity.TBStyle.DIY, "", this);
        }
        btn_back = (ImageButton) v.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTabActivity.backFragment();
            }
        });
        tv_action = (TextView) v.findViewById(R.id.tv_action);
        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label's text is compared with a fixed literal: a match enters selection mode
                // and relabels the button with the cancel text, and any other text leaves
                // selection mode and restores the select label.
                if ("选择".equals(tv_action.getText().toString())) {
                    tv_action.setText(mTabActivity.getResources().getString(R.string.selectcancel));
                    outMethod("", MethodType.select);
                    select.setVisible(false);
                    isneeddelete = true;
                } else {
                    isneeddelete = false;
                    tv_action.setText(mTabActivity.getResources().getString(R.string.select));
                    outMethod("", MethodType.selectcancel);
                }
            }
        });
        tv_myproduct = (TextView) v.findViewById(R.id.tv_myproduct);
        tv_myproduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a real switch does anything: the flag flips, the two buttons swap filled
                // and bordered styles, and onItemClick(null, null, 0, 0) resets to the first tab
                // and reloads; with no tabs held yet it only reloads.
                if (!isSelectedMyProduct) {
                    isSelectedMyProduct = true;
                    tv_action.setVisibility(View.VISIBLE);
                    tv_cutomerproduct.setBackgroundResource(R.drawable.btn_blue_border_bg_normal);
                    tv_cutomerproduct.setTextColor(getResources().getColor(R.color.blue_new));
                    tv_myproduct.setBackgroundResource(R.color.blue_new);
                    tv_myproduct.setTextColor(getResources().getColor(R.color.white));
                    onItemClick(null, null, 0, 0);
                }
            }
        });
        tv_cutomerproduct = (TextView) v.findViewById(R.id.tv_cutomerproduct);
        tv_cutomerproduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectedMyProduct) {
                    isSelectedMyProduct = false;
                    // The action label is hidden for customer works, so selection and deletion can
                    // only be started from the user's own works view.
                    tv_action.setVisibility(View.GONE);
                    tv_myproduct.setBackgroundResource(R.drawable.btn_blue_border_bg_normal);
                    tv_myproduct.setTextColor(getResources().getColor(R.color.blue_new));
                    tv_cutomerproduct.setBackgroundResource(R.color.blue_new);
                    tv_cutomerproduct.setTextColor(getResources().getColor(R.color.white));
                    onItemClick(null, null, 0, 0);
                }
            }
        });
        // Applies the toggle style for the current flag, since a rebuilt view starts from the
        // layout's default look.
        if (!isSelectedMyProduct) {
            tv_action.setVisibility(View.GONE);
            tv_myproduct.setBackgroundResource(R.drawable.btn_blue_border_bg_normal);
            tv_myproduct.setTextColor(getResources().getColor(R.color.blue_new));
            tv_cutomerproduct.setBackgroundResource(R.color.blue_new);
            tv_cutomerproduct.setTextColor(getResources().getColor(R.color.white));
        } else {
            tv_action.setVisibility(View.VISIBLE);
            tv_cutomerproduct.setBackgroundResource(R.drawable.btn_blue_border_bg_normal);
            tv_cutomerproduct.setTextColor(getResources().getColor(R.color.blue_new));
            tv_myproduct.setBackgroundResource(R.color.blue_new);
            tv_myproduct.setTextColor(getResources().getColor(R.color.white));
        }
        ll_tab = (HorizontalListView) v.findViewById(R.id.ll_tab);
        listView = (MultiColumnListView) v.findViewById(R.id.gv1);

        // The tab strip is 90% of the screen width, for example 972 px on a 1080 px screen;
        // CustomTabAdapter divides the same tabwidth among the tabs.
        tabwidth = this.screenWidth * 9 / 10;
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                this.screenWidth * 9 / 10, DipPixUtils.dip2px(mTabActivity, 45));
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ll_tab.setLayoutParams(rlp);
        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_orange_dark, android.R.color.holo_red_light);

        // The adapter is given fblist directly, so the callbacks only need to notify it after
        // changing that list.
        adapter = new ProductAdapter(mTabActivity, fblist, screenWidth);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }

    private ProductAdapter adapter;

    /**
     * Builds the tab adapter and all four request callbacks before the first requests are sent,
     * because getTabData, getFabriData and deleteData pass these callback fields. Tabs are fetched
     * only when none are held yet, and the product grid is always reloaded from page 1.
     */
    @SuppressLint("UseSparseArrays")
    private void initData() {
        this.cst = new CustomTabAdapter(mTabActivity, this.list);
        ll_tab.setAdapter(this.cst);
        ll_tab.setOnItemClickListener(this);
        this.tabupp = new ProductTabProtocol(mTabActivity);
        this.tabuppcb = new IResponseCallback<DataSourceModel<TabModel>>() {

            @Override
            public void onSuccess(DataSourceModel<TabModel> t) {
                // Replaces the tabs in place and selects the first one. tabid becomes that tab's
                // id, so the next product request is filtered by it. Each tab title is also stored
                // in preferences under its string id.
                if (MyProductFragment.this.list != null
                        && MyProductFragment.this.list.size() > 0) {
                    MyProductFragment.this.list.clear();
                }
                if (t.list != null && t.list.size() > 0) {
                    MyProductFragment.this.list.addAll(t.list);
                    MyProductFragment.this.list.get(0).setIsselected(true);
                    MyProductFragment.this.tabid = MyProductFragment.this.list
                            .get(0).getId();
                    for (int i = 0; i < t.list.size(); i++) {
                        MyProductFragment.this.spu.setString(
                                t.list.get(i).getStrid(), t.list.get(i)
                                        .getTitle());
                    }
                }
                // The tab adapter is notified here whenever the tab list is held.
                if (MyProductFragment.this.list != null) {
                    MyProductFragment.this.cst.notifyDataSetChanged();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                Utils.toastShow(MyProductFragment.this.mTabActivity,
                        errorModel.getMsg());
            }

        };
        this.sp = new SimpleProtocol(mTabActivity);
        this.spcallback = new IResponseCallback<String>() {

            @Override
            public void onSuccess(String t) {
                // After a delete succeeds, every marked item is dropped from fblist in place, the
                // popup closes, the menu returns to its default state and the grid leaves checkbox
                // mode.
                LoadingD.hideDialog();
                isneeddelete = false;
                List<ProductModel> mylist = removeList(MyProductFragment.this.fblist);
                MyProductFragment.this.fblist.clear();
                MyProductFragment.this.fblist.addAll(mylist);
                menuWindow.dismiss();
                setselectdefault();
                adapter.setchecked(false);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(MyProductFragment.this.mTabsActivity);
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                Utils.toastShow(MyProductFragment.this.mTabsActivity,
                        errorModel.getMsg());
                LoadingD.hideDialog();
            }
        };
        this.upp = new GetProductProtocol(mTabActivity);
        this.uppcb = new IResponseCallback<DataSourceModel<ProductModel>>() {

            @Override
            public void onSuccess(DataSourceModel<ProductModel> t) {
                // On a refresh, the current tab's cache and the shown list are emptied first, and
                // the flag is cleared so later pages append.
                if (MyProductFragment.this.isRefresh) {
                    if (MyProductFragment.this.contentmap.get(MyProductFragment.this.tabid) != null) {
                        MyProductFragment.this.contentmap.get(MyProductFragment.this.tabid)
                                                         .clear();
                    }
                    MyProductFragment.this.fblist.clear();
                    MyProductFragment.this.isRefresh = false;
                }
                // The size before merging tells whether anything new arrived: with 10 shown and a
                // page of 10 new ids the size becomes 20 and the grid is notified, but if all 10
                // ids are already shown the size stays 10 and nothing is notified.
                int number = MyProductFragment.this.fblist.size();
                if (t.list != null && t.list.size() > 0) {
                    MyProductFragment.this.fblist.addAll(t.list);
                    // removeDuplicateWithOrder returns the same list it was given, so fblist still
                    // refers to the instance the adapter holds.
                    MyProductFragment.this.fblist = removeDuplicateWithOrder(MyProductFragment.this.fblist);
                }
                if (t.list != null) {
                    // An existing cache entry gets the page appended and deduplicated; a missing
                    // entry stores the response list itself.
                    if (MyProductFragment.this.contentmap.get(MyProductFragment.this.tabid) != null) {
                        MyProductFragment.this.contentmap.get(MyProductFragment.this.tabid)
                                                         .addAll(t.list);

                        MyProductFragment.this.contentmap.put(
                                MyProductFragment.this.tabid,
                                removeDuplicateWithOrder(MyProductFragment.this.contentmap
                                        .get(MyProductFragment.this.tabid)));
                    } else {
                        MyProductFragment.this.contentmap.put(
                                MyProductFragment.this.tabid, t.list);
                    }
                    if (t.list != null && t.list.size() > 0) {
                        if (number != MyProductFragment.this.fblist.size()) {
                            MyProductFragment.this.adapter
                                    .notifyDataSetChanged();
                        }
                    }
                }
                // Both success and failure clear isBusy and stop the spinner, so the next scroll
                // or refresh can start a request.
                MyProductFragment.this.isBusy = false;
                MyProductFragment.this.mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onStart() {
                // Marks the fragment busy and shows the swipe spinner for the whole request,
                // including the first load from initData.
                MyProductFragment.this.isBusy = true;
                MyProductFragment.this.mSwipeLayout.setRefreshing(true);
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                Utils.toastShow(MyProductFragment.this.mTabActivity,
                        errorModel.getMsg());
                MyProductFragment.this.isBusy = false;
                if (MyProductFragment.this.pageIndex > 1) {
                    MyProductFragment.this.pageIndex -= 1;
                }
                MyProductFragment.this.mSwipeLayout.setRefreshing(false);
            }

        };
        this.getCustomerPP = new GetProductProtocol(mTabActivity);
        this.getCustomerPPcb = new IResponseCallback<DataSourceModel<ProductModel>>() {

            @Override
            public void onSuccess(DataSourceModel<ProductModel> t) {
                // Same merge as uppcb: a refresh clears the cache and the shown list, and later
                // responses append, deduplicate by id and notify only when the size grew.
                if (MyProductFragment.this.isRefresh) {
                    if (MyProductFragment.this.contentmap.get(MyProductFragment.this.tabid) != null)
                        MyProductFragment.this.contentmap.get(MyProductFragment.this.tabid)
                                                         .clear();
                    MyProductFragment.this.fblist.clear();
                    MyProductFragment.this.isRefresh = false;
                }
                int number = MyProductFragment.this.fblist.size();
                if (t.list != null && t.list.size() > 0) {
                    MyProductFragment.this.fblist.addAll(t.list);
                    MyProductFragment.this.fblist = removeDuplicateWithOrder(MyProductFragment.this.fblist);
                }
                if (t.list != null) {
                    if (MyProductFragment.this.contentmap.get(MyProductFragment.this.tabid) != null) {
                        MyProductFragment.this.contentmap.get(MyProductFragment.this.tabid)
                                                         .addAll(t.list);
                        MyProductFragment.this.contentmap.put(
                                MyProductFragment.this.tabid,
                                removeDuplicateWithOrder(MyProductFragment.this.contentmap
                                        .get(MyProductFragment.this.tabid)));
                    } else {
                        MyProductFragment.this.contentmap.put(
                                MyProductFragment.this.tabid, t.list);
                    }
                    if (t.list != null && t.list.size() > 0) {
                        if (number != MyProductFragment.this.fblist.size()) {
                            MyProductFragment.this.adapter
                                    .notifyDataSetChanged();
                        }
                    }
                }
                MyProductFragment.this.isBusy = false;
                MyProductFragment.this.mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onStart() {
                MyProductFragment.this.isBusy = true;
                MyProductFragment.this.mSwipeLayout.setRefreshing(true);
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                Utils.toastShow(MyProductFragment.this.mTabActivity,
                        errorModel.getMsg());
                MyProductFragment.this.isBusy = false;
                if (MyProductFragment.this.pageIndex > 1) {
                    MyProductFragment.this.pageIndex -= 1;
                }
                MyProductFragment.this.mSwipeLayout.setRefreshing(false);
            }

        };

        listView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view,
                                    int position, long id) {
                // In selection mode a tap toggles the item's delete mark and redraws. Otherwise it
                // opens the detail fragment with the model, which must be Serializable, and the
                // current own/customer flag.
                if (isneeddelete) {
                    if (fblist.get(position).isIsdelete()) {
                        fblist.get(position).setIsdelete(false);
                    } else {
                        fblist.get(position).setIsdelete(true);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ProductDetailFragment pd = new ProductDetailFragment();
                    Bundle b = new Bundle();
                    b.putSerializable("model", (Serializable) fblist.get(position));
                    UtilsLog.i("xxxxxxx", isSelectedMyProduct + "");
                    b.putBoolean("isSelectedMyProduct", isSelectedMyProduct);
                    pd.setArguments(b);
                    mTabActivity.changeFragment(pd);
                }
            }

        });
        // Tabs are requested only if none are held, so returning to a rebuilt view reuses the tabs
        // already loaded.
        if (this.list == null || this.list.size() <= 0) {
            getTabData();
        }
        // Forces the first product response to replace whatever fblist held.
        this.isRefresh = true;
        this.pageIndex = 1;
        if (isSelectedMyProduct) {
            getFabriData();
        } else {
            getCustomerFabriData();
        }
    }

    private IResponseCallback<String> spcallback;
    private IResponseCallback<DataSourceModel<TabModel>> tabuppcb;
    private IResponseCallback<DataSourceModel<ProductModel>> uppcb;
    private IResponseCallback<DataSourceModel<ProductModel>> getCustomerPPcb;

    /**
     * Requests the tab list; the result is handled by tabuppcb.
     */
    private void getTabData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("act", "workClothList");
        this.tabupp.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/work.php", params,
                this.tabuppcb);
    }

    /**
     * Marks only the given position as selected and redraws the tab strip.
     */
    private void changetab(int position) {
        for (int i = 0; i < this.list.size(); i++) {
            if (i == position) {
                this.list.get(i).setIsselected(true);
            } else {
                this.list.get(i).setIsselected(false);
            }
            this.cst.notifyDataSetChanged();
        }
    }

    /**
     * View holder for one tab cell, caching its title, underline and sizing layout so getView
     * avoids repeated lookups.
     */
    public static class TabHolder {
        TextView title;
        View line;
        RelativeLayout mylayout;

        public TabHolder(View convertView) {
            title = (TextView) convertView.findViewById(R.id.conduct);
            line = convertView.findViewById(R.id.v_all);
            mylayout = (RelativeLayout) convertView.findViewById(R.id.myly);
        }

    }

    /**
     * Draws the tab strip from the same list the fragment holds; the selected tab gets an
     * underline and highlight color, and the others get plain text.
     */
    public class CustomTabAdapter extends BaseAdapter {
        private List<TabModel> mItems;

        public CustomTabAdapter(Context c, List<TabModel> mItems) {
            this.mItems = mItems;
            this.mContext = c;
            this.inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return this.mItems.size();
        }

        public TabModel getItem(int position) {
            return this.mItems.get(position);
        }

        LayoutInflater inflater;
        private Context mContext;

        @Override
        public long getItemId(int position) {
            // Uses the tab's own id as the item id.
            return this.mItems.get(position).getId();
        }

        /**
         * Recycles cells through TabHolder tags. The cell width is tabwidth divided by the tab
         * count, or by 4.9 once there are five or more tabs: with tabwidth 972, three tabs are 324
         * px each and six tabs are (int)(972 / 4.9) = 198 px, so a little under five fit at once.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TabHolder th;
            if (convertView == null) {
                convertView = this.inflater.inflate(
                        R.layout.fabrics_tabitem, null);
                th = new TabHolder(convertView);
                convertView.setTag(th);
            } else {
                th = (TabHolder) convertView.getTag();
            }
            if (this.mItems.get(position).isIsselected()) {
                th.line.setVisibility(View.VISIBLE);
                th.line.setBackgroundResource(R.color.commitfocus);
                th.title.setTextColor(MyProductFragment.this
                        .getResources().getColor(R.color.commitfocus));
            } else {
                th.line.setVisibility(View.GONE);
                th.title.setTextColor(MyProductFragment.this
                        .getResources().getColor(R.color.new_black));
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    (int) (MyProductFragment.this.tabwidth / (MyProductFragment.this.list
                            .size() >= 5 ? 4.9 : MyProductFragment.this.list
                            .size())),
                    DipPixUtils.dip2px(MyProductFragment.this.mTabActivity, 45));
            th.mylayout.setLayoutParams(lp);
            th.title.setText(this.mItems.get(position).getTitle());
            return convertView;
        }
    }

    // Removes later entries whose id matches an earlier one, keeping the original order.
    public static List<ProductModel> removeDuplicateWithOrder(
            List<ProductModel> list) {
        // Scans each kept entry and removes later matches from the end backwards, so removals
        // never shift indexes that have not been checked yet. For ids A, B, A it removes the third
        // entry and leaves A, B. An empty or one-item list is returned unchanged, and ids are
        // compared with equals, so each id must be non-null.
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list
                        .get(j)
                        .getId()
                        .equals(list.get(i).getId())) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {

    }

    /**
     * Pull-to-refresh reloads page 1 of the current tab for whichever set the toggle selects.
     */
    @Override
    public void onRefresh() {
        this.isRefresh = true;
        this.pageIndex = 1;
        if (isSelectedMyProduct) {
            getFabriData();
        } else {
            getCustomerFabriData();
        }
    }

    /**
     * Also called with a null parent and position 0 by the toggle buttons. It first leaves
     * selection mode, then selects the tab at position and sends exactly one product request for
     * it. With no tabs held yet, it only reloads page 1 for the current set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        setback();
        if (this.list.isEmpty()) {
            onRefresh();
            return;
        }
        this.tabid = this.list.get(position).getId();
        for (int i = 0; i < this.list.size(); i++) {
            if (position == i) {
                this.list.get(i).setIsselected(true);
                this.isRefresh = true;
                this.pageIndex = 1;
                if (isSelectedMyProduct) {
                    getFabriData();
                } else {
                    getCustomerFabriData();
                }
            } else {
                this.list.get(i).setIsselected(false);
                // This keeps another tab with the same id selected only while ischen is true, and
                // the flag is reset after one use.
                if (this.list.get(i).getId() == this.tabid) {
                    if (this.ischen) {
                        this.list.get(i).setIsselected(true);
                        this.ischen = false;
                    }
                }
            }
        }
        this.cst.notifyDataSetChanged();
        this.selectpos = position;
        changetab(position);
    }

    /**
     * Requests one page of the user's own works. A tab id is zero-padded to four digits, for
     * example 7 becomes "0007", and an id of 0 sends an empty cloth value. The user's token is
     * read again from the application on every call.
     */
    public void getFabriData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("act", "workList");
        params.addQueryStringParameter("pageSize", this.pageSize + "");
        params.addQueryStringParameter("pageIndex", this.pageIndex + "");
        String strtabId = "";
        if (this.tabid != 0) {
            strtabId = String.format("%04d", this.tabid);
        }
        params.addQueryStringParameter("cloth", strtabId);
        params.addQueryStringParameter("token",
                ((AliApplication) this.mTabActivity.getApplication())
                        .getUserRecord().getUser().getUser_token());
        this.upp.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/work.php", params,
                this.uppcb);
    }

    /**
     * Same cloth and token parameters as getFabriData, but with the Counter action and no page
     * parameters; results go to getCustomerPPcb.
     */
    public void getCustomerFabriData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("act", "Counter");
        String strtabId = "";
        if (this.tabid != 0) {
            strtabId = String.format("%04d", this.tabid);
        }
        params.addQueryStringParameter("cloth", strtabId);
        params.addQueryStringParameter("token",
                ((AliApplication) this.mTabActivity.getApplication())
                        .getUserRecord().getUser().getUser_token());
        this.getCustomerPP.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/work.php", params,
                this.getCustomerPPcb);
    }

    /**
     * The select item enters selection mode just like the action label, and also switches the
     * activity's select-all and cancel views.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.mTabActivity.backFragment();
                break;
            case R.id.selected:
                outMethod("", MethodType.select);
                this.mTabActivity.selectall.setVisibility(View.GONE);
                this.mTabActivity.selectcancel
                        .setVisibility(View.VISIBLE);
                select.setVisible(false);
                isneeddelete = true;
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Bottom sheet with delete-selected and delete-all rows, full width with the bottom animation;
     * both rows share the click listener passed in.
     */
    public class SelectPicPopupWindow extends PopupWindow {
        private View mMenuView;
        private LinearLayout delete;
        private LinearLayout deleteall;

        public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
            super(context);
            this.mMenuView = ((LayoutInflater) MyProductFragment.this.mTabActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.delete, null);
            this.delete = (LinearLayout) this.mMenuView
                    .findViewById(R.id.delete);
            this.deleteall = (LinearLayout) this.mMenuView
                    .findViewById(R.id.deleteall);
            this.delete.setOnClickListener(itemsOnClick);
            this.deleteall.setOnClickListener(itemsOnClick);
            this.setContentView(this.mMenuView);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setAnimationStyle(R.style.AnimBottom);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            this.setBackgroundDrawable(dw);
        }

    }

    /**
     * select builds a new popup each time and shows it at the bottom of the stored container, then
     * puts the grid into checkbox mode. selectcancel closes the last popup, clears every delete
     * mark and restores the menu item, so it expects select to have run first.
     */
    public void outMethod(Object object, MethodType type) {
        super.outMethod(object, type);
        switch (type) {
            case select:
                this.menuWindow = new SelectPicPopupWindow(
                        this.mTabActivity, this.itemsOnClick);
                this.menuWindow.showAtLocation(con, Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0);
                this.adapter.setchecked(true);
                isneeddelete = true;
                this.adapter.notifyDataSetChanged();
                break;
            case selectcancel:
                this.menuWindow.dismiss();
                for (int i = 0; i < fblist.size(); i++) {
                    fblist.get(i).setIsdelete(false);
                }
                this.adapter.setchecked(false);
                this.adapter.notifyDataSetChanged();
                select.setVisible(true);
                isneeddelete = false;
                break;
            default:
                break;
        }
    }


    /**
     * Restores the menu's select item and hides both activity selection controls; it needs select
     * to be assigned already.
     */
    public void setselectdefault() {
        select.setVisible(true);
        this.mTabActivity.selectall.setVisibility(View.GONE);
        this.mTabActivity.selectcancel.setVisibility(View.GONE);
    }

    /**
     * Leaves selection mode completely: the popup is closed if one was made, the menu and flags
     * are reset and the grid's checkboxes are hidden, and then the base behaviour runs.
     */
    @Override
    public void setback() {
        if (this.menuWindow != null) {
            this.menuWindow.dismiss();
        }
        setselectdefault();
        isneeddelete = false;
        adapter.setchecked(false);
        this.adapter.notifyDataSetChanged();
        super.setback();
    }

    /**
     * Keeps a reference to the select item so the other methods can hide or show it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_select, menu);
        select = menu.findItem(R.id.selected);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Sends the ids collected in idlist; spcallback removes the marked items once the request
     * succeeds.
     */
    private void deleteData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("act", "delWork");
        params.addQueryStringParameter("work_id", this.idlist);
        params.addQueryStringParameter("token",
                ((AliApplication) this.mTabActivity.getApplication())
                        .getUserRecord().getUser().getUser_token());

        this.sp.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/work.php", params,
                this.spcallback);
    }

    /**
     * Returns a new list of the unmarked items in their original order; an empty input gives an
     * empty list.
     */
    private List<ProductModel> removeList(List<ProductModel> list) {
        List<ProductModel> l = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isIsdelete()) {
                l.add(list.get(i));
            }
        }
        return l;
    }

    /**
     * Closes the loading dialog and the popup so neither outlives the view. It also drops uppcb,
     * hides the keyboard, and hides the activity's selection controls, which belong to the
     * activity rather than to this view.
     */
    @Override
    public void onDestroyView() {
        LoadingD.hideDialog();
        if (this.menuWindow != null) {
            this.menuWindow.dismiss();
        }
        this.uppcb = null;
        Utils.hideInputMethod(this.mTabActivity, listView);
        this.mTabActivity.selectall.setVisibility(View.GONE);
        this.mTabActivity.selectcancel.setVisibility(View.GONE);
        super.onDestroyView();
    }

    /**
     * Static, so the value is shared by every instance of this fragment and outlives any single
     * view; setback, selectcancel and a successful delete set it back to false.
     */
    public static boolean isneeddelete = false;

    /**
     * Loads more only when the grid's last child sits exactly at the bottom of the grid.
     */
    @Override
    public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
        // Load the next page once the last item is fully visible and the current page was full.
        if (!this.isBusy && listView.getLastVisiblePosition() == listView.getCount() - 1) {
            View lastItemView = view
                    .getChildAt(view.getChildCount() - 1);
            if (lastItemView != null && view.getBottom() == lastItemView.getBottom()) {
                // A full page count means another page may exist: on page 1 with pageSize 10,
                // exactly 10 items load page 2, while 7 items stop here. After a deduplicated page
                // the count no longer matches, so paging stops there too.
                if (this.fblist.size() != this.pageIndex * this.pageSize) {
                    return;
                } else {
                    this.pageIndex += 1;
                    if (isSelectedMyProduct) {
                        getFabriData();
                    } else {
                        getCustomerFabriData();
                    }
                }
            }
        }
    }

    /**
     * Required by the scroll listener interface; paging is handled in onScrollStateChanged.
     */
    @Override
    public void onScroll(PLA_AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    /**
     * The handler set through setConfirmOnClickListener closes the popup, clears all marks and
     * leaves selection mode without deleting anything.
     */
    protected void deletedialog() {
        final CustomDialog3 dialog = new CustomDialog3(this.mTabActivity,
                "确认删除吗？", "取消", "确认");
        dialog.setConfirmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MyProductFragment.this.menuWindow.dismiss();
                for (int i = 0; i < MyProductFragment.this.fblist.size(); i++) {
                    MyProductFragment.this.fblist.get(i).setIsdelete(false);
                }
                MyProductFragment.this.adapter.setchecked(false);
                MyProductFragment.this.adapter.notifyDataSetChanged();
                setselectdefault();
            }
        });
        // The handler set through setCancelOnClickListener collects the marked ids: marks on 12
        // and 15 give "12,15," and the trailing comma is then cut to give "12,15". If nothing is
        // marked, a toast is shown and no request is sent.
        dialog.setCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MyProductFragment.this.idlist = "";
                for (int i = 0; i < MyProductFragment.this.fblist.size(); i++) {
                    if (MyProductFragment.this.fblist.get(i).isIsdelete()) {
                        MyProductFragment.this.idlist = MyProductFragment.this.idlist
                                + MyProductFragment.this.fblist.get(i)
                                .getId()
                                + ",";
                    }
                }
                if (MyProductFragment.this.idlist.length() > 0) {
                    MyProductFragment.this.idlist = MyProductFragment.this.idlist
                            .substring(0,
                                    MyProductFragment.this.idlist
                                            .length() - 1);
                    deleteData();
                } else {
                    Utils.toastShow(MyProductFragment.this.mTabActivity,
                            "请选择要删除的内容");

                }

            }
        });
        dialog.show();
    }

    /**
     * Works like deletedialog, except that its delete handler marks every shown item and sends all
     * their ids. Because the marks are set first, a successful response clears the whole grid;
     * with an empty grid no request is sent.
     */
    protected void deleteAlldialog() {
        final CustomDialog3 dialog = new CustomDialog3(this.mTabActivity,
                "确认删除全部吗？", "取消", "确认");
        dialog.setConfirmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MyProductFragment.this.menuWindow.dismiss();
                for (int i = 0; i < MyProductFragment.this.fblist.size(); i++) {
                    MyProductFragment.this.fblist.get(i).setIsdelete(false);
                }
                MyProductFragment.this.adapter.setchecked(false);
                MyProductFragment.this.adapter.notifyDataSetChanged();
                setselectdefault();
            }
        });
        dialog.setCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MyProductFragment.this.idlist = "";
                for (int i = 0; i < MyProductFragment.this.fblist.size(); i++) {
                    MyProductFragment.this.fblist.get(i).setIsdelete(true);
                    MyProductFragment.this.idlist = MyProductFragment.this.idlist
                            + MyProductFragment.this.fblist.get(i)
                            .getId()
                            + ",";
                }
                if (MyProductFragment.this.idlist.length() > 0) {
                    MyProductFragment.this.idlist = MyProductFragment.this.idlist
                            .substring(0,
                                    MyProductFragment.this.idlist
                                            .length() - 1);
                    deleteData();
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns true as soon as any shown item carries a delete mark; an empty list gives false.
     */
    private boolean isselect() {
        for (int i = 0; i < fblist.size(); i++) {
            if (fblist.get(i).isIsdelete()) {
                return true;
            }
        }
        return false;
    }
}
