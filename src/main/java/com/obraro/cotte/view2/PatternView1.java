/*
 * Builds a tailoring screen: a horizontal tab strip above a ViewPager that holds one
 * PatternChildView per tab. The constructor reads the screen width, inflates the layout into this
 * view and attaches click listeners to two views owned by the host MainTabsActivity. inidData must
 * run before any tab click, because onItemClick uses the tab adapter it creates. It sets up both
 * adapters and then requests the tab list by POST. On success, the tabs are appended to the list
 * shared with the tab adapter, and matching pages are created with the sex value current at that
 * moment, which the type popup changes.
 */
package com.obraro.cotte.view2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.MyPagerAdapter;
import com.obraro.cotte.http.CustomtabProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.TabModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.DipPixUtils;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.HorizontalListView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/***
 * 量身定制
 *
 */
public class PatternView1 extends BaseView implements AdapterView.OnItemClickListener, AliTailorClientConstants,
        View.OnClickListener {
    private ViewPager mViewPager;
    /**
     * Width in pixels. Each tab and the popup are sized to a third of it.
     */
    private int screenWidth = 0;
    private MyPagerAdapter adapter;
    private HorizontalListView horzlistView;
    private CustomTabAdapter cst;
    private CustomtabProtocol tabupp;
    private IResponseCallback<DataSourceModel<TabModel>> tabuppcb;
    /**
     * Index of the highlighted tab, read by getView for newly inflated items. It starts at 0, so
     * the first tab is highlighted before any click.
     */
    private int selectpos = 0;
    /**
     * CustomTabAdapter holds this same list object, so items appended in onSuccess reach the tab
     * strip after notifyDataSetChanged.
     */
    private List<TabModel> list = new ArrayList<TabModel>();
    private PopupWindow sPopuwindow;
    /**
     * Passed to each PatternChildView at creation. A popup choice replaces it with the chosen
     * entry's text.
     */
    private String sex = "男款";
    private List<BaseView> mViews = new ArrayList<BaseView>();
    private MainTabsActivity mTabActvity;


    public PatternView1(Context context) {
        super(context);
        DisplayMetrics dm = new DisplayMetrics();
        // The context must be a MainTabsActivity, or this cast throws ClassCastException.
        this.mTabActvity = (MainTabsActivity) context;
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Passing this as the root attaches the inflated pattern1 views to this view.
        View v = View.inflate(mTabActvity, R.layout.pattern1, this);
        initViews(v);
    }

    private void initViews(View v) {
        mViewPager = (ViewPager) v.findViewById(R.id.pager);
        horzlistView = (HorizontalListView) v.findViewById(R.id.ll_tab);
        horzlistView.setOnItemClickListener(this);
        // Both activity views open the same type popup through onClick below.
        mTabActvity.pattern_type.setOnClickListener(this);
        mTabActvity.patterntype.setOnClickListener(this);
        list = new ArrayList<TabModel>();
    }

    /**
     * Child pages are built here only while mViews is empty, so calling this again keeps the existing
     * pages. Tabs that load later get their pages when they arrive. Each page gets the sex value
     * current at creation time.
     */
    public void inidData() {
        cst = new CustomTabAdapter(mTabActvity, list);
        horzlistView.setAdapter(cst);
        adapter = new MyPagerAdapter();
        // On a first call the list is still empty, so the loop adds nothing and the pages come
        // from onSuccess.
        if (mViews.size() == 0) {
            for (int i = 0; i < list.size(); i++) {
                mViews.add(new PatternChildView(mTabActvity, list.get(i).getId(), sex));
            }
        }
        adapter.setViews(mViews);
        mViewPager.setAdapter(adapter);
        tabupp = new CustomtabProtocol(mTabActvity);
        // Assigned before getTabData because the request hands this callback the response.
        tabuppcb = new IResponseCallback<DataSourceModel<TabModel>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(DataSourceModel<TabModel> t) {
                if (t.list != null && t.list.size() > 0) {
                    list.addAll(t.list);
                    cst.notifyDataSetChanged();
                    // The loop starts at the old size. For example, with 2 tabs and a response of
                    // 3, the list grows to 5 and pages are made for indices 2 to 4, in tab order.
                    for (int i = list.size() - t.list.size(); i < list.size(); i++) {
                        mViews.add(new PatternChildView(mTabActvity, list.get(i).getId(), sex));
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                // On failure the server message is shown as a toast and both the tabs and pages
                // stay unchanged.
                Utils.toastShow(mTabActvity, errorModel.getMsg());
            }

        };
        getTabData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The highlight is applied to the adapter's cached item views, matched by their cached
        // positions.
        List<View> viewlist = cst.getItemline();
        for (int i = 0; i < viewlist.size(); i++) {
            TextView conduct = (TextView) viewlist.get(i).findViewById(R.id.conduct);
            // lstPosition and lstView are parallel lists, so index i in each refers to the same
            // cached item.
            if (position == cst.lstPosition.get(i)) {
                conduct.setBackgroundResource(R.drawable.btn_green_bg_normal2);
            } else {
                conduct.setBackgroundResource(R.color.white);
            }
        }
        selectpos = position;
    }

    /**
     * Caches every inflated item view by position instead of reusing convertView, so a position
     * requested again gets its earlier view back.
     */
    public class CustomTabAdapter extends BaseAdapter {
        private List<TabModel> mItems;
        private Context mContext;
        /**
         * Positions of the cached views, kept in step with lstView by index.
         */
        List<Integer> lstPosition = new ArrayList<Integer>();
        List<View> lstView = new ArrayList<View>();
        LayoutInflater inflater;
        List<Integer> lstTimes = new ArrayList<Integer>();
        long startTime = 0;

        public void addItem(final String itemTitle, int id) {
            mItems.add(new TabModel(id, itemTitle));
        }

        public CustomTabAdapter(Context c, List<TabModel> mItems) {
            this.mItems = mItems;
            this.mContext = c;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public TabModel getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public List<View> getItemline() {
            return lstView;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            startTime = System.nanoTime();
            if (!lstPosition.contains(position)) {
                // keep at most a limited number of cached item views
                if (lstPosition.size() > 75) {
                    // Index 0 is the earliest cached entry and is dropped from both lists
                    // together, so at most 76 views stay cached.
                    lstPosition.remove(0);
                    lstView.remove(0);
                }
                view = inflater.inflate(R.layout.custom_tailoritem, null);
                LinearLayout mylayout = (LinearLayout) view.findViewById(R.id.myly);
                TextView conduct = (TextView) view.findViewById(R.id.conduct);
                // Only sets the initial background. Later highlight changes are made by
                // onItemClick on the cached views.
                if (selectpos == position) {
                    conduct.setBackgroundResource(R.drawable.btn_green_bg_normal2);
                } else {
                    conduct.setBackgroundResource(R.color.white);
                }

                // Each tab is a third of the screen wide and 45 dp high. For example, a
                // 1080-pixel-wide screen gives 360 pixels.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth / 3, DipPixUtils.dip2px(mTabActvity, 45.0F));
                mylayout.setLayoutParams(lp);
                TextView text = (TextView) view.findViewById(R.id.conduct);
                text.setText(mItems.get(position).getTitle());
                lstPosition.add(position);
                lstView.add(view);
            } else {
                // indexOf finds the slot in lstPosition, and the same slot in lstView holds that
                // position's view.
                view = lstView.get(lstPosition.indexOf(position));
            }
            return view;
        }

    }

    private void getTabData() {
        RequestParams params = new RequestParams();
        // The act=yh_list parameter goes in the query string of a POST to the fixed endpoint, and
        // tabuppcb receives the result.
        params.addQueryStringParameter("act", "yh_list");
        tabupp.getData(HttpRequest.HttpMethod.POST, "http://api.tailor.example/soap/club.php", params, tabuppcb);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.patterntype:
            case R.id.pattern_type:
                // Both ids anchor the popup to the activity's pattern_type view.
                selectOrderTypePop(mTabActvity.pattern_type);
                break;
            default:
                break;
        }
    }

    public void selectOrderTypePop(TextView v) {
        View showView = View.inflate(mTabActvity, R.layout.select_pattern_type, null);
        TextView mantype = (TextView) showView.findViewById(R.id.mantype);
        TextView womantype = (TextView) showView.findViewById(R.id.womantype);
        TextView childtype = (TextView) showView.findViewById(R.id.childtype);
        mantype.setOnClickListener(new MoreClick(mantype));
        womantype.setOnClickListener(new MoreClick(womantype));
        childtype.setOnClickListener(new MoreClick(childtype));
        showView.setBackgroundResource(R.drawable.choosearea_bg_left);
        // A focusable popup, a third of the screen wide and 300 pixels high, built from a fresh
        // view on each call.
        sPopuwindow = new PopupWindow(showView, screenWidth / 3, 300, true);
        // Setting a background drawable lets a touch outside the popup dismiss it.
        sPopuwindow.setBackgroundDrawable(new BitmapDrawable());
        sPopuwindow.update();
        // Shown below the anchor, shifted 20 pixels left and 20 pixels down.
        sPopuwindow.showAsDropDown(v, -20, 20);
    }

    /**
     * Handles a tap on a popup entry by copying that entry's text and tag to the activity's label.
     */
    private class MoreClick implements View.OnClickListener {
        TextView tvThis;

        public MoreClick(TextView tvC) {
            this.tvThis = tvC;
        }

        @Override
        public void onClick(View v) {
            mTabActvity.pattern_type.setText(tvThis.getText());
            mTabActvity.pattern_type.setTag(tvThis.getTag());
            sPopuwindow.dismiss();
            // Only pages created after this point receive the new value. Pages that already exist
            // keep their original sex.
            sex = (String) tvThis.getText();
        }
    }
}
