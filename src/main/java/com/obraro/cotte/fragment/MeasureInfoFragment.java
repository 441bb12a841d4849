/*
 * Collects a customer's real name, mobile number and a measuring appointment (a date plus a
 * morning or afternoon slot) for one product, then adds the product to the shopping cart with a
 * GET request. onCreate copies the product and measuring details from the fragment arguments into
 * fields. initView fills the summary label and wires the two clicks. selectDate records the chosen
 * slot in timepart, dateline and the time label's tag. checkData gates addCart, which sends those
 * fields. On success the booking is saved to a local database cache and a dialog offers the next
 * screen.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.AddCartProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.MeasureTypeCacheModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.DatabaseUtils;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.CustomDialog3;
import com.obraro.cotte.view.DateTimePickDialog;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 留拍信息设置
 */
public class MeasureInfoFragment extends BaseFragment implements AliTailorClientConstants,View.OnClickListener {
    private static final String TAG = MeasureInfoFragment.class.getSimpleName();

    private TextView tv_info;
    private TextView tvAppointmentTime;
    private Button btAction;
    private EditText etName;
    private EditText etPhone;

    /**
     * Host activity, used for the toolbar, dialogs, toasts, preferences and screen switching; set
     * in onAttach before any view exists.
     */
    private MainTabsActivity mTabActivity;

    private DateTimePickDialog dateDig;
    /**
     * Filled only by the date dialog's confirm callback, so they stay null until a slot is picked;
     * checkData's tag check keeps addCart from running before that.
     */
    private String timepart, dateline;//已确认的预约时段和日期

    private String goods_id, goods_name;//当前商品id字符串和名称
    /**
     * When empty, the ordinary addCart action is sent; otherwise addCartDiy is sent with this text
     * as its params value, and after success the dialog returns to the design screen instead of
     * the theme screen.
     */
    private String toMeasure;//量体信息 diy
    private String region;//地区
    /**
     * Only the exact value "appointment" selects the booked-measurer path (figuretype 6 with
     * figurerid); every other value, including null, takes the manager-assigned path (figuretype 2
     * with serveid).
     */
    private String appointment;//预约量体类型
    private String figurerid,figurername,address;//量拍师id字符串 量拍师名字 地址字符串
    private String serveName, serveid;//服务名称 服务id

    private AddCartProtocol addCartProtocal;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainTabsActivity, or this cast throws ClassCastException.
        mTabActivity = (MainTabsActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null, so the label and request later carry null
        // values.
        if (getArguments() != null) {
            goods_id = getArguments().getString("goods_id");
            goods_name = getArguments().getString("goods_name");
            toMeasure = getArguments().getString("tomeasur");
            region = getArguments().getString("region");
            appointment = getArguments().getString("appointment");
            figurerid = getArguments().getString("figurerid");
            figurername = getArguments().getString("figurername");
            address = getArguments().getString("address");
            serveName = getArguments().getString("serveName");
            serveid = getArguments().getString("serveid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_measureinfo, null);
        mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, mTabActivity.getString(R.string.perfect_measureinfo_title), this);
        initView(mView);
        initData();
        return mView;
    }

    private void initData() {

    }

    private void initView(View view) {
        tv_info = (TextView) view.findViewById(R.id.tv_info);
        if ("appointment".equals(appointment)) {//预约量体
            // With serveName "A" and figurername "B" the label reads "A,B量体"; without a service
            // name it is just "B量体".
            tv_info.setText(Utils.isNull(serveName)?(figurername + "量体"):(serveName+","+figurername + "量体"));
        }else{
            tv_info.setText(Utils.isNull(serveName)?"店长指派量体":(serveName+","+"店长指派量体"));
        }
        tvAppointmentTime = (TextView) view.findViewById(R.id.tv_appointment_time);
        tvAppointmentTime.setOnClickListener(this);
        etName = (EditText) view.findViewById(R.id.et_name);
        etPhone = (EditText) view.findViewById(R.id.et_phone);
        btAction = (Button) view.findViewById(R.id.bt_action);
        btAction.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_appointment_time://预约时间
                selectDate();
                break;
            case R.id.bt_action://加入购物车
                if (checkData()) {
                    // When the is_global preference is "1", a warning dialog is shown first. Only
                    // the listener set through setCancelOnClickListener goes on to addCart; the
                    // one set through setConfirmOnClickListener just dismisses.
                    SharePreferenceUtil shareUtil = new SharePreferenceUtil(mTabActivity);//得到实例
                    String isGlobal = shareUtil.getStringData("is_global");
                    if ("1".equals(isGlobal)) {
                        final CustomDialog3 dialog3 = new CustomDialog3(mTabActivity, mTabActivity.getResources().getString(R.string.add_cart_wrain_info), "取消", "确定");
                        dialog3.setConfirmOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog3.dismiss();
                            }
                        });
                        dialog3.setCancelOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog3.dismiss();
                                addCart();
                            }
                        });
                        dialog3.show();
                    }else{
                        addCart();
                    }

                }

                break;
        }
    }

    //选择日期
    private void selectDate() {
        Calendar cal = Calendar.getInstance();
        UtilsLog.i("+++++++++++=", cal.get(Calendar.HOUR_OF_DAY)+"");
        // From noon onward the earliest offered date moves to the next day: at 13:00 it is
        // tomorrow, at 11:59 it is today. Calendar is lenient by default, so day+1 past month end
        // rolls into the next month.
        if(cal.get(Calendar.HOUR_OF_DAY) >= 12){
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), (cal.get(Calendar.DAY_OF_MONTH) + 1));
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The starting date is handed to the dialog as a yyyy-MM-dd string.
        String newDate = sdf.format(cal.getTime());
        dateDig = new DateTimePickDialog(mTabActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDig.dismiss();
                // Builds the display text as year-month-day, two spaces, then the slot text, read
                // from each wheel's current item.
                String temp = dateDig.yearAdapter.getItemText(dateDig.year.getCurrentItem())
                        + "-" + dateDig.monthAdapter.getItemText(dateDig.month.getCurrentItem())
                        + "-" + dateDig.dayAdapter.getItemText(dateDig.day.getCurrentItem())
                        + "  " + dateDig.timeAdapter.getItemText(dateDig.time.getCurrentItem());
                tvAppointmentTime.setText(temp);
                // The tag, not the visible text, is what checkData tests, so only a confirmed pick
                // counts as a chosen time.
                tvAppointmentTime.setTag(temp);
                // Only the exact text "上午" maps to "am"; any other slot text becomes "pm".
                timepart = "上午".equals(dateDig.timeAdapter.getItemText(dateDig.time.getCurrentItem()))?"am":"pm";
                dateline = dateDig.yearAdapter.getItemText(dateDig.year.getCurrentItem())
                        + "-" + dateDig.monthAdapter.getItemText(dateDig.month.getCurrentItem())
                        + "-" + dateDig.dayAdapter.getItemText(dateDig.day.getCurrentItem());
            }
        }, newDate);
        dateDig.show();
    }

    //验证数据
    private boolean checkData() {
        boolean result = false;
        if (Utils.isNull(etName.getText().toString())) {
            Utils.toastShow(mTabActivity, mTabActivity.getString(R.string.enter_your_real_name_prompt));
        } else if (Utils.isNull(etPhone.getText().toString()) || !Utils.checkIsCellphone(etPhone.getText().toString())) {
            Utils.toastShow(mTabActivity, mTabActivity.getString(R.string.enter_your_phone_number_prompt));
        } else if (tvAppointmentTime.getTag() == null || Utils.isNull(tvAppointmentTime.getTag().toString())) {
            Utils.toastShow(mTabActivity, mTabActivity.getString(R.string.choose_an_appointment_time_prompt));
        } else {
            result = true;
        }
        return result;
    }

    private void addCart() {
        addCartProtocal = new AddCartProtocol(mTabActivity);
        RequestParams params = new RequestParams();
        // The fabric id f_id is added only on the ordinary cart path and only when is_global is
        // "1"; the DIY path never sends it.
        if (Utils.isNull(toMeasure)) {
            params.addQueryStringParameter("act", "addCart");
            SharePreferenceUtil shareUtil = new SharePreferenceUtil(mTabActivity);//得到实例
            String isGlobal = shareUtil.getStringData("is_global");
            if ("1".equals(isGlobal)) {
                params.addQueryStringParameter("f_id", shareUtil.getStringData("fabric_id"));
            }
        } else {
            params.addQueryStringParameter("act", "addCartDiy");
            params.addQueryStringParameter("params", toMeasure);
        }


        // Assumes a logged-in user record exists on the application; a missing one would throw
        // here before any request is sent.
        params.addQueryStringParameter("token", ((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());
        params.addQueryStringParameter("quantity", "1");
        params.addQueryStringParameter("goods_id", goods_id);
        params.addQueryStringParameter("realname", "" + etName.getText().toString());
        params.addQueryStringParameter("phone", "" + etPhone.getText().toString());
        params.addQueryStringParameter("timepart", timepart);
        params.addQueryStringParameter("dateline", dateline);
        params.addQueryStringParameter("region", region);
        if ("appointment".equals(appointment)) {//预约量体
            params.addQueryStringParameter("figuretype", "6");
            params.addQueryStringParameter("figurerid", figurerid);
        }else{//店长指派量体
            params.addQueryStringParameter("figuretype", "2");
            params.addQueryStringParameter("serveid", serveid);
        }

        // Callback order: onStart shows the loading dialog, and both onSuccess and onFailure hide
        // it before doing anything else.
        addCartProtocal.getData(HttpRequest.HttpMethod.GET, "https://api.tailorshop.example/soap/cart.php", params, new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> response) {
                LoadingD.hideDialog();
                // The cached record mirrors the request fields plus the display names and the save
                // time in milliseconds, so it can be read back without another request.
                MeasureTypeCacheModel entity = new MeasureTypeCacheModel();
                entity.setGoodName(goods_name);
                entity.setRealname(etName.getText().toString());
                entity.setPhone(etPhone.getText().toString());
                entity.setTimepart(timepart);
                entity.setDateline(dateline);
                entity.setRegion(region);
                if ("appointment".equals(appointment)) {//预约量体
                    entity.setFiguretype("6");
                    entity.setFigurerid(figurerid);
                    entity.setFigurername(figurername);
                }else{//店长指派量体
                    entity.setFiguretype("2");
                    entity.setServeid(serveid);
                    entity.setServename(serveName);
                }
                entity.setDatetime(System.currentTimeMillis());

                try {
                    DatabaseUtils.getInstance(mTabActivity, MeasureTypeCacheModel.class).getDb().save(entity);
                } catch (DbException e) {
                    Utils.toastShow(mTabActivity, "添加数据缓存失败!");
                }
                final CustomDialog3 dialog3 = new CustomDialog3(mTabActivity, "恭喜，加入购物车成功！", "继续购物", "去结算");
                // Continue shopping returns to the theme screen for ordinary goods and to the
                // design screen for DIY goods; the other button opens the cart.
                dialog3.setConfirmOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog3.dismiss();
                        if (Utils.isNull(toMeasure)) {
                            mTabActivity.changetoThemeFragment();
                        }else{
                            mTabActivity.changeToDesign();
                        }

                    }
                });
                dialog3.setCancelOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog3.dismiss();
                        mTabActivity.changeToCart();
                    }
                });
                dialog3.show();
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
