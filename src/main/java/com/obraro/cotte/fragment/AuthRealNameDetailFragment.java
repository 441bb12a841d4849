/*
 * Shows a user's real-name verification record: name, region, address, masked bank card and ID
 * number, masked phone, and a status block. The record comes from a Serializable "model" argument
 * when one is given. Otherwise it comes from a POST with act cyz_auth_list and the user's token,
 * whose success callback stores the record in aModel and calls setData. The button hands the
 * current aModel to a new AuthRealNameNewFragment through the host activity. A receiver for the
 * "auth_back" action lives from onCreateView to onDestroyView and makes the activity go back one
 * fragment.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetSecurityDetailProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.AuthenticateModel;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;

/**
 * 实名认证信息查看
 */
public class AuthRealNameDetailFragment extends BaseFragment implements AliTailorClientConstants, View.OnClickListener {
	private UserRecord userRecord;
	private UserModel um;
	private MainTabsActivity mactivity;
	private GetSecurityDetailProtocol gsp;
	/**
	 * Success stores the record and redraws; onStart only hides the loading dialog, and onFailure
	 * does nothing.
	 */
	private IResponseCallback<DataSourceModel<AuthenticateModel>> gspcb;
	/**
	 * Record currently shown; it is set either from the arguments or from the response's temp
	 * field, and it is what onClick forwards.
	 */
	private AuthenticateModel aModel;
	private Button btn_ok;
	private SharePreferenceUtil su; // sharepreference读取配置
	private TextView et_name;
	private TextView et_card_number;
	private TextView et_phone;
	private TextView et_address;
	private TextView et_id_card;
	private TextView et_detail_address;
	private TextView tv_fail;
	private TextView tv_prompt, tv_auth_status, tv_auth_status_prompt;
	private ImageView img_logo;
	private View view_bottom;

	/**
	 * Starts as the "phone" argument; setData replaces it with the record's mobile when that is
	 * non-empty.
	 */
	private String phone = ""; // 手机号

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be MainTabsActivity; any other activity makes this cast throw
		// ClassCastException.
		mactivity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_auth_real_name_detail, null);
		// 初始化顶部工具条
		mactivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "认证详情", this);
		// um must be loaded before initView, which reads its phone, and before initData, which
		// reads its token.
		userRecord = ((AliApplication) mactivity.getApplication()).getUserRecord();
		um = userRecord.getUser(); // 获取个人信息
		// Registration here is paired with the unregister in onDestroyView, so the receiver lives
		// exactly as long as the view.
		registerBoradcastReceiver(); // 注册接收返回事件
		initView(v);
		initData();
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v == btn_ok) {
			AuthRealNameNewFragment af = new AuthRealNameNewFragment();
			Bundle b = new Bundle();
			b.putSerializable("model", aModel);
			af.setArguments(b);
			mactivity.changeFragment(af);
		}
	}

	@Override
	public void onDestroyView() {
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
		// this relies on onCreateView having run.
		mactivity.unregisterReceiver(mBroadcastReceiver);
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 初始化控件
	 * 
	 * @param v
	 */
	private void initView(View v) {
		et_card_number = (TextView) v.findViewById(R.id.et_card_number);
		et_name = (TextView) v.findViewById(R.id.et_name);
		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		et_phone = (TextView) v.findViewById(R.id.et_phone);
		// Temporary value only; setData clears this field before writing the masked number.
		et_phone.setText(um.getPhone_mob());
		et_address = (TextView) v.findViewById(R.id.et_address);
		tv_fail = (TextView) v.findViewById(R.id.tv_fail);
		view_bottom = v.findViewById(R.id.view_bottom);
		tv_prompt = (TextView) v.findViewById(R.id.tv_prompt);
		et_id_card = (TextView) v.findViewById(R.id.et_id_card);
		et_detail_address = (TextView) v.findViewById(R.id.et_detail_address);
		tv_auth_status = (TextView) v.findViewById(R.id.tv_auth_status);
		tv_auth_status_prompt = (TextView) v.findViewById(R.id.tv_auth_status_prompt);
		img_logo = (ImageView) v.findViewById(R.id.img_logo);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		phone=getArguments().getString("phone");
		su = new SharePreferenceUtil(mactivity);
		gsp = new GetSecurityDetailProtocol(mactivity);
		gspcb = new IResponseCallback<DataSourceModel<AuthenticateModel>>() {
			@Override
			public void onSuccess(DataSourceModel<AuthenticateModel> t) {
				aModel = t.temp;
				setData();
				LoadingD.hideDialog();
			}

			@Override
			public void onFailure(ErrorModel errorModel) {

			}

			@Override
			public void onStart() {
				LoadingD.hideDialog();
			}
		};
		Bundle b = getArguments();
		Serializable s = null;
		if (b != null) {
			s = b.getSerializable("model");
		}
		// A passed-in record is shown at once and no network request is made.
		if (s != null) {
			aModel = (AuthenticateModel) s;
			setData();
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("act", "cyz_auth_list");
			params.addQueryStringParameter("token", um.getUser_token());
			gsp.getData(HttpRequest.HttpMethod.POST, "https://api.shop.example/soap/tang.php",
					params, gspcb);
		}
	}

	/**
	 * 将认证信息显示到界面上，银行卡号和身份证号中间部分以*遮挡
	 */
	private void setData() {
		if (aModel != null) {

			et_name.setText(Utils.isNull(aModel.getRealname()) ? "" : aModel.getRealname());
			String pro = aModel.getProvince();
			String city = aModel.getCity();
			et_address.setText((Utils.isNull(pro) ? "" : pro) + "   " + (Utils.isNull(city) ? "" : city));
			et_detail_address.setText(Utils.isNull(aModel.getAddress()) ? "" : aModel.getAddress());
			// Keeps the first and last 4 characters and stars the rest, e.g. "1234567890123456"
			// becomes "1234********3456"; 8 characters or fewer are shown unmasked.
			if (!Utils.isNull(aModel.getBankcard()) && aModel.getBankcard().length() > 8) {
				StringBuilder sb = new StringBuilder();
				sb.append(aModel.getBankcard().subSequence(0, 4));
				for (int i = 0; i < aModel.getBankcard().length() - 8; i++) {
					sb.append("*");
				}
				sb.append(aModel.getBankcard().subSequence(aModel.getBankcard().length() - 4,
						aModel.getBankcard().length()));
				et_card_number.setText(sb);
			} else {
				et_card_number.setText(Utils.isNull(aModel.getBankcard()) ? "" : aModel.getBankcard());
			}

			// Cleared first so that the login phone set in initView does not remain when neither
			// the record nor the argument has a number.
			et_phone.setText("");
			// Same masking as the bank card; an 18-character ID gets 10 stars between its first
			// and last 4 characters.
			if (!Utils.isNull(aModel.getCard()) && aModel.getCard().length() > 8) {

				StringBuilder sb = new StringBuilder();
				sb.append(aModel.getCard().subSequence(0, 4));
				for (int i = 0; i < aModel.getCard().length() - 8; i++) {
					sb.append("*");
				}
				sb.append(aModel.getCard().subSequence(aModel.getCard().length() - 4, aModel.getCard().length()));
				et_id_card.setText(sb);
			} else {
				et_id_card.setText(Utils.isNull(aModel.getCard()) ? "" : aModel.getCard());
			}
			if (!Utils.isNull(aModel.getMobile())) {
				phone = aModel.getMobile();
			}
			if (!Utils.isNull(phone)) {
				String pn = phone;
				// Only 11-character numbers are masked, e.g. "13812345678" becomes "138****5678";
				// other lengths are shown as they are.
				if (phone.length() == 11) {
					pn = phone.substring(0, 3) + "****" + phone.substring(7);
				}
				et_phone.setText(pn);
			}

			// An empty status or "0" leaves the status views as the layout defines them; "1" shows
			// success, "2" shows failure with reasons, and any other value changes nothing.
			if (!Utils.isNull(aModel.getStatus()) && !aModel.getStatus().equals("0")) {
				if (aModel.getStatus().equals("1")) {
					tv_auth_status.setText("认证成功!");
					tv_auth_status_prompt.setVisibility(View.INVISIBLE);
					img_logo.setImageDrawable(mactivity.getResources().getDrawable(R.drawable.auth_right));
					btn_ok.setVisibility(View.VISIBLE);
					btn_ok.setTag("1");
				} else if (aModel.getStatus().equals("2")) {
					tv_auth_status.setText("认证失败!");
					tv_auth_status_prompt.setText("经工作人员审核，存在以下问题");
					btn_ok.setVisibility(View.VISIBLE);
					btn_ok.setTag("2");
					tv_fail.setVisibility(View.VISIBLE);
					tv_prompt.setVisibility(View.VISIBLE);
					img_logo.setImageDrawable(mactivity.getResources().getDrawable(R.drawable.auth_wrong));

					String reason = aModel.getFail_reason();
					// Splits reasons on ";", drops the bare "其他" entries (with or without a
					// colon), and puts each remaining trimmed item on its own line ending in ";",
					// e.g. "a;其他;b" becomes "a;\nb;\n". A reason without ";" or of 2 characters or
					// fewer is shown as it is.
					if (!Utils.isNull(reason) && reason.length() > 2 && reason.contains(";")) {
						String[] s = reason.split(";");
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < s.length; i++) {
							if (!s[i].equals("其他") && !s[i].equals("其他:") && !s[i].equals("其他：")) {
								sb.append(s[i].trim() + ";\n");
							}
						}
						tv_prompt.setText(sb);
					} else {
						tv_prompt.setText("" + reason);
					}
				}

			}

		}
	}

	/**
	 * Locks the button with the status as its text and shows a support-contact prompt, using the
	 * user's phonenumber or, when that is empty, the support number kept in preferences.
	 */
	private void initBtnEn() {
		btn_ok.setText(aModel.getStatus());
		btn_ok.setBackgroundResource(R.drawable.btn_green_bg_press);
		btn_ok.setEnabled(false);
		tv_prompt.setVisibility(View.VISIBLE);
		tv_prompt.setText("如果您需要修改上述认证信息，请联系客服 "
				+ (Utils.isNull(um.getPhonenumber()) ? su.getKeFu() : um.getPhonenumber()));
	}

	/**
	 * 动态注册广播接收器
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("auth_back");
		// 注册广播
		mactivity.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Listens for the "auth_back" broadcast so other screens can make this one go back.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("auth_back")) {
				mactivity.backFragment();
			}
		}
	};
}
