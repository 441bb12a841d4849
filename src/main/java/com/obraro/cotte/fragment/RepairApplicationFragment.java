/*
 * Shows a repair application form for one order and submits it. The "sign" argument picks one of
 * two layouts: an online one where the user types a wl_sn value, or a line one where the user
 * picks a date and half-day. getRepair loads the order's details and its reason list into the form
 * through RepairCallback; a submit button validates the input and sends "fx_add" through
 * responseCallback. On success a popup shows, and a two-second Timer posts message 1 to the
 * Handler, which then opens a payment web page or returns to the previous fragment, depending on
 * the "free" value last set by the server.
 */
package com.obraro.cotte.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.RepairApplicationProtocol;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.FragmentCallback;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.RepairApplicationModel;
import com.obraro.cotte.model.RepairFailReasonModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.DateTimePickerDialog;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 返修申请页面
 */
public class RepairApplicationFragment extends BaseFragment implements View.OnClickListener  , AliTailorClientConstants,View.OnTouchListener {

    /**
     * Loads the order details with action "fx"; its responses go to RepairCallback.
     */
    private RepairApplicationProtocol mRepairProtocol;
    /**
     * Sends the submission with action "fx_add"; it is created in initData and its responses go to
     * responseCallback.
     */
    private SimpleProtocol mProtocol;
    private MainTabsActivity mTabActivity;
    private IResponseCallback<String> RepairCallback;
    private IResponseCallback<String> responseCallback;
    private UserRecord userRecord;
    private List<RepairApplicationModel> mList;
    /**
     * Holds the reasons parsed from "fx_reason" and backs the spinner's adapter. Spinner positions
     * match list indices, so the selection listener reads the id by position.
     */
    private List<RepairFailReasonModel> failList;
    private LinearLayout plan_layout;
    private Button btn_submit ,btn_repair_submit_pay_online;
    private TextView line_repair_category,repair_way_line,line_to_accept_the_store,line_store_address,line_of_acceptance;
    private RelativeLayout pay_layout;
    private TextView tv_repair_category,tv_repair_plan,tv_repair_send_back_the_goods,tv_price;
    private Spinner  fail_reason;
    private EditText et_repair_application_online,et_repair_date;
    /**
     * The response callback fills these from the "data" object. Before that, free holds the
     * argument value. am keeps the last amPm code from the date picker.
     */
    private String address = "",goods_name = "",id = "" ,liangti_id = "",liangti_name = "",sign = "",store_name = "",am ="0",free = "",price = "";
    private String gy_method = "" ,order_sn = "";
    private View v = null;
    /**
     * This is true only when sign is "1". It decides which set of views the response callback
     * fills.
     */
    private boolean isOnLine = false;
    /**
     * The spinner listener sets reason_id; it stays null until a selection event arrives.
     */
    private String order_id ,reason_id;
    private PopupWindow popwindow;
    /**
     * At most one pending jump is kept: the old timer is cancelled before a new one is made.
     */
    private Timer timer;
    private UserModel um;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a MainTabsActivity. It is stored here so onCreateView and
        // every callback can use it.
        mTabActivity = (MainTabsActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The user model supplies the token sent with each request and the auth code used in the
        // payment URL.
        userRecord = ((AliApplication)mTabActivity.getApplication()).getUserRecord();
        um = userRecord.getUser();
        mList = new ArrayList<RepairApplicationModel>();
        failList = new ArrayList<RepairFailReasonModel>();
        Bundle bundle = this.getArguments();
        // The arguments are expected to carry order_id, order_sn, sign and free.
        if (bundle != null) {
            order_id = this.getArguments().getString("order_id");
            order_sn = this.getArguments().getString("order_sn");
            sign = this.getArguments().getString("sign");
            free = this.getArguments().getString("free");
        }

        // equals is called on sign directly, so the arguments must provide it. "1" builds the
        // online layout; any other value builds the line layout.
        if (sign.equals("1")) {
            v = inflater.inflate(R.layout.fragment_repair_application_online, null);
            mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "返修申请", this);
            isOnLine = true;
            tv_repair_category = (TextView)v.findViewById(R.id.tv_repair_category_online);
            fail_reason = (Spinner)v.findViewById(R.id.sp_repair_reason);
            tv_repair_send_back_the_goods = (TextView)v.findViewById(R.id.tv_repair_send_back_the_goods_online);
            et_repair_application_online = (EditText)v.findViewById(R.id.et_repair_application_online);
            pay_layout = (RelativeLayout)v.findViewById(R.id.pay_layout);
            tv_price = (TextView)v.findViewById(R.id.tv_price);
            btn_repair_submit_pay_online = (Button)v.findViewById(R.id.btn_repair_submit_pay_online);
            // Both online buttons run the same check and submit. Only one of them is visible,
            // depending on free.
            btn_repair_submit_pay_online.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkDataOnline()) {
                        setSubmitOnLine();
                    }

                }
            });
            plan_layout = (LinearLayout)v.findViewById(R.id.plan_layout);
            tv_repair_plan = (TextView)v.findViewById(R.id.tv_repair_plan);
            btn_submit = (Button)v.findViewById(R.id.btn_repair_submit_online);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkDataOnline()) {
                        setSubmitOnLine();
                    }
                }
            });
            // When free is "0", the pay row and plan row show and the plain submit button is
            // hidden. For example, free "1" hides both rows and leaves btn_submit visible.
            if ("0".equals(free)) {
                pay_layout.setVisibility(View.VISIBLE);
                plan_layout.setVisibility(View.VISIBLE);
                btn_submit.setVisibility(View.GONE);
            }else {
                pay_layout.setVisibility(View.GONE);
                plan_layout.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);
            }
        }else {
            v = inflater.inflate(R.layout.fragment_repair_application_line, null);
            mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "返修申请", this);
            line_repair_category= (TextView)v.findViewById(R.id.line_repair_category);
            repair_way_line= (TextView)v.findViewById(R.id.repair_way_line);
            line_to_accept_the_store= (TextView)v.findViewById(R.id.line_to_accept_the_store);
            line_store_address= (TextView)v.findViewById(R.id.line_store_address);
            line_of_acceptance= (TextView)v.findViewById(R.id.line_of_acceptance);
            et_repair_date= (EditText)v.findViewById(R.id.et_repair_date_line);
            fail_reason= (Spinner)v.findViewById(R.id.sp_repair_reason);
            // Touching the date field opens the picker; onTouch consumes the event.
            et_repair_date.setOnTouchListener(this);
            btn_submit = (Button) v.findViewById(R.id.btn_repair_submit_line);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkDataOffLine()) {
                        setSubmitLine();
                    }
                }
            });
            pay_layout = (RelativeLayout)v.findViewById(R.id.pay_layout);
            tv_price = (TextView)v.findViewById(R.id.tv_price);
            btn_repair_submit_pay_online = (Button)v.findViewById(R.id.btn_repair_submit_pay_online);
            btn_repair_submit_pay_online.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkDataOffLine()) {
                        setSubmitLine();
                    }

                }
            });
            plan_layout = (LinearLayout)v.findViewById(R.id.plan_layout);
            tv_repair_plan = (TextView)v.findViewById(R.id.tv_repair_plan);
            // Visibility is decided from the argument value of free. The response callback later
            // changes only texts, not visibility.
            if ("0".equals(free)) {
                pay_layout.setVisibility(View.VISIBLE);
                plan_layout.setVisibility(View.VISIBLE);
                btn_submit.setVisibility(View.GONE);
            }else {
                pay_layout.setVisibility(View.GONE);
                plan_layout.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);
            }
        }


        mRepairProtocol = new RepairApplicationProtocol(mTabActivity);
        RepairCallback = new IResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingD.hideDialog();
                try {
                    // Any missing key throws and is caught below, so fields after the failing key
                    // keep their old values. For example, if "price" is absent, gy_method stays
                    // empty and the spinner gets no adapter.
                    JSONObject jObject = new JSONObject(response).getJSONObject("data");
                    address = jObject.getString("address");
                    goods_name = jObject.getString("goods_name");
                    id = jObject.getString("id");
                    liangti_id = jObject.getString("liangti_id");
                    liangti_name = jObject.getString("liangti_name");
                    store_name = jObject.getString("store_name");
                    // The server value replaces the argument value here. It decides both whether
                    // the price is shown and which branch the Handler takes after a submit.
                    free = jObject.getString("free");
                    price = jObject.getString("price");
                    gy_method = jObject.getString("gy_method");
                    // Each entry's reason and id become one model, appended in array order so the
                    // spinner index matches the list index.
                    JSONArray jsonArray= (JSONArray) jObject.get("fx_reason");
                    for (int i = 0 ; i <jsonArray.length();i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        RepairFailReasonModel failreason = new RepairFailReasonModel();
                        failreason.setReason(jsonObject.getString("reason"));
                        failreason.setId(jsonObject.getString("id"));
                        failList.add(failreason);
                    }
                    // ArrayAdapter shows each item through its toString, so the label depends on
                    // RepairFailReasonModel.toString.
                    ArrayAdapter<RepairFailReasonModel> adapter = new ArrayAdapter<RepairFailReasonModel>(mTabActivity,android.R.layout.simple_spinner_item,failList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    fail_reason.setAdapter(adapter);
                    // This makes the first reason the default choice.
                    fail_reason.setSelection(0);
                    // The two layouts have different views, so only the set built in onCreateView
                    // is filled.
                    if (!isOnLine) {
                        line_repair_category.setText(goods_name);
                        line_to_accept_the_store.setText(store_name);
                        line_store_address.setText(address);
                    line_of_acceptance.setText(liangti_name);
                    }else {
                        tv_repair_category.setText(goods_name);
                        tv_repair_send_back_the_goods.setText(address);
                    }
                    // The price is prefixed with the yuan sign, so "50" is shown as "￥50", and the
                    // plan text is taken from gy_method.
                    if ("0".equals(free)) {
                        tv_price.setText("￥" + price);
                        tv_repair_plan.setText(gy_method);
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onStart() {
                // The loading dialog opened here is closed on both success and failure.
                LoadingD.showDialog(mTabActivity);
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                LoadingD.hideDialog();
                Utils.toastShow(mTabActivity,errorModel.getMsg().toString());
            }
        };

        // The details request goes out before initData. initData only creates the submit callback
        // and attaches the spinner listener, so it does not need the response.
        getRepair();
        initData();
        return v;
    }




    /**
     * This is the class's own View.OnClickListener and does nothing; each button uses its own
     * anonymous listener instead.
     */
    @Override
    public void onClick(View v) {

    }

    private void initData() {
        mProtocol = new SimpleProtocol(mTabActivity);
        // On a successful submit, a popup shows for two seconds and then the Handler takes over.
        responseCallback = new IResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingD.hideDialog();
                View vw = LayoutInflater.from(mTabActivity).inflate(
                        R.layout.popupw_repair_application, null);
                WindowManager wm = (WindowManager) mTabActivity
                        .getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();
                // The height is the display height minus the status bar, for example 1920 − 60 =
                // 1860. Passing true makes the popup focusable.
                popwindow = new PopupWindow(vw, LinearLayout.LayoutParams.MATCH_PARENT, height - Utils.getStatusHeight(mTabActivity), true);  //可点击
                popwindow.setTouchable(true);
                // The y offset equals the status bar height, shifting the popup down by that
                // amount.
                popwindow.showAtLocation(vw, Gravity.CENTER, 0, Utils.getStatusHeight(mTabActivity));
                // 提示显示两秒后再跳转
                TimerTask task = new TimerTask() {
                    // TimerTask runs on the Timer's thread, which must not touch views. It only
                    // posts message 1 to the Handler.
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                };
                // Cancelling the previous timer stops a second successful submit from leaving two
                // jumps scheduled.
                if (timer != null) {
                    timer.cancel();
                }
                // The Timer is a daemon, so it does not keep the process alive. The task fires
                // once, after 2000 ms.
                timer = new Timer(true);
                timer.schedule(task, 2000);

            }

            @Override
            public void onStart() {
                LoadingD.showDialog(mTabActivity);
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                LoadingD.hideDialog();
                Utils.toastShow(mTabActivity, errorModel.getMsg().toString());
            }
        };
        fail_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes failList, which is the list the adapter was built from.
                reason_id = failList.get(position).getId();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    private void getRepair () {

        RequestParams params = new RequestParams();
        // Action "fx" asks for the details of order_id, authorised by the user's token.
        params.addQueryStringParameter("act", "fx");
        params.addQueryStringParameter("order_id", order_id);
        params.addQueryStringParameter("token", um.getUser_token());
        mRepairProtocol.getData(HttpRequest.HttpMethod.POST, "https://api.tailor-shop.example/soap/user.php", params, RepairCallback);

    }

    private void setSubmitOnLine () {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("act", "fx_add");
        params.addQueryStringParameter("order_id", order_id);
        // wl_sn comes from the online text field; checkDataOnline has already rejected empty text.
        params.addQueryStringParameter("wl_sn", et_repair_application_online.getText().toString());
        params.addQueryStringParameter("reason", reason_id);
        params.addQueryStringParameter("token", um.getUser_token());
        mProtocol.getData(HttpRequest.HttpMethod.POST, "https://api.tailor-shop.example/soap/user.php", params, responseCallback);

    }

    private void setSubmitLine () {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("act", "fx_add");
        params.addQueryStringParameter("order_id", order_id);
        String  s ;
        // The half-day label is turned back into a clock time. For example, text ending in "上午"
        // becomes the date followed by "8:00" and is parsed with pattern yyyy-MM-dd HH:mm. If the
        // date is empty, to_time is not sent.
        if (!Utils.isNull(et_repair_date.getText().toString())) {
            if(et_repair_date.getText().toString().contains("上午")) {
                s = et_repair_date.getText().toString().replace("上午","8:00");
            }else {
                s = et_repair_date.getText().toString().replace("下午","13:00");
            }

            // The converted value of the date and time is sent as to_time.
            params.addQueryStringParameter("to_time", Utils.getTime(s , "yyyy-MM-dd HH:mm"));
        }
        params.addQueryStringParameter("reason", reason_id);
        params.addQueryStringParameter("token", um.getUser_token());
        mProtocol.getData(HttpRequest.HttpMethod.POST, "https://api.tailor-shop.example/soap/user.php", params, responseCallback);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN opens the picker, so one touch gesture opens one dialog. Returning true
        // consumes every touch, so the field's own touch handling never runs.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            showDialog();
        }
        return true;
    }

    private void showDialog() {
        // The picker starts at the current time.
        DateTimePickerDialog dialog = new DateTimePickerDialog(mTabActivity, System.currentTimeMillis(), true);
        dialog.setTitle(mTabActivity.getString(R.string.add_customer_error4));
        dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
            // amPm "0" gives "上午" and "1" gives "下午"; any other code keeps the default "上午".
            public void OnDateTimeSet(AlertDialog dialog, long date, String amPm) {
                String pm = "上午";
                am = amPm;
                if ("0".equals(am)) {
                    pm = "上午";
                }else if ("1".equals(am)) {
                    pm = "下午";
                }
                // The text is the date as yyyy-MM-dd, a space, and the half-day label, the exact
                // form setSubmitLine parses back.
                et_repair_date.setText(Utils.TimeStampDate(date + "" , "yyyy-MM-dd") + " " + pm);
                et_repair_date.setTag(Utils.TimeStampDate(date + "" , "yyyy-MM-dd"));
            }
        });
        dialog.show();
    }

    private boolean checkDataOnline() {
        boolean bool = true;
        // Only emptiness is checked; the reason selection is not validated.
        if (Utils.isNull(et_repair_application_online.getText().toString())) {
            bool = false;
            Utils.toastShow(mTabActivity, mTabActivity.getString(R.string.import_wuliuno));
        }
        return bool;
    }

    private boolean checkDataOffLine() {
        boolean bool = true;
        // This uses the same string resource as the picker title for its message. Only emptiness
        // of the date text is checked.
        if (Utils.isNull(et_repair_date.getText().toString())) {
            bool = false;
            Utils.toastShow(mTabActivity, mTabActivity.getString(R.string.add_customer_error4));
        }
        return bool;
    }
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:

                    // Stopping the timer and dismissing the popup come first, so the popup is not
                    // left on screen after the fragment changes.
                    timer.cancel();
                    popwindow.dismiss();
                    // free here is the server value when the details loaded. "0" opens a web page
                    // built from order_sn and the user's auth code; otherwise the activity goes
                    // back one fragment.
                    if ("0".equals(free)) {
                        MyWebViewFragment mFragment = new MyWebViewFragment();
                        Bundle bundle = new Bundle();
                        String url = "";
                            bundle.putString("title", "返修付费");
                            int style = 102;
                            url = "https://m.tailor-shop.example/fx_fee-" + order_sn + "-fx.html?token=" + um.getApi_auth_code() ;
                        bundle.putString("url", url);
                        bundle.putInt("style", style);
                        // The callback is empty, so nothing comes back from the web page fragment
                        // to this one.
                        mFragment.setFragmentCallback(new FragmentCallback() {
                            @Override
                            public void call(Bundle bundle) {

                            }
                        });
                        mFragment.setArguments(bundle);
                        mTabActivity.changeFragment(mFragment);
                    }else {
                        mTabActivity.backFragment();
                    }
                    break;

            }
            super.handleMessage(msg);
        }

    };
}
