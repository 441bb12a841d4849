/*
 * Runs the form for setting a new payment password. The save button checks the new password and
 * its confirmation. It then posts act editPayPwd with the new password, the phone passed in the
 * fragment arguments and the user token. On success, the returned info becomes the user's pay
 * password and the UserRecord is saved on a worker thread. The fragment then goes back, and a
 * set_pwd_back broadcast tells receivers that the password changed.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.obraro.cotte.http.ChangePayPwdProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.PopupWindowToast;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class ChangePayPwdFragment extends BaseFragment implements View.OnClickListener, AliTailorClientConstants {
    private MainTabsActivity activity;
    private EditText     et_old_pwd;
    private EditText     et_new_pwd;
    private EditText     et_new_pwd_confrim;
    private Button       btn_save;
    private UserRecord   userRecord;
    private UserModel    um;
    private PopupWindowToast pwt;
    private int w;
    private int h;
    private TextView tv_title;
    /**
     * Filled from the fragment arguments code and phone; both keep their empty defaults when the
     * fragment has no arguments.
     */
    private String   code      = "";
    private String   phone     = "";
    //提交协议
    private ChangePayPwdProtocol cpp;
    private IResponseCallback<DataSourceModel<String>> cppcb;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cast so the toolbar and backFragment methods of MainTabsActivity can be called.
        this.activity = (MainTabsActivity) activity;
    }// End Method

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_pay_pwd,
                                  null);
        Display localDisplay = getActivity().getWindowManager().getDefaultDisplay();
        w = localDisplay.getWidth();
        h = localDisplay.getHeight();
        // The toolbar uses the NO_BOTTOM style with the pay password title.
        activity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, getString(R.string.change_pay_pwd_title), this);
        userRecord = ((AliApplication) activity.getApplication()).getUserRecord();
        um = userRecord.getUser();
        initView(v);
        initData();
        return v;
    }// End Method

    @Override
    public void onClick(View v) {
        // Only btn_save is handled, and the request is sent only when checkData passes.
        if (v == btn_save) {
            if (checkData()) {
                submit();
            }
        }
    }// End Method

    private void initView(View v) {
        pwt = new PopupWindowToast(activity, v, w, h);
        et_old_pwd = (EditText) v.findViewById(R.id.et_old_pwd);
        et_new_pwd = (EditText) v.findViewById(R.id.et_new_pwd);
        et_new_pwd_confrim = (EditText) v.findViewById(R.id.et_new_pwd_confrim);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.change_pwd_title));
        btn_save = (Button) v.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
    }// End Method

    private void initData() {
        Bundle b = getArguments();
        if (b != null) {
            code = b.getString("code");
            phone = b.getString("phone");
        }
        cpp = new ChangePayPwdProtocol(activity);
        cppcb = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> t) {
                LoadingD.hideDialog();
                Utils.toastShow(activity, "" + t.message);
                // The server's info string, not the typed text, is stored as the pay password on
                // the shared user model.
                um.setPay_password(t.info);
                userRecord.setUser(um);
                // Persists the record off the main thread; the fragment is popped right after
                // without waiting for it.
                new MyTask().execute();
                activity.backFragment();
                // Sent after going back; receivers match the action set_pwd_back.
                sendBroadcast();
            }// End Method
            @Override
            public void onStart() {
                LoadingD.showDialog(activity);
            }// On Start
            @Override
            public void onFailure(ErrorModel errorModel) {
                LoadingD.hideDialog();
                Utils.toastShow(activity, "" + errorModel.getMsg());
            }// End Method
        }; // End CallBack
    }// End Method

    private void submit() {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("act", "editPayPwd");
        // The new password is sent as pay_ps, together with the phone taken from the arguments.
        params.addQueryStringParameter("pay_ps", et_new_pwd.getText()
                .toString());
        params.addQueryStringParameter("mobile", phone);
        params.addQueryStringParameter("token", userRecord.getUser()
                .getUser_token());
        cpp.getData(HttpRequest.HttpMethod.POST, "http://api.app.example/soap/user.php", params,
                cppcb);
    }

    /**
     * Returns true only when every check passes; otherwise a toast shows the first failing one.
     */
    private boolean checkData() {
        boolean b = false;
        // Accepts lengths from 8 to 20 inclusive: a 7-character entry fails, 8 and 20 characters
        // pass, and 21 fails.
        if (Utils.isNull(et_new_pwd.getText().toString()) || et_new_pwd.getText().toString().length() < 8 || et_new_pwd.getText().toString().length() > 20){
            Utils.toastShow(activity, "新密码必须大于8位数且小于20位");
        } else if (Utils.isNull(et_new_pwd_confrim.getText().toString())) {
            Utils.toastShow(activity,
                            getString(R.string.change_pwd_new_confrim_error));
        } else if (!et_new_pwd.getText().toString()
                .equals(et_new_pwd_confrim.getText().toString())) {
            // The confirmation must equal the new password exactly, character for character.
            Utils.toastShow(activity,
                            getString(R.string.change_pwd_new_confrim_error1));
        } else {
            b = true;
        }
        return b;
    }
    private void sendBroadcast(){
        // The action and the extra's key and value all use the same set_pwd_back string.
        Intent intent = new Intent("set_pwd_back");
        intent.putExtra("set_pwd_back","set_pwd_back");
        activity.sendBroadcast(intent);
    }

    private class MyTask extends AsyncTask<Object, String, String> {
        @Override
        protected String doInBackground(Object... arg0) {
            // Saves the record on a worker thread so the UI thread is not blocked.
            userRecord.save(activity);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }// End Task
}
