/*
 * Lists the current user's measurement appointments. A POST carrying the user token fills
 * listData, and LTAdapter renders rows straight from that field. listData lives on the fragment
 * instance, so a recreated view reuses it and only fetches when it is empty. isBusy blocks a
 * second request while one is outstanding, and both callback paths clear it. An empty or failed
 * result reveals prompt views: one prompt opens a web page and the add button opens an address
 * form. Rows whose state number is above 1 get a button that opens MyLtNewFragment with that row's
 * three lists and time.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetLTListProtocol;
import com.obraro.cotte.http.SetDefaultAddressProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.LTModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.NoticeView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class LTManagerFragment extends BaseFragment implements View.OnClickListener,AliTailorClientConstants {

    private Activity activity;

    private NoticeView noticeView;
    private Button btn_add;
    private ListView listview;
    private TextView tv_prompt;
    private ImageView ivXiaolian;
    private LTAdapter adapter;
    private SetDefaultAddressProtocol sdap;
    /**
     * Starts as an empty list, but a reply can replace it with null; getCount and the fetch guards
     * check for both cases.
     */
    private List<LTModel> listData = new ArrayList<LTModel>();
    private GetLTListProtocol galp;
    private MainTabsActivity mTabActivity;
    private TextView tv_prompt2;
    /**
     * Set by getData and cleared in onSuccess and onFailure, so at most one list request runs at a
     * time.
     */
    private boolean isBusy = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
    }

    @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fra_lt_manager, null);
        // Kept for the callbacks and for inflating rows in LTAdapter.
        activity = getActivity();
        mTabActivity = (MainTabsActivity) getActivity();
       
        mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "量体预约", this);
        // 初始化各个试图
        initViews(v);

        // 初始化其他数据
        initData();
        
        // Fetches only for an existing empty list; a non-empty list is reused, and a null list
        // does not start a request here.
        if(listData != null && listData.size() == 0){
            // 获取试图要展示的数据
            getData();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the web fragment with an empty title, a fixed page address and style 101, all
            // passed through its arguments.
            case R.id.tv_prompt:
                Bundle bundle = new Bundle();
                bundle.putString("title", "");
                bundle.putString("url",
                        "http://m.tailor.example/custom-diy2-0001-bformal-7a5bQZzHH2wXMcenXVUpCSXUXQMECfTa62q9Twlvftee.html");
                bundle.putInt("style", 101);
                MyWebViewFragment onlineOrderFragment = new MyWebViewFragment();
                onlineOrderFragment.setArguments(bundle);
                mTabActivity.changeFragment(onlineOrderFragment);
                break;
            case R.id.btn_add:// 新建地址
                // Replaces this page with a new AddAddressFragment.
                mTabActivity.changeFragment(new AddAddressFragment());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard and any loading dialog as the view goes away. initData builds a fresh
        // callback on the next onCreateView.
        Utils.hideInputMethod(activity, btn_add);
        galpcb = null;
        LoadingD.hideDialog();
        super.onDestroyView();
    }

    @Override
    public void outMethod(Object object, BaseFragment.MethodType type) {
    }

    private void initViews(View v) {
        btn_add = (Button) v.findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        listview = (ListView) v.findViewById(R.id.listview);
        tv_prompt = (TextView) v.findViewById(R.id.tv_prompt);
        tv_prompt2 = (TextView) v.findViewById(R.id.tv_prompt2);
        ivXiaolian = (ImageView) v.findViewById(R.id.xiaolian_iv);
        tv_prompt.setOnClickListener(this);
        adapter = new LTAdapter();
        listview.setAdapter(adapter);
        noticeView = (NoticeView) v.findViewById(R.id.noticeView);
        noticeView.setOnRefreshClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                noticeView.showProgress();
                // The progress indicator always shows, but a request starts only when there is
                // nothing to display.
                if (listData == null || listData.size() == 0)
                    getData();
            }
        });
        // When a recreated view already has rows, the notice view is hidden at once.
        if(listData != null && listData.size() > 0){
            noticeView.setVisibility(View.GONE);
        }
    }

    private void initData() {
        galp = new GetLTListProtocol(activity);

        // One callback instance serves every getData call until the view is destroyed.
        galpcb = new IResponseCallback<DataSourceModel<LTModel>>() {

            @Override
            public void onSuccess(DataSourceModel<LTModel> t) {
                LoadingD.hideDialog();
                isBusy = false;
                noticeView.hideProgress();
                // Replaces the field reference; the adapter reads listData directly, so
                // notifyDataSetChanged picks up the new list.
                listData = t.list;
                if (listData != null) {
                    adapter.notifyDataSetChanged();
                    // Prompts show for an empty list and hide otherwise; a null list shows them
                    // too, in the else branch below.
                    if (listData.size() == 0) {
                        tv_prompt.setVisibility(View.VISIBLE);
                        tv_prompt2.setVisibility(View.VISIBLE);
                        ivXiaolian.setVisibility(View.VISIBLE);
                    } else {
                        tv_prompt.setVisibility(View.GONE);
                        tv_prompt2.setVisibility(View.GONE);
                        ivXiaolian.setVisibility(View.GONE);
                    }
                } else {
                    tv_prompt.setVisibility(View.VISIBLE);
                    tv_prompt2.setVisibility(View.VISIBLE);
                    ivXiaolian.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(activity);
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                // Clearing isBusy lets the refresh button's getData call go through.
                isBusy = false;
                LoadingD.hideDialog();
                noticeView.showRefresh();
                tv_prompt.setVisibility(View.VISIBLE);
                tv_prompt2.setVisibility(View.VISIBLE);
                ivXiaolian.setVisibility(View.VISIBLE);
                Utils.toastShow(activity, errorModel.getMsg());
            }
        };
    }

    private IResponseCallback<DataSourceModel<LTModel>> galpcb;

    /**
     * Example: two quick refresh taps. The first sets isBusy and posts; the second is skipped
     * until a callback clears the flag.
     */
    private void getData() {
        if (!isBusy) {
            isBusy = true;
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("act", "getFigurebyuserList");
            // Reads the token from the application's user record on each call.
            params.addQueryStringParameter("token", ((AliApplication) activity.getApplication()).getUserRecord().getUser().getUser_token());
            galp.getData(HttpRequest.HttpMethod.POST,"http://api.tailor.example/soap/tang.php", params, galpcb);
        }
    }
    
    /**
     * Holds no copy of the data; every method reads the fragment's listData.
     */
    private class LTAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // A null list gives zero rows.
            return listData == null ? 0 : listData.size();
        }

        @Override
        public Object getItem(int arg0) {
            return listData.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The row position serves as the id.
            return arg0;
        }

        @Override
        public View getView(int arg0, View v, ViewGroup arg2) {
            ViewHolder holder;
            // New rows inflate the layout once and cache their views in a ViewHolder tag; recycled
            // rows reuse that tag.
            if (v == null) {
                holder = new ViewHolder();
                v = View.inflate(activity, R.layout.item_lt_record, null);
                holder.tv_address = (TextView) v.findViewById(R.id.tv_address);
                holder.tv_ltd = (TextView) v.findViewById(R.id.tv_ltd);
                holder.tv_ltf = (TextView) v.findViewById(R.id.tv_ltf);
                holder.tv_lts = (TextView) v.findViewById(R.id.tv_lts);
                holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
                holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            LTModel model = listData.get(arg0);
            // Concatenating with an empty string turns each getter result into text for setText.
            holder.tv_address.setText("" + model.getAddress());
            holder.tv_ltf.setText("" + model.getState_name());
            holder.tv_lts.setText("" + model.getLiangti_name());
            holder.tv_name.setText("" + model.getRealname());
            holder.tv_time.setText("" + model.getTime());
            // Shows the button only for a numeric state above 1: "2" shows it, while "1", "" or
            // non-numeric text hide it. isNumeric is checked before Integer.valueOf to avoid a
            // NumberFormatException on text it rejects.
            if(!Utils.isNull(model.getLiangti_state()) && Utils.isNumeric(model.getLiangti_state()) && Integer.valueOf(model.getLiangti_state()) > 1){
                holder.tv_ltd.setVisibility(View.VISIBLE);
            }else{
                holder.tv_ltd.setVisibility(View.GONE);
            }
            // The row's model goes in the tag, so the click handler reads the model bound at click
            // time. The listener is set again on every bind, which keeps recycled views correct.
            holder.tv_ltd.setTag(model);
            holder.tv_ltd.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    LTModel ltm = (LTModel) v.getTag();
                    MyLtNewFragment mf = new MyLtNewFragment();
                    mf.setList(ltm.getList1(), ltm.getList2(), ltm.getList3(), ltm.getTime());
                    mTabActivity.changeFragment(mf);
                }
            });
            return v;
        }
        
    }

    /**
     * Caches the six TextViews of one row so recycled views skip findViewById.
     */
    private class ViewHolder {
        TextView tv_lts;
        TextView tv_ltf;
        TextView tv_name;
        TextView tv_address;
        TextView tv_time;
        TextView tv_ltd;
    }
}
