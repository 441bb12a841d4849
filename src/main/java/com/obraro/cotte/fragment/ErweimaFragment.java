/*
 * Shows the signed-in user's code screen: an image loaded from the user record's getErweima_url,
 * the invite code text and a link that opens MyRecommandFragment. The screen starts from the
 * cached UserRecord. The toolbar menu shares the user's share_url. The getInviteCode request made
 * through mProtocol has its JSON reply parsed by mResponse, which rewrites the invite text.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetWorkInfoProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ErweimaFragment extends BaseFragment implements AliTailorClientConstants, View.OnClickListener {

    /**
     * Set in onAttach so that onCreate can build mProtocol with it.
     */
    private MainTabsActivity mTabActivity;
    private UserRecord userRecord;
    private TextView codeTextview, myRecommadTextView;
    private GetWorkInfoProtocol mProtocol;// 二维码/邀请好友的请求

    private IResponseCallback<DataSourceModel<String>> mResponse;
    /**
     * Holds the last invite code parsed from a server reply; empty until one arrives.
     */
    private String inviteCode = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mTabActivity = (MainTabsActivity) activity;
        // Needed for onCreateOptionsMenu to add the menu_pro items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProtocol = new GetWorkInfoProtocol(mTabActivity);
        mResponse = new IResponseCallback<DataSourceModel<String>>() {

            @Override
            public void onSuccess(DataSourceModel<String> t) {
                // The reply's temp field is expected to be a JSON object string; its "invite"
                // value is formatted into R.string.erweima_code. Bad JSON or a missing key is
                // caught and printed, and the text stays unchanged. The loading dialog is hidden
                // after any success, including a null body.
                if (t != null) {
                    System.out.println("~~~ " + t.temp);
                    try {
                        JSONObject json = new JSONObject(t.temp);
                        inviteCode = json.getString("invite");
                        codeTextview.setText(String.format(mTabActivity.getString(R.string.erweima_code), json.getString("invite")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                LoadingD.hideDialog();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                LoadingD.hideDialog();
                Utils.toastShow(mTabActivity, errorModel.getMsg());
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_erweima, null);
        userRecord = ((AliApplication) getActivity().getApplication()).getUserRecord();
        // 二维码
        final ImageView iv = (ImageView) v.findViewById(R.id.erweima);
        codeTextview = (TextView) v.findViewById(R.id.erweima_code);
        myRecommadTextView = (TextView) v.findViewById(R.id.erweima_recommand);
        mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, getString(R.string.title_erweima), this);
        BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
        // The same loading drawable is used both while the image loads and if loading fails.
        bitmapUtils.configDefaultLoadingImage(R.drawable.loading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading);
        bitmapUtils.display(iv, userRecord.getUser().getErweima_url());
        // The screen starts with the invite code cached in the user record, before any request is
        // made.
        codeTextview.setText(String.format(getString(R.string.erweima_code), userRecord.getUser().getInvite()));

        // Members whose level id is "1" do not see the invite code text.
        if (userRecord.getUser().getNow_member_lv_id().equals("1")) {
            codeTextview.setVisibility(View.GONE);
        } else {
            codeTextview.setVisibility(View.VISIBLE);
        }
        myRecommadTextView.setOnClickListener(this);
        getInviteCode();
        return v;
    }

    /**
     * 获取邀请码
     */
    private void getInviteCode() {
        // The loading dialog opened here is closed in mResponse.onSuccess or onFailure.
        LoadingD.showDialog(mTabActivity);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("act", "getInviteCode");
        params.addQueryStringParameter("token", userRecord.getUser().getUser_token());
        mProtocol.getData(HttpRequest.HttpMethod.GET, "https://api.shop.example/soap/user.php", params, mResponse);
    }

    @Override
    public void onClick(View v) {
        // Only myRecommadTextView uses this listener, so any click opens MyRecommandFragment.
        mTabActivity.changeFragment(new MyRecommandFragment());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pro, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mTabActivity.backFragment();
                break;
            case R.id.pro_share:
                // Shares the user's share_url with the app's title and description strings,
                // passing null as the last argument.
                mTabActivity.openUmengShare(userRecord.getUser().getShare_url(), getResources().getString(R.string.share_title), getResources().getString(R.string.share_desc), null);
                break;
            default:
                // Not one of ours. Perform default menu processing
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
