/*
 * Shows one customer's details, chosen by the "figure_sn" argument, in one of two modes set by the
 * "type" argument. With type "0" it shows a binding panel with the logged-in user's share QR
 * image, share and copy-link buttons, and a delete menu item. With type "1" it posts a
 * "cuscontent" request, parses the reply's "member" object with Gson into retBean, and fills the
 * info panel from it. retBean stays null until a parse succeeds, and the edit and measurement
 * click handlers read it, so those taps do nothing before data arrives. Deleting posts
 * "dropcustom" and returns to the previous fragment on success.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.CustomerDetailsShowModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.CustomDialog3;
import com.obraro.cotte.view.NoticeView;
import com.obraro.cotte.view.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class CustomerDetailsShowFragment extends BaseFragment implements
        AliTailorClientConstants {
    private final static String TAG = CustomerDetailsShowFragment.class
            .getSimpleName();

    /**
     * Set in onAttach; the cast throws ClassCastException if the host activity is not a
     * MainTabsActivity, and every navigation, toast and request in this class goes through it.
     */
    private MainTabsActivity mTabActivity;
    private UserRecord userRecord;

    private SimpleProtocol protocol;
    private SimpleProtocol deleteProtocol;
    /**
     * Null until JsonAnalyze parses a reply; the click handlers in initViews test it before using
     * it.
     */
    private CustomerDetailsShowModel retBean;

    private ImageView ivErweima;

    private NoticeView noticeView;

    /**
     * Replaced from the arguments in onCreateView; Bundle.getString returns null for a missing
     * key, and "" + null then sends the text "null" as the query value.
     */
    private String strFigureSn = "";

    private String strType = "";
    private String strCustomerName = "";

    private LinearLayout llCustomerInfo;

    private LinearLayout llBinding;
    private LinearLayout llInfoshow;
    private LinearLayout llLiangTi;
    private TextView tvName;
    private TextView tvCustomerMobile;
    private TextView tvGender;
    private TextView tvBirthday;
    private TextView tvLastLogin;
    private TextView tvFinalAmountNum;
    private TextView tvOrderNum;
    private TextView tvAddTime;
    private TextView tvLiangtiNum;
    private RoundImageView ivAvatar;

    private TextView tvShareInfo;
    private Button btShare;
    private Button btCopyLink;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mTabActivity = (MainTabsActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_customerdetails_show,
                null);
        // The toolbar gets this fragment's title with no bottom bar each time the view is created.
        mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,
                getString(R.string.customer_details_title), this);
        // Must be read before initShareInfoData or dataProtocol run, since both read the user's
        // token or QR and share URLs from it.
        userRecord = ((AliApplication) getActivity().getApplication())
                .getUserRecord();

        // Views are bound before the argument branches below, which change their visibility.
        initViews(view);

        Bundle mBundle = getArguments();
        // With no arguments neither branch runs, so no request is sent and retBean stays null.
        if (mBundle != null) {
            strFigureSn = mBundle.getString("figure_sn");
            strType = mBundle.getString("type");
            strCustomerName = mBundle.getString("customer_name");

            // Options menu is enabled only in this mode, so the delete item appears only for type
            // "0"; any type other than "0" or "1" leaves the layout's default visibility and loads
            // nothing.
            if ("0".equals(strType)) {
                llBinding.setVisibility(View.VISIBLE);
                noticeView.setVisibility(View.GONE);
                llInfoshow.setVisibility(View.GONE);
                setHasOptionsMenu(true);
                initShareInfoData();
            } else if ("1".equals(strType)) {
                llBinding.setVisibility(View.GONE);
                // The info panel and notice view are left as they are here; the request callbacks
                // set them.
                dataProtocol();
            }
        }

        return view;
    }

    private void initViews(View v) {
        llCustomerInfo = (LinearLayout) v.findViewById(R.id.customerinfo_layout);
        llCustomerInfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignore the tap before a successful load or after a failed parse.
                if (retBean == null) {
                    return;
                }
                CustomerEditFragment mCustomerEditFragment = new CustomerEditFragment();
                Bundle mBundle = new Bundle();
                mBundle.putString("figure_sn", strFigureSn);
                // A non-null Bundle puts CustomerEditFragment in edit mode, prefilled with this
                // mobile and nickname.
                mBundle.putString("customer_mobile", retBean.getUser_name());
                mBundle.putString("customer_name", retBean.getNickname());
                mCustomerEditFragment.setArguments(mBundle);
                mTabActivity.changeFragment(mCustomerEditFragment);
            }
        });

        llLiangTi = (LinearLayout) v.findViewById(R.id.liangti_layout);
        llLiangTi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens measurement data only when the count is not exactly "0"; for example "3"
                // opens it, "0" does nothing, and a null count is let through.
                if (retBean != null && !"0".equals(retBean.getLiangti_num())) {
                    VolumeDataFragment mVolumeDataFragment = new VolumeDataFragment();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("figure_sn", strFigureSn);
                    mVolumeDataFragment.setArguments(mBundle);
                    mTabActivity.changeFragment(mVolumeDataFragment);
                }
            }
        });

        tvName = (TextView) v.findViewById(R.id.tv_name);
        tvCustomerMobile = (TextView) v.findViewById(R.id.tv_customer_mobile);

        tvGender = (TextView) v.findViewById(R.id.tv_gender);
        tvBirthday = (TextView) v.findViewById(R.id.tv_birthday);
        tvLastLogin = (TextView) v.findViewById(R.id.tv_last_login);
        tvFinalAmountNum = (TextView) v.findViewById(R.id.tv_final_amount_numb);
        tvOrderNum = (TextView) v.findViewById(R.id.tv_ordernum);
        tvAddTime = (TextView) v.findViewById(R.id.tv_add_time);

        tvLiangtiNum = (TextView) v.findViewById(R.id.tv_liangti_num);

        ivAvatar = (RoundImageView) v.findViewById(R.id.avatar);

        llInfoshow = (LinearLayout) v.findViewById(R.id.infoshow_layout);
        llBinding = (LinearLayout) v.findViewById(R.id.binding_layout);

        tvShareInfo = (TextView) v.findViewById(R.id.tv_shareinfo);
        btShare = (Button) v.findViewById(R.id.bt_share);
        btShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shares the logged-in user's share URL and QR image URL, not anything from the
                // customer record.
                mTabActivity.openUmengShare(userRecord.getUser()
                        .getShare_url(), getResources().getString(
                        R.string.share_title), getResources().getString(
                        R.string.share_desc), userRecord.getUser()
                        .getErweima_url());
            }
        });
        btCopyLink = (Button) v.findViewById(R.id.bt_copylink);
        btCopyLink.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) mTabActivity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the user's share URL; the toast says the QR code link was copied to the
                // clipboard.
                cmb.setText(userRecord.getUser().getShare_url());
                Utils.toastShow(mTabActivity, "二维码连接已复制到剪切板!");
            }
        });
        ivErweima = (ImageView) v.findViewById(R.id.erweima);

        noticeView = (NoticeView) v.findViewById(R.id.noticeView);
        // The notice view is made visible only by dataProtocol's onFailure, so its refresh button
        // simply retries the same request.
        noticeView.setOnRefreshClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dataProtocol();
            }
        });
    }

    /******************* 获取顾客详情信息获取 *********************/
    private void dataProtocol() {
        // A new protocol object is made for each call; the field keeps only the latest one.
        protocol = new SimpleProtocol(mTabActivity);

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("act", "cuscontent");
        params.addQueryStringParameter("figure_sn", "" + strFigureSn);
        params.addQueryStringParameter("token", userRecord.getUser()
                .getUser_token());

        protocol.getData(HttpRequest.HttpMethod.POST,
                "https://api.tailor.example/soap/service.php", params,
                new IResponseCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        // The info panel is shown before parsing, so if JsonAnalyze fails the
                        // panel stays visible with its earlier contents and a parse-failed toast.
                        llInfoshow.setVisibility(View.VISIBLE);
                        noticeView.setVisibility(View.GONE);
                        LoadingD.hideDialog();
                        JsonAnalyze(result);
                    }

                    @Override
                    public void onStart() {
                        // The loading dialog shown here is hidden in both onSuccess and onFailure.
                        LoadingD.showDialog(mTabActivity);
                    }

                    @Override
                    public void onFailure(ErrorModel errorModel) {
                        // On failure the info panel is hidden and the notice view is shown with
                        // its refresh control in place of its progress indicator.
                        llInfoshow.setVisibility(View.GONE);
                        noticeView.showRefresh();
                        noticeView.hideProgress();
                        noticeView.setVisibility(View.VISIBLE);
                        LoadingD.hideDialog();
                        Utils.toastShow(mTabActivity, errorModel.getMsg());
                    }
                });
    }

    private void JsonAnalyze(String result) {
        try {
            UtilsLog.i(TAG, result);
            // The reply must be a JSON object with a "member" key; Android's org.json getString
            // returns a nested object as its JSON text, which Gson then parses.
            JSONObject json = new JSONObject(result);

            Gson gson = Utils.getGson();
            Type types = new TypeToken<CustomerDetailsShowModel>() {
            }.getType();
            retBean = gson.fromJson(json.getString("member"), types);
            initData(retBean);
        } catch (Exception e) {
            Utils.toastShow(mTabActivity, "解析失败!");
        }
    }

    private void initData(CustomerDetailsShowModel bean) {
        tvName.setText(bean.getNickname());
        tvCustomerMobile.setText(bean.getUser_name());
        // Gender code "1" shows male and "2" shows female; anything else, null included, shows
        // unknown.
        if ("1".equals(bean.getGender())) {
            tvGender.setText("男");
        } else if ("2".equals(bean.getGender())) {
            tvGender.setText("女");
        } else {
            tvGender.setText("未知");
        }
        tvBirthday.setText(bean.getBirthday());
        tvLastLogin.setText(bean.getLast_login());
        tvFinalAmountNum.setText(bean.getFinal_amount_num());
        tvOrderNum.setText(bean.getOrder_num());
        tvAddTime.setText(bean.getAdd_time());
        // A count of exactly "0" shows the text for "none"; any other value is shown as returned.
        tvLiangtiNum.setText("0".equals(bean.getLiangti_num()) ? "无" : bean
                .getLiangti_num());

        // Uses the IMAGE_CACHE location from AliTailorClientConstants, with the photo drawable
        // both while loading and on failure.
        BitmapUtils bitmapUtils = new BitmapUtils(mTabActivity, IMAGE_CACHE);
        bitmapUtils.configDefaultLoadingImage(R.drawable.photo);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.photo);
        bitmapUtils.display(ivAvatar, bean.getAvatar());
    }

    /******************* 获取分享二维码及说明信息 *********************/
    private void initShareInfoData() {
        // The notice names the customer and invites them to join by scanning the QR code below; a
        // null name prints as "null".
        tvShareInfo.setText("您还没有与" + strCustomerName
                + "建立绑定关系,通过分享下面的二维码给对方邀请其加入示例商城");

        // No cache path is given here, unlike the avatar loader in initData.
        BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
        // 加载时显示的图片
        bitmapUtils.configDefaultLoadingImage(R.drawable.loading);
        // 加载失败时显示图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading);
        bitmapUtils.display(ivErweima, userRecord.getUser().getErweima_url());
    }

    /******************* 删除顾客详情信息获取 *********************/
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Called only when setHasOptionsMenu(true) ran, which happens only in the type "0" branch.
        inflater.inflate(R.menu.menu_delete, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_delete:
            deletedialog();
            break;
        default:
            break;
        }
        // The super result is returned even after handling the delete item.
        return super.onOptionsItemSelected(item);
    }

    private void deletedialog() {
        // Asks the user to confirm the delete, with cancel and confirm button labels.
        final CustomDialog3 dialog = new CustomDialog3(mTabActivity,
                "确认删除吗？", "取消", "确认");
        dialog.setConfirmOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setCancelOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteProtocol();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void deleteProtocol() {
        // A new protocol object is made for each delete request.
        deleteProtocol = new SimpleProtocol(mTabActivity);

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("act", "dropcustom");
        params.addQueryStringParameter("figure_sn", "" + strFigureSn);
        params.addQueryStringParameter("token", userRecord.getUser()
                .getUser_token());

        UtilsLog.i(TAG, String.valueOf(strFigureSn));

        deleteProtocol.getData(HttpRequest.HttpMethod.POST,
                "https://api.tailor.example/soap/service.php", params,
                new IResponseCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        // The result body is not inspected; any success callback reports the
                        // delete as done and pops back.
                        Utils.toastShow(mTabActivity, "删除成功");
                        LoadingD.hideDialog();
                        mTabActivity.backFragment();
                    }

                    @Override
                    public void onStart() {
                        LoadingD.showDialog(mTabActivity);
                    }

                    @Override
                    public void onFailure(ErrorModel errorModel) {
                        LoadingD.hideDialog();
                        Utils.toastShow(mTabActivity, errorModel.getMsg());
                    }
                });
    }
}
