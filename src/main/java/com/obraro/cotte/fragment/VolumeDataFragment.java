/*
 * Shows the volume data records for one figure serial number in a list, and opens a detail screen
 * when a row is tapped. onCreate keeps the hosting tab activity. onCreateView reads the signed-in
 * user and the "figure_sn" argument, then builds the list view before calling initData. initData
 * creates the protocol and its callback, then sends a POST "figure_list" request carrying the user
 * token and serial. The callback shows and hides a loading dialog, and on success replaces both
 * mList and the adapter. onItemClick reads mList, so it depends on an earlier successful response.
 */
package com.obraro.cotte.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.VolumeDataAdapter;
import com.obraro.cotte.http.VolumeDataProtocol;
import com.obraro.cotte.http.callback.FragmentCallback;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.model.VolumeDataModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.UtilsLog;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class VolumeDataFragment extends BaseFragment implements AdapterView.OnItemClickListener,AliTailorClientConstants {

    private MainTabsActivity mActivity;

    /**
     * Set only when arguments exist; otherwise it stays null and is still added to the request as
     * the figure_sn value.
     */
    private String strFigureSn;
    private UserRecord userRecord;
    private UserModel um;
    private ListView mListView;

    private VolumeDataProtocol mVolumeDataProtocol;
    private IResponseCallback<DataSourceModel<VolumeDataModel>> VolumeDataCallback;
    /**
     * Rows behind the adapter; rebuilt on every success, so the adapter and onItemClick always
     * index the same list.
     */
    private List<VolumeDataModel> mList;
    private VolumeDataAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (MainTabsActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_volumedata, container, false);

        userRecord = ((AliApplication) mActivity.getApplication()).getUserRecord();
        um = userRecord.getUser();

        Bundle b = getArguments();
        if(b!=null){
            strFigureSn=b.getString("figure_sn");
            // The toolbar changes to the no-bottom style only when the fragment was created with
            // arguments.
            mActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, getString(R.string.customer_detail_prompt1),this);
        }

        // initView must run first, because initData fires the request whose success handler calls
        // setAdapter on mListView.
        initView(view);
        initData();
        return view;
    }

    private void initData(){
        mVolumeDataProtocol = new VolumeDataProtocol(mActivity);
        VolumeDataCallback = new IResponseCallback<DataSourceModel<VolumeDataModel>>() {
            @Override
            public void onSuccess(DataSourceModel<VolumeDataModel> t) {
                LoadingD.hideDialog();

                // A fresh list is built even when the response list is null or empty, so that case
                // shows zero rows instead of a null adapter list.
                mList = new ArrayList<>();
                if(t.list !=null && t.list.size()>0){
                    mList.addAll(t.list);
                }
                adapter = new VolumeDataAdapter(mActivity,mList);
                mListView.setAdapter(adapter);
            }
            @Override
            public void onFailure(ErrorModel errorModel) {
                LoadingD.hideDialog();
            }
            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }
        };

        setVolumedataList();
    }

    private void initView(View view){
        mListView = (ListView)view.findViewById(R.id.lv_volumedata);
        mListView.setOnItemClickListener(this);

    }

    private void setVolumedataList(){
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("act","figure_list");
        params.addQueryStringParameter("token", um.getUser_token());
        params.addQueryStringParameter("figure_sn", strFigureSn);

        mVolumeDataProtocol.getData(HttpRequest.HttpMethod.POST, "http://api.shop.example/soap/shao.php", params, VolumeDataCallback);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //打开详细信息页面
        CustomerDetailFragment cdf = new CustomerDetailFragment();
        Bundle b = new Bundle();
        // position maps straight into mList, since the adapter was built from that same list in
        // onSuccess.
        b.putString("figure_sn", mList.get(position).getFigure_sn());

        cdf.setArguments(b);
        // The callback given to the detail fragment only writes a debug log when called.
        cdf.setFragmentCallback(new FragmentCallback() {
            @Override
            public void call(Bundle b)
            {
                UtilsLog.d("====", "2111111ss");
            }
        });
        mActivity.changeFragment(cdf);
    }
}
