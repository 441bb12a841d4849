/*
 * Loads the signed-in user's bonus list from the server, 20 entries per page, into hbList and
 * shows it in a pull-to-refresh ListView with a bottom slide-in animation. getData sends the
 * current pageIndex, and mResponse parses the response and either replaces hbList (page 1) or
 * appends to it. A pull refresh resets pageIndex to 1, stopping the scroll on the last row
 * advances it, and a failed request rolls the advance back. Tapping the button on an unopened
 * entry stores its position in selectedIndex and opens a ChaiHBDialog, whose success callback
 * marks that entry opened and redraws the list.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.obraro.cotte.model.HongBaoModel;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.ChaiHBDialog;
import com.google.gson.Gson;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HongBaoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private SwipeRefreshLayout mRefreshLayout;
    private ListView mListView;

    private GetStringProtocol mProtocol;

    private HongBaoAdapter mAdapter;
    /**
     * Backing list shared by the adapter and the item views, which read entries by position; it
     * persists across view recreation because it lives on the fragment instance.
     */
    private List<HongBaoModel> hbList = new ArrayList<>();
    /**
     * Position of the entry whose dialog is being opened; stays -1 until the first tap, and
     * showChaiDialog reads it instead of taking a parameter.
     */
    private int selectedIndex = -1;

    /**
     * One-based page sent by getData; mResponse reads it to choose clear-or-append, and onFailure
     * reads it to undo a scroll-triggered increment.
     */
    private int pageIndex = 1;
    private IResponseCallback<DataSourceModel<String>> mResponse;
    private IResponseCallback<DataSourceModel<String>> chaiResponse;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new HongBaoAdapter();
        mProtocol = new GetStringProtocol(mTabsActivity);
        mResponse = new IResponseCallback<DataSourceModel<String>>() {

            @Override
            public void onSuccess(DataSourceModel<String> response) {
                // Stops the spinner before parsing, so it stops even when the JSON is malformed
                // and the catch block is taken.
                mRefreshLayout.setRefreshing(false);
                try {
                    if (response != null) {
                        // The payload is a JSON string in response.info whose "list" array holds
                        // the entries; a missing "list" key throws JSONException and leaves hbList
                        // untouched.
                        JSONObject js = new JSONObject(response.info);
                        JSONArray jsa = js.getJSONArray("list");
                        // Page 1 comes from the first load or a pull refresh, so old entries are
                        // dropped first; without this a refresh would duplicate the whole list.
                        if (pageIndex == 1) {
                            hbList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        if (jsa.length() != 0) {

                            for (int i = 0; i < jsa.length(); i++) {
                                Gson gson = new Gson();
                                // Each array element is taken back out as a JSON string and mapped
                                // by Gson onto HongBaoModel's fields, then appended in server
                                // order.
                                HongBaoModel model = gson.fromJson(jsa.getString(i), HongBaoModel.class);
                                hbList.add(model);
                                mAdapter.notifyDataSetChanged();
                            }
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
                // Undoes the increment made in onScrollStateChanged so the next scroll to the
                // bottom asks for the same page again; e.g. page 3 fails, pageIndex returns to 2,
                // and the next bottom scroll requests 3. Page 1 is never decremented.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        };
        chaiResponse = new IResponseCallback<DataSourceModel<String>>() {

            @Override
            public void onSuccess(DataSourceModel<String> response) {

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.hongbao_fragment, null);
        // Switches the host toolbar to the no-bottom style with this screen's title; it runs on
        // every view creation.
        mTabsActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, mTabsActivity.getString(R.string.hongbao_title), this);

        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mListView = (ListView) rootView.findViewById(R.id.hongbao_listv);

        mRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_orange_dark, android.R.color.holo_red_light);
        // The animation adapter wraps mAdapter, and setAbsListView gives it the list whose scroll
        // position drives which rows animate in.
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
        swingBottomInAnimationAdapter.setAbsListView(mListView);
        mListView.setAdapter(swingBottomInAnimationAdapter);

        mRefreshLayout.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
        // Fetches only when nothing is held yet, so a recreated view reuses the entries already in
        // hbList instead of reloading page 1.
        if (hbList.size() == 0) {
            mRefreshLayout.setRefreshing(true);
            getData();
        }

        return rootView;
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes mResponse clear the list before adding the fresh first page.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Fires only when scrolling has stopped, the list is non-empty and the last row is
        // visible; e.g. with 20 rows and last visible position 19, pageIndex goes from 1 to 2 and
        // page 2 is requested.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mListView.getCount() > 0
                && mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
            pageIndex++;
            getData();
            mRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Adapter over hbList; getView ignores convertView and builds a fresh item view each time, so
     * every row is bound from its position at construction.
     */
    private class HongBaoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hbList.size();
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

            return new HongBaoItemView(mTabsActivity, position);
        }

    }

    /**
     * Row view for one hbList entry, bound once in the constructor; mPosi keeps the position for
     * the click handler.
     */
    private class HongBaoItemView extends LinearLayout implements View.OnClickListener {

        private ImageView picImageView;
        private TextView nameTextView;
        private TextView dateTextView;
        private TextView chaiTextView;

        private int mPosi = 0;

        public HongBaoItemView(Context context, int posi) {
            super(context);

            mPosi = posi;

            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            infalInflater.inflate(R.layout.hongbao_itemview, this);

            picImageView = (ImageView) findViewById(R.id.hb_itempic);
            nameTextView = (TextView) findViewById(R.id.hb_itemname);
            dateTextView = (TextView) findViewById(R.id.hb_itemdate);
            chaiTextView = (TextView) findViewById(R.id.hb_itemchai);

            // Expired unopened bonuses are checked before plain unopened ones
            if (hbList.get(posi).getIs_open().equals("1")) {
                picImageView.setImageResource(R.drawable.hongbao_opened);
                chaiTextView.setText(hbList.get(posi).getCash_money());
                chaiTextView.setBackgroundColor(Color.WHITE);
            } else if (hbList.get(posi).getIs_open().equals("0") && hbList.get(posi).getIs_expire().equals("1")) {
                picImageView.setImageResource(R.drawable.hongbao_passed);
                chaiTextView.setVisibility(View.GONE);
            } else if (hbList.get(posi).getIs_open().equals("0")) {
                picImageView.setImageResource(R.drawable.hongbao_notopen);
                chaiTextView.setText("拆");
                chaiTextView.setBackgroundResource(R.drawable.chai_bg);
            }
            nameTextView.setText(hbList.get(posi).getName());
            // add_time is passed to Utils.TimeStampDate and shown in year/month/day form.
            dateTextView.setText(Utils.TimeStampDate(hbList.get(posi).getAdd_time(), "yyyy/MM/dd"));

            // Opened entries get no click handler. Expired unopened ones get one, but their button
            // is hidden above.
            if (!hbList.get(posi).getIs_open().equals("1"))
                chaiTextView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Stores the row position in the fragment field before showChaiDialog runs, because
            // the dialog reads the entry through selectedIndex.
            selectedIndex = mPosi;

            showChaiDialog();

        }

    }

    private void getData() {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("act", "myBonus");
        // The token comes from the application's user record, so a logged-in user record must
        // exist when a page is requested.
        params.addQueryStringParameter("token", ((AliApplication) mTabsActivity.getApplication()).getUserRecord().getUser().getUser_token());
        params.addQueryStringParameter("pageSize", "20");
        params.addQueryStringParameter("pageIndex", String.valueOf(pageIndex));

        // GET request; the result always arrives in mResponse, which distinguishes first and later
        // pages only by pageIndex.
        mProtocol.getData(HttpRequest.HttpMethod.GET, "http://api.shop.example/soap/user.php", params, mResponse);

    }

    private void showChaiDialog() {
        // The dialog receives the user token and the selected HongBaoModel; the callback is only
        // told that the open succeeded.
        ChaiHBDialog dialog = new ChaiHBDialog(mTabsActivity, ((AliApplication) mTabsActivity.getApplication()).getUserRecord().getUser().getUser_token(), hbList.get(selectedIndex),
                new ChaiHBDialog.ChaiCallBack() {

                    @Override
                    public void onSuccess() {

                        // Updates the local entry without reloading; notifyDataSetChanged rebuilds
                        // the rows, so this entry is now drawn in the opened style with no click
                        // handler.
                        hbList.get(selectedIndex).setIs_open("1");
                        mAdapter.notifyDataSetChanged();
                    }
                });
        
        dialog.show();
    }
}
