/*
 * Shows the logged-in user's verification record fetched from the server. onCreateView reads the
 * user from the application's UserRecord, binds the views, then initData builds the protocol and
 * its callback and posts a request with the user's token. The callback shows a loading dialog on
 * start. On success it reveals one of three panels chosen by the record's status and fills every
 * detail field. Status 1 or 2 also rewires the button to open AuthRealNameNewFragment with the
 * record, and a failure hides the dialog and toasts the server message.
 */
package com.obraro.cotte.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.obraro.cotte.util.Utils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class AuthenticationDetailsFragment extends BaseFragment implements
		View.OnClickListener, AliTailorClientConstants {
	private MainTabsActivity mTabActivity;
	private LinearLayout ll_success;
	private LinearLayout ll_fail;
	private Button btn_next;
	private UserRecord userRecord;
	private LinearLayout ll_authenticationing;
	private TextView tv_realname;
	private TextView tv_phone_number;
	private TextView tv_id_card;
	private TextView tv_place;
	private TextView tv_bank_number;
	private TextView tv_address;
	private GetSecurityDetailProtocol gsp;
	private IResponseCallback<DataSourceModel<AuthenticateModel>> gspcb;
	private UserModel um;
	private TextView tv_authentication_context;
	private TextView tv_fail_reason;
	private AuthenticateModel aModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast needs the host to be a MainTabsActivity, otherwise it throws
		// ClassCastException; this fragment keeps its own reference apart from the base class
		// field.
		mTabActivity = (MainTabsActivity) getActivity();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_authentication_details,
				null);
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "认证详情", this);
		// Needs a logged-in user, because the token read from um is sent with the request.
		userRecord = ((AliApplication) mTabActivity.getApplication())
				.getUserRecord();
		um = userRecord.getUser();
		// initView must run before initData, because the response callback writes to the views
		// bound here.
		initView(v);
		initData();
		return v;
	}

	/**
	 * Does nothing, so the button stays inert until a success callback with status 1 or 2 gives it
	 * its own listener.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * 控件交互初始化
	 */
	private void initView(View v) {
		// 成功
		ll_success = (LinearLayout) v
				.findViewById(R.id.ll_authentication_success);
		// 失败
		ll_fail = (LinearLayout) v.findViewById(R.id.ll_authentication_fail);
		// 认证中
		ll_authenticationing = (LinearLayout) v
				.findViewById(R.id.ll_authenticationing);
		// 姓名
		tv_realname = (TextView) v.findViewById(R.id.tv_authentication_realname);
		// 手机号码
		tv_phone_number = (TextView) v
				.findViewById(R.id.tv_authentication_phonenumber);
		// 身份证
		tv_id_card = (TextView) v.findViewById(R.id.tv_authentication_id_card);
		// 地区
		tv_place = (TextView) v.findViewById(R.id.tv_authentication_place);
		// 银行卡
		tv_bank_number = (TextView) v
				.findViewById(R.id.tv_authentication_bank_card);
		// 地址
		tv_address = (TextView) v.findViewById(R.id.tv_authentication_address);
		// 标题
		tv_authentication_context = (TextView) v
				.findViewById(R.id.tv_authentication_context);
		// 错误提示
		tv_fail_reason = (TextView) v.findViewById(R.id.authentication_fail_reason);
		// 下一步
		btn_next = (Button) v.findViewById(R.id.btn_sure);
		btn_next.setOnClickListener(this);
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		gsp = new GetSecurityDetailProtocol(mTabActivity);
		gspcb = new IResponseCallback<DataSourceModel<AuthenticateModel>>() {

			@Override
			public void onSuccess(DataSourceModel<AuthenticateModel> t) {
				LoadingD.hideDialog();
				// Stored in a field so the button listeners below pass this latest record to the
				// next fragment.
				aModel = t.temp;
				// Status "0" is pending review, "1" is success and "2" is rejected. Any other
				// value shows no panel and leaves the button unchanged, but the detail fields
				// below are still filled.
				if (aModel.getStatus().equals("0")) {// 认证中
					ll_authenticationing.setVisibility(View.VISIBLE);
					tv_authentication_context.setText("资料审核中,审核周期为1~3个工作日,请耐心等待…");
				} else if (aModel.getStatus().equals("1")) {// 认证成功
					ll_success.setVisibility(View.VISIBLE);
					tv_authentication_context.setText("恭喜您,经工作人员审核,您的银行卡已认证成功.");
					btn_next.setVisibility(View.VISIBLE);
					btn_next.setText("修改信息");
					btn_next.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							AuthRealNameNewFragment arn = new AuthRealNameNewFragment();
							Bundle bundle = new Bundle();
							// The record is serialized into the arguments under the key "model"
							// for the edit or re-verification screen.
							bundle.putSerializable("model", aModel);
							arn.setArguments(bundle);
							mTabActivity.changeFragment(arn);
						}
					});
				} else if (aModel.getStatus().equals("2")) {// 认证失败
					ll_fail.setVisibility(View.VISIBLE);
					tv_authentication_context.setText("经工作人员审核,存在以下问题,请检查后重新认证.");
					tv_fail_reason.setVisibility(View.VISIBLE);
					// Puts each semicolon-separated reason on its own line, e.g. "a;b" becomes
					// "a;\nb".
					tv_fail_reason.setText(aModel.getFail_reason().replace(";", ";\n"));

					btn_next.setVisibility(View.VISIBLE);
					btn_next.setText("重新认证");
					btn_next.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							AuthRealNameNewFragment arn = new AuthRealNameNewFragment();
							Bundle bundle = new Bundle();
							bundle.putSerializable("model", aModel);
							arn.setArguments(bundle);
							mTabActivity.changeFragment(arn);
						}
					});
				}
				tv_realname.setText(aModel.getRealname());
				String mobile = aModel.getMobile();
				// The helper's output replaces the first 8 characters, and the remainder is
				// appended. For an 11-character number, the last 3 characters follow the helper's
				// output; StringBuffer.delete clamps its end to the length, so a shorter number
				// leaves an empty remainder.
				String mobileHead = Utils.replaceSubString(mobile, 8);
				StringBuffer mobileBuff = new StringBuffer(mobile);
				mobileBuff.delete(0, 8);
				tv_phone_number.setText(mobileHead + mobileBuff.toString());

				String card = aModel.getCard();
				// The helper is called with 10, but the first 14 characters are deleted, so only
				// characters from index 14 onward follow its output.
				String cardHead = Utils.replaceSub2String(card, 10);
				StringBuffer cardBuff = new StringBuffer(card);
				cardBuff.delete(0, 14);
				tv_id_card.setText(cardHead + cardBuff.toString());

				// Province and city are joined with no separator.
				tv_place.setText(aModel.getProvince() + aModel.getCity());

				String bankcard = aModel.getBankcard();
				// The helper's output stands in for the first 12 characters, and the rest of the
				// card number is appended unchanged.
				String bankcardHead = Utils.replaceSub3String(bankcard, 12);
				StringBuffer bankcardBuff = new StringBuffer(bankcard);
				bankcardBuff.delete(0, 12);
				tv_bank_number.setText(bankcardHead + bankcardBuff.toString());

				tv_address.setText(aModel.getAddress());
			}

			@Override
			public void onStart() {
				// Paired with hideDialog in both onSuccess and onFailure.
				LoadingD.showDialog(mTabActivity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, errorModel.getMsg().toString());
			}
		};
		// Sends the request only after gspcb is assigned, since the callback is handed to the
		// protocol.
		getAuthenticationDetails();
	}

	/**
	 * 获取认证详情
	 */
	private void getAuthenticationDetails() {
		RequestParams params = new RequestParams();
		// "act" selects the server operation and "token" identifies the user; both are added as
		// query-string parameters on a POST.
		params.addQueryStringParameter("act", "cyz_auth_list");
		params.addQueryStringParameter("token", um.getUser_token());
		gsp.getData(HttpRequest.HttpMethod.POST, "http://api.store.example/soap/tang.php", params,
				gspcb);
	}
}
