/*
 * Shows a web page in a WebView, starting from a URL taken from the fragment arguments, and steers
 * the host activity's toolbar and navigation based on each URL the page loads. Links ending in
 * .html get extra app query parameters before loading. Page JavaScript reaches the "app" bridge:
 * most bridge methods only set flags, which the next link interception or page start acts on, and
 * onPageFinished clears them. diyControl picks the toolbar style from head, style and URL
 * substrings; it runs when the view is created and again on each navigation. Tearing down the view
 * clears the WebView's cache and history and removes every cookie.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.activity.MainTabsActivity.TBStyle;
import com.obraro.cotte.http.ExistingVolumeDataProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.ExistingVolumeDataModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.CustomDialog3;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * Implements OnClickListener only for the tv_iknow button; the other buttons use their own
 * anonymous listeners.
 */
public class MyWebViewFragment extends BaseFragment implements
		AliTailorClientConstants,OnClickListener {

	private WebView webview;
	private WebSettings settings;
	private ImageButton btn_back, btn_share;
	private Activity activity;
	private MainTabsActivity mTabActvity;
	/**
	 * Time of the last exit-prompt toast; it starts at 0, so the first back press on the last
	 * screen always shows the toast.
	 */
	private long time;
	private String url;
	private String title;
	/**
	 * Read with getInt, so it is 0 when the arguments have no style.
	 */
	private int style;
	private RelativeLayout rl_title;
	private boolean isShow = false;
	/**
	 * When this is "yes", diyControl takes its separate three-way branch.
	 */
	private String head = "";
	/**
	 * Set only by the login callback and returned by getToken.
	 */
	private String token = "";
	private boolean showTitle = false;
	private boolean toHome = false;
	private boolean toTheme = false;
	private boolean toChangePassword = false;// 设置支付密码
	private Boolean toSetAuth = false;
	private boolean tomeasur = false;
	private String tomeasurData = "";
	private String shareUrl = "";
	private String shareImgUrl = "";
	private Menu menu;
	/**
	 * Bound to the looper of the thread that builds the fragment; share uses it to move work off
	 * the JavaScript bridge thread.
	 */
	private Handler hander = new Handler();
	private TextView tv_iknow;//我知道了
	private LinearLayout ll_diy_prompt;//个性定制的提示界面
	private SharePreferenceUtil sp;
	private String diytype = ""; 
	/**
	 * Written in onPageStarted and read by getToken from the bridge thread; volatile makes the
	 * latest page URL visible across those threads.
	 */
	private volatile String pageUrl = "";

	@Override
	public void onAttach(Activity mActivity) {
		super.onAttach(mActivity);
		UtilsLog.d("====", "onAttach==");
		// The cast means this fragment needs a MainTabsActivity as host; any other activity throws
		// ClassCastException here.
		mTabActvity = (MainTabsActivity) mActivity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		UtilsLog.d("====", "onCreateView==");
		if (isAdded()) {
			sp = new SharePreferenceUtil(mTabActvity);
			// The arguments must carry "url". onViewCreated and initViews call url.contains
			// without a null check.
			Bundle data = getArguments();
			title = data.getString("title");
			UtilsLog.d("====", "title2==" + title + "==");
			url = data.getString("url");
			UtilsLog.i("berton", "webview fragment " + url + "   " + title);
			style = data.getInt("style");
			head = data.getString("head");
			diytype = data.getString("diytype");
		}
		// Inflated with a null parent, so match-parent layout params are set by hand below.
		View v = inflater.inflate(R.layout.fragment_webview, null);
		activity = getActivity();
		v.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// With style 104, a cart.html start URL switches the host to its cart before the views are
		// built.
		if (isAdded() && style == 104) {
			if (url.contains("cart.html")) {
				mTabActvity.changeToCart();
			}
		}
		// initViews must run first, because diyControl writes to rl_title and ll_diy_prompt, which
		// initViews looks up.
		initViews(view);
		diyControl(url);
	}

	@Override
	public void onDestroyView() {
		UtilsLog.d("====", "onDestroyView==");
		UtilsLog.d("====", "title1==" + title);

		clearCache();
		Utils.hideInputMethod(activity, webview);
		// Clears the whole process cookie store, not only this page's cookies.
		removeCookie(activity);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		if(v == tv_iknow){
			// Saves the dismissal, so diyControl keeps the prompt hidden on later visits.
			sp.setDiyPrompt(true);
			ll_diy_prompt.setVisibility(View.GONE);
		}
	}

	/**
	 * 个性定制控制
	 * 
	 * @param url
	 */
	private void diyControl(String url) {

		UtilsLog.d("==", "url==" + style);
		// The first test catches cart.html, so the negated cart.html checks in the next two
		// branches always hold when they are reached. For example, ".../go-to-pay.html" replaces
		// the title with the fixed payment title and uses WEB_FRAGMENT.
		if (("yes").equals(head)) {
			if (url.contains("cart.html")) {
				mTabActvity.updateToolBar(TBStyle.HOME_FRAGMENT, title, this);
				rl_title.setVisibility(View.GONE);
			}else if(!url.contains("cart.html")&&(url.contains("mclient.alipay.com")||url.contains("go-to-pay.html"))){
				title = "支付";
				mTabActvity.updateToolBar(TBStyle.WEB_FRAGMENT, title, this);
			}
			else if(!url.contains("cart.html")&&!url.contains("mclient.alipay.com")&&!url.contains("go-to-pay.html")){
				mTabActvity.updateToolBar(TBStyle.HOME_FRAGMENT_NO_BOTTOM, "",
						this);
			}
		} else {
			// 控制模板页面显示,所有非模板页面的个性定制都需要标题
			if (!url.contains("custom-diy") && style!= 104) {
				showTitle = true;
				rl_title.setVisibility(View.GONE);
				if (style == 1) {
					mTabActvity.updateToolBar(TBStyle.BACK_FRAGMENT, title,
							this);
				} else if (style == 100) {
					mTabActvity.updateToolBar(TBStyle.NOBACK_FRAGMENT, title,
							this);
				} else if (style == 101) {
					mTabActvity.updateToolBar(TBStyle.NO_BOTTOM, title, this);
				} else if (style == 102) {
					if (url.contains("cart.html")) {
						mTabActvity.updateToolBar(TBStyle.WEB_HOME_FRAGMENT,
								title, this);
						// title is reassigned after the toolbar call, so the string-resource title
						// only reaches later updateTitle calls.
						title = mTabActvity.getResources().getString(
								R.string.wap_car);
					} else if (url.contains("cart-embs.html")) {
						mTabActvity
								.updateToolBar(TBStyle.WEB_FRAGMENT, "免费签名", this);
					} else if (url.contains("cart-address.html")) {
						mTabActvity.updateToolBar(TBStyle.WEB_FRAGMENT, "收货信息",
								this);
					} else if (url.contains("cart-invoice.html")) {
						mTabActvity.updateToolBar(TBStyle.WEB_FRAGMENT, "发票信息",
								this);
					} else if (url.contains("kuka.html")
							|| url.contains("bug_kuka")) {
						title = "购买酷卡";
						mTabActvity.updateToolBar(TBStyle.WEB_FRAGMENT, title,
								this);
					}else if (url.contains("coinbuy.html")
							|| url.contains("coinbuy-checkout.html") || url.contains("coinbuy-paycenter.html")) {
						// With no arguments, no toolbar update happens. An empty or missing
						// "secd_name" picks the first fixed title, and any other value picks the
						// second.
						if(getArguments()!=null){
							if(TextUtils.isEmpty(getArguments().getString("secd_name"))){
								title = "购买酷特币";
							}else{
								title = "购币升级";
							}
							mTabActvity.updateToolBar(TBStyle.WEB_FRAGMENT, title,this);
						}
						
					}
					else {
						mTabActvity.updateToolBar(TBStyle.WEB_FRAGMENT,
								mTabActvity.getResources().getString(R.string.orderd_info), this);
					}
				} else {
					mTabActvity.updateToolBar(TBStyle.WEB_FRAGMENT, title, this);
				}
			} else { // 个性定制定制的模板页面不需要标题，此webviewFragment
						// 显示的是个性定制详情
				mTabActvity.updateToolBar(TBStyle.DIY, "", this);
				rl_title.setVisibility(View.VISIBLE);
				showTitle = false;
				// The prompt overlay appears until tv_iknow has saved the dismissal.
				if(!sp.getDiyPrompt()){
					ll_diy_prompt.setVisibility(View.VISIBLE);
				}else{
					ll_diy_prompt.setVisibility(View.GONE);
				}
			}
		}
	}

	private void initViews(View v) {

		webview = (WebView) v.findViewById(R.id.webview);
		// Clears leftover WebView state before any load.
		clearCache();
		settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);

		// Worked case: ".../custom-diy2-5.html" becomes ".../custom-diy2-5.html?a=new", and the
		// next step turns that into ".../custom-diy2-5.html?source=app&head=yes&a=new".
		if (url.contains("custom-diy2")) { // 如果url是个性定制，则添加标识a=new
			url += "?a=new";
		}
		// 增加头部参数
		if (url.contains(".html?") && !url.contains("alipay.com")) { 
			url = url.replace(".html?", ".html?source=app&head=yes&");
		} else if (url.contains(".html") && !url.contains("alipay.com")) {
			url += "?source=app&head=yes";
		}
		webview.loadUrl(url);
		// Exposes WebAppInterface to page scripts as window.app.
		webview.addJavascriptInterface(new WebAppInterface(), "app");
		Log.i("berton", "berton ======  " + url);

		// 将JS弹出框以toast显示
		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Alerts are handled the same way as confirms.
				return onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				Utils.toastShow(mTabActvity, message);
				// The dialog is confirmed at once, and returning true suppresses the WebView's own
				// dialog, so a page confirm always reads as accepted.
				result.confirm();
				return true;
			}
		});
		webview.setWebViewClient(new MWebViewClient());
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(false);

		rl_title = (RelativeLayout) v.findViewById(R.id.rl_title);
		btn_back = (ImageButton) v.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backPress();
			}
		});
		
		btn_share = (ImageButton) v.findViewById(R.id.btn_share);
		btn_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calls a page-side script; the page is expected to answer through app.share.
				webview.loadUrl("javascript:_diy.shareAndroid()");

			}
		});
		tv_iknow = (TextView) v.findViewById(R.id.tv_iknow);
		tv_iknow.setOnClickListener(this);
		ll_diy_prompt = (LinearLayout) v.findViewById(R.id.ll_diy_prompt);
	}

	@Override
	public void outMethod(Object fireObj, final MethodType type) {
		super.outMethod(fireObj, type);
		// Every outMethod call, whatever its type, ends in the same back handling.
		backPress();
	}
	private void backPress(){
		UtilsLog.i("xxxxxxxxxx", webview.canGoBack()+"");
		// Back first walks WebView history, then the fragment back stack, then needs a double
		// press to close the activity.
		if (webview.canGoBack() ) {
			webview.goBack();
		}
		else if (mTabActvity.manager.getBackStackEntryCount() > 1) {
			mTabActvity.backFragment();
		} else {
			// Example: a press at 10000 ms with time 0 shows the toast and stores 10000. A press
			// at 11500 finishes the activity, because the gap is 1500 ≤ 2500. A press at 13000
			// would instead show the toast again.
			if (System.currentTimeMillis() - time > 2500) {
				Toast.makeText(mTabActvity,
						getString(R.string.string_exit),
						Toast.LENGTH_SHORT).show();
				time = System.currentTimeMillis();
			} else {
				mTabActvity.finish();
			}
		}
	}
	private boolean isTrustedPage() {
		String host = Uri.parse(url).getHost();
		// Compares hosts case-insensitively. If the fragment's URL has no host, the result is
		// always false.
		return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}

	private void removeCookie(Context context) {
		// The legacy CookieSyncManager must be created before getInstance. sync pushes the removal
		// to storage.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	private void clearCache() {
		UtilsLog.d("====", "web==");
		webview.clearView();
		webview.clearSslPreferences();
		webview.clearMatches();
		webview.clearHistory();
		webview.clearFormData();
		// Passing true also deletes the cache files on disk.
		webview.clearCache(true);
		webview.clearDisappearingChildren();
	}

	private class MWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// URLs that match this list are not loaded at all. This includes cart.html for style
			// 104 or 101, which shows the dialog further down instead. Every other URL gets the
			// same parameter rewrite as initViews and is loaded in this view. The parameter url
			// hides the field of the same name.
			if (url.equals("http://www.baidu.com/")
					|| url.equals("http://www.126.com")
					|| url.equals("http://www.163.com")
					|| url.equals("ios:login")
					|| url.equals("http://www.gosetpassword.com/")
					|| url.contains("ios:tomeasur")
					|| url.contains("http://www.quguangguang.com/")
					|| url.contains("http://www.gosetauth.com/")
					|| (url.contains("cart.html") && (style == 104 || style == 101))) {

			} else { // 增加头部参数
				UtilsLog.d("====", "urlbefroe===" + url);
				if (url.contains(".html?") && !url.contains("alipay.com")) { 
					url = url.replace(".html?", ".html?source=app&head=yes&");
				} else if (url.contains(".html") && !url.contains("alipay.com")) {
					url += "?source=app&head=yes";
				}
				UtilsLog.d("====", "urlend===" + url);
				view.loadUrl(url);

			}
			// Only the first flag that is set acts, in this order: theme, home, measurement,
			// password, auth. The toolbar handling runs only when none is set.
			if(toTheme){
				mTabsActivity.changetoThemeFragment();
			}else if(toHome){
				mTabActvity.toHomeFragment();
			}else if(tomeasur) {
				// Uses an empty keyword for the lookup.
				getExistingVolumeData("");
			}else if(toChangePassword){// 判断是否是设置密码的界面
				Bundle b = new Bundle();
				UserModel um = ((AliApplication) activity.getApplication()).getUserRecord().getUser();
				boolean ispay = false;
				if(!Utils.isNull(um.getPay_password())){//设置了支付密码
					ispay = true;
				}else{
					ispay = false;
				}
				// Uses user_name when Utils.isNull reports the mobile number missing.
				b.putString("phone",""+ (Utils.isNull(um.getPhone_mob())?um.getUser_name():um.getPhone_mob()));
				b.putBoolean("modify", ispay);
				PhoneVerificationFragment pvf = new PhoneVerificationFragment();
				pvf.setArguments(b);
				mTabActvity.changeFragment(pvf);
				// Cleared at once, so a second interception before the page finishes does not push
				// another verification screen.
				toChangePassword = false;
			}else if(toSetAuth){
				mTabActvity.changeFragment(new AuthRealNameNewFragment());
			}else {
				UtilsLog.d("====", "url===" + url);
				diyControl(url);
				if (url.contains("cart") || url.contains("order")) {
					if (isAdded() && (style == 104||style == 101) && url.contains("cart.html")){
						// The confirm button goes to changeToDesign and the cancel button goes to
						// changeToCart.
						final CustomDialog3 dialog3 = new CustomDialog3(mTabActvity,
								"恭喜，加入购物车成功！", "继续购物", "去结算");
						dialog3.setConfirmOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog3.dismiss();
								mTabActvity.changeToDesign();
							}
						});
						dialog3.setCancelOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog3.dismiss();
								mTabActvity.changeToCart();
							}
						});
						dialog3.show();
					}
				} else {
					mTabActvity.updateTitle(title, showTitle);
				}
				// Payment pages force the title on, whatever showTitle holds.
				if(url.contains("mclient.alipay.com")){
					title = "支付";
					mTabActvity.updateTitle(title, true);
				}
			}

			// Always true, so the WebView never loads the request by itself; only the loadUrl call
			// above does.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Records the page being loaded for the host check in getToken.
			pageUrl = url;
			if(toTheme){
				mTabsActivity.changetoThemeFragment();
			}
			if(toHome){
				mTabActvity.toHomeFragment();
			}
			if (url.equals("http://www.baidu.com/")
					|| url.equals("http://www.126.com")
					|| url.equals("http://www.163.com")
					|| url.equals("ios:login")) {
			}
			diyControl(url);
			if (url.contains("cart") || url.contains("order")) {
				// Only style 104 switches to the cart here, while interception also covers style
				// 101.
				if (isAdded() &&style == 104&&url.contains("cart.html")) {
					mTabActvity.changeToCart();
				}
			} else {
				mTabActvity.updateTitle(title, showTitle);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			UtilsLog.d("====", "url2===" + url);
			// Resets every bridge flag, so a flag set from JavaScript lasts only until the current
			// page finishes loading.
			isShow = false;
			toHome = false;
			toTheme = false;
			toChangePassword = false;
			tomeasur = false;
			toSetAuth = false;
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
			UtilsLog.d("====", "realm" + realm);
		}

	}

	/**
	 * WebView calls these methods on its own background thread. Flag setters leave the action to
	 * the WebViewClient, and share posts its UI work through hander.
	 */
	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface */
		WebAppInterface() {

		}

		// 若H5页面用以下方法之后则跳转到首页
		@JavascriptInterface
		public void done() {
			UtilsLog.d("====", "done===");
			// Acted on at the next page start or link interception.
			toHome = true;

		}

		@JavascriptInterface
		public void toThemeFragment() {
			UtilsLog.d("====", "toThemeFragment===");
			toTheme = true;
		}

		@JavascriptInterface
		public void toOrder() {
			mTabActvity.changeFragment(new OrderManageFragment());
		}

		@JavascriptInterface
		public void tomeasur(String data) {
			UtilsLog.i("xxxxxxxxxxxxxxx", data);
			tomeasur = true;
			// Kept so getExistingVolumeData can pass it on as the "tomeasur" argument.
			tomeasurData = data;
		}

		@JavascriptInterface
		public void toAddressManager() {
			mTabActvity.changeFragment(new AddressManagerFragment());
		}

		@JavascriptInterface
		public void toSetPayPassword() {
			toChangePassword = true;
		}
		
		@JavascriptInterface
		public void toSetAuth() {
			toSetAuth = true;
		}
		@JavascriptInterface
		public void refreshCarNum(){
			mTabActvity.getCarData();
		}
		@JavascriptInterface
		public void success(){
			if (fragmentCallback != null) {
				fragmentCallback.call(new Bundle());
			}
		}
		@JavascriptInterface
		public void login(){
			LoginFragment loginFragment = new LoginFragment();
			loginFragment.setLoginCallback(new LoginFragment.LoginCallback() {
				
				@Override
				public void onSuccess(UserRecord record) {
					token = record.getUser().getApi_auth_code();
					// Swaps the part after the last "-" for the new token. For example,
					// ".../custom-diy2-5-old.html?source=app&head=yes" becomes
					// ".../custom-diy2-5-TOKEN.html", and then gets "?a=new" and the app
					// parameters added. With no "-" in the URL, lastIndexOf returns -1, so newUrl
					// starts as just the token plus ".html".
					String newUrl = url.substring(0, url.lastIndexOf("-")+1);
					newUrl += token + ".html";
					if (newUrl.contains("custom-diy2")) { // 如果url是个性定制，则添加标识a=new
						newUrl += "?a=new";
					}
					if (newUrl.contains(".html?") && !newUrl.contains("alipay.com")) { 
						newUrl = newUrl.replace(".html?", ".html?source=app&head=yes&");
					} else if (newUrl.contains(".html") && !newUrl.contains("alipay.com")) {
						newUrl += "?source=app&head=yes";
					}
					webview.loadUrl(newUrl); 
				}
				
				@Override
				public void onCancle() {
					
				}
			});
			mTabActvity.changeFragment(loginFragment);
		}
		@JavascriptInterface
		public String getToken(){
			// Returns an empty string unless the current page's host equals the host of the start
			// URL.
			if (!isTrustedPage()) {
				return "";
			}
			return token;
		}
		@JavascriptInterface
		public void share(boolean canShare,String url){
			if(canShare){
				if(!Utils.isNull(url)){
					// Expects "link|||image". For example, "a|||b" gives shareUrl "a" and
					// shareImgUrl "b". Without the separator nothing is shared.
					if(url.contains("|||")){
						shareUrl = url.substring(0, url.indexOf("|||"));
						shareImgUrl = url.substring(url.indexOf("|||")+3);
						hander.post(new Runnable() {
							
							@Override
							public void run() {
								mTabActvity.openUmengShare(shareUrl, "酷特定制","量身定做，亲手设计独一无二的作品，酷享本色、特立独行。", ""+shareImgUrl);
							}
						});
					}
				}
			}
		}

	}

	/**
	 * 获取现有量体数据
	 */
	private void getExistingVolumeData(String keyword) {

		// Asks the server for the user's existing measurement data and opens one of two follow-up
		// screens. Both get tomeasurData and diytype as "goods_name".
		ExistingVolumeDataProtocol DataProtocol = new ExistingVolumeDataProtocol(mTabActvity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "getFigure");
		params.addQueryStringParameter("keyword", keyword);
		params.addQueryStringParameter("token",((AliApplication) mTabActvity.getApplication()).getUserRecord()
				.getUser().getUser_token());
		DataProtocol.getData(HttpMethod.POST, "http://api.tailor.example/soap/cart.php", params,
				new IResponseCallback<DataSourceModel<ExistingVolumeDataModel>>() {
					@Override
					public void onSuccess(DataSourceModel<ExistingVolumeDataModel> t) {
						UtilsLog.i("现有量体数据--------", t + "");
						LoadingD.hideDialog();
						// A null or empty list leads to choosing a measurement type; otherwise the
						// existing-data screen opens with setFirstShow(true).
						if (t.list == null || t.list.size() == 0) {
							Bundle b = new Bundle();
							b.putString("tomeasur", tomeasurData);
							b.putString("goods_name", diytype);
							SelectMeasureTypeFragment td = new SelectMeasureTypeFragment();
							td.setArguments(b);
							mTabActvity.changeFragment(td);
						} else {
							Bundle b = new Bundle();
							b.putString("tomeasur", tomeasurData);
							b.putString("goods_name", diytype);
							ExistingVolumeDataFragment ns = new ExistingVolumeDataFragment();
							ns.setFirstShow(true);
							ns.setArguments(b);
							mTabActvity.changeFragment(ns);
						}
					}
					@Override
					public void onStart() {
						// The loading dialog opened here is hidden in both onSuccess and
						// onFailure.
						LoadingD.showDialog(mTabActvity);
					}
					@Override
					public void onFailure(ErrorModel errorModel) {
						LoadingD.hideDialog();
						Utils.toastShow(mTabActvity, errorModel.getMsg());
					}
				});
	}

}
