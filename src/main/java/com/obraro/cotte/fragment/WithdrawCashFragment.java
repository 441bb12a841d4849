/*
 * Lets the user withdraw balance to the bank card on file. onCreate builds two protocols and their
 * callbacks, then getData sends a "cashParamData" GET with the user token. Its success handler
 * parses the first entry of the owner_bank JSON array into mBankModel and fills in the bank name,
 * card number and balance. Tapping apply runs checkData, and if that passes, PostWithDraw sends
 * "memberCash" with the payment password, bank id and amount. A reply whose info JSON has a
 * "success" key goes through mHandler to a confirmation dialog; specific error codes get dialogs,
 * and other submit errors get a toast.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetWithdrawInfoProtocol;
import com.obraro.cotte.http.PostWithDrawDataProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.BankModel;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.WithDrawModel;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.CustomDialog;
import com.obraro.cotte.view.CustomDialog3;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawCashFragment extends BaseFragment implements View.OnClickListener {
private MainTabsActivity mTabActivity;
    private TextView bankNameTextView;
    private TextView moneyTextView;
    private Button applyBtn;
    private EditText moneyNumberEditText;
    private EditText payPwdEditText;
    private TextView forgetTextView;
    
    private GetWithdrawInfoProtocol mProtocol;
    private WithDrawModel mDrawModel;
    private IResponseCallback<DataSourceModel<WithDrawModel>> mIResponseCallback;
    private BankModel mBankModel;
    
    private PostWithDrawDataProtocol mWithDrawDataProtocol;
	private IResponseCallback<DataSourceModel<String>> responseCallback;
	private TextView withdraw_bankcard;
	
    /**
     * Every message, whatever its what value, shows the success dialog; the submit callback sends
     * what 0.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
             CustomDialog dialog=new CustomDialog(mTabActivity, "您已成功提交提现申请，款项预计1~5个工作日内到账！", "确定");
	         dialog.setConfirmOnClickListener(new View.OnClickListener() {
	 			
	 			@Override
	 			public void onClick(View v) {
	 				dialog.dismiss();
	 				// Confirming the success dialog leaves this screen through backFragment.
	 				mTabActivity.backFragment();
	 			}
	 		});         
             dialog.show();
        }
    };


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mTabActivity = (MainTabsActivity)activity;
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mProtocol = new GetWithdrawInfoProtocol(mTabActivity);
		mIResponseCallback = new IResponseCallback<DataSourceModel<WithDrawModel>>() {
			
			@Override
			public void onSuccess(DataSourceModel<WithDrawModel> t) {
				LoadingD.hideDialog();
				if (t!=null) {
					// getData is started from onCreate, before onCreateView has looked up the text
					// views, so this handler needs the response to arrive after the view exists.
					mDrawModel = t.temp;
					try {
						// owner_bank holds a JSON array as a string, and only element 0 is used.
						// With an empty array mBankModel stays null, and checkData then refuses to
						// submit. A parse error is printed and the views stay blank.
						JSONArray jsa = new JSONArray(mDrawModel.getOwner_bank());
						if (jsa.length()!=0) {
							mBankModel = new Gson().fromJson(jsa.getString(0), BankModel.class);
							bankNameTextView.setText(String.format("%s", mBankModel.getBank()));
							withdraw_bankcard.setText(String.format("%s", mBankModel.getBank_card()));
							// The balance is shown as the server sends it with a currency sign in
							// front, e.g. "1,250.50" becomes "￥1,250.50".
							moneyTextView.setText(String.format("￥%s", mDrawModel.getMoney()));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				// Codes 101 and 102 both show the server message in a one-button dialog that
				// leaves the screen on confirm; any other code only reaches the log line.
				if (errorModel.getCode() == 101) {
					CustomDialog dialog=new CustomDialog(mTabActivity, errorModel.getMsg(), "确定");
					dialog.setConfirmOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							mTabActivity.backFragment();
						}
					});
					dialog.show();
				} else if(errorModel.getCode() == 102){
					CustomDialog dialog=new CustomDialog(mTabActivity, errorModel.getMsg(), "确定");
					dialog.setConfirmOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							mTabActivity.backFragment();
						}
					});
					dialog.show();
				}
				
				// Printed for every load failure, including 101 and 102.
				System.out.println("cashparamdata error");
			}
		};
		
		mWithDrawDataProtocol  = new PostWithDrawDataProtocol(mTabActivity);
		responseCallback = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
			      
				if(t!=null){
					try {
						// info is parsed as JSON, and only the presence of a "success" key is
						// checked, not its value. If info is not JSON, the error is printed and
						// the user sees nothing.
						JSONObject object = new JSONObject(t.info);
						if (object.has("success")) {
					        mHandler.sendEmptyMessage(0);   
						}else {
							Utils.toastShow(mTabActivity, getString(R.string.withdrawcash_error));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				// Code 110 offers to open the security screen to set a payment password; cancel
				// only closes the dialog.
				if(errorModel.getCode() == 110){
					CustomDialog3 dialog3=new CustomDialog3(mTabsActivity, "您未设置支付密码", "去设置", "取消");
					dialog3.setConfirmOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog3.dismiss();
							mTabActivity.changeFragment(new SecurityFragment());
						}
					});
					
					dialog3.setCancelOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog3.dismiss();
						}
					});
					
					dialog3.show();
				}else {
					Utils.toastShow(mTabActivity, errorModel.getMsg());
				}
			}
		};
		
		getData();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView=inflater.inflate(R.layout.widthdrawcash_fragment, null);
        // The layout parameters are set by hand because inflating with a null parent drops the
        // root layout's own parameters.
        mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, getString(R.string.withdraw_title),this);

        bankNameTextView=(TextView)mView.findViewById(R.id.withdraw_bankname);
        moneyTextView=(TextView)mView.findViewById(R.id.withdraw_showmoney);
        applyBtn=(Button)mView.findViewById(R.id.withdraw_btn);
        moneyNumberEditText=(EditText)mView.findViewById(R.id.withdraw_takemoney);
        payPwdEditText=(EditText)mView.findViewById(R.id.withdraw_paypwd);
        forgetTextView=(TextView)mView.findViewById(R.id.withdraw_forgetpwd);
        applyBtn.setOnClickListener(this);
        forgetTextView.setOnClickListener(this);
        

        withdraw_bankcard = (TextView)mView.findViewById(R.id.withdraw_bankcard);
        return mView;
    }
    
    private void getData(){
    	LoadingD.showDialog(mTabActivity);
    	RequestParams params = new RequestParams();
        params.addQueryStringParameter("act", "cashParamData");
        params.addQueryStringParameter("token", ((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());
        mProtocol.getData(HttpRequest.HttpMethod.GET, "https://api.shop.example/soap/user.php", params, mIResponseCallback);
        
    }
    
    private void PostWithDraw(){
    	LoadingD.showDialog(mTabActivity);
    	RequestParams params = new RequestParams();
        params.addQueryStringParameter("act", "memberCash");
        params.addQueryStringParameter("token", ((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());
        params.addQueryStringParameter("paymentPwd", payPwdEditText.getText().toString());
        // mBankModel is non-null here, since checkData rejects the tap when it is null.
        params.addQueryStringParameter("bank_id", mBankModel.getId());
        params.addQueryStringParameter("cash_money", moneyNumberEditText.getText().toString());
        mWithDrawDataProtocol.getData(HttpRequest.HttpMethod.GET, "https://api.shop.example/soap/user.php", params, responseCallback);
        
    }

    @Override
    public void onClick(View v) {
        // Only the apply button id is handled here.
        switch (v.getId()){
            case R.id.withdraw_btn:
            	if (checkData()) {
            		PostWithDraw();
				}
                break;
        }
    }
	/**
	 * Runs checks in order: data loaded, amount non-empty and accepted by validateMoney, amount at
	 * least 500, balance at least 500, and amount no more than balance. The first check that fails
	 * shows its own toast and returns false.
	 */
	private boolean checkData() {
		if (mDrawModel == null || mBankModel == null) {
			Utils.toastShow(mTabActivity, getString(R.string.withdrawcash_error));
			return false;
		}
		String money = mDrawModel.getMoney();
		// the balance may contain thousands separators
		if (money != null && money.contains(",")) {
			money = money.replace(",", "");
		}
		if (TextUtils.isEmpty(moneyNumberEditText.getText())) {
			Utils.toastShow(mTabActivity, getString(R.string.withdraw_error1));
			return false;
		}else {
			if (!Utils.validateMoney(moneyNumberEditText.getText().toString())) {
				Utils.toastShow(mTabActivity, getString(R.string.withdraw_error1));
				return false;
			}
			// The entered amount is trimmed before parsing. With a balance of 1250.50, entering
			// 300 fails here, 800 passes all three comparisons, and 1300 fails the last one
			// because 1300 > 1250.5.
			if (Float.valueOf(moneyNumberEditText.getText().toString().trim()) < Float.valueOf(500)) {
				Utils.toastShow(mTabActivity, getString(R.string.withdraw_error3));
				return false;
			}else if(Float.valueOf(money) < Float.valueOf(500)){
				Utils.toastShow(mTabActivity, getString(R.string.withdraw_error2));
				return false;
			}else if (Float.valueOf(moneyNumberEditText.getText().toString().trim()) > Float.valueOf(money)) {
				Utils.toastShow(mTabActivity, getString(R.string.withdraw_error4));
				return false;
			}
		}
		
		return true;
	}
}
