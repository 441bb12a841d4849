/*
 * Provides a feedback screen where the user types a message and sends it, plus entries for online
 * chat support and phone support. Submitting non-empty text sends a GET request with the user's
 * token and the text; on success a dialog is shown and confirming it clears the input. The chat
 * entry goes through checkLogin, which either sends the user to a login screen or switches
 * fragments and lets the chat activity start. The phone entry opens a popup built from the current
 * user record.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.chatWB.ChatActivity;
import com.obraro.cotte.http.GetStringResProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.CustomDialog;
import com.obraro.cotte.view.PopupWindowKeFuToast;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class FeedBackFragment extends BaseFragment implements View.OnClickListener{

	private MainTabsActivity mTabActivity;

	
	private EditText contentEditText;
	private Button sendBtn;
	private LinearLayout ll_onlinekefu;
	private LinearLayout ll_phonekefu;
	
	private IResponseCallback<DataSourceModel<String>> mCallBack;
	private GetStringResProtocol mProtocol;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mTabActivity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProtocol = new GetStringResProtocol(mTabActivity);
		// Success shows a dialog and clears the text only when it is dismissed; failure shows the
		// server's message as a toast, and onStart shows no progress.
		mCallBack = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> response) {
				System.out.println(response.info);
				final CustomDialog dialog=new CustomDialog(mTabActivity, "提交成功！谢谢您的宝贵意见", "确定");
				dialog.show();
		        dialog.setConfirmOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							 	dialog.dismiss();
			                    contentEditText.setText("");
						}
					});
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				Utils.toastShow(mTabActivity, "" + errorModel.getMsg());
			}

		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.feedback_fragmnet, null);
		mView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, getString(R.string.fb_title), 
				this);

		contentEditText = (EditText) mView.findViewById(R.id.fb_content);
		sendBtn = (Button) mView.findViewById(R.id.fb_submit);
		sendBtn.setOnClickListener(this);
		
		ll_onlinekefu = (LinearLayout) mView.findViewById(R.id.ll_onlinekefu);
		ll_onlinekefu.setOnClickListener(this);
		
		ll_phonekefu = (LinearLayout) mView.findViewById(R.id.ll_phonekefu);
		ll_phonekefu.setOnClickListener(this);
		
		return mView;
	}

	@Override
	public void onClick(View v) {
		// Blank input is rejected locally with a toast instead of being sent.
		if(v == sendBtn){
			if (!TextUtils.isEmpty(contentEditText.getText()))
				postFeedBack();
			else
				Utils.toastShow(mTabActivity, "请填写宝贵意见！");
		}else if(v==ll_onlinekefu){
			// Because this fragment is passed as the target, a logged-in user is switched to this
			// fragment before the chat activity starts; without a token only the login screen is
			// shown and nothing is started.
			if(checkLogin(FeedBackFragment.this)){
				AliApplication.bef_after=0;
				mTabActivity.startActivity(new Intent(mTabActivity, ChatActivity.class));
			}
		}else if(v==ll_phonekefu){
			// The popup is built from the stored user record and anchored to the tapped view.
			PopupWindowKeFuToast pw= new PopupWindowKeFuToast(mTabActivity, v, ((AliApplication) mTabActivity
					.getApplication()).getUserRecord().getUser());
			pw.showPopAwindow();
		}

	}
	
	  @Override  
		public void onDestroyView() {
			super.onDestroyView();
			Utils.hideInputMethod(mTabActivity, contentEditText);
		}

	/**
	 * The feedback text travels as a query parameter together with the user's token.
	 */
	private void postFeedBack() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "feedback");
		params.addQueryStringParameter("token",
				((AliApplication) mTabActivity
						.getApplication()).getUserRecord().getUser()
						.getUser_token());
		params.addQueryStringParameter("content", contentEditText.getText()
				.toString());
		mProtocol.getData(HttpRequest.HttpMethod.GET, "https://api.shop.example/soap/Feedback.php",
				params, mCallBack);
	}
	
	/**
	 * When Utils.isNull reports no token, a LoginFragment is shown whose success callback switches
	 * to toFragment, and false is returned; otherwise toFragment is shown at once and true is
	 * returned. A null target only skips the fragment switch.
	 */
	private boolean checkLogin(final BaseFragment toFragment) {
		if (Utils
				.isNull(((AliApplication) mTabActivity.getApplication())
						.getUserRecord().getUser().getUser_token())) {
			LoginFragment loginFragment = new LoginFragment();
			loginFragment.setLoginCallback(new LoginFragment.LoginCallback() {

				@Override
				public void onSuccess(UserRecord record) {
					UtilsLog.d("qqqqq", "debuguser=="+toFragment+"==");
					if(toFragment!=null){
						mTabActivity.changeFragment(toFragment);
					}
				}

				@Override
				public void onCancle() {

				}
			});
			mTabActivity.changeFragment(loginFragment);
			return false;
		} else {
			if(toFragment!=null){
				mTabActivity.changeFragment(toFragment);
			}
			return true;
		}
	}
}
