/*
 * Drives the form for binding a new phone number: the user enters a number, asks the server for a
 * verification code, then submits the number, the code and the user token. A successful code
 * request starts a 60-second MyCount, which keeps the get-code button disabled and writes the
 * remaining seconds into leftTime on each tick. onStop saves that remainder and the stop time
 * through SharePreferenceUtil, and onStart resumes the countdown from them, so leaving and coming
 * back does not reset the wait. After a successful bind, the new phone is stored in the shared
 * UserRecord and saved on a background thread. The popup's OK then notifies the listener given to
 * setOkClick and goes back.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.BindingPhoneProtocol;
import com.obraro.cotte.http.GetCodeProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.PopupWindowCancel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class BindingPhoneModifyNextFragment extends BaseFragment implements AliTailorClientConstants, View.OnClickListener{
    private MainTabsActivity activity;
    private int w;
    private int h;
    private PopupWindowCancel pwc;
    private Button btn_ok;
    private Button btn_get_code;
    private EditText    et_phone;
    private EditText    et_verification_code;
    private UserRecord userRecord;
    private UserModel um;
    private SharePreferenceUtil su;
    /**
     * Seconds still left on the code countdown, updated by MyCount.onTick. A value below 3 counts
     * as no running countdown when the fragment stops or starts.
     */
    private long leftTime = 0;
    /**
     * Wall-clock time in milliseconds at which onStop saved leftTime. onStart uses it to subtract
     * the time spent away.
     */
    private long closeTime = 0;
    private MyCount mc;
    private TextView tv_prompt1;
    /**
     * Listener set through setOkClick and called with 1 after the user confirms a successful bind.
     */
    private OnSuccessModify osm;
    private String    codeOld     = "";
    //1.获取验证码
    private GetCodeProtocol                                      gcp;
    private IResponseCallback<DataSourceModel<String>> gcpcb;
    //2.提交新手机号和验证码
    private BindingPhoneProtocol bpp;
    private IResponseCallback<DataSourceModel<String>> bppcb;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored as the concrete MainTabsActivity so its toolbar and backFragment methods can be
        // called; any other host activity would throw a ClassCastException here.
        this.activity = (MainTabsActivity) activity;
    }// End Method

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_binding_phone_modify_next,
                                  null);
        Display localDisplay = getActivity().getWindowManager()
                .getDefaultDisplay();
        // Screen width and height are passed to each PopupWindowCancel for sizing.
        w = localDisplay.getWidth();
        h = localDisplay.getHeight();
        activity.updateToolBar(MainTabsActivity.TBStyle.USER_FRAG_BACK, getString(R.string.binding_phone_binding_modify), this);
        userRecord = ((AliApplication) activity.getApplication()).getUserRecord();
        um = userRecord.getUser();
        initView(v);
        // initData must run here because it creates su, which onStart reads once the view exists.
        initData();
        return v;
    }// End Method

    @Override
    public void onClick(View v) {
        if(v == btn_ok){
            if(checkData()){
                commitData();
            }
        }else if(v == btn_get_code){
            // The phone is checked again on click, even though the text watcher already disables
            // the button for invalid numbers.
            if(Utils.isNull(et_phone.getText().toString()) || !Utils.checkIsCellphone(et_phone.getText().toString())){
                Utils.toastShow(activity, getString(R.string.input_phone_error));
            }else{
                getCode();
            }
        }
    }// End Method

    @Override
    public void onStart() {
        super.onStart();
        leftTime = su.getModifyNextBindingLeftTiming();
        closeTime = su.getModifyNextBindingTime();
        // Only a saved remainder of at least 3 seconds is resumed; onStop clears anything smaller.
        if(leftTime >= 3){
            long curT = System.currentTimeMillis();
            // Example: 40 seconds were left and the fragment stopped 15 seconds ago, so 15000 <
            // 40000 and a new timer runs for 40000 - 15000 = 25000 ms.
            if(closeTime == 0 || (curT - closeTime) < leftTime * 1000){
                mc = new MyCount(leftTime * 1000 - (curT - closeTime), 1000);
                mc.start();
            }else{
                leftTime = 0;
                // The wait already ran out while the fragment was stopped. onFinish is called
                // directly on an unstarted timer only to restore the enabled get-code button.
                new MyCount(0, 1000).onFinish();
            }
        }
    }// End Method

    @Override
    public void onStop() {
        super.onStop();
        // A countdown with under 3 seconds left, or none at all, is not resumed, so both stored
        // values are cleared.
        if(leftTime < 3){
            su.setModifyNextBindingLeftTiming(0);
            su.setModifyNextBindingTime(0);
        }else{
            su.setModifyNextBindingLeftTiming(leftTime);
            // The stop time is saved with the remainder so that onStart can tell how much of the
            // wait passed while the fragment was away.
            closeTime = System.currentTimeMillis();
            su.setModifyNextBindingTime(closeTime);
            if(mc != null){
                // Cancelled so the timer stops updating views that are no longer shown; onStart
                // creates a fresh one from the saved values.
                mc.cancel();
            }
        }
    }// End Method

    @Override
    public void onDestroy() {
        // Hides the soft keyboard that may still be open for the verification code field.
        Utils.hideInputMethod(activity, et_verification_code);
        super.onDestroy();
    }// End Method

    private void initView(View v) {
        pwc = new PopupWindowCancel(activity, v, w, h, "");
        btn_ok = (Button) v.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        btn_get_code = (Button) v.findViewById(R.id.btn_get_code);
        btn_get_code.setOnClickListener(this);
        et_phone = (EditText) v.findViewById(R.id.et_phone);
        et_verification_code = (EditText) v.findViewById(R.id.et_verification_code);
        tv_prompt1 = (TextView) v.findViewById(R.id.tv_prompt1);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables get-code only for a valid cellphone number. During a countdown, the next
                // onTick disables it again.
                if (Utils.checkIsCellphone(et_phone.getText().toString())) {
                    btn_get_code.setTextColor(activity.getResources().getColor(R.color.blue_new));
                    btn_get_code.setEnabled(true);
                } else {
                    btn_get_code.setTextColor(activity.getResources().getColor(R.color.login_gray1_color));
                    btn_get_code.setEnabled(false);
                }
            }
        });
    }

    private void initData() {
        Bundle b = getArguments();
        if(b != null){
            codeOld = b.getString("code");
        }
        // Created here, before onStart, which reads and writes the countdown values through it.
        su = new SharePreferenceUtil(activity);
        gcp = new GetCodeProtocol(activity);
        gcpcb = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> t) {
                LoadingD.hideDialog();
                Utils.toastShow(activity, getString(R.string.send_success));
                // Any earlier countdown is cancelled first so that two timers do not both drive
                // the button text.
                if (mc != null) {
                    mc.cancel();
                }
                // 60000 ms with 1000 ms ticks gives a 60-second wait shown in whole seconds.
                mc = new MyCount(60000, 1000);
                mc.start();
                tv_prompt1.setVisibility(View.VISIBLE);
                // The prompt names the number the code was sent to, read from the field at the
                // moment the reply arrives.
                tv_prompt1.setText(String.format(getString(R.string.binding_modify_prompt11), et_phone.getText().toString()));
            }// End Method

            @Override
            public void onFailure(ErrorModel errorModel) {
                LoadingD.hideDialog();
                Utils.toastShow(activity, errorModel.getMsg());
            }// End Method

            @Override
            public void onStart() {
                LoadingD.showDialog(activity);
            }// End Method
        }; // End CallBack

        bpp = new BindingPhoneProtocol(activity);
        bppcb = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> t) {
                LoadingD.hideDialog();
                // A new popup is anchored on btn_ok for each result, replacing the one built in
                // initView.
                pwc = new PopupWindowCancel(activity, btn_ok, w, h, "");
                pwc.setOkClick(new PopupWindowCancel.OnSuccess() {
                    @Override
                    public void onClick(int b) {
                        // 成功返回到绑定界面
                        osm.onClick(1);
                        activity.backFragment();
                    }
                });
                pwc.showPopAwindow(activity.getString(R.string.binding_phone_binding_success));
                // The phone stored on the user model is the info string returned by the server,
                // not the text in the field.
                um.setPhone_mob(t.info);
                userRecord.setUser(um);
                // Writes the updated record to storage off the main thread.
                new MyTask().execute();
            }// End Method

            @Override
            public void onStart() {
                LoadingD.showDialog(activity);
            }// End Method

            @Override
            public void onFailure(ErrorModel errorModel) {
                LoadingD.hideDialog();
                pwc = new PopupWindowCancel(activity, btn_ok, w, h, "");
                // With no OK handler, the popup only shows the server's error message.
                pwc.setOkClick(null);
                pwc.showPopAwindow(errorModel.getMsg());
            }// End Method
        };// End Call Back
    }// End Method


    private void getCode(){
        RequestParams params = new RequestParams();
        // Sends the typed number with act sendCode and type editPhone; gcpcb handles the reply.
        params.addQueryStringParameter("phoneNum", et_phone.getText().toString());
        params.addQueryStringParameter("act", "sendCode");
        params.addQueryStringParameter("type", "editPhone");
        gcp.getData(HttpRequest.HttpMethod.POST, "http://api.app.example/soap/user.php" , params, gcpcb);
    }


    private void commitData(){
        RequestParams params = new RequestParams();
        // The token identifies the signed-in user; the new number and the typed code go with act
        // editPhone.
        params.addQueryStringParameter("token", um.getUser_token());
        params.addQueryStringParameter("newMob", et_phone.getText().toString());
        params.addQueryStringParameter("code", et_verification_code.getText().toString());
        params.addQueryStringParameter("act", "editPhone");
        bpp.getData(HttpRequest.HttpMethod.POST, "https://api.app.example/soap/user.php" , params, bppcb);
    }

    public void setOkClick(OnSuccessModify osm1) {
        this.osm = osm1;
    }

    /**
     * Returns true only when the phone is a valid cellphone number and a code was entered;
     * otherwise a toast names the first failing field.
     */
    private boolean checkData(){
        boolean b = false;
        if (Utils.isNull(et_phone.getText().toString()) || !Utils.checkIsCellphone(et_phone.getText().toString())) {
            Utils.toastShow(activity, getString(R.string.input_phone_error));
        } else if (Utils.isNull(et_verification_code.getText().toString())) {
            Utils.toastShow(activity, getString(R.string.input_code_error));
        } else {
            b = true;
        }
        return b;
    }

    // 倒计时实现
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the enabled get-code label once the wait ends, or when onStart finds that
            // no wait remains.
            btn_get_code.setEnabled(true);
            btn_get_code.setTextColor(activity.getResources().getColor(R.color.blue_new));
            btn_get_code.setText(activity.getString(R.string.register_get_code));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_get_code.setEnabled(false);
            btn_get_code.setTextColor(activity.getResources().getColor(R.color.login_gray1_color));
            // The button label shows the remaining seconds.
            btn_get_code.setText(String.format(activity.getString(R.string.register_countdown), millisUntilFinished / 1000));
            // Integer division keeps whole seconds, so 59500 ms left gives 59; onStop saves this
            // value.
            leftTime = millisUntilFinished / 1000;
        }
    }

    /**
     * Callback through which the host learns that the phone was changed; this fragment passes 1.
     */
    public interface OnSuccessModify {
        void onClick(int s);
    }

    private class MyTask extends AsyncTask<Object, String, String> {
        @Override
        protected String doInBackground(Object... arg0) {
            // Runs on a worker thread so that saving the record does not block the UI.
            userRecord.save(activity);
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }// End Task
}
