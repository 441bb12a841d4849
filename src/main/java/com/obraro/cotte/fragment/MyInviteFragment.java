/*
 * Lets the user enter an inviter code and binds it on the server. The code is sent only when the
 * field is not empty. On success the returned inviter name is stored in the saved user record. The
 * screen then either returns at once or, when the reply's temp is "1", first shows a real-name
 * authentication prompt. A failure keeps the user on this screen and shows the server's message.
 */
package com.obraro.cotte.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.AddMyInviteProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.CustomDialogTitle;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class MyInviteFragment extends BaseFragment implements
		View.OnClickListener, AliTailorClientConstants {
	private MainTabsActivity activity;

	private EditText et_invite;
	private TextView tv_ok;
	private AddMyInviteProtocol ap;
	private IResponseCallback<DataSourceModel<String>> apcb;
	private UserRecord ur;
	private UserModel um;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is cast once here and used for the toolbar, toasts, dialogs and
		// navigation.
		activity = (MainTabsActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fra_my_invite, null);
		activity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "我的邀请人", this);
		// The user record and model are fetched when the view is built; the model supplies the
		// token for the request.
		ur = ((AliApplication)activity.getApplication()).getUserRecord();
		um = ur.getUser();
		initView(v);
		initData();
		return v;
	}

	@Override
	public void onClick(View v) {
		// Only tv_ok is registered with this listener, so other clicks do nothing.
		if (v == tv_ok) {
            // Empty input shows a toast and sends no request.
            if (Utils.isNull(et_invite.getText().toString())) {
                Utils.toastShow(activity, "请输入验证码");
            }else {
                getData();
            }
		}
	}

	private void initView(View v) {
		et_invite = (EditText) v.findViewById(R.id.et_invite);
		tv_ok = (TextView) v.findViewById(R.id.tv_ok);

		tv_ok.setOnClickListener(this);
	}

	private void initData() {
		ap = new AddMyInviteProtocol(activity);
		// onStart shows the loading dialog; both onSuccess and onFailure hide it.
		apcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {
				LoadingD.showDialog(activity);
			}

			@Override
			public void onSuccess(DataSourceModel<String> result) {
				Utils.toastShow(activity, result.info);
				//绑定成功后进行存储记
				UserModel um = ur.getUser();
				um.setInvite_name(result.name + "");
                ur.setUser(um);
                // setUser followed by save writes the updated model back through the record.
                ur.save(activity);
				LoadingD.hideDialog();

				// The constant is compared first, so a null temp simply takes the direct-return
				// branch.
				if ("1".equals(result.temp)) {
					final CustomDialogTitle dialog = new CustomDialogTitle(activity,
							activity.getResources().getString(R.string.realnameauthinfo), "安全提示",
							"以后再说", "开始认证");
					// This listener dismisses the dialog, shows the authentication toast and goes
					// back.
					dialog.setConfirmOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Utils.toastShow(activity,
									activity.getResources().getString(R.string.realnameauthtoast));
								activity.backFragment();
					}
					});
					// This listener dismisses the dialog and opens the real-name authentication
					// screen.
					dialog.setCancelOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							activity.changeFragment(new AuthRealNameNewFragment());
						}
					});
					dialog.show();
				}else {
					activity.backFragment();
				}
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				// The screen stays open after a failure, so the user can edit the code and try
				// again.
				LoadingD.hideDialog();
				Utils.toastShow(activity, errorModel.getMsg());
			}
		};
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "addinviter");
		// The code is sent exactly as typed, without trimming, along with the user's token.
		params.addQueryStringParameter("invite", et_invite.getText().toString());
		params.addQueryStringParameter("token", um.getUser_token());
		ap.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/tang.php", params, apcb);
	}
}
