/*
 * Shows the account security screen: it reads the logged-in user from the application and asks the
 * server for the real-name authentication record using the user's token. The callback then fills
 * in the masked bound phone, the pay-password marker and an authentication status label. Click
 * handling decides where each row leads from the visibility that showData set and from the stored
 * aModel, so row behaviour depends on the response having arrived.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetSecurityProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.AuthenticateModel;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 账户安全
 */
public class SecurityFragment extends BaseFragment implements View.OnClickListener,AliTailorClientConstants{
	// 获取个人认证协议
	private GetSecurityProtocol gsp;
	/**
	 * Handles the authentication-list response. It is created in initData, which must run before
	 * getData sends the request.
	 */
	private IResponseCallback<DataSourceModel<AuthenticateModel>> gspcb;
	private MainTabsActivity activity;
	// 登录密码
	private RelativeLayout rl_login_pwd;
	// 绑定手机
	private RelativeLayout rl_binding;
	// 支付密码
	private RelativeLayout rl_pay_pwd;
	// 实名认证
	private RelativeLayout shimingrl;
	private TextView tv_binding_phone;
	private TextView tv_pay_enable;
	private TextView tv_bind_prompt;
	private TextView tv_pay_pwd_prompt;
	private TextView noshiming;
	private ImageView iv_bottom;
	private int screenWidth,screenHeight;
	private UserModel um;
	/**
	 * Copy of the user's mobile number, refreshed whenever a response arrives.
	 */
	private String aphone="";
	/**
	 * Authentication record from the last successful response, or null before one arrives.
	 */
	private AuthenticateModel aModel;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Requires the host to be a MainTabsActivity for the toolbar and fragment changes.
		this.activity = (MainTabsActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_security, null);
		Display localDisplay = getActivity().getWindowManager().getDefaultDisplay();
		screenWidth = localDisplay.getWidth();
		screenHeight = localDisplay.getHeight();
		activity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, getString(R.string.security_title), this);
		// The user record is read once per view creation, so phone and pay-password state reflect
		// the application's copy at that moment.
		um = ((AliApplication) activity.getApplication()).getUserRecord().getUser();
		initView(v);
		initData();
		getData();
		return v;
	}

	@Override
	public void onClick(View v) {
		if(v==rl_login_pwd){
			activity.changeFragment(new ChangePwdFragment());
		}else if(v==rl_binding){
			// A visible phone label means a number is bound, so the row opens the modify screen
			// with that number. Otherwise it opens the bind screen.
			if(tv_binding_phone.getVisibility()==View.VISIBLE){
				Bundle b = new Bundle();
				b.putString("phone",""+um.getPhone_mob());
				BindingPhoneModifyFragment bpmf=new BindingPhoneModifyFragment();
				bpmf.setArguments(b);
				activity.changeFragment(bpmf);
			}else{
				activity.changeFragment(new BindingPhoneFragment());
			}

		}else if(v==rl_pay_pwd){
			Bundle b = new Bundle();
			// The phone argument falls back to the user name when no mobile number is stored, and
			// "modify" is true when a pay password already exists.
			b.putString("phone", ""+(Utils.isNull(um.getPhone_mob())?um.getUser_name():um.getPhone_mob()));
			b.putBoolean("modify", (tv_pay_enable.getVisibility()==View.VISIBLE));
			PhoneVerificationFragment pvf=new PhoneVerificationFragment();
			pvf.setArguments(b);
			activity.changeFragment(pvf);
		}else if(v==shimingrl){
			// A record with a non-empty status opens the details screen. Otherwise, including
			// before any response, the user starts a new authentication.
			if(aModel!=null&&!Utils.isNull(aModel.getStatus())){//已经认证过了
				activity.changeFragment(new AuthenticationDetailsFragment());
			}else
				activity.changeFragment(new AuthRealNameNewFragment());
		}
	}

	/**
	 * 初始化view
	 */
	private void initView(View v) {
		rl_login_pwd = (RelativeLayout) v.findViewById(R.id.rl_chang_pwd);
		rl_login_pwd.setOnClickListener(this);
		rl_binding = (RelativeLayout) v.findViewById(R.id.rl_binding);
		rl_binding.setOnClickListener(this);
		rl_pay_pwd = (RelativeLayout) v.findViewById(R.id.rl_pay_pwd);
		rl_pay_pwd.setOnClickListener(this);
		shimingrl=(RelativeLayout) v.findViewById(R.id.shimingrl);
		shimingrl.setOnClickListener(this);
		tv_binding_phone = (TextView) v.findViewById(R.id.tv_binding_phone);
		tv_pay_enable = (TextView) v.findViewById(R.id.tv_pay_enable);
		tv_bind_prompt = (TextView) v.findViewById(R.id.tv_bind_prompt);
		tv_pay_pwd_prompt = (TextView) v.findViewById(R.id.tv_pay_pwd_prompt);
		noshiming=(TextView) v.findViewById(R.id.noshiming);
		iv_bottom=(ImageView) v.findViewById(R.id.iv_bottom);
	}

	private void initData(){
		gsp = new GetSecurityProtocol(activity);
		gspcb = new IResponseCallback<DataSourceModel<AuthenticateModel>>() {
			@Override
			public void onSuccess(DataSourceModel<AuthenticateModel> t) {
				LoadingD.hideDialog();
				aModel=t.temp;
				String phone =  um.getPhone_mob();
				aphone=um.getPhone_mob();
				boolean payPwd = !Utils.isNull(um.getPay_password());
				// With no record in the response, "3" falls through to the not-authenticated label.
				showData(phone, payPwd, aModel!=null ? aModel.getStatus()+"" : "3");
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				String phone =  um.getPhone_mob();
				aphone=um.getPhone_mob();
				boolean payPwd = !Utils.isNull(um.getPay_password());
				// On failure the screen still fills in the phone and pay-password state, and "3"
				// falls through to the not-authenticated label.
				showData(phone, payPwd,"3");
			}

			@Override
			public void onStart() {
				// Any open dialog is closed first, so only one loading dialog stays on screen.
				LoadingD.hideDialog();
				LoadingD.showDialog(activity);
			}
		};
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "cyz_auth_list");
		params.addQueryStringParameter("token", um.getUser_token());
		gsp.getData(HttpRequest.HttpMethod.POST, "https://api.shop.example/soap/tang.php", params, gspcb);
	}
	private void showData(String phone, boolean payPwd,String auth_status) {
		if (!Utils.isNull(phone)) {
			String pn = phone;
			// An 11-character number keeps its first 3 and last 4 digits, so 13812345678 becomes
			// 138****5678. Other lengths are shown unmasked.
			if (phone.length() == 11) {
				pn = phone.substring(0, 3) + "****" + phone.substring(7);
			}
			tv_binding_phone.setVisibility(View.VISIBLE);
			tv_binding_phone.setText(pn);
			tv_bind_prompt.setText("若您的绑定手机丢失或将停用，请立即更换");
		}
		if (payPwd) {
			tv_pay_enable.setVisibility(View.VISIBLE);
			tv_pay_pwd_prompt.setText("若您的绑定手机丢失或将停用，请立即更换");
		}
		// Status "0" is under review, "1" is verified and "2" is failed. Anything else is labelled
		// not authenticated.
		if ("0".equals(auth_status)) {
			noshiming.setVisibility(View.VISIBLE);
			noshiming.setText("审核中");
		} else if("1".equals(auth_status)){
			noshiming.setVisibility(View.VISIBLE);
			noshiming.setText("已认证");
		}else if("2".equals(auth_status)){
			noshiming.setVisibility(View.VISIBLE);
			noshiming.setText("认证失败");
		}else {
			noshiming.setVisibility(View.VISIBLE);
			noshiming.setText("未认证");
		}
		// The authentication row and bottom image are made visible only after a response has been
		// handled.
		shimingrl.setVisibility(View.VISIBLE);
		iv_bottom.setVisibility(View.VISIBLE);
	}
}
